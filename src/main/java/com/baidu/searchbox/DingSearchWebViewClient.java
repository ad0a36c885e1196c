/*
 * WebViewClient that turns link clicks into searches. It takes the last path segment of the URL as
 * the encoded keyword and decodes it as UTF-8. The keyword and the category at index 0 are stored
 * in SearchBoxStateInfo, and a search is launched through SearchHelper with the default searchable
 * type. Every URL is intercepted, so the web view never loads any of them.
 */
package com.baidu.searchbox;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.ui.SearchBoxStateInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DingSearchWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Execute the search query with given word.
		Context context = view.getContext();
		final SearchBoxStateInfo stateInfo = SearchBoxStateInfo.getInstance(context);

		// Takes everything after the last slash, for example "foo+bar%21" from "/x/foo+bar%21",
		// which decodes to "foo bar!"; a URL without a slash yields the whole string, since
		// lastIndexOf returns -1.
		String word = url.substring(url.lastIndexOf("/") + 1);

		// Execute the search while the url is not empty.
		if (!TextUtils.isEmpty(url)) {
			String value = null;
			try {
				value = URLDecoder.decode(word, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.w("DingManagerWebViewClient", e.toString());
				// A decoding failure still consumes the URL, but no search is launched.
				return true;
			} catch (IllegalArgumentException e) {
				// A "%" not followed by two hex digits, as in "50%off", is handled the same way.
				return true;
			}

			// Get default search type
			stateInfo.setKeyword(value);
			SearchableType type = ((SearchBox) ((Activity) context)
			        .getApplication()).getCategoryControl().getTypeAt(0);
			stateInfo.setSearchableType(type);
			stateInfo.updateSearchableType(type);

			Bundle result = null;

			result = new Bundle();

			String returnUrl = HTTP + word;
			returnUrl = com.baidu.searchbox.util.SearchParams
					.getInstance(context).appendCommonParams(returnUrl);
			result.putString("key_url", returnUrl);
			result.putString("key_value", value);
			result.putBoolean("is_default_search", true);
			SearchHelper
					.launchSearch(
							context,
							value,
							SearchableType.getDefault(context));

		}
		return true;
	}

	private static final String HTTP = "http://m.baidu.com/s?tn=zbios&pu=sz@1320_480,osname@android&bd_page_type=1&word=";
}
