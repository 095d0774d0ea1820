// Stand-in for the absent GIS SDK: draws vertex arrays, which the renderer implements.
package com.luciad.view.lightspeed.services.vertexarray;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

public interface ILspVertexArrayRenderer {

  void submitVertexArray(ILcdGLDrawable aGLDrawable, ILspView aView, ILspVertexArray aVertexArray);
}
