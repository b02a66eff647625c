package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.activity.GuideActivity;

/**
 * Holds the views of activity_guide_0 and forwards clicks on startText to the presenter's
 * onClick2.
 */
public class GuideActivityBinding extends ViewDataBinding implements OnClickListener.Listener {

    public final LinearLayout guideLayout;

    public final ViewPager mainViewPager;

    private final FrameLayout rootLayout;

    public final TextView startText;

    /**
     * Bit 0x1 means the presenter changed and bit 0x2 means a full invalidate. Only 0x2 attaches
     * the listener, which reads the presenter at click time.
     */
    private long mDirtyFlags = -1L;

    // Listener Stubs
    private final View.OnClickListener mStartClickListener;
    private GuideActivity.StartClickListener mPresenter;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        // startText takes slot 1 through its tag. With the root at 0 and ids 2 and 3, the count
        // is 4.
        sViewsWithIds.put(R.id.main_view_pager, 2);
        sViewsWithIds.put(R.id.guide_layout, 3);
    }

	public GuideActivityBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.guideLayout = (LinearLayout) bindings[3];
        this.mainViewPager = (ViewPager) bindings[2];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.startText = (TextView) bindings[1];
        this.startText.setTag(null);
        setRootTag(root);
        // listeners
        mStartClickListener = new OnClickListener(this, 1);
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
            // Variable id 8 is the presenter. Other ids return false.
            case 8 :
                setPresenter((GuideActivity.StartClickListener) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPresenter(GuideActivity.StartClickListener Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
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
        GuideActivity.StartClickListener presenter = mPresenter;

        if ((dirtyFlags & 0x2L) != 0) {
            this.startText.setOnClickListener(mStartClickListener);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View view) {
        // localize variables for thread safety
        GuideActivity.StartClickListener presenter = mPresenter;
        // A click that arrives before a presenter is set does nothing.
        boolean presenterNotNull = (presenter) != (null);
        if (presenterNotNull) {
            presenter.onClick2();
        }
    }

    public static GuideActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_guide_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GuideActivityBinding(bindingComponent, view);
    }
}
