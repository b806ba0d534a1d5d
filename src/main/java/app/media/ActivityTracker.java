/*
 * Keeps a registry of the app's live activities by registering itself as the application's
 * lifecycle callback, keyed by class name plus hex hash code. Lifecycle events update three pieces
 * of shared state: the key map, the key of the most recently created, started or resumed activity,
 * and the class name of the last paused activity. Query and finish methods read that state,
 * iterating over a copied array of keys so entries can be removed while a loop runs. init must run
 * once with the Application before any event is recorded; until then the map stays empty and most
 * queries return false or null.
 */
package app.media;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.ArrayMap;

import com.lorrolio.uphoto.ui.activity.MainActivity;
import com.lorrolio.uphoto.ui.activity.work.upload.OtgUploadActivity;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

import java.util.Objects;
import java.util.Set;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully
     * constructed object visible to other threads that read it without the lock.
     */
    public static volatile ActivityTracker instance;

    /**
     * Null until init runs.
     */
    public Application application;

    /**
     * Holds a fully qualified class name, not a map key, so two instances of one class share it;
     * it is cleared when a matching class starts or stops and is compared by isTopActivityPaused.
     */
    public String pausedActivityName = ""; // 最近一次暂停的activity名字
    /**
     * activity 路由key-> activity 值的映射
     */
    @SuppressWarnings("Convert2Diamond")
    public final ArrayMap<String, Activity> activities = new ArrayMap<String, Activity>();
    /**
     * 当前的Activity
     */
    public String currentActivityKey;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Call once: a second call registers the same callback again, so every lifecycle event would
     * be handled twice.
     */
    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns null when no key is set, for example after the current activity was destroyed and
     * before another is created, started or resumed.
     */
    public Activity getTopActivity() {
        return activities.get(currentActivityKey);
    }

    public Activity findOtgUploadActivity() {
        return findActivity(OtgUploadActivity.class);
    }

    /**
     * Finishes the first non-finishing instance of exactly that class and throws
     * NullPointerException from requireNonNull when there is none. The map entry stays until
     * onActivityDestroyed removes it.
     */
    public void finishActivity(Class<? extends Activity> activity) {
        Activity act = findActivity(activity);
        Objects.requireNonNull(act).finish();
    }

    /**
     * The cast makes the varargs call pass a one-element array holding null rather than a null
     * array, so the exclusion loop runs but never matches and every non-finishing activity is
     * finished.
     */
    public void finishAll() {
        finishAllExcept((Class<? extends Activity>) null);
    }

    @SafeVarargs
    public final void finishAllExcept(Class<? extends Activity>... activities) {
        // Copying the keys first lets the loop remove entries without disturbing the iteration.
        String[] keys = this.activities.keySet().toArray(new String[0]);
        Activity activity;
        boolean needFinish;
        for (String key : keys) {
            activity = this.activities.get(key);
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            needFinish = true;
            if (activities != null) {
                for (Class<?> clazz : activities) {
                    // Exact class match, so a subclass of an excluded class is still finished.
                    if (activity.getClass() == clazz) {
                        needFinish = false;
                        break;
                    }
                }
            }
            if (needFinish) {
                activity.finish();
                // Removed now rather than waiting for onActivityDestroyed; that later removal
                // finds no entry and only clears currentActivityKey if it still matches.
                this.activities.remove(key);
            }
        }
    }

    /**
     * Compares simple names only, so a class with the same simple name in another package also
     * matches; unlike containsActivity it does not skip a finishing activity.
     */
    public boolean isTopActivity(Class<? extends Activity> clazz) {
        Activity act = activities.get(currentActivityKey);
        if (act == null) {
            return false;
        }
        return act.getClass().getSimpleName().equals(clazz.getSimpleName());
    }

    /**
     * True if any tracked activity's class is MainActivity, whatever its lifecycle state;
     * finishing activities are not skipped, and every entry is logged during the scan.
     */
    public boolean isMainActivityVisible() {
        String[] keys = activities.keySet().toArray(new String[0]);
        for (String key : keys) {
            Activity activity = activities.get(key);
            if (activity != null) {
                KLog.info("activity:" + activity.getClass().getName());
                if (activity.getClass().getName().equals(MainActivity.class.getName())) {
                    return true;
                }
            } else {
                KLog.info(key + " = null");
            }
        }
        return false;
    }

    /**
     * Compares fully qualified names and skips activities that are already finishing.
     */
    public boolean containsActivity(Class<? extends Activity> clazz) {
        String[] keys = activities.keySet().toArray(new String[0]);
        for (String key : keys) {
            Activity activity = activities.get(key);
            if (activity != null && !activity.isFinishing()) {
                if (activity.getClass().getName().equals(clazz.getName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns true on the first non-finishing activity whose class exactly equals any given class;
     * null elements are ignored, and a null or empty array gives false.
     */
    @SafeVarargs
    public final boolean hasActivity(Class<? extends Activity>... activities) {
        if (activities == null || activities.length == 0) {
            return false;
        }

        String[] keys = this.activities.keySet().toArray(new String[0]);
        Activity activity;
        for (String key : keys) {
            activity = this.activities.get(key);
            if (activity == null || activity.isFinishing()) {
                continue;
            }

            for (Class<?> clazz : activities) {
                if (clazz != null && activity.getClass() == clazz) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first match in ArrayMap iteration order, which follows key hash codes rather
     * than creation order, so with several live instances of one class the code does not decide
     * which one comes back.
     */
    public Activity findActivity(Class<? extends Activity> clazz) {
        Set<String> keys = activities.keySet();
        for (String key : keys.toArray(new String[0])) {
            Activity act = activities.get(key);
            if (act != null && !act.isFinishing()) {
                if (clazz != null && act.getClass() == clazz) {
                    return act;
                }
            }
        }
        return null;
    }

    /**
     * True when the current activity's class is the last one paused and it has not since started
     * or stopped; for example, after A pauses while A is still current and before A stops, this
     * returns true.
     */
    public boolean isTopActivityPaused() {
        if (getTopActivity() == null) {
            return false;
        } else {
            return pausedActivityName.equals(getTopActivity().getClass().getName());
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The new activity becomes current at once, before it starts or resumes.
        this.currentActivityKey = buildActivityKey(activity);
        this.activities.put(buildActivityKey(activity), activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.currentActivityKey = buildActivityKey(activity);
        // Starting clears the paused name only when it belongs to this activity's class.
        if (pausedActivityName.equals(activity.getClass().getName())) {
            pausedActivityName = "";
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivityKey = buildActivityKey(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Overwrites any earlier name, so only the latest pause is remembered.
        this.pausedActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (pausedActivityName.equals(activity.getClass().getName())) {
            pausedActivityName = "";
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removes the entry and, if it was current, leaves no current activity until another is
        // created, started or resumed.
        activities.remove(buildActivityKey(activity));
        if (buildActivityKey(activity).equals(currentActivityKey)) {
            currentActivityKey = null;
        }
    }

    /**
     * The key is the class name followed directly by hashCode in hex, so a hash of 0x1a2b on
     * app.Foo gives "app.Foo1a2b"; two instances share a key only if their hash codes are equal.
     */
    public static String buildActivityKey(Object object) {
        return object.getClass().getName() + Integer.toHexString(object.hashCode());
    }

}
