/*
 * Feeds a fragment pager from two parallel lists and gives the tab strip its custom tab views. The
 * label list sets the page count and the titles, while the fragment list supplies the page at each
 * index, so the two lists must line up index by index. Each tab view, selected or not, shows the
 * title taken from getPageTitle.
 */
package com.lorleria.muse.adpater;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lhh.apst.library.CustomPagerSlidingTabStrip;
import com.lorleria.muse.R;
import com.lorleria.muse.net.data.ThemeLabelData;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter implements CustomPagerSlidingTabStrip.CustomTabProvider {

    private List<ThemeLabelData> labels;
    private List<Fragment> fragments;
    private Context context;
    private LayoutInflater inflater;

    public TabPagerAdapter(Context context, FragmentManager manager, List<ThemeLabelData> labels, List<Fragment> fragments) {
        super(manager);
        this.labels = labels;
        this.fragments = fragments;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The page count comes from the labels alone, so the fragment list needs at least as many
        // entries or getItem throws IndexOutOfBoundsException for the extra positions.
        return labels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return labels.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Tab view in selected state
    @Override
    public View getSelectTabView(int position, View convertView) {
        // A new view is inflated only when there is none to recycle. A reused view keeps its
        // layout and has only its text reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_select_tab, null);
        }
        TextView tv = (TextView) com.lhh.apst.library.ViewHolder.get(convertView, R.id.tvTab);
        tv.setText(getPageTitle(position));
        return convertView;
    }

    // Tab view in unselected state
    @Override
    public View getDisSelectTabView(int position, View convertView) {
        // Same recycling as the selected view, but with the unselected tab layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_unselect_tab, null);
        }
        TextView tv = (TextView) com.lhh.apst.library.ViewHolder.get(convertView, R.id.tvTab);
        tv.setText(getPageTitle(position));
        return convertView;
    }
}
