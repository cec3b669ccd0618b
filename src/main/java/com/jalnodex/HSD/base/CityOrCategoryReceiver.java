/*
 * Relays broadcasts to one BaseSearchFragment and holds a strong reference to it for as long as
 * the receiver exists.
 */
package com.jalnodex.HSD.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes every broadcast unchanged to the fragment's onCityOrCategoryChanged.
 */
class CityOrCategoryReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; a null fragment fails only when a broadcast arrives.
     */
    final BaseSearchFragment fragment;

    CityOrCategoryReceiver(BaseSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.onCityOrCategoryChanged(context, intent);
    }
}
