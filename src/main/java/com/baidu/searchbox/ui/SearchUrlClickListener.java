/*
 * Click handler that collapses the expanded suggestion panel; when collapsed, it opens the browser
 * on ServerConfigLoader.hotTopUrl with the common search params appended.
 */
package com.baidu.searchbox.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.searchbox.ServerConfigLoader;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.util.SearchParams;

class SearchUrlClickListener implements View.OnClickListener {

    final FloatSearchBoxLayout layout;

    SearchUrlClickListener(FloatSearchBoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.expanded) {
            layout.hideSuggestionPanel(true);
        } else {
            Bundle b = new Bundle();
            b.putString("key_url", SearchParams.getInstance(layout.context).appendCommonParams(ServerConfigLoader.hotTopUrl));
            // Uses entry 9 of SearchHelper.topTabNames as the type name, so the list needs at
            // least ten entries and the cast needs that entry to be a String.
            b.putString("SEARCH_TYPE_NAME", (String) SearchHelper.topTabNames.get(9));
            BrowserFragment.startBrowser(layout.getContext(), b);
        }
    }
}
