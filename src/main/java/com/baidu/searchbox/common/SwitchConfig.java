/*
 * Server switches under the name the activities import; the work is done by config.SwitchConfig.
 */
package com.baidu.searchbox.common;

import android.content.Context;

public class SwitchConfig extends com.baidu.searchbox.config.SwitchConfig {

    public SwitchConfig(Context context) {
        super(context);
    }
}
