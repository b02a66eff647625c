/*
 * Binds the camera result screen to a CameraResult model and a confirm handler. It fills three
 * check-text views and the camera image, and sends clicks on that image to onConfirmClick. The
 * model is registered for change notifications at local field 0, so changes reported by the model
 * itself, and not only replacing it, mark the bindings dirty through onFieldChange. Most of the
 * twenty-five mapped views are exposed without bindings so the fragment can drive them directly;
 * only the root, the image and the three check texts have their binding tags cleared.
 */
package us.cymezo.shangchao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;

public class FragmentCameraResultBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Id-located views and their slots 5 to 24 in the bindings array; slots 1 to 4 hold the tagged
     * views that take bound values.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_re_pic, 5);
        viewsWithIds.put(R.id.iv_punch_rect, 6);
        viewsWithIds.put(R.id.iv_punch_net, 7);
        viewsWithIds.put(R.id.txt_punch_tip, 8);
        viewsWithIds.put(R.id.anim_container, 9);
        viewsWithIds.put(R.id.ll_facecheck, 10);
        viewsWithIds.put(R.id.txt_re_sucess_onenote, 11);
        viewsWithIds.put(R.id.ll_gesturecheck, 12);
        viewsWithIds.put(R.id.txt_re_sucess_twonote, 13);
        viewsWithIds.put(R.id.ll_lightcheck, 14);
        viewsWithIds.put(R.id.txt_re_sucess_threenote, 15);
        viewsWithIds.put(R.id.tv_retake, 16);
        viewsWithIds.put(R.id.ll_clock_tip, 17);
        viewsWithIds.put(R.id.txt_punch_sucess, 18);
        viewsWithIds.put(R.id.ll_punch_time, 19);
        viewsWithIds.put(R.id.txt_punch_timetip, 20);
        viewsWithIds.put(R.id.txt_punch_time, 21);
        viewsWithIds.put(R.id.ll_punch_state, 22);
        viewsWithIds.put(R.id.txt_punch_state_time, 23);
        viewsWithIds.put(R.id.ll_image, 24);
    }
    // views
    public final LinearLayout animContainer;
    public final ImageView punchNetView;
    public final ImageView punchRectView;
    public final ImageView rePicView;
    public final ImageView cameraImageView;
    public final LinearLayout clockTipLayout;
    public final LinearLayout faceCheckLayout;
    public final LinearLayout gestureCheckLayout;
    public final LinearLayout imageLayout;
    public final LinearLayout lightCheckLayout;
    public final LinearLayout punchStateLayout;
    public final LinearLayout punchTimeLayout;
    private final FrameLayout rootLayout;
    public final TextView retakeView;
    public final TextView punchStateTimeView;
    public final TextView punchSuccessView;
    public final TextView punchTimeView;
    public final TextView punchTimeTipView;
    public final TextView punchTipView;
    public final TextView reSuccessOneNoteView;
    public final TextView faceCheckView;
    public final TextView lightCheckView;
    public final TextView reSuccessThreeNoteView;
    public final TextView reSuccessTwoNoteView;
    public final TextView gestureCheckView;
    // variables
    private us.cymezo.shangchao.fragment.CameraResultFragment.ConfirmClickHandler handler;
    private us.cymezo.shangchao.Models.CameraResult cameraResult;
    // listeners
    private final View.OnClickListener clickListener;

    /**
     * 0x1 marks cameraResult or one of its reported changes, 0x2 the handler, and 0x4 a full
     * rebind.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
    public FragmentCameraResultBinding(DataBindingComponent bindingComponent, View root) {
        // The final argument reserves one observed-field slot, which updateRegistration(0, ...)
        // uses for cameraResult.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 25, includes, viewsWithIds);
        this.animContainer = (LinearLayout) bindings[9];
        this.punchNetView = (ImageView) bindings[7];
        this.punchRectView = (ImageView) bindings[6];
        this.rePicView = (ImageView) bindings[5];
        this.cameraImageView = (ImageView) bindings[4];
        this.cameraImageView.setTag(null);
        this.clockTipLayout = (LinearLayout) bindings[17];
        this.faceCheckLayout = (LinearLayout) bindings[10];
        this.gestureCheckLayout = (LinearLayout) bindings[12];
        this.imageLayout = (LinearLayout) bindings[24];
        this.lightCheckLayout = (LinearLayout) bindings[14];
        this.punchStateLayout = (LinearLayout) bindings[22];
        this.punchTimeLayout = (LinearLayout) bindings[19];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.retakeView = (TextView) bindings[16];
        this.punchStateTimeView = (TextView) bindings[23];
        this.punchSuccessView = (TextView) bindings[18];
        this.punchTimeView = (TextView) bindings[21];
        this.punchTimeTipView = (TextView) bindings[20];
        this.punchTipView = (TextView) bindings[8];
        this.reSuccessOneNoteView = (TextView) bindings[11];
        this.faceCheckView = (TextView) bindings[1];
        this.faceCheckView.setTag(null);
        this.lightCheckView = (TextView) bindings[3];
        this.lightCheckView.setTag(null);
        this.reSuccessThreeNoteView = (TextView) bindings[15];
        this.reSuccessTwoNoteView = (TextView) bindings[13];
        this.gestureCheckView = (TextView) bindings[2];
        this.gestureCheckView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone suffices because both masks used in executeBindings include it.
                dirtyFlags = 0x4L;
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
            case 2 :
                setCameraResult((us.cymezo.shangchao.Models.CameraResult) variable);
                break;
            case 4 :
                setHandler((us.cymezo.shangchao.fragment.CameraResultFragment.ConfirmClickHandler) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(us.cymezo.shangchao.fragment.CameraResultFragment.ConfirmClickHandler handler) {
        this.handler = handler;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setCameraResult(us.cymezo.shangchao.Models.CameraResult cameraResult) {
        // Replaces the registration in slot 0, so the previous model's notifications stop reaching
        // this binding and the new model's start to; a null model just drops the registration.
        updateRegistration(0, cameraResult);
        this.cameraResult = cameraResult;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is cameraResult, the only observed field; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onCameraResultChanged((us.cymezo.shangchao.Models.CameraResult) object, fieldId);
        }
        return false;
    }
    private boolean onCameraResultChanged(us.cymezo.shangchao.Models.CameraResult cameraResult, int fieldId) {
        // Field id 0 is the library's id for a change to all properties. Notifications for any
        // single property id fall through and return false, so they trigger no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String cameraResultLightCheckString = null;
        us.cymezo.shangchao.fragment.CameraResultFragment.ConfirmClickHandler handler = this.handler;
        int cameraResultCameraImage = 0;
        us.cymezo.shangchao.Models.CameraResult cameraResult = this.cameraResult;
        java.lang.String cameraResultFaceCheckString = null;
        java.lang.String cameraResultGestureCheckString = null;

        // 0x5 means a model change (0x1) or a full rebind (0x4). A null model leaves the image at
        // 0 and the strings null, so the three texts are cleared.
        if ((dirtyFlags & 0x5L) != 0) {
                if (cameraResult != null) {
                    // read cameraResult.lightCheckString
                    cameraResultLightCheckString = cameraResult.getLightCheckString();
                    // read cameraResult.cameraImage
                    cameraResultCameraImage = cameraResult.getCameraImage();
                    // read cameraResult.faceCheckString
                    cameraResultFaceCheckString = cameraResult.getFaceCheckString();
                    // read cameraResult.gestureCheckString
                    cameraResultGestureCheckString = cameraResult.getGestureCheckString();
                }
        }
        // The listener is attached only on a full rebind; it looks up the handler when clicked, so
        // setHandler needs no view update.
        if ((dirtyFlags & 0x4L) != 0) {
            this.cameraImageView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The image and the three texts are refreshed together because they share the model
            // bit.
            us.cymezo.shangchao.adapter.ImageBindings.setImageSrc(this.cameraImageView, cameraResultCameraImage);
            TextViewBindingAdapter.setText(this.faceCheckView, cameraResultFaceCheckString);
            TextViewBindingAdapter.setText(this.lightCheckView, cameraResultLightCheckString);
            TextViewBindingAdapter.setText(this.gestureCheckView, cameraResultGestureCheckString);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        us.cymezo.shangchao.fragment.CameraResultFragment.ConfirmClickHandler handler = this.handler;
        // The handler is read at click time, so a click before setHandler, or after setting it to
        // null, does nothing.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onConfirmClick();
        }
    }
    public static FragmentCameraResultBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag string, or a RuntimeException is thrown before any
        // mapping happens.
        if (!"layout/fragment_camer_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCameraResultBinding(bindingComponent, view);
    }
}
