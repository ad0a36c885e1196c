package com.baidu.searchbox.location;

import android.content.Context;

import com.baidu.searchbox.util.LocationRecord;
import com.baidu.searchbox.util.LocationCookieUtil;

import java.math.BigDecimal;

public class LocationInfoSaver implements LocationInfoCallback{

    private Context context;
    
    public LocationInfoSaver(Context context){
        this.context = context;
    }
    
    private LocationRecord toRecord(Context context, LocationInfo info){
        LocationRecord record = new LocationRecord();
        record.address = info.address;
        record.location = formatCoordinate(info.longitude)+"_"+formatCoordinate(info.latitude)+"_"+info.radius;
        record.city = info.city;
        record.district = info.district;
        record.street = info.street;
        record.cityCode = info.cityCode;
        return record;
    }
    
    private String formatCoordinate(double coordinate) {
        BigDecimal d = new BigDecimal(coordinate);
        return d.setScale(6, BigDecimal.ROUND_HALF_UP).toString();
    }

    @Override
    public void onLocationInfo(LocationInfo info) {
        LocationRecord localInfo = toRecord(context, info);
        
        LocationCookieUtil.setLocationCookie(context, localInfo);
    }
}
