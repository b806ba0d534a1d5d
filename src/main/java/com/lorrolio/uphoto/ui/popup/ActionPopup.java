/*
 * Builds a popup of upload actions for one photo, placed near a tapped view, and passes taps to a
 * Listener. Call setCenterX before bindPhoto: it measures the content, and bindPhoto's height
 * check reads that measured height. A tap on either row dismisses the popup, then calls the
 * listener.
 */
package com.lorrolio.uphoto.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.luck.picture.lib.utils.DensityUtil;

public final class ActionPopup {

    public interface Listener {
        void onDelete();
        void onReupload();
    }

    public static final class Builder extends BasePopup.Builder<Builder> {

        public Listener listener;
        public final TextView withdrawnView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_upload_more);
            withdrawnView = findViewById(R.id.tv_withdrawn);
            setOnClickListener(R.id.tv_re_upload, R.id.tv_withdrawn);
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        @SuppressLint("DefaultLocale")
        public Builder bindPhoto(Context activity, View view, UploadPhoto uploadPhoto) {
            int[] location = new int[2];
            // location[1] is the anchor's top on screen. If the space below it is less than the
            // popup height, the popup moves up; otherwise it sits 12sp lower. For example, screen
            // 2000, top 1900 and popup 200 give 100 < 200, so the one-row popup gets -60dp.
            view.getLocationOnScreen(location);
            // A photo with id 0 or state 8 shows only the re-upload row. Any other photo shows
            // both rows, so its upward shift is larger.
            if (uploadPhoto.getPhotoId() == 0) {
                // 只有【继续上传】
                withdrawnView.setVisibility(View.GONE);
                // 高度适配
                setYOffset(DensityUtil.getScreenHeight(activity) - location[1] < getContentView().getMeasuredHeight() ? SizeUtils.dp2px(-60) : SizeUtils.sp2px(12));
            } else if (uploadPhoto.getPhotoState() == 8) {
                // 只有【继续上传】
                withdrawnView.setVisibility(View.GONE);
                // 高度适配
                setYOffset(DensityUtil.getScreenHeight(activity) - location[1] < getContentView().getMeasuredHeight() ? SizeUtils.dp2px(-60) : SizeUtils.sp2px(12));
            } else {
                // 两个都有
                withdrawnView.setVisibility(View.VISIBLE);
                // 高度适配
                setYOffset(DensityUtil.getScreenHeight(activity) - location[1] < getContentView().getMeasuredHeight() ? SizeUtils.dp2px(-96) : SizeUtils.sp2px(12));
            }
            return this;
        }

        public Builder setCenterX(int x) {
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Measuring without constraints gives the natural width. For example, x 500 and width
            // 200 give an x offset of 400, which centers the popup on x.
            setXOffset(x - getContentView().getMeasuredWidth()/2);
            return this;
        }

        @Override
        public void onClick(View v) {
            // The listener runs after dismissal and has no null check, so setListener must come
            // first.
            dismiss();
            if (v.getId() == R.id.tv_re_upload) {
                listener.onReupload();
            } else if (v.getId() == R.id.tv_withdrawn) {
                listener.onDelete();
            }
        }
    }
}
