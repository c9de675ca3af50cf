/*
 * Builds a music-video preview and export screen from a list of clips passed in the intent, with
 * the music settings read from the first clip's JSON. At startup it reads beat times from the
 * music's .cmb file, lets VideoSplice cut the clips into a beat-aligned arrangement (segments),
 * and starts an MVVideoPlayer preview with the cover sticker and background music. It then fetches
 * the theme list; picking a theme, or a filter of a related theme, swaps the scene.xml the player
 * renders. The refresh action asks the random selector for a new arrangement. Save hands the same
 * segments, music, sticker and scene to a PowerMvProducer and opens the share screen when
 * recording stops. selectedPosition, selectedThemeIndex, playMode and themeFilterPositions are
 * shared by all these paths, so they must be kept in step whenever one of them changes.
 */
package com.lorleria.muse.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.ThemeAdapter;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.ClickUtils;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkChecker;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.VideoModel;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.net.NetManager;
import com.lorleria.muse.net.ResponseCallback;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.ThemeParam;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.net.data.VideoThemeRes;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ThemeSurfaceView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.muse.view.multiview.MultiColorInfo;
import com.lorleria.muse.view.multiview.MultiColorProgressView;
import com.lorleria.mvpowerlibrary.Interface.OnProducerProgressListener;
import com.lorleria.mvpowerlibrary.Interface.ProducerListener;
import com.lorleria.mvpowerlibrary.Interface.VideoPlayerListener;
import com.lorleria.mvpowerlibrary.MVVideoPlayer;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.media.PowerMvProducer;
import com.lorleria.mvpowerlibrary.media.PowerMvRecord;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutRandomSelector;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutResultSegment;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutSrcInfo;
import com.lorleria.mvpowerlibrary.videosplice.VideoSplice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for its own button clicks, for item clicks and download completions from both list
 * adapters, and for player and producer callbacks; all of them update the shared selection fields
 * below.
 */
public class MVVideoPlayActivity extends BaseActivity implements View.OnClickListener, FilterAdapter.ItemClickListener, ThemeAdapter.ThemeItemListener {
    /**
     * Preview surface handed to the player in initViews; tapping it toggles play and pause, and
     * onPause hides it before releasing the player.
     */
    ThemeSurfaceView themeSurface;
    /**
     * Surface used only by the producer during export, separate from the preview surface.
     */
    SurfaceView producerSurface;
    RecyclerView themeRecycler;
    ImageButtonView backButton;
    ImageButtonView saveButton;
    ImageButtonView playButton;
    Button reloadButton;
    ImageView refreshButton;
    TextView reloadText;
    MultiColorProgressView progressView;
    TextView refreshText;//重新拼接按钮字体
    TextView bestEditingText;
    LinearLayout filterListLayout;
    RecyclerView filterRecycler;
    ImageView filterBackButton;
    LinearLayout filterTipLayout;
    ImageView progressBackground;
    RelativeLayout loadingLayout;
    /**
     * Created once in prepareSegments from the processed splice; refreshSegments keeps drawing new
     * arrangements from it while canRandomSelect allows.
     */
    VideoSmartCutRandomSelector randomSelector;


    /**
     * In theme mode this indexes themeItems; while the filter list is visible it indexes
     * filterItems instead. hideFilterList resets it to selectedThemeIndex so later theme-mode code
     * reads the right list.
     */
    int selectedPosition = 0;//当前选中的位置
    /**
     * Stays -1 unless an export runs in filter mode; it is then sent to the share screen as
     * "filterid".
     */
    int selectedFilterId = -1;//现在选中的滤镜id
    /**
     * Cleared once onReady starts downloading the music's own theme, so that download is never
     * started a second time.
     */
    Boolean needThemeLoad = true;//应该加载主题
    /**
     * Reported when saving: 0 when the splice produced a single segment, 2 after any refresh,
     * otherwise the starting value 1.
     */
    int splitMode = 1;//拼接方式

    /**
     * Position in themeItems of the theme whose filters are shown; it is also the key source for
     * themeFilterPositions.
     */
    int selectedThemeIndex;//主题选中
    /**
     * Set only during a theme-mode export and sent to the share screen as "themeid".
     */
    int selectedThemeId = -1;//视频播放的特效ID
    /**
     * True while the selected theme has related filters; loadScene only swaps the scene in place
     * on a running player when this is set.
     */
    Boolean isRelatedMode;//是否在主题滤镜联动模式
    /**
     * Lets the one-time scene setup in onReady run only on the first ready callback.
     */
    Boolean firstReady = true; // 标记是否是第一次准备好
    /**
     * Set in onCreate from the clip count; updateColorProgress hides the coloured progress bar
     * when it is false.
     */
    Boolean hasMultipleVideos;
    /**
     * Output path given to the preview player's Init.
     */
    String videoPath;
    //TODO 引擎
    MVVideoPlayer player;
    ThemeAdapter themeAdapter;
    FilterAdapter filterAdapter;

    /**
     * Index 0 holds an empty entry added before the network fetch, and that position maps to the
     * default scene.xml; server themes follow it.
     */
    private ArrayList<VideoThemeItem> themeItems;//主题列表
    /**
     * Replaced by a copy of a related theme's filter list whenever such a theme is tapped.
     */
    private ArrayList<VideoFilterItem> filterItems;//滤镜列表
    ArrayList<VideoModel> videoModels;
    MusicListItem musicItem;
    /**
     * The current arrangement used by the player, the producer and the progress bar; traceSave
     * divides the last segment's endPos by 1000 to get the duration it reports.
     */
    ArrayList<VideoSmartCutResultSegment> segments;
    /**
     * Millisecond beat times from the .cmb file, fed to VideoSplice in prepareSegments.
     */
    private ArrayList<Integer> beatTimes;

    /**
     * Decides which list exportVideo takes the scene from: 1 reads themeItems, 2 reads the filter
     * saved for the selected theme.
     */
    private int playMode;//0:没选主题 1：主题 2：滤镜
    /**
     * Keyed by musicthemeid: loadThemeList seeds 0 for every related theme, and each filter click
     * or download stores the chosen filter index, so reopening a theme restores its last filter.
     */
    private Map<Integer,Integer> themeFilterPositions; // 存储主题对应滤镜位置的映射

    /**
     * Created anew for each export; onPause cancels it if the export dialog is still showing.
     */
    PowerMvProducer producer;
    /**
     * Export progress dialog; while it is showing, onDownloadSuccess ignores adapter callbacks so
     * an export is not disturbed.
     */
    RoundProgressDialog progressDialog;


    //TODO 埋点
    private void traceThemeSave(int position) {
        // If the filter list is visible, reports "f_" plus the filteridid found in the given
        // theme's filter list at selectedPosition, which is then a filter index; otherwise it
        // reports the theme's musicthemeid.
        VideoThemeItem item = themeItems.get(position);
        TrackManager.traceEditMVSaveClick(this,
                filterListLayout.getVisibility() == View.VISIBLE ?
                        "f_" + item.getFilterList().get(selectedPosition).getFilteridid()
                        : String.valueOf(item.getMusicthemeid()), AppConfig.getNewUserFlag(this), AppConfig.getUserFlag());
    }


    //TODO 加载主题
    private void loadScene(int position, String scenePath) {
        // Applies a scene either by swapping the path on the live player, for filter changes of a
        // related theme while a preview is playing or paused, or by rebuilding the player; the
        // theme or filter adapter highlight is updated to match.
        selectedPosition = position;//记住选中的位置
        // 只检查关联类型
        if(selectedThemeIndex < themeItems.size() && themeItems.get(selectedThemeIndex).getRelatetype() == 1){
            isRelatedMode = true;
        }
        // 判断一下当前播放器是否已经开始播放了
        if (playMode == 2  && (player.isPlaying() || player.isPause()) && isRelatedMode) { // 如果播放过了,只需要更新主题路径，不需要新建播放器,仅针对滤镜
            player.updateScenePath(scenePath);
            if (player.isPause()) {
                togglePlayPause();
            }
            // 更新适配器选中状态
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
        } else {
            // Rebuild order: set the scene, release the old player, create a new one, load the
            // storyboard, then start playback; togglePlayPause plays here because a freshly
            // created player is not playing.
            player.setScenePath(scenePath, false);
            player.releasePlayer();
            player.createPlayer();
            player.setMvStoryboard();
            togglePlayPause();
            themeAdapter.setSelectedPosition(position);
            themeAdapter.notifyDataSetChanged();
        }

        // After each load, the related-mode flag follows the mode, so a later theme-mode load
        // always takes the rebuild branch.
        if (playMode == 2) {
            isRelatedMode = true;
        }
        if (playMode == 1) {
            isRelatedMode = false;
        }
    }

    /**
     * Fills beatTimes from a text file with one timestamp per line; a missing file is only logged,
     * and an empty path leaves beatTimes as it was.
     */
    private void loadBeatTimes(String cmbPath) {
        if (!cmbPath.isEmpty()) {
            File beatFile = new File(cmbPath);
            beatTimes = new ArrayList<Integer>();
            try {
                FileReader timeFileReader = new FileReader(beatFile);
                BufferedReader bufferedReader = new BufferedReader(timeFileReader);
                String line;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        int indexOf = line.indexOf("[");
                        // indexOf gives -1 when there is no bracket, so plain timestamp lines
                        // pass; lines with '[' as their first or second character, and empty
                        // lines, are skipped.
                        if (indexOf != 1 && indexOf != 0 && !line.isEmpty()) {
                            beatTimes.add(parseTimeToMillis(line));
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.toString();
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Loads a theme by its md5: if theme/<md5> already exists as a directory it is applied at
     * once, otherwise the preview pauses and the zip is downloaded with a progress dialog. If no
     * theme has that md5, index 0 is used.
     */
    private void downloadTheme(String themeUrl, final String themeMd5) {
        String themeSubPath = AppConfig.ROOT_DIR ;
        final String localThemePath = themeSubPath + "theme/" + themeMd5;
        int downloadThemeIndex = 0;
        int themeLength = themeItems.size();
        for (int i = 0; i < themeLength; i++) {
            if (themeItems.get(i).getThememd5().equals(themeMd5)) {
                downloadThemeIndex = i;
                break;
            }
        }
        File themeFile = new File(localThemePath);
        // An existing directory counts as already downloaded and unpacked.
        if (themeFile.isDirectory()) {
            themeRecycler.smoothScrollToPosition(downloadThemeIndex);
            loadScene(downloadThemeIndex, AppConfig.ROOT_DIR + "theme/"
                    + themeMd5 + "/scene.xml");
        } else {
            player.doPlayerPause();
            playButton.setVisibility(View.VISIBLE);
            final RoundProgressDialog downloadDialog = new RoundProgressDialog(this, R.style.dialogstyleDimEnabled);
            downloadDialog.show();
            downloadDialog.setMessage(getString(R.string.loadingtheme));
            // With auto-unzip on, the archive saved as theme/<md5>.zip is expected to unpack to
            // theme/<md5>/scene.xml, the path the success handler loads.
            DownloadManager2.getInstance().setAutoUnzip(true);
            //下载主题
            final DownloadParam param = DownloadManager2.getInstance().startDownload(themeUrl, themeMd5, AppConfig.ROOT_DIR + "theme/", themeMd5 + ".zip", new DownloadListener2() {
                @Override
                public void onFailure(String url) {
                    downloadDialog.dismiss();
                }

                @Override
                public void onProgress(long currentSize, long totalSize, String filename) {
                    // Progress is shown in units of 1000 bytes: 2,500,000 of 5,000,000 bytes gives
                    // max 5000 and progress 2500. The final call, where current equals total, is
                    // skipped.
                    if (currentSize < totalSize) {
                        downloadDialog.setMaxProgress((int) (totalSize / 1000));
                        downloadDialog.setProgress((int) (currentSize / 1000));
                    }
                }

                @Override
                public void onSuccess(String url, String path) {
                    if (!MVVideoPlayActivity.this.isFinishing() && MVVideoPlayActivity.this != null) {
                        downloadDialog.dismiss();
                    }
                    // The index is searched again at completion because loadThemeList may add
                    // items while the download runs.
                    int themeIndex = 0;
                    int themeLength = themeItems.size();
                    for (int i = 0; i < themeLength; i++) {
                        if (themeItems.get(i).getThememd5().equals(themeMd5)) {
                            themeIndex = i;
                            break;
                        }
                    }
                    if (!isFinishing()) {
                        final int finalIndex = themeIndex;
                        // Selection, scrolling and the player rebuild are posted to the UI thread
                        // since they touch views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectedThemeIndex = finalIndex;
                                themeRecycler.smoothScrollToPosition(finalIndex);
                                loadScene(finalIndex, AppConfig.ROOT_DIR + "theme/" + themeMd5 + "/scene.xml");
                            }
                        });
                    }
                }
            });
            // Closing the dialog cancels the download and falls back to the default scene at theme
            // position 0.
            downloadDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager2.getInstance().cancel(param);
                    downloadDialog.dismiss();
                    String scenePath = AppConfig.ROOT_DIR + "scene.xml";
                    loadScene(0, scenePath);
                }
            });
        }
    }

    /**
     * Converts "m:s.f" or "m:s:f" text into milliseconds by turning '.' into ':' and splitting.
     * For example, "01:02.345" gives 60000 + 2000 + 345 = 62345. The line needs at least three
     * integer fields, and the third is added as milliseconds without scaling.
     */
    private int parseTimeToMillis(String line) {
        line = line.trim();
        line = line.replace('.', ':');
        String[] arys = line.split(":");
        int minutesMs = Integer.valueOf(arys[0]).intValue() * 60 * 1000;
        int secondsMs = Integer.valueOf(arys[1]).intValue() * 1000;
        int fractionMs = Integer.valueOf(arys[2]).intValue();
        return minutesMs + secondsMs + fractionMs;
    }

    /**
     * For each clip, reads its duration with a throwaway MediaPlayer and wraps it with its I-frame
     * and face lists. VideoSplice then cuts all clips against beatTimes at the music's beat speed,
     * and the first random arrangement becomes segments.
     */
    private void prepareSegments() {
        int videoLength = videoModels.size();
        ArrayList<VideoSmartCutSrcInfo> videoInfoList = new ArrayList();
        for (int i = 0; i < videoLength; i++) {
            VideoModel orgVideoModel = videoModels.get(i);
            // prepare() runs synchronously here, so each clip is opened in turn on the calling
            // thread; the player is released right after its duration is read.
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(orgVideoModel.getVideoPath());
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int duration = mp.getDuration();
            mp.release();
            VideoSmartCutSrcInfo src_info = new VideoSmartCutSrcInfo(orgVideoModel,duration, orgVideoModel.getIframelist(),
                    orgVideoModel.getFacelist());
            videoInfoList.add(src_info);
        }
        VideoSplice videoSplice = new VideoSplice(videoInfoList, beatTimes);
        videoSplice.setBeatSpeed(musicItem.getBeatspeed());
        videoSplice.process();
        randomSelector = new VideoSmartCutRandomSelector(videoSplice);
        segments = randomSelector.randomSelect();
        // A single segment means there is nothing to rearrange; initViews later hides the refresh
        // controls for the same case.
        if (segments.size() == 1) {
            splitMode = 0;
        }
    }

    /**
     * Binds views, then creates the preview player with segments, cover sticker and background
     * music. It sets up both horizontal lists and wires clicks. It must run after prepareSegments
     * and after musicItem is parsed, since it reads both.
     */
    private void initViews() {
        //TODO 初始化界面
        themeSurface = (ThemeSurfaceView) findViewById(R.id.surfaceview_videoplay);
        producerSurface = (SurfaceView)findViewById(R.id.surfaceview_producer);
        themeRecycler = (RecyclerView) findViewById(R.id.recyclerview_videoplay_theme);
        backButton = (ImageButtonView) findViewById(R.id.btn_videoplay_back);
        saveButton = (ImageButtonView) findViewById(R.id.btn_videoplay_save);
        playButton = (ImageButtonView) findViewById(R.id.btn_videoplay_play);
        reloadButton = (Button) findViewById(R.id.theme_btn_reload);
        reloadText = (TextView) findViewById(R.id.theme_btn_reload_text);
        refreshText = (TextView) findViewById(R.id.fresh_videoplay_btn);
        progressView = (MultiColorProgressView) findViewById(R.id.multicolorpro_videoplay_view);
        bestEditingText = (TextView) findViewById(R.id.bestediting_videoplay_text);
        loadingLayout = (RelativeLayout) findViewById(R.id.view_loading_relativelayout);
        filterListLayout = (LinearLayout) findViewById(R.id.activity_ll_theme_filterlist);
        filterTipLayout = (LinearLayout) findViewById(R.id.activity_themeplay_ll_filter_tip);
        filterRecycler = (RecyclerView) findViewById(R.id.recyclerview_videoplay_filter);
        filterBackButton = (ImageView) findViewById(R.id.activity_iv_filterlist_back);
        progressBackground = (ImageView) findViewById(R.id.multicolorpro_videoplay_view_bg);
        refreshButton = (ImageView) findViewById(R.id.btn_videoplay_refresh);
        // 设置SurfaceView在最上层
        themeSurface.setZOrderOnTop(true);
        // Keeps the preview surface drawn above the window content, so overlaid controls are
        // stacked against it.
        themeSurface.setZOrderMediaOverlay(true);
        videoPath = AppConfig.ROOT_DIR + "123456789.mp4";

        // An empty cover md5 gives the player an empty sticker path instead of a cover.xml path.
        player = new MVVideoPlayer();
        // 默认先加载一份cover.xml
        if(musicItem.getCovermd5().isEmpty()){
            player.Init(themeSurface, this, segments, videoPath, "",false);
        }else{
            player.Init(themeSurface, this, segments, videoPath,
                    AppConfig.ROOT_DIR + "cover//" + musicItem.getCovermd5() + "/cover.xml",false);
        }
        player.Init(themeSurface, this, segments, videoPath,
                AppConfig.ROOT_DIR + "cover//" + musicItem.getCovermd5() + "/cover.xml",false);
        // Background music is loaded from bgmusic/<packagemd5>/music.aac, the same file the
        // producer later uses for export.
        player.SetBMG(AppConfig.ROOT_DIR + "bgmusic//" + musicItem.getPackagemd5() + "/music.aac");

        //TODO 初始化列表
        GridLayoutManager themeLayoutManager = new GridLayoutManager(this, 1);
        // A one-span grid set to horizontal acts as a single scrolling row.
        themeLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        themeRecycler.addItemDecoration(new SpaceItemDecoration(DimenUtils.dip2px(this, 12)));
        themeRecycler.setLayoutManager(themeLayoutManager);

        GridLayoutManager filterLayoutManager = new GridLayoutManager(this, 1);
        filterLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        filterRecycler.addItemDecoration(new SpaceItemDecoration(DimenUtils.dip2px(this, 12)));
        filterRecycler.setLayoutManager(filterLayoutManager);

        // Reshuffling is only offered when the splice produced more than one segment.
        if (segments.size() > 1) {
            // 需要随机拼接
            refreshText.setEnabled(true);
        } else {
            // 无法拼接 一个视频
            refreshButton.setVisibility(View.INVISIBLE);
            refreshText.setVisibility(View.INVISIBLE);
            refreshText.setEnabled(false);
            // 0x4D alpha over white gives the dimmed text of the disabled button.
            refreshText.setTextColor(0x4DFFFFFF);
            refreshText.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_btn_theme_bg_color));
        }

        // Both lists are created here, before onCreate adds the empty first theme and
        // loadThemeList appends server data to them.
        themeItems = new ArrayList<VideoThemeItem>();
        filterItems = new ArrayList<VideoFilterItem>();
        themeAdapter = new ThemeAdapter(this, this, themeLayoutManager, themeRecycler);
        themeRecycler.setAdapter(themeAdapter);
        filterAdapter = new FilterAdapter(this, this, filterLayoutManager, filterRecycler);
        filterRecycler.setAdapter(filterAdapter);

        themeSurface.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        filterBackButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // The play button stays hidden until playback pauses or stops.
        playButton.setVisibility(View.GONE);
        // 在初始化的时候就更新一次
        updateColorProgress();
    }


    /**
     * Fetches themes from the server. Related themes with a filter list take their first filter's
     * md5 and URL, and their saved filter position starts at 0. Items are appended after any
     * entries already in themeItems. On the UI thread it then fills the adapter and preselects the
     * music's own theme if it is already on disk.
     */
    private void loadThemeList() {
        loadingLayout.setVisibility(View.VISIBLE);
        ThemeParam param = new ThemeParam(MVVideoPlayActivity.this);
        NetManager.getInstance().send(param, new ResponseCallback() {

            @Override
            protected void onResponse(int code, int requestTag, int requestId, Object responseData) {
                if (responseData != null) {
                    VideoThemeRes res = (VideoThemeRes) responseData;
                    final int length = res.getData().size();
                    for (int i = 0; i < length; i++) {
                        VideoThemeItem item = res.getData().get(i);
                        // Borrowing the first filter's md5 and URL lets the theme list download
                        // and load that filter as if it were the theme.
                        if(item.getRelatetype() == 1 && item.getFilterList() != null){
                            // 获取该主题的第一个滤镜
                            VideoFilterItem firstFilter = item.getFilterList().get(0);
                            item.setThememd5(firstFilter.getFiltermd5());
                            item.setThemeurl(firstFilter.getFilterurl());
                            // 记录这个主题需要使用第一个滤景
                            themeFilterPositions.put(item.getMusicthemeid(), 0);
                        }
                        themeItems.add(res.getData().get(i));
                    }
                    // View and adapter updates are posted to the UI thread from the network
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (reloadButton.getVisibility() == View.VISIBLE) {
                                reloadButton.setVisibility(View.GONE);
                                reloadText.setVisibility(View.GONE);
                            }
                            loadingLayout.setVisibility(View.GONE);
                            themeAdapter.setThemes(themeItems);
                            themeAdapter.notifyDataSetChanged();
                            if (musicItem.getTheme_info() != null) {

                                String themeMd5 = musicItem.getTheme_info().getThememd5();
                                String localThemePath = AppConfig.ROOT_DIR + "theme/" + themeMd5;
                                //选中对应的主题时要更新选中主题的索引
                                int themeIndex = -1;
                                int themeLength = themeItems.size();
                                for (int i = 0; i < themeLength; i++) {
                                    if (themeItems.get(i).getThememd5().equals(themeMd5)) {
                                        themeIndex = i;
                                        break;
                                    }
                                }
                                File themeFile = new File(localThemePath);
                                if (themeFile.isDirectory()) {
                                    // Index 0 is already at the start of the list, so only later
                                    // positions scroll.
                                    if (themeIndex > 0) {
                                        themeRecycler.smoothScrollToPosition(themeIndex);
                                    }
                                    themeAdapter.setSelectedPosition(themeIndex);
                                    selectedPosition = themeIndex;
                                }
                            }
                        }
                    });

                }

            }

        });
    }


    /**
     * Reports a save event with the effect id, clip count, split mode, music id and duration; it
     * does nothing when no themes are loaded.
     */
    private void traceSave() {
        if (themeItems == null || themeItems.size() == 0)
            return;
        //特效信息
        String fxinfo = filterListLayout.getVisibility() == View.VISIBLE ?
                "f_" + themeItems.get(selectedThemeIndex).getFilterList().get(selectedPosition).getFilteridid()
                : String.valueOf(themeItems.get(selectedPosition).getMusicthemeid());
        //时长
        int duration = segments.get(segments.size() - 1).getEndPos() / 1000;
        TrackManager.traceEditMVSave(this, fxinfo, String.valueOf(videoModels.size()),
                String.valueOf(splitMode),
                String.valueOf(musicItem.getMusicid()), String.valueOf(duration), "", AppConfig.getNewUserFlag(this),
                AppConfig.getUserFlag(), "", "", "");
    }


    //TODO 过渡效果

    private void hideFilterList() {
        // Closes the filter row by shrinking it horizontally over 300 ms, and shows the theme row
        // at once. The filter layout only becomes invisible when the animation ends, so visibility
        // checks during that time still see filter mode.
        selectedPosition = selectedThemeIndex;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(filterListLayout, "scaleX", 1.0f, 0f);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        themeRecycler.setVisibility(View.VISIBLE);
        themeAdapter.setSelectedPosition(selectedThemeIndex);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                filterListLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    /**
     * Exports the current preview: checks free space, stops the preview, picks the scene from
     * playMode, and starts a producer that writes recodevideo/muse_<millis>.mp4. A progress dialog
     * can cancel it. If the space check throws, the method returns with no message.
     */
    private void exportVideo(){
        boolean hasEnoughStorage = true;
        try {
            hasEnoughStorage = FileUtils2.hasEnoughSpace();
        } catch (Exception e) {
            return;
        }
        if (!hasEnoughStorage) {
            ToastCommom.createToastConfig().ToastShowNetWork(MVVideoPlayActivity.this,null, getString(R.string.str_memory_warning));
            return;
        }
        traceSave();
        player.doPlayerStop();
        player.releasePlayer();
        if (player.isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
        }
        player.doPlayerStop();
        player.releasePlayer();
        if (player.isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // The timestamp is read again here, so the file name can differ slightly from
        // currentTimeMillis, which is used for the cancel timing.
        final String outputPath = AppConfig.ROOT_DIR + "recodevideo/muse_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
        String scenePath = "";
        switch (playMode) {
            // Theme position 0 and an empty theme list both use the default ROOT_DIR/scene.xml.
            case 1:// 表示当前播放的是主题
                if (themeItems == null || themeItems.size() == 0) {// 没有选择主题的情况下，使用默认拼接方案
                    scenePath = AppConfig.ROOT_DIR + "scene.xml";
                } else {
                    VideoThemeItem tmpTheme = themeItems.get(selectedPosition);
                    scenePath = selectedPosition == 0 ? AppConfig.ROOT_DIR + "scene.xml"
                            : AppConfig.ROOT_DIR + "theme/" + tmpTheme.getThememd5() + "/scene.xml";
                    selectedThemeId = tmpTheme.getMusicthemeid();
                }
                break;
            // The filter is looked up through themeFilterPositions for the selected theme rather
            // than selectedPosition, so the filter last chosen for that theme is exported.
            case 2:// 当前播放的是滤镜
                if (filterItems != null) {
                    // In filter mode the filter position saved for the selected theme indexes filterItems.
                    int filterIndex = themeFilterPositions.get(themeItems.get(selectedThemeIndex).getMusicthemeid());
                    VideoFilterItem tmpTheme = filterItems.get(filterIndex);
                    scenePath = AppConfig.ROOT_DIR + "theme/" + tmpTheme.getFiltermd5() + "/scene.xml";
                    selectedFilterId = filterItems.get(filterIndex).getFilteridid();
                }
                break;
        }
        // The sticker path is built from covermd5 even when it is empty, unlike the preview's Init
        // choice.
        String stickerPath = AppConfig.ROOT_DIR  +"cover/" + musicItem.getCovermd5() + "/cover.xml";
        producer = new PowerMvProducer();
        producer.Init(AMVEEnigne.GetInstance() , producerSurface, outputPath, segments, MVVideoPlayActivity.this, AppConfig.ROOT_DIR + "bgmusic//" + musicItem.getPackagemd5() + "/music.aac",
                R.drawable.mvlogo, stickerPath, scenePath, false, 1.0f);
        progressDialog = new RoundProgressDialog(MVVideoPlayActivity.this, R.style.dialogstyleDimEnabled);
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.exportvideoing));
        playButton.setVisibility(View.INVISIBLE);
        producer.setOnProducerProgress(new OnProducerProgressListener() {
            @Override
            public void OnProducerProgress(final int nTotalFrame, final int nFinishedFrame) {
                // A zero total would make the maximum zero, so the maximum is only set once the
                // total is known.
                if (nTotalFrame != 0)
                    progressDialog.setMaxProgress(nTotalFrame);
                progressDialog.setProgress(nFinishedFrame);
            }
        });
        producer.setOnRecordListener(new PowerMvRecord.OnRecordListener() {
            @Override
            public void onStop() {
                playButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();

                // The share screen receives the output file, the music item, the clip count, and
                // the filter and theme ids; unset ids arrive as -1.
                final Intent intent = new Intent(MVVideoPlayActivity.this, MVVideoShareActivity.class);
                intent.putExtra("VIDEOPATH", outputPath);
                intent.putExtra("MUSICITEMINFO", musicItem);
                intent.putExtra("VIDEONUM", videoModels.size());
                intent.putExtra("filterid", selectedFilterId);
                intent.putExtra("themeid", selectedThemeId);
                startActivity(intent);
            }
        });

        progressDialog.setCloseListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Fast repeated taps on close are ignored so the producer is cancelled
                        // only once.
                        if (ClickUtils.isFastDoubleClick(v.getId())) {
                            return;
                        } else {
                            playButton.setVisibility(View.VISIBLE);
                            producer.cancelProducer(new ProducerListener() {
                                @Override
                                public void onCancel() {
                                    // After cancelling, the producer is released and the preview
                                    // player is rebuilt with the same storyboard. The elapsed
                                    // milliseconds divided by 500 are reported together with the
                                    // duration and clip count.
                                    producer.releasePlayer();
                                    if (MVVideoPlayActivity.this != null && !isFinishing())
                                        progressDialog.dismiss();
                                    player.releasePlayer();
                                    player.createPlayer();
                                    player.setMvStoryboard();
                                    long t = (System.currentTimeMillis() - currentTimeMillis) / 500;
                                    String time = String.valueOf(t);
                                    String duration = String.valueOf(segments.get(segments.size() - 1).getEndPos() / 1000);
                                    int count = videoModels.size();
                                    TrackManager.traceEditSaveCancel(MVVideoPlayActivity.this,
                                            String.valueOf(count), duration, time);
                                }
                            });
                        }
                    }
                }
        );
    }


    /**
     * Created in onCreate; runs the delayed task that shows the progress background again.
     */
    Timer refreshTimer;
    /**
     * Only the latest task is kept: refreshSegments cancels the pending one before scheduling a
     * new one.
     */
    TimerTask refreshTask;

    /**
     * Picks a new random arrangement when the selector still has one and rebuilds the player
     * around it. It keeps the current scene: theme position 0 uses the default scene.xml, and any other
     * position uses the visible filter or theme.
     */
    private void refreshSegments() {
        //重新拼接;
        if (videoModels == null)
            return;
        // The refresh click is tracked even when no new arrangement is available.
        TrackManager.traceEditRefreshClick(this, String.valueOf(videoModels.size()));
        //1.隐藏进度条背景
        progressBackground.setVisibility(View.GONE);
        //2.拼接方式更新
        splitMode = 2;
        // When the selector cannot give another arrangement, only the tracking, hiding of the
        // background and the split-mode change happen.
        if (randomSelector != null && randomSelector.canRandomSelect()) {
            segments = randomSelector.randomSelect();
            //3.换新的拼接 player.setsplicetimelist
            player.releasePlayer();
            // The new segments go to the released player before it is recreated, so the rebuilt
            // storyboard uses them.
            player.setSplicetimelist(segments);
            if (selectedPosition != -1) {
                if (selectedPosition == 0 && filterListLayout.getVisibility() != View.VISIBLE) {//表示默认拼接
                    player.setScenePath(AppConfig.ROOT_DIR + "scene.xml", false);
                } else {
                    String path = "";
                    // With the filter row visible, selectedPosition indexes filterItems, so the
                    // filter's scene is reused; otherwise the theme at that position is used.
                    if (filterListLayout.getVisibility() == View.VISIBLE && filterItems != null) {
                        VideoFilterItem item = filterItems.get(selectedPosition);
                        path = AppConfig.ROOT_DIR + "theme/" + item.getFiltermd5() + "/scene.xml";
                    } else if (themeItems != null) {
                        VideoThemeItem item = themeItems.get(selectedPosition);
                        path = AppConfig.ROOT_DIR + "theme/" + item.getThememd5() + "/scene.xml";
                    }
                    player.setScenePath(path, false);
                }
            }
            // The rebuild follows the same order as loadScene: create, load storyboard, then start
            // playback.
            player.createPlayer();
            player.setMvStoryboard();
            togglePlayPause();
            //4.更新进度条颜色
            updateColorProgress();
            //5.定时器3秒后显示进度条背景
            if (refreshTask != null)
                refreshTask.cancel();

            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBackground.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
            // The background comes back 3000 ms later; the timer runs on its own thread, so the
            // view change is posted to the UI thread.
            refreshTimer.schedule(refreshTask, 1000 * 3);
        }
    }

    /**
     * Handles item taps from both lists, which are told apart by the RecyclerView id passed as v.
     */
    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.recyclerview_videoplay_filter: {
                playMode = 2;
                VideoFilterItem item = filterItems.get(position);
                String path = AppConfig.ROOT_DIR + "theme/" + item.getFiltermd5() + "/scene.xml";
                loadScene(position, path);

                // Saves the chosen filter for the current theme so export and later reopening use
                // it.
                themeFilterPositions.put(themeItems.get(selectedThemeIndex).getMusicthemeid(), position);

                // The theme entry takes over the filter's md5 and URL, so the theme list and later
                // loads point at the chosen filter's package.
                themeItems.get(selectedThemeIndex).setThememd5(item.getFiltermd5());
                themeItems.get(selectedThemeIndex).setThemeurl(item.getFilterurl());
                traceThemeSave(selectedThemeIndex);
                break;
            }
            case R.id.recyclerview_videoplay_theme: {
                // A tapped theme becomes the owner of the filter row and the key for its saved
                // filter.
                selectedThemeIndex = position;
                final VideoThemeItem item = themeItems.get(position);
                if(item.getRelatetype() == 1){// 关联主题
                    // filterItems is replaced by a shallow copy of the theme's list, so clearing
                    // the old list does not empty the theme's own filter list.
                    filterItems.clear();// 每次切换要清空
                    filterItems = (ArrayList<VideoFilterItem>) item.getFilterList().clone();
                    themeRecycler.setEnabled(false);
                    filterAdapter.setFilters(filterItems,filterRecycler);
                    // The filter row grows outward from the tapped item's left edge over 300 ms
                    // while the theme row is hidden.
                    RecyclerView.ViewHolder viewHolder = themeRecycler.findViewHolderForAdapterPosition(position);
                    if (viewHolder.itemView != null) {
                        float x = viewHolder.itemView.getLeft();
                        filterListLayout.setPivotX(x);
                        filterListLayout.setPivotY(0);
                        filterListLayout.setVisibility(View.VISIBLE);
                        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(filterListLayout, "scaleX", 0f, 1.0f);
                        objectAnimator.setDuration(300);
                        objectAnimator.start();
                        themeRecycler.setVisibility(View.INVISIBLE);
                        filterTipLayout.setVisibility(View.INVISIBLE);

                        // 获取主题对应的滤镜索引
                        final int savedPosition = themeFilterPositions.get(item.getMusicthemeid());
                        // 此处加载的应该是上一次选中的滤景
                        filterAdapter.setSelectedPosition(savedPosition);
                        filterRecycler.scrollToPosition(savedPosition);
                        String path = AppConfig.ROOT_DIR + "theme/" + filterItems.get(savedPosition).getFiltermd5();
                        boolean needDownload = false;
                        File themeFile = new File(path);
                        // A downloaded filter is loaded at once; otherwise selecting it is left to
                        // the adapter after the open animation finishes.
                        if (themeFile.isDirectory()) {
                            path = path + "/scene.xml";
                            loadScene(savedPosition, path);
                        } else {
                            needDownload = true;
                        }
                        playMode = 2;
                        final boolean shouldDownload = needDownload;
                        objectAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if(shouldDownload){
                                    filterAdapter.selectFilter(savedPosition);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }else{// 非关联主题
                    String path = "";
                    // Theme position 0 is the empty first entry and maps to the default scene.xml.
                    if (position == 0) {
                        path = AppConfig.ROOT_DIR + "scene.xml";
                    } else {
                        path = AppConfig.ROOT_DIR + "theme/" + item.getThememd5() + "/scene.xml";
                    }
                    playMode = 1;
                    //TODO 确保该图标显示
                    playButton.setVisibility(View.VISIBLE);
                    loadScene(position, path);
                    traceThemeSave(selectedThemeIndex);
                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onAdjustClick() {
    }

    /**
     * Called when an adapter finishes downloading a theme or filter; it applies the item like a
     * tap unless an export dialog is showing.
     */
    @Override
    public void onDownloadSuccess(View v, int position) {
        // While an export is running, finished downloads are not applied, so the export scene and
        // preview stay unchanged.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                return;
        }
        switch (v.getId()) {
            case R.id.recyclerview_videoplay_theme: {
                playMode = 1;
                VideoThemeItem item = themeItems.get(position);
                String path = AppConfig.ROOT_DIR + "theme/" + item.getThememd5() + "/scene.xml";
                //TODO 确保该图标显示
                playButton.setVisibility(View.VISIBLE);
                loadScene(position, path);
                traceThemeSave(position);
                break;
            }
            case R.id.recyclerview_videoplay_filter: {
                playMode = 2;
                VideoFilterItem item = filterItems.get(position);
                String path = AppConfig.ROOT_DIR + "theme/" + item.getFiltermd5() + "/scene.xml";
                traceThemeSave(selectedThemeIndex);
                loadScene(position, path);
                // 更新主题对应的滤镜索引
                themeFilterPositions.put(themeItems.get(selectedThemeIndex).getMusicthemeid(), position);
                themeItems.get(selectedThemeIndex).setThememd5(item.getFiltermd5());
                themeItems.get(selectedThemeIndex).setThemeurl(item.getFilterurl());
                break;
            }
            default:
                break;
        }
    }

    //TODO 更新进度条颜色
    public void updateColorProgress() {
        // Draws one coloured block per segment, with one colour per source clip. The maximum is
        // the last segment's startPos plus endPos. Only the first four distinct clip paths get
        // colours; for example, clips A, B, A, C give A the first colour, B the second and C the
        // third, and a fifth clip's blocks keep the default colour.
        List<MultiColorInfo> list = new ArrayList<MultiColorInfo>();
        if (!hasMultipleVideos) {
            progressView.setVisibility(View.GONE);
            bestEditingText.setVisibility(View.GONE);

        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.refresh();
            VideoSmartCutResultSegment lastSegment = segments.get(segments.size() - 1);
            progressView.setMax(lastSegment.startPos + lastSegment.endPos);
            progressView.setWidth(DimenUtils.getDisplayWidth(this));

            Map<String, Integer> colorArrayList = new HashMap<String, Integer>();
            for (VideoSmartCutResultSegment segment : segments) {

                Integer obj = colorArrayList.get(segment.getSrcVideoInfo().getVideoPath());
                if (colorArrayList.get(segment.getSrcVideoInfo().getVideoPath())== null) {
                    //TODO 1-4 视频对应的头像颜色
                    switch (colorArrayList.size()) {
                        case 0:
                            colorArrayList.put(segment.getSrcVideoInfo().getVideoPath(), getResources().getColor(R.color.editingonecolor));
                            break;
                        case 1:
                            colorArrayList.put(segment.getSrcVideoInfo().getVideoPath(), getResources().getColor(R.color.editingtwocolor));
                            break;
                        case 2:
                            colorArrayList.put(segment.getSrcVideoInfo().getVideoPath(), getResources().getColor(R.color.editingthreeolor));
                            break;
                        case 3:
                            colorArrayList.put(segment.getSrcVideoInfo().getVideoPath(), getResources().getColor(R.color.editingfourcolor));
                            break;
                    }
                }
            }
            for (VideoSmartCutResultSegment segment : segments) {
                MultiColorInfo info = new MultiColorInfo();
                info.setStart(segment.startPos);
                // endPos is passed as the block length, and startPos as its start.
                info.setLength(segment.endPos);
                if (colorArrayList.get(segment.getSrcVideoInfo().getVideoPath()) != null)
                    info.setDrawcolor(colorArrayList.get(segment.getSrcVideoInfo().getVideoPath()));
                list.add(info);
            }
            progressView.setMuCoList(list);
            colorArrayList.clear();
        }
    }


    /**
     * Flips the preview between playing and paused; the play button is visible exactly while
     * playback is paused.
     */
    public void togglePlayPause() {
        if (player.isPlaying()) {
            player.doPlayerPause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            player.doPlayerPlay();
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_videoplay_back: {
                finish();
                break;
            }
            case R.id.surfaceview_videoplay: {
                togglePlayPause();
                break;
            }
            case R.id.btn_videoplay_save: {
                // Tapping save dismisses the filter tip before any export starts.
                if (filterTipLayout.getVisibility() == View.VISIBLE) {
                    filterTipLayout.setVisibility(View.GONE);
                }
                // A second tap in quick succession is dropped so two exports are not started.
                if (ClickUtils.isFastDoubleClick(R.id.btn_videoplay_save)) {
                    return;
                } else {
                    exportVideo();

                }
                break;
            }
            // The refresh text and the refresh icon both trigger the same reshuffle.
            case R.id.fresh_videoplay_btn:
            case R.id.btn_videoplay_refresh: {
                refreshSegments();
                break;
            }
            case R.id.btn_videoplay_play: {
                togglePlayPause();
                break;
            }
            case R.id.activity_iv_filterlist_back:
                hideFilterList();
                break;
            // Retrying adds another empty entry before fetching, so server themes again follow an
            // entry that maps to the default scene; with no network only a toast is shown.
            case R.id.theme_btn_reload: {
                boolean networkEnbale = NetworkChecker.isNetworkAvailable(MVVideoPlayActivity.this);
                if (networkEnbale) {
                    VideoThemeItem item = new VideoThemeItem();
                    item.setIconurl("");
                    item.setName("");
                    item.setThememd5("");
                    themeItems.add(item);
                    loadThemeList();
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(MVVideoPlayActivity.this,null, getString(R.string.networkerror));
                }
                break;
            }

        }
    }

    /**
     * Startup order matters: music info, beat times, segments, views and player, then the theme
     * list and player listener. prepareSegments needs beatTimes, and initViews needs segments and
     * musicItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_themeplay_iteration2_layout);

        Intent intent = this.getIntent();
        videoModels = (ArrayList<VideoModel>) intent.getSerializableExtra("VIDEOLIST");
        // With no clips the activity stays on the bare layout; nothing else is initialised.
        if (videoModels == null || videoModels.size() == 0) {
            return;
        }
        // All music settings come from the JSON stored on the first clip.
        String strMusicInfo = videoModels.get(0).getStrmusicjson();
        musicItem = new Gson().fromJson(strMusicInfo, MusicListItem.class);

        // The beat file sits next to the music in bgmusic/<packagemd5>/.
        String cmbFilePath = AppConfig.ROOT_DIR + "bgmusic//" + musicItem.getPackagemd5() + "/music.cmb";
        loadBeatTimes(cmbFilePath);
        if(videoModels.size()>1){
            hasMultipleVideos = true;
        }else{
            hasMultipleVideos = false;
        }

        playMode = 1;
        selectedThemeIndex = 0;
        isRelatedMode = false;
        // The map must exist before loadThemeList seeds it in its network callback.
        themeFilterPositions = new HashMap<Integer,Integer>();
        // The timer must exist before any refresh schedules on it.
        refreshTimer = new Timer();
        prepareSegments();
        initViews();
        // TODO 加载主题列表
        if (NetworkChecker.isNetworkAvailable(MVVideoPlayActivity.this)) {
            // The empty, non-related first entry stands for the default scene at position 0.
            VideoThemeItem item = new VideoThemeItem();
            item.setIconurl("");
            item.setName("");
            item.setThememd5("");
            item.setRelatetype(0);// 默认的主题就设置成非关联的
            item.setIsversupport(1);
            themeItems.add(item);
            loadThemeList();
        } else {
            // Offline, the theme list is not fetched; the reload button offers a retry.
            reloadButton.setVisibility(View.VISIBLE);
            reloadText.setVisibility(View.VISIBLE);
        }

        player.setPlayerListener(new VideoPlayerListener() {
            @Override
            public void onPlayStop() {
                playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onPlaying() {
                if (musicItem.getTheme_info() == null) {
                }
            }

            @Override
            public void onReady() {
                // Only the first ready callback chooses the starting scene; later rebuilds also
                // report ready and must not redo this.
                if (firstReady) {
                    firstReady = false;
                    if (musicItem.getTheme_info() == null) {
                        //没有主题时，调用默认拼接方案
                        player.setScenePath(AppConfig.ROOT_DIR + "scene.xml", false);
                        player.releasePlayer();
                        player.createPlayer();
                        player.setMvStoryboard();
                        togglePlayPause();
                    } else {
                        String strThemeurl = musicItem.getTheme_info().getThemeurl();
                        // The theme URL is URL-decoded before use; an empty result skips the
                        // download.
                        strThemeurl = AppConfig.urlDecode(strThemeurl);
                        String themeMd5 = musicItem.getTheme_info().getThememd5();
                        if (strThemeurl == null || strThemeurl.isEmpty())
                            return;//返回主题地址为空
                        if (!needThemeLoad) {
                            return;
                        }
                        // Every type value takes the default branch, so any theme type is
                        // downloaded and applied through downloadTheme.
                        switch (musicItem.getTheme_info().getType()) {
                            default:
                                downloadTheme(strThemeurl, themeMd5);
                                needThemeLoad = false;
                                break;
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is uninitialised only when it was created, which onCreate skips for an empty
        // clip list.
        if (player != null)
            player.unInit();
    }

    /**
     * Leaving the screen cancels an export that is still running and dismisses its dialog; the
     * preview surface is hidden and the player is released, with the play button shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                playButton.setVisibility(View.VISIBLE);
                producer.cancelProducer(new ProducerListener() {
                    @Override
                    public void onCancel() {

                    }
                });
                //如果在保存途中跳出当前activity则取消
                if (this != null && !isFinishing())
                    progressDialog.dismiss();

            }
        }
        if(player!=null){
            if(playButton.getVisibility()!=View.VISIBLE){
                playButton.setVisibility(View.VISIBLE);
            }
            themeSurface.setVisibility(View.GONE);
            // Releasing here frees the preview player while the activity is not visible.
            player.releasePlayer();
        }
    }

    @Override
    protected void onResume() {
        // Only makes the preview surface visible again after onPause hid it.
        super.onResume();

        if (player!=null) {
            themeSurface.setVisibility(View.VISIBLE);
        }
    }
}
