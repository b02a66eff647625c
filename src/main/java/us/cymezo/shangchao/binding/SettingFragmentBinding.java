/*
 * Finds the settings views, builds three numbered callback listeners and marks the binding dirty,
 * so the first binding pass attaches them. Clicks come back through _internalCallbackOnClick,
 * which chooses the handler method from the listener's number. Because the handler is read when a
 * click happens, setHandler needs no re-attachment, and a click before any handler is set is
 * ignored. mDirtyFlags, read and written under the instance lock, carries pending work from the
 * setters to executeBindings.
 */
package us.cymezo.shangchao.binding;

import android.view.View;

/**
 * Binds the settings layout. The about text, question row and logout row forward clicks to a
 * SettingHandler; the switches, feedback row and dialog views are exposed by id only.
 */
public class SettingFragmentBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
	/**
	 * Slots 4 to 8 hold views looked up by id; slots 0 to 3 are the root and the three clickable
	 * views.
	 */
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(us.cymezo.shangchao.R.id.view_dialog_1, 4);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.ll_setting_feedback, 5);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.view_dialog_2, 6);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.switch_setting, 7);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.switch_alarm, 8);
	}
	// views
	public final android.widget.TextView aboutText;
	public final android.widget.LinearLayout questionRow;
	public final android.widget.LinearLayout feedbackRow;
	public final android.widget.LinearLayout logoutRow;
	private final android.widget.LinearLayout rootLayout;
	public final android.widget.Switch alarmSwitch;
	public final android.widget.Switch settingSwitch;
	public final android.view.View dialogView1;
	public final android.view.View dialogView2;
	// variables
	private us.cymezo.shangchao.fragment.SettingFragment.SettingHandler handler;
	/**
	 * Begins with all bits set so hasPendingBindings is true from construction; invalidateAll in
	 * the constructor then leaves just 0x2.
	 */
	private long mDirtyFlags = -1L;
	// listeners
	private final android.view.View.OnClickListener aboutClickListener;
	private final android.view.View.OnClickListener questionClickListener;
	private final android.view.View.OnClickListener logoutClickListener;

	public SettingFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// 9 slots: the root, three tagged views and five views found by id.
		final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludedLayouts, sViewsWithIds);
		this.aboutText = (android.widget.TextView) bindings[3];
		this.aboutText.setTag(null);
		this.questionRow = (android.widget.LinearLayout) bindings[2];
		this.questionRow.setTag(null);
		this.feedbackRow = (android.widget.LinearLayout) bindings[5];
		this.logoutRow = (android.widget.LinearLayout) bindings[1];
		this.logoutRow.setTag(null);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.alarmSwitch = (android.widget.Switch) bindings[8];
		this.settingSwitch = (android.widget.Switch) bindings[7];
		this.dialogView1 = (android.view.View) bindings[4];
		this.dialogView2 = (android.view.View) bindings[6];
		setRootTag(root);
		// listeners
		this.aboutClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
		this.questionClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
		this.logoutClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Only the full-rebind bit is set, and that is the bit that attaches the listeners in
			// executeBindings.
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
			case 4 :
				setHandler((us.cymezo.shangchao.fragment.SettingFragment.SettingHandler) variable);
				break;
			default :
				variableSet = false;
		}
		return variableSet;
	}

	public void setHandler(us.cymezo.shangchao.fragment.SettingFragment.SettingHandler handler) {
		this.handler = handler;
		synchronized (this) {
			// The handler bit is set for pending-state tracking only; no binding step tests it,
			// since the callbacks look the handler up per click.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(4);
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
			// Taking and clearing the flags together under the lock keeps a concurrent setHandler
			// from being wiped out by this pass.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// field handler
		us.cymezo.shangchao.fragment.SettingFragment.SettingHandler handler = this.handler;

		// Only the first pass after construction or invalidateAll gets here; a handler change
		// alone (flags 0x1) leaves the listeners in place.
		if ((dirtyFlags & 0x2L) != 0) {
			this.aboutText.setOnClickListener(aboutClickListener);
			this.questionRow.setOnClickListener(questionClickListener);
			// The logout row receives the id-1 listener, which calls selectHostTab.
			this.logoutRow.setOnClickListener(logoutClickListener);
		}
	}
	// Listener Stub Implementations
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
		// Each case reads this.handler afresh and skips the call when it is null, so clicks are
		// dropped until a handler is set.
		switch(sourceId) {
			case 1: {
				// handler != null
				boolean handlerJavaLangObjectNull = false;
				// handler
				us.cymezo.shangchao.fragment.SettingFragment.SettingHandler handler = this.handler;


				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {




					handler.selectHostTab();
				}
				break;
			}
			case 2: {
				// handler != null
				boolean handlerJavaLangObjectNull = false;
				// handler
				us.cymezo.shangchao.fragment.SettingFragment.SettingHandler handler = this.handler;


				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {




					handler.openQuestions();
				}
				break;
			}
			case 3: {
				// handler != null
				boolean handlerJavaLangObjectNull = false;
				// handler
				us.cymezo.shangchao.fragment.SettingFragment.SettingHandler handler = this.handler;


				handlerJavaLangObjectNull = (handler) != (null);
				if (handlerJavaLangObjectNull) {




					handler.openAbout();
				}
				break;
			}
		}
	}
	public static SettingFragmentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// Binding the wrong view fails fast: an untagged view or one from another layout throws
		// rather than mapping mismatched slots.
		if (!"layout/fragment_setting_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new SettingFragmentBinding(bindingComponent, view);
	}
	/* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
