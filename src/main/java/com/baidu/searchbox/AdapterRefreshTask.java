/*
 * Runnable that hands a loaded collection to the settings activity's adapter and then notifies it
 * of the change so the list redraws.
 */
package com.baidu.searchbox;

import java.util.Collection;

class AdapterRefreshTask implements Runnable {
    final LocalSettingsLoader owner;
    final Collection items;

    AdapterRefreshTask(LocalSettingsLoader owner, Collection items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        this.owner.activity.adapter.setItems(this.items);
        // The notify comes after setItems so the list re-reads the adapter with the new items.
        this.owner.activity.adapter.notifyDataSetChanged();
    }
}
