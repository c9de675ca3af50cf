/*
 * Shows a list of recommended users in a RecyclerView, each row with avatar, nickname, a badge
 * chosen by user type and a follow icon. Tapping a row opens that user's page, and tapping the
 * follow icon either sends a logged-out user to login or marks the row followed and posts the
 * follow request through ApiManager. Follow state is kept in step with other screens over RxBus: a
 * successful request posts an AttentionInfoEvent marked with source 1, and the subscription made
 * in the constructor applies events from any other source to the matching row. release() must be
 * called when the owning screen closes so the subscription is disposed.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.utils.ViewUtils;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.net.data.FollowRes;
import com.lorleria.muse.net.data.RecuserInfo;
import com.lorleria.muse.personalpage.UserPageActivity;
import com.lorleria.muse.rxbus.AttentionInfoEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.CircleImageView;
import com.lorleria.muse.view.ToastCommom;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 有趣的人列表的adapter
 */

public class FunnyPeopleAdapter extends RecyclerView.Adapter<FunnyPeopleAdapter.UserViewHolder>{

    /**
     * Used for image loading, network checks, toasts and starting screens; followUser and
     * openUserPage cast it to Activity.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Shared with the bus callback, which edits these row objects in place; may be null, which
     * getItemCount treats as an empty list.
     */
    private List<RecuserInfo> recUsers;
    /**
     * Kept so release() can dispose it; until then the bus keeps a reference to this adapter and
     * its list.
     */
    private Disposable attentionSubscription;

    public FunnyPeopleAdapter(Context context,List<RecuserInfo> recUsers){
        layoutInflater = LayoutInflater.from(context);
        //必须是Activity的context，点击时会转换为Activity使用
        this.context = context;
        this.recUsers = recUsers;

        //不同界面之间关注信息同步监听
        attentionSubscription = RxBus.getInstance().register(AttentionInfoEvent.class, new Consumer<AttentionInfoEvent>() {
            @Override
            public void accept(AttentionInfoEvent attentionInfoEvent) throws Exception {
                // A null list also ends the handling here, so events that arrive before any data
                // is set are dropped.
                if(attentionInfoEvent.getFromWhere()!=1&&FunnyPeopleAdapter.this.recUsers!=null){
                    for(RecuserInfo user:FunnyPeopleAdapter.this.recUsers){
                        // Only the first row whose id matches is changed before the loop stops; if
                        // no row matches, nothing is redrawn.
                        if(user.getUserid()==attentionInfoEvent.getUserId()){

                            user.setIsfocus(attentionInfoEvent.getIsFocus());
                            // The position of the matched row is not tracked, so the whole list is
                            // rebound.
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Call when the owner's screen goes, so the bus no longer holds this adapter.
     */
    public void release(){
        attentionSubscription.dispose();
    }

    /**
     * Replaces the list reference and rebinds every row; passing null shows an empty list.
     */
    public void setRecUsers(List<RecuserInfo> recUsers){
        this.recUsers = recUsers;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_found_funny_people,parent,false);
        UserViewHolder viewHolder = new UserViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        // Captured as final so the click listeners set below act on this row's object even after
        // the holder is reused.
        final RecuserInfo user = recUsers.get(position);
        ImageLoader.getInstance().displayOriginalImage(context,user.getUser_icon(),holder.avatar);
        holder.nameText.setText(user.getNickname());
        // User type picks the badge: 0 shows none, 1 the official icon, 10 and 11 the level
        // background and crown with the level 2 and level 3 drawables. Any other value sets
        // nothing, so a recycled holder keeps the badge from its previous bind.
        switch (user.getUsertype()){
            case 0:
                holder.levelBg.setVisibility(View.INVISIBLE);
                holder.levelIcon.setVisibility(View.INVISIBLE);
                holder.officialIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.levelBg.setVisibility(View.INVISIBLE);
                holder.levelIcon.setVisibility(View.INVISIBLE);
                holder.officialIcon.setVisibility(View.VISIBLE);
                break;
            case 10:
                holder.levelBg.setVisibility(View.VISIBLE);
                holder.levelIcon.setVisibility(View.VISIBLE);
                holder.officialIcon.setVisibility(View.INVISIBLE);
                holder.levelBg.setBackgroundResource(R.drawable.level_2_bg_color_raius49);
                holder.levelIcon.setImageResource(R.drawable.lv2_crown_big_icon);
                break;
            case 11:
                holder.levelBg.setVisibility(View.VISIBLE);
                holder.levelIcon.setVisibility(View.VISIBLE);
                holder.officialIcon.setVisibility(View.INVISIBLE);
                holder.levelBg.setBackgroundResource(R.drawable.level_3_bg_color_raius49);
                holder.levelIcon.setImageResource(R.drawable.lv3_crown_big_icon);
                break;

        }
        // A followed user (isfocus 1) has the follow icon hidden; every other value shows the
        // follow button image.
        if (user.getIsfocus() == 1) {
            holder.focusIcon.setImageResource(R.drawable.found_followed_icon);
            holder.focusIcon.setVisibility(View.GONE);
        } else {
            holder.focusIcon.setImageResource(R.drawable.found_pay_icon);
            holder.focusIcon.setVisibility(View.VISIBLE);
        }

        //设置item点击监听，跳转到个人主页
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked when the row is tapped, not when it is bound.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    openUserPage(user.getUserid());
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(context, context.getString(R.string.networkerror));
                }
            }
        });

        //设置关注图标点击监听，关注那个人
        holder.focusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same offline check as the row click; offline taps only show a toast and leave
                // the follow state untouched.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    followUser(user,holder);
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(context, context.getString(R.string.networkerror));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null list gives zero rows instead of failing.
        return recUsers==null?0:recUsers.size();
    }

    /**
     * A logged-out user is sent to LoginActivity for a result with request code 42 and no request
     * is made; a null user does nothing.
     */
    private void followUser(RecuserInfo user, UserViewHolder holder){
        //被点击的那个关注图标才显示已关注
        if(!UserSession.getInstance().isLoggedIn()){
            ((Activity)context).startActivityForResult(new Intent(context, LoginActivity.class), 42);
        }else if(user!=null){
            FollowParam param = new FollowParam();
            // Oper 2 when already followed, 1 otherwise; for example isfocus 0 gives oper 1, which
            // is the only case traced as a follow click below.
            param.setOper(user.getIsfocus() == 1 ? 2 : 1);
            param.setFocus_userid(user.getUserid());

            //点击后修改数据表现关注情况
            user.setIsfocus(1);

            // Local state and the icon change before the request is sent, and the error consumer
            // at the end ignores failures, so the row keeps this state whatever the server
            // answers.
            ViewUtils.setImageResourceAndVisibility(holder.focusIcon, R.drawable.found_followed_icon, View.GONE);
            if (param.getOper() == 1) {
                TrackManager.traceFollowClick(context, String.valueOf(UserSession.getInstance().getUserId()), "-1", "-1");
            }

            // Only response code 1 with return code 1 posts an event; return code 2, other codes
            // and errors do nothing further.
            ApiManager.getInstance().followUser(param)
                    .subscribe(new Consumer<FollowRes>() {
                        @Override
                        public void accept(FollowRes followRes) throws Exception {
                            if (followRes.getCode() == 1) {
                                if (followRes.getData().getReturncode() == 1) {
                                    AttentionInfoEvent event = new AttentionInfoEvent();
                                    // Carries the isfocus value set above, so other screens
                                    // receive 1.
                                    event.setIsFocus(user.getIsfocus());
                                    event.setUserId(user.getUserid());
                                    //标记事件来源，本adapter收到该来源的事件时不处理
                                    event.setFromWhere(1);
                                    RxBus.getInstance().post(event);

                                } else if (followRes.getData().getReturncode() == 2) {

                                }
                            }
                        }
                    }, io.reactivex.internal.functions.Functions.emptyConsumer());
        }
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not search the view
     * tree each time.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder{
        CircleImageView avatar;
        View levelBg;
        ImageView levelIcon;
        ImageView officialIcon;
        ImageView focusIcon;
        TextView nameText;

        public UserViewHolder(View itemView) {
            super(itemView);
            levelBg = itemView.findViewById(R.id.view_level_bg);
            avatar = (CircleImageView)itemView.findViewById(R.id.iv_userIcon);
            levelIcon = (ImageView)itemView.findViewById(R.id.iv_level_icon);
            officialIcon = (ImageView)itemView.findViewById(R.id.iv_official);
            focusIcon = (ImageView)itemView.findViewById(R.id.iv_focus);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }

    /***
     * 打开个人主页
     */
    public void openUserPage(int userId) {
        // Passes the id under the key userid, then casts the context to Activity to replace the
        // default transition with the slide animations.
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra("userid", userId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }
}
