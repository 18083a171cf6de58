// Stand-in for the Tencent location SDK's location type (the real SDK can't be had here).
package com.tencent.map.geolocation;

/** A device location with its administrative address; address parts are "" when unknown. */
public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();

    String getDistrict();

    String getNation();

    String getTown();

    String getVillage();

    String getStreet();

    String getStreetNo();
}
