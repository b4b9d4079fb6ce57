/*
 * Shared helper that shows a login toast with the account name and a notice dialog that cannot be
 * cancelled, whose links and buttons lead to a detail web page. showNoticeDialogAndLoginToast
 * stores the context and name, shows the toast, then starts NoticeLoadTask unless
 * SysUtils.hasUrgentNotice is set; showNoticeDialog builds and fills the dialog. Every resource is
 * looked up by name through the stored context, so setContext must run before any view or string
 * helper. Button clicks dismiss the dialog and queue report tasks on ThreadPools executors.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.util.ThreadPools;
import com.priravan.usercenter.sdk.item.Notice;

public class NoticeAndLoginHintShow implements android.view.View.OnClickListener{
	
	Context context;
	
	String loginName;
	
	Dialog noticeDialog;
	
	Notice notice;
	
	private Button detailButton;
    
    private ImageView closeButton;
    
    TextView noticeText;
    
    private TextView titleText;
	
	/**
	 * Created lazily by getInstance; all callers share its context, dialog and notice.
	 */
	private static NoticeAndLoginHintShow instance = null;
	
	private CloseClickListener closeListener;
	
	private NoticeAndLoginHintShow(){
		
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized NoticeAndLoginHintShow getInstance(){
		if(instance==null){
			instance =new NoticeAndLoginHintShow();
		}
		return instance;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	
	public void setCloseListener(CloseClickListener listener){
		this.closeListener = listener;
	}

	/**
	 * When SysUtils.hasUrgentNotice is true only the toast is shown here; otherwise NoticeLoadTask
	 * is given this instance to load the notice.
	 */
	public void showNoticeDialogAndLoginToast(Context context,String loginName){
		this.setContext(context);
		this.setLoginName(loginName);
		this.showLoginToast(loginName);
		if(SysUtils.hasUrgentNotice){	
			
		}else{
			this.loadNoticeInBackground();	
		}
	}
	
	/**
	 * 创建公告对话框
	 */
	Dialog createNoticeDialog(Context context) {
		View dialogView;
		
		dialogView = View.inflate(context, this.getLayoutId("anzhi_notice_dialog_portrait"), null);
		
		Dialog dialog = new Dialog(context, this.getResourceId("style",
				"CustomDialog"));
		dialog.setContentView(dialogView);
		// Not cancelable, so the back key cannot close it; only the close and detail buttons
		// dismiss it.
		dialog.setCancelable(false);
		
		// These fields are replaced on each call, so onClick compares against the views of the
		// latest dialog.
		this.detailButton = (Button) findViewByName(dialogView, "bt_look_detail");
		this.detailButton.setOnClickListener(this);
		
		this.closeButton = (ImageView)findViewByName(dialogView,"iv_close");
        this.closeButton.setOnClickListener(this);
        
        this.noticeText = (TextView)findViewByName(dialogView, "notice_tv");
        this.titleText = (TextView)findViewByName(dialogView, "txt_title");
		return dialog;
	}
	
	@SuppressLint("NewApi")
	private void loadNoticeInBackground() {
		// 启动公告加载异步任务
		new NoticeLoadTask(this).execute(new Void[0]);		
	}
	
	
	public void dismissNoticeDialog(){
		// Clearing the field makes repeated calls no-ops.
		if(noticeDialog!=null){
			noticeDialog.dismiss();
			noticeDialog = null;
		}
	}

	public  void showNoticeDialog(Context context,Notice notice) {
		if(notice!=null){
			if(context!=null){
				this.setContext(context);
				noticeDialog = this.createNoticeDialog(context);
				this.titleText.setText(this.getStringId("title_urgency_notice"));
				this.titleText.setGravity(Gravity.LEFT);
				this.titleText.setTextSize(20);
				this.titleText.setTextColor(0xFF494949);
				this.notice = notice;
				// Html.fromHtml turns the notice content into spans; replaceUrlSpans then rebinds
				// its links, and LinkMovementMethod lets those spans receive taps.
				Spanned sp = Html.fromHtml(notice.getContent());
			    SpannableStringBuilder spannable = replaceUrlSpans(sp);
			    noticeText.setText(spannable);	    
			    noticeText.setMovementMethod(LinkMovementMethod.getInstance());
				noticeDialog.show();
			}
		}	
	}
	
	public void showLoginToast(String loginName){
		
		// Uses the stored context field, not a parameter, so the context must already be set.
		View toastView = View.inflate(context,this.getLayoutId("anzhi_login_sc_hint"), null);
		TextView tv = (TextView)findViewByName(toastView,"tv_login_name");
		String accountStr = getFormattedString("anzhi_account_tv",loginName);
		tv.setText(accountStr);
		Toast toast = new Toast(context);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
	
	protected int getLayoutId(String layoutName) {
		return getResourceId("layout", layoutName);
	}
	
	protected String getFormattedString(String id, Object... formatArgs) {
		return context.getResources().getString(
				getResourceId("string", id), formatArgs);
	}
	
	protected int getStringId(String stringName) {
		return getResourceId("string", stringName);
	}
	
	protected View findViewByName(View parent, String name) {
		return parent.findViewById(getResourceId("id", name));
	}
	
	/**
	 * Resolves a resource by type and name in the context's own package; getIdentifier returns 0
	 * when no such resource exists.
	 */
	protected int getResourceId(String typeName, String name) {
		return context.getResources().getIdentifier(name, typeName,
				context.getPackageName());
	}

	@Override
	public void onClick(View view) {
		
		// Only when SysUtils.hasUrgentNotice is set does closing report through NoticeReportTask
		// and notify the close listener.
		if (view == this.closeButton) {
			noticeDialog.dismiss();
			if(SysUtils.hasUrgentNotice){
				ThreadPools.getCachedThreadPool().execute(new NoticeReportTask(this));
				if(closeListener!=null){
					closeListener.onCloseClick();
				}
			}
			
		}else if (view == this.detailButton) {
			noticeDialog.dismiss();
			
			Intent intent = new Intent(context,NoticeDetailActivity.class);
			// The detail URL is the static HTML prefix plus the notice's relative path, e.g.
			// prefix "p/" and "d.html" give "p/d.html"; NoticeDetailActivity reads it back as
			// content_url.
			String detailUrl = SysUtils.getStaticHtmlUrl()+notice.getDetailUrl();
			intent.putExtra("content_url", detailUrl);
			context.startActivity(intent);
			
			ThreadPools.getSingleThreadExecutor().execute(new LoginHintReportTask(this));		
		}
	}
	
	/**
     * 将公告中的链接替换为自定义的点击处理
     */
    SpannableStringBuilder replaceUrlSpans(final Spanned spanned) {

        int length = spanned.length();
        URLSpan[] urlSpans = spanned.getSpans(0, length,
                URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // clearSpans drops every span, including formatting from the HTML, so afterwards only the
        // link ranges carry spans, each a NoticeLinkClickListener covering the same start and end
        // as the original URLSpan.
        builder.clearSpans();
        for (URLSpan urlSpan : urlSpans) {
        	NoticeLinkClickListener listener = new NoticeLinkClickListener(this, urlSpan);
            builder.setSpan(listener, spanned.getSpanStart(urlSpan),
                    spanned.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
	
}
