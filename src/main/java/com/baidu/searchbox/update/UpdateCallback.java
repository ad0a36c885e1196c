/*
 * Receives the outcome of an update check run by AutoUpdateTask: no newer version, a newer
 * version with its details, or a check that could not reach or read the server.
 */
package com.baidu.searchbox.update;

public interface UpdateCallback {

    void onNoUpdate();

    void onUpdateFound(UpdateInfo info);

    void onCheckFailed();
}
