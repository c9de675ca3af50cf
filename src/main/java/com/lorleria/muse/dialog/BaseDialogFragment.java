/*
 * Base for dialog fragments. It sets a frameless style, inflates the subclass layout in
 * onCreateView and calls initData there, so views exist before initData runs and setup repeats
 * each time the view is created. Helpers find views in the inflated layout, set text, toggle
 * visibility and route clicks to the subclass's onClick. The listener is a plain field, so a
 * fragment recreated by the system has none until setListener is called again.
 */
package com.lorleria.muse.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.muse.R;

/***********************************
 * Class description :基础DialogFragment
 ***********************************/

public abstract class BaseDialogFragment<T extends BaseDialogFragment.BaseDialogFragmentListener> extends DialogFragment implements View.OnClickListener {

    protected T listener;
    protected View contentView;

    public void setListener(T listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that calls setStyle after super.onCreate replaces this style.
        setStyle(STYLE_NO_FRAME, R.style.base_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        initData();
        return contentView;
    }

    public <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public void setTextById(int id, String txt) {
        setText2(findView(id), txt);
    }

    /**
     * Does nothing for a null view or null text. An EditText gets its text from the TextView
     * branch, since it is a TextView, and then its cursor moves to the end of that text.
     */
    public void setText2(View textView, String txt) {
        if (textView != null && txt != null) {
            if (textView instanceof TextView) {
                ((TextView) textView).setText(txt);
            }
            if (textView instanceof EditText) {
                EditText et = (EditText) textView;
                et.setSelection(txt.length());
            }
        }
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
        for (int i = 0; ids != null && i < ids.length; i++) {
            bindClick(ids[i]);
        }
    }

    public void setVisibleById(int id, boolean visible) {
        View view = findView(id);
        if (view != null) {
            // Hidden views use GONE, so they take no space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public interface BaseDialogFragmentListener {
    }
}
