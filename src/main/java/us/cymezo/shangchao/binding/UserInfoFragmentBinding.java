/*
 * Binds the user info layout and gives the avatar, company and phone rows one shared
 * RowClickListener that passes each click, with the clicked view, to a
 * UserInfoFragment.UserInfoClickListener. setHandler sets the handler bit and requests a rebind;
 * executeBindings then attaches or removes that listener on all three rows together. The other
 * views, including the name row, are only looked up by id and exposed as fields.
 */
package us.cymezo.shangchao.binding;

import android.view.View;

import us.cymezo.shangchao.fragment.UserInfoFragment;

public class UserInfoFragmentBinding extends android.databinding.ViewDataBinding  {
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludedLayouts = null;
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		// Views with no binding work fill slots 4 to 9; slots 0 to 3 are the root and the three
		// clickable rows.
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(us.cymezo.shangchao.R.id.iv_userinfo, 4);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.ll_userinfo_name, 5);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.txt_userinfo_name, 6);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.txt_userifo_company, 7);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.txt_userinfo_phonenum, 8);
		sViewsWithIds.put(us.cymezo.shangchao.R.id.arrow, 9);
	}
	// views
	public final android.widget.ImageView arrowImage;
	public final com.facebook.drawee.view.SimpleDraweeView avatarView;
	public final android.widget.LinearLayout companyRow;
	public final android.widget.LinearLayout avatarRow;
	public final android.widget.LinearLayout nameRow;
	public final android.widget.LinearLayout phoneRow;
	private final android.widget.LinearLayout rootLayout;
	public final android.widget.TextView companyText;
	public final android.widget.TextView nameText;
	public final android.widget.TextView phoneText;
	// variables
	private us.cymezo.shangchao.fragment.UserInfoFragment.UserInfoClickListener handler;
	private RowClickListener clickListener;
	/**
	 * Starts with all bits set, so the binding counts as pending until the first pass;
	 * invalidateAll in the constructor sets it to 0x2.
	 */
	private long mDirtyFlags = -1L;

	public UserInfoFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// 10 slots: the root, three tagged rows and six views found by id.
		final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludedLayouts, sViewsWithIds);
		this.arrowImage = (android.widget.ImageView) bindings[9];
		this.avatarView = (com.facebook.drawee.view.SimpleDraweeView) bindings[4];
		this.companyRow = (android.widget.LinearLayout) bindings[2];
		this.companyRow.setTag(null);
		this.avatarRow = (android.widget.LinearLayout) bindings[1];
		this.avatarRow.setTag(null);
		this.nameRow = (android.widget.LinearLayout) bindings[5];
		this.phoneRow = (android.widget.LinearLayout) bindings[3];
		this.phoneRow.setTag(null);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.companyText = (android.widget.TextView) bindings[7];
		this.nameText = (android.widget.TextView) bindings[6];
		this.phoneText = (android.widget.TextView) bindings[8];
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x2 falls inside the 0x3 mask, so the first pass attaches the row listener even if
			// no handler is set yet; in that case it attaches null.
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
			// Only id 8 is recognised; it goes to setHandler, and any other id returns false.
			case 8 :
				setHandler((us.cymezo.shangchao.fragment.UserInfoFragment.UserInfoClickListener) variable);
				break;
			default :
				variableSet = false;
		}
		return variableSet;
	}

	public void setHandler(us.cymezo.shangchao.fragment.UserInfoFragment.UserInfoClickListener handler) {
		this.handler = handler;
		synchronized (this) {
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
			// Reading and clearing the flags in one locked step keeps a setHandler made during
			// this pass for the next pass.
			mDirtyFlags = 0;
		}
		boolean handlerNotNull = false;
		RowClickListener clickListenerAndroidViewViewOnClickListenerNull = null;
		us.cymezo.shangchao.fragment.UserInfoFragment.UserInfoClickListener handler = this.handler;

		// For example, setHandler(null) gives flags 0x1; the mask matches, handlerNotNull is
		// false, and all three rows lose their listener. A later setHandler(h) repoints the same
		// cached listener at h.
		if ((dirtyFlags & 0x3L) != 0) {
			handlerNotNull = (handler) != (null);

			clickListenerAndroidViewViewOnClickListenerNull = (handlerNotNull ? (((clickListener == null) ? (clickListener = new RowClickListener()) : clickListener).withFragment(handler)) : null);
		}
		if ((dirtyFlags & 0x3L) != 0) {
			// All three rows share one listener object, so they always point at the same handler.
			this.companyRow.setOnClickListener(clickListenerAndroidViewViewOnClickListenerNull);
			this.avatarRow.setOnClickListener(clickListenerAndroidViewViewOnClickListenerNull);
			this.phoneRow.setOnClickListener(clickListenerAndroidViewViewOnClickListenerNull);
		}
	}
	// Listener Stub Implementations
	public static class RowClickListener implements android.view.View.OnClickListener{
		private UserInfoFragment.UserInfoClickListener fragment;
		/**
		 * A null fragment gives null, which the caller passes to setOnClickListener to remove the
		 * listener.
		 */
		public RowClickListener withFragment(UserInfoFragment.UserInfoClickListener fragment) {
			this.fragment = fragment;
			return fragment == null ? null : this;
		}

		@Override
		public void onClick(android.view.View arg0) {

			// arg0 is the row that was clicked, which lets the handler tell the avatar, company
			// and phone rows apart.
			this.fragment.handleClick(arg0);
		}
	}
	public static UserInfoFragmentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
		// Throws when the root's tag is missing or names another layout, so slots are never mapped
		// onto the wrong views.
		if (!"layout/fragment_user_info_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new UserInfoFragmentBinding(bindingComponent, view);
	}
	/* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
