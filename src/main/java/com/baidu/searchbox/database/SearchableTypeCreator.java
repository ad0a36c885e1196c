/*
 * Rebuilds SearchCategoryControl.SearchableType objects from a Parcel by handing the parcel to the
 * type's constructor, and makes typed arrays of the requested size for Parcelable.
 */
package com.baidu.searchbox.database;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchableTypeCreator implements Parcelable.Creator<SearchCategoryControl.SearchableType> {
    @Override
    public SearchCategoryControl.SearchableType createFromParcel(Parcel source) {
        return new SearchCategoryControl.SearchableType(source);
    }

    @Override
    public SearchCategoryControl.SearchableType[] newArray(int size) {
        return new SearchCategoryControl.SearchableType[size];
    }
}
