/*
 * Holds one employer as shown in the company list: verification flag, address, image url, id, name
 * and phone number. getState turns the flag into a localized label from the application's string
 * resources, while isverified returns the raw flag. Accessor names differ from the field names
 * (getAdress, getImageurl, getPhonenum, setIsverified), so lookups by field name must use these.
 */
package us.cymezo.shangchao.bean;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;

/**
 * 公司列表中用于表示Employer的数据
 */
public class Employer {
    /**
     * Defaults to false, so an employer built with the empty constructor reads as not verified
     * until setIsverified is called.
     */
    private boolean is_verified;
    private String address;
    private String image_url;
    private String id;
    private String name;
    private String phone_number;
    public Employer() {
    }
    
    /** 构造函数
     * @param id 
     * @param image_url
     * @param name
     * @param address
     * @param phone_number
     * @param is_verified
     */
    public Employer(String id, String image_url, String name, String address, String phone_number, boolean is_verified) {
        this.id = id;
        this.image_url = image_url;
        this.name = name;
        this.address = address;
        this.phone_number = phone_number;
        this.is_verified = is_verified;
    }

    public String getAdress() {
        return address;
    }

    public String getId(){
        return id;
    }
    
    public String getImageurl() {
        return image_url;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPhonenum() {
        return phone_number;
    }

    /** 返回Employer的验证状态字符串
     */
    public String getState(){
        // Exactly one of two resources is chosen; MyApplication.getInstance() must be available
        // whenever this runs.
        String state;
        if (is_verified) {
            state = MyApplication.getInstance().getString(R.string.employer_verified);
        }else{
            state = MyApplication.getInstance().getString(R.string.employer_notverify);
        }
        return state;
    }
    
    /**返回Employer的真实状态，是否被验证
     */
    public boolean isverified(){
        return is_verified;
    }
    
    public void setAdress(String address) {
        this.address = address;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setImageurl(String imageurl) {
        this.image_url = imageurl;
    }

    public void setIsverified(boolean is_verified) {
        this.is_verified = is_verified;
        
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setPhonenum(String phone_number) {
        this.phone_number = phone_number;
    }
}
