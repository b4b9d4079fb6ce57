/*
 * Hosts the forum web page inside BaseWebViewActivity. getMSG supplies the session token, getURL
 * supplies "mweb", and a JavaScript interface exposes a Toast method. Image upload runs as a
 * chain: the chrome client's openFileChooser stores the page's callback in uploadCallback and
 * sends message 2 to the handler. onHandlerMessage then shows a camera/gallery dialog, and each
 * choice starts an activity for result with code 2 or 3. onActivityResult hands one Uri, or null,
 * back to the stored callback and clears it. The back key goes through onNaviBack, which either
 * steps back in web history or reports "anzhiBbs" to the key-back callback and finishes.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AnzhiGameBbsActivity extends BaseWebViewActivity {

	private boolean pageLoaded = true;
	private int state = 0;
	private static String webType = "mweb";
	/**
	 * Static, so the base URL is read once when the class loads and is shared by every instance.
	 */
	private static String requestUrl = SysUtils.getWebBaseUrl();
	/**
	 * Set by openFileChooser and cleared right after its single onReceiveValue in
	 * onActivityResult. While it is null, onActivityResult does nothing.
	 */
	ValueCallback uploadCallback;
	/**
	 * Assigned each time the chooser is shown. openCamera writes to this path, and
	 * onActivityResult reads it back for request 2.
	 */
	String cameraImagePath;
	AlertDialog imageChooserDialog;

	@Override
	public String getRequestURL() {
		return requestUrl;
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_game_bbs");
	}

	@Override
	public void initIntent(Intent intent) {

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public String getInterfaceName() {
		return "toBbsUrl";
	}

	@Override
	public JSONObject getMSG() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
		} catch (JSONException e) {
			Logger.error("AnzhiGameBbsActivity", e);
		}
		return msg;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public String getURL() {
		return webType;
	}

	@SuppressLint("NewApi")
	@Override
	protected void settingWeb(WebSettings webSettings) {
		// The custom chrome client is installed before the base settings are applied.
		if (Build.VERSION.SDK_INT >= 7) {
			MyWebChromeClient myWebChromeClient = new MyWebChromeClient(this);
			mWebView.setWebChromeClient(myWebChromeClient);
		} 
		super.settingWeb(webSettings);
	}

	@Override
	public SdkMarkerInterface getJsCallJavaInterface() {
		return new AnzhiGameBbsJsCallJava(this);
	}

	@Override
	protected void redirectNotFoundPage(String url) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that onNaviBack alone decides between going back in
		// history and closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onNaviBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//如果是回退键后退
	 @Override
		public void onNaviBack() {
			if(mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()){
				// Closes when fewer than two URLs are recorded or the current page is the entry at
				// index 1. Otherwise it steps back in the web history.
				if(allUrl.size()<2 || mWebView.getUrl().equals(allUrl.get(1))){
					if (AnzhiUserCenter.getInstance().getKeybackCall() != null) {
						AnzhiUserCenter.getInstance().getKeybackCall()
								.KeybackCall("anzhiBbs");
					}
					finish();
				}else{
					mWebView.goBack(); 
				}
				 
			}else
			{
				// With the WebView hidden or without history, the screen closes directly, after
				// the same key-back notification.
				if (AnzhiUserCenter.getInstance().getKeybackCall() != null) {
					AnzhiUserCenter.getInstance().getKeybackCall()
							.KeybackCall("anzhiBbs");
				}
				finish();
			}
		}

	protected void showImageChooser() {
		if (SysUtils.isSdCardMounted()) {
			// The millisecond timestamp gives each capture its own file name under usercenter/temp
			// on external storage.
			cameraImagePath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/usercenter/temp/"
					+ System.currentTimeMillis()
					+ ".jpg";

			String[] types = new String[2];
			types[0] = getString("open_camera");
			types[1] = getString("open_pic");
			imageChooserDialog = new AlertDialog.Builder(this).setTitle(
					getString("anzhi_upload_image")).setItems(types,
					new BbsDialogClickListener(this)).create();
			// openCamera and openGallery remove this listener before launching, so dismissing the
			// dialog after a choice does not invoke BbsDismissListener.
			imageChooserDialog
					.setOnDismissListener(new BbsDismissListener(this));
			imageChooserDialog.show();
		} else {
			Toast.makeText(this, getString("anzhi_SDcard_no_exit"),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void openCamera() {
		imageChooserDialog.setOnDismissListener(null);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File file = new File(cameraImagePath);
		// Creates the folder for a new path and deletes a leftover file. Because of this, the
		// exists check in onActivityResult only sees a file the camera wrote.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		} else {
			file.delete();
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Request code 2 marks a camera result in onActivityResult.
		startActivityForResult(cameraIntent, 2);
	}

	private void addImageToGallery() {
		ContentValues values = new ContentValues();
		// Registers the captured file with the media store by its path and MIME type.
		values.put(MediaStore.Images.Media.DATA, cameraImagePath);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	final void openGallery() {
		imageChooserDialog.setOnDismissListener(null);
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickIntent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(pickIntent, null);
		// A null chooser title, and request code 3 to mark a gallery result.
		startActivityForResult(chooserIntent, 3);
	}

	private String getImagePath(Intent data) {
		String path = null;
		if (data != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor's lifecycle to the activity, so it is not closed here.
			Cursor cursor = managedQuery(data.getData(), projection, null, null, null);

			if (cursor == null) {
				android.widget.Toast.makeText(this, 
						getStringId("anzhi_not_find_image"),
						android.widget.Toast.LENGTH_SHORT).show();

			} else {
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				// path is null when the cursor is empty or lacks the DATA column.
				path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				if (path != null) {
					// Takes the text after the last dot. "a/b.PNG" gives "PNG", which passes the
					// case-insensitive check. A name with no dot yields the whole path, which
					// fails the check.
					String extension = path.substring(path.lastIndexOf(".") + 1);
					if (!extension.equalsIgnoreCase("png")
							&& !extension.equalsIgnoreCase("jpg")
							&& !extension.equalsIgnoreCase("jpeg")
							&& !extension.equalsIgnoreCase("gif")) {
						android.widget.Toast.makeText(this,
								getStringId("anzhi_upload_image_illegal"),
								android.widget.Toast.LENGTH_SHORT).show();
						path = null;
					}
				}
			}
		}

		return path;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.error("AnzhiGameBbsActivity", "onActivityResult");
		if (uploadCallback != null) {
			Uri result = null;
			if (requestCode == 2 && resultCode == RESULT_OK) {
				addImageToGallery();
				File file = new File(cameraImagePath);
				if (file.exists()) {
					result = Uri.fromFile(file);
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
					sendBroadcast(intent);
				}
			} else if (requestCode == 3 && resultCode == RESULT_OK) {

				// The Uri returned is data.getData() whatever the extension check decided. path
				// only drives its toasts and the log line.
				String path = getImagePath(data);

				if (data == null) {
					result = null;
				} else {
					result = data.getData();
				}
				Logger.error("AnzhiGameBbsActivity", "path----" + path);

			}

			// A cancelled pick or any other request code delivers null. Clearing the field
			// afterwards means later results are ignored.
			uploadCallback.onReceiveValue(result);
			uploadCallback = null;
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		// Message 2 is the one openFileChooser sends to bring up the image chooser.
		if (msg.what == 2) {
			showImageChooser();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true clears disk-cached files as well as the memory cache.
		mWebView.clearCache(true);
	}

/**
 * Routes upload requests, progress, and JavaScript dialogs to the activity. The dialog callbacks
 * fall back to default WebView handling when the activity's handler returns false.
 */
public static class MyWebChromeClient extends WebChromeClient {
    final AnzhiGameBbsActivity activity;

    public MyWebChromeClient(AnzhiGameBbsActivity activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback uploadMsg,
        String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100) {
            activity.mProgress.setProgress(newProgress);
        } else {
            // At 100 percent, ProgressHideTask runs after a 500 ms delay instead of setting the
            // progress.
            activity.postDelayed(
                new ProgressHideTask(this),
                500L);
        }

    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        activity.uploadCallback = uploadMsg;
        activity.handler.sendEmptyMessage(2);
    }

    public void openFileChooser(ValueCallback uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams) {
        // Wraps the single-Uri upload path so that its result is delivered as a one-element array,
        // or null. Returning true tells the WebView that this callback will be answered.
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
            }
        });
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
        JsResult result) {
        return activity.onJsCallConfirm(view, url, message, result) ? true
            : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
        JsResult result) {
        return activity.onJsCallAlert(view, url, message, result) ? true
            : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
        String defaultValue, JsPromptResult result) {
        return activity.onJsCallPrompt(view, url, message, defaultValue,
            result) ? true : super.onJsPrompt(view, url, message,
            defaultValue, result);
    }

}

static class AnzhiGameBbsJsCallJava implements SdkMarkerInterface {
    final AnzhiGameBbsActivity bbsActivity;

    AnzhiGameBbsJsCallJava(AnzhiGameBbsActivity activity) {
        this.bbsActivity = activity;
    }

    @JavascriptInterface
    public void Toast(String content) {
        android.widget.Toast.makeText(bbsActivity, content,
            android.widget.Toast.LENGTH_SHORT).show();
    }
}
}
