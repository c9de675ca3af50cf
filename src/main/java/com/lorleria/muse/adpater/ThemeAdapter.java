/*
 * Shows a grid of video themes and binds each cell from its VideoThemeItem: relate type, lock
 * state, whether a local theme directory exists, and newness. Selection is tracked twice:
 * selectedPosition drives the border on bind, while selectedView holds the border last shown so a
 * tap can hide it without a rebind. A tap on position 0 goes straight to the listener. Other taps
 * may open the share-to-unlock dialog or an upgrade dialog, start a zip download into the theme
 * directory, or report the item. A successful share stores a flag in preferences that lifts the
 * islock 2 restriction for all themes.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.ShareHelper;
import com.lorleria.commom.shareloginlib.share.data.ContentType;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.UpdateHelper;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ToastCommom;

import java.io.File;
import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private Activity activity;
    private ThemeItemListener listener;
    /**
     * The border view of the cell last bound or tapped as selected; because holders are recycled,
     * it may now belong to a cell showing another item.
     */
    private View selectedView;
    /**
     * Starts at 1; bind compares it with each position to show the selection border.
     */
    private int selectedPosition;
    private ArrayList<VideoThemeItem> themes;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    //解锁弹框
    private boolean shareLocked;
    private ShareHelper shareHelper;
    private AbandonVideoDialog lockDialog;
    /**
     * Read only by the next setThemes call, which clears it after use.
     */
    private VideoThemeItem lockedTheme;

    /**
     * Takes effect only on the next setThemes call.
     */
    public void setLockedTheme(VideoThemeItem lockedTheme) {
        this.lockedTheme = lockedTheme;
    }

    // 创建ViewHolder
    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        ThemeViewHolder themeViewHolder = createThemeViewHolder(parent, viewType);

        return themeViewHolder;
    }

    // 绑定viewholder
    @Override
    public void onBindViewHolder(ThemeViewHolder holder,
                                 int position) {
        bindThemeViewHolder(holder, position);
    }

    /**
     * Stored on the background image's tag so the shared click logic can recover both the holder
     * and the position bound to that cell.
     */
    class ThemeViewTag {
        ThemeViewHolder holder;
        int position;

        public ThemeViewHolder getHolder() {
            return holder;
        }

        public void setHolder(ThemeViewHolder holder) {
            this.holder = holder;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * 点击事件的接口
     *
     */
    public interface ThemeItemListener {
        void onItemClick(View view, int position);

        void onDownloadSuccess(View view, int position);
    }


    // 构造方法
    public ThemeAdapter(Activity activity, ThemeItemListener listener, GridLayoutManager layoutManager,
                        RecyclerView recyclerView) {
        // The unlock dialog is built once here and reused for every locked tap.
        this.activity = activity;
        this.listener = listener;
        selectedPosition = 1;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.themes = new ArrayList<VideoThemeItem>();
        // Reads the persisted share flag, defaulting to false on first run.
        shareLocked = (boolean) PreferenceUtils.getValue(activity,"theme_share_lock",false);
        shareHelper = new ShareHelper(activity);
        lockDialog = new AbandonVideoDialog(activity, R.style.dialogstyle);
        lockDialog.setTitle(activity.getString(R.string.share_lock_title));
        lockDialog.setContent(activity.getString(R.string.share_lock_desc));
        lockDialog.setSureText(activity.getString(R.string.unlock));
        lockDialog.setCancelText(activity.getString(R.string.cancel));
        // The share starts only if the required app is installed, but the "1" event is reported
        // either way.
        lockDialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
            @Override
            public void onSure() {
                if (isWechatInstalled()) {
                    shareToUnlock();
                }
                //上报
                TrackManager.traceEditEffectUnLock(activity,"1");
            }
        });
        // Cancelling reports "0" and changes nothing else.
        lockDialog.setCancelListener(new AbandonVideoDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                //上报
                TrackManager.traceEditEffectUnLock(activity,"0");
            }
        });
    }

    /**
     * Returns false and shows a toast when the fixed package name is not installed.
     */
    private boolean isWechatInstalled() {
        boolean result = true;
        if (!AppUtils.isAppInstalled(activity,"com.tencent.mm")) {
            result = false;
            ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.wechat_not_install));
        }
        return result;
    }


    /**
     * Copies a bundled image to a new file under the share cache directory, named by the current
     * time, and shares it as a picture. Only a successful share closes the dialog and unlocks;
     * cancel and error leave everything unchanged.
     */
    private void shareToUnlock() {
        ShareContent shareContent = new ShareContent();
        shareContent.contentType = ContentType.PICTURE;
        String path = AppConfig.ROOT_DIR + "shareCache/ "+ System.currentTimeMillis();
        FileUtils2.copyRawResource(activity.getResources(),
                R.drawable.unlock_share, new File(path));
        shareContent.imagePath = path;
        shareHelper.share(ShareType.FRIENDS_CIRCLE, shareContent, new ShareCallback() {
            @Override
            public void onShareCancel() {
            }

            @Override
            public void onShareError(Exception e) {
            }

            @Override
            public void onShareSuc() {
                lockDialog.dismiss();
                // Persisting the flag keeps the unlock across restarts; the rebind then removes
                // the lock icons.
                setShareLocked(true);
                ThemeAdapter.this.notifyDataSetChanged();
            }
        });
    }


    /**
     * Adopts the given list itself. If a locked theme was set, it first removes from that list, in
     * place, the first item with the same music theme id whose relate type is not 102. For
     * example, with locked id 7 and items [A(7, type 102), B(7, type 5)], only B is removed.
     */
    public void setThemes(ArrayList<VideoThemeItem> _themes) {

        if (lockedTheme != null) {
            int musicthemeid = lockedTheme.getMusicthemeid();
            for (int i = 0; i < _themes.size(); i++) {
                VideoThemeItem item = _themes.get(i);
                if (item != null && item.getMusicthemeid() == musicthemeid && item.getRelatetype() != 102) {
                    _themes.remove(i);
                    break;
                }
            }
        }
        this.themes = _themes;
        // Cleared so that the removal applies only to this one list.
        lockedTheme = null;
        notifyDataSetChanged();
    }


    /**
     * Selecting position 2 falls back to 1 when the item at index 2 has isversupport 0, so a theme
     * that needs an upgrade is never preselected. Any other value is taken as is and the grid is
     * rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (this.selectedPosition == 2) {
            if (themes != null && themes.size() > 2) {
                VideoThemeItem item = themes.get(2);

                boolean isLock = false;
                if (item != null) {
                    isLock = true;
                }
                isLock = isLock & item.getIsversupport() == 0;
                if (isLock) {
                    this.selectedPosition = 1;
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Each holder view is looked up once per inflated cell, so binding only changes visibility and
     * content.
     */
    public ThemeViewHolder createThemeViewHolder(ViewGroup parent,
                                                 int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(activity).inflate(R.layout.theme_item_layout, parent, false);
        // 实例化viewholder
        ThemeViewHolder viewHolder = new ThemeViewHolder(v);
        viewHolder.mainLayout = (RelativeLayout) v.findViewById(R.id.theme_main_relativelayout);
        viewHolder.backgroundImage = (ImageView) v.findViewById(R.id.theme_item_bg_image);
        viewHolder.downloadButton = (ImageButtonView) v.findViewById(R.id.imageview_download);
        viewHolder.titleText = (TextView) v.findViewById(R.id.textview_themetitle);
        viewHolder.progressLayout = (LinearLayout) v.findViewById(R.id.layout_progress);
        viewHolder.progressBar = (ProgressBar) v.findViewById(R.id.progress_download_theme);
        viewHolder.selectedBorder = (View) v.findViewById(R.id.videoitem_selected);
        viewHolder.centerIcon = (ImageView) v.findViewById(R.id.iv_videoitem_center);
        viewHolder.lockIcon = (ImageView) v.findViewById(R.id.iv_lock);
        viewHolder.badgeIcon = (ImageView) v.findViewById(R.id.iv_activity_edit_rec);
        viewHolder.grayLine = (View) v.findViewById(R.id.view_gray_line);
        viewHolder.border = v.findViewById(R.id.videoitem_border);
        return viewHolder;
    }

    /**
     * Saves the flag to preferences so it outlives the adapter.
     */
    public void setShareLocked(boolean lock) {
        this.shareLocked = lock;
        PreferenceUtils.putValue(activity,"theme_share_lock",shareLocked);
    }

    /**
     * Holders are recycled, so progress, title and gray line are hidden first and re-shown only by
     * the branches below.
     */
    public void bindThemeViewHolder(ThemeViewHolder holder, int position) {
        VideoThemeItem themeItem = themes.get(position);

        holder.progressLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.grayLine.setVisibility(View.GONE);

        // Relate type 100 shows only a fixed drawable, with no border, title, lock or download
        // button.
        if (themeItem.getRelatetype() == 100) {
            holder.titleText.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.centerIcon.setVisibility(View.GONE);
            holder.grayLine.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.backgroundImage.setImageResource(R.drawable.edit_effects_btn);
            holder.border.setVisibility(View.GONE);
        } else if (themeItem.getRelatetype() == 101) {
            holder.titleText.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.centerIcon.setVisibility(View.VISIBLE);
            holder.grayLine.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.centerIcon.setImageResource(R.drawable.edit_no_icon);
            holder.backgroundImage.setImageResource(R.drawable.selectvideo_bg_color_raius5);
            holder.border.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(activity.getString(R.string.edit_cancel_theme));
        } else {
            // Relate type 102 shows a badge here; the badge block below sets it again anyway.
            if (themeItem.getRelatetype() == 102) {
                holder.badgeIcon.setVisibility(View.VISIBLE);
                holder.badgeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.edit_rec_icon));
            }
            holder.centerIcon.setVisibility(View.GONE);
            holder.titleText.setText(themeItem.getName());
            // A non-empty animated icon URL takes precedence over the still icon URL.
            if (!TextUtils.isEmpty(themeItem.getIconurl_gif())) {
                ImageLoader.getInstance().showImage((SimpleDraweeView) holder.backgroundImage,
                        themeItem.getIconurl_gif());
            } else {
                ImageLoader.getInstance().showImage((SimpleDraweeView) holder.backgroundImage,
                        themeItem.getIconurl());
            }

            //锁
            if (themeItem.getIslock() == 0 || themeItem.getIslock() == 1 || shareLocked) {
                holder.lockIcon.setVisibility(View.GONE);
                //判断是否显示下载小图标
                File themeDir = new File(AppConfig.THEME_DIR + themeItem.getThememd5());
                if (themeDir.isDirectory()) {
                    holder.downloadButton.setVisibility(View.GONE);
                } else {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.downloadButton.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
            // 带滤镜列表的主题不显示下载图标
            if (themeItem.getFilterList() != null && !themeItem.getFilterList().isEmpty()) {

                holder.downloadButton.setVisibility(View.GONE);
            }
        }
        // New items get the recommended badge if their relate type is 102, else the new badge;
        // other type 102 items get the recommended badge; everything else has no badge.
        if (themeItem.getIsnew() == 1) {
            holder.badgeIcon.setVisibility(View.VISIBLE);
            if (themeItem.getRelatetype() == 102) {
                holder.badgeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.edit_rec_icon));
            } else {
                holder.badgeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.edit_new_small_icon));
            }
        } else if (themeItem.getRelatetype() == 102) {
            holder.badgeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.edit_rec_icon));
            holder.badgeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.badgeIcon.setVisibility(View.GONE);
        }

        // Binding the selected position also updates selectedView, so a later tap hides this
        // border.
        if(selectedPosition == position){
            holder.selectedBorder.setVisibility(View.VISIBLE);
            selectedView = holder.selectedBorder;
        }else {
            holder.selectedBorder.setVisibility(View.GONE);
        }
        // A fresh tag on every bind keeps the stored position in step with the recycled holder.
        ThemeViewTag viewTag = new ThemeViewTag();
        viewTag.setPosition(position);
        viewTag.setHolder(holder);
        holder.backgroundImage.setTag(viewTag);
        holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeViewTag viewTag = (ThemeViewTag) v.getTag();
                // Position 0 is reported straight away, before the size, lock and download checks.
                if (viewTag.getPosition() == 0) {
                    if (listener != null) {
                        listener.onItemClick(recyclerView, viewTag.getPosition());
                    }
                    return;
                }

                // With only one theme, taps on other positions are ignored.
                if (themes.size() == 1) {
                    return;
                }

                VideoThemeItem themeItem = themes.get(viewTag.getPosition());
                // islock 2 needs a share first unless one has already succeeded; the tap then only
                // opens the dialog.
                if (themeItem.getIslock() == 2 && !shareLocked) {
                    lockDialog.show();
                } else {
                    boolean islock = themeItem.getIsversupport() == 0 && viewTag.getPosition() > 0;
                    // Themes with isversupport 0 open the upgrade dialog and leave the selection
                    // unchanged.
                    if  (islock) {
                        //升级提示
                        AbandonVideoDialog _dialog = new AbandonVideoDialog(activity, R.style.dialogstyle);
                        UpdateHelper.showUpgradeDialog(_dialog, activity, true);
                        return;
                    }

                    // Moves the border right away without a rebind, so the choice shows even while
                    // a download runs.
                    if (selectedView != null) {
                        selectedView.setVisibility(View.GONE);
                    }
                    viewTag.getHolder().selectedBorder.setVisibility(View.VISIBLE);
                    selectedView = viewTag.getHolder().selectedBorder;

                    File themeDir = new File(AppConfig.THEME_DIR + themeItem.getThememd5());
                    // A theme whose directory is missing is downloaded unless its relate type is
                    // 1; otherwise it is reported to the listener at once.
                    if (!themeDir.isDirectory() && themeItem.getRelatetype() != 1) {
                        //准备下载
                        if (viewTag.getPosition() == 0) {
                            if (listener != null) {
                                listener.onItemClick(recyclerView, viewTag.getPosition());
                            }
                        } else {
                            // Clears whatever sits at the directory path before downloading into
                            // it.
                            FileUtils2.deleteRecursively(themeDir);
                            downloadTheme(themeItem, viewTag.getHolder(), viewTag.getPosition());
                        }
                    } else {
                        if (listener != null) {
                            listener.onItemClick(recyclerView, viewTag.getPosition());
                        }
                    }
                    // Updated even when a download has only just started, so the success callback
                    // can tell whether this theme is still the current choice.
                    selectedPosition = viewTag.getPosition();
                }
            }
        });
    }

    /**
     * Without a network it shows a toast and returns; the border has already moved. Otherwise it
     * shows the progress views and downloads "<md5>.zip" into the theme directory with auto unzip
     * turned on.
     */
    private void downloadTheme(final VideoThemeItem item, final ThemeViewHolder holder, final int position) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.networkerror));
            return;
        }

        holder.downloadButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressLayout.setVisibility(View.VISIBLE);
        DownloadManager2.getInstance().setAutoUnzip(true);
        DownloadManager2.getInstance().startDownload(item.getThemeurl(), item.getThememd5(),
                AppConfig.THEME_DIR, item.getThememd5() + ".zip", new DownloadListener2() {
                    @Override
                    public void onSuccess(final String url_value, final String path) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //刷新下数据同步
                                if (listener != null) {
                                    // The listener hears of a finished download only while the
                                    // currently selected theme's URL equals the finished one; a
                                    // download that ends after the user has chosen another theme
                                    // only triggers a rebind.
                                    if (themes.size() > 1) {
                                        if (selectedPosition < themes.size() && selectedPosition != -1) {
                                            String url2 = themes.get(selectedPosition).getThemeurl();
                                            if (url2 != null) {
                                                if(themes.get(selectedPosition).getThemeurl().equals(url_value)) {
                                                    listener.onDownloadSuccess(recyclerView, position);
                                                }
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.networkerror));
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final long soFarSize, final long totalSize, final String url) {
                        for (int j = 1, size = themes.size(); j < size; j++) {
                            String url2 = themes.get(j).getThemeurl();
                            if (url2 != null && url2.equals(url)) {
                                final int index = j;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateDownloadProgress(index, (int) soFarSize, (int) totalSize);
                                    }
                                });
                            }
                        }
                    }
                });
    }
    // 返回总的条目
    @Override
    public int getItemCount() {
        return themes.size();
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        ImageView backgroundImage;
        ImageButtonView downloadButton;
        TextView titleText;
        LinearLayout progressLayout;
        ProgressBar progressBar;
        View selectedBorder;
        ImageView centerIcon;
        ImageView lockIcon;
        ImageView badgeIcon;
        View grayLine;
        View border;

        public ThemeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Updates only a visible cell, found as its adapter position minus the first visible position,
     * and uses raw byte counts as the bar's range. For example, 1,000,000 of 2,500,000 bytes shows
     * 40%.
     */
    public void updateDownloadProgress(int currentPosition, int soFarBytes,int totalBytes) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (currentPosition < firstPosition || currentPosition > lastPosition) {
            return;
        }
        View view = recyclerView.getChildAt(currentPosition - firstPosition);
        if (recyclerView.getChildViewHolder(view) != null) {
            ThemeViewHolder viewHolder = (ThemeViewHolder) recyclerView.getChildViewHolder(view);
            viewHolder.downloadButton.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressLayout.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setMax(totalBytes);
            viewHolder.progressBar.setProgress(soFarBytes);
        }

    }
}
