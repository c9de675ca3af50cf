/*
 * Shows downloadable video themes in a grid and decides what a tap does: preview, share to unlock,
 * upgrade prompt, download or apply. A row's look comes from the item's flags, from whether the
 * theme's scene.xml exists under AppConfig.THEME_DIR, and from the persisted shareUnlocked flag. A
 * tap loads the item into the single ThemePreviewDialog; that dialog's action then either starts
 * downloadTheme or reports onThemeApplied. Download callbacks update the item's state, the theme
 * cache and the listener, and they rebind rows on the UI thread.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.ShareHelper;
import com.lorleria.commom.shareloginlib.share.data.ContentType;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.business.VideoThemeCache;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.UpdateHelper;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.ThemePreviewDialog;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.view.ToastCommom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeStoreAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<VideoThemeItem> items;
    /**
     * recyclerView and layoutManager are read only by refreshItem, which uses them to find the
     * on-screen child for an adapter position.
     */
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ThemePreviewDialog themePreviewDialog;
    /**
     * Mirrors the 'theme_share_lock' preference; once it is true, every locked theme is treated as
     * unlocked.
     */
    private boolean shareUnlocked;
    private ShareHelper shareHelper;
    private AbandonVideoDialog shareLockDialog;
    private OnThemeActionListener listener;

    /**
     * onThemeDownloaded is called on the UI thread after a download succeeds; onThemeApplied is
     * called when the preview dialog reports any status other than 0.
     */
    public interface OnThemeActionListener {
        void onThemeDownloaded(VideoThemeItem item);
        void onThemeApplied(VideoThemeItem item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setListener(OnThemeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row; the list must not be null
     * because getItemCount reads its size.
     */
    public void setItems(List<VideoThemeItem> videoThemeItems) {
        items = videoThemeItems;
        notifyDataSetChanged();
    }

    public ThemeStoreAdapter(Activity at, GridLayoutManager manager, RecyclerView recyclerView) {
        this.activity = at;
        // Starts with an empty list so getItemCount works before setItems is called.
        this.items = new ArrayList<>();
        layoutManager = manager;
        this.recyclerView = recyclerView;

        // Read once here; later changes come only through saveShareUnlocked.
        shareUnlocked = (boolean) PreferenceUtils.getValue(at, "theme_share_lock", false);
        shareHelper = new ShareHelper(at);
        shareLockDialog = new AbandonVideoDialog(at, R.style.dialogstyle);
        shareLockDialog.setTitle(at.getString(R.string.share_lock_title));
        shareLockDialog.setContent(at.getString(R.string.share_lock_desc));
        shareLockDialog.setSureText(at.getString(R.string.unlock));
        shareLockDialog.setCancelText(at.getString(R.string.cancel));
        shareLockDialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
            @Override
            public void onSure() {
                // Sharing is attempted only when the app checked by isWechatInstalled is present,
                // but the tracking call records '1' either way; cancelling records '0'.
                if (isWechatInstalled()) {
                    shareForUnlock();
                }
                TrackManager.traceEditEffectUnLock(at, "1");
            }
        });
        shareLockDialog.setCancelListener(new AbandonVideoDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                TrackManager.traceEditEffectUnLock(at, "0");
            }
        });
        themePreviewDialog = new ThemePreviewDialog(at,
                                                    R.style.dialog_preview_theme);
    }

    /**
     * Writes the field and the preference together, so the next ThemeStoreAdapter built reads the
     * unlock in its constructor.
     */
    private void saveShareUnlocked(boolean flag) {
        shareUnlocked = flag;
        PreferenceUtils.putValue(activity, "theme_share_lock", flag);
    }

    private boolean isWechatInstalled() {
        boolean isInstalled = true;
        // When the package is missing, a toast says so and false is returned, and the caller then
        // skips sharing.
        if (!AppUtils.isAppInstalled(activity, "com.tencent.mm")) {
            isInstalled = false;
            ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.wechat_not_install));
        }
        return isInstalled;
    }

    private void shareForUnlock() {
        ShareContent content = new ShareContent();
        content.contentType = ContentType.PICTURE;
        // The image is copied to a new file under the shareCache folder, with a name ending in the
        // current time in milliseconds, and that path is handed to the share call.
        String path = AppConfig.ROOT_DIR + "shareCache/ " + System.currentTimeMillis();
        FileUtils2.copyRawResource(activity.getResources(), R.drawable.unlock_share, new File(path));
        content.imagePath = path;
        shareHelper.share(ShareType.FRIENDS_CIRCLE, content, new ShareCallback() {
            @Override
            public void onShareSuc() {
                shareLockDialog.dismiss();
                saveShareUnlocked(true);
                notifyDataSetChanged();
            }

            @Override
            public void onShareCancel() {

            }

            @Override
            public void onShareError(Exception e) {

            }
        });
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_theme_store_layout,parent, false);
        return new ItemViewHolder(v);
    }

    public void bindItemViewHolder(ItemViewHolder viewHolder, int position) {
        final VideoThemeItem item = (VideoThemeItem) items.get(position);
        // A non-empty GIF URL is shown through a SimpleDraweeView, so for such items mItemBg must
        // be one in the row layout; otherwise the large icon is loaded as a rounded image.
        if (!TextUtils.isEmpty(item.getIconurl_gif())) {
            ImageLoader.getInstance().showImageWithRadius((SimpleDraweeView) viewHolder.mItemBg, item.getIconurl_gif(), R.drawable.effects_perch_default);
        } else {
            ImageLoader.getInstance().displayRoundedImageWithRadius(activity, item.getIconurl_large(), viewHolder.mItemBg, R.drawable.effects_perch_default, 1);
        }
        // A theme counts as downloaded once THEME_DIR/<thememd5>/scene.xml exists; this check
        // picks the sign icon here and the tap path below.
        final String scenePath = AppConfig.THEME_DIR + item.getThememd5() + "/scene.xml";
        if (item.getIsnew() == 1) {
            viewHolder.mItemCornerMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mItemCornerMark.setVisibility(View.GONE);
        }
        final File scene = new File(scenePath);
        if (scene.exists()) {
            viewHolder.mSignImage.setImageResource(R.drawable.effects_right_icon);
        } else {
            viewHolder.mSignImage.setImageResource(R.drawable.effects_down_icon);
        }
        // islock values 0 and 1 show as unlocked, and so does every theme after a share unlock;
        // any other value shows the lock and hides the sign icon.
        if (item.getIslock() == 0 || item.getIslock() == 1 || shareUnlocked) {
            viewHolder.mLockImage.setVisibility(View.GONE);
            viewHolder.mSignImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLockImage.setVisibility(View.VISIBLE);
            viewHolder.mSignImage.setVisibility(View.GONE);
        }
        // The position is stored as a tag and read at click time. Each bind overwrites the tag, so
        // a recycled view passes its current position to downloadTheme.
        viewHolder.mItemView.setTag(position);
        viewHolder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int tagPosition = (int) v.getTag();
                // On every tap, before any branch below, the single preview dialog is given this
                // item and a fresh action listener. Status 0 starts the download; any other status
                // applies the theme.
                if (themePreviewDialog != null) {
                    themePreviewDialog.setThemeItem(item);
                    themePreviewDialog.setClickListener(new ThemePreviewDialog.PreviewClickListener() {
                        @Override
                        public void onPreviewAction(int status) {
                            if (status == 0) {
                                downloadTheme(item, tagPosition);
                            } else {
                                if (listener != null) {
                                    listener.onThemeApplied(item);
                                }
                            }
                        }
                    });
                }
                // Without scene.xml: islock 2 without a share unlock shows the unlock dialog,
                // isversupport 0 shows the upgrade dialog, and any other case opens the preview.
                // With scene.xml the preview opens whatever the flags say, e.g. a downloaded
                // islock 2 theme previews even without a share unlock.
                if (!scene.exists()) {
                    // 逻辑为分享解锁 或者去升级
                    if((item.getIslock() == 2) && !shareUnlocked) {
                        shareLockDialog.show();
                    } else if(item.getIsversupport() == 0) {
                        UpdateHelper.showUpgradeDialog(new AbandonVideoDialog(activity, R.style
                                .dialogstyle), activity, true);
                    } else {
                        showPreview(item);
                    }
                }else{
                    showPreview(item);
                }
            }
        });    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 下载
     */
    private void downloadTheme(final VideoThemeItem item, final int position) {
        // Without a network, only the network error toast appears and no download starts.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (themePreviewDialog != null) {
                themePreviewDialog.showLoading();
            }
            // Auto-unzip is set on the shared DownloadManager2 instance before every start, and
            // the archive is saved as <thememd5>.zip in THEME_DIR.
            DownloadManager2.getInstance().setAutoUnzip(true);
            DownloadManager2.getInstance().startDownload(item.getThemeurl(), item.getThememd5(), AppConfig.THEME_DIR,
                                                      item.getThememd5() + ".zip",
                                                      new DownloadListener2() {
                                                          // The callbacks may arrive off the main thread, so
                                                          // preference, item and cache updates happen in
                                                          // place, while every view and adapter change is
                                                          // posted with runOnUiThread.
                                                          @Override
                                                          public void onSuccess(String path, String id) {
                                                              // first_down_theme goes from 0 to 1 on the first
                                                              // successful download and stays at 1 after that.
                                                              int value = (int) PreferenceUtils.getValue(activity, "first_down_theme", 0);
                                                              if (value == 0) {
                                                                  PreferenceUtils.putValue(activity, "first_down_theme", 1);
                                                              }
                                                              if (activity != null) {
                                                                  // isDownload is set to 1 on success, 0 on failure
                                                                  // and 2 on each matching progress report.
                                                                  item.setIsDownload(1);
                                                                  VideoThemeCache.getInstance
                                                                          (activity)
                                                                          .addTheme(item);
                                                                  activity.runOnUiThread(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          if (themePreviewDialog != null) {
                                                                              themePreviewDialog.hideLoading();
                                                                          }
                                                                          if (listener != null) {
                                                                              listener.onThemeDownloaded(item);
                                                                          }
                                                                          // The full rebind lets the row pick
                                                                          // effects_right_icon once scene.xml exists.
                                                                          notifyDataSetChanged();
                                                                      }
                                                                  });
                                                              }
                                                          }

                                                          @Override
                                                          public void onFailure(String error) {
                                                              if (activity != null) {
                                                                  // Failure also clears the dialog's loading state, so
                                                                  // the dialog is not left waiting.
                                                                  item.setIsDownload(0);
                                                                  activity.runOnUiThread(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          if (themePreviewDialog != null) {
                                                                              themePreviewDialog.hideLoading();
                                                                          }
                                                                          ToastCommom
                                                                                  .createToastConfig().ToastShowNetWork(
                                                                                  activity, activity.getString(R.string.networkerror));
                                                                          notifyDataSetChanged();
                                                                      }
                                                                  });
                                                              }
                                                          }

                                                          @Override
                                                          public void onProgress(long current,
                                                                  long count, String id) {
                                                              // Progress counts only when the reported id equals
                                                              // this theme's URL; each matching report sets state
                                                              // 2 and calls refreshItem for the tapped position.
                                                              if (activity != null && item.getThemeurl().equals(id)) {
                                                                  activity.runOnUiThread(new Runnable() {
                                                                      @Override
                                                                      public void run() {
                                                                          item.setIsDownload(2);
                                                                          refreshItem(position);
                                                                      }
                                                                  });
                                                              }
                                                          }
                                                      });
        } else {
            ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString
                    (R.string.networkerror));
        }
    }

    /**
     * 刷新单个view
     */
    private void refreshItem(int position) {
        // Maps an adapter position to a RecyclerView child by its offset from the first visible
        // position, e.g. first visible 4 and position 6 give child 2; positions outside the
        // visible range find no view.
        View nowView = null;
        int visibleFirstPosi = layoutManager.findFirstVisibleItemPosition();
        int visibleLastPosi = layoutManager.findLastVisibleItemPosition();
        if (position >= visibleFirstPosi && position <= visibleLastPosi) {
            nowView = recyclerView.getChildAt(position - visibleFirstPosi);
            if (recyclerView.getChildViewHolder(nowView) != null) {
                ItemViewHolder viewHolder = (ItemViewHolder) recyclerView.getChildViewHolder
                        (nowView);
                // 下载进度条暂不做处理
            }
        }
    }

    /**
     * 显示主题预览
     */
    private void showPreview(VideoThemeItem item) {
        // Shows the item that the click handler passed to setThemeItem just before.
        themePreviewDialog.show();
    }

    /**
     * Views of one grid cell; mItemView carries the click listener and the position tag.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_item_theme_store_bg)
        ImageView mItemBg;
        @BindView(R.id.iv_item_theme_store_cornermark)
        ImageView mItemCornerMark;
        @BindView(R.id.iv_item_theme_store_lock)
        ImageView mLockImage;
        @BindView(R.id.rl_item_layout)
        View mItemView;
        @BindView(R.id.iv_sign)
        ImageView mSignImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
