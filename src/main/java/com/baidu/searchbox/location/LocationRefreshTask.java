/*
 * Runnable wrapper that lets LocationManager.refresh be posted to a thread or handler.
 */
package com.baidu.searchbox.location;

class LocationRefreshTask implements Runnable {

    final LocationManager manager;
    
    LocationRefreshTask(LocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.refresh();
    }
}
