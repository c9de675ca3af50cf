/*
 * Loads costume groups, costume items per group and the new sticker count through ApiManager
 * observables, and reports to callbacks; each subscription goes into disposables.
 * costumeListResult and costumeGroupId hold the last group's paged list. A repeat request for that
 * group sends the stored paging context and appends to the list, while a different group restarts
 * from "0" and puts a placeholder item with an empty id in front. Callbacks get 0 or -10001 as the
 * request status, 10002 with fresh data and 10001 when nothing new came.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.callback.CostumeGroupCallback;
import com.lorleria.muse.callback.CostumeItemCallback;
import com.lorleria.muse.callback.NewStickerCallback;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.CommonParam;
import com.lorleria.muse.net.data.CostumeGroupInfo;
import com.lorleria.muse.net.data.CostumeGroupRes;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.CostumelistParam;
import com.lorleria.muse.net.data.CostumelistRes;
import com.lorleria.muse.net.data.NewStickerParam;
import com.lorleria.muse.net.data.NewStickerRes;

import java.util.ArrayList;
import java.util.List;

public class CostumePresenter extends BasePresenter {

	private CostumelistRes costumeListResult;
	/**
	 * Starts at -3 so that, together with a null costumeListResult, the first item fetch takes the
	 * new-group path.
	 */
	private int costumeGroupId = -3;

	public CostumePresenter(Context context) {
		super(context);
	}

	/**
	 * 加载服装分组数据
	 *
	 * @param callback
	 */
	public void fetchCostumeGroups(final CostumeGroupCallback callback) {
		callback.onRequestStart();
		CommonParam param = new CommonParam(context);

		io.reactivex.disposables.Disposable disposable = ApiManager.getInstance().getCostumeGroup(param)
				.subscribe(new io.reactivex.functions.Consumer() {
					@Override
					public void accept(Object result) throws Exception {
						handleResponse((CostumeGroupRes) result);
					}

					public void handleResponse(CostumeGroupRes costumeGroupRes) throws Exception {
						// A null or empty data list, or code 202, reports 0 and null groups with
						// 10001. Other codes than 1 report only -10001, with no
						// onCostumeGroupReady call.
						if (costumeGroupRes != null && costumeGroupRes.getData() != null && !costumeGroupRes.getData().isEmpty() && costumeGroupRes.getCode() != 202) {
							if (costumeGroupRes.getCode() == 1) {
								List<CostumeGroupInfo> datas = new ArrayList<>();
								datas.addAll(costumeGroupRes.getData());
								callback.onRequestComplete(0);
								callback.onCostumeGroupReady(datas, 10002);
							} else {
								callback.onRequestComplete(-10001);
							}
						} else {
							callback.onRequestComplete(0);
							callback.onCostumeGroupReady(null, 10001);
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
	 * 加载特定分组的服装
	 *
	 * @param groupId
	 * @param callback
	 */
	public void fetchCostumeItems(final int groupId, final CostumeItemCallback callback) {
		callback.onRequestStart();
		CostumelistParam param = new CostumelistParam(context);
		param.setPagesize(999);
		// The same group continues from the stored paging context; a new group or an empty cache
		// starts at "0".
		if (costumeListResult == null || costumeGroupId != groupId) {
			param.setContext("0");
		} else {
			param.setContext(costumeListResult.getContext());
		}
		param.setCostumegroupid(groupId);

		io.reactivex.disposables.Disposable disposable = ApiManager.getInstance().getCostumeList(param)
				.subscribe(new io.reactivex.functions.Consumer() {
					@Override
					public void accept(Object result) throws Exception {
						handleResponse((CostumelistRes) result);
					}

					public void handleResponse(CostumelistRes costumelistRes) throws Exception {
						if (costumelistRes != null && costumelistRes.getData() != null && !costumelistRes.getData().isEmpty() && costumelistRes.getCode() != 202) {
							if (costumelistRes.getCode() == 1) {
								List<CostumeItemInfo> result = costumelistRes.getData();
								List<CostumeItemInfo> allNeedResult = new ArrayList<>();
								// On the first page the response object itself becomes the cache,
								// so later pages add into its data list. Example: a first page of
								// 5 items delivers 6 (placeholder plus 5); a second page of 3
								// grows the cache to 8 and delivers those 8 without the
								// placeholder.
								if (costumeListResult == null || costumeGroupId != groupId) {
									costumeListResult = costumelistRes;
									costumeGroupId = groupId;
									CostumeItemInfo noneCostume = new CostumeItemInfo();
									noneCostume.setId("");
									allNeedResult.add(noneCostume);
								} else {
									costumeListResult.setContext(costumelistRes.getContext());
									if (costumeListResult.getData() == null) {
										costumeListResult.setData(new ArrayList<CostumeItemInfo>());
									}
									costumeListResult.getData().addAll(result);
								}
								allNeedResult.addAll(costumeListResult.getData());
								callback.onRequestComplete(0);
								callback.onCostumeItemsReady(groupId, allNeedResult, 10002);
							} else {
								// Failure codes and errors report through onCostumeItemCountReady
								// with -10001 rather than through onRequestComplete.
								callback.onCostumeItemCountReady(-10001, groupId);
							}
						} else {
							// Reached on an empty or 202 response; an empty first page delivers an empty list.
							List<CostumeItemInfo> allNeedResult = new ArrayList<>();
							if (costumeListResult != null && costumeGroupId == groupId && costumeListResult.getData() != null) {
								allNeedResult.addAll(costumeListResult.getData());
							}
							callback.onRequestComplete(0);
							callback.onCostumeItemsReady(groupId, allNeedResult, 10001);
						}
					}
				}, new io.reactivex.functions.Consumer() {
					@Override
					public void accept(Object throwable) throws Exception {
						handleError((Throwable) throwable);
					}

					public void handleError(Throwable throwable) throws Exception {
						callback.onCostumeItemCountReady(-10001, groupId);
					}
				});
		disposables.add(disposable);
	}

	/**
	 * 加载贴贴纸的新数量
	 *
	 * @param callback
	 */
	public void fetchNewStickers(final NewStickerCallback callback) {
		// The timestamp is stored as text under stickerclicktime, default "0"; text that is not a
		// number makes Long.valueOf throw before any request is made.
		long timestamp = Long.valueOf(
				(String) PreferenceUtils.getValue(context, "stickerclicktime", "0"));
		NewStickerParam param = new NewStickerParam();
		param.setTimestamp(timestamp);
		io.reactivex.disposables.Disposable disposable = ApiManager.getInstance().getNewStickerCount(param)
				.subscribe(new io.reactivex.functions.Consumer() {
					@Override
					public void accept(Object result) throws Exception {
						handleResponse((NewStickerRes) result);
					}

					public void handleResponse(NewStickerRes newStickerRes) throws Exception {
						// No onRequestStart is sent here. A null response gives no callback, and
						// errors go to an empty consumer, so a failed request reports nothing.
						if (newStickerRes != null) {
							callback.onRequestComplete(0);
							callback.onNewStickerReady(newStickerRes, 10002);
						}
					}
				}, io.reactivex.internal.functions.Functions.emptyConsumer());
		disposables.add(disposable);
	}
}
