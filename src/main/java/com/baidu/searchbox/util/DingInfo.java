/*
 * Holds one ding entry: four text labels, a keyword, refresh settings, two update URLs, a
 * background image URL, an id, two update timestamps and an init flag. Loaders and parsers fill
 * instances through setters, and instances can pass between processes as a Parcelable, written
 * field by field in a fixed order. All string fields start null and the longs start at 0, so an
 * unset field goes into a parcel as null or 0.
 */
package com.baidu.searchbox.util;

import android.os.Parcel;
import android.os.Parcelable;

public class DingInfo implements Parcelable {
    private String mTitle = null;
    private String mContent = null;
    private String mDescription = null;
    private String mTime = null;
    private String mKeyWord = null;
    private String mUpdateTime = null;
    /**
     * Refresh period as a decimal string of seconds; DingManager.getRefreshIntervalMillis
     * multiplies it by 1000 and uses fifteen minutes when it is empty.
     */
    private String mPeriod = null;
    private String mUpdateUrl = null; // A数据更新地址
    private String mBackGroundImageUrl = null;
    private String mWebviewUrl = null; // B数据更新地址
    private String mDingId = null;
    /**
     * Last update time of the A data; DingManager persists it per id under an aupd_ key, and it
     * stays 0 when never recorded.
     */
    private long mDingAUpdateTime = 0L;
    private long mDingBUpdateTime = 0L;
    private boolean mIsDingBInit = false;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Setters do no checking; any value, including null strings or negative times, is stored as
     * given.
     */
    public void setDingAUpdateTime(long dingAUpdateTime) {
        this.mDingAUpdateTime = dingAUpdateTime;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDingBInit(boolean isDingBInit) {
        this.mIsDingBInit = isDingBInit;
    }

    public String getContent() {
        return mContent;
    }

    public void setDingBUpdateTime(long dingBUpdateTime) {
        this.mDingBUpdateTime = dingBUpdateTime;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public void setKeyWord(String keyword) {
        this.mKeyWord = keyword;
    }

    @Override
    public int describeContents() {
        // writeToParcel writes no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * @return the mTime
     */
    public String getTime() {
        return mTime;
    }

    /**
     * @param time the mTime to set
     */
    public void setTime(String time) {
        this.mTime = time;
    }

    /**
     * @return the mUpdateTime
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * @param updateTime the mUpdateTime to set
     */
    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    /**
     * @return the mPeriod
     */
    public String getPeriod() {
        return mPeriod;
    }

    /**
     * @param period the mPeriod to set
     */
    public void setPeriod(String period) {
        this.mPeriod = period;
    }

    /**
     * @return the mBackGroundImageUrl
     */
    public String getBackgroundImageUrl() {
        return mBackGroundImageUrl;
    }

    /**
     * @param backgroundImageUrl the mBackGroundImageUrl to set
     */
    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.mBackGroundImageUrl = backgroundImageUrl;
    }

    /**
     * @return the mWebviewUrl
     */
    public String getWebviewUrl() {
        return mWebviewUrl;
    }

    /**
     * @param webviewUrl the mWebviewUrl to set
     */
    public void setWebviewUrl(String webviewUrl) {
        this.mWebviewUrl = webviewUrl;
    }

    /**
     * @return the mUpdateUrl
     */
    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    /**
     * @param updateUrl the mUpdateUrl to set
     */
    public void setUpdateUrl(String updateUrl) {
        this.mUpdateUrl = updateUrl;
    }

    /**
     * @return the mDingId
     */
    public String getDingId() {
        return mDingId;
    }

    /**
     * @param dingId the mDingId to set
     */
    public void setDingId(String dingId) {
        this.mDingId = dingId;
    }

    public long getDingAUpdateTime() {
        return mDingAUpdateTime;
    }

    public long getDingBUpdateTime() {
        return mDingBUpdateTime;
    }

    public boolean isDingBInit() {
        return mIsDingBInit;
    }

    @Override
    public String toString() {
        // Dumps every field, including both URLs and timestamps, for logging; null fields appear
        // as the text null.
        return "DingInfo [mTitle=" + mTitle + ", mContent=" + mContent + ", mDescription=" + mDescription
                + ", mTime=" + mTime + ", mKeyWord=" + mKeyWord + ", mUpdateTime=" + mUpdateTime + ", mPeriod="
                + mPeriod + ", mUpdateUrl=" + mUpdateUrl + ", mBackGroundImageUrl=" + mBackGroundImageUrl
                + ", mWebviewUrl=" + mWebviewUrl + ", mDingId=" + mDingId + ", mDingAUpdateTime=" + mDingAUpdateTime
                + ", mDingBUpdateTime=" + mDingBUpdateTime + ", mIsDingBInit=" + mIsDingBInit + "]";
    }

    /**
     * Rebuilds instances from a parcel and has to read back exactly the sequence writeToParcel
     * produces.
     */
    public static final Parcelable.Creator CREATOR = new DingInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: eleven strings, then the A and B update times as
        // longs, then the init flag as one byte. Any reader must consume them in the same order,
        // and adding a field means changing both sides, or every later field is read from the
        // wrong slot.
        dest.writeString(getTitle());
        dest.writeString(getContent());
        dest.writeString(getDescription());
        dest.writeString(getTime());
        dest.writeString(getKeyWord());
        dest.writeString(getUpdateTime());
        dest.writeString(getPeriod());
        dest.writeString(getUpdateUrl());
        dest.writeString(getBackgroundImageUrl());
        dest.writeString(getWebviewUrl());
        dest.writeString(getDingId());
        dest.writeLong(getDingAUpdateTime());
        dest.writeLong(getDingBUpdateTime());
        // The flag goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte)(isDingBInit() ? 1 : 0));
    }

}
