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
  
  private static String buildKey(PrivacyItem paramPrivacyItem, String paramString)
  {
    // For example, an item key "k" and a shortcut id "42" give the key "k#42".
    return paramPrivacyItem.getKey() + "#" + paramString;
  }
  
  public static Suggestion readShortcut(Cursor paramCursor, int paramInt, Context paramContext)
  {
    Suggestion localSuggestion;
    // A position outside the cursor makes moveToPosition return false, and the method then returns
    // null.
    if (paramCursor.moveToPosition(paramInt))
    {
      localSuggestion = new Suggestion();
      localSuggestion.versionCode = paramCursor.getString(HistoryControl.Shortcuts.source_version_code.ordinal());
      localSuggestion.format = paramCursor.getString(HistoryControl.Shortcuts.format.ordinal());
      localSuggestion.text1 = paramCursor.getString(HistoryControl.Shortcuts.title.ordinal());
      localSuggestion.text2 = paramCursor.getString(HistoryControl.Shortcuts.description.ordinal());
      localSuggestion.text2Url = paramCursor.getString(HistoryControl.Shortcuts.description_url.ordinal());
      localSuggestion.icon1 = paramCursor.getString(HistoryControl.Shortcuts.icon1.ordinal());
      localSuggestion.icon2 = paramCursor.getString(HistoryControl.Shortcuts.icon2.ordinal());
      localSuggestion.intentAction = paramCursor.getString(HistoryControl.Shortcuts.intent_action.ordinal());
      localSuggestion.intentDataString = paramCursor.getString(HistoryControl.Shortcuts.intent_data.ordinal());
      localSuggestion.intentQuery = paramCursor.getString(HistoryControl.Shortcuts.intent_query.ordinal());
      localSuggestion.intentExtraData = paramCursor.getString(HistoryControl.Shortcuts.intent_extradata.ordinal());
      localSuggestion.shortcutId = paramCursor.getString(HistoryControl.Shortcuts.shortcut_id.ordinal());
      // Click log columns follow the shortcut columns in the cursor
      int i = HistoryControl.Shortcuts.COLUMNS.length;
      localSuggestion.userQuery = paramCursor.getString(HistoryControl.ClickLog.query.ordinal() + i);
      int j = HistoryControl.Shortcuts.COLUMNS.length;
      // Any source name other than "web", compared ignoring case, must be a key in the
      // PrivacyModeManager item map. If it is not, the row yields null.
      localSuggestion.sourceName = paramCursor.getString(HistoryControl.ClickLog.source.ordinal() + j);
      if (!localSuggestion.sourceName.equalsIgnoreCase("web"))
      {
        PrivacyItem localPrivacyItem = (PrivacyItem)PrivacyModeManager.getInstance(paramContext).getItemMap().get(localSuggestion.getSourceName());
        if (localPrivacyItem == null) {
          return null;
        }
        localSuggestion.setSource(localPrivacyItem);
        // The stored icon1 string is resolved through the PrivacyItem. When that gives null, the
        // item's default icon is used as icon2.
        Drawable localDrawable = localPrivacyItem.getIcon(localSuggestion.icon1);
        localSuggestion.setIcon2Drawable(localDrawable == null ? localPrivacyItem.getDefaultIcon() : localDrawable);
      }
      localSuggestion.isHistory = true;
    }
    else
    {
      localSuggestion = null;
    }
    return localSuggestion;
  }
  
  public static List readShortcuts(Cursor paramCursor, Context paramContext)
  {
    ArrayList localArrayList;
    if (paramCursor == null)
    {
      localArrayList = null;
    }
    else
    {
      localArrayList = new ArrayList();
      // Rows for which readShortcut returns null are skipped, so the list can be shorter than
      // getCount().
      int i = paramCursor.getCount();
      for (int j = 0; j < i; j++)
      {
        Suggestion localSuggestion = readShortcut(paramCursor, j, paramContext);
        if (localSuggestion != null) {
          localArrayList.add(localSuggestion);
        }
      }
      // The cursor is closed here, before resolving, so callers must not use it afterwards.
      paramCursor.close();
      resolveShortcuts(localArrayList, paramContext);
    }
    return localArrayList;
  }
  
  private static boolean needsResolve(PrivacyItem paramPrivacyItem, String paramString)
  {
    // A null source or a null shortcut id returns false, so such suggestions are never refreshed
    // or removed.
    return (paramPrivacyItem != null) && (paramString != null) && (!loadedKeys.contains(buildKey(paramPrivacyItem, paramString)));
  }
  
  private ShortcutLoader() {}
  
  public static void clearPending()
  {
    loadedKeys.clear();
  }
  
  public static void resolveShortcuts(ArrayList paramArrayList, Context paramContext)
  {
    Iterator localIterator = paramArrayList.iterator();
    for (;;)
    {
      if (!localIterator.hasNext()) {
        return;
      }
      Suggestion localSuggestion = (Suggestion)localIterator.next();
      if (localSuggestion.sourceName.equalsIgnoreCase("web")) {
        // A web suggestion has no source to refresh; the ones after it are still resolved.
        continue;
      }
      if (needsResolve(localSuggestion.getSource(), localSuggestion.shortcutId))
      {
        SearchResult localSearchResult = localSuggestion.getSource().refreshShortcut(localSuggestion.shortcutId, localSuggestion.getIntentExtraData());
        if ((localSearchResult != null) && (localSearchResult.getCount() > 0))
        {
          // The key is recorded only after a refresh returned at least one row.
          loadedKeys.add(buildKey(localSuggestion.getSource(), localSuggestion.shortcutId));
          localSuggestion.copyFrom(localSearchResult);
          // For a web-source suggestion from a source whose name contains "com.android.contacts",
          // a non-empty text2 is replaced with the display name queried from the intent data URI.
          if ((localSuggestion.isWebSource()) && (!CursorUtils.isEmpty(localSuggestion.getText2())) && (localSuggestion.getSourceName() != null) && (localSuggestion.getSourceName().contains("com.android.contacts")))
          {
            String str = localSuggestion.getIntentDataString();
            if (str != null) {
              localSuggestion.setText2(CursorUtils.queryDisplayName(paramContext, Uri.parse(str)));
            }
          }
        }
        else
        {
          // Shortcuts that no longer resolve are dropped from the history
          localIterator.remove();
          // The entry is removed through the iterator first, so the list and the stored history
          // both lose the shortcut.
          HistoryControl.getInstance(paramContext).removeHistory(localSuggestion);
        }
        // The refresh result is closed on both the success and the removal path.
        if (localSearchResult != null) {
          localSearchResult.close();
        }
      }
    }
  }
}
