/*
 * Holds one category-name/regex pair for TabRegexSaveTask as a BasicNameValuePair. getKey and
 * getValue return null until setPair has accepted a pair.
 */
package com.baidu.searchbox.database;

import android.text.TextUtils;

import org.apache.http.message.BasicNameValuePair;

public class TabRegexEntry
  implements SearchDataItem
{
  private BasicNameValuePair pair;
  
  public String getKey()
  {
    return this.pair != null ? this.pair.getName() : null;
  }
  
  public void setPair(String paramString1, String paramString2)
  {
    // A call where either string is null or empty is ignored, and any earlier pair is kept
    // unchanged.
    if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2))) {
      this.pair = new BasicNameValuePair(paramString1, paramString2);
    }
  }
  
  public String getValue()
  {
    return this.pair != null ? this.pair.getValue() : null;
  }
}
