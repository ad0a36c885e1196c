/*
 * Shows a five-page help introduction that closes through one listener. onCreate picks the image
 * set by platform version and passes it to setupIntroduction with the close and snap-out flags.
 * The back key calls the same listener as the close control.
 */
package com.baidu.searchbox;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.searchbox_gionee.R;

public class HelpActivity extends BaseActivity {
    private static final String logTag = HelpActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int[] resources = null;
        // Before Ice Cream Sandwich the fourth page is help_04; later versions use help_04_ics.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            resources = new int[] {
                    R.drawable.help_01,
                    R.drawable.help_02,
                    R.drawable.help_03,
                    R.drawable.help_04,
                    R.drawable.help_05 };
        } else {
            resources = new int[] {
                    R.drawable.help_01,
                    R.drawable.help_02,
                    R.drawable.help_03,
                    R.drawable.help_04_ics,
                    R.drawable.help_05 };
        }

        Bundle extras = new Bundle();
        extras.putBoolean("KEY_ENABLE_CLOSE", true);
        extras.putBoolean("KEY_EXECUTE_WHILE_SNAP_OUT", true);

        setupIntroduction(resources, backListener, extras);
    }

    /**
     * Field initializers run at construction, before onCreate, so backListener is non-null when
     * setupIntroduction receives it.
     */
    private View.OnClickListener backListener = new HelpFinishListener(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // onClick gets a null view here, so the listener must not depend on its argument.
                backListener.onClick(null);
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        
        return handled;
    }
}
