/*
 * Plain holder for one location fix: a time, a longitude and latitude pair with a radius, and
 * address parts that ReverseGeocodeTask fills in later.
 */
package com.baidu.searchbox.location;

public class LocationInfo {

    public long time;

    public double longitude;

    public double latitude;

    public double radius;

    public String address;

    public String province;

    public String city;

    public String street;

    public String streetNumber;

    public String district;

    public String cityCode;

    @Override
    public String toString() {
        // The address and street number fields are printed as addressStr and streetNo, which
        // differ from the field names.
        return "LocationInfo [time=" + time + ", longitude=" + longitude + ", latitude=" + latitude + ", radius="
                + radius + ", addressStr=" + address + ", province=" + province + ", city=" + city + ", street="
                + street + ", streetNo=" + streetNumber + ", district=" + district + ", cityCode=" + cityCode + "]";
    }
}
