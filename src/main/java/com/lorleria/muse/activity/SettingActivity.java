/*
 * Shows and edits app settings kept under PreferenceUtils keys: a countdown on/off flag, a high or
 * low capture quality that also drives Constants.setBPP, and a draft-deletion choice. It also
 * shows a cache size label with a clear action, the version text and a feedback link. Each choice
 * is highlighted by swapping two colors between a pair of labels, so the selected one gets
 * lrc_musichighcolor and the other musicauthorcolor. initViews restores the stored values into the
 * views, and the click handlers write a new value and recolor at once; the quality labels restore
 * themselves by calling their own click handlers.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.CacheUtils;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.StatusBarUtils;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.CamParaUtil;
import com.lorleria.mvpowerlibrary.common.Constants;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SettingActivity extends ButterKnifeBaseActivity {

    @BindView(R.id.activity_setting_close_btn)
    ImageButtonView closebtn;
    @BindView(R.id.activity_setting_lowquality_text)
    TextView lowqualitytext;
    @BindView(R.id.activity_setting_highquality_text)
    TextView highqualitytext;
    @BindView(R.id.activity_setting_advice_text)
    TextView advicetext;
    @BindView(R.id.activity_setting_appversion_text)
    TextView versiontext;
    /**
     * Its checked button mirrors the "countdowntimeparam" boolean, and every change is written
     * straight back to preferences.
     */
    @BindView(R.id.rg_countdown_setting)
    RadioGroup mRgCountdown;
    /**
     * Shows the cache size text and, while clearing, the loading drawable at its left.
     */
    @BindView(R.id.activity_setting_clean_cache_text)
    TextView mCacheSize;
    /**
     * Clicks on this layout, not on the size text, start the cache clear; see setupCacheClear.
     */
    @BindView(R.id.activity_setting_clean_cache_layout)
    View mCacheView;
    @BindView(R.id.rb_delete_yes)
    TextView mTvDeleteYes;
    @BindView(R.id.rb_delete_no)
    TextView mTvDeleteNo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected void initVariables() {
        // The size is read once here; after a clear the label is set to "0M" rather than read
        // again.
        String totalCacheSize = CacheUtils.getTotalCacheSize(this);
        mCacheSize.setText(totalCacheSize);
        setupCacheClear();
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setWindowStatusBar(this);
        // A missing key defaults to true, so a fresh install starts with the countdown on.
        boolean countdownTimes = (boolean) PreferenceUtils.getValue(this, "countdowntimeparam", true);
        mRgCountdown.check(countdownTimes ? R.id.rb_countdown_open : R.id.rb_countdown_close);
        // RxBinding's checkedChanges emits the currently checked id on subscription, so the value
        // just restored is written back once. Ids other than the two buttons, such as -1 when
        // nothing is checked, fall through the switch and change nothing.
        RxRadioGroup.checkedChanges(mRgCountdown).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer checkId) throws Exception {
                switch (checkId) {
                    case R.id.rb_countdown_open:
                        PreferenceUtils.putValue(SettingActivity.this, "countdowntimeparam", true);
                        break;
                    case R.id.rb_countdown_close:
                        PreferenceUtils.putValue(SettingActivity.this, "countdowntimeparam", false);
                        break;
                }
            }
        });

        // The key holds 1 for yes and 0 for no. The default -1, like 0 or any other value,
        // highlights "no", and nothing is stored until the user taps one.
        int deleteDraft = (int) PreferenceUtils.getValue(this, "param_delete_draft", -1);
        if (deleteDraft == 1) {
            mTvDeleteYes.setTextColor(getResources().getColor(R.color.lrc_musichighcolor));
            mTvDeleteNo.setTextColor(getResources().getColor(R.color.musicauthorcolor));
        } else {
            mTvDeleteYes.setTextColor(getResources().getColor(R.color.musicauthorcolor));
            mTvDeleteNo.setTextColor(getResources().getColor(R.color.lrc_musichighcolor));
        }

        initQualityAndVersion();
    }

    @Override
    protected void loadData() {

    }

    private void initQualityAndVersion() {
        // The label text is the settingversion string with the version name appended directly; no
        // separator is added here.
        versiontext.setText(getString(R.string.settingversion) + AppConfig.getVersionName(this));

        // These colors are only a first state. The callOnClick calls below recolor both labels
        // unless the stored value is something other than empty, "qualityhigh" or "qualitylow", in
        // which case this CamParaUtil flag decides.
        if (CamParaUtil.getInstance().getbflag()) {
            lowqualitytext.setTextColor(getResources().getColor(R.color.lrc_musichighcolor));
            highqualitytext.setTextColor(getResources().getColor(R.color.musicauthorcolor));
        } else {
            lowqualitytext.setTextColor(getResources().getColor(R.color.musicauthorcolor));
            highqualitytext.setTextColor(getResources().getColor(R.color.lrc_musichighcolor));
        }

        String str = (String) PreferenceUtils.getValue(this, "qualityparam", "");

        // An empty value, as on first run, takes the high branch, so highQualityUI runs, stores
        // "qualityhigh" and calls setBPP(true); from then on the second branch is taken.
        // callOnClick goes through the click listener bound to the label.
        if (str.isEmpty()) {
            highqualitytext.callOnClick();
        } else if (str.equals("qualityhigh")) {
            highqualitytext.callOnClick();
        } else if (str.equals("qualitylow")) {
            lowqualitytext.callOnClick();
        }
    }

    @OnClick(R.id.activity_setting_close_btn)
    void finishClose() {
        // overridePendingTransition must follow finish() directly for the closing slide to replace
        // the default exit animation.
        SettingActivity.this.finish();
        //添加Activity切换效果
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }

    @OnClick(R.id.activity_setting_lowquality_text)
    void lowQualityUI() {
        // The in-memory flag is written first, then the preference, so the current session and
        // later launches agree; highQualityUI mirrors this with the opposite values.
        Constants.setBPP(false);
        lowqualitytext.setTextColor(getResources().getColor(R.color.lrc_musichighcolor));
        highqualitytext.setTextColor(getResources().getColor(R.color.musicauthorcolor));
        PreferenceUtils.putValue(this, "qualityparam", "qualitylow");
        // Bold text is set only by these two handlers, so the restore in initQualityAndVersion has
        // to go through them rather than set colors alone.
        lowqualitytext.getPaint().setFakeBoldText(true);
        highqualitytext.getPaint().setFakeBoldText(false);
    }

    @OnClick(R.id.activity_setting_highquality_text)
    void highQualityUI() {
        Constants.setBPP(true);
        lowqualitytext.setTextColor(getResources().getColor(R.color.musicauthorcolor));
        highqualitytext.setTextColor(getResources().getColor(R.color.lrc_musichighcolor));
        PreferenceUtils.putValue(this, "qualityparam", "qualityhigh");
        lowqualitytext.getPaint().setFakeBoldText(false);
        highqualitytext.getPaint().setFakeBoldText(true);
    }

    @OnClick(R.id.rb_delete_yes)
    void deleteDraftYes() {
        // Stored as 1 here and 0 in deleteDraftNo, matching the test in initViews.
        PreferenceUtils.putValue(this, "param_delete_draft", 1);
        mTvDeleteYes.setTextColor(getResources().getColor(R.color.lrc_musichighcolor));
        mTvDeleteNo.setTextColor(getResources().getColor(R.color.musicauthorcolor));
    }

    @OnClick(R.id.rb_delete_no)
    void deleteDraftNo() {
        PreferenceUtils.putValue(this, "param_delete_draft", 0);
        mTvDeleteYes.setTextColor(getResources().getColor(R.color.musicauthorcolor));
        mTvDeleteNo.setTextColor(getResources().getColor(R.color.lrc_musichighcolor));
    }

    @OnClick(R.id.activity_setting_advice_text)
    void startFeedBackActivity() {
        Intent intent = new Intent(SettingActivity.this, WebActivity.class);
        intent.putExtra("INPUTTYPE", "");
        startActivity(intent);
    }

    @Override//android的返回键按下
    public void onBackPressed() {
        // Back is handled the same way as the close button and super is not called, so finish()
        // plus the slide animation is the only exit path.
        SettingActivity.this.finish();
        //添加Activity切换效果
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }
    /*************************************下面是关于清除缓存*************************************/
    private void setupCacheClear() {
        // The drawable is created once and reused for every clear.
        Drawable drawable = getResources().getDrawable(R.drawable.clean_cache_loading);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // throttleFirst passes the first click and drops any other click within the next second,
        // so rapid taps do not start a second clear.
        RxView.clicks(mCacheView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Blank text with the loading icon, then clearAll, the toast, and "0M"
                        // with the icon removed, all run one after another inside this one
                        // callback.
                        mCacheSize.setText("");
                        mCacheSize.setCompoundDrawables(drawable, null, null, null);
                        CacheUtils.clearAll(SettingActivity.this);
                        ToastCommom.createToastConfig().ToastShowSave(SettingActivity.this, null, SettingActivity.this.getString(R.string.cleancachesuccess));
                        mCacheSize.setText("0M");
                        mCacheSize.setCompoundDrawables(null, null, null, null);
                    }
                });
    }
}
