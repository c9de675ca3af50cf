/*
 * Shows the videos of list type 7 for the music whose id comes from the host HotSongsActivity, in
 * a three-column grid that pages with BaseQuickAdapter load-more. The first load and each
 * load-more request make the same VideoListPresenter call. onVideoListReady either replaces the
 * adapter data or, for initCode 10001, ends load-more. onRequestComplete clears the adapter's
 * loading-more state after every request.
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

public class HotSongsHottestFragment extends BaseFragment implements VideoListCallback {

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
        // context is the host activity; it is later cast to HotSongsActivity to read the music id,
        // so this fragment requires that host.
        context = getActivity();
        adapter = new VideoListAdapter();
        presenter = new VideoListPresenter(context);
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.setAdapter(adapter);
        // List type 7 is the same value passed as the second argument of loadVideoList.
        adapter.setListType(7);
        // The listener fires when the user scrolls to the end of mRecyclerView.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadVideoList(((HotSongsActivity) context).getMusicId(), 7, 1, HotSongsHottestFragment.this);
            }
        }, mRecyclerView);
    }

    @Override
    public void loadData() {
        // The 1 is a mode, not a page number: any mode but 0 continues from the previous page, so
        // the first load and each load-more fetch the next page.
        presenter.loadVideoList(((HotSongsActivity) context).getMusicId(), 7, 1, HotSongsHottestFragment.this);
    }

    @Override
    public void onVideoListReady(List<VideoListData> videoList, int initCode) {
        if (initCode == 10001) {
            // loadMoreEnd(true) marks the list as finished with the end footer hidden, so no
            // further load-more requests fire.
            adapter.loadMoreEnd(true);
        } else {
            // The request delivers every item loaded so far, not only the new page, so setNewData
            // shows the whole list.
            adapter.setNewData(videoList);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int resultCode) {
        // Called whatever the result code, so the adapter leaves its loading-more state.
        adapter.loadMoreComplete();
    }
}
