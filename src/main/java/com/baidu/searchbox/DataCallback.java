/*
 * Interface for a store of keyed records and DingHolder items, where implementers handle
 * string-keyed lookups, updates and saves, raw byte payloads, bulk loading and clearing.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.database.DingHolder;

public interface DataCallback {


    void queryRecord(String key);

    void removeRecord(String key);

    void updateRecord(String key,String content);

    void saveRecord(String key,String value,boolean enabled);

    void saveData(String key,byte[] value);

    void load();
    
    void addRecord(DingHolder holder);
    
    void removeItem(DingHolder holder);

    void clear();
}
