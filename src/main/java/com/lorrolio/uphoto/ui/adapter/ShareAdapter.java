/*
 * Binds ShareMoreBean items into share rows that show an icon and a name. Every row is built by
 * the same holder, which inflates its own layout, and icons of items that have an operation get
 * inset padding.
 */
package com.lorrolio.uphoto.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.ShareMoreBean;
import com.lorrolio.uphoto.ui.dialog.LiveShareBottomDialog;

public class ShareAdapter extends AppAdapter<ShareMoreBean> {

    /**
     * Ten dp converted to pixels once per adapter and applied to all four sides of the icon.
     */
    public final int itemPadding = SizeUtils.dp2px(10);

    public ShareAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ShareItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is ignored, because every row uses the same holder and layout.
        return new ShareItemHolder();
    }

    public final class ShareItemHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        public final ImageView ivShareImage;
        public final TextView tvShareName;

        public ShareItemHolder() {
            super(R.layout.adapter_share_item);
            ivShareImage = (ImageView) findViewById(R.id.iv_share_image);
            tvShareName = (TextView) findViewById(R.id.tv_share_text);
        }

        @Override
        public void bind(int position) {
            // The item is looked up by position from the enclosing adapter's data.
            ShareMoreBean item = ShareAdapter.this.getItem(position);
            // Only items with an operation get an inset icon
            if (item.getOperation() != LiveShareBottomDialog.MoreOperation.NONE) {
                // Padding is set here and cleared otherwise, so a reused holder does not keep
                // padding from an earlier item that had an operation.
                ivShareImage.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            } else {
                ivShareImage.setPadding(0, 0, 0, 0);
            }
            ivShareImage.setImageDrawable(item.getIcon());
            tvShareName.setText(item.getName());
        }
    }
}
