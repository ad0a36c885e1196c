/*
 * Builds a floating search box from inflated child views and keeps it in step with the shared
 * SearchBoxStateInfo, which supplies the current searchable type, query, hint, icon and saved
 * suggestions. While attached, it listens to that state, so type changes, query changes and loaded
 * suggestion lists all repaint the logo, hint, text and a one-line voice suggestion view. Tapping
 * the logo opens a SearchSourceDialog grid of types just below the box. Closing it either happens
 * at once or runs an animation. refreshMode decides which right-side button and whether the voice
 * button show. All wiring happens in initViews from onFinishInflate, so nearly every other method
 * assumes the views are already found.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableTypeColumns;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.List;

public class FloatSearchBoxLayout extends RelativeLayout implements SearchableTypeListener {

    /**
     * Set true when hidePopup starts the collapse animation, and reset to false by
     * closeSuggestions.
     */
    boolean animating;

    SearchBoxCallback callback;

    /**
     * Optional; closeSuggestions sends it message 8 only when one has been supplied through
     * setHandler.
     */
    Handler handler;

    ImageView logoButton;

    EditText searchInput;

    RelativeLayout searchPanel;

    Context context;

    /**
     * Shared instance fetched in initViews; the logo, hint, query, selected type position and
     * saved suggestions are all read from it rather than kept here.
     */
    SearchBoxStateInfo stateInfo;

    /**
     * True while the type grid is open or a delayed focus request is pending; isCollapsed reports
     * its negation.
     */
    boolean expanded;

    /**
     * While true, refreshMode always shows the app-search button unless type 10 is enabled.
     * Clearing it through setAppSearchEnabled also makes the input focusable.
     */
    boolean appSearchEnabled;

    /**
     * Chooses between two behaviours in onQueryChanged, onItemsLoaded and onAttachedToWindow.
     */
    private boolean suggestionsEnabled = true;

    /**
     * Selects which statistics event id the log methods use; values other than 1, 2 or 3 produce
     * no event.
     */
    private int boxType;

    ImageView clearButton;

    private ImageView voiceButton;

    private ImageView searchAppButton;

    private TextView searchOrCancelButton;

    /**
     * Built with the no-argument Handler constructor, so this layout must be created on a thread
     * that has a Looper.
     */
    private final Handler uiHandler;

    TextView voiceSuggestionView;

    /**
     * Private copy made by setSuggestionList, or null. Only the first entry is ever shown, and
     * only when there are at least two.
     */
    String[] suggestions;

    /**
     * Holds the last mode passed to setMode. The initial SEARCH_CANCEL is not reflected in button
     * visibility until setMode or refreshMode runs.
     */
    FloatSearchBoxLayout.FloatSearchboxMode mode;

    /**
     * Created lazily by the first showPopup and reused afterwards.
     */
    SearchSourceDialog suggestionPopup;

    /**
     * Defaults to "MAIN"; submitSearch passes it as the value of the suggestion-click event.
     */
    private String currentPage;

    /**
     * Closed by dismissPopupWindow before the type grid or the voice suggestion line is shown, so
     * the two never overlap.
     */
    PopupWindow popupWindow;

    /**
     * One listener instance shared for taps on the voice suggestion line.
     */
    private final View.OnClickListener suggestionClickListener = new SearchBoxPopupClickListener(this);

    /** Set by setCancelListener; the right button's listener while a page loads. */
    private View.OnClickListener cancelListener;

    /** The mode startLoading replaced, given back by stopLoading. */
    private FloatSearchBoxLayout.FloatSearchboxMode modeBeforeLoading;

    /**
     * All three constructors set the same defaults; the view fields stay null until
     * onFinishInflate runs initViews.
     */
    public FloatSearchBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.appSearchEnabled = true;
        this.boxType = 0;
        this.searchAppButton = null;
        this.searchOrCancelButton = null;
        this.uiHandler = new Handler();
        this.voiceSuggestionView = null;
        this.suggestions = null;
        this.mode = FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_CANCEL;
        this.currentPage = "MAIN";
        this.popupWindow = null;
        this.clearButton = null;
        this.logoButton = null;
        this.searchInput = null;
        this.searchPanel = null;
        this.expanded = false;
        this.context = null;
        this.context = context;
    }

    public FloatSearchBoxLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.appSearchEnabled = true;
        this.boxType = 0;
        this.searchAppButton = null;
        this.searchOrCancelButton = null;
        this.uiHandler = new Handler();
        this.voiceSuggestionView = null;
        this.suggestions = null;
        this.mode = FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_CANCEL;
        this.currentPage = "MAIN";
        this.popupWindow = null;
        this.clearButton = null;
        this.logoButton = null;
        this.searchInput = null;
        this.searchPanel = null;
        this.expanded = false;
        this.context = null;
        this.context = context;
    }

    public FloatSearchBoxLayout(Context context) {
        super(context);
        this.appSearchEnabled = true;
        this.boxType = 0;
        this.searchAppButton = null;
        this.searchOrCancelButton = null;
        this.uiHandler = new Handler();
        this.voiceSuggestionView = null;
        this.suggestions = null;
        this.mode = FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_CANCEL;
        this.currentPage = "MAIN";
        this.popupWindow = null;
        this.clearButton = null;
        this.logoButton = null;
        this.searchInput = null;
        this.searchPanel = null;
        this.expanded = false;
        this.context = null;
        this.context = context;
    }

    /**
     * Every lookup assumes the layout contains that id; a missing child leaves a null that later
     * calls dereference.
     */
    private void initViews(Context context) {
        // Must come before updateLogo below, which reads the icon, hint and query from this state.
        this.stateInfo = SearchBoxStateInfo.getInstance(context);
        this.logoButton = (ImageView) findViewById(R.id.float_LogoBtn);
        this.searchInput = (EditText) findViewById(R.id.SearchTextInput);
        this.clearButton = (ImageView) findViewById(R.id.float_clear_content);
        this.voiceButton = (ImageView) findViewById(R.id.float_voice_search);
        this.searchAppButton = (ImageView) findViewById(R.id.float_search_app);
        this.searchOrCancelButton = (TextView) findViewById(R.id.float_search_or_cancel);
        this.voiceSuggestionView = (TextView) findViewById(R.id.searchbox_voice_suggestion);
        this.voiceSuggestionView.setEllipsize(TextUtils.TruncateAt.END);
        this.voiceSuggestionView.setSingleLine();
        this.voiceSuggestionView.setOnClickListener(this.suggestionClickListener);
        this.clearButton.setOnClickListener(new ClearTextClickListener(this));
        this.voiceButton.setOnClickListener(new VoiceSearchClickListener(this));
        this.searchOrCancelButton.setOnClickListener(new SubmitClickListener(this));
        this.searchAppButton.setOnClickListener(new SearchUrlClickListener(this));
        updateLogo();
        this.searchPanel = (RelativeLayout) findViewById(R.id.float_SearchPanel);
        this.searchPanel.setOnClickListener(new DismissClickListener(this));
        this.logoButton.setOnClickListener(new ExpandClickListener(this));
        // The input starts non-focusable so a tap reaches the touch and click listeners instead of
        // opening the keyboard. Focus is given back by setAppSearchEnabled(false) or
        // closeSuggestions.
        this.searchInput.setFocusable(false);
        this.searchInput.setFocusableInTouchMode(false);
        this.searchInput.setOnTouchListener(new SearchBoxTouchListener(this));
        this.searchInput.setOnClickListener(new CancelClickListener(this));
        setupListeners();
    }

    /**
     * Only the app-search and search/cancel buttons change here; the voice button is handled by
     * refreshMode. VISIBLE shows a view, INVISIBLE hides it but keeps its space, and GONE removes
     * it from layout, so SEARCH_HIDE collapses both buttons.
     */
    private void setMode(FloatSearchBoxLayout.FloatSearchboxMode mode) {
        this.mode = mode;
        switch (mode) {
            case SEARCH_APP:
                this.searchAppButton.setVisibility(View.VISIBLE);
                this.searchOrCancelButton.setVisibility(View.GONE);
                return;
            case SEARCH_GO:
                this.searchAppButton.setVisibility(View.INVISIBLE);
                this.searchOrCancelButton.setVisibility(View.VISIBLE);
                this.searchOrCancelButton.setText(R.string.search_go);
                return;
            case SEARCH_CANCEL:
                this.searchAppButton.setVisibility(View.INVISIBLE);
                this.searchOrCancelButton.setVisibility(View.VISIBLE);
                this.searchOrCancelButton.setText(R.string.search_cancel);
                return;
            case SEARCH_HIDE:
                this.searchAppButton.setVisibility(View.GONE);
                this.searchOrCancelButton.setVisibility(View.GONE);
                return;
            case SEARCH_VISIT:
                this.searchAppButton.setVisibility(View.INVISIBLE);
                this.searchOrCancelButton.setVisibility(View.VISIBLE);
                this.searchOrCancelButton.setText(R.string.search_visit);
                return;
        }
    }

    private void setupListeners() {
    }

    /** Applies the mode of the given FloatSearchboxMode position, e.g. 3 for SEARCH_HIDE. */
    public void setMode(int mode) {
        setMode(FloatSearchBoxLayout.FloatSearchboxMode.values()[mode]);
    }

    /** The click listener the right button gets while a page loads. */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /** While a page loads the right button reads cancel and stops it through cancelListener. */
    public void startLoading() {
        if (this.modeBeforeLoading == null) {
            this.modeBeforeLoading = this.mode;
        }
        setMode(FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_CANCEL);
        this.searchOrCancelButton.setOnClickListener(this.cancelListener);
    }

    /** Gives the right button back its mode and its search click. */
    public void stopLoading() {
        if (this.modeBeforeLoading != null) {
            setMode(this.modeBeforeLoading);
            this.modeBeforeLoading = null;
        }
        this.searchOrCancelButton.setOnClickListener(new SubmitClickListener(this));
    }

    /** Closes the type grid, the voice suggestion popup and the keyboard. */
    public void hide() {
        setExpanded(false);
        dismissPopupWindow();
        hideKeyboard(this.searchInput);
    }

    public void setBoxVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Records the position of the type picked in the type grid. */
    static void setCategoryPosition(FloatSearchBoxLayout layout, int position) {
        layout.stateInfo.setIndex(position);
    }

    /**
     * Flips the logo arrow, hides the keyboard and closes any other popup before opening the grid,
     * so the keyboard and the two popups are never up together.
     */
    final void showSuggestionPanel(boolean showAnimation) {
        this.logoButton.setBackgroundResource(R.drawable.searchtypespinner_bg_up);
        hideKeyboard(this.searchInput);
        dismissPopupWindow();
        showPopup(showAnimation);
    }

    final void hideSuggestionPanel(boolean showAnimation) {
        this.logoButton.setBackgroundResource(R.drawable.searchtypespinner_bg_down);
        hidePopup(showAnimation);
    }

    /**
     * Places the grid directly under this box by using its bottom edge as the offset. getBottom is
     * 0 before the first layout pass, so the dimension float_searchbox_height stands in. For
     * example, a box laid out with bottom 120 px gives an offset of 120.
     */
    private void showPopup(boolean showAnimation) {
        if (this.suggestionPopup == null) {
            this.suggestionPopup = new SearchSourceDialog(this, this.context);
        }
        int windowOffset = getBottom();
        if (windowOffset == 0) {
            windowOffset = getResources().getDimensionPixelSize(R.dimen.float_searchbox_height);
        }
        this.suggestionPopup.setYOffset(windowOffset);
        // The position column must hold an Integer, or this cast fails.
        this.suggestionPopup.setSelectedPosition((Integer) this.stateInfo.getColumnValue(SearchCategoryControl.SearchableTypeColumns.position));
        this.suggestionPopup.showAt(showAnimation);
    }

    /**
     * Does nothing if the grid was never opened. Without animation it closes the grid and shows
     * the keyboard at once. With animation, finishing is left to FloatAnimationListener, and
     * animating stays true until closeSuggestions resets it.
     */
    private void hidePopup(boolean showAnimation) {
        if (this.suggestionPopup != null) {
            if (!showAnimation) {
                closeSuggestions();
                showKeyboard(this.searchInput);
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.gridview_up_anim);
            animation.setAnimationListener(new FloatAnimationListener(this));
            this.suggestionPopup.startGridAnimation(animation);
            this.animating = true;
        }
    }

    /**
     * Overwrites whatever is typed with the stored query, so the text box always reflects the
     * shared state after this call.
     */
    private void updateLogo() {
        Bitmap logo = (Bitmap) this.stateInfo.getColumnValue(SearchCategoryControl.SearchableTypeColumns.icon_search);
        Drawable logoDrawable = SearchCategoryControl.bitmapToDrawable(this.context, logo);
        this.logoButton.setImageDrawable(logoDrawable);
        String hint = (String) this.stateInfo.getColumnValue(SearchCategoryControl.SearchableTypeColumns.hint);
        this.searchInput.setHint(hint);
        this.searchInput.setText(this.stateInfo.getKeyword());
    }

    public void setBoxState(int boxState) {
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    /**
     * Only turns focus on; passing true again does not make the input non-focusable. It touches
     * searchInput, so it must be called after inflation.
     */
    public void setAppSearchEnabled(boolean enabled) {
        this.appSearchEnabled = enabled;
        if (!enabled) {
            this.searchInput.setFocusable(true);
            this.searchInput.setFocusableInTouchMode(true);
        }
    }

    /**
     * expanded is set before the 100 ms delay, so isCollapsed already returns false while the
     * focus request is pending.
     */
    final void requestFocusDelayed() {
        this.expanded = true;
        postDelayed(new FocusRequestRunnable(this), 100);
    }

    /**
     * Expects suggestionPopup to exist, as it does after showPopup. Focus is requested only when
     * the text is empty and no voice suggestion is visible, because getVoiceSuggestionText returns
     * null when that line is hidden.
     */
    final void closeSuggestions() {
        this.expanded = false;
        this.searchInput.setFocusable(true);
        if (TextUtils.isEmpty(this.searchInput.getText()) && getVoiceSuggestionText() == null) {
            this.searchInput.requestFocus();
        }
        if (this.handler != null) {
            this.handler.sendEmptyMessage(8);
        }
        this.suggestionPopup.dismiss();
        this.animating = false;
    }

    public void onNewIntent(Intent intent) {
        refreshMode();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A non-empty query goes to a local search when the current type matches index 10, otherwise
     * to SearchHelper, and then logs a click whose value is currentPage. An empty query still
     * launches an empty search for the type matching index 4, and otherwise just opens
     * SearchActivity.
     */
    final void submitSearch() {
        String query = this.searchInput.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            if (SearchCategoryControl.matchesNameAt(this.stateInfo.getSearchableType(), 10)) {
                startLocalSearch();
            } else {
                SearchHelper.launchSearch(this.context, query, this.stateInfo.getSearchableType());
                logSuggestionClick(this.currentPage);
            }
        } else if (SearchCategoryControl.matchesNameAt(this.stateInfo.getSearchableType(), 4)) {
            SearchHelper.launchSearch(this.context, query, this.stateInfo.getSearchableType());
        } else {
            startSearchActivity();
        }
    }

    /**
     * Same target and flag as startSearchActivity, plus the boolean extra "fireLocalSearch" that
     * tells SearchActivity to run the local search.
     */
    private void startLocalSearch() {
        Intent intent = new Intent();
        intent.putExtra("fireLocalSearch", true);
        intent.setClass(this.context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.context.startActivity(intent);
    }

    final void startSearchActivity() {
        Intent intent = new Intent();
        intent.setClass(this.context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.context.startActivity(intent);
    }

    /**
     * Configuration orientation 1 is portrait, which uses flag 0; any other orientation passes 1,
     * SHOW_IMPLICIT.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService("input_method");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imm.showSoftInput(view, 0);
        } else {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        this.searchInput.setOnEditorActionListener(listener);
    }

    /**
     * The searchableType argument is ignored; icon and hint come from stateInfo, so the state must
     * already hold the new type when this is called. When the voice line is visible, the hint is
     * left alone because hideSuggestionView restores both hint and query right after.
     */
    @Override
    public void onTypeSelected(SearchCategoryControl.SearchableType searchableType) {
        Bitmap logo = (Bitmap) this.stateInfo.getColumnValue(SearchCategoryControl.SearchableTypeColumns.icon_search);
        Drawable icon = SearchCategoryControl.bitmapToDrawable(this.context, logo);
        this.logoButton.setImageDrawable(icon);
        if (this.voiceSuggestionView.getVisibility() != View.VISIBLE) {
            String hint = (String) this.stateInfo.getColumnValue(SearchCategoryControl.SearchableTypeColumns.hint);
            this.searchInput.setHint(hint);
        }
        if (this.voiceSuggestionView.getVisibility() == View.VISIBLE) {
            hideSuggestionView();
        }
        refreshMode();
    }

    public void setOnSearchClickListener(View.OnClickListener listener) {
    }

    public void setCallback(SearchBoxCallback callback) {
        this.callback = callback;
    }

    /**
     * boxType 1, 2 and 3 map to fixed event ids. Any other value leaves uEID null,
     * TextUtils.isEmpty(null) is true, and nothing is recorded. The same pattern runs through the
     * log methods below.
     */
    final void logInputClick() {
        String uEID = null;
        switch (this.boxType) {
            case 1:
                uEID = "010106";
                break;
            case 2:
                uEID = "010208";
                break;
            case 3:
                uEID = "010311";
                break;
        }
        if (!TextUtils.isEmpty(uEID)) {
            StatisticManager sm = StatisticManager.getInstance(this.context);
            sm.addEvent(sm.createEvent(uEID));
        }
    }

    final void logVoiceClick() {
        String uEID = null;
        switch (this.boxType) {
            case 1:
                uEID = "010113";
                break;
            case 2:
                uEID = "010209";
                break;
            case 3:
                uEID = "010315";
                break;
        }
        if (!TextUtils.isEmpty(uEID)) {
            StatisticManager sm = StatisticManager.getInstance(this.context);
            sm.addEvent(sm.createEvent(uEID));
        }
    }

    /**
     * Only box types 1 and 3 have an event here; type 2 logs nothing.
     */
    final void logClearClick() {
        String uEID = null;
        switch (this.boxType) {
            case 1:
                uEID = "010107";
                break;
            case 3:
                uEID = "010312";
                break;
        }
        if (!TextUtils.isEmpty(uEID)) {
            StatisticManager sm = StatisticManager.getInstance(this.context);
            sm.addEvent(sm.createEvent(uEID));
        }
    }

    /**
     * Logged for every box type, with the current type's name as value.
     */
    final void logLogoClick() {
        StatisticManager sm = StatisticManager.getInstance(getContext());
        sm.addEvent(sm.createEventWithValue("010203", this.stateInfo.getSearchableType().getName()));
    }

    /**
     * Event values are ordered [new position, from]. For example, moving from position 2 to a type
     * at position 5 records ["5", "2"].
     */
    private void logSearchEvent(int from) {
        int to = this.stateInfo.getSearchableType().getPosition();
        List<String> values = new ArrayList<>(2);
        values.add(Integer.toString(to));
        values.add(Integer.toString(from));
        String uEID = null;
        switch (this.boxType) {
            case 1:
                uEID = "010108";
                break;
            case 2:
                uEID = "010207";
                break;
            case 3:
                uEID = "010313";
                break;
        }
        if (!TextUtils.isEmpty(uEID)) {
            StatisticManager sm = StatisticManager.getInstance(this.context);
            sm.addEvent(sm.createEventWithValues(uEID, values));
        }
    }

    public void logSuggestionClick(String query) {
        String uEID = null;
        switch (this.boxType) {
            case 1:
                uEID = "010114";
                break;
            case 2:
                uEID = "010210";
                break;
            case 3:
                uEID = "010316";
                break;
        }
        if (!TextUtils.isEmpty(uEID)) {
            StatisticManager sm = StatisticManager.getInstance(this.context);
            sm.addEvent(sm.createEventWithValue(uEID, query));
        }
    }

    public void onSwitchChanged(boolean changed) {
    }

    /**
     * With suggestions enabled, the text is always replaced (cursor kept) and a blanked hint is
     * restored, since showSuggestionView clears it. A visible voice line is then hidden directly
     * without hideSuggestionView, so the text just set is not reset. With suggestions disabled,
     * the text is written only when it differs, so an echo of the user's own typing leaves the
     * field untouched.
     */
    @Override
    public void onQueryChanged(String query) {
        if (this.suggestionsEnabled) {
            CursorUtils.setTextKeepCursor(this.searchInput, query);
            if (TextUtils.isEmpty(this.searchInput.getHint())) {
                this.searchInput.setHint((String) this.stateInfo.getColumnValue(SearchCategoryControl.SearchableTypeColumns.hint));
            }
            if (this.voiceSuggestionView.getVisibility() == View.VISIBLE) {
                this.voiceSuggestionView.setVisibility(View.GONE);
                dismissPopupWindow();
                return;
            }
            return;
        }
        if (!TextUtils.equals(this.searchInput.getText(), query)) {
            CursorUtils.setTextKeepCursor(this.searchInput, query);
            if (TextUtils.isEmpty(this.searchInput.getHint())) {
                this.searchInput.setHint((String) this.stateInfo.getColumnValue(SearchCategoryControl.SearchableTypeColumns.hint));
            }
        }
    }

    /**
     * A list needs at least two items to count. A null or one-item list clears and hides the line
     * even when suggestions are disabled, but a longer list is ignored while they are disabled.
     */
    @Override
    public void onItemsLoaded(String[] items) {
        if (items != null && items.length > 1) {
            if (this.suggestionsEnabled) {
                dismissPopupWindow();
                setSuggestionList(items);
                showSuggestionView();
            }
        } else {
            setSuggestionList(null);
            hideSuggestionView();
        }
    }

    public void setSuggestionsEnabled(boolean enabled) {
        this.suggestionsEnabled = enabled;
    }

    public void dismissPopupWindow() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Child views exist only after inflation, which is why all lookups and wiring happen here and
     * not in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews(this.context);
    }

    @Override
    protected void onLayout(boolean changed, int x, int y, int width, int height) {
        super.onLayout(changed, x, y, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
    }

    /**
     * Widens the input's right padding so text stops before the clear icon. For example, an icon
     * size of 24 plus a right gap of 8 gives a right padding of 32. The visibility check keeps
     * repeated calls from reapplying padding.
     */
    public void showClearButton() {
        if (this.clearButton.getVisibility() != View.VISIBLE) {
            int rightIconWidth = (int) this.context.getResources().getDimension(R.dimen.clear_content_icon_size);
            int rightPadding = (int) this.context.getResources().getDimension(R.dimen.clear_content_icon_size_right);
            this.searchInput.setPadding(this.searchInput.getPaddingLeft(), this.searchInput.getPaddingTop(), rightIconWidth + rightPadding, this.searchInput.getPaddingBottom());
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the right padding equal to the current left padding before removing the icon, and runs
     * only when the button is not already gone.
     */
    public void hideClearButton() {
        if (this.clearButton.getVisibility() != View.GONE) {
            this.searchInput.setPadding(this.searchInput.getPaddingLeft(), this.searchInput.getPaddingTop(), this.searchInput.getPaddingLeft(), this.searchInput.getPaddingBottom());
            this.clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Registration here is paired with removal in onDetachedFromWindow, so state updates reach
     * only an attached box. The enabled path reloads logo, query and any saved list of two or more
     * suggestions, then recomputes the buttons. The disabled path only moves the cursor to the end
     * of the existing text.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.stateInfo.addListener(this);
        if (this.suggestionsEnabled) {
            updateLogo();
            String[] savedSuggestions = this.stateInfo.getSuggestions();
            if (savedSuggestions == null || savedSuggestions.length <= 1) {
                this.voiceSuggestionView.setVisibility(View.GONE);
            } else {
                setSuggestionList(savedSuggestions);
                showSuggestionView();
            }
            refreshMode();
            return;
        }
        Editable editable = this.searchInput.getText();
        if (!TextUtils.isEmpty(editable)) {
            this.searchInput.setSelection(editable.length());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stateInfo.removeListener(this);
    }

    public boolean isCollapsed() {
        return !this.expanded;
    }

    /**
     * Does nothing when the state is unchanged; both directions run without animation. The flag is
     * stored last, after the panel calls, which may themselves change it.
     */
    public void setExpanded(boolean expanded) {
        if (expanded != this.expanded) {
            if (expanded) {
                showSuggestionPanel(false);
            } else {
                hideSuggestionPanel(false);
            }
            this.expanded = expanded;
        }
    }

    /**
     * Checked in priority order: an enabled type 10 hides the voice button and both mode buttons.
     * Otherwise app search shows voice plus the app button. Otherwise voice shows only for empty
     * text, and the mode is CANCEL for empty text, VISIT when the normalized, trimmed text is a
     * URL, and GO for plain words such as "weather".
     */
    public void refreshMode() {
        if (this.stateInfo.isTypeEnabled(10)) {
            this.voiceButton.setVisibility(View.GONE);
            setMode(FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_HIDE);
            return;
        }
        if (this.appSearchEnabled) {
            this.voiceButton.setVisibility(View.VISIBLE);
            setMode(FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_APP);
        } else {
            if (TextUtils.isEmpty(this.searchInput.getText())) {
                this.voiceButton.setVisibility(View.VISIBLE);
            } else {
                this.voiceButton.setVisibility(View.GONE);
            }
            String query = this.searchInput.getText().toString();
            FloatSearchBoxLayout.FloatSearchboxMode newMode = FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_CANCEL;
            if (!TextUtils.isEmpty(query)) {
                newMode = CursorUtils.isUrl(CursorUtils.normalizeInput(query).trim()) ? FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_VISIT : FloatSearchBoxLayout.FloatSearchboxMode.SEARCH_GO;
            }
            setMode(newMode);
        }
    }

    public void setCurrentPage(String page) {
        this.currentPage = page;
    }

    /**
     * Copies element by element, so later changes to the caller's array do not alter what is
     * displayed.
     */
    public void setSuggestionList(String[] suggestionList) {
        if (suggestionList == null) {
            this.suggestions = null;
            return;
        }
        this.suggestions = new String[suggestionList.length];
        int i = 0;
        while (i < suggestionList.length) {
            this.suggestions[i] = suggestionList[i];
            i++;
        }
    }

    /**
     * The line is made visible even with fewer than two suggestions, though its text is then left
     * as it was. The first suggestion is also stored as the keyword, and hint and text are cleared
     * so only the suggestion shows.
     */
    public void showSuggestionView() {
        this.voiceSuggestionView.setVisibility(View.VISIBLE);
        if (this.suggestions != null && this.suggestions.length > 1) {
            this.voiceSuggestionView.setText(this.suggestions[0]);
            this.stateInfo.setKeyword(this.suggestions[0]);
        }
        this.searchInput.setHint("");
        this.searchInput.setText("");
    }

    /**
     * Restores the type's hint and the stored query that showSuggestionView cleared.
     */
    public void hideSuggestionView() {
        this.voiceSuggestionView.setVisibility(View.GONE);
        String hint = (String) this.stateInfo.getColumnValue(SearchCategoryControl.SearchableTypeColumns.hint);
        this.searchInput.setHint(hint);
        this.searchInput.setText(this.stateInfo.getKeyword());
    }

    public void hideKeyboard(View view) {
        ((InputMethodManager) this.context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns null when the view is missing or not visible, which callers treat as "no
     * suggestion"; a visible line with empty text returns "".
     */
    public String getVoiceSuggestionText() {
        if (this.voiceSuggestionView == null || this.voiceSuggestionView.getVisibility() != View.VISIBLE) {
            return null;
        }
        return this.voiceSuggestionView.getText().toString();
    }

/*
 * The button states setMode can apply to the box's right side.
 */
public static enum FloatSearchboxMode {
    SEARCH_APP,
    SEARCH_GO,
    SEARCH_CANCEL,
    SEARCH_HIDE,
    SEARCH_VISIT
}
}
