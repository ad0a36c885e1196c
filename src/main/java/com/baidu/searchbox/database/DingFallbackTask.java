/*
 * Tries owner.applyCachedDing(info, false) first and calls refreshDing only when that returns
 * false.
 */
package com.baidu.searchbox.database;

import com.baidu.searchbox.util.DingInfo;

class DingFallbackTask
  implements Runnable
{
  final DingInfo info;
  final DingSearchable owner;
  
  DingFallbackTask(DingSearchable owner, DingInfo info)
  {
    this.owner = owner;
    this.info = info;
  }
  
  @Override
  public void run()
  {
    if (!this.owner.applyCachedDing(this.info, false)) {
      this.owner.refreshDing(this.info);
    }
  }
}
