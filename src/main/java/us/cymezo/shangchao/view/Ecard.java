/*
 * Card view that inflates its own layout as children and caches the check-state, name, address,
 * company-name and avatar views. Each setter below writes one value into one of these cached
 * views.
 */
package us.cymezo.shangchao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import us.cymezo.shangchao.R;

public class Ecard extends RelativeLayout{
	private LayoutInflater inflater;
	private TextView checkStateView,nameView,addressView,companyNameView;
	private SimpleDraweeView headIconView;
	public Ecard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public Ecard(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly under this
		// RelativeLayout, so the lookups below find them.
		inflater.inflate(R.layout.ecard, this);
		checkStateView = findViewById(R.id.txt_ecard_checkstate);
		headIconView = findViewById(R.id.iv_ecard_headicon);
		nameView = findViewById(R.id.txt_ecard_name);
		addressView = findViewById(R.id.txt_ecard_adress);
		companyNameView = findViewById(R.id.txt_ecard_companyname);
	}
	/**
	 * 设置审核状态
	 * @param checkStateText
	 */
	public void setEcardCheckstate(String checkStateText) {
		checkStateView.setText(checkStateText);
	}
	
	/**
	 * 设置名字
	 * @param name
	 */
	public void setEmployeename(String name) {
		// The name, company, address and avatar setters silently do nothing when their view was
		// not found in the inflated layout.
		if (nameView!=null) {
			nameView.setText(name);
		}
	}
	/**
	 * 设置公司名称
	 * @param companyName
	 */
	public void setCompanyName(String companyName) {
		if (companyNameView!=null) {
			companyNameView.setText(companyName);
		}
	}
	/**
	 * 设置公司地址
	 * @param companyAdress
	 */
	public void setCompanyAdress(String companyAdress) {
		if (addressView!=null) {
			addressView.setText(companyAdress);
		}
		
	}
	/**
	 * 设置头像
	 * @param resid
	 */
	public void setHeadicon(int resid){
		if (headIconView!=null) {
			// Shows a local image resource by id; the overload below takes a URI string instead.
			headIconView.setImageResource(resid);
		}
	}
	public void setHeadicon(String resurl){
		if (headIconView!=null) {
			// The drawee view loads and displays the image from the URI string itself.
			headIconView.setImageURI(resurl);
		}
	}
}
