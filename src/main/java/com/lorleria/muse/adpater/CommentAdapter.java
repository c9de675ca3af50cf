/*
 * Feeds a ListView with video comments held in a private list that setComments replaces. getView
 * inflates a row only when no recycled view is given, keeps its looked-up child views in a holder
 * stored in the view's tag, and then fills the avatar, level badge, reply-prefixed text, name and
 * type icon from the comment. Tapping the avatar passes the commenter's id to the registered
 * listener and logs a personal page show with the viewer's follow state.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.VideoCommentItemInfo;
import com.lorleria.muse.view.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, avatar taps do nothing and no log is sent.
     */
    private OnCommentClickListener clickListener;

    public interface OnCommentClickListener{
        void onAvatarClick(int uId);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener){
        clickListener = listener;
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     */
    public class CommentViewHolder{
        public CircleImageView avatar;
        public TextView username;
        public TextView content;
        public ImageView typeIcon;
        public View levelAttentionBg;
        public ImageView levelAttentionIcon;
    }

    /**
     * The list starts empty, so getCount returns 0 until setComments is called.
     */
    public CommentAdapter(Context context){
        this.context = context;
        comments = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Declared after the constructor but set there, so it is non-null from construction on.
     */
    private ArrayList<VideoCommentItemInfo> comments;

    public void setComments(ArrayList<VideoCommentItemInfo> comments){
        // The argument must not be null; clone makes a shallow copy, so later adds or removes on
        // the caller's list do not change the rows, but the comment objects are shared.
        this.comments =  (ArrayList<VideoCommentItemInfo>) comments.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids change meaning after each setComments.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final VideoCommentItemInfo commentItemInfo = comments.get(i);
        CommentViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_playercomment_layout,parent,false);
            holder = new CommentViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.riv_playercomment_item_icon);
            holder.username = (TextView)convertView.findViewById(R.id.tv_playercomment_username);
            holder.content =  (TextView)convertView.findViewById(R.id.tv_playercomment_content);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_playercomment_type);
            holder.levelAttentionBg = convertView.findViewById(R.id.view_level_attention_bg);
            holder.levelAttentionIcon = (ImageView) convertView.findViewById(R.id.iv_level_attention_bg);
            convertView.setTag(holder);
        }else{
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Userinfo may be null, so the avatar and badge are only set when it is present. Gender 1
        // picks the boy placeholder; any other value picks the girl one.
        if(commentItemInfo.getUserinfo() != null){
            ImageLoader.getInstance().displayOriginalImageWithPlaceholder(this.context,commentItemInfo.getUserinfo().getUser_icon(),holder.avatar,commentItemInfo.getUserinfo().getGender()==1 ? R.drawable.via_boy_icon : R.drawable.via_girl_icon);
        }
        // The type icon is hidden first, so it stays hidden when user info is null.
        holder.typeIcon.setVisibility(View.GONE);
        if(commentItemInfo.getUserinfo() != null){
        // usertype 0 and 1 use the level 1 background without a crown, 10 uses level 2 with its
        // crown, and 11 uses level 3 with its crown; any other value leaves the badge views
        // unchanged.
        switch (commentItemInfo.getUserinfo().getUsertype()){
            case 0:
                holder.levelAttentionBg.setBackgroundResource(R.drawable.level_1_bg_color_raius39);
                holder.levelAttentionIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.levelAttentionIcon.setVisibility(View.INVISIBLE);
                holder.levelAttentionBg.setBackgroundResource(R.drawable.level_1_bg_color_raius39);
                break;
            case 10:
                holder.levelAttentionIcon.setVisibility(View.VISIBLE);
                holder.levelAttentionBg.setBackgroundResource(R.drawable.level_2_bg_color_raius39);
                holder.levelAttentionIcon.setImageResource(R.drawable.lv2_crown_big_icon);
                break;
            case 11:
                holder.levelAttentionIcon.setVisibility(View.VISIBLE);
                holder.levelAttentionBg.setBackgroundResource(R.drawable.level_3_bg_color_raius39);
                holder.levelAttentionIcon.setImageResource(R.drawable.lv3_crown_big_icon);
                break;
        }
        }

        if(commentItemInfo.getCommentcontent() != null){
            // A reply gets the replied user's nickname as a prefix, so content "hi" to nickname
            // "nick" becomes "@nick    hi", with four spaces; null content leaves the text view
            // unchanged.
            String replyContent = commentItemInfo.getReply_userinfo() == null ? "" : "@" + commentItemInfo.getReply_userinfo().getNickname() + "    ";
            replyContent += commentItemInfo.getCommentcontent();
            holder.content.setText(replyContent);
        }
        if(commentItemInfo.getUserinfo() != null){
            holder.username.setText(commentItemInfo.getUserinfo().getNickname());
            // Sets the type icon again: usertype 1 shows it and any other value makes it
            // INVISIBLE, keeping its space, unlike the GONE set earlier.
            if(commentItemInfo.getUserinfo().getUsertype() == 1){
                holder.typeIcon.setVisibility(View.VISIBLE);
            }else{
                holder.typeIcon.setVisibility(View.INVISIBLE);
            }
        }

        // 设置点击事件
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a listener and user info are needed; the id is passed on before the log is
                // sent.
                if(clickListener != null && commentItemInfo.getUserinfo() != null){
                    clickListener.onAvatarClick(commentItemInfo.getUserinfo().getUserid());
                    //发送个人页点击事件
                    String focusState = "0";
                    if(UserSession.getInstance().isLoggedIn()){
                        focusState = commentItemInfo.getUserinfo().getIsfocus() == 1 ? "1":"0";
                    }else{
                        focusState = "2";
                    }
                    TrackManager.traceSquarePersonalPageshow(
                            context,
                            "1",
                            focusState,
                            String.valueOf(commentItemInfo.getUserinfo().getUserid()));
                }
            }
        });
        return convertView;
    }
}
