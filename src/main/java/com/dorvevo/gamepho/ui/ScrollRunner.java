package com.dorvevo.gamepho.ui;

import android.widget.Scroller;

class ScrollRunner
  implements Runnable
{
  private int lastX;
  final CoverGallery owner;
  private final int negativeLimit;
  private final int positiveLimit;
  Scroller scroller;

  public ScrollRunner(CoverGallery paramCoverGallery)
  {
    this.owner = paramCoverGallery;
    this.positiveLimit = 300;
    this.negativeLimit = -300;
    this.scroller = new Scroller(paramCoverGallery.getContext());
  }

  private void cancelPending()
  {
    this.owner.removeCallbacks(this);
  }

  private void finishScroll(boolean paramBoolean)
  {
    this.scroller.forceFinished(true);
    if (paramBoolean)
      this.owner.scrollToIndex(this.owner.currentIndex);
  }

  public void flingBy(int paramInt)
  {
    if (paramInt == 0)
      return;
    cancelPending();
    this.lastX = 0;
    this.scroller.startScroll(0, 0, paramInt, 0, this.owner.scrollDuration);
    this.owner.post(this);
  }

  public void run()
  {
    if (this.owner.items.size() == 0)
    {
      finishScroll(true);
      return;
    }
    this.owner.scrollCancelled = false;
    Scroller localScroller = this.scroller;
    boolean bool = localScroller.computeScrollOffset();
    int i = localScroller.getCurrX();
    int j = this.lastX - i;
    this.owner.scrollItems(j);
    if ((bool) && (!this.owner.scrollCancelled))
    {
      this.lastX = i;
      this.owner.post(this);
      return;
    }
    finishScroll(true);
  }

  public void stop(boolean paramBoolean)
  {
    this.owner.removeCallbacks(this);
    finishScroll(paramBoolean);
  }
}
