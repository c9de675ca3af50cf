/*
 * Lists recorded video items in a RecyclerView behind one fixed leading row that shows only the
 * add control, so adapter position n > 0 maps to videos index n - 1. onCreateViewHolder inflates a
 * row sized to a fraction of the screen width. onBindViewHolder fills the row either as that
 * leading row or as a video row whose time label is parsed from the item's name. Every row
 * forwards taps, with its adapter position, to the optional OnItemActionListener.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.data.MusicItemDetail;
import com.lorleria.muse.view.RoundImageView;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MakeVideoAdapter extends RecyclerView.Adapter {
    private ArrayList<? extends MusicItemDetail> videos;
    private Context context;
    private OnItemActionListener listener;

    /**
     * Both callbacks receive the adapter position, which for video rows is one more than the index
     * into videos; position 0 can reach onItemClick from the leading row.
     */
    public interface OnItemActionListener {
        void onDeleteClick(int position);
        void onItemClick(int position);
    }

    public MakeVideoAdapter(Context context, ArrayList<? extends MusicItemDetail> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        // The width is the floor of the display width times the constant, e.g. a 1080-pixel
        // display gives floor(465.12) = 465 pixels; only the width is overridden.
        int imageSize = (int) Math.floor(0.43066666666666664 * DimenUtils.getDisplayWidth
                (context));
        View parentView = LayoutInflater.from(context).inflate(R.layout.makevideo_item_layout,
                                                          parent, false);
        parentView.getLayoutParams().width = imageSize;
        return new VideoViewHolder(parentView);
    }

    public void bindVideoViewHolder(VideoViewHolder vh, int position) {
        // Each branch sets the visibility of all five views because holders are recycled: a holder
        // first bound as the leading row may later show a video, and the reverse.
        if (position == 0) {
            vh.imageBtnDelfragment.setVisibility(View.GONE);
            vh.textViewTimetext.setVisibility(View.GONE);
            vh.textBtnAddtext.setVisibility(View.VISIBLE);
            vh.btnPlayVideo.setVisibility(View.GONE);
            vh.imageVideoFrame.setVisibility(View.GONE);
        } else {
            final MusicItemDetail mif = videos.get(position - 1);
            // The name must hold a millisecond value between its last '/' and its last '_', e.g.
            // 'dir/123456_2' gives '123456'. Without an '_' after the last '/', substring throws;
            // with non-digits there, Long.valueOf throws.
            int index = mif.getName().lastIndexOf("/") + 1;
            int end = mif.getName().lastIndexOf("_");
            String timsText = mif.getName().substring(index, end);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // The value is formatted as 'yyyy-MM-dd HH:mm' in the default time zone. The branches
            // below cut this string at its last space: they keep ' HH:mm', with its leading space,
            // after a today or yesterday label, and otherwise keep only the date part.
            String formatText = sdf.format(Long.valueOf(timsText));

            Date timeDate = new Date(Long.valueOf(timsText));
            Date nowDate = new Date(System.currentTimeMillis());
            Calendar videoDay = Calendar.getInstance();
            videoDay.setTime(timeDate);
            Calendar today = Calendar.getInstance();
            today.setTime(nowDate);
            // Cloning before subtracting a day leaves today untouched. add rolls the year back
            // when needed, so on the first day of a year a video from the previous year's last day
            // still matches yesterday.
            Calendar yesterday = (Calendar) today.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(today, videoDay)) {
                vh.textViewTimetext.setText(context.getString(R.string.makevideotoday) + formatText
                        .substring(formatText.lastIndexOf(" ")));
            } else if (isSameDay(yesterday, videoDay)) {
                vh.textViewTimetext.setText(context.getString(R.string.makevideoyesterday)
                                                    + formatText.substring(formatText.lastIndexOf(
                                " ")));
            } else {
                vh.textViewTimetext.setText(formatText.substring(0, formatText.lastIndexOf(" ")));
            }
            vh.textViewTimetext.setVisibility(View.VISIBLE);
            vh.imageBtnDelfragment.setVisibility(View.VISIBLE);
            vh.textBtnAddtext.setVisibility(View.GONE);
            vh.btnPlayVideo.setVisibility(View.VISIBLE);
            vh.imageVideoFrame.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayRoundedImageWithPlaceholder(context, mif.getName(),vh
                    .imageVideoFrame,R.drawable.makemv_item_radius5);
        }
        // Listeners are reinstalled on every bind so a recycled holder reports its current
        // position. The delete button is GONE on the leading row, so onDeleteClick comes only from
        // video rows.
        vh.imageBtnDelfragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    // Compares calendar dates, not only the weekday
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public int getItemCount() {
        // The extra one is the leading add row, so an empty list still shows one row.
        return videos.size() + 1;
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.makevideo_item_oneframe_image)
        RoundImageView imageVideoFrame;
        @BindView(R.id.makevideo_item_delfragment_btn)
        ImageView imageBtnDelfragment;
        @BindView(R.id.btn_play_video)
        ImageView btnPlayVideo;
        @BindView(R.id.makevideo_item_add_text)
        View textBtnAddtext;
        @BindView(R.id.makevideo_item_top_text)
        TextView textViewTimetext;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
