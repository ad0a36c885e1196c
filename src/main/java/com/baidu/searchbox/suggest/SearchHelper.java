/*
 * Holds static tables for the searchable categories, indexed in parallel from 0 to 10: names,
 * search and suggest URL templates, icons and URL patterns. It also has helpers that turn a query
 * or a chosen suggestion into something to launch. A query goes through buildSearchUrl into a
 * Bundle for BrowserFragment.startBrowser, with history recorded first; a suggestion is recorded
 * to history and turned into an Intent by buildIntent. createSearchable and getTypeName choose the
 * source by category index: 10 is local, 0 is combined and any other is web.
 */
package com.baidu.searchbox.suggest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.HistorySettings;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableTypeColumns;
import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox_gionee.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SearchHelper {
    private static final String TAG = SearchHelper.class.getSimpleName();
    /**
     * Set from index 0 of suggestUrlTemplates; WebSuggestions checks suggest URLs against it as a
     * prefix.
     */
    public static final String defaultSuggestUrl;
    public static final List allTypeIds;
    public static final List searchUrlTemplates;
    public static final List searchableIcons;
    public static final List searchableIconsActive;
    public static final List searchableIconsSmall;
    public static final List searchableSelectors;
    public static final List suggestUrlTemplates;
    public static final List tabIds;
    public static final List tabIcons;
    public static final List tabTouchIcons;
    /**
     * Keyed by entries of topTabNames and filled in the static block. Index 10 gets no pattern, so
     * a lookup for that name returns null.
     */
    public static final Map urlPatterns = new HashMap();
    /**
     * tt depends on the platform level: tt=32 above SDK 7, tt=16 otherwise. This URL is also entry
     * 8 of searchUrlTemplates.
     */
    public static final String videoSearchUrl = ("http://m.baidu.com/video?" + (Build.VERSION.SDK_INT > 7 ? "tt=32" : "tt=16") + "&app=iosbaidusearch&ct=301989888&pu=sz@1320_480,osname@android&ie=utf-8&word=");
    /**
     * Eleven names whose positions match allTypeIds and every eleven-entry icon and URL list
     * below.
     */
    public static final List topTabNames = Collections.unmodifiableList(Arrays.asList(new String[]{"全部", "网页", "新闻", "图片", "地图", "知道", "百科", "MP3", "视频", "应用", "本地"}));
    /**
     * Five names, parallel to topTabUrls, tabIds, tabIcons and tabTouchIcons.
     */
    public static final List navTabNames = Collections.unmodifiableList(Arrays.asList(new String[]{"新闻", "贴吧", "小说", "热搜榜", "导航"}));
    public static final List topTabUrls = Collections.unmodifiableList(Arrays.asList(new String[]{"http://news.baidu.com/i?fr=android_kuaisou", "http://wapp.baidu.com/?pd=32100", "http://m.baidu.com/xs?pu=sz%401330_240&ostype=android&kuaisouid=", "http://m.baidu.com/searchbox?action=toplist", "http://m.hao123.com/?z=2&type=android&tn=kuaisou"}));
    public static final int defaultIcon;

    static {
        String[] suggestTemplates;
        // Indices 0, 1 and 9 share one pattern: search result pages that carry a non-empty word
        // parameter.
        urlPatterns.put(topTabNames.get(2), "^(?i)http://m.baidu.com/news((\\?|.*&).*word=[^&]+|.*\\#[/]?search/)");
        urlPatterns.put(topTabNames.get(0), "^http://m.baidu.com/(s\\?|[^\\?]+/s\\?).*word=[^&]+");
        urlPatterns.put(topTabNames.get(1), "^http://m.baidu.com/(s\\?|[^\\?]+/s\\?).*word=[^&]+");
        urlPatterns.put(topTabNames.get(9), "^http://m.baidu.com/(s\\?|[^\\?]+/s\\?).*word=[^&]+");
        urlPatterns.put(topTabNames.get(3), "^(?i)http://m.baidu.com/(img\\?|[^\\?]+/img\\?).*tn=(bdlistiphone|bddisphone|bdlistzb)");
        urlPatterns.put(topTabNames.get(7), "^http://(mp3|music).baidu.com/(m|s)\\?.*tn=zhangbai");
        urlPatterns.put(topTabNames.get(5), "^http://wapiknow.baidu.com/index/?\\?.*word=[^&]+");
        urlPatterns.put(topTabNames.get(6), "^http://wbk.baidu.com/(search|searchresult)/?\\?.*word=[^&]+");
        urlPatterns.put(topTabNames.get(8), "^http://m.baidu.com/video\\?.*word=[^&]+");
        urlPatterns.put(topTabNames.get(4), "^http://map.baidu.com/mobile/");
        // Most templates end in word=, so the encoded query is appended there; index 4 ends in an
        // escaped wd fragment for the map page.
        searchUrlTemplates = Collections.unmodifiableList(Arrays.asList(new String[]{"http://m.baidu.com/s?tn=zbios&pu=sz@1320_480,osname@android&bd_page_type=1&word=", "http://m.baidu.com/s?tn=zbios&pu=sz@1320_480,osname@android&bd_page_type=1&word=", "http://m.baidu.com/news?ssid=0&from=0&bd_page_type=1&pu=sz@1320_480,osname@android&ext=nt&fr=zhangbai#_http://m.baidu.com/news?rn=10&tn=bdwns&from=iphone&cl=2&ct=1&pfr=5-1-bdwns-zb-1--&ie=utf-8&word=", "http://m.baidu.com/ssid=0/from=0/bd_page_type=1/pu=sz%401320_480%2Cosname%40android/img?tn=bdlistzb&dw=w320&st=10304i&pn=0&rn=6&src=iphone&tj=&fr=zhangbai&word=", "http://map.baidu.com/mobile/?third_party=searchbox#s=s%26wd%3D", "http://wapiknow.baidu.com/index/?set_st=3&st=3&ext=bdmobile&pu=sz@1320_480,osname@android&word=", "http://wbk.baidu.com/search?&bd_page_type=1&st=3&ssid=&pu=osname@android&from=&fr=&ext=bdmobile&word=", "http://mp3.baidu.com/m?tn=zhangbai&ct=671088640&lm=-1&gate=33&pl=1&pu=sz@1320_480,osname@android&ie=utf-8&word=", videoSearchUrl, "http://m.baidu.com/pu=sz@1320_224,osname@android/s?st=10a001&word=", "http://m.baidu.com/s?tn=zbios&pu=sz@1320_480,osname@android&bd_page_type=1&word="}));
        // The suggest templates carry a %@ placeholder that WebSuggestions replaces with the
        // query. Index 0 ends in query= instead, and index 10 is null, so that category has no
        // suggest URL.
        suggestTemplates = new String[11];
        suggestTemplates[0] = "http://m.baidu.com/sug?control=sug&v=2&query=";
        suggestTemplates[1] = "http://suggestion.baidu.com/su?p=3&ie=utf-8&wd=%@";
        suggestTemplates[2] = "http://nssug.baidu.com/su?wd=%@&prod=news&ie=utf-8";
        suggestTemplates[3] = "http://nssug.baidu.com/su?wd=%@&prod=image&ie=utf-8";
        suggestTemplates[4] = "http://suggestion.baidu.com/su?p=3&ie=utf-8&wd=%@";
        suggestTemplates[5] = "http://nssug.baidu.com/su?wd=%@&prod=zhidao&ie=utf-8";
        suggestTemplates[6] = "http://nssug.baidu.com/su?wd=%@&prod=baike&ie=utf-8";
        suggestTemplates[7] = "http://nssug.baidu.com/su?wd=%@&prod=mp3&ie=utf-8";
        suggestTemplates[8] = "http://nssug.baidu.com/su?wd=%@&su_num=10&prod=vedio&ie=utf-8";
        suggestTemplates[9] = "http://nssug.baidu.com/su?wd=%@&prod=wiseapp&ie=utf-8";
        suggestTemplates[10] = null;
        suggestUrlTemplates = Collections.unmodifiableList(Arrays.asList(suggestTemplates));
        defaultSuggestUrl = (String) suggestUrlTemplates.get(0);
        // Ids 0 to 4, one for each entry of navTabNames.
        tabIds = Collections.unmodifiableList(Arrays.asList(new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4)}));
        allTypeIds = Collections.unmodifiableList(Arrays.asList(new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8), Integer.valueOf(9), Integer.valueOf(10)}));
        tabIcons = Collections.unmodifiableList(Arrays.asList(new Integer[]{Integer.valueOf(R.drawable.news), Integer.valueOf(R.drawable.tieba), Integer.valueOf(R.drawable.story), Integer.valueOf(R.drawable.top), Integer.valueOf(R.drawable.hao123)}));
        tabTouchIcons = Collections.unmodifiableList(Arrays.asList(new Integer[]{Integer.valueOf(R.drawable.news_touch), Integer.valueOf(R.drawable.tieba_touch), Integer.valueOf(R.drawable.story_touch), Integer.valueOf(R.drawable.top_touch), Integer.valueOf(R.drawable.hao123_touch)}));
        searchableIcons = Collections.unmodifiableList(Arrays.asList(new Integer[]{Integer.valueOf(R.drawable.searchable_all_normal), Integer.valueOf(R.drawable.searchable_web_normal), Integer.valueOf(R.drawable.searchable_news_normal), Integer.valueOf(R.drawable.searchable_picture_normal), Integer.valueOf(R.drawable.searchable_map_normal), Integer.valueOf(R.drawable.searchable_zhidao_normal), Integer.valueOf(R.drawable.searchable_baike_normal), Integer.valueOf(R.drawable.searchable_mp3_normal), Integer.valueOf(R.drawable.searchable_video_normal), Integer.valueOf(R.drawable.searchable_app_normal), Integer.valueOf(R.drawable.searchable_local_normal)}));
        // Fallback icon: the first of the normal searchable icons.
        defaultIcon = ((Integer) searchableIcons.get(0)).intValue();
        searchableIconsActive = Collections.unmodifiableList(Arrays.asList(new Integer[]{Integer.valueOf(R.drawable.searchable_all), Integer.valueOf(R.drawable.searchable_web), Integer.valueOf(R.drawable.searchable_news), Integer.valueOf(R.drawable.searchable_picture), Integer.valueOf(R.drawable.searchable_map), Integer.valueOf(R.drawable.searchable_zhidao), Integer.valueOf(R.drawable.searchable_baike), Integer.valueOf(R.drawable.searchable_mp3), Integer.valueOf(R.drawable.searchable_video), Integer.valueOf(R.drawable.searchable_app), Integer.valueOf(R.drawable.searchable_local)}));
        searchableIconsSmall = Collections.unmodifiableList(Arrays.asList(new Integer[]{Integer.valueOf(R.drawable.searchable_all_icon), Integer.valueOf(R.drawable.searchable_web_icon), Integer.valueOf(R.drawable.searchable_news_icon), Integer.valueOf(R.drawable.searchable_picture_icon), Integer.valueOf(R.drawable.searchable_map_icon), Integer.valueOf(R.drawable.searchable_zhidao_icon), Integer.valueOf(R.drawable.searchable_baike_icon), Integer.valueOf(R.drawable.searchable_mp3_icon), Integer.valueOf(R.drawable.searchable_video_icon), Integer.valueOf(R.drawable.searchable_app_icon), Integer.valueOf(R.drawable.searchable_local_icon)}));
        searchableSelectors = Collections.unmodifiableList(Arrays.asList(new Integer[]{Integer.valueOf(R.drawable.searchable_all_selector), Integer.valueOf(R.drawable.searchable_web_selector), Integer.valueOf(R.drawable.searchable_news_selector), Integer.valueOf(R.drawable.searchable_picture_selector), Integer.valueOf(R.drawable.searchable_map_selector), Integer.valueOf(R.drawable.searchable_zhidao_selector), Integer.valueOf(R.drawable.searchable_baike_selector), Integer.valueOf(R.drawable.searchable_mp3_selector), Integer.valueOf(R.drawable.searchable_video_selector), Integer.valueOf(R.drawable.searchable_app_selector), Integer.valueOf(R.drawable.searchable_local_selector)}));
    }

    private SearchHelper() {
    }

    /**
     * The action comes from the suggestion, else from its source's default action, else
     * android.intent.action.SEARCH. The two flags are FLAG_ACTIVITY_NEW_TASK and
     * FLAG_ACTIVITY_CLEAR_TOP; NEW_TASK lets startActivity work from a non-Activity context.
     * user_query is always put, even when null, while data, query and extra data are put only when
     * present. The component comes from the source.
     */
    private static Intent buildIntent(Suggestion s) {
        String action = s.getIntentAction();
        String defaultAction = action == null ? s.getSource().getDefaultAction() : action;
        if (defaultAction == null) {
            defaultAction = "android.intent.action.SEARCH";
        }
        String data = s.getIntentDataString();
        String query = s.getIntentQuery();
        String userQuery = s.getUserQuery();
        String extraData = s.getIntentExtraData();
        Intent intent = new Intent(defaultAction);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        intent.putExtra("user_query", userQuery);
        if (query != null) {
            intent.putExtra("query", query);
        }
        if (extraData != null) {
            intent.putExtra("intent_extra_data_key", extraData);
        }
        intent.setComponent(s.getSource().getComponent());
        return intent;
    }

    /**
     * Category index 10 yields LocalSuggestions, index 0 a CombinedSuggestions that wraps web and
     * local, and every other type a WebSuggestions.
     */
    public static BaseSuggestions createSearchable(Context context, SearchableType searchable) {
        if (SearchCategoryControl.matchesNameAt(searchable, 10)) {
            return new LocalSuggestions(context, searchable);
        }
        if (SearchCategoryControl.matchesNameAt(searchable, 0)) {
            return new CombinedSuggestions(context, searchable);
        }
        return new WebSuggestions(context, searchable);
    }

    /**
     * Gives the same choice as createSearchable, as a name.
     */
    public static String getTypeName(SearchableType searchable) {
        if (SearchCategoryControl.matchesNameAt(searchable, 10)) {
            return "local";
        }
        if (SearchCategoryControl.matchesNameAt(searchable, 0)) {
            return "all";
        }
        return "web";
    }

    /**
     * History is recorded before the launch, so a suggestion is kept even when no activity can
     * handle it. Both failure paths show the same toast and write a log line.
     */
    public static void launchSearchResult(Context context, Suggestion s) {
        recordHistory(context, s);
        try {
            context.startActivity(buildIntent(s));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "launchLocalSearch, ActivityNotFoundException " + ex.getMessage());
        } catch (Exception ex) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "launchLocalSearch, Exception" + ex.getMessage());
        }
    }

    public static void launchSearch(Context context, String query, SearchableType type) {
        launchSearchWithOptions(context, query, type, null, false);
    }

    /**
     * History is recorded before the URL is built, so it is kept even when nothing launches. A
     * null URL returns silently, and so does an exception such as URLEncoder's
     * NullPointerException on a null query.
     */
    public static void launchSearchWithOptions(Context context, String query, SearchableType type, String[] voiceSuggestions, boolean isDefault) {
        if (!TextUtils.isEmpty(query)) {
            recordQueryHistory(query, context);
        }
        String url;
        try {
            url = buildSearchUrl(context, query, type);
            if (url == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Bundle args = new Bundle();
        args.putString("key_url", url);
        args.putString("key_value", query);
        // Type index 0 always counts as default search; other types count only when isDefault is
        // set.
        if (SearchCategoryControl.matchesNameAt(type, 0) || isDefault) {
            args.putBoolean("is_default_search", true);
        } else {
            args.putBoolean("is_default_search", false);
        }
        if (voiceSuggestions != null) {
            args.putStringArray("key_voice_suggestions", voiceSuggestions);
        }
        args.putString("new_tab_regex", com.baidu.searchbox.util.SearchTypeUtils.getNewTabRegex(context, type.getName()));
        BrowserFragment.startBrowser(context, args);
    }

    /**
     * A null query throws on trim. An all-blank query, or an enabled no-history setting, records
     * nothing. The query is URL-decoded first, so a%20b is stored as a b, and a query that cannot
     * be decoded is kept as given. The entry uses the query for text, user query and intent query,
     * with source web and version code 1.
     */
    public static void recordQueryHistory(String query, Context context) {
        if (!TextUtils.isEmpty(query.trim())) {
            if (!HistorySettings.isNoHistory(context)) {
                Suggestion suggestion = new Suggestion();
                try {
                    query = URLDecoder.decode(query, "UTF-8");
                } catch (Exception e) {
                    // Keep the raw query when it cannot be decoded.
                }
                suggestion.setText1(query);
                suggestion.setUserQuery(query);
                suggestion.setIntentQuery(query);
                suggestion.setSourceName("web");
                suggestion.setVersionCode("1");
                HistoryControl.getInstance(context).add(suggestion);
            }
        }
    }

    /**
     * Example: query "a b" encodes to a+b. A template ending in word= becomes ...word=a+b, and one
     * containing word=%@ has the placeholder replaced. Escaped &amp; is then unescaped, and only
     * category indices 0 and 1 get the pass unit parameter appended. Returns null when the type
     * has no search URL.
     */
    public static String buildSearchUrl(Context context, String query, SearchableType type) throws UnsupportedEncodingException {
        String encoded = URLEncoder.encode(query, "UTF-8");
        String url;
        // The map category, index 4, ignores the stored template; an empty query opens the map
        // page without a search fragment.
        if (SearchCategoryControl.matchesNameAt(type, 4)) {
            if (TextUtils.isEmpty(encoded)) {
                return "http://map.baidu.com/mobile/?third_party=searchbox";
            }
            return "http://map.baidu.com/mobile/?third_party=searchbox#s=s%26wd%3D" + encoded;
        } else {
            url = (String) SearchCategoryControl.getColumnValue(type, SearchableTypeColumns.search_url);
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            if (url.indexOf("word=%@") != -1) {
                url = url.replace("word=%@", "word=" + encoded);
            } else {
                url = url + encoded;
            }
            url = url.replace("&amp;", "&");
            if (SearchCategoryControl.matchesNameAt(type, 0) || SearchCategoryControl.matchesNameAt(type, 1)) {
                return SearchParams.getInstance(context).appendPassUnit(url);
            }
            return url;
        }
    }

    /**
     * A null suggestion, or the no-history setting, records nothing; otherwise the suggestion
     * object itself is stored.
     */
    private static void recordHistory(Context context, Suggestion s) {
        if (s != null) {
            if (!HistorySettings.isNoHistory(context)) {
                HistoryControl.getInstance(context).add(s);
            }
        }
    }
}
