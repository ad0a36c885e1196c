/*
 * Parcelable creator that rebuilds a SearchBoxStateInfo from a Parcel through its Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package com.baidu.searchbox.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchBoxStateInfoCreator implements Parcelable.Creator {

    SearchBoxStateInfoCreator() {
    }

    @Override
    public SearchBoxStateInfo createFromParcel(Parcel parcel) {
        return new SearchBoxStateInfo(parcel);
    }

    @Override
    public SearchBoxStateInfo[] newArray(int size) {
        return new SearchBoxStateInfo[size];
    }
}
