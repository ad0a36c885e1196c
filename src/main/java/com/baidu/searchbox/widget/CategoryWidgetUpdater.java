/*
 * Callback contract: a widget names its category and redraws one widget instance from a list of
 * dings.
 */
package com.baidu.searchbox.widget;

import android.content.Context;

import java.util.List;

public interface CategoryWidgetUpdater {
    String getCategory();
    void updateWidget(Context context, int appWidgetId, List dings, Object action);
}
