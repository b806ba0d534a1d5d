/*
 * Supplies banner carousel pages from a list of image path or URL strings. onCreateHolder builds a
 * bare full-size ImageView for each page, and onBindView loads that page's string into it with a
 * placeholder through ImageLoaderUtils. replaceData refills the list in place and redraws every
 * page.
 */
package com.lorrolio.uphoto.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrolio.uphoto.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 轮播图适配器
 */
public class BannerAdapter extends com.youth.banner.adapter.BannerAdapter<String, BannerAdapter.ImageHolder> {

    public final Context context;


    public BannerAdapter(Context context, List<String> mDatas) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public void onBindView(ImageHolder holder, String data, int position, int size) {
        //图片加载自己实现
        ImageLoaderUtils.loadWithPlaceholder(context, data, holder.imageView);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches each image to fill the page exactly and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageHolder(imageView);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void replaceData(List<String> list) {
        // The list held by the base class is emptied and refilled in place rather than replaced;
        // the passed list must not be null.
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(@NonNull View view) {
            super(view);
            // The cast holds because onCreateHolder always passes an ImageView as the root view.
            this.imageView = (ImageView) view;
        }
    }
 
}
