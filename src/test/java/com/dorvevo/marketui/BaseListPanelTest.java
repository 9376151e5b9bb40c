package com.dorvevo.marketui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dorvevo.marketmob.TestApp;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.task.mark.PagedTaskMark;
import com.dorvevo.marketmob.task.mark.TaskMark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 列表面板的加载模板：第一页、下一页、空结果、失败后重试
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BaseListPanelTest {

	/** 加载请求由测试数据回答：pages 是服务端的各页，failures 是接下来要失败的次数 */
	static class Panel extends BaseListPanel {
		final List<String> items = new ArrayList<String>();
		List<List<String>> pages;
		int failures;
		int loads;
		final View loading;
		final View empty;
		final List<Button> retries = new ArrayList<Button>();

		Panel(Context context, List<String>... pages) {
			super(context);
			this.pages = Arrays.asList(pages);
			loading = new View(context);
			empty = new View(context);
		}

		@Override
		protected AdapterView createAdapterView() {
			return new ListView(getContext());
		}

		@Override
		protected BaseAdapter createAdapter() {
			return new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
		}

		@Override
		protected void onLoadEvent(LoadEvent event) {
			loads++;
			TaskMark mark = (TaskMark) event;
			if (failures > 0) {
				failures--;
				mark.setState(2);
				onTaskFinished(mark, new ServiceException(), null);
				return;
			}
			PagingInfo info = mark.getPagingInfo();
			int page = info.getNextCount();
			items.addAll(pages.get(page - 1));
			info.setPageIndex(page);
			info.setMaxPage(pages.size());
			mark.setState(0);
			onTaskFinished(mark, null, pages.get(page - 1));
		}

		@Override
		protected View createLoadingView(Context context) {
			return loading;
		}

		@Override
		protected View createEmptyView() {
			return empty;
		}

		@Override
		protected Button createReloadButton() {
			Button button = new Button(getContext());
			retries.add(button);
			return button;
		}
	}

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Panel show(Panel panel) {
		activity.setContentView(panel);
		return panel;
	}

	@Test
	public void firstPageThenNextPageUntilTheEnd() {
		Panel panel = show(new Panel(activity, Arrays.asList("a", "b", "c"), Arrays.asList("d", "e")));
		panel.bindTaskMark(new PagedTaskMark());
		assertEquals(1, panel.loads);
		assertEquals(3, panel.adapterView.getCount());
		assertEquals(View.GONE, panel.loading.getVisibility());
		assertEquals(View.GONE, panel.empty.getVisibility());

		// 适配器显示到最后一行
		panel.loadMore(true);
		assertEquals(2, panel.loads);
		assertEquals(5, panel.adapterView.getCount());
		assertEquals(2, panel.dataKey.getPagingInfo().getPageIndex());

		// 已是最后一页：不再请求
		panel.loadMore(true);
		assertEquals(2, panel.loads);
	}

	@Test
	public void emptyResultShowsTheEmptyView() {
		Panel panel = show(new Panel(activity, new ArrayList<String>()));
		panel.bindTaskMark(new PagedTaskMark());
		assertEquals(0, panel.adapterView.getCount());
		assertEquals(View.VISIBLE, panel.empty.getVisibility());
		assertEquals(View.GONE, panel.loading.getVisibility());
	}

	@Test
	public void retryAfterAnErrorOnTheFirstAndOnTheNextPage() {
		Panel panel = show(new Panel(activity, Arrays.asList("a", "b"), Arrays.asList("c")));
		panel.failures = 1;
		panel.bindTaskMark(new PagedTaskMark());
		Button retry = panel.retries.get(0);
		Button footerRetry = panel.retries.get(1);
		assertEquals(0, panel.adapterView.getCount());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, panel.empty.getVisibility());

		retry.performClick();
		assertEquals(2, panel.loads);
		assertEquals(2, panel.adapterView.getCount());
		assertEquals(View.GONE, retry.getVisibility());

		// 下一页失败：底部出现重试，滚动不再自动请求
		panel.failures = 1;
		panel.loadMore(true);
		assertEquals(View.VISIBLE, footerRetry.getVisibility());
		panel.loadMore(true);
		assertEquals(3, panel.loads);

		footerRetry.performClick();
		assertEquals(4, panel.loads);
		assertEquals(3, panel.adapterView.getCount());
		assertEquals(View.GONE, footerRetry.getVisibility());
	}
}
