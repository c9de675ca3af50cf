/*
 * Binds MessageFragment's message list, logged-out text and comment box to the views with matching
 * ids in the inflated layout, and fails at bind time if any view is missing or has another type.
 * unbind() clears the stored target first, so it works once and throws on a second call, and then
 * nulls all three fields.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class MessageFragment_ViewBinding implements Unbinder {

    private MessageFragment target;

    public MessageFragment_ViewBinding(MessageFragment target, View source) {
        this.target = target;

        target.mRvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'mRvMessage'", RecyclerView.class);
        target.mTvNoLogin = Utils.findRequiredViewAsType(source, R.id.tv_no_login, "field 'mTvNoLogin'", TextView.class);
        target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
    }

    @Override
    public void unbind() {
        MessageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMessage = null;
        target.mTvNoLogin = null;
        target.mEtComment = null;
    }
}
