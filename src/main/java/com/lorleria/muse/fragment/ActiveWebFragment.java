package com.lorleria.muse.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lorleria.muse.R;
import com.lorleria.muse.business.SchemeRouter;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.net.ApiClient;
import com.lorleria.muse.view.ScrollWebView;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class ActiveWebFragment extends BaseFragment{

    /**
     * ButterKnife fills these through ActiveWebFragment_ViewBinding, which assigns them directly,
     * so they cannot be private.
     */
    @BindView(R.id.wv_activity_activeweb_webview)
    ScrollWebView mWebView;
    @BindView(R.id.rl_activity_activeweb_titlebar)
    View mTitleBar;
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;
    @BindView(R.id.view_loading_relativelayout)
    View mWebLoading;

    /**
     * Target page address before encoding; null or empty means nothing is known to load yet.
     */
    String activeUrl;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        //设置刷新按钮点击事件
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                // With no known address the refresh button does nothing.
                if (!TextUtils.isEmpty(activeUrl)) {
                    //再次加载链接
                    loadUrl(activeUrl);
                }
            }
        });

        // The marker is appended to the default user agent, so every request from this WebView
        // carries it.
        String userAgent = mWebView.getSettings().getUserAgentString() + ";xymuse";
        mWebView.getSettings().setRenderPriority( WebSettings.RenderPriority.HIGH );
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        mWebView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);// 5MB
        mWebView.getSettings().setAppCachePath(AppConfig.ROOT_DIR);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setBackgroundColor(getResources().getColor(R.color.black));
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.getSettings().setBlockNetworkImage(false);
        // setMixedContentMode exists from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // lower api
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置Client
        mWebView.setWebViewClient(new WebViewClient(){
            // Per-load flag: it is cleared in onPageStarted and set by a main-frame error, so
            // onPageFinished keeps the error view instead of switching back to content.
            private boolean mMainFrameError;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("muse://")) {
                    SchemeRouter.getInstance().handleUri(getActivity(),url, 0);
                    return true;
                } else {
                    // Navigation inside the WebView returns the bar to the fully transparent
                    // top-of-page state.
                    mTitleBar.setBackgroundColor(Color.argb(0,0,0,0));
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mMainFrameError = false;
                mWebLoading.setVisibility(View.VISIBLE);

                if (mStatefulLayout != null) {
                    mStatefulLayout.showContent();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebLoading.setVisibility(View.GONE);
                if (mStatefulLayout != null && !mMainFrameError) {
                    mStatefulLayout.showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed subresources such as images or scripts are ignored; only the main
                // document shows the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                mMainFrameError = true;
                if (mStatefulLayout != null) {
                    mStatefulLayout.showError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // On an invalid certificate the load is aborted.
                handler.cancel();// 证书无效时不继续加载
            }
        });

        //显示加载页面
        if (!NetworkUtils.isNetworkAvailable(getActivity())){
            if (mStatefulLayout != null) {
                mStatefulLayout.showError();
            }
        } else {
            //加载url
            if (!TextUtils.isEmpty(activeUrl)) {
                // The token bytes are the POST body. With the system property unset, the default
                // address ending in "?r=" is used, so the encoded target becomes the value of r.
                byte[] deviceTokenBytes = ApiClient.getInstance().buildDeviceTokenBytes(getActivity());
                mWebView.postUrl(System.getProperty("muse.portal.url", "https://api.portal-host.example/portal/p2g8e.jsp?r=")+ AppConfig.urlEncode(activeUrl),deviceTokenBytes);
            } else {
                //获取活动缓存
                if (AppConfigManager.getInstance().getActivityEntranceInfo() != null) {
                    // The cached entrance URL is stored in activeUrl so the refresh button and
                    // refreshPage reuse it.
                    activeUrl = AppConfigManager.getInstance().getActivityEntranceInfo().getUrl();
                    //加载url
                    if (!TextUtils.isEmpty(activeUrl)) {
                        byte[] deviceTokenBytes = ApiClient.getInstance().buildDeviceTokenBytes(getActivity());
                        mWebView.postUrl(System.getProperty("muse.portal.url", "https://api.portal-host.example/portal/p2g8e.jsp?r=")+ AppConfig.urlEncode(activeUrl),deviceTokenBytes);
                    }
                }
            }
        }

        //监听滚动高度监听设置透明色
        mWebView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                // The bar is cleared only when the view is also scrolled to the very top.
                if (mWebView.getScrollY() == 0){
                    //滚动到顶部
                    mTitleBar.setBackgroundColor(Color.argb(0,0,0,0));
                }
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                mTitleBar.setBackgroundColor(Color.argb(0,0,0,0));
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int scrollY = mWebView.getScrollY();
                // The fade runs over 65dp converted to pixels.
                int maxHeight = DimenUtils.dip2px(getContext(),65);
                if(scrollY > maxHeight) {
                    //完全不透明
                    mTitleBar.setBackgroundColor(Color.rgb(0, 0, 0));
                } else {
                    // Multiplying before dividing keeps integer division from giving 0. For
                    // example, with maxHeight 195 and scrollY 97, 255*97 = 24735 and 24735/195 =
                    // 126. With scrollY equal to maxHeight the alpha is 255.
                    int alpha = 255 * scrollY / maxHeight;
                    mTitleBar.setBackgroundColor(Color.argb(alpha,0,0,0));
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain the four view ids bound above.
        return R.layout.fragment_activeweb_layout;
    }

    @Override
    public void onResume() {

        super.onResume();

        // refreshPage posts only while activeUrl is empty, so resuming with a page already set
        // does not reload it.
        refreshPage();

        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView while the fragment is not in the foreground; onResume reverses it.
        mWebView.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is shown again after a hide, and it uses the same conditional load as
        // onResume.
        if (!hidden) {
            refreshPage();
        }
    }

    /**
     * 刷新页面
     */
    private void refreshPage() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())){
            if (mStatefulLayout != null) {
                mStatefulLayout.showError();
            }
        } else {
                // Once an address is known, later calls do nothing, and the page stays as it is.
                if (TextUtils.isEmpty(activeUrl)) {
                    //请求活动地址
                    if (AppConfigManager.getInstance().getActivityEntranceInfo() != null) {
                        activeUrl = AppConfigManager.getInstance().getActivityEntranceInfo().getUrl();
                        byte[] deviceTokenBytes = ApiClient.getInstance().buildDeviceTokenBytes(getActivity());
                        mWebView.postUrl(System.getProperty("muse.portal.url", "https://api.portal-host.example/portal/p2g8e.jsp?r=")+ AppConfig.urlEncode(activeUrl),deviceTokenBytes);
                    }
                }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清掉webview对象
        if (mWebView != null) {
            // After this, loadUrl depends on its null check, because unbind sets mWebView to null.
            mWebView.destroy();
        }
    }

    /**
     * 加载页面
     */
    public void loadUrl(String url) {
        // The address is stored even when the view is not yet bound, so initViews posts it later.
        activeUrl = url;
        //加载url
        if (mWebView != null) {
            byte[] deviceTokenBytes = ApiClient.getInstance().buildDeviceTokenBytes(getActivity());
            mWebView.postUrl(System.getProperty("muse.portal.url", "https://api.portal-host.example/portal/p2g8e.jsp?r=")+ AppConfig.urlEncode(activeUrl),deviceTokenBytes);
        }
    }
}
