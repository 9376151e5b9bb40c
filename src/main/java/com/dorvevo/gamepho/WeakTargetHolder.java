package com.dorvevo.gamepho;

import com.dorvevo.marketmob.PackageHelper;
import com.dorvevo.marketmob.model.ImageAppItem;

import java.lang.ref.WeakReference;

public class WeakTargetHolder extends PackageHelper
{
  // Held weakly so the item can be collected once nothing else uses it
  private WeakReference target;

  public WeakTargetHolder(GameApplication application)
  {
    super(application);
  }

  public ImageAppItem getTarget() {
    return this.target != null ? (ImageAppItem)this.target.get() : null;
  }

  public void setTarget(ImageAppItem targetItem) {
    this.target = new WeakReference(targetItem);
  }
}
