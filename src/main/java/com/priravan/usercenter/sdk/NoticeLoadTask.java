/*
 * AsyncTask that fetches a phone notice for the owner's login name in the background, then shows
 * it in the owner's notice dialog on the main thread. The background step returns the status code
 * and data as a two-element array, which onPostExecute unpacks. The notice's HTML is parsed, and
 * its link spans are passed through the owner's replaceUrlSpans before display.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.Notice;
import com.priravan.usercenter.sdk.protocol.FindPhoneNoticeProtocol;

class NoticeLoadTask extends AsyncTask {
   final NoticeAndLoginHintShow owner;

   NoticeLoadTask(NoticeAndLoginHintShow owner) {
      this.owner = owner;
   }

   @Override
   protected Object doInBackground(Object ... params) {
      return this.fetchNotice((Void[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.showNotice((Object[])result);
   }

   protected Object[] fetchNotice(Void ... params) {
      FindPhoneNoticeProtocol noticeRequest = new FindPhoneNoticeProtocol(this.owner.context, AnzhiUserCenter.getInstance().getCPInfo(), this.owner.loginName);
      // Slot 0 holds the send() result and slot 1 the protocol's data. showNotice relies on this
      // order and casts slot 1 to Notice.
      return new Object[]{noticeRequest.send(), noticeRequest.getData()};
   }

   protected void showNotice(Object[] result) {
      Integer code = (Integer)result[0];
      // Nothing is shown for a non-200 code or a null notice. On 200, owner.notice is overwritten
      // even when the data is null.
      if(code.intValue() == 200) {
         this.owner.notice = (Notice)result[1];
         if(this.owner.notice != null) {
            this.owner.noticeDialog = this.owner.createNoticeDialog(this.owner.context);
            Spanned spanned = Html.fromHtml(this.owner.notice.getContent());
            SpannableStringBuilder builder = this.owner.replaceUrlSpans(spanned);
            this.owner.noticeText.setText(builder);
            // LinkMovementMethod is what lets clicks on the link spans reach their handlers.
            this.owner.noticeText.setMovementMethod(LinkMovementMethod.getInstance());

            // A failure while showing the dialog is logged, not rethrown.
            try {
               if(this.owner.noticeDialog != null && !this.owner.noticeDialog.isShowing()) {
                  this.owner.noticeDialog.show();
               }
            } catch (Exception e) {
               Logger.error("NoticeAndLoginHintShow", e);
            }
         }
      }

   }
}
