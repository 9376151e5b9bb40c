/*
 * Shows a category's apps in a three-page ViewPager with a tab indicator, titled from the
 * "category_app_view" TreeNode in the intent. The pages are CateTab entries in pageMap, keyed 0 to
 * 2. Selecting a page loads its data: page 0 is flushed, and pages 1 and 2 bind an app list task
 * mark for the category. handleMessage forwards a set of message codes to the view of the page
 * currently shown.
 */
package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.adapter.AppListPage;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.TreeNode;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.view.TabPageIndicator;

import java.util.LinkedHashMap;

public class CateAppBrowseFrame extends MMarketActivity implements
		ViewPager.OnPageChangeListener {
	AppModule appModule;
	/**
	 * Raw map from Integer page index to CateTab; int lookups autobox to the same Integer keys.
	 */
	LinkedHashMap pageMap;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private CateTabPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	
	/**
	 * Set from the TreeNode in initViews; the -49 default lasts only until then.
	 */
	long categoryId = -49L;
	int pagerIndex = -1;
	
	/**
	 * Page 0 only refreshes. Pages 1 and 2 cast the view to AppListPage and bind task marks for
	 * categoryId with different list arguments.
	 */
	void loadTabData(BaseContainerLayout view, int index){
		switch (index) {
		case 0:
			view.flushView(index);
			break;
		case 1:
			((AppListPage)view).bindTaskMark(appModule.getTaskMarkManager().getAppListTaskMark(categoryId, 2, 2));
			break;
		case 2:
			((AppListPage)view).bindTaskMark(appModule.getTaskMarkManager().getAppListTaskMark(categoryId, 3, 2));
			break;
		}
		
	}
	
	private void dispatchMessageToPage(Message msg){
		int currentIndex = viewPager.getCurrentItem();
		// Looks up the tab at the pager's current item. That tab's view may still be null, and
		// then the message is dropped.
		CateTab currentCateTab = (CateTab) pageMap.get(currentIndex);
		View view = currentCateTab.view;
		if(view != null && view instanceof BaseContainerLayout)
			((BaseContainerLayout) view).flushView(msg.what);
	}
	
	private void initPages(){
		pageMap = new LinkedHashMap();
		pageMap.put(0, new CateTab(this, 0, R.string.cate_banner_class));
		pageMap.put(1, new CateTab(this, 1, R.string.cate_banner_hot));
		pageMap.put(2, new CateTab(this, 2, R.string.cate_banner_must));
		pagerAdapter = new CateTabPagerAdapter(this);
		viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageSelected(int position) {
		CateTab currentTab = (CateTab) pageMap.get(position);
		View view = currentTab.view;
		// Loading comes before flushView, so pages 1 and 2 refresh with their task mark already
		// bound.
		if(view != null && view instanceof BaseContainerLayout){
			loadTabData((BaseContainerLayout)view, position);
			((BaseContainerLayout)view).flushView(position);
		}
	}

	@Override
	public void onPageScrolled(int index, float offset, int offsetDelta) {
		
	}

	/**
	 * Requires the intent extras to hold a TreeNode under "category_app_view". initPages must run
	 * before setCurrentItem, because it assigns viewPager.
	 */
	public void initViews(Bundle savedInstanceState){
		appModule = ((GameApplication)application).getAppModule();
		TreeNode treeNode = (TreeNode) getIntent().getExtras().get("category_app_view");
		categoryId = treeNode.getId();
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(treeNode.getName());
		initPages();
		viewPager.setCurrentItem(0);
	}
	
	@Override
	public void onPageScrollStateChanged(int index) {
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The finishing check comes before base handling, so a finishing screen ignores messages
		// entirely.
		if(!isFinishing()){
			super.handleMessage(msg);
			switch(msg.what){
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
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
				dispatchMessageToPage(msg);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cate_app_browse_panel);
		initViews(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the page index that onSaveInstanceState stores under the same key.
		pagerIndex = savedInstanceState.getInt("view_pager_current_index");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("view_pager_current_index", viewPager.getCurrentItem());
	}
}
