/*
 * Base fragment that inflates its view binding by reflection from the subclass's generic
 * ViewBinding argument, runs page setup once on the first resume, and counts loading requests so
 * one shared dialog is shown after a delay and dismissed only when every request has finished.
 * onAttach stores the host as a BaseActivity, and onCreateView inflates the binding and optionally
 * registers for network changes. onResume runs the one-time hooks before any EventBus
 * registration, and onDestroyView, onDestroy and onDetach undo this state in turn.
 * dispatchKeyEvent routes key events through resumed child BaseFragments before this fragment's
 * own handlers.
 */
package com.lorrolio.uphoto.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewbinding.ViewBinding;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity;
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog;
import com.lorrolio.uphoto.ui.receiver.NetStateChangeReceiver;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.UmengHelper;
import com.lorrolio.uphoto.utils.UserManager;

import app.dialog.LoadingDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import app.status.BundleAction;
import app.status.HandlerAction;
import app.status.LoadingAction;
import app.status.RequestAction;
import app.status.ViewAction;

import app.upload.callback.NetworkChangeListener;

public abstract class BaseFragment<T extends ViewBinding> extends Fragment implements RequestAction, BundleAction, HandlerAction,
        LoadingAction,
        NetworkChangeListener, ViewAction {
    /**
     * Simple name of the runtime subclass, used as the page name for analytics start and end calls
     * and in log and exception messages.
     */
    public String logTag = getClass().getSimpleName();
    public View rootView;
    public T binding;
    public Context activityContext;
    public Context mContext;
    /**
     * False from onCreateView until the first onResume, and reset in onDestroy; it gates the
     * one-time setup in onResume.
     */
    public boolean resumedOnce;
    /**
     * Set in onAttach by casting the host activity, so a host that is not a BaseActivity fails
     * there with ClassCastException; cleared in onDetach.
     */
    public BaseActivity<?> baseActivity;
    public BaseCenterDialog loadingDialog;

    /**
     * Loading requests not yet matched by dismissLoading. Show then dismiss within 300 ms leaves
     * 0, so the delayed show finds nothing to display.
     */
    public int loadingCount;

    /**
     * Subclasses return true to be registered with the default EventBus on first resume and
     * unregistered in onDestroy.
     */
    public boolean usesEventBus() {
        return false;
    }

    public final void showLoadingDialog(boolean cancelable, boolean canceledOnTouchOutside) {
        // Runs from the delayed callback and does nothing when every request was already dismissed
        // or the host is finishing or destroyed. The dialog is built with the first caller's flags
        // and reused, so later flag values do not change it.
        if (loadingCount > 0 && !getHostActivity().isFinishing() && !getHostActivity().isDestroyed()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog.Builder(getHostActivity())
                        .setCancelable(cancelable)
                        .setCanceledOnTouchOutside(canceledOnTouchOutside).create();

            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void onResumeVisible() {

    }

    @Override
    public void onLoadingFinished(boolean show) {
        if (show) {
            hideLoading();
        }
    }

    /**
     * Called with true on the first resume and with false on a later resume when the host activity
     * is not in the STARTED state.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Reached from dispatchKeyEvent on ACTION_DOWN; returning true makes dispatchKeyEvent report
     * the event as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Nullable
    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    public void startActivityByClass(Class<?> clz) {
        Intent intent = new Intent(getActivity(), clz);
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onLoadingRequested(boolean show, boolean cancelable, boolean canceledOnTouchOutside) {
        // Each call with show true adds one to loadingCount through showLoading, so it needs a
        // matching dismissLoading.
        if (show) {
            showLoading(cancelable, canceledOnTouchOutside);
        }
    }

    public void setWhiteStatusBar(View view) {
        setStatusBar(R.color.white, true, view);
    }

    /**
     * ImmersionBar applies the color and font to the status bar, then setTitleBar positions the
     * given view relative to it.
     */
    public void setStatusBar(int color, boolean dark, View view) {
        ImmersionBar.with(this)
                .statusBarColor(color)
                .statusBarDarkFont(dark)
                .init();

        ImmersionBar.setTitleBar(this, view);
    }

    /**
     * Same as showLoading(true, true): both cancel flags true and a 300 ms delay.
     */
    public void showDefaultLoading2() {
        showLoadingDelayed(true, true,
                300);
    }


    // Calls the static inflate(LayoutInflater, ViewGroup, boolean) of the generated binding class
    @SuppressWarnings("unchecked")
    @Nullable
    public final T inflateBinding(@NonNull LayoutInflater i, ViewGroup root) {
        // attachToParent is false because onCreateView returns the root for the fragment manager
        // to add. Reflection failures are logged and rethrown as IllegalStateException, so a
        // subclass without a usable binding fails at view creation.
        try {
            Type type = findBindingType(getClass());
            if (type instanceof Class) {
                Method inflate = ((Class<?>) type).getMethod("inflate",
                        LayoutInflater.class, ViewGroup.class, boolean.class);
                return (T) inflate.invoke(null, i, root, false);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.warn("ViewBinding initialization failed for " + logTag + "," + e.getMessage());
            throw new IllegalStateException("ViewBinding initialization failed for " + logTag, e);
        }
        return null;
    }

    // Walks up the class hierarchy to the first ViewBinding type argument
    private Type findBindingType(Class<?> clazz) {
        // For HomeFragment extends BaseFragment<FragmentHomeBinding>, the first generic superclass
        // already yields FragmentHomeBinding; an intermediate class with only non-binding
        // arguments is passed over upward.
        while (clazz != null) {
            Type superclass = clazz.getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
                for (Type type : types) {
                    Class<?> cls = toBindingClass(type);
                    if (cls != null) {
                        return cls;
                    }

                }
            }
            clazz = clazz.getSuperclass();

        }
        // Reached when no class up to Object declares a ViewBinding argument, for example a raw
        // subclass of BaseFragment.
        throw new IllegalStateException("No ViewBinding generic type found for " + logTag);
    }

    /**
     * Accepts a binding class or the raw class of a parameterized one; type variables and
     * wildcards give null so the search continues.
     */
    private Class<?> toBindingClass(Type type) {
        if (type instanceof Class && ViewBinding.class.isAssignableFrom(
                (Class<?>) type)) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (rawType instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) rawType)) {
                return (Class<?>) rawType;
            }
        }
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity<?>) requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Both context fields hold the activity; the same context is later used to unregister the
        // network receiver.
        activityContext = mContext = getActivity();
        // 注册网络监听器
        if (needsNetworkListener()) {
            NetStateChangeReceiver.register(activityContext);
            NetStateChangeReceiver.addListener(this);
        }
        resumedOnce = false;
        binding = inflateBinding(inflater, container);

        rootView = binding.getRoot();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usesEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (needsNetworkListener()) {
            // Failures here are logged instead of thrown so the remaining cleanup in onDestroy
            // still runs.
            try {
                NetStateChangeReceiver.removeListener(this);
                NetStateChangeReceiver.unregister(activityContext);
            } catch (Exception e) {
                KLog.warn(getClass().getSimpleName() + ", unRegisterListener error = " + e.getMessage());
            }
        }
        resumedOnce = false;
        removeCallbacks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every pending request is dropped here and a visible dialog is dismissed.
        loadingCount = 0;
        if (isLoadingShowing()) {
            loadingDialog.dismiss();
        }
        rootView = null;
        // Nulling the dialog makes the next showLoadingDialog build a new one for the recreated
        // view.
        loadingDialog = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        baseActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and start are reported under logTag, pairing each pause with the preceding
        // resume.
        UmengHelper.trackPageEnd(logTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengHelper.trackPageStart(logTag);
        // The first resume after the view is created runs onVisibilityChanged(true), onFirstResume
        // and initData in that order, then registers for events, so no event reaches a page whose
        // data is not set yet. Later resumes call onResumeVisible when the host activity is
        // STARTED and onVisibilityChanged(false) otherwise.
        if (!resumedOnce) {
            resumedOnce = true;
            onVisibilityChanged(true);
            onFirstResume();
            initData();
            if (usesEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            return;
        }
        if (baseActivity != null && baseActivity.getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
            onResumeVisible();
        } else {
            onVisibilityChanged(false);

        }
    }

    public void onFirstResume() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNetworkTypeChanged(NetworkUtils.NetworkType networkType) {

    }

    @Override
    public void onNetworkStateChanged(NetworkUtils.NetworkType networkType) {

    }

    /**
     * 是否需要注册监听
     *
     * @return 默认不注册
     */
    public boolean needsNetworkListener() {
        return false;
    }

    public boolean isResumedOnce() {
        return resumedOnce;
    }

    // Resumed child fragments get the key event first
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        // Children are tried in fragment manager order, and the first that returns true ends
        // dispatch.
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment && fragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                if (((BaseFragment<?>) fragment).dispatchKeyEvent(event)) {
                    return true;
                }
            }
        }

        // Actions other than down and up fall through and return false.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                return onKeyDown(event.getKeyCode(), event);
            case KeyEvent.ACTION_UP:
                return onKeyUp(event.getKeyCode(), event);
        }
        return false;
    }

    public void finishActivity() {
        // Does nothing once onDetach has cleared baseActivity or when the activity is already
        // finishing or destroyed.
        if (null != baseActivity && !baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
            baseActivity.finish();
        }
    }

    public String getUserToken() {
        return UserManager.getInstance().getToken();
    }

    /**
     * Returns the BaseActivity stored in onAttach, so it is null before attach and after detach.
     */
    public FragmentActivity getHostActivity() {
        return baseActivity;
    }

    public FragmentActivity getAttachActivity() {
        return baseActivity;
    }

    @Override
    public void dismissLoading() {
        // The count stops at zero, so an unmatched dismiss leaves it at zero.
        if (loadingCount > 0) {
            loadingCount--;
        }

        // The dialog closes only for the last outstanding request: two shows then one dismiss
        // leaves the count at 1 and the dialog stays up.
        if (loadingCount == 0) {
            if (loadingDialog != null && loadingDialog.isShowing() && !getHostActivity().isFinishing()) {
                loadingDialog.dismiss();
            }
        }

    }

    @Override
    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Returns the login state; with jump true and no login it also opens the fast login screen
     * from the host activity.
     */
    public boolean checkLogin(boolean jump) {
        boolean isLogin = UserManager.getInstance().isLoggedIn();
        if (jump && !isLogin) {
            LoginFastActivity.start(getHostActivity());
        }
        return isLogin;
    }


    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        // Searches only inside the inflated root, which is null before onCreateView and after
        // onDestroyView.
        return rootView.findViewById(id);
    }

    @Override
    public void showLoadingDelayed(boolean cancelable, boolean canceledOnTouchOutside, long delay) {
        // The count rises now rather than when the dialog appears, so a dismissLoading arriving
        // before the delay cancels the display.
        loadingCount = loadingCount + 1;
        postDelayed(() -> showLoadingDialog(cancelable, canceledOnTouchOutside), delay);
    }

    @Override
    public void showLoading(boolean cancelable, boolean canceledOnTouchOutside) {
        // Every loading request waits 300 ms, so operations that finish sooner never show the
        // dialog.
        showLoadingDelayed(cancelable, canceledOnTouchOutside, 300);
    }
}
