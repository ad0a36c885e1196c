/*
 * Calls notifyLoadEnd, then tries owner.loadAndCache up to three times and stops at the first true
 * result. When all three attempts fail, notifyContent is called with the ding id and 1.
 */
package com.baidu.searchbox.database;

import com.baidu.searchbox.util.DingInfo;

class DingRetryTask
  implements Runnable
{
  final DingInfo info;
  final DingSearchable owner;
  
  DingRetryTask(DingSearchable paramDingSearchable, DingInfo paramDingInfo)
  {
    this.owner = paramDingSearchable;
    this.info = paramDingInfo;
  }
  
  @Override
  public void run()
  {
    boolean bool = false;
    this.owner.notifyLoadEnd();
    int i = 0;
    // Up to three attempts
    while ((!bool) && (i < 3))
    {
      bool = this.owner.loadAndCache(this.info);
      if (!bool) {
        i++;
      }
    }
    // A false result can only leave the loop with i at 3, so this runs exactly when all attempts
    // failed.
    if ((!bool) && (i == 3)) {
      this.owner.notifyContent(this.info.getDingId(), 1);
    }
  }
}
