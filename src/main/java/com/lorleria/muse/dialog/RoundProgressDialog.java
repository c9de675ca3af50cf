/*
 * Modal dialog showing a round progress bar, a message and a close button. The constructor
 * inflates the layout immediately, and onCreate later sizes the window relative to the display.
 * The back key is swallowed, so closing is left to the close-button listener or to the caller.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.view.RoundProgressBar;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class RoundProgressDialog extends Dialog {

    private RoundProgressBar progressBar;
    private TextView messageText;
    private ImageView closeButton;
    private Context context;

    public RoundProgressDialog(Context context, int tag) {
        super(context, tag);
        this.context = context;
        // Building the views here rather than in onCreate lets setMessage, setProgress and
        // setCloseListener run before the dialog is first shown.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Size is a fixed share of the display, truncated. A 1080-pixel width gives 345, and the
        // height factor on a 1920-pixel height gives 402.
        lp.width = Integer.valueOf(String.valueOf((int) (0.32 * DimenUtils.getDisplayWidth(context))));
        lp.height = Integer.valueOf(String.valueOf((int) (0.2098950524737631 * DimenUtils.getDisplayHeight(context))));

        win.setAttributes(lp);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_round_progress, null);
        setContentView(view);

        progressBar = (RoundProgressBar) view.findViewById(R.id.dialog_round_common_progress);
        messageText = (TextView) view.findViewById(R.id.dialog_round_common_text);
        closeButton = (ImageView) view.findViewById(R.id.dialog_close_btn);
    }

    /**
     * 设置关闭按钮监听事件
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     * 设置进度条显示的文字信息
     */
    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * 设置最大进度数值
     */
    public void setMaxProgress(int maxProgress) {
        // Zero or negative maxima are ignored, so the previous maximum stays.
        if (maxProgress > 0) {
            progressBar.setMax(maxProgress);
        }
    }

    /**
     * 设置进度条当前进度数值
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * The empty body keeps the back key from dismissing the dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
