/*
 * Lists the gift bags the user has claimed and lets each be deleted through a long-press context
 * menu. createView builds the list and starts GiftRecordLoadTask to fill it. A delete removes the
 * record from the adapter's list at once, then deletes it on the thread pool.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priravan.usercenter.sdk.item.ObtainGiftbagInfo;

import java.util.List;

public class GiftbagRecordActivity extends BaseActivity {

	ListView giftListView;
	RelativeLayout emptyLayout;
	GiftRecordAdapter giftAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView() {
		View giftView = getLayoutInflater().inflate(getLayoutId("anzhi_game_gift"), null);
		giftListView = (ListView) findViewByName(giftView, "lv_gift");
		emptyLayout = (RelativeLayout) findViewByName(giftView, "no_obtain_gift");
		// Paired with unregisterForContextMenu in onDestroy.
		this.registerForContextMenu(giftListView);
		giftAdapter = new GiftRecordAdapter(this, this);
		loadGifts();

		return giftView;
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_save_num_box");
	}

	@Override
	public void onHandlerMessage(Message msg) {

	}

	private void loadGifts() {
		new GiftRecordLoadTask(this).execute();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, 1, Menu.NONE, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.v("GameGiftActivity", "context item seleted ID=" + contextMenuInfo.id);

		List<ObtainGiftbagInfo> giftbags = giftAdapter.getRecords();

		// The context-menu id is used as the list index, so the adapter's item ids must match
		// positions. An id of -1 is passed to the superclass.
		int index = (int) contextMenuInfo.id;
		if (-1 == index)
			return super.onContextItemSelected(item);
		switch (item.getItemId()) {
		case 1:
			// The row vanishes from the screen before the background delete finishes.
			ObtainGiftbagInfo giftbag = giftbags.remove(index);
			giftAdapter.notifyDataSetChanged();
			cachedThreadPool.execute(new GiftRecordDeleteTask(this, giftbag));
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Any progress dialog still showing is closed so it does not outlive the activity.
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
		unregisterForContextMenu(giftListView);
		super.onDestroy();
	}

}
