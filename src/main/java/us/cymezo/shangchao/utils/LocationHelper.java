package us.cymezo.shangchao.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.c_2;

public class LocationHelper {

    private LocationClient locationClient = null;
    private LocationClientOption locationOption;
    private Object lock = new Object();

    /**
     * Each helper builds its own client and gives it the option from getLocationOption before any
     * listener can be added.
     */
    public LocationHelper(Context context) {
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getLocationOption());
            }
        }
    }

    /**
     * A null listener is not registered, and the method returns false.
     */
    public boolean addListener(c_2 listener) {
        if (listener != null) {
            locationClient.b(listener);
            return true;
        }
        return false;
    }

    public void removeListener(c_2 listener) {
        if (listener != null) {
            locationClient.c(listener);
        }
    }

    /**
     * The option is built on the first call and reused after that, so later calls never reset the
     * settings made here.
     */
    public LocationClientOption getLocationOption() {
        if (locationOption == null) {
            locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationOption.a(true);
            locationOption.d(true);
            locationOption.c(false);
            locationOption.b(true);
            locationOption.h(true);
            locationOption.d(true);
            locationOption.f(true);
            locationOption.g(false);
            locationOption.e(false);
        }
        return locationOption;
    }

    /**
     * Runs under the same lock as the constructor and stopLocation, so the two checks cannot
     * interleave with them.
     */
    public void toggleLocation() {
        synchronized (lock) {
            if (locationClient.b()) {
                locationClient.d();
            }
            if (locationClient != null && !locationClient.b()) {
                locationClient.c();
            }
        }
    }

    /**
     * Does nothing when the client is null or b() returns false.
     */
    public void stopLocation() {
        synchronized (lock) {
            if (locationClient != null && locationClient.b()) {
                locationClient.d();
            }
        }
    }

}
