/*
 * Official account login form. onCreate fills the name and password from the "game_account"
 * preferences. The login button saves the trimmed entries back, then calls startLogin. Empty
 * fields show a toast instead, and going back opens LoginActivity and finishes this screen.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class UcenterOfficialLoginActivity extends BaseOfficialLoginActivity implements View.OnClickListener {

	private Button loginButton;
	private EditText userEt;
	private EditText pwdEt;
	private SharedPreferences prefs;
	private String savedName;
	private String savedPsw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("game_account", Context.MODE_PRIVATE);
		savedName = prefs.getString("name", "");
		savedPsw = prefs.getString("psw", "");
		// Relies on createView having set userEt and pwdEt by the time super.onCreate returns.
		userEt.setText(savedName);
		pwdEt.setText(savedPsw);
	}

	@Override
	public String getActionTitle() {
		return getString("title_official_login");
	}

	@Override
	public View createView() {
		View rootView=View.inflate(this, getLayoutId("anzhi_official_login"), null);
		userEt = (EditText) findViewByName(rootView, "edit_user");
		pwdEt = (EditText) findViewByName(rootView, "edit_pwd");
		loginButton = (Button) findViewByName(rootView, "btn_login");
		loginButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == loginButton.getId()){
			String nameStr = userEt.getText().toString().trim();
			String pwd = pwdEt.getText().toString().trim();
			// The entries are saved before the empty check, so an empty entry also replaces the
			// stored value.
			prefs.edit().putString("name", nameStr).commit(); 
			prefs.edit().putString("psw", pwd).commit(); 
			// Either field being empty blocks the login. The values are already trimmed, so text
			// made only of spaces also counts as empty.
			if(TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(pwd)){
				showToast(getString("user_pwd_null"), Toast.LENGTH_SHORT);
			}else{
				startLogin(nameStr, pwd);
			}
		}
	}

	@Override
	public void onNaviBack() {
		startActivity(new Intent(this,LoginActivity.class));
		finish();
		
	}
	

}
