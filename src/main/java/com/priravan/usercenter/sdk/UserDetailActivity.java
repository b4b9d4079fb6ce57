/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, address, birthday, star and
 * QQ. createView binds the views, and onCreate shows the cached avatar and queues UserDetailLoader
 * on the shared pool. onHandlerMessage fills the text fields (message 0) or the avatar (message
 * 1). Edits come back through helper activities' result codes or through dialog listeners, and
 * each ends in updateField, which queues an UpdateFieldTask. A new avatar goes from camera or
 * gallery to a square crop, then compression, then UploadDetailTask.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.database.RegionDatabase;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ImageView headerImage;
	private TextView nickText;
	private TextView starText;
	private TextView qqText;
	private RelativeLayout nickLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout starLayout;
	private RelativeLayout qqLayout;
	TextView sexText;
	TextView addressText;
	TextView birthdayText;
	/**
	 * Read here only when a new nickname arrives, and that path checks it for null first.
	 */
	UserInfo userInfo;

	@Override
	public String getActionTitle() {
		return getString("title_user_info");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadHeaderImage writes to headerImage, so it relies on createView having bound the views
		// by the time super.onCreate returns.
		loadHeaderImage();
	}

	/**
	 * The cached avatar, if any, is shown at once; UserDetailLoader is then queued on
	 * cachedThreadPool, and onHandlerMessage applies any profile or avatar message sent to the
	 * handler.
	 */
	private void loadHeaderImage() {
		Bitmap bmp = AnzhiUserCenter.getInstance().getImageHeader();
		if (bmp != null) {
			headerImage.setImageBitmap(FormDataManager.toRoundBitmap(bmp));
		}
		cachedThreadPool.execute(new UserDetailLoader(this));
	}

	@Override
	public View createView() {
		// Views are found by resource name, not generated ids; the avatar and the six row layouts
		// all use this activity as their click listener, and onClick tells them apart by view id.
		View view = View.inflate(this, getLayoutId("anzhi_user_detail"), null);
		headerImage = (ImageView) findViewByName(view, "img_header");
		headerImage.setOnClickListener(this);
		nickText = (TextView) findViewByName(view, "txt_nick");
		sexText = (TextView) findViewByName(view, "txt_sex");
		addressText = (TextView) findViewByName(view, "txt_address");
		birthdayText = (TextView) findViewByName(view, "txt_birthday");
		starText = (TextView) findViewByName(view, "txt_star");
		qqText = (TextView) findViewByName(view, "txt_qq");

		nickLayout = (RelativeLayout) findViewByName(view, "layout_nick");
		nickLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewByName(view, "layout_sex");
		sexLayout.setOnClickListener(this);
		addressLayout = (RelativeLayout) findViewByName(view, "layout_address");
		addressLayout.setOnClickListener(this);
		birthdayLayout = (RelativeLayout) findViewByName(view,
				"layout_birthday");
		birthdayLayout.setOnClickListener(this);
		starLayout = (RelativeLayout) findViewByName(view, "layout_star");
		starLayout.setOnClickListener(this);
		qqLayout = (RelativeLayout) findViewByName(view, "layout_qq");
		qqLayout.setOnClickListener(this);

		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.error("UserDetailActivity", "detail onActivityResult requestCode = " + requestCode);
		// Request 1 carries an image Uri in data; it is sent to the system crop action as a 1:1
		// crop scaled to 180 by 180 with the bitmap returned inline, and that result comes back as
		// request 2.
		if(requestCode == 1){
			if(data != null){
		    	// 启动截图程序
		    	Intent intent = new Intent("com.android.camera.action.CROP");
		        intent.setDataAndType(data.getData(), "image/*");
		        intent.putExtra("crop", "true");
		        intent.putExtra("aspectX", 1);
		        intent.putExtra("aspectY", 1);
		        intent.putExtra("outputX", 180);
		        intent.putExtra("outputY", 180);
		        intent.putExtra("return-data", true);
		        startActivityForResult(intent, 2);
		        return;
			}
			return;
		}
		if(requestCode == 2){
			//picked img cropped
			if(data != null){
				// Request 2 is the crop result; the "data" extra holds the cropped bitmap because
				// "return-data" was set to true.
				Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bmp = bundle.getParcelable("data");
                    Bitmap roundBmp = FormDataManager.toRoundBitmap(bmp);
                    // 显示图像
                    headerImage.setImageBitmap(roundBmp);
                    // The round version is displayed and cached in AnzhiUserCenter, while the
                    // square bitmap is what gets compressed and uploaded.
                    AnzhiUserCenter.getInstance().setImageHeader(roundBmp);
                    
                    //zoom out bitmap too large
                    int maxSize = 50 * 1024;
                    int quality = 100;
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                    int size = os.size();
                    Logger.error("UserDetailActivity", "bitmap size normal:" + size);

                    if(size > maxSize * 1.0F){
                    	while(size > maxSize * 1.0F){
                    		quality -= 10;
	                    	if(quality < 0){
	                    		quality = 0;
	                    	}
	                    	os.reset();
	                    	bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
                    		Logger.error("UserDetailActivity", "bitmap size compress:" 
	                    				+ os.toByteArray().length + "," + maxSize * 1.0F);
	                    	size = os.toByteArray().length;
                    	}
                    }
                    
                    // os holds the last encoding: the PNG when it was 51200 bytes or less,
                    // otherwise the last JPEG pass, so the uploaded format depends on the size.
                    cachedThreadPool.execute(new UploadDetailTask(this, os));
                }
            	return;
			}
			return;
		}
		// Request 3 is a camera photo written to getHeadFile(). It is cropped the same way as a
		// gallery pick; a cancelled camera matches none of the result codes below.
		if(requestCode == 3 && resultCode == RESULT_OK){
			// 启动截图程序
	    	File tempFile = getHeadFile();
	    	Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 180);
	        intent.putExtra("outputY", 180);
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, 2);
	        return;
		}
		// Result codes 100, 200 and 300 mark nickname, star and QQ results from the helper
		// activities started with request 0, and are checked only after the request-code branches.
		// The field ids sent are 0 for nickname, 4 for star and 5 for QQ.
		if (resultCode == 100) {
			if (data != null) {
				String nick = data.getStringExtra("EXTRA_NICK");
				nickText.setText(nick);
				if (userInfo != null) {
					userInfo.setNickname(nick);
				}
				updateField(0, nick);
			}
			return;
		}
		if (resultCode == 200) {
			if (data != null) {
				String star = data.getStringExtra("EXTRA_STAR");
				starText.setText(star);
				updateField(4, star);
			}
			return;
		}
		if (resultCode == 300) {
			if (data != null) {
				String qq = data.getStringExtra("EXTRA_QQ");
				qqText.setText(qq);
				updateField(5, qq);
			}
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are compared in order. Nickname and QQ pass their current text as the "nick" and
		// "QQ" extras, while the star screen gets none; all three start with request code 0.
		if (v.getId() == headerImage.getId()) {
			showHeadDialog();
		} else if (v.getId() == nickLayout.getId()) {
			Intent intent = new Intent();
			if (nickText.getText() != null) {
				intent.putExtra("nick", nickText.getText());
			}
			intent.setClass(this, UpdateNickActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == sexLayout.getId()) {
			showSexDialog();
		} else if (v.getId() == addressLayout.getId()) {
			showAddressDialog();
		} else if (v.getId() == birthdayLayout.getId()) {
			showBirthdayDialog();
		} else if (v.getId() == starLayout.getId()) {
			Intent intent = new Intent(this, UpdateStarActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == qqLayout.getId()) {
			Intent intent = new Intent();
			if (qqText.getText() != null) {
				intent.putExtra("QQ", qqText.getText());
			}
			intent.setClass(this, UpdateQQActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Message 0 carries a UserInfo. Sex code 1 or 2 picks one of the two labels and any other
		// value leaves the field empty; "|" separators are stripped from the address for display,
		// so getAddress must not return null here.
		case 0:
			UserInfo user = (UserInfo) msg.obj;
			nickText.setText(user.getNickname());
			String sex = "";
			if (user.getSex() == 1) {
				sex = "男";
			} else if (user.getSex() == 2) {
				sex = "女";
			}
			sexText.setText(sex);
			addressText.setText(user.getAddress().replace("|", ""));
			birthdayText.setText(user.getBirthday());
			starText.setText(user.getStar());
			qqText.setText(user.getMsn());
			break;
		case 1:
			Bitmap bmp = (Bitmap) msg.obj;
			headerImage.setImageBitmap(FormDataManager.toRoundBitmap(bmp));
			break;
		}
	}
	
	/**
	 * Returns ucenter_cache/ucenter_head.jpg under external storage when it is mounted, otherwise
	 * a File with an empty path. mkdir creates only the last directory, and its result is ignored,
	 * so an existing directory is fine.
	 */
	final File getHeadFile() {
    	File tempFile = new File("");
    	String state = Environment.getExternalStorageState();
    	if(state.equals(Environment.MEDIA_MOUNTED)){
   		 	File fileDir = new File(Environment.getExternalStorageDirectory(), "ucenter_cache");
    		fileDir.mkdir();
    		tempFile = new File(fileDir, "ucenter_head.jpg");
    	}
    	return tempFile;
    }
	/**
	 * The neutral button opens the camera and the negative button the gallery, each through a
	 * listener that holds this activity.
	 */
	private void showHeadDialog() {
		Builder dialog = new Builder(this);
		dialog.setTitle(getStringId("header_dialog_title_head"));
		dialog.setNeutralButton(getString("open_camera"),
				new OpenCameraListener(this));
		dialog.setNegativeButton(getString("open_pic"),
				new OpenPicListener(this));
		dialog.show();
	}

	private void showSexDialog() {
		Builder dialog = new Builder(this);
		dialog.setTitle(getStringId("header_dialog_title"));
		dialog.setNeutralButton("男", new GenderMaleListener(this));
		dialog.setNegativeButton("女", new GenderFemaleListener(this));
		dialog.show();
	}

	private void showBirthdayDialog() {
		Builder dialog = new Builder(this);
		View birthdayView = View.inflate(this,
				getLayoutId("anzhi_birthday_dialog"), null);
		Button okButton = (Button) findViewByName(birthdayView, "btn_ok");
		DatePicker datePicker = (DatePicker) findViewByName(birthdayView, "datepicker_dp");
		CharSequence birthdayStr = birthdayText.getText();
		// With an empty birthdayText the picker starts at year 2014, month 1, day 1. A stored
		// birthday must be "year-month-day" with three numeric parts. The text month is 1-based
		// and is shifted to the picker's 0-based month, so "1990-05-20" becomes init(1990, 4, 20).
		int year = 2014;
		int month = 1;
		int day = 1;
		if (birthdayStr != null && !birthdayStr.equals("")) {
			String[] birthdays = birthdayStr.toString().split("-");
			year = Integer.valueOf(birthdays[0]);
			month = Integer.valueOf(birthdays[1]);
			day = Integer.valueOf(birthdays[2]);
		}
		try {
			datePicker.init(year, month - 1, day, null);
		} catch (Exception e) {
			Logger.debug("", "");
		}
		// The dialog is created before setView so the same AlertDialog can be given to
		// BirthdayConfirmListener, which is attached to the layout's own OK button, not a dialog
		// button.
		final AlertDialog birthdayDialog = dialog.create();
		okButton.setOnClickListener(new BirthdayConfirmListener(this, datePicker,
				birthdayDialog));
		birthdayDialog.setView(birthdayView);
		birthdayDialog.show();
	}

	private void showAddressDialog() {
		// The address is picked as a cascade: provinces here, cities in showAddressOptions, then
		// zones in showOptions, with one StringBuilder shared by the listeners to collect each
		// pick. Column 0 of each province row is the label shown, and a null province list opens
		// no dialog.
		final StringBuilder sb = new StringBuilder();
		final RegionDatabase database = new RegionDatabase(this);
		final String[][] provinces = database.getProvinces();
		if (provinces == null) {
			return;
		}
		String[] options = new String[provinces.length];
		for (int i = 0; i < provinces.length; i++) {
			options[i] = provinces[i][0];
		}
		Builder dialog = new Builder(this);
		dialog.setItems(options, new CascadeSelectListener(this, sb,
				provinces, database));
		dialog.show();
	}

	final void showAddressOptions(final StringBuilder sb,
			final RegionDatabase database, final String[][] cities) {
		// Only column 0 of each city row is shown; ProfileSelectListener gets the full rows so it
		// can use the other columns for the selected city.
		String[] options = new String[cities.length];
		for (int i = 0; i < cities.length; i++) {
			options[i] = cities[i][0];
		}
		if (cities != null) {
			Builder dialog = new Builder(this);
			dialog.setItems(options, new ProfileSelectListener(this, sb,
					cities));
			dialog.show();
		}
	}

	/**
	 * A null list ends the cascade, displays the collected address and sends it with
	 * updateField(2); otherwise SelectionAppendListener sends it once the district is picked.
	 */
	void showOptions(StringBuilder sb, String[] zones) {
		if (zones != null) {
			Builder dialog = new Builder(this);
			dialog.setItems(zones,
					new SelectionAppendListener(this, sb, zones));
			dialog.show();
		} else {
			addressText.setText(sb.toString());
			updateField(2, sb.toString());
		}
	}

	/**
	 * Each edit is queued as its own UpdateFieldTask on cachedThreadPool. The field ids used in
	 * this class are 0 for nickname, 2 for address, 4 for star and 5 for QQ.
	 */
	void updateField(int fieldId, String newValue) {
		cachedThreadPool.execute(new UpdateFieldTask(this, fieldId, newValue));
	}

	/**
	 * Builds the request envelope: a head with the app key, version "1.0", an empty sign and a
	 * timestamp, and a body whose msg holds the session token and the same timestamp, plus an
	 * empty ext object. On JSONException the error is logged and whatever was added before it is
	 * still returned.
	 */
	final String buildRequestJson() {
		JSONObject json = new JSONObject();
		JSONObject head = new JSONObject();
		try {
			head.put("appkey", AnzhiUserCenter.getInstance().getCPInfo()
					.getAppKey());
			head.put("version", "1.0");
			head.put("sign", "");
			String time = getTimestamp();
			head.put("time", time);
			json.put("head", head);
			JSONObject body = new JSONObject();
			JSONObject msg = new JSONObject();
			msg.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
			msg.put("time", time);
			body.put("msg", msg);
			body.put("ext", new JSONObject());
			json.put("body", body);
		} catch (JSONException e) {
			Logger.error("", e);
		}
		return json.toString();
	}

	/**
	 * Formats the current time with the pattern below, using the device's default locale and time
	 * zone; buildRequestJson calls it once and writes the same value to both time fields.
	 */
	private String getTimestamp() {
		String PATTERN_TIME = "yyyyMMddHHmmsss";
		SimpleDateFormat dateFormatter = new SimpleDateFormat(PATTERN_TIME);
		Date currentTime = new Date(System.currentTimeMillis());
		return dateFormatter.format(currentTime);
	}

}
