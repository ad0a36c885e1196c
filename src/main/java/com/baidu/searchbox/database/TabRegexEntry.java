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
  
  public void setPair(String key, String value)
  {
    // A call where either string is null or empty is ignored, and any earlier pair is kept
    // unchanged.
    if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(value))) {
      this.pair = new BasicNameValuePair(key, value);
    }
  }
  
  public String getValue()
  {
    return this.pair != null ? this.pair.getValue() : null;
  }
}
