/*
 * Carries the data sent with a clock-in: image hash, latitude, longtitude, wireless access point,
 * operating and phone_model. Each field is stored through a plain setter and read back through a
 * matching getter, and toString prints all six for logging.
 */
package us.cymezo.shangchao.bean;

/**
 * 打卡所用的应该发送的数据
 */
public class ClockUpload {
    private String image_hash;
    /**
     * Coordinates default to 0.0 when no setter runs, so an unset location reads here the same as
     * a real position at 0,0.
     */
    private double latitude;
    private double longtitude;
    private String wireless_ap;
    private String operating;
    private String phone_model;
    
    public String getImage_hash() {
        return image_hash;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public String getOperating() {
        return operating;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public String getWireless_ap() {
        return wireless_ap;
    }

    public void setImage_hash(String image_hash) {
        this.image_hash = image_hash;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public void setOperating(String operating) {
        this.operating = operating;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setWireless_ap(String wireless_ap){
        this.wireless_ap = wireless_ap;
    }
    
    /**
     * A null string field prints as 'null' inside quotes, the same as the literal text null, so
     * the output does not tell them apart.
     */
    @Override
    public String toString() {
        return "ClockUpload{" +
                "image_hash='" + image_hash + '\'' +
                ", latitude=" + latitude +
                ", longtitude=" + longtitude +
                ", wireless_ap='" + wireless_ap + '\'' +
                ", operating='" + operating + '\'' +
                ", phone_model='" + phone_model + '\'' +
                '}';
    }
}
