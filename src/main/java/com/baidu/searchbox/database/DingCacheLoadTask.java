/*
 * Runs owner.applyCachedDing(info, true) on the thread that executes it, ignoring the returned
 * value.
 */
package com.baidu.searchbox.database;

import com.baidu.searchbox.util.DingInfo;

class DingCacheLoadTask
  implements Runnable
{
  final DingInfo info;
  final DingSearchable owner;
  
  DingCacheLoadTask(DingSearchable paramDingSearchable, DingInfo paramDingInfo)
  {
    this.owner = paramDingSearchable;
    this.info = paramDingInfo;
  }
  
  @Override
  public void run()
  {
    this.owner.applyCachedDing(this.info, true);
  }
}
