/*
 * Overall-rating listener for WriteCommentActivity: each change shows the rating, truncated to an
 * int, on totalityBar and rechecks whether submit can be enabled.
 */
package com.jalnodex.HSD.comment;

import android.widget.RatingBar;

class WriteCommentRatingListener implements android.widget.RatingBar.OnRatingBarChangeListener {

    final WriteCommentActivity activity;

    WriteCommentRatingListener(WriteCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        activity.totalityBar.setDes((int) rating);
        activity.updateSubmitState();
    }
}
