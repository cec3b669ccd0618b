/*
 * Reports a pager click to the adapter's callback with the page position modulo the image count:
 * page 7 with 3 images reports 1.
 */
package com.jalnodex.HSD.widget;

import android.view.View;

class ImageCycleItemClickListener implements View.OnClickListener {
    final ImageCycleView.ImageCyclePagerAdapter holder;
    final int position;

    ImageCycleItemClickListener(ImageCycleView.ImageCyclePagerAdapter h, int p) {
        holder = h;
        position = p;
    }

    @Override
    public void onClick(View v) {
        holder.callback.onItemClick(position % holder.imageUrls.size(), v);
    }
}
