// Stand-in for the absent GIS SDK: a resource held on the graphics card.
package com.luciad.view.lightspeed.services.glcache;

public abstract class ALspGLResource {

  private final String fSourceString;

  protected ALspGLResource(String aSourceString) {
    fSourceString = aSourceString;
  }

  /**
   * @return the graphics memory the resource takes
   */
  public abstract long getBytes();

  /**
   * @return what the resource is for
   */
  public String getSourceString() {
    return fSourceString;
  }
}
