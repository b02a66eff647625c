package us.cymezo.shangchao.adapter;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 公司列表item增删和变化时的动画，使用RecyclerView默认的淡入淡出和移动效果
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {
}
