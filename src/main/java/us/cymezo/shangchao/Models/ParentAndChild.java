/*
 * Stores a raw list passed at construction. getChildItemList returns null and isInitiallyExpanded
 * returns false, whatever list was given.
 */
package us.cymezo.shangchao.Models;

import java.util.List;

public class ParentAndChild {
    private List childlist;

    public ParentAndChild(List childlist){
        this.childlist = childlist;
    }

    public List<?> getChildItemList() {
        return null;
    }

    public boolean isInitiallyExpanded(){
        return false;
    }

}
