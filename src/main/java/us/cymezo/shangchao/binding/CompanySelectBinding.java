/*
 * Binds the company-selection layout and routes text typed into the company-name box to a
 * CompanySelectCallback. setHandler stores the callback and sets dirty bit 0x1, and invalidateAll
 * sets bit 0x2. When either bit is set, executeBindings wraps the handler in one reused
 * CompanyTextWatcher and installs it on etCompanyName; with no handler it installs null. The other
 * views are only exposed as fields.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.fragment.CompanySelectFragment;
import us.cymezo.shangchao.view.ClearEditText;

public class CompanySelectBinding extends ViewDataBinding {
    
    public final ClearEditText etCompanyName;
    
    public final LinearLayout llCreateCompanyBig;
    
    private final LinearLayout rootLayout;
    
    public final RelativeLayout rlCreateCompany;
    
    public final RecyclerView rvSelectCompany;
    
    public final SwipeRefreshLayout srlCompanySelect;
    
    public final TextView txtCreateCompany;
    public final TextView txtCreateCompanyBig;
    
    /**
     * Bit 0x1 means the handler changed and bit 0x2 means a full rebind; the initial -1 sets both.
     */
    private long mDirtyFlags = -1L;

    /**
     * Created on the first rebind that has a handler, then reused, so each rebind passes the
     * adapter the same object.
     */
    private CompanyTextWatcher mCompanyTextWatcher;
    private CompanySelectFragment.CompanySelectCallback mHandler;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        sViewsWithIds.put(R.id.rl_create_company, 2);
        sViewsWithIds.put(R.id.txt_create_company, 3);
        sViewsWithIds.put(R.id.srl_company_select, 4);
        sViewsWithIds.put(R.id.rv_select_company, 5);
        sViewsWithIds.put(R.id.ll_create_company_big, 6);
        // Slot 1 (etCompanyName) has no entry because it is found by its binding tag. The
        // constructor's array size of 8 is one above the highest slot.
        sViewsWithIds.put(R.id.txt_create_company_big, 7);
    }
    
	public CompanySelectBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.etCompanyName = (ClearEditText) bindings[1];
        // Clears the binding tag used to locate this view; only views found by tag, not by id,
        // carry one.
        this.etCompanyName.setTag(null);
        this.llCreateCompanyBig = (LinearLayout) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlCreateCompany = (RelativeLayout) bindings[2];
        this.rvSelectCompany = (RecyclerView) bindings[5];
        this.srlCompanySelect = (SwipeRefreshLayout) bindings[4];
        this.txtCreateCompany = (TextView) bindings[3];
        this.txtCreateCompanyBig = (TextView) bindings[7];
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
            // Accepts only variable id 5, the id setHandler reports through notifyPropertyChanged.
            // Any other id returns false and changes nothing; a value of the wrong type throws
            // ClassCastException.
            case 5 :
                setHandler((CompanySelectFragment.CompanySelectCallback) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(CompanySelectFragment.CompanySelectCallback Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // OR-ing keeps a pending full rebind: flags of 0x2 become 0x3, and executeBindings
            // clears both bits together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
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
        CompanySelectFragment.CompanySelectCallback handler = mHandler;
        CompanyTextWatcher textWatcher = null;
        // The 0x3 mask covers a handler change and a full rebind alike. For example, flags of 0x1
        // give 0x1 here, so the watcher is rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null handler leaves textWatcher null, so the adapter removes the watcher it added
            // before and typing reaches no callback.
            if (handler != null) {
                if (mCompanyTextWatcher == null) {
                    mCompanyTextWatcher = new CompanyTextWatcher();
                }
                textWatcher = mCompanyTextWatcher.setHandler(handler);
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Only the on-text-changed hook is used; the before, after and inverse hooks are
            // passed as null.
            TextViewBindingAdapter.setTextWatcher(this.etCompanyName, (TextViewBindingAdapter.BeforeTextChanged)null, textWatcher, (TextViewBindingAdapter.AfterTextChanged)null, (InverseBindingListener)null);
        }
    }

    public static CompanySelectBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_company_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CompanySelectBinding(bindingComponent, view);
    }
    
    /**
     * Adapts the adapter's on-text-changed hook to onSearchTextChanged, passing the text and the
     * change range through unchanged.
     */
    public static class CompanyTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private CompanySelectFragment.CompanySelectCallback value;
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            this.value.onSearchTextChanged(text, start, before, count);
        }
        public CompanyTextWatcher setHandler(CompanySelectFragment.CompanySelectCallback value) {
            this.value = value;
            // Returns itself only when a handler is set, so the caller gets null rather than a
            // watcher with nothing to call.
            return value == null ? null : this;
        }
    }
}
