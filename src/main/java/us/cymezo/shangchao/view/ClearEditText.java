/*
 * Extends a text field with a clear icon held in the right compound-drawable slot. The icon
 * appears only while the field has focus and holds text, and lifting a finger over it empties the
 * field. The view registers itself as both its own focus listener and text watcher, and both paths
 * go through setClearIconVisible.
 */
package us.cymezo.shangchao.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import us.cymezo.shangchao.R;

/**
 * 带清除功能的EditText
 */

public class ClearEditText extends EditText implements
		TextWatcher, View.OnFocusChangeListener
{

	private Drawable clearIcon;
	/**
	 * 判断焦点
	 */
	private boolean focused;

	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// A right drawable given in the layout is used as the icon; index 2 of
		// getCompoundDrawables is the right slot in the order left, top, right, bottom.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
		{
			clearIcon = getResources().getDrawable(
					R.drawable.img_delete);
		}
		// setCompoundDrawables draws a drawable only within its set bounds, so the icon gets its
		// intrinsic size here before it is ever shown.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		// 设置默认不显示 清除内容的按钮
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the release of a touch is checked, and only while the right slot holds the icon;
		// the event still goes to the default handler afterwards, so cursor placement and focus
		// keep working.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// 1判断显示图标和事件 2判断事件的坐标
			if (getCompoundDrawables()[2] != null)
			{
				// 是否点击到“删除”图标
				boolean isInnerWidth;

				// The icon lies between the plain right padding and the total right padding; with
				// width 300, paddingRight 10 and total right padding 50, a release with x strictly
				// between 250 and 290 clears the text.
				isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
						&& (event.getX() < (getWidth() - getPaddingRight()));
				if (isInnerWidth)
				{
					setText("");
				}
			}
		}
		// 默认处理点击事件
		return super.onTouchEvent(event);
	}

	/**
	 * 获得焦点且有内容时显示“删除”图标
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Kept so onTextChanged leaves the icon hidden when text changes while the field is
		// unfocused.
		focused = hasFocus;
		if (hasFocus)
		{
			setClearIconVisible(getText().length() > 0);
		}
		else
		{
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible)
	{
		//判断是否显示删除图标
		Drawable showIcon = visible ? clearIcon
				: null;
		// Hands the other three slots back unchanged so that only the right drawable is swapped
		// between the icon and null.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], showIcon,
				getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (focused)
		{
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
