/*
 * Each setHandler call sets bit 0x1 and asks for a rebind; executeBindings then repoints three
 * cached listener objects at the new handler, or clears all three when it is null. Each listener
 * class is fixed to one handler method, and its object is created on first need and reused
 * afterwards. The full-rebind bit 0x4 set by invalidateAll also falls inside the 0x5 mask, so the
 * first pass after construction attaches them.
 */
package us.cymezo.shangchao.binding;

import android.view.View;

import us.cymezo.shangchao.fragment.WorkTimeChangeFragment;

/**
 * Binds the work-time change layout. The close image, cancel button and confirm button each get
 * their own listener class calling the WorkTimeButtonListener.
 */
public class WorkTimeChangeFragmentBinding extends android.databinding.ViewDataBinding  {
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		// Only the work time text is found by id, in slot 4; slots 0 to 3 are the root and the
		// three clickable views.
		sViewsWithIds.put(us.cymezo.shangchao.R.id.txt_change_work_time, 4);
	}
	// views
	public final android.widget.ImageView closeImage;
	private final android.widget.LinearLayout rootLayout;
	private final android.widget.Button cancelButton;
	private final android.widget.Button confirmButton;
	public final android.widget.TextView workTimeText;
	// variables
	private java.lang.CharSequence text;
	private us.cymezo.shangchao.fragment.WorkTimeChangeFragment.WorkTimeButtonListener handler;
	private FirstClickListener firstListener;
	private SecondClickListener secondListener;
	private ThirdClickListener thirdListener;
	/**
	 * Starts with all bits set so a binding is pending from the start; the constructor's
	 * invalidateAll replaces this with 0x4.
	 */
	private long mDirtyFlags = -1L;

	public WorkTimeChangeFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// 5 slots: the root, three tagged views and one view found by id.
		final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludedLayouts, sViewsWithIds);
		this.closeImage = (android.widget.ImageView) bindings[1];
		this.closeImage.setTag(null);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.cancelButton = (android.widget.Button) bindings[2];
		this.cancelButton.setTag(null);
		this.confirmButton = (android.widget.Button) bindings[3];
		this.confirmButton.setTag(null);
		this.workTimeText = (android.widget.TextView) bindings[4];
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x4 is part of the 0x5 mask, so the next pass attaches or clears all three
			// listeners.
			mDirtyFlags = 0x4L;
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
			case 3 :
				setText((java.lang.CharSequence) variable);
				break;
			case 8 :
				setHandler((us.cymezo.shangchao.fragment.WorkTimeChangeFragment.WorkTimeButtonListener) variable);
				break;
			default :
				variableSet = false;
		}
		return variableSet;
	}

	public void setHandler(us.cymezo.shangchao.fragment.WorkTimeChangeFragment.WorkTimeButtonListener handler) {
		this.handler = handler;
		synchronized (this) {
			// Bit 0x1 is the one the 0x5 mask in executeBindings picks up to rewire the three
			// listeners.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(8);
		super.requestRebind();
	}
	public void setText(java.lang.CharSequence text) {
		this.text = text;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// The flags are read and reset in one locked step, so a setHandler made during this pass
		// leaves its bit for a later pass.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		boolean handlerNotNull = false;
		FirstClickListener firstListenerAndroidViewViewOnClickListenerNull = null;
		SecondClickListener secondListenerAndroidViewViewOnClickListenerNull = null;
		ThirdClickListener thirdListenerAndroidViewViewOnClickListenerNull = null;
		us.cymezo.shangchao.fragment.WorkTimeChangeFragment.WorkTimeButtonListener handler = this.handler;

		// For example, setHandler(h) gives flags 0x1, and 0x1 & 0x5 is 0x1, so all three listeners
		// are pointed at h; setHandler(null) takes the same path, and every listener becomes null.
		if ((dirtyFlags & 0x5L) != 0) {
			handlerNotNull = (handler) != (null);

			// Each listener field is built lazily once, and withFragment repoints the same
			// instance, so repeated handler changes do not allocate new objects.
			firstListenerAndroidViewViewOnClickListenerNull = ((handlerNotNull) ? (((firstListener == null) ? (firstListener = new FirstClickListener()) : firstListener).withFragment(handler)) : (null));
			secondListenerAndroidViewViewOnClickListenerNull = ((handlerNotNull) ? (((secondListener == null) ? (secondListener = new SecondClickListener()) : secondListener).withFragment(handler)) : (null));
			thirdListenerAndroidViewViewOnClickListenerNull = ((handlerNotNull) ? (((thirdListener == null) ? (thirdListener = new ThirdClickListener()) : thirdListener).withFragment(handler)) : (null));
		}
		if ((dirtyFlags & 0x5L) != 0) {
			// Each view's callback is fixed by its listener class: the close
			// image calls onClose, the cancel button onCancel, and the confirm button onConfirm.
			this.closeImage.setOnClickListener(secondListenerAndroidViewViewOnClickListenerNull);
			this.cancelButton.setOnClickListener(thirdListenerAndroidViewViewOnClickListenerNull);
			this.confirmButton.setOnClickListener(firstListenerAndroidViewViewOnClickListenerNull);
		}
	}
	// Listener Stub Implementations
	public static class ThirdClickListener implements android.view.View.OnClickListener{
		private WorkTimeChangeFragment.WorkTimeButtonListener fragment;
		public ThirdClickListener withFragment(WorkTimeChangeFragment.WorkTimeButtonListener fragment) {
			this.fragment = fragment;
			// Returns null for a null fragment, so the result can be passed straight to
			// setOnClickListener to remove the listener.
			return fragment == null ? null : this;
		}

		@Override
		public void onClick(android.view.View arg0) {

			this.fragment.onCancel(arg0);
		}
	}
	public static class SecondClickListener implements android.view.View.OnClickListener{
		private WorkTimeChangeFragment.WorkTimeButtonListener fragment;
		public SecondClickListener withFragment(WorkTimeChangeFragment.WorkTimeButtonListener fragment) {
			this.fragment = fragment;
			return fragment == null ? null : this;
		}

		@Override
		public void onClick(android.view.View arg0) {

			this.fragment.onClose(arg0);
		}
	}
	public static class FirstClickListener implements android.view.View.OnClickListener{
		private WorkTimeChangeFragment.WorkTimeButtonListener fragment;
		public FirstClickListener withFragment(WorkTimeChangeFragment.WorkTimeButtonListener fragment) {
			this.fragment = fragment;
			return fragment == null ? null : this;
		}

		@Override
		public void onClick(android.view.View arg0) {

			this.fragment.onConfirm(arg0);
		}
	}
	public static WorkTimeChangeFragmentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// The root tag must name this layout; a null or other tag throws instead of binding
		// mismatched views.
		if (!"layout/fragment_work_time_change_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new WorkTimeChangeFragmentBinding(bindingComponent, view);
	}
	/* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): text
        flag 2 (0x4L): null
    flag mapping end*/
}
