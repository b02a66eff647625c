/*
 * Binds the clock-today layout's views to typed fields: the root, four text views and the clock
 * image. The constructor maps the view tree once, stores the references, marks itself dirty and
 * requests a rebind. No variables are bound, so a rebind only clears the dirty flag.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;

public class ClockTodayBinding extends ViewDataBinding {
    
    public final ImageView btnClocktodayClock;
    
    private final LinearLayout rootLayout;
    
    public final TextView txtCurrentDate;
    public final TextView txtCurrentHour;
    public final TextView txtCurrentMin;
    public final TextView txtCurrentSec;
    
    /**
     * Starts at -1, with every bit set, so the binding counts as pending from the start; 0x1 is
     * the only bit this class sets afterwards.
     */
    private long mDirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root,
        // so ids start at 1, and the constructor's array size of 6 must stay one above the highest
        // slot.
        sViewsWithIds.put(R.id.txt_current_hour, 1);
        sViewsWithIds.put(R.id.txt_current_min, 2);
        sViewsWithIds.put(R.id.txt_current_sec, 3);
        sViewsWithIds.put(R.id.txt_current_date, 4);
        sViewsWithIds.put(R.id.btn_clocktoday_clock, 5);
    }
    
	public ClockTodayBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnClocktodayClock = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.rootLayout.setTag(null);
        this.txtCurrentDate = (TextView) bindings[4];
        this.txtCurrentHour = (TextView) bindings[1];
        this.txtCurrentMin = (TextView) bindings[2];
        this.txtCurrentSec = (TextView) bindings[3];
        // Stores this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        invalidateAll();
	}

	@Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with the read in hasPendingBindings and the
        // reset in executeBindings.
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
            // Takes and resets the flags under the lock. With nothing bound, hasPendingBindings
            // then returns false until invalidateAll runs again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ClockTodayBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. Any other tag, including null, throws with
        // the tag found, before any view is mapped.
        if (!"layout/fragment_clocktoday_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClockTodayBinding(bindingComponent, view);
    }
}
