/*
 * Binds the question-page layout and turns taps on the call row into a DialerHandler call. The
 * constructor builds one click stub, and a full rebind (bit 0x2) attaches it to rlQuestionCall. On
 * a tap, the stub calls back into this binding, which reads the current handler, so setHandler
 * (bit 0x1) only needs to store it. The web view and hotline text are exposed as fields for the
 * binding's user to fill.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.fragment.QuestionFragment;

public class QuestionBinding extends ViewDataBinding implements OnClickListener.Listener {
    
    public final RelativeLayout rlQuestionCall;
    
    private final RelativeLayout rootLayout;
    
    public final TextView txtHotline;
    
    public final WebView webviewQuestion;
    
    /**
     * The initial -1 marks everything pending; 0x1 marks a handler change and 0x2 a full rebind.
     */
    private long mDirtyFlags = -1L;

    // Listener Stubs
    private final View.OnClickListener mCallClickListener;
    /**
     * Read when a tap arrives, not at bind time, so a handler set after the listener was attached
     * is still used.
     */
    private QuestionFragment.DialerHandler mHandler;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    }

    static {
        sViewsWithIds.put(R.id.fragment_question_webview, 2);
        // The call row, in slot 1, is not listed because it is found by its binding tag; the
        // constructor's array has 4 slots.
        sViewsWithIds.put(R.id.fragment_question_txt_hotline, 3);
    }
    
	public QuestionBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rlQuestionCall = (RelativeLayout) bindings[1];
        // Clears the binding tag used to locate this row.
        this.rlQuestionCall.setTag(null);
        this.txtHotline = (TextView) bindings[3];
        this.webviewQuestion = (WebView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallClickListener = new OnClickListener(this, 1);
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
            // Accepts only id 4, the id setHandler reports through notifyPropertyChanged. Other
            // ids return false.
            case 4 :
                setHandler((QuestionFragment.DialerHandler) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(QuestionFragment.DialerHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // OR-ing keeps a pending full rebind: flags of 0x2 become 0x3.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QuestionFragment.DialerHandler handler = mHandler;

        // A handler change alone masks to 0 here, so the listener is attached only on a full
        // rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            this.rlQuestionCall.setOnClickListener(mCallClickListener);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View view) {
        // localize variables for thread safety
        QuestionFragment.DialerHandler handler = mHandler;
        // sourceId is not checked because only one stub, with id 1, exists. A null handler drops
        // the tap.
        boolean handlerNotNull = (handler) != (null);
        if (handlerNotNull) {
            handler.dialPhone();
        }
    }

    public static QuestionBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws with the tag found when the root is not tagged as the question layout.
        if (!"layout/fragment_question_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new QuestionBinding(bindingComponent, view);
    }
}
