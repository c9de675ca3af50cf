/*
 * Shows an activity page in a web view. The address from the intent is loaded by posting the
 * device token bytes to a portal address, links carrying the app's own scheme go to the router
 * instead of loading, and a loading view covers the time between page start and finish. Scrolling
 * takes the title bar's black background from clear to opaque over the first 65 dp.
 */
package com.lorleria.muse.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.business.SchemeRouter;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.net.ApiClient;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ScrollWebView;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

/**
 * Web page of an activity or topic (extras INPUTTYPE url, TITLE). The page is posted through the
 * portal with the signed device token; muse:// links go to SchemeRouter. The title bar darkens as
 * the page scrolls.
 */
public class ActiveWebActivity extends ButterKnifeBaseActivity {

    ScrollWebView mWebView;
    View mWebLoading;
    TextView mTitle;
    View mTitleBar;
    ImageButtonView mCloseBtn;

    private String activeUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_activeweb_layout;
    }

    @Override
    protected void initVariables() {
        // Read before the views are set up; null or empty means loadData loads nothing.
        activeUrl = getIntent().getStringExtra("INPUTTYPE");
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + ";xymuse");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("muse://")) {
                    SchemeRouter.getInstance().handleUri(ActiveWebActivity.this, url, 0);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }
        });
        mWebView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                // Back at the top the bar is fully transparent.
                mTitleBar.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int maxHeight = DimenUtils.dip2px(ActiveWebActivity.this, 65);
                // Alpha grows with scroll and is capped at 255: with 65 dp = 130 px, scrollY 65
                // gives 255*65/130 = 127 and 130 or more gives 255.
                int alpha = Math.min(255, 255 * mWebView.getScrollY() / maxHeight);
                mTitleBar.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(activeUrl)) {
            byte[] deviceTokenBytes = ApiClient.getInstance().buildDeviceTokenBytes(this);
            // The portal address comes from the system property muse.portal.url, or the built-in
            // default, with the URL-encoded page address appended; the token bytes are the POST
            // body.
            mWebView.postUrl(System.getProperty("muse.portal.url", "https://api.portal-host.example/portal/p2g8e.jsp?r=")
                    + AppConfig.urlEncode(activeUrl), deviceTokenBytes);
        }
    }

    public void closeWebActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }
}
