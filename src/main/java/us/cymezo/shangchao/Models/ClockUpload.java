/*
 * Clock-in record to upload: an image hash, the device's latitude and longitude, a wireless access
 * point, and operating and phone model strings, with plain getters and setters and a toString for
 * logging.
 */
package us.cymezo.shangchao.Models;

public class ClockUpload {
    private String image_hash;
    /**
     * The coordinates are doubles that default to 0.0 when never set, so an unset location reads
     * as 0, 0.
     */
    private double latitude;
    private double longitude;
    private String wireless_ap;
    private String operating;
    private String phone_model;

    public String getImage_hash() {
        return image_hash;
    }

    public void setImage_hash(String image_hash) {
        this.image_hash = image_hash;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getWireless_ap() {
        return wireless_ap;
    }

    public void setWireless_ap(String wireless_ap) {
        this.wireless_ap = wireless_ap;
    }

    public String getOperating() {
        return operating;
    }

    public void setOperating(String operating) {
        this.operating = operating;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    /**
     * Prints every field with its value; strings appear quoted, and unset strings print as null.
     */
    @Override
    public String toString() {
        return "ClockUpload{" +
                "image_hash='" + image_hash + '\'' +
                ", latitude=" + latitude +
                ", longtitude=" + longitude +
                ", wireless_ap='" + wireless_ap + '\'' +
                ", operating='" + operating + '\'' +
                ", phone_model='" + phone_model + '\'' +
                '}';
    }
}
