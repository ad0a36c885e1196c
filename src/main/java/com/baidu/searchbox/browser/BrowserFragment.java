/*
 * Hosts the in-app browser screen: it turns launch intents into URL loads or keyword searches,
 * keeps the shared search-box state in step, and relays browser events such as page progress,
 * downloads and file uploads. An intent flows through handleLaunchIntent, which normalises extras
 * via handleIntentAction and applyIntentState, then hands a processed URL to BrowserController and
 * clears key_url so a later onStart does not reload it. Page events from the controller set
 * pageStarted, searchTriggered and pendingUrl, which gate a single initial search through
 * searchDatabase. Lifecycle callbacks pair up: onResume registers the connectivity receiver and
 * cookie sync that onPause undoes, and onDestroy answers any pending upload callback.
 */
package com.baidu.searchbox.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.BrowserController;
import com.baidu.browser.BrowserListener;
import com.baidu.browser.framework.FileUploadHelper;
import com.baidu.browser.webkit.FileUploadCallback;
import com.baidu.searchbox.DingInfoCallback;
import com.baidu.searchbox.Fragment;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.DingSearchable;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.PopupMenu;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox.util.SearchTypeUtils;
import com.baidu.searchbox_gionee.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Registered in the constructor as the single listener of the shared BrowserController, so page,
 * download and upload events arrive here.
 */
public class BrowserFragment extends com.baidu.searchbox.Fragment implements BrowserListener {
    private static final String TAG = BrowserFragment.class.getSimpleName();
    private FloatSearchBoxLayout searchBoxLayout = null;
    private IntentFilter connectivityFilter;
    private BroadcastReceiver connectivityReceiver;
    private boolean networkAvailable;
    private AlertDialog suspendedDialog;
    /**
     * Set by onDestroy; resetState and updateNavigationState return early once it is true.
     */
    boolean destroyed = false;
    boolean pageStarted = false;
    /**
     * Re-armed in onCreate and onRestart and cleared by performInitialSearch, so the initial
     * search runs at most once per start.
     */
    private boolean needsInitialSearch = true;
    DingInfo dingInfo = null;
    int maxSuggestions = 5;
    private TextView titleView;
    private TextView mainContentView;
    private TextView descriptionView;
    private TextView timeView;
    /**
     * Last URL reported by page event 1; performInitialSearch passes it to searchDatabase.
     */
    String pendingUrl;
    /**
     * Guards against running performInitialSearch twice for one page, whichever of events 2 and 3
     * arrives first; reset by event 1.
     */
    private boolean searchTriggered = false;
    private FileUploadHelper frameworkHandler;
    private ImageView refreshButton;
    private ImageView cancelButton;
    private TextView alreadyAddView;
    ImageView addDingIcon;
    View addDingView;
    private LayoutInflater layoutInflater;
    Handler handler = new BrowserHandler(this);

    private EditText searchTextInput;
    DingSearchable searchDatabase;
    private SearchBox searchBoxApp = (SearchBox) activity.getApplication();
    private DingInfoCallback searchBoxListener = new DingSearchListener(this);
    int index;
    /**
     * Holds the upload callback while the system chooser is open; onActivityResult or onDestroy
     * delivers a value and clears it.
     */
    private FileUploadCallback fileChooserCallback;
    PopupMenu popupMenu;

    @Override
    public void openFileChooser(FileUploadCallback callback) {
        // Only one chooser may be pending: later calls are ignored until the result for request
        // code 1 arrives and clears the field.
        if (fileChooserCallback == null) {
            fileChooserCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // Request code 1 is what onActivityResult matches to route the picked Uri back to
            // fileChooserCallback.
            activity.startActivityForResult(Intent.createChooser(intent, activity
                    .getString(R.string.choose_upload)), 1);
        }
    }

    void onFileChooser(ValueCallback uploadFile) {
    }

    void onFileChooserWithType(ValueCallback uploadFile, String acceptType) {
    }

    @Override
    public void attachWebViewHandler(FileUploadCallback callback, String url) {
        // A new helper replaces any earlier one each call; onActivityResult and onDestroy act on
        // the current one.
        frameworkHandler = new FileUploadHelper(getActivity());
        frameworkHandler.openFileChooser(callback, url);
    }

    public BrowserFragment(MainActivity mainActivity) {
        super(mainActivity);
        BrowserController.getInstance(mainActivity).setListener(this);
    }

    /**
     * Wraps a single URL as the key_url extra of a standard browser intent.
     */
    public static Intent createUrlIntent(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        return createBrowserIntent(bundle);
    }

    /**
     * Returns null when either argument is empty, when no searchable type has that name, or when
     * building the URL throws; callers then store a null key_url.
     */
    private String resolveSearchUrl(Activity activity, String typeName, String keyword) {
        String url = null;
        if (!TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(keyword)) {
            SearchCategoryControl.SearchableType t = SearchCategoryControl.getTypeByName(activity, typeName);
            if (t != null) {
                try {
                    url = SearchHelper.buildSearchUrl(activity, keyword, t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    public static void startBrowser(Context context, Bundle extra) {
        context.startActivity(createBrowserIntent(extra));
    }

    /**
     * Normalises the intent in place before it is loaded: the BROWSER action only moves voice
     * suggestions into shared state, VIEW copies the data URI into key_url, and
     * VOICE_SEARCH_RESULTS or SEARCH turn a keyword into a search URL. Only the last two set
     * applied.handled, which makes handleLaunchIntent open the result in a new tab.
     */
    private void handleIntentAction(Intent intent, IntentParseResult applied) {
        String action = intent.getAction();
        String keyword = null;

        if (TextUtils.equals("com.baidu.searchbox.action.BROWSER", action)) {
            String[] suggestions = intent.getStringArrayExtra("key_voice_suggestions");
            if (suggestions != null && suggestions.length > 0) {
                SearchBoxStateInfo.getInstance(activity).storeSuggestions(suggestions);
                // Removing the extra keeps a re-delivered intent from storing the same suggestions
                // again.
                intent.removeExtra("key_voice_suggestions");
            }
        } else if (TextUtils.equals("com.baidu.searchbox.action.VIEW", action)) {
            intent.putExtra("key_url", intent.getDataString());
        } else if (TextUtils.equals("com.baidu.searchbox.action.VOICE_SEARCH_RESULTS", action)
                || TextUtils.equals("com.baidu.searchbox.action.SEARCH", action)) {
            if (TextUtils.equals("com.baidu.searchbox.action.VOICE_SEARCH_RESULTS", action)) {
                String[] suggestions = intent.getStringArrayExtra("key_voice_suggestions");
                if (suggestions != null && suggestions.length > 0) {
                    // The first voice suggestion becomes the keyword; with no suggestions the
                    // keyword stays null and resolveSearchUrl yields null.
                    keyword = suggestions[0];
                    SearchBoxStateInfo.getInstance(searchBoxApp).storeSuggestions(suggestions);
                }
            } else if (TextUtils.equals("com.baidu.searchbox.action.SEARCH", action)) {
                keyword = SearchBoxStateInfo.getInstance(activity).getKeyword();
            }

            String typeName = intent.getStringExtra("SEARCH_TYPE_NAME");
            if (TextUtils.isEmpty(typeName)) {
                // Without an explicit type the first top tab is used.
                typeName = (String) SearchHelper.topTabNames.get(0);
            }

            String url = resolveSearchUrl(activity, typeName, keyword);
            intent.putExtra("key_url", url);

            if (!TextUtils.isEmpty(keyword)) {
                SearchHelper.recordQueryHistory(keyword, activity);
            }
            // Stores the keyword even when it is null, replacing whatever keyword was held before.
            SearchBoxStateInfo.getInstance(activity).setKeyword(keyword);

            // Blanking the action stops a later pass over the same intent, such as the one in
            // onStart, from running the search again.
            intent.setAction("");

            applied.handled = true;
            applied.typeName = typeName;
        }
    }

    void attachToView(View view) {
        BrowserController.getInstance(activity).setTopView(view);
    }

    /**
     * Fills the ding card from dingInfo and shows either the add icon or the already-added label,
     * depending on whether DingManager already holds a ding with the same id.
     */
    void bindDingView(DingInfo dingInfo, View dingView) {
        titleView = (TextView) dingView.findViewById(R.id.title);
        mainContentView = (TextView) dingView.findViewById(R.id.main_content);
        descriptionView = (TextView) dingView.findViewById(R.id.description);
        timeView = (TextView) dingView.findViewById(R.id.time);

        titleView.setText(dingInfo.getTitle());
        mainContentView.setText(dingInfo.getContent());
        descriptionView.setText(dingInfo.getDescription());
        timeView.setText(dingInfo.getTime());

        addDingIcon = (ImageView) dingView.findViewById(R.id.add_ding_icon);
        alreadyAddView = (TextView) dingView.findViewById(R.id.already_add_tv);
        if (containsDingKey(dingInfo.getDingId(), DingManager.getInstance(activity).getDings())) {
            addDingIcon.setVisibility(View.GONE);
            alreadyAddView.setVisibility(View.VISIBLE);
        } else {
            addDingIcon.setVisibility(View.VISIBLE);
            alreadyAddView.setVisibility(View.GONE);
        }
        // The tag starts as NO_CLICK and is read by AddDingIconClickListener.
        addDingIcon.setTag("NO_CLICK");

        addDingIcon.setOnClickListener(new AddDingIconClickListener(this));

        View dingPopWindowView = dingView.findViewById(R.id.add_ding_press_area);
        dingPopWindowView.setOnClickListener(new AddDingAreaClickListener(this));
    }

    /**
     * A null URL loads nothing. The new-tab path passes searchBoxType, which is really the new-tab
     * regex chosen in handleLaunchIntent.
     */
    private void loadUrl(boolean isNewTab, String url, String searchBoxType) {
        if (url != null) {
            if (isNewTab) {
                BrowserController.getInstance(activity).openInNewTab(url, searchBoxType);
            } else {
                // 加载一般的url
                BrowserController.getInstance(activity).stopLoading();
                // Stopping first keeps the previous page from loading alongside the new one in the
                // same tab.
                BrowserController.getInstance(activity).loadUrl(url);
            }
        }
    }

    /**
     * More than one suggestion replaces the suggestion list; exactly one only updates the keyword;
     * null or empty does nothing.
     */
    private void applySuggestions(String[] suggestions) {
        if (suggestions != null) {
            if (suggestions.length > 1) {
                SearchBoxStateInfo.getInstance(activity).setSuggestions(suggestions);
            } else if (suggestions.length == 1) {
                SearchBoxStateInfo.getInstance(activity).updateKeyword(suggestions[0]);
            }
        }
    }

    /**
     * Linear scan that stops at the first match; an empty list gives false. Elements must be
     * DingInfo, and key must not be null because equals is called on it.
     */
    private boolean containsDingKey(String key, List keys) {
        boolean found = false;
        for (int i = 0; i < keys.size(); i++) {
            if (key.equals(((DingInfo) keys.get(i)).getDingId())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Swaps the refresh and cancel buttons: refreshing shows cancel, otherwise refresh. Nothing
     * changes if the target button is already visible.
     */
    private void toggleRefreshCancel(boolean refreshing) {
        View currentButton = null, nextButton = null;
        if (refreshing) {
            if (cancelButton.getVisibility() != View.VISIBLE) {
                currentButton = refreshButton;
                nextButton = cancelButton;
            }
        } else if (refreshButton.getVisibility() != View.VISIBLE) {
            currentButton = cancelButton;
            nextButton = refreshButton;
        }

        View focused = null;
        if (nextButton != null) {
            View hadFocus = currentButton;
            View hasFocus = nextButton;
            // Focus is passed on only if the outgoing button held it, so hiding a focused button
            // does not leave focus stranded.
            if (hadFocus.isFocused())
                focused = hasFocus;
            hadFocus.clearFocus();
            hadFocus.setVisibility(View.GONE);
            hasFocus.setVisibility(View.VISIBLE);
            if (focused != null)
                focused.requestFocus();
        }
    }

    /**
     * Launches from recent history only reset the scroll flag and load nothing, so an old intent
     * does not replay its URL. Otherwise the intent is normalised, the new-tab choice and regex
     * are fixed, shared search state is applied, and the processed key_url is loaded.
     */
    private void handleLaunchIntent(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            intent.putExtra("GridViewScrolledDown", false);
        } else {
            String value = intent.getStringExtra("key_value");
            if (!TextUtils.isEmpty(value)) {
                try {
                    // key_value may arrive URL-encoded, for example abc%20d becomes abc d; if
                    // decoding fails the raw value is kept.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // keep the undecoded value
                }
                SearchBoxStateInfo.getInstance(activity).setKeyword(value);
                SearchBoxStateInfo.getInstance(activity).applyKeyword();
                intent.removeExtra("key_value");
            }
            IntentParseResult result = new IntentParseResult(this);
            handleIntentAction(intent, result);
            boolean isNewTab;
            String newTabRegex;
            // Searches built by handleIntentAction always open in a new tab and take their regex
            // from the search type; other intents decide by matching the URL against their own
            // new_tab_regex extra.
            if (result.handled) {
                isNewTab = true;
                newTabRegex = SearchTypeUtils.getNewTabRegex(activity, result.typeName);
            } else {
                isNewTab = shouldOpenInNewTab(intent);
                newTabRegex = intent.getStringExtra("new_tab_regex");
            }
            applyIntentState(intent);
            String url = intent.getStringExtra("key_url");
            // processUrl escapes the URL before loading; quick-entrance intents bypass the tab
            // logic through loadQuickUrl.
            String processedUrl = CursorUtils.processUrl(url);
            if (intent.getBooleanExtra("intent_from_quickentrance", false)) {
                loadQuickUrl(processedUrl);
            } else {
                loadUrl(isNewTab, processedUrl, newTabRegex);
            }
            // Clearing key_url after loading means a later call on the same intent, for example
            // from onStart, finds no URL and loads nothing.
            intent.putExtra("key_url", (String) null);
            updateNavigationState();
        }
    }

    /**
     * find() matches anywhere in the URL, so the regex news matches any URL containing news.
     * Either value empty gives false; a malformed regex makes Pattern.compile throw.
     */
    private boolean shouldOpenInNewTab(Intent intent) {
        boolean opensNewTab = false;
        String patternStr = intent.getStringExtra("new_tab_regex");
        String url = intent.getStringExtra("key_url");
        if (!TextUtils.isEmpty(patternStr) && !TextUtils.isEmpty(url)) {
            Pattern pattern = Pattern.compile(patternStr);
            opensNewTab = pattern.matcher(url).find();
        }
        return opensNewTab;
    }

    /**
     * Copies the caller's extras and always sets BROWSER_PAUSE and BROWSER_RESTART to true;
     * onCreate later flips BROWSER_PAUSE back to false on the launching intent.
     */
    public static Intent createBrowserIntent(Bundle stateBundle) {
        Intent intent = new Intent("com.baidu.searchbox.action.BROWSER");
        if (stateBundle != null) {
            intent.putExtras(stateBundle);
        }
        intent.putExtra("BROWSER_PAUSE", true);
        intent.putExtra("BROWSER_RESTART", true);
        intent.setPackage(SearchBox.getAppPackageName());
        return intent;
    }

    /**
     * The keyword is read before applySearchType changes the searchable type, then replayed
     * through applySearchState.
     */
    private void applyIntentState(Intent intent) {
        handleScrollFlag(intent);

        String keyword = SearchBoxStateInfo.getInstance(activity).getKeyword();
        applySearchType(intent);
        applySearchState(keyword);
    }

    void onQueryChanged(String query) {
    }

    /**
     * The extra is consumed (set back to false) so the scrolled-down state is applied to the
     * controller only once per intent.
     */
    private void handleScrollFlag(Intent intent) {
        if (intent.getBooleanExtra("GridViewScrolledDown", false)) {
            intent.putExtra("GridViewScrolledDown", false);
            BrowserController.getInstance(activity).setScrolledDown(true);
        }
    }

    /**
     * Stored suggestions take priority over the single keyword; an empty keyword leaves state
     * untouched.
     */
    private void applySearchState(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            String[] suggestions = SearchBoxStateInfo.getInstance(activity).getSuggestions();
            if (suggestions != null) {
                applySuggestions(suggestions);
            } else {
                SearchBoxStateInfo.getInstance(activity).updateKeyword(keyword);
            }
        }
    }

    /**
     * When is_default_search is present it decides alone: true selects the first category and
     * removes the extra, false changes nothing and SEARCH_TYPE_NAME is not consulted. Each extra
     * is removed once used so re-processing does not switch the type again.
     */
    private void applySearchType(Intent intent) {
        SearchCategoryControl.SearchableType type = null;
        String typeName;
        if (intent.hasExtra("is_default_search")) {
            if (intent.getBooleanExtra("is_default_search", false)) {
                type = searchBoxApp.getCategoryControl().getTypeAt(0);
                intent.removeExtra("is_default_search");
            }
        } else {
            typeName = intent.getStringExtra("SEARCH_TYPE_NAME");
            if (!TextUtils.isEmpty(typeName)) {
                type = SearchCategoryControl.getTypeByName(activity, typeName);
                intent.removeExtra("SEARCH_TYPE_NAME");
            }
        }
        if (type != null) {
            SearchBoxStateInfo.getInstance(activity).updateSearchableType(type);
        }
    }

    /**
     * Same null rule as loadUrl, but always stops the current load and uses the controller's
     * quick-URL path.
     */
    private void loadQuickUrl(String url) {
        if (url != null) {
            BrowserController.getInstance(activity).stopLoading();
            BrowserController.getInstance(activity).openQuickUrl(url);
        }
    }

    /**
     * Takes the text after the last slash as the query; with no slash lastIndexOf gives -1, so the
     * whole string is used. The decoded form becomes the keyword, while the raw form goes into
     * key_value, which handleLaunchIntent decodes when the new intent arrives.
     */
    final void searchFromUrl(String url) {
        String order = url.substring(url.lastIndexOf("/") + 1);  // order是对目标网页的编码
        String name = null;

        if (!TextUtils.isEmpty(url)) {
            try {
                name = URLDecoder.decode(order, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Log.w("DingManagerWebViewClient", ex.toString());
            }

            SearchBoxStateInfo stateInfo = SearchBoxStateInfo.getInstance(activity);
            stateInfo.setKeyword(name);
            // A search started here always uses the first category, matching is_default_search set
            // below.
            stateInfo.setSearchableType(searchBoxApp.getCategoryControl().getTypeAt(0));

            Bundle bundle = new Bundle();
            bundle.putString("key_url",
                    "http://m.baidu.com/s?tn=zbios&pu=sz@1320_480,osname@android&bd_page_type=1&word=" + order);
            bundle.putString("key_value", order);
            bundle.putBoolean("is_default_search", true);
            startBrowser(activity, bundle);
        }
    }

    /**
     * Appends the same last path segment as searchFromUrl, still encoded, to the search query URL.
     */
    String buildMobileSearchUrl(String url) {
        return "http://m.baidu.com/s?tn=zbios&pu=sz@1320_480,osname@android&bd_page_type=1&word=" +
                url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Scales the dimension by density and rounds by adding 0.5 before truncating: 33.0 at density
     * 1.5 gives 49.5, plus 0.5 is 50.0, so 50.
     */
    final int getAddViewHeight() {
        Resources resources = activity.getResources();
        float dimen = resources.getDimension(R.dimen.browseraddview_height);
        float dpi = resources.getDisplayMetrics().density;

        return (int) (dimen * dpi + 0.5f);
    }

    /**
     * The popup menu is created once, anchored to the home button, and reused; onPause and
     * onDestroy dismiss it.
     */
    final void showPopupMenu() {
        if (popupMenu == null) {
            View anchor = activity.findViewById(R.id.browser_home); // 以home_btn为锚
            popupMenu = new PopupMenu(activity, anchor);
        }
        popupMenu.show();
    }

    // 执行首次的查询
    private void performInitialSearch() {
        // Runs only while armed, when the current searchable type matches the first category and a
        // keyword is held; the flag is cleared before searching so a second page event cannot
        // repeat it.
        if (needsInitialSearch) {
            activity.getIntent();
            String keyword = SearchBoxStateInfo.getInstance(activity).getKeyword();
            if (SearchCategoryControl.matchesNameAt(SearchBoxStateInfo.getInstance(activity).getSearchableType(), 0)
                    && !TextUtils.isEmpty(keyword)) {
                String cleanedKeyword = DingSearchable.fetchQuery(keyword, activity);
                needsInitialSearch = false;
                // Clears the controller's top view before the search result arrives through
                // searchBoxListener.
                attachToView(null);
                searchDatabase.searchWord(cleanedKeyword, pendingUrl);
            }
        }
    }

    private void openSearchActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Seeds networkAvailable from the active network; with no active network the field keeps its
     * current value. The receiver is only built here and is registered in onResume.
     */
    private void initConnectivityReceiver() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            networkAvailable = info.isAvailable();
        }

        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver(this);
    }

    /**
     * Shows at most one dialog; setNetworkAvailable cancels it and nulls the field when the
     * network returns.
     */
    private void showSuspendedDialog() {
        if (suspendedDialog == null) {
            suspendedDialog = new AlertDialog.Builder(activity)
                                             .setTitle(R.string.loadSuspendedTitle)
                                             .setMessage(R.string.loadSuspended)
                                             .setPositiveButton(R.string.ok, null)
                                             .show();
        }
    }

    /**
     * Packs navigation into a bitmask for the app's display mode: bit 1 for forward, bit 2 for
     * back, so both available gives 3 and only back gives 2. Skipped after destroy.
     */
    private void updateNavigationState() {
        if (destroyed) {
            return;
        }

        BrowserController browserController = BrowserController.getInstance(activity);
        boolean canGoForward = browserController.canGoForward();
        boolean canGoBack = browserController.canGoBack();
        SearchBox app = searchBoxApp;

        int forwardState = 0;
        if (canGoForward) {
            forwardState = 1;
        }
        int backState = forwardState;
        if (canGoBack) {
            backState |= 2;
        }
        app.setDisplayMode(backState);
    }

    /**
     * Targets this package only, so the home action is not resolved by another app.
     */
    private void openHomeActivity() {
        Intent intent = new Intent("com.baidu.searchbox.action.HOME");
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 1 is the chooser started by openFileChooser. A cancelled result, or one without
        // data, still delivers null so the page's upload request is answered, then the callback is
        // cleared to allow a new chooser.
        if (requestCode == 1) {
            if (fileChooserCallback != null) {
                Uri uri = null;
                if (intent != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        uri = intent.getData();
                    }
                }
                fileChooserCallback.onReceiveValue(uri);
                fileChooserCallback = null;
            }
        } else {
            if (requestCode == 2) {
                // Other results with code 2 go to the helper created in attachWebViewHandler.
                if (frameworkHandler != null) {
                    frameworkHandler.onResult(resultCode, intent);
                }
            }
        }
    }

    @Override
    public void onPageEvent(int event, Object obj) {
        if (event == 1) {
            this.pageStarted = false;
            this.searchTriggered = false;
            if (obj instanceof String) {
                pendingUrl = (String) obj;
            }
        }
        if (event == 2) {
            this.pageStarted = true;
            if (!searchTriggered && obj != null) {
                searchTriggered = true;
                performInitialSearch();
            }
        }
        if (event == 3 && !searchTriggered && obj != null) {
            if (((Integer) obj).intValue() > 60) {
                searchTriggered = true;
                performInitialSearch();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents take the same path as the launch intent in onStart.
        handleLaunchIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = activity.getIntent();
        if (intent != null) {
            // Marks the launching intent as no longer paused, reversing the true set by
            // createBrowserIntent.
            intent.putExtra("BROWSER_PAUSE", false);
            if (savedInstanceState != null) {
                // A saved key_url is pushed back into the intent so onStart reloads the page after
                // recreation.
                intent.putExtra("key_url", savedInstanceState.getString("key_url"));
            }
        }

        destroyed = false;
        needsInitialSearch = true;
        layoutInflater = LayoutInflater.from(activity);
        addDingView = layoutInflater.inflate(R.layout.add_ding_layout, null);
        searchBoxLayout = (FloatSearchBoxLayout) activity.findViewById(R.id.float_MainRoot);
        searchTextInput = (EditText) searchBoxLayout.findViewById(R.id.SearchTextInput);
        // Session cookies are dropped on each creation, so a new fragment starts without the
        // previous session.
        CookieManager.getInstance().removeSessionCookie();
        BrowserController.getInstance(activity).onCreate(savedInstanceState);
        refreshButton = (ImageView) activity.findViewById(R.id.browser_refresh);
        cancelButton = (ImageView) activity.findViewById(R.id.browser_cancel);
        initConnectivityReceiver();
        // searchBoxListener receives results of the initial search run by performInitialSearch.
        searchDatabase = new DingSearchable(activity);
        searchDatabase.setOtherListener(searchBoxListener);
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back goes first to the search box; if it does not consume it, the browser tries
                // to go back, and only when that fails does the home screen open. Once past the
                // search box the key is always reported as handled.
                retValue = searchBoxLayout.dispatchKeyEvent(event);
                if (!retValue) {
                    if (!BrowserController.getInstance(activity).onKeyDown(keyCode, event)) {
                        openHomeActivity();
                    }
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                // The hardware search key always opens SearchActivity, reordered to front rather
                // than created anew when already present.
                openSearchActivity();
                return true;
            }
        }
        return retValue;
    }

    @Override
    protected boolean onOptionsItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        Message m;
        switch (id) {
            case R.id.open_context_menu_id:
                // Each context-menu item maps to a handler message code; all three report the item
                // as handled.
                m = handler.obtainMessage(102, id, 0, null);
                BrowserController.getInstance(activity).requestHref(m);
                return true;
            case R.id.save_link_context_menu_id:
                m = handler.obtainMessage(104, id, 0, null);
                BrowserController.getInstance(activity).requestHref(m);
                return true;
            case R.id.copy_link_context_menu_id:
                m = handler.obtainMessage(103, id, 0, null);
                BrowserController.getInstance(activity).requestHref(m);
                return true;
        }
        return false;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSearchRequested(String query) {
        // Empty queries are ignored; otherwise the keyword is stored before the search starts with
        // the current searchable type.
        if (!TextUtils.isEmpty(query)) {
            SearchBoxStateInfo.getInstance(activity).updateKeyword(query);
            SearchHelper.launchSearch(activity, query, SearchBoxStateInfo.getInstance(activity).getSearchableType());
        }
    }

    @Override
    public void onDownloadAction(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Download events are passed straight to BrowserSettings with all their parameters.
        BrowserSettings.handleDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        BrowserSettings.startDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength);
    }

    public View getToolbarView() {
        return BrowserController.getInstance(activity).getToolbarView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSearchWithType(String type) {
        if (!TextUtils.isEmpty(type)) {
            SearchCategoryControl.SearchableType t = searchBoxApp.getCategoryControl().getTypeAt(0);
            SearchBoxStateInfo.getInstance(activity).updateSearchableType(t);
            SearchBoxStateInfo.getInstance(activity).updateKeyword(type);
            SearchHelper.launchSearch(activity, type, SearchBoxStateInfo.getInstance(activity).getSearchableType());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetState must run before destroyed is set, because it returns early once the flag is
        // true.
        resetState();

        destroyed = true;

        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        // A pending upload is answered with null so the page is not left waiting after
        // destruction.
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }

        if (frameworkHandler != null) {
            // An unfinished helper receives result code 0 with no data, the same value as
            // Activity.RESULT_CANCELED.
            if (!frameworkHandler.isFinished()) {
                frameworkHandler.onResult(0, null);
                frameworkHandler = null;
            }
        }
    }

    @Override
    protected void onLowMemory() {
    }

    /**
     * Stops loading, refreshes navigation state, resets the search box and shows the refresh
     * button; does nothing once destroyed.
     */
    public void resetState() {
        if (destroyed) {
            return;
        }
        BrowserController.getInstance(activity).stopLoading();
        updateNavigationState();
        searchBoxLayout.setBoxState(0);
        searchBoxLayout.onStop();
        toggleRefreshCancel(false);
    }

    @Override
    public Bundle saveSearchState(Bundle state) {
        return SearchBoxStateInfo.getInstance(activity).toBundle();
    }

    @Override
    public void onBackPressed() {
        openHomeActivity();
    }

    @Override
    public void onPause() {
        // Read before super.onPause() so the check reflects the state on entry; only a resumed
        // fragment has the receiver registered in onResume to unregister.
        boolean resume = isResumed();
        super.onPause();
        if (resume) {
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
            CookieSyncManager.getInstance().stopSync();
            activity.unregisterReceiver(connectivityReceiver);
            WebView.disablePlatformNotifications();
        }
    }

    @Override
    public Bundle restoreState(Bundle state) {
        // Always returns null after loading the search-box state from the bundle.
        SearchBoxStateInfo.getInstance(activity).setFromBundle(state);
        return null;
    }

    @Override
    public Message obtainMenuMessage() {
        Handler h = getHandler();
        // Uses the same message code, 103, as the copy-link menu item.
        return h.obtainMessage(103, 0, 0, null);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-arms the initial search for the next page event and refreshes navigation state.
        needsInitialSearch = true;
        updateNavigationState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Callback is set before the intent is handled, so the search box is wired when the load
        // begins.
        searchBoxLayout.setCallback(new SearchBoxCallback(this));
        searchBoxLayout.setHandler((Handler) null);
        handleLaunchIntent(activity.getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        searchBoxLayout.setBoxType(3);
        // Paired with onPause, which unregisters the receiver, disables platform notifications and
        // stops cookie sync.
        activity.registerReceiver(connectivityReceiver, connectivityFilter);
        WebView.enablePlatformNotifications();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void destroy() {
        ((SearchBox) activity.getApplication()).setDisplayMode(0);
        super.destroy();
    }

    /**
     * Acts only on a change: losing the network shows the suspended dialog, regaining it cancels
     * and forgets the dialog so a later loss can show it again.
     */
    public void setNetworkAvailable(boolean available) {
        if (available != networkAvailable) {
            if (available) {
                networkAvailable = true;
                if (suspendedDialog != null) {
                    suspendedDialog.cancel();
                    suspendedDialog = null;
                }
            } else {
                networkAvailable = false;
                showSuspendedDialog();
            }
        }
    }
}
