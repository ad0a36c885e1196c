/*
 * Holds the two text lines, two bitmaps and an int type for one displayed item, and can build
 * either bitmap from raw encoded image bytes.
 */
package com.baidu.searchbox.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SuggestionDisplay implements SearchDataItem {
    private Bitmap icon1;
    private Bitmap icon2;
    private String text1;
    private String text2;
    private int type;

    public String getText1() {
        return this.text1;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIcon1(Bitmap icon1) {
        this.icon1 = icon1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    /**
     * Null data clears the icon; bytes BitmapFactory cannot decode also leave it null, since
     * decodeByteArray returns null then. The whole array, offset 0 to length, is decoded.
     */
    public void setIcon1FromBytes(byte[] data) {
        if (data == null) {
            this.icon1 = null;
        } else {
            this.icon1 = BitmapFactory.decodeByteArray(data, 0, data.length, null);
        }
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setIcon2(Bitmap icon2) {
        this.icon2 = icon2;
    }

    public String getText2() {
        return this.text2;
    }

    /**
     * Same rules as setIcon1FromBytes: null or undecodable bytes give a null icon2.
     */
    public void setIcon2FromBytes(byte[] data) {
        if (data == null) {
            this.icon2 = null;
        } else {
            this.icon2 = BitmapFactory.decodeByteArray(data, 0, data.length, null);
        }
    }

    public Bitmap getIcon1() {
        return this.icon1;
    }

    public Bitmap getIcon2() {
        return this.icon2;
    }

    public int getType() {
        return this.type;
    }
}
