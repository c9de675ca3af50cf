/*
 * Fetches one topic's detail by id and passes the whole reply object to the callback rather than
 * unpacking it. A code-1 reply reports success with 10002. A null or 202 reply reports success
 * with 10001 and that possibly null reply. Any other code, or an error, reports -10001 without
 * onTopicDetailReady.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.TopicDetailCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.TopicDetailParam;
import com.lorleria.muse.net.data.TopicDetailRes;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TopicDetailRequest extends BasePresenter{

	public TopicDetailRequest(Context context) {
		super(context);
	}
	
	public void loadTopicDetail(final int id, final TopicDetailCallback callback){
		callback.onRequestStart();
		TopicDetailParam param = new TopicDetailParam();
        param.setTopicid(id);
		Disposable disposable = ApiManager.getInstance().getTopicDetail(param)
		.subscribe(new Consumer<TopicDetailRes>() {

			@Override
			public void accept(TopicDetailRes res) throws Exception {
				handleResponse(res);
			}

			private void handleResponse(TopicDetailRes res) throws Exception {
				if(res != null && res.getCode() != 202){
                    if(res.getCode() == 1){
                        callback.onRequestComplete(0);
                        callback.onTopicDetailReady(res, 10002);
                    }else{
						callback.onRequestComplete(-10001);
					}
				}else{
					callback.onRequestComplete(0);
					// res may be null here, so onTopicDetailReady receives a null detail in that
					// case.
					callback.onTopicDetailReady(res, 10001);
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
