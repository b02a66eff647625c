/*
 * Custom title bar that inflates a layout with a left icon, a drawer icon, a title and right-hand
 * text, and offers setters for their text, background and visibility. showDrawerControl and
 * showLeftBar switch between the left icon and the drawer icon. The height is capped at a fraction
 * of the display height, computed once in initView and applied in onMeasure.
 */
package us.cymezo.shangchao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.LoadingListener;
import us.cymezo.shangchao.utils.Logger;

/**
 * Inflates the navigationbar layout. The left icon calls onLeftClick, the drawer icon calls
 * onDrawerClick and the right text calls onRightClick on the LoadingListener.
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener {


    /**
     * Must be set through setOnClickNaviButtonListener before the first tap, because onClick calls
     * it without a null check.
     */
    private LoadingListener naviListener = null;

    //控件声明
    private ImageView leftBarIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView drawerControl;

    //布局参数
    private float heightRatio = 0.6f;            //导航栏最大高度占屏幕高度的比例
    /**
     * Starts at 0, so initView always takes its first branch and sets it to heightRatio times the
     * display height; for example 0.6 × 1920 = 1152 pixels.
     */
    private float maxHeight = 0;                //导航栏的最大高度
    private LayoutInflater inflater;

    public NavigationBar(Context context) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initView uses inflater, so it has to run after the assignment above, in both
        // constructors.
        initView();
    }


    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();

    }


    public void setOnClickNaviButtonListener(LoadingListener listener) {
        this.naviListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measures once as requested, then caps the size at maxHeight in every mode and measures
        // again with the original mode; an EXACTLY 2000 spec with maxHeight 1152 is measured again
        // as EXACTLY 1152, while sizes under the cap pass unchanged.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            if (heightSize > maxHeight) {
                // The cast drops the fraction, so 1152.6 becomes 1152.
                heightSize = (int) maxHeight;
            }
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            if (heightSize > maxHeight) {
                heightSize = (int) maxHeight;
            }
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            if (heightSize > maxHeight) {
                heightSize = (int) maxHeight;
            }

        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }


    /*
     *获得屏幕高度
     */
    private int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Returns the default display's height in pixels as reported by the WindowManager.
        return windowManager.getDefaultDisplay().getHeight();
    }


    private void initView() {
        // Attaches the inflated views to this layout and sends taps on the three tappable children
        // to onClick; each lookup needs its id to exist in R.layout.navigationbar.
        inflater.inflate(R.layout.navigationbar, this);
        leftBarIcon = this.findViewById(R.id.iv_left_bar);
        rightText = this.findViewById(R.id.txt_right_bar);
        titleText = this.findViewById(R.id.txt_title);
        drawerControl = this.findViewById(R.id.drawer_controler);
        leftBarIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        drawerControl.setOnClickListener(this);

        if (maxHeight <= 0) {
            maxHeight = heightRatio * getScreenHeight(this.getContext());
        } else {
            maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(this.getContext()));
        }
    }


    /**
     * 显示导航栏控制图标
     */
    public void showDrawerControl() {
        if (drawerControl != null) {
            // Hides the left icon so only one of the two left-side controls shows; showLeftBar
            // reverses this.
            drawerControl.setVisibility(VISIBLE);
            leftBarIcon.setVisibility(GONE);
        }

    }

    public void setRightBackground(int background) {
        if (rightText != null) {
            rightText.setBackgroundResource(background);
        }
    }


    public void setTitleBackground(int background) {
        if (titleText != null) {
            titleText.setBackgroundResource(background);
        }
    }


    public void setRightText(String text) {
        // Setting text also makes the right view visible, which undoes hideRightText.
        rightText.setVisibility(View.VISIBLE);
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
        }


    }

    /**
     * Same as the String version, but takes a string resource id.
     */
    public void setRightText(int textId) {
        rightText.setVisibility(View.VISIBLE);
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(textId);

        }
    }

    public void setTitleText(String text) {

        if (titleText != null) {
            titleText.setText(text);

        }
    }


    public void setTitleText(int textId) {

        if (titleText != null) {
            titleText.setText(textId);

        }
    }


    public void showLeftBar() {

        // Shows the left icon and hides the drawer icon, reversing showDrawerControl.
        leftBarIcon.setVisibility(View.VISIBLE);
        drawerControl.setVisibility(View.GONE);
    }


    /**
     * Gives direct access to the right TextView so callers can style it beyond the setters here.
     */
    public TextView getTxtRight() {

        return rightText;
    }


    public TextView getTxt_title() {
        return titleText;
    }


    public void hideLeftBar() {
        if (leftBarIcon != null) {
            leftBarIcon.setVisibility(GONE);
        }

    }

    public void hideRightText() {
        if (rightText != null) {
            rightText.setVisibility(GONE);
        }
    }


    /**
     * Returns the drawer control ImageView.
     */
    public ImageView getImage() {
        return drawerControl;
    }


    @Override
    public void onClick(View v) {
        // Only the three children registered in initView reach this method, so the title never
        // triggers a callback.
        switch (v.getId()) {
            case R.id.iv_left_bar:
                Logger.logDebug("点击了导航栏的左键");
                naviListener.onLeftClick();
                break;
            case R.id.drawer_controler:
                naviListener.onDrawerClick();
                break;
            case R.id.txt_right_bar:
                Logger.logDebug("点击了导航栏的右键");
                naviListener.onRightClick();
                break;
        }

    }
}
