/*
 * One <do> element of a server command document: its action and the data set it carries.
 */
package com.baidu.searchbox.command;

public class ReportDo {
    private String action;
    private ReportDataSet dataSet;

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ReportDataSet getDataSet() {
        return this.dataSet;
    }

    public void setDataSet(ReportDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
