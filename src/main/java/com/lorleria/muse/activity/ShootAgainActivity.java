/*
 * Hosts a shooting screen whose fragment is declared in the layout. On back it stops a
 * CameraFragment recording and then closes after a 200 ms delay.
 */
package com.lorleria.muse.activity;

import android.support.v4.app.Fragment;

import com.lorleria.muse.R;
import com.lorleria.muse.fragment.CameraFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class ShootAgainActivity extends ButterKnifeBaseActivity {

    Fragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shoot_again_layout;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        // Looked up once from the layout; it stays null if no fragment has that id.
        fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_shoot_again);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // Recording is stopped only when the fragment is a CameraFragment that reports
        // isRecording.
        if (fragment != null && (fragment instanceof CameraFragment)) {
            if (((CameraFragment) fragment).isRecording()) {
                ((CameraFragment) fragment).dealRecordVideo(false);
            }
        }
        // finish() runs on the main thread 200 ms after the press; super.onBackPressed is not
        // called, so this timer is the only way back closes the screen.
        Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
