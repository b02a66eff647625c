/*
 * Binds the contact layout. The constructor maps the search box, swipe-refresh container, list,
 * footer text and index bar into fields, then marks itself dirty. No variables are bound, so
 * setVariable rejects every id and a rebind only clears the dirty flag.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.view.QuickIndexBar;

public class ContactBinding extends ViewDataBinding {
    
    public final QuickIndexBar indexContact;
    
    /**
     * This root field is public, so the binding's users can reach the root layout directly.
     */
    public final LinearLayout rootLayout;
    
    public final RecyclerView rvContact;
    
    public final EditText searchContact;
    
    public final SwipeRefreshLayout srlContact;
    
    public final TextView txtFooter;
    
    private long mDirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        sViewsWithIds.put(R.id.search_contact, 1);
        sViewsWithIds.put(R.id.srl_contact, 2);
        sViewsWithIds.put(R.id.rv_contact, 3);
        // txtFooter is found under the id footer. The slot numbers here decide which bindings
        // entry each field reads in the constructor.
        sViewsWithIds.put(R.id.footer, 4);
        sViewsWithIds.put(R.id.index_contact, 5);
    }
    
	public ContactBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// Fills a 6-entry array: slot 0 is the root, and slots 1 to 5 come from the id table
		// above.
		final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.txtFooter = (TextView) bindings[4];
        this.indexContact = (QuickIndexBar) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvContact = (RecyclerView) bindings[3];
        this.searchContact = (EditText) bindings[1];
        this.srlContact = (SwipeRefreshLayout) bindings[2];
        setRootTag(root);
        // Requests the first rebind; hasPendingBindings returns true until that rebind clears the
        // flags.
        invalidateAll();
	}

	@Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist here, so every id returns false and the value is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ContactBinding bind(View view, DataBindingComponent bindingComponent) {
        // The expected tag must match exactly as written; a root with any other tag throws before
        // mapping.
        if (!"layout/fragment_contanct_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContactBinding(bindingComponent, view);
    }
}
