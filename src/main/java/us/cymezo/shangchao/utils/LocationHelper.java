/*
 * Wraps a Baidu LocationClient built once per helper with a fixed option set. Callers register
 * BDLocationListener objects through addListener and removeListener, then start fixes with
 * toggleLocation and end them with stopLocation. The constructor applies getLocationOption before
 * any start. Client start and stop go through one lock object, so toggle and stop calls from
 * different threads do not interleave.
 */
package us.cymezo.shangchao.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocationListener;

public class LocationHelper {

    private LocationClient locationClient = null;
    private LocationClientOption locationOption;
    /**
     * Per-instance lock guarding creation, start and stop of locationClient.
     */
    private Object lock = new Object();

    /**
     * A new helper always has a null client, so each instance creates its own LocationClient with
     * the options below.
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
     * Returns false and registers nothing for a null listener, otherwise true.
     */
    public boolean addListener(BDLocationListener listener) {
        if (listener != null) {
            locationClient.registerLocationListener(listener);
            return true;
        }
        return false;
    }

    public void removeListener(BDLocationListener listener) {
        if (listener != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * Builds the options lazily on first call and returns the same object afterwards, so later
     * changes to it are shared by the client.
     */
    public LocationClientOption getLocationOption() {
        if (locationOption == null) {
            locationOption = new LocationClientOption();
            // High-accuracy mode with GPS open, and address, location description and POI list
            // requested, no direction or altitude.
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationOption.setIsNeedAddress(true);
            locationOption.setIsNeedLocationDescribe(true);
            locationOption.setNeedDeviceDirect(false);
            locationOption.setOpenGps(true);
            locationOption.setIgnoreKillProcess(true);
            locationOption.setIsNeedLocationDescribe(true);
            locationOption.setIsNeedLocationPoiList(true);
            locationOption.SetIgnoreCacheException(false);
            locationOption.setIsNeedAltitude(false);
        }
        return locationOption;
    }

    /**
     * Acts as a restart: a running client is stopped and then started again, and a stopped client
     * is just started.
     */
    public void toggleLocation() {
        synchronized (lock) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }

    /**
     * Does nothing when the client is null or not started.
     */
    public void stopLocation() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

}
