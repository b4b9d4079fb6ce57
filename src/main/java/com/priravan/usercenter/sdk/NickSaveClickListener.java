/*
 * Save-button handler that returns the typed nickname to the caller under EXTRA_NICK with result
 * code 100, then finishes the activity. The text is passed on as typed, with no trimming or empty
 * check.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;

class NickSaveClickListener implements View.OnClickListener {
   final UpdateNickActivity activity;

   NickSaveClickListener(UpdateNickActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Intent data = new Intent(this.activity, UserDetailActivity.class);
      data.putExtra("EXTRA_NICK", this.activity.nickEdit.getText().toString());
      this.activity.setResult(100, data);
      this.activity.finish();
   }
}
