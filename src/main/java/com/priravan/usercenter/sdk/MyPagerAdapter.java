/*
 * Pager adapter that shows each view of a caller-supplied list as one page, adding it to the pager
 * on instantiate and removing it on destroy.
 */
package com.priravan.usercenter.sdk;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter{

	public List views;
	
	public MyPagerAdapter(List views){
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)views.get(position));
		
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View)views.get(position),0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the list view itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}
}
