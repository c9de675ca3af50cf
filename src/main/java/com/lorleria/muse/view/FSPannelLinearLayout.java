package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

/**
 * Full-screen keyboard panel of the share screen: takes the keyboard's height less the bar below
 * it, and tells the screen when the keyboard shows or hides.
 */
public class FSPannelLinearLayout extends KPSwitchFSPanelLinearLayout {

    private int bottomHeight;
    private KeyboardShowListener keyboardShowListener;

    public FSPannelLinearLayout(Context context) {
        super(context);
    }

    public FSPannelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomHeight(int bottomHeight) {
        // This is read only when refreshHeight runs, so a change applies from the next height
        // report.
        this.bottomHeight = bottomHeight;
    }

    public void setKeyboardShowListener(KeyboardShowListener listener) {
        this.keyboardShowListener = listener;
    }

    @Override
    public void refreshHeight(int panelHeight) {
        // The panel gets the keyboard height less the bar, floored at 0. An 800px keyboard with a
        // 120px bar gives 680.
        super.refreshHeight(Math.max(0, panelHeight - bottomHeight));
    }

    @Override
    public void onKeyboardShowing(boolean showing) {
        // Super runs first, so the panel has switched before the screen is told.
        super.onKeyboardShowing(showing);
        if (keyboardShowListener != null) {
            keyboardShowListener.onKeyboardShowing(showing);
        }
    }

    public interface KeyboardShowListener {
        void onKeyboardShowing(boolean isShow);
    }
}
