package com.baidu.searchbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.ui.LauncherSearchBoxView;
import com.baidu.searchbox_gionee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetActionTest {
    private Application app;

    @Before
    public void setUp() {
        this.app = RuntimeEnvironment.getApplication();
    }

    private Intent opened(Intent broadcast) throws Exception {
        DingWidgetTest.deliver(this.app, broadcast);
        return shadowOf(this.app).getNextStartedActivity();
    }

    private Intent boxAction(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(this.app.getPackageName());
        intent.setData(Uri.parse("widgetid://5"));
        return intent;
    }

    @Test
    public void widgetButtonsOpenTheirScreens() throws Exception {
        assertEquals(VoiceSearchActivity.class.getName(), opened(
                boxAction("com.baidu.searchbox.intent.action.BOX_VOICE_SEARCH")).getComponent().getClassName());
        Intent grid = opened(boxAction("com.baidu.searchbox.intent.action.BOX_CATAGORY_SEARCH"));
        assertEquals(MainActivity.class.getName(), grid.getComponent().getClassName());
        assertTrue(grid.getBooleanExtra("GridViewScrolledDown", false));
        assertEquals(SearchActivity.class.getName(), opened(
                boxAction("com.baidu.searchbox.intent.action.BOX_INPUT_SEARCH")).getComponent().getClassName());
        Intent hot = opened(boxAction("com.baidu.searchbox.intent.action.BOX_APP_SEARCH"));
        assertTrue(hot.toString(), hot.getExtras().containsKey("SEARCH_TYPE_NAME"));
        Intent home = opened(DingWidgetHelper.createWidgetIntent(this.app, 5, "weather",
                "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER", "com.baidu.searchbox.category.DING"));
        assertEquals("com.baidu.searchbox.action.HOME", home.getAction());
    }

    @Test
    public void launcherBoxGlobalSearchOpensScreens() {
        LauncherSearchBoxView box = new LauncherSearchBoxView(this.app);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.findViewById(R.id.launcher_search_box_voice_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VoiceSearchActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.launcher_search_box_textinput).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.launcher_search_box_gosearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.launcher_search_box_app).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.baidu.searchbox.action.BROWSER", shadowOf(this.app).getNextStartedActivity().getAction());
    }
}
