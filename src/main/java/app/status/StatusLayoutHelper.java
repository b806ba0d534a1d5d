/*
 * Gives any implementer that supplies a StatusLayout default methods for showing loading
 * animations, empty-data, error and retry states, and for hiding the layout. Many show methods end
 * in showStatusView, which shows the layout with a white background, an icon, a hint and a click
 * listener and hides the login button; showAnimation and showLoadingAnimation instead show an
 * animation with an empty hint and no listener. showErrorStatus and showStatusWithLogin check
 * connectivity first and switch to the network-error icon and text when the device is offline.
 * Only hideStatus tolerates a null layout.
 */
package app.status;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.view.StatusLayout;

public interface StatusLayoutHelper {

    StatusLayout getStatusLayout();

    /**
     * Unlike showDefaultLoading, this does not call playAnimation.
     */
    default void showLoading() {
        showAnimation(R.raw.anim_loading);
    }

    default void showStatusRes(@DrawableRes int iconRes, @StringRes int stringRes,
                               View.OnClickListener retryClick) {
        Context context = getStatusLayout().getContext();
        showStatusView(ContextCompat.getColor(context, R.color.white),
                ContextCompat.getDrawable(context, iconRes),
                context.getString(stringRes),
                retryClick);
    }

    /**
     * Always asks for the login button, so retryClick goes to that button rather than to the whole
     * layout.
     */
    default void showStatusIn(StatusLayout layout, @DrawableRes int statusRes, String statusText,
                              View.OnClickListener retryClick) {
        showStatusWithLogin(layout, statusRes, statusText, true, retryClick);
    }

    default void showDefaultLoading() {
        showLoadingAnimation(R.raw.anim_loading);
    }

    default void showNoData() {
        showStatusRes(R.drawable.icon_no_data, R.string.status_layout_no_data, null);
    }

    default void showStatusWithIcon(@DrawableRes int iconRes,
                                    String statusText,
                                    View.OnClickListener retryClick) {
        showStatusIn(getStatusLayout(), iconRes, statusText, retryClick);
    }

    default void showStatusText(@StringRes int stringRes) {
        showStatusRes(R.drawable.icon_no_data, stringRes, null);
    }

    default void showIconStatus(@DrawableRes int iconRes,
                                String statusText,
                                View.OnClickListener retryClick) {
        Context context = getStatusLayout().getContext();
        showStatusView(ContextCompat.getColor(context, R.color.white),
                ContextCompat.getDrawable(context, iconRes),
                statusText,
                retryClick);
    }

    default void showNoDataHint(String statusText) {
        showIconStatus(R.drawable.icon_no_data, statusText, null);
    }

    /**
     * The ConnectivityManager lookup only gates the check: when the service is unavailable, the
     * request-error state is shown even when offline, because NetworkUtils is consulted only for a
     * non-null manager.
     */
    default void showErrorStatus(View.OnClickListener retryClick) {
        Context context = getStatusLayout().getContext();
        ConnectivityManager manager = ContextCompat.getSystemService(context, ConnectivityManager.class);
        if (manager != null && !NetworkUtils.isConnected()) {
            showStatusRes(R.drawable.icon_wifi_error, R.string.status_layout_error_network,
                    retryClick);
        } else {
            showStatusRes(R.drawable.icon_no_data, R.string.status_layout_error_request, retryClick);
        }
    }

    /**
     * Used by the no-data and error paths; the login button is always hidden here.
     */
    default void showStatusView(@ColorInt int backgroundColor, Drawable icon, CharSequence text,
                                View.OnClickListener retryOnClick) {
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setBackgroundColor(backgroundColor);
        layout.setIcon(icon);
        layout.setHint(text);
        layout.setLoginVisible(false);
        layout.setOnClickListener(retryOnClick);
    }

    default void hideStatus() {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        if (layout.isShow()) {
            layout.hide();
        }
    }

    default void showAnimation(@RawRes int animationRes) {
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setAnimResource(animationRes);
        layout.setHint("");
        layout.setLoginVisible(false);
        layout.setOnClickListener(null);
    }

    /**
     * Same steps as showAnimation plus playAnimation, which is called after the animation resource
     * is set.
     */
    default void showLoadingAnimation(@RawRes int animationRes) {
        StatusLayout layout = getStatusLayout();
        layout.show();
        layout.setAnimResource(animationRes);
        layout.setHint("");
        layout.playAnimation();
        layout.setLoginVisible(false);
        layout.setOnClickListener(null);
    }

    /**
     * When offline, the network error goes to getStatusLayout() through showStatusRes rather than
     * to the layout passed in, and the remaining steps are skipped. When online, the icon is given
     * as a resource id and the background uses windowBackground instead of white.
     */
    default void showStatusWithLogin(StatusLayout layout, @DrawableRes int statusRes,
                                     String statusText, boolean loginButton,
                                     View.OnClickListener retryClick) {
        Context context = layout.getContext();
        ConnectivityManager manager = ContextCompat.getSystemService(context, ConnectivityManager.class);
        if (manager != null && !NetworkUtils.isConnected()) {
            showStatusRes(R.drawable.icon_wifi_error, R.string.status_layout_error_network,
                    retryClick);
            return;
        }
        layout.show();
        layout.setIcon(statusRes);
        layout.setHint(statusText);
        // The retry action is bound to the login button, not to the layout click listener that
        // showStatusView sets.
        layout.setLoginOnClickListener(retryClick);
        layout.setStatusViewBackgroundColor(ContextCompat.getColor(context, R.color.windowBackground));
        layout.setLoginVisible(loginButton);
    }

}
