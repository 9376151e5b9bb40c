/*
 * Holds one gallery item's rectangle in view pixels, its drawable, and whether it is on screen;
 * CoverGallery creates, moves and reads these directly through the public fields.
 */
package com.dorvevo.gamepho.ui;

import android.graphics.drawable.Drawable;

class RangeInfo
{
  public Drawable drawable;
  public float height;
  public float left;
  public boolean needDraw;
  final CoverGallery owner;
  public float top;
  public float width;

  public RangeInfo(CoverGallery owner)
  {
    this.owner = owner;
    this.needDraw = true;
  }

  public String toString()
  {
    return "RangeInfo [drawable=" + this.drawable + ", height=" + this.height + ", needDraw=" + this.needDraw + ", width=" + this.width + ", x=" + this.left + ", y=" + this.top + "]";
  }
}
