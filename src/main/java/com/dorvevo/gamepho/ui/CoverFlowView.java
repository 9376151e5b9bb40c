/*
 * Shows a row of visibleCount banner slots and rotates which banners fill them. Construction
 * requests the banner list; when it completes, or the size changes, layoutItems rebuilds items
 * from the banner cache (or six empty banners), places the first visibleCount items and schedules
 * delayed messages on the refresh handler. showNextBanner, selectBanner and replaceItem move the
 * next item into the focus slot and start the animator, and onDraw paints every item with nonzero
 * alpha. Images come from the image cache or from asynchronous loads reported to onTaskFinished,
 * and taps open the banner under the finger.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;
import com.dorvevo.gamepho.task.TaskMarkFactory;
import com.dorvevo.gamepho.task.UserTaskModule;
import com.dorvevo.gamepho.ui.browser.BrowserItemClickHandler;
import com.dorvevo.marketapp.AppModule;
import com.dorvevo.marketapp.bean.BannerItem;
import com.dorvevo.marketapp.request.BannerListTaskMark;
import com.dorvevo.marketfac.FacModule;
import com.dorvevo.marketmob.cache.image.ImageCacheManager;
import com.dorvevo.marketmob.cache.image.ImageInfo;
import com.dorvevo.marketmob.service.ServiceException;
import com.dorvevo.marketmob.download.MarketEnvironment;
import com.dorvevo.marketmob.task.mark.ImageLoadEvent;
import com.dorvevo.marketmob.task.mark.LoadEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class CoverFlowView extends FrameLayout implements GestureDetector.OnGestureListener, MarketEnvironment {
	private GestureDetector gestureDetector;
	private Drawable focusBorder;
	private Drawable placeholder;
	private int focusIndex;
	private int horizontalPadding;
	private int itemGap;
	private int itemMargin;
	private int itemTop;
	private int extraHeight;
	private int borderInset;
	private float aspectRatio;
	private CoverFlowAnimator animator;
	private CoverFlowHandler refreshHandler;
	private int currentIndex;
	private int maxAlpha;
	private BannerListTaskMark bannerRequest;
	private BrowserItemClickHandler clickHandler;
	private AppModule appModule;
	private GameApplication app;
	private ImageCacheManager imageCache;
	private final int defaultBannerCount;
	private int bannerCount;
	/**
	 * Static, so every instance shares it; onMeasure overwrites it from the default_column
	 * resource, and the sizing, slot and focus arithmetic all divide or wrap by it.
	 */
	protected static int visibleCount = 1;
	volatile boolean attached;
	/**
	 * True while layoutItems rebuilds the list, so onDraw skips drawing a half-built list.
	 */
	volatile boolean updating;
	/**
	 * One CoverFlowItem per banner; a slot of -1 marks an item that is not placed in a visible
	 * slot.
	 */
	ArrayList items;
	private int viewWidth;
	private int viewHeight;

	public CoverFlowView(Context context) {
		super(context);

		this.viewWidth = -1;
		this.viewHeight = -1;
		this.items = new ArrayList();
		this.maxAlpha = 220;
		this.defaultBannerCount = 6;
		this.bannerCount = 0;

		initView(context);
	}

	/**
	 * Returns the first placed item whose rectangle, with its float position and size truncated to
	 * int, contains the rounded touch point, or null when none does.
	 */
	private CoverFlowItem findItemAt(MotionEvent event) {
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		CoverFlowItem item = null;
		for (int i = 0; i < this.items.size(); i++) {
			item = (CoverFlowItem) this.items.get(i);
			// Unplaced items keep a posX of -1 and full size, so without this skip they would
			// catch touches near the left edge.
			if (item.slot == -1) {
				continue;
			}
			Rect rec = new Rect((int) item.posX, (int) item.posY, (int) item.posX + (int) item.itemWidth, (int) item.posY + (int) item.itemHeight);
			if (rec.contains(x, y)) {
				return item;
			}
		}
		return null;
	}

	private void initView(Context context) {
		this.gestureDetector = new GestureDetector(context, this);
		// With long press off, a held touch still ends in onSingleTapUp rather than onLongPress.
		this.gestureDetector.setIsLongpressEnabled(false);
		this.animator = new CoverFlowAnimator(this);
		GameApplication application = (GameApplication) GameApplication.getInstance();
		FacModule facModule = application.getFacModule();
		this.placeholder = facModule.resolveDrawable("banner_empty_icon", R.drawable.banner_empty_icon);
		this.setBackgroundColor(facModule.resolveColor("coverflow_bg_color", R.color.cover_flow_bg));
		this.aspectRatio = 0.41183576F;
		this.itemTop = (int) getContext().getResources().getDimension(R.dimen.cover_flow_item_space);
		this.extraHeight = 0;
		this.itemGap = (int) getContext().getResources().getDimension(R.dimen.cover_flow_item_space);
		this.itemMargin = (int) getContext().getResources().getDimension(R.dimen.cover_flow_item_space);
		this.horizontalPadding = (int) (getContext().getResources().getDimension(R.dimen.cover_flow_item_space) * 2.0F);
		this.app = (GameApplication) GameApplication.getInstance();
		this.appModule = this.app.getAppModule();
		this.clickHandler = new BrowserItemClickHandler(this.app);
		this.imageCache = this.app.getImageCacheManager();
		this.focusBorder = getResources().getDrawable(R.drawable.cover_flow_bg_focus);
		this.borderInset = 2;
		this.bannerRequest = this.appModule.getTaskMarkManager().getBannerListTaskMark(-49L, 1);
		// The refresh handler is created only after this request is submitted.
		submitBannerRequest(this.bannerRequest);
		this.refreshHandler = new CoverFlowHandler(this);
	}

	/**
	 * A cache hit is used at once; on a miss an image load is queued with this view as listener
	 * and the placeholder shows until onTaskFinished swaps in the loaded drawable. An item with no
	 * banner always gets the placeholder.
	 */
	private void loadBannerImage(CoverFlowItem currItem) {
		if (currItem.bannerItem != null) {
			ImageInfo info = currItem.bannerItem.getImgWraper().getInfo("app_adver", getResources().getString(R.string.app_icon_ignore_scale));
			Drawable drawable = this.imageCache.loadDrawable(info);
			if (drawable != null) {
				currItem.drawable = drawable;
			} else {
				ImageLoadEvent task = ((TaskMarkFactory) this.app.getAppInfoProvider()).createImageMark(info);
				((UserTaskModule) this.app.getStatisticsReporter()).getImageResource(this, task, null);
				currItem.drawable = this.placeholder;
			}
		} else {
			currItem.drawable = this.placeholder;
		}
	}

	private void submitBannerRequest(BannerListTaskMark mark) {
		if (!mark.isLoadEnd()) {
			this.appModule.getServiceHelper().getBannerList(this, mark);
		}
	}

	/**
	 * Also stores the wrapped index in currentIndex, e.g. index 7 with 6 items gives 1; callers
	 * must ensure items is non-empty or the modulo throws.
	 */
	private CoverFlowItem getItemAt(int index) {
		this.currentIndex = (index % this.items.size());
		return (CoverFlowItem) this.items.get(this.currentIndex);
	}

	/**
	 * Gives layoutItems defaultBannerCount (6) empty banners to lay out before real banners reach
	 * the cache.
	 */
	private ArrayList createPlaceholderItems() {
		ArrayList adverList = new ArrayList();
		for (int i = 0; i < this.defaultBannerCount; i++) {
			adverList.add(new BannerItem());
		}
		return adverList;
	}

	private void layoutItems(int measuredWidth, int measuredHeight) {
		this.updating = true;
		// A count of 0 falls back to 6, matching the placeholder list built below; the loop also
		// relies on the cached list holding at least bannerCount entries.
		this.bannerCount = this.appModule.getBannerCache().countOfType(this.bannerRequest);
		if (this.bannerCount == 0) {
			this.bannerCount = this.defaultBannerCount;
		}
		this.items.clear();
		// Set one before the first unshown item, so the first showNextBanner picks index
		// visibleCount.
		this.currentIndex = (visibleCount - 1);
		this.viewWidth = measuredWidth;
		this.viewHeight = measuredHeight;

		ArrayList list = this.appModule.getBannerCache().getItemsOfType(this.bannerRequest);
		if ((list == null) || (list.size() <= 0)) {
			list = createPlaceholderItems();
		}
		for (int i = 0; i < this.bannerCount; i++) {
			CoverFlowItem item = new CoverFlowItem(CoverFlowView.this);
			item.itemWidth = (this.viewWidth - this.itemGap - this.itemMargin);
			// If cover_flow_item_space is 10 px and layoutItems gets 700 by 280, itemWidth is 700
			// - 20 = 680 and itemHeight is 280 - 20 * 0.4118 ≈ 271.8.
			item.itemHeight = (this.viewHeight - (this.itemGap + this.itemMargin) * this.aspectRatio);
			item.posY = this.itemTop;
			item.bannerItem = ((BannerItem) list.get(i));
			if (i < visibleCount) {
				item.slot = i;
				// Slots sit side by side: with margin and gap of 10 and width 680, slot 0 starts
				// at x 10 and slot 1 at 10 + 690 + 10 = 710.
				item.posX = (this.itemMargin + i * (item.itemWidth + this.itemMargin + this.itemGap));
				item.alpha = 255;
				item.needDraw = true;
				loadBannerImage(item);
			} else {
				item.slot = -1;
				item.posX = -1.0F;
				item.alpha = 0;
				item.needDraw = false;
				item.drawable = null;
			}
			this.items.add(item);
		}

		// The first rotation replaces slot 0.
		this.focusIndex = 0;
		this.updating = false;
		invalidate();
		scheduleAutoSlide();
	}

	final void showNextBanner() {
		if (this.items.size() > 0) {
			// Pre-increments before wrapping, e.g. with 6 items a currentIndex of 5 yields 0.
			int index = ++this.currentIndex % this.items.size();
			selectBanner(index);
		}
	}

	public void scheduleAutoSlide() {
		// Nothing rotates unless there are more banners than slots.
		if (this.bannerCount > visibleCount)
			for (int i = 0; i < visibleCount; i++) {
				// Dropping any pending message first keeps repeated calls from stacking; message i
				// fires after (i + 10) * 100 ms, so slot 0 waits 1000 ms and slot 1 waits 1100 ms.
				this.refreshHandler.removeMessages(i);
				this.refreshHandler.sendEmptyMessageDelayed(i, (i + 10) * 100);
			}
	}

	public void selectBanner(int index) {
		if ((this.items.size() == 0) || (getItemAt(index) == null)) {
			return;
		}
		replaceItem(this.focusIndex, index);
		// Focus moves round-robin over the slots, e.g. 0, 1, 2, 0 with three columns.
		this.focusIndex = (++this.focusIndex % visibleCount);
	}

	/**
	 * Works from focusIndex, not oldIndex. Because the hide step runs before the show step on the
	 * same item, reselecting the item already in focus keeps it placed.
	 */
	public void replaceItem(int oldIndex, int newIndex) {
		if ((newIndex <= this.items.size()) && (this.items.size() != 0)) {
			for (int i = 0; i < this.items.size(); i++) {
				CoverFlowItem item = (CoverFlowItem) this.items.get(i);
				if (item.slot == this.focusIndex) {
					item.slot = -1;
					// A nonzero alpha keeps onDraw painting the outgoing item, since onDraw checks
					// alpha rather than needDraw; the incoming item starts nearly transparent at
					// 5, and both values are set before the animator starts.
					item.alpha = 250;
					item.needDraw = false;
				}
				if (i == newIndex) {
					item.slot = this.focusIndex;
					item.posX = (this.itemMargin + this.focusIndex * (item.itemWidth + this.itemMargin + this.itemGap));
					item.alpha = 5;
					item.needDraw = true;
					loadBannerImage(item);
				}
			}
			invalidate();
			this.animator.start();
		} else {
			return;
		}
	}

	@Override
	public void onTaskFinished(LoadEvent event, ServiceException exception, Object extra) {
		// Only events whose status is 0 are handled; anything else is ignored.
		if ((event instanceof ImageLoadEvent) && (event.getStatus() == 0)) {
			ImageLoadEvent task = (ImageLoadEvent) event;
			ImageInfo info = task.getImageInfo();
			if (info != null) {
				Iterator iterator = this.items.iterator();
				while (iterator.hasNext()) {
					CoverFlowItem item = (CoverFlowItem) iterator.next();
					// Several items may share one image, so the loop checks every item rather than
					// stopping at the first match.
					if ((item.bannerItem == null) || (!item.bannerItem.getImgWraper().hasInfo(info))) {
						continue;
					}
					Drawable drawable = this.imageCache.getDrawableByWrapper(item.bannerItem, "app_adver", R.string.app_icon_ignore_scale);
					if (drawable != null) {
						item.drawable = drawable;
						invalidate();
					}
				}
			}
		} else if ((event instanceof BannerListTaskMark) && (event.getStatus() == 0)) {
			// Uses the same per-column sizing as onSizeChanged, so a list arriving after layout
			// rebuilds items with the same geometry.
			int width = (getWidth() - this.horizontalPadding) / visibleCount;
			int height = (int) ((width - this.itemGap - this.itemMargin) * this.aspectRatio);
			layoutItems(width, height);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.attached = false;
		this.animator.stop();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing during a rebuild so onDraw never walks a list that layoutItems is clearing
		// and refilling.
		if ((this.items.size() == 0) || (this.updating)) {
			return;
		}
		for (int i = 0; i < this.items.size(); i++) {
			CoverFlowItem item = (CoverFlowItem) this.items.get(i);
			if (item.alpha != 0) {
				if (this.focusBorder != null) {
					// The border extends borderInset past the item on each side and sits 1 px
					// lower; with posX 10, width 680 and inset 2 it spans x 8 to 692, while the
					// image below spans 12 to 688.
					this.focusBorder.setBounds((int) item.posX - this.borderInset, (int) item.posY - this.borderInset + 1, (int) item.posX + (int) item.itemWidth + this.borderInset, (int) item.posY + (int) item.itemHeight + this.borderInset + 1);
					this.focusBorder.setAlpha(item.alpha);
					this.focusBorder.draw(canvas);
				}
				Drawable drawable = item.drawable;
				if (drawable == null) {
					drawable = this.placeholder;
				}
				drawable.setAlpha(item.alpha);
				drawable.setBounds((int) item.posX + this.borderInset, (int) item.posY + this.borderInset, (int) item.posX + (int) item.itemWidth - this.borderInset, (int) item.posY + (int) item.itemHeight - this.borderInset);
				drawable.draw(canvas);
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		visibleCount = getResources().getInteger(R.integer.default_column);
		// Height comes from the screen width, not the width spec: with a 720 px screen, padding
		// 20, margin plus gap 20 and one column, 680 * 0.4118 + 10 gives 290 px, forced as an
		// exact height.
		int availableWidth = metrics.widthPixels - this.horizontalPadding - (this.itemMargin + this.itemGap) * visibleCount;
		int height = (int) (availableWidth * this.aspectRatio / visibleCount + this.itemTop + this.extraHeight);
		int measuredHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, measuredHeight);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		CoverFlowItem item = findItemAt(event);
		if ((item != null) && (item.bannerItem != null)) {
			this.clickHandler.openItem(item.bannerItem);
		}
		// The tap is handled here, yet false is returned to the gesture detector.
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// E.g. w 720 with padding 20 and one column gives width 700 and height (700 - 20) * 0.4118
		// ≈ 280.
		int width = (w - this.horizontalPadding) / visibleCount;
		int height = (int) ((width - this.itemGap - this.itemMargin) * this.aspectRatio);
		layoutItems(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.gestureDetector.onTouchEvent(event);
		// Always consumes the event, so the view receives the whole gesture whatever the detector
		// reports.
		return true;
	}
}
