/*
 * Plain holder for a search item's label, URL and icon name, all null until set, typed as a
 * SearchDataItem so it fits wherever that marker type is expected.
 */
package com.baidu.searchbox.database;

public class SearchItemFields implements SearchDataItem {
    private String iconName;
    private String label;
    private String url;

    public SearchItemFields() {
        this.label = null;
        this.url = null;
        this.iconName = null;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconName() {
        return this.iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
