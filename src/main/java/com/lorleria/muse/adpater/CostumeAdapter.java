/*
 * Binds the sticker grid and starts the download of a sticker that is not yet on disk. A sticker
 * counts as downloaded when its unzipped folder holds index.json, and this check decides both the
 * download icon and whether a click is reported at once. selectedPosition is shared between the
 * bind, the click and the download callbacks. It marks the chosen cell and decides whether a
 * finished download is still applied. Progress is drawn into the visible cell through
 * MaskItemViewHolder.showProgress, without rebinding.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.net.data.CostumelistItem;
import com.lorleria.muse.view.ToastCommom;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;

import java.io.File;
import java.util.List;

/**
 * Sticker grid of the MV preview. Position 0 is the "none" entry; a sticker is unzipped into
 * sticker/<md5>/ before its click is reported.
 */
public class CostumeAdapter extends RecyclerView.Adapter<MaskItemViewHolder> {
    private Activity activity;
    private List<CostumelistItem> items;
    private OnItemClickListener listener;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Position of the chosen cell; 0, the none entry, at the start and after resetSelection.
     */
    private int selectedPosition = 0;
    private static final String STICKER_DIR = AppConfig.ROOT_DIR + "sticker/";

    public CostumeAdapter(Activity activity, List<CostumelistItem> items, OnItemClickListener listener,
                          GridLayoutManager layoutManager, RecyclerView recyclerView) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Selects the "none" entry again; the caller rebinds.
     */
    public void resetSelection() {
        selectedPosition = 0;
    }

    private static boolean isDownloaded(CostumelistItem item) {
        // index.json is the file that marks the unzipped folder as complete.
        return new File(STICKER_DIR + item.getCostumemd5() + "/index.json").exists();
    }

    @Override
    public MaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaskItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(MaskItemViewHolder viewHolder, int position) {
        CostumelistItem item = items.get(position);
        // Each bind hides any progress left from an earlier download, so a rebind after success or
        // failure clears the progress views.
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressFrame.setVisibility(View.GONE);
        viewHolder.selectedMark.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        if (position == 0) {
            ImageLoader.getInstance().displayResource(activity, R.drawable.sticker_not_icon, viewHolder.image);
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().showImageWithRadius(viewHolder.image, item.getIcon(), R.drawable.stiker_default_icon);
            viewHolder.downloadIcon.setVisibility(isDownloaded(item) ? View.GONE : View.VISIBLE);
        }
        // The position is kept on the image view and read back in the click.
        viewHolder.image.setTag(position);
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(v, (int) v.getTag());
            }
        });
    }

    private void onItemSelected(final View view, final int position) {
        CostumelistItem item = items.get(position);
        // The none entry and a sticker already on disk are selected and reported at once.
        if (position == 0 || isDownloaded(item)) {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(view, position);
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.networkerror));
            return;
        }
        // The choice is recorded before the download, so a later click on another cell cancels the
        // report of this one.
        selectedPosition = position;
        showProgress(position, 0, 0);
        // Auto-unzip makes the zip land as sticker/<md5>/, which isDownloaded looks for.
        DownloadManager2.getInstance().setAutoUnzip(true);
        DownloadManager2.getInstance().startDownload(item.getCostumeurl(), item.getCostumemd5(),
                STICKER_DIR, item.getCostumemd5() + ".zip", new DownloadListener2() {
                    @Override
                    public void onSuccess(String strurl, String path) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rebinding hides the progress and, now that index.json exists,
                                // the download icon.
                                notifyDataSetChanged();
                                // Applied only if the sticker is still the chosen one.
                                if (selectedPosition == position && listener != null) {
                                    listener.onItemClick(view, position);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final long progress, final long max, String strurl) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(position, progress, max);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String strurl) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress views are cleared by the rebind.
                                notifyDataSetChanged();
                                ToastCommom.createToastConfig().normalToast(activity.getString(R.string.stickerloaderror));
                            }
                        });
                    }
                });
    }

    private void showProgress(int position, long progress, long max) {
        // The product is a long, so it does not overflow before the division; for example 512 of
        // 2048 bytes gives 25, and an unknown size of 0 gives 0.
        MaskItemViewHolder.showProgress(recyclerView, layoutManager, position, max > 0 ? (int) (progress * 100 / max) : 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
