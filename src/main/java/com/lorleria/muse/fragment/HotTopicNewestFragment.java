/*
 * Shows the videos of one topic in a three-column grid, using list type 2 for both the adapter and
 * the request. initVariables builds the adapter and a presenter, and initViews wires them to the
 * recycler view and turns load-more on. loadData and the load-more listener request the topic's
 * videos with this fragment as the callback. The presenter answers through onRequestComplete,
 * which closes the loading state, and onVideoListReady, which ends paging or replaces the list.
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

public class HotTopicNewestFragment extends BaseFragment implements VideoListCallback {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_publish)
    TextView mNoData;
    /**
     * Holds the host activity, which is cast to HotTopicActivity to read the topic id, so the
     * fragment must live in that activity or the cast throws.
     */
    private Context mActivity;
    private TopicVideoPresenter presenter;
    private VideoListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        // Inflates the same layout id that the hottest-topic fragment uses.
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
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerView.setAdapter(adapter);
        adapter.setListType(2);
        // Load-more is switched on explicitly here before the listener is attached.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        presenter.loadTopicVideos(((HotTopicActivity) mActivity).getTopicId(), 2, 1, HotTopicNewestFragment.this);
                    }
                }, mRecyclerView);
    }

    @Override
    public void loadData() {
        presenter.loadTopicVideos(((HotTopicActivity) mActivity).getTopicId(), 2, 1, this);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int type) {
        adapter.loadMoreComplete();
    }

    @Override
    public void onVideoListReady(List<VideoListData> videoList, int i) {
        // A value of 10001 ends paging with the footer hidden and leaves the data untouched. Any
        // other value replaces the whole list with videoList.
        if (i == 10001) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.setNewData(videoList);
        }
    }

}
