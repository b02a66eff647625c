/*
 * Implements ExpandableParentItem around a child list supplied at construction; the parent always
 * starts collapsed.
 */
package us.cymezo.shangchao.bean;

import com.a.a.b.ExpandableParentItem;

import java.util.List;

/**
 * 可展开列表的ParentAndChild对象
 */
public class ParentAndChild implements ExpandableParentItem {
    private List childlist;
    
    //构造函数， 保存parent下的子项列表
    public ParentAndChild(List childlist) {
        this.childlist = childlist;
    }

    @Override
    public List<?> getChildItemList() {
        return null;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
