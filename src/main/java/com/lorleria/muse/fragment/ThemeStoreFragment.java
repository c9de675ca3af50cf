/*
 * Shows a two-column grid of video themes for the group id passed in the arguments. When the view
 * is created, it builds the grid and adapter, asks HotPresenter for the first page, then adds a
 * scroll listener that asks for more near the bottom. The presenter answers through
 * onRequestComplete and onDataHandled, which update the adapter and switch between the list and
 * the empty view. The loading flag keeps scroll-triggered requests from overlapping. Theme actions
 * from the adapter go to the hosting ThemeStoreActivity.
 */
package com.lorleria.muse.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.callback.DataHandlerCallback;
import com.lorleria.muse.activity.ThemeStoreActivity;
import com.lorleria.muse.adpater.ThemeStoreAdapter;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.data.VideoThemeData;
import com.lorleria.muse.presenter2.HotPresenter;
import com.lorleria.muse.net.data.VideoThemeItem;

import java.util.ArrayList;
import java.util.List;

public class ThemeStoreFragment extends Fragment implements DataHandlerCallback {
    private RecyclerView recyclerView;
    private ThemeStoreAdapter adapter;
    private HotPresenter presenter;
    private Context context;
    private int groupId;
    private GridLayoutManager layoutManager;
    private boolean loading;
    private List<VideoThemeItem> items = new ArrayList<>();
    private TextView emptyView;

    /**
     * The bundle must not be null and should carry an int "groupId", which initViews reads. If the
     * key is absent, getInt yields 0.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new ThemeStoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_store_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because loadData and setupScrollListener use the presenter,
        // recycler view and layout manager it sets up.
        initViews(view);
        // This first request does not set the loading flag, so only scroll-triggered requests are
        // guarded.
        loadData();
        setupScrollListener();
    }

    private void initViews(View root) {
        context = getContext();
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_themeStore);
        emptyView = (TextView) root.findViewById(R.id.tv_empty);
        Bundle bundle = getArguments();
        groupId = bundle.getInt("groupId");
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(15));
        // The context is cast to Activity, and the listener below casts getActivity to
        // ThemeStoreActivity, so this fragment only works when hosted by that activity.
        adapter = new ThemeStoreAdapter((Activity) context, layoutManager, recyclerView);
        recyclerView.setAdapter(adapter);
        presenter = new HotPresenter(context);
        adapter.setListener(new ThemeStoreAdapter.OnThemeActionListener() {
            @Override
            public void onThemeDownloaded(VideoThemeItem item) {
                ((ThemeStoreActivity) getActivity()).setSelectedTheme(item);
            }

            // Applying a theme selects it and also finishes the activity with a result, while
            // downloading only selects it.
            @Override
            public void onThemeApplied(VideoThemeItem item) {
                ((ThemeStoreActivity) getActivity()).setSelectedTheme(item);
                ((ThemeStoreActivity) getActivity()).finishWithResult();
            }
        });
    }

    private void loadData() {
        presenter.loadHot(this, groupId);
    }

    private void setupScrollListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // For example, with 20 items the threshold is 16, so a downward scroll (dy > 0)
                // that leaves position 16 or later visible asks for more. Upward scrolls never
                // trigger a load.
                if (lastItem >= layoutManager.getItemCount() - 4 && dy > 0) {//达到列表底部四个的时候加载更多
                    // The flag is set before the request and cleared in onRequestComplete or when
                    // code 10002 data arrives, so repeated scroll events send only one request.
                    if (!loading) {
                        loading = true;
                        presenter.loadHot(ThemeStoreFragment.this, groupId);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int code) {
        // Every outcome, failures included, clears the loading flag, so a later scroll can
        // request the next page again.
        loading = false;
    }

    @Override
    public void onDataHandled(VideoThemeData data, int code) {
        // Every non-empty page is added to items, which is used here only to decide whether
        // anything has ever been received.
        if (data != null && data.getThemeList() != null && data.getThemeList().size() != 0)
            items.addAll(data.getThemeList());
        if (code == 10002) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loading = false;
            // Only this page's list is handed to the adapter, not the accumulated items.
            adapter.setItems(data.getThemeList());
        } else if (code == 10001 && items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
