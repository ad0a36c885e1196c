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
  
  public void setAddress(String address)
  {
    this.address = address;
  }
  
  public void setCategory(int category)
  {
    this.category = category;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public void setDetail(String detail)
  {
    this.detail = detail;
  }
  
  public void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setPhone(String phone)
  {
    this.phone = phone;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
}
