/*
 * Clickable span that stands in for a URLSpan in notice text. A click opens NoticeDetailActivity
 * from the owner's context, passing the span's URL in the content_url extra.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

class NoticeLinkClickListener extends ClickableSpan {
   final NoticeAndLoginHintShow owner;
   private final URLSpan span;

   NoticeLinkClickListener(NoticeAndLoginHintShow owner, URLSpan span) {
      this.owner = owner;
      this.span = span;
   }

   @Override
   public void onClick(View widget) {
      Intent intent = new Intent(this.owner.context, NoticeDetailActivity.class);
      intent.putExtra("content_url", this.span.getURL());
      this.owner.context.startActivity(intent);
   }
}
