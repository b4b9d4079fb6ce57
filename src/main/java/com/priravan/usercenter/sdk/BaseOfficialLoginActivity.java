/*
 * Base for official-login screens. onCreate takes the singleton and its OfficialLoginCallback and
 * opens three preference files before BaseActivity builds the view. startLogin runs
 * OfficialLoginTask with the name and password. handleLoginResult decrypts the response's "msg"
 * with the CP secret, then on "sc" 200 passes the decrypted object to LoginResponseThread, and
 * otherwise opens the account-binding screen and closes all SDK screens. onHandlerMessage, for
 * what 1, reports stored message and gift reminders and starts polling.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.inter.OfficialLoginCallback;
import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONObject;

public abstract class BaseOfficialLoginActivity extends BaseActivity {
	AnzhiUserCenter userCenter;
	OfficialLoginCallback officialCallback;
	SharedPreferences officeAccountPrefs;
	String userId;
	private SharedPreferences messagePrefs;
	SharedPreferences lastLoginPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so these fields are ready when BaseActivity.onCreate
		// calls the subclass's getActionTitle and createView.
		userCenter = AnzhiUserCenter.getInstance();
		officialCallback = userCenter.getOfficialCallback();
		officeAccountPrefs = getSharedPreferences(
				"officeaccount",
				Context.MODE_PRIVATE);
		messagePrefs = getSharedPreferences("new_message",
				Context.MODE_PRIVATE);
		lastLoginPrefs = getSharedPreferences("lastlogin",
				Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	public void startLogin(String loginName, String password) {
		//启动登录
		new OfficialLoginTask(this).execute(loginName, password);
	}

	/**
	 * Nothing is parsed without an OfficialLoginCallback. Any exception, such as malformed JSON, a
	 * missing "msg" or "sc", a failed decryption or a null CPInfo, ends in the user_login_error
	 * toast.
	 */
	final void handleLoginResult(String result) {
		
		try {
			if(officialCallback != null) {
				Logger.debug("BaseOfficialLoginActivity", "official login result received");
				JSONObject jsonResult = new JSONObject(result);
				//返回账号的基本信息
				String msg = jsonResult.getString("msg");
				String des3Msg = DesCipher.decryptString(msg, AnzhiUserCenter.getInstance().getCPInfo().getSecret());
				Logger.debug("BaseOfficialLoginActivity", "msg decrypted");
				//返回码
				String sc = jsonResult.getString("sc");
				
				JSONObject jsonDesMsg = new JSONObject(des3Msg);
				//SDK账号ID
				String accountId =jsonDesMsg.optString("id");
				//账号状态
				String type =jsonDesMsg.optString("type");
				//该SDK账号已绑定的游戏账号数量
				String gameUser =jsonDesMsg.optString("gameUser");
				Log.e("loginDebug","sc=="+sc);
				// The status code is compared as a string, so a code of 200 must arrive as "200".
				if ("200".equals(sc)) {
					//账号登陆成功
					LoginResponseThread responseThread = new LoginResponseThread(this,jsonDesMsg);
					responseThread.start();
				} else {
					//O：官方登录
					if("O".equals(type)){
						//设置token
						String sessionId =jsonDesMsg.optString("sid"); 
						AnzhiUserCenter.getInstance().setSessionToken(sessionId); 
						LocalUserStore.getInstance().saveSessionToken(sessionId);
					}
					//账号未绑定
					Intent intent = new Intent(BaseOfficialLoginActivity.this,BindanzhiAccountAcivity.class);
					intent.putExtra("accountmsg", des3Msg);
					Log.e("loginDebug","//启动安智绑定账号界面"+sc);
					startActivity(intent);
					// Closes every recorded SDK screen, including this one.
					finishAll();
				}
			}
		} catch (Exception ex) {
			showToast(getString("user_login_error"), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		
		// Reminder flags are keyed by user id plus the kind; userId "42" reads "42message" and
		// "42gift", and each defaults to false.
		if (msg.what == 1) {
			FloatIconControl floatIconControl = FloatIconControl.getInstance(this);		
			if(messagePrefs.getBoolean(userId + "message", false) && AnzhiUserCenter
                    .getInstance().getOnreferdate() != null){
                AnzhiUserCenter.getInstance()
                        .getOnreferdate()
                        .onRemind(new RemindMrg(
                                        "message",
                                        true),
                                1);
            }
			if(messagePrefs.getBoolean(userId + "gift", false) && AnzhiUserCenter
                    .getInstance().getOnreferdate() != null){
                AnzhiUserCenter.getInstance().getOnreferdate().onRemind(
                        new RemindMrg(
                                "gift",
                                true),
                        1);
            }
			// Polling starts whether or not any reminder flag was set.
			floatIconControl.startMessagePolling();
			floatIconControl.startGiftPolling();

		}
	}
}
