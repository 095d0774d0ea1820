// Stand-in for the absent GIS SDK: the OpenGL binding, which the renderer implements.
package com.luciad.view.opengl.binding;

import java.nio.Buffer;

public interface ILcdGL {

  void glTexImage2D(int aTarget, int aLevel, int aInternalFormat, int aWidth, int aHeight, int aBorder, int aFormat, int aType, float[] aPixels);

  void glTexSubImage2D(int aTarget, int aLevel, int aX, int aY, int aWidth, int aHeight, int aFormat, int aType, Buffer aPixels);

  void glTexParameteri(int aTarget, int aName, int aValue);

  void glGetIntegerv(int aName, int[] aValuesSFCT);

  int glGetError();
}
