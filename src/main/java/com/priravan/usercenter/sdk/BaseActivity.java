/*
 * Abstract base for SDK screens. onCreate inflates the "anzhi_actionbar" layout, wires its title,
 * close and back controls, and places the subclass's createView result into the "container" view.
 * Every instance is added to a static list when created and removed when destroyed, so finishAll
 * can close all open SDK screens at once. The creating thread's id is recorded so showToast can
 * show a toast directly on that thread or post it through the handler from any other thread.
 * Layouts, ids, strings and styles are resolved by name against the host package through
 * getIdentifier.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class BaseActivity extends Activity {
	
	/**
	 * Id of the thread that last ran onCreate or onNewIntent; showToast compares the current
	 * thread against it.
	 */
	private int tid;
	protected ExecutorService cachedThreadPool = ThreadPools.getCachedThreadPool();
	protected ExecutorService singleThreadExecutor = ThreadPools.getSingleThreadExecutor();
	/**
	 * sendMessage, post and postDelayed all go through this handler.
	 */
	Handler handler = new ActivityHandler(this);
	private RelativeLayout actionBarLayout;
	private LinearLayout backButtonLayout;
	private ImageView closeButton;
	private TextView titleView;

	protected Dialog mProgress;
	/**
	 * Static and shared by every subclass, so it holds each open SDK screen whatever its type.
	 */
	private static List activityStack = new ArrayList();

	// PAY activity
	protected static List sPayActivities = new ArrayList();

	protected TextWatcher mWatcher = new ButtonStatusWatcher(this);

	//获取标题名称
	public abstract String getActionTitle();
	
	public void setActionVisibility(boolean visible) {
		// Only usable after onCreate has assigned actionBarLayout; an earlier call throws
		// NullPointerException.
		actionBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is recorded first, so finishAll can reach it even if the view setup below
		// fails.
		activityStack.add(this);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setRequestedOrientation(AnzhiUserCenter.getInstance().getActivityOrientation());

		tid = Process.myTid();
		View root = getMyActionBar();
		root.setBackgroundColor(getBackGroundColor());
		this.setContentView(root);
		actionBarLayout = (RelativeLayout) findViewByName(root,
				"actionbar"); 
		titleView = (TextView) findViewByName(root,
				"txt_title");

		closeButton = (ImageView) findViewByName(root,
				"ib_pay_close");
		
		String title = getActionTitle();  
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		closeButton.setOnClickListener(new ExitAllListener(this));
		backButtonLayout = (LinearLayout) findViewByName(root,
				"btn_back");
		backButtonLayout.setOnClickListener(new NaviBackListener(this));
		RelativeLayout container = (RelativeLayout) findViewByName(
				root, "container");
		// A null result leaves the container empty, with only the action bar showing.
		View main = createView();
		if (main != null) {
			container.addView(main, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
		}
	}

	/**
	 * The game is notified only when notifyGame is true and a KeybackCall has been registered; the
	 * tag is passed through unchanged.
	 */
	protected void backCall(Boolean notifyGame, String tag){
		if(notifyGame){
			if(null !=AnzhiUserCenter.getInstance().getKeybackCall()){
				AnzhiUserCenter.getInstance().getKeybackCall().KeybackCall(tag);
			}
		}
	}
	/**
	 * 返回时调用，不触发返回回调
	 */
	public void usebackCall(){
		// Passes false, so back navigation from these screens never reaches the game's
		// KeybackCall.
		backCall(false, "st");
	}

	public abstract View createView();
    /**
     * 子类可覆盖，改变Actionbar的背景色
     * @return color
     */
	public int getBackGroundColor(){
		
		return Color.WHITE;
	}
	public View getMyActionBar() {
		return View.inflate(this,
				getLayoutId("anzhi_actionbar"), null);
	}

	// navi back
	public void onNaviBack() {
		// Shared by the hardware back key and the back button listener.
		usebackCall();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so the platform's default back handling never runs for
		// these screens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onNaviBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		tid = Process.myTid();
	}

	public abstract void onHandlerMessage(Message msg);

	public void post(Runnable r) {
		handler.post(r);
	}

	public void postDelayed(Runnable r, long delayed) {
		handler.postDelayed(r, delayed);
	}

	public void showToast(int message, int duration) {
		// On the recorded thread the toast is shown directly; from any other thread it is posted
		// to the handler instead.
		if (Process.myTid() == tid) {
			Toast.makeText(this, message, duration).show();
		} else {
			this.post(new ToastResourceTask(this, message, duration));
		}
	}

	public void showToast(String message, int duration) {
		if (Process.myTid() == tid) {
			Toast.makeText(this, message, duration).show();
		} else {
			this.post(new ToastTask(this, message, duration));
		}
	}

	/**
	 * Failures are only logged, so mProgress may point to a dialog that was never shown;
	 * dismissProgress checks isShowing for that reason.
	 */
	private void showProgress(int theme) {
		try {
			mProgress = new Dialog(this, theme);

			mProgress.addContentView(
					View.inflate(this,
							getLayoutId("anzhi_progress_loading"),
							null), new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			mProgress.show();

		} catch (Exception e) {
			Logger.error("BaseActivity", e);
		}

	}

	public void showProgressDialogFullScreen() {
		showProgress(getThemeId("Transparent"));
	}

	public void showProgressDialogNoFullScreen() {
		showProgress(getThemeId("Transparent_no_fullscreen"));
	}

	public void dismissProgress() {

		try {
			if (null != mProgress && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			Logger.error("BaseActivity", e);
		}

	}

	public void sendMessage(int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	public void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public void sendMessage(int what, int arg1, int arg2) {
		handler.obtainMessage(what, arg1, arg2).sendToTarget();
	}

	public static void finishAll() {
		// finish() only schedules destruction, so onDestroy's remove runs after this loop. The
		// list is cleared here anyway, which makes those later removes no-ops.
		for (int i = 0; i < activityStack.size(); i++) {
			Activity activity = (Activity) activityStack.get(i);
			if (activity != null) {
				activity.finish();
			}
			
		}

		activityStack.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}

	protected int getStringId(String name) {
		return getResourceId("string", name);
	}

	protected String getString(String name) {
		return this.getResources().getString(getStringId(name));
	}

	protected String getString(String name, Object... formatArgs) {
		return this.getResources().getString(getStringId(name), formatArgs);
	}

	protected int getDimenId(String name) {
		return getResourceId("dimen", name);
	}

	protected int getColorId(String name) {
		return getResourceId("color", name);
	}

	protected int getDrawableId(String name) {
		return getResourceId("drawable", name);
	}

	protected int getThemeId(String name) {
		return getResourceId("style", name);
	}

	protected int getLayoutId(String name) {
		return getResourceId("layout", name);
	}

	protected int getStyle(String name) {
		return getResourceId("style", name);
	}

	protected View findViewByName(View parent, String name) {
		return parent.findViewById(getResourceId("id", name));
	}

	protected int getResourceId(String type, String name) {
		// getIdentifier returns 0 for an unknown name; findViewById then gives null, and getString
		// throws Resources.NotFoundException.
		return getResources().getIdentifier(name, type, getPackageName());
	}

	@SuppressLint("NewApi")
	public void doAsync(final BaseActivity activity) {
		new BaseActivityTask(this, activity).execute();

	}
	/**
	 * Hook with an empty default body; subclasses override it to receive the result code, text and
	 * data.
	 */
	protected void onPostExecute(int resultCode, String result, Object data) {
	}

	BaseProtocol protocol;

	protected BaseProtocol getProtocol() {
		return protocol;
	}

	protected void setProtocol(BaseProtocol protocol) {
		this.protocol = protocol;
	}

	protected void changeButtonStatusByInput(int viewId,
			CharSequence text) {
	}

	protected void changeButtonStatus(Button button, CharSequence text,
			int minLength) {
		// The button is enabled once the text reaches minLength; with minLength 6, "abc" leaves it
		// disabled and "abcdef" enables it.
		if (text.length() >= minLength) {
			button.setEnabled(true);
			Logger.debug("BaseActivity", "按钮可用");
		} else {
			button.setEnabled(false);
		}
	}

}
