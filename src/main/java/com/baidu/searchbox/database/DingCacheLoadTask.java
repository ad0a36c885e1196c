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
  
  DingCacheLoadTask(DingSearchable owner, DingInfo info)
  {
    this.owner = owner;
    this.info = info;
  }
  
  @Override
  public void run()
  {
    this.owner.applyCachedDing(this.info, true);
  }
}
