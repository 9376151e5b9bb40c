/*
 * Hosts one of two fragment lists in its main container. A "category_app_view" TreeNode extra
 * opens a CategoryAppFragment for that node's id. Otherwise a browse item is taken from the banner
 * cache by id, from a serialized extra, or from the id kept in saved state, and its show type
 * picks the BrowserFragment. With no item the screen toasts and finishes. handleMessage passes a
 * set of message codes to whichever fragment is visible.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.account.BrowserFragment;
import com.dorvevo.gamepho.ui.account.CategoryAppFragment;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.BaseAppItem;
import com.dorvevo.marketapp.bean.TreeNode;

public class BannerFrame extends MMarketActivity{
	private android.support.v4.app.FragmentManager supportFragmentManager;
	private BrowserFragment appListFragment;
	private CategoryAppFragment topicListFragment;
	private AppModule appModule;
	private BaseAppItem browseItem;
	private ActionBar actionBar;

	/**
	 * Types 0 and 1 both add a BrowserFragment for browseItem; any other type adds nothing.
	 */
	private void showFragmentForType(int type){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (type) {
		case 0:
		case 1:
			appListFragment = BrowserFragment.newInstance(browseItem);
			ft.add(R.id.main_fragment,appListFragment).commit();
			break; 
		}
	}


	/**
	 * Uses replace with a tag, so a second call swaps the fragment instead of stacking one.
	 * supportFragmentManager must already be set in onCreate.
	 */
	private void showTopicList(long cateId) {
		topicListFragment = new CategoryAppFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("cate_id", cateId);
		topicListFragment.setArguments(bundle);
		supportFragmentManager.beginTransaction().replace(R.id.main_fragment, topicListFragment, "fragment_tag_topic_list").commit();
	}
	
	/**
	 * Example: an id extra of 7 that is missing from the banner cache gives null, so the saved
	 * "broswer_item_id" is tried next. If that is also absent or uncached, the screen closes.
	 */
	private void loadBrowseItem(Bundle savedInstanceState){
		browseItem = getBrowseItemFromIntent();
		if(browseItem == null && savedInstanceState != null){
			long itemId = savedInstanceState.getLong("broswer_item_id", -49L);
			if(itemId != -49L)
				browseItem = (BaseAppItem) appModule.getBannerCache().getById(itemId);
		}
		if(browseItem == null){
			Toast.makeText(this, getString(R.string.browse_error), 200).show();
			finish();
		}else{
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(browseItem.getName());
			
			// Show types other than 1 and 2 leave the container empty under the title.
			switch (browseItem.getShowType()) {
			case 1:
				showFragmentForType(0);
				break;
			case 2:
				showFragmentForType(1);
				break;
			}
		}
	}
	
	/**
	 * A present id is looked up only in the banner cache. The serialized extra is read only when
	 * no id extra exists, so a cache miss returns null.
	 */
	private BaseAppItem getBrowseItemFromIntent(){
		long id = getIntent().getLongExtra("broswer_item_id", -49L);
		BaseAppItem item = null;
		if(id == -49L)
			item = (BaseAppItem) getIntent().getSerializableExtra("broswer_item_parcelable");
		else{
			item = (BaseAppItem) appModule.getBannerCache().getById(id);
		}
		return item;
	}
	
	private TreeNode getCategoryFromIntent(){
		return (TreeNode) getIntent().getSerializableExtra("category_app_view");
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(!isFinishing()){
			switch (msg.what) {
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 111:
			case 112:
			case 113:
			case 114:
			case 3001:
			case 3002:
			case 4201:
			case 4202:
			case 4203:
			case 4204:
			case 4205:
			case 4206:
			case 4207:
			case 4208:
			case 4209:
			case 4211:
			case 4213:
			case 4214:
			case 4215:
			case 4216:
			case 4221:
			case 4222:
			case 4223:
			case 4224:
			case 4225:
			{
				// Each fragment gets the code as a page index only while it is visible.
				if(topicListFragment != null && topicListFragment.isVisible())
					topicListFragment.setPageIndex(msg.what);
				if(appListFragment != null && appListFragment.isVisible())
					appListFragment.setPageIndex(msg.what);
				break;
			}
			case 2502:
				finish();
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brower_fragment_framelayout);
		// appModule must be set before loadBrowseItem, which reads the banner cache.
		appModule = ((GameApplication)application).getAppModule();
		supportFragmentManager = getSupportFragmentManager();
		TreeNode treeNode = getCategoryFromIntent();
		if(treeNode != null){
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(treeNode.getName());
			showTopicList(treeNode.getId());
		}else{
			loadBrowseItem(savedInstanceState);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// -49 is written when no item was loaded, which loadBrowseItem treats as absent.
		outState.putLong("broswer_item_id", browseItem != null ? browseItem.getId() : -49L);
		super.onSaveInstanceState(outState);
	}
}
