/*
 * Builds Suggestion objects from a cursor whose shortcut columns are followed by click log
 * columns. It then checks each non-web suggestion again against its PrivacyItem source.
 * readShortcuts reads every row through readShortcut, closes the cursor and passes the list to
 * resolveShortcuts. resolveShortcuts refreshes each shortcut through its source and removes any
 * shortcut whose refresh yields nothing. loadedKeys is a process-wide set that makes each
 * source/shortcut pair refresh only once, until clearPending empties it.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.searchbox.settings.privacy.PrivacyItem;
import com.baidu.searchbox.settings.privacy.PrivacyModeManager;
import com.baidu.searchbox.privacy.mode.SearchResult;
import com.baidu.searchbox.util.CursorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ShortcutLoader
{
  /**
   * Holds keys made by buildKey for shortcuts already refreshed successfully. The synchronized
   * wrapper makes each single add, contains or clear call thread-safe.
   */
  private static Set loadedKeys = Collections.synchronizedSet(new HashSet());
  
  private static String buildKey(PrivacyItem item, String shortcutId)
  {
    // For example, an item key "k" and a shortcut id "42" give the key "k#42".
    return item.getKey() + "#" + shortcutId;
  }
  
  public static Suggestion readShortcut(Cursor cursor, int position, Context context)
  {
    Suggestion suggestion;
    // A position outside the cursor makes moveToPosition return false, and the method then returns
    // null.
    if (cursor.moveToPosition(position))
    {
      suggestion = new Suggestion();
      suggestion.versionCode = cursor.getString(HistoryControl.Shortcuts.source_version_code.ordinal());
      suggestion.format = cursor.getString(HistoryControl.Shortcuts.format.ordinal());
      suggestion.text1 = cursor.getString(HistoryControl.Shortcuts.title.ordinal());
      suggestion.text2 = cursor.getString(HistoryControl.Shortcuts.description.ordinal());
      suggestion.text2Url = cursor.getString(HistoryControl.Shortcuts.description_url.ordinal());
      suggestion.icon1 = cursor.getString(HistoryControl.Shortcuts.icon1.ordinal());
      suggestion.icon2 = cursor.getString(HistoryControl.Shortcuts.icon2.ordinal());
      suggestion.intentAction = cursor.getString(HistoryControl.Shortcuts.intent_action.ordinal());
      suggestion.intentDataString = cursor.getString(HistoryControl.Shortcuts.intent_data.ordinal());
      suggestion.intentQuery = cursor.getString(HistoryControl.Shortcuts.intent_query.ordinal());
      suggestion.intentExtraData = cursor.getString(HistoryControl.Shortcuts.intent_extradata.ordinal());
      suggestion.shortcutId = cursor.getString(HistoryControl.Shortcuts.shortcut_id.ordinal());
      // Click log columns follow the shortcut columns in the cursor
      int queryOffset = HistoryControl.Shortcuts.COLUMNS.length;
      suggestion.userQuery = cursor.getString(HistoryControl.ClickLog.query.ordinal() + queryOffset);
      int sourceOffset = HistoryControl.Shortcuts.COLUMNS.length;
      // Any source name other than "web", compared ignoring case, must be a key in the
      // PrivacyModeManager item map. If it is not, the row yields null.
      suggestion.sourceName = cursor.getString(HistoryControl.ClickLog.source.ordinal() + sourceOffset);
      if (!suggestion.sourceName.equalsIgnoreCase("web"))
      {
        PrivacyItem item = (PrivacyItem)PrivacyModeManager.getInstance(context).getItemMap().get(suggestion.getSourceName());
        if (item == null) {
          return null;
        }
        suggestion.setSource(item);
        // The stored icon1 string is resolved through the PrivacyItem. When that gives null, the
        // item's default icon is used as icon2.
        Drawable icon = item.getIcon(suggestion.icon1);
        suggestion.setIcon2Drawable(icon == null ? item.getDefaultIcon() : icon);
      }
      suggestion.isHistory = true;
    }
    else
    {
      suggestion = null;
    }
    return suggestion;
  }
  
  public static List readShortcuts(Cursor cursor, Context context)
  {
    ArrayList suggestions;
    if (cursor == null)
    {
      suggestions = null;
    }
    else
    {
      suggestions = new ArrayList();
      // Rows for which readShortcut returns null are skipped, so the list can be shorter than
      // getCount().
      int count = cursor.getCount();
      for (int position = 0; position < count; position++)
      {
        Suggestion suggestion = readShortcut(cursor, position, context);
        if (suggestion != null) {
          suggestions.add(suggestion);
        }
      }
      // The cursor is closed here, before resolving, so callers must not use it afterwards.
      cursor.close();
      resolveShortcuts(suggestions, context);
    }
    return suggestions;
  }
  
  private static boolean needsResolve(PrivacyItem item, String shortcutId)
  {
    // A null source or a null shortcut id returns false, so such suggestions are never refreshed
    // or removed.
    return (item != null) && (shortcutId != null) && (!loadedKeys.contains(buildKey(item, shortcutId)));
  }
  
  private ShortcutLoader() {}
  
  public static void clearPending()
  {
    loadedKeys.clear();
  }
  
  public static void resolveShortcuts(ArrayList suggestions, Context context)
  {
    Iterator iterator = suggestions.iterator();
    for (;;)
    {
      if (!iterator.hasNext()) {
        return;
      }
      Suggestion suggestion = (Suggestion)iterator.next();
      if (suggestion.sourceName.equalsIgnoreCase("web")) {
        // A web suggestion has no source to refresh; the ones after it are still resolved.
        continue;
      }
      if (needsResolve(suggestion.getSource(), suggestion.shortcutId))
      {
        SearchResult result = suggestion.getSource().refreshShortcut(suggestion.shortcutId, suggestion.getIntentExtraData());
        if ((result != null) && (result.getCount() > 0))
        {
          // The key is recorded only after a refresh returned at least one row.
          loadedKeys.add(buildKey(suggestion.getSource(), suggestion.shortcutId));
          suggestion.copyFrom(result);
          // For a web-source suggestion from a source whose name contains "com.android.contacts",
          // a non-empty text2 is replaced with the display name queried from the intent data URI.
          if ((suggestion.isWebSource()) && (!CursorUtils.isEmpty(suggestion.getText2())) && (suggestion.getSourceName() != null) && (suggestion.getSourceName().contains("com.android.contacts")))
          {
            String intentData = suggestion.getIntentDataString();
            if (intentData != null) {
              suggestion.setText2(CursorUtils.queryDisplayName(context, Uri.parse(intentData)));
            }
          }
        }
        else
        {
          // Shortcuts that no longer resolve are dropped from the history
          iterator.remove();
          // The entry is removed through the iterator first, so the list and the stored history
          // both lose the shortcut.
          HistoryControl.getInstance(context).removeHistory(suggestion);
        }
        // The refresh result is closed on both the success and the removal path.
        if (result != null) {
          result.close();
        }
      }
    }
  }
}
