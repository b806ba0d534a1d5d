/*
 * Shows a two-tab bottom sheet for starting a fast upload: the first page picks a photo transfer
 * method and photo album, the second a video transfer method and video group, and the commit
 * button hands the choice of the visible page to an UploadListener. Builder sets up the sheet,
 * binds a MagicIndicator to a ViewPager and owns an ImageViewPagerAdapter. That adapter builds
 * both pages, holds the current modes, album ids and names, and writes modes and expand states to
 * AppPreferences. The last album chosen for each live id is stored in UserInfoManager and restored
 * the next time albums are bound. Scrolling inside a page switches whether the sheet itself may be
 * dragged.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.shape.view.ShapeTextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.entity.LiveSpaceBean
import com.lorrolio.uphoto.entity.StsActivityConfingBean
import com.lorrolio.uphoto.entity.VideoAlbumBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.ApiUrls
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog.BaseBottomSheetBuilder
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.UserInfoManager
import com.lorrolio.uphoto.utils.ViewUtils
import app.ext.inflateView
import com.lorrolio.uphoto.utils.DialogHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import app.upload.UploadPipeline

class FastUploadDialog {

    /**
     * Values passed to UploadListener as fastUploadMode. The photo page maps its rows to
     * OTG_PHOTO, FTP_PHOTO, LOCAL_PHOTO, SD_CARD_PHOTO and CACHE_PHOTO. The video page maps its
     * rows to OTG_VIDEO, FTP_VIDEO, LOCAL_VIDEO and SD_CARD_VIDEO.
     */
    enum class QuickPassModel {
        OTG_PHOTO,
        OTG_VIDEO,
        LOCAL_PHOTO,
        LOCAL_VIDEO,
        FTP_PHOTO,
        FTP_VIDEO,
        SD_CARD_PHOTO,
        SD_CARD_VIDEO,
        CACHE_PHOTO,
        CACHE_LIB
    }

    /**
     * Lists video groups by groupName and marks one row with the blue background and the choose
     * icon; every other row gets the white background and the normal icon. A list of exactly one
     * row is always marked, whatever selectedIndex is, so the one-row collapsed view stays
     * highlighted even when the index is -1.
     */
    class VideoAlbumAdapter :
        BaseQuickAdapter<VideoAlbumBean, BaseViewHolder>(R.layout.adapter_album_dialog) {

        /**
         * Index in the adapter's data of the marked row. It starts at 0, so the first row is
         * marked until setSelectedIndex is called. -1, which indexOf returns for a missing item,
         * marks nothing in a multi-row list.
         */
        private var selectedIndex = 0

        /**
         * Rebinds every row rather than only the old and new one, because each row's look depends
         * on selectedIndex and on the list size.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()
        }

        override fun convert(
            holder: BaseViewHolder,
            item: VideoAlbumBean
        ) {
            holder.setText(R.id.tvAlbum, item.groupName)
            // Example: with three groups and selectedIndex 1, row 1 is blue and rows 0 and 2 are
            // white; with one group, row 0 is blue even if selectedIndex is 2.
            holder.setBackgroundResource(
                R.id.tvAlbum,
                if (selectedIndex != holder.layoutPosition && data.size != 1) {
                    R.drawable.shape_rectangle_white_8
                } else {
                    R.drawable.shape_rectangle_blue_8
                }
            )

            // Uses the same condition as the background, so icon and background always agree.
            ViewUtils.setIconRes(
                holder.getView(R.id.tvAlbum),
                if (selectedIndex != holder.layoutPosition && data.size != 1) {
                    R.drawable.icon_normal
                } else {
                    R.drawable.icon_choose
                }
            )
        }
    }

    /**
     * Same marking rules as VideoAlbumAdapter, applied to photo albums shown by albumName.
     */
    class AlbumAdapter :
        BaseQuickAdapter<AlbumBean, BaseViewHolder>(R.layout.adapter_album_dialog) {

        private var selectedIndex = 0

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedIndex(index: Int) {
            selectedIndex = index
            notifyDataSetChanged()
        }

        override fun convert(
            holder: BaseViewHolder,
            item: AlbumBean
        ) {
            holder.setText(R.id.tvAlbum, item.albumName)
            holder.setBackgroundResource(
                R.id.tvAlbum,
                if (selectedIndex != holder.layoutPosition && data.size != 1) {
                    R.drawable.shape_rectangle_white_8
                } else {
                    R.drawable.shape_rectangle_blue_8
                }
            )

            ViewUtils.setIconRes(
                holder.getView(R.id.tvAlbum),
                if (selectedIndex != holder.layoutPosition && data.size != 1) {
                    R.drawable.icon_normal
                } else {
                    R.drawable.icon_choose
                }
            )
        }
    }

    /**
     * Receives the choice of the page that was showing when commit was pressed: the transfer mode,
     * the album or group id, its display name, and the sheet itself, so the receiver decides
     * whether to dismiss it.
     */
    interface UploadListener {
        fun onUploadConfirm(
            fastUploadMode: QuickPassModel,
            albumId: Int,
            albumName: String,
            dialog: BaseBottomSheetDialog
        )
    }

    /**
     * 构建类
     */
    class Builder(context: Context?) :
        BaseBottomSheetBuilder<Builder>(context as Activity) {

        /**
         * Set through setListener. While it is null, committing still records the album in
         * UserInfoManager but notifies no one.
         */
        private var listener: UploadListener? = null
        /**
         * Page last reported by onPageScrolled; 0 commits the photo choice and any other value
         * commits the video choice.
         */
        private var pageIndex = 0
        /**
         * Needed for the capacity link behind tv_vip; while it is null, that click does nothing.
         */
        private var activity: BaseActivity<*>? = null

        /**
         * Live id from the LiveBean given to setAlbums. It keys the remembered album choice and is
         * appended to the capacity URL in consume-times mode. It stays 0 until setAlbums is
         * called.
         */
        private var liveId = 0
        /**
         * Set by bindSpaceInfo; true when the photo space counts consumed times, which makes the
         * capacity link carry liveId.
         */
        private var consumeTimesMode = false

        /**
         * Tab labels for the indicator. Their count matches the pager adapter's two pages, and
         * getTitleView indexes this list with pager positions.
         */
        private val titles: List<String> = mutableListOf("传照片", "传视频")

        /**
         * Kotlin runs property initializers and init blocks in declaration order. The content view
         * must therefore be set here, before the findViewById initializers below run; moving this
         * block down would make those lookups run with no content view set.
         */
        init {
            setContentView(R.layout.dialog_fast_upload)
            setCancelable(true)
        }

        // 空间容量
        private val spaceUsedText: TextView? = findViewById(R.id.tv_space_used)
        /**
         * Left as inflated unless bindSpaceInfo takes one of its two capacity branches, which both
         * make it visible.
         */
        private val spaceLayout: FrameLayout? = findViewById(R.id.fl_space)
        private val vipText: TextView? = findViewById(R.id.tv_vip)
        /**
         * Changed only for special accounts; see bindSpaceInfo.
         */
        private val addressTitleText: TextView? = findViewById(R.id.tv_address_title)

        /**
         * 滚动指示器ViewPager
         */
        @JvmField
        val viewPager: ViewPager = findViewById(R.id.mViewPager)

        @JvmField
        val commitButton: ShapeTextView = findViewById(R.id.tvCommit)

        private val magicIndicator: MagicIndicator = findViewById(R.id.mMagicIndicator)

        /**
         * Created after the view lookups. It is given this builder so the pages can turn sheet
         * dragging on and off through setDraggable.
         */
        private val pagerAdapter = ImageViewPagerAdapter(getContext()).apply {
            setListener(this@Builder)
        }

        init {
            // Runs after every property above is initialized, so viewPager, magicIndicator and
            // pagerAdapter already exist here.
            viewPager.adapter = pagerAdapter
            viewPager.addOnPageChangeListener(object : SimpleOnPageChangeListener() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // onPageScrolled reports the leftmost visible page. During a swipe from the
                    // video page back to the photos, the value drops to 0 as soon as the drag
                    // starts; commit reads the latest value.
                    pageIndex = position
                    // Dragging is turned off on the video page. In this code, only the two scroll
                    // idle runnables in the pager adapter turn it back on, after a page's scroll
                    // view returns to the top.
                    if (position == 1) {
                        setDraggable(false)
                    }
                }
            })

            setupIndicator()

            findViewById<ImageView>(R.id.ivClose)
                .setOnClickListener(this)
            findViewById<TextView>(R.id.tv_vip)
                .setOnClickListener(this)
            commitButton.setOnClickListener(this)
            // Called once per builder, at construction, before any album data is bound.
            UploadPipeline.getInstance()
                .prepare()
        }

        /**
         * Builds one title per entry of titles, with a line indicator in color_0784FF that is 50dp
         * wide, 3dp high and has 2dp corners. MODE_EXACTLY keeps the line at that fixed width
         * instead of the title's width.
         */
        fun setupIndicator() {
            val navigator = CommonNavigator(context).apply {
                isAdjustMode = true
                adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int = titles.size

                    override fun getIndicator(context: Context?): IPagerIndicator {
                        return LinePagerIndicator(context).apply {
                            mode = LinePagerIndicator.MODE_EXACTLY
                            lineHeight = SizeUtils.dp2px(3f).toFloat()
                            lineWidth = SizeUtils.dp2px(50f).toFloat()
                            roundRadius = SizeUtils.dp2px(2f).toFloat()
                            setColors(
                                ContextCompat.getColor(this@Builder.context, R.color.color_0784FF),
                                ContextCompat.getColor(this@Builder.context, R.color.color_0784FF)
                            )
                        }
                    }

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        return ColorTransitionPagerTitleView(context).apply {
                            normalColor = Color.parseColor("#969799")
                            textSize = 15f
                            selectedColor = Color.parseColor("#2B313C")
                            text = titles[index]
                            setOnClickListener {
                                // Tapping a title switches pages; the bind call below makes the
                                // indicator follow swipes in the other direction.
                                viewPager.currentItem = index
                            }
                        }
                    }
                }
            }

            magicIndicator.navigator = navigator
            // Forwards the pager's scroll and selection callbacks to the indicator, so the line
            // slides with the pages.
            ViewPagerHelper.bind(magicIndicator, viewPager)
        }

        /**
         * 设置相册数据
         * @param albums 图片相册
         * @param videoAlbums 视频相册
         */
        fun setAlbums(
            albums: List<AlbumBean>,
            videoAlbums: List<VideoAlbumBean>,
            liveBean: LiveBean
        ) = apply {
            // liveId is set at once so the commit and capacity buttons can use it. Binding the
            // lists is posted to the pager's queue and runs on a later main-thread pass. The
            // recycler adapters and arrows exist only after instantiateItem has built the pages,
            // and the bind methods reach them with safe calls, so for pages not yet built only the
            // stored ids, names and lists change.
            liveId = liveBean.id
            viewPager.post {
                pagerAdapter.setAlbums(albums, videoAlbums, liveBean)
            }
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.ivClose -> dismiss()
                R.id.tv_vip -> {
                    // Both branches wait for DialogHelper.show to call back, open the capacity
                    // page with the value it passes as the cookie, and then dismiss the sheet.
                    // Consume-times mode appends liveId: for example, liveId 42 gives
                    // SERVICE_CAPACITY_URL followed by 42.
                    if (consumeTimesMode) {
                        activity?.let {
                            DialogHelper.show(it) { path ->
                                X5BrowserWhiteActivity.startBrowser(
                                    it,
                                    ApiUrls.SERVICE_CAPACITY_URL + liveId, cookie = path
                                )
                                dismiss()
                            }
                        }
                    } else {
                        activity?.let {
                            DialogHelper.show(it) { path ->
                                X5BrowserWhiteActivity.startBrowser(
                                    it,
                                    ApiUrls.SERVICE_CAPACITY_URL, cookie = path
                                )
                                dismiss()
                            }
                        }
                    }
                }

                R.id.tvCommit -> {
                    KLog.debug("pageIndex = $pageIndex")
                    // Records the album for this live before notifying, so the next
                    // bindPhotoAlbums for the same live preselects it.
                    if (pageIndex == 0) {
                        UserInfoManager.getInstance()
                            .setLiveCount(liveId, pagerAdapter.getPhotoAlbumId())
                        listener?.onUploadConfirm(
                            pagerAdapter.getPhotoUploadMode(),
                            pagerAdapter.getPhotoAlbumId(),
                            pagerAdapter.getAlbumName(),
                            getDialog()
                        )
                    } else {
                        // Video counterpart, written through setVideoLiveCount, which
                        // bindVideoAlbums reads back through getVideoLiveCount.
                        UserInfoManager.getInstance()
                            .setVideoLiveCount(liveId, pagerAdapter.getVideoAlbumId())
                        listener?.onUploadConfirm(
                            pagerAdapter.getVideoUploadMode(),
                            pagerAdapter.getVideoAlbumId(),
                            pagerAdapter.getGroupName(),
                            getDialog()
                        )
                    }
                }
            }
        }

        /**
         * 绑定 activity
         * @param activity 当前页面
         */
        fun setActivity(activity: BaseActivity<*>?) = apply {
            // Needed only for the tv_vip link; the other buttons work without it.
            this.activity = activity
        }

        /**
         * 设置点击事件
         * @param listener 监听事件
         */
        fun setListener(listener: UploadListener) = apply {
            // Replaces any earlier listener; only one receives onUploadConfirm.
            this.listener = listener
        }

        /**
         * Fills the remaining-capacity area and, for special accounts, the transfer-method title.
         * With a null liveSpaceBean, the capacity views and consumeTimesMode keep their current
         * state. With isConsumeTimes other than 1 and isOldNotLimitSpaceUser true, they are also
         * left alone. The VIP link is shown only when userId equals the signed-in user's id.
         */
        @SuppressLint("SetTextI18n")
        fun bindSpaceInfo(
            isOldNotLimitSpaceUser: Boolean,
            userId: Int,
            liveSpaceBean: LiveSpaceBean?,
            stsLiveConfigBean: StsActivityConfingBean?
        ) = apply {
            if (liveSpaceBean != null) {
                // Consume-times spaces show activityPhotoSpace.remain and switch the capacity link
                // to the per-live URL. Other users with limited space show photoSpace.remain
                // instead.
                if (liveSpaceBean.activityPhotoSpace.isConsumeTimes == 1) {
                    spaceLayout?.visibility = View.VISIBLE
                    vipText?.visibility =
                        if (userId == UserInfoManager.getInstance().getId()) View.VISIBLE else View.GONE
                    spaceUsedText?.text = "剩余容量：${liveSpaceBean.activityPhotoSpace.remain}"
                    consumeTimesMode = true
                } else if (!isOldNotLimitSpaceUser) {
                    spaceLayout?.visibility = View.VISIBLE
                    vipText?.visibility =
                        if (userId == UserInfoManager.getInstance()
                                .getId()
                        ) View.VISIBLE else View.GONE
                    spaceUsedText?.text = "剩余容量：${liveSpaceBean.photoSpace.remain}"
                    consumeTimesMode = false
                }
            }
            if (stsLiveConfigBean != null && UserInfoManager.getInstance().isSpecialAccount()) {
                // Example: stsAbroad 1 and uploadType 2 give 选择传输方式(COS海外加速方式上传). Any uploadType
                // other than 2 gives 选择传输方式(接口方式上传), and stsAbroad is then ignored.
                val title = if (stsLiveConfigBean.stsAbroad == 0) "普通" else "海外加速"
                val mode = if (stsLiveConfigBean.uploadType == 2) "COS${title}方式上传" else "接口方式上传"
                addressTitleText?.text = "选择传输方式(${mode})"
            }
        }
    }

    /**
     * Backs the two pager pages. Each page's views are stored in fields when instantiateItem
     * builds it, and every refresh and select method reaches those fields with safe calls, so
     * calls made before a page exists only update state. The mode, expand and partition flags
     * start from AppPreferences and are written back whenever the user changes them.
     */
    class ImageViewPagerAdapter(private val context: Context) : PagerAdapter(),
        View.OnClickListener {

        /**
         * Id of the video group that will be committed; set by bindVideoAlbums or a row tap.
         */
        private var videoAlbumId = 0
        /**
         * Set by bindPhotoAlbums. The copy buttons need it, and recording a row tap for the live
         * is skipped while it is null.
         */
        private var liveBean: LiveBean? = null

        /**
         * 照片和视频上传方式 - 滚动父控件对象列表
         */
        private var photoScrollView: NestedScrollView? = null
        /**
         * Each page's scroll view, used to post and cancel that page's idle runnable.
         */
        private var videoScrollView: NestedScrollView? = null

        /**
         * The owning builder, used only to switch sheet dragging on and off.
         */
        private var listener: BaseBottomSheetBuilder<Builder>? = null

        /**
         * 上传方式
         */
        private var photoUploadMode = QuickPassModel.OTG_PHOTO
        /**
         * Current photo and video modes. They start from AppPreferences in init and change through
         * selectPhotoMode, selectVideoMode or the plain setters below.
         */
        private var videoUploadMode = QuickPassModel.OTG_VIDEO

        /**
         * 相册数据【用于 收起展开】
         */
        private var photoAlbums: List<AlbumBean> = arrayListOf()
        /**
         * shrinkPhotoAlbums holds every album with albumType 0 and is shown while the partition is
         * expanded. photoAlbums holds only the selected album and is shown while collapsed.
         */
        private var shrinkPhotoAlbums: List<AlbumBean> = mutableListOf()
        private var albumName = ""
        /**
         * videoAlbums holds only the selected group and is shown while collapsed; videoPhotoAlbums
         * holds the full list and is shown while expanded.
         */
        private var videoAlbums: List<VideoAlbumBean> = arrayListOf()
        private var videoPhotoAlbums: List<VideoAlbumBean> = arrayListOf()
        /**
         * photoAlbumId and albumName, together with videoAlbumId and groupName, are what the
         * builder commits. They are 0 and empty until albums are bound.
         */
        private var photoAlbumId = 0
        private var groupName = ""

        /**
         * 是否展开照片、视频上传方式
         */
        private var isPhotoUploadExpanded = true
        /**
         * These defaults are overwritten from AppPreferences in init.
         */
        private var isVideoUploadExpanded = true

        /**
         * 是否展开照片、视频上传分区
         */
        private var isPhotoPartitionExpanded = true
        /**
         * True means the full album list is shown. The arrow handlers flip these after swapping
         * the list and save the new value.
         */
        private var isVideoPartitionExpanded = true

        /**
         * 应用偏好设置
         */
        private val settings: AppPreferences by lazy { AppPreferences.getInstance() }

        /**
         * Restores the last saved expand states and modes, so the sheet reopens as the user left
         * it. These values drive the first refreshPhotoUploadMode and refreshVideoUploadMode when
         * the pages are built.
         */
        init {
            // 【是否展开上传方式】
            isPhotoUploadExpanded = AppPreferences.getInstance().isPhotoUploadExpand()
            isVideoUploadExpanded = AppPreferences.getInstance().isVideoUploadExpand()
            // 【是否展开上传分区】
            isPhotoPartitionExpanded =
                AppPreferences.getInstance().isPhotoPartitionExpand()
            isVideoPartitionExpanded =
                AppPreferences.getInstance().isVideoPartitionExpand()
            // 【上传方式】
            photoUploadMode = AppPreferences.getInstance().getPhotoUploadModel()
            videoUploadMode = AppPreferences.getInstance().getVideoUploadModel()
            KLog.debug("isPhotoUploadExpand = $isPhotoUploadExpanded,isVideoUploadExpand = $isVideoUploadExpanded"
                + ",isPhotoPartitionExpand = $isPhotoPartitionExpanded,photoUploadModel = $photoUploadMode"
                + ",videoUploadModel = $videoUploadMode")
        }

        /**
         * 滚动停止检测的延迟 Runnable
         */
        private val photoScrollIdleRunnable = Runnable {
            // Posted 500 ms after the photo scroll view reaches the top. It re-enables dragging of
            // the sheet after a scroll listener or the video page has turned it off.
            listener?.setDraggable(true)
        }
        /**
         * Each page has its own runnable, so cancelling one page's pending restore leaves the
         * other page's restore in place.
         */
        private val videoScrollIdleRunnable = Runnable {
            listener?.setDraggable(true)
        }

        /**
         * Row views of the photo page, set by createPhotoPage. pcPhotoLayout has no mode and is
         * only shown or hidden along with the others.
         */
        private var otgPhotoLayout: ConstraintLayout? = null
        private var ftpPhotoLayout: ConstraintLayout? = null
        private var sdCardPhotoLayout: ConstraintLayout? = null
        private var localPhotoLayout: ConstraintLayout? = null
        private var pcPhotoLayout: ConstraintLayout? = null
        private var cachePhotoLayout: ConstraintLayout? = null
        private var photoExpandArrow: AppCompatTextView? = null
        private var photoPartitionArrow: AppCompatTextView? = null

        /**
         * Row views of the video page, set by createVideoPage.
         */
        private var otgVideoLayout: ConstraintLayout? = null
        private var ftpVideoLayout: ConstraintLayout? = null
        private var sdCardVideoLayout: ConstraintLayout? = null
        private var localVideoLayout: ConstraintLayout? = null
        private var pcVideoLayout: ConstraintLayout? = null
        private var videoExpandArrow: AppCompatTextView? = null
        private var videoPartitionArrow: AppCompatTextView? = null

        /**
         * Album lists of both pages. The adapters are created with no data and are filled only by
         * the bind methods and the partition arrows.
         */
        private var photoRecyclerView: RecyclerView? = null
        private var photoAlbumAdapter: AlbumAdapter? = null
        private var videoRecyclerView: RecyclerView? = null
        private var videoAlbumAdapter: VideoAlbumAdapter? = null

        /**
         * Shows all video rows when expanded or hides them when collapsed, then always shows and
         * selects the row of the current mode. Example: collapsed with mode FTP_VIDEO leaves only
         * the FTP row visible, in blue. A mode missing from the map, such as a photo value, makes
         * no row visible.
         */
        fun refreshVideoUploadMode() {
            val isExpand = isVideoUploadExpanded
            videoExpandArrow?.text = if (isExpand) "收起" else "展开"
            // 更新箭头图标
            videoExpandArrow?.let {
                ViewUtils.setArrowIconRes(
                    it,
                    if (isExpand) R.drawable.icon_arrow_up_02
                    else R.drawable.icon_arrow_down_02
                )
            }

            val views = mapOf(
                QuickPassModel.OTG_VIDEO to otgVideoLayout,
                QuickPassModel.FTP_VIDEO to ftpVideoLayout,
                QuickPassModel.LOCAL_VIDEO to localVideoLayout,
                QuickPassModel.SD_CARD_VIDEO to sdCardVideoLayout
            )

            (views.values + pcVideoLayout).forEach {
                it?.visibility = if (isExpand) View.VISIBLE else View.GONE
            }

            // selectVideoMode also writes the mode to AppPreferences, so every refresh saves it
            // again.
            views[videoUploadMode]?.let {
                it.visibility = View.VISIBLE
                selectVideoMode(it, videoUploadMode)
            }

            notifyDataSetChanged()
        }

        /**
         * Photo counterpart of refreshVideoUploadMode. The cache row is not in the map, so its
         * visibility is never changed here. When CACHE_PHOTO is the current mode, no row is forced
         * visible or selected.
         */
        fun refreshPhotoUploadMode() {
            val isExpand = isPhotoUploadExpanded
            photoExpandArrow?.text = if (isExpand) "收起" else "展开"
            // 更新箭头图标
            photoExpandArrow?.let {
                ViewUtils.setArrowIconRes(
                    it,
                    if (isExpand) R.drawable.icon_arrow_up_02
                    else R.drawable.icon_arrow_down_02
                )
            }

            val views = mapOf(
                QuickPassModel.OTG_PHOTO to otgPhotoLayout,
                QuickPassModel.FTP_PHOTO to ftpPhotoLayout,
                QuickPassModel.LOCAL_PHOTO to localPhotoLayout,
                QuickPassModel.SD_CARD_PHOTO to sdCardPhotoLayout
            )

            (views.values + pcPhotoLayout).forEach {
                it?.visibility = if (isExpand) View.VISIBLE else View.GONE
            }

            views[photoUploadMode]?.let {
                it.visibility = View.VISIBLE
                selectPhotoMode(it, photoUploadMode)
            }

            notifyDataSetChanged()
        }

        /**
         * Position 0 builds the photo page and any other position builds the video page. The view
         * itself is returned as the page key, which is what isViewFromObject compares against.
         * Each call inflates a new view and overwrites that page's field references.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = when (position) {
                0 -> createPhotoPage()
                else -> createVideoPage()
            }
            container.addView(view)
            return view
        }

        /**
         * The layouts must be looked up before refreshPhotoUploadMode, which reads them. Every id
         * passed to bindClickListeners must exist in adapter_fast_upload_photo.
         */
        fun createPhotoPage(): View {
            val view = context.inflateView(R.layout.adapter_fast_upload_photo)

            /**
             * 【照片】
             */
            photoScrollView = view.findViewById(R.id.ns_view)
            otgPhotoLayout = view.findViewById(R.id.clOtg)
            ftpPhotoLayout = view.findViewById(R.id.clFtp)
            sdCardPhotoLayout = view.findViewById(R.id.clSdCard)
            localPhotoLayout = view.findViewById(R.id.clLocal)
            pcPhotoLayout = view.findViewById(R.id.clPc)
            cachePhotoLayout = view.findViewById(R.id.clCache)

            photoExpandArrow = view.findViewById(R.id.tv_arrow_01)
            photoPartitionArrow = view.findViewById(R.id.tv_arrow_02)

            refreshPhotoUploadMode()

            initPhotoRecycler(view)

            // 统一设置点击
            bindClickListeners(
                view,
                R.id.clOtg,
                R.id.clFtp,
                R.id.clLocal,
                R.id.clSdCard,
                R.id.ivOtgWhy,
                R.id.ivFtpWhy,
                R.id.tvPcPhotoCopy,
                R.id.tv_arrow_01,
                R.id.tv_arrow_02,
                R.id.clCache
            )

            // 初始化 ScrollView 滚动监听：回到顶部后延迟恢复拖动，滚动中禁止拖动
            photoScrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY == 0) {
                    // Returning to the top cancels any earlier restore and schedules a new one 500
                    // ms later, so only one is ever pending. Any other offset cancels the restore
                    // and disables dragging at once, so the sheet cannot be dragged while the
                    // content is scrolled down.
                    photoScrollView?.removeCallbacks(photoScrollIdleRunnable)
                    photoScrollView?.postDelayed(photoScrollIdleRunnable, 500)
                } else {
                    photoScrollView?.removeCallbacks(photoScrollIdleRunnable)
                    listener?.setDraggable(false)
                }
            })

            return view
        }

        /**
         * Video counterpart of createPhotoPage; the video page has no cache row. ns_view and
         * mRecyclerView use the same ids as on the photo page but are looked up inside this page's
         * own view.
         */
        fun createVideoPage(): View {
            val view = context.inflateView(R.layout.adapter_fast_upload_video)

            /**
             * 【视频】
             */
            videoScrollView = view.findViewById(R.id.ns_view)
            otgVideoLayout = view.findViewById(R.id.clOtgVideo)
            ftpVideoLayout = view.findViewById(R.id.clFtpVideo)
            sdCardVideoLayout = view.findViewById(R.id.clSdCardVideo)
            localVideoLayout = view.findViewById(R.id.clLocalVideo)
            pcVideoLayout = view.findViewById(R.id.clPcVideo)

            videoExpandArrow = view.findViewById(R.id.tv_arrow_03)
            videoPartitionArrow = view.findViewById(R.id.tv_arrow_04)

            refreshVideoUploadMode()

            initVideoRecycler(view)

            // 统一设置点击
            bindClickListeners(
                view,
                R.id.clOtgVideo,
                R.id.clFtpVideo,
                R.id.clLocalVideo,
                R.id.clSdCardVideo,
                R.id.ivOtgWhyVideo,
                R.id.ivFtpWhyVideo,
                R.id.tvPcCopy,
                R.id.tv_arrow_03,
                R.id.tv_arrow_04
            )

            // 初始化 ScrollView 滚动监听：回到顶部后延迟恢复拖动，滚动中禁止拖动
            videoScrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY == 0) {
                    // Same timing as on the photo page, using the video page's own runnable.
                    videoScrollView?.removeCallbacks(videoScrollIdleRunnable)
                    videoScrollView?.postDelayed(videoScrollIdleRunnable, 500)
                } else {
                    videoScrollView?.removeCallbacks(videoScrollIdleRunnable)
                    listener?.setDraggable(false)
                }
            })
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }

        /**
         * Fixed at two pages, matching the builder's two titles.
         */
        override fun getCount(): Int = 2

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        /**
         * Binds photos first, which also stores liveBean, then video groups. Both lists must be
         * non-empty, and the photo list must contain an album with albumType 0, or the index 0
         * reads in the bind methods throw.
         */
        fun setAlbums(
            albums: List<AlbumBean>,
            videoAlbums: List<VideoAlbumBean>,
            liveBean: LiveBean
        ) {
            KLog.info("albums.size = ${albums.size}, videoAlbums.size = ${videoAlbums.size}")
            bindPhotoAlbums(liveBean, albums)
            bindVideoAlbums(videoAlbums, liveBean)
        }

        /**
         * Called once by the builder at construction.
         */
        fun setListener(listener: BaseBottomSheetBuilder<Builder>?) {
            this.listener = listener
        }

        fun getListener(): BaseBottomSheetBuilder<Builder>? = listener

        /**
         * 【上传模式】
         */

        /**
         * 设置OTG、本地和视频路径模式
         * @param clSelected 已经选中的ConstraintLayout
         * @param model 当前路径模式
         */
        fun selectPhotoMode(clSelected: ConstraintLayout, model: QuickPassModel) {
            // Highlights clSelected and resets the other photo rows, including the cache row, to
            // white. The mode is saved at once, before the user commits.
            photoUploadMode = model
            // 写入上传设置
            settings.setPhotoUploadModel(model)
            otgPhotoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            ftpPhotoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            localPhotoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            sdCardPhotoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            cachePhotoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            clSelected.setBackgroundResource(R.drawable.shape_rectangle_blue_8)
        }

        /**
         * Video counterpart of selectPhotoMode; it resets the four video rows.
         */
        fun selectVideoMode(clSelected: ConstraintLayout, model: QuickPassModel) {
            videoUploadMode = model
            // 写入上传设置
            settings.setVideoUploadModel(model)
            otgVideoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            ftpVideoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            sdCardVideoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            localVideoLayout?.setBackgroundResource(R.drawable.shape_rectangle_white_8_fast_upload)
            clSelected.setBackgroundResource(R.drawable.shape_rectangle_blue_8)
        }

        /**
         * On a tap, marks the album by its index in the full list, so the mark is still right
         * after expanding even when the tap came from the one-row collapsed list. It also records
         * the album as the last one for the live and makes it the single album shown while
         * collapsed.
         */
        fun initPhotoRecycler(view: View) {
            photoRecyclerView = view.findViewById(R.id.mRecyclerView)
            photoRecyclerView?.layoutManager = LinearLayoutManager(context)
            photoAlbumAdapter = AlbumAdapter()
            photoRecyclerView?.adapter = photoAlbumAdapter

            photoAlbumAdapter?.setOnItemClickListener { _, _, position ->
                photoAlbumAdapter?.let { albumAdapter ->
                    val albumBean = albumAdapter.getItem(position) as AlbumBean?
                    if (albumBean != null) {
                        photoAlbumAdapter?.setSelectedIndex(shrinkPhotoAlbums.indexOf(albumBean))
                        liveBean?.id?.let { liveId ->
                            UserInfoManager.getInstance().setLiveCount(liveId, albumBean.id)
                        }
                        photoAlbumId = albumBean.id
                        albumName = albumBean.albumName
                        photoAlbums = mutableListOf(albumBean)
                    }
                }
            }
        }

        /**
         * Video counterpart of initPhotoRecycler, indexing into videoPhotoAlbums and recording
         * through setVideoLiveCount.
         */
        fun initVideoRecycler(view: View) {
            videoRecyclerView = view.findViewById(R.id.mRecyclerView)
            videoRecyclerView?.layoutManager = LinearLayoutManager(context)
            videoAlbumAdapter = VideoAlbumAdapter()
            videoRecyclerView?.adapter = videoAlbumAdapter

            videoAlbumAdapter?.setOnItemClickListener { _, _, position ->
                videoAlbumAdapter?.let { albumAdapter ->
                    val videoAlbumBean = albumAdapter.getItem(position) as VideoAlbumBean?
                    if (videoAlbumBean != null) {
                        videoAlbumAdapter?.setSelectedIndex(videoPhotoAlbums.indexOf(videoAlbumBean))
                        liveBean?.id?.let { liveId ->
                            UserInfoManager.getInstance().setVideoLiveCount(liveId, videoAlbumBean.id)
                        }
                        videoAlbumId = videoAlbumBean.id
                        groupName = videoAlbumBean.groupName
                        videoAlbums = mutableListOf(videoAlbumBean)
                    }
                }
            }
        }

        /**
         * Routes the clicks bound in createPhotoPage and createVideoPage. Mode rows select their
         * mode, copy buttons put the live's backend URL on the clipboard, help icons open a page,
         * and the arrows toggle the expand states. A mode tap does nothing while its row field is
         * null.
         */
        override fun onClick(v: View?) {
            v?.let {
                when (it.id) {
                    R.id.clOtg -> otgPhotoLayout?.let { layout -> selectPhotoMode(layout, QuickPassModel.OTG_PHOTO) }
                    R.id.clOtgVideo -> otgVideoLayout?.let { layout -> selectVideoMode(layout, QuickPassModel.OTG_VIDEO) }
                    R.id.clFtp -> ftpPhotoLayout?.let { layout -> selectPhotoMode(layout, QuickPassModel.FTP_PHOTO) }
                    R.id.clFtpVideo -> ftpVideoLayout?.let { layout -> selectVideoMode(layout, QuickPassModel.FTP_VIDEO) }
                    R.id.clSdCard -> sdCardPhotoLayout?.let { layout -> selectPhotoMode(layout, QuickPassModel.SD_CARD_PHOTO) }
                    R.id.clSdCardVideo -> sdCardVideoLayout?.let { layout -> selectVideoMode(layout, QuickPassModel.SD_CARD_VIDEO) }
                    R.id.clLocal -> localPhotoLayout?.let { layout -> selectPhotoMode(layout, QuickPassModel.LOCAL_PHOTO) }
                    R.id.clLocalVideo -> localVideoLayout?.let { layout -> selectVideoMode(layout, QuickPassModel.LOCAL_VIDEO) }
                    // Copying needs the liveBean set by bindPhotoAlbums; before that, the tap does
                    // nothing.
                    R.id.tvPcCopy -> liveBean?.let { bean ->
                        DeviceUtils.copyToClipboard(context, bean.activityBackendVideoUrl, "复制成功")
                    }

                    R.id.tvPcPhotoCopy -> liveBean?.let { bean ->
                        DeviceUtils.copyToClipboard(context, bean.activityBackendUrl, "复制成功")
                    }

                    R.id.clCache -> cachePhotoLayout?.let { layout -> selectPhotoMode(layout, QuickPassModel.CACHE_PHOTO) }

                    // Unlike the partition arrow, this flips the flag first and lets
                    // refreshPhotoUploadMode redraw from the new value, then saves it.
                    R.id.tv_arrow_01 -> run {
                        KLog.debug("上传方式展开收起 isPhotoUploadExpand = $isPhotoUploadExpanded")
                        isPhotoUploadExpanded = !isPhotoUploadExpanded
                        refreshPhotoUploadMode()

                        // 写入上传设置
                        settings.setPhotoUploadExpand(isPhotoUploadExpanded)
                    }
                    // Reads the flag before flipping it. If the list is currently expanded, it
                    // becomes the single selected album and the arrow offers 展开; otherwise the
                    // full list returns. Example: with four albums expanded, a tap shows one row
                    // and saves false; a second tap shows four rows and saves true.
                    R.id.tv_arrow_02 -> run {
                        KLog.debug("上传分区展开收起 isPhotoPartitionExpand = $isPhotoPartitionExpanded")
                        // 更新箭头图标
                        if (isPhotoPartitionExpanded) {
                            photoPartitionArrow?.let { arrow -> ViewUtils.setArrowIconRes(arrow, R.drawable.icon_arrow_down_02) }
                            photoPartitionArrow?.text = "展开"
                        } else {
                            photoPartitionArrow?.let { arrow -> ViewUtils.setArrowIconRes(arrow, R.drawable.icon_arrow_up_02) }
                            photoPartitionArrow?.text = "收起"
                        }
                        photoAlbumAdapter?.setList(if (isPhotoPartitionExpanded) photoAlbums else shrinkPhotoAlbums)
                        notifyDataSetChanged()
                        isPhotoPartitionExpanded = !isPhotoPartitionExpanded
                        // 写入上传设置
                        settings.setPhotoPartitionExpand(isPhotoPartitionExpanded)
                    }
                    R.id.tv_arrow_03 -> run {
                        KLog.debug("上传视频展开收起 isVideoUploadExpand = $isVideoUploadExpanded")
                        isVideoUploadExpanded = !isVideoUploadExpanded
                        refreshVideoUploadMode()

                        // 写入上传设置
                        settings.setVideoUploadExpand(isVideoUploadExpanded)
                    }
                    // Same toggle for video groups, swapping between videoAlbums and
                    // videoPhotoAlbums.
                    R.id.tv_arrow_04 -> run {
                        KLog.debug("上传视频分区展开收起 isVideoPartitionExpand = $isVideoPartitionExpanded")
                        // 更新箭头图标
                        if (isVideoPartitionExpanded) {
                            videoPartitionArrow?.let { arrow -> ViewUtils.setArrowIconRes(arrow, R.drawable.icon_arrow_down_02) }
                            videoPartitionArrow?.text = "展开"
                        } else {
                            videoPartitionArrow?.let { arrow -> ViewUtils.setArrowIconRes(arrow, R.drawable.icon_arrow_up_02) }
                            videoPartitionArrow?.text = "收起"
                        }
                        videoAlbumAdapter?.setList(if (isVideoPartitionExpanded) videoAlbums else videoPhotoAlbums)
                        notifyDataSetChanged()
                        isVideoPartitionExpanded = !isVideoPartitionExpanded
                        // 写入上传设置
                        settings.setVideoPartitionExpand(isVideoPartitionExpanded)
                    }
                    // Both pages share the same OTG and FTP help links.
                    R.id.ivOtgWhy, R.id.ivOtgWhyVideo -> X5BrowserWhiteActivity.startBrowser(
                        context,
                        ApiUrls.OTGTRANSFER_URL
                    )
                    R.id.ivFtpWhy, R.id.ivFtpWhyVideo -> X5BrowserWhiteActivity.startBrowser(
                        context,
                        ApiUrls.FTPTRANSFER_URL
                    )
                }
            }
        }

        /**
         * Every id must exist in view; if findViewById returns null for one, setting the listener
         * throws.
         */
        fun bindClickListeners(view: View, vararg ids: Int) {
            ids.forEach { view.findViewById<View>(it).setOnClickListener(this) }
        }

        /**
         * Keeps only albums with albumType 0 and selects the first by default. It then switches to
         * the album last recorded for this live if that album is still in the list. Example: ids
         * 11 (type 0), 12 (type 1) and 13 (type 0) with 13 stored give the list 11, 13, with index
         * 1 marked and photoAlbumId 13. The adapter's mark changes only on such a match.
         */
        fun bindPhotoAlbums(
            liveBean: LiveBean,
            list: List<AlbumBean>
        ) {
            this.liveBean = liveBean
            val newList: MutableList<AlbumBean> = mutableListOf()
            for (bean in list) {
                if (bean.albumType == 0) {
                    newList.add(bean)
                }
            }

            photoAlbumId = newList[0].id
            albumName = newList[0].albumName

            shrinkPhotoAlbums = newList
            photoAlbums = mutableListOf(newList[0])

            val lastPhotoAlbumId = UserInfoManager.getInstance().getLiveCount(liveBean.id)
            // 0 means nothing was recorded for this live, so the first album stays selected.
            if (lastPhotoAlbumId != 0) {
                for ((index, item) in newList.withIndex()) {
                    if (lastPhotoAlbumId == item.id) {
                        photoAlbumId = item.id
                        albumName = item.albumName
                        photoAlbumAdapter?.setSelectedIndex(index)
                        photoAlbums = mutableListOf(item)
                    }
                }
            }

            // 更新适配器数据
            if (isPhotoPartitionExpanded) {
                // Fills the list from the saved partition state and sets the arrow to match; while
                // expanded, the full list is shown.
                photoAlbumAdapter?.setList(shrinkPhotoAlbums)
                photoPartitionArrow?.let { ViewUtils.setArrowIconRes(it, R.drawable.icon_arrow_up_02) }
                photoPartitionArrow?.text = "收起"
            } else {
                photoAlbumAdapter?.setList(photoAlbums)
                photoPartitionArrow?.let { ViewUtils.setArrowIconRes(it, R.drawable.icon_arrow_down_02) }
                photoPartitionArrow?.text = "展开"
            }
        }

        /**
         * Same as bindPhotoAlbums but without filtering; videoAlbums must hold at least one group.
         */
        fun bindVideoAlbums(
            videoAlbums: List<VideoAlbumBean>,
            liveBean: LiveBean
        ) {
            videoAlbumId = videoAlbums[0].id
            groupName = videoAlbums[0].groupName

            // The parameter shadows the field, so the full list goes to videoPhotoAlbums and
            // this.videoAlbums gets the single selection.
            videoPhotoAlbums = videoAlbums
            this.videoAlbums = mutableListOf(videoAlbums[0])

            val lastVideoAlbumId =
                UserInfoManager.getInstance().getVideoLiveCount(liveBean.id)
            if (lastVideoAlbumId != 0) {
                for ((index, item) in videoAlbums.withIndex()) {
                    if (lastVideoAlbumId == item.id) {
                        videoAlbumId = item.id
                        groupName = item.groupName
                        videoAlbumAdapter?.setSelectedIndex(index)
                        this.videoAlbums = mutableListOf(item)
                    }
                }
            }

            // 更新适配器数据
            if (isVideoPartitionExpanded) {
                videoAlbumAdapter?.setList(videoPhotoAlbums)
                videoPartitionArrow?.let { ViewUtils.setArrowIconRes(it, R.drawable.icon_arrow_up_02) }
                videoPartitionArrow?.text = "收起"
            } else {
                videoAlbumAdapter?.setList(this.videoAlbums)
                videoPartitionArrow?.let { ViewUtils.setArrowIconRes(it, R.drawable.icon_arrow_down_02) }
                videoPartitionArrow?.text = "展开"
            }
        }

        /**
         * 相册id
         */
        fun getPhotoAlbumId(): Int = photoAlbumId

        /**
         * 相册名
         */
        fun getAlbumName(): String = albumName

        /**
         * 照片上传模式
         */
        fun getPhotoUploadMode(): QuickPassModel = photoUploadMode

        /**
         * 视频相册id
         */
        fun getVideoAlbumId(): Int = videoAlbumId

        /**
         * 视频相册名
         */
        fun getGroupName(): String = groupName

        /**
         * 视频上传模式
         */
        fun getVideoUploadMode(): QuickPassModel = videoUploadMode

        /**
         * 设置照片上传模式
         */
        fun setPhotoUploadMode(model: QuickPassModel) {
            // These plain setters change state only: unlike selectPhotoMode, they neither save to
            // AppPreferences nor repaint the rows.
            photoUploadMode = model
        }

        /**
         * 设置照片相册ID和名称
         */
        fun setPhotoAlbumId(id: Int) {
            // Changes only what the builder commits; the recycler's mark and the collapsed list
            // keep the earlier album.
            photoAlbumId = id
        }
        fun setAlbumName(name: String) {
            albumName = name
        }

        /**
         * 设置视频相册ID和名称
         */
        fun setVideoAlbumId(id: Int) {
            // Changes only the committed video id; the marked row and the collapsed list stay as
            // they were.
            videoAlbumId = id
        }

        fun setGroupName(name: String) {
            groupName = name
        }

        /**
         * 设置视频上传模式
         */
        fun setVideoUploadMode(model: QuickPassModel) {
            videoUploadMode = model
        }
    }
}
