// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions, 26.x API): checks permissions with Android and asks for the
// missing ones through the activity's result registry (system dialog; settings page for special ones), then reports
// granted/denied as Android answered.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.permissions.permission.PermissionType;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    /** Names asked for in this process; only these can have been answered "don't ask again". */
    private static final Set<String> requestedNames = Collections.synchronizedSet(new HashSet<>());
    private static final AtomicInteger requestSequence = new AtomicInteger();

    private final Activity activity;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permissions(List<IPermission> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    /** Call on the main thread; the callback comes on the main thread once Android has answered. */
    public void request(OnPermissionCallback callback) {
        Set<String> names = new LinkedHashSet<>();
        List<IPermission> special = new ArrayList<>();
        for (IPermission permission : permissions) {
            if (permission.isGrantedPermission(activity)) continue;
            if (permission.getPermissionType() == PermissionType.SPECIAL) {
                special.add(permission);
            } else if (permission.getRequestPermissionName() != null) {
                names.add(permission.getRequestPermissionName());
            }
        }
        // An activity that is not a ComponentActivity gets an immediate report here, without
        // asking the system. XXPermissions instead requests through a fragment it attaches to the
        // activity.
        if ((names.isEmpty() && special.isEmpty()) || !(activity instanceof ComponentActivity)) {
            report(callback);
            return;
        }
        ActivityResultRegistry registry = ((ComponentActivity) activity).getActivityResultRegistry();
        if (names.isEmpty()) {
            requestSpecial(registry, special, 0, callback);
            return;
        }
        List<ActivityResultLauncher<String[]>> holder = new ArrayList<>(1);
        holder.add(registry.register(nextKey(), new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            holder.get(0).unregister();
            requestedNames.addAll(names);
            requestSpecial(registry, special, 0, callback);
        }));
        holder.get(0).launch(names.toArray(new String[0]));
    }

    /** Opens the settings page of each special permission in turn, then reports. */
    private void requestSpecial(ActivityResultRegistry registry, List<IPermission> special, int index, OnPermissionCallback callback) {
        if (index >= special.size()) {
            report(callback);
            return;
        }
        List<ActivityResultLauncher<Intent>> holder = new ArrayList<>(1);
        holder.add(registry.register(nextKey(), new ActivityResultContracts.StartActivityForResult(), result -> {
            holder.get(0).unregister();
            requestSpecial(registry, special, index + 1, callback);
        }));
        try {
            holder.get(0).launch(special.get(index).getPermissionSettingIntent(activity));
        } catch (ActivityNotFoundException e) {
            holder.get(0).unregister();
            requestSpecial(registry, special, index + 1, callback);
        }
    }

    private void report(OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission permission : permissions) {
            (permission.isGrantedPermission(activity) ? granted : denied).add(permission);
        }
        if (callback != null) callback.onResult(granted, denied);
    }

    private static String nextKey() {
        return "XXPermissions#" + requestSequence.incrementAndGet();
    }

    public static boolean isGrantedPermission(Context context, IPermission permission) {
        return permission.isGrantedPermission(context);
    }

    public static boolean isGrantedPermissions(Context context, List<IPermission> permissions) {
        for (IPermission permission : permissions) {
            if (!permission.isGrantedPermission(context)) return false;
        }
        return true;
    }

    /** True when a denied permission was asked for before and Android no longer shows its dialog. */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<IPermission> permissions) {
        for (IPermission permission : permissions) {
            String name = permission.getRequestPermissionName();
            if (name == null || permission.isGrantedPermission(activity)) continue;
            if (requestedNames.contains(name) && !activity.shouldShowRequestPermissionRationale(name)) return true;
        }
        return false;
    }

    /** Opens the settings page of the first missing permission (the app's details page for the usual ones). */
    public static void startPermissionActivity(Activity activity, List<IPermission> permissions) {
        Intent intent = null;
        for (IPermission permission : permissions) {
            if (!permission.isGrantedPermission(activity)) {
                intent = permission.getPermissionSettingIntent(activity);
                break;
            }
        }
        if (intent == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
