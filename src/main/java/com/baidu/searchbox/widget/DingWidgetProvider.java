/*
 * Draws the ding home-screen widget in one of two skins, transparent or wood, and keeps each
 * widget's chosen skin under "KEY_DING_CATEGORY" through CursorUtils. Lifecycle callbacks and most
 * broadcasts are passed to one shared DingWidgetHelper, which calls back into updateWidget through
 * the CategoryWidgetUpdater interface. A DING_UPDATE broadcast goes instead to applyCategory,
 * which stores the skin, redraws, sets a statistic flag and asks the helper to refresh.
 * updateWidget builds RemoteViews from the DingManager list: page dots, the four text fields,
 * either a rotating image or a refresh button depending on the action, and click intents for
 * opening, searching, paging and refreshing.
 */
package com.baidu.searchbox.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.searchbox.DingManagerActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.dingcache.DingCache;
import com.baidu.searchbox_gionee.R;

import java.util.List;

public class DingWidgetProvider extends AppWidgetProvider implements
        CategoryWidgetUpdater {

    private static final String TAG = DingWidgetProvider.class.getSimpleName();

    /**
     * The ordinals index CATEGORIES: transparent is 0 and wood is 1, so the enum order must match
     * the array order.
     */
    static enum CategoryEnum {
        transparent, wood
    }
    /**
     * CATEGORIES and the three arrays below are parallel, so index i names the same skin in all
     * four. A new skin needs an entry at the same position in each array.
     */
    static final String[] CATEGORIES = new String[] {
            "com.baidu.searchbox.category.TRANSPARENT",
            "com.baidu.searchbox.category.WOOD" };

    private static final int[] CATEGORY_NAMES = new int[] {
            R.string.trans_ding_name, R.string.wood_ding_name };
    private static final int[] CATEGORY_PICTURES = new int[] {
            R.drawable.trans_ding_picture, R.drawable.wood_ding_picture };
    private static final int[] CATEGORY_LAYOUTS = new int[] {
            R.layout.trans_ding_widget_layout, R.layout.wood_ding_widget_layout };

    /**
     * Linear search over CATEGORIES. A category that is unknown or null matches nothing and falls
     * back to index 0, the transparent layout; for example, "...WOOD" matches index 1 and returns
     * the wood layout.
     */
    static int getLayoutForCategory(String category) {
        int layout = CATEGORY_LAYOUTS[0];
        for (int index = 0; index < CATEGORIES.length; ++index) {
            if (CATEGORIES[index].equals(category)) {
                layout = CATEGORY_LAYOUTS[index];
                break;
            }
        }
        return layout;
    }

    /**
     * Same lookup and the same index-0 fallback as getLayoutForCategory, returning the string
     * resource for the skin name.
     */
    static int getNameForCategory(String category) {
        int name = CATEGORY_NAMES[0];
        for (int index = 0; index < CATEGORIES.length; ++index) {
            if (CATEGORIES[index].equals(category)) {
                name = CATEGORY_NAMES[index];
                break;
            }
        }
        return name;
    }

    /**
     * Same lookup and the same index-0 fallback, returning the preview picture resource.
     */
    static int getPictureForCategory(String category) {
        int pic = CATEGORY_PICTURES[0];
        for (int index = 0; index < CATEGORIES.length; ++index) {
            if (CATEGORIES[index].equals(category)) {
                pic = CATEGORY_PICTURES[index];
                break;
            }
        }
        return pic;
    }

    static RemoteViews createRemoteViews(Context context,
            AppWidgetManager appWidgetManager, int id, String category) {
        // A null category is read from the widget's stored value, and when nothing is stored it
        // defaults to the transparent skin.
        if (null == category) {
            category = (String) CursorUtils.getWidgetValue(context, id,
                    "KEY_DING_CATEGORY", CATEGORIES[0]);
        }
        return new RemoteViews(context.getPackageName(),
                getLayoutForCategory(category));
    }
    /**
     * Static, so one helper serves every provider instance in the process. It keeps the context
     * and the provider instance that first created it as its callbacks.
     */
    private static DingWidgetHelper widgetManager;

    private DingWidgetHelper getWidgetManager(Context context) {
        if (widgetManager == null) {
            widgetManager = new DingWidgetHelper(context, this, this);
        }
        return widgetManager;
    }

    /**
     * Passed as the category on every intent this widget builds, so receivers can tell its clicks
     * apart from other widgets.
     */
    @Override
    public String getCategory() {
        return "com.baidu.searchbox.category.DING";
    }

    @Override
    public void updateWidget(Context context, int appWidgetId, List list,
            Object action) {

        // An id of 0 means no widget; callers use it when the id extra is absent.
        if (appWidgetId == 0) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The default here is "", unlike createRemoteViews, so a widget that has no stored skin is
        // left untouched instead of being drawn.
        String category = (String) CursorUtils.getWidgetValue(context, appWidgetId,
                "KEY_DING_CATEGORY", "");
        if (TextUtils.isEmpty(category)) {
            return;
        }

        RemoteViews remoteViews = createRemoteViews(context, appWidgetManager,
                appWidgetId, category);

        int dot_current_resid, dot_resid, forward_disable, backward_disable, forward_selector, backward_selector, rotateImageId;
        // The transparent skin uses the ding1 and trans resources; any other stored value gets the
        // ding2 and wood set.
        if (category.equals(CATEGORIES[CategoryEnum.transparent.ordinal()])) {
            dot_current_resid = R.drawable.widget_ding1_dot_current;
            dot_resid = R.drawable.widget_ding1_dot;
            forward_disable = R.drawable.widget_ding_forward_disable;
            backward_disable = R.drawable.widget_ding_backward_disable;
            forward_selector = R.drawable.widget_ding_forward_selector;
            backward_selector = R.drawable.widget_ding_backward_selector;
            rotateImageId = R.layout.trans_ding_rotate_imageview;
        } else {
            dot_current_resid = R.drawable.widget_ding2_dot_current;
            dot_resid = R.drawable.widget_ding2_dot;
            forward_disable = R.drawable.widget_ding2_forward_disable;
            backward_disable = R.drawable.widget_ding2_backward_disable;
            forward_selector = R.drawable.widget_ding2_forward_selector;
            backward_selector = R.drawable.widget_ding2_backward_selector;
            rotateImageId = R.layout.wood_ding_rotate_imageview;
        }

        if (list.isEmpty()) { // 当用户的顶板数量为0时，进入的是顶板管理界面
            // With no dings, both the rotating image and the refresh button are hidden.
            remoteViews.removeAllViews(R.id.rotate_parent);
            remoteViews.setViewVisibility(R.id.rotate_parent, View.GONE);
            remoteViews.setViewVisibility(R.id.btn_widget_refresh, View.GONE);

        } else {
            // For an alarm or refresh action, the rotating image replaces the refresh button.
            // addView appends, so rotate_parent is cleared first to keep only one copy across
            // repeated updates.
            if ("com.baidu.searchbox.action.WIDGET_ALARM".equals(action)
                    || "com.baidu.searchbox.action.WIDGET_REFRESH".equals(action)) {
                remoteViews.setViewVisibility(R.id.rotate_parent, View.VISIBLE);
                remoteViews.removeAllViews(R.id.rotate_parent);
                RemoteViews rotateView = new RemoteViews(context.getPackageName(),
                        rotateImageId);
                remoteViews.addView(R.id.rotate_parent, rotateView);
                remoteViews.setViewVisibility(R.id.btn_widget_refresh, View.GONE);
            } else {
                // Any other action, including the null passed by applyCategory and WidgetHandler,
                // shows the refresh button with no rotating image.
                remoteViews.removeAllViews(R.id.rotate_parent);
                remoteViews.setViewVisibility(R.id.rotate_parent, View.GONE);
                remoteViews.setViewVisibility(R.id.btn_widget_refresh, View.VISIBLE);
            }
        }

        // The helper's current ding for this widget; when it has none, the first id from
        // DingManager is used.
        String curDingId = getWidgetManager(context).getCurDingId(appWidgetId);

        if (curDingId == null) {
            curDingId = DingManager.getInstance(context).getIdAt(0);
        }

        if (list != null) {
            int position = -1;
            DingInfo info = null;
            if (!list.isEmpty()) {
                // The position comes from DingManager's order but indexes the list passed in. The
                // shown callers pass DingManager.getDings(), so the two orders agree.
                position = DingManager.getInstance(context).indexOfId(curDingId);
                info = (DingInfo) (list.get(position));
            }
            int dingCount = list.size();// 顶板个数
            int[] imageViews = DingWidgetHelper.IMAGE_IDS;

            // One dot per ding, up to the number of slots in IMAGE_IDS, with surplus slots hidden.
            // For example, with 3 dings and the current ding at position 1, slots 0 to 2 are
            // shown, slot 1 gets the current dot, and later slots are gone.
            for (int index = 0; index < imageViews.length; index++) {
                if (index < dingCount) {
                    remoteViews.setViewVisibility(imageViews[index], View.VISIBLE);

                    if (index == position) {
                        remoteViews.setImageViewResource(imageViews[position],
                                dot_current_resid);
                    } else {
                        remoteViews.setImageViewResource(imageViews[index],
                                dot_resid);
                    }
                } else {
                    remoteViews.setViewVisibility(imageViews[index], View.GONE);
                }
            }

            String defaultTitle = context.getResources().getText(
                    R.string.ding_main_content_null).toString();

            boolean flagIcon = false;
            boolean hasCache = false;
            if (!list.isEmpty()) {
                hasCache = DingCache.hasXmlFile(context, info.getDingId());
            }

            DingManager dingManager = DingManager.getInstance(context);
            // Real content can be shown when the current ding has a cached XML file or DingManager
            // has already loaded its data.
            boolean flag = hasCache || dingManager.isDataLoaded();

            // Neither cached nor loaded content: show the placeholder texts
            if (!flag)
                flagIcon = true;

            // Title: blank with no dings, the placeholder when there is no data, otherwise the
            // ding's own title.
            if (list.isEmpty()) {
                remoteViews.setTextViewText(R.id.widget_title, "");
            } else {
                if (flagIcon) {
                    remoteViews
                            .setTextViewText(R.id.widget_title, defaultTitle);
                } else {
                    remoteViews.setTextViewText(R.id.widget_title, info.getTitle());
                }
            }

            // Main content: the add-a-ding tip with no dings, blank when there is no data, the
            // loading text when the ding's content is empty, otherwise the content itself.
            if (list.isEmpty()) {
                remoteViews.setTextViewText(R.id.widget_main_content, context
                        .getResources().getString(R.string.addDingTip));
            } else if (flagIcon) {
                remoteViews.setTextViewText(R.id.widget_main_content, "");

            } else {

                if (TextUtils.isEmpty(info.getContent())) {
                    remoteViews
                            .setTextViewText(
                                    R.id.widget_main_content,
                                    context.getResources().getString(
                                            R.string.dataLoading));
                } else {
                    remoteViews
                            .setTextViewText(R.id.widget_main_content, info.getContent());

                }
            }

            if (list.isEmpty()) {
                remoteViews.setTextViewText(R.id.widget_description, "");
                remoteViews.setTextViewText(R.id.widget_time, "");
            } else {
                remoteViews.setTextViewText(R.id.widget_description, info.getDescription());
                remoteViews.setTextViewText(R.id.widget_time, info.getTime());
            }
        }

        // A tap on the widget body opens DingManagerActivity when there are no dings. Otherwise it
        // sends a broadcast carrying the current ding id.
        remoteViews.setOnClickPendingIntent(
                R.id.widget_ding_layout,
                list.isEmpty() ? DingWidgetHelper.createActivityPendingIntent(context,
                        appWidgetId, DingManagerActivity.class,
                        "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER",
                        getCategory())
                        : DingWidgetHelper.createBroadcastPendingIntent(context, appWidgetId,
                                curDingId,
                                "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER",
                                getCategory()));
        remoteViews.setOnClickPendingIntent(
                R.id.btn_search,
                DingWidgetHelper.createActivityPendingIntent(context, appWidgetId,
                        SearchActivity.class,
                        "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER",
                        getCategory()));

        if (list != null) {
            // With fewer than two dings there is nothing to page through, so the arrows get their
            // disabled images and no click intents are set here.
            if (list.size() < 2) {
                remoteViews.setImageViewResource(R.id.app_button_next_fc,
                        forward_disable);
                remoteViews.setImageViewResource(R.id.app_button_pre_fc,
                        backward_disable);

            } else {
                remoteViews.setImageViewResource(R.id.app_button_next_fc,
                        forward_selector);
                remoteViews.setImageViewResource(R.id.app_button_pre_fc,
                        backward_selector);

                // The paging broadcasts carry no ding id, only the widget id and the action.
                remoteViews.setOnClickPendingIntent(
                        R.id.app_button_next_fc,
                        DingWidgetHelper.createBroadcastPendingIntent(context, appWidgetId,
                                null,
                                "com.baidu.searchbox.action.WIDGET_NEXT",
                                getCategory()));

                remoteViews.setOnClickPendingIntent(
                        R.id.app_button_pre_fc,
                        DingWidgetHelper.createBroadcastPendingIntent(context, appWidgetId,
                                null,
                                "com.baidu.searchbox.action.WIDGET_PRE",
                                getCategory()));
            }
        }

        remoteViews.setOnClickPendingIntent(
                R.id.btn_widget_refresh,
                DingWidgetHelper.createBroadcastPendingIntent(context, appWidgetId,
                        null,
                        "com.baidu.searchbox.action.WIDGET_REFRESH",
                        getCategory()));

        // Pushes the whole RemoteViews to this one widget instance, replacing what it showed
        // before.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        getWidgetManager(context).cancelWidgets(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        getWidgetManager(context).onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        getWidgetManager(context).onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so the standard widget broadcasts still reach onUpdate, onDeleted and
        // the rest. Every action other than DING_UPDATE, standard ones included, is then also
        // passed to the helper.
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if ("com.baidu.searchbox.action.DING_UPDATE".equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra("appWidgetId", 0);
            if (appWidgetId != 0) {
                // The skin is the first category on the intent, which is the category the sender
                // attached.
                applyCategory(
                        context,
                        appWidgetManager,
                        appWidgetId,
                        intent.getCategories().iterator().next());
            }
        } else {
            getWidgetManager(context).onReceiveIntent(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int id : appWidgetIds) {
            // A widget with no stored skin gets wood here, and applyCategory then saves that
            // choice.
            String category = (String) CursorUtils.getWidgetValue(context, id,
                    "KEY_DING_CATEGORY", CATEGORIES[CategoryEnum.wood.ordinal()]);
            if (!TextUtils.isEmpty(category)) {
                applyCategory(context, appWidgetManager, id, category);
            }
        }
    }

    private void applyCategory(Context context,
            AppWidgetManager appWidgetManager, int id, String category) {
        // The skin is stored before redrawing because updateWidget reads it back and returns early
        // when it is empty.
        CursorUtils.putWidgetValue(context, id, "KEY_DING_CATEGORY", category);
        updateWidget(context, id,
                DingManager.getInstance(context).getDings(), null);
        DingWidgetHelper wm = getWidgetManager(context);
        // The statistic flag value depends on the skin: "3" for transparent and "2" for anything
        // else.
        if (category.equals(CATEGORIES[CategoryEnum.transparent
                .ordinal()])) {
            CursorUtils.putWidgetValue(context, id, "WIDGET_STATISTIC_FLAG", "3");
        } else {
            CursorUtils.putWidgetValue(context, id, "WIDGET_STATISTIC_FLAG", "2");
        }
        wm.updateWidget(context, appWidgetManager, id);
    }
}
