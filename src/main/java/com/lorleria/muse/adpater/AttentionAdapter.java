/*
 * Lists users in a RecyclerView, showing an avatar, nickname, level badge and follow button for
 * each RecuserInfo. Binding sets the badge and button from usertype and isfocus and attaches click
 * handlers that capture the row's user. A follow tap needs a network connection and sends a
 * signed-out user to login. Otherwise it flips the button at once and calls ApiManager.followUser.
 * On success it updates the row's user and the saved follow count, then posts an
 * AttentionInfoEvent on RxBus.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.net.data.FollowRes;
import com.lorleria.muse.net.data.RecuserInfo;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.rxbus.AttentionInfoEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注界面Adapter
 */

public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.AttentionViewHolder> {

    /**
     * Used for inflation, strings and image loading; handleFollowClick casts it to Activity, so it
     * must be one.
     */
    private Context context;
    private List<RecuserInfo> attentionList;

    public void setUserClickListener(OnUserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    private OnUserClickListener userClickListener;

    public AttentionAdapter(Context context){
        this.context = context;
        attentionList = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself rather than a copy and rebinds every row; passing null makes
     * getItemCount throw.
     */
    public void setAttentionList(List<RecuserInfo> attentionList){
        this.attentionList = attentionList;
        notifyDataSetChanged();
    }

    private OnFollowChangedListener followListener;

    public void setFollowListener(OnFollowChangedListener followListener) {
        this.followListener = followListener;
    }

    @Override
    public AttentionAdapter.AttentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.attention_user_item,parent,false);
        return new AttentionViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(AttentionAdapter.AttentionViewHolder holder, int position) {
        final RecuserInfo mUser = attentionList.get(position);
        ImageLoader.getInstance().displayImageWithPlaceholder(context,mUser.getUser_icon(),holder.mAttentionIcon,R.drawable.via_girl_icon);
        holder.mUserName.setText(mUser.getNickname());
        // Reset before the switch because holders are recycled; only usertype 1 shows it again.
        holder.mOfficalIcon.setVisibility(View.GONE);
        // Usertypes other than 0, 1, 10 and 11 match no case, so the badge keeps whatever the
        // recycled row last showed.
        switch (mUser.getUsertype()){
            case 0:
                holder.mLevelBg.setBackgroundResource(R.drawable.level_1_bg_color_raius60);
                holder.mLevelIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.mOfficalIcon.setVisibility(View.VISIBLE);
                holder.mLevelIcon.setVisibility(View.INVISIBLE);
                holder.mLevelBg.setBackgroundResource(R.drawable.level_1_bg_color_raius60);
                holder.mLevelIcon.setImageResource(R.drawable.official_icon);
                break;
            case 10:
                holder.mLevelIcon.setVisibility(View.VISIBLE);
                holder.mLevelBg.setBackgroundResource(R.drawable.level_2_bg_color_raius60);
                holder.mLevelIcon.setImageResource(R.drawable.lv2_crown_big_icon);
                break;
            case 11:
                holder.mLevelIcon.setVisibility(View.VISIBLE);
                holder.mLevelBg.setBackgroundResource(R.drawable.level_3_bg_color_raius60);
                holder.mLevelIcon.setImageResource(R.drawable.lv3_crown_big_icon);
                break;
        }

        // isfocus values other than 1 or 0 leave the button text and selection from the previous
        // binding.
        if(mUser.getIsfocus() == 1){
            holder.mBtnFocus.setText(context.getString(R.string.followed));
            holder.mBtnFocus.setSelected(true);
        }else if(mUser.getIsfocus() == 0){
            holder.mBtnFocus.setText(context.getString(R.string.follow));
            holder.mBtnFocus.setSelected(false);

        }

        holder.mBtnFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)){
                    handleFollowClick(mUser,holder);
                }else {
                    ToastCommom.createToastConfig().ToastShowNetWork(context, context.getString(R.string.networkerror));
                }
            }
        });

        holder.mAttentionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the callback and the page-show tracking run only when a listener is set.
                // The flag sent is "1" for a signed-in viewer following this user, "0" for one who
                // is signed in but not following, and "2" when signed out.
                if (userClickListener != null){
                    userClickListener.onUserClick(mUser.getUserid());
                    String mIsFollow = "0";
                    if (UserSession.getInstance().isLoggedIn()){
                        if (mUser.getIsfocus() == 1){
                            mIsFollow = "1";
                        }
                    }else {
                        mIsFollow = "2";
                    }
                    TrackManager.traceSquarePersonalPageshow(context,"2",mIsFollow,String.valueOf(mUser.getUserid()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attentionList.size();
    }

    private void handleFollowClick(final RecuserInfo user,AttentionViewHolder mViewHolder) {
        // A signed-out user is sent to LoginActivity with request code 42 instead of following;
        // the result goes to the hosting activity's onActivityResult.
        if (!UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(intent,42);
        } else if (user != null) {
            final FollowParam param = new FollowParam();
            // oper is 2 for a user with isfocus 1 and 1 for any other value; only oper 1 is
            // tracked below.
            int oper = user.getIsfocus() == 1 ? 2 : 1;
            param.setOper(oper);
            param.setFocus_userid(user.getUserid());

            if(param.getOper() == 1){
                TrackManager.traceFollowClick(context,String.valueOf(UserSession.getInstance().getUserId()),"-1","-1");
            }
            // The button shows the new state before the request finishes; isfocus itself changes
            // only after the server confirms.
            final int muste = user.getIsfocus() == 1 ? 0 : 1;
            if (muste == 1) {
                mViewHolder.mBtnFocus.setText(R.string.followed);
                mViewHolder.mBtnFocus.setSelected(true);
            } else {
                mViewHolder.mBtnFocus.setText(R.string.follow);
                mViewHolder.mBtnFocus.setSelected(false);
            }

            // Errors from the request go to an empty consumer, so nothing reacts to a failed call.
            ApiManager.getInstance().followUser(param).subscribe(new Consumer<FollowRes>() {
                @Override
                public void accept(FollowRes res) throws Exception {
                    // Only code 1 with returncode 1 changes any state. Example: the viewer follows
                    // 5 users and taps a row with isfocus 0; followNow is 1, so the row's user
                    // becomes isfocus 1 and the saved count becomes 6.
                    if (res.getCode() == 1) {
                        if (res.getData().getReturncode() == 1) {
                            UserInfo muse = UserSession.getInstance().loadUserInfo();
                            int followed = muse.getFocusnum();
                            int followNow = user.getIsfocus() == 1 ? 0 : 1;
                            // The listener runs before isfocus is flipped, so the user object it
                            // can reach still holds the old value.
                            if (followListener != null){
                                followListener.onFollowChanged();
                            }
                            if (followNow == 1) {
                                user.setIsfocus(1);
                                muse.setFocusnum(followed + 1);
                            } else {
                                user.setIsfocus(0);
                                muse.setFocusnum(followed - 1);
                            }
                            UserSession.getInstance().saveUserInfo(muse);
                            AttentionInfoEvent infoEvent = new AttentionInfoEvent();
                            // The event carries isfocus and userid read from the saved UserInfo,
                            // not from the row's user.
                            infoEvent.setIsFocus(muse.getIsfocus());
                            infoEvent.setUserId(muse.getUserid());
                            RxBus.getInstance().post(infoEvent);
                        } else if (res.getData().getReturncode() == 2) {
                        }
                    }
                }
            }, Functions.emptyConsumer());
        }
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, through the generated
     * _ViewBinding class.
     */
    public class AttentionViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_attention_user_icon)
        ImageView mAttentionIcon;

        @BindView(R.id.tv_attention_user_nickname)
        TextView mUserName;

        @BindView(R.id.btn_attention_user_focus)
        TextView mBtnFocus;

        @BindView(R.id.view_level_attention_bg)
        View mLevelBg;

        @BindView(R.id.iv_level_attention_bg)
        ImageView mLevelIcon;

        @BindView(R.id.iv_level_attention_offical)
        ImageView mOfficalIcon;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Called from the request's result callback after the server confirms a change.
     */
    public interface OnFollowChangedListener{
        void onFollowChanged();
    }

    /**
     * Receives the tapped row's user id.
     */
    public interface OnUserClickListener{
        void onUserClick(int userId);
    }
}
