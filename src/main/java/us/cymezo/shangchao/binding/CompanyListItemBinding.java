package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import us.cymezo.shangchao.Models.ClickEvent;
import us.cymezo.shangchao.Models.Employer;
import us.cymezo.shangchao.R;

/**
 * Binds one company card of cardview_companylist_0: name, verification icon and label, address and
 * the details panel from the employer; a click on the card or on the join button goes to the
 * click event.
 */
public class CompanyListItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    public final SimpleDraweeView companyIcon;

    private final CardView rootLayout;
    private final ImageView stateIconView;
    private final TextView stateTextView;
    private final TextView addressView;
    private final Button joinButton;

    public final TextView nameText;

    public final LinearLayout visibleLayout;

    /**
     * Bits: 0x1 employer, 0x2 clickEvent, 0x4 full invalidate.
     */
    private long mDirtyFlags = -1L;

    // Listener Stubs
    private final View.OnClickListener mCardClickListener;
    private final View.OnClickListener mJoinClickListener;
    private Employer mEmployer;
    private ClickEvent mClickEvent;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        // Slots 1 to 6 are the tagged, bound views and slot 0 the root card; only the icon, set
        // by the adapter, is found by id in slot 7.
        sViewsWithIds.put(R.id.company_icon, 7);
    }

	public CompanyListItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.companyIcon = (SimpleDraweeView) bindings[7];
        this.rootLayout = (CardView) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[1];
        this.nameText.setTag(null);
        this.stateIconView = (ImageView) bindings[2];
        this.stateIconView.setTag(null);
        this.stateTextView = (TextView) bindings[3];
        this.stateTextView.setTag(null);
        this.visibleLayout = (LinearLayout) bindings[4];
        this.visibleLayout.setTag(null);
        this.addressView = (TextView) bindings[5];
        this.addressView.setTag(null);
        this.joinButton = (Button) bindings[6];
        this.joinButton.setTag(null);
        setRootTag(root);
        // listeners
        mCardClickListener = new OnClickListener(this, 1);
        mJoinClickListener = new OnClickListener(this, 2);
        invalidateAll();
	}

	@Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
            // Id 4 is the click event and id 6 the employer; other ids return false.
            case 4 :
                setClickEvent((ClickEvent) variable);
                break;
            case 6 :
                setEmployer((Employer) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setEmployer(Employer Employer) {
        this.mEmployer = Employer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public Employer getEmployer() {
        return mEmployer;
    }
    public void setClickEvent(ClickEvent ClickEvent) {
        this.mClickEvent = ClickEvent;
        synchronized(this) {
            // Bit 0x2 is never tested in executeBindings; the listeners read the click event at
            // click time.
            mDirtyFlags |= 0x2L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Employer employer = mEmployer;
        java.lang.String employerName = null;
        java.lang.String employerState = null;
        java.lang.String employerAdress = null;
        int employerDrawableId = 0;
        int employerVisible = 0;

        // 0x5 is an employer change or a full rebind; a null employer leaves the texts null, the
        // icon id 0 and the details panel visible.
        if ((dirtyFlags & 0x5L) != 0) {
                if (employer != null) {
                    // read employer.name
                    employerName = employer.getName();
                    // read employer.state
                    employerState = employer.getState();
                    // read employer.adress
                    employerAdress = employer.getAdress();
                    // read employer.drawableId()
                    employerDrawableId = employer.drawableId();
                    // read employer.visible
                    employerVisible = employer.getVisible();
                }
        }
        // The listeners are attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCardClickListener);
            this.joinButton.setOnClickListener(mJoinClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, employerName);
            us.cymezo.shangchao.adapter.ImageBindings.setImageSrc(this.stateIconView, employerDrawableId);
            TextViewBindingAdapter.setText(this.stateTextView, employerState);
            this.visibleLayout.setVisibility(employerVisible);
            TextViewBindingAdapter.setText(this.addressView, employerAdress);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View view) {
        // Source id 1 is the card and 2 the join button. A click before a click event is set does
        // nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                ClickEvent clickEvent = mClickEvent;
                boolean clickEventNotNull = (clickEvent) != (null);
                if (clickEventNotNull) {
                    clickEvent.onClickListener();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                ClickEvent clickEvent = mClickEvent;
                boolean clickEventNotNull = (clickEvent) != (null);
                if (clickEventNotNull) {
                    clickEvent.onClickButtonListener();
                }
                break;
            }
            default:
                break;
        }
    }

    public static CompanyListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/cardview_companylist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CompanyListItemBinding(bindingComponent, view);
    }
}
