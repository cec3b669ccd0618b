/*
 * Timer task that opens the soft keyboard on the activity's search field when the timer fires.
 */
package com.jalnodex.HSD.merchant;

import com.jalnodex.HSD.util.KeyboardUtils;

import java.util.TimerTask;

class SearchTimerTask extends TimerTask {

    final SearchMerActivity activity;

    SearchTimerTask(SearchMerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(activity, activity.searchEdit);
    }
}
