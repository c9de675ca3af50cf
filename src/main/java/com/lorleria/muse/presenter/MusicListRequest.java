/*
 * Requests one page of up to 20 tracks, always from context "0" and group 1, so every call asks
 * for the first page and nothing is kept between calls. Code 1 with data yields a copied list and
 * 10002. Any other code on nonempty, non-202 data yields -10001 without a list. The remaining
 * cases report success with 10001.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.MusicListParam;
import com.lorleria.muse.net.data.MusicListRes;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicListRequest extends BasePresenter{

	public MusicListRequest(Context context) {
		super(context);
	}
	
	public void loadMusicList(final int eventId, final int isRec, final MusicListCallback callback){
		final MusicListParam param = new MusicListParam(context);
        // The group id is fixed at 1, so eventId and isRec are the only request inputs the caller
        // controls.
        param.setMusicgroupid(1);
		param.setPagesize(20);
		param.setMusicListContext("0");
		param.setIsrec(isRec);
		param.setEventid(eventId);

		Disposable disposable = ApiManager.getInstance().getMusicList(param)
		.subscribe(new Consumer<MusicListRes>() {

			@Override
			public void accept(MusicListRes res) throws Exception {
				handleResponse(res);
			}

			private void handleResponse(MusicListRes res) throws Exception {
				List<MusicListItem> handledList = null;
				if(res != null && null != res.getData() && !res.getData().isEmpty() && res.getCode() != 202){
					if(res.getCode() == 1){
						// The reply's items are copied into a new list before delivery, so the
						// reply's own list is not passed on.
						handledList = new ArrayList<MusicListItem>();
						handledList.addAll(res.getData());
						callback.onRequestComplete(0);
						callback.onMusicListReady(handledList, 10002);
					}else{
						callback.onRequestComplete(-10001);
					}
				}else{
                    // Also reached when res is null or its data is null; an empty list is
                    // reported in that case, while the empty-list and 202 cases pass their data.
                    handledList = new ArrayList<MusicListItem>();
                    if(res != null && null != res.getData()){
                        handledList.addAll(res.getData());
                    }
                    callback.onRequestComplete(0);
					callback.onMusicListReady(handledList, 10001);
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
