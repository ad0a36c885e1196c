/*
 * A simpler merge that ignores the query. With no records it shows up to 10 suggestions. Otherwise
 * it places the leading DingRecord and SearchTextValue records, then up to 3 suggestions, then the
 * remaining records that do not repeat any of those first three suggestions.
 */
package com.baidu.searchbox.ui;

import com.baidu.searchbox.database.DingRecord;
import com.baidu.searchbox.database.SearchTextValue;
import com.baidu.searchbox.database.Suggestion;

import java.util.Iterator;
import java.util.List;

public class SimpleSuggestionMerger implements DataObserver {

	private boolean preferWeb;

	/**
	 * True when any of the first three items, or all items if there are fewer, has the same text1
	 * ignoring case and the same web suggestion type. The loop does not stop at the first match.
	 */
	private boolean containsInTopThree(List items, Suggestion target) {
		String text = target.getText1();
		int type = target.getWebSuggestionType();
		boolean result = false;

		Iterator iter;
		if (items.size() > 3) {
			iter = items.subList(0, 3).iterator();
			while (iter.hasNext()) {
				Suggestion item = (Suggestion) iter.next();
				if (item.getText1() != null
						&& item.getWebSuggestionType() == type
						&& item.getText1().equalsIgnoreCase(text))
					result = true;
			}
		} else {
			iter = items.iterator();
			while (iter.hasNext()) {
				Suggestion item = (Suggestion) iter.next();
				if (item.getText1() != null
						&& item.getWebSuggestionType() == type
						&& item.getText1().equalsIgnoreCase(text))
					result = true;
			}
		}
		return result;
	}

	private void mergeFallback(List target, List results, List suggestions) {
		int resultSize = results.size();
		// Example: records [Ding, r1, r2] and suggestions s1 to s5, where r2 has s2's text and
		// type. Target becomes Ding, s1, s2, s3, r1.
		if (resultSize == 0) {
			int count = Math.min(10, suggestions.size());
			for (int i = 0; i < count; i++)
				target.add((Suggestion) suggestions.get(i));
		} else {
			int resultIndex = 0;
			while (resultIndex < resultSize
					&& ((results.get(resultIndex) instanceof DingRecord)
							|| (results.get(resultIndex) instanceof SearchTextValue))) {
				target.add((Suggestion) results.get(resultIndex));
				resultIndex++;
			}
			int count = Math.min(3, suggestions.size());
			for (int i = 0; i < count; i++)
				target.add((Suggestion) suggestions.get(i));
			// Later records keep their order. A record matching one of the first three suggestions
			// is dropped, since those suggestions are already placed.
			while (resultIndex < results.size()) {
				Suggestion item = (Suggestion) results.get(resultIndex++);
				if (!containsInTopThree(suggestions, item))
					target.add(item);
			}
		}
	}

	@Override
	public void onQueryChanged(String query) {
	}

	@Override
	public void onSuggestionsLoaded(List target, List ding, List suggestions) {
		target.clear();
		mergeFallback(target, ding, suggestions);
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		this.preferWeb = isVisible;
	}
}
