/*
 * Holds the SDK's process-wide login and session state in a lazily created singleton, and exposes
 * the entry points a game calls: login, payment, feedback and user-info screens, the floating
 * icon, logout and game-info upload. Each screen is started as an Activity from the Context passed
 * in. Payment and user info both open LoadingActivity and differ only by the "EXTRA_SELECT" value,
 * 1 for pay and 2 for user info. Session state (UserInfo, session token, header bitmap) is reset
 * by clearLoginInfo, which both cleanCurrentUserInfo and gameOver run before tearing down the
 * floating UI. CPInfo must be set before newlogin or buildSign, because both read it.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.inter.DestroyFloatCallback;
import com.priravan.usercenter.sdk.inter.KeybackCall;
import com.priravan.usercenter.sdk.inter.NbrCallback;
import com.priravan.usercenter.sdk.inter.OfficialLoginCallback;
import com.priravan.usercenter.sdk.inter.OnReferDateCallback;
import com.priravan.usercenter.sdk.inter.PasswordClearListener;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.CheckOnlineProtocol;
import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.ThreadPools;

import java.util.concurrent.ExecutorService;

/**
 * 悬浮窗口管理类，控制窗口的创建，销毁
 * 控制参数的设置
 */
public final class AnzhiUserCenter {
	/**
	 * Created on the first getInstance call and never reset by this class.
	 */
	private static AnzhiUserCenter instance;
	private AnzhiCallback callback;
	/**
	 * Package-private; newlogin and buildSign read it, and BaseOfficialLoginActivity takes the
	 * decryption secret from it through getCPInfo.
	 */
	CPInfo cpInfo;
	private UserInfo userInfo;
	private Bitmap imageHeader;
	private String serverId;
	private String sessionToken;
	public static final String ANZHI_ACTION_USER_LOGOUT = "anzhi.usercenter.aciton.userlogout";
	public static final String LOGIN = "login";
	public static final String GAMEPAY = "gamePay";
	public static final String ANZHIPAYBACK = "anzhipayback";
	public static final String NEW_MEAAAGE = "new_message";
	public static final String PKG_NAME = "pkg_name";
	private OfficialLoginCallback officialCallback;
	private boolean officeAccountExist;//账号是否存在
	private String findLoginName;
	private OnReferDateCallback onReferDate;
	private KeybackCall keybackCall;
	/**
	 * Replaced on every createFloatView or initNotice call with the "new_message" preferences,
	 * which are then handed to FloatWindowController.
	 */
	private SharedPreferences sharedPrefs;
	private NbrCallback nbrCallback;
	private PasswordClearListener resetPwdCallback;
	/**
	 * When null, startOfficialLoginActivity falls back to UcenterOfficialLoginActivity.
	 */
	private Class officialLoginActivity = null;

	/**
	 * BaseActivity.onCreate applies this value to every SDK screen, so setActivityOrientation only
	 * affects screens opened after it is called.
	 */
	private int activityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * Shared cached pool that runs the logout server request and the game-info upload off the
	 * caller's thread.
	 */
	private ExecutorService executor = ThreadPools.getCachedThreadPool();
	/**
	 * Static and public; cleanCurrentUserInfo and gameOver set it back to false.
	 */
	public  static boolean islogin = false;
	/**
	 * Set by login and newlogin; startOfficialLoginActivity starts its Activity from this stored
	 * Context.
	 */
	Context context;
	private boolean layoutCfgLoaded = false;

	private DestroyFloatCallback destroyFloatInterface;
	private String tel;
	public void setIsexistofficeaccount(boolean isexist){
		// The stored value comes from the registered OfficialLoginCallback, so setOfficialCallback
		// must be called first or this throws NullPointerException.
		officeAccountExist = getOfficialCallback().issexistofficeaccount();
	}
	
	private AnzhiUserCenter() {
		// Starts as an empty UserInfo so getUserInfo returns an object even before any login.
		userInfo = new UserInfo();
	}

	public void setActivityOrientation(int orientation){
        this.activityOrientation = orientation;
	}

	public KeybackCall getKeybackCall() {
		return keybackCall;
	}
 
	public void setKeybackCall(KeybackCall keybackCall) {
		this.keybackCall = keybackCall;
	}

	public OnReferDateCallback getOnreferdate(){
		return onReferDate;
	}
	public void setOnreferdate(OnReferDateCallback onReferDate){
		this.onReferDate = onReferDate;
	}

	public PasswordClearListener getResetPwdCallback() {
		return resetPwdCallback;
	}

	public void setResetPwdCallback(PasswordClearListener resetPwdCallback) {
		this.resetPwdCallback = resetPwdCallback;
	}

	public NbrCallback getNbrCallback() {
		return nbrCallback;
	}

	public void setNbrCallback(NbrCallback nbrCallback) {
		this.nbrCallback = nbrCallback;
	}

	public String ismFindloginname() {
		return findLoginName;
	}

	public void setmFindloginname(String findLoginName) {
		this.findLoginName = findLoginName;
	}
	
	
	
    /**
	 * 创建窗口
	 */
	public void createFloatView(Activity context) { 
		// Unlike initNotice, this also loads LayoutConfig, and it does so before the float window
		// is attached.
		sharedPrefs = context.getSharedPreferences(NEW_MEAAAGE, Context.MODE_PRIVATE);

		LayoutConfig.getInstance().loadConfig(context);
		FloatWindowController.getInstance().attach(context, sharedPrefs);
	}

	public void initNotice(Activity context){
		sharedPrefs = context.getSharedPreferences(NEW_MEAAAGE, Context.MODE_PRIVATE);
		FloatWindowController.getInstance().attach(context, sharedPrefs);
	}
	/**
	 * 显示窗口
	 */
	public void showFloaticon() {
		FloatWindowController.getInstance().showLogo();
	}
	
	    
	/**
	 * 隐藏窗口
	 */
	public void dismissFloaticon() {
		FloatWindowController.getInstance().hideMenu();
	}
	
	/**
	 * The lock on the class keeps two threads that call this at once from creating two instances.
	 */
	public synchronized static AnzhiUserCenter getInstance() {
		if (instance == null) {
			instance = new AnzhiUserCenter();
		}
		return instance;
	}

	public CPInfo getCPInfo() {
		return cpInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Bitmap getImageHeader(){
		return imageHeader;
	}
	public void setImageHeader(Bitmap imageHeader){
		this.imageHeader =imageHeader;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public AnzhiCallback getCallback() {
		return callback;
	}

	public OfficialLoginCallback getOfficialCallback() {
		return officialCallback;
	}

	public Class getOfficialLoginActivity() {
		return officialLoginActivity;
	}

	public String getServerId() {
		return serverId;
	}

	public String getTel(){
		return tel;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public final void setCallback(AnzhiCallback callback) {
		this.callback = callback;
	}

	public void setCPInfo(CPInfo cpInfo) {
		this.cpInfo = cpInfo;
	}

	public final void setOfficialLoginActivity(Class officialLoginActivity) {
		this.officialLoginActivity = officialLoginActivity;
	}

	public final void setOfficialCallback(OfficialLoginCallback officialCallback) {
		this.officialCallback = officialCallback;
	}

	public void setServerId(String serverId) {
		this.serverId =serverId;
	}

	public void setTel(String tel){
		this.tel =tel;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public void clearLoginInfo() {
		// Replaced with an empty object rather than null, so callers such as buildSign can still
		// call getUid and getLoginName after a reset.
		userInfo = new UserInfo();
		setSessionToken("");
		setImageHeader(null);
	}

	   
	/**
	 * 登录接口，启动登录界面
	 * @param context
	 */
	public synchronized void login(final Context context, final boolean isexistofficeaccount) {
		// Stores the Context as well as using it, so a later official-login launch has a Context
		// to start from.
		Intent intent = new Intent(context, LogoActivity.class);
		setContext(context);
		context.startActivity(intent);
	}
	
	
	/**
	 *新的登录
	 * @param context
	 */
   public synchronized void newlogin(final Context context){
		// getCPInfo must already be non-null. The Context is stored before launching, because
		// startOfficialLoginActivity reads the field rather than taking a parameter.
		if(getCPInfo().isOpenOfficialLogin()){
			setContext(context);
			launchOfficialLogin();
		}else{
			
		
			login(context, true);
		}
	}
	
	
	private void launchOfficialLogin(){
		startOfficialLoginActivity();
	}
	
	private void startOfficialLoginActivity(){
		context.startActivity(new Intent(context, officialLoginActivity == null ? UcenterOfficialLoginActivity.class : officialLoginActivity));
	}

	
	public final synchronized void logout(final Context context) {
		// Only broadcasts the logout action with the caller's package name as an extra; no local
		// state is cleared here.
		Intent intent = new Intent(ANZHI_ACTION_USER_LOGOUT);
		intent.putExtra(PKG_NAME, context.getPackageName());
		context.sendBroadcast(intent);
	}

	//退出游戏,清除当前用户信息
	public synchronized void cleanCurrentUserInfo() {
		// The token is copied before clearLoginInfo resets it to "", so ServerRequestTask still
		// receives the session that is ending.
		final String token =sessionToken;
		clearLoginInfo();
		//移除悬浮按钮和所有已经打开的dialog
		try{
			FloatWindowController floatController = FloatWindowController.getInstance();
			floatController.updateRemindState(Boolean.FALSE, "message");
			floatController.updateRemindState(Boolean.FALSE, "gift");
			if(floatController.popupWindow !=null){
				floatController.popupWindow.dismiss();
			}
			NoticeAndLoginHintShow.getInstance().dismissNoticeDialog();
		}catch(Exception e){
			Logger.error("AnzhiUserCenter", e);
		}

		islogin = false;
		// Closes every SDK screen recorded by BaseActivity.
		BaseActivity.finishAll();
		LocalUserStore.getInstance().saveSessionToken("");
		// The server request runs on the shared pool, so this method returns without waiting for
		// it.
		executor.execute(new ServerRequestTask(this, token));
	}

	/**
	 * 显示用户信息界面
	 * @param context
	 */
	public final synchronized void viewUserInfo(final Context context) {
	    Intent infointent = new Intent(context, LoadingActivity.class);
	    // Selector 2 asks LoadingActivity to show user info.
	    infointent.putExtra("EXTRA_SELECT", 2);
	    context.startActivity(infointent);
	}

	/**
	 * 游戏结束接口。
	 * 用于清除本地的数据
	 */
	public void gameOver(Context context) {
		// Unlike cleanCurrentUserInfo, this also removes the float view and stops the icon timers,
		// but it does not finish open screens, clear the stored token or contact the server.
		clearLoginInfo();
		AnzhiUserCenter.islogin = false;
		try{
			FloatWindowController floatController = FloatWindowController.getInstance();
			floatController.removeFloat();
			floatController.updateRemindState(Boolean.FALSE, "message");
			floatController.updateRemindState(Boolean.FALSE, "gift");
			
			if(FloatIconControl.getInstance(context)!=null){
				FloatIconControl.getInstance(context).stopTimers();  //停止
			}
			
		}catch(Exception e){
			Log.e("", "");
		}
		
	}

	/**
	 * 发起支付
	 * @param context 上下文
	 * @param which 货币货品ID
	 * @param money 充值金额
	 * @param desc 商品名称
	 * @param callBackInfo 自定义的回调数据
	 */
	public final synchronized void pay(final Context context, final int which, final float money, final String desc, final String callBackInfo) {
		
			// An empty or null description shows a toast and opens no payment screen.
			if(TextUtils.isEmpty(desc)){
				Toast.makeText(context, "严重错误，商品名为传", Toast.LENGTH_LONG).show();
			}else{
				PaymentItem item = new PaymentItem();
				item.setWhich(which);
				item.setMoney(money);
				item.setDesc(desc);
				item.setCallBackInfo(callBackInfo);
				Intent pay = new Intent(context, LoadingActivity.class);
				// The item travels in the intent together with selector 1, which asks
				// LoadingActivity for payment.
				pay.putExtra("EXTRA_PAYITEM", item);
			    pay.putExtra("EXTRA_SELECT", 1);
			    context.startActivity(pay);
			}
		
	}

	/**
	 * 发起支付，商品名为"anzhi"
	 * @param context 上下文
	 * @param callBackInfo 自定义的回调数据
	 */
	 public final synchronized void pay(final Context context, final String callBackInfo) {
			// Sends item id 0 and amount 0.0, so only the callback data comes from the caller.
			pay(context, 0, 0.0F ,"anzhi",callBackInfo);
	}

	

	

	/**
	 * 启动用户反馈功能
	 * @param context
	 */
	public final synchronized void feedback(Context context) {
		Intent intent = new Intent(context, FeedbackWebViewActivity.class);
		context.startActivity(intent);
	}

	
	    
	/**
	 * 提交游戏角色信息
	 * @param context
	 * @param user
	 */
	public final synchronized void submitGameInfo(final Context context, final UserGameInfo user) {
		// Hands the upload to the shared pool and returns at once.
		executor.execute(new GameInfoUploadTask(this, context, user));
	}
	



	/**
	 * 保存会话令牌并生成登录回调数据
	 * @param context
	 * @param anzhitoken
	 * @return
	 */
	
	protected String buildSign(Context context, String anzhitoken) {
		// The token is stored in memory and in LocalUserStore before the online check. send()
		// returns its status code synchronously, and that code and its status text are packed into
		// the login result JSON with the token and the current user's uid and login name.
		getInstance().setSessionToken(anzhitoken);
		LocalUserStore.getInstance().saveSessionToken(anzhitoken);

		CheckOnlineProtocol onlineProtocol = new CheckOnlineProtocol(context, cpInfo);
		int statusCode = onlineProtocol.send();
		String result = onlineProtocol.getStatusText();
		String uid =getUserInfo().getUid();
		String login =getUserInfo().getLoginName();
		return CallbackJson.buildLoginResult(statusCode, result, getInstance().getSessionToken(),uid,login);
	}
    
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Only stored and returned here; LayoutConfig loading in createFloatView does not change it.
	 */
	public boolean isGetlayoutCfg() {
		return layoutCfgLoaded;
	}

	public void setGetlayoutCfg(boolean layoutCfgLoaded) {
		this.layoutCfgLoaded = layoutCfgLoaded;
	}
	
	public DestroyFloatCallback getDestroyFloatInterace(){
		return destroyFloatInterface;
	}

	public void setDestroyFloatInterace(DestroyFloatCallback destroyFloatInterface){
		this.destroyFloatInterface =destroyFloatInterface;
	}

	/**
	 * Read by BaseActivity.onCreate for every screen it creates.
	 */
	public int getActivityOrientation() {
		return activityOrientation;
	}
}
