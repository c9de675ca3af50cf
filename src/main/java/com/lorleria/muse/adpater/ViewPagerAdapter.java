/*
 * Pages through a fixed list of views, adding a page's view to the ViewPager when it is needed and
 * removing it when it is paged away. instantiateItem returns the view itself as the page key, so
 * isViewFromObject compares identity.
 */
package com.lorleria.muse.adpater;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/*
 * ViewPager的adapter，按位置显示列表中的View
 */
public class ViewPagerAdapter extends PagerAdapter {
    //界面列表
    ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // Page count is the list size; the list must be non-null.
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // The view doubles as the page key passed back to destroyItem and isViewFromObject.
        return views.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
