/*
 * Shows a one-row, horizontally scrolling list of video filters fetched through TopicPresenter. It
 * forwards item clicks and finished downloads to an optional ItemActionListener. initVariables
 * creates the presenter, initViews builds the layout manager and FilterAdapter, and loadData asks
 * for the topics. When they arrive, they are stored and handed to the adapter. The loading-state
 * and request-state callbacks are left empty.
 */
package com.lorleria.muse.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.callback.VideoFilterCallback;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.presenter2.TopicPresenter;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends BaseFragment implements FilterAdapter.ItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private FilterAdapter adapter;

    private TopicPresenter presenter;

    private List<VideoFilterItem> videos;

    private Context context;

    private ItemActionListener itemListener;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_filter;
    }

    @Override
    protected void initVariables() {
        context = getContext();

        presenter = new TopicPresenter(context);
    }

    @Override
    protected void initViews() {
        // A GridLayoutManager with span count 1, turned horizontal, lays the items out as a single
        // row that scrolls sideways.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
        glm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(glm);
        // The adapter gets the layout manager, the RecyclerView and this fragment as its click
        // listener, which routes its clicks back through onItemClick and onDownloadSuccess.
        adapter = new FilterAdapter(getActivity(), this, glm, mRecyclerView);
        adapter.setLoadingListener(new FilterAdapter.LoadingStateListener() {
            @Override
            public void onLoadingStart() {
            }

            @Override
            public void onLoadingFinish() {

            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        presenter.requestTopics(new VideoFilterCallback() {
            @Override
            public void onVideoFilterReady(List<VideoFilterItem> videos, int initCode) {
                // setFilters takes an ArrayList, so the cast requires the presenter to deliver an
                // ArrayList instance; any other List type throws ClassCastException.
                FilterFragment.this.videos = videos;
                adapter.setFilters((ArrayList<VideoFilterItem>) videos, mRecyclerView);
            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestComplete(int resultCode) {
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The listener is optional; with none set, the click is ignored.
        if (itemListener != null) {
            itemListener.onItemAction(view, position);
        }
    }

    @Override
    public void onAdjustClick() {
    }

    /**
     * Receives item taps and finished downloads, each identified by the item's view and adapter
     * position.
     */
    public interface ItemActionListener {
        void onItemAction(View view, int position);

        void onDownloadDone(View view, int position);
    }

    @Override
    public void onDownloadSuccess(View view, int position) {
        // Forwards the adapter's download callback to the listener as onDownloadDone; it is
        // ignored when no listener is set.
        if (itemListener != null) {
            itemListener.onDownloadDone(view, position);
        }
    }
}
