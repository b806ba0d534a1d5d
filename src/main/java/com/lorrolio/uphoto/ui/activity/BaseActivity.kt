/*
 * Base activity that, from onCreate, finds the subclass's ViewBinding type by reflection, inflates
 * it, sets it as content, styles the status bar and runs the subclass's data setup, unless layout
 * init is skipped. According to overridable flags it registers with EventBus, a network-speed
 * manager and a network-state receiver, and undoes the same registrations once on destroy.
 * Loading-dialog requests are counted: a show is posted after a delay, and the dialog closes only
 * when every request has been dismissed. Back presses, key events and activity results go through
 * overridable hooks, resumed fragments and a single stored callback.
 */
package com.lorrolio.uphoto.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding

import org.greenrobot.eventbus.EventBus

import com.blankj.utilcode.util.NetworkUtils
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.BaseFragment
import com.lorrolio.uphoto.ui.receiver.NetStateChangeReceiver
import com.lorrolio.uphoto.ui.view.StatusLayout
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.NavBarUtils
import com.lorrolio.uphoto.utils.NetSpeedManager
import com.lorrolio.uphoto.utils.UmengHelper
import com.lorrolio.uphoto.utils.UserManager

import app.dialog.LoadingDialog

import app.status.RequestAction
import app.status.HandlerAction
import app.status.KeyboardAction
import app.status.BundleAction
import app.status.ContextAction
import app.status.LoadingAction
import app.status.StatusAction
import app.status.ViewAction

import app.upload.callback.NetworkChangeListener

import kotlin.jvm.internal.Ref

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 描述　: Activity 基类
 */
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity(),
    RequestAction, HandlerAction, KeyboardAction, BundleAction, ContextAction, LoadingAction, NetworkChangeListener , NetSpeedManager.SpeedListener, StatusAction, ViewAction {

    /**
     * Assigned in initView from requireBinding.
     */
    lateinit var binding: T

    val mBinding: T get() = binding

    var loadingVisible = false

    /**
     * Built on the first delayed show that still has a pending request, then reused; dropped in
     * onDestroy.
     */
    private var loadingDialog: BaseCenterDialog? = null
    // Set by initView when it registers, cleared by unregisterListeners.
    private var listenersRegistered = false

    /**
     * Show requests not yet matched by dismissLoading; the dialog closes only when this reaches 0.
     */
    private var pendingLoadingCount = 0

    lateinit var mContext : Context

    /**
     * 启动其他界面的回调
     */
    private lateinit var activityResultCallback: ActivityResultCallback<ActivityResult>

    /**
     * Only the hide signal acts, and it counts as one dismissLoading.
     */
    override fun onLoadingStateChanged(isHide: Boolean) {
        if (isHide) {
            dismissLoading()
        }
    }

    /**
     * Runs just before initData, after the binding and status bar are set up.
     */
    open fun onInitData() {

    }

    abstract fun initData()

    /**
     * A non-null view is passed to ImmersionBar.setTitleBar by setStatusBar.
     */
    abstract fun getTitleBarView(): View?

    fun requireBinding(): T {
        // inflateBinding has already logged and called finish() when it returns null.
        return inflateBinding()
            ?: throw IllegalStateException("ViewBinding initialization failed")
    }

    /**
     * Calls the static inflate(LayoutInflater) that generated binding classes declare on the type
     * found by resolveBindingType; any failure is logged, finishes the activity and yields null.
     */
    fun inflateBinding(): T? {
        try {
            val bindingType = resolveBindingType(javaClass)
            if (bindingType is Class<*>) {
                @Suppress("UNCHECKED_CAST")
                return bindingType.getMethod("inflate", LayoutInflater::class.java)
                    .invoke(null, layoutInflater) as T
            }
        } catch (e: NoSuchMethodException) {
            KLog.error( "ViewBinding initialization failed for," + e.message)
            finish()
        } catch (e: IllegalAccessException) {
            KLog.error("ViewBinding initialization failed for," + e.message)
            finish()
        } catch (e: InvocationTargetException) {
            KLog.error( "ViewBinding initialization failed for," + e.message)
            finish()
        } catch (e: Exception) {
            // Also catches the IllegalStateException thrown by resolveBindingType when no binding
            // type exists.
            KLog.error( "布局初始化失败," + e.message)
            finish()
        }
        return null
    }

    /**
     * Climbs from the runtime class toward the root, and on each superclass declared with type
     * arguments returns the first argument that resolves to a ViewBinding class. For MainActivity
     * : BaseActivity<ActivityMainBinding> the first step finds ActivityMainBinding; for an
     * intermediate Mid<T> : BaseActivity<T>, T is a type variable, so the search moves up to the
     * subclass's own arguments on a later step.
     */
    fun resolveBindingType(clazz: Class<*>?): Type {
        var current = clazz
        while (current != null) {
            val genericSuperclass = current.genericSuperclass
            if (genericSuperclass is ParameterizedType) {
                genericSuperclass.actualTypeArguments.forEach { candidate ->
                    resolveBindingClass(candidate)?.let { return it }
                }
            }
            current = current.superclass
        }

        throw IllegalStateException("No ViewBinding generic type found for ${javaClass.simpleName}")
    }

    /**
     * Accepts a plain class that is a ViewBinding, or the raw class of a parameterized
     * ViewBinding; type variables and wildcards give null.
     */
    fun resolveBindingClass(type: Type): Class<*>? {
        when (type) {
            is Class<*> -> {
                return if (ViewBinding::class.java.isAssignableFrom(type)) type else null
            }

            is ParameterizedType -> {
                val rawType = type.rawType
                if (rawType is Class<*> && ViewBinding::class.java.isAssignableFrom(rawType)) {
                    return rawType
                }
            }

            else -> return null
        }

        return null
    }

    /**
     * The platform content frame that holds the binding root.
     */
    fun getContentView(): ViewGroup {
        return findViewById<ViewGroup>(android.R.id.content)!!
    }

    override fun getEmptyStatusLayout(): StatusLayout {
        return createStatusLayout(R.drawable.icon_no_data, R.string.status_layout_no_data)
    }

    /**
     * 创建默认 statusLayout
     */
    fun createStatusLayout(@DrawableRes drawableId: Int, @StringRes stringId: Int): StatusLayout {
        // The layout is made visible before its icon and hint are set.
        val statusLayout = StatusLayout(this)
        statusLayout.show()
        statusLayout.setIcon(drawableId)
        statusLayout.setHint(stringId)
        return statusLayout
    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * Throws like getContext if initView has not run.
     */
    fun requireAppContext(): Context = getContext()

    /**
     * Returning false skips only initStatusBar in initView; the content view is still set.
     */
    open fun shouldSetContent(): Boolean{
        return true
    }



    /**
     * Called from onCreate in place of initView when isSkipLayoutInit returns true.
     */
    open fun onSkipCreate() {

    }

    /**
     * After the view is laid out, listens for navigation bar changes and sets the view's bottom
     * margin to the reported height. Only FrameLayout and LinearLayout params get the margin;
     * others are reassigned unchanged.
     */
    fun adjustBottomNavigation(view: View) {
        KLog.debug("适配底部导航栏")
        val height = Ref.IntRef()
        // Starting at -1 means the first report, even a height of 0, always applies.
        height.element = -1
        view.post { NavBarUtils.setNavigationStateListener(this, getWindow()) { isVisible: Boolean, newheight: Int ->
            if (newheight != height.element) {
                KLog.debug("height = $newheight")
                height.element = newheight
                val params: ViewGroup.LayoutParams = view.layoutParams
                if (params is FrameLayout.LayoutParams) {
                    params.bottomMargin = newheight
                    KLog.debug("FrameLayout bottomMargin = $newheight")
                }
                if (params is LinearLayout.LayoutParams) {
                    params.bottomMargin = newheight
                    KLog.debug("LinearLayout bottomMargin = $newheight")
                }
                view.layoutParams = params
            }
        }
        }
    }

    /**
     * Each of these flags is read in both initView and unregisterListeners, so it must return the
     * same value at both times for each registration to be undone.
     */
    open fun isCustomListenerEnabled(): Boolean = false

    open fun isEventBusEnabled(): Boolean = false

    open fun isNetStateEnabled(): Boolean = false

    open fun isSkipLayoutInit(): Boolean = false

    /**
     * Order matters: registrations, then mContext and binding, then content, status bar and data
     * hooks, then network-state registration.
     */
    fun initView() {
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Set before any registration, so unregisterListeners still undoes what was registered
        // here even if binding later fails.
        listenersRegistered = true
        // EventBus throws if the same subscriber registers twice, hence the isRegistered check.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        if (isCustomListenerEnabled()){
            NetSpeedManager.getInstance().addListener(this)
            NetSpeedManager.getInstance().start()
        }
        // Set before the binding and data hooks, which may call getContext.
        mContext = this
        binding = requireBinding()
        setContentView(binding.root)
        setupRootClickListener()
        if (shouldSetContent()) {
            initStatusBar()
        }
        onInitData()
        initData()
        // Registered after initData, so network callbacks cannot arrive before data setup has run.
        if (isNetStateEnabled()){
            NetStateChangeReceiver.register(this)
            NetStateChangeReceiver.addListener(this)
        }
    }

    /**
     * Clicks that no child consumes reach the content root and hide the keyboard.
     */
    fun setupRootClickListener() {
        getContentView().setOnClickListener { v: View ->
            hideKeyboard(
                currentFocus
            )
        }
    }

    open fun setStatusBar(
        statusBarColor: Int,
        isDarkFont: Boolean,
        isInitTitleBar: Boolean
    ) {
        // fitsSystemWindows pads the content below the coloured status bar; the navigation bar is
        // always white with dark icons.
        ImmersionBar.with(this)
            .statusBarColor(statusBarColor)
            .statusBarDarkFont(isDarkFont)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
        // The title bar is adjusted only when requested and when getTitleBarView returns a view.
        if (isInitTitleBar) {
            val titleBar = getTitleBarView()
            titleBar?.let {
                ImmersionBar.setTitleBar(
                    this,
                    titleBar
                )
            }
        }
    }

    /**
     * White status bar with dark text; subclasses override this to change the style.
     */
    open fun initStatusBar() {
        setStatusBar(R.color.white, true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back goes through onBackClick and then handleBack, which finishes by default; subclasses
        // override either instead.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@BaseActivity.onBackClick()
            }
        })
        // When layout init is skipped, binding and mContext stay unset, and binding or getContext() then
        // throws UninitializedPropertyAccessException.
        if (!isSkipLayoutInit()){
            initView()
        }else{
            onSkipCreate()
        }
    }

    override fun getBundle(): Bundle? = intent.extras

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getBundle returns the newest extras.
        setIntent(intent)
    }

    /**
     * Offers the key to each resumed BaseFragment in list order; the first that returns true
     * consumes it, otherwise the activity handles it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            // 交给当前可见的 Fragment 优先处理按键
            if (fragment is BaseFragment<*>
                && fragment.lifecycle.currentState == Lifecycle.State.RESUMED
                && fragment.dispatchKeyEvent(event)
            ) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 检测用户是否登录
     */
    fun checkLogin(openLogin: Boolean): Boolean {
        // The returned state is read before the login screen opens, so a caller that asked to open
        // it still gets false.
        val isLogin = UserManager.getInstance().isLoggedIn()
        if (openLogin && !isLogin) {
            LoginFastActivity.launcher.start(this)
        }
        return isLogin
    }

    override fun finish() {
        // Hides the keyboard for the focused view before the window goes away.
        hideKeyboard(
            currentFocus
        )
        super.finish()
    }

    /**
     * The count rises at once, so a dismissLoading before the delay ends brings it back to 0 and
     * the posted show does nothing; with a 300 ms delay, a request done in 100 ms never shows a
     * dialog.
     */
    override fun showLoadingDelayed(cancelable: Boolean, cancelOutside: Boolean, delayMs: Long) {
        pendingLoadingCount++
        postDelayed(
            { showLoadingDialog(cancelable, cancelOutside) },
            delayMs
        )
    }

    /**
     * Clears every outstanding request and closes the dialog; a delayed show that fires later
     * returns early because the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The count is cleared only when the dialog is showing; otherwise a later delayed show
        // still stops on isDestroyed.
        if (isLoadingShowing()) {
            pendingLoadingCount = 0
            dismissLoadingDialog()
        }
        // Drops the activity-bound dialog reference.
        loadingDialog = null
        unregisterListeners()
    }

    /**
     * Undoes the initView registrations under the same flags, once: a later call (a screen's own
     * onDestroy after super) finds nothing left registered and leaves the shared counts alone.
     */
    fun unregisterListeners() {
        if (!listenersRegistered) return
        listenersRegistered = false
        if (isEventBusEnabled()){
            EventBus.getDefault().unregister(this)
        }
        if (isNetStateEnabled()){
            NetStateChangeReceiver.unregister(this)
            NetStateChangeReceiver.removeListener(this)
        }
        if (isCustomListenerEnabled()){
            NetSpeedManager.getInstance().removeListener(this)
        }
    }

    /**
     * show loading(300ms delay)
     */
    override fun showLoading3(cancelable: Boolean, cancelOutside: Boolean) {
        showLoadingDelayed(cancelable, cancelOutside, 300L)
    }

    /**
     * Runs when the posted delay ends; stops if every request was dismissed meanwhile or the
     * activity is finishing or destroyed.
     */
    private fun showLoadingDialog(cancelable: Boolean, cancelOutside: Boolean) {
        if (pendingLoadingCount <= 0 || isFinishing || isDestroyed) return
        // cancelable and cancelOutside apply only when the dialog is first built; later calls
        // reuse it with its original settings.
        val dialog = loadingDialog ?: LoadingDialog.Builder(this)
            .setCancelable(cancelable)
            .setCanceledOnTouchOutside(cancelOutside)
            .create()
        loadingDialog = dialog
        // Several delayed shows firing in a row show the dialog only once.
        dialog?.takeIf { !it.isShowing }?.show()
    }

    override fun isLoadingShowing(): Boolean = loadingDialog?.isShowing == true

    /**
     * A false request does nothing here; hiding goes through onLoadingStateChanged or
     * dismissLoading.
     */
    override fun onLoadingRequested(show: Boolean, cancelable: Boolean, cancelOutside: Boolean) {
        if (show) {
            showLoading3(cancelable, cancelOutside)
        }
    }

    open fun handleBack() {
        finish()
    }

    /**
     * Back presses reach this through the callback added in onCreate.
     */
    open fun onBackClick() {
        handleBack()
    }

    fun startActivityWithCallback(
        intent: Intent,
        callback: ActivityResultCallback<ActivityResult>
    ) {
        // Hides the keyboard before the other screen opens.
        hideKeyboard(
            currentFocus
        )
        // Only one callback is kept, so a second launch before a result replaces the first. A
        // result arriving with no callback set is dropped.
        activityResultCallback = callback
        activityResultLauncher.launch(intent)
    }

    /**
     * Shows after the default delay, and the dialog cannot be cancelled by back or an outside tap.
     */
    fun showLoading2() {
        showLoading3(cancelable = false, cancelOutside = false)
    }

    /**
     * With two shows the count is 2; the first dismiss leaves 1 and the dialog stays, the second
     * brings it to 0 and closes it. A dismiss at 0 keeps 0 and only retries the close.
     */
    override fun dismissLoading() {
        if (pendingLoadingCount > 0) {
            pendingLoadingCount--
        }
        if (pendingLoadingCount == 0) {
            dismissLoadingDialog()
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }


    override fun onResume() {
        super.onResume()
        // UmengHelper tracking is paired across onResume and onPause.
        UmengHelper.trackResume(this)
    }

    override fun onPause() {
        super.onPause()
        UmengHelper.trackPause(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Registered as a property initializer, so registration happens at construction, before the
     * activity is started, as the result API requires.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> dispatchActivityResult(result) }

    private fun dispatchActivityResult(result: ActivityResult) {
        KLog.debug("result.resultCode = " + result.resultCode)
        // Without a stored callback the result is only logged.
        if (::activityResultCallback.isInitialized) {
            activityResultCallback.onActivityResult(result)
        }
    }

    /**
     * 网络变化
     */
    override fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType) {

    }

    /**
     * Empty default; network callbacks reach it only after isNetStateEnabled caused initView to
     * register this activity.
     */
    override fun onNetworkStateChanged(networkType: NetworkUtils.NetworkType) {

    }

    /**
     * Speed updates arrive only after isCustomListenerEnabled caused initView to add this activity
     * to NetSpeedManager.
     */
    override fun onSpeedChanged(downloadSpeed: Double, uploadSpeed: Double) {
    }

}
