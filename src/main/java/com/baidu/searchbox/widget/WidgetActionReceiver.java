/*
 * Turns widget broadcasts into activity launches and usage statistics. onReceive compares the
 * action against fixed strings, builds at most one intent, records statistics for some actions,
 * and then starts the activity. STATISTIC only records an event, and an unknown action does
 * nothing. Every launch intent carries FLAG_ACTIVITY_NEW_TASK, which an activity started from a
 * receiver's context needs.
 */
package com.baidu.searchbox.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.ServerConfigLoader;
import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.CursorUtils;

import java.util.Iterator;
import java.util.Set;

public class WidgetActionReceiver extends BroadcastReceiver {

    /**
     * The voice search launch carries the widget action and the "move_task_to_back" extra set to
     * true.
     */
    private Intent createVoiceSearchIntent(Context context) {
        Intent intent = new Intent(context, VoiceSearchActivity.class);
        intent.setPackage(context.getPackageName());
        intent.setAction("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER");
        intent.putExtra("move_task_to_back", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Copies the incoming broadcast's categories, data and all extras onto a HOME intent limited
     * to this package. This lets the widget's category and widget id reach the activity that
     * handles it.
     */
    private Intent createHomeIntent(Context context, Intent in) {
        Intent homeIntent = new Intent("com.baidu.searchbox.action.HOME");
        homeIntent.setPackage(context.getPackageName());
        Set<String> categories = in.getCategories();
        if (null != categories) {
            Iterator<String> iterator = categories.iterator();
            while (iterator.hasNext()) {
                homeIntent.addCategory(iterator.next());
            }
        }

        if (null != in.getData())
            homeIntent.setData(in.getData());
        homeIntent.putExtras(in);

        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return homeIntent;
    }

    /**
     * Only the "GridViewScrolledDown" flag is set here; nothing is copied from the incoming
     * broadcast.
     */
    private Intent createMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("GridViewScrolledDown", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Same copying as createHomeIntent, but the target is SearchActivity.
     */
    private Intent createSearchIntent(Context context, Intent in) {
        Intent searchIntent = new Intent(context, SearchActivity.class);
        searchIntent.setPackage(context.getPackageName());
        Set<String> categories = in.getCategories();
        if (null != categories) {
            Iterator<String> iterator = categories.iterator();
            while (iterator.hasNext()) {
                searchIntent.addCategory(iterator.next());
            }
        }
        if (null != in.getData())
            searchIntent.setData(in.getData());
        searchIntent.putExtras(in);

        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return searchIntent;
    }

    /**
     * When the intent has categories, only a DIGITAL category, as resolved by
     * CursorUtils.getCategoryFromIntent, records an event. When it has none, a generic event is
     * recorded; SearchWidgetProvider's category-search intent adds no category, so it takes this
     * branch.
     */
    private void reportCategorySearch(Context context, Intent intent) {
        Set<String> categories = intent.getCategories();
        if (null != categories && categories.size() > 0) {
            String category = CursorUtils.getCategoryFromIntent(context, intent);
            if (!TextUtils.isEmpty(category)) {
                String ubId = null;
                if (category.equals("com.baidu.searchbox.category.DIGITAL")) {
                    ubId = "011608";
                }
                if (!TextUtils.isEmpty(ubId)) {
                    StatisticManager statistic = StatisticManager
                            .getInstance(context);
                    statistic.addEvent(statistic.buildEvent(ubId));
                }
            }
        } else {
            StatisticManager statistic = StatisticManager.getInstance(context);
            statistic.addEvent(statistic.buildEvent("011203"));
        }
    }

    /**
     * Maps four resolved categories to their own event ids: digital, analog, and the ding
     * transparent and wood skins. A category that matches none of them records nothing, and an
     * intent with no categories records a generic event.
     */
    private void reportFromWidget(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER".equals(action)) {
            Set<String> categories = intent.getCategories();
            if (null != categories && categories.size() > 0) {
                String category = CursorUtils.getCategoryFromIntent(context, intent);
                if (!TextUtils.isEmpty(category)) {
                    String ubId = null;
                    if (category.equals("com.baidu.searchbox.category.DIGITAL")) {
                        ubId = "011607";
                    } else if (category
                            .equals("com.baidu.searchbox.category.ANALOG")) {
                        ubId = "011506";
                    } else if (category
                            .equals(DingWidgetProvider.CATEGORIES[DingWidgetProvider.CategoryEnum.transparent
                                    .ordinal()])) {
                        ubId = "011306";
                    } else if (category
                            .equals(DingWidgetProvider.CATEGORIES[DingWidgetProvider.CategoryEnum.wood
                                    .ordinal()])) {
                        ubId = "011406";
                    }
                    if (!TextUtils.isEmpty(ubId)) {
                        StatisticManager statistic = StatisticManager
                                .getInstance(context);
                        statistic.addEvent(statistic.buildEvent(ubId));
                    }
                }
            } else {
                StatisticManager statistic = StatisticManager.getInstance(context);
                statistic.addEvent(statistic.buildEvent("011204"));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Intent intentPendingActivity = null;
        // TextUtils.equals accepts a null action, which then matches no branch.
        if (TextUtils.equals(action, "com.baidu.searchbox.intent.action.BOX_VOICE_SEARCH")) {
            intentPendingActivity = createVoiceSearchIntent(context);
        } else if (TextUtils.equals(action, "com.baidu.searchbox.intent.action.BOX_CATAGORY_SEARCH")) {
            intentPendingActivity = createMainIntent(context);
            reportCategorySearch(context, intent);
        } else if (TextUtils.equals(action, "com.baidu.searchbox.intent.action.BOX_INPUT_SEARCH")) {
            intentPendingActivity = new Intent(context, SearchActivity.class);
            intentPendingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (TextUtils.equals(action, "com.baidu.searchbox.intent.action.BOX_APP_SEARCH")) {
            // The app-search launch opens a URL intent for ServerConfigLoader.hotTopUrl and names
            // the tab with entry 9 of SearchHelper.topTabNames.
            intentPendingActivity = BrowserFragment
                    .createUrlIntent(ServerConfigLoader.hotTopUrl);
            intentPendingActivity.putExtra("SEARCH_TYPE_NAME",
                    (String) SearchHelper.topTabNames.get(9));
            intentPendingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (TextUtils.equals(action,
                "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER")) {
            intentPendingActivity = createHomeIntent(context, intent);
            reportFromWidget(context, intent);
        } else if (TextUtils.equals(action,
                "com.baidu.searchbox.action.WIDGET_SEARCH")) {
            intentPendingActivity = createSearchIntent(context, intent);
        } else if (TextUtils.equals(action, "com.baidu.searchbox.action.STATISTIC")) {
            // The event id comes from the "ubId" extra; this action launches nothing.
            String ubId = intent.getStringExtra("ubId");
            if (!TextUtils.isEmpty(ubId)) {
                StatisticManager statistic = StatisticManager
                        .getInstance(context);
                statistic.addEvent(statistic.buildEvent(ubId));
            }
        }
        // Nothing is started when no branch built an intent, as with STATISTIC or an unmatched
        // action.
        if (null != intentPendingActivity)
            context.startActivity(intentPendingActivity);
    }

}
