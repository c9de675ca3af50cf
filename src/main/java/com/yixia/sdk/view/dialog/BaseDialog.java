/*
 * Base RelativeLayout for dialogs, holding the close listener that InteractiveDialog sets.
 */
package com.yixia.sdk.view.dialog;

import android.widget.RelativeLayout;

/**
 * 对话框基础类
 */
public class BaseDialog extends RelativeLayout {
    protected CloseListener listener;

    protected BaseDialog() {
        super(null);
    }

    public interface CloseListener {
    }

}
