// Stand-in for the vendor library's location helper (the real library can't be had here): Android's LocationManager.
package com.cmstopcloud.librarys.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's location (last known fix, else one fresh fix from GPS or network), looks up
 * its address with Geocoder and reports it on the main thread to the listener.
 */
public class LocationUtils {

    public interface LocationChangedListener {
        void locationChanged(TencentLocation location);
    }

    private static final String TAG = "LocationUtils";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static LocationUtils instance;

    private volatile TencentLocation location;
    private LocationChangedListener listener;

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    public TencentLocation getLocation() {
        return location;
    }

    public void setOnLocationChangedListener(LocationChangedListener listener) {
        this.listener = listener;
    }

    /** Starts a lookup; does nothing without a location permission. */
    public void location(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                resolve(appContext, best);
                return;
            }
            LocationListener single = new LocationListener() {
                private boolean done;

                @Override
                public void onLocationChanged(Location fix) {
                    if (!done) {
                        done = true;
                        lm.removeUpdates(this);
                        resolve(appContext, fix);
                    }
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
            for (String provider : PROVIDERS) {
                if (lm.getAllProviders().contains(provider) && lm.isProviderEnabled(provider)) {
                    lm.requestSingleUpdate(provider, single, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "location provider unavailable", e);
        }
    }

    /** Looks up the address off the main thread, then reports on the main thread. */
    private void resolve(Context context, final Location fix) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!Geocoder.isPresent()) {
            post(main, fix, null);
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    post(main, fix, addresses.isEmpty() ? null : addresses.get(0));
                }

                @Override
                public void onError(String errorMessage) {
                    post(main, fix, null);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
                } catch (Exception e) {
                    Log.w(TAG, "geocoder failed", e);
                }
                post(main, fix, address);
            }
        }, TAG).start();
    }

    private void post(Handler main, Location fix, Address address) {
        final TencentLocation found = new DeviceLocation(fix, address);
        main.post(new Runnable() {
            @Override
            public void run() {
                location = found;
                if (listener != null) {
                    listener.locationChanged(found);
                }
            }
        });
    }

    private static class DeviceLocation implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String province;
        private final String city;
        private final String district;
        private final String nation;
        private final String street;
        private final String streetNo;

        DeviceLocation(Location fix, Address address) {
            latitude = fix.getLatitude();
            longitude = fix.getLongitude();
            province = address == null ? "" : text(address.getAdminArea());
            city = address == null ? "" : text(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
            district = address == null ? "" : text(address.getSubLocality());
            nation = address == null ? "" : text(address.getCountryName());
            street = address == null ? "" : text(address.getThoroughfare());
            streetNo = address == null ? "" : text(address.getSubThoroughfare());
        }

        private static String text(String s) {
            return s == null ? "" : s;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getDistrict() {
            return district;
        }

        @Override
        public String getNation() {
            return nation;
        }

        /** Geocoder has no town or village level. */
        @Override
        public String getTown() {
            // In this stub the town is always an empty string, and so is the village below; the
            // Tencent location SDK's TencentLocation reports a town and a village name from these
            // methods.
            return "";
        }

        @Override
        public String getVillage() {
            return "";
        }

        @Override
        public String getStreet() {
            return street;
        }

        @Override
        public String getStreetNo() {
            return streetNo;
        }
    }
}
