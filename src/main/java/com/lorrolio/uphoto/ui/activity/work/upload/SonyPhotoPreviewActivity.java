/*
 * Full-screen pager over the upload pipeline's recent photos, opened at the index given by the
 * "position" extra. The shared position field selects the photo that every handler acts on. The
 * pager updates it, and the title shows it as index/count. The right title text is derived from
 * the photo's upload state code. Tapping it retries, withdraws or uploads by posting
 * LookBigPhotoUploadEvent. Upload progress reaches the screen in two ways: an UploadPhotoListener
 * added in initData and removed in onDestroy, and UploadStateEvent through EventBus. Both only
 * touch the title when the event's handler matches the photo on screen.
 */
package com.lorrolio.uphoto.ui.activity.work.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.databinding.ActivitySonyPhotoPreviewBinding;
import androidx.viewpager.widget.ViewPager;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.work.edit.EntryHelper;
import com.lorrolio.uphoto.ui.adapter.PhotoPreviewAdapter;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.event.UploadStateEvent;
import com.lorrolio.uphoto.upload.event.LookBigPhotoUploadEvent;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import app.photo.ui.PhotoPreviewBar;

import app.upload.UploadPipeline;

import upload.listener.UploadPhotoListener;

import java.util.ArrayList;
import java.util.List;

import com.hjq.bar.OnTitleBarListener;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 索尼闪传图片预览
 */
public class SonyPhotoPreviewActivity extends BaseActivity<ActivitySonyPhotoPreviewBinding>
        implements OnTitleBarListener {
    public PhotoPreviewAdapter previewAdapter;
    /**
     * Filled only once, in initData; position indexes into it and is read by the listeners, the
     * title bar and the edit button.
     */
    public final List<UploadPhoto> photos = new ArrayList<>();

    /**
     * The position extra must be a valid index into the recent photo list when initData runs,
     * because photos.get(position) is called there directly.
     */
    public static void start(Context context, int handler, int position) {
        Intent intent = new Intent(context, SonyPhotoPreviewActivity.class);
        intent.putExtra("handler", handler);
        intent.putExtra("position", position);
        // 如果打开 Activity 的对象不是 Activity 类的实例，需要给 Intent 设置 FLAG_ACTIVITY_NEW_TASK 标记
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public View getTitleBarView() {
        return binding.mTitleBar;
    }

    /**
     * Null until initData runs. updateEditButton and openEditor fall back to the photo's stored
     * state when it is null; updateUploadStatus and onRightClick call it directly.
     */
    public UploadPipeline uploadManager;
    public UploadPhotoListener uploadListener;
    public int position = 0;

    @Override
    public void initData() {
        uploadManager = UploadPipeline.getInstance3();
        if (uploadListener != null) {
            uploadManager.removeUploadListener(uploadListener);//避免重复添加监听
        }

        //监听上传状态
        uploadListener = new UploadPhotoListener() {
            // Finish goes through onUploadResult. Start clears the action text for the visible
            // photo while its upload runs.
            @Override
            public void onUploadFinished(@NotNull UploadPhoto uploadPhoto) {
                onUploadResult(uploadPhoto);
            }

            @Override
            public void onUploadStarted(@NotNull UploadPhoto uploadPhoto) {
                // Only the photo on screen is affected; uploads of other pages are ignored and
                // their text is recomputed when they are paged to.
                if (photos.get(position).getHandler() == uploadPhoto.getHandler()) {
                    binding.mTitleBar.setRightTitle("");
                }
            }
        };
        uploadManager.addUploadListener(uploadListener);

        // A copy of the pipeline's list at this moment; photos the pipeline adds later do not
        // appear in the pager.
        photos.addAll(UploadPipeline.getInstance3().getRecentPhotoList());
        position = getInt("position");

        getInt("handler");

        // Fetched before the pager is built; an out-of-range position throws here.
        UploadPhoto photo = photos.get(position);

        setupViewPager();
        binding.mTitleBar.setLeftIcon(null);
        KLog.debug("position = " + position + ",images.size() = " + photos.size());

        updateUploadStatus(photo);
        updateEditButton(photo);
    }

    /**
     * setup viewpager
     */
    @SuppressLint("DefaultLocale")
    public void setupViewPager() {
        // For example, position 0 of 12 photos gives "1/12".
        binding.mTitleBar.setTitle(String.format("%d/%d", position + 1, photos.size()));
        previewAdapter = new PhotoPreviewAdapter(this, binding.mTitleBar, photos, true, true);

        binding.mPreviewViewPager.setAdapter(previewAdapter);
        // Keeps one page on each side of the current one alive.
        binding.mPreviewViewPager.setOffscreenPageLimit(1);

        // Set before the page listener is added, so onPageSelected does not fire for the starting
        // page; initData calls the two update methods itself instead.
        binding.mPreviewViewPager.setCurrentItem(position);
        binding.mPreviewViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onPageSelected(int position) {
                binding.mTitleBar.setTitle(String.format("%d/%d", position + 1, photos.size()));

                // The callback parameter shadows the field, so the qualified assignment is what
                // keeps the shared index in sync for the other handlers.
                SonyPhotoPreviewActivity.this.position = position;
                UploadPhoto photo = photos.get(SonyPhotoPreviewActivity.this.position);
                updateUploadStatus(photo);
                updateEditButton(photo);
            }
        });

        binding.tvDownload.setOnClickListener(this::onDownloadClick);
    }

    public final void onDownloadClick(View view) {
        previewAdapter.saveImage(position);
    }

    @Override
    public void onInitData() {
        binding.mTitleBar.setOnTitleBarListener(this);
        binding.btnPhotoEdit.setOnClickListener(this::onEditClick);
    }

    @Override
    public boolean isEventBusEnabled() {
        return !super.isEventBusEnabled();
    }

    @Override
    public void initStatusBar() {
        // Transparent status bar with the bars hidden, and the title bar padded so it is not drawn
        // under the status area.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .titleBar(binding.mTitleBar)
                .init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the listener stops the pipeline from calling back into this destroyed screen.
        // Nulling it lets a later initData skip the removal.
        if (uploadListener != null) {
            uploadManager.removeUploadListener(uploadListener);
            uploadListener = null;
        }
        if (previewAdapter != null) {
            previewAdapter.releaseViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUploadState(UploadStateEvent event) {
        if (photos.get(position) != null) {
            int event_upload_state = event.getPhotoState();
            // States 1 to 4 clear the right title and state 6 sets it to "上传"; every other state
            // leaves the title unchanged.
            if (event_upload_state == 1
                    || event_upload_state == 2
                    || event_upload_state == 3
                    || event_upload_state == 4) {
                if (photos.get(position).getHandler() == event.getHandle()) {
                    binding.mTitleBar.setRightTitle("");
                }
            } else if (event_upload_state == 6) {
                if (photos.get(position).getHandler() == event.getHandle()) {
                    binding.mTitleBar.setRightTitle("上传");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the edit button each time the screen resumes, so its visibility and label
        // follow edits made while the screen was away.
        if (!photos.isEmpty()) {
            if (position >= 0 && position < photos.size()) {
                updateEditButton(photos.get(position));
            }
        }
    }

    /**
     * 收到上传成功、失败消息
     */
    public void onUploadResult(UploadPhoto photo) {
        UploadPhoto lastPhoto = photos.get(position);
        // Results for photos other than the one on screen are dropped; success clears the right
        // title and failure shows "重传".
        if (lastPhoto.getHandler() == photo.getHandler()) {
            KLog.debug("收到上传成功、失败消息:" + photo.getImageName());
            if (photo.isUploadSuccess()) {//上传成功
                binding.mTitleBar.setRightTitle("");
            } else {
                binding.mTitleBar.setRightTitle("重传");
            }
        }
    }

    private void onEditClick(View view) {
        openEditor();
    }

    /**
     * 进入编辑页，仅当前页照片可编辑时才打开
     */
    private void openEditor() {
        if (photos.isEmpty()) return;
        if (position < 0 || position >= photos.size()) return;

        UploadPhoto photo = photos.get(position);
        // Prefers the pipeline's current state for the photo and uses the photo's own stored state
        // only when there is no pipeline.
        int photoState = uploadManager != null
                ? uploadManager.getPhotoStateByName(photo)
                : photo.getPhotoState();

        if (!EntryHelper.INSTANCE.isEditableWithState(photo, photoState)) {
            return;
        }

        // The global live id is passed along with the photo and the current index.
        EntryHelper.INSTANCE.openEditor(this, UploadPipeline.getInstance3().getLiveId(), photo,position);
    }

    /**
     * 更新编辑按钮可见性/文案
     */
    public final void updateEditButton(UploadPhoto photo) {
        if (photo == null) {
            binding.btnPhotoEdit.setVisibility(View.GONE);
            return;
        }

        // 容错：如果 liveId 未写入，尝试用全局 liveId 补齐
        if (photo.getLiveId() <= 0) {
            int liveId = UploadPipeline.getInstance3().getLiveId();
            if (liveId > 0) {
                photo.setLiveId(liveId);
            }
        }

        int photoState = uploadManager != null
                ? uploadManager.getPhotoStateByName(photo)
                : photo.getPhotoState();
        // The button is hidden rather than disabled when the state makes the photo non-editable.
        binding.btnPhotoEdit.setVisibility(
                EntryHelper.INSTANCE.isEditableWithState(photo, photoState) ? View.VISIBLE : View.GONE);

        // If the photo already has edit content, the label reads continue-editing; otherwise it
        // shows the entry text.
        binding.btnPhotoEdit.setText(PhotoPreviewBar.hasEditContent(photo)
                ? R.string.photo_edit_continue
                : R.string.photo_edit_entry);
    }


    /**
     * 更新上传状态
     */
    public final void updateUploadStatus(UploadPhoto photo) {
        int uploadState = uploadManager.getPhotoStateByName(photo);
        // Maps state codes to the right title: 4 and 5 show nothing; 6, -1 and 8 show "重传"; 1 to 3
        // show "撤回"; any other code shows "上传". onRightClick branches on the same groups.
        if (uploadState == 5 || uploadState == 4) {
            KLog.debug("已上传、上传中：不显示");
            binding.mTitleBar.setRightTitle("");
        } else if (uploadState == 6 || uploadState == -1 || uploadState == 8) {
            KLog.debug("下载失败、上传失败、已撤回：重传");
            binding.mTitleBar.setRightTitle("重传");
        } else if (uploadState == 3 || uploadState == 2 || uploadState == 1) {
            KLog.debug("等待上传：撤回");
            binding.mTitleBar.setRightTitle("撤回");
        } else {
            KLog.debug("上传");
            binding.mTitleBar.setRightTitle("上传");
        }
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        finish();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onRightClick(TitleBar titleBar) {
        UploadPhoto photo = photos.get(position);
        int uploadState = uploadManager.getPhotoStateByName(photo);
        // Stores the fresh state on the photo before posting, so subscribers of
        // LookBigPhotoUploadEvent see the same state this branch was chosen on.
        photo.setPhotoState(uploadState);
        if (uploadState == 6 || uploadState == -1 || uploadState == 8) {
            //重试上传
            uploadManager.setSkipWaitingPhotos(false);
            EventBus.getDefault().post(new LookBigPhotoUploadEvent(photo, false));
            binding.mTitleBar.setRightTitle("");
            showToast("已加入上传队列");
        } else if (uploadState == 3 || uploadState == 2 || uploadState == 1) {
            //撤回
            binding.mTitleBar.setRightTitle("重传");
            EventBus.getDefault().post(new LookBigPhotoUploadEvent(photo, true));
        } else {
            //上传
            uploadManager.setSkipWaitingPhotos(false);
            EventBus.getDefault().post(new LookBigPhotoUploadEvent(photo, false));
            binding.mTitleBar.setRightTitle("");
        }
    }
}
