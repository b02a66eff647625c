/*
 * Connects the registration layout's views to fields and sends four clicks to a
 * RegisterInfoFragment.ClickHandler. The constructor finds the views, builds four callback
 * listeners numbered 1 to 4 and marks the binding dirty. The first executeBindings pass attaches
 * those listeners, and each click returns through _internalCallbackOnClick, which picks the
 * handler method by that number. The handler is read when the click happens, so a click before
 * setHandler does nothing. mDirtyFlags, guarded by the instance lock, is the state shared between
 * the setters and the binding pass.
 */
package us.cymezo.shangchao.binding;

import android.view.View;

public class RegisterInfoFragmentBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
	/**
	 * Gives views that need no binding work array slots 5 to 10; slots 0 to 4 hold the root and
	 * the four views that get listeners.
	 */
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(us.cymezo.shangchao.R.id.iv_registerifo_heanicon, 5);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.et_register_name, 6);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.et_register_phonenum, 7);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.et_register_code, 8);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.cb_register_agree, 9);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.txt_registerinfo_agree, 10);
	}
	// views
	public final android.widget.Button submitButton;
	public final android.widget.Button getCodeButton;
	public final android.widget.CheckBox agreeCheckBox;
	public final android.widget.EditText codeEditText;
	public final android.widget.EditText nameEditText;
	public final android.widget.EditText phoneEditText;
	public final com.facebook.drawee.view.SimpleDraweeView avatarView;
	private final android.widget.LinearLayout rootLayout;
	public final android.widget.TextView privacyPolicyText;
	public final android.widget.TextView agreeText;
	public final android.widget.TextView serviceAgreementText;
	// variables
	private us.cymezo.shangchao.fragment.RegisterInfoFragment.ClickHandler handler;
	/**
	 * Starts with every bit set, so a binding is pending from construction; the constructor's
	 * invalidateAll then narrows it to 0x2.
	 */
	private long mDirtyFlags = -1L;
	// listeners
	private final android.view.View.OnClickListener getCodeClickListener;
	private final android.view.View.OnClickListener serviceAgreementClickListener;
	private final android.view.View.OnClickListener privacyPolicyClickListener;
	private final android.view.View.OnClickListener submitClickListener;

	public RegisterInfoFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// 11 is the slot count: the root, four tagged views and six views found by id.
		final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludedLayouts, sViewsWithIds);
		this.submitButton = (android.widget.Button) bindings[4];
		this.submitButton.setTag(null);
		this.getCodeButton = (android.widget.Button) bindings[1];
		this.getCodeButton.setTag(null);
		this.agreeCheckBox = (android.widget.CheckBox) bindings[9];
		this.codeEditText = (android.widget.EditText) bindings[8];
		this.nameEditText = (android.widget.EditText) bindings[6];
		this.phoneEditText = (android.widget.EditText) bindings[7];
		this.avatarView = (com.facebook.drawee.view.SimpleDraweeView) bindings[5];
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.privacyPolicyText = (android.widget.TextView) bindings[3];
		this.privacyPolicyText.setTag(null);
		this.agreeText = (android.widget.TextView) bindings[10];
		this.serviceAgreementText = (android.widget.TextView) bindings[2];
		this.serviceAgreementText.setTag(null);
		setRootTag(root);
		// listeners
		this.getCodeClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
		this.serviceAgreementClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
		this.privacyPolicyClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
		this.submitClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Sets only the full-rebind bit and replaces any handler bit; this bit is the only one
			// executeBindings tests, so it is what attaches the listeners.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable)  {
		boolean variableSet = true;
		switch(variableId) {
			case 8 :
				setHandler((us.cymezo.shangchao.fragment.RegisterInfoFragment.ClickHandler) variable);
				break;
			default :
				variableSet = false;
		}
		return variableSet;
	}

	public void setHandler(us.cymezo.shangchao.fragment.RegisterInfoFragment.ClickHandler handler) {
		this.handler = handler;
		synchronized (this) {
			// executeBindings does not test this bit, because the listeners read this.handler at
			// click time; a new handler takes effect without re-attaching anything.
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
			// Snapshot and clear under the lock, so a setter that runs during this pass sets a
			// fresh bit and schedules another pass rather than being lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		us.cymezo.shangchao.fragment.RegisterInfoFragment.ClickHandler handler = this.handler;

		// True on the first pass after construction or invalidateAll; after only setHandler the
		// flags are 0x1, and 0x1 & 0x2 is 0, so the listeners stay as they are.
		if ((dirtyFlags & 0x2L) != 0) {
			this.submitButton.setOnClickListener(submitClickListener);
			this.getCodeButton.setOnClickListener(getCodeClickListener);
			this.privacyPolicyText.setOnClickListener(privacyPolicyClickListener);
			this.serviceAgreementText.setOnClickListener(serviceAgreementClickListener);
		}
	}
	// Listener Stub Implementations
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
		// sourceId 1 is the get-code button, 2 the service agreement text, 3 the privacy policy
		// text and 4 the submit button; with a null handler every case does nothing.
		switch(sourceId) {
			case 1: {
				// handler != null
				boolean handlerJavaLangObjectNull = false;
				// handler
				us.cymezo.shangchao.fragment.RegisterInfoFragment.ClickHandler handler = this.handler;


				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {




					handler.requestVerifyCode();
				}
				break;
			}
			case 2: {
				// handler != null
				boolean handlerJavaLangObjectNull = false;
				// handler
				us.cymezo.shangchao.fragment.RegisterInfoFragment.ClickHandler handler = this.handler;


				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {




					handler.openServiceAgreement();
				}
				break;
			}
			case 3: {
				// handler != null
				boolean handlerJavaLangObjectNull = false;
				// handler
				us.cymezo.shangchao.fragment.RegisterInfoFragment.ClickHandler handler = this.handler;


				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {




					handler.openPrivacyPolicy();
				}
				break;
			}
			case 4: {
				// handler != null
				boolean handlerJavaLangObjectNull = false;
				// handler
				us.cymezo.shangchao.fragment.RegisterInfoFragment.ClickHandler handler = this.handler;


				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {




					handler.confirmRegistration();
				}
				break;
			}
		}
	}
	public static RegisterInfoFragmentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// A view whose tag is null or belongs to another layout throws here instead of being bound
		// to the wrong slots.
		if (!"layout/fragment_register_info_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new RegisterInfoFragmentBinding(bindingComponent, view);
	}
	/* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
