// Stand-in for the absent GIS SDK: creates vertex arrays; here they only keep what they are given.
package com.luciad.view.lightspeed.services.vertexarray;

import com.luciad.shape.ILcdPoint;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class TLspVertexArrayFactory {

  private TLspVertexArrayFactory() {
  }

  /**
   * @param aVertices     aVertexCount vertices, interleaved as aInterleavedFormat (an OpenGL constant)
   * @param aOrigin       the point the vertex positions are relative to
   * @param aElements     aElementCount indices into the vertices
   */
  public static ILspVertexArray createInterleavedIndexedArray(FloatBuffer aVertices, int aVertexCount, ILcdPoint aOrigin, int aInterleavedFormat,
                                                              IntBuffer aElements, int aElementCount, TLspPrimitiveType aPrimitiveType) {
    return new ILspVertexArray() {
    };
  }
}
