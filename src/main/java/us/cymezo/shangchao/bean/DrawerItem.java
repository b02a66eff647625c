/*
 * Describes one drawer entry as an icon resource id and a title. The static resIDs and titles
 * methods each build a new four-element list in the same order, so index i of one matches index i
 * of the other. Adding an entry means adding it to both lists at the same position.
 */
package us.cymezo.shangchao.bean;

import java.util.ArrayList;
import java.util.List;

import us.cymezo.shangchao.R;

/**
 * 侧边栏每一项的数据对象
 */
public class DrawerItem {
    private int resId;
    private String title;
    
    /**静态方法，获取每个侧边栏item的图标的id
     */
    public static List<Integer> resIDs() {
        // A fresh ArrayList is built on each call, so a caller may modify it without affecting
        // later calls.
        List<Integer> resIds = new ArrayList<Integer>();
        resIds.add(R.drawable.icon_clockin);
        resIds.add(R.drawable.icon_record);
        resIds.add(R.drawable.icon_lend);
        resIds.add(R.drawable.icon_setting);
        return resIds;
    }
    
    /**静态方法，获取每个侧边栏item的标题
     */
    public static List<String> titles() {
        // The titles are hard-coded Chinese text, in the same order as the icons in resIDs.
        List<String> titles = new ArrayList<String>();
        titles.add("打卡");
        titles.add("打卡记录");
        titles.add("借他打卡");
        titles.add("设置");
        return titles;
    }
    
    public int getResId() {
        return resId;
    }
    public String getTitle() {
        return title;
    }
    public void setResId(int resId) {
        this.resId = resId;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    
}
