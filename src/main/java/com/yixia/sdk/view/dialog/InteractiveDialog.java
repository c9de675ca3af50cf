/*
 * Sizes and places the parts of an interactive ad card inside RelativeLayouts: an ad view at the
 * left, a title and description to its right, an action label, a close area and button, and a skip
 * button over a translucent mask. layoutAll reads the screen density, fills the size fields from
 * one of two presets, and then runs the layout steps, which read those fields. The ad view step
 * has to run before the title and description steps, because those two anchor to the id it
 * assigns. The text and visibility setters do nothing when their view is missing, and the text
 * setters also ignore empty text.
 */
package com.yixia.sdk.view.dialog;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.sdk.view.ad.AdView;

import java.util.concurrent.atomic.AtomicInteger;

public class InteractiveDialog extends BaseDialog {
    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    /**
     * Hands out ids from 1 upward with a compare-and-set loop. If another thread moves the counter
     * between get and compareAndSet, the loop tries again, so two callers never get the same id
     * before rollover. After 0x00FFFFFF is returned, the counter goes back to 1.
     */
    public static int nextViewId() {
        for (; ; ) {
            int result = idGenerator.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            // This is up to 16 million views, which should be enough for any conceivable activity.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (idGenerator.compareAndSet(result, newValue)) {
                return result;

            }
        }
    }


    private int contentWidth;  //宽度
    private int contentHeight; //高度

    private int adWidth; //广告块宽度
    private int adHeight;//广告块高度

    private int titleWidth;//标题宽度
    private int titleHeight;//标题高度
    private int titleTextSize; //标题字体大小

    private int actionWidth; //行动按钮宽度
    private int actionHeight;  //行动按钮高度
    private int actionTextSize; //行动按钮字体大小

    private int desOffset;
    private int gap;
    private int skipWidth;      //跳过按钮宽度
    private int skipHeight;     //跳过按钮高度
    private float density;

    private ViewGroup root;
    private RelativeLayout bottomMask;
    private RelativeLayout closeContainer;
    public TextView titleView;
    public TextView desView;

    public Button closeBtn;
    private Button skipBtn;
    public AdView adView;

    private TextView actionText;

    /**
     * The root is three gaps taller than the content, and the close area uses that strip at the
     * top. For example, the large preset at density 2 gives 316 by 106 plus 60, which is 316 by
     * 166 px.
     */
    private void layoutRoot() {

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                contentWidth,
                contentHeight + gap * 3
        );

        root.setLayoutParams(rootParams);

    }


    private void layoutMask() {

        LayoutParams maskParams = new LayoutParams(contentWidth, contentHeight);

        // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, so the mask fills the lower contentHeight
        // of the root, below the three-gap strip.
        maskParams.addRule(12);
        maskParams.topMargin = gap;

        bottomMask.setLayoutParams(maskParams);

        // An alpha of 50 out of 255 gives a faint dark tint behind the card content.
        bottomMask.setBackgroundColor(Color.argb(50, 0, 0, 0));
    }

    private void layoutAdView() {
        LayoutParams adParams = new LayoutParams(adWidth, adHeight);

        adParams.addRule(12);
        adView.setLayoutParams(adParams);
        // The ad view gets a fresh unique id, and the title and description are placed to its
        // right through that id, so this must run before layoutTitle and layoutDes.
        adView.setId(getViewId());

    }

    private void layoutCloseContainer() {
        LayoutParams closeParams = new LayoutParams(gap * 3, gap * 3);

        // Rules 11 and 10 pin the three-gap square to the parent's right and top edges, so it
        // covers the corner strip above the mask.
        closeParams.addRule(11);
        closeParams.addRule(10);

        closeContainer.setLayoutParams(closeParams);
    }


    private void layoutCloseBtn() {
        LayoutParams closeBtnParams = new LayoutParams(gap, gap);

        // The one-gap button sits in the same top-right corner, and a top margin of two gaps drops
        // it to the lowest third of the strip.
        closeBtnParams.addRule(11);
        closeBtnParams.addRule(10);
        closeBtnParams.topMargin = gap * 2;

        closeBtn.setLayoutParams(closeBtnParams);
    }


    private void layoutTitle() {
        LayoutParams titleParams = new LayoutParams(titleWidth, titleHeight);

        titleParams.addRule(11);
        titleParams.addRule(10);
        // Rule 1 is RIGHT_OF, which puts the title between the ad view and the right edge. It
        // relies on the id that layoutAdView has already set.
        titleParams.addRule(1, adView.getId());
        // The margin clears the two-gap top strip plus 13 dp. At density 2 with gap 20, this is 26
        // + 40 = 66 px.
        titleParams.topMargin = (int) (13 * density + gap * 2);

        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(titleTextSize);

    }
    private int getViewId() {
        // From API 17 on, the platform's View.generateViewId is used; on older versions the local
        // counter gives ids in the same range.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1?View.generateViewId():nextViewId();
    }
    private void layoutDes() {
        // The description reuses the title's box size and font size but is anchored to the bottom
        // right. Its margin comes from desOffset, for example 45 * 2 + 40 = 130 px for the large
        // preset at density 2.
        LayoutParams desParams = new LayoutParams(titleWidth, titleHeight);
        desParams.addRule(11);
        desParams.addRule(12);
        desParams.addRule(1, adView.getId());
        desParams.topMargin = (int) (desOffset * density + gap * 2);
        desView.setLayoutParams(desParams);
        desView.setTextSize(titleTextSize);
    }


    private void layoutAction() {
        LayoutParams actionParams = new LayoutParams(actionWidth, actionHeight);
        actionParams.addRule(11);
        actionParams.addRule(12);
        actionText.setLayoutParams(actionParams);
        actionParams.bottomMargin = (int) (5 * density);
        actionParams.rightMargin = (int) (5 * density);
        actionParams.topMargin = gap * 2;
        actionText.setTextSize(actionTextSize);
    }

    private void layoutSkip() {
        LayoutParams skipParams = new LayoutParams(skipWidth, skipHeight);
        // Rule 9 is ALIGN_PARENT_LEFT, so the skip button sits at the top left, three gaps down,
        // just below the strip.
        skipParams.addRule(9);
        skipParams.addRule(10);

        skipParams.topMargin = gap * 3;
        skipBtn.setLayoutParams(skipParams);

    }


    /**
     * This preset produces the smaller card, 158 by 53 dp, compared with 214 by 76 dp from
     * setSizesSmall. The ad block is a square as tall as the content.
     */
    private void setSizesLarge() {

        contentWidth = (int) (158 * density);
        contentHeight = (int) (53 * density);
        adWidth = (int) (53 * density);
        adHeight = (int) (53 * density);

        titleWidth = (int) (100 * density);
        titleHeight = (int) (34 * density);
        titleTextSize = 12;
        desOffset = 45;

        actionWidth = (int) (40 * density);
        actionHeight = (int) (14 * density);
        actionTextSize = 8;
        gap = (int) (10 * density);
        skipWidth = (int) (16 * density);
        skipHeight = (int) (11 * density);

    }

    private void setSizesSmall() {
        contentWidth = (int) (214 * density);
        contentHeight = (int) (76 * density);
        adWidth = (int) (76 * density);
        adHeight = (int) (76 * density);

        titleWidth = (int) (118 * density);
        titleHeight = (int) (42 * density);
        titleTextSize = 15;
        desOffset = 60;

        actionWidth = (int) (50 * density);
        actionHeight = (int) (18 * density);
        actionTextSize = 9;
        gap = (int) (10 * density);
        skipWidth = (int) (18 * density);
        skipHeight = (int) (13 * density);
    }

    /**
     * 根据尺寸类型，对各个view大小，排版设置
     *
     * @param isSizeLarge
     */
    public void layoutAll(boolean isSizeLarge) {
        // All pixel sizes below are dp values multiplied by this density and truncated to int, so
        // this must be read before a preset is chosen.
        density = getResources().getDisplayMetrics().density;
        if (isSizeLarge)
            setSizesLarge();
        else
            setSizesSmall();

        layoutRoot();

        layoutMask();

        layoutAdView();

        layoutCloseContainer();

        layoutCloseBtn();

        layoutTitle();

        layoutDes();

        layoutAction();

        layoutSkip();
    }

    /**
     * 填充
     * @param text
     */
    public void setBtnText(String text) {
        // Null or empty text leaves the current label unchanged, so this call cannot blank the
        // label.
        if (actionText != null&&!TextUtils.isEmpty(text)) {
            actionText.setText(text);

        }
    }

    public void setBtnVisible(boolean isVisible) {

        if (actionText != null) {
            // INVISIBLE keeps the label's space in the layout, so hiding it does not move the
            // other views.
            if (isVisible)
                actionText.setVisibility(VISIBLE);
            else
                actionText.setVisibility(INVISIBLE);
        }
    }

    public void setCloseBtnVisible(boolean isVisible) {
        if (closeBtn != null) {
            if (isVisible)
                closeBtn.setVisibility(VISIBLE);
            else
                closeBtn.setVisibility(INVISIBLE);
        }
    }


    public void setDes(String des) {
        if (desView != null&&!TextUtils.isEmpty(des)) {
            desView.setText(des);


        }
    }

    public void setDesVisible(boolean isVisible) {

        if(desView!=null)
        {
            if(isVisible)
                desView.setVisibility(VISIBLE);
            else
                desView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only stores the listener in the field shared with BaseDialog.
     */
    public void setShutListener(CloseListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        if (titleView != null&&!TextUtils.isEmpty(title)) {
            titleView.setText(title);

        }

    }
    public void setTitleVisible(boolean isVisible) {

        if(titleView!=null)
        {
            if(isVisible)
                titleView.setVisibility(VISIBLE);
            else
                titleView.setVisibility(INVISIBLE);

        }
    }

}
