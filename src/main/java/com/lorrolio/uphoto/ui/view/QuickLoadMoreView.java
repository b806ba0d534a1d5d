package com.lorrolio.uphoto.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorrolio.uphoto.R;

import org.jetbrains.annotations.NotNull;

import c3.a_2;
import ub.b_2;

public class QuickLoadMoreView extends a_2 {

    @Override
    @NotNull
    public View b(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_complete_view);
    }

    @Override
    @NotNull
    public View c(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }

    @Override
    @NotNull
    public View d(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_fail_view);
    }

    @Override
    @NotNull
    public View e(@NotNull BaseViewHolder holder) {
        // A new drawable is created, coloured 0xFF666666 and started on every call, then set on
        // the loading_progress image before the loading view is returned.
        b_2 loadingDrawable = new b_2();
        loadingDrawable.a(0xFF666666);
        loadingDrawable.start();

        ((ImageView) holder.findView(R.id.loading_progress)).setImageDrawable(loadingDrawable);
        return holder.findView(R.id.load_more_loading_view);
    }

    @Override
    @NotNull
    public View f(@NotNull ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // inflated view.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quick_view_load_more, parent, false);
    }
}
