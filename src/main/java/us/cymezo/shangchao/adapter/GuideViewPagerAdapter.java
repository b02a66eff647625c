/*
 * Pages a fixed list of ready-made views in a ViewPager. Each page is added to the container when
 * it is instantiated and removed when it is destroyed, and the view itself is the page key, which
 * isViewFromObject compares by identity.
 */
package us.cymezo.shangchao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {
	private List<View> pages;

    public GuideViewPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return (pages != null && pages.size() > 0) ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
