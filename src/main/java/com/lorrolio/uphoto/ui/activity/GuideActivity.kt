/*
 * Onboarding screen that pages through four guide images in a banner with no auto-loop. The start
 * button appears and pulses only when the pager has settled on the last page. Any drag from that
 * page hides the button again. Tapping the button marks the guide as seen and runs the
 * post-agreement app init if the agreement was accepted. It then opens MainActivity, forwarding
 * the "id" extra that start put in the intent, and finishes.
 */
package com.lorrolio.uphoto.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityGuideBinding
import com.lorrolio.uphoto.ui.adapter.GuideAdapter
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener

open class GuideActivity : BaseActivity<ActivityGuideBinding>() {

    /**
     * List order is page order; the last page is index size - 1, which is 3 here.
     */
    private val guideImages = mutableListOf(R.drawable.image_guide01, R.drawable.image_guide02, R.drawable.image_guide03, R.drawable.image_guide04)

    /**
     * Read from the "id" extra in initData and passed unchanged to MainActivity under the same
     * key.
     */
    var messageId = 0

    override fun getTitleBarView(): View {
        return binding.mBanner
    }

    override fun initData() {
        messageId = getInt("id")
        KLog.info("messageId = $messageId")

        binding.mBanner.setAdapter(GuideAdapter(this, guideImages), false)
            .addBannerLifecycleObserver(this).setIndicator(RectangleIndicator(this))
            .isAutoLoop(false).addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // The check uses currentItem, not position, so it stays true while a drag away
                    // from the last page is still in progress. The button hides as soon as that
                    // drag moves any pixels.
                    val isLast =
                        binding.mBanner.viewPager2 != null && binding.mBanner.viewPager2.currentItem == guideImages.size - 1
                    if (isLast && positionOffsetPixels > 0) {
                        binding.button.visibility = View.INVISIBLE
                        binding.button.clearAnimation()
                    }

                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Visibility is decided only once scrolling stops, so the button never shows
                    // mid-swipe.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        val isLast =
                            binding.mBanner.viewPager2 != null && binding.mBanner.viewPager2.currentItem == guideImages.size - 1
                        binding.button.visibility = if (isLast) View.VISIBLE else View.INVISIBLE

                        if (isLast) {
                            // Scales from 1.0 to 1.1 about the button's centre for 350 ms,
                            // reversing forever to pulse. The clearAnimation call in
                            // onPageScrolled is what stops it.
                            val animation =
                                ScaleAnimation(
                                    1.0f,
                                    1.1f,
                                    1.0f,
                                    1.1f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f,
                                )
                            animation.duration = 350
                            animation.repeatMode = Animation.REVERSE
                            animation.repeatCount = Animation.INFINITE
                            binding.button.startAnimation(animation)
                        }
                    }
                }

                override fun onPageSelected(position: Int) {}

            })
    }

    override fun onInitData() {
        initStatusBar()
        binding.button.setOnClickListener {
           openMainAndFinish()
        }

    }

    /**
     * Back from the title bar only logs and does not leave the guide.
     */
    override fun onBackClick() {
        KLog.debug("返回")
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    fun openMainAndFinish() {
        // The guide is marked as seen before navigating, and finish drops this screen from the
        // back stack.
        AppPreferences.getInstance().setLoadGuide()
        val isAcceptAgreement = AppPreferences.getInstance().isIfAccept()
        KLog.debug("isAcceptAgreement = ${isAcceptAgreement}")
        if (isAcceptAgreement) {
            App.getInstance().initAfterAgreement()
        }
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("id", messageId)
        startActivity(intent)
        finish()
    }

    companion object starter {
        fun start(context: Context, messageId: Int) {
            val intent = Intent(context, GuideActivity::class.java)
            // Starting an activity from a non-Activity context such as the application needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("id", messageId)
            context.startActivity(intent)
        }
    }

}
