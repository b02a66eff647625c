/*
 * Employee model with constructors for different uses: id only, captcha plus phone number, captcha
 * plus name and phone, or the full id, avatar, name and phone. Only the full constructor fills
 * pinyin, converting the name through PinyinConverter. compareTo orders employees by that pinyin,
 * so sorting a list puts the names in pinyin order.
 */
package us.cymezo.shangchao.Models;

import us.cymezo.shangchao.utils.PinyinConverter;

/**
 * 雇员实体类
 */
public class Employee implements Comparable<Employee> {
    private String id;
    private String avatar_url;
    private String name;
    private String phone_number;
    private String created_at;
    /**
     * Public, and set only by the four-argument constructor; every other constructor leaves it
     * null.
     */
    public String pinyin;
    private String captcha;

    public Employee() {
    }

    public Employee(String id) {
        this.id = id;
    }

    /**
     * @param captcha      验证码
     * @param name         雇员姓名
     * @param phone_number 雇员号码
     */
    public Employee(String captcha, String name, String phone_number) {
        this.captcha = captcha;
        this.name = name;
        this.phone_number = phone_number;
    }

    /**
     * @param captcha      验证码
     * @param phone_number 雇员手机号码
     */
    public Employee(String captcha, String phone_number) {
        this.captcha = captcha;
        this.phone_number = phone_number;
    }


    public Employee(String id, String avatar_url, String name, String phone_number) {
        this.id = id;
        this.avatar_url = avatar_url;
        this.name = name;
        this.phone_number = phone_number;
        // Computed once here, so a later setName does not change the sort key.
        this.pinyin = PinyinConverter.toPinyin(name);
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getCreate_at() {
        return created_at;
    }

    public void setCreate_at(String create_at) {
        this.created_at = create_at;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_num() {
        return phone_number;
    }

    public void setPhone_num(String phone_num) {
        this.phone_number = phone_num;
    }


    /**
     * Prints the captcha along with the other fields, but not pinyin.
     */
    @Override
    public String toString() {
        return "Employee{" +
                "captcha='" + captcha + '\'' +
                ", id='" + id + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", create_at='" + created_at + '\'' +
                ", name='" + name + '\'' +
                ", phone_num='" + phone_number + '\'' +
                '}';
    }

    @Override
    public int compareTo(Employee anotherEmployee) {
        // Compares the pinyin strings by character code. If either employee has a null pinyin,
        // this throws NullPointerException.
        return this.pinyin.compareTo(anotherEmployee.pinyin);
    }
}
