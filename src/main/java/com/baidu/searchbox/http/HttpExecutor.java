/*
 * The HTTP executor as the ding fetch tasks name it; the work is done by net.HttpExecutor.
 */
package com.baidu.searchbox.http;

import android.content.Context;

public class HttpExecutor extends com.baidu.searchbox.net.HttpExecutor {

    public HttpExecutor(Context context) {
        super(context);
    }
}
