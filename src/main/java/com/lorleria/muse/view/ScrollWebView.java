/*
 * WebView that classifies each scroll change as reaching the bottom, resting at the top or
 * scrolling in between, and reports it to one optional listener.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Description :可监听滚动事件的WebView
 */
public class ScrollWebView extends WebView {

    /**
     * 处理监听滚动事件
     */
    public OnScrollChangeListener listener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 监听webview滚动事件，根据内容高度与可见高度+偏移量的差值判断是否到底
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // listener is optional; scroll events are ignored until it is set.
        super.onScrollChanged(l, t, oldl, oldt);
        // The bottom test runs before the top test. A page whose scaled content fits the view
        // exactly at scrollY 0 reports onPageEnd, not onPageTop.
        if (listener == null) {
            return;
        }
        // webContent 的实际高度乘以PageScale
        float webContent = getContentHeight() * getScale();
        // WebView实际的可见Height + 偏移量
        float webVisible = getHeight() + getScrollY();
        //判断两者相等并不准确，所以采用 < 1.0f
        if (Math.abs(webContent - webVisible) < 1.0f) {
            //页面到底
            listener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            //页面到顶部
            listener.onPageTop(l, t, oldl, oldt);
        } else {
            //页面滚动中
            listener.onScrollChanged(l, t, oldl, oldt);
        }

    }

    /**
     * The listener field is also public, so it can be assigned directly.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);
    }
}
