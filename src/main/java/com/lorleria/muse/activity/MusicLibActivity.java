/*
 * Shows a screen that lists background music for one category, lets the user preview a track or
 * pick one, and hands the pick back to the calling screen. loadData asks the presenter for the
 * category grid and the music list. Their results return through typeRequest, onMusicListReady and
 * onRequestComplete, which fill the adapters and switch the stateful layout between loading, error
 * and content. Row taps arrive in onItemViewClick, which plays or selects an unpacked package, or
 * downloads its zip first, with downloadMode carrying the chosen action across the download.
 * Playback state is shared through lastPosition, playingView, progressBar and progressTimer, whose
 * task copies the player position to the round bar every 100 ms on the UI thread.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.muse.R;
import com.lorleria.muse.callback.MusicGroupCallback;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.callback.ViewClickCallback;
import com.lorleria.muse.adpater.MusicLibTypeAdapter;
import com.lorleria.muse.adpater.MusicListAdapter2;
import com.lorleria.muse.dialog.DownloadDialog;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.presenter2.CategoryPresenter;
import com.lorleria.muse.net.data.MusicGroupData;
import com.lorleria.muse.net.data.MusicListItem;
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

public class MusicLibActivity extends ButterKnifeBaseActivity implements MusicListCallback, ViewClickCallback {

    @BindView(R.id.xListView)
    XListView mListView;
    @BindView(R.id.toolBarLayout)
    CollapsingToolbarLayout mToolBarLayout;
    @BindView(R.id.rc_type)
    RecyclerView mRecyclerType;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.cuteLine)
    View mCuteLine;
    @BindView(R.id.tv_titleCollapsed)
    TextView mTitleCollapsed;
    @BindView(R.id.tv_titleExpand)
    TextView mTitleExpand;
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;
    /**
     * Built anew on each play tap over the row's right-hand layout; a non-null value means some
     * row has already been played.
     */
    private BarAnimation barAnimation;
    /**
     * Passed back unchanged in the result intent; -1 when the "topicid" extra is absent.
     */
    private int topicId;
    /**
     * Only forwarded to the search screen.
     */
    private int selectType;
    private CategoryPresenter loader;
    /**
     * Sent with the music list request and put in the result only when positive; defaults to 0.
     */
    private int eventId;
    private MusicLibTypeAdapter typeAdapter;
    private MusicListAdapter2 listAdapter;
    /**
     * Taken from the "sort" extra, "1" when absent, and passed to the adapter and every tracking
     * call.
     */
    private String sortType;

    private View playingView;    //开始播放的歌曲，记录docView以便播放结束后更改播放按钮图案


    /**
     * The list last delivered by onMusicListReady and indexed by holder.position; it stays null
     * until a first list arrives, which onRequestComplete uses to decide whether to show the error
     * view.
     */
    private List<MusicListItem> musicItems;
    /**
     * The round bar of the tapped row as reported by onViewClick; the completion handler,
     * playMusic and ProgressTask all write to it.
     */
    private RoundProgressBar progressBar;
    /**
     * Null whenever no polling task is scheduled; it is cancelled on completion, on stopping the
     * same row and on destroy.
     */
    private Timer progressTimer;

    private View lastProgressView;//记录前一个RoundProgressBar的View
    /**
     * Right-hand layout of the last played row, hidden when a different row starts playing.
     */
    private View lastSwitchView;
    private MusicGroupCallback typeRequest;
    /**
     * Set by every tap before any download starts, so the download's success handler can tell
     * which action to finish.
     */
    private int downloadMode = 0;  //0:playMusic  1:selectMusic
    private AudioPlayer audioPlayer;
    /**
     * Compared in playMusic before it is updated, so a tap on the same row toggles play and stop;
     * -1 matches no row at start.
     */
    private int lastPosition = -1;  //记录前一个播放的音乐

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_music_lib;
    }

    /**
     * Reads the intent extras with their defaults and builds the category callback, presenter and
     * audio player. The callback reads typeAdapter only when categories arrive, so initViews must
     * have created it by then.
     */
    @Override
    protected void initVariables() {
        sortType = getIntent().getStringExtra("sort");
        if (sortType == null) {
            sortType = "1";
        }
        eventId = getIntent().getIntExtra("EVENTID",0);
        topicId = getIntent().getIntExtra("topicid", -1);
        selectType = getIntent().getIntExtra("selecttype", -1);
        typeRequest = new MusicGroupCallback() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestComplete(int requestCode) {

            }

            @Override
            public void onMusicGroupsReady(List<MusicGroupData> data, int requestCode) {
                typeAdapter.setNewData(data);
            }
        };
        loader = new CategoryPresenter(this);
        audioPlayer = new AudioPlayer(this);

        // On track end the timer is cancelled, the bar reset to 0, the adapter's playing row
        // cleared and the last play button set back to its idle image. This relies on progressBar
        // having been set by onViewClick before playback began.
        audioPlayer.Init(new AudioPlayer.OnVideoPlayListener() {
            @Override
            public void OnCompletion(MediaPlayer player) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                progressBar.setProgress(0);
                listAdapter.resetPlayingPosition();
                if (playingView != null && (playingView instanceof ImageButton)) {
                    ((ImageButton) playingView).setImageResource(R.drawable.music_pause_btn);
                }
            }

            @Override
            public void OnErrorListener() {

            }
        });
    }

    @Override
    protected void initViews() {
        // Lets the list's scrolling drive the collapsing app bar on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mListView.setNestedScrollingEnabled(true);
        }
        // Pull-to-load stays on and pull-to-refresh off; further loads come from the ahead-loading
        // listener below, which reruns loadMusicList.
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
                loadMusicList();
            }
        });
        //初始化二级页面类型列表
        typeAdapter = new MusicLibTypeAdapter();
        typeAdapter.setActivity(MusicLibActivity.this);
        // Categories are laid out four per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);

        mRecyclerType.setLayoutManager(gridLayoutManager);
        mRecyclerType.setAdapter(typeAdapter);

        // The retry action on the error view repeats the whole load, including the network check.
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Only the fully collapsed state shows the divider line and the collapsed title; the
        // expanded and in-between states both show the expanded title.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {

                    mCuteLine.setVisibility(View.GONE);
                    mTitleCollapsed.setVisibility(View.GONE);
                    mTitleExpand.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {

                    mCuteLine.setVisibility(View.VISIBLE);
                    mTitleCollapsed.setVisibility(View.VISIBLE);
                    mTitleExpand.setVisibility(View.GONE);
                } else {

                    mCuteLine.setVisibility(View.GONE);
                    mTitleCollapsed.setVisibility(View.GONE);
                    mTitleExpand.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // Without a network neither request is sent and the error view is shown at once; otherwise
        // the category and list requests both start and onRequestComplete later leaves the loading
        // view.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mStatefulLayout.showError();
        } else {
            mStatefulLayout.showLoading();
            loadTypes();
            loadMusicList();
        }
    }

    @OnClick(R.id.btn_back)
    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.slide_immobility,R.anim.slide_top_out);
    }

    @OnClick(R.id.btn_search)
    public void onSearch() {
        Intent intent = new Intent(this, MusicSearchActivity.class);
        intent.putExtra("selecttype", selectType);
        // Request code 31 pairs with the branch in onActivityResult that expects result code 32.
        startActivityForResult(intent, 31);
        overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_immobility);
    }

    private void loadTypes() {
        loader.loadCategories(typeRequest);
    }

    private void loadMusicList() {
        // The list arrives back in onMusicListReady, because this activity is passed as the
        // MusicListCallback.
        loader.loadCategoryVideos(1, eventId, 1, this);
    }


    /**
     * The first call builds the adapter, which requires the delivered list to be an ArrayList
     * because of the cast; later calls swap the items and redraw.
     */
    private void showList(List<MusicListItem> items) {
        if (listAdapter == null) {
            listAdapter = new MusicListAdapter2(this, (ArrayList<MusicListItem>) items, mListView, 0, sortType);
            listAdapter.setPlayListener(this);
            mListView.setAdapter(listAdapter);
        } else {
            listAdapter.setMusicItems(items);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works in order: fetch the cover if its folder is missing, set downloadMode from which button
     * was hit, drop an incomplete package folder, then either act on the unpacked package or
     * download it. For example, packagemd5 "abc" gives musicPath BGM_DIR + "abc" and the track
     * file BGM_DIR + "abc/music.aac".
     */
    @Override
    public void onItemViewClick(View v, MusicListAdapter2.ViewHolder holder) {
        String BGM_FOLDER = AppConfig.BGM_DIR;
        String COVER_FOLDER = AppConfig.COVER_DIR;
        //点击事件判断 1：是否下载音乐  2：是否使用音乐   3：是否播放音乐
        MusicListItem data = musicItems.get(holder.position); //获取adapter数据

        if (data.getCoverurl() != null && !data.getCoverurl().isEmpty()) {
            String coverPath = COVER_FOLDER + data.getCovermd5();
            File coverDir = new File(coverPath);
            if (!coverDir.isDirectory()) {
                //下载音乐封面
                downloadCover(data);
            }
        }


        String musicPath = BGM_FOLDER + data.getPackagemd5();

        switch (v.getId()) {
            case R.id.music_item_videomusic_btn:
                downloadMode = 1;
                break;
            case R.id.music_item_musicswitch_btn:
                downloadMode = 0;
                break;
            default:
                break;
        }
        // Runs before the folder check, so a folder removed here counts as not downloaded and goes
        // down the download branch.
        FileUtils2.deleteIncompleteDir(musicPath);
        File musicDir = new File(musicPath);
        if (musicDir.isDirectory()) {
            switch (v.getId()) {
                //选择配乐
                case R.id.music_item_videomusic_btn:
                    selectMusic(holder.position);

                    break;
                //播放音乐
                case R.id.music_item_musicswitch_btn:
                    // On the first play barAnimation is null, so there is no earlier row to hide;
                    // a second tap on the same row keeps its layout visible.
                    if (barAnimation != null && lastPosition != holder.position && lastSwitchView != null) {
                        lastSwitchView.setVisibility(View.GONE);
                    }
                    lastSwitchView = holder.rightLayout;
                    barAnimation = new BarAnimation(holder.rightLayout, 2, false);
                    barAnimation.setAnimalDuring(250);
                    // playMusic must run before lastPosition and playingView are updated, because
                    // it compares against the previous row and resets the previous button.
                    playMusic(v, holder.position, musicPath + "/" + "music.aac");
                    lastPosition = holder.position;
                    playingView = v;
                    break;
                default:
                    break;
            }
        } else {
            if (downloadMode == 1) {
                downloadAndPlay(data, holder.position, v, musicPath + "/" + "music.aac");
            }
        }
    }

    /**
     * The adapter reports the tapped row's round bar and play button. When a different bar is
     * tapped the previous one is reset to 0, and the new one becomes progressBar for playMusic and
     * ProgressTask; v must be a RoundProgressBar or the cast throws.
     */
    @Override
    public void onViewClick(View v, View mplayingView) {

        if (v != null) {
            if (lastProgressView != null) {
                if (v != lastProgressView) {
                    ((RoundProgressBar) lastProgressView).setProgress(0);
                }
            }
            progressBar = (RoundProgressBar) v;
            lastProgressView = progressBar;
        }
        if (mplayingView != null) {
            playingView = mplayingView;
        }
    }

    /**
     * 下载封面
     *
     * @param data
     */
    private void downloadCover(MusicListItem data) {
        DownloadManager2.getInstance().setAutoUnzip(true);
        DownloadManager2.getInstance().startDownload(data.getCoverurl(), data.getCovermd5(), AppConfig.COVER_DIR, data.getCovermd5() + ".zip", new DownloadListener2() {
            @Override
            public void onSuccess(String path, String failedTag) {

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onProgress(long progress, long sum, String download) {

            }
        });
    }

    /**
     * A tap on the same row toggles: while playing it cancels the timer, stops and shows the idle
     * image; otherwise it restarts polling and playback. A tap on another row resets the old
     * button, restarts the timer, stops the old track, starts the new one from a zero bar and
     * records two tracking events. With lastPosition -1, a first tap on row 2 takes the other-row
     * branch; a second tap on row 2 stops it.
     */
    private void playMusic(View playView, int position, String musicPath) {

        if (lastPosition == position) {  //是否是同一个音乐item
            if (audioPlayer.isPlaying()) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                audioPlayer.stopPlayer();

                ((ImageButton) playView).setImageResource(R.drawable.music_pause_btn);
            } else {
                if (progressTimer == null) {
                    progressTimer = new Timer();
                    ProgressTask progressTimerTask = new ProgressTask();
                    // Polling begins after 100 ms and repeats every 100 ms.
                    progressTimer.schedule(progressTimerTask, 100, 100);
                }
                audioPlayer.startPlayer(musicPath);
                // The bar's maximum is set here only for a positive duration; ProgressTask sets it
                // again once the player reports one.
                if (audioPlayer.getDuration() > 0) {
                    progressBar.setMax(audioPlayer.getDuration());

                }
                progressBar.setCricleProgressColor(getResources().getColor(R.color.musiccolorbgstart));
                ((ImageButton) playView).setImageResource(R.drawable.music_paly_btn);

            }
        } else {
            if (playingView != null && (playingView instanceof ImageButton)) {
                ((ImageButton) playingView).setImageResource(R.drawable.music_pause_btn);
            }

            if (progressTimer == null) {
                progressTimer = new Timer();
                ProgressTask progressTimerTask = new ProgressTask();
                progressTimer.schedule(progressTimerTask, 100, 100);
            } else {
                progressTimer.cancel();
                progressTimer = new Timer();
                ProgressTask progressTimerTask = new ProgressTask();
                progressTimer.schedule(progressTimerTask, 100, 100);
            }
            barAnimation.show();
            // Stopping first ends whatever track was playing before the new path starts.
            audioPlayer.stopPlayer();
            audioPlayer.startPlayer(musicPath);

            if (audioPlayer.getDuration() > 0) {
                progressBar.setMax(audioPlayer.getDuration());
            }
            progressBar.setProgress(0);
            progressBar.setCricleProgressColor(getResources().getColor(R.color.musiccolorbgstart));
            if (playingView != null && (playingView instanceof ImageButton)) {
                ((ImageButton) playView).setImageResource(R.drawable.music_paly_btn);
            }
            TrackManager.traceMainMusicView(String.valueOf(musicItems.get(position).getMusicid()), sortType,
                    AppConfig.getNewUserFlag(MusicLibActivity.this), AppConfig.getUserFlag());
            TrackManager.traceMainMusicPreview2(String.valueOf(musicItems.get(position).getMusicid()), sortType,
                    AppConfig.getNewUserFlag(MusicLibActivity.this), AppConfig.getUserFlag());
        }
    }

    /**
     * An empty list returns without acting. A stored "music" record for this music id gives its
     * project name, so selecting the same music again keeps that name; with no record an empty
     * name makes returnMusicResult build a new one.
     */
    private void selectMusic(int position) {
        if (musicItems.size() == 0) {
            return;
        }
        traceClipRecord(position);
        String musicid = String.valueOf(musicItems.get(position).getMusicid());
        List<FileInfo> existMusic = DatabaseManager.getInstance().findFileInfos(musicid, "music");
        if (existMusic.size() == 0) {
            returnMusicResult(position, "");
        } else {
            returnMusicResult(position, existMusic.get(0).getProjectName());
        }
    }

    /**
     * Returns the chosen music to the caller with result code 25 and closes. With no name given, a
     * music name "Rain" yields "Rain_" plus the current millisecond count; a null music name
     * becomes the text "null" through String.valueOf.
     */
    public void returnMusicResult(int position, String filename) {

        String musicName;//生成录音音频名称

        MusicListItem musicItem = musicItems.get(position);


        musicName = String.valueOf(musicItems.get(position).getMusicname());
        if (filename.isEmpty()) {
            filename = musicName + "_" + System.currentTimeMillis();
        }
        MusicFileInfo musicinfo = new MusicFileInfo();
        musicinfo.setProjectName(filename);
        // The whole list item is sent as Gson JSON so the receiver can rebuild it.
        musicinfo.setMusicjson(new Gson().toJson(musicItem));
        Intent intent = new Intent();
        intent.putExtra("fileinfoparam", musicinfo);
        intent.putExtra("topicid", topicId);
        if(eventId>0){
            intent.putExtra("eventid",eventId);
        }
        setResult(25, intent);
        finish();
    }

    /**
     * Without a network it only shows a toast. Otherwise it opens a progress dialog, downloads the
     * package zip with auto-unzip on, and on success runs playback or selection according to
     * downloadMode at the moment the download finishes.
     */
    private void downloadAndPlay(final MusicListItem data, final int position, final View playView, final String musicPath) {

        if (!NetworkUtils.isNetworkAvailable(MusicLibActivity.this)) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));
            return;
        }
        final DownloadDialog dialog = new DownloadDialog(this, R.style.dialogstyle);
        DownloadManager2.getInstance().setAutoUnzip(true);
        dialog.show();
        dialog.setTitle(getString(R.string.loadingtitle));
        dialog.setContent(getString(R.string.upbracket) + data.getMusicname() + getString(R.string.downbracket) + getString(R.string.loadingcontent));
        dialog.setConfirmButton(getString(R.string.dialogcancel), true);
        // The returned param is captured so the cancel button, wired after the download starts,
        // can cancel this exact download.
        final DownloadParam param = DownloadManager2.getInstance().download(data.getPackageurl(), data.getPackagemd5(),
                data.getPackagemd5() + ".zip", new DownloadListener2() {
                    @Override
                    public void onSuccess(String path, String failedTag) {
                        dialog.dismiss();
                        if (downloadMode == 0) {
                            // The follow-up is posted with runOnUiThread, so the views and the
                            // player are touched on the UI thread whatever thread the listener is
                            // called on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playMusic(playView, position, musicPath);
                                    lastPosition = position;
                                    playingView = playView;
                                }
                            });
                        } else if (downloadMode == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    selectMusic(position);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the dialog simply closes and nothing is played or selected.
                        dialog.dismiss();
                    }

                    @Override
                    public void onProgress(long progress, long sum, String download) {
                        // Byte counts are narrowed to int for the dialog's bar.
                        dialog.getProgressBar().setMax((int) sum);
                        dialog.getProgressBar().setProgress((int) progress);
                    }
                });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager2.getInstance().cancel(param);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onMusicListReady(List<MusicListItem> data, int requestCode) {
        // Code 10001 (no more data) is ignored until a first list exists; otherwise it turns
        // pull-to-load off and shows the footer text only when at least 10 items are listed. Any
        // other code replaces musicItems and redraws.
        if (requestCode != 10001 || musicItems != null) {
            if (requestCode == 10001) {//10001: 没有更多数据
                mListView.setPullLoadEnable(false);
                if (musicItems.size() >= 10) {
                    mListView.getFooterView().setTextViewVisibility(View.VISIBLE);
                }
            } else {
                this.musicItems = data;
                showList(data);
            }
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int requestCode) {
        mListView.stopLoadMore();
        if (requestCode == 0) {
            mStatefulLayout.showContent();
        } else {
            if (musicItems == null) {
                mStatefulLayout.showError();
            }
        }
    }

    private void traceClipRecord(int position) {
        // Records the music id together with its row position in the list.
        TrackManager.traceMusicClipRecord(this, sortType, String.valueOf(musicItems.get(position).getMusicid()),String.valueOf(position));
    }

    /**
     * Forwards whatever intent came back under result code 25 and closes this screen.
     */
    private void finishWithResult(Intent data) {
        setResult(25, data);
        finish();
    }

    /**
     * Forwards the search screen's intent under result code 25, so the caller sees one result code
     * whichever path made the pick.
     */
    private void finishWithSearchResult(Intent data) {
        setResult(25, data);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pairs 44/25 and 31/32 are acted on; every other result is left alone.
        if (resultCode == 25 && requestCode == 44) {
            finishWithResult(data);
        } else if (resultCode == 32 && requestCode == 31) {
            finishWithSearchResult(data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stopPlayer();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further UI posts from ProgressTask before the player is
        // released.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        audioPlayer.unInit();
    }

    /**
     * Runs on the timer's thread and posts each update to the UI thread. The two duration checks
     * together admit only a positive duration; for example, duration 30000 and position 12000 fill
     * the bar 40%.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null && (audioPlayer.getDuration() != 0 && audioPlayer.getDuration() >= 0)) {
                        progressBar.setMax(audioPlayer.getDuration());
                        progressBar.setProgress(audioPlayer.getCurrentPosition());
                    }

                }
            });
        }
    }


}
