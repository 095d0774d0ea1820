// Stand-in for the absent GIS SDK: a painter of shapes with a styler per paint state; the drawing is the renderer's job.
package com.luciad.view.lightspeed.painter.shape;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class TLspShapePainter {

  private final Map<TLspPaintState, ILspStyler> fStylers = new EnumMap<>(TLspPaintState.class);

  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    fStylers.put(aPaintState, aStyler);
  }

  public ILspStyler getStyler(TLspPaintState aPaintState) {
    return fStylers.get(aPaintState);
  }

  /**
   * Draws the shapes of the paint groups; there is nothing to draw with here, so it returns null.
   */
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    return null;
  }

  /**
   * Answers aQuery for the paint groups; here nothing is painted, so nothing is found.
   */
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    return false;
  }

  /**
   * Called when the painter's layer leaves aView.
   */
  public void unregisterView(ILspView aView) {
  }

  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }
}
