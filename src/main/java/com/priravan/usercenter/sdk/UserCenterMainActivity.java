/*
 * Runs the user-center home screen. createView wires the row layouts and the avatar image to
 * onClick, which opens the detail, currency, account-safety, password and consumption-history
 * screens, confirms before logging out, or offers camera and gallery for a new avatar. onResume
 * and onNewIntent both call refreshHeader, which shows the cached avatar and queues a
 * UserInfoLoader on cachedThreadPool. onHandlerMessage applies a UserInfo for what 0 and an avatar
 * Bitmap for what 1. onActivityResult turns request codes 1 and 3 into a crop request with code 2,
 * then shrinks the cropped image and hands it to UploadHeaderTask.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 *
 */
public class UserCenterMainActivity extends BaseActivity implements View.OnClickListener {

	private TextView nickText;
	private TextView loginNameText;
	private ImageView headerImage;
	private TextView levelText;
	private TextView currencyText;
	private TextView appkeyText;
	private TextView gameNameText;
	private RelativeLayout userViewLayout;
	private RelativeLayout currencyLayout;
	private RelativeLayout bindLayout;
	private RelativeLayout logoutLayout;
	private RelativeLayout modifyPwdLayout;
	private RelativeLayout xiaofeiLogLayout;
	private View mainView;
	/**
	 * Reloaded from the shared user-center singleton in onResume; it may be null, which onResume
	 * checks for.
	 */
	UserInfo userInfo;
	boolean refreshOnResume = true;
	
	@Override
	public String getActionTitle() {
		return getString("title_user_center");
	}

	@Override
	public View createView() {
		mainView = View.inflate(this, getLayoutId("anzhi_ucenter_main"), null);
		nickText = (TextView) findViewByName(mainView,"txt_nick");
		loginNameText = (TextView) findViewByName(mainView,"txt_loginname");
		headerImage = (ImageView) findViewByName(mainView,"img_header");
		headerImage.setOnClickListener(this);
		currencyText = (TextView) findViewByName(mainView,"txt_currency");
		levelText = (TextView) findViewByName(mainView,"txt_level");

		userViewLayout = (RelativeLayout) findViewByName(mainView,"layout_view_user");
		userViewLayout.setOnClickListener(this);

		currencyLayout = (RelativeLayout) findViewByName(mainView,"layout_currency");
		currencyLayout.setOnClickListener(this);

		bindLayout = (RelativeLayout) findViewByName(mainView,"layout_bind");
		bindLayout.setOnClickListener(this);

		logoutLayout = (RelativeLayout) findViewByName(mainView,"layout_logout");
		logoutLayout.setOnClickListener(this);

		xiaofeiLogLayout = (RelativeLayout) findViewByName(mainView,"xiaofei_log_layout");
		xiaofeiLogLayout.setOnClickListener(this);
		appkeyText = (TextView) findViewByName(mainView,"appkey_tv");
		gameNameText = (TextView) findViewByName(mainView,"gamename_tv");
		// If there is no CP info, the app key and game name views keep their existing text.
		CPInfo cpinfo = AnzhiUserCenter.getInstance().getCPInfo();
		if (cpinfo != null) {
			appkeyText.setText(cpinfo.getAppKey());

			gameNameText.setText(cpinfo.getGameName());
		}
		
		modifyPwdLayout = (RelativeLayout) findViewByName(mainView, "layout_modifyPwd");
		modifyPwdLayout.setOnClickListener(this);
		
		
		return mainView;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refreshHeader();
		// onNewIntent reaches an instance whose views already exist, so it repeats createView's CP
		// lookup to show current values.
		appkeyText = (TextView) findViewByName(mainView,"appkey_tv");
		gameNameText = (TextView) findViewByName(mainView,"gamename_tv");
		CPInfo cpinfo = AnzhiUserCenter.getInstance().getCPInfo();
		if (cpinfo != null) {
			appkeyText.setText(cpinfo.getAppKey());

			gameNameText.setText(cpinfo.getGameName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloaded on every resume so edits made in screens opened from onClick show when the user
		// returns; a null user leaves the nick and level views unchanged.
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		if (userInfo != null) {
			nickText.setText(userInfo.getNickname());
			updateSafeLevel(userInfo);
		}
		// refreshHeader also queues a background load, so every resume starts one UserInfoLoader
		// task.
		refreshHeader();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void usebackCall(){
		backCall(true, "UserCenter");
	}
	/**
	 * 更新当前的头像
	 */
	
	private void refreshHeader() {
		//先显示本地保存的头像
		Bitmap headerBitmap = AnzhiUserCenter.getInstance().getImageHeader();
		// Without a cached bitmap, the image view keeps its current drawable.
		if(headerBitmap != null){
			headerImage.setImageBitmap(FormDataManager.toRoundBitmap(headerBitmap));
		}
		//加载用户信息的数据
		cachedThreadPool.execute(new UserInfoLoader(this));
	}

	@Override
	public void onClick(View view) {
		// The first five branches compare view ids, and the last two compare object identity; a
		// click on any other view does nothing.
		if (view.getId() == userViewLayout.getId()) {
			Intent toUserDetail = new Intent(this, UserDetailActivity.class);
			startActivity(toUserDetail);
			refreshOnResume = true;
		} else if (view.getId() == currencyLayout.getId()) {
			Intent toAnzhiCurrency = new Intent(UserCenterMainActivity.this, AnzhiCurrencyActivity.class);
			startActivity(toAnzhiCurrency);
		} else if (view.getId() == bindLayout.getId()) {
			Intent toBindAccount = new Intent(UserCenterMainActivity.this, AccountSafeActivity.class);
			startActivity(toBindAccount);
		} else if (view.getId() == logoutLayout.getId()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterMainActivity.this);
			
			builder.setMessage(getString("user_change_account_msg"));
			// Only the neutral button logs out, through LogoutClickListener; the cancel button has
			// a null listener, so it just closes the dialog.
			builder.setNeutralButton(getString("ok"), new LogoutClickListener(UserCenterMainActivity.this) );
			builder.setNegativeButton(getString("cancel"), null);
			builder.show();
		} else if (view.getId() == headerImage.getId()) {
			showHeaderDialog();
		} else if (view == modifyPwdLayout) {
			Intent intent = new Intent(UserCenterMainActivity.this, ModifyPwdActivity.class);
			startActivity(intent);
		} else if (view == xiaofeiLogLayout) {
			Intent intent = new Intent(UserCenterMainActivity.this, ConsumHistoryWebViewActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 显示设置头像的菜单
	 */
	private void showHeaderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterMainActivity.this);
		builder.setTitle(getStringId("header_dialog_title_head"));
		builder.setNeutralButton(getString("open_camera"), new OpenCameraListener(UserCenterMainActivity.this) );
		builder.setNegativeButton(getString("open_pic"), new OpenPicListener(UserCenterMainActivity.this));
		builder.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("UserCenterMainActivity", "onActivityResult requestCode = " + requestCode);
		// A gallery result carries the chosen image's URI, which is forwarded to the system crop
		// action; a null intent stops here.
		if (requestCode == 1) {//相册选取
			if (data != null) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// The crop asks for a 1:1 aspect and a 180x180 output returned inline
				// ("return-data"), which is why request 2 reads the bitmap from the "data" extra
				// instead of a file.
				intent.putExtra("outputX", 180);
				intent.putExtra("outputY", 180);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 2);
			}
		} else if(requestCode == 2){//剪切

			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
					Bitmap roundBitmap = FormDataManager.toRoundBitmap(bitmap);
					headerImage.setImageBitmap(roundBitmap);
					// The round version is cached for later refreshHeader calls, while the square
					// original is the one that gets compressed and uploaded.
					AnzhiUserCenter.getInstance().setImageHeader(roundBitmap);

					// The first pass is lossless PNG. If that is over 50 KB (51200 bytes), JPEG is
					// retried at quality 90, 80 and so on. For example, a 120 KB PNG, then a 60 KB
					// JPEG at 90 and a 45 KB JPEG at 80 stops at quality 80. Quality is clamped at
					// 0, and the loop exits only once the output is at or under the limit.
					int quality = 100;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
					int fileSize = baos.size();
					// 压缩到50K以内
					float maxSize = 50 * 1024.0f;
					Logger.debug("UserCenterMainActivity", "bitmap size normal:" + fileSize + "," + maxSize);
					while (fileSize > maxSize) {
						quality -= 10;
						if (quality < 0) {
							quality = 0;
						}
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
						fileSize = baos.toByteArray().length;
						Logger.debug("UserCenterMainActivity", "bitmap size compress:" + fileSize + "," + maxSize);
					}
					// baos holds the bytes from the last compression pass, and that is what
					// UploadHeaderTask receives.
					cachedThreadPool.execute(new UploadHeaderTask(UserCenterMainActivity.this, baos));

				}
			}
		}
		//拍照
		else if(requestCode == 3 && resultCode == RESULT_OK){
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(getHeaderFile()), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
			
		}
	}
	/**
	 * 构建请求的Json（head与body）
	 * @return
	 */
	final String buildRequestBody(){
		JSONObject  jsonObject  = new  JSONObject();
		try {
			JSONObject  headJson  =  new JSONObject();
			headJson.put("appkey", AnzhiUserCenter.getInstance().getCPInfo().getAppKey());
			headJson.put("version", "1.0");
			headJson.put("sign", "");
			String	  currentTimeString = currentTimeString();
			headJson.put("time", currentTimeString);
			
			jsonObject.put("head", headJson);
			
			JSONObject bodyJSONObject = new JSONObject();
			JSONObject msgJSONObject = new  JSONObject();
			msgJSONObject.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			msgJSONObject.put("time", currentTimeString);
			bodyJSONObject.put("msg", msgJSONObject);
			
			JSONObject  extJSONObject = new JSONObject();
			bodyJSONObject.put("ext", extJSONObject);
			jsonObject.put("body", bodyJSONObject);
			
			
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return jsonObject.toString();
	}
	/**
	 * 按照固定格式构建格式化的时间
	 * @return
	 */
	private  String currentTimeString(){
		// SimpleDateFormat pads the "sss" seconds field to three digits, so 7 seconds prints as
		// 007 and the whole string is 15 characters.
		SimpleDateFormat format  =  new  SimpleDateFormat("yyyyMMddHHmmsss");
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	
	/**
	 * When external storage is mounted, returns ucenter_cache/<loginName>_header and creates the
	 * directory if needed, ignoring mkdir's result. Otherwise it returns the path-less File built
	 * first. getUserInfo() is dereferenced, so a user must already be set.
	 */
	final File getHeaderFile(){
		File headerFile = new File("");
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File dir = new File(Environment.getExternalStorageDirectory(), "ucenter_cache");
			dir.mkdir();
			headerFile = new File(dir, AnzhiUserCenter.getInstance().getUserInfo().getLoginName() + "_header");
		}
		return headerFile;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		// msg.obj must be a UserInfo for what 0 and a Bitmap for what 1; other codes are ignored.
		switch (msg.what) {
		case 0:
			UserInfo userInfo = (UserInfo) msg.obj;
			nickText.setText(userInfo.getNickname());
			loginNameText.setText(userInfo.getLoginName());
			
			// The balance goes into an HTML fragment that colours the amount #ee8a05 and the
			// currency label #757575, rendered through Html.fromHtml.
			currencyText.setText(Html.fromHtml( String.format("余额：<font color=\"#ee8a05\">%s</font><font color=\"#757575\">安智币</font>",userInfo.getAzmoney())));
			updateSafeLevel(userInfo);
			break;
		case 1:
			//更新头像
			Bitmap bitmap = (Bitmap)msg.obj;
			headerImage.setImageBitmap(FormDataManager.toRoundBitmap(bitmap));
			break;
		default:
			break;
		}
	}

	/**
	 * The level counts how many of phone and email are non-empty: none gives level1 in red, one
	 * gives level2 in red, and both give level3 in green. For example, a phone with an empty email
	 * takes the second branch.
	 */
	private void updateSafeLevel(UserInfo userInfo) {
		if ((TextUtils.isEmpty(userInfo.getTel())) && (TextUtils.isEmpty(userInfo.getEmail()))) {
			levelText.setTextColor(Color.RED);
			levelText.setText(getString("bind_safe_level1"));
		} else if ((TextUtils.isEmpty(userInfo.getTel())) || (TextUtils.isEmpty(userInfo.getEmail()))) {
			levelText.setTextColor(Color.RED);
			levelText.setText(getString("bind_safe_level2"));
		} else {
			levelText.setTextColor(Color.GREEN);
			levelText.setText(getString("bind_safe_level3"));
		}
	}
	
}
