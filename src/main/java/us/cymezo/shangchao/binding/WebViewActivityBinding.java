/*
 * Wraps the inflated web page view tree, exposing the navigation bar and the web view as final
 * fields. bind checks the root's layout tag, the constructor maps the views into three slots, and
 * invalidateAll schedules one pass. Because no variables exist, that pass only clears the flag
 * word and leaves both views to the caller.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.view.NavigationBar;

/**
 * Holds the views of the layout tagged layout/activity_web_view_0: the navigation bar and the web
 * view below it. It declares no variables, so setVariable always refuses and a binding pass only
 * clears the dirty flags.
 */
public class WebViewActivityBinding extends ViewDataBinding {

    private final LinearLayout rootLayout;

    public final WebView webView;

    public final NavigationBar webViewNavigation;

    /**
     * Starts with every bit set, so pending work is reported until the first pass; invalidateAll
     * sets the word to 0x1.
     */
    private long mDirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts, so this stays null.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        // Slot 0 is the root, so the two ids use 1 and 2 and the constructor asks for 3 slots.
        sViewsWithIds.put(R.id.web_view_navigation, 1);
        // The indices must stay distinct and within the array size passed to mapBindings; adding a
        // view means raising that size too.
        sViewsWithIds.put(R.id.web_view, 2);
    }

	public WebViewActivityBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// Index 0 holds the root, 1 the navigation bar and 2 the web view, so the size 3 is the
		// largest index plus one.
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag string that bind checked; setRootTag later ties this
        // binding to the root view.
        this.rootLayout.setTag(null);
        this.webView = (WebView) bindings[2];
        this.webViewNavigation = (NavigationBar) bindings[1];
        setRootTag(root);
        // Runs after both public fields are set, so the scheduled pass finds them assigned.
        invalidateAll();
	}

	@Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for later, outside the lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero word, including the initial -1, reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock keeps flags raised during the pass for the next
            // pass.
            mDirtyFlags = 0;
        }
    }

    public static WebViewActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // Using the literal's equals makes a null tag fail the check and raise the
        // RuntimeException rather than a NullPointerException.
        if (!"layout/activity_web_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WebViewActivityBinding(bindingComponent, view);
    }
}
