/*
 * Holds search box state shared across the app: the selected searchable type, keyword, voice
 * suggestions, an index and an enabled flag. getInstance hands out one lazily created instance.
 * The update methods tell registered listeners about type, query and suggestion changes, while the
 * plain setters change state silently. State travels in a Bundle (keyword or suggestions) or a
 * Parcel (type and index) and is folded back into the shared instance with mergeFrom.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableTypeColumns;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchBoxStateInfo implements Parcelable {

    private static SearchBoxStateInfo instance = null;

    /**
     * Notified in insertion order; adding the same listener twice makes it hear each change twice.
     */
    private final ArrayList listeners = new ArrayList();
    private SearchCategoryControl.SearchableType searchableType;
    private String keyword = "";
    private int index = 0;
    private boolean enabled = false;
    /**
     * Static, so every instance, including parcel-built ones, reads and writes the same
     * suggestions.
     */
    private static String[] VoiceSuggestions = null;

    public static final Parcelable.Creator CREATOR = new SearchBoxStateInfoCreator();

    /**
     * The context is used only on the first call, to pick the default type.
     */
    public static SearchBoxStateInfo getInstance(Context context) {
        if (instance == null) {
            instance = new SearchBoxStateInfo();
            instance.searchableType = SearchCategoryControl.SearchableType.getDefault(context);
        }
        return instance;
    }

    /**
     * With no shared instance yet, the given object itself becomes it, listeners and all;
     * otherwise its fields are copied over and every listener is replayed the whole state.
     */
    public static void mergeFrom(SearchBoxStateInfo sbInfo) {
        if (instance == null) {
            instance = sbInfo;
        } else {
            instance.setIndex(sbInfo.getIndex());
            instance.setKeyword(sbInfo.getKeyword());
            instance.setSearchableType(sbInfo.getSearchableType());
            instance.setEnabled(sbInfo.isEnabled());
            instance.storeSuggestions(sbInfo.getSuggestions());

            Iterator iter = instance.listeners.iterator();
            while (iter.hasNext()) {
                instance.applyTo((SearchableTypeListener)iter.next());
            }
        }
    }

    private void applyTo(SearchableTypeListener listener) {
        listener.onTypeSelected(this.searchableType);
        listener.onQueryChanged(this.keyword);
        listener.onItemsLoaded(this.VoiceSuggestions);
    }

    private SearchBoxStateInfo() {}
    /**
     * Reads in the same order writeToParcel writes; keyword, enabled and listeners keep their
     * defaults.
     */
    SearchBoxStateInfo(Parcel in) {
        this.searchableType = ((SearchCategoryControl.SearchableType)in.readParcelable(getClass().getClassLoader()));
        this.index = in.readInt();
    }
    public SearchCategoryControl.SearchableType getSearchableType() {
        return this.searchableType;
    }

    public Object getColumnValue(SearchCategoryControl.SearchableTypeColumns type) {
        return SearchCategoryControl.getColumnValue(this.searchableType, type);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Example: voice suggestions {"a"} make "a" the keyword; {"a","b"} are stored and sent to
     * listeners with the keyword untouched; with no suggestions, a missing or empty SearchKeyWord
     * becomes "".
     */
    public void setFromBundle(Bundle args) {
        if (args == null) {
            // A null bundle first tells listeners there are no items, then clears the keyword.
            setSuggestions(null);
            updateKeyword("");
        } else {
            //for voice search
            String[] voiceSugs = args.getStringArray("VoiceSuggestions");
            if ((voiceSugs != null) && (voiceSugs.length > 0)) {
                if (voiceSugs.length == 1) {
                    updateKeyword(voiceSugs[0]);
                }
                else {
                    setSuggestions(voiceSugs);
                }
            }
            else {
                String keyword = args.getString("SearchKeyWord");
                if (TextUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                updateKeyword(keyword);
            }
        }
    }

    public void setSearchableType(SearchCategoryControl.SearchableType st) {
        this.searchableType = st;
    }

    public void addListener(SearchableTypeListener listener) {
        this.listeners.add(listener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Listeners receive the caller's array, while the stored value is a copy.
     */
    public void setSuggestions(String[] suggestions) {
        storeSuggestions(suggestions);
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext())
            ((SearchableTypeListener)iter.next()).onItemsLoaded(suggestions);
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void updateSearchableType(SearchCategoryControl.SearchableType st) {
        setSearchableType(st);
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext())
            ((SearchableTypeListener)iter.next()).onTypeSelected(st);
    }

    public void removeListener(SearchableTypeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Any stored suggestions are dropped before listeners hear the new query, and no onItemsLoaded
     * is sent for that.
     */
    public void updateKeyword(String keyword) {
        setKeyword(keyword);
        clearSuggestions();
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext())
            ((SearchableTypeListener)iter.next()).onQueryChanged(keyword);
    }

    public void storeSuggestions(String[] vecSuggestions) {
        // Null and empty arrays both store null, so getSuggestions returns either null or a
        // non-empty array.
        if ((vecSuggestions == null) || (vecSuggestions.length < 1)) {
            this.VoiceSuggestions = null;
        }
        else {
            this.VoiceSuggestions = new String[vecSuggestions.length];
            for (int i=0;i<vecSuggestions.length;i++) {
                this.VoiceSuggestions[i] = vecSuggestions[i];
            }
        }
    }

    public boolean isTypeEnabled(int type) {
        return SearchCategoryControl.matchesNameAt(this.searchableType, type);
    }

    public String[] getSuggestions() {
        return this.VoiceSuggestions;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Listeners are not notified; type, index and enabled are kept.
     */
    public void reset() {
        setKeyword("");
        clearSuggestions();
    }

    /** Replays type, keyword and suggestions to every listener. */
    public void refresh() {
        Iterator iter = this.listeners.iterator();
        while (iter.hasNext()) {
            applyTo((SearchableTypeListener) iter.next());
        }
    }

    /** Tells listeners the keyword last set with setKeyword. */
    public void applyKeyword() {
        updateKeyword(this.keyword);
    }

    public void clearSuggestions() {
        this.VoiceSuggestions = null;
    }

    public Bundle toBundle() {
        Bundle args = new Bundle();
        // Suggestions take precedence over the keyword: only one of the two keys is written,
        // matching the branches of setFromBundle.
        if ((this.VoiceSuggestions != null) && (this.VoiceSuggestions.length > 0))
            args.putStringArray("VoiceSuggestions", this.VoiceSuggestions);
        else {
            args.putString("SearchKeyWord", this.keyword);
        }
        return args;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only type and index travel through a Parcel.
        out.writeParcelable(this.searchableType, flags);
        out.writeInt(this.index);
    }

}
