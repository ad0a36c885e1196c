/*
 * Data holder for one ding entry, built on Suggestion. Its fields are public and set through
 * setters. Only name has a getter here, so the other fields are read directly.
 */
package com.baidu.searchbox.database;

public class DingRecord
  extends Suggestion
{
  public String address;
  public int category;
  public String description;
  public String detail;
  public String iconUrl;
  public String id;
  public String name;
  public String phone;
  public String url;
  
  /**
   * Returns the name field of this class, which setName assigns.
   */
  public String getName()
  {
    return this.name;
  }
  
  public void setAddress(String paramString)
  {
    this.address = paramString;
  }
  
  public void setCategory(int paramInt)
  {
    this.category = paramInt;
  }
  
  public void setDescription(String paramString)
  {
    this.description = paramString;
  }
  
  public void setDetail(String paramString)
  {
    this.detail = paramString;
  }
  
  public void setIconUrl(String paramString)
  {
    this.iconUrl = paramString;
  }
  
  public void setId(String paramString)
  {
    this.id = paramString;
  }
  
  public void setName(String paramString)
  {
    this.name = paramString;
  }
  
  public void setPhone(String paramString)
  {
    this.phone = paramString;
  }
  
  public void setUrl(String paramString)
  {
    this.url = paramString;
  }
}
