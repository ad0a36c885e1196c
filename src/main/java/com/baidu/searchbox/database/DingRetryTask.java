/*
 * Calls notifyLoading, then tries owner.loadAndCache up to three times and stops at the first true
 * result. When all three attempts fail, notifyContent is called with the ding id and 1.
 */
package com.baidu.searchbox.database;

import com.baidu.searchbox.util.DingInfo;

class DingRetryTask
  implements Runnable
{
  final DingInfo info;
  final DingSearchable owner;
  
  DingRetryTask(DingSearchable owner, DingInfo info)
  {
    this.owner = owner;
    this.info = info;
  }
  
  @Override
  public void run()
  {
    boolean loaded = false;
    this.owner.notifyLoading();
    int attempts = 0;
    // Up to three attempts
    while ((!loaded) && (attempts < 3))
    {
      loaded = this.owner.loadAndCache(this.info);
      if (!loaded) {
        attempts++;
      }
    }
    // A false result can only leave the loop with attempts at 3, so this runs exactly when all
    // attempts failed.
    if ((!loaded) && (attempts == 3)) {
      this.owner.notifyContent(this.info.getDingId(), 1);
    }
  }
}
