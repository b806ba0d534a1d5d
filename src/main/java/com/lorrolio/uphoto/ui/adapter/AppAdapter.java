/*
 * Generic list-backed RecyclerView adapter built on BaseAdapter. It holds the item list, reports
 * the list size as the item count, and pairs each list change with the matching RecyclerView
 * notify call so only the affected rows update. The set, add and insert paths create the list on
 * demand, and getDataSize treats a null list as empty. The span count, footer flag and extra
 * object are plain fields; the shown code only stores and returns them. SimpleHolder is a holder
 * whose bind does nothing.
 */
package com.lorrolio.uphoto.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter 基类
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /**
     * 每个条目所占列数
     */
    public int spanCount = 1;
    /**
     * 数据集合
     */
    public List<T> data;
    /**
     * 是否有脚布局
     */
    public boolean hasFooter;

    public Object extra;

    public AppAdapter(@NonNull Context context) {
        super(context);
    }

    @Nullable
    public Object getExtra() {
        return extra;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setItem(@IntRange(from = 0) int index, @NonNull T object) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // List.set replaces an existing element, so index must already be within 0..size-1; only
        // that single row is redrawn.
        data.set(index, object);
        notifyItemChanged(index);
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setSpanCount(@IntRange(from = 0) int spanCount) {
        this.spanCount = spanCount;
    }


    public void setExtra(@NonNull Object extra) {
        this.extra = extra;
    }

    @Nullable
    public List<T> getData() {
        return data;
    }

    public T getItem(@IntRange(from = 0) int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        // The count is exactly the data size; the footer flag adds no extra row here.
        return getDataSize();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(@Nullable List<T> list) {
        // The caller's list object itself becomes the backing list, so later add and remove calls
        // change that same list.
        data = list;
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // When there is nothing to append to, the incoming list is adopted through setData and a
        // full refresh is sent instead of a range insert.
        if (data == null || data.isEmpty()) {
            setData(list);
            return;
        }
        data.addAll(list);
        // The range start is computed after appending: 5 existing plus 3 new gives size 8, so rows
        // 5 to 7 are reported as inserted.
        notifyItemRangeInserted(data.size() - list.size(), list.size());
    }

    public void addItem(@NonNull T t) {
        if (data == null) {
            data = new ArrayList<>();
        }
        insertItem(data.size(), t);
    }

    public void insertItem(@IntRange(from = 0) int position, @NonNull T t) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // A position at or past the end appends instead; inserting at 9 into a 4-item list appends
        // at index 4, and index 4 is what gets notified.
        if (position < data.size()) {
            data.add(position, t);
        } else {
            data.add(t);
            position = data.size() - 1;
        }
        notifyItemInserted(position);
    }

    public void removeItemAt(@IntRange(from = 0) int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(@NonNull T t) {
        // indexOf matches by equals, so only the first equal element is removed, and an item not
        // in the list is ignored.
        int position = data.indexOf(t);
        if (position == -1) {
            return;
        }
        removeItemAt(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        // A null or already empty list returns early and skips a needless full refresh.
        if (data == null || data.isEmpty()) {
            return;
        }
        data.clear();
        notifyDataSetChanged();
    }

    public int getDataSize() {

        return data == null ? 0 : data.size();
    }

    public int getSpanCount() {
        return spanCount;
    }

    public final class SimpleHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public SimpleHolder(@LayoutRes int id) {
            super(id);
        }

        public SimpleHolder(View itemView) {
            super(itemView);
        }

        /**
         * Nothing to bind; the row shows whatever its layout or supplied view already contains.
         */
        @Override
        public void bind(int position) {

        }
    }
}
