/*
 * Request body that pairs a phone number with the action a captcha is requested for.
 */
package us.cymezo.shangchao.Models;

public class Captcha {
    private String phone_number;
    private String action;

    public Captcha(String phone,String action) {
        this.phone_number = phone;
        this.action =action;
    }
}
