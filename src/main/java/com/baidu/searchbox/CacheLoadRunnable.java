/*
 * Builds a fresh SwitchConfig for the context, attaches the prompt listener before calling load,
 * and then loads it on the thread that runs this runnable.
 */
package com.baidu.searchbox;

import android.content.Context;

import com.baidu.searchbox.config.SwitchConfig;
import com.baidu.searchbox.prompt.PromptListener;

final class CacheLoadRunnable implements Runnable {

	private final Context context;
	private final PromptListener listener;

	CacheLoadRunnable(Context context, PromptListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		SwitchConfig config = new SwitchConfig(context);
		config.setListener(listener);
		config.load();
	}

}
