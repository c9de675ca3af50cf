/*
 * Backs a RecyclerView where the user picks video clips for a music project. Row 0 is a fixed tile
 * for shooting or importing again, and the other rows show a thumbnail with a check mark.
 * Selection is tracked in two places kept in step by hand: the list of selected positions and each
 * item's selected flag. Items that are hidden and not locked must first be downloaded through
 * VideoDownloadPresenter; on success they are locked, saved to the database and selected. Download
 * callbacks touch the row only on the UI thread, and only if the holder still shows the same
 * position.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.muse.R;
import com.lorleria.muse.callback.DownloadCallback;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.MusicItemDetail;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.net.data.StarVideoInfo;
import com.lorleria.muse.presenter.VideoDownloadPresenter;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ToastCommom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class SelectVideoAdapter extends RecyclerView.Adapter {
    private SelectListener selectListener;
    private LongClickListener longClickListener;
    private VideoDownloadPresenter downloadHelper;

    private List<MusicItemDetail> items;
    /**
     * Entries are in no fixed order. Tap-driven changes stop at four entries and refuse to drop
     * the last one, but selectPosition and setSelectedPositions apply no limit.
     */
    private ArrayList<Integer> selectedPositions;
    private Context context;
    private String fromType;

    /**
     * Must be set with setMusicInfo before any download finishes, since saveVideoRecord reads its
     * music id and music JSON.
     */
    private MusicFileInfo musicInfo;

    public SelectVideoAdapter(Context context, List<MusicItemDetail> items, String fromType) {
        this.fromType = fromType;
        this.context = context;
        this.items = items;
        selectedPositions = new ArrayList<>();
        // One presenter per adapter; cancelDownloads stops its downloads.
        downloadHelper = new VideoDownloadPresenter(context);
    }

    public void setMusicInfo(MusicFileInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Only the position list is emptied; the items keep their selected flags.
     */
    public void clearSelection() {
        selectedPositions.clear();
    }

    public void addSelection(int position, MusicItemDetail data) {
        // The check runs before adding: with 3 positions held, a fourth is accepted; with 4 held,
        // the toast shows instead. The list is refreshed in both cases.
        if (selectedPositions.size() > 3) {
            ToastCommom.createToastConfig().ToastShowNetWork(context, null,
                    context.getString(R.string.selectvideotoast));
        } else {
            selectedPositions.add(Integer.valueOf(position));
            data.setSelected(true);
            if (selectListener != null) selectListener.onRightSelectItem();
        }
        notifyDataSetChanged();
    }

    /**
     * Removing a matching entry first keeps the position from appearing twice and moves it to the
     * end, e.g. [2, 5] with position 2 becomes [5, 2]. No limit is checked and the listener is not
     * told.
     */
    public void selectPosition(int position) {
        for (Integer pos : selectedPositions) {
            if (pos.intValue() == position) {
                selectedPositions.remove(pos);
                break;
            }
        }
        selectedPositions.add(Integer.valueOf(position));
        items.get(position).setSelected(true);
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void setSelectedPositions(ArrayList<Integer> selectedPositions) {
        // A copy is kept so later edits to the caller's list do not change this adapter's
        // selection, and adapter edits do not reach the caller.
        this.selectedPositions = (ArrayList<Integer>) selectedPositions.clone();
    }

    public void deselectPosition(Integer integer) {
        // Because the parameter is an Integer, List.remove(Object) runs, so the value is removed
        // rather than the element at that index.
        selectedPositions.remove(integer);
    }

    public SelectViewHolder createSelectViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_make_select_video, parent, false);
        SelectViewHolder holder = new SelectViewHolder(itemView);
        holder.thumbImage = itemView.findViewById(R.id.riv_video_item_image);
        holder.selectIcon = itemView.findViewById(R.id.iv_select_video_right_icon);
        holder.itemLayout = itemView.findViewById(R.id.video_item_layout);
        holder.bgImage = itemView.findViewById(R.id.iv_select_video_bg);
        holder.centerIcon = itemView.findViewById(R.id.iv_select_video_center);
        holder.nameText = itemView.findViewById(R.id.tv_select_video_item_name);
        holder.bottomLine = itemView.findViewById(R.id.view_select_bottom_line);
        holder.progressLayout = itemView.findViewById(R.id.layout_progress);
        holder.downloadProgress = itemView.findViewById(R.id.progress_download_theme);
        holder.downloadButton = itemView.findViewById(R.id.imageview_download);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((SelectViewHolder) holder, position);
    }

    public void bindItem(SelectViewHolder holder, int position) {
        final SelectViewHolder viewHolder = holder;
        final int pos = position;
        final MusicItemDetail musicItemDetail = items.get(position);

        // Each view handled below is reset first because a holder may move between row 0 and
        // ordinary rows.
        holder.centerIcon.setVisibility(View.GONE);                         // 中间提示拍摄icon
        holder.progressLayout.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        holder.selectIcon.setVisibility(View.VISIBLE);                      // 右上角勾选icon
        holder.bottomLine.setVisibility(View.GONE);

        // Row 0 is not a clip: it hides the check mark and shows a center icon and caption. Both
        // depend on whether fromType equals "importvideo".
        if (position == 0) {
            holder.thumbImage.setImageResource(R.drawable.selectvideo_bg_color_raius5);
            holder.selectIcon.setVisibility(View.GONE);
            holder.centerIcon.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            if (fromType.equals("importvideo")) {
                holder.nameText.setText(context.getString(R.string.import_video_again));
                holder.centerIcon.setImageResource(R.drawable.edit_into_btn);
            } else {
                holder.nameText.setText(context.getString(R.string.shoot_again_now));
                holder.centerIcon.setImageResource(R.drawable.edit_yes_icon);
            }
        } else {
            holder.thumbImage.setBackgroundResource(R.drawable.transparent_bg_raius5);
            holder.nameText.setText("");
            // The item's name serves as the image source; onDownloadFinished later replaces it
            // with a local file path.
            ImageLoader.getInstance().displayOriginalImage(context, musicItemDetail.getName(), holder.thumbImage);
        }

        if (musicItemDetail.isSelected()) {
            holder.selectIcon.setImageResource(R.drawable.edit_pitch_btn);
        } else {
            holder.selectIcon.setImageResource(R.drawable.edit_sel_btn);
        }

        // A hidden, unlocked item shows the download button and always the unselected mark,
        // overriding the selected-flag choice just above.
        if (musicItemDetail.isHidden() && !musicItemDetail.isLocked()) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.selectIcon.setImageResource(R.drawable.edit_sel_btn);
        } else {
            holder.downloadButton.setVisibility(View.GONE);
        }

        // throttleFirst passes only the first tap in each one-second window, so a quick double tap
        // cannot select and then deselect. Taps are ignored while the progress layout of a running
        // download is shown.
        RxView.clicks(holder.selectIcon)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!viewHolder.progressLayout.isShown()) {
                            if (musicItemDetail.isHidden() && !musicItemDetail.isLocked()) {
                                startDownload(pos, musicItemDetail, viewHolder);
                            } else if (musicItemDetail.isSelected()) {
                                deselectItem(pos, viewHolder, musicItemDetail);
                            } else {
                                selectItem(pos, viewHolder, musicItemDetail);
                            }
                        }
                    }
                });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row body starts a download when one is needed; otherwise it passes the tap
                // to the SelectListener instead of changing the selection itself.
                if (!viewHolder.progressLayout.isShown()) {
                    if (musicItemDetail.isHidden() && !musicItemDetail.isLocked()) {
                        startDownload(pos, musicItemDetail, viewHolder);
                    } else if (selectListener != null) selectListener.onSelectItem(pos);
                }
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) longClickListener.onLongClick(pos);
                // Returning false leaves the long press unconsumed, so the click listener above
                // can still fire on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 取消选中
    private void deselectItem(int position, SelectViewHolder viewHolder, MusicItemDetail musicItemDetail) {
        // The last remaining selection cannot be removed, so at least one clip stays chosen.
        if (selectedPositions.size() == 1) {
            ToastCommom.createToastConfig().ToastShowNetWork(context, null,
                    context.getString(R.string.lesastvideotoast));
        } else {
            // Integer.valueOf makes this remove the value rather than the element at index
            // position.
            selectedPositions.remove(Integer.valueOf(position));
            viewHolder.selectIcon.setImageResource(R.drawable.edit_sel_btn);
            musicItemDetail.setSelected(false);
            if (selectListener != null) selectListener.onRightSelectItem();
        }
    }

    // 选中
    private void selectItem(int position, SelectViewHolder viewHolder, MusicItemDetail musicItemDetail) {
        // This is the same four-entry cap as addSelection, but only this row's mark is updated,
        // not the whole list.
        if (selectedPositions.size() > 3) {
            ToastCommom.createToastConfig().ToastShowNetWork(context, null,
                    context.getString(R.string.selectvideotoast));
        } else {
            selectedPositions.add(Integer.valueOf(position));
            viewHolder.selectIcon.setImageResource(R.drawable.edit_pitch_btn);
            musicItemDetail.setSelected(true);
            if (selectListener != null) selectListener.onRightSelectItem();
        }
    }

    // 开始下载
    private void startDownload(final int position, final MusicItemDetail item, SelectViewHolder holder) {
        // Without a network only a toast is shown, and the row stays as it was.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastCommom.createToastConfig().ToastShowNetWork(context, null,
                    context.getString(R.string.networkerror));
            return;
        }
        holder.downloadButton.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.VISIBLE);
        holder.progressLayout.setVisibility(View.VISIBLE);

        final SelectViewHolder viewHolder = holder;
        // The item's tag holds the clip's data as JSON, and its video md5 names the local cover
        // file.
        final StarVideoInfo videoInfo = new Gson().fromJson(item.getTag(), StarVideoInfo.class);
        String coverUrl = item.getCoverUrl();
        String coverPath = AppConfig.ROOT_DIR + "recodevideo/" + videoInfo.getVideomd5() + ".jpg";
        // If both the cover URL and the expected cover path already exist as files, no download
        // starts. The finish step runs at once, with the cover path passed as the file.
        if (FileUtils2.fileExists(coverUrl) && FileUtils2.fileExists(coverPath)) {
            onDownloadFinished(position, item, viewHolder, videoInfo, coverPath);
        } else {
            downloadHelper.downloadVideo(context, videoInfo, new DownloadCallback() {
                @Override
                public void onDownloadStart(DownloadParam param) {
                }

                @Override
                public void onDownloadSuccess(String url, String file) {
                    // The downloaded file path is handed to onDownloadFinished, which moves its
                    // own work onto the UI thread.
                    onDownloadFinished(position, item, viewHolder, videoInfo, file);
                }

                @Override
                public void onDownloadFailed(String ex) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The holder may have been recycled for another row during the
                            // download; this check stops the failure state being drawn on the
                            // wrong row.
                            if (viewHolder.getAdapterPosition() != position) return;
                            viewHolder.selectIcon.setImageResource(R.drawable.edit_sel_btn);
                            viewHolder.downloadProgress.setVisibility(View.GONE);
                            viewHolder.progressLayout.setVisibility(View.GONE);
                            viewHolder.downloadButton.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onDownloadProgress(final long downloaded, final long total, String url) {
                    // Progress reports for other URLs from the same presenter are ignored.
                    if (videoInfo.getVideourl().equals(url)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (viewHolder.getAdapterPosition() != position) return;
                                viewHolder.downloadButton.setVisibility(View.GONE);
                                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                viewHolder.progressLayout.setVisibility(View.VISIBLE);
                                // Max and progress come from the byte counts, e.g. 512 of 2048
                                // bytes shows the bar a quarter full.
                                viewHolder.downloadProgress.setMax((int) total);
                                viewHolder.downloadProgress.setProgress((int) downloaded);
                            }
                        });
                    }
                }
            });
        }
    }

    // 下载成功页面展示
    private void onDownloadFinished(final int position, final MusicItemDetail item,
                                    final SelectViewHolder viewHolder,
                                    final StarVideoInfo videoInfo,
                                    final String filePath) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Locking takes the item out of the hidden-and-unlocked state, so later taps
                // select or deselect it instead of downloading again.
                item.setLocked(true);
                // bindItem uses the name as the thumbnail source, so after this the row shows the
                // local file.
                item.setName(filePath);

                // 数据库中添加数据
                saveVideoRecord(item, videoInfo);
                // This runs even when the limit is reached, so the item is still recorded but not
                // selected; the mark below follows the selected flag.
                selectItem(position, viewHolder, item);
                // If the holder now shows a different row, a full refresh redraws this item from
                // its updated flags instead of changing the wrong views.
                if (viewHolder.getAdapterPosition() != position) {
                    notifyDataSetChanged();
                    return;
                }

                viewHolder.selectIcon.setImageResource(item.isSelected() ? R.drawable.edit_pitch_btn : R.drawable.edit_sel_btn);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.downloadProgress.setVisibility(View.GONE);
                viewHolder.progressLayout.setVisibility(View.GONE);
            }
        });
    }

    // 下载成功，则将该明星视频进行数据保存
    private void saveVideoRecord(MusicItemDetail videoDetail, StarVideoInfo videoInfo) {
        // The current time in milliseconds is used as the record id.
        long p_id = System.currentTimeMillis();
        FileInfo fileInfo = new FileInfo();
        fileInfo.setId(p_id);

        fileInfo.setMusicId(musicInfo.getMusicid());
        fileInfo.setProjectName(videoDetail.getArtist());
        fileInfo.setFragmentName(videoDetail.getFilePath());
        // These paths are relative to the app root and use the same recodevideo folder and md5
        // name as the cover path built in startDownload.
        fileInfo.setFilename("recodevideo" + "/" + videoInfo.getVideomd5() + ".mp4");
        fileInfo.setBComposition(false);
        fileInfo.setStrFrameImg("recodevideo" + "/" + videoInfo.getVideomd5() + ".jpg");
        fileInfo.setFaceDetection("");
        fileInfo.setMusicJson(musicInfo.getMusicjson());
        fileInfo.setMProType("music");
        fileInfo.setMFliterJson("");
        // Joining with an empty string turns the star video id into text.
        fileInfo.setStarVideoId("" + videoInfo.getStarvideoid());
        DatabaseManager.getInstance().insertFileInfo(fileInfo);
    }


    public void cancelDownloads() {
        // Passes the cancel to this adapter's download presenter.
        downloadHelper.cancelDownloads();
    }

    /**
     * createSelectViewHolder fills these fields, not the constructor, so a holder built elsewhere
     * has them all null.
     */
    @SuppressWarnings("WeakerAccess")
    class SelectViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView thumbImage;
        ImageView selectIcon;
        ImageView bgImage;
        ImageView centerIcon;
        TextView nameText;
        View bottomLine;
        LinearLayout progressLayout;
        ProgressBar downloadProgress;
        ImageButtonView downloadButton;

        public SelectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onSelectItem gets row-body taps. onRightSelectItem runs after the selection changes through
     * the check mark, addSelection or a finished download.
     */
    public interface SelectListener {
        void onSelectItem(int position);

        void onRightSelectItem();
    }

    /**
     * Receives the position of a long-pressed row.
     */
    public interface LongClickListener {
        void onLongClick(int position);
    }
}
