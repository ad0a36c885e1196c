/*
 * Turns a finished LocationInfo into an AddressInfo record and passes it to
 * LocationCookieUtil.setLocationCookie each time the callback fires. The coordinate string joins
 * longitude and latitude, both rounded to six decimals, with the radius left unrounded.
 */
package com.baidu.searchbox.location;

import android.content.Context;

import com.baidu.searchbox.util.AddressInfo;
import com.baidu.searchbox.util.LocationCookieUtil;

import java.math.BigDecimal;

public class LocationInfoSaver implements LocationInfoCallback{

    private Context context;
    
    public LocationInfoSaver(Context context){
        this.context = context;
    }
    
    private AddressInfo toRecord(Context context, LocationInfo info){
        AddressInfo record = new AddressInfo();
        record.address = info.address;
        // The format is longitude_latitude_radius, so 116.40417, 39.91512 and 30.0 give
        // 116.404170_39.915120_30.0. Province and street number are not copied.
        record.coordinates = formatCoordinate(info.longitude)+"_"+formatCoordinate(info.latitude)+"_"+info.radius;
        record.city = info.city;
        record.district = info.district;
        record.street = info.street;
        record.cityCode = info.cityCode;
        return record;
    }
    
    private String formatCoordinate(double coordinate) {
        BigDecimal d = new BigDecimal(coordinate);
        // Rounding uses ROUND_HALF_UP at scale 6, and shorter values are padded with zeros to six
        // digits.
        return d.setScale(6, BigDecimal.ROUND_HALF_UP).toString();
    }

    @Override
    public void onLocationInfo(LocationInfo info) {
        AddressInfo addressInfo = toRecord(context, info);
        
        LocationCookieUtil.setLocationCookie(context, addressInfo);
    }
}
