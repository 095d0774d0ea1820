// Stand-in for the absent GIS SDK: the OpenGL capabilities a painter needs.
package com.luciad.view.lightspeed;

public final class TLspOpenGLProfile {

  public static final TLspOpenGLProfile LIGHTSPEED_MINIMUM = new TLspOpenGLProfile();

  private TLspOpenGLProfile() {
  }
}
