/*
 * Fetches a street address for one coordinate and writes it into the shared
 * LocationManager.locationInfo. run builds a GET request with x as longitude, y as latitude and
 * dis as radius, adds the common search parameters, executes it and passes the body to
 * parseAddress. parseAddress applies the JSON address_detail fields only while the manager's
 * current location is still within 0.01 degrees of the queried point, and then notifies the
 * listener set through setListener.
 */
package com.baidu.searchbox.location;

import android.content.Context;

import com.baidu.searchbox.net.HttpExecutor;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.SearchParams;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

class ReverseGeocodeTask implements Runnable {

    final LocationManager manager;
    /**
     * Stays null unless setListener is called before run. In that case the fields are still
     * updated but no listener is called.
     */
    private LocationInfoCallback listener;
    
    private Context context;
    private double longitude;
    private double latitude;
    private double radius;
    
    public ReverseGeocodeTask(LocationManager manager, Context context, double longitude, double latitude, double radius){
        this.manager = manager;
        this.context = context;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
    }
    
    private void parseAddress(InputStream content, double longitude, double latitude) {
        String response = CursorUtils.streamToString(content);
        try {
            JSONObject obj = new JSONObject(response);
            // A missing content or address_detail object throws JSONException, which is caught
            // below and leaves the location untouched.
            JSONObject addressDetailObj = obj.getJSONObject("content").getJSONObject("address_detail");
            
            // Only apply the result if the current location is still near the queried point
            if (manager.locationInfo != null 
                    && (Math.abs(manager.locationInfo.longitude - longitude))<0.01
                    && (Math.abs(manager.locationInfo.latitude - latitude))<0.01) {
                
                // Example: a stored longitude of 116.405 against a queried 116.40 differs by 0.005
                // and passes, while 116.42 differs by 0.02 and the response is dropped. A missing
                // key from here on throws with the earlier fields already written, and the
                // listener is then not called.
                manager.locationInfo.province = addressDetailObj.getString("province");
                manager.locationInfo.city = addressDetailObj.getString("city");
                manager.locationInfo.street = addressDetailObj.getString("street");
                manager.locationInfo.cityCode = addressDetailObj.getString("city_code");
                manager.locationInfo.district = addressDetailObj.getString("district");
                manager.locationInfo.streetNumber = addressDetailObj.getString("street_number");

                if(listener !=null){
                    listener.onLocationInfo(manager.locationInfo);
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }   
    }
    
    public void setListener(LocationInfoCallback listener){
        this.listener =listener;
    }

    @Override
    public void run() {
    	String httpUri = SearchParams.getInstance(context).appendCommonParams("http://api.map.baidu.com/?qt=rgc_standard&x="+longitude+"&y="+latitude+"&dis="+radius);
        
        HttpGet request = new HttpGet(httpUri);
        InputStream content = null;
        HttpExecutor httpExecutor = CursorUtils.createHttpExecutor(context);
        
        try {
            HttpResponse response = httpExecutor.execute(request);
            HttpEntity entity = response.getEntity();
            if (null == content) {
                content = entity.getContent();
            }
            parseAddress(content, longitude, latitude);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and after every caught exception, so the executor is released once
            // per run.
            httpExecutor.release();
        }        
    }

}
