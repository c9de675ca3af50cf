/*
 * Shows a grid of sticker items, each with an icon, a download badge, a progress overlay and a
 * selection mark, all driven by flags on each CostumeItemInfo. A tap clears every item's
 * selection, shows the progress overlay on the tapped cell and marks that item selected. An item
 * with an empty id is then reported as "no effect"; any other item is looked up by id in the
 * material service. A material already on disk is reported at once; otherwise it is downloaded
 * through the shared materialListener, whose callbacks update the flags, the cache and the
 * progress bar, and rebind the grid on the UI thread.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.muse.R;
import com.lorleria.muse.business.CostumeCache;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.view.ToastCommom;

import java.util.ArrayList;
import java.util.List;

public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.MaskViewHolder> {
    /**
     * Receives the chosen material; every call site checks it for null, so the adapter works
     * without one.
     */
    private MaskItemListener listener;
    Activity activity;
    List<CostumeItemInfo> items;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    SenseArMaterialService materialService;

    /**
     * One listener serves every download this adapter starts. Each callback finds its cell by
     * comparing the material id with each item's id, so it needs no record of which tap started
     * the download.
     */
    private SenseArMaterialService.DownloadMaterialListener materialListener = new SenseArMaterialService.DownloadMaterialListener() {
        @Override
        public void onSuccess(final SenseArMaterial senseArMaterial) {

            // Iterates over a copy of the list, but the copy holds the same item objects, so the
            // flags set here are what the next bind reads.
            List<CostumeItemInfo> costumeItemInfoList = new ArrayList<>();
            costumeItemInfoList.addAll(items);

            for (CostumeItemInfo costumeItemInfo : costumeItemInfoList) {
                // Every item whose id matches becomes downloaded and selected and is added to the
                // costume cache; all others are deselected, so the finished download becomes the
                // current choice.
                if (senseArMaterial.id.equals(costumeItemInfo.getId())) {
                    costumeItemInfo.setbDownload(true);
                    costumeItemInfo.setbSelected(true);
                    CostumeCache.getInstance(activity).addCostume(costumeItemInfo);
                } else {
                    costumeItemInfo.setbSelected(false);
                }
            }

            // Listener calls and the rebind are posted with runOnUiThread because views and
            // adapter notifications must be touched on the UI thread.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onItemClick(senseArMaterial);
                            listener.onHandChoose();
                        }
                        notifyDataSetChanged();
                    }
                });
            }

        }

        @Override
        public void onFailure(SenseArMaterial senseArMaterial, int i, String s) {
            // Records whether the failed material was the current choice, so the listener is told
            // to clear the effect only in that case and not when a background download fails.
            boolean selected = false;
            List<CostumeItemInfo> costumeItemInfoList = new ArrayList<>(items);
            for (CostumeItemInfo costumeItemInfo : costumeItemInfoList) {
                // Guards against a null material or id, since a failure may be reported without a
                // usable material.
                if (senseArMaterial != null && senseArMaterial.id != null
                        && senseArMaterial.id.equals(costumeItemInfo.getId())) {
                    selected = selected || costumeItemInfo.isbSelected();
                    costumeItemInfo.setbDownload(false);
                    costumeItemInfo.setbSelected(false);
                }
            }
            final boolean wasSelected = selected;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error toast is shown on every failure; the rebind then shows the
                        // download badge again, because the item is flagged not downloaded.
                        ToastCommom.createToastConfig().normalToast(activity.getString(R.string.stickerloaderror));
                        if (wasSelected && listener != null) {
                            listener.onItemClick(null);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onProgress(SenseArMaterial senseArMaterial, final float v, int i) {
            // Scans the live list and posts one progress update for each item whose id matches;
            // items with a null id are skipped.
            int size = items.size();
            for (int k = 0; k < size; k++) {
                final int position = k;
                String id = items.get(k).getId();
                if (id != null && id.equals(senseArMaterial.id)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(position, v);
                        }
                    });
                }
            }
        }
    };

    // 构造方法
    public MaskAdapter(Activity activity, MaskItemListener listener, GridLayoutManager layoutManager,
                       RecyclerView recyclerView, SenseArMaterialService sService) {
        // The list starts empty, so the grid shows nothing until setItems is called.
        this.activity = activity;
        this.listener = listener;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.materialService = sService;
        items = new ArrayList<CostumeItemInfo>();
    }

    /**
     * Adopts the caller's list itself rather than a copy, so the adapter later writes selection
     * and download flags onto the caller's objects; a null list gives a count of zero.
     */
    public void setItems(List<CostumeItemInfo> list) {
        this.items = list;
        notifyDataSetChanged();
    }


    // 点击事件的接口
    public interface MaskItemListener {
        //itemclick
        void onItemClick(SenseArMaterial senseArMaterial);
        //预览图点击
        void onPreViewClick(int position);

        /**
         * Called right after onItemClick each time a choice is applied: a no-effect tap, an
         * already downloaded material, or a finished download.
         */
        void onHandChoose();
    }

    // 创建ViewHolder
    @Override
    public MaskViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(activity).inflate(R.layout.maskitem, parent, false);
        // 实例化viewholder
        MaskViewHolder viewHolder = new MaskViewHolder(v);
        // Views are looked up once per holder here so that binding only changes visibility and
        // content.
        viewHolder.maskImage = (ImageView) v.findViewById(R.id.imageview_mask);
        viewHolder.downloadIcon = (ImageButton) v.findViewById(R.id.imagebutton_down_icon);
        viewHolder.progressBar = (ProgressBar) v.findViewById(R.id.maskitem_download_progress);
        viewHolder.selectedMark = v.findViewById(R.id.maskitem_selected);
        viewHolder.progressFrame = (View) v.findViewById(R.id.frame_progress_maskout);
        return viewHolder;
    }

    // 绑定viewholder
    @Override
    public void onBindViewHolder(final MaskViewHolder viewHolder, int position) {
        // Holders are recycled, so the progress views are hidden on every bind; they come back
        // only through resetSelection or updateProgress.
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressFrame.setVisibility(View.GONE);
        final CostumeItemInfo item = items.get(position);
        //判断是否需要显示下载小图标
        if (item.isbDownload()) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        }
        viewHolder.selectedMark.setVisibility(View.GONE);
        // A selected item shows its mark, hides the badge and is itself flagged as downloaded, so
        // binding writes back into the model.
        if (item.isbSelected()) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
            viewHolder.downloadIcon.setVisibility(View.GONE);
            item.setbDownload(true);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }

        viewHolder.maskImage.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        // An entry with an empty id is the no-effect choice: it gets a fixed drawable and never
        // shows the badge or progress bar.
        if(TextUtils.isEmpty(item.getId())){
            ImageLoader.getInstance().displayResource(activity, R.drawable.sticker_not_icon, viewHolder.maskImage);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.downloadIcon.setVisibility(View.GONE);
        }else {
            // Any other item loads its icon URL with rounded corners, passing a drawable resource
            // as the default.
            ImageLoader.getInstance().showImageWithRadius((SimpleDraweeView) viewHolder.maskImage, item.getIconurl(), R.drawable.stiker_default_icon);
        }

        //绑定数据
        // Keyed: the plain tag of the "no effect" entry's view holds Glide's request.
        viewHolder.maskImage.setTag(R.id.imageview_mask, position);
        // The listener reads the position from the keyed tag set at bind time, but the item it
        // changes is the one captured when this cell was bound.
        viewHolder.maskImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.imageview_mask);
                // Clearing every flag first and then setting the tapped item leaves only that item
                // selected.
                resetSelection(position);
                if (listener != null) {
                    listener.onPreViewClick(position);
                }
                // Set after resetSelection, which would otherwise clear it again.
                item.setbSelected(true);
                if (TextUtils.isEmpty(item.getId())) {
                    //无特效
                    if (listener != null) {
                        listener.onItemClick(null);
                        listener.onHandChoose();
                    }
                } else {
                    //有贴纸
                    //查看素材是否下载在本地
                    ensureMaterialReady(item);
                }
                // The rebind hides the progress overlay that resetSelection showed; it appears
                // again only when onProgress reports through updateProgress.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }

            }
        });
    }

    /**
     * Looks up the material by the item's id and uses only the first result. A material already on
     * disk is passed to the listener; otherwise it is downloaded through materialListener when the
     * network is up.
     */
    private void ensureMaterialReady(final CostumeItemInfo item) {
        materialService.fetchMaterialById("", item.getId(), new SenseArMaterialService.FetchMaterialListener() {
            @Override
            public void onSuccess(List<SenseArMaterial> list) {
                // A null or empty result does nothing: no toast and no listener call, and the
                // selection flags from the tap stay as they are.
                if (list != null && list.size() > 0) {
                    final SenseArMaterial senseArMaterial = list.get(0);
                    // The disk check is written into the item so that the next bind shows or hides
                    // the badge to match.
                    if (materialService.isMaterialDownloaded(activity, senseArMaterial)) {
                        item.setbDownload(true);
                    } else {
                        item.setbDownload(false);
                    }


                    if (item.isbDownload()) {
                        if (listener != null && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onItemClick(senseArMaterial);
                                    listener.onHandChoose();
                                }
                            });
                        }


                    } else {
                        //未下载
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            // With no network, only a toast is shown; the item stays selected but
                            // not downloaded.
                            ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.networkerror));
                        } else {
                            if (materialService != null) {
                                materialService.downloadMaterial(activity.getApplicationContext(),
                                        senseArMaterial, materialListener);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed lookup shows a toast only; the selection made by the tap is left in
                // place.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastCommom.createToastConfig().normalToast(activity.getString(R.string.stickerloaderror));
                        }
                    });
                }

            }
        });
    }

    // 返回总的条目
    @Override
    public int getItemCount() {
        // Null-safe, because setItems may have stored a null list.
        return items == null ? 0 : items.size();
    }

    /**
     * Its view fields are filled by onCreateViewHolder, not by the constructor.
     */
    class MaskViewHolder extends RecyclerView.ViewHolder {
        ImageView maskImage;
        ImageButton downloadIcon;
        ProgressBar progressBar;
        View selectedMark;
        View progressFrame;

        public MaskViewHolder(View itemView) {
            super(itemView);
        }
    }

    //设置其他条目为非选中
    public void resetSelection(int currentPosition) {
        // Clears the selection flag on every item, then, if the given position is on screen,
        // switches that cell to its loading look: badge invisible, progress shown, mark hidden. An
        // off-screen position only has its flags cleared.
        if(items != null && items.size() != 0) {
            for (CostumeItemInfo tempInfo : items) {
                tempInfo.setbSelected(false);
            }


            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();

            if (currentPosition < firstPosition || currentPosition > lastPosition) {
                return;
            }
            // The child index is the adapter position minus the first visible position; with cells
            // 8 to 15 visible, position 11 maps to child 3. This relies on children being laid out
            // in contiguous adapter order.
            View view = recyclerView.getChildAt(currentPosition - firstPosition);
            if (recyclerView.getChildViewHolder(view) != null) {
                MaskViewHolder viewHolder = (MaskViewHolder) recyclerView.getChildViewHolder(view);
                viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressFrame.setVisibility(View.VISIBLE);
                viewHolder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    //更新进度
    public void updateProgress(int currentPosition, float progress) {
        // Updates only a visible cell, found by the same child-index mapping as resetSelection;
        // off-screen progress is dropped.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (currentPosition < firstPosition || currentPosition > lastPosition) {
            return;
        }
        View view = recyclerView.getChildAt(currentPosition - firstPosition);
        if (recyclerView.getChildViewHolder(view) != null) {
            MaskViewHolder viewHolder = (MaskViewHolder) recyclerView.getChildViewHolder(view);
            viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressFrame.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setMax(100);
            // progress is a fraction: 0.42 becomes 42 on a bar with a maximum of 100.
            viewHolder.progressBar.setProgress((int) (progress*100));
        }
    }
}
