/*
 * Shows a grid of video filters in a RecyclerView and keeps one of them selected. Each item is one
 * of three kinds: the no-filter entry (id 0), a bundled entry (id 9999), or a downloadable filter
 * whose files live under AppConfig.FILTER_DIR in a folder named after its md5. A downloadable
 * filter counts as ready when that folder holds scene.xml and an images directory. A click,
 * selectFilter or scrollAndClick moves the selection and then either reports it through
 * ItemClickListener or deletes the partial folder and starts a zip download. Download callbacks
 * switch to the UI thread to draw progress and report completion, and LoadingStateListener
 * brackets selections that may need a download.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.UpdateHelper;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ToastCommom;

import java.io.File;
import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Child views are looked up once in onCreateViewHolder and kept in these fields.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        public FilterViewHolder(View view) {
            super(view);
        }

        RelativeLayout mainLayout;
        ImageView bgImage;
        ImageButtonView downloadButton;
        TextView titleText;
        LinearLayout progressLayout;
        ProgressBar progressBar;
        View selectedView;
        ImageView centerIcon;
        View noFilterLine;
        View adjustButton;
    }

    private ArrayList<VideoFilterItem> filters;
    private Activity activity;
    /**
     * Adapter position of the selected filter. It starts at 0 and is changed by clicks,
     * setSelectedPosition, selectFilter and scrollAndClick.
     */
    private int currentPosition;
    /**
     * Holder last bound or clicked as selected; a click uses it to hide the old highlight
     * directly, without a rebind.
     */
    private FilterViewHolder selectedHolder;
    /**
     * True until the selected item is first bound. That bind simulates one click so the initial
     * filter gets applied.
     */
    private Boolean firstLoad = true;
    private ItemClickListener itemListener;
    private LoadingStateListener loadingListener;
    private RecyclerView recyclerView;
    /**
     * Lowest currentPosition for which a finished download is reported. It defaults to 1, so a
     * selection at position 0 gets no report unless this is set lower.
     */
    private int minPosition = 1;
    private GridLayoutManager layoutManager;

    /**
     * Receives selections, completed downloads and taps on the strength button.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onDownloadSuccess(View view, int position);

        void onAdjustClick();
    }

    /**
     * Brackets work that may wait on a download, so the host can show and hide a loading state.
     */
    public interface LoadingStateListener {
        void onLoadingStart();

        void onLoadingFinish();
    }

    public void setMinPosition(int position) {
        this.minPosition = position;
    }

    /**
     * Keeps the given list reference, not a copy, together with the RecyclerView used to find
     * on-screen children, then redraws everything.
     */
    public void setFilters(final ArrayList<VideoFilterItem> filters, RecyclerView recyclerView) {
        this.filters = filters;
        this.recyclerView = recyclerView;
        notifyDataSetChanged();
    }

    /**
     * Starts with an empty list and position 0; the loading listener stays null until
     * setLoadingListener is called.
     */
    public FilterAdapter(Activity activity, ItemClickListener clickListener, GridLayoutManager manager, RecyclerView recyclerView) {
        this.activity = activity;
        this.itemListener = clickListener;
        currentPosition = 0;
        this.layoutManager = manager;
        this.recyclerView = recyclerView;
        filters = new ArrayList<VideoFilterItem>();
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, int position) {
        final VideoFilterItem item = filters.get(position);
        // Because holders are reused, the progress views, center icon and no-filter line are
        // hidden before each bind and shown again only where the item needs them.
        holder.progressLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.centerIcon.setVisibility(View.GONE);
        holder.noFilterLine.setVisibility(View.GONE);
        holder.titleText.setText(item.getName());
        // Id 0 is the no-filter entry, with a text label and no image. Id 9999 uses a bundled
        // drawable. Every other id loads its icon from a URL with rounded corners.
        if (item.getFilteridid() == 0) {
            holder.noFilterLine.setVisibility(View.VISIBLE);
            holder.centerIcon.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.bgImage.setImageBitmap(null);
            holder.titleText.setText(activity.getString(R.string.no_filter));
        } else if (item.getFilteridid() == 9999) {
            holder.titleText.setVisibility(View.GONE);
            holder.bgImage.setImageResource(R.drawable.filter_clearness_main);
        } else {
            holder.titleText.setVisibility(View.GONE);
            ImageLoader.getInstance().showImageWithRadius((SimpleDraweeView) holder.bgImage, item.getIconurl(), R.drawable.perch_default);
        }
        //下载按钮状态
        File af = new File(AppConfig.FILTER_DIR + item.getFiltermd5());
        // The download arrow hides when the md5 folder exists or getFilterid() is 9999. This check
        // covers only the folder's existence, not its scene.xml.
        if (af.isDirectory() || item.getFilterid() == 9999) {
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }

        // For the selected position, binding shows the highlight, records the holder and shows the
        // strength button unless the item is the no-filter entry.
        if (currentPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
            selectedHolder = holder;
            //设置滤镜
            if (firstLoad) {
                // after the layout pass: the click's listener may notify this list, which a bind must not do
                holder.bgImage.post(holder.bgImage::performClick);
                firstLoad = false;
            }
            //设置滤镜强度
            if (item.getFilteridid() != 0) {
                holder.adjustButton.setVisibility(View.VISIBLE);
            } else {
                holder.adjustButton.setVisibility(View.GONE);
            }
        } else {
            holder.selectedView.setVisibility(View.GONE);
            holder.adjustButton.setVisibility(View.GONE);
        }

        holder.adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onAdjustClick();
                }
            }
        });

        // The position is stored in the tag and read back on click, so the listener always uses
        // the latest bind's position. performClick and callOnClick from code go through the same
        // path.
        holder.bgImage.setTag(position);
        holder.bgImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the previous highlight on its holder directly instead of rebinding the
                // list.
                if (selectedHolder != null) {
                    selectedHolder.selectedView.setVisibility(View.GONE);
                    selectedHolder.adjustButton.setVisibility(View.GONE);
                }
                int position = (int) v.getTag();
                currentPosition = position;
                holder.selectedView.setVisibility(View.VISIBLE);
                selectedHolder = holder;
                // Items with isversupport 0 need a newer app version. The selection still moves,
                // but only an upgrade dialog appears; nothing is applied or downloaded.
                if (filters.get(position).getIsversupport() == 0) {
                    UpdateHelper.showUpgradeDialog(new AbandonVideoDialog(activity, R.style.dialogstyle), activity, false);
                    return;
                }

                // Ready check for downloadable filters: both scene.xml and an images directory
                // must exist inside the md5 folder.
                File file = new File(AppConfig.FILTER_DIR + filters.get(position).getFiltermd5() + "/scene.xml");
                File f = new File(AppConfig.FILTER_DIR + filters.get(position).getFiltermd5() + "/images");
                if (filters.get(position).getFilteridid() == 0) {
                    if (itemListener != null) {
                        itemListener.onItemClick(recyclerView, position);
                    }
                } else if (filters.get(position).getFilteridid() == 9999) {
                    if (itemListener != null) {
                        itemListener.onItemClick(recyclerView, position);
                        // For id 9999 the strength button appears only when a listener is set.
                        holder.adjustButton.setVisibility(View.VISIBLE);
                    }
                } else if (file.exists() && f.isDirectory()) {
                    holder.adjustButton.setVisibility(View.VISIBLE);
                    if (itemListener != null) {
                        itemListener.onItemClick(recyclerView, position);
                    }
                } else {
                    // When files are missing or incomplete, the md5 folder is removed so the unzip
                    // starts from nothing, then the download begins with this holder showing
                    // progress.
                    FileUtils2.deleteRecursively(new File(AppConfig.FILTER_DIR + filters.get(position).getFiltermd5()));
                    downloadFilter(filters.get(position), holder, position);
                }
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_filter, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);
        holder.mainLayout = (RelativeLayout) view.findViewById(R.id.theme_main_relativelayout);
        holder.bgImage = (ImageView) view.findViewById(R.id.theme_item_bg_image);
        holder.downloadButton = (ImageButtonView) view.findViewById(R.id.imageview_download);
        holder.titleText = (TextView) view.findViewById(R.id.textview_themetitle);
        holder.progressLayout = (LinearLayout) view.findViewById(R.id.layout_progress);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_download_theme);
        holder.selectedView = (View) view.findViewById(R.id.videoitem_selected);
        holder.centerIcon = (ImageView) view.findViewById(R.id.iv_videoitem_center);
        holder.noFilterLine = (View) view.findViewById(R.id.view_nofilter_line);
        holder.adjustButton = view.findViewById(R.id.iv_adjust);
        return holder;
    }

    /**
     * Only records the position without redrawing, so the highlight moves on the next bind.
     */
    public void setSelectedPosition(int position) {
        this.currentPosition = position;
    }

    public void setLoadingListener(LoadingStateListener listener) {
        this.loadingListener = listener;
    }

    //选中滤镜，滤镜文件不完整时重新下载
    public void selectFilter(int position) {
        // Unlike a click, this redraws the whole list and brackets the work with onLoadingStart
        // and onLoadingFinish. For a downloadable filter whose files are incomplete,
        // onLoadingFinish is left to the download callbacks.
        currentPosition = position;
        notifyDataSetChanged();
        if (loadingListener != null) {
            loadingListener.onLoadingStart();
        }
        // Ids 0 and 9999 need no files and are reported straight away.
        if (filters.get(position).getFilteridid() != 0 && filters.get(position).getFilteridid() != 9999) {
            File file = new File(AppConfig.FILTER_DIR + filters.get(position).getFiltermd5() + "/scene.xml");
            File f = new File(AppConfig.FILTER_DIR + filters.get(position).getFiltermd5() + "/images");
            if (f.list() != null) {
                int count = f.list().length;
            }
            if (file.exists() && f.isDirectory()) {
                if (itemListener != null) {
                    itemListener.onItemClick(recyclerView, position);
                }
                if (loadingListener != null) {
                    loadingListener.onLoadingFinish();
                }
            } else {
                FileUtils2.deleteRecursively(new File(AppConfig.FILTER_DIR + filters.get(position).getFiltermd5()));
                // No holder is passed here, so progress appears only through onProgress updates to
                // visible rows.
                downloadFilter(filters.get(position), null, position);
            }
        } else {
            if (itemListener != null) {
                itemListener.onItemClick(recyclerView, position);
            }
            if (loadingListener != null) {
                loadingListener.onLoadingFinish();
            }
        }
    }

    /**
     * 选中指定位置的滤镜并点击它（仅当该项在屏幕上可见时）
     */
    public void scrollAndClick(int position) {
        // Nothing is scrolled here. When the position is off screen, the method returns right
        // after onLoadingStart without calling onLoadingFinish.
        if (loadingListener != null) {
            loadingListener.onLoadingStart();
        }
        currentPosition = position;
        notifyDataSetChanged();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position < firstItem || position > lastItem) {
            return;
        }
        // The child index is the position minus the first visible position; for example, position
        // 7 with first visible 5 gives child 2.
        View v = recyclerView.getChildAt(position - firstItem);
        if (v.getParent() == null) {
            return;
        }

        if (recyclerView == null) {
            return;
        }
        //recyclerview.getChildViewHolder(v)获取的是RecyclerView.ViewHolder
        if (recyclerView.getChildViewHolder(v) == null) {
            return;
        }
        FilterViewHolder holder = (FilterViewHolder) recyclerView.getChildViewHolder(v);

        // If the child found is bound to another adapter position, the index is shifted by the
        // difference and looked up again. For example, wanting 7 and finding a holder at 6 gives
        // child 2+1=3.
        if (position != holder.getPosition()) {
            View v1 = recyclerView.getChildAt(position - firstItem + (position - holder.getPosition()));
            if (v1.getParent() == null) {
                return;
            }

            if (recyclerView == null) {
                return;
            }
            if (recyclerView.getChildViewHolder(v1) == null) {
                return;
            }
            holder = (FilterViewHolder) recyclerView.getChildViewHolder(v1);
        }
        VideoFilterItem item = filters.get(position);
        // ready is computed before the click so that onLoadingFinish is sent here only when the
        // click starts no download; otherwise the download callbacks end the loading state. Items
        // needing an upgrade count as ready, since their click only shows a dialog.
        boolean ready = item.getIsversupport() == 0 || item.getFilteridid() == 0 || item.getFilteridid() == 9999
                || (new File(AppConfig.FILTER_DIR + item.getFiltermd5() + "/scene.xml").exists()
                && new File(AppConfig.FILTER_DIR + item.getFiltermd5() + "/images").isDirectory());
        // callOnClick runs the listener set in onBindViewHolder, which reads the position from the
        // view's tag.
        holder.bgImage.callOnClick();
        if (ready && loadingListener != null) {
            loadingListener.onLoadingFinish();
        }
    }

    /**
     * Without a network it shows a toast, ends the loading state and returns. A holder, when
     * given, switches to its progress display at once.
     */
    private void downloadFilter(final VideoFilterItem filterItem, final FilterViewHolder holder, final int position) {
        if (!(NetworkUtils.isNetworkAvailable(activity))) {
            ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.networkerror));
            if (loadingListener != null) {
                loadingListener.onLoadingFinish();
            }
            return;
        }
        if (holder != null) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.VISIBLE);
        }

        // Auto-unzip is set on the shared download manager before each download; the archive is
        // saved as <md5>.zip inside FILTER_DIR.
        DownloadManager2.getInstance().setAutoUnzip(true);
        DownloadManager2.getInstance().startDownload(filterItem.getFilterurl(),
                filterItem.getFiltermd5(),
                AppConfig.FILTER_DIR,
                filterItem.getFiltermd5() + ".zip",
                new DownloadListener2() {

                    @Override
                    public void onSuccess(final String url, String filePath) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (itemListener != null) {
                                    // The completion is reported only while the selection lies in
                                    // [minPosition, size) and its URL equals the downloaded one,
                                    // so a download that finishes after the user has moved on is
                                    // not applied. The position reported is the one the download
                                    // started for. The list is redrawn whenever a click listener
                                    // is set.
                                    if (filters.size() > 0 && currentPosition < filters.size() && currentPosition >= minPosition) {
                                        if (filters.get(currentPosition).getFilterurl().equals(url)) {
                                            itemListener.onDownloadSuccess(recyclerView, position);
                                        }
                                        if (loadingListener != null) {
                                            loadingListener.onLoadingFinish();
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final long currentLength, final long totalLength, String url) {
                        // Every item with the same URL gets an update posted to the UI thread. The
                        // lengths are cast to int, so sizes above Integer.MAX_VALUE bytes would
                        // wrap.
                        int size = filters.size();
                        for (int i = 0; i < size; i++) {
                            String filterUrl = filters.get(i).getFilterurl();
                            boolean isSame = (filterUrl != null && filterUrl.equals(url));
                            if (isSame) {
                                final int ii = i;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateDownloadProgress(ii, (int) currentLength, (int) totalLength);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url) {
                        // A failure only ends the loading state; the row's progress views stay
                        // until its next bind hides them.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingListener != null) {
                                        loadingListener.onLoadingFinish();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Draws progress only when the row is on screen; off-screen rows are skipped and reset on
     * their next bind. Max is set to totalLength, so 512 of 2048 fills a quarter of the bar.
     */
    public void updateDownloadProgress(int position, int currentLength, int totalLength) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position >= firstItem && position <= lastItem) {
            View v = recyclerView.getChildAt(position - firstItem);
            if (v.getParent() == null) {
                return;
            }

            if (recyclerView == null) {
                return;
            }
            //recyclerview.getChildViewHolder(v)获取的是RecyclerView.ViewHolder
            if (recyclerView.getChildViewHolder(v) == null) {
                return;
            }
            FilterViewHolder holder = (FilterViewHolder) recyclerView.getChildViewHolder(v);
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(totalLength);
            holder.progressBar.setProgress(currentLength);
        }
    }
}
