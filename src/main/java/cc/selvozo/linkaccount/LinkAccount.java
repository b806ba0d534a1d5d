/*
 * Keeps one process-wide instance that routes one-click login requests to the SIM operator's
 * client and relays the results. getInstance builds the instance on first use from the current
 * Application. Its constructor registers lifecycle callbacks that track the resumed Activity, and
 * a local broadcast receiver that keeps the latest pre-fetched number entry. preLogin and
 * getLoginToken read the operator type and call request, which picks the client by operator and
 * ability. When the default page is on, getLoginToken first shows AuthPageDialog and requests only
 * from its confirm callback. Every request gets a new listener from mainThreadListener, which
 * posts to the main thread, clears the page's loading state and forwards to the app's listener.
 */
package cc.selvozo.linkaccount;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import cc.selvozo.linkaccount.access.AccessCodeEntry;
import cc.selvozo.linkaccount.access.AuthClient;
import cc.selvozo.linkaccount.access.AuthResultDispatcher;
import cc.selvozo.linkaccount.access.MobileTokenManager;
import cc.selvozo.linkaccount.callback.TokenResult;
import cc.selvozo.linkaccount.callback.TokenResultListener;
import cc.selvozo.linkaccount.core.ConfigManager;
import cc.selvozo.linkaccount.core.ErrorCodes;
import cc.selvozo.linkaccount.core.OperatorTypes;
import cc.selvozo.linkaccount.lifecycle.AppStateBroadcaster;
import cc.selvozo.linkaccount.util.Logger2;
import cc.selvozo.linkaccount.v4.content.LocalBroadcastManager;

/**
 * Entry point of the one-click login SDK. preLogin fetches the SIM's masked number from its
 * operator (ability 0), getLoginToken gets a login token (ability 1), on the SDK's authorisation
 * page when useDefaultAuthActivity is on. The operator is read from the SIM: China Mobile goes
 * through MobileTokenManager, China Unicom through AuthClient; anything else fails. Results reach
 * the listener on the main thread.
 */
public class LinkAccount {

    /**
     * The receiver registered in the constructor filters on this action, so broadcasts sent under
     * any other action never update preLoginEntry.
     */
    public static final String MAIN_ACTION = "cc.linkedme.linkaccount.MAIN_ACTION";

    /**
     * Created lazily in the synchronized getInstance, so the constructor and its registrations run
     * at most once per process.
     */
    private static LinkAccount instance;

    private final Context applicationContext;
    /**
     * Bound to the main looper. quitAuthActivity and mainThreadListener post through it so that
     * the page and the app's listener are touched only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener tokenResultListener;
    private AuthUIConfig authUIConfig;
    private boolean useDefaultAuthActivity;
    /**
     * Written by the broadcast receiver and cleared by preLogin before each pre-fetch.
     * getLoginToken uses it only while it is not expired, and otherwise passes an empty number to
     * the page.
     */
    private AccessCodeEntry preLoginEntry;
    /**
     * Starts empty, so getLoginToken requests directly until some activity has resumed.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    /**
     * The page currently open, or null. getLoginToken sets it; the page's close callback,
     * quitAuthActivity and the destruction of its owner activity clear it.
     */
    private AuthPageDialog authPage;

    private LinkAccount(Context context) {
        applicationContext = context.getApplicationContext();
        Logger2.setDebug(ConfigManager.getInstance(applicationContext).isDebug());
        // The cast relies on the context from getInstance belonging to the Application; another
        // Context type would throw ClassCastException here.
        Application application = (Application) applicationContext;
        application.registerActivityLifecycleCallbacks(new AppStateBroadcaster());
        application.registerActivityLifecycleCallbacks(new ResumedActivityTracker());
        // The pre-fetch broadcasts the masked number (40201); the authorisation page shows it.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing code extra reads as 0, so only intents that carry code 40201 replace
                // the entry.
                if (intent.getIntExtra("code", 0) == 40201) {
                    preLoginEntry = intent.getParcelableExtra("broad_object");
                }
            }
        }, new IntentFilter(MAIN_ACTION));
    }

    public static synchronized LinkAccount getInstance() {
        if (instance == null) {
            instance = new LinkAccount(currentApplication());
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            // Calls the static ActivityThread.currentApplication reflectively, with a null
            // receiver, so getInstance needs no Context argument. Any reflection failure becomes
            // an IllegalStateException.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LinkAccount needs a running application", e);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setTokenResultListener(TokenResultListener listener) {
        this.tokenResultListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void useDefaultAuthActivity(boolean useDefault) {
        this.useDefaultAuthActivity = useDefault;
    }

    /** Fetches the masked number of the SIM; the result comes back as ability 0. */
    public void preLogin(int timeout) {
        int operatorType = OperatorTypes.of(applicationContext);
        Logger2.info("preLogin, operatorType=" + operatorType);
        ConfigManager.getInstance(applicationContext).startPreLogin(operatorType);
        // Cleared before the new request, so a failed pre-fetch cannot leave the previous number
        // on the next authorisation page.
        preLoginEntry = null;
        request(operatorType, 0, timeout, mainThreadListener());
    }

    /**
     * Gets the login token (ability 1): with the default authorisation page the user confirms on
     * it first, otherwise the token is requested at once.
     */
    public void getLoginToken(int timeout) {
        final int operatorType = OperatorTypes.of(applicationContext);
        Activity activity = resumedActivity.get();
        // Falls back to a direct token request in three cases: the default page is off, no
        // activity is tracked (none resumed yet, or the weak reference was cleared), or the
        // tracked activity is finishing.
        if (!useDefaultAuthActivity || activity == null || activity.isFinishing()) {
            request(operatorType, 1, timeout, mainThreadListener());
            return;
        }
        // Closes any page already open. The close is posted, but quitAuthActivity captured the old
        // page first, so the new page stored just below is not cleared by it.
        quitAuthActivity();
        AuthUIConfig config = authUIConfig != null ? authUIConfig : new AuthUIConfig.Builder().create();
        String mobile = preLoginEntry != null && !preLoginEntry.isExpired() ? preLoginEntry.getMobile() : "";
        // The first callback runs the ability 1 token request once the user confirms. The second
        // forgets the page and reports AUTH_PAGE_CLOSED as an ability 1 failure through the
        // main-thread listener.
        authPage = new AuthPageDialog(activity, config, operatorType, mobile,
                () -> request(operatorType, 1, timeout, mainThreadListener()),
                () -> {
                    authPage = null;
                    AuthResultDispatcher.notifyFailureDefault(ErrorCodes.AUTH_PAGE_CLOSED, 1, mainThreadListener(), "");
                });
        authPage.show();
    }

    /** Closes the authorisation page, if it is open. */
    public void quitAuthActivity() {
        final AuthPageDialog page = authPage;
        // Posted, so the dismiss runs on the main thread even when this method is called from
        // another thread.
        mainHandler.post(() -> {
            if (page != null) {
                // The identity check keeps a page opened after this call, such as the one
                // getLoginToken creates right after calling here, recorded in authPage.
                if (authPage == page) {
                    authPage = null;
                }
                page.dismissQuietly();
            }
        });
    }

    /**
     * Chooses the call by operator and ability. For MOBILE, ability 0 pre-fetches with the
     * timeout, 1 requests the login token without a timeout, and any other value requests number
     * verification. For UNICOM, a null client fails with NOT_CONFIGURED; otherwise ability 0
     * pre-logs in, 1 logs in with the client's appId, and any other value requests an
     * authorisation code. Any other operator fails with NO_OPERATOR.
     */
    private void request(int operatorType, int abilityType, int timeout, TokenResultListener listener) {
        if (operatorType == OperatorTypes.MOBILE) {
            MobileTokenManager manager = MobileTokenManager.getInstance(applicationContext);
            if (abilityType == 0) {
                manager.requestPreGetMobile(listener, timeout);
            } else if (abilityType == 1) {
                manager.requestLoginAuth(listener);
            } else {
                manager.requestMobileAuth(listener);
            }
        } else if (operatorType == OperatorTypes.UNICOM) {
            AuthClient client = AuthClient.getInstance(applicationContext);
            if (client == null) {
                AuthResultDispatcher.notifyFailure(ErrorCodes.NOT_CONFIGURED, abilityType, listener, "", operatorType);
            } else if (abilityType == 0) {
                client.preLogin(listener, timeout);
            } else if (abilityType == 1) {
                client.loginWithKey(client.appId, listener, timeout);
            } else {
                client.requestAuthorizeCode(listener, timeout);
            }
        } else {
            AuthResultDispatcher.notifyFailure(ErrorCodes.NO_OPERATOR, abilityType, listener, "", operatorType);
        }
    }

    /** Hands results on to the app's listener on the main thread; the loading view goes away first. */
    private TokenResultListener mainThreadListener() {
        // authPage and tokenResultListener are read when the posted task runs, not when the
        // request starts. A listener set in between still gets the result, and a null listener
        // drops it.
        return new TokenResultListener() {
            @Override
            public void onSuccess(int resultType, TokenResult tokenResult, String originResult) {
                mainHandler.post(() -> {
                    // Loading is cleared on both success and failure before the result is
                    // forwarded, so the page stops waiting whatever the outcome.
                    if (authPage != null) {
                        authPage.setLoading(false);
                    }
                    if (tokenResultListener != null) {
                        tokenResultListener.onSuccess(resultType, tokenResult, originResult);
                    }
                });
            }

            @Override
            public void onFailed(int resultType, String result) {
                mainHandler.post(() -> {
                    if (authPage != null) {
                        authPage.setLoading(false);
                    }
                    if (tokenResultListener != null) {
                        tokenResultListener.onFailed(resultType, result);
                    }
                });
            }
        };
    }

    private final class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Held weakly so the tracked activity can be garbage-collected. onActivityPaused does
            // nothing, so the last resumed activity stays recorded until another resumes.
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Closes a page whose owner activity is being destroyed, and forgets it so that
            // getLoginToken and the result listeners stop using it.
            if (authPage != null && authPage.getOwnerActivity() == activity) {
                authPage.dismissQuietly();
                authPage = null;
            }
        }
    }
}
