/*
 * Builds the video filter list from the recommended-theme response. It takes the filter list of
 * any theme whose relatetype is 1 and puts two local entries in front of it: a "no filter" item
 * with id 0 and a clearness item with id 9999. The list is kept in a field, so a null or 202
 * response re-delivers the last list built, or an empty one before any success.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.R;
import com.lorleria.muse.callback.VideoFilterCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.RecThemeParam;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.net.data.VideoThemeRes;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ThemeFilterPresenter extends BasePresenter{
    /**
     * Starts as an empty list. On a match it is replaced by the server's own list object, which
     * then gets two local entries inserted.
     */
    private List<VideoFilterItem> filters;

    public ThemeFilterPresenter(Context context){
        super(context);
        filters = new ArrayList<>();
    }

    public void loadFilters(VideoFilterCallback callback) {
        callback.onRequestStart();
        RecThemeParam param = new RecThemeParam();
        Disposable disposable = ApiManager.getInstance().getRecTheme(param)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleThemes((VideoThemeRes)o);
                    }

                    public void handleThemes(VideoThemeRes res) throws Exception{
                        if (res == null || res.getCode() == 202) {
                            callback.onRequestComplete(0);
                            callback.onVideoFilterReady(filters, 10001);
                        } else if(res.getCode() == 1){
                            if(res.getData() != null) {
                                // Every matching theme overwrites filters, so the last match wins,
                                // and each match gets its own pair of prepended entries.
                                for(int i=0;i<res.getData().size();i++) {
                                    VideoThemeItem themeItem = res.getData().get(i);
                                    if(themeItem.getRelatetype() == 1 && themeItem.getFilterList() != null) {
                                        filters = themeItem.getFilterList();
                                        VideoFilterItem filterItem = new VideoFilterItem();
                                        filterItem.setFiltermd5("");
                                        filterItem.setIconurl("");
                                        filterItem.setFilterid(0);
                                        filterItem.setIsversupport(1);
                                        // The display name comes from string resources, so it
                                        // follows the device language.
                                        filterItem.setName(context.getString(R.string.no_filter));


                                        VideoFilterItem albumFilterItem = new VideoFilterItem();
                                        albumFilterItem.setFiltermd5("9999");
                                        albumFilterItem.setIconurl("");
                                        albumFilterItem.setFilterid(9999);
                                        albumFilterItem.setIsversupport(1);
                                        albumFilterItem.setName(context.getString(R.string.filter_clearness));
                                        // Both go in at index 0, so the later insert comes first.
                                        // The final order is no-filter (id 0), clearness (id
                                        // 9999), then the server's filters.
                                        filters.add(0, albumFilterItem);
                                        filters.add(0, filterItem);
                                    }
                                }
                            }
                            // Code 1 reports 10002 even when no theme matched; filters then keeps
                            // whatever list it held before.
                            callback.onRequestComplete(0);
                            callback.onVideoFilterReady(filters, 10002);
                        } else {
                            callback.onRequestComplete(-10001);
                        }
                    }
                }, new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable e) throws Exception{
                        callback.onRequestComplete(-10001);
                    }
                });
        disposables.add(disposable);
    }
}
