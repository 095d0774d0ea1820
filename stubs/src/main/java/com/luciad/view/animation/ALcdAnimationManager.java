// Stand-in for the absent GIS SDK: the registry of running animations, one per key; the ticking is the renderer's job.
package com.luciad.view.animation;

import java.util.HashMap;
import java.util.Map;

public class ALcdAnimationManager {

  private static final ALcdAnimationManager INSTANCE = new ALcdAnimationManager();

  private final Map<Object, ALcdAnimation> fAnimations = new HashMap<>();

  public static ALcdAnimationManager getInstance() {
    return INSTANCE;
  }

  public void putAnimation(Object aKey, ALcdAnimation aAnimation) {
    fAnimations.put(aKey, aAnimation);
  }

  public ALcdAnimation getAnimation(Object aKey) {
    return fAnimations.get(aKey);
  }

  public void removeAnimation(Object aKey) {
    fAnimations.remove(aKey);
  }
}
