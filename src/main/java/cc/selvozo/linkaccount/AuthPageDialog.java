/*
 * Builds and runs the full-screen or dialog-sized authorisation page from an AuthUIConfig: the
 * constructor lays out every view into one FrameLayout root, sizes the window, and hooks dismissal
 * to the cancel callback. The login button checks the privacy checkbox, shows the config's loading
 * view and runs onLogin. The "switch" link and any ordinary dismiss run onCancel, while
 * dismissQuietly closes without it. Operator-dependent texts and the operator terms link come from
 * three switches on the operator type. setLoading adds or removes the loading view on the same
 * root built here.
 */
package cc.selvozo.linkaccount;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.selvozo.linkaccount.access.PrivacyDialog;
import cc.selvozo.linkaccount.core.OperatorTypes;
import cc.selvozo.linkaccount.v4.content.ContextCompat;

/**
 * The SDK's authorisation page, laid out from an AuthUIConfig: logo, masked number, the operator's
 * slogan, the login button, the "switch number" link and the privacy line. The login button asks
 * for the token only while the privacy box is ticked.
 */
class AuthPageDialog extends Dialog {

    private final AuthUIConfig config;
    private final int operatorType;
    private final String mobile;
    private final Runnable onLogin;
    private final Runnable onCancel;
    private FrameLayout root;
    private CheckBox privacyCheckBox;
    /**
     * Set only by dismissQuietly and never cleared, so after a quiet close no later dismiss
     * reports a cancel.
     */
    private boolean quiet;

    AuthPageDialog(Activity activity, AuthUIConfig config, int operatorType, String mobile, Runnable onLogin, Runnable onCancel) {
        super(activity);
        setOwnerActivity(activity);
        this.config = config;
        this.operatorType = operatorType;
        this.mobile = mobile;
        this.onLogin = onLogin;
        this.onCancel = onCancel;
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        // Every dismiss, including back press, outside touch and the switch link, counts as a
        // cancel unless dismissQuietly set quiet first.
        setOnDismissListener(dialog -> {
            if (!quiet) {
                onCancel.run();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dialog mode uses the configured pixel size, falling back to WRAP_CONTENT per
            // dimension; otherwise the page fills the screen.
            if (config.showDialog) {
                window.setLayout(config.dialogWidth != null ? config.dialogWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                        config.dialogHeight != null ? config.dialogHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /** Closes the page without reporting a cancel. */
    void dismissQuietly() {
        // Must be set before dismiss() because the dismiss listener reads it to decide whether
        // onCancel runs.
        quiet = true;
        if (isShowing()) {
            dismiss();
        }
    }

    void setLoading(boolean loading) {
        View loadingView = config.loadingView;
        if (loadingView == null) {
            return;
        }
        // The parent checks make repeated calls idempotent; a loading view already attached to
        // some other parent is neither added nor removed here.
        if (loading && loadingView.getParent() == null) {
            root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else if (!loading && loadingView.getParent() == root) {
            root.removeView(loadingView);
        }
    }

    private View buildContent() {
        root = new FrameLayout(getContext());
        // Background precedence: drawable, then a colour resource id (0 means unset), then white.
        if (config.backgroundImgDrawable != null) {
            root.setBackground(config.backgroundImgDrawable);
        } else if (config.backgroundColor != 0) {
            root.setBackgroundColor(ContextCompat.getColor(getContext(), config.backgroundColor));
        } else {
            root.setBackgroundColor(Color.WHITE);
        }

        if (!config.navHidden) {
            TextView nav = text(config.navText, 17, Color.BLACK);
            place(nav, config.navBackOffset, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ImageView logo = new ImageView(getContext());
        logo.setImageDrawable(config.logoImgDrawable);
        logo.setPadding(0, config.logoPaddingTop, 0, config.logoPaddingBottom);
        FrameLayout.LayoutParams logoParams = place(logo, config.logoOffset, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Logo width and height are applied as raw pixels, unlike the dp-converted offsets.
        if (config.logoWidth > 0) {
            logoParams.width = config.logoWidth;
        }
        if (config.logoHeight > 0) {
            // The height includes both paddings so the image keeps its own size; e.g. logoHeight
            // 60, paddings 10 and 10 give 80 px.
            logoParams.height = config.logoHeight + config.logoPaddingTop + config.logoPaddingBottom;
        }

        place(text(mobile, 22, Color.BLACK), config.numberOffset, ViewGroup.LayoutParams.WRAP_CONTENT);
        place(text(sloganOf(operatorType), 12, Color.GRAY), config.sloganOffset, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView loginButton = text(TextUtils.isEmpty(config.logBtnText) ? "本机号码一键登录" : config.logBtnText, 16, Color.WHITE);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setBackground(config.logBtnBackgroundDrawable);
        FrameLayout.LayoutParams buttonParams = place(loginButton, config.logBtnOffset,
                config.logBtnWidth > 0 ? dp(config.logBtnWidth) : ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.height = dp(44);
        loginButton.setOnClickListener(v -> {
            // privacyCheckBox is assigned later in buildContent by buildPrivacyLine, but this
            // listener only runs on a click after construction, so it is set by then.
            if (!privacyCheckBox.isChecked()) {
                Toast.makeText(getContext(), "请先阅读并同意" + config.appPrivacyOneName + "和" + config.appPrivacyTwoName, Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading view is shown before onLogin so it is visible while the token is
            // requested; nothing here hides it again.
            setLoading(true);
            onLogin.run();
        });

        if (!config.switchHidden) {
            TextView switchView = text(TextUtils.isEmpty(config.switchText) ? "切换账号" : config.switchText, 14, Color.GRAY);
            place(switchView, config.switchOffset, ViewGroup.LayoutParams.WRAP_CONTENT);
            switchView.setOnClickListener(v -> {
                // A plain dismiss, not dismissQuietly, so onCancel runs before the switch clicker.
                dismiss();
                if (config.switchClicker != null) {
                    config.switchClicker.onClick(v);
                }
            });
        }

        // Added last, so the privacy line is drawn above earlier views where they overlap.
        root.addView(buildPrivacyLine(), privacyParams());
        return root;
    }

    private View buildPrivacyLine() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(config.privacyGravityLeft ? Gravity.START | Gravity.TOP : Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        privacyCheckBox = new CheckBox(getContext());
        privacyCheckBox.setChecked(config.checkboxChecked);
        if (!TextUtils.isEmpty(config.checkboxDrawableName)) {
            // getIdentifier returns 0 when no drawable of that name exists, in which case the
            // default checkbox look is kept.
            int drawableId = getContext().getResources().getIdentifier(config.checkboxDrawableName, "drawable", getContext().getPackageName());
            if (drawableId != 0) {
                privacyCheckBox.setButtonDrawable(drawableId);
            }
        }
        line.addView(privacyCheckBox);

        // The decorator needs at least four entries; they are the text before, between and after
        // the three links.
        String[] decorator = config.privacyDecorator;
        String operatorName = operatorPrivacyNameOf(operatorType);
        SpannableStringBuilder text = new SpannableStringBuilder(decorator[0]);
        appendLink(text, config.appPrivacyOneName, config.appPrivacyOneUrl, config.appPrivacyOneClicker, false);
        text.append(decorator[1]);
        appendLink(text, config.appPrivacyTwoName, config.appPrivacyTwoUrl, config.appPrivacyTwoClicker, false);
        text.append(decorator[2]);
        // For an unknown operator type the name is empty, so appendLink adds no link but
        // decorator[2] and decorator[3] are still appended.
        appendLink(text, operatorName, operatorPrivacyUrlOf(operatorType), config.operatorPrivacyClicker, true);
        text.append(decorator[3]);
        TextView privacyText = text(null, config.privacyTextSize, Color.GRAY);
        privacyText.setText(text);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // Width 0 with weight 1 lets the text take the rest of the row beside the checkbox and
        // wrap there.
        line.addView(privacyText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return line;
    }

    private void appendLink(SpannableStringBuilder text, String name, final String url,
                            final AuthUIConfig.OnPrivacyClickListener clicker, final boolean operatorTerms) {
        // Skipping an empty name leaves no empty brackets or zero-length span.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = text.length();
        // The clickable span covers the brackets as well as the name.
        text.append("《").append(name).append("》");
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clicker != null) {
                    clicker.onClick(widget, url);
                }
                // The built-in PrivacyDialog opens when no clicker is set, and for operator terms
                // also alongside the clicker unless operatorPrivacyClickerReplacesDefault is true.
                if (clicker == null || (operatorTerms && !config.operatorPrivacyClickerReplacesDefault)) {
                    new PrivacyDialog(getContext(), url, android.R.color.white, "icon_back_black", null, android.R.color.black).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Every link uses this one fixed colour without underline, whatever the config
                // says.
                paint.setColor(0xFF0784FF);
                paint.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private FrameLayout.LayoutParams privacyParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Four dp margins, left, top, right, bottom; null entries become 0 via dp.
        Integer[] offset = config.privacyOffset;
        params.setMargins(dp(offset[0]), dp(offset[1]), dp(offset[2]), dp(offset[3]));
        return params;
    }

    private TextView text(String value, int sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    /** Adds the view centred horizontally, offset from the top-left by the config's dp values. */
    private FrameLayout.LayoutParams place(View view, Integer[] offset, int width) {
        // Despite the method comment, the view is centred horizontally only when offset[0] is
        // null; otherwise it is aligned to the start edge with offset[0] as its margin. E.g.
        // {null, 120, null, null} at density 2 centres it 240 px from the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT,
                offset[0] == null ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.START | Gravity.TOP);
        params.setMargins(dp(offset[0]), dp(offset[1]), dp(offset[2]), dp(offset[3]));
        root.addView(view, params);
        return params;
    }

    private int dp(Integer value) {
        if (value == null) {
            return 0;
        }
        // Rounds to the nearest pixel, e.g. 44 dp at density 2.75 gives 121 px.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * An unknown operator type yields an empty slogan, but its TextView is still added.
     */
    private static String sloganOf(int operatorType) {
        switch (operatorType) {
            case OperatorTypes.MOBILE:
                return "中国移动提供认证服务";
            case OperatorTypes.UNICOM:
                return "中国联通提供认证服务";
            case OperatorTypes.TELECOM:
                return "中国电信提供认证服务";
            default:
                return "";
        }
    }

    /**
     * The returned name is shown inside the brackets of the third privacy link.
     */
    private static String operatorPrivacyNameOf(int operatorType) {
        switch (operatorType) {
            case OperatorTypes.MOBILE:
                return "中国移动认证服务条款";
            case OperatorTypes.UNICOM:
                return "中国联通认证服务协议";
            case OperatorTypes.TELECOM:
                return "中国电信天翼账号服务条款";
            default:
                return "";
        }
    }

    /**
     * An empty URL pairs with the empty name from operatorPrivacyNameOf, so no operator link is
     * built for unknown types.
     */
    private static String operatorPrivacyUrlOf(int operatorType) {
        switch (operatorType) {
            case OperatorTypes.MOBILE:
                return "https://wap.cmpassport.com/resources/html/contract.html";
            case OperatorTypes.UNICOM:
                return "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html";
            case OperatorTypes.TELECOM:
                return "https://e.189.cn/sdk/agreement/detail.do";
            default:
                return "";
        }
    }
}
