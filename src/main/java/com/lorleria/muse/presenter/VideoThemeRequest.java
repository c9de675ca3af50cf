/*
 * Loads video themes 20 per page for a chosen theme group, and loads recommended theme labels. It
 * does not extend BasePresenter, so it owns its own context and CompositeDisposable. Themes merge
 * into one VideoThemeData whose status holds the paging context. Each theme is flagged as
 * downloaded when its id matches a theme VideoThemeCache returned in the constructor.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.business.VideoThemeCache;
import com.lorleria.muse.callback.DataHandlerCallback;
import com.lorleria.muse.callback.ThemeLabelCallback;
import com.lorleria.muse.data.VideoThemeData;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.RecThemeParam;
import com.lorleria.muse.net.data.ThemeLabelRes;
import com.lorleria.muse.net.data.ThemeParam;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.net.data.VideoThemeRes;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class VideoThemeRequest {
	private Context context;
	/**
	 * The single result object passed to every onDataHandled call; its status is also the next
	 * page context.
	 */
	private VideoThemeData themeCache;
	private CompositeDisposable disposables;
	/**
	 * Loaded once in the constructor and compared by music theme id in mergeThemes.
	 */
	private List<VideoThemeItem> localThemes;
	private int groupId;
	/**
	 * Group id of the last reply or error handled. It starts at 0, so a first call for group 0
	 * counts as the same group and keeps the existing status.
	 */
	private int lastGroupId;
	
	public VideoThemeRequest(Context context){
		themeCache = new VideoThemeData();
		this.context = context;
		disposables = new CompositeDisposable();
		localThemes = VideoThemeCache.getInstance(context).loadThemes();
	}
	
	public void loadThemes(final DataHandlerCallback callback, int groupId){
		this.groupId = groupId;
		callback.onRequestStart();
		ThemeParam param = new ThemeParam(context);
		// Changing group restarts paging at "0"; the saved list stays until a reply or error for
		// the new group clears it.
		if(this.groupId != lastGroupId){
			themeCache.setStatus("0");
		}
		param.setContext(themeCache.getStatus());
		param.setPagesize(20);
		param.setThemegroupid(groupId);
		Disposable disposable = ApiManager.getInstance().getTheme(param).subscribe(
					new Consumer<VideoThemeRes>() {
						@Override
						public void accept(VideoThemeRes res) throws Exception {
							handleResponse(res);
						}

						public void handleResponse(VideoThemeRes res) throws Exception{
							// A context of "-1" is treated like an empty reply: nothing is merged,
							// lastGroupId is not updated, and the callback gets the current cache
							// with 10001.
							if(null != res && res.getCode() != 202 && !res.getContext().equals("-1")){
								if(res.getCode() == 1){
									mergeThemes(res);
									callback.onRequestComplete(0);
									callback.onDataHandled(themeCache, 10002);
								}else{
									if(VideoThemeRequest.this.groupId != lastGroupId){
										themeCache.getThemeList().clear();
									}
									callback.onRequestComplete(-10001);
								}
								// Set after mergeThemes so the merge can still see the group
								// switch.
								lastGroupId = VideoThemeRequest.this.groupId;
							}else{
								// In this branch onDataHandled comes before onRequestComplete, the
								// reverse of the other branches.
								callback.onDataHandled(themeCache, 10001);
								callback.onRequestComplete(0);
							}
						}
					}, new Consumer<Throwable>(){
						@Override
						public void accept(Throwable err) throws Exception {
							handleError(err);
						}

						public void handleError(Throwable err) throws Exception{
							if(VideoThemeRequest.this.groupId != lastGroupId){
								themeCache.getThemeList().clear();
							}
							callback.onRequestComplete(-10001);
							lastGroupId = VideoThemeRequest.this.groupId;
						}
					}
				);
		disposables.add(disposable);
	}
	
	public void loadRecommendThemes(final ThemeLabelCallback callback){
		callback.onRequestStart();
		RecThemeParam param = new RecThemeParam();

		Disposable disposable = ApiManager.getInstance().getThemeLabel(param)
		.subscribe(new Consumer<ThemeLabelRes>(){
			@Override
			public void accept(ThemeLabelRes res) throws Exception {
				handleResponse(res);
			}

			public void handleResponse(ThemeLabelRes res) throws Exception{
				if(res != null){
					callback.onRequestComplete(0);
					callback.onThemeLabelReady(res, 10002);
				}
			}
		}, new Consumer<Throwable>(){
			@Override
			public void accept(Throwable err) throws Exception {
				handleError(err);
			}

			public void handleError(Throwable err) throws Exception{
				callback.onRequestComplete(-10001);
			}
		});

		disposables.add(disposable);
	}
	
	private void mergeThemes(VideoThemeRes res){
		if(res != null){
			List<VideoThemeItem> themes = (List<VideoThemeItem>)res.getData().clone();
			if(themes != null){
				themeCache.setStatus(res.getContext());
				if(groupId != lastGroupId){
					themeCache.getThemeList().clear();
				}
				for (VideoThemeItem theme : themes) {
					// Each theme defaults to 0 and becomes 1 if any local theme has the same music
					// theme id; later matches only set 1 again.
					theme.setIsDownload(0);
					for (VideoThemeItem localTheme : localThemes) {
						if(localTheme.getMusicthemeid() == theme.getMusicthemeid()){
							theme.setIsDownload(1);
						}
					}
					themeCache.getThemeList().add(theme);
				}
			}
		}
	}
}
