/*
 * Marker interface with no methods, shared by search item types.
 */
package com.baidu.searchbox.database;

public interface SearchDataItem {
}
