/*
 * Shows the signed-in user's published videos in a three-column grid. Locally saved videos from
 * the database are put in front of the first server page, and server pages are fetched 20 at a
 * time. The string cursor pageContext is "0" for a fresh load and takes the server's cursor after
 * each successful page; "0" also decides whether the adapter's data is replaced or appended. Taps
 * either offer to publish a local video or open the player, and deletes go through one shared
 * confirm dialog. RxBus events for login, publish and visibility changes drive reloads, and every
 * subscription lives in one CompositeDisposable that onDestroyView disposes.
 */
package com.lorleria.muse.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.adpater.PublishVideoAdapter;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.LocalVideoInfo;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.ConfirmDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.CommonRes;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.net.data.VideoListRes;
import com.lorleria.muse.net.data.VideoOperParam;
import com.lorleria.muse.personalpage.PersonPageFragment;
import com.lorleria.muse.rxbus.PublishEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.rxbus.VideoIsPublicEvent;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.List;

/**
 * Function:发布视频列表
 */
public class PublisVideoFragment extends BaseFragment {

	@BindView(R.id.rv_my_publish)
	RecyclerView mRvVideo;

	@BindView(R.id.tv_no_login)
	TextView mTvNoLogin;

	private PublishVideoAdapter adapter;
	private List<VideoListData> videoList;
	/**
	 * Server paging cursor: "0" means the first page, and each successful response overwrites it
	 * with the server's next cursor.
	 */
	private String pageContext = "0";//加载多页使用
	/**
	 * May be null; every call site checks it and also requires isVisible() before reporting,
	 * except onHiddenChanged.
	 */
	private PersonPageFragment.EmptyStateListener personPageCallback;
	private CompositeDisposable disposables;
	private AbandonVideoDialog deleteDialog;
	/**
	 * Set when a delete icon is tapped and read when the shared dialog is confirmed, so the last
	 * tapped item is the one deleted.
	 */
	private VideoListData pendingDeleteVideo;

	public void setCallback(PersonPageFragment.EmptyStateListener callback) {
		this.personPageCallback = callback;
	}

	@Override
	protected void initViews() {
		// Relies on adapter having been created in initVariables; refreshLoginState below also
		// reads adapter and mTvNoLogin.
		mRvVideo.setLayoutManager(new GridLayoutManager(getContext(), 3));
		mRvVideo.setAdapter(adapter);
		refreshLoginState();
		deleteDialog = new AbandonVideoDialog(getContext(), R.style.dialogstyle);
		deleteDialog.setTitle(getString(R.string.delete_tips));
		deleteDialog.setContent(getString(R.string.delete_video_content));
		deleteDialog.setSureText(getString(R.string.dialogsure));
		deleteDialog.setCancelText(getString(R.string.dialogcancel));
		// Deletes whatever pendingDeleteVideo holds at the moment of confirmation, then closes the
		// dialog.
		deleteDialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
			@Override
			public void onSure() {
				deleteVideo(pendingDeleteVideo);
				deleteDialog.dismiss();
			}
		});
	}

	/**
	 * A local video is removed from the database and the adapter at once, with no network call. A
	 * server video is removed from the adapter only after operateVideo with oper 2 returns code 1.
	 */
	private void deleteVideo(VideoListData video) {
		if (video.getLocalVideoInfo() != null) {
			DatabaseManager.getInstance().deleteLocalVideo(video.getLocalVideoInfo());
			adapter.removeVideo(video);
			// Empty is reported only when the last item goes and the fragment is visible; a
			// non-empty change is reported by showVideos instead.
			if (adapter.getItemCount() == 0 && personPageCallback != null && isVisible()) {
				personPageCallback.onEmptyChanged(true);
			}
		} else {
			VideoOperParam param = new VideoOperParam();
			param.setVideoid(video.getVideoinfo().getVideoid());
			param.setOper(2);
			ApiManager.getInstance().operateVideo(param).subscribe(new Consumer<CommonRes>() {
				@Override
				public void accept(CommonRes commonRes) throws Exception {
					if (commonRes.getCode() == 1) {
						adapter.removeVideo(video);
						if (adapter.getItemCount() == 0 && personPageCallback != null && isVisible()) {
							personPageCallback.onEmptyChanged(true);
						}
					} else {
						// Any code other than 1 leaves the item in the list and only shows a
						// toast.
						ToastCommom.createToastConfig().normalToast(getContext(), getString(R.string.delete_fail));
					}
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					ToastCommom.createToastConfig().normalToast(getContext(), getString(R.string.networkerror));
				}
			});
		}
	}

	@Override
	protected void initVariables() {
		adapter = new PublishVideoAdapter();
		adapter.setItemClickListener(new PublishVideoAdapter.ItemClickListener() {
			@Override
			public void onItemClick(VideoListData data) {
				// While an upload is running, every tap only shows a toast, so a second publish
				// can't start from here.
				if (UploadShareManager.getInstance(getActivity()).isUploading()) {
					Toast.makeText(getActivity(), getString(R.string.video_is_publishing),
							Toast.LENGTH_LONG).show();
				} else {
					if (data.getLocalVideoInfo() != null) {
						final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
								R.style.dialogstyle);
						// A secret flag of 1 picks the alternative tip and button wording; any
						// other value uses the normal wording.
						if (data.getLocalVideoInfo().getSecretFlag() == 1) {
							confirmDialog
									.setTip(getString(R.string.secret_confirm_to_publish));
							confirmDialog.setSureText(getString(R.string.secret_go_to_publish));
						} else {
							confirmDialog.setTip(getString(R.string.confirm_to_publish));
							confirmDialog.setSureText(getString(R.string.go_to_publish));
						}
						confirmDialog.setCancelText(getString(R.string.cancel));
						confirmDialog.setListener(new ConfirmDialog.DialogClickListener() {
							@Override
							public void onCancelClick() {
								confirmDialog.dismiss();
							}

							@Override
							public void onSureClick() {
								// When offline, the dialog stays open so the user can retry. When
								// online, it closes, the upload starts and the host switches page;
								// the cast requires a HomeActivity host.
								if (!NetworkUtils.isNetworkAvailable(getActivity())) {
									ToastCommom.createToastConfig().ToastShowNetWork(
											getActivity(), null,
											getString(R.string.networkerror));
								} else {
									confirmDialog.dismiss();
									UploadShareManager.getInstance(getActivity())
											.publishVideo(data.getLocalVideoInfo());
									((HomeActivity) getActivity()).showFollowPage();
								}
							}
						});
						confirmDialog.show();
					} else {
						// Server videos are tracked and then opened in the player.
						TrackManager.traceMyVideoClick(getContext());
						openVideoPlayer(data);
					}
				}
			}
		});
		adapter.setDeleteListener(new PublishVideoAdapter.DeleteListener() {
			@Override
			public void onDeleteClick(VideoListData data) {
				pendingDeleteVideo = data;
				deleteDialog.show();
			}
		});
		// Load-more fires when the list is scrolled to within 5 items of its end.
		adapter.setPreLoadNumber(5);
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				loadVideoList();
			}
		});
		disposables = new CompositeDisposable();
		Disposable loginStateSubscription = RxBus.getInstance()
				.register(UserLoginStateEvent.class, new Consumer<UserLoginStateEvent>() {
					@Override
					public void accept(UserLoginStateEvent userLoginStateEvent) throws Exception {
						refreshLoginState();
					}
				});
		disposables.add(loginStateSubscription);

		Disposable publishSubscription = RxBus.getInstance()
				.register(PublishEvent.class, new Consumer<PublishEvent>() {
					@Override
					public void accept(PublishEvent event) throws Exception {
						// A publish event restarts paging from the first page so the new video
						// appears.
						reloadFromStart();
					}
				});
		disposables.add(publishSubscription);

		Disposable isPublicSubscription = RxBus.getInstance().register(
				VideoIsPublicEvent.class, new Consumer<VideoIsPublicEvent>() {
					@Override
					public void accept(VideoIsPublicEvent event) throws Exception {
						// Sets ispublic on the first video whose id matches the event, then
						// redraws the whole grid; items without videoinfo, such as local ones, are
						// skipped.
						if (event != null) {
							for (VideoListData data : videoList) {
								if (data.getVideoinfo() != null) {
									if (event.getIvideoid() == data.getVideoinfo().getVideoid()) {
										data.getVideoinfo().setIspublic(
												event.getIspublic());
										break;
									}
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
		disposables.add(isPublicSubscription);
	}

	@Override
	protected void loadData() {
	}

	public void reloadFromStart() {
		pageContext = "0";
		// Re-enables load-more because showVideos may have ended it with loadMoreEnd on the last
		// page.
		adapter.setEnableLoadMore(true);
		loadVideoList();
	}

	private void loadVideoList() {
		VideoListParam param = new VideoListParam();
		param.setGettype(3);
		// Page size 20 matches the size check in showVideos that decides whether more pages exist.
		param.setPagesize(20);
		param.setDirection(0);
		param.setContext(pageContext);
		param.setContext_pre("0");
		Disposable subscription = ApiManager.getInstance().getVideoList(param)
				.subscribe(new Consumer<VideoListRes>() {
					@Override
					public void accept(VideoListRes videoListRes) throws Exception {
						if (videoListRes.getCode() == 1) {
							// videoList holds only this response's page, not the accumulated list.
							videoList = videoListRes.getData();
							// Local videos are prepended only to the first page. Order matters:
							// showVideos still needs the old cursor to choose replace or append,
							// so pageContext is updated only after it. For example, cursor "0"
							// gives setNewData, then the cursor becomes the server's value and the
							// next call appends.
							if (pageContext.equals("0")) {
								loadLocalVideos();
							}
							showVideos(videoList);
							pageContext = videoListRes.getContext();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Ends the load-more spinner so scrolling can trigger another attempt.
						adapter.loadMoreComplete();
						ToastCommom.createToastConfig().normalToast(getContext(), getString(R.string.networkerror));
					}
				});
		disposables.add(subscription);
	}

	private void loadLocalVideos() {
		List<LocalVideoInfo> localVideos = DatabaseManager.getInstance().getLocalVideos();
		// Inserting at index i keeps the database order and puts all local videos before the
		// server items.
		for (int i = 0; i < localVideos.size(); i++) {
			VideoListData videoListData = new VideoListData();
			videoListData.setLocalVideoInfo(localVideos.get(i));
			videoList.add(i, videoListData);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_publish_video;
	}


	/**
	 * With 20 or more items, load-more stays open; fewer than 20, for example 12, ends it. The
	 * count includes any prepended local videos. Null or empty data ends load-more and leaves the
	 * adapter's items and the empty callback untouched.
	 */
	public void showVideos(List<VideoListData> data) {
		if (data != null && !data.isEmpty()) {
			if (pageContext.equals("0")) {
				adapter.setNewData(data);
			} else {
				adapter.addData(data);
			}
			if ((personPageCallback != null) && isVisible()) {
				personPageCallback.onEmptyChanged(false);
			}
			if (data.size() < 20) {
				adapter.loadMoreEnd(true);
			} else {
				adapter.loadMoreComplete();
			}
		} else {
			adapter.loadMoreEnd(true);
		}
	}

	private void openVideoPlayer(VideoListData data) {
		Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
		// Requires both topicinfo and videoinfo to be present; gettype 3 matches the value used
		// for the list query.
		intent.putExtra("topicid", data.getTopicinfo().getTopicid());
		intent.putExtra("videoid", data.getVideoinfo().getVideoid());
		intent.putExtra("gettype", 3);
		startActivity(intent);
	}

	private void refreshLoginState() {
		// Logged out: clears the grid, reports not-empty and shows the no-login label.
		if (!UserSession.getInstance().isLoggedIn()) {
			adapter.setNewData(null);
			if ((personPageCallback != null) && isVisible()) {
				personPageCallback.onEmptyChanged(false);
			}
			mTvNoLogin.setVisibility(View.VISIBLE);
		} else {
			mTvNoLogin.setVisibility(View.GONE);
			//这里做一次手动刷新状态
			if ((personPageCallback != null) && isVisible()) {
				personPageCallback.onEmptyChanged(true);
			}
			pageContext = "0";
			loadVideoList();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && personPageCallback != null) {
			// On becoming visible, the state is recomputed and counts as empty only when the grid
			// is empty and the user is logged in.
			personPageCallback
					.onEmptyChanged(adapter.getData().isEmpty() && UserSession.getInstance()
							.isLoggedIn());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the RxBus subscriptions and any pending page load, so their callbacks no longer
		// touch this view.
		disposables.dispose();
	}
}
