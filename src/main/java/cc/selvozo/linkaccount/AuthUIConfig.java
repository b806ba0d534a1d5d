/*
 * Holds the appearance settings of the SDK's authorisation page in package-private fields, which
 * code in the same package reads, and only the nested Builder writes them. Each setter stores its
 * arguments in the Builder's single config and returns the same Builder, so calls chain. create
 * returns that one config rather than a copy. Values never set keep Java defaults: false, 0, null,
 * or offset arrays of four nulls. The exceptions are privacyTextSize, which starts at 12, and
 * privacyDecorator, which starts as four empty strings.
 */
package cc.selvozo.linkaccount;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * How the SDK's own authorisation page looks: a dialog or a full page, the logo, the masked
 * number, the slogan, the login button, the "switch number" link and the privacy line with the
 * app's two agreements and the operator's terms. Sizes of the dialog and the logo are in pixels,
 * offsets and the button width in dp. Built with Builder and handed to
 * LinkAccount.setAuthUIConfig.
 */
public class AuthUIConfig {

    /** Called when a privacy link of the authorisation page is tapped, with the link's url. */
    public interface OnPrivacyClickListener {
        void onClick(View view, String privacyUrl);
    }

    boolean showDialog;
    /**
     * Boxed so that null can mean "never given"; setDialogSize never writes a null here, so a size
     * stays null only until a non-null one is passed.
     */
    Integer dialogWidth;
    Integer dialogHeight;
    boolean statusBarLight;
    int backgroundColor;
    Drawable backgroundImgDrawable;
    String navText;
    boolean navHidden;
    /**
     * Every offset array is ordered left, top, right, bottom and may hold nulls. Each offset
     * setter replaces the whole array, so setNavBackOffset(16, null, null, null) clears a top
     * offset set earlier. setDialogSize works the other way and keeps the earlier value for a
     * null.
     */
    Integer[] navBackOffset = new Integer[4];
    Drawable logoImgDrawable;
    int logoWidth;
    int logoHeight;
    int logoPaddingTop;
    int logoPaddingBottom;
    Integer[] logoOffset = new Integer[4];
    Integer[] numberOffset = new Integer[4];
    Integer[] sloganOffset = new Integer[4];
    String logBtnText;
    int logBtnWidth;
    Integer[] logBtnOffset = new Integer[4];
    Drawable logBtnBackgroundDrawable;
    Integer[] switchOffset = new Integer[4];
    boolean switchHidden;
    String switchText;
    View.OnClickListener switchClicker;
    String appPrivacyOneName;
    String appPrivacyOneUrl;
    OnPrivacyClickListener appPrivacyOneClicker;
    String appPrivacyTwoName;
    String appPrivacyTwoUrl;
    OnPrivacyClickListener appPrivacyTwoClicker;
    OnPrivacyClickListener operatorPrivacyClicker;
    /**
     * Read together with operatorPrivacyClicker; setOperatorPrivacyClicker is the only writer of
     * either field and always sets both.
     */
    boolean operatorPrivacyClickerReplacesDefault;
    Integer[] privacyOffset = new Integer[4];
    boolean privacyGravityLeft;
    boolean checkboxChecked;
    /**
     * Applies only while setPrivacyTextSize has not been called.
     */
    int privacyTextSize = 12;
    /**
     * Four slots: prefix, first separator, second separator, suffix. They start as empty strings,
     * not null, so an unset decorator holds no null text.
     */
    String[] privacyDecorator = {"", "", "", ""};
    View loadingView;
    String checkboxDrawableName;

    public static class Builder {

        /**
         * The one instance this Builder fills. Setters called after create still change the config
         * that create already returned, because no copy is made.
         */
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setShowDialog(boolean showDialog) {
            config.showDialog = showDialog;
            return this;
        }

        /** A null size keeps the one set before. */
        public Builder setDialogSize(Integer width, Integer height) {
            // Each dimension is checked on its own. For example, setDialogSize(280, 500) followed
            // by setDialogSize(300, null) leaves width 300 and height 500.
            if (width != null) {
                config.dialogWidth = width;
            }
            if (height != null) {
                config.dialogHeight = height;
            }
            return this;
        }

        public Builder setStatusBarLight(boolean statusBarLight) {
            config.statusBarLight = statusBarLight;
            return this;
        }

        /** A colour resource id. */
        public Builder setBackgroundColor(int backgroundColor) {
            config.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBackgroundImgDrawable(Drawable drawable) {
            config.backgroundImgDrawable = drawable;
            return this;
        }

        public Builder setNavText(String navText) {
            config.navText = navText;
            return this;
        }

        public Builder setNavHidden(boolean navHidden) {
            config.navHidden = navHidden;
            return this;
        }

        public Builder setNavBackOffset(Integer left, Integer top, Integer right, Integer bottom) {
            // A new array is built from the four arguments, so an earlier array is never changed
            // in place.
            config.navBackOffset = new Integer[]{left, top, right, bottom};
            return this;
        }

        public Builder setLogoImgDrawable(Drawable drawable) {
            config.logoImgDrawable = drawable;
            return this;
        }

        public Builder setLogoWidth(int logoWidth) {
            config.logoWidth = logoWidth;
            return this;
        }

        public Builder setLogoHeight(int logoHeight) {
            config.logoHeight = logoHeight;
            return this;
        }

        public Builder setLogoPaddingTop(int paddingTop) {
            config.logoPaddingTop = paddingTop;
            return this;
        }

        public Builder setLogoPaddingBottom(int paddingBottom) {
            config.logoPaddingBottom = paddingBottom;
            return this;
        }

        public Builder setLogoOffset(Integer left, Integer top, Integer right, Integer bottom) {
            config.logoOffset = new Integer[]{left, top, right, bottom};
            return this;
        }

        public Builder setNumberOffset(Integer left, Integer top, Integer right, Integer bottom) {
            config.numberOffset = new Integer[]{left, top, right, bottom};
            return this;
        }

        public Builder setSloganOffset(Integer left, Integer top, Integer right, Integer bottom) {
            config.sloganOffset = new Integer[]{left, top, right, bottom};
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            config.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setLogBtnOffset(Integer left, Integer top, Integer right, Integer bottom) {
            config.logBtnOffset = new Integer[]{left, top, right, bottom};
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            config.logBtnBackgroundDrawable = drawable;
            return this;
        }

        public Builder setSwitchOffset(Integer left, Integer top, Integer right, Integer bottom) {
            config.switchOffset = new Integer[]{left, top, right, bottom};
            return this;
        }

        public Builder setSwitchHidden(boolean switchHidden) {
            config.switchHidden = switchHidden;
            return this;
        }

        public Builder setSwitchText(String switchText) {
            config.switchText = switchText;
            return this;
        }

        public Builder setSwitchClicker(View.OnClickListener switchClicker) {
            config.switchClicker = switchClicker;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            // Name and url are always written together, so a later call overwrites both, even with
            // nulls.
            config.appPrivacyOneName = name;
            config.appPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyOneClicker(OnPrivacyClickListener clicker) {
            config.appPrivacyOneClicker = clicker;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.appPrivacyTwoName = name;
            config.appPrivacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwoClicker(OnPrivacyClickListener clicker) {
            config.appPrivacyTwoClicker = clicker;
            return this;
        }

        /**
         * With replacesDefault the clicker alone handles the operator's terms; otherwise the SDK
         * also shows them in its own privacy dialog.
         */
        public Builder setOperatorPrivacyClicker(OnPrivacyClickListener clicker, boolean replacesDefault) {
            // Both fields are written on every call. A second call replaces the earlier clicker
            // and flag together.
            config.operatorPrivacyClicker = clicker;
            config.operatorPrivacyClickerReplacesDefault = replacesDefault;
            return this;
        }

        public Builder setPrivacyOffset(Integer left, Integer top, Integer right, Integer bottom) {
            config.privacyOffset = new Integer[]{left, top, right, bottom};
            return this;
        }

        public Builder setPrivacyGravityLeft(boolean gravityLeft) {
            config.privacyGravityLeft = gravityLeft;
            return this;
        }

        public Builder setCheckboxChecked(boolean checked) {
            config.checkboxChecked = checked;
            return this;
        }

        /** The name of a drawable resource of the app. */
        public Builder setCheckboxDrawable(String drawableName) {
            config.checkboxDrawableName = drawableName;
            return this;
        }

        public Builder setPrivacyTextSize(int textSize) {
            config.privacyTextSize = textSize;
            return this;
        }

        /** The text before the agreements, the two separators between them, and the text after. */
        public Builder setPrivacyDecorator(String prefix, String firstSeparator, String secondSeparator, String suffix) {
            // The arguments land in slot order 0 to 3, which is the order privacyDecorator
            // documents. Passing null for one slot stores that null in place of the empty default.
            config.privacyDecorator = new String[]{prefix, firstSeparator, secondSeparator, suffix};
            return this;
        }

        /** Shown over the page while the login token is requested. */
        public Builder setLoadingView(View loadingView) {
            config.loadingView = loadingView;
            return this;
        }

        public AuthUIConfig create() {
            // Returns the Builder's own config instance, so two create calls on one Builder give
            // the same object.
            return config;
        }
    }
}
