package com.dorvevo.marketui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.task.mark.LoadEvent;
import com.dorvevo.marketui.widget.PopupHelper;

/**
 * 界面模块的容器：持有应用和皮肤模块，按消息刷新自己（flushView），
 * 经 WeakChainHandler 排队处理自己的消息，并把消息交给所在的 MarketActivity；
 * 也是服务请求的回调（onTaskFinished）
 * */
public class BaseContainerLayout extends LinearLayout implements MarketEnvironment {
	public AMApplication imContext;
	public FacModule facModule;
	private WeakChainHandler chainHandler;
	private View notGlobalFingerView;

	public BaseContainerLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		init();
	}

	public BaseContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// 从布局文件创建的按布局里的方向排列
	private void init() {
		imContext = (AMApplication) getContext().getApplicationContext();
		facModule = (FacModule) imContext.getModule("fac_module");
		chainHandler = new WeakChainHandler(this);
	}

	public void addView(int layoutRes) {
		LayoutInflater.from(getContext()).inflate(layoutRes, this);
	}

	// 按消息刷新界面
	public void flushView(int what) {
	}

	public void handleChainMessage(Message msg) {
		flushView(msg.what);
	}

	public void sendQueueMessage(Message msg) {
		chainHandler.sendMessage(msg);
	}

	public void sendEmptyQueueMessage(int what) {
		chainHandler.sendEmptyMessage(what);
	}

	public void notifyMessageToParent(Message msg) {
		if (getContext() instanceof MarketActivity)
			((MarketActivity) getContext()).handleMessage(msg);
	}

	public void hidePopupView() {
		PopupHelper pop = PopupHelper.getInstance(getContext());
		if (pop.isShowing())
			pop.dismiss();
	}

	// 在这个视图里开始的触摸由它自己处理，外层不拦截（如横向滑动的截图）
	public void setNotGlobalFingerView(View view) {
		this.notGlobalFingerView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View view = notGlobalFingerView;
		if (view != null && ev.getAction() == MotionEvent.ACTION_DOWN && view.isShown() && getParent() != null) {
			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY()))
				getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void onViewAttach() {
	}

	public void onViewRemove() {
	}

	public void onViewDestory() {
	}

	// 显示这个界面时记录的统计事件
	public int getAnalytecEventId() {
		return 0;
	}

	@Override
	public void onTaskFinished(LoadEvent event, ServiceException exception, Object result) {
	}
}
