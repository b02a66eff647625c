/*
 * Maps the clock tips layout's root and its go-to-clock button, with no variables, so the fragment
 * can attach its own behavior to that button. setVariable rejects every id and executeBindings
 * only clears the dirty flags, so a rebind has nothing to apply.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import us.cymezo.shangchao.R;

public class FragmentClockTipsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btn_tips_gotoclock, 1);
    }
    // views
    public final Button gotoClockButton;
    private final LinearLayout rootLayout;

    /**
     * A single bit, 0x1, marks a full rebind; the all-ones start value is narrowed to it by the
     * constructor.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
    public FragmentClockTipsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and the id-located button at 1, which keeps its tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.gotoClockButton = (Button) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Always false: this layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass, which makes hasPendingBindings false after the
        // first run.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    public static FragmentClockTipsBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's binding tag makes bind throw a RuntimeException.
        if (!"layout/fragment_clock_tips_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentClockTipsBinding(bindingComponent, view);
    }
}
