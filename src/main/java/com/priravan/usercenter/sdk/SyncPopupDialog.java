/*
 * Themed popup for the account-binding screen that shows a given message and one button. Its views
 * are resolved by resource name through BindanzhiAccountAcivity's lookup helpers. Pressing the
 * button cancels the dialog and sends message 3 to the activity's handler.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class SyncPopupDialog extends Dialog implements android.view.View.OnClickListener{
	private Button confirmButton;
	private Context context;
	private TextView messageText;
	final BindanzhiAccountAcivity activity;
	private String message;
	
	public SyncPopupDialog(BindanzhiAccountAcivity activity, Context context,int theme,String message) {
		super(context,theme);
		this.activity = activity;
		this.context = context;
		this.message=message;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		View customView =View.inflate(this.context, activity.getLayoutId("anzhi_account_syncpopups"), null);
		setContentView(customView);
		this.messageText=((TextView)activity.findViewByName(customView, "txt"));
		this.messageText.setText(message);
		// Creating the popup also hides the activity's cleanNameImage and cleanPswImage; nothing
		// in this dialog makes them visible again.
		activity.cleanNameImage.setVisibility(View.INVISIBLE);
		activity.cleanPswImage.setVisibility(View.INVISIBLE);
		this.confirmButton = ((Button)activity.findViewByName(customView, "bn"));
		this.confirmButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The dialog is cancelled first and only then is message 3 sent, so the message is never
		// sent while the dialog is still open.
		cancel();
		activity.sendMessage(3);
	}
}
