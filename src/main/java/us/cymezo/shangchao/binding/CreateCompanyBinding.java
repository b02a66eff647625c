/*
 * Binds the create-company layout to fields for the URL row, its URL text and the notice text. No
 * variables are bound, so rebinding only clears the dirty flag. Text and clicks must be set by the
 * code that holds the binding.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;

public class CreateCompanyBinding extends ViewDataBinding {
    
    private final LinearLayout rootLayout;
    
    public final RelativeLayout rlUrl;
    
    public final TextView txtNoticeHr;
    public final TextView txtUrl;
    
    private long mDirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        sViewsWithIds.put(R.id.rl_url, 1);
        sViewsWithIds.put(R.id.txt_url, 2);
        sViewsWithIds.put(R.id.txt_notice_hr, 3);
    }
    
	public CreateCompanyBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// Uses four slots: 0 is the root, and 1 to 3 come from the id table as rlUrl, txtUrl and
		// txtNoticeHr.
		final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlUrl = (RelativeLayout) bindings[1];
        this.txtNoticeHr = (TextView) bindings[3];
        this.txtUrl = (TextView) bindings[2];
        setRootTag(root);
        // Sets flag 0x1 and requests a rebind; the initial -1 had already made the binding
        // pending.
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
            // Nothing is bound from the flags, so clearing them is the whole rebind.
            mDirtyFlags = 0;
        }
    }

    public static CreateCompanyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not exactly the expected layout tag, throwing with the tag
        // found.
        if (!"layout/fragment_create_company_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CreateCompanyBinding(bindingComponent, view);
    }
}
