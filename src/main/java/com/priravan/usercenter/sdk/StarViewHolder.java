/*
 * Plain holder that pairs an icon view and a label text view with the UpdateStarActivity that
 * created it.
 */
package com.priravan.usercenter.sdk;

import android.widget.ImageView;
import android.widget.TextView;

class StarViewHolder {
   final UpdateStarActivity activity;
   ImageView iconView;
   TextView label;

   StarViewHolder(UpdateStarActivity activity) {
      this.activity = activity;
   }
}
