/*
 * Binds the about screen's layout to an about-actions handler and an app name string. The
 * constructor maps seven views, creates four click listeners with source ids 1 to 4, and marks
 * everything dirty. Setters record a dirty bit and schedule a rebind, and executeBindings later
 * applies the pending bits to the views. Clicks on the four item views arrive in
 * _internalCallbackOnClick, which sends each source id to one handler method. The handler is read
 * at click time, so a later setHandler takes effect without attaching the listeners again.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;

public class FragmentAboutBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views located by resource id rather than by binding tag, each mapped to its slot in the
     * bindings array; here only the title view, at slot 6.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.txt_about_appname, 6);
    }
    // views
    private final LinearLayout rootLayout;
    public final TextView titleView;
    public final TextView firstItemView;
    public final TextView fourthItemView;
    public final TextView secondItemView;
    public final TextView thirdItemView;
    public final TextView appNameView;
    // variables
    private us.cymezo.shangchao.fragment.AboutFragment.AboutActions handler;
    private String appName;
    // listeners
    private final View.OnClickListener thirdClickListener;
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener fourthClickListener;

    /**
     * Bit 0x1 marks the handler changed, 0x2 the app name, and 0x4 a full rebind. Starting at all
     * ones keeps hasPendingBindings true until the constructor's invalidateAll narrows the value
     * to 0x4.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
    public FragmentAboutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a seven-slot array: slot 0 is the root, slots 1 to 5 come from binding tags in the
        // layout, and slot 6 comes from viewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the binding tag that located this view; each tagged view below gets the same
        // treatment, while the id-located title view keeps its tag.
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[6];
        this.firstItemView = (TextView) bindings[2];
        this.firstItemView.setTag(null);
        this.fourthItemView = (TextView) bindings[5];
        this.fourthItemView.setTag(null);
        this.secondItemView = (TextView) bindings[3];
        this.secondItemView.setTag(null);
        this.thirdItemView = (TextView) bindings[4];
        this.thirdItemView.setTag(null);
        this.appNameView = (TextView) bindings[1];
        this.appNameView.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        thirdClickListener = new OnClickListener(this, 3);
        secondClickListener = new OnClickListener(this, 2);
        firstClickListener = new OnClickListener(this, 1);
        fourthClickListener = new OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone is enough because both masks used in
                // executeBindings include it.
                dirtyFlags = 0x4L;
        }
        // Schedules executeBindings instead of running it now, so several changes made before the
        // next pass are applied together.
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
        boolean variableSet = true;
        // Ids not handled here return false, so callers can tell the variable does not belong to
        // this layout; a value of the wrong type for a known id fails at the cast with
        // ClassCastException.
        switch (variableId) {
            case 4 :
                setHandler((us.cymezo.shangchao.fragment.AboutFragment.AboutActions) variable);
                break;
            case 12 :
                setAppName((String) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(us.cymezo.shangchao.fragment.AboutFragment.AboutActions handler) {
        this.handler = handler;
        // The flag update is locked because executeBindings reads and clears dirtyFlags under the
        // same lock. A bit set here is therefore either seen by the current pass or survives its
        // reset.
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Reports property id 4 as changed to anything listening on this binding, then schedules a
        // rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setAppName(String appName) {
        this.appName = appName;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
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
            // Takes a snapshot of the flags and resets them under the lock; a setter that runs
            // after this point sets its bit again and triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        us.cymezo.shangchao.fragment.AboutFragment.AboutActions handler = this.handler;
        String appName = this.appName;
        // Listeners are attached only on a full rebind. They never change, and each one reads the
        // current handler when clicked, which is why the handler bit 0x1 alone causes no view
        // update here.
        if ((dirtyFlags & 0x4L) != 0) {
            this.firstItemView.setOnClickListener(firstClickListener);
            this.fourthItemView.setOnClickListener(fourthClickListener);
            this.secondItemView.setOnClickListener(secondClickListener);
            this.thirdItemView.setOnClickListener(thirdClickListener);
        }
        // 0x6 covers an app-name change (0x2) or a full rebind (0x4). For example, setAppName
        // after construction leaves the flags at 0x2; 0x2 & 0x6 is nonzero, so the text is set,
        // and a null name clears it.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.appNameView, appName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // Each case copies this.handler into a local, so the null check and the call use the same
        // reference; with a null handler the click does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                us.cymezo.shangchao.fragment.AboutFragment.AboutActions handler = this.handler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onGuideClicked();
                }
                }
                break;
            case 2: {
                // localize variables for thread safety
                us.cymezo.shangchao.fragment.AboutFragment.AboutActions handler = this.handler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onRateClicked();
                }
                }
                break;
            case 3: {
                // localize variables for thread safety
                us.cymezo.shangchao.fragment.AboutFragment.AboutActions handler = this.handler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onServiceClicked();
                }
                }
                break;
            case 4: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                us.cymezo.shangchao.fragment.AboutFragment.AboutActions handler = this.handler;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onPrivacyClicked();
                }
                }
                break;
        }
    }
    public static FragmentAboutBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; any other view, including one with a null
        // tag, fails at once with a RuntimeException instead of mapping the wrong tree.
        if (!"layout/fragment_about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAboutBinding(bindingComponent, view);
    }
}
