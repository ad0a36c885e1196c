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
  
  public DingFetchTask(DingSearchable paramDingSearchable, Context paramContext, String paramString, int paramInt)
  {
    this.owner = paramDingSearchable;
    // Only the application context is kept, so the task never holds the caller's own context.
    Context localContext = paramContext.getApplicationContext();
    this.url = paramString;
    this.mode = paramInt;
    this.context = localContext;
  }
  
  public DingFetchTask(DingSearchable paramDingSearchable, Context paramContext, DingInfo paramDingInfo, int paramInt)
  {
    this.owner = paramDingSearchable;
    String str = paramDingInfo.getUpdateUrl();
    String dingID = paramDingInfo.getDingId();
    Context localContext = paramContext.getApplicationContext();
    this.url = str;
    this.mode = paramInt;
    this.context = localContext;
    this.fileKey = dingID;
  }
  
  private boolean fetchDing(int paramInt)
  {
    boolean bool1 = true;
    // Parameters go on a copy, so a retry starts again from the plain URL.
    String url = this.url;
    HttpExecutor localHttpExecutor = new HttpExecutor(this.context);
    SearchParams localSearchParams = SearchParams.getInstance(this.context);
    // A non-empty extraParam selects the widget parameters instead of the common ones.
    if (!TextUtils.isEmpty(extraParam)) {
      url = localSearchParams.appendWidgetParams(url, extraParam);
    } else {
      url = localSearchParams.appendCommonParams(url);
    }
    // Only query requests, identified by "action=query" in the URL, get the location appended.
    if (url.contains("action=query")) {
      url = localSearchParams.appendLocation(url);
    }
    try
    {
      HttpResponse localHttpResponse = localHttpExecutor.execute(new HttpGet(url));
      // Any status other than 200 counts as a failed attempt, and run will retry it.
      if (localHttpResponse.getStatusLine().getStatusCode() != 200) {
        return false;
      }
      byte[] arrayOfByte = readAll(localHttpResponse.getEntity().getContent());
      // nanoTime gives each response of modes 0 and 1 its own temp file name.
      String str1 = String.valueOf(System.nanoTime());
      // Modes 0 and 1 store the response in a temp file named by str1, mode 2 in the query temp file
      if ((paramInt == 1) | (paramInt == 0))
      {
        // Parsing happens only if saving the temp file succeeded.
        if (DingCache.saveTemp(arrayOfByte, str1, this.context)) {
          dingInfo = parseDingInfo(DingCache.getTempFileFor(this.context, str1));
        }
      }
      else if ((paramInt == 2) && (DingCache.saveQueryTemp(arrayOfByte, this.context)))
      {
        dingInfo = parseDingInfo(DingCache.getTempFile(this.context));
      }
      // Success requires a parsed ding that has an id. Without an id the response is discarded.
      if ((dingInfo != null) && (dingInfo.getDingId() != null))
      {
        if ((paramInt == 1) || (paramInt == 0)) {
          // The temp file is renamed after the ding id, so it becomes that ding's cached XML.
          DingCache.renameTempToXml(this.context, str1, dingInfo.getDingId());
        }
        DingHolder localDingHolder = new DingHolder();
        localDingHolder.setDingInfo(dingInfo);
        // The position is the sourceType that was set, or -1 if setSourceType was never called.
        localDingHolder.setPosition(sourceType);
        if (this.owner.listener != null)
        {
          if (paramInt == 1) {
            this.owner.listener.addRecord(localDingHolder);
          }
          if (paramInt == 0) {
            this.owner.listener.removeItem(localDingHolder);
          }
        }
        if ((this.owner.otherListener != null) && (paramInt == 2)) {
          this.owner.otherListener.onDingSelected(dingInfo, requestTag);
        }
        return bool1;
      }
      Log.d("DingSearchable", "NOT GET DING DATA FROM SERVER!");
      // The temp file for this mode is deleted, so a failed response leaves no file behind.
      if ((paramInt != 0) && (paramInt != 1)) {
        DingCache.deleteQueryTemp(this.context);
      } else {
        DingCache.deleteTemp(this.context, str1);
      }
      // Modes 0 and 1 return false and are retried. Mode 2 falls through to return true, so an
      // empty query result is not retried.
      if (paramInt != 2) {
        return false;
      }
    }
    catch (ClientProtocolException localClientProtocolException)
    {
      return false;
    }
    catch (IOException localIOException)
    {
      return false;
    }
    finally
    {
      // The executor is closed on every path, including the early returns.
      localHttpExecutor.close();
    }
    return bool1;
  }
  
  private boolean needsLocation()
  {
    boolean bool = false;
    // A location is awaited only when the ding file is missing and no position is known yet
    if (DingManager.getInstance(this.context).isDefaultId(this.fileKey))
    {
      // The ding file is looked up only for ids that DingManager reports as default.
      File localFile = DingCache.getXmlFile(this.context, this.fileKey);
      if ((localFile == null) || (!localFile.exists()))
      {
        LocationInfo localLocationInfo = LocationManager.getInstance(this.context).getLocationInfo();
        if (localLocationInfo == null) {
          bool = true;
        } else if ((localLocationInfo.longitude == 0.0D) && (localLocationInfo.latitude == 0.0D)) {
          // Coordinates of exactly 0,0 are treated as no position.
          bool = true;
        }
      }
    }
    return bool;
  }
  
  /**
   * Reads the stream in 1024-byte chunks until read returns 0 or less. On IOException, the stream
   * is closed and the exception passed on, so the attempt fails.
   */
  private byte[] readAll(InputStream paramInputStream) throws IOException
  {
    byte[] arrayOfByte1 = new byte[1024];
    BufferedInputStream localBufferedInputStream = new BufferedInputStream(paramInputStream);
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      for (;;)
      {
        int i = localBufferedInputStream.read(arrayOfByte1, 0, 1024);
        if (i <= 0) {
          break;
        }
        localByteArrayOutputStream.write(arrayOfByte1, 0, i);
      }
      localBufferedInputStream.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      CursorUtils.closeQuietly(localBufferedInputStream);
      throw localIOException;
    }
    return localByteArrayOutputStream.toByteArray();
  }
  
  private DingInfo parseDingInfo(File paramFile)
  {
    return DingParser.getInstance().parseFile(paramFile);
  }
  
  public void setExtraParam(String paramString)
  {
    this.extraParam = paramString;
  }
  
  public void setRequestTag(String paramString)
  {
    this.requestTag = paramString;
  }
  
  public void setSourceType(int paramInt)
  {
    this.sourceType = paramInt;
  }
  
  @Override
  public void run()
  {
    boolean bool = false;
    // With no network, only notifyLoadStart is called and nothing is fetched. Otherwise
    // notifyLoadEnd is called before fetching.
    if (!CursorUtils.isNetworkAvailable(this.context))
    {
      this.owner.notifyLoadStart();
      return;
    }
    this.owner.notifyLoadEnd();
    UsrEvtReporter.getInstance(this.context).checkAndUpload();
    if (needsLocation()) {
      // Waits up to 5000 ms for a location before the first attempt.
      waitForLocation(5000L);
    }
    int i = 0;
    // Up to three attempts
    while ((!bool) && (i < 3))
    {
      bool = fetchDing(this.mode);
      if (!bool) {
        i++;
      }
    }
    if ((!bool) && (i == 3)) {
      // After three failures, the ding id (null with the URL constructor) and the mode are
      // reported together.
      this.owner.notifyContent(this.fileKey, this.mode);
    }
  }
  
  private void waitForLocation(long paramLong)
  {
    // The budget is 5000 - 200 = 4800 ms, so the last 200 ms sleep still ends by about 5000 ms.
    long l = paramLong - 200L;
    LocationInfo localLocationInfo = LocationManager.getInstance(this.context).getLocationInfo();
    long l1 = System.currentTimeMillis();
    int i = 1;
    int j = 1;
    // Polls every 200 ms until a location is known or the time is up
    while ((System.currentTimeMillis() - l1 <= l) && (!DingSearchable.hasLocation(localLocationInfo)))
    {
      try
      {
        // At 200 ms per poll, location requests fall about 0.2 s, 2.2 s and 4.2 s after the start.
        Thread.sleep(200L);
        // A new location request is made on the 1st, 11th and 21st poll
        if (((i == 1) || (i == 11) || (i == 21)) && (!DingSearchable.hasLocation(localLocationInfo)))
        {
          Log.d("DingSearchable", "request location " + j + " times");
          j++;
          LocationClient localLocationClient = LocationManager.getInstance(this.context).getLocationClient();
          if (localLocationClient != null) {
            localLocationClient.requestLocation();
          }
        }
        i++;
        localLocationInfo = LocationManager.getInstance(this.context).getLocationInfo();
        if (localLocationInfo != null) {
          Log.d("DingSearchable", "wait for locationinfo, the longitude is " + localLocationInfo.longitude);
        }
      }
      catch (InterruptedException localInterruptedException)
      {
        // An interrupt skips the counter and reread for that pass. The loop then continues until
        // the time limit or a location.
        localInterruptedException.printStackTrace();
      }
    }
  }
}
