package com.lorleria.muse.adpater;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.StickerItem;
import com.lorleria.muse.view.ToastCommom;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private StickerSelectListener listener;
    Context context;
    List<StickerItem> items;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    SenseArMaterialService materialService;
    int category;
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
        this.items = list;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    // 清除选中
    public void resetSelection() {
        selectedPosition = -1;
        if (listener != null) {
            listener.onStickerCleared();
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.maskitem, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(v);
        viewHolder.stickerImage = (SimpleDraweeView) v.findViewById(R.id.imageview_mask);
        viewHolder.downloadIcon = (ImageButton) v.findViewById(R.id.imagebutton_down_icon);
        viewHolder.progressBar = (ProgressBar) v.findViewById(R.id.maskitem_download_progress);
        viewHolder.selectedMark = v.findViewById(R.id.maskitem_selected);
        viewHolder.progressFrame = v.findViewById(R.id.frame_progress_maskout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder viewHolder, int position) {
        final StickerItem item = items.get(position);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressFrame.setVisibility(View.GONE);
        // a selected item is on the device, so it needs no download icon
        viewHolder.downloadIcon.setVisibility(item.isSelected() ? View.GONE : View.VISIBLE);
        viewHolder.selectedMark.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().showImageWithRadius(viewHolder.stickerImage, item.material.thumbnail, R.drawable.stiker_default_icon);
        viewHolder.stickerImage.setTag(position);
        viewHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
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
        materialService.downloadMaterial(context.getApplicationContext(), item.material,
                new SenseArMaterialService.DownloadMaterialListener() {
                    @Override
                    public void onSuccess(SenseArMaterial material) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    //更新进度
    private void updateProgress(int currentPosition, float progress) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (currentPosition < firstPosition || currentPosition > lastPosition) {
            return;
        }
        View view = recyclerView.getChildAt(currentPosition - firstPosition);
        if (view != null) {
            StickerViewHolder viewHolder = (StickerViewHolder) recyclerView.getChildViewHolder(view);
            viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressFrame.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setMax(100);
            viewHolder.progressBar.setProgress((int) (progress * 100));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView stickerImage;
        ImageButton downloadIcon;
        ProgressBar progressBar;
        View selectedMark;
        View progressFrame;

        public StickerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
