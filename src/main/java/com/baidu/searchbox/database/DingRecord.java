/*
 * Data holder for one app suggestion (a type 2 web suggestion), built on Suggestion. Its fields
 * are public and set through setters. Only versionName has a getter here, so the other fields are
 * read directly.
 */
package com.baidu.searchbox.database;

public class DingRecord
  extends Suggestion
{
  public String statisticId;
  public int size;
  public String iconUrl;
  public String downloadCount;
  public String downloadUrl;
  public String packageName;
  public String versionName;
  public String signMd5;
  public String appVersionCode;
  
  /**
   * Returns the versionName field of this class, which setVersionName assigns.
   */
  public String getVersionName()
  {
    return this.versionName;
  }
  
  public void setStatisticId(String statisticId)
  {
    this.statisticId = statisticId;
  }
  
  public void setSize(int size)
  {
    this.size = size;
  }
  
  public void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }
  
  public void setDownloadCount(String downloadCount)
  {
    this.downloadCount = downloadCount;
  }
  
  public void setDownloadUrl(String downloadUrl)
  {
    this.downloadUrl = downloadUrl;
  }
  
  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }
  
  public void setVersionName(String versionName)
  {
    this.versionName = versionName;
  }
  
  public void setSignMd5(String signMd5)
  {
    this.signMd5 = signMd5;
  }
  
  public void setAppVersionCode(String appVersionCode)
  {
    this.appVersionCode = appVersionCode;
  }
}
