/*
 * Supplies the load-more footer for a BaseLoadMoreView-based adapter. getRootView inflates one
 * layout, and each state getter returns the matching child of that layout, found by id through the
 * holder.
 */
package com.lorrolio.uphoto.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrolio.uphoto.R;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.scwang.smart.drawable.ProgressDrawable;

public class QuickLoadMoreView extends BaseLoadMoreView {

    @Override
    @NotNull
    public View getLoadComplete(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_complete_view);
    }

    @Override
    @NotNull
    public View getLoadEndView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }

    @Override
    @NotNull
    public View getLoadFailView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_fail_view);
    }

    @Override
    @NotNull
    public View getLoadingView(@NotNull BaseViewHolder holder) {
        // A new ProgressDrawable is created, tinted dark grey and started on every call, then set
        // on the loading_progress image before the loading container is returned.
        ProgressDrawable loadingDrawable = new ProgressDrawable();
        loadingDrawable.setColor(0xFF666666);
        loadingDrawable.start();

        ((ImageView) holder.findView(R.id.loading_progress)).setImageDrawable(loadingDrawable);
        return holder.findView(R.id.load_more_loading_view);
    }

    @Override
    @NotNull
    public View getRootView(@NotNull ViewGroup parent) {
        // attachToRoot is false, so the view comes back unattached but with layout params
        // generated from parent.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quick_view_load_more, parent, false);
    }
}
