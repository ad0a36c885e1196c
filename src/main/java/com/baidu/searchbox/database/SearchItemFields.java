/*
 * Plain holder for a data item's label (its name attribute), URL and value (its text), all null
 * until set, typed as a SearchDataItem so it fits wherever that marker type is expected.
 */
package com.baidu.searchbox.database;

public class SearchItemFields implements SearchDataItem {
    private String value;
    private String label;
    private String url;

    public SearchItemFields() {
        this.label = null;
        this.url = null;
        this.value = null;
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

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
