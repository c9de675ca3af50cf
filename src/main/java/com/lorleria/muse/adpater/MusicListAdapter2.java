/*
 * Lists music items in a ListView and manages preview playback and package downloads per row.
 * getView binds each row and wires its switch button. If the item's package directory already
 * exists under BGM_DIR, the row becomes the playing row and playListener is told; otherwise
 * downloadMusic fetches the zip and shows a loading ring that onProgress updates through
 * updateProgress, and on success plays the row the same way. playingPosition is shared state that
 * decides on every bind whether a row gets the playing look, and notifyDataSetChanged after each
 * change redraws all rows. playListener must be set before any switch, video or right-area tap.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.ViewClickCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.view.RoundProgressBar;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter2 extends BaseAdapter {
    private Activity activity;
    private ViewClickCallback playListener;
    private ArrayList<MusicListItem> musicItems;
    private LayoutInflater inflater;
    /**
     * Index of the playing item, or -1 when none; getView compares each row's position with it.
     */
    private int playingPosition = -1;
    private ListView listView;
    private Drawable markDrawable;
    private String source;

    /**
     * With 0, updateProgress adds one to the item index to get the ListView position; other values
     * use the index as is.
     */
    private int displayMode;

    public MusicListAdapter2(Activity context, ArrayList<MusicListItem> items, ListView listView, int displayMode,
                             String source) {
        this.activity = context;
        this.musicItems = items;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.displayMode = displayMode;
        this.source = source;
        markDrawable = context.getResources().getDrawable(R.drawable.mark_shoot_icon);
        // setCompoundDrawables draws using the drawable's bounds, so they are set once here from
        // its minimum size.
        markDrawable.setBounds(0, 0, markDrawable.getMinimumWidth(), markDrawable.getMinimumHeight());
    }

    public void setPlayListener(ViewClickCallback playListener) {
        this.playListener = playListener;
    }

    public class ViewHolder {
        public TextView nameText;
        public TextView authorText;
        public RelativeLayout leftLayout;
        public RoundProgressBar progressBar;
        public RoundProgressBar bgProgressBar;
        public ImageButton switchButton;
        public ImageButton videoButton;
        public ImageView coverImage;
        public ImageView recIcon;
        /**
         * Item index this holder was last bound to. Click handlers read it at click time, because
         * a recycled holder moves to other rows.
         */
        public int position;
        public ImageView loadingImage;
        public TextView loadingText;
        public RelativeLayout rightLayout;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Clears the playing row, but rows change look only at their next getView because no redraw is
     * requested here.
     */
    public void resetPlayingPosition() {
        playingPosition = -1;
    }

    /**
     * The list is cast, so it must be an ArrayList; no redraw is requested.
     */
    public void setMusicItems(List<MusicListItem> musicItems) {
        this.musicItems = (ArrayList<MusicListItem>) musicItems;
    }

    @Override
    public int getCount() {
        return musicItems.size();
    }

    @Override
    public Object getItem(int position) {
        return musicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the row and caches its views in a holder stored as the view's tag, which later
        // binds and updateProgress read back.
        if (view == null) {
            view = inflater.inflate(R.layout.music_item_layout, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.music_item_musicname_text);
            holder.authorText = (TextView) view.findViewById(R.id.music_item_musicauthor_text);
            holder.leftLayout = (RelativeLayout) view.findViewById(R.id.music_item_leftlayout);
            holder.progressBar = (RoundProgressBar) view.findViewById(R.id.music_item_music_progressbar);
            holder.switchButton = (ImageButton) view.findViewById(R.id.music_item_musicswitch_btn);
            holder.videoButton = (ImageButton) view.findViewById(R.id.music_item_videomusic_btn);
            holder.coverImage = (ImageView) view.findViewById(R.id.music_item_musicimageview);
            holder.recIcon = (ImageView) view.findViewById(R.id.music_item_rec_icon);
            holder.loadingImage = (ImageView) view.findViewById(R.id.image_view_loading_music_image);
            holder.loadingText = (TextView) view.findViewById(R.id.textview_musicicon_loading_text);
            holder.bgProgressBar = (RoundProgressBar) view.findViewById(R.id.music_item_musicbg_progressbar);
            holder.rightLayout = (RelativeLayout) view.findViewById(R.id.music_item_right_show_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (musicItems.get(position).getIsrec() == 1) {
            holder.recIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recIcon.setVisibility(View.GONE);
        }
        // Items with a star video list get the mark right of the name; otherwise it is cleared so
        // recycled rows do not keep it.
        if (musicItems.get(position).getStarvideo_list() != null) {
            holder.nameText.setCompoundDrawables(null, null, markDrawable, null);
        } else {
            holder.nameText.setCompoundDrawables(null, null, null, null);
        }
        holder.nameText.setText(musicItems.get(position).getMusicname());
        holder.authorText.setText(musicItems.get(position).getSingername());
        ImageLoader.getInstance().displayImage(activity, musicItems.get(position).getIconurl(),
                holder.coverImage);
        holder.position = position;
        // The holder is the button's tag, so the listener gets the current row state from the
        // clicked view.
        holder.switchButton.setTag(holder);
        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (holder != null) {
                    TrackManager.traceMusicClipPreview(activity, source, String.valueOf(holder.position), String.valueOf(musicItems.get(holder.position).getMusicid()));
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // An existing directory named after the package MD5 counts as downloaded. The
                    // row then becomes the playing row, both callbacks receive its views, and all
                    // rows redraw.
                    File musicDir = new File(AppConfig.BGM_DIR + musicItems.get(holder.position).getPackagemd5());
                    if (musicDir.isDirectory()) {
                        playingPosition = holder.position;
                        playListener.onViewClick(holder.progressBar, holder.switchButton);
                        playListener.onItemViewClick(v, holder);
                        notifyDataSetChanged();
                    } else {
                        // Offline, only an error toast is shown, and the progress bar made visible
                        // above stays until the next bind.
                        if (NetworkUtils.isConnected(activity)) {
                            downloadMusic(musicItems.get(holder.position), holder, v);
                        } else {
                            ToastCommom.createToastConfig().ToastShowNetWork(activity, null,
                                    activity.getString(R.string.networkerror));
                        }
                    }
                }
            }
        });
        holder.switchButton.setVisibility(View.VISIBLE);
        // The playing row shows the play icon, progress bar and right area, and hides the video
        // button. The listener receives the progress bar and switch again because after scrolling
        // the row may sit in a different view.
        if (playingPosition != -1 && playingPosition == position) {
            holder.switchButton.setImageResource(R.drawable.music_paly_btn);
            holder.videoButton.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            if (playListener != null) {
                playListener.onViewClick(holder.progressBar, holder.switchButton);
            }
        } else {
            holder.switchButton.setImageResource(R.drawable.music_pause_btn);
            holder.progressBar.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.videoButton.setVisibility(View.VISIBLE);
        }
        // The video button and the right area both call onItemViewClick with the video button and
        // its holder, so a tap on either acts the same.
        holder.videoButton.setTag(holder);
        holder.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();
                playListener.onItemViewClick(v, holder);
            }
        });
        final View btnView = holder.videoButton;
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListener.onItemViewClick(btnView, (ViewHolder) btnView.getTag());
            }
        });
        // Loading views are hidden on every bind; a running download shows them again at its next
        // progress update.
        holder.loadingImage.setVisibility(View.GONE);
        holder.loadingText.setVisibility(View.GONE);
        holder.bgProgressBar.setVisibility(View.GONE);
        // Fixes each row at 70 dp tall, converted to pixels for the current screen.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(activity, 70)));
        // Runs on every bind, so a row scrolled back into view is traced again.
        TrackManager.traceMainMusicView(String.valueOf(musicItems.get(position).getMusicid()), source, AppConfig.getNewUserFlag(activity), AppConfig.getUserFlag());
        return view;
    }

    /**
     * Updates the loading ring only for a row that is on screen. Example: with displayMode 0, item
     * 3 becomes ListView position 4, and if the first visible position is 2, child 2 is updated;
     * off-screen rows are skipped.
     */
    public void updateProgress(int position, ListView listView, int progress, int totle) {
        if (displayMode == 0) {
            position += 1;
        }
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        if (position >= firstPosition && position <= lastPosition) {
            View v = listView.getChildAt(position - firstPosition);
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.switchButton.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.loadingImage.setVisibility(View.VISIBLE);
            holder.loadingText.setVisibility(View.VISIBLE);
            holder.bgProgressBar.setVisibility(View.VISIBLE);
            holder.bgProgressBar.setCricleProgressColor(activity.getResources().getColor(R.color.white_60));
            // Max is set only for a positive total, so an unknown total keeps the previous
            // maximum; both values arrive cast from long to int.
            if (totle > 0) {
                holder.bgProgressBar.setMax(totle);
            }
            holder.bgProgressBar.setProgress(progress);
        }
    }

    /**
     * Starts fetching the item's zip with auto-unzip on, and keeps the row in the loading look
     * until success, failure or a redraw.
     */
    private void downloadMusic(MusicListItem item, ViewHolder holder, View view) {
        DownloadManager2.getInstance().setAutoUnzip(true);
        // Captured at the start so onSuccess can check whether the holder still shows this item.
        final int itemPosition = holder.position;
        holder.switchButton.setVisibility(View.INVISIBLE);
        holder.loadingImage.setVisibility(View.VISIBLE);
        holder.loadingText.setVisibility(View.VISIBLE);
        holder.bgProgressBar.setVisibility(View.VISIBLE);
        holder.bgProgressBar.setCricleProgressColor(activity.getResources().getColor(R.color.white_60));
        // Uses the package URL as the source, the MD5 as the second argument and MD5 plus .zip as
        // the file name. Each callback posts its UI work to the main thread.
        DownloadManager2.getInstance().download(item.getPackageurl(), item.getPackagemd5(), item.getPackagemd5() + ".zip", new DownloadListener2() {
            @Override
            public void onSuccess(String path, String name) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // holder.position is compared with the position at download start; if the
                        // view was recycled meanwhile it points to another row and is not played.
                        if (playListener != null && holder.position == itemPosition) {
                            playingPosition = holder.position;
                            playListener.onViewClick(holder.progressBar, holder.switchButton);
                            playListener.onItemViewClick(view, holder);
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String netUrl) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The redraw resets the row through getView, which hides the loading
                        // views.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(final long progress, final long total, String netUrl) {
                // Progress is routed by URL rather than through the holder. Each item whose
                // package URL matches is updated at its index, so the ring follows the item even
                // after rows are recycled.
                int size = musicItems.size();
                for (int i = 0; i < size; i++) {
                    if (musicItems.get(i).getPackageurl().equals(netUrl)) {
                        final int position = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(position, listView, (int) progress, (int) total);
                            }
                        });
                    }
                }

            }
        });
    }

}
