/*
 * Shows a web page in a full-screen dialog with a top bar: the title follows the page title, and
 * the left button closes the dialog. The URL is set first with setUrl or showUrl and is loaded
 * only when show runs, so changing it while the dialog is visible does not reload the page. The
 * page title travels from the chrome client to a handler as a message, and the handler writes it
 * into the title view if that view still exists. Show and dismiss events go to an optional
 * WebDialogListener, and downloads are handed to another app through an ACTION_VIEW intent.
 */
package com.yixia.sdk.webdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yixia.sdk.R;
import com.yixia.util.Logger;
import com.yixia.util.ScreenUtil;

import java.lang.ref.WeakReference;

/**
 * 全屏窗口
 */
public class FullScreenWebDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Optional; when it is null, show and dismiss events are simply not forwarded.
     */
    private WebDialogListener listener;
    private WebView webView;
    /**
     * Read only in show; a null or empty value means no page is loaded.
     */
    private String url;
    private final String tag = "FullScreenWebDialog";

    public FullScreenWebDialog(Context context) {
        // The inflated layout is sized to the full screen width and height that ScreenUtil
        // reports.
        super(context, R.style.fullscreen_dialog);
        setContentView(LayoutInflater.from(context).inflate(R.layout.widget_full_window, null),
                new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)));
        initViews();
    }

    private void initViews() {
        // 设置显示和隐藏的监听
        setOnShowListener(this);
        setOnDismissListener(this);
        //返回按钮
        findViewById(R.id.topbar_left).setOnClickListener(this);
        //右按钮,不可见
        findViewById(R.id.topbar_right).setVisibility(View.GONE);
        //浏览器窗口
        webView = (WebView) findViewById(R.id.full_window_webview);
        WebSettings webSetting = webView.getSettings();
        // JavaScript, DOM storage and the wide viewport are enabled so script-driven pages run and
        // fit the screen, while form data and passwords are not saved.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setDomStorageEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setBlockNetworkImage(false);
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page starts at 100 percent zoom; zoom is supported, so the user can change it.
        webView.setInitialScale(100);
        webView.setWebViewClient(new PageWebViewClient());
        final TextView textView = (TextView) findViewById(R.id.topbar_title);
        // The title view reaches the chrome client only through TitleHandler, which holds it by a
        // weak reference.
        webView.setWebChromeClient(new TitleChromeClient(getContext(), new TitleHandler(textView)));

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger.debug(tag, "url=" + url);
                // The download is not fetched here; the URL goes to whichever activity handles
                // ACTION_VIEW for it, and startActivity throws ActivityNotFoundException if none
                // does.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Handles page alerts with a native dialog and forwards page titles; confirm and prompt only
     * log and then use WebChromeClient's default handling.
     */
    private class TitleChromeClient extends WebChromeClient {
        private Context context;
        private Handler titleHandler;

        private TitleChromeClient(Context contex, Handler titleHandler) {
            this.context = contex;
            this.titleHandler = titleHandler;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Logger.debug(tag, "onJsAlert");
            // The alert cannot be dismissed by back or by touching outside, so result.confirm runs
            // only through the OK button. Returning true tells the WebView that the app is
            // handling the alert.
            AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Logger.debug(tag, "onJsConfirm");
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            Logger.debug(tag, "onJsPrompt");
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (null != titleHandler && !TextUtils.isEmpty(title)) {
                // TitleHandler acts only on what 1; the title travels in the message bundle under
                // the key title.
                Message msg = new Message();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putString("title", title);
                msg.setData(data);
                titleHandler.sendMessage(msg);
            }
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Static and holding the view weakly, so a pending message does not keep the title view alive;
     * a message that arrives after the view is gone is dropped. The no-argument Handler
     * constructor binds it to the looper of the thread that builds the dialog.
     */
    private static class TitleHandler extends Handler {
        private WeakReference<TextView> titleRef;

        private TitleHandler(TextView titleView) {
            this.titleRef = new WeakReference<>(titleView);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    final TextView titleView = titleRef.get();
                    if (null != titleView && null != msg.getData()) {
                        titleView.setText(msg.getData().getString("title"));
                    }
                    break;
            }
        }
    }

    /**
     * shouldOverrideUrlLoading returns false, so the WebView loads every link itself; the other
     * overrides keep the default behaviour.
     */
    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    public FullScreenWebDialog setListener(WebDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stores the URL and then shows the dialog, which loads it; returns this for chaining.
     */
    public FullScreenWebDialog showUrl(String url) {
        this.setUrl(url);
        this.show();
        return this;
    }

    public FullScreenWebDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled; it dismisses the dialog, which in turn fires
        // onDismiss.
        if (v.getId() == R.id.topbar_left) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != listener) {
            listener.onDialogDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (null != listener) {
            listener.onDialogShow(dialog);
        }
    }

    /**
     * Loads url after the dialog is shown; an empty url leaves the WebView showing what it had
     * before.
     */
    @Override
    @Deprecated
    public void show() {
        super.show();
        // 加载网页
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Receives the dialog's show and dismiss events, set through setListener.
     */
    public interface WebDialogListener {
        void onDialogShow(DialogInterface dialogInterface);

        void onDialogDismiss(DialogInterface dialogInterface);
    }
}
