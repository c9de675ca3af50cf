/*
 * Lists the stickers of one category as thumbnails and handles taps on them. A sticker already on
 * the device is selected at once; otherwise it is downloaded through the material service and
 * selected when the download succeeds. Download callbacks come back through the activity's UI
 * thread, and progress is drawn straight into the visible holder. The single selected position
 * drives the check mark, and each selection or clear is passed to the listener with the current
 * category.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.StickerItem;
import com.lorleria.muse.view.ToastCommom;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<MaskItemViewHolder> {
    private StickerSelectListener listener;
    Context context;
    /**
     * Replaced as a whole by setItems; the download callbacks compare against this reference to
     * tell whether the shown list has changed.
     */
    List<StickerItem> items;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    SenseArMaterialService materialService;
    int category;
    /**
     * -1 means nothing is selected; otherwise it is a position in items.
     */
    int selectedPosition = -1;

    public interface StickerSelectListener {
        void onStickerSelected(int category, int position, SenseArMaterial material);

        void onStickerCleared();
    }

    public StickerAdapter(Context context, StickerSelectListener listener, GridLayoutManager layoutManager,
                          RecyclerView recyclerView, SenseArMaterialService sService) {
        this.context = context;
        this.listener = listener;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.materialService = sService;
        items = new ArrayList<StickerItem>();
    }

    public void setItems(List<StickerItem> list) {
        // Only swaps the reference; rows are redrawn on the next notify, such as the one in
        // setSelectedPosition.
        this.items = list;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full redraw, since both the old and the new row change their mark.
        notifyDataSetChanged();
    }

    // 清除选中
    public void resetSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onStickerCleared();
        }
    }

    @Override
    public MaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaskItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(MaskItemViewHolder viewHolder, int position) {
        final StickerItem item = items.get(position);
        // Progress views start hidden on each bind because the holder may be recycled from a row
        // that was downloading; updateProgress shows them again.
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressFrame.setVisibility(View.GONE);
        // a selected item is on the device, so it needs no download icon
        viewHolder.downloadIcon.setVisibility(item.isSelected() ? View.GONE : View.VISIBLE);
        viewHolder.selectedMark.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().showImageWithRadius(viewHolder.image, item.material.thumbnail, R.drawable.stiker_default_icon);
        // The position travels in the tag and is read back at tap time.
        viewHolder.image.setTag(position);
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                // Four cases: on the device, select it; offline, show the network toast; already
                // downloading, ignore the tap; otherwise start the download.
                if (materialService.isMaterialDownloaded(context, item.material)) {
                    item.setSelected(true);
                    select(position, item.material);
                } else if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastCommom.createToastConfig().ToastShowNetWork(context, null, context.getString(R.string.networkerror));
                } else if (!materialService.isMaterialDownloading(context, item.material)) {
                    download(position, item);
                }
            }
        });
    }

    private void select(int position, SenseArMaterial material) {
        setSelectedPosition(position);
        if (listener != null) {
            listener.onStickerSelected(category, position, material);
        }
    }

    private void download(final int position, final StickerItem item) {
        // the category in view when the download began; the list may change before it ends
        final List<StickerItem> list = items;
        // The service gets the application context, while the callbacks below still post through
        // the adapter's context.
        materialService.downloadMaterial(context.getApplicationContext(), item.material,
                new SenseArMaterialService.DownloadMaterialListener() {
                    @Override
                    public void onSuccess(SenseArMaterial material) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The item is marked as on the device whatever list is shown, but
                                // it is selected only if items is still the list that was shown
                                // when the download began.
                                item.setSelected(true);
                                if (list == items) {
                                    select(position, item.material);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(SenseArMaterial material, int code, String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastCommom.createToastConfig().normalToast(context.getString(R.string.stickerloaderror));
                                // Redraws every row, which hides the progress views left by this
                                // download.
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onProgress(SenseArMaterial material, final float progress, int size) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (list == items) {
                                    updateProgress(position, progress);
                                }
                            }
                        });
                    }
                });
    }

    private void runOnUiThread(Runnable runnable) {
        // Runnables posted with any other kind of context are dropped.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    //更新进度
    private void updateProgress(int currentPosition, float progress) {
        // The fraction becomes a whole percent by truncation: 0.375 gives 37.
        MaskItemViewHolder.showProgress(recyclerView, layoutManager, currentPosition, (int) (progress * 100));
    }

    @Override
    public int getItemCount() {
        // A null list set through setItems counts as empty.
        return items == null ? 0 : items.size();
    }
}
