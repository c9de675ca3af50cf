package com.lorleria.muse.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.lorleria.muse.view.StatusBarUtils;

/**
 * Description: 加载page页面
 */
public class WebActivity extends BaseActivity implements View.OnClickListener
{
    ImageButtonView closeButton;

    WebView webView;

    TextView titleView;

    /**
     * Target address from the INPUTTYPE extra: an empty string selects the feedback page, and null
     * skips loading entirely.
     */
    String inputType;

    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        StatusBarUtils.setWindowStatusBar(this);
        inputType = getIntent().getStringExtra("INPUTTYPE");
        title = getIntent().getStringExtra("TITLE");
        // Without INPUTTYPE no views are looked up and the close button gets no listener, so the
        // activity shows only its layout.
        if(null != inputType){
            loadPage();
        }
    }

    private void loadPage() {
        closeButton = findViewById(R.id.activity_feedback_close_btn);
        webView = findViewById(R.id.activity_feedback_webview);
        titleView = findViewById(R.id.activity_feedback_title);
        closeButton.setOnClickListener(this);
        ApiClient client = ApiClient.getInstance();
        // The same bytes are sent as the POST body for whichever address is loaded below.
        byte[] postData = client.buildDeviceTokenBytes(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean deal = true;
                if(url.contains("muse://")){
                    SchemeRouter.getInstance().handleUri(WebActivity.this,url,0);
                } else {
                    deal = super.shouldOverrideUrlLoading(view, url);
                }
                return deal;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });
        // With an empty INPUTTYPE the fixed feedback page is wrapped and the title text is left as
        // the layout sets it.
        if(inputType.isEmpty()){
            String feedbackUrl = System.getProperty("muse.portal.url", "https://api.videoportal.example/portal/p2g8e.jsp?r=")+AppConfig.urlEncode("https://h.videoportal.example/website/appmodule_gcw/feedback/index.html?a=th");
            webView.postUrl(feedbackUrl, postData);
        }else{
            titleView.setText(title);
            // If the muse.portal.url system property is set, it replaces the default prefix; the
            // target address goes through AppConfig.urlEncode before being appended.
            String mUrl = System.getProperty("muse.portal.url", "https://api.videoportal.example/portal/p2g8e.jsp?r=")+AppConfig.urlEncode(inputType);
            webView.postUrl(mUrl, postData);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
