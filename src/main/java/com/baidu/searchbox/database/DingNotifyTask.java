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
  
  DingNotifyTask(DingSearchable owner, DingInfo info)
  {
    this.owner = owner;
    this.info = info;
  }
  
  @Override
  public void run()
  {
    // For keyword "abc" and id "7", the string is "abc(7)", which URL encoding turns into
    // "abc%287%29".
    String keyword = this.info.getKeyWord() + "(" + this.info.getDingId() + ")";
    try
    {
      // If encoding throws, the unencoded string is appended to the URL instead.
      keyword = URLEncoder.encode(keyword, "utf-8");
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    // SearchParams adds its common parameters to the notify URL before the request is built.
    String notifyUrl = SearchParams.getInstance(this.owner.context).appendCommonParams(DingSearchable.NOTIFY_URL + keyword);
    HttpExecutor executor = new HttpExecutor(this.owner.context);
    HttpGet request = new HttpGet(notifyUrl);
    try
    {
      executor.execute(request);
    }
    catch (ClientProtocolException e)
    {
      Log.d("DingSearchable", "notify faild");
    }
    catch (IOException e)
    {
      Log.d("DingSearchable", "notify faild");
    }
    catch (Exception e)
    {
      Log.d("DingSearchable", "notify faild");
    }
    finally
    {
      // The executor is closed on every path, after success or any caught failure.
      executor.close();
    }
  }
}
