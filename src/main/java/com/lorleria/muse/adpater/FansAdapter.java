/*
 * Backs an AdapterView list of fans. Each row shows the fan's nickname, an optional description,
 * an avatar with a gender-based placeholder, an unread dot, a follow toggle and a user-type or
 * level badge. The constructor subscribes to two RxBus event types, so that follow changes posted
 * anywhere (including by this adapter's own follow requests) and login-state changes redraw the
 * rows. release() disposes those subscriptions. Tapping the follow text either sends a logged-out
 * user to the login screen, or flips the button at once, calls the follow API and, on success,
 * updates the fan's flag and the signed-in user's followed count and posts an AttentionInfoEvent.
 * Tapping a row opens that user's page, clears its unread mark and logs a tracking event.
 */
package com.lorleria.muse.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.FansActivity;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FansInfo;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.net.data.FollowRes;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.personalpage.UserPageActivity;
import com.lorleria.muse.rxbus.AttentionInfoEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class FansAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * List reference handed in by the caller, not a copy; getCount and getView read it directly.
     */
    private List<FansInfo> fans;
    /**
     * Holds the two RxBus subscriptions made in the constructor; they stay active until release()
     * disposes them.
     */
    private CompositeDisposable disposables;

    public FansAdapter(Context context, List<FansInfo> datas) {
        this.context=context;
        this.fans=datas;
        this.inflater= LayoutInflater.from(context);
        disposables=new CompositeDisposable();

        disposables.addAll(RxBus.getInstance().register(AttentionInfoEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onAttentionEvent((AttentionInfoEvent) o);
            }

            public void onAttentionEvent(AttentionInfoEvent event) throws Exception {
                // Linear scan for the first fan whose user id matches the event. Only that row's
                // flag is set and the list redrawn before the loop stops, so a second entry for
                // the same user later in the list keeps its old flag.
                for (int i=0;i<fans.size();i++){
                    FansInfo info=fans.get(i);
                    if (event.getUserId()==info.getUserinfo().getUserid()){
                        info.setIsfocus(event.getIsFocus());
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }),RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onLoginStateEvent((UserLoginStateEvent) o);
            }

            public void onLoginStateEvent(UserLoginStateEvent event) throws Exception {
                // Login state decides which row hides the follow button (the one matching the
                // session user id), so every row is redrawn.
                notifyDataSetChanged();
            }
        }));
    }
    @Override
    public int getCount() {
        return fans.size();
    }

    @Override
    public Object getItem(int i) {
        return fans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Rows are recycled. A view is inflated and its children cached in a ViewHolder tag only
        // when none is passed in; otherwise the cached holder is reused. Each property set below
        // is therefore set on both branches of its condition, so no state carries over from a
        // previous row.
        if (view==null){
            view=inflater.inflate(R.layout.item_fans,viewGroup,false);
            viewHolder=new ViewHolder();
            viewHolder.unreadIcon= (ImageView) view.findViewById(R.id.iv_unread);
            viewHolder.avatarIcon= (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.nameText= (TextView) view.findViewById(R.id.tv_name);
            viewHolder.descText= (TextView) view.findViewById(R.id.tv_desc);
            viewHolder.followText= (TextView) view.findViewById(R.id.tv_follow);
            viewHolder.userTypeIcon= (ImageView) view.findViewById(R.id.iv_user_type);
            viewHolder.levelBackground=view.findViewById(R.id.iv_level_icon_bg);
            viewHolder.levelIcon=(ImageView) view.findViewById(R.id.iv_level_icon_head);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) view.getTag();
        }

        final FansInfo fansInfo=fans.get(i);
        final UserInfo userinfo = fansInfo.getUserinfo();

        viewHolder.nameText.setText(userinfo.getNickname());

        // An isnew value of 1 shows the unread dot; any other value hides it.
        if (fansInfo.getIsnew()==1){
            viewHolder.unreadIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.unreadIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(userinfo.getUserdesc())){
            viewHolder.descText.setVisibility(View.GONE);
        }else{
            viewHolder.descText.setVisibility(View.VISIBLE);
            viewHolder.descText.setText(userinfo.getUserdesc());
        }

        // Gender 1 picks the boy placeholder; every other value, including 0, falls back to the
        // girl placeholder.
        ImageLoader.getInstance().displayOriginalImageWithPlaceholder(context, userinfo.getUser_icon(),
                viewHolder.avatarIcon, userinfo.getGender()== 1 ? R.drawable.via_boy_icon : R.drawable.via_girl_icon);

        // The entry whose id equals the signed-in user's id hides its follow button; every other
        // row shows it.
        if (userinfo.getUserid()==UserSession.getInstance().getUserId()){
            viewHolder.followText.setVisibility(View.GONE);
        }else{
            viewHolder.followText.setVisibility(View.VISIBLE);
        }


        // An isfocus value of 1 shows the followed text, with the selected state driving the
        // followed styling.
        if (fansInfo.getIsfocus()==1){
            viewHolder.followText.setText(R.string.followed);
            viewHolder.followText.setSelected(true);
        }else {
            viewHolder.followText.setText(R.string.follow);
            viewHolder.followText.setSelected(false);
        }


        // Reset to hidden first, since only usertype 1 shows this icon again. Types other than 0,
        // 1, 10 and 11 match no case, so the level background and icon keep whatever the recycled
        // row last set.
        viewHolder.userTypeIcon.setVisibility(View.GONE);

        switch (userinfo.getUsertype()){
            case 0:
                viewHolder.levelBackground.setBackgroundResource(R.drawable.level_1_bg_color_raius39);
                viewHolder.levelIcon.setVisibility(View.INVISIBLE);

                break;
            case 1:
                viewHolder.userTypeIcon.setVisibility(View.VISIBLE);
                viewHolder.levelIcon.setVisibility(View.INVISIBLE);
                viewHolder.levelBackground.setBackgroundResource(R.drawable.level_1_bg_color_raius39);

                break;
            case 10:
                viewHolder.levelIcon.setVisibility(View.VISIBLE);
                viewHolder.levelBackground.setBackgroundResource(R.drawable.level_2_bg_color_raius39);
                viewHolder.levelIcon.setImageResource(R.drawable.lv2_crown_small_icon);
                break;
            case 11:
                viewHolder.levelIcon.setVisibility(View.VISIBLE);
                viewHolder.levelBackground.setBackgroundResource(R.drawable.level_3_bg_color_raius39);
                viewHolder.levelIcon.setImageResource(R.drawable.lv3_crown_small_icon);
                break;
        }

        final ViewHolder viewHolder1=viewHolder;

        // Listeners are set again on every bind so they capture this position's fansInfo and
        // holder rather than those of the row the view was recycled from.
        viewHolder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followUser(fansInfo,viewHolder1);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the unread mark both on screen and in the model, so a later redraw does
                // not bring it back; no request is sent for it here.
                openUserPage(userinfo.getUserid());
                viewHolder1.unreadIcon.setVisibility(View.GONE);
                fansInfo.setIsnew(0);
                // Tracking value: '1' when logged in and the tapped user's UserInfo isfocus is 1,
                // '0' when logged in otherwise, '2' when logged out. It reads the UserInfo flag,
                // not the FansInfo flag used for the follow button.
                String isnearby="0";
                if (UserSession.getInstance().isLoggedIn()){
                    if(userinfo.getIsfocus()==1){
                        isnearby="1";
                    }
                }else{
                    isnearby="2";
                }
                String actionsourcetype="3";

                // The source type is '3' when the host context is FansActivity and '4' for any
                // other context.
                if(context instanceof FansActivity){
                    actionsourcetype="3";
                }else{
                    actionsourcetype="4";
                }
                TrackManager.traceSquarePersonalPageshow(context,actionsourcetype,isnearby,String.valueOf(userinfo.getUserid()));
            }
        });

        return view;
    }
    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder{
        public ImageView unreadIcon;
        public ImageView avatarIcon;
        public TextView nameText;
        public TextView descText;
        public TextView followText;
        public ImageView userTypeIcon;
        public View levelBackground;
        public ImageView levelIcon;

    }


    /**
     * Toggles following for one fan. A null fan does nothing when the user is logged in.
     */
    private void followUser(final FansInfo userInfo, final ViewHolder uiFunctionAdapter){
        if (!UserSession.getInstance().isLoggedIn()) {
            // Logged out: casts context to Activity and starts the login screen for a result with
            // request code 42, then returns without sending a follow request.
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity)context).startActivityForResult(intent,42);
            return;
        }else {

            if (userInfo != null) {
                FollowParam param = new FollowParam();
                // Oper 2 unfollows a user who is already followed and 1 follows otherwise; for
                // example, an isfocus of 1 gives oper 2.
                param.setOper(userInfo.getIsfocus() == 1 ? 2 : 1);
                param.setFocus_userid(userInfo.getUserinfo().getUserid());

                // Only follow actions are tracked, with '-1' for the last two arguments.
                if (param.getOper() == 1) {
                    TrackManager.traceFollowClick(context, String.valueOf(UserSession.getInstance().getUserId()), "-1", "-1");
                }
                UserSession.getInstance().loadUserInfo();
                // The button flips at once to the state the request aims for, before the server
                // answers. The model's isfocus changes only on success, so a later rebind shows
                // the state the server confirmed.
                int oper = userInfo.getIsfocus() == 1 ? 0 : 1;
                if (oper == 1) {
                    uiFunctionAdapter.followText.setText(R.string.followed);
                    uiFunctionAdapter.followText.setSelected(true);
                } else {
                    uiFunctionAdapter.followText.setText(R.string.follow);
                    uiFunctionAdapter.followText.setSelected(false);

                }

                // The error path goes to an empty consumer, and this subscription is not added to
                // disposables, so release() does not cancel it.
                ApiManager.getInstance().followUser(param)
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleFollowResponse((FollowRes) o);
                            }


                            public void handleFollowResponse(FollowRes res) throws Exception {
                                // State changes only when both the response code and the
                                // returncode are 1; returncode 2 and any other value leave
                                // everything as it is.
                                if (res.getCode() == 1) {
                                    if (res.getData().getReturncode() == 1) {
                                        // Adjusts the signed-in user's followed count by one and
                                        // saves it; for example, a focusnum of 5 becomes 6 after a
                                        // follow and 4 after an unfollow.
                                        UserInfo selfInfo = UserSession.getInstance().loadUserInfo();
                                        int focusNum = selfInfo.getFocusnum();
                                        // True when the fan was not followed yet, meaning this
                                        // request was a follow.
                                        if ((userInfo.getIsfocus() == 1) ? false : true) {
                                            userInfo.setIsfocus(1);
                                            selfInfo.setFocusnum(focusNum + 1);
                                        } else {
                                            userInfo.setIsfocus(0);
                                            selfInfo.setFocusnum(focusNum - 1);
                                        }
                                        UserSession.getInstance().saveUserInfo(selfInfo);

                                        // The posted event also reaches this adapter's own
                                        // subscription, which sets the same flag again and calls
                                        // notifyDataSetChanged to redraw the row.
                                        AttentionInfoEvent attentionInfoEvent = new AttentionInfoEvent();
                                        attentionInfoEvent.setIsFocus(userInfo.getIsfocus());
                                        attentionInfoEvent.setUserId(userInfo.getUserinfo().getUserid());
                                        RxBus.getInstance().post(attentionInfoEvent);
                                    } else if (res.getData().getReturncode() == 2) {
                                    }
                                }
                            }
                        }, io.reactivex.internal.functions.Functions.emptyConsumer());
            }

        }
    }

    /**
     * Disposes both bus subscriptions. The null check guards a composite that the constructor
     * always creates.
     */
    public void release(){
        if (disposables!=null){
            disposables.dispose();
        }
    }

    /**
     * Starts the user page from the adapter's context, passing the id as the int extra 'userid'.
     */
    public void openUserPage(int userid){
        Intent intent =new Intent(context, UserPageActivity.class);
        intent.putExtra("userid",userid);
        context.startActivity(intent);
    }
}
