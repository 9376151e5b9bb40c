/*
 * Versioned flag store subclass whose onInit seeds two keys in the inherited flags map.
 */
package com.dorvevo.gamepho;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.prefs.VersionedFlagStore;

public class SmartMoreDefaults extends VersionedFlagStore
{
  public SmartMoreDefaults(AMApplication application)
  {
    super(application);
  }

  @Override
  protected void onInit()
  {
    // Both keys start out false.
    this.flags.put("sm_more", false);
    this.flags.put("sm_more_signature_check", false);
  }
}
