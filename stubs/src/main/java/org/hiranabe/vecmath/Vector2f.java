// Stand-in for the absent GIS SDK: the 2D vector of its labeling engine, whose work the vector of javax.vecmath does.
package org.hiranabe.vecmath;

public class Vector2f extends javax.vecmath.Vector2f {

  public Vector2f(float aX, float aY) {
    super(aX, aY);
  }
}
