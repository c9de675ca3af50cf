/*
 * Two buttons that switch skin beauty on and off. The selected button marks the current state, and
 * each click reports the new state to a SkinBeautyListener. The open button starts selected. A
 * click when no listener is set changes neither the selection nor anything else.
 */
package com.lorleria.muse.fragment;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorleria.muse.R;

/**
 * 美颜打开/关闭界面
 */

public class SkinBeautyFragment extends BaseFragment {

    @BindView(R.id.bt_skin_beauty_open)
    TextView mBtOpen;

    @BindView(R.id.bt_skin_beauty_close)
    TextView mBtClose;

    /**
     * Stays null unless assigned; while it is null, both buttons ignore clicks.
     */
    private SkinBeautyListener listener;
    private Context context;

    public interface SkinBeautyListener {
        void onOpenStateChanged(Boolean isOpen);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_skin_beauty;
    }

    @Override
    protected void initVariables() {
        context = getContext();
    }

    @Override
    protected void initViews() {
        // Shows the open state first; no listener is notified for this initial state.
        mBtOpen.setSelected(true);
        mBtClose.setSelected(false);
    }

    @OnClick(R.id.bt_skin_beauty_open)
    public void openSkinBeauty() {
        if (listener != null) {
            // Selection changes only inside this check, so the buttons always match the last state
            // reported to the listener.
            mBtOpen.setSelected(true);
            mBtClose.setSelected(false);
            listener.onOpenStateChanged(true);
        }
    }

    @OnClick(R.id.bt_skin_beauty_close)
    public void closeSkinBeauty() {
        if (listener != null) {
            mBtOpen.setSelected(false);
            mBtClose.setSelected(true);
            listener.onOpenStateChanged(false);
        }
    }

    @Override
    protected void loadData() {

    }
}
