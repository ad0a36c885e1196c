/*
 * One located address as the location cookie stores it: coordinates ("lng_lat_radius"), city
 * code, city, district, street, full address and the kind of fix. LocationInfoSaver fills it
 * and LocationCookieUtil writes it out.
 */
package com.baidu.searchbox.util;

public class AddressInfo {
    public String coordinates;
    public String cityCode;
    public String city;
    public String district;
    public String street;
    public String address;
    public String type;
}
