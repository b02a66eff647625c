/*
 * Bottom sheet that offers sharing by WeChat, QQ or email. onCreate sizes the window to the full
 * display width and 230 dp at the bottom, fills a grid with three icons through ShareIconAdapter
 * and wires the cancel text. Icon clicks come back through onViewClick with the label resource id,
 * which picks the share path before the dialog hides. The static instance and qqListener publish
 * the current dialog's QQ callback for CompanySelectActivity's onActivityResult. They are set in
 * onCreate and cleared when that dialog's window detaches. The host fragment's activity supplies
 * the display size and launches the QQ share and email chooser.
 */
package us.cymezo.shangchao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.adapter.ShareIconAdapter;
import us.cymezo.shangchao.baseclass.MyApplication;
import us.cymezo.shangchao.listeners.ViewClickListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;

public class ShareDialog extends Dialog implements ViewClickListener {

    private Context context;
    /**
     * Its activity is used for the display size, the QQ share and the email chooser, so it must be
     * attached when the dialog is created and when a share runs.
     */
    private Fragment fragment;
    private CancelListener cancelListener;
    private ShareIconAdapter iconAdapter;
    private int[] icons, labels;
    private TextView cancelView;
    private String shareText;
    private RecyclerView iconList;
    /**
     * The dialog that last ran onCreate.
     */
    public static ShareDialog instance;
    /**
     * CompanySelectActivity hands this listener to Tencent.onActivityResultData, so it stays null
     * until some ShareDialog has run onCreate, and again once that dialog's window is gone.
     */
    public static IUiListener qqListener;

    public ShareDialog(Context context, Fragment fragment) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.fragment = fragment;
    }

    public void setShareData(String shareText, CancelListener listener) {
        // A null text keeps the previous one, while the listener is always replaced, even with
        // null.
        if (shareText != null) this.shareText = shareText;
        cancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        // Touches outside do not close the sheet; only the cancel text's listener decides what
        // happens.
        setCanceledOnTouchOutside(false);
        initWindow();
        initIcons();
        // Must follow initWindow, which looks up cancelView.
        setCancelClick();
    }

    private void setCancelClick() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss by itself; the listener has to close the dialog.
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }

    private void initIcons() {
        // Parallel arrays: label i belongs to icon i, and the label id is what onViewClick
        // switches on.
        icons = new int[]{R.drawable.weixin, R.drawable.qq, R.drawable.smallmail};
        labels = new int[]{R.string.wechat, R.string.qq, R.string.email};
        iconAdapter = new ShareIconAdapter(context, icons, labels);
        iconAdapter.setViewClickListener(this);
        // Four columns, so the three icons fill one row with one cell empty.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        iconList.setLayoutManager(layoutManager);
        iconList.setAdapter(iconAdapter);
    }

    // 初始化窗口 显示在activity的底部
    private void initWindow() {
        // Overwrites any earlier dialog's registration; that dialog's later detach leaves the
        // statics alone because instance no longer points to it.
        instance = this;
        // 建立qq分享的listener
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Only completion is logged; errors and cancels are ignored.
                Logger.logDebug(response.toString());
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        };
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
        // The height is fixed at 230 dp converted to pixels, and the width spans the whole
        // display.
        params.height = AppUtil.dp2px(context, 230.0F);
        params.width = display.getWidth();
        window.setAttributes(params);
        // The views exist only after setContentView in onCreate.
        cancelView = findViewById(R.id.txt_share_cancel);
        iconList = findViewById(R.id.share_icon);

    }

    @Override
    public void onViewClick(View v, int labelId) {
        // Any other label id is ignored and the dialog stays visible.
        switch (labelId) {
            case R.string.wechat:
                shareToWeChat();
                // hide keeps the dialog attached, so instance and qqListener stay set and the QQ
                // result can still reach the listener.
                hide();
                break;
            case R.string.qq:
                shareToQq();
                hide();
                break;
            case R.string.email:
                shareByEmail("http://share.example");
                hide();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The window goes with its activity, so the statics let go of this dialog and its context.
        if (instance == this) {
            instance = null;
            qqListener = null;
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    public interface CancelListener {
        void onCancel();
    }

    private void shareByEmail(String text) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        // The body is the introduction and the URL strings joined with no separator.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getString(R.string.share_introduction) + getContext().getString(R.string.share_url)); // 分享链接
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getContext().getString(R.string.share_title)); //分享的主题

        // Started from the host activity, so the chooser's result (request code 1) arrives in that
        // activity's onActivityResult.
        fragment.getActivity().startActivityForResult(Intent.createChooser(emailIntent, "请选择发送软件"), 1);
    }

    private void shareToQq() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getContext().getString(R.string.share_title));
        params.putString("summary", getContext().getString(R.string.share_introduction));
        params.putString("targetUrl", getContext().getString(R.string.share_url));
        params.putString("imageUrl", getContext().getString(R.string.thumb_url));
        params.putString("appName", "返回上朝啦");
        // The QQ outcome is reported to qqListener, the callback this dialog registered in
        // initWindow.
        MyApplication.getInstance().tencentApi.shareToQQ(fragment.getActivity(), params, qqListener);
    }

    private void shareToWeChat() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getContext().getString(R.string.share_url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getContext().getString(R.string.share_title);
        msg.description = getContext().getString(R.string.share_introduction);
        // The launcher icon, turned into PNG bytes, is the thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_launcher);
        msg.thumbData = bitmapToBytes(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        MyApplication.getInstance().wxApi.sendReq(req);
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The bitmap is recycled once compressed and cannot be drawn again.
        bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied, so a
        // failure here cannot lose data.
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }
}
