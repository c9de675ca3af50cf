/*
 * Fetches the music group list, and pages through the tracks of one group at a time.
 * loadMusicGroups hands a fresh copy of the groups to its callback. loadMusicList keeps
 * lastMusicListResult and lastMusicGroupId across calls, so each call asks for the next 20 tracks
 * and reports the whole merged list. Both add their subscription to the inherited disposables set.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.MusicGroupCallback;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.MusicGroupData;
import com.lorleria.muse.net.data.MusicGrouplistParam;
import com.lorleria.muse.net.data.MusicGrouplistRes;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.MusicListParam;
import com.lorleria.muse.net.data.MusicListRes;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicGroupRequest extends BasePresenter{
	/**
	 * Holds every page merged so far plus the server context for the next page; it is reset when
	 * loadMusicList is called with a different group id.
	 */
	private MusicListRes lastMusicListResult;
	/**
	 * Group id of the latest loadMusicList call; the next call compares against it to decide
	 * whether the saved pages belong to another group.
	 */
	private int lastMusicGroupId;
	
	public MusicGroupRequest(Context context) {
		super(context);
	}

	/**
	 * The callback gets onRequestStart, then onRequestComplete, followed by onMusicGroupsReady
	 * except after a non-1 code or an error.
	 */
	public void loadMusicGroups(final MusicGroupCallback callback) {
		callback.onRequestStart();
		MusicGrouplistParam param = new MusicGrouplistParam(context);

		Disposable disposable = ApiManager.getInstance().getMusicGroupList(param)
		.subscribe(new Consumer<MusicGrouplistRes>() {

			@Override
			public void accept(MusicGrouplistRes res) throws Exception {
				handleResponse(res);
			}

			private void handleResponse(MusicGrouplistRes res) throws Exception {
				List<MusicGroupData> handledList = null;
				// A null reply, null or empty data and code 202 all fall to the else branch, which
				// reports success with a null list and 10001; any other non-1 code is a failure.
				if(res != null && null != res.getData() && !res.getData().isEmpty() && res.getCode() != 202){
					if(res.getCode() == 1){
						// Copied into a new list, so the callback never holds the reply's own list
						// object.
						handledList = new ArrayList<MusicGroupData>();
						handledList.addAll(res.getData());
						callback.onRequestComplete(0);
						callback.onMusicGroupsReady(handledList, 10002);
					}else{
						callback.onRequestComplete(-10001);
					}
				}else{
					callback.onRequestComplete(0);
					callback.onMusicGroupsReady(null, 10001);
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

    /**
     * Unlike loadMusicGroups it never calls onRequestStart, so the callback sees only
     * onRequestComplete and possibly onMusicListReady.
     */
    public void loadMusicList(final int musicGroupId, final int eventId, final int isRec, final MusicListCallback callback){
        final MusicListParam param = new MusicListParam(context);
        param.setMusicgroupid(musicGroupId);
        param.setPagesize(20);
        // The first call for a group starts at context "0"; later calls continue from the context
        // saved by the last successful page.
        if(lastMusicListResult != null && lastMusicGroupId != musicGroupId){
            lastMusicListResult = null;
        }
        // Stored before the request is sent, so the next call compares against this id whether or
        // not this one succeeds.
        lastMusicGroupId = musicGroupId;
        if(lastMusicListResult == null){
            param.setMusicListContext("0");
        }
        else{
            param.setMusicListContext(lastMusicListResult.getContext());
        }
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
                                List<MusicListItem> data = res.getData();
                                if(lastMusicListResult == null){
                                    // The first successful page becomes the accumulator itself, so
                                    // later pages are appended to this reply's data list.
                                    lastMusicListResult = res;
                                }
                                else{
                                    // Later replies give only their context and their items. For
                                    // example, two pages of 20 leave 40 items and the second
                                    // reply's context.
                                    lastMusicListResult.setContext(res.getContext());
                                    if(lastMusicListResult.getData() == null){
                                        ArrayList<MusicListItem> arrayList = new ArrayList<MusicListItem>();
                                        lastMusicListResult.setData(arrayList);
                                    }
                                    lastMusicListResult.getData().addAll(data);
                                }
                                handledList = new ArrayList<>();
                                // The callback gets a copy of all merged tracks, so adding or
                                // removing entries in it leaves the accumulator as it was.
                                handledList.addAll(lastMusicListResult.getData());
                                callback.onRequestComplete(0);
                                callback.onMusicListReady(handledList, 10002);
                            }else{
                                callback.onRequestComplete(-10001);
                            }
                        }else{
                            // An empty or 202 first page delivers an empty list.
                            handledList = new ArrayList<>();
                            // After a later empty page, the tracks already loaded are sent again
                            // with 10001, and the saved context stays unchanged.
                            if(lastMusicListResult != null && lastMusicListResult.getData() != null){
                                handledList.addAll(lastMusicListResult.getData());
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
