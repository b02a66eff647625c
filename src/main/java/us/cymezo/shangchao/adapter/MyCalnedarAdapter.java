/*
 * Supplies calendar pages to a ViewPager. Each index from 0 to 999 gets a new MyCalendarragment
 * from newInstance, and FragmentStatePagerAdapter keeps the state of pages that scroll out of
 * range.
 */
package us.cymezo.shangchao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import us.cymezo.shangchao.fragment.MyCalendarragment;

public class MyCalnedarAdapter extends FragmentStatePagerAdapter {

    public MyCalnedarAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return MyCalendarragment.newInstance(position);
    }

    //参数就是数量
    @Override
    public int getCount() {
        // A fixed 1000 pages; each index is passed unchanged to newInstance.
        return 1000;
    }

    @Override
    public int getItemPosition(Object object) {
        // Whenever the pager rechecks positions, as after notifyDataSetChanged, each live calendar
        // page refreshes its month. The superclass result leaves the page where it is.
        if (object instanceof MyCalendarragment) {
            ((MyCalendarragment) object).refreshCurrentMonth();
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
