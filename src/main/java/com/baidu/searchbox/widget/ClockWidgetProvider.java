/*
 * Drives a home-screen widget that shows an analog or digital clock above a ding content area and
 * a search bar. Each widget's clock category is stored per id through CursorUtils, and
 * updateWidget rebuilds its RemoteViews from that category, the ding list and the click targets.
 * For the digital style, a repeating alarm sends TIME_TICK at each minute boundary. onReceive then
 * flips the digits from the previous minute, and updateTimeViews schedules AFTER_TICK to redraw
 * them still. Actions the clock does not handle go to a shared DingWidgetHelper, which calls back
 * into updateWidget.
 */
package com.baidu.searchbox.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.searchbox.DingManagerActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.dingcache.DingCache;
import com.baidu.searchbox_gionee.R;

import java.util.Calendar;
import java.util.List;

public class ClockWidgetProvider extends AppWidgetProvider implements CategoryWidgetUpdater {

    private static final String TAG = ClockWidgetProvider.class.getSimpleName();

    /**
     * The order here sets the index into nameResIds, layoutResIds and previewResIds. It must match
     * CategoryEnum, whose ordinals pick the entries.
     */
    static final String[] CATEGORIES = {
            "com.baidu.searchbox.category.ANALOG",
            "com.baidu.searchbox.category.DIGITAL" 
    };

    /**
     * Used only for its ordinals, as indexes into CATEGORIES.
     */
    private static enum CategoryEnum {
        analog, digital
    }

    private static final int[] nameResIds = {
        R.string.analog_clock_name,
        R.string.digital_clock_name
    };

    private static final int[] layoutResIds = {
        R.layout.analog_clock_widget_layout,
        R.layout.digital_clock_widget_layout
    };

    private static final int[] previewResIds = {
        R.drawable.analog_clock_picture,
        R.drawable.digital_clock_picture
    };

    /**
     * Formats the current moment as year.month.day followed by the AM/PM marker, for the digital
     * clock's calendar line.
     */
    static String formatCalendarText(Context context) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return DateFormat.format("yyyy.MM.dd aa", c).toString();
    }
    
    /**
     * Returns hour and minute as "hh:mm", in 24- or 12-hour form per the device setting. It can
     * return the time one minute earlier, which the tick path uses as the old time the digits flip
     * from.
     */
    static String formatTimeText(Context context, boolean subtractOneMinute) {
        String timeFormat = "kk:mm";
        boolean is24Hour = DateFormat.is24HourFormat(context);
        if (!is24Hour) {
            timeFormat = "hh:mm";
        }
        
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        if (subtractOneMinute) {
            // Rolls back by hand. At 10:00 the minute becomes -1, below the minimum 0, so the hour
            // drops to 9 and the minute becomes 59, giving 09:59. At 00:00 the hour wraps to 23.
            // Only the hour and minute fields are set.
            int minute = c.get(Calendar.MINUTE) - 1;
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (minute < c.getMinimum(Calendar.MINUTE)) {
                hour -= 1;
                minute = c.getMaximum(Calendar.MINUTE);
            }
            if (hour < c.getMinimum(Calendar.HOUR_OF_DAY))
                hour = c.getMaximum(Calendar.HOUR_OF_DAY);
            
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.HOUR_OF_DAY, hour);
        }
        
        // Both patterns yield exactly one colon, which getTimeBundle relies on to split hour from
        // minute.
        return DateFormat.format(timeFormat, c).toString();
    }
    
    /**
     * A null category means the stored one is read, falling back to analog. The returned views
     * carry only the layout; values and click targets are filled in later by updateTimeViews and
     * updateWidget.
     */
    static RemoteViews buildRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String category) {
        if (category == null)
            category = (String) CursorUtils.getWidgetValue(context, appWidgetId, "KEY_CLOCK_CATEGORY", CATEGORIES[CategoryEnum.analog.ordinal()]);
        
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutForCategory(category));
        return views;
    }
    
    /**
     * Finds the category in CATEGORIES and returns the layout at the same index. For the DIGITAL
     * category the loop stops at i = 1. An unknown or null category falls back to index 0, the
     * analog layout.
     */
    static int layoutForCategory(String category) {
        int layoutid = layoutResIds[0];
        
        for (int i=0; i<CATEGORIES.length; ++i) {
            if (CATEGORIES[i].equals(category)) {
                layoutid = layoutResIds[i];
                break;
            }
        }
        
        return layoutid;
    }
    
    /**
     * Same index lookup and analog fallback as layoutForCategory, over nameResIds.
     */
    static int titleResForCategory(String category) {
        int titleRes = nameResIds[0];
        
        for (int i=0; i<CATEGORIES.length; ++i) {
            if (CATEGORIES[i].equals(category)) {
                titleRes = nameResIds[i];
                break;
            }
        }
        
        return titleRes;
    }
    
    /**
     * Same index lookup and analog fallback as layoutForCategory, over previewResIds.
     */
    static int previewResForCategory(String category) {
        int previewRes = previewResIds[0];
        
        for (int i=0; i<CATEGORIES.length; ++i) {
            if (CATEGORIES[i].equals(category)) {
                previewRes = previewResIds[i];
                break;
            }
        }
        
        return previewRes;
    }
    
    /**
     * Action, request code 0 and the digital category together identify this PendingIntent. So the
     * one built in cancelTimeTick matches the one from scheduleTimeTick, and rescheduling replaces
     * the alarm rather than adding another. The category is also what onReceive reads back as the
     * widgets to refresh.
     */
    private static PendingIntent buildTickIntent(Context context, String action) {
        Intent t = new Intent(action);
        t.addCategory(CATEGORIES[CategoryEnum.digital.ordinal()]);
        PendingIntent tickPendingIntent = PendingIntent.getBroadcast(context, 
                0, 
                t, 
                0);
        return tickPendingIntent;
    }
    
    private static void scheduleTimeTick(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent tickPendingIntent = buildTickIntent(context, "com.baidu.searchbox.action.TIME_TICK");
        long currentTime = System.currentTimeMillis();
        // The first trigger lands on the next whole minute: with currentTime % 60000 = 12345, the
        // alarm fires 47655 ms later, then every 60000 ms. RTC does not wake the device, so ticks
        // pause while it sleeps.
        am.setRepeating(AlarmManager.RTC, 
                        currentTime + DateUtils.MINUTE_IN_MILLIS - currentTime%DateUtils.MINUTE_IN_MILLIS, 
                        DateUtils.MINUTE_IN_MILLIS, 
                        tickPendingIntent);
    }
    
    private static void cancelTimeTick(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent tickPendingIntent = buildTickIntent(context, "com.baidu.searchbox.action.TIME_TICK");
        am.cancel(tickPendingIntent);
    }
    
    /**
     * Draws time text into a transparent bitmap using the typeface held by the application object.
     * That object must be a SearchBox for the cast to succeed.
     */
    private static Bitmap renderTimeBitmap(Context c, String timeText, boolean half) {
        SearchBox app = (SearchBox) c.getApplicationContext();
        Typeface tf = app.getTypeface();
        Resources res = c.getResources();
        
        int textColor = res.getColor(R.color.digital_clock_time_textcolor);
        int textSize = res.getDimensionPixelSize(R.dimen.digital_clock_time_textsize);
        int textOffset = res.getDimensionPixelSize(R.dimen.digital_clock_time_textoffset);
        int bmpWidth = res.getDimensionPixelSize(R.dimen.digital_clock_time_width);
        int bmpHeight;
        // The half height uses the same baseline as the full height, so anything drawn below the
        // shorter height is clipped; the flip masks use these halves.
        if (half)
            bmpHeight = res.getDimensionPixelSize(R.dimen.digital_clock_time_height_half);
        else
            bmpHeight = res.getDimensionPixelSize(R.dimen.digital_clock_time_height);
        
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(textColor);
        p.setTypeface(tf);
        p.setTextSize(textSize);
        
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        // Empty text, as when there is no old time, yields a blank bitmap of full size.
        if (!TextUtils.isEmpty(timeText)) {
            p.setStyle(Paint.Style.FILL);
            float textWidth = p.measureText(timeText);
            // Centres the text horizontally: a 200 px bitmap with 120 px of text puts it at x =
            // 40. The baseline sits textSize + textOffset pixels from the top.
            canvas.drawText(timeText, (bmpWidth - (int)textWidth)/2.f, textSize+textOffset, p);
        }
        
        return bmp;
    }
    
    private static void setTimeDigitBitmap(Context context, RemoteViews views, int viewId, String text, boolean half) {
        views.setImageViewBitmap(viewId, renderTimeBitmap(context, text, half));
    }
    
    /**
     * Compares the current hour and minute with oldtimebundle. For each changed field, the base
     * view shows the old digits under a mask layer holding the new digits whole and halved and the
     * old digits halved. An unchanged field is drawn plain. A null bundle counts as old text "",
     * so both fields flip from blank.
     */
    private static void updateTimeViews(Context context, RemoteViews views, int appWidgetId, Bundle oldtimebundle) {
        Bundle b = getTimeBundle(context, false);
        
        views.setTextViewText(R.id.digital_clock_calendar, b.getString("KEY_CALENDAR"));
        
        String hour = b.getString("KEY_HOUR");
        String minute = b.getString("KEY_MINUTE");
        String oldHour = "";
        String oldMinute = "";
        if (oldtimebundle != null) {
            oldHour = oldtimebundle.getString("KEY_HOUR");
            oldMinute = oldtimebundle.getString("KEY_MINUTE");
            if (oldHour == null) oldHour = "";
            if (oldMinute == null) oldMinute = "";
        }
        
        // Any change schedules one AFTER_TICK alarm at twice the animation duration plus 200 ms.
        // onReceive then redraws with the current time as old time, so nothing differs and no mask
        // is added.
        if (!hour.equals(oldHour) || !minute.equals(oldMinute)) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = buildTickIntent(context, "com.baidu.searchbox.action.AFTER_TICK");
            int animationDuration = context.getResources().getInteger(
                    R.integer.digital_clock_widget_animation_duration);
            am.set(AlarmManager.RTC, System.currentTimeMillis() + animationDuration*2 + 200L, pi);
        }
        
        // Clears any mask left by an earlier frame before this frame decides whether to add a new
        // one.
        views.removeAllViews(R.id.digital_clock_time_hour_mask_parent);
        views.removeAllViews(R.id.digital_clock_time_minute_mask_parent);
        
        // Example: 09:59 to 10:00 changes both fields. The base shows "09" and "59" under masks of
        // "10" and "00".
        if (!hour.equals(oldHour)) {
            setTimeDigitBitmap(context, views, R.id.digital_clock_time_hour, oldHour, false);
            RemoteViews hourMask = new RemoteViews(context.getPackageName(), R.layout.digital_clock_time_hour_mask);
            setTimeDigitBitmap(context, hourMask, R.id.digital_clock_time_hour_mask_behind_text, hour, false);
            setTimeDigitBitmap(context, hourMask, R.id.digital_clock_time_hour_mask_middle_text, hour, true);
            setTimeDigitBitmap(context, hourMask, R.id.digital_clock_time_hour_mask_front_text, oldHour, true);
            views.addView(R.id.digital_clock_time_hour_mask_parent, hourMask);
        } else {
            setTimeDigitBitmap(context, views, R.id.digital_clock_time_hour, hour, false);
        }
        
        if (!minute.equals(oldMinute)) {
            setTimeDigitBitmap(context, views, R.id.digital_clock_time_minute, oldMinute, false);
            RemoteViews minuteMask = new RemoteViews(context.getPackageName(), R.layout.digital_clock_time_minute_mask);
            setTimeDigitBitmap(context, minuteMask, R.id.digital_clock_time_minute_mask_behind_text, minute, false);
            setTimeDigitBitmap(context, minuteMask, R.id.digital_clock_time_minute_mask_middle_text, minute, true);
            setTimeDigitBitmap(context, minuteMask, R.id.digital_clock_time_minute_mask_front_text, oldMinute, true);
            views.addView(R.id.digital_clock_time_minute_mask_parent, minuteMask);
        } else {
            setTimeDigitBitmap(context, views, R.id.digital_clock_time_minute, minute, false);
        }
    }
    
    /**
     * Passing true shows the original text area and hides the other; false does the reverse.
     * INVISIBLE keeps the hidden area's space in the layout.
     */
    private void setTextAreaVisible(RemoteViews views, boolean visible) {
        if (visible) {
            views.setViewVisibility(R.id.clock_widget_text_area, View.INVISIBLE);
            views.setViewVisibility(R.id.clock_widget_orginal_text_area, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.clock_widget_text_area, View.VISIBLE);
            views.setViewVisibility(R.id.clock_widget_orginal_text_area, View.INVISIBLE);
        }
    }
    
    /**
     * Reads the category from the intent via CursorUtils and records the digital or analog event
     * code. Other or empty categories record nothing.
     */
    private void reportCategoryClick(Context c,Intent intent) {
        String categoryName = CursorUtils.getCategoryFromIntent(c, intent);
        if (!TextUtils.isEmpty(categoryName)) {
            String usrAction = null;
            if (categoryName.equals(CATEGORIES[CategoryEnum.digital.ordinal()])) {
                usrAction = "011604";
            } else if (categoryName.equals(CATEGORIES[CategoryEnum.analog.ordinal()])) {
                usrAction = "011503";
            }

            if (!TextUtils.isEmpty(usrAction)) {
                StatisticManager s = StatisticManager.getInstance(c);
                s.addEvent(s.buildEvent(usrAction));
            }
        }
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        getWidgetHelper(context).cancelWidgets(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        
        cancelTimeTick(context);
        // The tick alarm is cancelled before the helper runs its own disable step.
        getWidgetHelper(context).onDisabled(context);
    }
    
    /**
     * One helper is shared by every provider instance. It is created on first use with that call's
     * context and provider, and kept in the static field from then on.
     */
    static private DingWidgetHelper _widgetHelper;
    private DingWidgetHelper getWidgetHelper(Context context) {
        if (_widgetHelper==null) {
            _widgetHelper = new DingWidgetHelper(context, this, this);
        }
        return _widgetHelper;
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        getWidgetHelper(context).onEnabled(context);
    }
    
    /**
     * Splits text such as "09:05" into KEY_HOUR "09" and KEY_MINUTE "05", and adds KEY_CALENDAR.
     * oneMinuteAgo passes through to formatTimeText.
     */
    private static Bundle getTimeBundle(Context context, boolean oneMinuteAgo) {
        String calendar = formatCalendarText(context);
        String time = formatTimeText(context, oneMinuteAgo);
        
        int colonPos = time.indexOf(':');
        String hourString = time.substring(0, colonPos);
        String minuteString = time.substring(colonPos+1);
        
        Bundle b = new Bundle();
        b.putString("KEY_CALENDAR", calendar);
        b.putString("KEY_HOUR", hourString);
        b.putString("KEY_MINUTE", minuteString);
        
        return b;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts first, calling onUpdate,
        // onDeleted, onEnabled or onDisabled. The checks below still run for every intent,
        // including those.
        super.onReceive(context, intent);
        
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        String action = intent.getAction();
        // CLOCK_UPDATE carries the chosen style as the intent's first category and switches that
        // widget to it.
        if ("com.baidu.searchbox.action.CLOCK_UPDATE".equals(action)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId!=AppWidgetManager.INVALID_APPWIDGET_ID) {
                updateWidgetCategory(context, appWidgetManager, appWidgetId, intent.getCategories().iterator().next());
            }
        } else if ("com.baidu.searchbox.action.TIME_TICK".equals(action)
                || "com.baidu.searchbox.action.AFTER_TICK".equals(action)
                || Intent.ACTION_DATE_CHANGED.equals(action) 
                || Intent.ACTION_TIME_CHANGED.equals(action) 
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            // Only widgets whose stored category equals category get new time views. Ticks carry
            // the digital category and every other action here defaults to it, so analog widgets
            // are not redrawn on this path.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
            boolean hasClockWidget = false;
            if (appWidgetIds!=null && appWidgetIds.length!=0) {
                String category;
                if ("com.baidu.searchbox.action.TIME_TICK".equals(action)) {
                    category = intent.getCategories().iterator().next();
                } else {
                    category = CATEGORIES[CategoryEnum.digital.ordinal()];
                }
                
                List<DingInfo> dings = DingManager.getInstance(context).getDings();
                
                Bundle b = null;
                // The old-time bundle decides the animation. After TIME_TICK, date, time or zone
                // changes, the previous minute is passed, so changed digits flip. After AFTER_TICK
                // the current time is passed, so the digits draw still.
                if ("com.baidu.searchbox.action.AFTER_TICK".equals(action)) {
                    b = getTimeBundle(context, false);
                } else {
                    b = getTimeBundle(context, true);
                }
                
                for (int id : appWidgetIds) {
                    String storedCategory = (String) CursorUtils.getWidgetValue(context, id, "KEY_CLOCK_CATEGORY", "");
                    if (category.equals(storedCategory)) {
                        hasClockWidget = true;
                        RemoteViews views = buildRemoteViews(context, appWidgetManager, id, category);
                        updateTimeViews(context, views, id, b);
                        updateWidget(context, id, dings, views);
                    } else if (TextUtils.isEmpty(storedCategory)) {
                        updateWidget(context, id, dings, null);
                    }
                }
            }
            // Ticks keep running only while at least one digital widget was redrawn; otherwise the
            // repeating alarm is cancelled.
            if (hasClockWidget)
                scheduleTimeTick(context);
            else
                cancelTimeTick(context);
        } else if ("com.baidu.searchbox.action.ALARM_CLOCK".equals(action)) {
            // Tries a fixed list of clock app components in order. The string arguments are passed
            // through to CursorUtils.launchFirstAvailable, which decides how they are used.
            CursorUtils.launchFirstAvailable(context, 
                    new ComponentName[] {
                        new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"),
                        new ComponentName("com.google.android.deskclock", "com.android.deskclock.AlarmClock"),
                        new ComponentName("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"),
                        new ComponentName("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"),
                        new ComponentName("com.lenovomobile.clock", "com.lenovomobile.clock.Clock"),
                        new ComponentName("com.etonmobile.alarm", "com.etonmobile.main.EtonClockActivity"), 
                    }, 
                    "clock", 
                    ".AlarmClock", 
                    "alarmPackpageSaveKey", 
                    "alarmActivitySaveKey");
            reportCategoryClick(context, intent);
        } else if ("com.baidu.searchbox.action.CALENDAR".equals(action)) {
            // Same launch pattern for a calendar app, then records a fixed calendar event code
            // instead of the category-based one.
            CursorUtils.launchFirstAvailable(context, 
                    new ComponentName[] {
                        new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity"),
                        new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity"),
                        new ComponentName("com.lenovo.app.Calendar", "com.lenovo.app.Calendar.MonthUI"),
                        new ComponentName("com.etonmobile.chinesecalendar", "com.etonmobile.chinesecalendar.MainViewActivity"),
                        new ComponentName("com.lenovo.app.Calendar", "com.lenovo.app.Calendar.MonthActivity"), 
                    },
                    "calendar", 
                    ".LaunchActivity", 
                    "calendarPackpageSaveKey", 
                    "calendarActivitySaveKey");
            StatisticManager s = StatisticManager.getInstance(context);
            s.addEvent(s.buildEvent("011603"));
        } else {
            // Every other action, including the standard widget ones super has already handled, is
            // passed to the helper.
            getWidgetHelper(context).onReceiveIntent(context, intent);
        }
    }
    
    /**
     * Stores the category and a statistics flag: "4" for analog, "5" for any other value. It then
     * redraws with the current ding list and asks the helper to refresh. category must be
     * non-null.
     */
    private void updateWidgetCategory(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String category) {
        CursorUtils.putWidgetValue(context, appWidgetId, "KEY_CLOCK_CATEGORY", category);
        if (category.equals(CATEGORIES[CategoryEnum.analog.ordinal()])) {
            CursorUtils.putWidgetValue(context, appWidgetId, "WIDGET_STATISTIC_FLAG", "4");
        } else {
            CursorUtils.putWidgetValue(context, appWidgetId, "WIDGET_STATISTIC_FLAG", "5");
        }
        
        List<DingInfo> dings = DingManager.getInstance(context).getDings();
        updateWidget(context, appWidgetId, dings, null);
        
        getWidgetHelper(context).updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        for (int appWidgetId : appWidgetIds) {
            // Widgets with nothing stored default to digital here, unlike buildRemoteViews, which
            // defaults to analog. updateWidgetCategory then writes this default back.
            String category = (String) CursorUtils.getWidgetValue(context, appWidgetId, "KEY_CLOCK_CATEGORY", CATEGORIES[CategoryEnum.digital.ordinal()]);
            if (!TextUtils.isEmpty(category)) {
                updateWidgetCategory(context, appWidgetManager, appWidgetId, category);
            }
        }
    }

    @Override
    public String getCategory() {
        // This category is attached to the helper's pending intents, so the resulting broadcasts
        // and activity launches carry this widget type.
        return "com.baidu.searchbox.category.CLOCK";
    }

    @Override
    public void updateWidget(Context context, int appWidgetId, List dings, Object data) {
        if (appWidgetId==AppWidgetManager.INVALID_APPWIDGET_ID) return;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        String category = (String) CursorUtils.getWidgetValue(context, appWidgetId, "KEY_CLOCK_CATEGORY", "");
        if (!TextUtils.isEmpty(category)) {
            RemoteViews views;
            if (data instanceof RemoteViews) {
                views = (RemoteViews) data;
            } else {
                views = buildRemoteViews(context, appWidgetManager, appWidgetId, category);
                if (category.equals(CATEGORIES[CategoryEnum.digital.ordinal()])) {
                    Bundle b = getTimeBundle(context, false);
                    updateTimeViews(context, views, appWidgetId, b);
                    scheduleTimeTick(context);
                }
            }
            
            boolean hideTitle = false;
            // The ding shown is the one the helper holds for this widget, falling back to the
            // first ding DingManager reports.
            String dingId = getWidgetHelper(context).getCurDingId(appWidgetId);
            if (dingId==null) dingId = DingManager.getInstance(context).getIdAt(0);
            
            boolean hasDing = false;
            DingInfo d = null;
            boolean showOpenRefresh = false;
            Resources resources = context.getResources();
            String dataLoading = resources.getText(R.string.ding_main_content_null).toString();
            
            if (dings != null) {
                // Arrows appear only when there is more than one ding to page through.
                if (dings.size() <= 1) {
                    views.setViewVisibility(R.id.clock_widget_ding_area_arrows, View.GONE);
                } else {
                    views.setViewVisibility(R.id.clock_widget_ding_area_arrows, View.VISIBLE);
                }
                
                if (!dings.isEmpty()) {
                    // DingManager gives the position of dingId in its own list, and that index is
                    // used to read dings.
                    int index = DingManager.getInstance(context).indexOfId(dingId);
                    d = (DingInfo) dings.get(index);
                    hasDing = DingCache.hasXmlFile(context, d.getDingId());
                }
                
                // network error
                DingManager dm = DingManager.getInstance(context);
                // Holds when no ding with cached content was found and there is no network. This
                // includes an empty list while offline, since hasDing stays false.
                if (!hasDing && !getWidgetHelper(context).isNetworkAvailable()) {
                    showOpenRefresh = true;
                } else {
                    showOpenRefresh = false;
                }
                // Three states follow. An empty list shows an empty title and the add tip. Offline
                // without cache shows the loading text in the refresh title and empty content.
                // Otherwise the ding's title, content (or a loading text when empty), description
                // and time are shown.
                if (dings.isEmpty()) {
                    // 添加订阅显示
                    views.setViewVisibility(R.id.widget_title, View.VISIBLE);
                    views.setTextViewText(R.id.widget_title, "");
                    // 隐藏打开订阅和刷新显示
                    views.setViewVisibility(R.id.widget_title_open_ding_refresh, View.GONE);;
                } else if (showOpenRefresh) {
                    // 隐藏添加订阅显示
                    views.setViewVisibility(R.id.widget_title, View.GONE);
                    // 打开订阅和刷新显示
                    views.setViewVisibility(R.id.widget_title_open_ding_refresh, View.VISIBLE);
                    views.setTextViewText(R.id.widget_title_open_ding_refresh, dataLoading);
                } else {
                    views.setViewVisibility(R.id.widget_title_open_ding_refresh, View.GONE);
                    views.setViewVisibility(R.id.widget_title, View.VISIBLE);
                    views.setTextViewText(R.id.widget_title, d.getTitle());
                    // An empty title on a ding using the original layout sets hideTitle, which
                    // makes setTextAreaVisible show the original text area.
                    if (TextUtils.isEmpty(d.getTitle()) && dm.isDefaultId(dingId)) {
                        hideTitle = true;
                    }
                }
                if (dings.isEmpty()) {
                    views.setTextViewText(R.id.widget_main_content, context.getResources().getString(R.string.addDingTip));
                } else if (showOpenRefresh) {
                    views.setTextViewText(R.id.widget_main_content, "");
                } else if (TextUtils.isEmpty(d.getContent())) {
                    views.setTextViewText(R.id.widget_main_content, context.getResources().getString(R.string.dataLoading));
                } else {
                    views.setTextViewText(R.id.widget_main_content, d.getContent());
                }
                if (dings.isEmpty()) {
                    views.setTextViewText(R.id.widget_description, "");
                    views.setTextViewText(R.id.widget_time, "");
                } else {
                    views.setTextViewText(R.id.widget_description, d.getDescription());
                    views.setTextViewText(R.id.widget_time, d.getTime());
                }
            }
            setTextAreaVisible(views, hideTitle);
            
            PendingIntent updateBtnPendingIntent;
            // With no dings the text area opens the ding manager activity; otherwise it sends a
            // broadcast for the shown ding.
            if (dings.isEmpty()) {
                updateBtnPendingIntent = DingWidgetHelper.createActivityPendingIntent(context, appWidgetId, DingManagerActivity.class, "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getCategory());
            } else {
                updateBtnPendingIntent = DingWidgetHelper.createBroadcastPendingIntent(
                        context, appWidgetId, dingId, "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getCategory());
                
            }
            
            views.setOnClickPendingIntent(R.id.clock_widget_text_area, updateBtnPendingIntent);
            views.setOnClickPendingIntent(R.id.clock_widget_orginal_text_area, updateBtnPendingIntent);
            // The hour area opens the calendar, while the minute area and the analog face open the
            // alarm clock. Both go through broadcasts that come back to onReceive.
            views.setOnClickPendingIntent(R.id.digital_clock_time_hour_click_area, 
                    DingWidgetHelper.createBroadcastPendingIntent(context, appWidgetId, null, "com.baidu.searchbox.action.CALENDAR", getCategory()));
            PendingIntent alarmIntent = DingWidgetHelper.createBroadcastPendingIntent(context, appWidgetId, null, "com.baidu.searchbox.action.ALARM_CLOCK", getCategory());
            views.setOnClickPendingIntent(R.id.analog_clock, alarmIntent);
            views.setOnClickPendingIntent(R.id.digital_clock_time_minute_click_area, alarmIntent);
        
            Intent searchIntent = new Intent("com.baidu.searchbox.intent.action.BOX_CATAGORY_SEARCH");
            searchIntent.setPackage(context.getPackageName());
            searchIntent.putExtra("GridViewScrolledDown", true);
            searchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The platform ignores extras when matching PendingIntents. The per-widget data URI
            // keeps each widget's search intent distinct; otherwise, with request code 0 and flags
            // 0, all widgets would share one intent and its first extras.
            searchIntent.setData(Uri.parse("widgetid://" + appWidgetId));
            searchIntent.addCategory("com.baidu.searchbox.category.CLOCK");
            PendingIntent searchPendingIntent = PendingIntent.getBroadcast(context, 0, searchIntent, 0);
            views.setOnClickPendingIntent(R.id.clock_widget_search_area_gosearch, searchPendingIntent);
            
            views.setOnClickPendingIntent(R.id.clock_widget_search_area_input, 
                    DingWidgetHelper.createActivityPendingIntent(context, appWidgetId, SearchActivity.class, "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getCategory()));
            views.setOnClickPendingIntent(R.id.clock_widget_search_area_speech,
                    DingWidgetHelper.createActivityPendingIntent(context, appWidgetId, VoiceSearchActivity.class, "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", getCategory()));
            // Paging buttons are wired only when there is more than one ding.
            if (dings != null && dings.size() > 1) {
                views.setOnClickPendingIntent(R.id.app_button_next_fc, 
                        DingWidgetHelper.createBroadcastPendingIntent(context, appWidgetId, null, "com.baidu.searchbox.action.WIDGET_NEXT", getCategory()));
                views.setOnClickPendingIntent(R.id.app_button_pre_fc, 
                        DingWidgetHelper.createBroadcastPendingIntent(context, appWidgetId, null, "com.baidu.searchbox.action.WIDGET_PRE", getCategory()));
            }
            // Pushes the finished views to the host for this widget id only.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    
}
