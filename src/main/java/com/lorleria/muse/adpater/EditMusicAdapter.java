/*
 * Shows the music choices of the video editor as a RecyclerView list and tracks the one selected.
 * A relatetype 2 item is a plain button, relatetype 1 is the original audio, and the rest are
 * tracks with a cover and singer. Tapping a track selects it and either reports it at once or
 * downloads its zip package into AppConfig.BGM_DIR. The download reports progress to the row if it
 * is visible and tells the listener when the selected package arrives. selectedPosition,
 * selectedHolder and mode are shared between binding, clicks and download callbacks, and all of
 * them run on the UI thread.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditMusicAdapter extends RecyclerView.Adapter<EditMusicAdapter.MusicViewHolder> {

    private Activity activity;
    private OnMusicActionListener listener;
    /**
     * Used with recyclerView to find the on-screen row for progress updates without a full rebind.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private List<MusicListItem> musicList;
    /**
     * -1 means nothing is selected; positions 0 and 1 are treated as non-track entries by the
     * adjust and download-success checks.
     */
    private int selectedPosition = -1;
    /**
     * Holder last bound or tapped as selected, kept so its highlight can be cleared directly when
     * another row is tapped.
     */
    private MusicViewHolder selectedHolder;
    /**
     * 0 allows the adjust button; 1 hides it and refuses the original-audio item.
     */
    private int mode = 0;

    public EditMusicAdapter(Activity activity,LinearLayoutManager layoutManager,RecyclerView recyclerView){
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        musicList = new ArrayList<>();
    }

    public void setListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    public void setMusicList(List<MusicListItem> musicList){
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(activity).inflate(R.layout.item_edit_video_music,parent,false);
        return new MusicViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        MusicListItem item = musicList.get(position);
        ViewGroup.LayoutParams params  = holder.imgMusicIcon.getLayoutParams();
        // Height is reset on every bind because holders are recycled; only relatetype 2 uses 80dp
        // instead of 60dp.
        params.height = DimenUtils.dip2px(activity,60f);
        if(item.getRelatetype() == 2){
            holder.txtMusicName.setVisibility(View.GONE);
            holder.tv_singer.setVisibility(View.GONE);
            params.height = DimenUtils.dip2px(activity,80f);
            holder.imgMusicIcon.setImageResource(R.drawable.edit_music_btn);
            holder.imgMusicIcon.setScaleType(ImageView.ScaleType.CENTER);
        }else if(item.getRelatetype() == 1){//原音
            holder.txtMusicName.setVisibility(View.VISIBLE);
            holder.txtMusicName.setText(R.string.video_audio_text);
            holder.tv_singer.setVisibility(View.GONE);
            holder.imgMusicIcon.setImageResource(R.drawable.edit_solo_btn);
            holder.imgMusicIcon.setScaleType(ImageView.ScaleType.CENTER);
        }else{
            holder.txtMusicName.setVisibility(View.VISIBLE);
            holder.tv_singer.setVisibility(View.VISIBLE);
            holder.txtMusicName.setText(item.getMusicname());
            holder.imgMusicIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().showImage((SimpleDraweeView) holder.imgMusicIcon, item.getIconurl());
            // Runs on every bind of a regular track, including rebinds caused by
            // notifyDataSetChanged.
            TrackManager.traceMainMusicView(String.valueOf(item.getMusicid()), "98",
                    AppConfig.getNewUserFlag(activity), AppConfig.getUserFlag());
            if (item != null){
                String singerName = item.getSingername();
                if (!TextUtils.isEmpty(singerName)){
                    holder.tv_singer.setVisibility(View.VISIBLE);
                    holder.tv_singer.setText(singerName);
                }else {
                    holder.tv_singer.setVisibility(View.GONE);
                }
            }
        }
        holder.imgMusicIcon.setLayoutParams(params);
        // Hidden on bind; progress is shown again only through downloadMusic or
        // updateDownloadProgress.
        holder.layoutProgress.setVisibility(View.GONE);

        if(selectedPosition == position){
            holder.viewSelect.setSelected(true);
            selectedHolder = holder;
            // Example: with selectedPosition 3 and mode 0 the adjust button shows; with
            // selectedPosition 1, or with mode 1, it stays hidden.
            if(position > 1 && mode == 0){
                holder.imgAdjust.setVisibility(View.VISIBLE);
            }else{
                holder.imgAdjust.setVisibility(View.GONE);
            }
        }else{
            holder.imgAdjust.setVisibility(View.GONE);
            holder.viewSelect.setSelected(false);
        }
        holder.imgAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAdjustClick();
                }
            }
        });

        holder.imgMusicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures the position of this binding; tapping the row that is
                // already selected does nothing.
                if(selectedPosition != position){
                    if(item.getRelatetype() == 1 && mode == 1){
                        ToastCommom.createToastConfig().normalToast(activity.getString(R.string.no_support_original));
                    }else{
                        if(null != selectedHolder) {
                            selectedHolder.viewSelect.setSelected(false);
                            selectedHolder.imgAdjust.setVisibility(View.GONE);
                        }
                        holder.viewSelect.setSelected(true);
                        selectedHolder = holder;
                        // An item with no package md5 needs no download and is reported at once.
                        if(TextUtils.isEmpty(item.getPackagemd5())){
                            if(listener != null){
                                listener.onMusicSelected(position);
                            }
                        }else{
                            String path = AppConfig.BGM_DIR + item.getPackagemd5();
                            File musicFile = new File(path);
                            // A directory named after the md5 means the package was already
                            // downloaded and unzipped, so it is reported without downloading.
                            if(musicFile.isDirectory()){
                                if(mode == 0){
                                    holder.imgAdjust.setVisibility(View.VISIBLE);
                                }
                                if(listener != null){
                                    listener.onMusicSelected(position);
                                }
                            }else{
                                downloadMusic(item,holder,position);
                            }
                        }
                        // The selection moves here even while a download is still running; the
                        // download callbacks compare against this value.
                        selectedPosition = position;
                    }
                }
            }
        });
    }

    private void downloadMusic(MusicListItem mListItem, final MusicViewHolder mViewHolder, final int position) {
        if(!NetworkUtils.isNetworkAvailable(activity)){
            ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.networkerror));
        }else{
            mViewHolder.layoutProgress.setVisibility(View.VISIBLE);
            // Auto-unzip is set on the shared DownloadManager2 before each download, which saves
            // the package as md5 + ".zip" in BGM_DIR.
            DownloadManager2.getInstance().setAutoUnzip(true);
            DownloadManager2.getInstance().startDownload(mListItem.getPackageurl(), mListItem.getPackagemd5(), AppConfig.BGM_DIR,
                    mListItem.getPackagemd5() + ".zip", new DownloadListener2() {

                        @Override
                        public void onProgress(long bytesRead, long totalBytes, String url) {
                            // Progress may arrive off the main thread, so each view update is
                            // posted to the UI thread. Every list item whose package URL matches
                            // is updated, and the byte counts are narrowed to int for the
                            // ProgressBar.
                            int size = musicList.size();
                            for (int i = 0; i < size; i++) {
                                String musicUrl = musicList.get(i).getPackageurl();
                                if(musicUrl != null){
                                    if(musicUrl.equals(url)){
                                        final int itemIndex = i;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateDownloadProgress(itemIndex,(int)bytesRead,(int)totalBytes);
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSuccess(String url, String path) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener != null){
                                        // The listener is told only if the selected row, past
                                        // position 1, has the same package URL as the download.
                                        // Example: the user taps item 4 and then item 5 before
                                        // item 4 finishes; when item 4 succeeds, item 5's URL
                                        // differs, so there is no callback, but the list still
                                        // rebinds.
                                        if(musicList.size() > 1 && selectedPosition < musicList.size() && selectedPosition > 1 ){
                                            if(null != musicList.get(selectedPosition).getPackageurl()){
                                                if(musicList.get(selectedPosition).getPackageurl().equals(url)){
                                                    listener.onMusicDownloaded(position);
                                                }
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(String errorInfo) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastCommom.createToastConfig().ToastShowNetWork(activity, null, activity.getString(R.string.networkerror));
                                    // The selection is cleared only if the failed item is still
                                    // the selected one; other selections survive the rebind.
                                    if(selectedPosition == position){
                                        selectedPosition = -1;
                                        selectedHolder = null;
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Only rows on screen are updated. The child index is musicIndex minus the first visible
     * position: with rows 3 to 7 visible, musicIndex 5 uses getChildAt(2).
     */
    public void updateDownloadProgress(int musicIndex, int progress, int fileSize ){
        int mFirstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int mLastVisiblePos = layoutManager.findLastVisibleItemPosition();

        if(musicIndex >= mFirstVisiblePos && musicIndex <= mLastVisiblePos){
            View mView = recyclerView.getChildAt(musicIndex - mFirstVisiblePos);
            if(null != recyclerView.getChildViewHolder(mView)){
                MusicViewHolder mViewHolder = (MusicViewHolder) recyclerView.getChildViewHolder(mView);
                mViewHolder.layoutProgress.setVisibility(View.VISIBLE);
                mViewHolder.downloadProgress.setMax(fileSize);
                mViewHolder.downloadProgress.setProgress(progress);
            }
        }
    }

    /**
     * Does not rebind; the new mode takes effect on the next bind or click.
     */
    public void setMode(int mode){
        this.mode = mode;
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_home_music_item_icon)
        ImageView imgMusicIcon;

        @BindView(R.id.tv_home_music_item_name)
        TextView txtMusicName;

        @BindView(R.id.iv_adjust)
        ImageView imgAdjust;

        @BindView(R.id.view_select)
        View viewSelect;

        @BindView(R.id.progress_download_music)
        ProgressBar downloadProgress;

        @BindView(R.id.layout_progress)
        LinearLayout layoutProgress;

        @BindView(R.id.tv_singer)
        TextView tv_singer;

        public MusicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * onMusicSelected is called for ready items, and onMusicDownloaded is called once the package
     * of the item that was tapped has finished downloading.
     */
    public interface OnMusicActionListener{
        void onAdjustClick();
        void onMusicSelected(int position);
        void onMusicDownloaded(int position);
    }
}
