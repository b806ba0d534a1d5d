// Stand-in for XXPermissions' PermissionLists (com.hjq.permissions.permission): the permissions this app asks for,
// each mapped to what the running Android version has (e.g. READ_MEDIA_IMAGES is READ_EXTERNAL_STORAGE before 13).
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {
    private static final AndroidPermission READ_EXTERNAL_STORAGE =
            new AndroidPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PermissionType.DANGEROUS, 1, 32, null);
    private static final AndroidPermission READ_MEDIA_IMAGES =
            new AndroidPermission("android.permission.READ_MEDIA_IMAGES", PermissionType.DANGEROUS, 33, Integer.MAX_VALUE, READ_EXTERNAL_STORAGE);

    private PermissionLists() {
    }

    public static IPermission getPostNotificationsPermission() {
        return new AndroidPermission("android.permission.POST_NOTIFICATIONS", PermissionType.DANGEROUS, 33, Integer.MAX_VALUE, null);
    }

    public static IPermission getRecordAudioPermission() {
        return dangerous(Manifest.permission.RECORD_AUDIO);
    }

    public static IPermission getRequestInstallPackagesPermission() {
        return new AndroidPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES, PermissionType.SPECIAL, 26, Integer.MAX_VALUE, null);
    }

    public static IPermission getReadCalendarPermission() {
        return dangerous(Manifest.permission.READ_CALENDAR);
    }

    public static IPermission getWriteCalendarPermission() {
        return dangerous(Manifest.permission.WRITE_CALENDAR);
    }

    public static IPermission getCameraPermission() {
        return dangerous(Manifest.permission.CAMERA);
    }

    public static IPermission getReadMediaImagesPermission() {
        return READ_MEDIA_IMAGES;
    }

    public static IPermission getReadMediaVideoPermission() {
        return new AndroidPermission("android.permission.READ_MEDIA_VIDEO", PermissionType.DANGEROUS, 33, Integer.MAX_VALUE, READ_EXTERNAL_STORAGE);
    }

    /** Replaced by the READ_MEDIA_* permissions from Android 13 on, so there it counts as granted. */
    public static IPermission getReadExternalStoragePermission() {
        return READ_EXTERNAL_STORAGE;
    }

    public static IPermission getReadMediaVisualUserSelectedPermission() {
        return new AndroidPermission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED", PermissionType.DANGEROUS, 34, Integer.MAX_VALUE, READ_MEDIA_IMAGES);
    }

    /** Grants nothing from Android 10 (scoped storage) on, so there it counts as granted. */
    public static IPermission getWriteExternalStoragePermission() {
        return new AndroidPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionType.DANGEROUS, 1, 29, null);
    }

    public static IPermission getAccessMediaLocationPermission() {
        return new AndroidPermission("android.permission.ACCESS_MEDIA_LOCATION", PermissionType.DANGEROUS, 29, Integer.MAX_VALUE, READ_EXTERNAL_STORAGE);
    }

    private static AndroidPermission dangerous(String name) {
        return new AndroidPermission(name, PermissionType.DANGEROUS, 1, Integer.MAX_VALUE, null);
    }

    /**
     * A permission that exists from minSdk to maxSdk. Above maxSdk it is not needed (granted); below minSdk the
     * older permission it replaces stands for it (granted when there is none).
     */
    public static final class AndroidPermission implements IPermission {
        private final String name;
        private final PermissionType type;
        private final int minSdk;
        private final int maxSdk;
        private final AndroidPermission before;

        AndroidPermission(String name, PermissionType type, int minSdk, int maxSdk, AndroidPermission before) {
            this.name = name;
            this.type = type;
            this.minSdk = minSdk;
            this.maxSdk = maxSdk;
            this.before = before;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public PermissionType getPermissionType() {
            return type;
        }

        @Override
        public boolean isGrantedPermission(Context context) {
            // Only the device's Android version decides here. The app's targetSdkVersion is never
            // consulted, whereas XXPermissions also takes the target version into account when
            // choosing what to check and ask.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk > maxSdk) return true;
            if (sdk < minSdk) {
                if (name.equals("android.permission.POST_NOTIFICATIONS")) {
                    return NotificationManagerCompat.from(context).areNotificationsEnabled();
                }
                return before == null || before.isGrantedPermission(context);
            }
            if (name.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                return context.getPackageManager().canRequestPackageInstalls();
            }
            return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public String getRequestPermissionName() {
            int sdk = Build.VERSION.SDK_INT;
            if (type == PermissionType.SPECIAL || sdk > maxSdk) return null;
            if (sdk < minSdk) return before == null ? null : before.getRequestPermissionName();
            return name;
        }

        @Override
        public Intent getPermissionSettingIntent(Context context) {
            Uri packageUri = Uri.parse("package:" + context.getPackageName());
            if (name.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES) && Build.VERSION.SDK_INT >= 26) {
                return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
            }
            if (name.equals("android.permission.POST_NOTIFICATIONS") && Build.VERSION.SDK_INT >= 26) {
                return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            }
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type.name());
            dest.writeInt(minSdk);
            dest.writeInt(maxSdk);
            dest.writeParcelable(before, flags);
        }

        public static final Creator<AndroidPermission> CREATOR = new Creator<AndroidPermission>() {
            @Override
            public AndroidPermission createFromParcel(Parcel source) {
                return new AndroidPermission(source.readString(), PermissionType.valueOf(source.readString()), source.readInt(),
                        source.readInt(), source.readParcelable(AndroidPermission.class.getClassLoader()));
            }

            @Override
            public AndroidPermission[] newArray(int size) {
                return new AndroidPermission[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            return o instanceof AndroidPermission && ((AndroidPermission) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
