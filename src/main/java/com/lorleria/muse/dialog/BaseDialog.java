/*
 * Base for plain dialogs. The constructor applies the dialogstyle theme, records the screen size,
 * inflates the subclass layout and calls initData, all before the subclass constructor body runs.
 * So subclasses must not rely on their own field initializers inside getLayoutId or initData.
 * Clicks bound with bindClick go to the subclass's onClick.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.lorleria.muse.R;

/***********************************
 * Class description :基础Dialog
 ***********************************/

public abstract class BaseDialog<T extends BaseDialog.BaseDialogListener> extends Dialog implements View.OnClickListener {

    protected T listener;
    protected View contentView;
    protected float screenWidth, screenHeight;
    protected Context context;
    protected DisplayMetrics displayMetrics;

    public BaseDialog(Context context) {
        super(context, R.style.dialogstyle);
        this.context = context;
        initView();
    }

    public void setListener(T listener) {
        this.listener = listener;
    }

    protected void initView() {
        displayMetrics = getContext().getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        initData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Unchecked cast to whatever view type the caller assigns the result to. A wrong type fails
     * with ClassCastException at that assignment.
     */
    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public void bindClick(int id) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void bindClicks(int... ids) {
        // A null id array binds nothing, and ids not found in the layout are skipped.
        for (int i = 0; ids != null && i < ids.length; i++) {
            bindClick(ids[i]);
        }
    }

    public interface BaseDialogListener {
    }
}
