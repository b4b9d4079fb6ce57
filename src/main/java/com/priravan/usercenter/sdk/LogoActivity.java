/*
 * Runs the splash screen: it prepares local data and decides where the user goes next. onCreate
 * opens the official-account and last-login preferences and starts LogoInitTask on the shared
 * pool. The blocking steps copy bundled assets, load the stored user, server id, phone and session
 * token into the user-center singleton, and ask the server about urgent notices and the session
 * state. Results come back through onHandlerMessage: 1 notifies the login callback and closes
 * every activity, 2 clears the token and opens LoginActivity, and 3 opens LoginActivity with the
 * notice. checkLastLogin compares against the token initLocalData loads, so initLocalData has to
 * run before it.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.priravan.usercenter.sdk.util.CallbackJson;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.database.LocalUserStore;
import com.priravan.usercenter.sdk.inter.OfficialLoginCallback;
import com.priravan.usercenter.sdk.item.Notice;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.CheckOnlineProtocol;
import com.priravan.usercenter.sdk.protocol.FindPhoneNoticeProtocol;
import com.priravan.usercenter.sdk.protocol.GetServerIdProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 功能：闪屏页面,在此页面初始化一些数据信息
 */
public class LogoActivity extends BaseActivity {

    private String userLoginName;
    private String userNickname;
    private String userUid;
    private SharedPreferences lastLoginPrefs;
    private SharedPreferences officeAccountPrefs;
    /**
     * Loaded by initLocalData and compared with the stored official sid in checkLastLogin.
     */
    private String sessionToken;
    private OfficialLoginCallback officialCallback;


    public   String getActionTitle() {

        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        officeAccountPrefs = getSharedPreferences("officeaccount", Activity.MODE_PRIVATE);
        lastLoginPrefs = getSharedPreferences("lastlogin", Activity.MODE_PRIVATE);
        startAsyncInit();


    }

    private void startAsyncInit() {
        cachedThreadPool.execute(new LogoInitTask(this));

    }

    /**
     * When official login is off, this always goes to the notice check. When it is on, the
     * "lastlogin" flag (default true) chooses checkLastLogin; false skips straight to the notice
     * check. CPInfo must already be set on the singleton.
     */
    protected void checkLoginRoute() {
        if (AnzhiUserCenter.getInstance().getCPInfo().isOpenOfficialLogin()) {
            if (lastLoginPrefs.getBoolean("lastlogin", true)) {
                checkLastLogin();
            } else {
                checkNoticeAndLogin();
            }

        } else {
            checkNoticeAndLogin();
        }

    }

    /**
     * If a host callback reports an existing official account, the host's cplogin takes over and
     * the splash closes. Otherwise the normal notice and auto-login check runs.
     */
    private void checkOfficialAccount() {
        officialCallback = AnzhiUserCenter.getInstance().getOfficialCallback();
        if (officialCallback != null && officialCallback.issexistofficeaccount()) {
            officialCallback.cplogin();

            finish();
        } else {
            checkNoticeAndLogin();
        }
    }


    /**
     * A missing sid reads as "-1", which matches only a token equal to "-1". If the stored sid
     * equals the loaded token, the normal check runs; otherwise the official-account path is
     * tried.
     */
    private void checkLastLogin() {
        boolean sidMatches = false;
        if (officeAccountPrefs.getString("sid", "-1").equals(sessionToken)) {
            sidMatches = true;
        }
        if (sidMatches) {
            checkNoticeAndLogin();
        } else {
            checkOfficialAccount();
        }


    }

    /**
     * Fetches only when no server id is known. On 200 the id goes to both the singleton and the
     * local store; on failure it stays empty, so a later call tries again.
     */
    final void fetchServerId() {
        if (TextUtils.isEmpty(AnzhiUserCenter.getInstance().getServerId())) {
            GetServerIdProtocol getServerIdProto = new GetServerIdProtocol(this,
                    AnzhiUserCenter.getInstance().getCPInfo());
            if (200 == getServerIdProto.send()) {
                String serverId = getServerIdProto.getData();
                AnzhiUserCenter.getInstance().setServerId(serverId);
                LocalUserStore.getInstance().saveServerId(serverId);
            }

        }
    }


    /**
     * Copies the bundled province asset into the app's data folder once. With a data directory of
     * "/data" and package "com.example.game", the path is
     * "/data/data/com.example.game/anChina_Province_city_zone".
     */
    final void copyProvinceData() {
        String filepath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
                + getPackageName() + "/" + "anChina_Province_city_zone";
        File file = new File(filepath);
        if (null != file && !file.exists()) {
            try {
                InputStream inStream = getAssets().open("anChina_Province_city_zone");
                OutputStream os = new FileOutputStream(file);
                byte[] b = new byte[32];
                int len = -1;
                while ((len = inStream.read(b)) != -1) {
                    os.write(b, 0, len);
                }
                os.close();
                inStream.close();
            } catch (Exception e) {
                // A failed copy deletes the partial file, so the exists() check lets the next
                // launch retry.
                file.delete();
                Logger.error("LogoActivity", e);
            }

        }

    }

    /**
     * Records the files path, picks the storage folder, copies the bundled "ucenter" database into
     * it if it is missing, then loads the last user, server id, phone and session token into the
     * singleton.
     */
    final void initLocalData() {
        SysUtils.setFilesDirPath(getFilesDir().getAbsolutePath());
        String path = getStoragePath();
        File dir = new File(path);
        SysUtils.setLocalDataDir(path);
        if (!dir.exists()) {
            // mkdir creates only the last path segment, so the parent folder must already exist.
            dir.mkdir();
        }
        File file = new File(dir, "ucenter");
        Logger.debug("LogoActivity", "db:ucenter Path " + path);
        if (null != file && !file.exists()) {

            try {

                InputStream inStream = getAssets().open("ucenter");

                OutputStream os = new FileOutputStream(file);
                byte[] b = new byte[32];
                int len = -1;
                while ((len = inStream.read(b)) != -1) {
                    os.write(b, 0, len);
                }
                os.close();
                inStream.close();
            } catch (Exception e) {
                file.delete();
                Logger.error("", e);
            }


        }
        // Without a stored user, the singleton's user info is left as it was.
        UserInfo user = LocalUserStore.getInstance().getLastUser();
        if (null != user) {
            AnzhiUserCenter.getInstance().setUserInfo(user);
        }
        String serverId = LocalUserStore.getInstance().getServerId();

        AnzhiUserCenter.getInstance().setServerId(serverId);

        String tel = LocalUserStore.getInstance().getTel();
        AnzhiUserCenter.getInstance().setTel(tel);
        sessionToken = LocalUserStore.getInstance().getSessionToken();
        AnzhiUserCenter.getInstance().setSessionToken(sessionToken);
    }

    /**
     * Uses "usercenter" under external storage when it is mounted, otherwise the app's internal
     * files directory.
     */
    private String getStoragePath() {
        String path = null;
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (sdCardExist
                && Environment.getExternalStorageDirectory().getAbsolutePath() != "null") {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/usercenter";
        } else {
            path = getFilesDir().getAbsolutePath();
        }


        return path;
    }

    /**
     * Blocking network calls. An urgent notice sets the global flag and posts message 3. Otherwise
     * the same auto-login check as LoginActivity runs: 200 posts 1, and any other status or
     * disabled auto-login posts 2.
     */
    private void checkNoticeAndLogin() {
        FindPhoneNoticeProtocol findNoticeProto = new FindPhoneNoticeProtocol(LogoActivity.this, AnzhiUserCenter.getInstance()
                .getCPInfo(), "");
        findNoticeProto.send();

        if (null != findNoticeProto.getData()) {
            Logger.debug("LogoActivity", "有紧急公告啊" + findNoticeProto.getData().toString());
            SysUtils.hasUrgentNotice = true;
            sendMessage(3, findNoticeProto.getData());
        } else {
            SharedPreferences loginPrefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
            if (loginPrefs.getBoolean("AUTO_LOGIN", true)
                    && loginPrefs.getBoolean("CHECK_SID", true)) {
                CheckOnlineProtocol onlineProtocol = new CheckOnlineProtocol(this,
                        AnzhiUserCenter.getInstance().getCPInfo());
                if (200 == onlineProtocol.send()) {
                    sendMessage(1, onlineProtocol);
                } else {
                    sendMessage(2);
                }
            } else {
                sendMessage(2);
            }
        }
    }

    @Override
    public void onHandlerMessage(Message msg) {
        // Errors while building or delivering the login result are only logged, and finishAll
        // still runs.
        Intent intent = null;
        switch (msg.what) {
            case 1:
                try {
                    CheckOnlineProtocol checkOnlineResp = (CheckOnlineProtocol) msg.obj;
                    userLoginName = AnzhiUserCenter.getInstance().getUserInfo().getLoginName();
                    userNickname = AnzhiUserCenter.getInstance().getUserInfo().getNickname();

                    userUid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
                    String jsnStr = CallbackJson.buildLoginResult(
                            checkOnlineResp.getStatusCode(), checkOnlineResp.getStatusText(),
                            userLoginName, userNickname, AnzhiUserCenter.getInstance().getSessionToken(),
                            userUid);
                    if (AnzhiUserCenter.getInstance().getCallback() != null) {
                        AnzhiUserCenter.getInstance().getCallback()
                                .onCallback(AnzhiUserCenter.getInstance().getCPInfo(), jsnStr);
                    }
                    FloatIconControl floatIcon = FloatIconControl.getInstance(LogoActivity.this);
                    floatIcon.startMessagePolling();
                    floatIcon.startGiftPolling();

                } catch (Exception e) {
                    Logger.debug("LogoActivity", "验证过程********" + e);
                }
                finishAll();
                break;
            case 2:

                // Clearing the token keeps a session the server rejected from being reused on the
                // login screen.
                AnzhiUserCenter.getInstance().setSessionToken("");
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case 3:

                Notice notice = (Notice) msg.obj;
                intent = new Intent(this, LoginActivity.class);
                // LoginActivity reads this "notice" extra in onCreate and shows the notice dialog.
                intent.putExtra("notice", notice);
                startActivity(intent);
                finish();
                break;

        }
    }

    public View createView() {
        setActionVisibility(false);
        View root = View.inflate(this, getLayoutId("anzhi_logo"), null);
        getWindowManager();
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Plain assignment replaces any existing window flags with just FLAG_KEEP_SCREEN_ON.
        attr.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        attr.alpha = 0.6f;

        return root;
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed so the splash cannot be left while initialization runs.
            return true; // don't call super.
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getBackGroundColor() {
        return Color.TRANSPARENT;
    }


}
