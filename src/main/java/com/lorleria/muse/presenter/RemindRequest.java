/*
 * Keeps three reminder counters (new likes, new focus, new messages) in preferences and refreshes
 * them from the server. loadRemind first fills remindInfo from the saved values. On a code-1 reply
 * it writes the server counts back and reads them again. In every outcome, errors included, the
 * callback receives remindInfo with 10002 and completion code 0, so a failed request shows the
 * saved counts.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.callback.RemindCallback;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.GetRemindParam;
import com.lorleria.muse.net.data.GetRemindRes;
import com.lorleria.muse.net.data.RemindInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RemindRequest extends BasePresenter{
	/**
	 * One object reused across calls; readCachedRemind creates it on first use and overwrites its
	 * three fields each time.
	 */
	private RemindInfo remindInfo;
	
	public RemindRequest(Context context) {
		super(context);
	}
	
	public void loadRemind(final RemindCallback callback){
		readCachedRemind();
		callback.onRequestStart();
		GetRemindParam param = new GetRemindParam();
		Disposable disposable = ApiManager.getInstance().getRemind(param)
		.subscribe(new Consumer<GetRemindRes>(){
			@Override
			public void accept(GetRemindRes res) throws Exception {
				handleResponse(res);
			}

			public void handleResponse(GetRemindRes res) throws Exception{
				if(res.getCode() == 1){
					// Marks pending in AppConfigManager on every code-1 reply, whether or not the
					// counts are nonzero.
					AppConfigManager.getInstance().setPending(true);
					RemindInfo info = res.getData();
					saveRemind(info.getNewlikes(), info.getNewfocus(), info.getNewmessages());
					readCachedRemind();
				}
				callback.onRequestComplete(0);
				callback.onRemindReady(remindInfo, 10002);
			}
		}, new Consumer<Throwable>(){
			@Override
			public void accept(Throwable err) throws Exception {
				handleError(err);
			}

			public void handleError(Throwable err) throws Exception{
				callback.onRequestComplete(0);
				callback.onRemindReady(remindInfo, 10002);
			}
		});

		disposables.add(disposable);
	}
	
	private void readCachedRemind(){
		if(remindInfo == null){
			remindInfo = new RemindInfo();
		}
		// Missing keys default to 0, so nothing saved yet reads as zero for all three counts.
		remindInfo.setNewlikes((Integer)PreferenceUtils.getValue(context, "num_new_likes", 0));
		remindInfo.setNewfocus((Integer)PreferenceUtils.getValue(context, "num_new_focus", 0));
		remindInfo.setNewmessages((Integer)PreferenceUtils.getValue(context, "num_new_messages", 0));
	}
	
	private void saveRemind(int newLikes, int newFocus, int newMessages){
		PreferenceUtils.putValue(context, "num_new_likes", newLikes);
		PreferenceUtils.putValue(context, "num_new_focus", newFocus);
		PreferenceUtils.putValue(context, "num_new_messages", newMessages);
	}
}
