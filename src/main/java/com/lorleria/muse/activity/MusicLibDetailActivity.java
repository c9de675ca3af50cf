/*
 * Shows the music of one group, lets the user preview a track and returns a chosen track to the
 * calling screen. Intent extras pick the group, event, recommend flag and topic. loadData checks
 * the network and asks the presenter, which answers through onMusicListReady and
 * onRequestComplete. The adapter reports taps through onItemViewClick, and the tapped item's
 * progress bar and button through onViewClick. playMusic relies on progressBar having been set
 * that way. Missing packages are downloaded and unzipped; a choice ends the screen with result
 * code 25.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.MusicListAdapter2;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.callback.ViewClickCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.dialog.DownloadDialog;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.presenter2.CategoryPresenter;
import com.lorleria.muse.view.AppBarStateChangeListener;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.RoundProgressBar;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.muse.view.widget.XListView;
import com.lorleria.mvpowerlibrary.media.AudioPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicLibDetailActivity extends ButterKnifeBaseActivity implements MusicListCallback, ViewClickCallback {

    /**
     * Filled from layout ids by MusicLibDetailActivity_ViewBinding, which sets these fields back
     * to null in unbind.
     */
    @BindView(R.id.xListView)
    XListView mListView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.tv_empty)
    View mEmptyView;

    @BindView(R.id.cuteLine)
    View mCuteLine;

    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;

    private MusicListAdapter2 musicAdapter;
    private CategoryPresenter musicLoader;
    /**
     * Stays null until a list other than the 10001 marker arrives. onMusicListReady and
     * onRequestComplete use null to mean nothing has loaded. Adapter positions index into this
     * list.
     */
    private List<MusicListItem> musicItems;

    /**
     * Round bar of the item last reported by onViewClick. playMusic, the completion callback and
     * ProgressUpdateTask all write to it.
     */
    private RoundProgressBar progressBar;
    private AudioPlayer audioPlayer;
    private String groupIdText;
    /**
     * Holds one timer at a time. It is cancelled and nulled on completion, on stop and in
     * onDestroy, and replaced when another track starts.
     */
    private Timer progressTimer;

    /**
     * -1 means nothing has been previewed yet. playMusic compares it with the tapped position to
     * choose between a toggle and a switch.
     */
    private int playingPosition = -1;
    private BarAnimation barAnimation;
    /**
     * Button whose icon swaps between the music_paly_btn and music_pause_btn drawables.
     */
    private View playingButton;

    private int musicGroupId;
    private String themeTitle;
    private int isRecommend;
    private VideoThemeItem themeItem;

    private int eventId;
    private int topicId;
    /**
     * Set on each tap (0 for the music switch button, 1 for the use button) and read again when a
     * download finishes, so a tap made in between changes what that download does.
     */
    private int actionType = 0;

    /**
     * The previously reported bar, reset to 0 when a different item's bar is reported.
     */
    private View lastProgressBar;
    /**
     * Right-hand layout that carries the bar animation; it is hidden when a different position
     * starts playing.
     */
    private View playingItemView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_music_lib_detail;
    }

    @Override
    protected void initVariables() {
        musicLoader = new CategoryPresenter(this);

        themeItem = (VideoThemeItem) getIntent().getSerializableExtra("themeitem");
        themeTitle  = getIntent().getStringExtra("name");

        // Fallbacks when an extra is absent: group 1, recommend 1, event 0, topic -1.
        musicGroupId = getIntent().getIntExtra("musicgroupid", 1);
        isRecommend = getIntent().getIntExtra("isrec", 1);
        eventId = getIntent().getIntExtra("EVENTID", 0);
        topicId = getIntent().getIntExtra("topicid", -1);
        groupIdText = String.valueOf(musicGroupId);

        mToolbar.setTitle(themeTitle);
        setSupportActionBar(mToolbar);

        audioPlayer = new AudioPlayer(this);
        // On completion the timer stops, the bar and the adapter's playing position reset, and the
        // icon goes back to the pause drawable. playingPosition is left as it is, so the next tap
        // on the same item is treated as a toggle and starts playback again.
        audioPlayer.Init(new AudioPlayer.OnVideoPlayListener() {
            @Override
            public void OnCompletion(MediaPlayer mp) {
                if(progressTimer!=null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                progressBar.setProgress(0);
                musicAdapter.resetPlayingPosition();
                if(playingButton != null && playingButton instanceof ImageButton){
                    ((ImageButton)playingButton).setImageResource(R.drawable.music_pause_btn);
                }
            }

            @Override
            public void OnErrorListener() {

            }
        });
        // Stays hidden until a 10001 marker arrives with nothing loaded.
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= 21) {
            mListView.setNestedScrollingEnabled(true);
        }
        // Pull-to-load is enabled, but onLoadMore is empty; requests come only from the
        // ahead-loading listener below.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });
        mListView.setmIXListViewAheadLoadingListener(new XListView.IXListViewAheadLoadingListener() {
            @Override
            public void onAheadLoading() {
                // Repeats the same request with the same group, event and recommend values as
                // loadData.
                musicLoader.loadCategoryVideos(musicGroupId, eventId, isRecommend, MusicLibDetailActivity.this);
            }
        });

        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The divider line is visible only when the bar is fully collapsed. It is hidden
                // in the expanded and all in-between states.
                if (state == State.EXPANDED) {
                    //展开状态
                    mCuteLine.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    mCuteLine.setVisibility(View.VISIBLE);
                } else {
                    mCuteLine.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // Without a network the error state is shown, and its refresh click calls loadData again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStatefulLayout.showError();
        } else {
            mStatefulLayout.showLoading();
            musicLoader.loadCategoryVideos(musicGroupId, eventId, isRecommend, MusicLibDetailActivity.this);
        }
    }


    @OnClick
    public void onBackClick() {
        finish();
    }

    /**
     * The first call builds the adapter. The cast needs the list to be an ArrayList, or it throws
     * ClassCastException. Later calls swap the list into the existing adapter.
     */
    private void bindAdapter(List<MusicListItem> musiclist) {
        if (musicAdapter == null) {
            musicAdapter = new MusicListAdapter2(this, (ArrayList<MusicListItem>) musiclist, mListView, 0, groupIdText);
            musicAdapter.setPlayListener(this);
            mListView.setAdapter(musicAdapter);
        } else {
            musicAdapter.setMusicItems(musiclist);
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMusicListReady(List<MusicListItem> categoryVideos, int refreshdirection) {
        // 10001: no more data for the loaded list
        if (refreshdirection == 10001 && musicItems == null) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else if (refreshdirection == 10001) {
            mListView.setPullLoadEnable(false);
            if (musicItems.size() >= 10) {
                mListView.getFooterView().setTextViewVisibility(View.VISIBLE);
            }
        } else {
            musicItems = categoryVideos;
            bindAdapter(categoryVideos);
        }
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestComplete(int err) {
        // stopLoadMore runs on every completion. An error replaces the content only when nothing
        // has loaded, so a failed repeat request keeps the list already shown.
        mListView.stopLoadMore();
        if (err == 0) {
            mStatefulLayout.showContent();
        } else if (musicItems == null) {
            mStatefulLayout.showError();
        }
    }

    @Override
    public void onItemViewClick(View v, MusicListAdapter2.ViewHolder clickHolder) {
        String musicpath = AppConfig.BGM_DIR;
        String coversavepath = AppConfig.COVER_DIR;
        MusicListItem tmusicItem = musicItems.get(clickHolder.position);

        if (tmusicItem.getCoverurl() != null && !tmusicItem.getCoverurl().isEmpty()) {
            String bgmcover = coversavepath + tmusicItem.getCovermd5();
            File fileCover = new File(bgmcover);
            // The cover is requested again on each tap until COVER_DIR plus the cover md5 exists
            // as an unzipped directory.
            if (!fileCover.isDirectory()) {
                downloadCover(tmusicItem);
            }
        }

        String musicPackagePath = musicpath + tmusicItem.getPackagemd5();
        // Ids other than the two buttons leave the previous actionType in place.
        switch (v.getId()) {
            case R.id.music_item_musicswitch_btn:
                actionType = 0;
                break;
            case R.id.music_item_videomusic_btn:
                actionType = 1;
                break;
        }

        //判断文件夹是否完整
        FileUtils2.deleteIncompleteDir(musicPackagePath);
        File file = new File(musicPackagePath);
        // After the cleanup call, a directory at the package path is treated as a ready package.
        if (file.isDirectory()) {
            switch (v.getId()) {
                case R.id.music_item_musicswitch_btn:
                    // Switching to another position hides the previous item's animated layout.
                    if (barAnimation != null && playingPosition != clickHolder.position) {
                        if (playingItemView != null) {
                            playingItemView.setVisibility(View.GONE);
                        }
                    }
                    playingItemView = clickHolder.rightLayout;
                    barAnimation = new BarAnimation(clickHolder.rightLayout, 2, false);
                    barAnimation.setAnimalDuring(250);

                    String resource = musicPackagePath + "/music.aac";
                    playMusic(v, clickHolder.position, resource);
                    // Set only after playMusic, because playMusic compares the new position with
                    // the previous one.
                    playingPosition = clickHolder.position;
                    playingButton = v;
                    break;
                case R.id.music_item_videomusic_btn:
                    resolveProjectName(clickHolder.position);
                    break;
            }
        } else {
            // With no package on disk, only the use button starts a download; a preview tap does
            // nothing here.
            if (actionType == 1) {
                //使用音乐，下载资源
                downloadAndPlay(tmusicItem, clickHolder.position, v, musicPackagePath + "/music.aac");
            }
        }
    }


    @Override
    public void onViewClick(View item, View button) {
        if (item != null && button != null) {
            if (lastProgressBar != null && item != lastProgressBar) {
                ((RoundProgressBar) lastProgressBar).setProgress(0);
            }
            progressBar = (RoundProgressBar) item;
            lastProgressBar = progressBar;
            playingButton = button;
        } else if (item != null) {
            if (lastProgressBar != null && item != lastProgressBar) {
                ((RoundProgressBar) lastProgressBar).setProgress(0);
            }
            progressBar = (RoundProgressBar) item;
            lastProgressBar = progressBar;
        } else if (button != null) {
            playingButton = button;
        }
    }


    /**
     * Auto-unzip is switched on, and the cover is saved in COVER_DIR as covermd5.zip. All three
     * callbacks are empty, so the result does not affect this screen.
     */
    private void downloadCover(MusicListItem tmusicItem) {
        DownloadManager2.getInstance().setAutoUnzip(true);
        DownloadManager2.getInstance().startDownload(tmusicItem.getCoverurl(), tmusicItem.getCovermd5(), AppConfig.COVER_DIR, tmusicItem.getCovermd5() + ".zip", new DownloadListener2() {
            @Override
            public void onSuccess(String url, String dest) {

            }

            @Override
            public void onFailure(String url) {

            }

            @Override
            public void onProgress(long finished, long total, String url) {

            }
        });
    }

    /**
     * For the same position, playback toggles: a playing track stops its timer and player, while a
     * stopped one restarts the timer and plays path again. For a new position, the old icon is
     * reset, the timer replaced, the player restarted from zero and two tracking events sent.
     * Timers tick every 100 ms after a 100 ms delay.
     */
    private void playMusic(View v, int position, final String path) {
        if (playingPosition == position) {
            if (audioPlayer.isPlaying()) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                audioPlayer.stopPlayer();
                ((ImageButton) v).setImageResource(R.drawable.music_pause_btn);
            } else {
                if (progressTimer == null) {
                    progressTimer = new Timer();
                    progressTimer.schedule(new ProgressUpdateTask(), 100, 100);
                }

                audioPlayer.startPlayer(path);
                // setMax runs only for a positive duration; ProgressUpdateTask sets it again on
                // each tick.
                if (audioPlayer.getDuration() > 0)
                    progressBar.setMax(audioPlayer.getDuration());

                progressBar.setCricleProgressColor(getResources().getColor(R.color.musiccolorbgstart));
                ((ImageButton) v).setImageResource(R.drawable.music_paly_btn);
            }
        } else {
            // Resets the icon of the previously stored button before the caller stores the new
            // one.
            if(playingButton != null && playingButton instanceof ImageButton){
                ((ImageButton)playingButton).setImageResource(R.drawable.music_pause_btn);
            }

            if (progressTimer == null) {
                progressTimer = new Timer();
                progressTimer.schedule(new ProgressUpdateTask(), 100, 100);
            } else {
                progressTimer.cancel();
                progressTimer = new Timer();
                progressTimer.schedule(new ProgressUpdateTask(), 100, 100);
            }
            barAnimation.show();
            audioPlayer.stopPlayer();
            audioPlayer.startPlayer(path);
            if (audioPlayer.getDuration() > 0)
                progressBar.setMax(audioPlayer.getDuration());
            progressBar.setProgress(0);
            progressBar.setCricleProgressColor(getResources().getColor(R.color.musiccolorbgstart));
            if(playingButton != null && playingButton instanceof ImageButton) {
                ((ImageButton) v).setImageResource(R.drawable.music_paly_btn);
            }
            // Both events report this item's music id with the group id and the user flags.
            TrackManager.traceMainMusicView(String.valueOf(musicItems.get(position).getMusicid()), groupIdText, AppConfig.getNewUserFlag(this), AppConfig.getUserFlag());
            TrackManager.traceMainMusicPreview2(String.valueOf(musicItems.get(position).getMusicid()), groupIdText, AppConfig.getNewUserFlag(this), AppConfig.getUserFlag());
        }
    }

    /**
     * 根据音频id获得对应的音频工程名称
     * @param position 点击音频item的索引
     */
    private void resolveProjectName(int position) {
        String projectName;

        // An empty list returns without finishing the screen.
        if(musicItems.size() == 0){
            return;
        }

        String musicId = String.valueOf(musicItems.get(position).getMusicid());

        // Looks up stored rows by music id and the type "music". The first row's project name is
        // used, and an empty string is used when there are none.
        List<FileInfo> listFileInfo = DatabaseManager.getInstance().queryFileInfos(musicId, "music");
        if(listFileInfo.size() == 0){
            projectName = "";
            finishWithMusic(position, projectName);
        }else{
            projectName = listFileInfo.get(0).getProjectName();
            finishWithMusic(position, projectName);
        }
    }

    /**
     * The item gets this screen's theme if it has none; note that this changes the list entry
     * itself. An empty projectName becomes the music name plus "_" plus the current milliseconds,
     * so "Rain" becomes "Rain_<millis>". The whole item is sent as Gson JSON, topicid is always
     * added and eventid only when above 0, and the result code is 25.
     */
    public void finishWithMusic(int musicItemPostion, String projectName) {
        MusicListItem tmusicItem = musicItems.get(musicItemPostion);
        if( tmusicItem.getTheme_info() == null && themeItem != null)
            tmusicItem.setTheme_info(themeItem);

        String projectNameOld = String.valueOf(musicItems.get(musicItemPostion).getMusicname());

        if(projectName.isEmpty()){
            projectNameOld = projectNameOld + "_" + System.currentTimeMillis();
        }else{
            projectNameOld = projectName;
        }

        MusicFileInfo fileInfoPre = new MusicFileInfo();
        fileInfoPre.setProjectName(projectNameOld);
        Gson gson = new Gson();
        String fileinfo = gson.toJson(tmusicItem);
        fileInfoPre.setMusicjson(fileinfo);

        Intent iMusicInfo = new Intent();
        iMusicInfo.putExtra("fileinfoparam", fileInfoPre);
        iMusicInfo.putExtra("topicid", topicId);
        if(eventId > 0){
            iMusicInfo.putExtra("eventid", eventId);
        }
        setResult(25, iMusicInfo);
        finish();
    }

    /**
     * Shows a network toast and returns when offline. Otherwise it opens a progress dialog with a
     * cancel button and downloads the package as packagemd5.zip with auto-unzip on.
     */
    private void downloadAndPlay(final MusicListItem tmusicItem, final int clickedPosition, final View v, final String resource) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));
            return;
        }
        final DownloadDialog dialog = new DownloadDialog(this, R.style.dialogstyle);
        dialog.show();
        dialog.setTitle(getString(R.string.loadingtitle));
        dialog.setContent(getString(R.string.upbracket) + tmusicItem.getMusicname() + getString(R.string.downbracket) + getString(R.string.loadingcontent));

        dialog.setConfirmButton(getString(R.string.dialogcancel), true);

        DownloadManager2.getInstance().setAutoUnzip(true);
        final DownloadParam downloadParam = DownloadManager2.getInstance().download(tmusicItem.getPackageurl(), tmusicItem.getPackagemd5(), tmusicItem.getPackagemd5() + ".zip", new DownloadListener2() {
            @Override
            public void onSuccess(String url, String file) {
                dialog.dismiss();
                // actionType is read when the download ends, not when it starts; follow-up UI work
                // is posted with runOnUiThread.
                if (actionType == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playMusic(v, clickedPosition, resource);
                            playingPosition = clickedPosition;
                            playingButton = v;
                        }
                    });
                } else if (actionType == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resolveProjectName(clickedPosition);
                        }
                    });

                }
            }

            @Override
            public void onFailure(String url) {
                dialog.dismiss();
            }

            @Override
            public void onProgress(long finished, long total, String url) {
                // Byte counts are cast to int, so sizes above Integer.MAX_VALUE would wrap.
                dialog.getProgressBar().setMax((int) total);
                dialog.getProgressBar().setProgress((int) finished);
            }
        });

        // Cancel uses the DownloadParam returned by download above, so this listener can only be
        // attached after that call.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager2.getInstance().cancel(downloadParam);
                dialog.dismiss();
            }
        });
    }


    /**
     * Runs on the Timer thread and posts each update to the UI thread.
     */
    private class ProgressUpdateTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Together the two duration checks mean the duration must be above zero. While
                    // a track is still preparing, ticks change nothing.
                    if (progressBar != null && audioPlayer.getDuration() != 0 && audioPlayer.getDuration() >= 0) {
                        progressBar.setMax(audioPlayer.getDuration());
                        progressBar.setProgress(audioPlayer.getCurrentPosition());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the player is released, so that no further ticks read the
        // released player.
        super.onDestroy();
        // Releases the player and the progress timer when the screen is destroyed.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        audioPlayer.unInit();
    }

}
