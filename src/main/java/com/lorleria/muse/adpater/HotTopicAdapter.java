/*
 * Shows hot topics in a RecyclerView followed by one extra "view all" footer row. getItemViewType
 * gives the position equal to the list size type 1 and every other position type 0,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder either fills a topic row or
 * wires the footer to TotalTopicActivity. Tapping a topic opens the native topic page or a web
 * page depending on the topic's type field, and each show and click is traced through
 * TrackManager.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.ActiveWebActivity;
import com.lorleria.muse.activity.HotTopicActivity;
import com.lorleria.muse.activity.TotalTopicActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.FoundTopicInfo;
import com.lorleria.muse.net.data.HotTopicDataInfo;

import java.util.List;

/**
 * 热门话题列表的adapter，末尾带一个查看全部的footer
 */

public class HotTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * May be null, which hides the footer too; getItemViewType and onBindViewHolder read its size
     * without a null check.
     */
    private List<HotTopicDataInfo> topics;

    public HotTopicAdapter(Context context,List<HotTopicDataInfo> topics){
        this.context = context;
        this.topics = topics;
    }

    public void setTopics(List<HotTopicDataInfo> topics){
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // For example with 3 topics the count is 4: positions 0 to 2 are topics (type 0) and
        // position 3 is the footer (type 1).
        return position==topics.size()?1:0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Both layouts are inflated on each call but only the one matching viewType is wrapped;
        // getItemViewType only yields 0 or 1, so one case always applies.
        View view1 = View.inflate(context, R.layout.item_found_hot_topic_two, null);
        View view2 = View.inflate(context, R.layout.item_found_hot_topic_three, null);
        switch (viewType){
            case 0:
                holder = new TopicViewHolder(view1);

                break;
            case 1:
                holder = new FooterViewHolder(view2);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Uses the same test as getItemViewType, so the casts below match the holder built for
        // this position.
        if(position<topics.size()){
            final HotTopicDataInfo info = topics.get(position);
            // A null entry leaves a recycled holder with the title, image and click listener from
            // its previous bind.
            if(info!=null) {
                final FoundTopicInfo topicInfo = info.getTopicinfo();
                TopicViewHolder cHolder = (TopicViewHolder)holder;

                //设置title
                cHolder.titleText.setText(topicInfo.getTopictitle());
                // Topic type picks the status icon: 0 hides it, 1 shows the activity icon, 2 the
                // reward icon; other values keep the previous state.
                switch (topicInfo.getTopictype()){
                    case 0:
                        cHolder.statusIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        //活动
                        cHolder.statusIcon.setVisibility(View.VISIBLE);
                        cHolder.statusIcon.setImageResource(R.drawable.found_act_icon);
                        break;
                    case 2:
                        //悬赏
                        cHolder.statusIcon.setVisibility(View.VISIBLE);
                        cHolder.statusIcon.setImageResource(R.drawable.found_award_icon);
                        break;
                }

                // An animated image URL wins; otherwise the static icon is shown rounded, with the
                // placeholder drawable used both while loading and on failure.
                if(topicInfo.getTopic_iconurl_gif() !=null) {
                    ImageLoader.getInstance().showImage(cHolder.gifImage,topicInfo.getTopic_iconurl_gif());
                }else{
                    ImageLoader.getInstance().displayRoundedImageWithPlaceholderAndRadius(context,topicInfo.getTopic_iconurl(),cHolder.gifImage, R.drawable.found_topic_perch_bg, R.drawable.found_topic_perch_bg);
                }
                cHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackManager.traceHotTopicClick(context, String.valueOf(topicInfo.getTopicid()));
                        // Reads the list again by position at tap time instead of reusing the
                        // bound entry.
                        openTopic(topics.get(position));
                    }
                });
                TrackManager.traceHotTopicShow(context, String.valueOf(topicInfo.getTopicid()));
            }
        }else{
            // Only the footer position reaches here, so the cast matches the holder built for type
            // 1.
            FooterViewHolder fHolder = (FooterViewHolder)holder;
            fHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAllTopics();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, while an empty non-null list still shows the footer
        // alone.
        return topics==null?0:(topics.size()+1);
    }

    //话题item的子view
    public class TopicViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView gifImage;
        TextView titleText;
        ImageView statusIcon;

        public TopicViewHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView)itemView.findViewById(R.id.iv_status);
            gifImage = (SimpleDraweeView)itemView.findViewById(R.id.gifView);
            titleText = (TextView)itemView.findViewById(R.id.tv_title);
        }
    }

    //“查看全部”这个footer
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    //打开某个特定话题页面
    private void openTopic(HotTopicDataInfo info) {
        // Chooses the screen from the topic's type field, which is separate from the topictype
        // used for the status icon.
        Intent intent = null;
        if(info!=null) {
            final FoundTopicInfo topicinfo = info.getTopicinfo();
            String topicurl = info.getTopicinfo().getTopicurl();
            String topictitle = info.getTopicinfo().getTopictitle();
            int type = info.getTopicinfo().getType();
            int topicid = info.getTopicinfo().getTopicid();
            // Type 0 opens the native topic page, type 1 opens the web page with the topic URL and
            // title; for any other type the intent stays null and nothing is opened.
            if (type == 0) {
                //打开话题详情界面
                intent = new Intent(context, HotTopicActivity.class);
                intent.putExtra("topicid", topicid);
                intent.putExtra("gettype", 1);
                //打开话题广场详情界面上报
                TrackManager.traceSquareTopicPageShow("6", String.valueOf(topicid));

            } else if (type == 1) {
                //打开web界面
                intent = new Intent(context, ActiveWebActivity.class);
                if (topicinfo != null) {
                    intent.putExtra("topicid", topicid);
                    intent.putExtra("gettype", 1);
                    intent.putExtra("INPUTTYPE", topicurl);
                    intent.putExtra("TITLE", topictitle);
                }
            }
            // Types other than 0 and 1 leave the intent null, so the tap opens nothing.
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    //打开全部话题
    private void openAllTopics() {
        // Traced before the screen is started, so the event is sent even if starting fails.
        TrackManager.traceAllTopics(context);
        Intent intent = new Intent(context, TotalTopicActivity.class);
        context.startActivity(intent);
    }
}
