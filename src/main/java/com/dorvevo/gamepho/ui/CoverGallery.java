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
  int currentIndex = 0;
  ArrayList items = new ArrayList();
  private GestureDetector gestureDetector;
  private int itemWidth = -1;
  private int itemHeight = -1;
  private Drawable emptyDrawable;
  private Drawable indicatorDrawable;
  private Drawable indicatorSelectedDrawable;
  private int flingDirection = 0;
  boolean scrollCancelled = false;
  int scrollDuration = 400;
  private ScrollRunner scroller;
  private int spacing = 10;
  private int leftOffset = 10;
  private boolean fillMode;
  private boolean showIndicators;
  private boolean snapPending;

  public CoverGallery(Context paramContext, boolean paramBoolean1, int paramInt, boolean paramBoolean2)
  {
    super(paramContext);
    this.gestureDetector = new GestureDetector(paramContext, this);
    this.gestureDetector.setIsLongpressEnabled(false);
    this.scroller = new ScrollRunner(this);
    this.emptyDrawable = ((GameApplication)GameApplication.getInstance()).getFacModule().resolveDrawable("screenshot_empty_load", R.drawable.screenshot_empty_load);
    this.indicatorDrawable = getResources().getDrawable(R.drawable.gallery_indicator);
    this.indicatorSelectedDrawable = getResources().getDrawable(R.drawable.gallery_indicator_selected);
    this.spacing = getResources().getDimensionPixelOffset(R.dimen.gallery_spacing);
    this.showIndicators = paramBoolean1;
    this.leftOffset = paramInt;
    this.fillMode = paramBoolean2;
  }

  private void drawItems(Canvas paramCanvas)
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      RangeInfo localRangeInfo = (RangeInfo)this.items.get(i);
      if (!localRangeInfo.needDraw)
        continue;
      Drawable localDrawable = localRangeInfo.drawable;
      if ((localDrawable == null) || (((localDrawable instanceof BitmapDrawable)) && ((((BitmapDrawable)localDrawable).getBitmap() == null) || (((BitmapDrawable)localDrawable).getBitmap().isRecycled()))))
        localDrawable = this.emptyDrawable;
      paramCanvas.save();
      localDrawable.setBounds((int)localRangeInfo.left, (int)localRangeInfo.top, (int)(localRangeInfo.left + localRangeInfo.width), (int)(localRangeInfo.height + localRangeInfo.top));
      localDrawable.draw(paramCanvas);
      paramCanvas.restore();
    }
  }

  private void drawItemsFilled(Canvas paramCanvas)
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      RangeInfo localRangeInfo = (RangeInfo)this.items.get(i);
      if (!localRangeInfo.needDraw)
        continue;
      Drawable localDrawable1 = localRangeInfo.drawable;
      if ((localDrawable1 == null) || (((localDrawable1 instanceof BitmapDrawable)) && ((((BitmapDrawable)localDrawable1).getBitmap() == null) || (((BitmapDrawable)localDrawable1).getBitmap().isRecycled()))))
        localDrawable1 = this.emptyDrawable;
      paramCanvas.save();
      float f1 = localRangeInfo.width;
      float f2 = localRangeInfo.height;
      int j = localDrawable1.getIntrinsicWidth();
      int k = localDrawable1.getIntrinsicHeight();
      if (j > k)
      {
        float f3;
        float f4;
        if ((float)j / k > f2 / f1)
        {
          f3 = k * f2 / j;
          f4 = f2;
        }
        else
        {
          f4 = j * f1 / k;
          f3 = f1;
        }
        // landscape images are drawn rotated by 90 degrees
        paramCanvas.rotate(90.0F, f1 / 2.0F, f2 / 2.0F);
        localDrawable1.setBounds(-(int)localRangeInfo.top + (int)(f1 - f4) / 2, -(int)localRangeInfo.left + (int)(f2 - f3) / 2, -(int)localRangeInfo.top + (int)(f1 + f4) / 2, -(int)localRangeInfo.left + (int)(f3 + f2) / 2);
      }
      else
      {
        float f5;
        float f6;
        if ((float)j / k > f1 / f2)
        {
          f5 = k * f1 / j;
          f6 = f1;
        }
        else
        {
          f6 = j * f2 / k;
          f5 = f2;
        }
        localDrawable1.setBounds((int)localRangeInfo.left + (int)(f1 - f6) / 2, (int)localRangeInfo.top + (int)(f2 - f5) / 2, (int)localRangeInfo.left + (int)(f1 + f6) / 2, (int)localRangeInfo.top + (int)(f5 + f2) / 2);
      }
      localDrawable1.draw(paramCanvas);
      paramCanvas.restore();
    }
  }

  private int indexAt(MotionEvent paramMotionEvent)
  {
    int i = Math.round(paramMotionEvent.getX());
    int j = Math.round(paramMotionEvent.getY());
    for (int k = 0; k < this.items.size(); k++)
      if (new Rect((int)((RangeInfo)this.items.get(k)).left, (int)((RangeInfo)this.items.get(k)).top, (int)((RangeInfo)this.items.get(k)).left + (int)((RangeInfo)this.items.get(k)).width, (int)((RangeInfo)this.items.get(k)).top + (int)((RangeInfo)this.items.get(k)).height).contains(i, j))
        return k;
    return -1;
  }

  private void layoutItems(int paramInt1, int paramInt2)
  {
    this.items.clear();
    int i = this.adapter.getCount();
    if (i == 0)
    {
      invalidate();
      return;
    }
    this.itemWidth = (this.itemWidth != -1 ? this.itemWidth : paramInt1);
    this.itemHeight = (this.itemHeight != -1 ? this.itemHeight : paramInt2);
    int k = getWidth();
    for (int m = 0; m < this.currentIndex; m++)
    {
      RangeInfo localRangeInfo1 = new RangeInfo(this);
      localRangeInfo1.width = this.itemWidth;
      localRangeInfo1.height = this.itemHeight;
      localRangeInfo1.left = (this.leftOffset + -(this.spacing * (this.currentIndex - m) + localRangeInfo1.width * (this.currentIndex - m)));
      localRangeInfo1.top = 0.0F;
      if ((localRangeInfo1.left + localRangeInfo1.width < 0.0F) || (localRangeInfo1.left > k))
        localRangeInfo1.needDraw = false;
      else
        localRangeInfo1.needDraw = true;
      localRangeInfo1.drawable = this.adapter.getDrawable(m);
      this.items.add(localRangeInfo1);
    }
    RangeInfo localRangeInfo2 = new RangeInfo(this);
    localRangeInfo2.width = this.itemWidth;
    localRangeInfo2.height = this.itemHeight;
    localRangeInfo2.left = this.leftOffset;
    localRangeInfo2.top = 0.0F;
    localRangeInfo2.needDraw = true;
    localRangeInfo2.drawable = this.adapter.getDrawable(this.currentIndex);
    this.items.add(localRangeInfo2);
    float f2 = localRangeInfo2.left;
    for (int n = this.currentIndex + 1; n < i; n++)
    {
      RangeInfo localRangeInfo1 = new RangeInfo(this);
      localRangeInfo1.width = this.itemWidth;
      localRangeInfo1.height = this.itemHeight;
      localRangeInfo1.left = (this.leftOffset + this.spacing * (n - this.currentIndex) + localRangeInfo1.width * (n - this.currentIndex));
      localRangeInfo1.top = 0.0F;
      if ((localRangeInfo1.left + localRangeInfo1.width < 0.0F) || (localRangeInfo1.left > k))
        localRangeInfo1.needDraw = false;
      else
        localRangeInfo1.needDraw = true;
      localRangeInfo1.drawable = this.adapter.getDrawable(n);
      this.items.add(localRangeInfo1);
    }
    updateLayout();
    // keep the current item at its original position after widths were adjusted
    float f4 = f2 - ((RangeInfo)this.items.get(this.currentIndex)).left;
    for (RangeInfo localRangeInfo3 : (ArrayList<RangeInfo>)this.items)
    {
      localRangeInfo3.left += f4;
      if (!localRangeInfo3.needDraw)
        localRangeInfo3.drawable = null;
    }
    invalidate();
  }

  private void updateLayout()
  {
    if (!this.fillMode)
      widenLandscapeItems();
  }

  // widens items showing a landscape drawable and shifts the following items accordingly
  private void widenLandscapeItems()
  {
    float f = 0.0F;
    for (RangeInfo localRangeInfo : (ArrayList<RangeInfo>)this.items)
    {
      localRangeInfo.left += f;
      float f1 = localRangeInfo.width;
      if ((localRangeInfo.drawable != null) && (localRangeInfo.drawable.getIntrinsicWidth() > localRangeInfo.drawable.getIntrinsicHeight()))
      {
        localRangeInfo.width = ((float)localRangeInfo.drawable.getIntrinsicWidth() / localRangeInfo.drawable.getIntrinsicHeight() * localRangeInfo.height);
        f = localRangeInfo.width - f1 + f;
      }
    }
  }

  private void snapToIndex(int paramInt)
  {
    if (this.items.size() == 0)
      return;
    RangeInfo localObject = null;
    for (int i = 0; i < this.items.size(); i++)
    {
      if (i == paramInt)
      {
        localObject = (RangeInfo)this.items.get(i);
        break;
      }
    }
    if (localObject != null)
    {
      int k = Math.round(localObject.left - this.leftOffset);
      if (k != 0)
      {
        this.scroller.flingBy(k);
        return;
      }
      this.snapPending = false;
    }
  }

  public boolean onDown(MotionEvent paramMotionEvent)
  {
    this.scroller.stop(false);
    return true;
  }

  protected void onDraw(Canvas paramCanvas)
  {
    if (this.items.size() == 0)
      return;
    updateLayout();
    if (this.fillMode)
      drawItemsFilled(paramCanvas);
    else
      drawItems(paramCanvas);
    if (!this.showIndicators)
      return;
    int i = this.indicatorDrawable.getIntrinsicWidth();
    int j = this.indicatorDrawable.getIntrinsicHeight();
    int k = getWidth() / 2 - (this.items.size() * i + this.spacing * (this.items.size() - 1)) / 2;
    for (int m = 0; m < this.items.size(); m++)
    {
      int n = this.spacing * m + k + i * m;
      if (m == this.currentIndex)
      {
        this.indicatorSelectedDrawable.setBounds(n, getHeight() - j, n + i, getHeight());
        this.indicatorSelectedDrawable.draw(paramCanvas);
      }
      else
      {
        this.indicatorDrawable.setBounds(n, getHeight() - j, n + i, getHeight());
        this.indicatorDrawable.draw(paramCanvas);
      }
    }
  }

  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    if ((paramFloat1 < 0.0F) && (this.currentIndex < -1 + this.items.size()))
      this.flingDirection = 1;
    else if ((paramFloat1 > 0.0F) && (this.currentIndex > 0))
      this.flingDirection = -1;
    else
      this.flingDirection = 0;
    return true;
  }

  public void onLongPress(MotionEvent paramMotionEvent)
  {
  }

  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    scrollItems(-paramFloat1);
    if ((-paramFloat1 < 0.0F) && (this.currentIndex < -1 + this.items.size()))
      this.flingDirection = 1;
    else if ((-paramFloat1 > 0.0F) && (this.currentIndex > 0))
      this.flingDirection = -1;
    else
      this.flingDirection = 0;
    return true;
  }

  public void onShowPress(MotionEvent paramMotionEvent)
  {
  }

  public boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    int i = indexAt(paramMotionEvent);
    boolean bool;
    if ((i != -1) && (this.adapter != null))
    {
      this.adapter.onItemSelected(i);
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    layoutItems(paramInt1, paramInt2);
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    this.gestureDetector.onTouchEvent(paramMotionEvent);
    int i = paramMotionEvent.getAction();
    if ((i == MotionEvent.ACTION_UP) || (i == MotionEvent.ACTION_CANCEL))
    {
      if (this.scroller.scroller.isFinished())
      {
        // number of trailing items that fit into the view
        int j;
        if (!this.fillMode)
        {
          int k = -1 + this.items.size();
          float f = 0.0F;
          j = 0;
          for (; k >= 0; k--)
          {
            f += ((RangeInfo)this.items.get(k)).width + this.spacing;
            if (!(f < getWidth()))
              break;
            j++;
          }
        }
        else
        {
          j = 1;
        }
        if ((this.flingDirection != 0) && (!this.snapPending))
        {
          if (this.currentIndex + this.flingDirection >= this.items.size() - j)
            snapToIndex(this.items.size() - j < 0 ? 0 : this.items.size() - j);
          else
            snapToIndex(this.currentIndex + this.flingDirection);
        }
        else if (this.currentIndex >= this.items.size() - j)
        {
          snapToIndex(this.items.size() - j < 0 ? 0 : this.items.size() - j);
        }
        else
        {
          snapToIndex(this.currentIndex);
        }
      }
      this.flingDirection = 0;
    }
    return true;
  }

  void scrollToIndex(int paramInt)
  {
    if (this.items.size() == 0)
      return;
    this.currentIndex = paramInt;
    RangeInfo localObject = null;
    for (int i = 0; i < this.items.size(); i++)
    {
      if (i == paramInt)
      {
        localObject = (RangeInfo)this.items.get(i);
        break;
      }
    }
    if (localObject != null)
    {
      int k = Math.round(localObject.left - this.leftOffset);
      if (k != 0)
      {
        scrollItems(-k);
        return;
      }
      this.snapPending = false;
    }
  }

  public void reloadDrawables()
  {
    for (int i = 0; i < this.items.size(); i++)
    {
      RangeInfo localRangeInfo = (RangeInfo)this.items.get(i);
      if (localRangeInfo.needDraw)
        localRangeInfo.drawable = this.adapter.getDrawable(i);
      else
        localRangeInfo.drawable = null;
    }
    invalidate();
  }

  public void scrollItems(double paramDouble)
  {
    if ((Math.abs(paramDouble) == 0.0D) || (this.items.size() == 0))
      return;
    int i = getWidth();
    int j = Integer.MAX_VALUE;
    int m = this.currentIndex;
    for (int n = 0; n < this.items.size(); n++)
    {
      RangeInfo localRangeInfo = (RangeInfo)this.items.get(n);
      localRangeInfo.left = (float)(localRangeInfo.left + paramDouble);
      int k = (int)Math.abs(this.leftOffset - localRangeInfo.left);
      // the item closest to the left offset becomes the current one
      if (j > k)
        this.currentIndex = n;
      else
        k = j;
      if ((localRangeInfo.left + localRangeInfo.width < 0.0F) || (localRangeInfo.left > i))
      {
        localRangeInfo.needDraw = false;
        localRangeInfo.drawable = null;
      }
      else
      {
        localRangeInfo.needDraw = true;
        localRangeInfo.drawable = this.adapter.getDrawable(n);
      }
      j = k;
    }
    if ((!this.snapPending) && (m != this.currentIndex))
      this.snapPending = true;
    invalidate();
  }

  public void setAdapter(GalleryAdapter paramGalleryAdapter, int paramInt1, int paramInt2)
  {
    this.adapter = paramGalleryAdapter;
    this.itemWidth = paramInt1;
    this.itemHeight = paramInt2;
  }

  public void setCurrentIndex(int paramInt)
  {
    this.currentIndex = paramInt;
  }
}
