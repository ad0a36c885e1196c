/*
 * Runs the search-input screen: it reads the launching intent into the shared SearchBoxStateInfo,
 * builds a search session for the chosen searchable type and fills a swipeable suggestion list
 * through a SuggestionsAdapter. Typed keywords, the keyword and type held in SearchBoxStateInfo,
 * the session and the adapter's keyword have to agree, so onCreate and onNewIntent rebuild them in
 * the same order. History suggestions come from a background SearchHistoryWorker, unless the
 * no-history setting is on, in which case tips are shown instead. Delayed work goes through one
 * Handler, and picking a suggestion launches a search or result and then finishes the screen.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.ext.widget.SwipeListView;
import com.baidu.searchbox.suggest.BaseSuggestions;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.HistorySettings;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.ShortcutLoader;
import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.FloatSearchboxState;
import com.baidu.searchbox.ui.SearchBoxCallback;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.ui.SimpleSuggestionMerger;
import com.baidu.searchbox.ui.SuggestionEventListener;
import com.baidu.searchbox.ui.SuggestionSorter;
import com.baidu.searchbox.ui.SuggestionsAdapter;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox_gionee.R;

import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity implements SuggestionEventListener {
    /**
     * Type the current searchSession was built for; it is re-read from stateInfo whenever the
     * session is recreated.
     */
    private SearchCategoryControl.SearchableType searchableType;
    /**
     * Null when SearchHelper.createSearchable returns null, so every use is guarded; the old
     * session is closed before each replacement, and it is closed in onDestroy.
     */
    BaseSuggestions searchSession;
    private SearchStateListener searchListener;
    private String query;
    /**
     * Set once the no-history tips have been set up, so initEmptyTips runs at most once; while it
     * stays false, onResume posts a delayed refresh.
     */
    boolean historyLoaded;
    SuggestionsAdapter suggestionsAdapter;
    HistoryControl historyControl;
    Handler handler;
    /**
     * Reset to 0 each time scheduleShowTips is called.
     */
    int refreshCount;
    /**
     * Holds only the most recently started history worker, so a new query can interrupt the
     * previous one before starting its own.
     */
    SearchHistoryWorker suggestionLoader;
    private SwipeListView suggestionList;
    public FloatSearchBoxLayout searchBoxLayout;
    EditText searchInput;
    SearchBoxStateInfo stateInfo;
    public ImageView processView;
    /**
     * Looked up only in no-history mode, so it can be null; hideEmptyTips guards for that.
     */
    private View privateModeTips;
    /**
     * Kept so that onResume can cancel the consent dialog once consent is no longer needed.
     */
    private AlertDialog dialog;
    /**
     * Entry-point label set by resolveCategory and sent with reportSearchStat; it is also used as
     * the adapter referrer and the box's current page.
     */
    private String categoryName;
    private final Runnable showTipsTask;
    final Runnable refreshTask;
    private final SearchBoxCallback suggestionUpdateListener;
    private final View.OnClickListener clickListener;
    private final TextView.OnEditorActionListener editorActionListener;
    
    {
        searchBoxLayout = null;
        historyLoaded = false;
        refreshCount = 0;
        processView = null;
        // The runnables are final and built once, so handler.removeCallbacks can cancel an earlier
        // posting of the same instance before it is posted again.
        showTipsTask = new ReloadSuggestionsRunnable(this);
        refreshTask = new RefreshSuggestionsRunnable(this);
        suggestionUpdateListener = new FloatBoxModeListener(this);
        clickListener = new ClearHistoryClickListener(this);
        editorActionListener = new SearchEditorActionListener(this);
    }
    
    // Records a statistic event for searches started from a home screen widget.
    private void handleWidgetIntent(Context context, Intent intent) {
        // Only widget launches are counted. A widget intent with no categories logs one fixed
        // event. Otherwise the widget category picks one of four event ids, and an unknown
        // category logs nothing.
        if("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER".equals(intent.getAction())) {
            Set<String> categories = intent.getCategories();
            if(categories == null || categories.size() <= 0) {
                StatisticManager statistics = StatisticManager.getInstance(context);
                statistics.addEvent(statistics.createEvent("011204"));
            }
            else {
                String category = CursorUtils.getCategoryFromIntent(context, intent);
                if(!TextUtils.isEmpty(category)) {
                    String eventId = null;
                    if(category.equals("com.baidu.searchbox.category.DIGITAL")) {
                        eventId = "011609";
                    }
                    else if(category.equals("com.baidu.searchbox.category.ANALOG")) {
                        eventId = "011507";
                    }
                    else if(category.equals("com.baidu.searchbox.category.TRANSPARENT")) {
                        eventId = "011307";
                    }
                    else if(category.equals("com.baidu.searchbox.category.WOOD")) {
                        eventId = "011407";
                    }
                    if(!TextUtils.isEmpty(eventId)) {
                        StatisticManager statistics = StatisticManager.getInstance(context);
                        statistics.addEvent(statistics.createEvent(eventId));
                    }
                }
            }
        }
    }
    
    private void handleIntent(Intent intent) {
        // Internal search action: the keyword extra becomes the stored keyword (null becomes "").
        // A missing type name falls back to the first top tab, and an unknown name leaves the
        // stored type unchanged.
        if(TextUtils.equals(intent.getAction(), "com.baidu.searchbox.action.BAIDU_SEARCH")) {
            String keyword = intent.getStringExtra("key_value");
            if(keyword == null) {
                keyword = "";
            }
            this.stateInfo.updateKeyword(keyword);
            String typeName = intent.getStringExtra("SEARCH_TYPE_NAME");
            if(TextUtils.isEmpty(typeName)) {
                typeName = (String) SearchHelper.topTabNames.get(0);
            }
            SearchCategoryControl.SearchableType type = SearchCategoryControl.getTypeByName(this, typeName);
            if(type != null) {
                this.stateInfo.updateSearchableType(type);
            }
        }
        else if(this.isWebSearchIntent(intent)) {
            // Web-search intents skip the search box: the type at category index 1 is stored and
            // the search launches at once. startSearch finishes the activity when the query is
            // non-empty, so onCreate may continue on a finishing activity.
            this.stateInfo = SearchBoxStateInfo.getInstance(this);
            this.searchableType = this.stateInfo.getSearchableType();
            if(this.searchSession != null) {
                this.searchSession.close();
            }
            
            this.searchSession = SearchHelper.createSearchable(this.getApplicationContext(), this.searchableType);
            String webQuery = intent.getStringExtra("query");
            if(webQuery == null) {
                webQuery = "";
            }
            if(this.searchSession != null) {
                SearchCategoryControl.SearchableType type = ((SearchBox)this.getApplication()).getCategoryControl().getTypeAt(1);
                this.stateInfo.setSearchableType(type);
                this.stateInfo.updateSearchableType(type);
                this.startSearch(webQuery, type);
                this.reportSearchStat();
            }
        }
    }
    
    void refreshSuggestions(FloatSearchboxState state) {
        if(this.searchSession != null) {
            // When the session's type matches the category name at index 10, the stored type
            // switches back to the one at index 0 before the current query is searched.
            if(SearchCategoryControl.matchesNameAt(this.searchSession.getType(), 10)) {
                SearchCategoryControl.SearchableType type = ((SearchBox)this.getApplication()).getCategoryControl().getTypeAt(0);
                this.stateInfo.setSearchableType(type);
                this.stateInfo.updateSearchableType(type);
            }
            this.startSearch(this.getQuery(), this.stateInfo.getSearchableType());
            this.reportSearchStat();
        }
    }
    
    void startSearch(String searchQuery, SearchCategoryControl.SearchableType type) {
        // An empty query neither launches anything nor closes the screen.
        if(!TextUtils.isEmpty(searchQuery)) {
            SearchHelper.launchSearch(this, searchQuery, type);
            this.finish();
        }
    }
    
    void loadSuggestions(String searchQuery, String typeName) {
        // In no-history mode no worker runs: the adapter's history list is cleared with null and
        // the empty tips are set up the first time only. Otherwise any running worker is
        // interrupted and a new one is started for this query and type name.
        if(HistorySettings.isNoHistory(this)) {
            if(!this.historyLoaded) {
                this.initEmptyTips();
                this.historyLoaded = true;
            }
            
            this.suggestionsAdapter.updateSuggestions(null, SuggestionsAdapter.SuggestionType.HISTORY, this.getQuery());
            this.suggestionsAdapter.notifyDataSetChanged();
        }
        else {
            if(this.suggestionLoader != null) {
                this.suggestionLoader.interrupt();
            }
            
            this.suggestionLoader = new SearchHistoryWorker(this, searchQuery, typeName);
            this.suggestionLoader.start();
        }
    }
    
    void markWebSuggestion(List suggestions) {
        if(suggestions != null) {
            // Flags only the first suggestion whose source is "web" and stops there; later web
            // entries are left unflagged. A null list is ignored.
            int index = 0;
            int size = suggestions.size();
            while(index < size) {
                Suggestion suggestion = (Suggestion) suggestions.get(index);
                if(suggestion.getSourceName().equals("web")) {
                    suggestion.setClickLongestChoose(true);
                    return;
                }
                
                ++index;
            }
        }
    }
    
    // Remembers which entry point (widget style, search box or main screen) opened this screen.
    private void resolveCategory(Context context, Intent intent) {
        // Works like handleWidgetIntent but stores a label. A widget with no categories is "BOX"
        // and any non-widget launch is "MAIN". An unrecognised widget category leaves categoryName
        // as it was.
        if("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER".equals(intent.getAction())) {
            Set<String> categories = intent.getCategories();
            if(categories == null || categories.size() <= 0) {
                this.categoryName = "BOX";
            }
            else {
                String category = CursorUtils.getCategoryFromIntent(context, intent);
                if(!TextUtils.isEmpty(category)) {
                    if(category.equals("com.baidu.searchbox.category.DIGITAL")) {
                        this.categoryName = "DIGITAL";
                    }
                    else if(category.equals("com.baidu.searchbox.category.ANALOG")) {
                        this.categoryName = "ANALOG";
                    }
                    else if(category.equals("com.baidu.searchbox.category.TRANSPARENT")) {
                        this.categoryName = "TRANSPARENT";
                    }
                    else if(category.equals("com.baidu.searchbox.category.WOOD")) {
                        this.categoryName = "WOOD";
                    }
                }
            }
        }
        else {
            this.categoryName = "MAIN";
        }
    }
    
    void openSuggestion(FloatSearchboxState state) {
        // The raw box text is cleaned, then trimmed, then formatted before it is handed to the
        // default search.
        String cleaned = CursorUtils.normalizeInput(state.query);
        String formatted = CursorUtils.formatQuery(cleaned.trim());
        DingHomeFragment.openDefaultSearch(this, formatted);
    }
    
    void setSearchText(String text) {
        if(this.searchSession != null) {
            this.searchSession.search(text);
        }
    }
    
    private boolean isWebSearchIntent(Intent intent) {
        // True only for a non-null intent whose action is exactly
        // android.intent.action.WEB_SEARCH.
        boolean isWebSearch = intent == null || !TextUtils.equals("android.intent.action.WEB_SEARCH", intent.getAction()) ? false : true;
        return isWebSearch;
    }
    
    private void onSuggestionSelected(Suggestion suggestion) {
        if(suggestion != null) {
            // A web suggestion searches its text. A suggestion with any other non-null
            // source opens its result after hiding the keyboard. In every case a non-null
            // suggestion finishes the screen.
            if(suggestion.getSourceName() != null && suggestion.getSourceName().equals("web")) {
                if(this.searchSession != null) {
                    this.startSearch(suggestion.getText1(), this.searchSession.getType());
                }
            }
            else if(suggestion.getSourceName() != null && !suggestion.getSourceName().equals("web")) {
                CursorUtils.hideKeyboard(this, this.searchInput);
                this.openResult(this, suggestion);
            }
            
            this.finish();
        }
    }
    
    private void saveQuery(String keyword) {
        this.stateInfo.updateKeyword(keyword);
    }
    
    private void postShowTips() {
        RefreshResultsRunnable task = new RefreshResultsRunnable(this);
        // Runs RefreshResultsRunnable once, 100 ms later; this posting is not cancelled by a later
        // call.
        this.handler.postDelayed(task, 100);
    }
    
    final void initEmptyTips() {
        if(HistorySettings.isNoHistory(this)) {
            this.showEmptyTips();
            // showEmptyTips has just looked up privateModeTips, so the id check and the listener
            // attach only in no-history mode.
            if(this.privateModeTips.getId() == R.id.search_suggestion_empty_privatemode_tips) {
                this.privateModeTips.setOnClickListener(new SearchResetClickListener(this));
            }
        }
    }
    
    final void showEmptyTips() {
        if(HistorySettings.isNoHistory(this)) {
            this.privateModeTips = this.findViewById(R.id.search_suggestion_empty_privatemode_tips);
            if(TextUtils.isEmpty(this.getQuery())) {
                // The tips appear only while the query is empty, and nothing
                // here hides them again.
                this.privateModeTips.setVisibility(View.VISIBLE);
            }
        }
    }
    
    final void hideEmptyTips() {
        if(this.privateModeTips != null) {
            // The tips keep their layout space while hidden.
            this.privateModeTips.setVisibility(View.INVISIBLE);
        }
    }
    
    final String getQuery() {
        return this.query;
    }
    
    final void scheduleShowTips() {
        this.refreshCount = 0;
        // Debounces: each call cancels the pending run and restarts the 200 ms wait. For example,
        // calls at 0 ms and 150 ms give a single run at 350 ms.
        this.handler.removeCallbacks(this.showTipsTask);
        this.handler.postDelayed(this.showTipsTask, 200);
    }
    
    final void scheduleRefresh() {
        // Same 200 ms debounce as scheduleShowTips, but refreshCount is left unchanged.
        this.handler.removeCallbacks(this.refreshTask);
        this.handler.postDelayed(this.refreshTask, 200);
    }
    
    final void reportSearchStat() {
        StatisticManager statistics = StatisticManager.getInstance(this.getApplicationContext());
        // Uses categoryName as it stands at call time; resolveCategory sets it at the start of
        // onCreate.
        statistics.sendEvent(statistics.createEventWithValue("010202", this.categoryName));
    }
    
    protected void openResult(Context context, Suggestion suggestion) {
        // The isFinishing check stops a second launch if the screen is already closing. The
        // session is closed before finishing.
        if(!this.isFinishing()) {
            SearchHelper.launchSearchResult(context, suggestion);
            if(this.searchSession != null) {
                this.searchSession.close();
            }
            
            this.finish();
        }
    }
    
    @Override
    public void onItemAdded(Suggestion suggestion) {
        if(suggestion != null) {
            // A web-sourced item stores the keyword the user typed, and any other item stores its
            // own text, before the selection is handled.
            if(suggestion.isWebSource()) {
                this.saveQuery(this.getQuery());
            }
            else {
                this.saveQuery(suggestion.getText1());
            }
            
            this.onSuggestionSelected(suggestion);
        }
    }
    
    protected void setQuery(String newQuery) {
        // Null is stored as "", so getQuery never returns null once this has run. The adapter's
        // keyword is updated only if the adapter already exists, which is why onCreate builds it
        // before calling this.
        if(newQuery == null) {
            newQuery = "";
        }
        
        this.query = newQuery;
        if(this.suggestionsAdapter != null) {
            this.suggestionsAdapter.setKeyword(newQuery);
        }
    }
    
    @Override
    public void onItemRemoved(Suggestion suggestion) {
        if(suggestion != null) {
            // Copies the suggestion's text into the input and puts the caret after its last
            // character.
            CursorUtils.setEditText(this.searchInput, suggestion.getText1());
            this.searchInput.setSelection(suggestion.getText1().length());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state is merged into the shared instance before getInstance, so the activity
        // sees the saved keyword and type.
        if(savedInstanceState != null) {
            SearchBoxStateInfo.mergeFrom((SearchBoxStateInfo) savedInstanceState.get(SearchBoxStateInfo.class.getSimpleName()));
        }
        
        this.stateInfo = SearchBoxStateInfo.getInstance(this);
        // resolveCategory must run before handleIntent reports a search and before the referrer
        // and current page are set from categoryName.
        this.resolveCategory(this.getApplicationContext(), this.getIntent());
        // handleIntent runs before the layout exists and may already have launched a search and
        // finished.
        this.handleIntent(this.getIntent());
        this.setContentView(R.layout.search);
        this.searchBoxLayout = (FloatSearchBoxLayout)this.findViewById(R.id.float_MainRoot);
        this.searchBoxLayout.setAppSearchEnabled(false);
        this.searchBoxLayout.setSuggestionsEnabled(false);
        this.searchBoxLayout.setCallback(this.suggestionUpdateListener);
        this.searchBoxLayout.setEditorActionListener(this.editorActionListener);
        if(this.stateInfo.getKeyword().length() != 0) {
            // The clear button shows only when a keyword was already stored.
            this.searchBoxLayout.showClearButton();
        }
        
        this.searchBoxLayout.setBoxType(2);
        this.searchBoxLayout.refreshMode();
        this.suggestionsAdapter = new SuggestionsAdapter(this, this.getLayoutInflater());
        this.setQuery(this.stateInfo.getKeyword());
        this.suggestionsAdapter.setSearchableType(this.stateInfo.getSearchableType());
        // The type at category index 0 gets SuggestionSorter, and every other type gets
        // SimpleSuggestionMerger; onNewIntent repeats this choice.
        if(SearchCategoryControl.matchesNameAt(this.stateInfo.getSearchableType(), 0)) {
            this.suggestionsAdapter.setDataObserver(new SuggestionSorter());
        }
        else {
            this.suggestionsAdapter.setDataObserver(new SimpleSuggestionMerger());
        }
        
        this.searchInput = (EditText)this.searchBoxLayout.findViewById(R.id.SearchTextInput);
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        this.searchInput.requestFocus();
        this.searchableType = this.stateInfo.getSearchableType();
        if(this.searchSession != null) {
            // handleIntent may have opened a session for a web-search intent.
            this.searchSession.close();
        }
        
        this.searchSession = SearchHelper.createSearchable(this.getApplicationContext(), this.searchableType);
        if(this.searchSession != null) {
            // The adapter starts with the session's current suggestions under the NORMAL type.
            this.suggestionsAdapter.updateSuggestions(this.searchSession.getSuggestions(), SuggestionsAdapter.SuggestionType.NORMAL, this.getQuery());
        }
        
        this.suggestionsAdapter.setSuggestionListener(this);
        this.suggestionsAdapter.setClickListener(this.clickListener);
        this.searchListener = new SearchStateListener(this);
        if(this.searchSession != null) {
            this.searchSession.setCallback(this.searchListener);
        }
        
        this.suggestionList = (SwipeListView)this.findViewById(R.id.search_suggestion_list);
        this.suggestionList.setSwipeAdapter(this.suggestionsAdapter);
        this.suggestionList.setItemsCanFocus(true);
        this.suggestionList.setDivider(null);
        this.suggestionList.setOnScrollListener(new ResultScrollListener(this));
        this.processView = (ImageView)this.findViewById(R.id.dot_process_view);
        // The progress view takes no space until it is shown.
        this.processView.setVisibility(View.GONE);
        // The handler must exist before scheduleShowTips below and before onResume, which post to
        // it.
        this.handler = new Handler();
        this.historyControl = ((SearchBox)this.getApplication()).getHistoryControl();
        if(!TextUtils.isEmpty(this.getQuery())) {
            // Suggestion tips are scheduled only when a keyword was restored or passed in.
            this.scheduleShowTips();
        }
        
        this.suggestionsAdapter.setReferrer(this.categoryName);
        this.searchBoxLayout.setCurrentPage(this.categoryName);
        this.handleWidgetIntent(this.getApplicationContext(), this.getIntent());
        if(CursorUtils.needsUserConsent(this.getApplicationContext())) {
            // The dialog is kept so that onResume can cancel it later.
            this.dialog = CursorUtils.showConsentDialog(this);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.searchSession != null) {
            this.searchSession.close();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent updates stateInfo first, and the fields below are re-read from it so that
        // the new session, adapter keyword, type and merger all match the new intent.
        this.handleIntent(intent);
        if(this.searchSession != null) {
            this.searchSession.close();
        }
        
        this.query = this.stateInfo.getKeyword();
        this.searchableType = this.stateInfo.getSearchableType();
        this.searchSession = SearchHelper.createSearchable(this.getApplicationContext(), this.searchableType);
        if(this.searchSession != null) {
            this.suggestionsAdapter.updateSuggestions(this.searchSession.getSuggestions(), SuggestionsAdapter.SuggestionType.NORMAL, this.getQuery());
        }
        
        if(this.searchSession != null) {
            // The listener created in onCreate is reused for the replacement session.
            this.searchSession.setCallback(this.searchListener);
        }
        
        this.suggestionsAdapter.setSearchableType(this.searchableType);
        this.suggestionsAdapter.setKeyword(this.query);
        if(SearchCategoryControl.matchesNameAt(this.searchableType, 0)) {
            this.suggestionsAdapter.setDataObserver(new SuggestionSorter());
        }
        else {
            this.suggestionsAdapter.setDataObserver(new SimpleSuggestionMerger());
        }
        
        this.loadSuggestions(this.query, SearchHelper.getTypeName(this.searchableType));
        if(!TextUtils.isEmpty(this.query)) {
            // Unlike onCreate, the tips task is posted with no delay, after any pending run is
            // cancelled.
            this.handler.removeCallbacks(this.showTipsTask);
            this.handler.post(this.showTipsTask);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        this.searchBoxLayout.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.searchBoxLayout.onNewIntent(this.getIntent());
        this.searchInput.setSelection(this.searchInput.getText().length());
        // Until the no-history tips have been shown, each resume clears pending shortcut loads and
        // posts a delayed refresh.
        if(!this.historyLoaded) {
            ShortcutLoader.clearPending();
            this.postShowTips();
        }
        
        // The consent dialog closes on resume only if it is still showing and consent is no longer
        // required.
        if(this.dialog != null && !CursorUtils.needsUserConsent(this.getApplicationContext()) && this.dialog.isShowing()) {
            this.dialog.cancel();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the class's simple name, the same key onCreate reads back.
        outState.putParcelable(SearchBoxStateInfo.class.getSimpleName(), this.stateInfo);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            HideKeyboardRunnable task = new HideKeyboardRunnable(this);
            // A zero delay still defers the task until after the current message has been handled.
            this.handler.postDelayed(task, 0);
        }
    }
}
