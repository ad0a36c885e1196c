/*
 * Arranges suggestions for display. onSuggestionsLoaded clears the target list and refills it from
 * its second argument, used as the order list, and its third, used as the source list. The query
 * from onQueryChanged and the flag from onVisibilityChanged are kept in fields and steer every
 * later fill, so they must be set before suggestions arrive. With an empty query only the source
 * list is used, split by whether it has any non-web item. With a query, mergeWithQuota places
 * leading records and a few web items, then applyTypeOrder appends non-web items grouped by
 * category in LocalSuggestions.typeOrder order.
 */
package com.baidu.searchbox.ui;

import android.text.TextUtils;

import com.baidu.searchbox.suggest.LocalSuggestions;
import com.baidu.searchbox.search.sources.CloudSuggestion;
import com.baidu.searchbox.database.DingRecord;
import com.baidu.searchbox.database.SearchTextValue;
import com.baidu.searchbox.database.Suggestion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuggestionSorter implements DataObserver {

    /**
     * Last query from onQueryChanged. Empty or null selects the query-less fill, and
     * reorderByKeyword moves items whose text1 equals it to the front.
     */
    private String category;
    /**
     * Copied from onVisibilityChanged. When true and neither list holds a non-web item,
     * mergeWithQuota lifts its cap.
     */
    private boolean preferWeb;

    /**
     * Returns the first item whose non-empty data key equals the target's intent data string. It
     * returns null when the target has no intent data or nothing matches. Every element is cast to
     * CloudSuggestion, so the list must hold only that type.
     */
    private Suggestion findMatchingItem(List items, Suggestion target) {
        if (!TextUtils.isEmpty(target.getIntentDataString())) {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                Suggestion suggestion = (Suggestion) iter.next();
                String dataKey = ((CloudSuggestion) suggestion).getDataKey();
                if (!TextUtils.isEmpty(dataKey) && dataKey.equals(target.getIntentDataString()))
                    return suggestion;
            }
        }
        return null;
    }

    /**
     * Builds a new list of the items whose source name is not "web", keeping their order and
     * leaving the input unchanged.
     */
    private List filterNonWeb(List items) {
        List filtered = new ArrayList();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            Suggestion item = (Suggestion) iter.next();
            if (!item.getSourceName().equals("web"))
                filtered.add(item);
        }
        return filtered;
    }

    /**
     * Appends each item not already present by equals. Duplicates inside items also collapse,
     * since target grows as the loop runs.
     */
    private void addUnique(List target, List items) {
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            Suggestion item = (Suggestion) iter.next();
            if (!target.contains(item))
                target.add(item);
        }
    }

    /**
     * Appends to target the items of items whose category equals keyword, ignoring case, after two
     * stable moves to the front: first those matched by findMatchingItem against entries of order,
     * in order's sequence, then those whose text1 equals the current query. Each pass walks
     * backward into a list and then inserts that list at index 0 one by one, which restores
     * forward order. For example, with order [A, B], b is found first, reordered becomes [b, a],
     * and inserting b then a leaves a, b at the front.
     */
    private void reorderByKeyword(List target, List items, List order, String keyword) {
        List filtered = new ArrayList();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            CloudSuggestion cloudItem = (CloudSuggestion) iter.next();
            if (keyword.equalsIgnoreCase(cloudItem.getCategory()))
                filtered.add(cloudItem);
        }
        int orderCount = order.size();
        List reordered = new ArrayList();
        for (int i = orderCount - 1; i >= 0; i--) {
            Suggestion matched = findMatchingItem(filtered, (Suggestion) order.get(i));
            if (matched != null) {
                filtered.remove(matched);
                reordered.add(matched);
            }
        }
        int reorderedSize = reordered.size();
        for (int i = 0; i < reorderedSize; i++)
            filtered.add(0, reordered.get(i));
        // Moves keep the size unchanged, so filteredSize also bounds the final copy.
        int filteredSize = filtered.size();
        reordered.clear();
        // Second pass: exact query matches end up ahead even of the order-matched items.
        for (int i = filteredSize - 1; i >= 0; i--) {
            Suggestion item = (Suggestion) filtered.get(i);
            if (TextUtils.equals(item.getText1(), category)) {
                filtered.remove(i);
                reordered.add(item);
            }
        }
        reorderedSize = reordered.size();
        for (int i = 0; i < reorderedSize; i++)
            filtered.add(0, reordered.get(i));
        for (int i = 0; i < filteredSize; i++)
            target.add(filtered.get(i));
    }

    /**
     * Any non-web source item selects the mixed layout. Otherwise only web items are shown.
     */
    private void fillByWebPresence(List target, List source) {
        if (filterNonWeb(source).size() > 0)
            fillMixedItems(target, source);
        else
            fillWebItems(target, source);
    }

    /**
     * The order list is used only when a query is set. With no query only the source list is read.
     */
    private void fillSuggestions(List target, List order, List source) {
        if (TextUtils.isEmpty(category))
            fillByWebPresence(target, source);
        else
            mergeSuggestions(target, order, source);
    }

    /**
     * Duplicate test used before adding: same text1 ignoring case and same web suggestion type. A
     * null text on either side never matches.
     */
    private boolean containsSameItem(List items, Suggestion target) {
        String text = target.getText1();
        int type = target.getWebSuggestionType();
        boolean result = false;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            Suggestion item = (Suggestion) iter.next();
            if (item.getText1() != null && item.getWebSuggestionType() == type
                    && item.getText1().equalsIgnoreCase(text)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Copies at most 10 web items, in list order, and skips every non-web item.
     */
    private void fillWebItems(List target, List items) {
        int count = items.size();
        int remaining = 10;
        for (int i = 0; i < count; i++) {
            Suggestion item = (Suggestion) items.get(i);
            if (item.getSourceName().equals("web")) {
                target.add(item);
                remaining--;
                if (remaining == 0)
                    break;
            }
        }
    }

    /**
     * Both lists are filtered to non-web items before the category pass, so web items reach target
     * only through mergeWithQuota.
     */
    private void mergeSuggestions(List target, List order, List source) {
        mergeWithQuota(target, order, source);
        List nonWebSuggestions = filterNonWeb(source);
        List nonWebOrder = filterNonWeb(order);
        applyTypeOrder(target, nonWebOrder, nonWebSuggestions);
    }

    /**
     * Places up to 3 web items first, then up to 12 non-web ones, each in list order. For example,
     * 5 web and 20 non-web items give 3 web followed by 12 non-web, 15 in all.
     */
    private void fillMixedItems(List target, List items) {
        int count = items.size();
        int remaining = 3;
        for (int i = 0; i < count; i++) {
            Suggestion item = (Suggestion) items.get(i);
            if (item.getSourceName().equals("web")) {
                target.add(item);
                remaining--;
                if (remaining == 0)
                    break;
            }
        }
        remaining = 12;
        for (int i = 0; i < count; i++) {
            Suggestion item = (Suggestion) items.get(i);
            if (!item.getSourceName().equals("web")) {
                target.add(item);
                remaining--;
                if (remaining == 0)
                    break;
            }
        }
    }

    // Leading ding/text records first, then web items up to the quota;
    // the quota is unlimited only when every item is a web item and preferWeb is set.
    private void mergeWithQuota(List target, List order, List source) {
        // All leading records are added even past the quota. The quota may then go negative and
        // skip every later step.
        int orderCount = order.size();
        // Example: order [Ding, Ding, webX], source [web1, web2] with no click-longest item, and
        // preferWeb false. The quota starts at 3 and the two records leave 1. web1 is added, quota
        // 0 stops the web loop, and target is [Ding, Ding, web1].
        int quota = 3;
        if (!hasNonWebItems(order, source) && preferWeb)
            quota = Integer.MAX_VALUE;
        int i = 0;
        while (i < orderCount) {
            Suggestion item = (Suggestion) order.get(i);
            if (item instanceof DingRecord || item instanceof SearchTextValue) {
                target.add(item);
                quota--;
                i++;
            } else {
                break;
            }
        }
        // The step below takes at most two web items from source.
        int remaining = 2;
        int sourceCount = source.size();
        // At most one item flagged isClickLongestChoose is taken: the first one not already in
        // target.
        if (quota > 0) {
            int j = 0;
            while (j < sourceCount) {
            	Suggestion item = (Suggestion) source.get(j);
                if (item.isClickLongestChoose() && !containsSameItem(target, item)) {
                    target.add(item);
                    quota--;
                    break;
                }
                j++;
            }
        }
        if (quota > 0) {
            int j = 0;
            while (j < sourceCount) {
            	Suggestion item = (Suggestion) source.get(j);
                if (item.getSourceName().equals("web") && !containsSameItem(target, item)) {
                    target.add(item);
                    remaining--;
                    quota--;
                    if (remaining == 0 || quota == 0)
                        break;
                }
                j++;
            }
        }
        // Resumes order at the first entry after the leading records and takes only web entries
        // not already present.
        if (quota > 0) {
            while (i < orderCount) {
                Suggestion item = (Suggestion) order.get(i);
                if (item.getSourceName().equals("web")) {
                    if (quota <= 0)
                        break;
                    if (!containsSameItem(target, item)) {
                        target.add(item);
                        quota--;
                    }
                }
                i++;
            }
        }
    }

    /**
     * True as soon as any item in source, then in order, has a source name other than "web". Two
     * empty lists give false, which together with preferWeb lifts the quota.
     */
    private boolean hasNonWebItems(List order, List source) {
        Iterator srcIter = source.iterator();
        while (srcIter.hasNext()) {
        	Suggestion item = (Suggestion) srcIter.next();
            if (!item.getSourceName().equals("web"))
                return true;
        }
        Iterator orderIter = order.iterator();
        while (orderIter.hasNext()) {
        	Suggestion item = (Suggestion) orderIter.next();
            if (!item.getSourceName().equals("web"))
                return true;
        }
        return false;
    }

    /**
     * Runs reorderByKeyword once per entry of the shared typeOrder list, so items are grouped by
     * category in that order. addUnique then appends any order item not yet placed, such as one
     * whose category matches no entry. The list is cast to ArrayList and must be of that class.
     */
    private void applyTypeOrder(List target, List order, List source) {
        ArrayList typeOrder = (ArrayList) LocalSuggestions.typeOrder;
        int count = typeOrder.size();
        for (int i = 0; i < count; i++)
            reorderByKeyword(target, order, source, (String) typeOrder.get(i));
        addUnique(target, order);
    }

	@Override
	public void onQueryChanged(String query) {
		this.category = query;
	}

	@Override
	public void onSuggestionsLoaded(List target, List items, List suggestions) {
		// Clearing first means target holds only this round's results.
		target.clear();
		fillSuggestions(target, items, suggestions);
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		this.preferWeb = isVisible;
	}
}
