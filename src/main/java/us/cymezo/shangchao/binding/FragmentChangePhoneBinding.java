/*
 * Binds the change-phone screen's two buttons to a ChangePhoneActions handler: the get-code button
 * calls onGetCode and the submit button calls onSubmit. No data flows into the views, and the two
 * edit texts are exposed only so the fragment can read the phone number and captcha itself.
 * Listeners are attached once, on the full rebind the constructor triggers, and each click looks
 * up the current handler.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import us.cymezo.shangchao.R;

public class FragmentChangePhoneBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * The two edit texts are located by id at slots 3 and 4; the buttons at 1 and 2 are found
     * through binding tags.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.et_changephone_num, 3);
        viewsWithIds.put(R.id.et_changephone_captch, 4);
    }
    // views
    public final Button getCodeButton;
    public final Button submitButton;
    public final EditText captchaEdit;
    public final EditText phoneEdit;
    private final LinearLayout rootLayout;
    // variables
    private us.cymezo.shangchao.fragment.ChangePhoneFragment.ChangePhoneActions handler;
    // listeners
    private final View.OnClickListener getCodeClickListener;
    private final View.OnClickListener submitClickListener;

    /**
     * 0x1 marks the handler changed and 0x2 a full rebind; the initial all-ones value is replaced
     * by invalidateAll in the constructor.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
    public FragmentChangePhoneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.getCodeButton = (Button) bindings[1];
        this.getCodeButton.setTag(null);
        this.submitButton = (Button) bindings[2];
        this.submitButton.setTag(null);
        this.captchaEdit = (EditText) bindings[4];
        this.phoneEdit = (EditText) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        getCodeClickListener = new OnClickListener(this, 1);
        submitClickListener = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x2 is needed, because it is the only bit executeBindings checks.
                dirtyFlags = 0x2L;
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
        boolean variableSet = true;
        switch (variableId) {
            // Id 8 is the only variable this layout accepts; a value of another type fails at the
            // cast.
            case 8 :
                setHandler((us.cymezo.shangchao.fragment.ChangePhoneFragment.ChangePhoneActions) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(us.cymezo.shangchao.fragment.ChangePhoneFragment.ChangePhoneActions handler) {
        this.handler = handler;
        synchronized(this) {
            dirtyFlags |= 0x1L;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        us.cymezo.shangchao.fragment.ChangePhoneFragment.ChangePhoneActions handler = this.handler;
        // Listeners are set only on a full rebind, because a handler change needs no view work:
        // each click reads the current handler.
        if ((dirtyFlags & 0x2L) != 0) {
            this.getCodeButton.setOnClickListener(getCodeClickListener);
            this.submitButton.setOnClickListener(submitClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        switch(sourceId) {
            // Each case copies the handler into a local before the null check; a null handler
            // makes the click do nothing.
            case 1: {
                // localize variables for thread safety
                us.cymezo.shangchao.fragment.ChangePhoneFragment.ChangePhoneActions handler = this.handler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onGetCode();
                }
                }
                break;
            case 2: {
                // localize variables for thread safety
                us.cymezo.shangchao.fragment.ChangePhoneFragment.ChangePhoneActions handler = this.handler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onSubmit();
                }
                }
                break;
        }
    }
    public static FragmentChangePhoneBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root without this layout's binding tag by throwing, so views are never
        // mapped from the wrong tree.
        if (!"layout/fragment_change_phone_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChangePhoneBinding(bindingComponent, view);
    }
}
