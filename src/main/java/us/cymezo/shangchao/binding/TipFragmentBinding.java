/*
 * Binds the tip layout: an icon whose image comes from iconResId and a close image whose click
 * goes to a TipFragment.TipHandler. Each setter sets its own dirty bit and requests a rebind, and
 * executeBindings redoes only the work whose bits are set. One cached TipClickListener is
 * repointed at the current handler on each pass instead of a new object being built.
 */
package us.cymezo.shangchao.binding;

import android.view.View;

import us.cymezo.shangchao.fragment.TipFragment;

public class TipFragmentBinding extends android.databinding.ViewDataBinding  {
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		// No views are looked up by id; all three slots come from the layout's binding tags.
		sViewsWithIds = null;
	}
	// views
	private final android.widget.FrameLayout rootLayout;
	private final android.widget.ImageView iconImage;
	private final android.widget.ImageView closeImage;
	// variables
	private java.lang.Integer iconResId;
	private us.cymezo.shangchao.fragment.TipFragment.TipHandler handler;
	private TipClickListener clickListener;
	private long mDirtyFlags = -1L;

	public TipFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludedLayouts, sViewsWithIds);
		this.rootLayout = (android.widget.FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.iconImage = (android.widget.ImageView) bindings[1];
		this.iconImage.setTag(null);
		this.closeImage = (android.widget.ImageView) bindings[2];
		this.closeImage.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x4 lies inside both masks, 0x5 and 0x6, so the pass after this sets the icon and
			// the close listener.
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
			case 1 :
				setIconResId((java.lang.Integer) variable);
				break;
			case 8 :
				setHandler((us.cymezo.shangchao.fragment.TipFragment.TipHandler) variable);
				break;
			default :
				variableSet = false;
		}
		return variableSet;
	}

	public void setHandler(us.cymezo.shangchao.fragment.TipFragment.TipHandler handler) {
		this.handler = handler;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(8);
		super.requestRebind();
	}
	public void setIconResId(java.lang.Integer iconResId) {
		this.iconResId = iconResId;
		synchronized (this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(1);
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
		java.lang.Integer iconResId = this.iconResId;
		int iconResIdInt = 0;
		boolean handlerNotNull = false;
		TipClickListener clickListenerAndroidViewViewOnClickListenerNull = null;
		us.cymezo.shangchao.fragment.TipFragment.TipHandler handler = this.handler;

		// If only setIconResId ran, flags are 0x2: 0x2 & 0x5 is 0, so the close listener is left
		// alone, while 0x2 & 0x6 is 0x2, so the icon is set again.
		if ((dirtyFlags & 0x5L) != 0) {
			handlerNotNull = (handler) != (null);

			// A null handler yields a null listener, which clears the close image's click
			// listener; otherwise the cached listener is created on first use and pointed at the
			// handler.
			clickListenerAndroidViewViewOnClickListenerNull = ((handlerNotNull) ? (((clickListener == null) ? (clickListener = new TipClickListener()) : clickListener).withFragment(handler)) : (null));
		}
		if ((dirtyFlags & 0x6L) != 0) {
			// safeUnbox turns a null iconResId into 0 rather than throwing on unboxing.
			iconResIdInt = android.databinding.DynamicUtil.safeUnbox(iconResId);
		}
		if ((dirtyFlags & 0x6L) != 0) {
			us.cymezo.shangchao.adapter.ImageBindings.setImageSrc(this.iconImage, iconResIdInt);
		}
		if ((dirtyFlags & 0x5L) != 0) {
			this.closeImage.setOnClickListener(clickListenerAndroidViewViewOnClickListenerNull);
		}
	}
	// Listener Stub Implementations
	public static class TipClickListener implements android.view.View.OnClickListener{
		private TipFragment.TipHandler fragment;
		/**
		 * Returning null for a null fragment lets the result go straight to setOnClickListener.
		 */
		public TipClickListener withFragment(TipFragment.TipHandler fragment) {
			this.fragment = fragment;
			return fragment == null ? null : this;
		}

		@Override
		public void onClick(android.view.View arg0) {

			this.fragment.onCloseClick(arg0);
		}
	}
	public static TipFragmentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// A null or foreign root tag throws, so a view from another layout is not bound.
		if (!"layout/fragment_tip_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new TipFragmentBinding(bindingComponent, view);
	}
	/* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): iconResId
        flag 2 (0x4L): null
    flag mapping end*/
}
