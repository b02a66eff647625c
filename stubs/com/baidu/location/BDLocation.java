// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix (or failure) as
// LocationClient reports it, built from an android.location.Location.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /**
     * Fields are package-private and set only by this package's LocationClient; the SDK's
     * BDLocation has public setters such as setLatitude, which this stub lacks.
     */
    int locType;
    String locTypeDescription;
    String time;
    double latitude;
    double longitude;
    float radius;
    String countryCode;
    String country;
    String cityCode;
    String city;
    String district;
    String street;
    String addrStr;
    int userIndoorState;
    float direction;
    String locationDescribe;
    List<Poi> poiList;
    float speed;
    int satelliteNumber;
    boolean hasAltitude;
    double altitude;
    int gpsAccuracyStatus;
    int operators;

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getUserIndoorState() {
        return userIndoorState;
    }

    public float getDirection() {
        return direction;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public int getOperators() {
        return operators;
    }
}
