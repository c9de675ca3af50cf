/*
 * Loads found topics four per page and gathers every page into one list that the instance keeps.
 * The server's continuation context from each successful reply is sent with the next call. Every
 * reply or error ends in onRequestComplete. Only code 1 grows the list, while a null or 202 reply
 * hands back the list unchanged.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.data.FoundTopicCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FoundTopicInfo;
import com.lorleria.muse.net.data.FoundTopicListParam;
import com.lorleria.muse.net.data.FoundTopicListRes;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class FoundTopicRequest extends BasePresenter{
	/**
	 * Continuation token sent as the request context; it starts at "0" and is replaced only by a
	 * code-1 reply.
	 */
	private String pageContext;
	private List<FoundTopicInfo> topics;
	
	public FoundTopicRequest(Context context) {
		super(context);
		pageContext = "0";
		topics = new ArrayList<FoundTopicInfo>();
	}
	
	public void loadFoundTopics(final FoundTopicCallback callback){
		callback.onRequestStart();
		FoundTopicListParam param = new FoundTopicListParam();
		param.setContext(pageContext);
		param.setPagesize(4);

		Disposable disposable = ApiManager.getInstance().getFoundTopicList(param)
		.subscribe(new Consumer<FoundTopicListRes>(){
			@Override
			public void accept(FoundTopicListRes res) throws Exception {
				handleResponse(res);
			}

			public void handleResponse(FoundTopicListRes res) throws Exception{
				if(res != null && res.getCode() != 202){
					if(res.getCode() == 1){
						// Appends rather than replaces, so callers receive all topics loaded so
						// far; for example, two full pages of four give eight items.
						topics.addAll(res.getData());
						pageContext = res.getContext();
						callback.onRequestComplete(0);
						callback.onTopicsLoaded(topics, 10002);
					}else{
						callback.onRequestComplete(-10001);
					}
				}else{
					callback.onRequestComplete(0);
					callback.onTopicsLoaded(topics, 10001);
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
}
