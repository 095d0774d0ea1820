// Stand-in for the absent GIS SDK: a 2D texture on the graphics card; the GL calls are the renderer's job.
package com.luciad.view.lightspeed.util.opengl.texture;

import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public abstract class ALsp2DTextureObject extends ALspGLResource {

  private final int fWidth;
  private final int fHeight;

  protected ALsp2DTextureObject(int aWidth, int aHeight) {
    super("2D texture");
    fWidth = aWidth;
    fHeight = aHeight;
  }

  /**
   * Creates the texture on the graphics card; subclasses fill it.
   */
  protected void init(ILcdGLDrawable aGLDrawable) {
  }

  public void bind(ILcdGLDrawable aGLDrawable) {
  }

  public void unbind(ILcdGLDrawable aGLDrawable) {
  }
}
