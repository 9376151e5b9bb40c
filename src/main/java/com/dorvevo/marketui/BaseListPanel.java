package com.dorvevo.marketui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.dorvevo.marketmob.cache.image.ImageCacheManager;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.cache.image.ImageWrapperHolder;
import com.dorvevo.marketmob.download.request.ImageLoadParams;
import com.dorvevo.marketmob.model.PagingInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketmob.task.mark.TaskMark;
import com.dorvevo.marketui.widget.TipsLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表面板：绑定一个任务标记（dataKey）后加载第一页，滚到末尾时加载下一页（onLoadEvent 由子类发出请求）；
 * 按标记的状态（0 完成，1 加载中，2 失败）显示加载中、空、失败重试，以及底部的加载更多、重试和没有更多；
 * 列表静止时加载可见条目的图片
 * */
public abstract class BaseListPanel extends BaseContainerLayout implements ListItemHandler, AbsListView.OnScrollListener {
	public AdapterView adapterView;
	public TaskMark dataKey;
	public ImageCacheManager imageLoader = imContext.getImageCacheManager();
	protected boolean scrolled;
	protected boolean grouped;
	private final boolean paged;
	// 滚到了末尾：底部显示加载更多或重试
	private boolean atEnd;
	private BaseAdapter dataAdapter;
	private HeaderView headerView;
	private View loadingView;
	private View emptyView;
	private View errorView;
	private View footerView;
	private View footerRetryView;
	private View noMoreView;

	public BaseListPanel(Context context) {
		this(context, true);
	}

	public BaseListPanel(Context context, boolean paged) {
		super(context);
		this.paged = paged;
	}

	public BaseListPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paged = true;
	}

	protected abstract AdapterView createAdapterView();

	protected abstract BaseAdapter createAdapter();

	// 请求标记的下一页，结果回到 onTaskFinished
	protected abstract void onLoadEvent(LoadEvent event);

	// 视图在第一次绑定或显示时创建，子类的字段这时已经赋值
	private void initViews() {
		if (adapterView != null)
			return;
		Context context = getContext();
		setOrientation(VERTICAL);
		initHeader(context);
		View topView = createTopView();
		if (topView != null)
			addView(topView);
		FrameLayout content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		adapterView = createAdapterView();
		content.addView(adapterView);
		dataAdapter = createAdapter();
		grouped = dataAdapter instanceof ExpandableListAdapter;
		if (adapterView instanceof ExpandableListView)
			((ExpandableListView) adapterView).setAdapter((ExpandableListAdapter) dataAdapter);
		else
			adapterView.setAdapter(dataAdapter);
		adapterView.setOnItemClickListener(new ListItemClickListener(this));
		adapterView.setOnItemLongClickListener(new ListItemLongClickListener(this));
		if (adapterView instanceof AbsListView)
			((AbsListView) adapterView).setOnScrollListener(this);
		loadingView = addStateView(content, createLoadingView(context));
		emptyView = addStateView(content, createEmptyView());
		errorView = addStateView(content, createRetryView());
		footerView = addStateView(this, createFooterView());
		footerRetryView = addStateView(this, createRetryView());
		noMoreView = addStateView(this, createNoMoreView());
	}

	private View addStateView(ViewGroup parent, View view) {
		if (view != null) {
			view.setVisibility(GONE);
			parent.addView(view);
		}
		return view;
	}

	private View createRetryView() {
		Button button = createReloadButton();
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				requestPage(dataKey);
			}
		});
		return button.getRootView();
	}

	private static void show(View view, boolean shown) {
		if (view != null)
			view.setVisibility(shown ? VISIBLE : GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 还没绑定标记的页面在绑定时再创建视图（适配器按标记计数）
		if (dataKey != null)
			initViews();
	}

	// 绑定标记：已加载过的直接显示，否则加载第一页
	public void bindTaskMark(TaskMark mark) {
		dataKey = mark;
		initViews();
		scrolled = false;
		atEnd = false;
		refreshData();
		PagingInfo pagingInfo = mark.getPagingInfo();
		if (mark.getStatus() != 1 && (pagingInfo == null || pagingInfo.getPageIndex() > 0))
			bindView(mark);
		else
			requestPage(mark);
	}

	private void requestPage(TaskMark mark) {
		mark.setState(1);
		bindView(mark);
		onLoadEvent(mark);
	}

	// 适配器显示到最后一行（atEnd）或倒数第十行时加载下一页
	public void loadMore(boolean atEnd) {
		TaskMark mark = dataKey;
		int count = getItemCount();
		if (!paged || mark == null || mark.isLoadEnd() || count == 0 || !isAutoLoad(dataAdapter.getItem(count - 1)))
			return;
		if (atEnd)
			this.atEnd = true;
		if (mark.getStatus() == 0)
			requestPage(mark);
		else
			bindView(mark);
	}

	// 按标记的状态显示
	protected void bindView(LoadEvent event) {
		int status = event.getStatus();
		boolean empty = getItemCount() == 0;
		if (status == 0)
			atEnd = false;
		show(loadingView, status == 1 && empty);
		show(errorView, status == 2 && empty);
		show(footerView, status == 1 && !empty && atEnd);
		show(footerRetryView, status == 2 && !empty && atEnd);
		show(noMoreView, status == 0 && !empty && paged && dataKey.isLoadEnd());
		refreshEmptyState();
	}

	public void refreshEmptyState() {
		if (dataKey != null && dataKey.getStatus() == 0 && getItemCount() == 0)
			showEmptyView();
		else
			hideEmptyView();
	}

	protected void showEmptyView() {
		show(emptyView, true);
	}

	protected void hideEmptyView() {
		show(emptyView, false);
	}

	protected void showSummary() {
		show(headerView, true);
	}

	protected void hideSummary() {
		show(headerView, false);
	}

	@Override
	public void onTaskFinished(LoadEvent event, ServiceException exception, Object result) {
		if (event instanceof ImageLoadEvent) {
			if (event.getStatus() == 0)
				refreshData();
		} else if (event != null && event.equals(dataKey)) {
			refreshData();
			bindView(event);
		}
	}

	public void refreshData() {
		if (dataAdapter != null)
			dataAdapter.notifyDataSetChanged();
		onDataChanged();
		refreshEmptyState();
	}

	public void onDataChanged() {
	}

	@Override
	public void flushView(int what) {
		if (adapterView != null)
			refreshData();
	}

	protected BaseAdapter getDataAdapter() {
		return dataAdapter;
	}

	protected int getItemCount() {
		if (dataAdapter == null)
			return 0;
		return grouped ? ((ExpandableListAdapter) dataAdapter).getGroupCount() : dataAdapter.getCount();
	}

	public void updateFacadeForView(View view) {
		facModule.attachView(view);
	}

	@Override
	public void onListItemClick(AdapterView parent, View view, int position, long id) {
		onItemClicked(parent, view, position, id);
	}

	@Override
	public void onListItemLongClick(AdapterView parent, View view, int position, long id) {
		onItemLongClicked(parent, view, position, id);
	}

	protected void onItemClicked(AdapterView parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (acceptItem(item))
			onItemClick(view, item);
	}

	protected void onItemLongClicked(AdapterView parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (acceptItem(item))
			handleItemLongClick(item);
	}

	protected boolean acceptItem(Object item) {
		return item != null;
	}

	protected void onItemClick(View view, Object item) {
	}

	protected void handleItemLongClick(Object item) {
	}

	protected void onGroupsExpanded() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!scrolled && visibleItemCount > 0 && getItemCount() > 0) {
			scrolled = true;
			onScrollStateChanged(view, SCROLL_STATE_IDLE);
		}
	}

	// 静止时加载可见条目里还没有缓存的图片
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE)
			return;
		List<ImageLoadEvent> events = new ArrayList<ImageLoadEvent>();
		for (int i = view.getFirstVisiblePosition(), last = view.getLastVisiblePosition(); i <= last; i++) {
			Object item = view.getItemAtPosition(i);
			ImageInfo info = item instanceof ImageWrapperHolder ? getImageInfo((ImageWrapperHolder) item) : null;
			if (info != null && imageLoader.getCachedDrawable(info) == null)
				events.add(imContext.getAppInfoProvider().createImageMark(info));
		}
		if (!events.isEmpty())
			imContext.getStatisticsReporter().loadImage(this, new ImageLoadParams(events), null);
	}

	protected ImageInfo getImageInfo(ImageWrapperHolder holder) {
		return null;
	}

	// 显示到这个条目时是否自动加载下一页
	protected boolean isAutoLoad(Object item) {
		return true;
	}

	protected void initHeader(Context context) {
		headerView = createHeaderView(context);
		if (headerView != null)
			addView(headerView, 0);
	}

	protected HeaderView createHeaderView(Context context) {
		return null;
	}

	protected View createTopView() {
		return null;
	}

	protected View createLoadingView(Context context) {
		return new TipsLoadingView(context);
	}

	protected View createEmptyView() {
		return null;
	}

	protected View createFooterView() {
		return LayoutInflater.from(getContext()).inflate(LayoutIds.loading_footer, null);
	}

	protected View createNoMoreView() {
		return null;
	}

	protected Button createReloadButton() {
		return (Button) LayoutInflater.from(getContext()).inflate(LayoutIds.list_error, null).findViewById(IdRes.reloadButton);
	}
}
