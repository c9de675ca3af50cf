/*
 * Pages the selected video feed through ApiManager.getSelected and keeps three pieces of state:
 * the paging token requestContext, the accumulated selectedList, and recommendList, the items of
 * type TYPE_RECOMMEND_VIDEO. fetchSelected and fetchRecommend send the same request and both merge
 * a good response through applyResult. fetchSelected hands the callback the page's own items, and
 * fetchRecommend hands it the whole recommendList. The loadCached methods read SelectedVideoCache
 * first and fetch from "0" when it holds nothing. applyResult writes the merged list and latest
 * token back to the cache.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.SelectedDataCallback;
import com.lorleria.muse.cache.SelectedVideoCache;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.GetSelectedParam;
import com.lorleria.muse.net.data.GetSelectedRes;
import com.lorleria.muse.net.data.SelectedData;

import java.util.ArrayList;
import java.util.List;

public class SelectedPresenter extends BasePresenter {
    /**
     * "0" asks for the first page; applyResult treats it as a signal to clear both lists before
     * merging.
     */
    private String requestContext = "0";
    private GetSelectedRes selectedResult;

    private List<SelectedData> selectedList = new ArrayList<>();
    private List<SelectedData> recommendList = new ArrayList<>();

    public SelectedPresenter(Context context) {
        super(context);
    }

    /**
     * 设置请求的context字段
     *
     * @param requestContext
     */
    public void setContext(String requestContext) {
        // Passing "0" makes the next good response replace the lists instead of appending to them.
        this.requestContext = requestContext;
    }

    /**
     * 加载精选的视频
     */
    public void fetchSelected(final SelectedDataCallback callback) {
        callback.onRequestStart();
        GetSelectedParam param = new GetSelectedParam();
        param.setContext(requestContext);
        io.reactivex.disposables.Disposable disposable = ApiManager.getInstance().getSelected(param)
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        handleResponse((GetSelectedRes) result);
                    }

                    public void handleResponse(GetSelectedRes getSelectedRes) throws Exception {
                        if (getSelectedRes != null && getSelectedRes.getCode() != 202) {
                            if (getSelectedRes.getCode() == 1) {
                                // Stored first because applyResult reads the response from the
                                // field.
                                selectedResult = getSelectedRes;
                                applyResult();
                                callback.onRequestComplete(0);
                                // Only this page's items go to the callback, not the accumulated
                                // list.
                                callback.onSelectedDataReady(getSelectedRes.getData(), 10002);
                            } else {
                                callback.onRequestComplete(-10001);
                            }
                        } else {
                            // A 202 response is delivered with 10001 and is not merged, so
                            // requestContext stays unchanged.
                            callback.onRequestComplete(0);
                            callback.onSelectedDataReady(getSelectedRes.getData(), 10001);
                        }
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        callback.onRequestComplete(-10001);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 载入精选的缓存视频
     *
     * @param callback
     */
    public void loadCachedSelected(final SelectedDataCallback callback) {
        // selectedResult may be null here when the cache holds no result yet.
        selectedResult = SelectedVideoCache.getInstance().getSelectedRes();
        // Restores the token and list from the cache. When nothing is cached the token resets to
        // "0" and a network fetch starts; otherwise a copy is delivered with 10002 and no request
        // is made. recommendList is not rebuilt on this path.
        if (selectedResult != null) {
            requestContext = selectedResult.getContext();
        }
        selectedList.clear();
        if (selectedResult != null) {
            selectedList.addAll(selectedResult.getData());
        }
        List<SelectedData> result = new ArrayList<>();
        result.addAll(selectedList);
        if (selectedList.isEmpty()) {
            requestContext = "0";
            fetchSelected(callback);
        } else {
            callback.onRequestComplete(0);
            callback.onSelectedDataReady(result, 10002);
        }
    }

    /**
     * 载入推荐的视频
     *
     * @param callback
     */
    public void fetchRecommend(final SelectedDataCallback callback) {
        callback.onRequestStart();
        GetSelectedParam param = new GetSelectedParam();
        param.setContext(requestContext);
        io.reactivex.disposables.Disposable disposable = ApiManager.getInstance().getSelected(param)
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        handleResponse((GetSelectedRes) result);
                    }

                    public void handleResponse(GetSelectedRes getSelectedRes) throws Exception {
                        if (getSelectedRes != null && getSelectedRes.getCode() != 202) {
                            if (getSelectedRes.getCode() == 1) {
                                selectedResult = getSelectedRes;
                                applyResult();
                                callback.onRequestComplete(0);
                                // Passes the recommendList field itself, so later applyResult
                                // calls also change the list the callback holds.
                                callback.onSelectedDataReady(recommendList, 10002);
                            } else {
                                callback.onRequestComplete(-10001);
                            }
                        } else {
                            callback.onRequestComplete(0);
                            callback.onSelectedDataReady(recommendList, 10001);
                        }
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        callback.onRequestComplete(-10001);
                    }
                });
        disposables.add(disposable);
    }

    public void loadCachedRecommend(final SelectedDataCallback callback) {
        selectedResult = SelectedVideoCache.getInstance().getSelectedRes();
        if (selectedResult != null) {
            requestContext = selectedResult.getContext();
        }
        selectedList.clear();
        if (selectedResult != null) {
            selectedList.addAll(selectedResult.getData());
        }
        // Rebuilt from the cached list, since the cache stores only the full list and not the
        // recommend subset.
        recommendList.clear();
        for (int i = 0; i < selectedList.size(); i++) {
            SelectedData item = selectedList.get(i);
            if (item.getType() == SelectedData.TYPE_RECOMMEND_VIDEO) {
                recommendList.add(item);
            }
        }

        if (selectedList.isEmpty()) {
            requestContext = "0";
            fetchRecommend(callback);
        } else {
            callback.onRequestComplete(0);
            callback.onSelectedDataReady(recommendList, 10002);
        }
    }

    /**
     * 分析返回的Selected数据，区分出普通视频和推荐视频
     */
    private void applyResult() {
        if (requestContext.equals("0")) {
            selectedList.clear();
            recommendList.clear();
        }
        requestContext = selectedResult.getContext();
        selectedList.addAll(selectedResult.getData());

        // Scans only the new page, because recommend items from earlier pages are already in
        // recommendList.
        for (int i = 0; i < selectedResult.getData().size(); i++) {
            SelectedData item = selectedResult.getData().get(i);
            if (item.getType() == SelectedData.TYPE_RECOMMEND_VIDEO) {
                recommendList.add(item);
            }
        }
        saveToCache();
    }

    /**
     * 获取selected data的index
     */
    public int indexOfVideo(int videoId) {
        SelectedData item;
        for (int i = 0; i < selectedList.size(); i++) {
            item = selectedList.get(i);
            if (item.getType() == SelectedData.TYPE_RECOMMEND_VIDEO) {
                if (item.getVideoinfo().getVideoid() == videoId) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 缓存精选的视频结果
     */
    private void saveToCache() {
        // The local names shadow the fields. The cache gets a new response that holds a new list
        // with the current items and the latest token, so later changes to selectedList leave the
        // cached list as it was.
        List<SelectedData> selectedList = new ArrayList<>();
        GetSelectedRes selectedResult = new GetSelectedRes();
        selectedList.addAll(this.selectedList);
        selectedResult.setData(selectedList);
        selectedResult.setContext(this.selectedResult.getContext());
        SelectedVideoCache.getInstance().setSelectedRes(selectedResult);
    }
}
