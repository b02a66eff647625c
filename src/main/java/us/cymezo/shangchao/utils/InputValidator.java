/*
 * Checks user input one rule at a time. The first rule that fails shows a toast and makes the
 * method return false. True comes back only when every rule passes, and all phone failures share
 * one message.
 */
package us.cymezo.shangchao.utils;

import android.text.TextUtils;

import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;

/**
 * 校验输入, 不通过时弹出提示
 * */

public class InputValidator {
    /**
     * Rejected when empty, shorter than 11 characters, or refused by Validator.isPhoneNumber, in
     * that order; longer strings still reach Validator.
     */
    public static boolean isValidPhone(String phone){
        if(TextUtils.isEmpty(phone)){
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_phonenum_error));
        }else if(phone.length() < 11 ){
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_phonenum_error));
        }else if(!Validator.isPhoneNumber(phone)){
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_phonenum_error));
        }else{
            return true;
        }
        return false;
    }
    /**
     * Checks the name first (empty or refused by Validator.isValidName), then the phone, then the
     * captcha. The captcha must be exactly six characters, so any other length fails.
     */
    public static boolean isValidRegistration(Employee emp){
        if(TextUtils.isEmpty(emp.getName())||!Validator.isValidName(emp.getName())){
            if(TextUtils.isEmpty(emp.getName())){
                AppUtil.showShortToast("请输入姓名");
            }else if (!Validator.isValidName(emp.getName())){
                AppUtil.showShortToast("请输入正确的姓名");
            }
        }else if (TextUtils.isEmpty(emp.getPhone_num())) {
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_phonenum_error));
        }else if(!Validator.isPhoneNumber(emp.getPhone_num())){
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_phonenum_error));
        }
        else if(TextUtils.isEmpty(emp.getCaptcha())){
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_code_empty));
        }else if(emp.getCaptcha().length() != 6){
            AppUtil.showShortToast("验证码少于6位");
        }
        else {
            return true;
        }
        return false;
    }
    /**
     * Same phone and captcha rules as isValidRegistration, without the name check and without
     * isValidPhone's 11-character check.
     */
    public static boolean isValidCaptchaInput(Employee emp){
        if (TextUtils.isEmpty(emp.getPhone_num())) {
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_phonenum_error));
        }else if(!Validator.isPhoneNumber(emp.getPhone_num())){
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_phonenum_error));
        }
        else if(TextUtils.isEmpty(emp.getCaptcha())){
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_code_empty));
        }else if(emp.getCaptcha().length() != 6){
            AppUtil.showShortToast("验证码少于6位");
        }
        else {
            return true;
        }
        return false;
    }
}
