/*
 * Binds a mixed feed of SelectedData cards in a RecyclerView, using BaseMultiItemQuickAdapter to
 * choose one of five layouts from each item's getItemType. convert hands each bound item to
 * dispatchConvert, which calls the binder for that type. Each binder fills the card from
 * SelectedInfo, sets a click listener and sends an exposure log that carries the item's current
 * index in mData. A click goes to the matching open method, which sends a click log and starts the
 * screen for that card. A footer added by addLoadMoreFooter shows a loading spinner and an end
 * marker, driven by setLoadMoreLoading and setLoadMoreEnd.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.ActiveWebActivity;
import com.lorleria.muse.activity.HotSongsActivity;
import com.lorleria.muse.activity.HotTopicActivity;
import com.lorleria.muse.activity.NewVideoActivity;
import com.lorleria.muse.activity.RecommendPlayerActivity;
import com.lorleria.muse.activity.TotalTopicActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.utils.NumberFormatter;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.SelectedData;
import com.lorleria.muse.net.data.SelectedInfo;
import com.lorleria.muse.net.data.TopicInfo;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.view.ToastCommom;

public class ChoicenessAdapter extends BaseMultiItemQuickAdapter<SelectedData, BaseViewHolder> {

    /**
     * These codes must equal the values SelectedData.getItemType returns, and they also go into
     * the tracking logs as the category string, so a hot topic card is logged as "2".
     */
    private final int TYPE_RECOMMEND_VIDEO = 0;
    private final int TYPE_NEW_VIDEO = 1;
    private final int TYPE_HOT_TOPIC = 2;
    private final int TYPE_TOTAL_TOPIC = 3;
    private final int TYPE_HOT_MUSIC = 4;

    /**
     * Stays null until addLoadMoreFooter runs, and both load-more setters do nothing while it is
     * null; a second addLoadMoreFooter call adds another footer, and this field then refers only
     * to the newest one.
     */
    private View loadMoreView;

    public ChoicenessAdapter() {
        // Starts without a data list; items reach the base adapter's mData later, and the binders
        // search mData with indexOf to find a card's position.
        super(null);
        //给每一种类型指定布局
        addItemType(TYPE_RECOMMEND_VIDEO, R.layout.item_choiceness_recommend_video);
        addItemType(TYPE_NEW_VIDEO, R.layout.item_choiceness_new_video);
        addItemType(TYPE_HOT_TOPIC, R.layout.item_choiceness_hot_topic);
        addItemType(TYPE_TOTAL_TOPIC, R.layout.item_choiceness_total_topic);
        addItemType(TYPE_HOT_MUSIC, R.layout.item_choiceness_hot_music);
    }

    public void addLoadMoreFooter(Context context){
        // Inflated without a parent; addFooterView then places it below the data rows.
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.recyclerview_load_more_view, null, false);
        addFooterView(loadMoreView);
    }

    /**
     * Only the spinner is toggled here; while the end marker is visible the call is ignored, so a
     * finished list never shows loading again.
     */
    public void setLoadMoreLoading(Boolean isLoading){
        if(loadMoreView != null){
            View loadingView = loadMoreView.findViewById(R.id.load_more_loading_view);
            View loadingEnd = loadMoreView.findViewById(R.id.load_more_loading_end);
            if(loadingEnd.getVisibility() == View.VISIBLE){
                //已经加载结束
            }else{
                if(isLoading)
                    loadingView.setVisibility(View.VISIBLE);
                else
                    loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passing true shows the end marker and a toast once; a repeated true returns early and leaves
     * the spinner untouched; false hides the marker so loading can be shown again.
     */
    public void setLoadMoreEnd(Boolean isEnd){
        if(loadMoreView != null){
            View loadingView = loadMoreView.findViewById(R.id.load_more_loading_view);
            View loadingEnd = loadMoreView.findViewById(R.id.load_more_loading_end);
            if(isEnd){
                if(loadingEnd.getVisibility() == View.VISIBLE){
                    //已经加载结束
                    return;
                }else{
                    // The toast appears only when the marker goes from hidden to visible, so
                    // repeated end signals do not repeat it.
                    loadingEnd.setVisibility(View.VISIBLE);
                    //显示toast
                    ToastCommom.createToastConfig().normalToast(mContext.getString(R.string.data_is_total));
                }
            }else{
                loadingEnd.setVisibility(View.GONE);
            }
            // Reached on the first end signal and on every false call; in both cases loading has
            // stopped.
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectedData item) {
        //根据不同的类型设置图文数据等内容
        dispatchConvert(helper, item);
    }

    /**
     * Each case matches one code registered in the constructor; an item type with no case is not
     * bound by this adapter.
     */
    protected void dispatchConvert(BaseViewHolder holder, SelectedData data) {
        switch (data.getItemType()) {
            case TYPE_RECOMMEND_VIDEO:
                this.convertRecommendVideo(holder, data);
                break;
            case TYPE_NEW_VIDEO:
                this.convertNewVideo(holder, data);
                break;
            case TYPE_HOT_TOPIC:
                this.convertHotTopic(holder, data);
                break;
            case TYPE_TOTAL_TOPIC:
                this.convertTotalTopic(holder, data);
                break;
            case TYPE_HOT_MUSIC:
                this.convertHotMusic(holder, data);
                break;
        }
    }

    /**
     * Binds only when both SelectedInfo and VideoInfo are present; the card image comes from
     * SelectedInfo, while the like count and like state come from VideoInfo.
     */
    private void convertRecommendVideo(BaseViewHolder holder, final SelectedData data) {
        SelectedInfo selectedInfo = data.getSelectedinfo();
        final VideoInfo videoInfo = data.getVideoinfo();
        if(selectedInfo != null && videoInfo != null){
            UserInfo userInfo = selectedInfo.getUserinfo();

            SimpleDraweeView imageView  = holder.getView(R.id.imageView);
            SimpleDraweeView ivIcon = holder.getView(R.id.iv_icon);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvAttention = holder.getView(R.id.tv_attention);
            // Alpha is set back to fully opaque on every bind, so a value set elsewhere on a
            // recycled view does not carry over to this card.
            ivIcon.setAlpha(1.0f);
            tvName.setAlpha(1.0f);
            tvAttention.setAlpha(1.0f);
            ImageLoader.getInstance().showImage(imageView,selectedInfo.getIconurl());
            // The raw like count is shortened for display by NumberFormatter.formatCount before it
            // is shown.
            tvAttention.setText(NumberFormatter.formatCount(videoInfo.getLikesnum()));
            Drawable drawable;
            // An islike value of 1 picks choice_ilike_icon; any other value, including 0, picks
            // choice_like_icon.
            if(videoInfo.getIslike() == 1){
                drawable = mContext.getResources().getDrawable(R.drawable.choice_ilike_icon);
            }else{
                drawable = mContext.getResources().getDrawable(R.drawable.choice_like_icon);
            }
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAttention.setCompoundDrawables(drawable, null, null, null);

            if(userInfo != null){
                ImageLoader.getInstance().showImage(ivIcon,userInfo.getUser_icon());
                tvName.setText(userInfo.getNickname());
            }else{
                // With no user info, the avatar and name are cleared, so a recycled holder does
                // not keep the previous card's user.
                ivIcon.setImageURI((Uri) null);
                tvName.setText("");
            }

            // The click listener is set on every bind, so a recycled holder never keeps the
            // previous card's listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击打开推荐视频播放界面
                    openVideo(data.getVideoinfo(), mData.indexOf(data));
                }
            });
            //曝光日志
            if(data.getVideoinfo() != null)
                TrackManager.traceSquarePageShow(mContext,
                        String.valueOf(mData.indexOf(data)),
                        AppConfig.getNewUserFlag(mContext),
                        String.valueOf(TYPE_RECOMMEND_VIDEO),
                        String.valueOf(data.getVideoinfo().getVideoid()));
        }
    }

    /**
     * The new-video card shows a banner and an optional tag, and its click opens the whole
     * new-video list rather than one video.
     */
    private void convertNewVideo(BaseViewHolder holder, final SelectedData data) {
        SelectedInfo selectedInfo = data.getSelectedinfo();
        if(selectedInfo != null){
            SimpleDraweeView imageView = holder.getView(R.id.imageView);
            TextView tvTag = holder.getView(R.id.tv_tag);
            ImageLoader.getInstance().showImage(imageView,selectedInfo.getIconurl());

            String tag = selectedInfo.getTag();
            // Visibility is set in both branches because the holder is recycled; a null or empty
            // tag hides the label.
            if (TextUtils.isEmpty(tag)) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(tag);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击打开新视频列表界面
                    openNewVideos(mData.indexOf(data));
                }
            });
            //曝光日志
            TrackManager.traceSquarePageShow(mContext,
                    String.valueOf(mData.indexOf(data)),
                    AppConfig.getNewUserFlag(mContext),
                    String.valueOf(TYPE_NEW_VIDEO),
                    "-1");
        }
    }

    /**
     * The hot-topic card shows a banner, a title with its icon and a tag; tapping it goes through
     * openTopic, which does nothing if the topic info is null.
     */
    private void convertHotTopic(BaseViewHolder holder, final SelectedData data) {
        SelectedInfo selectedInfo = data.getSelectedinfo();
        if(selectedInfo != null){
            SimpleDraweeView imageView = holder.getView(R.id.imageView);
            ImageView ivTag = holder.getView(R.id.tag_icon);
            TextView tvTitle = holder.getView(R.id.tv_title);
            TextView tvTag = holder.getView(R.id.tv_tag);
            ImageLoader.getInstance().showImage(imageView,selectedInfo.getIconurl());

            String title = selectedInfo.getTitle();
            // An empty title hides both the title and its tag icon together, so the icon never
            // shows without text.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
                ivTag.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                ivTag.setVisibility(View.VISIBLE);
            }

            String tag = selectedInfo.getTag();
            tvTitle.setAlpha(1.0f);
            ivTag.setAlpha(1.0f);
            if (TextUtils.isEmpty(tag)) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(tag);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击打开热门话题界面
                    openTopic(data.getTopicinfo(), mData.indexOf(data));
                }
            });

            //曝光日志
            if(data.getTopicinfo() != null)
                TrackManager.traceSquarePageShow(mContext,
                        String.valueOf(mData.indexOf(data)),
                        AppConfig.getNewUserFlag(mContext),
                        String.valueOf(TYPE_HOT_TOPIC),
                        String.valueOf(data.getTopicinfo().getTopicid()));
        }
    }

    /**
     * Only alpha is set on tv_title and tv_detail; this method does not set their text.
     */
    private void convertTotalTopic(BaseViewHolder holder, final SelectedData data) {
        SelectedInfo selectedInfo = data.getSelectedinfo();
        if(selectedInfo != null){
            SimpleDraweeView imageView = holder.getView(R.id.imageView);
            ImageLoader.getInstance().showImage(imageView,selectedInfo.getIconurl());

            TextView tvTitle = holder.getView(R.id.tv_title);
            TextView tvDetail = holder.getView(R.id.tv_detail);
            tvTitle.setAlpha(1.0f);
            tvDetail.setAlpha(1.0f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击打开全部话题列表界面
                    openTotalTopics(mData.indexOf(data));
                }
            });

            //曝光日志
            TrackManager.traceSquarePageShow(mContext,
                    String.valueOf(mData.indexOf(data)),
                    AppConfig.getNewUserFlag(mContext),
                    String.valueOf(TYPE_TOTAL_TOPIC),
                    "-1");
        }
    }

    /**
     * The hot-music card sets its title directly from SelectedInfo and opens the song through
     * openMusic, which ignores a null music item.
     */
    private void convertHotMusic(BaseViewHolder holder, final SelectedData data) {
        SelectedInfo selectedInfo = data.getSelectedinfo();
        if(selectedInfo != null){
            SimpleDraweeView imageView = holder.getView(R.id.imageView);
            ImageView ivTag = holder.getView(R.id.tag_icon);
            ImageLoader.getInstance().showImage(imageView,selectedInfo.getIconurl());

            TextView tvTitle = holder.getView(R.id.tv_title);
            tvTitle.setText(selectedInfo.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击打开热门音乐界面
                    openMusic(data.getMusicinfo(), mData.indexOf(data));
                }
            });

            tvTitle.setAlpha(1.0f);
            ivTag.setAlpha(1.0f);
            //曝光日志
            if(data.getMusicinfo() != null)
                TrackManager.traceSquarePageShow(mContext,
                        String.valueOf(mData.indexOf(data)),
                        AppConfig.getNewUserFlag(mContext),
                        String.valueOf(TYPE_HOT_MUSIC),
                        String.valueOf(data.getMusicinfo().getMusicid()));
        }
    }

    /**
     * Sends the square click log and then the topic page exposure, then picks a screen by topic
     * type; a null topic does nothing.
     */
    private void openTopic(TopicInfo info, int index){
        if(info != null){
            //发送广场页点击日志
            TrackManager.traceSquarePageClick(mContext,
                    String.valueOf(index),
                    AppConfig.getNewUserFlag(mContext),
                    String.valueOf(TYPE_HOT_TOPIC),
                    String.valueOf(info.getTopicid()));
            //话题详情页曝光
            TrackManager.traceSquareTopicPageShow("6", String.valueOf(info.getTopicid()));

            int type = info.getType();
            int topicid = info.getTopicid();
            String url = info.getTopicurl();
            String title = info.getTopictitle();
            Intent intent;
            // Type 1 opens the web page screen with the id, the URL as "INPUTTYPE" and the title
            // as "TITLE"; every other type opens HotTopicActivity with only "topicid".
            if (type == 1) {
                intent = new Intent(mContext, ActiveWebActivity.class);
                intent.putExtra("topicid", topicid);
                intent.putExtra("INPUTTYPE", url);
                intent.putExtra("TITLE", title);
            } else {
                intent = new Intent(mContext, HotTopicActivity.class);
                intent.putExtra("topicid", topicid);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Logs the click and the music page exposure, then opens HotSongsActivity with the id under
     * "MUSIC_ID"; a null item does nothing.
     */
    private void openMusic(MusicListItem info, int index){
        if(info != null) {
            //发送广场页点击日志
            TrackManager.traceSquarePageClick(mContext,
                    String.valueOf(index),
                    AppConfig.getNewUserFlag(mContext),
                    String.valueOf(TYPE_HOT_MUSIC),
                    String.valueOf(info.getMusicid()));
            //热门音乐详情页曝光
            TrackManager.traceSquareMusicPageShow(mContext,String.valueOf(info.getMusicid()));

            Intent intent = new Intent(mContext, HotSongsActivity.class);
            intent.putExtra("MUSIC_ID", info.getMusicid());
            mContext.startActivity(intent);
        }
    }

    /**
     * Needs no item data: it sends the all-topics exposure first, then the square click with "-1"
     * as the id, then opens the full topic list.
     */
    private void openTotalTopics(int index){
        //发送全部话题页曝光
        TrackManager.traceAllTopics(mContext);

        //发送广场页点击日志
        TrackManager.traceSquarePageClick(mContext,
                String.valueOf(index),
                AppConfig.getNewUserFlag(mContext),
                String.valueOf(TYPE_TOTAL_TOPIC),
                "-1");

        Intent intent = new Intent(mContext, TotalTopicActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Sends the click log with "-1" as the id, then opens the new-video list.
     */
    private void openNewVideos(int index){
        //发送广场页点击日志
        TrackManager.traceSquarePageClick(mContext,
                String.valueOf(index),
                AppConfig.getNewUserFlag(mContext),
                String.valueOf(TYPE_NEW_VIDEO),
                "-1");

        Intent intent = new Intent(mContext, NewVideoActivity.class);
        mContext.startActivity(intent);
    }
    //打开视频播放界面
    private void openVideo(VideoInfo info, int index){
        // A null VideoInfo does nothing, so no log is sent and no screen opens.
        if(info != null){
          //日志
            TrackManager.traceSquarePageClick(mContext,
                    String.valueOf(index),
                    AppConfig.getNewUserFlag(mContext),
                    String.valueOf(TYPE_RECOMMEND_VIDEO),
                    String.valueOf(info.getVideoid()));

            // Started for a result with request code 47, so mContext must be an Activity here, and
            // that Activity's onActivityResult receives that code; "gettype" is passed as 4.
            Intent intent = new Intent(mContext, RecommendPlayerActivity.class);
            intent.putExtra("video_id",info.getVideoid());
            intent.putExtra("gettype",4);
            ((Activity)mContext).startActivityForResult(intent,
                    47);
        }
    }

}
