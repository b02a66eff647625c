/*
 * Holds one company row for the expandable company list: name, image url, state flag and id. It
 * also holds the CompanyChildObject rows returned through the ExpandableParentItem methods.
 * Neither constructor sets the children, so setChildItemList must run before the list asks for
 * them.
 */
package us.cymezo.shangchao.bean;

import com.a.a.b.ExpandableParentItem;

import java.util.List;

/**
 * 公司列表的ParentObject
 */
public class CompanyParentObject implements ExpandableParentItem{
    private String companyname;
    private String imageurl;
    private boolean companystate;
    private String id;
    private List<CompanyChildObject> childObjects;
    
    public CompanyParentObject() {
    }
    
    public CompanyParentObject(String companyname, String imageurl, boolean companystate, String id) {
        this.companyname = companyname;
        this.imageurl = imageurl;
        this.companystate = companystate;
        this.id = id;
    }

    /**
     * Returns the stored list itself, null until setChildItemList runs. Because the list is not
     * copied, later changes the caller makes to it show up here.
     */
    @Override
    public List<?> getChildItemList() {
        return childObjects;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getId() {
        return id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public boolean isCompanystate() {
        return companystate;
    }

    /**
     * Every company row starts collapsed when the list is first shown.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * The setter is named after the interface getter, not after the field childObjects.
     */
    public void setChildItemList(List<CompanyChildObject> childObjects) {
        this.childObjects = childObjects;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }
    
    public void setCompanystate(boolean companystate) {
        this.companystate = companystate;
    }

    public void setId(String id) {
        this.id = id;
    }

    
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
