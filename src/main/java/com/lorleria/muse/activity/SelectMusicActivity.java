/*
 * Lets the user pick music from groups shown as a row of text tabs above a pager of
 * MusicListFragment pages, and passes a search result back to the caller. onCreate reads the
 * intent extras and calls loadMusicGroups only when online. That method takes the group list from
 * a cached JSON string in AppConfig or, when none is cached, from ApiClient. bindGroups then makes
 * one fragment and one tab per group, and setupPager installs the pager and selects the first tab.
 * Tabs and pages stay in step through selectTab and setCurrentItem, and a page change stops
 * playback in the lists.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FragmentListPagerAdapter;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.fragment.MusicListFragment;
import com.lorleria.muse.net.ApiClient;
import com.lorleria.muse.net.BaseResponseCallback;
import com.lorleria.muse.net.data.MusicGroupData;
import com.lorleria.muse.net.data.MusicGrouplistParam;
import com.lorleria.muse.net.data.MusicGrouplistRes;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed with topicId to each MusicListFragment that bindGroups creates.
     */
    int eventId;
    LinearLayout sortLayout;
    ViewPager pager;
    /**
     * Holds one tab per group; tabs[i] and fragments.get(i) belong to the same group, and index i
     * is shared by tab clicks, pager pages and selectTab.
     */
    TextView[] tabs;
    HorizontalScrollView sortScrollView;
    ArrayList<Fragment> fragments;
    FragmentListPagerAdapter pagerAdapter;
    FrameLayout noNetworkLayout;
    CoordinatorLayout rootLayout;
    RelativeLayout loadingLayout;
    Button reloadButton;
    Toolbar toolbar;
    private int topicId;

    /**
     * Forwarded unchanged to MusicSearchActivity when the search action is clicked.
     */
    private int selectType;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_select_music_search, menu);
        // The search item's action view uses this activity's onClick, which matches it under
        // R.id.action_search.
        View menuActionSearch = menu.findItem(R.id.action_search)
                .getActionView();
        menuActionSearch.setOnClickListener(this);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectmusic_iteration2);

        eventId = getIntent().getIntExtra("EVENTID", 0);
        topicId = getIntent().getIntExtra("topicid", -1);
        selectType = getIntent().getIntExtra("selecttype", -1);

        // Reports "0" here, while onActivityResult reports "1" for every returned result.
        TrackManager.traceShowMusic(this,"0");

        initViews();
        // When offline at start, the pager is hidden and the no-network panel is shown; its reload
        // button calls loadMusicGroups once a network is available.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadMusicGroups();
        } else {
            pager.setVisibility(View.INVISIBLE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.activity_selectmusic_musicbiewpager);
        sortLayout = (LinearLayout) findViewById(R.id.activity_selectmusic_musicsort_layout);
        sortScrollView = (HorizontalScrollView) findViewById(R.id.activity_selectmusic_musicsort_scrollview_layout);
        noNetworkLayout = (FrameLayout) findViewById(R.id.selectmusic_nonetwork_layout);
        reloadButton = (Button) findViewById(R.id.select_music_reloading);
        loadingLayout = (RelativeLayout) findViewById(R.id.view_loading_relativelayout);
        rootLayout = (CoordinatorLayout) findViewById(R.id.activity_selectmusic_layout);
        toolbar = (Toolbar) findViewById(R.id.select_music_tb_toolbar);
        setSupportActionBar(toolbar);
        // Starts hidden; only the network branch of loadMusicGroups shows it, and only while the
        // request is running.
        loadingLayout.setVisibility(View.GONE);

        reloadButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMusicActivity.this.finish();
                overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
            }
        });

        // The tab row and the fragment list start empty; bindGroups fills both in the same order.
        sortLayout.removeAllViews();
        fragments = new ArrayList<Fragment>();
    }

    /**
     * Reads tabs and fragments, so it must run after bindGroups.
     */
    private void setupPager() {
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        pager.setAdapter(pagerAdapter);
        // Selects the first tab so it is highlighted, when the group list is not empty.
        if (tabs.length > 0) {
            tabs[0].callOnClick();
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every MusicListFragment, not only the page being left, is stopped if it is
                // playing and has its bar hidden, so no preview keeps playing after a page change.
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = (Fragment) fragments.get(i);
                    if (fragment instanceof MusicListFragment) {
                        if (((MusicListFragment) fragment).getAudioPlayer() != null && ((MusicListFragment) fragment).getAudioPlayer().isPlaying()) {
                            ((MusicListFragment) fragment).stopPlayback();
                        }
                        ((MusicListFragment) fragment).hideBarAnimation();
                    }
                }
                // bindGroups set each tab's view id to its group id, so this reports the group id
                // of the newly selected page.
                TrackManager.traceMusicCateShow(SelectMusicActivity.this,String.valueOf(tabs[position].getId()));
                // Keeps the highlighted tab in step when the page changes by swiping instead of a
                // tab click.
                selectTab(position);
            }
        });
    }

    private void loadMusicGroups() {
        // A non-empty cached string is parsed with Gson as a MusicGrouplistRes and used without a
        // request; an empty string leads to the network request below.
        String json = AppConfig.getCachedUuid();
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            MusicGrouplistRes res = gson.fromJson(json, MusicGrouplistRes.class);
            // If the parsed data is null, nothing is bound and the views keep their current
            // visibility.
            if (res.getData() != null) {
                pager.setVisibility(View.VISIBLE);
                noNetworkLayout.setVisibility(View.GONE);
                bindGroups(res);
                setupPager();
            }
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            MusicGrouplistParam param = new MusicGrouplistParam(getApplicationContext());

            // View changes go through runOnUiThread so they run on the main thread, whatever
            // thread delivers the response.
            ApiClient.getInstance().getMusicGroupList(param, new BaseResponseCallback(this) {
                @Override
                protected void onResult(int code, int requestTag, int requestId, Object data) {
                    MusicGrouplistRes res = (MusicGrouplistRes) data;

                    if (this != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null response hides the loading panel and shows the no-network
                                // panel, from which the user can reload.
                                if (res == null) {
                                    // 请求数据出错时显示无网络页面
                                    loadingLayout.setVisibility(View.GONE);
                                    pager.setVisibility(View.INVISIBLE);
                                    noNetworkLayout.setVisibility(View.VISIBLE);
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                    pager.setVisibility(View.VISIBLE);
                                    noNetworkLayout.setVisibility(View.GONE);
                                    // A response with null data still shows the pager, but with no
                                    // tabs or pages.
                                    if (res.getData() != null) {
                                        bindGroups(res);
                                        setupPager();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Creates one MusicListFragment, keyed by group id, eventId and topicId, and one tab for each
     * group, in list order; for example, 5 groups give 5 tabs and 5 fragments.
     */
    private void bindGroups(MusicGrouplistRes res) {
        List<MusicGroupData> datas = res.getData();
        int size = datas.size();
        tabs = new TextView[size];
        for (int i = 0; i < size; i++) {
            final MusicGroupData data = datas.get(i);
            fragments.add(new MusicListFragment().newInstance(String.valueOf(data.getMusicgroupid()), eventId, topicId));
            tabs[i] = new TextView(this);
            tabs[i].setText(data.getName());
            // The view id doubles as the group id and is read back in onPageSelected for tracking.
            tabs[i].setId(data.getMusicgroupid());
            tabs[i].setClickable(true);
            tabs[i].setTextSize(14F);
            if (this.getResources() != null) {
                // Tabs start in the dimmed color; selectTab later turns the chosen one white and
                // bold.
                tabs[i].setTextColor(this.getResources().getColor(
                        R.color.white_50));
            }
            tabs[i].setPaddingRelative(DimenUtils.dip2px(this, 20), 0,
                    DimenUtils.dip2px(this, 14), 0);
            sortLayout.addView(tabs[i]);
            // Copied to a final local so that each click listener keeps its own tab's index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                    pager.setCurrentItem(index);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TrackManager.traceShowMusic(SelectMusicActivity.this,"1");
        // Request 31 is the search screen started from onClick and result 32 is a pick; the chosen
        // file is passed on with topicId as result 25 and this screen closes.
        if (requestCode == 31 && resultCode == 32) {// 音乐搜索跳转的事件
            MusicFileInfo musicFileParam = (MusicFileInfo) data.getSerializableExtra("fileinfoparam");
            Intent intent = new Intent();
            intent.putExtra("fileinfoparam", musicFileParam);
            intent.putExtra("topicid", topicId);
            SelectMusicActivity.this.setResult(25, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_music_reloading:
                // A reload runs only when online; otherwise a toast is shown and the screen stays
                // as it is.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    loadMusicGroups();
                } else {
                    // 无网络时提示
                    ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));
                }
                break;
            case R.id.action_search:
                Intent intent = new Intent(this, MusicSearchActivity.class);
                intent.putExtra("selecttype", selectType);
                // The request code 31 is the one onActivityResult checks for.
                startActivityForResult(intent, 31);
                overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
                break;
        }
    }

    /**
     * First resets every tab to the dimmed normal style, then marks the chosen tab white and bold.
     */
    private void selectTab(int position) {
        int tabCount = tabs.length;
        for (int i = 0; i < tabCount; i++) {
            tabs[i].setTextColor(getResources().getColor(R.color.white_50));
            tabs[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        tabs[position].setTextColor(getResources().getColor(R.color.white));
        tabs[position].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 选中靠后的分类时滚动分类栏，使其可见
        if (position > 3) {
            sortScrollView.scrollTo(tabs[position - 3].getLeft() + DimenUtils
                    .dip2px(this, 20), 0);
        } else if (position < 3) {
            sortScrollView.scrollTo(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
