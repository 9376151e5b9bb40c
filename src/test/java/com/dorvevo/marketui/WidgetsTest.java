package com.dorvevo.marketui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.marketmob.TestApp;
import com.dorvevo.marketmob.model.GroupedItem;
import com.dorvevo.marketui.adapter.GroupedAdapter;
import com.dorvevo.marketui.list.ColumnAdapter;
import com.dorvevo.marketui.list.EmptyView;
import com.dorvevo.marketui.list.HeaderGridView;
import com.dorvevo.marketui.widget.PopupHelper;
import com.dorvevo.marketui.widget.ResettableFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// marketui 的控件：弹出层的点击范围、带头部的网格、按列排的分组适配器、可清空的弹出容器
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WidgetsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void tapInsideAPopupAwayFromTheOriginKeepsIt() {
		// 弹出层的窗口在 (100, 200)，内容在窗口的左上角，大小 300 x 300
		FrameLayout screen = new FrameLayout(activity);
		screen.setPadding(100, 200, 0, 0);
		FrameLayout window = new FrameLayout(activity);
		View content = new View(activity);
		window.addView(content, new FrameLayout.LayoutParams(300, 300));
		screen.addView(window, new FrameLayout.LayoutParams(300, 300));
		activity.setContentView(screen);
		layout(screen, 480, 800);
		PopupHelper popup = PopupHelper.getInstance(activity);
		popup.setContentView(content);
		int[] at = new int[2];
		content.getLocationOnScreen(at);

		MarketActivity market = new MarketActivity() {
		};
		// 内容右下部的点击不算在外面
		MotionEvent inside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 250, at[1] + 250, 0);
		market.closePanelOnOutsideTouch(popup, inside);
		assertEquals(MotionEvent.ACTION_DOWN, inside.getAction());
		// 内容右边的点击才是外面
		MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 350, at[1] + 250, 0);
		market.closePanelOnOutsideTouch(popup, outside);
		assertEquals(MotionEvent.ACTION_OUTSIDE, outside.getAction());
	}

	@Test
	public void gridWithTwoHeadersOnTwoColumnsLaysOut() {
		HeaderGridView grid = new HeaderGridView(null, activity);
		grid.setNumColumns(2);
		grid.addHeaderView(new TextView(activity), null);
		grid.addHeaderView(new TextView(activity), null);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		activity.setContentView(grid);
		layout(grid, 480, 800);
		// 两行头部各带一个占位，占位各是各的
		assertEquals(7, grid.getChildCount());
		assertNotSame(grid.getChildAt(1), grid.getChildAt(3));
		assertSame(grid, grid.getChildAt(3).getParent());
	}

	static class Item implements GroupedItem {
		final String name;

		Item(String name) {
			this.name = name;
		}

		@Override
		public String getGroupName() {
			return null;
		}
	}

	@Test
	public void columnAdapterPutsEachGroupsItemsInRows() {
		BaseContainerLayout host = new BaseContainerLayout(activity);
		final List items = new ArrayList(Arrays.asList(new Item("a"), new Item("b"), new Item("c")));
		GroupedAdapter source = new GroupedAdapter(host) {
			@Override
			protected List getItems() {
				return items;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				return new TextView(activity);
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				TextView view = new TextView(activity);
				view.setText(((Item) getChild(groupPosition, childPosition)).name);
				return view;
			}
		};
		source.groupItems();
		ColumnAdapter adapter = new ColumnAdapter(activity, source, 2);
		assertEquals(1, adapter.getGroupCount());
		// 三项排成两行：第二行是 c 和一个空位
		assertEquals(2, adapter.getChildrenCount(0));
		LinearLayout row = (LinearLayout) adapter.getChildView(0, 1, true, null, null);
		assertEquals(2, row.getChildCount());
		assertEquals("c", ((TextView) row.getChildAt(0)).getText().toString());
		assertTrue(row.getChildAt(1) instanceof EmptyView);
		adapter.notifyDataSetChanged();
	}

	@Test
	public void clearRemovesTheAddedViews() {
		ResettableFrameLayout popup = new ResettableFrameLayout(activity);
		popup.addView(new View(activity));
		popup.addView(new View(activity));
		popup.clear();
		assertEquals(0, popup.getChildCount());
	}
}
