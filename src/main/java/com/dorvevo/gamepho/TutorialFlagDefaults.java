/*
 * Versioned flag store subclass whose onInit seeds the inherited flags map with four keys.
 */
package com.dorvevo.gamepho;

import com.dorvevo.marketmob.AMApplication;
import com.dorvevo.marketmob.prefs.VersionedFlagStore;

public class TutorialFlagDefaults extends VersionedFlagStore
{
  public TutorialFlagDefaults(AMApplication application)
  {
    super(application);
  }

  @Override
  protected void onInit()
  {
    // Each of the four keys starts out false until something stores another value.
    this.flags.put("tu_stag_finger", false);
    this.flags.put("tu_newst", false);
    this.flags.put("tu_software_install", false);
    this.flags.put("tu_auto_install", false);
  }
}
