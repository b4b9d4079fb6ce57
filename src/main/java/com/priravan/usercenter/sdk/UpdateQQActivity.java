/*
 * Lets the user edit one profile value. createView prefills qqEdit from the intent extra keyed
 * "QQ" and hands saving to QqSaveClickListener, which receives this activity.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 修改QQ的界面
 *
 */
public class UpdateQQActivity extends BaseActivity {

	private Button okButton;
	
	
	EditText qqEdit;
	@Override
	public String getActionTitle() {
		return getString("title_qq");
	}
	
	@Override
	public View createView() {
		View view=View.inflate(this, getLayoutId("anzhi_update_qq"), null);
		qqEdit= (EditText) findViewByName(view,"edit_qq");
		okButton= (Button) findViewByName(view, "btn_ok");
		okButton.setOnClickListener(new QqSaveClickListener(UpdateQQActivity.this));
		
		Intent intent=getIntent();
		// The key is upper-case "QQ", unlike the lower-case "nick" key the nickname form reads, so
		// senders must use exactly this spelling.
		String qq=intent.getStringExtra("QQ");
		if(qq!=null){
			qqEdit.setText(qq);
		}
		return view;
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}

}
