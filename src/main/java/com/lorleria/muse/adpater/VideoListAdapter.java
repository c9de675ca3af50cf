/*
 * Binds video entries to a thumbnail with recommended and example marks through BaseQuickAdapter,
 * and opens VideoPlayerActivity when an entry is tapped. The value set by setListType is passed to
 * the player as gettype, and when the list sits inside HotSongsActivity its playback is paused
 * before leaving.
 */
package com.lorleria.muse.adpater;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.HotSongsActivity;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.net.data.VideoListData;

public class VideoListAdapter extends BaseQuickAdapter<VideoListData, BaseViewHolder> {

    /**
     * Stays 0 until setListType is called.
     */
    private int listType;

    public VideoListAdapter() {
        super(R.layout.item_hot_topic_best);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoListData item) {
        bindVideo(helper, item);
    }

    public void setListType(int type) {
        this.listType = type;
    }

    protected void bindVideo(BaseViewHolder holder, final VideoListData data) {
        ImageView iconView = holder.getView(R.id.iv_video_icon);
        ImageView recView = holder.getView(R.id.iv_rec);
        ImageView exampleView = holder.getView(R.id.iv_example);
        VideoInfo videoinfo = data.getVideoinfo();

        // Recommended mark needs a non-null video info with isrec 1; null info hides both marks.
        if (videoinfo != null && videoinfo.getIsrec() == 1) {
            recView.setVisibility(View.VISIBLE);
        } else {
            recView.setVisibility(View.GONE);
        }

        // A video flagged both recommended and example shows only the example mark, because this
        // check runs after the one above.
        if (videoinfo != null && videoinfo.getIsexample() == 1) {
            exampleView.setVisibility(View.VISIBLE);
            //如果是样板，就把推荐隐藏掉
            recView.setVisibility(View.GONE);
        } else {
            exampleView.setVisibility(View.GONE);
        }

        if (videoinfo != null) {
            // The resize suffix is appended to the URL to fetch a smaller thumbnail; with no video
            // info the image is cleared so a recycled row does not keep an old thumbnail.
            ImageLoader.getInstance().displayImageWithSuffix(mContext, videoinfo.getIconurl(), iconView, "/resize,w_200");
        } else {
            iconView.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(data);
            }
        });
    }

    private void openVideo(VideoListData data) {
        // Only a HotSongsActivity host is paused; other hosts are left as they are.
        if (mContext instanceof HotSongsActivity) {
            ((HotSongsActivity) mContext).pausePlayback();
        }

        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
        // Each extra is added only when its source is non-null, so null data starts the player
        // with no extras at all.
        if (data != null) {
            if (data.getVideoinfo() != null) {
                intent.putExtra("videoid", data.getVideoinfo().getVideoid());
            }
            if (data.getTopicinfo() != null) {
                intent.putExtra("topicid", data.getTopicinfo().getTopicid());
            }
            if (data.getMusicinfo() != null) {
                intent.putExtra("targetid", data.getMusicinfo().getMusicid());
            }
            intent.putExtra("gettype", listType);
        }
        mContext.startActivity(intent);
    }
}
