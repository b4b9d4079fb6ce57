/*
 * Lists the current user's system messages in pages of 15. onCreate loads every message from
 * SysMessageManager and records all their ids, which onPause marks read. It then moves the first
 * page into shownMsgs, the list behind MessageAdapter. Later pages arrive through a footer click
 * or scrolling to the bottom. Because appendMessages drains allMsgs from the front, allMsgs always
 * holds only the messages not yet shown. onCreate uses messageList, emptyView and loadMoreView
 * right after super.onCreate, so they must already be set by createView.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.database.SysMessageManager;
import com.priravan.usercenter.sdk.item.MsgInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnzhiMessageActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private View rootView;
	RelativeLayout emptyView, clearMsgLayout;
	private View loadMoreView;
	/**
	 * page stays 0. Because shown entries are removed from allMsgs, allMsgs.size() - page*15
	 * equals the number still unshown.
	 */
	private int page = 0;
	/**
	 * The message count at load time. onScrollStateChanged compares it with the adapter count to
	 * decide that everything is shown.
	 */
	private int totalCount;
	ImageView[] tipViews;
	private int lastVisibleIndex;
	private int pageOffset = 0;
	List allMsgs;
	List shownMsgs;
	ListView messageList;
	String userId;
	/**
	 * Holds the ids of every loaded message, including ones not yet shown or later deleted.
	 * onPause marks all of them read.
	 */
	String[] msgIds;
	MessageAdapter msgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = AnzhiUserCenter.getInstance().getUserInfo().uid;
		allMsgs = SysMessageManager.getInstance(this).getMessages(userId);
		totalCount = allMsgs.size();
		Logger.error("AnzhiMessageActivity", "dataSize:" + totalCount);
		shownMsgs = new ArrayList();
		tipViews = new ImageView[totalCount];
		msgIds = new String[allMsgs.size()];
		msgAdapter = getAdapter(shownMsgs, this);
		for (int i = 0; i < allMsgs.size(); i++) {
			msgIds[i] = ((MsgInfo) allMsgs.get(i)).getMsgId();
		}
		if (allMsgs.size() > 0) {
			// With 40 messages, successive calls take 15, then 15, then the last 10. The last call
			// finds restSize 10, below 15, so it removes the footer first.
			showNextPage(page);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			messageList.setVisibility(View.INVISIBLE);
		}
		registerForContextMenu(messageList);
	}

	@Override
	public View createView() {
		rootView = getLayoutInflater().inflate(
				getLayoutId("anzhi_message_listview"), null);
		messageList = (ListView) findViewByName(rootView, "message_list");
		emptyView = (RelativeLayout) findViewByName(rootView, "message_no");
		loadMoreView =  View.inflate(this,getLayoutId("anzhi_loadmore"),null);
		messageList.addFooterView(loadMoreView, null, false);
		loadMoreView.setOnClickListener(this);
		messageList.setOnScrollListener(this);
		messageList.setOnItemClickListener(this);

		return rootView;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 1 is the delete action that onContextItemSelected handles.
		menu.add(Menu.NONE, 1, Menu.NONE, "删除");
		super.onCreateContextMenu(menu, view, menuInfo);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.v("AnzhiMessageActivity", "context item seleted ID=" + info.id);
		List items = msgAdapter.getItems();
		// The adapter-supplied id is used as an index into items. -1 goes to the default handling.
		int itemPos = (int) info.id;
		if (-1 == itemPos) {
		    return super.onContextItemSelected(item);
		}

		switch (item.getItemId()) {
			case 1:
				// delete item position 
				MsgInfo msgInfo = (MsgInfo) items.remove(itemPos);
				msgAdapter.notifyDataSetChanged();
				SysMessageManager.getInstance(AnzhiMessageActivity.this)
						.deleteMessage(msgInfo.getMsgId(), userId);
				if (items.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
					messageList.setVisibility(View.INVISIBLE);
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, so any message loaded on this screen counts as read once the user
		// leaves it.
		SysMessageManager.getInstance(this).markMessagesRead(userId, msgIds);
	}

	@Override
	public View getMyActionBar() {
		View view = super.getMyActionBar();
		clearMsgLayout = (RelativeLayout) findViewByName(view,
				"ll_clear_msg");

		clearMsgLayout.setVisibility(View.VISIBLE);
		// The action bar's clear control opens the confirmation built in showClearDialog.
		clearMsgLayout.setOnClickListener(new MessageListClickListener(this));

		return view;
	}

	void showClearDialog(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("是否要清除全部消息");
		
		builder.setPositiveButton("删除", new MessageClearListener(this));
		builder.setNegativeButton("取消", new DialogCancelListener(this));
		
		builder.show();

	}

	@Override
	protected void onDestroy() {
		unregisterForContextMenu(messageList);
		super.onDestroy();
	}

	@Override
	public String getActionTitle() {
		return getString("title_message");
	}

	@Override
	public void usebackCall() {
		backCall(true, "Message");
	}

	@Override
	public void onHandlerMessage(Message msg) {
		 
	}

	private void showNextPage(int pageNo) {

		int restSize = allMsgs.size() - pageNo * 15;
		if (restSize < 15) {
			if (messageList != null && loadMoreView != null) {
				messageList.removeFooterView(loadMoreView);
				appendMessages(restSize);
			}

		} else { 
			appendMessages(15);
		}
	}
	
	/**
	 * Moves the first count entries from allMsgs to shownMsgs. count must not exceed
	 * allMsgs.size().
	 */
	private void appendMessages(int count) {
		List data = new ArrayList();
		for (int i = 0; i < count; i++) {
			data.add(allMsgs.get(0));
			allMsgs.remove(0);
		}
		shownMsgs.addAll(data);
		msgAdapter.notifyDataSetChanged();
	}

	private MessageAdapter getAdapter(List data,
			AnzhiMessageActivity activity) {

		if (msgAdapter == null) {
			msgAdapter = new MessageAdapter(this, shownMsgs, this);
			messageList.setAdapter(msgAdapter);
		}
		return msgAdapter;
	}
	
	
	@Override
	public void onClick(View v) {
		showNextPage(page);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// getCount includes the footer row. Equality means the last row is on screen, and loading
		// waits until scrolling stops.
		if (this.lastVisibleIndex == messageList.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Once all messages are shown, the footer goes away and the scroll listener is
			// removed, so this toast appears once.
			if (totalCount == msgAdapter.getCount()) {
				messageList.removeFooterView(loadMoreView);
				showToast("没有更多了", Toast.LENGTH_SHORT);
				messageList.setOnScrollListener(null);
			} else {
				showNextPage(page);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The end of the visible range: 10 first plus 6 visible gives 16, the count of rows
		// through index 15.
		this.lastVisibleIndex = firstVisibleItem;
		this.lastVisibleIndex += visibleItemCount;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView msgContentTv = (TextView) findViewByName(view, "tv_msg_content");
		ImageView newMsgTipIv = (ImageView) findViewByName(view, "iv_new_msg_tip");

		// An ellipsized message expands to full lines, and an expanded one collapses back to two
		// lines. The arrow in tipViews at the same position switches to match.
		if (msgContentTv.getEllipsize() == TextUtils.TruncateAt.END) {
			// 点击后改为多行显示
			msgContentTv.setSingleLine(false);
			msgContentTv.setEllipsize(null);
			tipViews[position].setBackgroundResource(getResourceId("drawable",
					"anzhi_msg_up")); // 改变提示图标
		} else {
			// 再次点击收缩起来
			msgContentTv.setMaxLines(2);
			msgContentTv.setEllipsize(TextUtils.TruncateAt.END);
			tipViews[position].setBackgroundResource(getResourceId("drawable",
					"anzhi_msg_down"));

		}
		newMsgTipIv.setBackgroundResource(getResourceId("drawable",
				"anzhi_new_msg_tiped")); // 隐藏标记读取状态的小红点
		MsgInfo msg = (MsgInfo) msgAdapter
				.getItems().get(position);
		// The flag is set to "0" alongside hiding the red dot. MessageRefreshTask then runs on
		// cachedThreadPool rather than the UI thread.
		msg.setMsgflag("0"); 
		
		cachedThreadPool.execute(new MessageRefreshTask(this));
	}

}
