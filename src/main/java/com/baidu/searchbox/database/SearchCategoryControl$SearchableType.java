/*
 * Holds one search category: its name, search and suggest URL templates, position, hint text and
 * three icon bitmaps. Instances are filled either from database rows, where the icons arrive as
 * blobs and are decoded by the Bytes setters, or from SearchHelper's built-in lists, as getDefault
 * does. It implements Parcelable so it can be passed between components. writeToParcel and the
 * Parcel constructor must therefore keep the same field order, and each icon travels as a length
 * followed by its encoded bytes.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.util.CursorUtils;

public class SearchCategoryControl$SearchableType implements Parcelable, SearchDataItem {
    /**
     * Parcelable factory the platform uses to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new SearchableTypeCreator();
    /**
     * Result of getDefault, built on first use and then shared by every caller.
     */
    private static SearchCategoryControl$SearchableType sDefault = null;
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

    public SearchCategoryControl$SearchableType() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, three length-prefixed icon
     * byte arrays, the position, then the hint. Each length is read first to size the array that
     * readByteArray fills; a zero length gives an empty array, which does not decode to an image,
     * so that icon comes back null.
     */
    SearchCategoryControl$SearchableType(Parcel parcel) {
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
    private static Bitmap loadBitmap(Context context, int i) {
        return BitmapFactory.decodeResource(context.getResources(), i);
    }

    /**
     * Built once from the first entry of each SearchHelper list and reused afterwards; the context
     * matters only on that first call, to decode the icons. The hint is never set, so it stays
     * null.
     */
    public static SearchCategoryControl$SearchableType getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new SearchCategoryControl$SearchableType();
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

    public void setPosition(int i) {
        this.position = i;
    }

    public void setNormalIcon(Bitmap bitmap) {
        this.normalIcon = bitmap;
    }

    public void setName(String str) {
        this.name = str;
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

    public void setSearchUrl(String str) {
        this.searchUrl = str;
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

    public void setSuggestUrl(String str) {
        this.suggestUrl = str;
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

    public void setHint(String str) {
        this.hint = str;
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.suggestUrl);
        parcel.writeString(this.searchUrl);
        byte[] bitmapToBytes = CursorUtils.bitmapToBytes(this.normalIcon);
        parcel.writeInt(bitmapToBytes.length);
        parcel.writeByteArray(bitmapToBytes);
        bitmapToBytes = CursorUtils.bitmapToBytes(this.selectedIcon);
        parcel.writeInt(bitmapToBytes.length);
        parcel.writeByteArray(bitmapToBytes);
        bitmapToBytes = CursorUtils.bitmapToBytes(this.searchIcon);
        parcel.writeInt(bitmapToBytes.length);
        parcel.writeByteArray(bitmapToBytes);
        // Position and hint follow the icons; the constructor reads them at this same point.
        parcel.writeInt(this.position);
        parcel.writeString(this.hint);
    }
}
