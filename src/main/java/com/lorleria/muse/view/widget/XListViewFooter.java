/*
 * Load-more footer for a list. It inflates xlistview_footer, adds it with a 60 dp bottom margin,
 * and keeps handles to the inner content view, progress bar, music icon and text. Callers switch
 * the progress bar and icon between loading and idle with setState, normal, loading or
 * setLoadingBarInVisible. They collapse or restore the content's height with hide and show. Margin
 * and height changes go through the content view's LinearLayout params.
 */
package com.lorleria.muse.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class XListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private Context mContext;

    private View mContentView;
    private View mProgressBar;
    private ImageView mImageview;
    private TextView textView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setState(int state) {
        // Both indicators are hidden first, so STATE_NORMAL, STATE_READY and any other value look
        // the same; only STATE_LOADING shows them.
        mProgressBar.setVisibility(View.INVISIBLE);
        mImageview.setVisibility(View.INVISIBLE);

        if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mImageview.setVisibility(View.VISIBLE);
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the old margin stays.
        if (height < 0) {
            return;
        }

        // The cast assumes the content view sits inside a LinearLayout; any other parent type
        // would make it throw ClassCastException.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    public void setTextViewVisibility(int visible) {
        textView.setVisibility(visible);
    }

    public void normal() {
        // GONE, unlike the INVISIBLE used by setState, also frees the space the two views took.
        mProgressBar.setVisibility(View.GONE);
        mImageview.setVisibility(View.GONE);
    }

    public void loading() {
        textView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mImageview.setVisibility(View.VISIBLE);
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // A zero height collapses the content while the footer itself stays attached.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated with no parent, so layout params from the XML root are not
        // applied; the params below set width, height and margin instead.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimenUtils.dip2px(mContext, 60);
        moreView.setLayoutParams(params);

        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mImageview = (ImageView) moreView.findViewById(R.id.music_icon_imageview);
        textView = (TextView) moreView.findViewById(R.id.xlistview_footer_textview);
    }


    public void setLoadingBarInVisible() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mImageview.setVisibility(View.INVISIBLE);
    }

}
