// Stand-in for the absent GIS SDK.
package com.luciad.shape.shape3D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public interface ILcd3DEditablePoint extends ILcd2DEditablePoint {

  void move3D(double aX, double aY, double aZ);

  void move3D(ILcdPoint aPoint);
}
