/*
 * Binds the login layout and routes taps on its two buttons to a LoginActions handler. The
 * constructor creates two fixed click stubs with source ids 1 and 2, and executeBindings attaches
 * them on a full rebind (bit 0x2). A tap arrives in _internalCallbackOnClick, which reads the
 * handler at that moment. Replacing the handler through setHandler (bit 0x1) therefore takes
 * effect without re-attaching any listener.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.fragment.LogInFragment;

public class LogInBinding extends ViewDataBinding implements OnClickListener.Listener {
    
    public final Button btnGetCode;
    
    public final Button btnLogin;
    
    public final EditText etLoginCode;
    
    public final EditText etLoginPhonenum;
    
    public final ImageView ivLoginHeadicon;
    
    private final FrameLayout rootLayout;
    
    public final RelativeLayout rlLoginCaptcha;
    
    public final RelativeLayout rlLoginPhonenum;
    
    public final TextView txtLogintip;
    
    /**
     * Bit 0x1 marks a handler change and bit 0x2 a full rebind; only 0x2 affects the views here.
     */
    private long mDirtyFlags = -1L;

    // Listener Stubs
    private final View.OnClickListener mLoginClickListener;
    /**
     * Both stubs are created once and never replaced. Each carries the source id that
     * _internalCallbackOnClick switches on.
     */
    private final View.OnClickListener mGetCodeClickListener;
    private LogInFragment.LoginActions mHandler;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        sViewsWithIds.put(R.id.iv_login_headicon, 3);
        sViewsWithIds.put(R.id.rl_login_phonenum, 4);
        sViewsWithIds.put(R.id.et_login_phonenum, 5);
        sViewsWithIds.put(R.id.rl_login_captcha, 6);
        sViewsWithIds.put(R.id.et_login_code, 7);
        // Both buttons are missing from this table because they are found by binding tag, in slots
        // 1 and 2, and then have their tags cleared.
        sViewsWithIds.put(R.id.txt_logintip, 8);
    }
    
	public LogInBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnGetCode = (Button) bindings[2];
        this.btnGetCode.setTag(null);
        this.btnLogin = (Button) bindings[1];
        this.btnLogin.setTag(null);
        this.etLoginCode = (EditText) bindings[7];
        this.etLoginPhonenum = (EditText) bindings[5];
        this.ivLoginHeadicon = (ImageView) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlLoginCaptcha = (RelativeLayout) bindings[6];
        this.rlLoginPhonenum = (RelativeLayout) bindings[4];
        this.txtLogintip = (TextView) bindings[8];
        setRootTag(root);
        // listeners
        mLoginClickListener = new OnClickListener(this, 1);
        // Source id 1 belongs to the stub that executeBindings sets on btnLogin, and id 2 to the
        // one set on btnGetCode.
        mGetCodeClickListener = new OnClickListener(this, 2);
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
            // Accepts only id 8, the id setHandler passes to notifyPropertyChanged. Other ids
            // return false.
            case 8 :
                setHandler((LogInFragment.LoginActions) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(LogInFragment.LoginActions Handler) {
        this.mHandler = Handler;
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
        LogInFragment.LoginActions handler = mHandler;

        // Only a full rebind attaches the stubs. A handler change alone gives flags of 0x1, which
        // masks to 0, so the existing stubs stay in place and look up mHandler on each tap.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnGetCode.setOnClickListener(mGetCodeClickListener);
            this.btnLogin.setOnClickListener(mLoginClickListener);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View view) {
        // sourceId is the number given to the stub in the constructor; any id other than 1 or 2
        // falls to default and does nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                LogInFragment.LoginActions handler = mHandler;
                // With no handler set, the tap is dropped without effect.
                boolean handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.prepareLogin();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                LogInFragment.LoginActions handler = mHandler;
                boolean handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.login();
                }
                break;
            }
            default:
                break;
        }
    }

    public static LogInBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws with the tag found when the root is not tagged as the login layout.
        if (!"layout/fragment_log_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LogInBinding(bindingComponent, view);
    }
}
