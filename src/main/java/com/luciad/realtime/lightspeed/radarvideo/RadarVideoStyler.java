/*
 * Styles radar video objects in up to four passes: the video itself with a TLspRadarVideoStyle,
 * plus a grid, range rings and a sweep line drawn as line styles over geometry derived from each
 * object's radar range. Each pass is wrapped in a TLspCustomizableStyle and submitted only while
 * enabled, and a property change on any of them fires a style change event so the view restyles.
 * The derived geometry lies in the plane around the origin, and objects without a range get none.
 */
package com.luciad.realtime.lightspeed.radarvideo;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.realtime.radarvideo.TLcdRadarVideoDataTypes;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdOriented;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class RadarVideoStyler extends ALspStyler implements ILspCustomizableStyler {

  private static final Color whiteColor = Color.WHITE;
  private static final Color orangeColor = Color.ORANGE;

  /**
   * Identifiers of the four customizable styles exposed through getStyles.
   */
  static final String RADAR_VIDEO_STYLE_ID = "radarVideo";
  static final String RADAR_GRID_STYLE_ID = "radarGrid";
  static final String RADAR_RANGE_RING_STYLE_ID = "radarRangeRing";
  static final String RADAR_SWEEP_LINE_STYLE_ID = "radarSweepLine";

  private final TLspCustomizableStyle videoStyle;
  private final TLspCustomizableStyle gridStyle;
  private final TLspCustomizableStyle rangeRingStyle;
  private final TLspCustomizableStyle sweepStyle;

  private final List<TLspCustomizableStyle> styles;

  /**
   * Defaults: thin white grid and rings and a thicker orange sweep line, all draped on terrain.
   */
  public RadarVideoStyler() {
    this(
        TLspRadarVideoStyle.newBuilder().build(),
        TLspLineStyle.newBuilder().color(whiteColor).width(1).elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN).build(),
        TLspLineStyle.newBuilder().color(whiteColor).width(1).elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN).build(),
        TLspLineStyle.newBuilder().color(orangeColor).width(2).elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN).build()
    );
  }

  private RadarVideoStyler(TLspRadarVideoStyle aRadarVideoStyle, TLspLineStyle aGridStyle, TLspLineStyle aRingStyle, TLspLineStyle aSweepStyle) {
    this.videoStyle = new TLspCustomizableStyle(aRadarVideoStyle, true, RADAR_VIDEO_STYLE_ID, "Radar video");
    this.gridStyle = new TLspCustomizableStyle(aGridStyle, true, RADAR_GRID_STYLE_ID, "Grid");
    this.rangeRingStyle = new TLspCustomizableStyle(aRingStyle, true, RADAR_RANGE_RING_STYLE_ID, "Range rings");
    this.sweepStyle = new TLspCustomizableStyle(aSweepStyle, true, RADAR_SWEEP_LINE_STYLE_ID, "Sweep line");

    // Fixed order of video, grid, rings and sweep; callers of getStyles cannot change the list.
    this.styles = Collections.unmodifiableList(Arrays.asList(videoStyle, gridStyle, rangeRingStyle, sweepStyle));

    // One listener shared by all four styles, so any property change triggers a restyle.
    PropertyChangeListener listener = evt -> onStyleChanged();
    styles.forEach(style -> style.addPropertyChangeListener(listener));
  }

  private void onStyleChanged() {
    super.fireStyleChangeEvent();
  }

  public Collection<TLspCustomizableStyle> getStyles() {
    return styles;
  }

  /**
   * Eight spokes from the origin out to the range, one every 45 degrees.
   */
  private static final ALspStyleTargetProvider gridGeometry = new ALspStyleTargetProvider() {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // A missing range yields no spokes; a present one must be a Double for the cast below.
      Object radarRange = ((ILcdDataObject) aObject).getValue(TLcdRadarVideoDataTypes.RADAR_RANGE_PROPERTY);
      if (radarRange == null) {
        return;
      }
      double range = (double) radarRange;

      TLcdXYPoint center = new TLcdXYPoint();
      TLcdXYPoint p = new TLcdXYPoint();
      for (int i = 0; i < 360; i += 45) {
        // Turns a bearing measured clockwise from north into a math angle from the x axis, e.g. i
        // = 90 gives alpha 0 and the point (range, 0).
        double alpha = Math.toRadians(90 - i);
        p.move2D(range * Math.cos(alpha), range * Math.sin(alpha));
        // The end point is cloned because p is moved again on the next pass; the center point is
        // shared by all spokes.
        aResultSFCT.add(new TLcdXYLine(center, p.cloneAs2DEditablePoint()));
      }
    }
  };

  /**
   * Five concentric circles at even steps, e.g. a range of 50000 gives radii 10000, 20000, 30000,
   * 40000 and 50000.
   */
  private static final ALspStyleTargetProvider rangeRingGeometry = new ALspStyleTargetProvider() {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      Object radarRange = ((ILcdDataObject) aObject).getValue(TLcdRadarVideoDataTypes.RADAR_RANGE_PROPERTY);
      if (radarRange == null) {
        return;
      }
      double range = (double) radarRange;

      for (int i = 1; i <= 5; i++) {
        aResultSFCT.add(new TLcdXYCircle(0, 0, i * range / 5));
      }
    }
  };

  private static final ALspStyleTargetProvider sweepGeometry = new ALspStyleTargetProvider() {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      Object radarRange = ((ILcdDataObject) aObject).getValue(TLcdRadarVideoDataTypes.RADAR_RANGE_PROPERTY);
      if (radarRange == null) {
        return;
      }
      double range = (double) radarRange;
      // The object must also be ILcdOriented; its orientation is the bearing of the current sweep
      // line.
      double orientation = ((ILcdOriented) aObject).getOrientation();

      TLcdXYPoint center = new TLcdXYPoint();
      TLcdXYPoint p = new TLcdXYPoint();
      // Same bearing conversion as the grid, e.g. orientation 0 points to (0, range).
      double alpha = Math.toRadians(90 - orientation);
      p.move2D(range * Math.cos(alpha), range * Math.sin(alpha));
      aResultSFCT.add(new TLcdXYLine(center, p.cloneAs2DEditablePoint()));
    }
  };

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // Each enabled style is its own submission, so the video and each overlay are styled
    // separately; disabled ones add nothing.
    if (videoStyle.isEnabled()) {
      aStyleCollector.objects(aObjects).styles(videoStyle.getStyle()).submit();
    }
    if (gridStyle.isEnabled()) {
      aStyleCollector.objects(aObjects).geometry(gridGeometry).styles(gridStyle.getStyle()).submit();
    }
    if (rangeRingStyle.isEnabled()) {
      aStyleCollector.objects(aObjects).geometry(rangeRingGeometry).styles(rangeRingStyle.getStyle()).submit();
    }
    if (sweepStyle.isEnabled()) {
      aStyleCollector.objects(aObjects).geometry(sweepGeometry).styles(sweepStyle.getStyle()).submit();
    }

  }
}
