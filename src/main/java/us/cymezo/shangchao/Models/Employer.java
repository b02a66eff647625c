/*
 * Holds one employer's profile fields and turns two flags into values a view can bind directly.
 * getVisible maps the showDetails flag to a View visibility constant. getState and drawableId both
 * follow is_verified and pick a string or drawable resource to match it. getState looks up its
 * text through MyApplication's static context, so that context must be set up before it is called.
 */
package us.cymezo.shangchao.Models;

import android.view.View;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyApplication;

public class Employer {
    private String id;
    private String image_url;
    private String name;
    private String address;
    private String phone_number;
    private boolean is_verified;
    /**
     * No constructor sets this flag, so it starts false and getVisible returns GONE until
     * setShowDetails(true) is called.
     */
    private boolean showDetails;
    /**
     * Only the single-argument constructor sets this, and no accessor here reads it; the other
     * constructors leave it null, apart from id.
     */
    private String employer_id;

    public Employer() {
    }

    /**
     * Fills in only employer_id; every other field keeps its default, so isverified() returns
     * false.
     */
    public Employer(String employer_id) {
        this.employer_id = employer_id;
    }

    public Employer(String id, String image_url, String name, String address, String phone_number, boolean is_verified) {
        this.id = id;
        this.image_url = image_url;
        this.name = name;
        this.address = address;
        this.phone_number = phone_number;
        this.is_verified = is_verified;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageurl() {
        return image_url;
    }

    public void setImageurl(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress() {
        return address;
    }

    public void setAdress(String adress) {
        this.address = adress;
    }

    public String getPhonenum() {
        return phone_number;
    }

    public void setPhonenum(String phonenum) {
        this.phone_number = phonenum;
    }

    public boolean isverified() {
        return is_verified;
    }

    public void setIsverified(boolean isverified) {
        this.is_verified = isverified;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    /**
     * Gives View.VISIBLE when details are shown and View.GONE otherwise, so a hidden view takes up
     * no layout space.
     */
    public int getVisible() {
        return isShowDetails() ? View.VISIBLE : View.GONE;
    }

    /**
     * The text comes from string resources, so it follows the device locale rather than fixed
     * English.
     */
    public String getState() {
        return is_verified ? MyApplication.getAppContext().getString(R.string.employer_verified) :
                MyApplication.getAppContext().getString(R.string.employer_notverify);
    }

    /**
     * Returns a resource id, not a Drawable, so callers must resolve it with a Context.
     */
    public int drawableId() {
        return isverified() ? R.drawable.icon_authen :R.drawable.icon_unauthen;
    }

}
