/*
 * Holds an employee tied to a contract: captcha, id, avatar url, creation time, name and phone
 * number, plus a pinyin form of the name used for ordering. Two constructors carry a captcha for
 * verification requests. Only the four-argument constructor fills pinyin through PinyinConverter.
 * compareTo orders employees by pinyin, so each object being sorted needs pinyin set, through that
 * constructor or directly.
 */
package us.cymezo.shangchao.bean;

import us.cymezo.shangchao.utils.PinyinConverter;

/**
 * 和合同相关的员工的数据
 * 另外带一个拼音的
 */
public class Employee implements Comparable<Employee>{
    private String captcha;
    private String id;
    private String avatar_url;          //员工的图像
    private String created_at;
    private String name;                //员工的姓名
    private String phone_number;                //员工的电话号码
    /**
     * Public and set only by the four-argument constructor. setName does not update it, so a
     * renamed employee keeps sorting under the old name.
     */
    public String pinyin;               //用户名的拼音形式
    
    public Employee() {
        super();
    }

    /**Employee对象的初始化，用于请求验证码
     * @param captcha
     * @param phone_number
     */
    public Employee(String captcha, String phone_number) {
        // Used when requesting a verification code; id, name and pinyin stay null.
        super();
        this.captcha = captcha;
        this.phone_number = phone_number;
    }

    /**构造函数， 验证码、姓名和电话三个参数
     * @param captcha
     * @param name
     * @param phone_number
     */
    public Employee(String captcha, String name, String phone_number) {
        super();
        this.captcha = captcha;
        this.name = name;
        this.phone_number = phone_number;
    }

    /**有参数的构造函数，另外在此处进行拼音的转换
     * @param id
     * @param avatar_url
     * @param name
     * @param phone_number
     */
    public Employee(String id, String avatar_url, String name, String phone_number) {
        super();
        this.id = id;
        this.avatar_url = avatar_url;
        this.name = name;
        this.phone_number = phone_number;
        // Computed once here from name; later changes to name are not reflected.
        this.pinyin = PinyinConverter.toPinyin(name);
    }

    @Override
    public int compareTo(Employee e) {
        // Plain String comparison by character code, so a pinyin starting with "li" sorts before
        // one starting with "wang". A null pinyin on either side throws NullPointerException.
        return this.pinyin.compareTo(e.pinyin);
    }
    
    public String getAvatar_url() {
        return avatar_url;
    }

    public String getCaptcha() {
        return captcha;
    }

    /**
     * The accessor is named Create_at while the field is created_at; getPhone_num and setPhone_num
     * likewise wrap phone_number.
     */
    public String getCreate_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone_num() {
        return phone_number;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCreate_at(String create_at) {
        this.created_at = create_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone_num(String phone_num) {
        this.phone_number = phone_num;
    }

    /**
     * Prints every field except pinyin, including the captcha.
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
    
    
}
