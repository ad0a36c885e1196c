/*
 * Turns a broadcast from the launcher search box into an activity launch. The int extra "id" names
 * the tapped control. Each known id maps to the main screen, voice search, text search, or the
 * browser on the hot-topics page. Every intent carries FLAG_ACTIVITY_NEW_TASK because a receiver
 * has no activity task to join.
 */
package com.baidu.searchbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox_gionee.R;

public class LauncherSearchBoxReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent activity = null;
        
        Bundle extras = intent.getExtras();
        // Without extras there is no id, so nothing starts.
        if (extras == null) {
            return;
        }
        
        // A missing id reads as 0 and, like any unknown id, matches no branch, so activity stays
        // null.
        int id= extras.getInt("id");
        if (id == R.id.launcher_search_box_gosearch) {
            activity = new Intent(context, MainActivity.class);
            activity.setPackage(context.getPackageName());
            
            activity.putExtra("GridViewScrolledDown", true);
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (id == R.id.launcher_search_box_voice_btn) {
            activity = new Intent(context, VoiceSearchActivity.class);
            activity.setPackage(context.getPackageName());
            activity.setAction("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER");
            activity.putExtra("move_task_to_back", true);
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (id == R.id.launcher_search_box_textinput) {
            activity = new Intent(context, SearchActivity.class);
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (id == R.id.launcher_search_box_app) {
            SearchParams searchParams = SearchParams.getInstance(context);
            // Common search parameters are appended to the hot-topics address before it becomes
            // the browser intent.
            String baiduHomePage = searchParams.appendCommonParams(ServerConfigLoader.hotTopUrl);
            activity = BrowserFragment.createUrlIntent(baiduHomePage);
            activity.setAction("com.baidu.searchbox.action.BROWSER");
            activity.setPackage(context.getPackageName());
            // All incoming extras, including id, are copied onto the browser intent.
            activity.putExtras(intent.getExtras());
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (activity != null) {
            context.getApplicationContext().startActivity(activity);
        }
    }
}
