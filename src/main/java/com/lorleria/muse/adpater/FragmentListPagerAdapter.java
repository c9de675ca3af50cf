/*
 * Supplies a ViewPager with fragments from a list the adapter holds by reference. getItem and
 * getCount read that list, so setFragments must run before the pager queries the adapter.
 */
package com.lorleria.muse.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/*
 *多个Fragment view的适配器
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	ArrayList<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the pager reads the new count.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {

		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
