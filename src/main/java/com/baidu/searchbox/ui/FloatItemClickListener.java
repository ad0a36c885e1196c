/*
 * Handles a tap on a category in the float search box list. It hides the suggestion panel, records
 * the chosen index and switches the state to the searchable type at that index. It then marks that
 * type selected in the popup and submits the search at once.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableTypeColumns;

class  FloatItemClickListener implements AdapterView.OnItemClickListener {
    private final FloatSearchBoxLayout layout;

    FloatItemClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        layout.hideSuggestionPanel(false);
        // While the voice suggestion view shows, the first voice suggestion becomes the text, so
        // the search below uses it.
        if (layout.voiceSuggestionView.getVisibility() == View.VISIBLE)
            layout.stateInfo.updateKeyword(layout.suggestions[0]);
        FloatSearchBoxLayout.setCategoryPosition(layout, index);
        // Types come from the application's category control, so the context must be an Activity
        // whose application is a SearchBox.
        SearchableType searchableType = ((SearchBox)((Activity)layout.context).getApplication())
                .getCategoryControl().getTypeAt(index);
        layout.stateInfo.setSearchableType(searchableType);
        layout.stateInfo.refresh();
        layout.stateInfo.updateSearchableType(searchableType);
        layout.suggestionPopup.setSelectedPosition((Integer) layout.stateInfo
                .getColumnValue(SearchableTypeColumns.position));
        layout.submitSearch();
    }
}
