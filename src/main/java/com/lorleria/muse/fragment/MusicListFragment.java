/*
 * Shows a list of background music for one group, loaded page by page from the API, or, when sort
 * is "-3", a list of locally saved projects built from the database. Tapping a row or the select
 * button picks a music package: if its directory is missing it is downloaded behind a progress
 * dialog, and the chosen item goes back to the calling activity as a result before the activity
 * finishes. The play button previews a downloaded package through AudioPlayer. Playback state is
 * shared across the callbacks: playingIndex, currentPlayButton, progressBar, progressTimer,
 * barAnimation and animatedView. A Timer-driven ProgressTask copies the player position into the
 * round progress bar.
 */
package com.lorleria.muse.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.MusicListAdapter2;
import com.lorleria.muse.adpater.MyShotVideoAdapter;
import com.lorleria.muse.callback.ViewClickCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.SelectedTagItem;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.dialog.DeleteDialog;
import com.lorleria.muse.dialog.DownloadDialog;
import com.lorleria.muse.net.ApiClient;
import com.lorleria.muse.net.BaseResponseCallback;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.MusicListParam;
import com.lorleria.muse.net.data.MusicListRes;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.RoundProgressBar;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.muse.view.widget.XListView;
import com.lorleria.mvpowerlibrary.media.AudioPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐列表fragment
 */
public class MusicListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ViewClickCallback, XListView.IXListViewListener, View.OnTouchListener {

    //listView的信息
    String sort;
    /**
     * Read from the "EVENTID" argument, defaulting to 0. It is sent with every list request, and
     * finishWithMusic adds it to the result intent only when it is positive.
     */
    int eventId;
    private int topicId;

    //列表和数据
    XListView listView;
    /**
     * Backing list of musicAdapter. initList creates it before initPlayer hands it to the adapter,
     * so it must be changed in place (clear and add) and never replaced, or the adapter would keep
     * showing the old list.
     */
    ArrayList<MusicListItem> musicItems;
    /**
     * Used only when sort is "-3". Each entry stands for one project name, and its count holds, as
     * a decimal string, how many database rows were merged into it.
     */
    ArrayList<SelectedTagItem> localItems;
    MusicListAdapter2 musicAdapter;
    MyShotVideoAdapter localAdapter;

    //加载动画和空白布局
    RelativeLayout loadingLayout;
    FrameLayout noNetworkLayout;
    Button reloadButton;
    TextView emptyText;

    //音乐信息
    int playingIndex = -1;
    /**
     * Paging cursor returned by the server. "0" requests the first page; reload and refresh reset
     * it to "0" so that the next response replaces the list.
     */
    String listContext = "0";
    /**
     * Set to false once a page brings fewer than 20 items. After that onLoadMore only stops the
     * footer animation.
     */
    boolean hasMore;
    /**
     * 0 means the play button was used and 1 means the select button. A finished download reads it
     * again to choose between playing and selecting.
     */
    int playMode = 0;

    //按钮
    //该按钮为当前点击播放的item的按钮
    View currentPlayButton;
    //删除确认对话框
    DeleteDialog dialog;
    /**
     * Index into localItems, taken from the delete button's tag when the dialog opens and used
     * when the delete is confirmed.
     */
    int selectedPosition;

    //播放信息
    AudioPlayer audioPlayer;
    View lastProgressView;
    RoundProgressBar progressBar;
    /**
     * At most one timer runs. Every replacement cancels the previous timer first, and null means
     * no progress polling is active.
     */
    Timer progressTimer;
    BarAnimation barAnimation;
    /**
     * Right-hand layout of the item that last got a BarAnimation. It is hidden when a different
     * item starts playing.
     */
    View animatedView;


    @Override
    public void onClick(View v) {

        // The fragment is also passed to DeleteDialog as its listener, so the dialog's confirm and
        // cancel buttons arrive here together with the reload button.
        switch (v.getId()) {
            //重新加载音乐数据
            case R.id.select_music_reloading:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (noNetworkLayout.getVisibility() == View.VISIBLE) {
                        noNetworkLayout.setVisibility(View.GONE);
                    }
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    // Resetting the cursor makes the response be treated as a first page, which
                    // clears the old items.
                    listContext = "0";
                    loadMusicList(eventId);
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.networkerror));
                }
                break;
            //删除
            case R.id.dialog_abandonvideo_sure:
                dialog.dismiss();

                // Deletes every database row that carries this project name, matching the way
                // loadLocalMusic merged those rows into one entry. The list entry is then removed
                // in place.
                SelectedTagItem item = localItems.get(selectedPosition);
                DatabaseManager.getInstance().deleteBySourceId(item.getSourceId());
                localItems.remove(selectedPosition);

                if(localItems.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
                localAdapter.notifyDataSetChanged();

                break;
            //不删除
            case R.id.dialog_abandonvideo_cancel:
                dialog.dismiss();
                break;

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            //显示删除确认对话框
            case R.id.myvideo_item_del_btn:
                // The dialog opens only on ACTION_UP, so pressing or dragging alone does not open
                // it. Returning false leaves the event to the view's other handlers.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dialog = new DeleteDialog(getActivity(), R.style.dialogstyle, this);
                    dialog.show();
                    dialog.setTitle(getString(R.string.abandonvideo));
                    dialog.setContent(getString(R.string.abandonvideocontent));
                    dialog.setSureText(getString(R.string.dialogsure));
                    dialog.setCancelText(getString(R.string.dialogcancel));

                    // The button's tag must be an Integer position into localItems, or this cast
                    // throws.
                    selectedPosition = (Integer) v.getTag();
                }
                break;
        }

        return false;
    }

    /************************************** fragment创建流程 ************************************************/
    public MusicListFragment newInstance(String sort, int eventid, int topicid) {
        // Builds and returns a new fragment rather than setting up the receiver. The keys used
        // here must match the ones onCreate reads.
        Bundle args = new Bundle();
        args.putString("sort", sort);
        args.putInt("EVENTID",eventid);
        args.putInt("topicid", topicid);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The arguments must contain "sort": the value is read with get().toString(), and almost
        // every method later calls sort.equals.
        hasMore = true;
        if (args != null){
            sort = args.get("sort").toString();
            eventId = args.getInt("EVENTID", 0);
            topicId = args.getInt("topicid");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        View mLayout = inflater.inflate(R.layout.viewpager_layout, null);

        // The view can be recreated while the fragment instance survives, so the paging state and
        // any old items are reset together with it.
        listContext = "0";
        hasMore = true;
        if(musicItems != null) {
            musicItems.clear();
        }
        listView = (XListView)mLayout.findViewById(R.id.activity_viewpager_listview);
        noNetworkLayout = (FrameLayout)mLayout.findViewById(R.id.selectmusic_nonetwork_layout);
        reloadButton = (Button)mLayout.findViewById(R.id.select_music_reloading);
        loadingLayout = (RelativeLayout)mLayout.findViewById(R.id.view_loading_relativelayout);
        emptyText = (TextView)mLayout.findViewById(R.id.fragment_novideo_text);

        // Only network mode shows the spinner; local mode reads the database straight away.
        if(!sort.equals("-3")) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }

        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Order matters: initList creates musicItems, which initPlayer wraps in the adapter, and
        // initListeners then wires the list view.
        initList();
        initListeners();
        initPlayer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }

        if(!sort.equals("-3")) {
            loadMusicList(eventId);
        } else {
            // Local mode replaces the adapter that initPlayer set. musicAdapter still exists, so
            // the player's completion callback can call it.
            localItems = new ArrayList<SelectedTagItem>();
            localAdapter = new MyShotVideoAdapter(getActivity(), localItems);
            listView.setAdapter(localAdapter);
            //注册编辑按钮事件监听器
            localAdapter.setTouchListener(this);
            listView.setOnItemClickListener(this);
            loadLocalMusic();
        }

    }

    private void loadLocalMusic() {

        // The list is rebuilt from scratch because onResume calls this again each time the page
        // returns.
        localItems.clear();

        List<FileInfo> list = DatabaseManager.getInstance().getAllFileInfos();
        int ALLCount = list.size();

        FileInfo fileinfo = new FileInfo();

        // Rows are merged by project name. For rows A, A, B whose files all exist, the result is
        // two entries: A with count "2" and B with count "1".
        for (int i = 0; i < ALLCount; i++) {

            int itemcount = localItems.size();

            fileinfo = list.get(i);

            if (itemcount == 0) {

                SelectedTagItem item = new SelectedTagItem();
                item.setCount(String.valueOf(1));
                item.setName(AppConfig.ROOT_DIR+list.get(i).getStrFrameImg());
                item.setSourceId(list.get(i).getProjectName());
                item.setPath(list.get(i).getMusicJson());

                // A row is shown only if both its frame image and its file exist under ROOT_DIR.
                if(FileUtils2.fileExists(AppConfig.ROOT_DIR + list.get(i).getStrFrameImg()) && FileUtils2.fileExists(AppConfig.ROOT_DIR + list.get(i).getFilename())) {
                    localItems.add(item);
                }

            } else {
                boolean isInner = false;
                // A row with a null project name never matches, so if its files exist it becomes
                // an entry of its own.
                for (int m = 0; m < itemcount; m++) {

                    if(fileinfo.getProjectName() != null && (fileinfo.getProjectName() != null && fileinfo.getProjectName().equals(localItems.get(m)
                            .getSourceId()) && FileUtils2.fileExists(AppConfig.ROOT_DIR + list.get(i).getStrFrameImg()) && FileUtils2.fileExists(AppConfig.ROOT_DIR + list.get(i).getFilename()))) {
                        // The count is kept as a string, so it is parsed, incremented and written
                        // back.
                        int count = Integer.valueOf(localItems.get(m).getCount())+1;
                        localItems.get(m).setCount(String.valueOf(count));
                        isInner = true;
                    }

                }

                if (isInner==false && FileUtils2.fileExists(AppConfig.ROOT_DIR + list.get(i).getStrFrameImg()) && FileUtils2.fileExists(AppConfig.ROOT_DIR + list.get(i).getFilename())) {
                    SelectedTagItem item = new SelectedTagItem();
                    item.setCount(String.valueOf(1));
                    item.setName(AppConfig.ROOT_DIR+list.get(i).getStrFrameImg());
                    item.setSourceId(list.get(i).getProjectName());
                    item.setPath(list.get(i).getMusicJson());
                    localItems.add(item);
                }

            }

        }

        if(localItems.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        localAdapter.notifyDataSetChanged();

    }

    /************************************** 网络请求和加载 ************************************************/
    //网络加载音乐列表信息
    public void loadMusicList(final int eventId) {

        // A page size of 20 must stay equal to the threshold in showMusicList, which uses it to
        // decide hasMore. sort is parsed as the group id, so a non-numeric sort throws
        // NumberFormatException here.
        final MusicListParam param = new MusicListParam(getActivity());
        param.setMusicgroupid(Integer.valueOf(sort));
        param.setPagesize(20);
        param.setMusicListContext(listContext);
        param.setIsrec(0);
        param.setEventid(eventId);

        ApiClient.getInstance().getMusicList(param, new BaseResponseCallback(getActivity(),loadingLayout) {
            @Override
            protected void onResult(int code, int requestTag, int requestId, Object result) {
                final MusicListRes res = (MusicListRes) result;
                // The response can arrive after the fragment has detached; when getActivity is
                // null the result is dropped. Otherwise the view updates are posted to the UI
                // thread.
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A null result counts as a failure: the spinner is hidden, the pull
                            // animations stop, and the no-network layout with its reload button
                            // appears.
                            if (res == null) {

                                loadingLayout.setVisibility(View.GONE);
                                stopRefreshing();
                                noNetworkLayout.setVisibility(View.VISIBLE);

                            } else {
                                if (loadingLayout.getVisibility() == View.VISIBLE) {
                                    loadingLayout.setVisibility(View.GONE);
                                }
                                stopRefreshing();
                                showMusicList(res);
                            }

                        }
                    });
                }
            }
        });

    }

    //显示音乐列表
    private void showMusicList(MusicListRes res) {

        // A response without data leaves the list and hasMore untouched.
        if(res.getData() == null) {
            return;
        }

        int count = res.getData().size();

        // With a page size of 20, a page of 12 items sets hasMore to false and shows the footer
        // text, while a full page of 20 hides it and keeps hasMore.
        if (count < 20) {
            hasMore = false;
            listView.getFooterView().setTextViewVisibility(View.VISIBLE);
        } else {
            listView.getFooterView().setTextViewVisibility(View.GONE);
        }
        // The list is cleared when the server returns the same cursor that was sent, or when the
        // request was a first page. Example: after a refresh listContext is "0", so the old items
        // are dropped before the new page is appended.
        if (res.getContext().equals(listContext))
            musicItems.clear();

        if (listContext.equals("0")) {
            musicItems.clear();
        }
        // The new cursor is stored so that the next onLoadMore asks for the following page.
        listContext = res.getContext();

        for (int i = 0; i < count; i++) {
            MusicListItem item = new MusicListItem();
            item = res.getData().get(i);
            musicItems.add(item);
        }

        musicAdapter.notifyDataSetChanged();

    }


    /************************************** 对象初始化 ************************************************/
    //对象初始化
    private void initListeners() {

        // In local mode pull-to-refresh and load-more are switched off, because the database list
        // has no pages.
        reloadButton.setOnClickListener(this);

        if(sort.equals("-3")) {
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
        } else {
            listView.setPullLoadEnable(true);
            listView.setPullRefreshEnable(true);
        }

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

    }

    private void initList() {
        musicItems = new ArrayList<MusicListItem>();
    }

    private void initPlayer() {
        audioPlayer = new AudioPlayer(getActivity());
        // On completion the progress polling stops, the bar goes back to 0, the adapter's playing
        // position is cleared and the button shows the paused icon again. progressBar must already
        // have been set by onViewClick.
        audioPlayer.Init(new AudioPlayer.OnVideoPlayListener() {
            @Override
            public void OnCompletion(MediaPlayer mp) {
                int duration = mp.getDuration();
                int pos = mp.getCurrentPosition();

                if(progressTimer != null){
                    progressTimer.cancel();
                    progressTimer = null;
                }

                progressBar.setProgress(0);
                musicAdapter.resetPlayingPosition();
                if(currentPlayButton != null && currentPlayButton instanceof ImageButton) {
                    ((ImageButton)currentPlayButton).setImageResource(R.drawable.music_pause_btn);
                }
            }

            @Override
            public void OnErrorListener() {

            }
        });

        // The fragment is registered as the adapter's play listener, so onViewClick and
        // onItemViewClick are called back here.
        musicAdapter = new MusicListAdapter2(getActivity(), musicItems, listView, 0, sort);
        listView.setAdapter(musicAdapter);
        musicAdapter.setPlayListener(this);

    }




    /************************************** 按钮点击监听 ************************************************/
    @Override
    public void onViewClick(View v1, View v2) {

        //播放进度条不为空
        if (v1 != null) {
            //之前的进度条置成0
            if(lastProgressView != null && v1 != lastProgressView) {
                ((RoundProgressBar)lastProgressView).setProgress(0);
            }

            // v1 must be a RoundProgressBar. It is stored both as the current bar and as the last
            // one, so the next call with a different bar resets this one to 0.
            progressBar = (RoundProgressBar)v1;
            lastProgressView = progressBar;
        }
        //播放按钮不为空
        if(v2 != null) {
            // Stored so that later state changes can switch this button's icon.
            currentPlayButton = v2;
        }
    }



    /****************************************** 网络下载和播放 *****************************************************/

    @Override
    public void onItemViewClick(View view, MusicListAdapter2.ViewHolder viewHolder) {

        String commonBgmDir = AppConfig.BGM_DIR;
        String commonCoverDir = AppConfig.COVER_DIR;

        MusicListAdapter2.ViewHolder holder = viewHolder;

        // holder.position indexes musicItems directly, without the header offset that
        // handleItemClick subtracts.
        MusicListItem item = musicItems.get(holder.position);

        //判断封面是否存在
        if ((item.getCoverurl() != null) && !item.getCoverurl().isEmpty()) {
            // The cover counts as present when a directory named after covermd5 exists. Otherwise
            // a download starts in the background and this click does not wait for it.
            String coverDir = commonCoverDir + item.getCovermd5();
            File coverFile = new File(coverDir);
            boolean coverExist = coverFile.isDirectory();
            if (!coverExist) {
                downloadCover(item);
            }
        }

        // Each music package lives in a directory named after its packagemd5 under BGM_DIR.
        String dir = commonBgmDir + item.getPackagemd5();

        switch (view.getId()) {
            //选择按钮
            case R.id.music_item_videomusic_btn:
                // The mode is recorded before the existence check because a download started below
                // reads it when it finishes.
                playMode = 1;
                break;
            //播放按钮
            case R.id.music_item_musicswitch_btn:
                playMode = 0;
                break;
        }

        // A half-finished package directory is removed only when its canonical path lies under
        // BGM_DIR, so a packagemd5 containing ".." cannot delete anything outside it.
        if (isInsideDir(commonBgmDir, dir)) {
            FileUtils2.deleteIncompleteDir(dir);
        }
        // A complete package stays, so the check below only sends missing ones to the download.
        File file = new File(dir);
        // The action runs at once only when the package directory exists.
        boolean itemExist = file.isDirectory();
        if (itemExist) {
            //选择按钮
            switch (view.getId()) {
                //选择列表音乐
                case R.id.music_item_videomusic_btn:
                    selectMusicAt(holder.position);
                    break;
                //播放列表音乐
                case R.id.music_item_musicswitch_btn:

                    // When playback switches to another item, the previous item's bar animation
                    // view is hidden.
                    if (barAnimation != null && playingIndex != holder.position) {
                        if (animatedView != null) {
                            animatedView.setVisibility(View.GONE);
                            Log.e("show baranimation", "hide");
                        }
                    }
                    animatedView = holder.rightLayout;
                    barAnimation = new BarAnimation(holder.rightLayout, 3, true);
                    // playMusic compares playingIndex with position before playingIndex is updated
                    // on the next line; that old value decides between toggling the same item and
                    // starting a new one.
                    playMusic(view, holder.position, dir + "/music.aac");
                    playingIndex = holder.position;
                    currentPlayButton = view;
                    break;
            }
        } else {
            // A missing package is downloaded only for the select button; tapping play on a
            // missing package does nothing.
            if (playMode == 1) {
                downloadAndPlay(item, holder.position, view, dir+"/music.aac");
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator stops a sibling from
     * matching: with a base of "/a/bgm", the path "/a/bgm2/x" fails because the prefix checked is
     * "/a/bgm/". An IOException returns false, so nothing is deleted.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void traceMusicClip(int position) {

        // Records the click with the group, the music id and the list position, all as strings.
        TrackManager.traceMusicClipRecord(getActivity(),sort, String.valueOf(musicItems.get(position).getMusicid()), String.valueOf(position));

    }

    private void downloadAndPlay(final MusicListItem item, final int position, final View v, final String path) {

        // Without a network only a toast is shown, and no dialog or download starts.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.networkerror));
            return;
        }

        //下载对话框
        final DownloadDialog downloadDialog = new DownloadDialog(getActivity(), R.style.dialogstyle);
        // Auto-unzip is set on the shared DownloadManager2 singleton before every download, so it
        // applies to whichever download runs.
        DownloadManager2.getInstance().setAutoUnzip(true);
        downloadDialog.show();
        downloadDialog.setTitle(getString(R.string.loadingtitle));
        downloadDialog.setContent(getString(R.string.upbracket) + item.getMusicname() + getString(R.string.downbracket) +getString(R.string.loadingcontent));
        // The dialog's only button cancels the download; its listener is attached below, once
        // param exists.
        downloadDialog.setConfirmButton(getString(R.string.dialogcancel), true);

        // The download is keyed by packagemd5 and saved as "<md5>.zip". The returned param is kept
        // because cancelling needs it.
        final DownloadParam param = DownloadManager2.getInstance().download(item.getPackageurl(), item.getPackagemd5(), item.getPackagemd5()+".zip", new DownloadListener2() {
            @Override
            public void onProgress(long progress, long max, String id) {
                // The long sizes are narrowed to int for the progress bar.
                downloadDialog.getProgressBar().setMax((int)max);
                downloadDialog.getProgressBar().setProgress((int)progress);
            }

            @Override
            public void onSuccess(final String unzipDir, String id) {
                // playMode is read when the download succeeds, not when it started, so pressing
                // the other button during the download changes what happens next.
                downloadDialog.dismiss();
                if (getActivity() != null) {
                    //播放
                    if (playMode == 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //播放逻辑都在playMusic这个函数里面
                                playMusic(v, position, path);
                                // playingIndex is set after playMusic, following the same order as
                                // onItemViewClick.
                                playingIndex = position;
                                currentPlayButton = v;

                            }
                        });
                        //选择
                    } else if (playMode == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectMusicAt(position);
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(String label) {
                // A failure only closes the dialog; no message is shown and nothing is played or
                // selected.
                downloadDialog.dismiss();
            }
        });

        downloadDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels by the param captured from the download call, then closes the dialog.
                DownloadManager2.getInstance().cancel(param);
                downloadDialog.dismiss();
            }
        });
    }

    private void downloadCover(MusicListItem item) {
        // The callbacks ignore every outcome. A later click checks the cover directory again and
        // starts another download if it is still missing.
        DownloadManager2.getInstance().setAutoUnzip(true);
        DownloadManager2.getInstance().startDownload(item.getCoverurl(), item.getCovermd5(), AppConfig.COVER_DIR, item.getCovermd5()+".zip", new DownloadListener2() {
            @Override
            public void onProgress(long progress, long max, String id) {

            }

            @Override
            public void onSuccess(String unzipDir, String id) {

            }

            @Override
            public void onFailure(String label) {

            }
        });
    }

    /****************************************** 已下载的音乐播放、选择 *****************************************************/
    private void selectMusicAt(int position){
        // With an empty list nothing is tracked or returned.
        if (musicItems.size() != 0) {

            //音乐点击打点
            traceMusicClip(position);

            String musicId = String.valueOf(musicItems.get(position).getMusicid());
            // Looks up database rows of type "music" for this music id. If one exists, its project
            // name is reused, so the selection continues that existing project.
            List<FileInfo> infoList = DatabaseManager.getInstance().queryFileInfos(musicId, "music");
            if (infoList.size() == 0) {
                finishWithMusic(position, "");
                //列表创建音乐存在的情况下,需要用列表的项目名
            } else {
                finishWithMusic(position, infoList.get(0).getProjectName());
            }

        }


    }

    /**
     * Packs the chosen item into the activity result. The position must be valid in musicItems.
     */
    public void finishWithMusic(int position, String projectName) {

        MusicListItem item = musicItems.get(position);

        String musicName = String.valueOf(musicItems.get(position).getMusicname());

        // An empty name is replaced by the music name, "_" and the current time in milliseconds.
        // String.valueOf turns a null music name into "null".
        if (projectName.isEmpty()) {
            projectName = musicName + "_" + System.currentTimeMillis();
        }

        MusicFileInfo fileInfo = new MusicFileInfo();
        fileInfo.setProjectName(projectName);

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The whole list item is serialised with Gson and sent as the music JSON.
        String json = gson.toJson(item);

        fileInfo.setMusicjson(json);

        Intent intent = new Intent();
        intent.putExtra("fileinfoparam", fileInfo);
        intent.putExtra("topicid", topicId);
        // topicid is always put in the intent, and eventid only when it is positive.
        if (eventId > 0) {
            intent.putExtra("eventid", eventId);
        }

        if(getActivity() != null) {
            // Returns result code 25 and closes the activity. When detached, nothing happens.
            getActivity().setResult(25, intent);

            getActivity().finish();

        }

    }


    /****************************************** 音乐播放 *****************************************************/
    private void playMusic(final View v, final int position, final String path) {

        //Pause和play的播放或暂停判断
        if (getUserVisibleHint()) {
            // Only the page the user can see plays. Tapping the item that is already current
            // toggles between stop and start; any other item stops the player and starts the new
            // path from the beginning.
            Log.e("MusicAudioProgress", path);
            // Same item: a running player is stopped, and a stopped one is started again with the
            // same path.
            if (playingIndex == position) {

                if (audioPlayer.isPlaying()) {
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    // The timer is cancelled before stopping so that no progress updates run after
                    // playback ends.
                    audioPlayer.stopPlayer();
                    //停止当前列表里的播放
                    if (currentPlayButton !=null && currentPlayButton instanceof ImageButton) {
                        ((ImageButton)v).setImageResource(R.drawable.music_pause_btn);
                    }
                } else {
                    //如果之前未启动定时器或者被暂停过，先启动，再播放
                    if(progressTimer == null) {
                        // Resuming creates a timer only when none exists; ticks start after 100 ms
                        // and then repeat every 100 ms.
                        progressTimer = new Timer();
                        progressTimer.schedule(new ProgressTask(), 100, 100);
                    }

                    Log.e("show baranimation", "show2");
                    // barAnimation is the one created by the last onItemViewClick.
                    barAnimation.show();
                    audioPlayer.startPlayer(path);

                    // The maximum is set only for a positive duration; otherwise ProgressTask sets
                    // it once a duration is known.
                    int audioduration = audioPlayer.getDuration();
                    if (audioduration > 0) {
                        progressBar.setMax(audioPlayer.getDuration());
                    }

                    if (getActivity() != null && getActivity().getResources() != null) {
                        progressBar.setCricleProgressColor(getActivity().getResources().getColor(R.color.musiccolorbgstart));
                        //播放
                        if (currentPlayButton !=null && currentPlayButton instanceof ImageButton) {
                            ((ImageButton)v).setImageResource(R.drawable.music_paly_btn);
                        }

                    }
                }

            } else {
                //停止当前列表里的播放
                if(currentPlayButton !=null && currentPlayButton instanceof ImageButton) {
                    ((ImageButton)currentPlayButton).setImageResource(R.drawable.music_pause_btn);
                }

                // Any running timer is cancelled and replaced, so exactly one ProgressTask polls
                // for the new item.
                if(progressTimer == null) {
                    progressTimer = new Timer();
                    progressTimer.schedule(new ProgressTask(), 100, 100);

                } else {
                    progressTimer.cancel();
                    progressTimer = new Timer();
                    progressTimer.schedule(new ProgressTask(), 100, 100);
                }

                Log.e("show baranimation", "show");
                barAnimation.show();
                // The player is stopped before the new path starts so that the previous track does
                // not keep playing.
                audioPlayer.stopPlayer();
                audioPlayer.startPlayer(path);

                int audioduration = audioPlayer.getDuration();
                if (audioduration > 0) {
                    progressBar.setMax(audioPlayer.getDuration());
                }

                if (getActivity() != null && getActivity().getResources() != null) {

                    // The new item's bar starts at 0 because onViewClick may have handed over a
                    // bar used before.
                    progressBar.setProgress(0);
                    progressBar.setCricleProgressColor(getActivity().getResources().getColor(R.color.musiccolorbgstart));
                    //播放
                    if (currentPlayButton !=null && currentPlayButton instanceof ImageButton) {
                        ((ImageButton)v).setImageResource(R.drawable.music_paly_btn);
                    }

                    //音乐名称点击打点

                    TrackManager.traceMainMusicView(String.valueOf(musicItems.get(position).getMusicid()), sort, AppConfig.getNewUserFlag(getActivity()), AppConfig.getUserFlag());

                    //试听音乐打点
                    TrackManager.traceMainMusicPreview2(String.valueOf(musicItems.get(position).getMusicid()), sort, AppConfig.getNewUserFlag(getActivity()), AppConfig.getUserFlag());

                }

            }
        }
    }

    /****************************************** 程序生命周期 *****************************************************/
    private void stopRefreshing() {
        // Both pull animations are stopped whichever one started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        if(!sort.equals("-3")) {
            // The refresh runs after a one-second delay on a Handler of the calling thread. It
            // resets the cursor and hasMore so that the response replaces the list.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    listContext = "0";

                    hasMore = true;

                    loadMusicList(eventId);
                }
            }, 1000);
        }

    }

    @Override
    public void onLoadMore() {
        if(!sort.equals("-3")) {
            // When no pages are left, only the footer animation is stopped.
            if (hasMore) {
                loadMusicList(eventId);
            } else {
                stopRefreshing();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page resets the bar. The player is stopped and the icon reset only when a
        // play button was recorded, which means playback was started from this page.
        if(progressBar != null) {
            progressBar.setProgress(0);
        }
        if(currentPlayButton != null) {
            audioPlayer.stopPlayer();
            progressBar.setProgress(0);
            if(currentPlayButton != null && currentPlayButton instanceof ImageButton) {
                ((ImageButton)currentPlayButton).setImageResource(R.drawable.music_pause_btn);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In local mode the list is read again on every resume, so rows added or deleted elsewhere
        // show up.
        if(sort.equals("-3")) {
            loadLocalMusic();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ProgressTask from posting to a destroyed fragment.
        if(progressTimer != null){
            progressTimer.cancel();
            progressTimer = null;
        }
    }


/************************************** 处理单个音乐item点击 ************************************************/
@Override
public void onItemClick(AdapterView<?> adapterView, View view, int i,
                          long l) {
        // Row taps act only in network mode; local rows are handled by their delete button.
        if(!sort.equals("-3")) {
        handleItemClick(i, view);
        }
        }


public void handleItemClick(int position, View v) {

        String commonBgmDir = AppConfig.BGM_DIR;
        String commonCoverDir = AppConfig.COVER_DIR;

        // The list has a header row, so position 0 becomes -1 and is ignored, and position 1 maps
        // to musicItems index 0.
        int i = position - 1;

        if (i == -1) {
        return;
        }

        MusicListItem item = musicItems.get(i);
        String dir = commonBgmDir + item.getPackagemd5();

        if ((item.getCoverurl() != null) && !item.getCoverurl().isEmpty()) {
        String coverDir = commonCoverDir + item.getCovermd5();
        File file = new File(coverDir);
        boolean coverExist = file.isDirectory();
        if (!coverExist) {
        downloadCover(item);
        }
        }

        File file = new File(dir);
        boolean itemExist = file.isDirectory();
        // A downloaded package is selected at once. Otherwise playMode is set to 1, so the
        // download's success callback selects the item instead of playing it.
        if (itemExist) {
        selectMusicAt(i);

        } else {

        //下载包之前先下载cover
        playMode = 1;
        if ((item.getCoverurl() != null) && !item.getCoverurl().isEmpty()) {
        downloadCover(item);
        }
        // Here path is the package directory itself; in select mode the success callback uses only
        // the position.
        downloadAndPlay(item, i, v, dir);

        }
        }

/************************************** 进度条显示 ************************************************/

private class ProgressTask extends TimerTask {

/**
 * Runs on the Timer's own thread, so the view update is posted to the UI thread and skipped after
 * the fragment detaches.
 */
@Override
public void run() {
        if (getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {
@Override
public void run() {
        // The bar is updated only when the player reports a positive duration; each tick sets both
        // the maximum and the current position.
        if (progressBar != null && audioPlayer.getDuration() != 0 && audioPlayer.getDuration() >= 0) {
        progressBar.setMax(audioPlayer.getDuration());
        progressBar.setProgress(audioPlayer.getCurrentPosition());
        }
        }
        });
        }
        }
        }

        /**
         * Gives access to the fragment's player instance.
         */
        public AudioPlayer getAudioPlayer() {
        return audioPlayer;
        }

        public void hideBarAnimation() {
        // Hides only the view of the item that last received a BarAnimation.
        if (barAnimation != null && animatedView != null) {
        animatedView.setVisibility(View.GONE);
                Log.e("show baranimation", "hide");
                }
                }

                public void stopPlayback() {
                // Cancels the polling timer before stopping the player. Button icons and the
                // progress bar are left unchanged.
                if (audioPlayer != null) {
                if(progressTimer != null){
                progressTimer.cancel();
                progressTimer = null;
                }
                audioPlayer.stopPlayer();
                }
                }

        }
