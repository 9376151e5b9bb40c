/*
 * Drives the gallery's settle animation with an Android Scroller: flingBy starts a scroll over the
 * requested distance and posts this runnable to the view. Each run moves the items by the step
 * since the last frame and posts itself again until the Scroller finishes. Completion or an empty
 * list ends with scrollToIndex on the current index.
 */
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

  public ScrollRunner(CoverGallery gallery)
  {
    this.owner = gallery;
    this.positiveLimit = 300;
    this.negativeLimit = -300;
    this.scroller = new Scroller(gallery.getContext());
  }

  private void cancelPending()
  {
    this.owner.removeCallbacks(this);
  }

  private void finishScroll(boolean scrollToCurrent)
  {
    this.scroller.forceFinished(true);
    if (scrollToCurrent)
      this.owner.scrollToIndex(this.owner.currentIndex);
  }

  public void flingBy(int distance)
  {
    if (distance == 0)
      return;
    // Removing pending frames first keeps a single animation posting at a time.
    cancelPending();
    this.lastX = 0;
    this.scroller.startScroll(0, 0, distance, 0, this.owner.scrollDuration);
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
    Scroller scroller = this.scroller;
    boolean scrolling = scroller.computeScrollOffset();
    int currX = scroller.getCurrX();
    // The step is negated, so flingBy(220) moves the items 220 pixels left in total.
    int delta = this.lastX - currX;
    this.owner.scrollItems(delta);
    if ((scrolling) && (!this.owner.scrollCancelled))
    {
      this.lastX = currX;
      this.owner.post(this);
      return;
    }
    finishScroll(true);
  }

  public void stop(boolean scrollToCurrent)
  {
    this.owner.removeCallbacks(this);
    finishScroll(scrollToCurrent);
  }
}
