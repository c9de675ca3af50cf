/*
 * Lists topics, each row showing a title, a video count and a horizontal strip of video cards.
 * getView recycles rows through a TopicViewHolder kept in the view tag, then bindItem fills it and
 * wires both the header and the strip's trailing more card to openTopic. openTopic picks the
 * destination by topic type: type 0 logs a page-show event and opens the hot topic screen with the
 * topic id, and type 1 opens a web page with the topic URL and title.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.activity.ActiveWebActivity;
import com.lorleria.muse.activity.HotTopicActivity;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.FoundTopicInfo;

import java.util.List;

/***********************************
 * Class description : 话题列表Adapter
 ***********************************/

public class TopicListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FoundTopicInfo> topics;

    public TopicListAdapter(Context context, List<FoundTopicInfo> topics) {
        this.context = context;
        this.topics = topics;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder = null;
        // The holder is built once per inflated row and stored in the view tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_total_topic, parent, false);
            holder = new TopicViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.videoCount = (TextView) convertView.findViewById(R.id.tv_videoNum);
            holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
            holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.headLayout);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        // bindItem skips a null entry, so a recycled row then keeps showing whatever it last
        // bound.
        final FoundTopicInfo info = topics.get(position);
        bindItem(holder, info);
        return convertView;
    }

    public class TopicViewHolder {
        public TextView title;
        public TextView videoCount;
        public RecyclerView recyclerView;
        public RelativeLayout headLayout;
    }

    private void bindItem(TopicViewHolder holder, final FoundTopicInfo info) {
        if (info != null) {
            holder.title.setText(info.getTopictitle());
            // The count and the video_num string are joined directly: a count of 12 gives "12"
            // followed by that text, with no separator.
            holder.videoCount.setText(info.getCount_video() + context.getString(R.string.video_num));
            holder.headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopic(info);
                }
            });
            // A new layout manager and a new VideoCardAdapter are built on every bind, so a
            // recycled row's strip is replaced outright rather than updated.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            VideoCardAdapter adapter = new VideoCardAdapter(context, info.getVideoinfolist());
            holder.recyclerView.setAdapter(adapter);
            // The strip's trailing more card leads to the same place as tapping the header.
            adapter.setListener(new VideoCardAdapter.OnMoreClickListener() {
                @Override
                public void onMoreClick() {
                    openTopic(info);
                }
            });
        }
    }


    private void openTopic(FoundTopicInfo info) {
        // Types other than 0 and 1 match neither branch, so the tap has no effect.
        if (info.getType() == 0) {
            openHotTopic(info);
        } else if (info.getType() == 1) {
            openActiveWeb(info.getTopicurl(), info.getTopictitle());
        }
    }

    private void openHotTopic(FoundTopicInfo info) {
        // The tracking event is logged before the activity starts. The first argument is a fixed
        // value and the topic id is sent as a string.
        TrackManager.traceSquareTopicPageShow("7", String.valueOf(info.getTopicid()));
        Intent intent = new Intent(context, HotTopicActivity.class);
        intent.putExtra("topicid", info.getTopicid());
        context.startActivity(intent);
    }

    private void openActiveWeb(String inputtype, String title) {
        Intent intent = new Intent(context, ActiveWebActivity.class);
        // The topic URL travels under the INPUTTYPE key, next to the title.
        intent.putExtra("INPUTTYPE", inputtype);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }
}
