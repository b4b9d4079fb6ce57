/*
 * Save-button handler that returns the text in qqEdit to the caller under EXTRA_QQ with result
 * code 300, then finishes the activity.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;

class QqSaveClickListener implements View.OnClickListener {
   final UpdateQQActivity activity;

   QqSaveClickListener(UpdateQQActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Intent data = new Intent(this.activity, UserDetailActivity.class);
      data.putExtra("EXTRA_QQ", this.activity.qqEdit.getText().toString());
      this.activity.setResult(300, data);
      this.activity.finish();
   }
}
