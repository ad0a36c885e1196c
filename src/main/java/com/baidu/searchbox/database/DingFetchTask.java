/*
 * Downloads a ding description, parses it and delivers it to DingSearchable's listeners. run
 * checks the network, reports load state and may wait up to 5 s for a location, then calls
 * fetchDing at most three times. fetchDing adds request parameters, saves the response to a temp
 * file chosen by mode, and parses it with DingParser. When the parsed ding has an id, mode 1 calls
 * addRecord, mode 0 calls removeItem and mode 2 calls otherListener.onDingSelected.
 * setExtraParam, setRequestTag and setSourceType must be called before run to take effect.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.searchbox.http.HttpExecutor;
import com.baidu.searchbox.location.LocationInfo;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.usrevent.UsrEvtReporter;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.DingParser;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox.util.dingcache.DingCache;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class DingFetchTask
  implements Runnable
{
  /**
   * Holds the parsed result. A parse that yields nothing keeps whatever the field held before.
   */
  private DingInfo dingInfo;
  /**
   * Holds the ding id when the DingInfo constructor is used and null with the URL constructor. It
   * is passed to needsLocation and to notifyContent.
   */
  private String fileKey = null;
  /**
   * Selects the flow in fetchDing: 0 and 1 use a per-request temp file, 2 uses the query temp
   * file.
   */
  private int mode = -1;
  final DingSearchable owner;
  private String requestTag;
  private int sourceType = -1;
  private String url;
  private Context context;
  private String extraParam = null;
  
  public DingFetchTask(DingSearchable owner, Context context, String url, int mode)
  {
    this.owner = owner;
    // Only the application context is kept, so the task never holds the caller's own context.
    Context appContext = context.getApplicationContext();
    this.url = url;
    this.mode = mode;
    this.context = appContext;
  }
  
  public DingFetchTask(DingSearchable owner, Context context, DingInfo info, int mode)
  {
    this.owner = owner;
    String updateUrl = info.getUpdateUrl();
    String dingId = info.getDingId();
    Context appContext = context.getApplicationContext();
    this.url = updateUrl;
    this.mode = mode;
    this.context = appContext;
    this.fileKey = dingId;
  }
  
  private boolean fetchDing(int mode)
  {
    boolean result = true;
    // Parameters go on a copy, so a retry starts again from the plain URL.
    String url = this.url;
    HttpExecutor executor = new HttpExecutor(this.context);
    SearchParams searchParams = SearchParams.getInstance(this.context);
    // A non-empty extraParam selects the widget parameters instead of the common ones.
    if (!TextUtils.isEmpty(extraParam)) {
      url = searchParams.appendWidgetParams(url, extraParam);
    } else {
      url = searchParams.appendCommonParams(url);
    }
    // Only query requests, identified by "action=query" in the URL, get the location appended.
    if (url.contains("action=query")) {
      url = searchParams.appendLocation(url);
    }
    try
    {
      HttpResponse response = executor.execute(new HttpGet(url));
      // Any status other than 200 counts as a failed attempt, and run will retry it.
      if (response.getStatusLine().getStatusCode() != 200) {
        return false;
      }
      byte[] data = readAll(response.getEntity().getContent());
      // nanoTime gives each response of modes 0 and 1 its own temp file name.
      String tempName = String.valueOf(System.nanoTime());
      // Modes 0 and 1 store the response in a temp file named by tempName, mode 2 in the query temp file
      if ((mode == 1) | (mode == 0))
      {
        // Parsing happens only if saving the temp file succeeded.
        if (DingCache.saveTemp(data, tempName, this.context)) {
          dingInfo = parseDingInfo(DingCache.getTempFileFor(this.context, tempName));
        }
      }
      else if ((mode == 2) && (DingCache.saveQueryTemp(data, this.context)))
      {
        dingInfo = parseDingInfo(DingCache.getTempFile(this.context));
      }
      // Success requires a parsed ding that has an id. Without an id the response is discarded.
      if ((dingInfo != null) && (dingInfo.getDingId() != null))
      {
        if ((mode == 1) || (mode == 0)) {
          // The temp file is renamed after the ding id, so it becomes that ding's cached XML.
          DingCache.renameTempToXml(this.context, tempName, dingInfo.getDingId());
        }
        DingHolder holder = new DingHolder();
        holder.setDingInfo(dingInfo);
        // The position is the sourceType that was set, or -1 if setSourceType was never called.
        holder.setPosition(sourceType);
        if (this.owner.listener != null)
        {
          if (mode == 1) {
            this.owner.listener.addRecord(holder);
          }
          if (mode == 0) {
            this.owner.listener.removeItem(holder);
          }
        }
        if ((this.owner.otherListener != null) && (mode == 2)) {
          this.owner.otherListener.onDingSelected(dingInfo, requestTag);
        }
        return result;
      }
      Log.d("DingSearchable", "NOT GET DING DATA FROM SERVER!");
      // The temp file for this mode is deleted, so a failed response leaves no file behind.
      if ((mode != 0) && (mode != 1)) {
        DingCache.deleteQueryTemp(this.context);
      } else {
        DingCache.deleteTemp(this.context, tempName);
      }
      // Modes 0 and 1 return false and are retried. Mode 2 falls through to return true, so an
      // empty query result is not retried.
      if (mode != 2) {
        return false;
      }
    }
    catch (ClientProtocolException e)
    {
      return false;
    }
    catch (IOException e)
    {
      return false;
    }
    finally
    {
      // The executor is closed on every path, including the early returns.
      executor.close();
    }
    return result;
  }
  
  private boolean needsLocation()
  {
    boolean needed = false;
    // A location is awaited only when the ding file is missing and no position is known yet
    if (DingManager.getInstance(this.context).isDefaultId(this.fileKey))
    {
      // The ding file is looked up only for ids that DingManager reports as default.
      File xmlFile = DingCache.getXmlFile(this.context, this.fileKey);
      if ((xmlFile == null) || (!xmlFile.exists()))
      {
        LocationInfo locationInfo = LocationManager.getInstance(this.context).getLocationInfo();
        if (locationInfo == null) {
          needed = true;
        } else if ((locationInfo.longitude == 0.0D) && (locationInfo.latitude == 0.0D)) {
          // Coordinates of exactly 0,0 are treated as no position.
          needed = true;
        }
      }
    }
    return needed;
  }
  
  /**
   * Reads the stream in 1024-byte chunks until read returns 0 or less. On IOException, the stream
   * is closed and the exception passed on, so the attempt fails.
   */
  private byte[] readAll(InputStream in) throws IOException
  {
    byte[] buffer = new byte[1024];
    BufferedInputStream bufferedIn = new BufferedInputStream(in);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      for (;;)
      {
        int count = bufferedIn.read(buffer, 0, 1024);
        if (count <= 0) {
          break;
        }
        out.write(buffer, 0, count);
      }
      bufferedIn.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      CursorUtils.closeQuietly(bufferedIn);
      throw e;
    }
    return out.toByteArray();
  }
  
  private DingInfo parseDingInfo(File file)
  {
    return DingParser.getInstance().parseFile(file);
  }
  
  public void setExtraParam(String extraParam)
  {
    this.extraParam = extraParam;
  }
  
  public void setRequestTag(String requestTag)
  {
    this.requestTag = requestTag;
  }
  
  public void setSourceType(int sourceType)
  {
    this.sourceType = sourceType;
  }
  
  @Override
  public void run()
  {
    boolean fetched = false;
    // With no network, only notifyNoNetwork is called and nothing is fetched. Otherwise
    // notifyLoading is called before fetching.
    if (!CursorUtils.isNetworkAvailable(this.context))
    {
      this.owner.notifyNoNetwork();
      return;
    }
    this.owner.notifyLoading();
    UsrEvtReporter.getInstance(this.context).checkAndUpload();
    if (needsLocation()) {
      // Waits up to 5000 ms for a location before the first attempt.
      waitForLocation(5000L);
    }
    int attempts = 0;
    // Up to three attempts
    while ((!fetched) && (attempts < 3))
    {
      fetched = fetchDing(this.mode);
      if (!fetched) {
        attempts++;
      }
    }
    if ((!fetched) && (attempts == 3)) {
      // After three failures, the ding id (null with the URL constructor) and the mode are
      // reported together.
      this.owner.notifyContent(this.fileKey, this.mode);
    }
  }
  
  private void waitForLocation(long timeout)
  {
    // The budget is 5000 - 200 = 4800 ms, so the last 200 ms sleep still ends by about 5000 ms.
    long budget = timeout - 200L;
    LocationInfo locationInfo = LocationManager.getInstance(this.context).getLocationInfo();
    long startTime = System.currentTimeMillis();
    int poll = 1;
    int requestCount = 1;
    // Polls every 200 ms until a location is known or the time is up
    while ((System.currentTimeMillis() - startTime <= budget) && (!DingSearchable.hasLocation(locationInfo)))
    {
      try
      {
        // At 200 ms per poll, location requests fall about 0.2 s, 2.2 s and 4.2 s after the start.
        Thread.sleep(200L);
        // A new location request is made on the 1st, 11th and 21st poll
        if (((poll == 1) || (poll == 11) || (poll == 21)) && (!DingSearchable.hasLocation(locationInfo)))
        {
          Log.d("DingSearchable", "request location " + requestCount + " times");
          requestCount++;
          LocationClient locationClient = LocationManager.getInstance(this.context).getLocationClient();
          if (locationClient != null) {
            locationClient.requestLocation();
          }
        }
        poll++;
        locationInfo = LocationManager.getInstance(this.context).getLocationInfo();
        if (locationInfo != null) {
          Log.d("DingSearchable", "wait for locationinfo, the longitude is " + locationInfo.longitude);
        }
      }
      catch (InterruptedException e)
      {
        // An interrupt skips the counter and reread for that pass. The loop then continues until
        // the time limit or a location.
        e.printStackTrace();
      }
    }
  }
}
