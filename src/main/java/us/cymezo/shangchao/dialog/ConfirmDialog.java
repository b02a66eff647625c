/*
 * Two-button confirm dialog whose views are inflated in the constructor, so titles and texts can
 * be set before it is shown. The left button always dismisses it, while the right one only calls
 * the listener, which has to close the dialog itself if it should go.
 */
package us.cymezo.shangchao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.ConfirmListener;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView titleText, tipsText, rightButton, leftButton;
    /**
     * Null until setListener is called, and then a right-button click does nothing.
     */
    private ConfirmListener listener = null;

    public ConfirmDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        initViews();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // The layout is inflated here so the setters below have views to update before show.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.mydialog, null));
        titleText = findViewById(R.id.txt_dialog_title);
        tipsText = findViewById(R.id.txt_dialog_tips);
        rightButton = findViewById(R.id.dialog_right);
        leftButton = findViewById(R.id.dialog_left);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    public void setTitleText(int id) {
        if (titleText != null) titleText.setText(id);
    }

    public void setTips(int id) {
        if (tipsText != null) tipsText.setText(id);
    }

    public void setRightText(int id) {
        if (rightButton != null) rightButton.setText(id);
    }

    /**
     * Returned so callers can change the left button beyond the three text setters.
     */
    public TextView getLeftButton() {
        return leftButton;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_left:
                dismiss();
                break;
            case R.id.dialog_right:
                // The dialog stays open; closing it is left to the listener.
                if (listener != null) listener.onConfirm();
                break;
        }
    }
}
