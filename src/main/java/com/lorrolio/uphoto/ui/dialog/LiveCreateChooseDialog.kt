/*
 * Builds a two-page bottom sheet for choosing a live-stream kind, with a photo page and a video
 * page, and reports the choice to a caller. Builder inflates the sheet, links a ViewPager to a tab
 * indicator and owns an ImageViewPagerAdapter. The adapter inflates both pages, caches their views
 * in fields and records the current selection in photoCreateType and videoCreateType. Callers
 * chain setUserInfo and setSpaceFlow, which post their work to the pager so the page views exist
 * before they are filled. The commit button hands the adapter's state to OnCreateChooseListener,
 * while purchase links open a browser through DialogHelper.obtainToken and close the sheet through
 * DismissListener.
 */
package com.lorrolio.uphoto.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hjq.shape.builder.ShapeDrawableBuilder
import com.hjq.shape.view.ShapeTextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.CompanyUserBean
import com.lorrolio.uphoto.entity.UserEmpower
import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.UserSpaceFlowBean
import com.lorrolio.uphoto.http.ApiUrls
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.view.XSimplePagerTitleView
import com.lorrolio.uphoto.ui.view.XWrapPagerIndicator
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.blankj.utilcode.util.SpanUtils
import com.lorrolio.uphoto.utils.UserManager
import com.lorrolio.uphoto.utils.DialogHelper
import app.ext.inflateView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Only groups the adapter, builder and listener types; it holds no state of its own.
 */
class LiveCreateChooseDialog {

    /**
     * Serves the two pages and doubles as the click handler for every tappable view on them, so
     * selection state and purchase links live in one place.
     */
    class ImageViewPagerAdapter(private val context: Context): PagerAdapter(), View.OnClickListener {

        /**
         * Filled by setPhotoCheck; when null, the business buy link uses the purchase title
         * instead of the renewal title.
         */
        var companyEmpower: CompanyUserBean? = null
        var spaceText: TextView? = null
        var flowText: TextView? = null
        var spaceLayout: LinearLayout? = null
        /**
         * Used with !! in setSpaceFlow, so this drawable must resolve or the warning spans throw.
         */
        private val icWarn = ContextCompat.getDrawable(context, R.drawable.icon_warn)
        var listener :DismissListener? = null
        /**
         * The cast throws ClassCastException unless the dialog is built from a BaseActivity;
         * obtainToken needs that activity.
         */
        private var baseActivity: BaseActivity<*>? = context as BaseActivity<*>
        var photoBaseLayout: ConstraintLayout? = null
        var photoProfessionalLayout: ConstraintLayout? = null
        var photoBusinessLayout: ConstraintLayout? = null
        /**
         * Selection markers; updateCheck swaps each one between a selected icon and an outline
         * shape.
         */
        var iv_free: ImageView? = null
        var iv_base: ImageView? = null
        var iv_professional: ImageView? = null
        var iv_business: ImageView? = null
        var iv_free_video: ImageView? = null
        var iv_video: ImageView? = null

        /**
         * Reminder labels show either an expiry date or a remaining session count, as set by
         * setPhotoCheck.
         */
        var tv_base_reminder: TextView? = null
        var tv_professional_reminder: TextView? = null
        var tv_business_reminder: TextView? = null
        var tv_video_reminder: TextView? = null

        /**
         * Buy buttons per tier; tvStartBuyPrice is the professional tier's button
         * (tv_buy_professional) and tvStartBuyVIP the business one.
         */
        var tvStartBuyBase: TextView? = null
        var tvStartBuyPrice: TextView? = null
        var tvStartBuyVIP: TextView? = null
        var tvStartBuyVideo: TextView? = null
        /**
         * Chosen photo type as set by onClick: 0 free, 1 professional, 2 base, 3 business. The
         * builder passes it to the listener on commit.
         */
        var photoCreateType = 0
        /**
         * Only ever set to true, in setPhotoCheck's personal-due-date branch; it is passed on as
         * isPersonal.
         */
        var personalPhoto = false
        /**
         * Chosen video type: 4 free, 5 paid; stays 4 unless a tap or setPhotoCheck changes it.
         */
        var videoCreateType = 4
        /**
         * isTimesPhoto marks a professional tier counted by sessions; isTimesLive says whether the
         * current professional selection uses those sessions.
         */
        var isTimesPhoto = false
        var isTimesLive = false
        /**
         * Picks the query type and title for the base buy link; true means no valid base term.
         */
        var isFreePhoto = true
        /**
         * Copied from photoLicenseType: 0 hides the professional tier, 1 is date-based and 2 is
         * counted in sessions.
         */
        var licenseType = 0

        /**
         * Page 0 is the photo page and page 1 the video page; this must match the two titles in
         * Builder.
         */
        override fun getCount(): Int {
            return 2
        }

        /**
         * instantiateItem returns the page's root view itself, so identity comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }

        /**
         * Besides inflating, this stores each page's views in the adapter's fields. The setters
         * below use safe calls, so they do nothing to a page that has not been instantiated yet.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var root: View
            if (position == 0) {
                root = context.inflateView(R.layout.adapter_create_live_photo)
                iv_free = root.findViewById(R.id.iv_free)
                iv_base = root.findViewById(R.id.iv_base)
                iv_professional = root.findViewById(R.id.iv_professional)
                iv_business = root.findViewById(R.id.iv_business)

                tv_base_reminder = root.findViewById(R.id.tv_reminder_base)
                tv_professional_reminder = root.findViewById(R.id.tv_reminder_professional)
                tv_business_reminder = root.findViewById(R.id.tv_reminder_business)

                tvStartBuyBase = root.findViewById(R.id.tv_buy_base)
                tvStartBuyPrice = root.findViewById(R.id.tv_buy_professional)
                tvStartBuyVIP = root.findViewById(R.id.tv_buy_business)
                photoBaseLayout = root.findViewById(R.id.cl_base)
                photoProfessionalLayout = root.findViewById(R.id.cl_professional)
                photoBusinessLayout = root.findViewById(R.id.cl_business)
                spaceText = root.findViewById(R.id.tv_space)
                spaceLayout = root.findViewById(R.id.ll_space)
                // All photo-page clickables route to this adapter's onClick, which tells them
                // apart by view id.
                root.findViewById<TextView>(R.id.tv_vip).setOnClickListener(this)
                root.findViewById<ConstraintLayout>(R.id.cl_free).setOnClickListener(this)
                root.findViewById<ConstraintLayout>(R.id.cl_base).setOnClickListener(this)
                root.findViewById<ConstraintLayout>(R.id.cl_professional).setOnClickListener(this)
                root.findViewById<ConstraintLayout>(R.id.cl_business).setOnClickListener(this)
                root.findViewById<TextView>(R.id.tv_buy_base).setOnClickListener(this)
                root.findViewById<TextView>(R.id.tv_buy_professional).setOnClickListener(this)
                root.findViewById<TextView>(R.id.tv_buy_business).setOnClickListener(this)

            } else {
                root = context.inflateView(R.layout.adapter_create_live_video)
                tvStartBuyVideo = root.findViewById(R.id.tv_buy_video)
                tv_video_reminder = root.findViewById(R.id.tv_reminder_video)
                iv_free_video = root.findViewById(R.id.iv_free_video)
                iv_video = root.findViewById(R.id.iv_video)
                root.findViewById<ConstraintLayout>(R.id.cl_free_video).setOnClickListener(this)
                root.findViewById<ConstraintLayout>(R.id.cl_video).setOnClickListener(this)
                // The flow notice lives on the video page, so setSpaceFlow only shows it once page
                // 1 is instantiated.
                flowText = root.findViewById(R.id.tv_flow)
            }
            container.addView(root)
            return root
        }

        // 0-3 select a photo live type, 4-5 a video live type
        private fun updateCheck(position: Int) {
            // Each photo branch sets all four markers, so only one shows as selected. The indices
            // follow onClick, not layout order: 1 is professional, 2 base, 3 business.
            if (position == 0) {
                iv_free?.setImageResource(R.drawable.icon_select_blue_live)
                iv_base?.setImageResource(R.drawable.shape_oval_line_green)
                iv_professional?.setImageResource(R.drawable.shape_oval_line_orange)
                iv_business?.setImageResource(R.drawable.shape_oval_line_brown)
            } else if (position == 1) {
                iv_free?.setImageResource(R.drawable.shape_oval_line_blue)
                iv_base?.setImageResource(R.drawable.shape_oval_line_green)
                iv_professional?.setImageResource(R.drawable.icon_select_orange)
                iv_business?.setImageResource(R.drawable.shape_oval_line_brown)
            } else if (position == 3) {
                iv_free?.setImageResource(R.drawable.shape_oval_line_blue)
                iv_base?.setImageResource(R.drawable.shape_oval_line_green)
                iv_professional?.setImageResource(R.drawable.shape_oval_line_orange)
                iv_business?.setImageResource(R.drawable.icon_select_brown)
            } else if (position == 2) {
                iv_free?.setImageResource(R.drawable.shape_oval_line_blue)
                iv_base?.setImageResource(R.drawable.icon_select_green)
                iv_professional?.setImageResource(R.drawable.shape_oval_line_orange)
                iv_business?.setImageResource(R.drawable.shape_oval_line_brown)
            } else if (position == 4) {
                iv_free_video?.setImageResource(R.drawable.icon_select_blue_live)
                iv_video?.setImageResource(R.drawable.shape_oval_line_red)
            } else if (position == 5) {
                iv_free_video?.setImageResource(R.drawable.shape_oval_line_blue)
                iv_video?.setImageResource(R.drawable.icon_select_red)
            }
        }

        /**
         * Selection taps update the type field before redrawing markers; buy taps open a browser
         * and most also close the sheet.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.cl_free -> {
                    photoCreateType = 0
                    updateCheck(0)
                }

                R.id.cl_base -> {
                    photoCreateType = 2
                    updateCheck(2)
                }

                R.id.cl_professional -> {
                    photoCreateType = 1
                    // Picking professional adopts whether that tier is session-based, so commit
                    // knows whether a session would be spent.
                    isTimesLive = isTimesPhoto
                    updateCheck(1)
                }

                R.id.cl_business -> {
                    photoCreateType = 3
                    updateCheck(3)
                }

                R.id.tv_vip -> {
                    // The browser opens only after obtainToken supplies a user id; this link does
                    // not close the sheet.
                    DialogHelper.obtainToken(baseActivity!!) { userId ->
                        X5BrowserWhiteActivity.startBrowser(context, ApiUrls.SERVICE_MEMBER_URL, "会员购买", userId)
                    }
                }

                R.id.cl_free_video -> {
                    videoCreateType = 4
                    updateCheck(4)
                }

                R.id.cl_video -> {
                    videoCreateType = 5
                    updateCheck(5)
                }

                R.id.tv_buy_base -> {
                    // Example: isFreePhoto true gives "?type=0" and the service title; false gives
                    // "?type=54" and the renewal title.
                    DialogHelper.obtainToken(baseActivity!!) { userId ->
                        X5BrowserWhiteActivity.startBrowser(context, ApiUrls.SERVICE_MEMBER_URL + "?type=" + if (isFreePhoto) 0 else 54, if (isFreePhoto) "会员服务" else "续费会员", userId)
                    }

                    // Runs right away, without waiting for obtainToken's callback.
                    listener?.onDismiss()
                }

                R.id.tv_buy_professional -> {
                    // Example: licenseType 0 gives type 0, licenseType 1 gives 5, and any other
                    // value, such as 2, keeps the default 7. Only type 0 gets the service title.
                    var type = 7
                    when (licenseType) {
                        0 -> {
                            type = 0
                        }
                        1 -> {
                            type = 5
                        }
                    }
                    DialogHelper.obtainToken(baseActivity!!) { userId ->
                        X5BrowserWhiteActivity.startBrowser(context, ApiUrls.SERVICE_MEMBER_URL + "?type=" + type, if (type == 0) "会员服务" else "续费会员", userId)
                    }
                    listener?.onDismiss()
                }

                R.id.tv_buy_business -> {
                    // The query type is fixed; companyEmpower only decides between the purchase
                    // and renewal titles.
                    DialogHelper.obtainToken(baseActivity!!) { userId ->
                        X5BrowserWhiteActivity.startBrowser(context, ApiUrls.SERVICE_MEMBER_URL + "?type=19", if (companyEmpower == null) "会员购买" else "续费会员", userId)
                    }
                    listener?.onDismiss()
                }
            }
        }

        /**
         * Shows only the tiers the user holds and preselects one. Base, professional and business
         * are checked in that order, and each valid tier overwrites photoCreateType. Example: a
         * user with a valid base term and a valid company term ends on 3. After that, the first
         * matching video right sets videoCreateType to 5.
         */
        fun setPhotoCheck(userInfoBean: UserInfoBean) {
            var photoBasicDueDate = userInfoBean.userPhotoEmpower ?.photoBasicDueDate ?: 0L
            // A zero date means no base term; a due date equal to the current time still counts as
            // valid.
            if (photoBasicDueDate != 0L && photoBasicDueDate >= userInfoBean.currentTime) {
                photoBaseLayout?.visibility = View.VISIBLE
                tvStartBuyBase?.text = "立即追加"
                isFreePhoto = false
                tv_base_reminder?.visibility = View.VISIBLE
                tv_base_reminder?.text = String.format("%s到期", DateUtils3.formatDate(photoBasicDueDate))
                photoCreateType = 2
                updateCheck(2)
            } else {
                photoBaseLayout?.visibility = View.GONE
                isFreePhoto = true
                tvStartBuyBase?.text = "去购买"
                tv_base_reminder?.visibility = View.GONE
            }
            // Missing empower data defaults every value to zero, which hides the professional
            // tier.
            licenseType = userInfoBean.userPhotoEmpower ?.photoLicenseType ?: 0
            var photoDueDate = userInfoBean.userPhotoEmpower ?.photoDueDate ?: 0L
            val surplusTimes = userInfoBean.userPhotoEmpower ?.getSurplusTimes() ?: 0
            val photoPersonalDueDate = userInfoBean.userPhotoEmpower ?.photoPersonalDueDate ?: 0L
            if (licenseType == 0) {
                photoProfessionalLayout?.visibility = View.GONE
            } else if (licenseType == 1 && photoDueDate != 0L) {
                photoProfessionalLayout?.visibility = View.VISIBLE
                tvStartBuyPrice?.text = "立即追加"
                // Example: personal due 200 and photo due 100 shows the date for 200.
                if (photoPersonalDueDate > photoDueDate) {
                    tv_professional_reminder?.text = String.format("%s到期", DateUtils3.formatDate(photoPersonalDueDate))
                } else {
                    tv_professional_reminder?.text = String.format("%s到期", DateUtils3.formatDate(photoDueDate))
                }
                photoCreateType = 1
                isTimesPhoto = false
                updateCheck(1)
            } else if (licenseType == 1 && photoPersonalDueDate != 0L) {
                photoProfessionalLayout?.visibility = View.VISIBLE
                tvStartBuyPrice?.text = "立即追加"
                tv_professional_reminder?.text = String.format("%s到期", DateUtils3.formatDate(photoPersonalDueDate))
                personalPhoto = true
                photoCreateType = 1
                isTimesPhoto = false
                updateCheck(1)
            } else if (licenseType == 2 && surplusTimes != 0) {
                photoProfessionalLayout?.visibility = View.VISIBLE
                tvStartBuyPrice?.text = "立即追加"
                tv_professional_reminder?.text = String.format("剩余 %d 场次", surplusTimes)
                // If base was already preselected above, it stays selected and isTimesLive is
                // cleared so no session is counted. Otherwise professional is selected and marked
                // as spending a session.
                if (photoCreateType == 2) {
                    updateCheck(2)
                    isTimesPhoto = true
                    isTimesLive = false
                } else {
                    photoCreateType = 1
                    isTimesPhoto = true
                    isTimesLive = true
                    updateCheck(1)
                }
            } else {
                photoProfessionalLayout?.visibility = View.GONE
            }
            // Stored before the check so the business buy link can choose its title later.
            companyEmpower = userInfoBean.companyEmpower

            if (companyEmpower == null) {
                photoBusinessLayout?.visibility = View.GONE
            } else {
                val saasDueDate = companyEmpower!!.saasDueDate
                // Unlike the base check, an expiry equal to the current time counts as expired
                // here.
                if (saasDueDate > companyEmpower!!.currentTime) {
                    photoBusinessLayout?.visibility = View.VISIBLE
                    tv_business_reminder?.text = String.format("%s到期", DateUtils3.formatDate(companyEmpower!!.saasDueDate))
                    tvStartBuyVIP?.text = "立即追加"
                    photoCreateType = 3
                    updateCheck(3)
                } else {
                    photoBusinessLayout?.visibility = View.GONE
                }
            }
            // Without video rights data, videoCreateType keeps its current value, 4 by default.
            val userEmpower: UserEmpower = userInfoBean.userEmpower ?: return

            // Any one of the following rights selects paid video; each branch returns, so only the
            // first match logs.
            if (userEmpower.fullviewCompanyDueDate > userInfoBean.currentTime) {
                KLog.debug("企业版会员")
                videoCreateType = 5
                updateCheck(5)
                return
            }
            if (userEmpower.fullviewDueDate > userInfoBean.currentTime) {
                KLog.debug("尊享版会员")
                videoCreateType = 5
                updateCheck(5)
                return
            }
            // Session rights count if either remaining or limit times is positive, even when no
            // term is active.
            if (userEmpower.fullviewRemainingTimes > 0 || userEmpower.fullviewLimitTimes > 0) {
                KLog.debug("尊享版场次")
                videoCreateType = 5
                updateCheck(5)
                return
            }
            if (userEmpower.flagshipDueDate > userInfoBean.currentTime) {
                KLog.debug("旗舰版会员")
                videoCreateType = 5
                updateCheck(5)
                return
            }
            if (userEmpower.flagshipRemainingTimes > 0 || userEmpower.flagshipLimitTimes > 0) {
                KLog.debug("旗舰版场次")
                videoCreateType = 5
                updateCheck(5)
                return
            }
            //非会员
        }

        /**
         * A null bean leaves both notices as they were. The flag shows or hides the storage
         * notice, while the flow notice depends only on the bean's unlimited flag.
         */
        fun setSpaceFlow(data: UserSpaceFlowBean?, boolean: Boolean) {
            if (data == null) {
                return
            }
            if (boolean) {
                spaceLayout?.visibility = View.VISIBLE
                // In SpanUtils, setForegroundColor styles the most recently appended text, here
                // the remaining value.
                SpanUtils.with(spaceText).appendImage(icWarn!!, 2)
                        .append(" 剩余容量：")
                        .append(data.photoSpace.remain)
                        .setForegroundColor(context.getColor(R.color.common_title))
                        .append("，容量不足将无法上传照片")
                        .create()

            } else {
                spaceLayout?.visibility = View.GONE
            }

            // Unlimited users (flag 1) see no flow notice at all.
            if (data.flux.isUnlimitedUser == 1) {
                KLog.debug("tvFlow==null?${flowText == null}")
                flowText?.visibility = View.GONE
            } else {
                flowText?.visibility = View.VISIBLE
                SpanUtils.with(flowText).appendImage(icWarn!!, 2)
                        .append(" 剩余流量：")
                        .append(data.flux.surplusSize)
                        .setForegroundColor(context.getColor(R.color.common_title))
                        .append("，流量不足将无法推流，如需扩容请点击前往 ")
                        .append("服务订购")
                        .setClickSpan(context.getColor(R.color.colorTitleBar), false) {
                            // Logged-in users get the browser opened with a user id from
                            // obtainToken; others get it opened without one.
                            if (UserManager.getInstance().isLogin) {
                                DialogHelper.obtainToken(baseActivity!!) { userId ->
                                    X5BrowserWhiteActivity.startBrowser(context, ApiUrls.SERVICEL_LIVE_URL, cookie = userId)
                                }
                            } else {
                                X5BrowserWhiteActivity.startBrowser(context, ApiUrls.SERVICEL_LIVE_URL)
                            }
                            // Closes the sheet as soon as the link is tapped, whichever way the
                            // browser is opened.
                            listener?.onDismiss()
                        }
                        .setForegroundColor(context.getColor(R.color.colorTitleBar))
                        .append("进行购买")
                        .create()
            }
        }

    }

    /**
     * Lets the adapter close the sheet that Builder owns without holding a reference to it.
     */
    interface DismissListener {
        fun onDismiss()
    }

    /**
     * The context is cast to Activity for the base builder, so a non-Activity context throws here.
     */
    class Builder(mContext: Context)
        : BaseBottomSheetDialog.BaseBottomSheetBuilder<Builder>(mContext as Activity) {

        val hostContext: Context = mContext
        private var titles = mutableListOf("照片直播", "视频直播")
        /**
         * Commit label for the photo page; setSpaceFlow may replace it with a blocking message
         * that the page listener then restores.
         */
        private var currentTitle: String ="创建照片直播"
        /**
         * Page index passed to the listener on commit; only updated by the scroll callback.
         */
        private var currentPosition :Int = 0
        private var listener: OnCreateChooseListener? = null
        private var viewPager: ViewPager
        private var commitView: ShapeTextView
        private var magicIndicator: MagicIndicator
        private var adapter: ImageViewPagerAdapter

        init {
            setContentView(R.layout.dialog_live_create_choose)

            setCancelable(true)
            // The sheet takes 7/8 of the screen height; for example, 2400 px gives 2100 px.
            setHeight(getResources().displayMetrics.heightPixels * 7 / 8)
            viewPager = findViewById(R.id.mViewPager)
            commitView = findViewById(R.id.tvCommit)
            magicIndicator = findViewById(R.id.mMagicIndicator)
            adapter = ImageViewPagerAdapter(mContext)
            // Buy links in the adapter close this sheet through this callback.
            adapter.listener = object : DismissListener{
                override fun onDismiss() {
                    dismiss()
                }
            }
            viewPager.adapter = adapter
            // Scroll callbacks keep currentPosition and the commit label in step with the visible
            // page; page 1 always shows the video label.
            viewPager.addOnPageChangeListener(object : SimpleOnPageChangeListener() {
                override fun onPageScrolled(positionStart: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    currentPosition = positionStart
                    commitView.setText(if (currentPosition == 0) currentTitle else "创建视频直播")
                }
            })
            // Runs after the pager has its adapter so the indicator can be bound to it.
            initNavigator()
            findViewById<FrameLayout>(R.id.closeView).setOnClickListener(this)
            commitView.setOnClickListener(this)
        }

        /**
         * Builds the tab strip from titles; its count must equal the adapter's page count.
         */
        private fun initNavigator() {
            val commonNavigator = CommonNavigator(context)
            // adjustMode makes the titles share the strip's width evenly instead of scrolling.
            commonNavigator.adjustMode = true
            commonNavigator.adapter = object : CommonNavigatorAdapter() {

                override fun getCount(): Int {
                    return titles.size
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    val xWrapPagerIndicator = XWrapPagerIndicator(context, 8, 51)
                    xWrapPagerIndicator.setFillColor(context.getColor(R.color.white))
                    return xWrapPagerIndicator
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                    val customPagerTitleView = XSimplePagerTitleView(context, 47)
                    customPagerTitleView.text = titles[index]
                    customPagerTitleView.normalColor = context.getColor(R.color.color_B6B8C7)
                    customPagerTitleView.selectedColor = context.getColor(R.color.common_title)
                    // Tapping a title moves the pager; ViewPagerHelper.bind sends the pager's
                    // scroll events back to the indicator.
                    customPagerTitleView.setOnClickListener { viewPager.setCurrentItem(index) }
                    return customPagerTitleView
                }

            }
            magicIndicator.navigator = commonNavigator
            ViewPagerHelper.bind(magicIndicator, viewPager)
        }

        /**
         * Stores the receiver for commit taps; it returns this so calls can be chained.
         */
        fun setListener(listener: OnCreateChooseListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Posted so that it runs after the pager has laid out and instantiated its pages;
         * otherwise the adapter's cached views would still be null. A photoLive of "0" opens on
         * the video page.
         */
        fun setUserInfo(userInfoBean: UserInfoBean, photoLive: String): Builder {
            viewPager.post {
                adapter.setPhotoCheck(userInfoBean)
                if (photoLive == "0") {
                    viewPager.setCurrentItem(1)
                }
            }
            return this
        }

        /**
         * Fills the notices and sets the commit button's state from the storage status: 0 enables
         * it and shows it in blue. Status 1 blocks uploads only when day is positive, and status 2
         * always blocks them.
         */
        @SuppressLint("SetTextI18n")
        fun setSpaceFlow(data: UserSpaceFlowBean, isShowSpaceInfo: Boolean): Builder {
            viewPager.post {
                adapter.setSpaceFlow(data, isShowSpaceInfo)
            }
            // Posted to the button so its shape builder is read after layout; the status decides
            // both clickability and color.
            commitView.post {
                val mDrawable: ShapeDrawableBuilder = commitView.getShapeDrawableBuilder()
                when (data.photoSpace.status) {
                    0 -> {
                        commitView.setClickable(true)
                        mDrawable.setSolidColor(ContextCompat.getColor(context, R.color.color_0784FF));
                    }
                    1 -> {
                        // With status 1 and day 0, the button keeps its state and only the
                        // background is reapplied.
                        if( data.photoSpace.day>0) {
                            currentTitle = "存储超额" + data.photoSpace.day + "天,不可上传"
                            commitView.setText(currentTitle)
                            commitView.setClickable(false)
                            mDrawable.setSolidColor(ContextCompat.getColor(context, R.color.common_pressed));
                        }
                    }
                    2 -> {
                        // Stored in currentTitle so the page-change listener restores this
                        // text rather than the default when the photo page is shown again.
                        currentTitle = "已冻结" + data.photoSpace.day + "天，不可上传"
                        commitView.setText(currentTitle)
                        commitView.setClickable(false)
                        mDrawable.setSolidColor(ContextCompat.getColor(context, R.color.common_pressed));
                    }
                }
                // The solid color set above takes effect only once the builder is applied to the
                // background.
                mDrawable.intoBackground()
            }
            return this
        }

        /**
         * Close only dismisses the sheet; commit hands the choice to the listener, which also
         * receives the dialog.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.closeView -> {
                    dismiss()
                }
                R.id.tvCommit -> {
                    // Session use only matters for the professional type (1); any other type
                    // always reports false.
                    val isTimesLive = if(adapter.photoCreateType == 1){
                        adapter.isTimesLive
                    }else{
                        false
                    }
                    // Both type fields are sent whichever page is shown; position tells the
                    // receiver which one applies.
                    listener?.onChooseCreate(
                            currentPosition,
                            adapter.personalPhoto,
                            adapter.photoCreateType,
                            adapter.videoCreateType,
                            isTimesLive,
                            getDialog()
                    )
                }
            }
        }
    }

    /**
     * Receives the chosen page, both type codes, the personal and session flags and the dialog, so
     * the receiver decides whether to dismiss it.
     */
    interface OnCreateChooseListener {
        fun onChooseCreate(position: Int, isPersonal: Boolean,createTypePhoto: Int,createTypeVideo: Int, isTimesLive: Boolean, dialog: BaseBottomSheetDialog)
    }

}
