/*
 * The <data_set> of a server command: its version attribute and one item per <data> element.
 */
package com.baidu.searchbox.command;

import java.util.ArrayList;

public class ReportDataSet {
    private String version;
    private final ArrayList items = new ArrayList();

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList getItems() {
        return this.items;
    }
}
