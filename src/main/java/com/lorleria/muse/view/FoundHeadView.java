/*
 * Builds the found page's header from one layout: a banner pager whose pages are image views over
 * the banners list, and three horizontal lists for topics, songs and people. setmFoundData refills
 * the banners in place and hands the other lists to their adapters, so the pager's adapter, which
 * reads banners live, sees the new items once it is notified. startAutoPlay and stopAutoPlay post
 * and remove the self-reposting nextBanner runnable, and autoPlay keeps a second start from
 * queueing a second chain.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FunnyPeopleAdapter;
import com.lorleria.muse.adpater.HotMusicAdapter;
import com.lorleria.muse.adpater.HotTopicAdapter;
import com.lorleria.muse.data.HomePageData;
import com.lorleria.muse.net.data.BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页头部: the banners, turning while auto play is on, then the hot topics, hot songs and
 * people to follow of the page's data.
 */
public class FoundHeadView extends LinearLayout {

    private static final long BANNER_INTERVAL_MS = 3000;

    private final ViewPager bannerPager;
    /**
     * Filled in place and never replaced, since the pager adapter reads this same list for its
     * count and its images.
     */
    private final List<BannerInfo> banners = new ArrayList<>();
    private final HotTopicAdapter topicAdapter;
    private final HotMusicAdapter musicAdapter;
    private final FunnyPeopleAdapter peopleAdapter;
    private HomePageData mFoundData;
    private boolean autoPlay;

    /**
     * Advances one page each interval and reposts itself, so one post keeps it running until
     * stopAutoPlay removes it; with 3 banners on page 2 it moves to (2 + 1) % 3 = 0, back to the
     * first.
     */
    private final Runnable nextBanner = new Runnable() {
        @Override
        public void run() {
            // With zero or one banner there is nothing to turn to, but the runnable still reposts,
            // so turning starts once more banners arrive.
            if (banners.size() > 1) {
                bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % banners.size());
            }
            postDelayed(this, BANNER_INTERVAL_MS);
        }
    };

    public FoundHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_found_head, this);
        bannerPager = findViewById(R.id.vp_found_banner);
        bannerPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.setImageURI(banners.get(position).getIconurl());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        // The adapters start with no data and are filled by setmFoundData.
        topicAdapter = new HotTopicAdapter(context, null);
        musicAdapter = new HotMusicAdapter(context, null);
        peopleAdapter = new FunnyPeopleAdapter(context, null);
        showIn(R.id.rv_found_topic, topicAdapter);
        showIn(R.id.rv_found_music, musicAdapter);
        showIn(R.id.rv_found_people, peopleAdapter);
    }

    private void showIn(int listId, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(listId);
        // Each of the three lists scrolls sideways.
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    public HomePageData getmFoundData() {
        return mFoundData;
    }

    /**
     * foundData must not be null; a null banner list leaves the pager empty, while the other lists
     * are passed on as given.
     */
    public void setmFoundData(HomePageData foundData) {
        mFoundData = foundData;
        banners.clear();
        if (foundData.getBannerList() != null) {
            banners.addAll(foundData.getBannerList());
        }
        bannerPager.getAdapter().notifyDataSetChanged();
        topicAdapter.setTopics(foundData.getTopicList());
        musicAdapter.setMusics(foundData.getMusicList());
        peopleAdapter.setRecUsers(foundData.getUserList());
    }

    /** Call when the owner's screen goes: the people list stops following the bus. */
    public void release() {
        peopleAdapter.release();
    }

    /**
     * The flag keeps a repeated start from queueing a second chain, which would turn the pages
     * twice as often.
     */
    public void startAutoPlay() {
        if (!autoPlay) {
            autoPlay = true;
            postDelayed(nextBanner, BANNER_INTERVAL_MS);
        }
    }

    public void stopAutoPlay() {
        autoPlay = false;
        // Removing the pending post ends the chain, since nextBanner only reposts while it runs.
        removeCallbacks(nextBanner);
    }
}
