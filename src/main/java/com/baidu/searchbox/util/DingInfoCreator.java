/*
 * Rebuilds a DingInfo from a Parcel by reading eleven strings, two longs and one byte in a fixed
 * order. That order must match the order used when the parcel was written exactly, or every later
 * field shifts.
 */
package com.baidu.searchbox.util;

import android.os.Parcel;
import android.os.Parcelable;

final class DingInfoCreator implements Parcelable.Creator<DingInfo> {

    @Override
    public DingInfo createFromParcel(Parcel source) {
        DingInfo info = new DingInfo();
        info.setTitle(source.readString());
        info.setContent(source.readString());
        info.setDescription(source.readString());
        info.setTime(source.readString());
        info.setKeyWord(source.readString());
        info.setUpdateTime(source.readString());
        info.setPeriod(source.readString());
        info.setUpdateUrl(source.readString());
        info.setBackgroundImageUrl(source.readString());
        info.setWebviewUrl(source.readString());
        info.setDingId(source.readString());
        info.setDingAUpdateTime(source.readLong());
        info.setDingBUpdateTime(source.readLong());
        // The flag travels as a byte; any nonzero value reads as true.
        info.setDingBInit(source.readByte() != 0);
        return info;
    }

    @Override
    public DingInfo[] newArray(int size) {
        return new DingInfo[size];
    }

}
