/*
 * Asks whether to delete a draft and offers a tick box that, when set, saves the answer in
 * preferences. The layout is bound in the constructor. Tapping the choice row flips the checked
 * flag and the icon's selected state together. Either button then writes the remembered choice if
 * ticked, notifies the listener and closes.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.common.PreferenceUtils;

public class DeleteDraftDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private DeleteDraftListener listener;

    private TextView tipView;
    private ImageView choiceIcon;
    private RelativeLayout choiceLayout;
    private Button yesButton;
    private Button noButton;

    /**
     * Mirrors choiceIcon's selected state. It starts false, matching the setSelected(false) call
     * in initViews.
     */
    private Boolean checked = false;

    public DeleteDraftDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initLayout();
    }

    /**
     * May be set at any point before a button is pressed; a null listener only skips the
     * callbacks.
     */
    public void setDeleteDraftListener(DeleteDraftListener listener){
        this.listener = listener;
    }

    private void initLayout(){
        this.setContentView(R.layout.dialog_delete_draft_layout);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
    }

    private void initViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        choiceIcon = (ImageView) findViewById(R.id.iv_choice);
        choiceLayout = (RelativeLayout) findViewById(R.id.choice_layout);
        yesButton = (Button) findViewById(R.id.btn_yes);
        noButton = (Button) findViewById(R.id.btn_no);

        choiceIcon.setSelected(false);
        choiceLayout.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_layout:
                // The flag and the icon are always flipped together, so they never disagree.
                if (checked) {
                    choiceIcon.setSelected(false);
                    checked = false;
                } else {
                    choiceIcon.setSelected(true);
                    checked = true;
                }
                break;
            case R.id.btn_yes:
                // "param_delete_draft" is written only when the box is ticked: 1 after yes, 0
                // after no. If the box is unticked, any stored value stays as it was.
                if(checked) {
                    PreferenceUtils.putValue(context, "param_delete_draft", 1);
                }
                // The listener may be null; the dialog closes either way.
                if(listener!=null) {
                    listener.onDeleteConfirmed();
                }
                dismiss();
                break;
            case R.id.btn_no:
                if(checked) {
                    PreferenceUtils.putValue(context, "param_delete_draft", 0);
                }
                if(listener!=null) {
                    listener.onDeleteCancelled();
                }
                dismiss();
                break;
        }
    }

    public interface DeleteDraftListener {
        void onDeleteConfirmed();
        void onDeleteCancelled();
    }
}
