/*
 * Shows the videos of list type 8 for the music id read from the host HotSongsActivity, in a
 * three-column grid with load-more paging, using the same layout as HotSongsHottestFragment.
 * loadData and the load-more listener make the same presenter call. onVideoListReady replaces the
 * shown list, or ends load-more when initCode is 10001. onRequestComplete clears the loading-more
 * state after every request.
 */
package com.lorleria.muse.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.HotSongsActivity;
import com.lorleria.muse.adpater.VideoListAdapter;
import com.lorleria.muse.callback.VideoListCallback;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.presenter2.VideoListPresenter;

import java.util.List;

public class HotSongsNewestFragment extends BaseFragment implements VideoListCallback {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_publish)
    TextView mNoData;

    private Context context;
    private VideoListPresenter presenter;

    private VideoListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_hot_topic_hottest;
    }

    @Override
    protected void initVariables() {
        context = getActivity();
        adapter = new VideoListAdapter();
        presenter = new VideoListPresenter(context);
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.setAdapter(adapter);
        // Type 8 matches the second argument of both loadVideoList calls.
        adapter.setListType(8);
        // Load-more is switched on explicitly before its listener is attached.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Mode 1 (not a page number) continues from the previous page; the cast assumes a
                // HotSongsActivity host.
                presenter.loadVideoList(((HotSongsActivity) context).getMusicId(), 8, 1, HotSongsNewestFragment.this);
            }
        }, mRecyclerView);
    }

    @Override
    public void loadData() {
        // This is identical to the load-more request, so the first load and later pages differ
        // only in what triggers them.
        presenter.loadVideoList(((HotSongsActivity) context).getMusicId(), 8, 1, HotSongsNewestFragment.this);
    }

    @Override
    public void onVideoListReady(List<VideoListData> videoList, int initCode) {
        // Code 10001 ends paging with the end footer hidden; any other code replaces the shown
        // list with videoList.
        if (initCode == 10001) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.setNewData(videoList);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int resultCode) {
        // Runs after every request, so the loading footer stops even when the request fails.
        adapter.loadMoreComplete();
    }
}
