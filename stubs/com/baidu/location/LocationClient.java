// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: start() reads Android's
// LocationManager (the last known GPS or network fix, else one fresh fix) and reports it once to the
// registered listeners as a BDLocation, on the main thread; with no fix to be had it reports
// TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    // How long start() waits for a fresh fix before it reports that none could be had.
    private static final long FIX_TIMEOUT_MS = 10000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            finishRequest();
            report(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finishRequest();
            report(noFix());
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (manager != null) {
            if (option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        try {
            Location best = null;
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                final BDLocation fix = toBDLocation(best);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(fix);
                    }
                });
                return;
            }
            for (String provider : providers) {
                manager.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            providers.clear();
        }
        mainHandler.postDelayed(timeout, providers.isEmpty() ? 0 : FIX_TIMEOUT_MS);
    }

    public void stop() {
        started = false;
        finishRequest();
    }

    private void finishRequest() {
        mainHandler.removeCallbacks(timeout);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(fixListener);
        }
    }

    private void report(BDLocation location) {
        if (!started) {
            return;
        }
        List<BDLocationListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners);
        }
        for (BDLocationListener listener : targets) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation noFix() {
        BDLocation location = new BDLocation();
        location.locType = BDLocation.TypeCriteriaException;
        location.locTypeDescription = "no location provider gave a fix";
        location.time = formatTime(System.currentTimeMillis());
        return location;
    }

    private BDLocation toBDLocation(Location fix) {
        BDLocation location = new BDLocation();
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        location.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.locTypeDescription = (gps ? "gps" : "network") + " location successful";
        location.time = formatTime(fix.getTime());
        // Latitude and longitude are Android's own WGS84 values, passed on unconverted, unlike the
        // Baidu SDK, which gives GCJ-02 coordinates by default (BD-09 when asked for).
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        location.radius = fix.getAccuracy();
        location.speed = fix.getSpeed() * 3.6f;
        if (option.needDeviceDirect && fix.hasBearing()) {
            location.direction = fix.getBearing();
        }
        if (option.isNeedAltitude || gps) {
            location.hasAltitude = fix.hasAltitude();
            location.altitude = fix.getAltitude();
        }
        if (fix.getExtras() != null) {
            location.satelliteNumber = fix.getExtras().getInt("satellites");
        }
        if (gps) {
            location.gpsAccuracyStatus = fix.getAccuracy() <= 20 ? 1 : fix.getAccuracy() <= 100 ? 2 : 3;
        }
        if (option.isNeedAddress || option.isNeedLocationDescribe || option.isNeedLocationPoiList) {
            fillAddress(location);
        }
        return location;
    }

    // Address, description and nearby places come from Android's Geocoder, when the device has one.
    private void fillAddress(BDLocation location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.latitude, location.longitude, 5);
        } catch (Exception e) {
            return;
        }
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address first = addresses.get(0);
        if (option.isNeedAddress) {
            location.countryCode = first.getCountryCode();
            location.country = first.getCountryName();
            // cityCode is never filled and stays null, whereas the SDK gives the city code along
            // with the rest of the address.
            location.city = first.getLocality();
            location.district = first.getSubLocality();
            location.street = first.getThoroughfare();
            StringBuilder addr = new StringBuilder();
            for (int i = 0; i <= first.getMaxAddressLineIndex(); i++) {
                addr.append(first.getAddressLine(i));
            }
            location.addrStr = addr.toString();
        }
        if (option.isNeedLocationDescribe && first.getFeatureName() != null) {
            location.locationDescribe = "在" + first.getFeatureName() + "附近";
        }
        if (option.isNeedLocationPoiList) {
            location.poiList = new ArrayList<>();
            for (Address address : addresses) {
                if (address.getFeatureName() != null) {
                    location.poiList.add(new Poi(address.getFeatureName()));
                }
            }
        }
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
