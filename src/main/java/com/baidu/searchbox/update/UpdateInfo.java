/*
 * One version offered by the update server: its code and name, the short message shown in the
 * update dialog, the longer description and the address of the package to download.
 */
package com.baidu.searchbox.update;

public class UpdateInfo {
    private final int versionCode;
    private final String versionName;
    private final String message;
    private final String description;
    private final String downloadUrl;

    public UpdateInfo(int versionCode, String versionName, String message, String description,
            String downloadUrl) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.message = message;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }
}
