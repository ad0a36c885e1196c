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
  
  DingIconDownloadTask(DingSearchable owner, String url, DingInfo info)
  {
    this.owner = owner;
    this.url = url;
    this.info = info;
  }
  
  @Override
  public void run()
  {
    // For "a/b/c.png", lastIndexOf gives 3 and the name is "c.png". A url with no slash gives 0
    // and keeps the whole string.
    int nameStart = 1 + this.url.lastIndexOf("/");
    String fileName = this.url.substring(nameStart);
    // Use the cached icon if present, otherwise download and cache it
    byte[] cached = DingCache.readFile(this.owner.context, fileName);
    if (cached != null)
    {
      if (this.owner.listener != null) {
        this.owner.listener.saveData(this.info.getDingId(), cached);
      }
    }
    else
    {
      byte[] downloaded = this.owner.fetchBytes(this.url);
      if (downloaded != null)
      {
        // The bytes are saved before the listener is called, so a later run finds them in the
        // cache.
        DingCache.saveFile(downloaded, this.owner.context, fileName);
        if (this.owner.listener != null) {
          this.owner.listener.saveData(this.info.getDingId(), downloaded);
        }
      }
    }
  }
}
