/*
 * Base RecyclerView adapter that owns the context, the attached RecyclerView and the click
 * listeners. Its inner ViewHolder wires those listeners once, in its constructor. For that reason
 * listeners must be registered before the adapter is attached, and ensureDetached throws if a
 * setter is called after attachment. onBindViewHolder is final: it records an offset between the
 * bound position and the holder's adapter position, then calls the holder's bind, and click
 * handlers add that offset to report a position. On attach, a layout manager from
 * createLayoutManager is installed only when the RecyclerView has none.
 */
package com.lorrolio.uphoto.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.status.ContextAction;

public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> implements ContextAction {


    public final Context context;

    /**
     * Difference between the position given to the latest onBindViewHolder and that holder's
     * adapter position. It is one value shared by all holders and is added to the layout position
     * in getAdjustedPosition.
     */
    public int positionOffset = 0;

    public RecyclerView recyclerView;
    /**
     * Keyed by child view id; each new holder registers itself as the handler on every child view
     * whose id is a key.
     */
    public SparseArray<ChildLongClickListener> childLongClickListeners;
    public SparseArray<ChildClickListener> childClickListeners;


    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Inflates against the attached RecyclerView without adding the view to it, so the
         * parent's layout params apply; when detached, getRecyclerView is null and no parent
         * params are used.
         */
        public ViewHolder(@LayoutRes int id) {
            this(LayoutInflater.from(getContext()).inflate(id, getRecyclerView(), false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // A holder attaches itself only for the listener kinds present when it is built, so
            // listeners set later never reach existing holders.
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(this);
            }
            if (childClickListeners != null) {

                for (int i = 0; i < childClickListeners.size(); i++) {
                    // Ids that this layout does not contain are skipped.
                    View v = findViewById(childClickListeners.keyAt(i));
                    if (v != null) {
                        v.setOnClickListener(this);
                    }
                }
            }

            if (childLongClickListeners != null) {
                for (int i = 0; i < childLongClickListeners.size(); i++) {
                    View v = findViewById(childLongClickListeners.keyAt(i));
                    if (v != null) {
                        v.setOnLongClickListener(this);
                    }
                }
            }


        }

        public final View getItemView() {
            return itemView;
        }

        public final int getAdjustedPosition() {
            // For example, layout position 3 with an offset of 1 from the latest bind gives 4.
            return getLayoutPosition() + positionOffset;
        }

        public final <V extends View> V findViewById(@IdRes int id) {
            return getItemView().findViewById(id);
        }

        public abstract void bind(int position);

        @Override
        public void onClick(View v) {
            int position = getAdjustedPosition();
            // Positions outside 0..getItemCount()-1 are ignored, including RecyclerView's
            // NO_POSITION of -1 when the offset is 0.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // A click on the item view goes only to the item listener; any other view is looked up
            // by its id among the child listeners.
            if (v == getItemView()) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getRecyclerView(), v, position);
                }
                return;
            } else if (childClickListeners != null) {
                ChildClickListener listener = childClickListeners.get(v.getId());
                if (listener != null) {
                    listener.onChildClick(getRecyclerView(), v, position);
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdjustedPosition();
            if (position < 0 || position >= getItemCount()) {
                return false;
            }

            // The result tells Android whether the long click was consumed; it is false when no
            // listener handles the view.
            if (v == getItemView()) {
                if (itemLongClickListener != null) {
                    return itemLongClickListener.onItemLongClick(getRecyclerView(), v, position);
                }
            } else if (childLongClickListeners != null) {
                ChildLongClickListener listener = childLongClickListeners.get(v.getId());
                if (listener != null) {
                    return listener.onChildLongClick(getRecyclerView(), v, position);
                }
            }


            return false;
        }


    }

    public BaseAdapter(Context context) {
        this.context = context;
        // A null context is rejected with IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    /**
     * Subclasses may override this to supply another manager; returning null leaves the
     * RecyclerView's manager unset.
     */
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A layout manager the caller already set is kept.
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager manager = createLayoutManager(context);
            if (manager != null) {
                this.recyclerView.setLayoutManager(manager);
            }
        }

    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Clearing the reference allows listener registration again through ensureDetached.
        this.recyclerView = null;
    }

    @Override
    public final void onBindViewHolder(@NonNull VH vh, int position) {
        // The offset is stored before bind so that clicks on this holder use it; for example,
        // bound position 5 with adapter position 5 gives 0.
        positionOffset = position - vh.getAdapterPosition();
        vh.bind(position);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 监听器只能在绑定到 RecyclerView 之前设置
     */
    public final void ensureDetached() {
        // Throws IllegalStateException while attached; each listener setter calls this first.
        if (recyclerView != null) {
            throw new IllegalStateException("are you ok?");
        }
    }

    public void addChildClickListener(@IdRes int id, ChildClickListener listener) {
        ensureDetached();
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        // Registering the same id again replaces the earlier listener.
        childClickListeners.put(id, listener);

    }

    public void addChildLongClickListener(@IdRes int id, ChildLongClickListener listener) {
        ensureDetached();
        if (childLongClickListeners == null) {
            childLongClickListeners = new SparseArray<>();
        }
        childLongClickListeners.put(id, listener);
    }

    public void setItemClickListener(ItemClickListener listener) {
        ensureDetached();
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        ensureDetached();
        this.itemLongClickListener = listener;
    }

    public interface ChildClickListener {

        void onChildClick(RecyclerView parent, View view, int position);

    }

    public interface ChildLongClickListener {
        boolean onChildLongClick(RecyclerView parent, View view, int position);
    }

    public interface ItemClickListener {

        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface ItemLongClickListener {

        boolean onItemLongClick(RecyclerView parent, View view, int position);
    }
}
