/*
 * The HTTP client as the network speed test names it; the work is done by HttpExecutor.
 */
package com.baidu.searchbox.net;

import android.content.Context;

public class NetHttpClient extends HttpExecutor {

    public NetHttpClient(Context context) {
        super(context);
    }
}
