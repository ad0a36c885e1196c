/*
 * Serves the list of search categories from the searchCategory table, through a shared database
 * helper, and keeps that list in memory. getTypes is the central path. It queries the table once
 * and builds one type object per row, or falls back to the built-in entries from SearchHelper when
 * the table has no rows. It keeps that list until saveTypes or invalidateCache marks it stale. The
 * static lookups by index and by name all go through the singleton's getTypes, so they see the
 * same cached list, and bitmapToDrawable turns a stored icon into something displayable.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.util.CursorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.os.Parcel;
import android.os.Parcelable;

public final class SearchCategoryControl
  extends AsyncDatabase
{
  /**
   * Columns of the searchCategory table, in the order SearchBoxDatabaseHelper creates them.
   */
  public enum SearchableTypeColumns
  {
    _id, search_name, search_url, suggest_url, position, hint, icon_normal, icon_selected, icon_search
  }
  
  private static final String TAG = SearchCategoryControl.class.getSimpleName();
  /**
   * Singleton created lazily by getInstance; volatile so a reference written on one thread is
   * visible to other threads.
   */
  private static volatile SearchCategoryControl sInstance = null;
  /**
   * Set by invalidateCache, and so by saveTypes; getTypes reloads while it is true and clears it
   * afterwards. It starts false, so the first load is triggered by mCachedTypes being null
   * instead.
   */
  private boolean mCacheInvalid;
  /**
   * Last list built by getTypes; once filled it is never null, because both the row reader and the
   * defaults return a new list even when empty.
   */
  private ArrayList mCachedTypes;
  
  /**
   * Private so instances come only from getInstance, which supplies a single-thread executor and
   * the shared database helper.
   */
  private SearchCategoryControl(Context context, Executor executor, SQLiteOpenHelper helper)
  {
    super(context, executor, helper);
  }
  
  /**
   * Returns null for a null bitmap; a drawable whose intrinsic height is zero or less is treated
   * as unusable and replaced by SearchHelper.defaultIcon.
   */
  public static Drawable bitmapToDrawable(Context context, Bitmap bitmap)
  {
    if (bitmap == null) {
      return null;
    }
    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    if (drawable.getIntrinsicHeight() > 0) {
      return drawable;
    }
    // Bitmap could not be drawn, fall back to the built-in icon
    return context.getResources().getDrawable(SearchHelper.defaultIcon);
  }
  
  /**
   * Maps the index to a name through SearchHelper.topTabNames, not through the cached list's
   * order, then looks the name up; index 0 finds whichever cached type is named
   * topTabNames.get(0), wherever it sits in the list. The index must be valid for topTabNames.
   */
  public static SearchCategoryControl.SearchableType getTypeByIndex(Context context, int index)
  {
    return getTypeByName(context, (String)SearchHelper.topTabNames.get(index));
  }
  
  /**
   * Linear scan returning the first cached type whose name matches, or null when none does;
   * TextUtils.equals treats two nulls as equal, so a null argument matches a type stored with a
   * null name.
   */
  public static SearchCategoryControl.SearchableType getTypeByName(Context context, String name)
  {
    ArrayList types = getInstance(context).getTypes();
    if (types != null)
    {
      Iterator iterator = types.iterator();
      while (iterator.hasNext())
      {
        SearchCategoryControl.SearchableType type = (SearchCategoryControl.SearchableType)iterator.next();
        if (TextUtils.equals(type.name, name)) {
          return type;
        }
      }
    }
    return null;
  }
  
  /**
   * The executor created here is also handed to the database helper, but that helper is a
   * singleton: if it already exists it is reused as is and keeps the executor it was first built
   * with.
   */
  public static SearchCategoryControl getInstance(Context context)
  {
    if (sInstance == null)
    {
      ExecutorService executorService = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
      SearchBoxDatabaseHelper databaseHelper = SearchBoxDatabaseHelper.getInstance(context, "SearchBox.db", 4, executorService);
      sInstance = new SearchCategoryControl(context, executorService, databaseHelper);
    }
    return sInstance;
  }
  
  /**
   * Maps a column enum to the matching getter so callers can read a type generically; position
   * comes back boxed as an Integer, icons as Bitmap objects, and any column without a case here,
   * such as _id, yields null.
   */
  public static Object getColumnValue(SearchCategoryControl.SearchableType type, SearchCategoryControl.SearchableTypeColumns column)
  {
    Object value = null;
    switch (column)
    {
    case search_name:
      value = type.getName();
      break;
    case search_url:
      value = type.getSearchUrl();
      break;
    case suggest_url:
      value = type.getSuggestUrl();
      break;
    case position:
      value = type.getPosition();
      break;
    case hint:
      value = type.getHint();
      break;
    case icon_normal:
      value = type.getNormalIcon();
      break;
    case icon_selected:
      value = type.getSelectedIcon();
      break;
    case icon_search:
      value = type.getSearchIcon();
      break;
    default:
      break;
    }
    return value;
  }
  
  /**
   * Reads from the first row to the last regardless of where the cursor stood before. Column
   * positions are looked up by the enum constants' names, which match the column names the helper
   * creates. Icon blobs are decoded to bitmaps here. A null or empty cursor gives an empty list,
   * not null.
   */
  private ArrayList readTypes(Cursor cursor)
  {
    ArrayList types = new ArrayList();
    if ((cursor == null) || (!cursor.moveToFirst())) {
      return types;
    }
    do
    {
      SearchCategoryControl.SearchableType type = new SearchCategoryControl.SearchableType();
      type.setName(cursor.getString(cursor.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.search_name.name())));
      type.setSearchUrl(cursor.getString(cursor.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.search_url.name())));
      type.setSuggestUrl(cursor.getString(cursor.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.suggest_url.name())));
      type.setPosition(cursor.getInt(cursor.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.position.name())));
      type.setHint(cursor.getString(cursor.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.hint.name())));
      type.setNormalIconBytes(cursor.getBlob(cursor.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_normal.name())));
      type.setSelectedIconBytes(cursor.getBlob(cursor.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_selected.name())));
      type.setSearchIconBytes(cursor.getBlob(cursor.getColumnIndex(SearchCategoryControl.SearchableTypeColumns.icon_search.name())));
      types.add(type);
    } while (cursor.moveToNext());
    return types;
  }
  
  /**
   * True when the type's name equals the topTabNames entry at index; a type with a null name gives
   * false because equals is called on the list entry.
   */
  public static boolean matchesNameAt(SearchCategoryControl.SearchableType type, int index)
  {
    String name = (String)getColumnValue(type, SearchCategoryControl.SearchableTypeColumns.search_name);
    return ((String)SearchHelper.topTabNames.get(index)).equals(name);
  }
  
  /**
   * Walks SearchHelper's parallel lists with one shared index, so every list must be at least as
   * long as topTabNames. Icons are decoded from resource ids here, and hint is left unset.
   */
  private ArrayList loadDefaultTypes()
  {
    int count = SearchHelper.topTabNames.size();
    ArrayList types = new ArrayList(count);
    int i = 0;
    while (i < count)
    {
      SearchCategoryControl.SearchableType type = new SearchCategoryControl.SearchableType();
      type.setName((String)SearchHelper.topTabNames.get(i));
      type.setSearchUrl((String)SearchHelper.searchUrlTemplates.get(i));
      type.setSuggestUrl((String)SearchHelper.suggestUrlTemplates.get(i));
      type.setPosition(((Integer)SearchHelper.allTypeIds.get(i)).intValue());
      type.setNormalIcon(BitmapFactory.decodeResource(this.context.getResources(), ((Integer)SearchHelper.searchableIcons.get(i)).intValue()));
      type.setSelectedIcon(BitmapFactory.decodeResource(this.context.getResources(), ((Integer)SearchHelper.searchableIconsActive.get(i)).intValue()));
      type.setSearchIcon(BitmapFactory.decodeResource(this.context.getResources(), ((Integer)SearchHelper.searchableIconsSmall.get(i)).intValue()));
      types.add(type);
      i += 1;
    }
    return types;
  }
  
  /**
   * Indexes the cached list by its stored order, not by topTabNames; indexes below zero or past
   * the end return null instead of throwing.
   */
  public SearchCategoryControl.SearchableType getTypeAt(int index)
  {
    ArrayList types = getTypes();
    if ((index >= 0) && (index < types.size())) {
      return (SearchCategoryControl.SearchableType)types.get(index);
    }
    return null;
  }
  
  /**
   * Runs a full query on the calling thread only to see whether a first row exists; it neither
   * reads nor refreshes the cache.
   */
  public boolean isTableEmpty()
  {
    Cursor cursor = this.dbHelper.getReadableDatabase().query("searchCategory", null, null, null, null, null, null);
    boolean empty = (cursor == null) || (!cursor.moveToFirst());
    if (cursor != null) {
      cursor.close();
    }
    return empty;
  }
  
  public boolean saveTypes(ArrayList types)
  {
    boolean saved = ((SearchBoxDatabaseHelper)this.dbHelper).saveSearchTypes(types);
    // Marked stale after the write so the next getTypes reads back what was just stored instead of
    // serving the old list.
    invalidateCache();
    return saved;
  }
  
  public void invalidateCache()
  {
    this.mCacheInvalid = true;
  }
  
  /**
   * Returns the cached list object itself, so a caller that modifies it changes what every later
   * lookup sees until the next reload. When the table has rows they replace the built-in entries
   * entirely; nothing is merged.
   */
  public ArrayList getTypes()
  {
    if ((this.mCacheInvalid) || (this.mCachedTypes == null))
    {
      // Reload from the database, using the built-in defaults when the table is empty
      Cursor cursor = this.dbHelper.getReadableDatabase().query("searchCategory", null, null, null, null, null, null);
      if (cursor != null)
      {
        if (cursor.moveToFirst()) {
          this.mCachedTypes = readTypes(cursor);
        } else {
          this.mCachedTypes = loadDefaultTypes();
        }
      }
      else
      {
        this.mCachedTypes = loadDefaultTypes();
      }
      // Closed after either branch, once readTypes has copied everything it needs out of it.
      CursorUtils.closeCursor(cursor);
      // Cleared only after the new list is in place.
      this.mCacheInvalid = false;
    }
    return this.mCachedTypes;
  }

/*
 * Holds one search category: its name, search and suggest URL templates, position, hint text and
 * three icon bitmaps. Instances are filled either from database rows, where the icons arrive as
 * blobs and are decoded by the Bytes setters, or from SearchHelper's built-in lists, as getDefault
 * does. It implements Parcelable so it can be passed between components. writeToParcel and the
 * Parcel constructor must therefore keep the same field order, and each icon travels as a length
 * followed by its encoded bytes.
 */
public static class SearchableType implements Parcelable, SearchDataItem {
    /**
     * Parcelable factory the platform uses to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new SearchableTypeCreator();
    /**
     * Result of getDefault, built on first use and then shared by every caller.
     */
    private static SearchCategoryControl.SearchableType sDefault = null;
    /**
     * Package-private so same-package code, such as SearchCategoryControl.getTypeByName, can read
     * it directly.
     */
    String name;
    private Bitmap normalIcon;
    /**
     * For the built-in entries this comes from SearchHelper.allTypeIds, not from the list index.
     */
    private int position;
    private Bitmap searchIcon;
    private String searchUrl;
    private Bitmap selectedIcon;
    private String suggestUrl;
    private String hint;

    public SearchableType() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, three length-prefixed icon
     * byte arrays, the position, then the hint. Each length is read first to size the array that
     * readByteArray fills; a zero length gives an empty array, which does not decode to an image,
     * so that icon comes back null.
     */
    SearchableType(Parcel parcel) {
        this.name = parcel.readString();
        this.suggestUrl = parcel.readString();
        this.searchUrl = parcel.readString();
        byte[] bytes = new byte[parcel.readInt()];
        parcel.readByteArray(bytes);
        this.normalIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        bytes = new byte[parcel.readInt()];
        parcel.readByteArray(bytes);
        this.selectedIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        bytes = new byte[parcel.readInt()];
        parcel.readByteArray(bytes);
        this.searchIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        this.position = parcel.readInt();
        this.hint = parcel.readString();
    }

    /**
     * Decodes a drawable resource id into a bitmap with default options.
     */
    private static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Built once from the first entry of each SearchHelper list and reused afterwards; the context
     * matters only on that first call, to decode the icons. The hint is never set, so it stays
     * null.
     */
    public static SearchCategoryControl.SearchableType getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new SearchCategoryControl.SearchableType();
            sDefault.setName((String) SearchHelper.topTabNames.get(0));
            sDefault.setSuggestUrl((String) SearchHelper.suggestUrlTemplates.get(0));
            sDefault.setSearchUrl((String) SearchHelper.searchUrlTemplates.get(0));
            sDefault.setNormalIcon(loadBitmap(context, ((Integer) SearchHelper.searchableIcons.get(0)).intValue()));
            sDefault.setSelectedIcon(loadBitmap(context, ((Integer) SearchHelper.searchableIconsActive.get(0)).intValue()));
            sDefault.setSearchIcon(loadBitmap(context, ((Integer) SearchHelper.searchableIconsSmall.get(0)).intValue()));
            sDefault.setPosition(((Integer) SearchHelper.allTypeIds.get(0)).intValue());
        }
        return sDefault;
    }

    public String getName() {
        return this.name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNormalIcon(Bitmap bitmap) {
        this.normalIcon = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null blob clears the icon; bytes that are not a decodable image also leave it null, since
     * decodeByteArray returns null for them.
     */
    public void setNormalIconBytes(byte[] bytes) {
        if (bytes == null) {
            this.normalIcon = null;
        } else {
            this.normalIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
        }
    }

    public String getSearchUrl() {
        return this.searchUrl;
    }

    public void setSelectedIcon(Bitmap bitmap) {
        this.selectedIcon = bitmap;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    /**
     * Same rules as setNormalIconBytes, for the selected icon.
     */
    public void setSelectedIconBytes(byte[] bytes) {
        if (bytes == null) {
            this.selectedIcon = null;
        } else {
            this.selectedIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
        }
    }

    public String getSuggestUrl() {
        return this.suggestUrl;
    }

    public void setSearchIcon(Bitmap bitmap) {
        this.searchIcon = bitmap;
    }

    public void setSuggestUrl(String suggestUrl) {
        this.suggestUrl = suggestUrl;
    }

    /**
     * Same rules as setNormalIconBytes, for the search icon.
     */
    public void setSearchIconBytes(byte[] bytes) {
        if (bytes == null) {
            this.searchIcon = null;
        } else {
            this.searchIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
        }
    }

    public Bitmap getNormalIcon() {
        return this.normalIcon;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Bitmap getSelectedIcon() {
        return this.selectedIcon;
    }

    public Bitmap getSearchIcon() {
        return this.searchIcon;
    }

    public int getPosition() {
        return this.position;
    }

    public String getHint() {
        return this.hint;
    }

    /**
     * Each icon is converted by CursorUtils.bitmapToBytes and written as its length and then its
     * bytes, so the reader can size its array before readByteArray. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.suggestUrl);
        parcel.writeString(this.searchUrl);
        byte[] iconBytes = CursorUtils.bitmapToBytes(this.normalIcon);
        parcel.writeInt(iconBytes.length);
        parcel.writeByteArray(iconBytes);
        iconBytes = CursorUtils.bitmapToBytes(this.selectedIcon);
        parcel.writeInt(iconBytes.length);
        parcel.writeByteArray(iconBytes);
        iconBytes = CursorUtils.bitmapToBytes(this.searchIcon);
        parcel.writeInt(iconBytes.length);
        parcel.writeByteArray(iconBytes);
        // Position and hint follow the icons; the constructor reads them at this same point.
        parcel.writeInt(this.position);
        parcel.writeString(this.hint);
    }
}
}
