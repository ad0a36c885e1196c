/*
 * Loads the icon of a ding and passes its bytes to the owner's listener. The cache file name is
 * the part of url after its last slash. A cached copy is used if one exists; otherwise the bytes
 * are fetched, cached and then delivered. If neither the cache nor the fetch gives bytes, no
 * callback is made.
 */
package com.baidu.searchbox.database;

import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.dingcache.DingCache;

class DingIconDownloadTask
  implements Runnable
{
  final DingInfo info;
  final DingSearchable owner;
  final String url;
  
  DingIconDownloadTask(DingSearchable paramDingSearchable, String paramString, DingInfo paramDingInfo)
  {
    this.owner = paramDingSearchable;
    this.url = paramString;
    this.info = paramDingInfo;
  }
  
  @Override
  public void run()
  {
    // For "a/b/c.png", lastIndexOf gives 3 and the name is "c.png". A url with no slash gives 0
    // and keeps the whole string.
    int i = 1 + this.url.lastIndexOf("/");
    String str = this.url.substring(i);
    // Use the cached icon if present, otherwise download and cache it
    byte[] arrayOfByte1 = DingCache.readFile(this.owner.context, str);
    if (arrayOfByte1 != null)
    {
      if (this.owner.listener != null) {
        this.owner.listener.saveData(this.info.getDingId(), arrayOfByte1);
      }
    }
    else
    {
      byte[] arrayOfByte2 = this.owner.fetchBytes(this.url);
      if (arrayOfByte2 != null)
      {
        // The bytes are saved before the listener is called, so a later run finds them in the
        // cache.
        DingCache.saveFile(arrayOfByte2, this.owner.context, str);
        if (this.owner.listener != null) {
          this.owner.listener.saveData(this.info.getDingId(), arrayOfByte2);
        }
      }
    }
  }
}
