// Stand-in for the absent GIS SDK: a linked GLSL program and its uniforms; the GL calls are the renderer's job.
package com.luciad.view.lightspeed.util.opengl.glsl;

import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class TLspShaderProgram extends ALspGLResource {

  private final List<TLspShader> fShaders = new ArrayList<>();

  public TLspShaderProgram() {
    super("Shader program");
  }

  public void add(TLspShader aShader) {
    fShaders.add(aShader);
  }

  public void link(ILcdGL aGL) {
  }

  public void bind(ILcdGLDrawable aGLDrawable) {
  }

  public void unbind(ILcdGLDrawable aGLDrawable) {
  }

  /**
   * Sets an int, ivecN or sampler uniform.
   */
  public void setUniformData(ILcdGL aGL, String aName, int... aValues) {
  }

  /**
   * Sets a float or vecN uniform.
   */
  public void setUniformData(ILcdGL aGL, String aName, float... aValues) {
  }

  public void setUniformMatrixData(ILcdGL aGL, String aName, int aSize, boolean aTranspose, FloatBuffer aValues) {
  }

  @Override
  public long getBytes() {
    return 0;
  }
}
