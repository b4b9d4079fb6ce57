/*
 * Lets the user edit their nickname. createView inflates the form, prefills the edit field from
 * the launching intent's "nick" extra, and hands the save action to NickSaveClickListener, which
 * receives this activity.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 修改用户昵称的界面
 *
 */
public class UpdateNickActivity extends BaseActivity {

	private Button okButton;
	
	
	EditText nickEdit;
	@Override
	public String getActionTitle() {
		return getString("title_nick");
	}
	
	@Override
	public View createView() {
		View view=View.inflate(this, getLayoutId("anzhi_update_nick"), null);
		nickEdit= (EditText) findViewByName(view,"edit_nick");
		// The cursor is forced visible on the edit field.
		nickEdit.setCursorVisible(true);
		okButton= (Button) findViewByName(view, "btn_ok");
		okButton.setOnClickListener(new NickSaveClickListener(UpdateNickActivity.this));
		
		Intent intent=getIntent();
		String nick=intent.getStringExtra("nick");
		// The extra is optional; without it the field keeps whatever text the layout gave it.
		if(nick!=null){
			nickEdit.setText(nick);
		}
		
		return view;
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}


}
