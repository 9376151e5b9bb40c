/*
 * Supplies the gallery's item count, per-position drawables and tap handling for a position.
 */
package com.dorvevo.gamepho.ui;

import android.graphics.drawable.Drawable;

public abstract class GalleryAdapter
{
  public abstract int getCount();

  public abstract Drawable getDrawable(int position);

  public abstract void onItemSelected(int position);
}
