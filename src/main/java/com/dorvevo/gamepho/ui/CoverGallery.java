/*
 * Horizontal, swipeable strip of image items drawn on one canvas, with an optional row of page
 * indicators along the bottom edge. layoutItems builds a list of RangeInfo rectangles from the
 * adapter when the view gets its size, placing the current item at leftOffset and the others
 * beside it. Scrolling then shifts those rectangles' left edges and updates which of them are on
 * screen. Touch events feed a GestureDetector whose callbacks drag the items and record a fling
 * direction; on finger release the gallery picks a target index and ScrollRunner animates that
 * item back to leftOffset. The adapter must be set before the view is first sized, since layout
 * reads its count.
 */
package com.dorvevo.gamepho.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorvevo.gamepho.GameApplication;
import com.dorvevo.gamepho.R;

import java.util.ArrayList;

public class CoverGallery extends View implements GestureDetector.OnGestureListener
{
  private GalleryAdapter adapter;
  /**
   * Index of the item aligned with leftOffset; scrollItems recomputes it as items move, and
   * ScrollRunner reads it when settling.
   */
  int currentIndex = 0;
  /**
   * One RangeInfo per adapter position, in position order, so a list index equals an adapter
   * position.
   */
  ArrayList items = new ArrayList();
  private GestureDetector gestureDetector;
  /**
   * -1 means fall back to the view's own width, and below its height, at layout time.
   */
  private int itemWidth = -1;
  private int itemHeight = -1;
  /**
   * Placeholder drawn for items with no drawable or with a missing or recycled bitmap.
   */
  private Drawable emptyDrawable;
  private Drawable indicatorDrawable;
  private Drawable indicatorSelectedDrawable;
  /**
   * +1 toward the next item, -1 toward the previous, 0 for none; set by the gesture callbacks and
   * consumed on finger release.
   */
  private int flingDirection = 0;
  /**
   * Cleared by ScrollRunner at each frame; if it is true after scrollItems returns, the animation
   * stops.
   */
  boolean scrollCancelled = false;
  /**
   * Animation length in milliseconds passed to Scroller.startScroll.
   */
  int scrollDuration = 400;
  private ScrollRunner scroller;
  private int spacing = 10;
  /**
   * X position at which the current item is aligned.
   */
  private int leftOffset = 10;
  /**
   * When true, each image is scaled to fit its slot and landscape ones are rotated; otherwise
   * landscape items are widened to their aspect ratio.
   */
  private boolean fillMode;
  private boolean showIndicators;
  /**
   * True once dragging has changed currentIndex; it stops a later fling from advancing a second
   * item and is cleared when a snap finds its target already aligned.
   */
  private boolean snapPending;

  public CoverGallery(Context context, boolean showIndicators, int leftOffset, boolean fillMode)
  {
    super(context);
    this.gestureDetector = new GestureDetector(context, this);
    this.gestureDetector.setIsLongpressEnabled(false);
    this.scroller = new ScrollRunner(this);
    this.emptyDrawable = ((GameApplication)GameApplication.getInstance()).getFacModule().resolveDrawable("screenshot_empty_load", R.drawable.screenshot_empty_load);
    this.indicatorDrawable = getResources().getDrawable(R.drawable.gallery_indicator);
    this.indicatorSelectedDrawable = getResources().getDrawable(R.drawable.gallery_indicator_selected);
    // The resource dimension replaces the default of 10 and separates both items and indicators.
    this.spacing = getResources().getDimensionPixelOffset(R.dimen.gallery_spacing);
    this.showIndicators = showIndicators;
    this.leftOffset = leftOffset;
    this.fillMode = fillMode;
  }

  /**
   * Draws each visible item stretched to its full rectangle.
   */
  private void drawItems(Canvas canvas)
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      RangeInfo range = (RangeInfo)this.items.get(i);
      if (!range.needDraw)
        continue;
      Drawable drawable = range.drawable;
      if ((drawable == null) || (((drawable instanceof BitmapDrawable)) && ((((BitmapDrawable)drawable).getBitmap() == null) || (((BitmapDrawable)drawable).getBitmap().isRecycled()))))
        drawable = this.emptyDrawable;
      canvas.save();
      drawable.setBounds((int)range.left, (int)range.top, (int)(range.left + range.width), (int)(range.height + range.top));
      drawable.draw(canvas);
      canvas.restore();
    }
  }

  /**
   * Draws each visible item scaled to fit its rectangle without changing the aspect ratio, centred
   * in it.
   */
  private void drawItemsFilled(Canvas canvas)
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      RangeInfo range = (RangeInfo)this.items.get(i);
      if (!range.needDraw)
        continue;
      Drawable drawable = range.drawable;
      if ((drawable == null) || (((drawable instanceof BitmapDrawable)) && ((((BitmapDrawable)drawable).getBitmap() == null) || (((BitmapDrawable)drawable).getBitmap().isRecycled()))))
        drawable = this.emptyDrawable;
      canvas.save();
      float width = range.width;
      float height = range.height;
      int drawableWidth = drawable.getIntrinsicWidth();
      int drawableHeight = drawable.getIntrinsicHeight();
      // Landscape drawables are fitted with the slot's width and height swapped, so after the
      // 90-degree turn their long side runs along the slot's height. Example: a 200x100 image in a
      // 100x150 slot has ratio 2 > 1.5, so it is drawn 150 by 75.
      if (drawableWidth > drawableHeight)
      {
        float drawHeight;
        float drawWidth;
        if ((float)drawableWidth / drawableHeight > height / width)
        {
          drawHeight = drawableHeight * height / drawableWidth;
          drawWidth = height;
        }
        else
        {
          drawWidth = drawableWidth * width / drawableHeight;
          drawHeight = width;
        }
        // landscape images are drawn rotated by 90 degrees
        canvas.rotate(90.0F, width / 2.0F, height / 2.0F);
        drawable.setBounds(-(int)range.top + (int)(width - drawWidth) / 2, -(int)range.left + (int)(height - drawHeight) / 2, -(int)range.top + (int)(width + drawWidth) / 2, -(int)range.left + (int)(drawHeight + height) / 2);
      }
      else
      {
        float drawHeight;
        float drawWidth;
        // Portrait or square drawables fit the slot directly. Example: a 100x200 image in a
        // 100x150 slot has ratio 0.5, not above 0.67, so it is drawn 75 wide and 150 tall, inset
        // (100-75)/2 = 12 pixels from the left edge.
        if ((float)drawableWidth / drawableHeight > width / height)
        {
          drawHeight = drawableHeight * width / drawableWidth;
          drawWidth = width;
        }
        else
        {
          drawWidth = drawableWidth * height / drawableHeight;
          drawHeight = height;
        }
        drawable.setBounds((int)range.left + (int)(width - drawWidth) / 2, (int)range.top + (int)(height - drawHeight) / 2, (int)range.left + (int)(width + drawWidth) / 2, (int)range.top + (int)(drawHeight + height) / 2);
      }
      drawable.draw(canvas);
      canvas.restore();
    }
  }

  /**
   * Returns the list index of the first item rectangle containing the touch point, or -1 when the
   * point hits none, including the gaps between items.
   */
  private int indexAt(MotionEvent event)
  {
    int x = Math.round(event.getX());
    int y = Math.round(event.getY());
    for (int index = 0; index < this.items.size(); index++)
      if (new Rect((int)((RangeInfo)this.items.get(index)).left, (int)((RangeInfo)this.items.get(index)).top, (int)((RangeInfo)this.items.get(index)).left + (int)((RangeInfo)this.items.get(index)).width, (int)((RangeInfo)this.items.get(index)).top + (int)((RangeInfo)this.items.get(index)).height).contains(x, y))
        return index;
    return -1;
  }

  /**
   * Rebuilds every rectangle from scratch around currentIndex; it expects the adapter to be set
   * and currentIndex to be a valid position, since getDrawable is called for it.
   */
  private void layoutItems(int defaultWidth, int defaultHeight)
  {
    this.items.clear();
    int count = this.adapter.getCount();
    // With no items the list stays empty, so drawing and scrolling return early.
    if (count == 0)
    {
      invalidate();
      return;
    }
    this.itemWidth = (this.itemWidth != -1 ? this.itemWidth : defaultWidth);
    this.itemHeight = (this.itemHeight != -1 ? this.itemHeight : defaultHeight);
    int viewWidth = getWidth();
    // Earlier items sit to the left, one width plus spacing per step. Example: leftOffset 10,
    // spacing 10, width 100 and currentIndex 2 put item 0 at -210 and item 1 at -100, so item 0 is
    // off screen and not drawn.
    for (int index = 0; index < this.currentIndex; index++)
    {
      RangeInfo range = new RangeInfo(this);
      range.width = this.itemWidth;
      range.height = this.itemHeight;
      range.left = (this.leftOffset + -(this.spacing * (this.currentIndex - index) + range.width * (this.currentIndex - index)));
      range.top = 0.0F;
      if ((range.left + range.width < 0.0F) || (range.left > viewWidth))
        range.needDraw = false;
      else
        range.needDraw = true;
      range.drawable = this.adapter.getDrawable(index);
      this.items.add(range);
    }
    RangeInfo current = new RangeInfo(this);
    current.width = this.itemWidth;
    current.height = this.itemHeight;
    current.left = this.leftOffset;
    current.top = 0.0F;
    current.needDraw = true;
    current.drawable = this.adapter.getDrawable(this.currentIndex);
    this.items.add(current);
    float currentLeft = current.left;
    for (int index = this.currentIndex + 1; index < count; index++)
    {
      RangeInfo range = new RangeInfo(this);
      range.width = this.itemWidth;
      range.height = this.itemHeight;
      range.left = (this.leftOffset + this.spacing * (index - this.currentIndex) + range.width * (index - this.currentIndex));
      range.top = 0.0F;
      if ((range.left + range.width < 0.0F) || (range.left > viewWidth))
        range.needDraw = false;
      else
        range.needDraw = true;
      range.drawable = this.adapter.getDrawable(index);
      this.items.add(range);
    }
    // Widening landscape items moves every later rectangle, including possibly the current one,
    // hence the shift that follows.
    updateLayout();
    // keep the current item at its original position after widths were adjusted
    float shift = currentLeft - ((RangeInfo)this.items.get(this.currentIndex)).left;
    for (RangeInfo range : (ArrayList<RangeInfo>)this.items)
    {
      range.left += shift;
      // Off-screen items drop their drawables here; scrollItems fetches them again once they come
      // into view.
      if (!range.needDraw)
        range.drawable = null;
    }
    invalidate();
  }

  /**
   * Runs on layout and again before every draw, so drawables that arrive later are still widened.
   */
  private void updateLayout()
  {
    if (!this.fillMode)
      widenLandscapeItems();
  }

  // widens items showing a landscape drawable and shifts the following items accordingly
  private void widenLandscapeItems()
  {
    // The offset collects the extra width of every widened item before the current one. Example:
    // height 150 and a 200x100 drawable give width 300, so an item 100 wide grows by 200 and every
    // later item moves 200 right. Once a width already equals its aspect-based value the added
    // offset is zero, so repeated calls change nothing.
    float offset = 0.0F;
    for (RangeInfo range : (ArrayList<RangeInfo>)this.items)
    {
      range.left += offset;
      float oldWidth = range.width;
      if ((range.drawable != null) && (range.drawable.getIntrinsicWidth() > range.drawable.getIntrinsicHeight()))
      {
        range.width = ((float)range.drawable.getIntrinsicWidth() / range.drawable.getIntrinsicHeight() * range.height);
        offset = range.width - oldWidth + offset;
      }
    }
  }

  /**
   * Animates the item at index to leftOffset through ScrollRunner; an index outside the list does
   * nothing. Example: an item at left 230 with leftOffset 10 gives a distance of 220, which
   * ScrollRunner turns into a total move of -220. When the item is already aligned, snapPending is
   * cleared instead.
   */
  private void snapToIndex(int index)
  {
    if (this.items.size() == 0)
      return;
    RangeInfo target = null;
    for (int i = 0; i < this.items.size(); i++)
    {
      if (i == index)
      {
        target = (RangeInfo)this.items.get(i);
        break;
      }
    }
    if (target != null)
    {
      int distance = Math.round(target.left - this.leftOffset);
      if (distance != 0)
      {
        this.scroller.flingBy(distance);
        return;
      }
      this.snapPending = false;
    }
  }

  public boolean onDown(MotionEvent event)
  {
    // Any new touch halts a running animation where it is, without settling on an index.
    this.scroller.stop(false);
    return true;
  }

  protected void onDraw(Canvas canvas)
  {
    if (this.items.size() == 0)
      return;
    // Layout is widened again before each draw because drawables may have been fetched since the
    // last pass.
    updateLayout();
    if (this.fillMode)
      drawItemsFilled(canvas);
    else
      drawItems(canvas);
    if (!this.showIndicators)
      return;
    int indicatorWidth = this.indicatorDrawable.getIntrinsicWidth();
    int indicatorHeight = this.indicatorDrawable.getIntrinsicHeight();
    // One indicator per item, centred as a row. Example: 3 indicators 10 wide with spacing 10 span
    // 50 pixels, starting 25 left of centre.
    int startX = getWidth() / 2 - (this.items.size() * indicatorWidth + this.spacing * (this.items.size() - 1)) / 2;
    for (int index = 0; index < this.items.size(); index++)
    {
      int left = this.spacing * index + startX + indicatorWidth * index;
      if (index == this.currentIndex)
      {
        this.indicatorSelectedDrawable.setBounds(left, getHeight() - indicatorHeight, left + indicatorWidth, getHeight());
        this.indicatorSelectedDrawable.draw(canvas);
      }
      else
      {
        this.indicatorDrawable.setBounds(left, getHeight() - indicatorHeight, left + indicatorWidth, getHeight());
        this.indicatorDrawable.draw(canvas);
      }
    }
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    // A leftward fling (negative velocity) means the next item, a rightward one the previous; at
    // either end no direction is recorded. Only the direction is kept here; the snap happens on
    // release.
    if ((velocityX < 0.0F) && (this.currentIndex < -1 + this.items.size()))
      this.flingDirection = 1;
    else if ((velocityX > 0.0F) && (this.currentIndex > 0))
      this.flingDirection = -1;
    else
      this.flingDirection = 0;
    return true;
  }

  public void onLongPress(MotionEvent event)
  {
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    // Items follow the finger: distanceX is the previous minus the current position, so it is
    // negated.
    scrollItems(-distanceX);
    if ((-distanceX < 0.0F) && (this.currentIndex < -1 + this.items.size()))
      this.flingDirection = 1;
    else if ((-distanceX > 0.0F) && (this.currentIndex > 0))
      this.flingDirection = -1;
    else
      this.flingDirection = 0;
    return true;
  }

  public void onShowPress(MotionEvent event)
  {
  }

  public boolean onSingleTapUp(MotionEvent event)
  {
    // Reports the tapped list index to the adapter; taps outside any item are left unhandled.
    int index = indexAt(event);
    boolean handled;
    if ((index != -1) && (this.adapter != null))
    {
      this.adapter.onItemSelected(index);
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // Item sizes still at -1 become the view's new width and height.
    layoutItems(w, h);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    // The detector runs first so that onScroll and onFling have updated flingDirection before the
    // release is handled.
    this.gestureDetector.onTouchEvent(event);
    int action = event.getAction();
    if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))
    {
      // A release during a running animation picks no target, but flingDirection is still cleared.
      if (this.scroller.scroller.isFinished())
      {
        // number of trailing items that fit into the view
        int fitCount;
        if (!this.fillMode)
        {
          // Counts items from the end whose widths plus spacing still total less than the view
          // width. Example: view 480, widths 100, spacing 10 give 110, 220, 330, 440 then 550, so
          // fitCount is 4, and with 6 items the last snap target is index 2, which keeps the tail
          // of the strip filling the view.
          int index = -1 + this.items.size();
          float usedWidth = 0.0F;
          fitCount = 0;
          for (; index >= 0; index--)
          {
            usedWidth += ((RangeInfo)this.items.get(index)).width + this.spacing;
            if (!(usedWidth < getWidth()))
              break;
            fitCount++;
          }
        }
        else
        {
          // In fill mode each item takes the view alone, so only the last item is the end target.
          fitCount = 1;
        }
        // A fling moves one item unless dragging already changed the index, and never past the
        // last index that keeps the tail filling the view; a negative bound falls back to 0.
        if ((this.flingDirection != 0) && (!this.snapPending))
        {
          if (this.currentIndex + this.flingDirection >= this.items.size() - fitCount)
            snapToIndex(this.items.size() - fitCount < 0 ? 0 : this.items.size() - fitCount);
          else
            snapToIndex(this.currentIndex + this.flingDirection);
        }
        else if (this.currentIndex >= this.items.size() - fitCount)
        {
          snapToIndex(this.items.size() - fitCount < 0 ? 0 : this.items.size() - fitCount);
        }
        else
        {
          // Otherwise the current item is pulled back to leftOffset.
          snapToIndex(this.currentIndex);
        }
      }
      this.flingDirection = 0;
    }
    return true;
  }

  /**
   * Jumps without animation so that the item at index sits exactly at leftOffset and becomes
   * current; ScrollRunner calls it when an animation ends to remove any remaining offset.
   */
  void scrollToIndex(int index)
  {
    if (this.items.size() == 0)
      return;
    this.currentIndex = index;
    RangeInfo target = null;
    for (int i = 0; i < this.items.size(); i++)
    {
      if (i == index)
      {
        target = (RangeInfo)this.items.get(i);
        break;
      }
    }
    if (target != null)
    {
      int distance = Math.round(target.left - this.leftOffset);
      if (distance != 0)
      {
        scrollItems(-distance);
        return;
      }
      this.snapPending = false;
    }
  }

  /**
   * Requests drawables from the adapter again for items currently on screen, clears the rest, and
   * redraws.
   */
  public void reloadDrawables()
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      RangeInfo range = (RangeInfo)this.items.get(i);
      if (range.needDraw)
        range.drawable = this.adapter.getDrawable(i);
      else
        range.drawable = null;
    }
    invalidate();
  }

  /**
   * Moves every item by distance pixels (positive to the right), makes the item nearest leftOffset
   * current, and refreshes which items are visible and hold drawables. Ties keep the earlier
   * index, because only a strictly smaller distance replaces the current choice.
   */
  public void scrollItems(double distance)
  {
    if ((Math.abs(distance) == 0.0D) || (this.items.size() == 0))
      return;
    int viewWidth = getWidth();
    int minDistance = Integer.MAX_VALUE;
    int oldIndex = this.currentIndex;
    for (int index = 0; index < this.items.size(); index++)
    {
      RangeInfo range = (RangeInfo)this.items.get(index);
      range.left = (float)(range.left + distance);
      int itemDistance = (int)Math.abs(this.leftOffset - range.left);
      // the item closest to the left offset becomes the current one
      if (minDistance > itemDistance)
        this.currentIndex = index;
      else
        itemDistance = minDistance;
      // An item is drawn when any part of it overlaps the horizontal range from 0 to the view
      // width.
      if ((range.left + range.width < 0.0F) || (range.left > viewWidth))
      {
        range.needDraw = false;
        range.drawable = null;
      }
      else
      {
        range.needDraw = true;
        range.drawable = this.adapter.getDrawable(index);
      }
      // After the branch above itemDistance holds the smallest distance so far, so minDistance
      // never grows.
      minDistance = itemDistance;
    }
    // A changed current index marks a snap as pending until an aligned snap clears it.
    if ((!this.snapPending) && (oldIndex != this.currentIndex))
      this.snapPending = true;
    invalidate();
  }

  /**
   * Stores the adapter and item size without laying out; layout happens on the next size change.
   * Pass -1 for a dimension to use the view's size.
   */
  public void setAdapter(GalleryAdapter adapter, int itemWidth, int itemHeight)
  {
    this.adapter = adapter;
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
  }

  /**
   * Only sets the field; positions follow from it at the next layoutItems, that is the next size
   * change.
   */
  public void setCurrentIndex(int index)
  {
    this.currentIndex = index;
  }
}
