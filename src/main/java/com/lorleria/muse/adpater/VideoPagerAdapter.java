/*
 * Pages through a list of videos with one VideoPlayerFragment per position. Live fragments are
 * cached by position so callers can reach them and push the hidden state to them. getItem builds a
 * fragment with the video and the type as arguments, destroyItem drops it from the cache, and
 * getItemPosition makes every page rebuild after setVideos. An RxBus subscription, opened when the
 * adapter is built, keeps each video's author follow flag in step with follow events until release
 * is called.
 */
package com.lorleria.muse.adpater;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lorleria.muse.fragment.VideoPlayerFragment;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.rxbus.AttentionInfoEvent;
import com.lorleria.muse.rxbus.RxBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/***********************************
 * Class description :视频播放Adapter
 ***********************************/

public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<VideoListData> videos;
    /**
     * Set this before pages are created. It is copied into a fragment's arguments only when that
     * fragment is created.
     */
    private int videoType;
    private boolean hidden = false;
    private boolean visibleToUser;
    /**
     * Holds only the fragments the pager has instantiated right now. Entries are removed in
     * destroyItem.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();


    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setVideoType(int videoType){
        this.videoType=videoType;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    public void setVideos(List<VideoListData> videos) {
        this.videos = videos;
        // Call this before the pager asks for pages, since getCount reads the list with no null
        // check.
        notifyDataSetChanged();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new VideoPlayerFragment();
            // A new fragment takes the current hidden flag, so it matches the fragments that
            // already exist.
            fragment.onHiddenChanged(hidden);
            fragments.put(position, fragment);
            Bundle bundle = new Bundle();
            bundle.putParcelable("video_list_item", videos.get(position));
            bundle.putInt("get_video_type",videoType);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        for (Fragment fragment : fragments.values()) {
            fragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so a list from setVideos is shown in full.
        return POSITION_NONE;
    }

    // Keeps the follow state of the listed video authors in sync
    private Disposable attentionSubscription = RxBus.getInstance().register(AttentionInfoEvent.class, new Consumer() {
        @Override
        public void accept(Object o) throws Exception {
            handleAttentionInfo((AttentionInfoEvent) o);
        }

        public void handleAttentionInfo(AttentionInfoEvent info) throws Exception {
            // The shared list objects are updated in place: every video by the event's user gets
            // the new follow flag, and no change notification is sent.
            if (videos != null) {
                for (VideoListData video : videos) {
                    if (video.getVideoinfo().getUserinfo().getUserid() == info.getUserId()) {
                        video.getVideoinfo().getUserinfo().setIsfocus(info.getIsFocus());
                    }
                }
            }
        }
    });

    /**
     * Disposes the follow-event subscription. Until this is called, the subscription stays
     * registered on the bus.
     */
    public void release() {
        if (attentionSubscription != null) {
            attentionSubscription.dispose();
        }
    }
}
