package com.dorvevo.gamepho.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvevo.gamepho.MMarketActivity;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.ui.manage.AppManageList;
import com.dorvevo.marketmob.task.mark.TaskMark;
import com.dorvevo.marketui.BaseContainerLayout;
import com.dorvevo.marketui.view.TabPageIndicator;

import java.util.LinkedHashMap;

/**
 * 下载管理：两页 (ManageTabPagerAdapter)，0 应用管理：已装应用和更新 (ManageListPage)，1 下载任务 (AppManageList)。
 * 打开时选中 manage_tab_index 指定的页 (GameApplication.openDownloadManager)
 */
public class ManageAppFrame extends MMarketActivity implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	LinkedHashMap tabPages;
	int currentIndex = -1;

	void updateView(View view, int index) {
		switch (index) {
		case 0:
			((BaseContainerLayout) view).flushView(index);
			break;
		case 1:
			// 下载任务在启动时已从数据库读入 (AppModule.onAfterInit)：标记不分页，直接显示
			TaskMark mark = new TaskMark();
			mark.setPagingInfo(null);
			((AppManageList) view).bindTaskMark(mark);
			break;
		}
	}

	private void flushCurrentPage(Message msg) {
		View view = ((ManageTab) tabPages.get(viewPager.getCurrentItem())).view;
		if (view instanceof BaseContainerLayout)
			((BaseContainerLayout) view).flushView(msg.what);
	}

	public void onPageSelected(int index) {
		View view = ((ManageTab) tabPages.get(index)).view;
		if (view instanceof BaseContainerLayout) {
			updateView(view, index);
			((BaseContainerLayout) view).flushView(index);
		}
	}

	public void onPageScrolled(int index, float offset, int offsetDelta) {
	}

	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void handleMessage(Message msg) {
		if (!isFinishing()) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101: case 102: case 103: case 104: case 105: case 106: case 107: case 108:
			case 111: case 112: case 113: case 114: case 3001: case 3002:
			case 4201: case 4202: case 4203: case 4204: case 4205: case 4206: case 4207: case 4208: case 4209:
			case 4211: case 4213: case 4214: case 4215: case 4216:
			case 4221: case 4222: case 4223: case 4224: case 4225:
				flushCurrentPage(msg);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_app_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.download_manager);

		tabPages = new LinkedHashMap();
		tabPages.put(0, new ManageTab(this, 0, R.string.manage_tab_app));
		tabPages.put(1, new ManageTab(this, 1, R.string.manage_tab_task));
		currentIndex = getIntent().getIntExtra("manage_tab_index", 0);

		viewPager = (ViewPager) findViewById(R.id.manage_pager);
		viewPager.setAdapter(new ManageTabPagerAdapter(this));
		tabIndicator = (TabPageIndicator) findViewById(R.id.manage_indicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(this);
		viewPager.setCurrentItem(currentIndex);
	}
}
