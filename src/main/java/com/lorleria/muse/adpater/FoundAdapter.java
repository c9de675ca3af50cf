/*
 * Shows found videos as cover images in a RecyclerView adapter built on HeaderFooterAdapter;
 * tapping an item opens VideoPlayerActivity with gettype 9 and, when present, the item's video id.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.net.data.VideoListData;

public class FoundAdapter extends HeaderFooterAdapter<VideoListData> {
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent each time a view is created and is later used by
        // openVideo to start the player.
        context = parent.getContext();
        View mView = LayoutInflater.from(context).inflate(R.layout.item_found_new_video, parent, false);
        VideoViewHolder holder = new VideoViewHolder(mView);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, final VideoListData data) {
        // A null item or a missing videoinfo loads no cover, so a recycled holder keeps its
        // previous image; the click still opens the player.
        VideoInfo info = data != null ? data.getVideoinfo() : null;
        if (info != null) {
            ImageLoader.getInstance().showImage(((VideoViewHolder) holder).coverImage, info.getIconurl());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVideo(data);
            }
        });
    }

    class VideoViewHolder extends HeaderFooterAdapter.FixedViewHolder {
        SimpleDraweeView coverImage;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.imageView);
        }
    }

    private void openVideo(VideoListData data) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("gettype", 9);
        // Without video info, the intent carries only gettype.
        if (data != null) {
            VideoInfo info = data.getVideoinfo();
            if (info != null) {
                intent.putExtra("videoid", info.getVideoid());
            }
        }
        context.startActivity(intent);
    }
}
