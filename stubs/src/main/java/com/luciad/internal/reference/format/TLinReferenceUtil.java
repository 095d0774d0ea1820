// Stand-in for the absent GIS SDK: reference helpers.
package com.luciad.internal.reference.format;

import com.luciad.model.ILcdModelReference;

import java.util.Objects;

public final class TLinReferenceUtil {

  private TLinReferenceUtil() {
  }

  /**
   * @return whether both references transform coordinates alike: here, whether they are equal
   */
  public static boolean equalForTransformation(ILcdModelReference aReference1, ILcdModelReference aReference2) {
    return Objects.equals(aReference1, aReference2);
  }
}
