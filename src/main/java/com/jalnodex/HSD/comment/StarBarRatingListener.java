/*
 * Listener for one criterion's rating in WriteCommentActivity: each change writes the rating,
 * truncated to an int, into its StarBar's description and rechecks whether submit can be enabled.
 */
package com.jalnodex.HSD.comment;

import android.widget.RatingBar;

import com.jalnodex.HSD.widget.StarBar;

class StarBarRatingListener implements android.widget.RatingBar.OnRatingBarChangeListener {

    final WriteCommentActivity activity;
    final StarBar starBar;

    StarBarRatingListener(WriteCommentActivity activity, StarBar starBar) {
        this.activity = activity;
        this.starBar = starBar;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        starBar.setDes((int) rating);
        activity.updateSubmitState();
    }
}
