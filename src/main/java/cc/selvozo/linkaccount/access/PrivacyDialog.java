/*
 * Shows a full-screen dialog that loads a privacy agreement page in a WebView. The title view
 * takes the page's title, and a back button dismisses the dialog. The constructor only stores
 * settings; views are looked up and configured in onCreate, so the view fields stay null until the
 * dialog is first created. titleColorId and backgroundColorId are colour resource ids resolved
 * with ContextCompat.getColor, not colour values.
 */
package cc.selvozo.linkaccount.access;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.selvozo.linkaccount.R;
import cc.selvozo.linkaccount.v4.content.ContextCompat;

// 文件信息: 隐私协议授权页弹窗
public class PrivacyDialog extends Dialog {
    public String url;
    public int titleColorId;
    public Drawable iconDrawable;
    public String iconName;
    public WebView webView;
    public int backgroundColorId;
    public TextView titleView;
    public RelativeLayout privacyLayout;
    public ProgressBar progressBar;
    public ImageView backButton;

    public PrivacyDialog(Context context, String url, int backgroundColorId, String iconName, Drawable iconDrawable, int titleColorId) {
        super(context);
        this.url = url;
        this.backgroundColorId = backgroundColorId;
        this.iconName = iconName;
        this.iconDrawable = iconDrawable;
        this.titleColorId = titleColorId;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_layout);
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.title);
        titleView.setTextColor(ContextCompat.getColor(getContext(),titleColorId));
        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.back);
        privacyLayout = findViewById(R.id.privacy_rl);
        privacyLayout.setBackgroundColor(ContextCompat.getColor(getContext(),backgroundColorId));
        if (iconDrawable != null) {
            backButton.setImageDrawable(iconDrawable);
        } else {
            // 未设置图标时按名称查找 drawable 资源
            int iconResId = getContext().getResources().getIdentifier(iconName,"drawable",getContext().getPackageName());
            backButton.setImageResource(iconResId);

        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrivacyDialog.this.dismiss();
            }
        });

        // JavaScript and DOM storage are both enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps followed links inside
                // the dialog instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100, and any later progress below 100 shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {

                titleView.setText(title);

            }
        });

        // The transparent background and MATCH_PARENT size replace the default dialog frame, so
        // the layout's own background fills the screen.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);



    }
}
