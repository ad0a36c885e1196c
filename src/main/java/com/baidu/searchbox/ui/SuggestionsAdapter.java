/*
 * Backs a draggable suggestion list with two source lists, history and normal, and one list of
 * rows that are actually shown. updateSuggestions stores the query and replaces one source list.
 * refreshItems then empties displayedItems, hands it to the DataObserver together with both
 * sources, and recomputes section starts from the result; notifyDataSetChanged then redraws. When
 * the keyword is empty and only history exists, one extra clear-history row follows the real rows.
 * getView binds each row and tags views with their Suggestion so the shared click listeners can
 * report clicks through StatisticManager. dismissItem deletes a history row from memory and
 * from HistoryControl storage.
 */
package com.baidu.searchbox.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.ext.widget.DraggableAdapter;
import com.baidu.searchbox.OpenDownloadReceiver;
import com.baidu.searchbox.search.sources.CloudSuggestion;
import com.baidu.searchbox.database.DingRecord;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchTextValue;
import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuggestionsAdapter extends DraggableAdapter {
   
    /**
     * Only used when getView receives no recycled view to reuse.
     */
    private final LayoutInflater inflater;

  
    /**
     * An empty or null keyword selects history mode: clicks are reported as history clicks, and
     * the clear-history row can appear.
     */
    private String keyword;
    /**
     * Its name is the first field of every click report, so it must be set before any click is
     * logged, because getName is called on it directly.
     */
    private SearchCategoryControl.SearchableType searchableType;
    /**
     * Last field of both history and normal click reports; reported as is, even when null.
     */
    private String referrer;
    /**
     * Optional; without an observer, refreshItems leaves displayedItems empty, so no suggestion
     * rows are shown.
     */
    private DataObserver dataObserver;
    /**
     * One instance serves every row; the clicked Suggestion is read from the tag that getView puts
     * on the row layout.
     */
    private final SuggestionItemClickListener itemClickListener = new SuggestionItemClickListener(this);

    /**
     * Shared like itemClickListener; getView tags each refine icon with its Suggestion.
     */
    private final SuggestionRefineClickListener refineClickListener = new SuggestionRefineClickListener(this);

    /**
     * Indices in displayedItems where a new section begins, rebuilt by updateSectionStarts after
     * every refresh.
     */
    private ArrayList typeBoundaries = new ArrayList();
    private int unusedCounterA = 0;
    private int unusedCounterB = 0;
    /**
     * Used for statistics and for HistoryControl when a history row is deleted.
     */
    Context context = null;
    /**
     * Latest list passed with SuggestionType.NORMAL, replaced as a whole on each update.
     */
    private final List normalItems;

   
    private final List historyItems;

  
    /**
     * Rows in display order; positions in getView, getSwipeFlags and click reports all index
     * this list.
     */
    private final List displayedItems;

    
    SuggestionEventListener suggestionListener;
    private View.OnClickListener clickListener;

    /**
     * All lists start empty, so getCount is 0 until the first update.
     */
    public SuggestionsAdapter(Context context,LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        normalItems = new ArrayList();
        historyItems = new ArrayList();
        displayedItems = new ArrayList();
    }

    /**
     * For example, pkName "com.x" and vcode "12" give "com.x_v12.apk".
     */
    private String buildApkName(String pkName, String vcode) {
        StringBuilder sb = new StringBuilder(pkName);
        sb.append("_v").append(vcode);
        sb.append(".apk");
        return sb.toString();
    }
 

    /**
     * Logs a click on a suggestion, as a history click when no keyword is set and as a
     * normal click otherwise.
     * 
     * @param suggestion The suggestion that was clicked.
     */
    private void reportClick(Suggestion suggestion) {
        if (TextUtils.isEmpty(keyword)) {
            reportHistoryClick(suggestion);
        } else {
            reportNormalClick(suggestion);
        }
    }

    /**
     * Package-visible static bridge into the private reportClick, for code holding an adapter
     * reference.
     */
    static void callReportClick(SuggestionsAdapter adapter, Suggestion suggestion) {
        adapter.reportClick(suggestion);
    }

    /**
     * Static bridge into the private logSuggestionClick with a caller-chosen event id.
     */
    static void callLogSuggestionClick(SuggestionsAdapter adapter, String eventId, Suggestion suggestion) {
        adapter.logSuggestionClick(eventId, suggestion);
    }

    /**
     * Logs a selected suggestion as a launch event.
     * 
     * @param suggestion Suggestion that was selected and launched.
     */
    private void logSuggestionClick(String eventId, Suggestion suggestion) {
        // The report carries, in order: type name, row position, keyword, text1 and label. The
        // position is -1 when the suggestion is not in displayedItems.
        StatisticManager statEngine = StatisticManager.getInstance(context);      
        
        List itemList = new ArrayList();

        itemList.add(searchableType.getName());
        itemList.add(Integer.toString(displayedItems.indexOf(suggestion)));
        itemList.add(keyword);
        itemList.add(suggestion.getText1());
        itemList.add(getSuggestionLabel(suggestion));

        statEngine.submitEvent(statEngine.buildEvent(eventId, itemList));
    }

    /**
     * Update the list of normal items.
     * 
     * @param items The items.
     */
    private void updateNormalItems(List items) {
        // A null list simply empties normalItems; the rows are rebuilt either way.
        normalItems.clear();
        
        if (items != null) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                Suggestion suggestion =(Suggestion) it.next();
                normalItems.add(suggestion);
            }
        }
        
        refreshItems();
    }

    /**
     * Reports history clicks with event id "010212". Unlike the normal report it carries no
     * position or keyword, only type name, text or "", label and referrer.
     */
    private void reportHistoryClick(Suggestion suggestion) {
        StatisticManager statEngine = StatisticManager.getInstance(context);
        List itemList = new ArrayList();

        itemList.add(searchableType.getName());

        String stype = getSuggestionLabel(suggestion);
        // the text is only reported for web and application suggestions
        if (suggestion.getSourceName().equals("web") || stype.equals("applications")) {
            itemList.add(suggestion.getText1());
        } else {
            itemList.add("");
        }

        itemList.add(stype);
        itemList.add(referrer);

        statEngine.submitEvent(statEngine.buildEvent("010212", itemList));

    }

    /**
     * Same flow as updateNormalItems, but for historyItems: full replacement, null empties it,
     * then a refresh.
     */
    private void updateHistoryItems(List items) {
        historyItems.clear();
        if (items != null) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                Suggestion suggestion = (Suggestion)it.next();
                historyItems.add(suggestion);
            }
        }
        refreshItems();
    }

    /**
     * Checks if the list of suggestions only contains items from {@link #historyItems}.
     * 
     * @return <code>true</code> if the suggestion list only contains history items.
     */
    private boolean isHistoryOnly() {
        // For example, keyword "", 0 normal items and 3 history items give true, so getCount
        // reports 4 rows and the last one is the clear-history row.
        return TextUtils.isEmpty(keyword) && normalItems.size() == 0 && historyItems.size() > 0;
    }

    /**
     * Refresh the data set.
     */
    private void refreshItems() {
        // Emptied before the observer runs, so the observer fills a fresh list; section starts
        // must be computed afterwards, from the filled list.
        displayedItems.clear();
        
        if (dataObserver != null) {
            dataObserver.onQueryChanged(keyword);
            dataObserver.onSuggestionsLoaded(displayedItems, normalItems, historyItems);           
        }
        
        updateSectionStarts();
    }

    /**
     * Reports with event id "010214", including the row position (-1 if not displayed) and the
     * current keyword.
     */
    private void reportNormalClick(Suggestion suggestion) {
       
        StatisticManager statEngine = StatisticManager.getInstance(context);  
        List itemList = new ArrayList();
        int pos = displayedItems.indexOf(suggestion);
        itemList.add(searchableType.getName());
        itemList.add(Integer.toString(pos));
        itemList.add(keyword);

        String stype = getSuggestionLabel(suggestion);
        // the text is only reported for web and application suggestions
        if (suggestion.getSourceName().equals("web") || stype.equals("applications")) {
            itemList.add(suggestion.getText1());
        } else {
            itemList.add("");
        }

        itemList.add(stype);
        itemList.add(referrer);
       
        statEngine.submitEvent(statEngine.buildEvent("010214", itemList));
    }

    private String getSuggestionLabel(Suggestion suggestion) {
        String retval = "";
        if (suggestion instanceof DingRecord) {
            retval = "APP下载直达";
        } else if (suggestion instanceof SearchTextValue) {
            retval = "网址直达";
        } else if (suggestion instanceof CloudSuggestion) {
            CloudSuggestion cloud = (CloudSuggestion) suggestion;
            retval = cloud.getCategory();
            if (TextUtils.isEmpty(retval)) {
                retval = cloud.getSourceName();
            }
        } else {
            if (suggestion.isClickLongestChoose()) {
                retval = "在线最常点选";
            } else if (!suggestion.isHistory()) {
                retval = "在线建议";
            } else {
                if (suggestion.getSourceName().equals("web")) {
                    retval = "建议历史";
                } else {
                    String url = suggestion.getIntentDataString();
                    if (TextUtils.isEmpty(url)) {
                        retval = "";
                    } else {
                        retval = Uri.parse(url).getAuthority();
                        if (retval == null)
                            retval = "";
                    }
                }
            }
        }

        return retval;
    }
    
    /**
     * Deletes the history row at position from displayedItems, historyItems and the stored
     * history, then rebuilds the rows and always returns -2.
     */
    @Override
    protected int dismissItem(int position) {
        // removes the item from the list and from the stored history
        Suggestion suggestion = (Suggestion) displayedItems.get(position);
        // remove(Object) drops the first element that equals the suggestion.
        displayedItems.remove(suggestion);
        historyItems.remove(suggestion);
        
        HistoryControl.getInstance(context).removeHistory(suggestion);
        
        // If the deleted item carried the click-longest flag, it passes to the first remaining
        // history item, so the flag is not lost while history remains.
        if(suggestion.isClickLongestChoose() && historyItems.size() > 0) {
           Suggestion firstHistory = (Suggestion) historyItems.get(0);
           firstHistory.setClickLongestChoose(true);
        }
        
        refreshItems();
       
        return -2;
    }
    
    /**
     * Each row gets a category string; an index is recorded when the category differs from the
     * previous row's. Row 0 is always recorded because oldType starts as "". Consecutive
     * isWebSource rows share one category but are split again where the source name differs
     * (ignoring case) or where both icons are non-null and differ. Example: [webSource A,
     * webSource A, history, history] gives boundaries [0, 2].
     */
    public void updateSectionStarts() {

        typeBoundaries.clear();

        int size;
        if (displayedItems == null) {
            size = 0;
        } else {
            size = displayedItems.size();
        }

        String oldType = "";
        String newType = "";
        for (int i = 0; i < size; i++) {
            Suggestion sugg = null;

            sugg = (Suggestion) displayedItems.get(i);

            // The inner split only runs when the previous row is also Type_0, so the category
            // check below never adds the same index a second time.
            if (sugg.isWebSource()) {
                newType = "Type_0";
                if (i > 0) {
                    if (((Suggestion) displayedItems.get(i - 1)).isWebSource()) {
                        if (sugg
                                .getSourceName()
                                .compareToIgnoreCase(
                                        ((Suggestion) displayedItems.get(i - 1))
                                                .getSourceName()) != 0) {
                            typeBoundaries.add(new Integer(i));
                        } else {
                            String icon = sugg.getIcon1();
                            String fromIcon = ((Suggestion) displayedItems.get(i - 1))
                                    .getIcon1();
                            if (icon != null && fromIcon != null
                                    && fromIcon.compareToIgnoreCase(icon) != 0) {
                                typeBoundaries.add(new Integer(i));
                            }
                        }
                    }

                }
            } else if (TextUtils.equals(sugg.getSourceName(), "web") && sugg.getWebSuggestionType() != 0) {
                if (sugg.getWebSuggestionType() == 1) {
                    newType = "Type_1";
                } else if (sugg.getWebSuggestionType() == 2) {
                    newType = "Type_2";
                } else {
                    newType = "Type_3";
                }
            } else if (sugg.isHistory()) {
                newType = "Type_4";
            } else {
                newType = "Type_5";
            }

            if (newType.compareTo(oldType) != 0) {
                typeBoundaries.add(i);
            }
            oldType = newType;
        }

    }

    /**
     * Inserts a row into the download provider built from the record: record.downloadUrl as the
     * source uri, OpenDownloadReceiver as the notification class, and an APK mime type. The hint
     * file name comes from buildApkName(text1, versionName). The context parameter is used, not the field, and
     * the inserted row's Uri is discarded.
     */
    public void insertDownloadTask(Context context, DingRecord record) {
        ContentValues values = new ContentValues();

        values.put("uri", record.downloadUrl);
        values.put("notificationpackage", context.getPackageName());
        values.put("notificationclass",
                OpenDownloadReceiver.class.getCanonicalName());
        values.put("visibility", Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        values.put("mimetype", "application/vnd.android.package-archive");
        values.put("hint", buildApkName(record.getText1(), record.getVersionName()));
        values.put("notificationextras", context.getPackageName());
        values.put("title", record.getText1());
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(Downloads.CONTENT_URI, values);
    }

    /**
     * Sets the listener to use when the clear-history row is clicked.
     * 
     * @param clickListener the click listener
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sets the listener for suggestion events
     * 
     * @param suggestionListener the suggestion event listener
     */
    public void setSuggestionListener(SuggestionEventListener suggestionListener) {
        this.suggestionListener = suggestionListener;
    }

    /**
     * Set the search type for this adapter.
     * 
     * @param searchableType Searchable type.
     */
    public void setSearchableType(SearchCategoryControl.SearchableType searchableType) {
        this.searchableType = searchableType;
    }

    /**
     * Set the data observer used for getting events
     * 
     * @param observer data observer.
     */
    public void setDataObserver(DataObserver observer) {
        this.dataObserver = observer;
    }

    /**
     * Set the current keyword when a filter is activated
     * 
     * @param query Query string.
     */
    public void setKeyword(String query) {
        // Only redraws: the item lists are not rebuilt, but isHistoryOnly and getCount see the new
        // keyword at once.
        keyword = query;
        notifyDataSetChanged();
    }

    /**
     * Update suggestions list depending on type and filter.
     * 
     * @param newItems New sugestions list.
     * @param type Type of suggestions (history or normal).
     * @param query String to filter suggestions.
     */
    public synchronized void updateSuggestions(List newItems,
            SuggestionType type, String query) {
        // The keyword is stored before the list update so that refreshItems passes the new query
        // to the observer. The observer is therefore told the query twice per update.
        keyword = query;

        if (dataObserver != null) {
            dataObserver.onQueryChanged(keyword);
        }

        // Any type other than these two, including null, changes only the keyword before the
        // redraw.
        if (type == SuggestionType.HISTORY) {
            updateHistoryItems(newItems);
        } else if (type == SuggestionType.NORMAL) {
            updateNormalItems(newItems);
        }
        
        this.notifyDataSetChanged();
    }

    /**
     * Forwards the loading flag to the observer; without one it does nothing.
     */
    public void setLoadingState(boolean isLoading) {
        if (dataObserver != null) {
            dataObserver.onVisibilityChanged(isLoading);
        }
    }

    /**
     * Get the swipe flags for the given position: 3 for history items, 0 otherwise.
     * 
     * @param position An position between 0 and getCount().
     * @return The swipe flags.
     */
    @Override
    public int getSwipeFlags(int position) {
        // the clear-history row
        if (isHistoryOnly() && (position == getCount() - 1)) {
            return 0;
        }

        // Out-of-range positions fall through to 0 instead of throwing.
        if (position >= 0 && position < displayedItems.size()) {
            Suggestion suggestion = (Suggestion) displayedItems.get(position);
            if (suggestion.isHistory()) {
                return 3;
            }
        }

        return 0;
    }

    /**
     * Set the referrer string reported with suggestion clicks.
     * 
     * @param newReferrer the referrer string
     */
    public void setReferrer(String newReferrer) {
        referrer = newReferrer;
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        // For example, 5 displayed rows with a non-empty keyword give 5; the same 5 history rows
        // with an empty keyword and no normal items give 6.
        int count = displayedItems.size();
        if (isHistoryOnly()) {
            // Show "Clear history" as a last item
            return count + 1;
        } else {
            return count;
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
        // The clear row sits at position displayedItems.size(), which equals getCount() - 1 only
        // in history-only mode.
        boolean isClearRow = false;
        if (isHistoryOnly()) {
            // The last item is the Clear Row
            isClearRow = (position == displayedItems.size());
        }

        // Recycled views keep their earlier visibility and text, so each branch below sets every
        // part it depends on.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.suggestion_item, parent, false);
        }

        TextView titlePrefixView = (TextView) convertView.findViewById(R.id.suggestion_item_title_prefix);
        TextView titleView = (TextView) convertView.findViewById(R.id.suggestion_item_title);
        TextView descriptionView = (TextView) convertView.findViewById(R.id.suggestion_item_description);
        ImageView refine = (ImageView) convertView.findViewById(R.id.suggestion_item_refine);
        View clearHisLayout = convertView.findViewById(R.id.suggestion_clear_history);

        View contactsLayout = convertView.findViewById(R.id.suggestion_item_contacts);
        ImageView contactsCall = (ImageView) convertView.findViewById(R.id.suggestion_item_call);
        ImageView contactsSms = (ImageView) convertView.findViewById(R.id.suggestion_item_message);

        if (!isClearRow) {
            Suggestion item = (Suggestion) displayedItems.get(position);
            ImageView leftIcon = (ImageView) convertView.findViewById(R.id.suggestion_item_icon);
            NetImageView zeroQuery = (NetImageView) convertView.findViewById(R.id.suggestion_download_app_item_icon);

            // Web-source rows: the call and SMS buttons appear only when the intent data authority
            // is com.android.contacts and text2 passes CursorUtils.isPhoneNumber. The buttons are
            // tagged with the item so their listeners know which contact to use.
            if (item.isWebSource()) {
                refine.setVisibility(View.GONE);
                leftIcon.setVisibility(View.VISIBLE);
                zeroQuery.setVisibility(View.GONE);
                leftIcon.setImageDrawable(item.getIcon2Drawable());
                String uri = item.getIntentDataString();
                if (uri != null) {
                    String sAuthority = null;
                    Uri iUri = Uri.parse(item.getIntentDataString());
                    if (iUri != null) {
                        sAuthority = iUri.getAuthority();
                    }
                    if (sAuthority != null
                            && sAuthority.compareToIgnoreCase("com.android.contacts") == 0) {
                        if (!TextUtils.isEmpty(item.getText2())
                                && CursorUtils.isPhoneNumber(item.getText2())) {

                            contactsLayout.setVisibility(View.VISIBLE);
                            contactsCall.setTag(item);
                            contactsSms.setTag(item);
                        } else {
                            contactsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        contactsLayout.setVisibility(View.GONE);
                    }
                } else {
                    contactsLayout.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(item.getSourceName(), "web") && item.getWebSuggestionType() != 0) {
                contactsLayout.setVisibility(View.GONE);
                if (item.getWebSuggestionType() == 1) {
                    refine.setImageResource(R.drawable.searchbox_visit_selector);
                    refine.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.VISIBLE);
                    zeroQuery.setVisibility(View.GONE);
                    leftIcon.setImageResource(R.drawable.searchbox_sug_keywords_selector);
                } else if (item.getWebSuggestionType() == 2) {
                    // Type 2 rows must be DingRecord instances, or this cast throws
                    // ClassCastException.
                    DingRecord dr = (DingRecord) item;
                    refine.setImageResource(R.drawable.searchbox_download_selector);
                    refine.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.GONE);                    
                    zeroQuery.setVisibility(View.VISIBLE);
                    
                    // The image URL comes from the record's iconUrl and is sized to the image
                    // view's current width and height.
                    zeroQuery.setImageUrl(dr.iconUrl, 300L, true, zeroQuery.getWidth(), zeroQuery.getHeight());
                    zeroQuery.loadImage();
                } else {
                    refine.setVisibility(View.GONE);
                    leftIcon.setVisibility(View.VISIBLE);
                    zeroQuery.setVisibility(View.GONE);
                    leftIcon.setImageResource(R.drawable.searchbox_sug_keywords_selector);
                }
            } else {
                // All remaining rows show the add icon; history rows get the history icon and the
                // rest the keyword icon.
                contactsLayout.setVisibility(View.GONE);
                refine.setImageResource(R.drawable.searchbox_sug_add_selector);
                refine.setVisibility(View.VISIBLE);

                if (item.isHistory()) {
                    leftIcon.setVisibility(View.VISIBLE);
                    zeroQuery.setVisibility(View.GONE);
                    leftIcon.setImageResource(R.drawable.searchbox_sug_history_selector);
                } else {
                    leftIcon.setVisibility(View.VISIBLE);
                    zeroQuery.setVisibility(View.GONE);
                    leftIcon.setImageResource(R.drawable.searchbox_sug_keywords_selector);
                }
            }

            // The description line collapses when text2 is empty, so single-line rows take no
            // extra height.
            if (TextUtils.isEmpty(item.getText2())) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setText(item.getText2());
                descriptionView.setVisibility(View.VISIBLE);
            }

            titleView.setVisibility(View.VISIBLE);
            int iType = item.getWebSuggestionType();
            // Typed web rows prefer text1; when it is empty, only type 1 falls back to the
            // SearchTextValue display text, and the others show it empty.
            if (TextUtils.equals("web", item.getSourceName()) && iType != 0) {
                String text1 = item.getText1();
                if (TextUtils.isEmpty(text1) && iType == 1) {
                    titleView.setText(((SearchTextValue) item).getDisplayText());
                } else {
                    titleView.setText(text1);
                }
            } else {
                titlePrefixView.setVisibility(View.GONE);
                titleView.setText(item.getText1());
            }

            // The row layout, call, SMS and refine views are re-tagged and re-bound on every bind,
            // because a recycled view may hold a different item.
            View above = convertView.findViewById(R.id.suggestion_item_layout);
            above.setTag(item);
            above.setOnClickListener(itemClickListener);
            contactsCall.setOnClickListener(new CallClickListener(this));
            contactsSms.setOnClickListener(new SmsClickListener(this));
            
            
            refine.setTag(item);
            refine.setOnClickListener(refineClickListener);
            // Hidden explicitly, because this recycled view may have last shown the clear-history
            // row.
            clearHisLayout.setVisibility(View.GONE);
        } else {
            // The clear row hides the suggestion parts and routes clicks on the clear-history
            // layout to the listener from setClickListener.
            contactsLayout.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            convertView.findViewById(R.id.suggestion_item_icon).setVisibility(View.GONE);
            convertView.findViewById(R.id.suggestion_download_app_item_icon).setVisibility(View.GONE);

            refine.setVisibility(View.GONE);
            titlePrefixView.setVisibility(View.GONE);
            clearHisLayout.setVisibility(View.VISIBLE);
            clearHisLayout.setOnClickListener(clickListener);
        }

        return convertView;
    }

    /**
     * Picks which source list updateSuggestions replaces.
     */
    public enum SuggestionType {
        HISTORY, NORMAL,
    }
}
