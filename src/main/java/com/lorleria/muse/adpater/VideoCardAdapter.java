/*
 * Drives a horizontal strip of video cards for one topic and adds a trailing more card when the
 * topic has six or more videos. Positions below the list size bind a video card with a thumbnail
 * and a tap that opens the player. The one extra last position binds the more card, whose tap goes
 * to the OnMoreClickListener set by the owner. getItemViewType, getItemCount and onBindViewHolder
 * all use the same threshold of six, so they must change together.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.HotSongsActivity;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.net.data.TopicVideoDataInfo;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.util.List;

/***********************************
 * Class description :话题视频横向列表 adapter
 ***********************************/

public class VideoCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional. A tap on the more card does nothing while no listener is set.
     */
    private OnMoreClickListener listener;
    /**
     * Scratch field that holds the current card's params during one bind. It carries no meaning
     * between binds.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private Context context;
    private List<TopicVideoDataInfo> videos;

    public VideoCardAdapter(Context context, List<TopicVideoDataInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setListener(OnMoreClickListener listener) {
        this.listener = listener;
    }


    // With 6 or more videos a trailing "more" item is shown
    @Override
    public int getItemViewType(int position) {
        // With 6 videos, positions 0 to 5 are type 0 and position 6 is type 1. With 5 videos, no
        // position is type 1.
        return videos.size() >= 6 && position == videos.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View video = View.inflate(context, R.layout.item_total_topic_detail, null);
        View more = View.inflate(context, R.layout.item_total_topic_detail_more, null);
        switch (viewType) {
            case 0:
                viewHolder = new VideoViewHolder(video);
                break;
            case 1:
                viewHolder = new MoreViewHolder(more);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any position past the list can only be the more card, because getItemCount adds exactly
        // one extra slot and only at six or more videos.
        if (position < videos.size()) {
            final TopicVideoDataInfo song = videos.get(position);
            if (song != null) {
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                layoutParams = (RelativeLayout.LayoutParams) videoHolder.card.getLayoutParams();
                // Only the first card gets a 20dp left margin, which insets the strip. The others
                // are set back to 0 because a recycled holder may still carry the 20dp from an
                // earlier bind.
                if (position == 0) {
                    layoutParams.leftMargin = DimenUtils.dip2px(context, 20);
                } else {
                    layoutParams.leftMargin = DimenUtils.dip2px(context, 0);
                }
                videoHolder.card.setLayoutParams(layoutParams);
                VideoInfo info = song.getVideoinfo();
                if (info != null) {
                    // 加载宽200的缩略图
                    ImageLoader.getInstance().showImageWithRadiusAndSuffix(videoHolder.cover, info.getIconurl(), R.drawable.found_topic_perch_bg, "/resize,w_200");
                    // The click listener is set only when video info exists. Otherwise the holder
                    // keeps whatever listener it had before.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The list is read at the captured position when the tap happens, so
                            // the tap opens whatever item is at that position then.
                            openVideo(videos.get(position));
                        }
                    });
                }
            }
        } else {
            MoreViewHolder moreHolder = (MoreViewHolder) holder;
            moreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0. Otherwise there is one extra slot for the more card: 6 videos give
        // 7 items, and 5 videos give 5.
        return videos == null ? 0 : videos.size() >= 6 ? videos.size()+1 : videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        CardView card;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.gifView);
            card = (CardView) itemView.findViewById(R.id.cardView);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void openVideo(TopicVideoDataInfo song) {
        // When the strip sits inside HotSongsActivity, that activity's playback is paused before
        // the player opens.
        if (context instanceof HotSongsActivity) {
            ((HotSongsActivity) context).pausePlayback();
        }
        Intent i = new Intent(context, VideoPlayerActivity.class);
        // gettype is always 1 here. Each id extra is added only when its part of the item is
        // present, so the player may receive any subset of videoid, topicid and targetid.
        i.putExtra("gettype", 1);
        if (song != null) {
            if (song.getVideoinfo() != null) {
                i.putExtra("videoid", song.getVideoinfo().getVideoid());
            }
            if (song.getTopicinfo() != null) {
                i.putExtra("topicid", song.getTopicinfo().getTopicid());
            }
            if (song.getMusicinfo() != null) {
                i.putExtra("targetid", song.getMusicinfo().getMusicid());
            }
        }
        context.startActivity(i);
    }

    public interface OnMoreClickListener {
        public void onMoreClick();
    }
}
