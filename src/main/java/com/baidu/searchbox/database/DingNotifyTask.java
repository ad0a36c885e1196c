/*
 * Sends a one-way GET to DingSearchable.NOTIFY_URL that carries the ding's keyword and id. The
 * response is ignored, and any failure is only logged.
 */
package com.baidu.searchbox.database;

import android.util.Log;

import com.baidu.searchbox.http.HttpExecutor;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.SearchParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

class DingNotifyTask
  implements Runnable
{
  final DingInfo info;
  final DingSearchable owner;
  
  DingNotifyTask(DingSearchable paramDingSearchable, DingInfo paramDingInfo)
  {
    this.owner = paramDingSearchable;
    this.info = paramDingInfo;
  }
  
  @Override
  public void run()
  {
    // For keyword "abc" and id "7", the string is "abc(7)", which URL encoding turns into
    // "abc%287%29".
    String str1 = this.info.getKeyWord() + "(" + this.info.getDingId() + ")";
    try
    {
      // If encoding throws, the unencoded string is appended to the URL instead.
      str1 = URLEncoder.encode(str1, "utf-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    // SearchParams adds its common parameters to the notify URL before the request is built.
    String str3 = SearchParams.getInstance(this.owner.context).appendCommonParams(DingSearchable.NOTIFY_URL + str1);
    HttpExecutor localHttpExecutor = new HttpExecutor(this.owner.context);
    HttpGet localHttpGet = new HttpGet(str3);
    try
    {
      localHttpExecutor.execute(localHttpGet);
    }
    catch (ClientProtocolException localClientProtocolException)
    {
      Log.d("DingSearchable", "notify faild");
    }
    catch (IOException localIOException)
    {
      Log.d("DingSearchable", "notify faild");
    }
    catch (Exception localException)
    {
      Log.d("DingSearchable", "notify faild");
    }
    finally
    {
      // The executor is closed on every path, after success or any caught failure.
      localHttpExecutor.close();
    }
  }
}
