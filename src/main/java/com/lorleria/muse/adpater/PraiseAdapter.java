/*
 * Fills a ListView-style list with praise messages. Each row shows the sender's nickname and
 * avatar, a thumbnail from the message's icon URL, an unread dot, and level marks chosen by the
 * sender's user type. getView recycles row views through a ViewHolder kept as the view's tag, and
 * resets each field on every call so a reused row keeps nothing from its previous message. Tapping
 * a row clears the unread flag, then opens the video player or shows a toast depending on the
 * video status. Tapping the avatar opens the sender's personal page.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.net.data.MessageInfo;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.personalpage.UserPageActivity;
import com.lorleria.muse.view.ToastCommom;

import java.util.List;

public class PraiseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so getCount and getItem follow whatever the caller
     * puts in it; call notifyDataSetChanged after changing it.
     */
    private List<MessageInfo> messages;

    public PraiseAdapter(Context context, List<MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id changes whenever rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so item_praise is inflated and
        // its child views are looked up once. They are then stored in the tag so later reuse skips
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_praise, parent, false);
            holder = new ViewHolder();
            holder.unreadIcon = convertView.findViewById(R.id.iv_unread);
            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.userTypeIcon = convertView.findViewById(R.id.iv_user_type);
            holder.levelIconBg = convertView.findViewById(R.id.iv_level_icon_bg);
            holder.levelIconHead = convertView.findViewById(R.id.iv_level_icon_head);
            holder.endIcon = (ImageView) convertView.findViewById(R.id.iv_endIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageInfo messageInfo = messages.get(position);
        final UserInfo userinfo = messageInfo.getUserinfo();
        holder.name.setText(userinfo.getNickname());
        // The placeholder depends on gender: 1 shows via_boy_icon while loading, and any other
        // value shows via_girl_icon.
        ImageLoader.getInstance().displayOriginalImageWithPlaceholder(context, userinfo.getUser_icon(), holder.avatar,
                (userinfo.getGender() == 1) ? R.drawable.via_boy_icon : R.drawable.via_girl_icon);

        ImageLoader.getInstance().displayOriginalImageWithPlaceholder(context, messageInfo.getIconurl(), holder.endIcon,
                R.drawable.perch_default);

        // This is hidden before the switch because only user type 1 turns it back on; otherwise a
        // recycled row could keep the icon from an earlier sender.
        holder.userTypeIcon.setVisibility(View.GONE);
        if (messageInfo.getIsnew() == 1) {
            holder.unreadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.unreadIcon.setVisibility(View.GONE);
        }

        // Types 0 and 1 share the level_1 background with the crown hidden, while 10 and 11 show a
        // crown with level_2 or level_3 artwork. Any other value leaves both level views
        // untouched.
        switch (userinfo.getUsertype()) {
            case 0:
                holder.levelIconBg.setBackgroundResource(R.drawable.level_1_bg_color_raius39);
                holder.levelIconHead.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.userTypeIcon.setVisibility(View.VISIBLE);
                holder.levelIconHead.setVisibility(View.INVISIBLE);
                holder.levelIconBg.setBackgroundResource(R.drawable.level_1_bg_color_raius39);
                break;
            case 10: {
                holder.levelIconHead.setVisibility(View.VISIBLE);
                holder.levelIconBg.setBackgroundResource(R.drawable.level_2_bg_color_raius39);
                holder.levelIconHead.setImageResource(R.drawable.lv2_crown_small_icon);
            }
            break;
            case 11:
                holder.levelIconHead.setVisibility(View.VISIBLE);
                holder.levelIconBg.setBackgroundResource(R.drawable.level_3_bg_color_raius39);
                holder.levelIconHead.setImageResource(R.drawable.lv3_crown_small_icon);
                break;
        }
        // The anonymous listener needs a final reference to the holder, so the local is copied
        // here.
        final ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag on the model as well as the view keeps the dot hidden when
                // this row is rebound later.
                messageInfo.setIsnew(0);
                finalHolder.unreadIcon.setVisibility(View.GONE);
                // Status 0 opens the player with the show entity id, and 1, 2 and 3 each show a
                // toast. Any other value does nothing beyond clearing the unread mark.
                if (messageInfo.getVideo_status() == 0) {
                    // 正常播放
                    startVideoPlayer(messageInfo.getShow_entityid());
                } else if (messageInfo.getVideo_status() == 2) {
                    // 违规
                    ToastCommom.createToastConfig().ToastShowNetWork(context,
                            context.getString(R.string.toast_video_illegal));
                } else if (messageInfo.getVideo_status() == 1) {
                    // 删除
                    ToastCommom.createToastConfig().ToastShowNetWork(context,
                            context.getString(R.string.toast_video_delete));
                } else if (messageInfo.getVideo_status() == 3) {
                    // 私有
                    ToastCommom.createToastConfig().ToastShowNetWork(context,
                            context.getString(R.string.toast_video_private));
                }
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userinfo != null) {
                    startUserPage(userinfo.getUserid());
                }
            }
        });
        return convertView;
    }

    private void startVideoPlayer(int videoid) {
        // Along with the video id, the fixed values 3 for gettype and 3 for direction travel with
        // the intent.
        Intent intent = new Intent(context, VideoPlayerActivity.class);//跳转到播放器页面
        intent.putExtra("videoid", videoid);
        intent.putExtra("gettype", 3);
        intent.putExtra("direction", 3);
        context.startActivity(intent);
    }

    /**
     * Caches one row's child views; it is created and filled only in getView and reused through
     * the row's tag.
     */
    public class ViewHolder {
        public ImageView unreadIcon;//未读
        public ImageView avatar;
        public TextView name;
        public ImageView userTypeIcon;//用户类型图标
        public View levelIconBg;
        public ImageView levelIconHead;
        public ImageView endIcon;
    }

    /**
     * 打开个人主页
     *
     * @param userid
     */
    public void startUserPage(int userid) {
        // Starts UserPageActivity from the adapter's context with the id under the "userid" extra.
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }

}
