/*
 * Binds the company-selection result layout and forwards taps on the submit button to a
 * ClickHandler. setHandler stores the handler and sets bit 0x1, and invalidateAll sets bit 0x2.
 * When either bit is set, executeBindings wraps the handler in one reused ResultClickListener and
 * sets it on btnSubmit; with no handler set, it sets null instead.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.fragment.CompanySelectResultFragment;
import us.cymezo.shangchao.view.Ecard;

public class CompanySelectResultBinding extends ViewDataBinding {
    
    public final Button btnSubmit;
    
    private final RelativeLayout rootLayout;
    
    public final TextView txtSelectTips;
    
    public final Ecard viewEcard;
    
    private long mDirtyFlags = -1L;

    /**
     * Created on the first rebind that has a handler, then reused; only its target handler
     * changes.
     */
    private ResultClickListener mResultClickListener;
    private CompanySelectResultFragment.ClickHandler mHandler;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        sViewsWithIds.put(R.id.view_ecard, 2);
        // btnSubmit, in slot 1, is missing here because it is found by its binding tag. The
        // constructor's array size of 4 covers slots 0 to 3.
        sViewsWithIds.put(R.id.txt_select_tips, 3);
    }
    
	public CompanySelectResultBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnSubmit = (Button) bindings[1];
        this.btnSubmit.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.txtSelectTips = (TextView) bindings[3];
        this.viewEcard = (Ecard) bindings[2];
        setRootTag(root);
        invalidateAll();
	}

	@Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        switch (variableId) {
            // Accepts only variable id 8, the id setHandler reports through notifyPropertyChanged.
            // Other ids return false.
            case 8 :
                setHandler((CompanySelectResultFragment.ClickHandler) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(CompanySelectResultFragment.ClickHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // OR-ing keeps a pending full rebind: flags of 0x2 become 0x3, which the 0x3 mask in
            // executeBindings still matches.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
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
        ResultClickListener clickListener = null;
        CompanySelectResultFragment.ClickHandler handler = mHandler;

        // A handler change (0x1) or a full rebind (0x2) rebuilds the listener. With flags of 0,
        // the button is left untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            if (handler != null) {
                if (mResultClickListener == null) {
                    mResultClickListener = new ResultClickListener();
                }
                clickListener = mResultClickListener.setHandler(handler);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null handler, clickListener stays null, which replaces any listener set
            // earlier on the button.
            this.btnSubmit.setOnClickListener(clickListener);
        }
    }

    public static CompanySelectResultBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_company_select_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CompanySelectResultBinding(bindingComponent, view);
    }
    
    /**
     * Adapts View.OnClickListener to the handler's handleClick, passing the tapped view through.
     */
    public static class ResultClickListener implements View.OnClickListener {
        private CompanySelectResultFragment.ClickHandler value;
        @Override
        public void onClick(View view) { 
            this.value.handleClick(view); 
        }
        public ResultClickListener setHandler(CompanySelectResultFragment.ClickHandler value) {
            this.value = value;
            // Returns null for a null handler, so the button gets no listener rather than one with
            // nothing to call.
            return value == null ? null : this;
        }
    }
}
