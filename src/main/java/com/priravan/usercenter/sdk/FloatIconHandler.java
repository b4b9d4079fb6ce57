/*
 * Maps the floating icon's menu action codes to screens. Feedback and user info go through
 * AnzhiUserCenter, while the message, forum and gift codes start their activities from the stored
 * context. The message and gift actions also clear their reminder state on FloatWindowController.
 * Code 1 and any unlisted code do nothing.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.Intent;

public class FloatIconHandler {
	private final int feedbackAction = 0;// 意见反馈tag
	private final int reservedAction = 1;
	private final int messageAction = 2;// 消息中心
	private final int bbsAction = 3;// 游戏论坛
	private final int giftAction = 4;// 游戏礼包
	private final int userInfoAction = 5;// 用户信息
	private Context context;
	private String tag = "FloatIconAction";
	FloatIconHandler(Context context){
		this.context = context;
	}
	
	public void handleAction(int action){
		switch(action)
		{
		case feedbackAction:
			AnzhiUserCenter.getInstance().feedback(context);
			break;
		case messageAction:
			// The message reminder is cleared before its screen opens, while the gift case clears
			// it after starting GameGiftActivity; each passes its own key name, "message" or
			// "gift".
			FloatWindowController.getInstance().updateRemindState(false, "message");
			Intent intentMessage = new Intent(context, AnzhiMessageActivity.class);
			context.startActivity(intentMessage);
			
			break;
		case bbsAction:
			
			Intent intentBbs = new Intent(context, AnzhiGameBbsActivity.class);
			context.startActivity(intentBbs);
			
			
			break;
		case giftAction:
			Intent intentGift = new Intent(context, GameGiftActivity.class);
			context.startActivity(intentGift);
			FloatWindowController.getInstance().updateRemindState(false, "gift");
			break;
		case userInfoAction:
			AnzhiUserCenter.getInstance().viewUserInfo(context);
			break;
		}
		
	}
	
	
}
