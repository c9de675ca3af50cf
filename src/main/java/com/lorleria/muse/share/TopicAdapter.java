/*
 * Shows each TopicInfo as an item_publish_topic row: a hash-prefixed title, an icon chosen by the
 * hot flag, and a tap forwarded to an optional OnTopicClickListener.
 */
package com.lorleria.muse.share;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorleria.muse.R;
import com.lorleria.muse.net.data.TopicInfo;

public class TopicAdapter extends BaseQuickAdapter<TopicInfo, BaseViewHolder> {

    private OnTopicClickListener listener;

    public void setListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public TopicAdapter() {
        super(R.layout.item_publish_topic);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicInfo item) {
        bindTopic(helper, item);
    }

    /**
     * The listener is read on tap, not at bind time, so setListener may come after data is set;
     * with none set, a tap does nothing. Both icon branches set an image because a recycled holder
     * would otherwise keep the previous row's icon. Example: title dance with ishot 1 shows #dance
     * and share_topic_hot_icon, while ishot 0 or 2 shows share_tag_hot_icon.
     */
    protected void bindTopic(BaseViewHolder helper, TopicInfo topicInfo) {
        helper.setText(R.id.tv_topic_title, "#" + topicInfo.getTopictitle());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onTopicClick(topicInfo);
                }
            }
        });
        ImageView imgView = helper.getView(R.id.iv_topic);
        if (1 == topicInfo.getIshot()) {
            imgView.setImageResource(R.drawable.share_topic_hot_icon);
        } else {
            imgView.setImageResource(R.drawable.share_tag_hot_icon);
        }
    }

    public interface OnTopicClickListener {
        void onTopicClick(TopicInfo topicInfo);
    }

}
