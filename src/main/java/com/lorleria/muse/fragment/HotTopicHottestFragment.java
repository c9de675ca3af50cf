/*
 * Shows the videos of one topic in a three-column grid, using list type 1 for both the adapter and
 * the request. initVariables creates the adapter and a presenter, and initViews attaches both to
 * the recycler view. loadData and the load-more listener ask the presenter for the topic's videos
 * and pass this fragment as the callback. onRequestComplete then closes the adapter's loading
 * state, and onVideoListReady either ends paging or replaces the shown list.
 */
package com.lorleria.muse.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorleria.muse.R;
import com.lorleria.muse.callback.VideoListCallback;
import com.lorleria.muse.activity.HotTopicActivity;
import com.lorleria.muse.adpater.VideoListAdapter;
import com.lorleria.muse.presenter2.TopicVideoPresenter;
import com.lorleria.muse.net.data.VideoListData;

import java.util.List;

public class HotTopicHottestFragment extends BaseFragment implements VideoListCallback {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_publish)
    TextView mNoData;
    /**
     * Holds the host activity, which is cast to HotTopicActivity whenever the topic id is read, so
     * any other host makes those calls throw ClassCastException.
     */
    private Context mActivity;
    private TopicVideoPresenter presenter;
    private VideoListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_hot_topic_hottest;
    }

    @Override
    protected void initVariables() {
        mActivity = getActivity();
        adapter = new VideoListAdapter();
        presenter = new TopicVideoPresenter(mActivity);
    }

    @Override
    protected void initViews() {
        // Relies on initVariables having already created the adapter and the presenter.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerView.setAdapter(adapter);
        adapter.setListType(1);
        adapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        presenter.loadTopicVideos(((HotTopicActivity) mActivity).getTopicId(), 1, 1, HotTopicHottestFragment.this);
                    }
                }, mRecyclerView);
    }

    @Override
    public void loadData() {
        presenter.loadTopicVideos(((HotTopicActivity) mActivity).getTopicId(), 1, 1, this);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int type) {
        adapter.loadMoreComplete();
    }

    @Override
    public void onVideoListReady(List<VideoListData> videoList, int nextContext) {
        // When the second argument equals 10001, paging ends with the footer hidden and the shown
        // data is left as it is. Any other value replaces the whole list with videoList instead of
        // appending to it.
        if (nextContext == 10001) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.setNewData(videoList);
        }

    }

}
