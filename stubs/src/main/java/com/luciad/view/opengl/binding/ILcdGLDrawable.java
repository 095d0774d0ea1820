// Stand-in for the absent GIS SDK: an OpenGL drawing surface, which the renderer implements.
package com.luciad.view.opengl.binding;

public interface ILcdGLDrawable {

  ILcdGL getGL();
}
