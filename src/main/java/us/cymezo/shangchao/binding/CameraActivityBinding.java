/*
 * Binds the camera screen layout. bind first checks the root's layout tag, the constructor maps
 * the views into fixed slots and schedules a rebind, and because the layout has no variables or
 * observed fields, each rebind only resets the dirty flags.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.view.NavigationBar;

/**
 * Holds the views of the layout tagged layout/activity_camera_0: the navigation bar above the
 * register_container frame. It declares no variables, so setVariable always refuses and a binding
 * pass only clears the dirty flags.
 */
public class CameraActivityBinding extends ViewDataBinding {

    public final NavigationBar cameraNavigation;

    private final LinearLayout rootLayout;

    /**
     * Starts at -1 so hasPendingBindings is true even before the constructor's invalidateAll sets
     * bit 0x1.
     */
    private long mDirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        // Slot 0 is the root and slot 1 the navigation bar, so the constructor asks for 2 slots.
        sViewsWithIds.put(R.id.camera_navigation, 1);
    }

	public CameraActivityBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// The 2 is the slot count: the root and the navigation bar.
		final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.cameraNavigation = (NavigationBar) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag the root carried once mapBindings has read it; setRootTag then
        // stores this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
	}

	@Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, meaning a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given 0 local fields, so no observed field can change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a later invalidateAll schedule a new pass.
            mDirtyFlags = 0;
        }
    }

    public static CameraActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root inflated from any other layout has another tag and is rejected with a
        // RuntimeException naming that tag.
        if (!"layout/activity_camera_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CameraActivityBinding(bindingComponent, view);
    }
}
