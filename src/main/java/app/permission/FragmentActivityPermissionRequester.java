/*
 * Requests permissions from an AndroidX FragmentActivity through a support permission fragment,
 * using the special variant for special permissions and the dangerous variant otherwise, and
 * passes it the support FragmentManager. For dangerous permissions it first asks the activity to
 * validate request code 65535 and falls back to 255 if the code is rejected.
 */
package app.permission;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.callback.PermissionCallback;
import app.util.PermissionUtils;

import com.hjq.permissions.fragment.impl.support.PermissionFragmentSupport;
import com.hjq.permissions.fragment.impl.support.PermissionFragmentSupportByDangerous;
import com.hjq.permissions.fragment.impl.support.PermissionFragmentSupportBySpecial;
import com.hjq.permissions.permission.PermissionType;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public final class FragmentActivityPermissionRequester extends BasePermissionRequester<FragmentActivity, FragmentManager> {

    public FragmentActivityPermissionRequester(@NonNull FragmentActivity activity, @NonNull FragmentManager manager) {
        super(activity, manager);
    }

    @Override
    public void requestPermissions(@NonNull List<IPermission> permissions, @NonNull PermissionType permissionType, @Nullable PermissionCallback callback) {
        PermissionFragmentSupport fragmentSupport;
        if (permissionType == PermissionType.SPECIAL) {
            fragmentSupport = new PermissionFragmentSupportBySpecial();
        } else {
            fragmentSupport = new PermissionFragmentSupportByDangerous();
        }
        // Only DANGEROUS runs the check, and other types keep 65535. An IllegalArgumentException
        // selects 255, while any other exception is swallowed and 65535 is kept.
        int requestCode = 65535;
        if (permissionType == PermissionType.DANGEROUS) {
            try {
                // 校验 RequestCode 不合法的情况
                getActivity().validateRequestPermissionsRequestCode(requestCode);
            } catch (IllegalArgumentException ignored) {
                // 请求码不合法时退回到 255
                requestCode = 255;
            } catch (Exception ignored) {
                // ignored
            }
        }
        // Arguments and the retain flag are set before the remaining calls, the last of which
        // receives the manager.
        fragmentSupport.setArguments(buildArguments(permissions, PermissionUtils.requestCodeTransform(requestCode)));
        fragmentSupport.setRetainInstance(true);
        fragmentSupport.U(true);
        fragmentSupport.w(callback);
        fragmentSupport.l(getManager());
    }
}
