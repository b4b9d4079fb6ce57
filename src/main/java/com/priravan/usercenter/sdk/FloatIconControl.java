/*
 * Schedules the repeating polls behind the floating icon: message polling with MessagePollTask and
 * gift polling with GiftRemindTask. Each start method reads parallel comma-separated key and
 * interval lists from LayoutConfig, takes the interval at the index of its key, and schedules its
 * task on its own Timer with no initial delay. stopTimers cancels and nulls both timers, and each
 * start method builds a new Timer when its field is null, so polling can be started again after a
 * stop.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.priravan.usercenter.sdk.protocol.SysMsgListProtocol;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.Timer;

public class FloatIconControl {
	
	private  Timer messageTimer = new Timer();
	private  Timer giftTimer = new Timer();
	private  Timer pollTimer =  new Timer();
	/**
	 * Period in milliseconds used when the menu keys contain no "message" entry.
	 */
	private  int messageInterval = 1000000;
	int giftInterval = 1000000;
	Context context;
	SharedPreferences prefs;
	/**
	 * Set by getInstance from the first context passed in; later calls return the same instance
	 * and ignore their context.
	 */
	private static FloatIconControl instance;
	
	public static FloatIconControl getInstance(Context context){
		if(instance == null){
			instance = new FloatIconControl(context);
		}
		return instance;
	}
	public FloatIconControl(Context context){
		this.context = context;
		prefs = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
	}
	
	public void startMessagePolling(){
		try {
			config = LayoutConfig.getInstance();
			
			String menuKeys = config.getMenuKeys();
			// Keys and intervals are paired by index: with keys "message,gift" and intervals
			// "60000,300000", message polling runs every 60000 ms. If the matched index has no
			// interval or it is not a number, the exception is caught and logged and nothing is
			// scheduled.
			String[] itemKeys = menuKeys.split(",");
			String menuIntervals = config.getMenuIntervals();
			String[] itemIntervals = menuIntervals.split(",");
			
			for(int i =0;i<itemKeys.length;i++){
				if("message".equals(itemKeys[i])){
					messageInterval = Integer.valueOf(itemIntervals[i]);
				}
			}
			
			SysMsgListProtocol protocol = new SysMsgListProtocol(context, AnzhiUserCenter.getInstance().getCPInfo());
			if(messageTimer == null){
				messageTimer = new Timer();
			}
			// Each call adds another task to the same timer, so calling this twice without
			// stopTimers in between runs two polls side by side.
			messageTimer.schedule(new MessagePollTask(this, protocol), 0, messageInterval);
		} catch (Exception e) {
			Logger.error("sdkdebug","消息线程=============="+ e);
		}
		
	}
	/**
	 * A cancelled Timer accepts no new tasks, so the fields are nulled to make the start methods
	 * create fresh timers.
	 */
	public void stopTimers(){
		if(giftTimer != null){
			giftTimer.cancel();
			giftTimer = null;
		}
		
		if(messageTimer != null){
			messageTimer.cancel();
			messageTimer = null;
		}
	}
	
	private LayoutConfig config;
	public void startGiftPolling(){
		try {
			config = LayoutConfig.getInstance();
			
			String menuKeys = config.getMenuKeys();
			String[] itemKeys = menuKeys.split(",");
			String menuIntervals = config.getMenuIntervals();
			String[] itemIntervals = menuIntervals.split(",");
			// The uid is read once here and every GiftRemindTask run uses that value, even if the
			// user changes later.
			String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();

			for(int i =0;i<itemKeys.length;i++){
				if("gift".equals(itemKeys[i])){
					giftInterval = Integer.valueOf(itemIntervals[i] );
					Logger.error("FloaticonControl", giftInterval + "");
				}
			}
			if(giftTimer == null){
				giftTimer = new Timer();
			}
			giftTimer.schedule(new GiftRemindTask(this, uid), 0, giftInterval);
		} catch (Exception e) {
			Logger.error("FloaticonControl","礼包线程==============" +  e);
		}
		
	}
	
}
