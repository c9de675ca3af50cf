/*
 * Pages through a video list whose request parameters come from the caller, and keeps one merged
 * VideoListRes across calls. getPageContext exposes the saved continuation context, "0" before the
 * first successful page, for the caller to place into the next VideoListParam; loadVideoList never
 * sets it. Each successful page appends its items and replaces both context values. The callback
 * gets a copy of every item merged so far.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.VideoListCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.net.data.VideoListRes;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class VideoListRequest extends BasePresenter{
	/**记录服务器端的视频列表，包括context**/
	private VideoListRes videoList;
	
	public VideoListRequest(Context context) {
		super(context);
	}
	
	/**
	 * Value for the next page's context; after empty or failed replies it stays at the last
	 * successful reply's context.
	 */
	public String getPageContext(){
		return videoList == null ? "0" : videoList.getContext();
	}
	
	public void loadVideoList(VideoListParam param, final VideoListCallback callback){
		callback.onRequestStart();
		Disposable disposable = ApiManager.getInstance().getVideoList(param)
		.subscribe(new Consumer<VideoListRes>() {

			@Override
			public void accept(VideoListRes res) throws Exception {
				handleResponse(res);
			}

			private void handleResponse(VideoListRes res) throws Exception {
				List<VideoListData> handledList = null;
				if(res != null && null != res.getData() && !res.getData().isEmpty() && res.getCode() != 202){
					if(res.getCode() == 1){
						List<VideoListData> data = res.getData();
						if(videoList == null){
							// The first page becomes the accumulator. Later pages copy in context
							// and context_pre and append their data; for example, 10 then 8 items
							// yield 18.
							videoList = res;
						}
						else{
							videoList.setContext(res.getContext());
							videoList.setContext_pre(res.getContext_pre());
							if(videoList.getData() == null){
								ArrayList<VideoListData> arrayList = new ArrayList<VideoListData>();
								videoList.setData(arrayList);
							}
							videoList.getData().addAll(data);
						}
						handledList = new ArrayList<>();
						handledList.addAll(videoList.getData());
						callback.onRequestComplete(0);
						callback.onVideoListReady(handledList, 10002);
					}else{
						callback.onRequestComplete(-10001);
					}
				}else{
					// An empty or 202 first page delivers an empty list.
					handledList = new ArrayList<>();
					// Later empty or 202 replies resend the items already held and leave both
					// contexts unchanged.
					if(videoList != null && videoList.getData() != null){
						handledList.addAll(videoList.getData());
					}
					callback.onRequestComplete(0);
					callback.onVideoListReady(handledList, 10001);
				}
			}
		}, new Consumer<Throwable>(){
			@Override
			public void accept(Throwable err) throws Exception {
				handleError(err);
			}

			public void handleError(Throwable err) throws Exception {
				callback.onRequestComplete(-10001);
			}
		});

		disposables.add(disposable);
	}
}
