/*
 * Binds a list of VIP card entries into banner pages, choosing the background, title image,
 * description colour and arrow from each entry's numeric VIP type. Types below 10 use the photo
 * style and types 10 and above use the video style. The hideButtons flag and the type together
 * decide which open and renew buttons are visible. Button and description clicks go to the single
 * VipCardListener set through setListener, and a title tap opens an AnchorPopup for every type
 * except 0 and 10. setData replaces the backing list and redraws every page.
 */
package com.lorrolio.uphoto.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.hjq.shape.view.ShapeTextView;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.entity.VipBannerCardBean;
import com.lorrolio.uphoto.ui.popup.AnchorPopup;

import java.util.List;

public class VipCardAdapter extends com.youth.banner.adapter.BannerAdapter<VipBannerCardBean, VipCardAdapter.VipCardViewHolder> {
    public final Context context;
    /**
     * When true, onBindView hides all four action buttons, and type 4 cards also lose their
     * description arrow.
     */
    public boolean hideButtons;

    /**
     * Receives every click from the cards; while it is null, each click handler does nothing.
     */
    public VipCardListener listener;

    public VipCardAdapter(Context context, List<VipBannerCardBean> data, boolean hideButtons) {
        super(data);
        this.context = context;
        this.hideButtons = hideButtons;
    }

    @Override
    public VipCardViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the banner's RecyclerView attaches the page
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_vip_card, parent, false);
        return new VipCardViewHolder(view);
    }

    @Override
    public void onBindView(VipCardViewHolder holder, VipBannerCardBean data, int position, int size) {
        // Each branch sets the drawables and colours, then the title block's top margin in dp;
        // types 6 to 9 and above 15 match no branch, so those views keep the values from the
        // holder's last bind.
        if (data.getVipType() == 0) {
            // Type 0 gets an empty description, no arrow and a 28 dp margin, while the other photo
            // types use 31 dp.
            bindPhotoStyle(holder, R.drawable.bg_photo_vip_normal, R.drawable.bg_photo_vip_normal_title, "", 0, R.color.color_8EA5BE, R.color.color_DBEEFF);
            setTopMargin(holder, 28);
        } else if (data.getVipType() == 1) {
            bindPhotoStyle(holder, R.drawable.bg_photo_vip_base, R.drawable.bg_photo_vip_base_title, data.getDes(), R.drawable.bg_photo_vip_base_arrow, R.color.color_8EA5BE, R.color.color_DBEEFF);
            setTopMargin(holder, 31);
        } else if (data.getVipType() == 2 || data.getVipType() == 3) {
            // Types 2 and 3 share a background and colours and differ only in the title image: 3
            // gets the title drawable and 2 gets the times drawable.
            bindPhotoStyle(holder, R.drawable.bg_photo_vip_professional, data.getVipType() == 3 ? R.drawable.bg_photo_vip_professional_title : R.drawable.bg_photo_vip_professional_times, data.getDes(), R.drawable.bg_photo_vip_professional_arrow, R.color.color_B2A589, R.color.color_FFF8E0);
            setTopMargin(holder, 31);
        } else if (data.getVipType() == 5) {
            bindPhotoStyle(holder, R.drawable.bg_photo_vip_personal, R.drawable.bg_photo_vip_personal_title, data.getDes(), R.drawable.bg_photo_vip_ersonal_arrow, R.color.color_8FBFBC, R.color.color_DBF8FF);
            setTopMargin(holder, 31);
        } else if (data.getVipType() == 4) {
            // A resource id of 0 clears the right-hand arrow, so with hideButtons set only type 4
            // loses it.
            bindPhotoStyle(holder, R.drawable.bg_photo_vip_business, R.drawable.bg_photo_vip_business_title, data.getDes(), hideButtons? 0: R.drawable.bg_photo_vip_business_arrow, R.color.color_B9A9DC, R.color.color_F3EAFF);
            setTopMargin(holder, 31);
        } else if (data.getVipType() == 10) {
            // The video style never recolours the renew button, unlike bindPhotoStyle.
            bindVideoStyle(holder, R.drawable.bg_video_vip_normal, R.drawable.bg_video_vip_normal_title, data.getDes(), 0, R.color.color_8EA5BE);
            setTopMargin(holder, 22);
        } else if (data.getVipType() == 11 || data.getVipType() == 12) {
            // As with 13 and 14 below, the lower type of the pair gets the times image.
            bindVideoStyle(holder, R.drawable.bg_video_vip_flagship, data.getVipType() == 11 ? R.drawable.bg_video_vip_flagship_times : R.drawable.bg_video_vip_flagship_title, data.getDes(), R.drawable.bg_video_vip_flagship_arrow, R.color.color_785737);
            setTopMargin(holder, 30);
        } else if (data.getVipType() == 13 || data.getVipType() == 14) {
            bindVideoStyle(holder, R.drawable.bg_video_vip_zx, data.getVipType() == 13 ? R.drawable.bg_video_vip_zx_times : R.drawable.bg_video_vip_zx_title, data.getDes(), R.drawable.bg_video_vip_zx_arrow, R.color.color_89485A);
            setTopMargin(holder, 30);
        } else if (data.getVipType() == 15) {
            bindVideoStyle(holder, R.drawable.bg_video_vip_business, R.drawable.bg_video_vip_business_title, data.getDes(), R.drawable.bg_video_vip_business_arrow, R.color.color_643787);
            setTopMargin(holder, 30);
        }

        // For example, photo type 5 hides the open button and shows renew, and video type 12 shows
        // live renew. The photo branch does not change the live buttons, and the video branch
        // hides both photo buttons.
        if (hideButtons) {
            holder.vipOpenButton.setVisibility(View.GONE);
            holder.liveVipOpenButton.setVisibility(View.GONE);
            holder.renewButton.setVisibility(View.GONE);
            holder.liveRenewButton.setVisibility(View.GONE);
        } else if (data.getVipType() < 10) {
            holder.vipOpenButton.setVisibility(data.getVipType() == 0 ? View.VISIBLE : View.GONE);
            holder.renewButton.setVisibility(data.getVipType() == 0 ? View.GONE : View.VISIBLE);
        } else {
            holder.vipOpenButton.setVisibility(View.GONE);
            holder.renewButton.setVisibility(View.GONE);
            if (data.getVipType() == 10) {
                holder.liveVipOpenButton.setVisibility(View.VISIBLE);
                holder.liveRenewButton.setVisibility(View.GONE);
            } else {
                holder.liveVipOpenButton.setVisibility(View.GONE);
                holder.liveRenewButton.setVisibility(View.VISIBLE);
            }
        }
        // Shown only for type 10, whatever hideButtons is.
        holder.videoNormalText.setVisibility(data.getVipType() == 10 ? View.VISIBLE : View.GONE);

        // The listener is reassigned on every bind, so a reused holder reports photo true or false
        // for the entry it currently shows.
        if (data.getVipType() < 10) {
            holder.descText.setOnClickListener(v -> notifyPhotoClicked(v));
        } else {
            holder.descText.setOnClickListener(v -> notifyVideoClicked(v));
        }

        // The lambda captures this entry, so the popup check uses the card most recently bound to
        // this holder.
        holder.titleImage.setOnClickListener(v -> showVipPopup(data, holder, v));
    }

    public final void notifyPhotoClicked(View v) {
        if (listener != null) {
            listener.onVipActionClicked(true);
        }
    }

    public final void notifyVideoClicked(View v) {
        if (listener != null) {
            listener.onVipActionClicked(false);
        }
    }

    public final void showVipPopup(VipBannerCardBean data, VipCardViewHolder holder, View view) {
        if (data.getVipType() == 0 || data.getVipType() == 10) {
            return;
        }
        // Types above 10 shift the popup 3 dp right and 3 dp up, converted to pixels. For example,
        // at density 2 that is 6 px and -6 px. Other types use no offset.
        new AnchorPopup.AnchorPopupBuilder(context)
                .setXOffset(data.getVipType() > 10? SizeUtils.dp2px(3): 0)
                .setYOffset(data.getVipType() > 10? SizeUtils.dp2px(-3): 0)
                .showAt(holder.titleImage);
    }

    /**
     * The cast needs the title layout's parent to be a FrameLayout; any other params type throws
     * ClassCastException. For example, 31 dp at density 2 sets a 62 px margin, and setLayoutParams
     * is called so the change is laid out.
     */
    public final void setTopMargin(VipCardViewHolder holder, int dp) {
        ViewGroup.LayoutParams params = holder.titleLayout.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
        layoutParams.topMargin = SizeUtils.dp2px(dp);
        holder.titleLayout.setLayoutParams(layoutParams);
    }

    /**
     * btnColor colours both the renew button's text and its shape stroke, and intoBackground
     * applies the rebuilt drawable. A drawableRight of 0 removes the arrow.
     */
    public final void bindPhotoStyle(VipCardViewHolder holder, int drawableBg, int drawableTitle, String des, int drawableRight, int textColor, int btnColor) {
        holder.container.setBackgroundResource(drawableBg);
        holder.titleImage.setBackgroundResource(drawableTitle);
        holder.descText.setText(des);
        holder.descText.setTextColor(ContextCompat.getColor(context, textColor));
        holder.descText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);
        holder.renewButton.setTextColor(ContextCompat.getColor(context, btnColor));
        holder.renewButton.getShapeDrawableBuilder().setStrokeColor(ContextCompat.getColor(context, btnColor)).intoBackground();
    }

    public final void bindVideoStyle(VipCardViewHolder holder, int drawableBg, int drawableTitle, String des, int drawableRight, int textColor) {
        holder.container.setBackgroundResource(drawableBg);
        holder.titleImage.setBackgroundResource(drawableTitle);
        holder.descText.setText(des);
        holder.descText.setTextColor(ContextCompat.getColor(context, textColor));
        holder.descText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<VipBannerCardBean> cardList) {
        mDatas.clear();
        mDatas.addAll(cardList);
        notifyDataSetChanged();
    }

    public VipCardAdapter setListener(VipCardListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * In onVipOpenSelected, renewal tells a renew button from an open button, and photo tells
     * photo buttons from live buttons. onVipActionClicked comes from the description text.
     */
    public interface VipCardListener {
        void onVipOpenSelected(boolean renewal, boolean photo);
        void onVipActionClicked(boolean photo);
    }

    /**
     * An inner class rather than a static one, so its handlers read the adapter's listener at
     * click time, and a listener set after holders exist still receives clicks.
     */
    public class VipCardViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public TextView descText;
        public TextView vipOpenButton;
        public TextView liveVipOpenButton;
        public TextView videoNormalText;
        public ShapeTextView renewButton;
        public ShapeTextView liveRenewButton;
        public ImageView titleImage;
        public LinearLayout titleLayout;

        public VipCardViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_view);
            descText = itemView.findViewById(R.id.tv_des);
            vipOpenButton = itemView.findViewById(R.id.tv_vip_open);
            liveVipOpenButton = itemView.findViewById(R.id.tv_live_vip_open);
            videoNormalText = itemView.findViewById(R.id.tv_video_normal);
            renewButton = itemView.findViewById(R.id.tv_vip_renew);
            liveRenewButton = itemView.findViewById(R.id.tv_live_vip_renew);
            titleImage = itemView.findViewById(R.id.iv_title);
            titleLayout = itemView.findViewById(R.id.ll_title_view);
            // These are attached once per holder, because each button's callback arguments depend
            // only on the button and not on the bound entry.
            renewButton.setOnClickListener(view -> onRenewClick(view));
            vipOpenButton.setOnClickListener(view -> onVipOpenClick(view));
            liveRenewButton.setOnClickListener(view -> onLiveRenewClick(view));
            liveVipOpenButton.setOnClickListener(view -> onLiveOpenClick(view));
        }

        public final void onRenewClick(View v) {
            if (listener != null) {
                listener.onVipOpenSelected(true, true);
            }
        }

        public final void onVipOpenClick(View v) {
            if (listener != null) {
                listener.onVipOpenSelected(false, true);
            }
        }

        public final void onLiveRenewClick(View v) {
            if (listener != null) {
                listener.onVipOpenSelected(true, false);
            }
        }

        public final void onLiveOpenClick(View v) {
            if (listener != null) {
                listener.onVipOpenSelected(false, false);
            }
        }
    }
}
