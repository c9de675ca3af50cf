/*
 * Shows one music's page and returns it to the caller for shooting. initViews wires the buttons
 * and the list tabs, and loadData asks MusicDetailPresenter for the detail. The presenter answers
 * in onMusicDetailReady and then onRequestComplete, which switches the StatefulLayout between
 * content and error. musicDetail stays null until that answer arrives, and the play and shoot
 * handlers do nothing before then. Both handlers run the package through MusicImportPresenter; the
 * preview then plays music.aac from the unpacked folder, and shoot hands the imported file back
 * with result 37.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.CostumesynCallback;
import com.lorleria.muse.callback.MusicDetailCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.fragment.HotSongsHottestFragment;
import com.lorleria.muse.fragment.HotSongsNewestFragment;
import com.lorleria.muse.net.data.CostumesynDetailInfo;
import com.lorleria.muse.net.data.MusicDetailInfo;
import com.lorleria.muse.net.data.MusicDetailRes;
import com.lorleria.muse.presenter.MusicDetailPresenter;
import com.lorleria.muse.presenter.MusicImportPresenter;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.media.AudioPlayer;

import java.io.File;

/**
 * A music's page: its detail, the hottest and newest videos made with it, a preview of the music,
 * and "shoot with this music", which returns the music to the caller like HotTopicActivity.
 */
public class HotSongsActivity extends ButterKnifeBaseActivity implements MusicDetailCallback {

    /**
     * Read from the MUSIC_ID extra; it is -1 when the extra is missing.
     */
    private int musicId;
    /**
     * Null until the first successful answer; the play and shoot handlers check it.
     */
    private MusicDetailInfo musicDetail;
    private MusicDetailPresenter detailPresenter;
    private MusicImportPresenter importPresenter;
    private AudioPlayer audioPlayer;
    private StatefulLayout mStatefulLayout;
    private ImageView mTopBg;
    private TextView mTitle;
    private TextView mSinger;
    private ImageView mPlay;
    private HotSongsHottestFragment hottestFragment;
    private HotSongsNewestFragment newestFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hot_songs;
    }

    @Override
    protected void initVariables() {
        // The same id is used for every detail request and is exposed to the lists through
        // getMusicId.
        musicId = getIntent().getIntExtra("MUSIC_ID", -1);
        detailPresenter = new MusicDetailPresenter(this);
        importPresenter = new MusicImportPresenter(this);
        audioPlayer = new AudioPlayer(this);
        // Error and completion both only restore the play icon, so a finished or failed preview
        // can be started again with one tap.
        audioPlayer.Init(new AudioPlayer.OnVideoPlayListener() {
            @Override
            public void OnErrorListener() {
                mPlay.setImageResource(R.drawable.music_paly_btn);
            }

            @Override
            public void OnCompletion(MediaPlayer mp) {
                mPlay.setImageResource(R.drawable.music_paly_btn);
            }
        });
    }

    @Override
    protected void initViews() {
        mStatefulLayout = (StatefulLayout) findViewById(R.id.state_layout);
        mTopBg = (ImageView) findViewById(R.id.iv_topBg);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mSinger = (TextView) findViewById(R.id.tv_singer);
        mPlay = (ImageView) findViewById(R.id.iv_play);
        findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClick();
            }
        });
        findViewById(R.id.iv_shoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shootClick();
            }
        });
        // A refresh reloads the detail and each list created so far; a list not yet opened loads
        // when it is first added.
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
                if (hottestFragment != null) hottestFragment.loadData();
                if (newestFragment != null) newestFragment.loadData();
            }
        });
        RadioGroup tags = (RadioGroup) findViewById(R.id.rg_list_tag);
        tags.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showList(checkedId == R.id.rb_newest);
            }
        });
        // Starts on the hottest tab; the listener turns a check of rb_newest into the newest list
        // and any other id into the hottest list.
        tags.check(R.id.rb_hottest);
    }

    /** Each list is created and added on first use only, then hidden and shown. */
    private void showList(boolean newest) {
        // One transaction adds the list if needed, hides the other one if it exists and shows the
        // chosen one, so the switch happens in a single commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment shown;
        if (newest) {
            if (newestFragment == null) {
                newestFragment = new HotSongsNewestFragment();
                ft.add(R.id.layout_fragment_container, newestFragment);
            }
            shown = newestFragment;
        } else {
            if (hottestFragment == null) {
                hottestFragment = new HotSongsHottestFragment();
                ft.add(R.id.layout_fragment_container, hottestFragment);
            }
            shown = hottestFragment;
        }
        // Only the list not being shown is hidden, and only if it was ever created.
        if (hottestFragment != null && shown != hottestFragment) {
            ft.hide(hottestFragment);
        }
        if (newestFragment != null && shown != newestFragment) {
            ft.hide(newestFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after the state is saved; the
        // choice of tab is not kept.
        ft.show(shown).commitAllowingStateLoss();
    }

    @Override
    protected void loadData() {
        // The loading view stays until onRequestComplete replaces it with content or error.
        mStatefulLayout.showLoading();
        detailPresenter.loadMusicDetail(musicId, this);
    }

    public int getMusicId() {
        return musicId;
    }

    /** Stops the music preview, e.g. before a video of the lists is opened. */
    public void pausePlayback() {
        // The icon is reset even when nothing is playing, so the button always ends on the play
        // image.
        if (audioPlayer.isPlaying()) {
            audioPlayer.pausePlayer();
        }
        mPlay.setImageResource(R.drawable.music_paly_btn);
    }

    private void playClick() {
        if (musicDetail == null) {
            return;
        }
        // A second tap while playing acts as pause.
        if (audioPlayer.isPlaying()) {
            pausePlayback();
            return;
        }
        // Unpacked packages live under BGM_DIR in a folder named by the package md5, with the
        // track as music.aac.
        String audio = AppConfig.BGM_DIR + musicDetail.getPackagemd5() + "/music.aac";
        if (new File(audio).exists()) {
            play(audio);
        } else {
            // The package is fetched first; the preview starts once it is unpacked.
            importPresenter.downloadAndImport(musicDetail, new ImportCallback() {
                @Override
                public void onMusicFileReady(MusicFileInfo musicFileInfo, int code) {
                    // The path is rebuilt from musicDetail, not taken from musicFileInfo.
                    play(AppConfig.BGM_DIR + musicDetail.getPackagemd5() + "/music.aac");
                }
            });
        }
    }

    private void play(String audio) {
        audioPlayer.startPlayer(audio);
        mPlay.setImageResource(R.drawable.music_pause_btn);
    }

    private void shootClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // The network is checked first, so without one the toast appears even before the
            // detail has loaded.
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));
            return;
        }
        if (musicDetail == null) {
            return;
        }
        // A new video cannot be started while a publish is in progress.
        if (UploadShareManager.getInstance(this).isUploading()) {
            Toast.makeText(this, getString(R.string.video_is_publishing), Toast.LENGTH_LONG).show();
            return;
        }
        // The preview is stopped before the import starts, so the music is not left playing after
        // the page closes.
        pausePlayback();
        importPresenter.downloadAndImport(musicDetail, new ImportCallback() {
            @Override
            public void onMusicFileReady(MusicFileInfo musicFileInfo, int code) {
                // Only the answer with code 10002 and a file carries a result; any other answer
                // leaves the page open and shows nothing.
                if (code == 10002 && musicFileInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("fileinfoparam", musicFileInfo);
                    intent.putExtra("eventid", -1);
                    intent.putExtra("topicid", -1);
                    intent.putExtra("home_tag", 1);
                    intent.putExtra("scheme_costume_id", musicDetail.getCostumesyncid());
                    intent.putExtra("scheme_costume_tag", musicDetail.getCostumetag());
                    // The extras carry the imported file, no event or topic (-1), home_tag 1 and
                    // the music's costume id and tag, and the caller reads them under result code
                    // 37.
                    setResult(37, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onMusicDetailReady(MusicDetailRes res, int code) {
        // A missing answer or empty data leaves the previous detail and views as they are; the
        // layout state is decided in onRequestComplete.
        if (res != null && res.getData() != null) {
            musicDetail = res.getData();
            mTitle.setText(musicDetail.getMusicname());
            mSinger.setText(musicDetail.getSingername());
            ImageLoader.getInstance().displayImageWithPlaceholder(this, musicDetail.getIconurl(), mTopBg, R.drawable.found_topic_perch_bg);
        }
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestComplete(int resultCode) {
        // Result code 0 counts as success; any other code shows the error view, whose refresh
        // calls loadData again.
        if (resultCode == 0) {
            mStatefulLayout.showContent();
        } else {
            mStatefulLayout.showError();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released and both presenters are disposed before the base
        // teardown.
        audioPlayer.stopPlayer();
        audioPlayer.unInit();
        detailPresenter.dispose();
        importPresenter.dispose();
        super.onDestroy();
    }

    /**
     * Gives empty bodies to every callback but onMusicFileReady, so each import above only has to
     * handle the file being ready.
     */
    private abstract static class ImportCallback implements CostumesynCallback {
        @Override
        public void onCostumesynCount(int count) {
        }

        @Override
        public void onCostumesynDetailReady(CostumesynDetailInfo costumesynDetailInfo) {
        }

        @Override
        public void onCostumesynFailed(int position) {
        }

        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestComplete(int resultCode) {
        }
    }
}
