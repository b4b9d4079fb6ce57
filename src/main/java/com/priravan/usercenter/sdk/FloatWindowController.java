/*
 * Shows a draggable floating logo over the host activity, with a popup menu beside it built from
 * comma-separated menu keys, titles and visibility flags taken from LayoutConfig. attach must run
 * first: it stores the context and preferences, builds window parameters from the saved position,
 * adds the logo window, builds the popup and registers RemindCallback. Touches on the logo drag
 * it, snap it to the nearer screen edge, save the position on a pooled thread and toggle the menu
 * on short taps. Menu clicks and reminders are posted to uiHandler, and updateRemindState keeps
 * per-item unread flags, badges and preferences in step.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.network.PhoneNumberHelper;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.ThreadPools;

public class FloatWindowController implements View.OnTouchListener {
    @SuppressLint("HandlerLeak")
    private Handler bbsHandler = new BbsLaunchHandler(this);
    Context context;
    private int itemCount;
    /**
     * Filled lazily by getInstance and cleared by removeFloat, so a later getInstance builds a
     * fresh controller that needs attach again.
     */
    public static FloatWindowController instance = null;
    /**
     * The logo window's position and flags; dragging changes x and y in place, and updateLayout
     * hands them to WindowManager.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Bound to the Looper of the thread that constructed the controller; menu clicks and reminder
     * callbacks reach the UI through it as what codes 1, 2, 3 and 7.
     */
    Handler uiHandler = new FloatMessageHandler(this);
    private String packageName;
    private LinearLayout menuLayout;
    private ScaleAnimation animation;
    private WindowManager windowManager;
    private LinearLayout floatLayout;
    public PopupWindow popupWindow;
    private View menuView;
    private RelativeLayout logoLayout;
    /**
     * Unread state per menu slot, indexed like the menu keys; it holds six entries, so the menu
     * may list at most six keys.
     */
    private boolean[] unreadFlags = new boolean[6];
    private TextView infoText;
    private TextView[] messageTexts;
    SharedPreferences prefs;
    /**
     * Holds the ACTION_DOWN time, then on ACTION_UP is overwritten with the press duration in
     * milliseconds.
     */
    private long touchDownTime = 0;
    /**
     * Left-edge bound read by expandMenu; nothing in this class assigns it, so it stays 0.
     */
    private int threshold;

    public void init(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        this.packageName = this.context.getPackageName();
    }

    /**
     * Creates the controller on first use; the instance has no context or window until init or
     * attach runs.
     */
    public static FloatWindowController getInstance() {
        if (instance == null) {
            instance = new FloatWindowController();
        }
        return instance;
    }

    /**
     * Order matters: initLayoutParams reads prefs and dpToPx needs the context set by init, and
     * inflateView needs the windowManager and layoutParams built by initLayoutParams.
     */
    public void attach(Activity activity, SharedPreferences pref) {
        init(activity, pref);
        initLayoutParams(activity);
        inflateView(activity);
        PhoneNumberHelper.loadPhoneNumber(activity);
    }

    /**
     * Does nothing unless attach has set both windowManager and floatLayout; exceptions from the
     * window manager are logged, not thrown. Clearing instance makes the next getInstance start
     * over.
     */
    public void removeFloat() {
        try {
            if (windowManager != null && floatLayout != null) {
                windowManager.removeView(floatLayout);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                instance = null;
            }
        } catch (Exception e) {
            Logger.error("FloatWindow", "" + e);
        }
    }

    private void inflateView(Activity activity) {
        // Inflated with a null parent because the layout is added as its own window with
        // layoutParams.
        floatLayout = (LinearLayout) activity.getLayoutInflater().inflate(getLayoutId("anzhi_float_layout"), null);
        windowManager.addView(floatLayout, layoutParams);
        // infoText must be found before initPopupMenu, because setupMenuItems shows it when a slot
        // is already unread.
        infoText = (TextView) findViewByName(floatLayout, "txt0");
        logoLayout = (RelativeLayout) findViewByName(floatLayout, "anzhi_logo");
        logoLayout.setOnTouchListener(this);
        if (popupWindow == null) {
            initPopupMenu();
        }
        // The callback posts each RemindMrg to uiHandler, which routes what 1 into
        // updateRemindState.
        AnzhiUserCenter.getInstance().setOnreferdate(new RemindCallback(this));
    }

    @SuppressWarnings("deprecation")
    private void initLayoutParams(Activity activity) {
        this.layoutParams = new WindowManager.LayoutParams();
        this.windowManager = activity.getWindowManager();
        // Placed in the application window layer and never focusable, so the host activity keeps
        // key input.
        this.layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Restores the position saved by PositionSaveTask; with nothing saved the logo starts at x
        // 0 and y 25 dp.
        this.layoutParams.x = prefs.getInt("Laod_x", 0);
        this.layoutParams.y = prefs.getInt("Laod_y", dpToPx(25));
        this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @SuppressWarnings("deprecation")
    public int getScreenWidth() {
        // Returns 0 before attach has set windowManager.
        return windowManager != null ? windowManager.getDefaultDisplay().getWidth() : 0;
    }

    @SuppressLint("NewApi")
    public void initPopupMenu() {
        menuView = View.inflate(this.context, getLayoutId("anzhi_float_menu"), null);
        // The popup's content is the inner ll_popup_window layout, not the inflated root, and
        // menuLayout keeps that same view for background swaps and animations.
        menuView = menuLayout = ((LinearLayout) findViewByName(menuView, "ll_popup_window"));
        // A logo within 30 px of the left edge gets the anzhi_sdk_btn_back_right background, any
        // other position the other one; updateMenuBackground repeats this check each time the menu
        // opens.
        if (this.layoutParams.x < 30) {
            menuLayout.setBackgroundResource(getDrawableId("anzhi_sdk_btn_back_right"));
        } else {
            menuLayout.setBackgroundResource(getDrawableId("anzhi_sdk_btn_back_light"));
        }
        setupMenuItems(menuView);
        // Neither focusable nor outside-touchable, so taps elsewhere do not close it; hideMenu,
        // item clicks, message 7 and removeFloat dismiss it.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
    }

    /**
     * INVISIBLE keeps the logo's space in the window; showLogo brings it back.
     */
    public void hideMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (logoLayout != null) {
            logoLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showLogo() {
        if (logoLayout != null) {
            logoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupMenuItems(View menuView) {
        LayoutConfig cfg = LayoutConfig.getInstance();
        // Keys, titles and visibility flags are parallel comma-separated lists, and titles and
        // flags need at least as many entries as keys. For example keys "game,gift" give two
        // slots, which use linear_1 and image_1, and linear_2 and image_2.
        String menuKeys = cfg.getMenuKeys();
        String[] itemKeys = menuKeys.split(",");
        this.itemCount = itemKeys.length;
        LinearLayout[] linearLayouts = new LinearLayout[this.itemCount];
        RelativeLayout[] menuItems = new RelativeLayout[this.itemCount];
        ImageView[] itemImage = new ImageView[this.itemCount];
        this.messageTexts = new TextView[this.itemCount];
        String[] itemTitles = cfg.getMenuTitles().split(",");
        String[] itemVisibility = cfg.getMenuVisibility().split(",");
        cfg.getMenuIntervals().split(",");
        String[] linearIds = {"linear_1", "linear_2", "linear_3", "linear_4", "linear_5", "linear_6"};
        String[] messageTextIds = {"message_txt_1", "message_txt_2", "message_txt_3",
                "message_txt_4", "message_txt_5", "message_txt_6"};
        String[] itemLayoutIds = {"anzhi_image_01", "anzhi_image_02", "anzhi_image_03",
                "anzhi_image_04", "anzhi_image_05", "anzhi_image_06"};
        String[] imageIds = {"image_1", "image_2", "image_3", "image_4", "image_5", "image_6"};
        String[] itemTextIds = {"anzhi_imagetxt_01", "anzhi_imagetxt_02", "anzhi_imagetxt_03",
                "anzhi_imagetxt_04", "anzhi_imagetxt_05", "anzhi_imagetxt_06"};
        // Images are looked up first because bindItem needs each slot's ImageView.
        for (int i = 0; i < this.itemCount; i++) {
            itemImage[i] = ((ImageView) findViewByName(menuView, imageIds[i]));
        }
        for (int i = 0; i < this.itemCount; i++) {
            setLayoutVisibility(linearLayouts[i], menuView, itemVisibility[i], linearIds[i]);
            bindItem(menuItems[i], menuView, itemLayoutIds[i], itemKeys[i], imageIds[i], itemImage[i]);
            setItemText(menuView, itemTextIds[i], itemTitles[i]);
            this.messageTexts[i] = ((TextView) findViewByName(menuView, messageTextIds[i]));
            // Badges are restored from unreadFlags, so reminders that arrived before the menu was
            // rebuilt still show.
            if (this.unreadFlags[i]) {
                this.messageTexts[i].setVisibility(View.VISIBLE);
                this.infoText.setVisibility(View.VISIBLE);
            } else {
                this.messageTexts[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateMenuBackground() {
        if (this.layoutParams.x < 30) {
            menuLayout.setBackgroundResource(getDrawableId("anzhi_sdk_btn_back_right"));
        } else {
            menuLayout.setBackgroundResource(getDrawableId("anzhi_sdk_btn_back_light"));
        }
    }

    /**
     * Only a flag of exactly "0" hides a slot; any other value leaves the layout's own visibility.
     * The linearLayout argument is simply replaced by the lookup.
     */
    private void setLayoutVisibility(LinearLayout linearLayout, View view, String visibility, String id) {
        linearLayout = (LinearLayout) findViewByName(view, id);
        if (visibility != null && visibility.equals("0")) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    private void setItemText(View view, String id, String text) {
        if ((id != null) && (text != null)) {
            TextView txt = (TextView) findViewByName(view, id);
            txt.setText(text);
        }
    }

    /**
     * Finds the slot whose key equals item, stores the new state in unreadFlags and in prefs under
     * the user id joined with the key, and toggles that slot's badge. Clearing a slot also hides
     * infoText, so the second loop shows it again if any slot is still unread. Example: game and
     * gift are both unread and gift is cleared; infoText is hidden, then shown again because of
     * game.
     */
    public void updateRemindState(boolean unread, String item) {
        String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
        String menuKeys = LayoutConfig.getInstance().getMenuKeys();
        String[] itemKeys = menuKeys.split(",");
        // The loop is bounded by itemCount, which stays 0 until setupMenuItems has run, so earlier
        // reminders change nothing.
        for (int i = 0; i < this.itemCount; i++) {
            if (itemKeys[i].equals(item)) {
                if (unread) {
                    this.unreadFlags[i] = true;
                    // commit writes synchronously on the calling thread, which for reminders is
                    // the uiHandler thread.
                    this.prefs.edit().putBoolean(uid + item, true).commit();
                } else {
                    this.unreadFlags[i] = false;
                    this.prefs.edit().putBoolean(uid + item, false).commit();
                }
                if (this.unreadFlags[i]) {
                    this.messageTexts[i].setVisibility(View.VISIBLE);
                    this.infoText.setVisibility(View.VISIBLE);
                } else {
                    this.messageTexts[i].setVisibility(View.INVISIBLE);
                    this.infoText.setVisibility(View.INVISIBLE);
                }
            }
        }
        for (int i = 0; i < this.itemCount; i++) {
            if (this.unreadFlags[i]) {
                this.infoText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindItem(RelativeLayout item, View view, String id, String type, String imageId, ImageView img) {
        item = (RelativeLayout) findViewByName(view, id);
        // -1 means the key has no icon, so the slot keeps its layout default.
        int iconId = getTypeIcon(type);
        if (iconId != -1) {
            img.setBackgroundResource(iconId);
        }
        // The touch listener swaps the pressed image and returns false, so the click listener
        // still fires.
        item.setOnTouchListener(new IconTouchListener(this, img));
        item.setOnClickListener(new MenuItemClickListener(this, type));
    }

    public int dpToPx(int dp) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        // Adding plus or minus 0.5 makes the cast round away from zero: 25 dp at density 1.5 is
        // 37.5 + 0.5 = 38 px, and -25 dp gives -38.
        int sign = dp >= 0 ? 1 : -1;
        return (int) ((sign * 0.5f) + (dp * scale));
    }

    protected int getLayoutId(String resName) {
        return getResourceId("layout", resName);
    }

    /**
     * Resolves ids by resource name at runtime instead of through a generated R class;
     * Resources.getIdentifier gives 0 for a name that does not exist.
     */
    protected View findViewByName(View view, String resName) {
        int id = getResourceId("id", resName);
        return view.findViewById(id);
    }

    /**
     * Looks the name up in the Resources that PackageManager returns for the app's own package,
     * not in context.getResources().
     */
    protected int getDrawableId(String resName) {
        PackageManager pm = this.context.getPackageManager();
        int id;
        try {
            Logger.error("FloatWindow", this.packageName);
            id = pm.getResourcesForApplication(this.packageName).getIdentifier(resName, "drawable", this.packageName);
        } catch (Exception e) {
            Logger.error("FloatWindow", e + this.packageName);
            id = this.itemCount;
        }
        return id;
    }

    protected int getResourceId(String type, String resName) {
        return this.context.getResources().getIdentifier(resName, type, this.context.getPackageName());
    }

    /**
     * Maps a menu key to the action index sent with message 2: userver 0, game 1, message 2, forum
     * 3, gift 4, personal 5. Null or any other key gives -1. For userver the later chain matches
     * nothing, so the 0 stands.
     */
    final int typeToIndex(String type) {
        int i = -1;
        if (type != null) {
            if (type.equals("userver")) {
                i = 0;
            }
        } else {
            return i;
        }
        if (type.equals("game")) {
            i = 1;
        } else if (type.equals("message")) {
            i = 2;
        } else if (type.equals("forum")) {
            i = 3;
        } else if (type.equals("gift")) {
            i = 4;
        } else if (type.equals("personal")) {
            i = 5;
        }
        return i;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }

    private int getTypeIcon(String type) {
        int id = -1;
        if (type != null) {
            if (type.equals("game")) {
                id = getDrawableId("anzhi_game");
            } else if (type.equals("userver")) {
                id = getDrawableId("anzhi_uservice");
            } else if (type.equals("message")) {
                id = getDrawableId("anzhi_message");
            } else if (type.equals("forum")) {
                id = getDrawableId("anzhi_forum");
            } else if (type.equals("gift")) {
                id = getDrawableId("anzhi_gift");
            } else if (type.equals("personal")) {
                id = getDrawableId("anzhi_personal");
            }
        }
        return id;
    }

    /**
     * obj carries the value boxed as an Integer, which FloatMessageHandler unboxes for what 2.
     */
    void sendMessage(int what, int value) {
        uiHandler.obtainMessage(what, Integer.valueOf(value)).sendToTarget();
    }

    void sendEmptyMessage(int what) {
        uiHandler.obtainMessage(what).sendToTarget();
    }

    /**
     * Shrinks the menu's height from full to zero over 200 ms about its vertical centre, with the
     * horizontal pivot chosen by which half of the screen the logo is on.
     * MenuCollapseAnimationListener is attached to the animation, and the logo gets its normal
     * background.
     */
    public void collapseMenu() {
        if (this.layoutParams.x < getScreenWidth() / 2) {
            this.animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f);
        } else {
            this.animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f);
        }
        Logger.verbose("FloatWindow", "true");
        this.animation.setDuration(200);
        this.menuLayout.startAnimation(this.animation);
        this.animation.setAnimationListener(new MenuCollapseAnimationListener(this));
        this.logoLayout.setBackgroundResource(getDrawableId("anzhi_back_float_norma"));
    }

    /**
     * Grows the menu from zero height over 300 ms and shows the popup 60 dp in from the logo's
     * edge, centred vertically. Because threshold stays 0, only a logo snapped to x 0 opens on the
     * left with LEFT gravity; any other x opens with RIGHT gravity, where the 60 dp offset counts
     * from the right edge.
     */
    public void expandMenu() {
        if (this.layoutParams.x <= this.threshold) {
            updateMenuBackground();
            this.animation = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f);
            Logger.verbose("FloatWindow", "false");
            this.animation.setDuration(300);
            this.menuLayout.startAnimation(this.animation);
            this.popupWindow.showAtLocation(logoLayout, Gravity.LEFT | Gravity.CENTER_VERTICAL, dpToPx(60),
                    0);
        } else {
            updateMenuBackground();
            this.animation = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f);
            Logger.verbose("FloatWindow", "false");
            this.animation.setDuration(300);
            this.menuLayout.startAnimation(this.animation);
            this.popupWindow.showAtLocation(logoLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, dpToPx(60),
                    0);
        }
        this.logoLayout.setBackgroundResource(getDrawableId("anzhi_back_float_ed"));
    }

    /**
     * Every event first sets the pressed background. Returning true consumes the whole gesture, so
     * taps are detected here rather than through a click listener.
     */
    public boolean onTouch(View v, MotionEvent event) {
        logoLayout.setBackgroundResource(getDrawableId("anzhi_back_float_ed"));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownTime = currentTime();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored while the popup is open, so the menu stays beside the logo.
                if (!this.popupWindow.isShowing()) {
                    // Centres the logo under the finger: raw point 400,800 with a 100 by 100
                    // layout gives x 350 and y 750.
                    this.layoutParams.x = ((int) event.getRawX() - floatLayout
                            .getWidth() / 2);
                    this.layoutParams.y = ((int) event.getRawY() - floatLayout
                            .getHeight() / 2);
                    updateLayout(false);
                    this.logoLayout
                            .setBackgroundResource(getDrawableId("anzhi_back_float_ed"));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snaps to the nearer edge, keeping y: on a 1080 px screen x 500 becomes 0 and x
                // 600 becomes 1080. Only this snapped position is saved.
                this.layoutParams.x = (this.layoutParams.x <= getScreenWidth() / 2 ? 0
                        : getScreenWidth());
                updateLayout(true);
                if (popupWindow.isShowing()) {
                    logoLayout
                            .setBackgroundResource(getDrawableId("anzhi_back_float_ed"));
                } else {
                    logoLayout
                            .setBackgroundResource(getDrawableId("anzhi_back_float_norma"));
                }
                // touchDownTime now holds the press duration; anything under 300 ms counts as a
                // tap.
                touchDownTime = currentTime() - touchDownTime;
                // Until the layout config has been fetched, the menu never toggles and a toast
                // tells the user the app has no server connection and asks them to restart it.
                if (AnzhiUserCenter.getInstance().isGetlayoutCfg()) {
                    // a short press toggles the menu
                    if (touchDownTime < 300L) {
                        // A tap with the popup showing runs collapseMenu, which shrinks the menu;
                        // otherwise expandMenu opens it.
                        if (this.popupWindow.isShowing()) {
                            collapseMenu();
                        } else {
                            expandMenu();
                        }
                    }
                } else {
                    Toast.makeText(this.context, "未连接服务器，请重启应用", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }

    private void updateLayout(boolean updatePos) {
        // updatePos is true only on ACTION_UP, so move events never write preferences.
        this.windowManager.updateViewLayout(this.floatLayout, this.layoutParams);
        if (updatePos) {
            ThreadPools.getCachedThreadPool().execute(new PositionSaveTask(this));
        }
    }

}
