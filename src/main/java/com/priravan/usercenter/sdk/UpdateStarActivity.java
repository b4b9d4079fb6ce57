/*
 * Lets the user pick one of twelve star signs from a three-column grid and returns the choice to
 * the caller. createView fills starItems before it creates the StarChooserAdapter. onItemClick
 * maps the tapped position back into that array, puts the resolved name in the "EXTRA_STAR" extra
 * and finishes with result code 200.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 修改星座界面
 *
 */
public class UpdateStarActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView starGrid;
	private StarChooserAdapter starAdapter;
	/**
	 * Each row is {drawable id, string id}. onItemClick uses the grid position as the row index,
	 * so tapping position 0 returns the name from the first row.
	 */
	int [][] starItems;
	@Override
	public String getActionTitle() {
		return getString("title_star");
	}

	@Override
	public View createView() {
		//初始化星座数据：每项为图标的DrawableId和名称的StringId
		starItems = new int[][] {
				{ getDrawableId("anzhi_mo_jie")   ,getStringId("star_mo_jie")},
				{ getDrawableId("anzhi_shui_ping"),getStringId("star_shuiping")},
				{ getDrawableId("anzhi_shuang_yu"),getStringId("star_shuangyu")},
				{ getDrawableId("anzhi_bai_yang"),getStringId("star_baiyang")},
				{ getDrawableId("anzhi_jin_niu"),getStringId("star_jinniu")},
				{ getDrawableId("anzhi_shuang_zi"),getStringId("star_shuangzi")},
				{ getDrawableId("anzhi_ju_xie"),getStringId("star_juxie")},
				{ getDrawableId("anzhi_shi_zi"),getStringId("star_shizi")},
				{ getDrawableId("anzhi_chu_nv"),getStringId("star_chunv")},
				{ getDrawableId("anzhi_tian_ping"),getStringId("star_tianping")},
				{ getDrawableId("anzhi_tian_xie"),getStringId("star_tianxie")},
				{ getDrawableId("anzhi_she_shou"),getStringId("star_sheshou")}
		};
		
		starGrid = new GridView(this);
		starGrid.setNumColumns(3);
		starGrid.setOnItemClickListener(this);
		starAdapter = new StarChooserAdapter(this);
		starGrid.setAdapter(starAdapter);
		starGrid.setSelector(getDrawableId("anzhi_star_item_bg"));
		return starGrid;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent  intent =new  Intent(UpdateStarActivity.this,UserDetailActivity.class);
		intent.putExtra("EXTRA_STAR", getString(starItems[position][1]));
		// The result code is the literal 200 rather than RESULT_OK, so the receiving
		// onActivityResult has to test for 200.
		setResult(200, intent);
		finish();
		
	}

	
}
