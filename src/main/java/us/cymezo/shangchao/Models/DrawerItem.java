/*
 * Navigation drawer entry with an icon resource id and a title. The static resIDs and titles each
 * build a new list on every call, and the two lists are kept in the same order so that index i
 * pairs an icon with its title.
 */
package us.cymezo.shangchao.Models;

import java.util.ArrayList;
import java.util.List;

import us.cymezo.shangchao.R;

public class DrawerItem {

    private int resId;
    private String title;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }




    /**
     * Five icons; index 0, the clock-in icon, matches the title at index 0 of titles, so any
     * addition or reordering must be made in both lists.
     */
    public static List<Integer> resIDs() {
        List<Integer> resIDs = new ArrayList<>();
        resIDs.add(R.drawable.icon_clockin);
        resIDs.add(R.drawable.icon_record);
        resIDs.add(R.drawable.icon_lend);
        resIDs.add(R.drawable.img_welfare);
        resIDs.add(R.drawable.icon_setting);
        return resIDs;
    }

    public static List<String> titles() {
        List<String> titles = new ArrayList<>();

        titles.add("打卡");
        titles.add("打卡记录");
        titles.add("借他打卡");
        titles.add("福利");
        titles.add("设置");

        return titles;
    }

}
