package com.luciad.realtime;

import com.luciad.internal.util.TLinHandyLabelPainter;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelLocation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter2;
import com.luciad.view.gxy.ILcdGXYLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewLabelPainter;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelObstacle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * This label painter calculates the placement of the labels dynamically, by decluttering
 * them before they are painted.
 *
 * Objects without bounds (clipped objects) get no label.
 */
public class TLcdContinuousDeclutteringLabelPainter implements ILcdGXYLayerLabelPainter, ILcdGXYViewLabelPainter, Cloneable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdContinuousDeclutteringLabelPainter.class.getName());

  private static final boolean ENABLED = true;

  private static final int INITIAL_CAPACITY = 500;

  /**
   * The tolerance in pixels at which a label is considered to be moved.
   */
  private static final float MOVE_TOLERANCE = 0.05f;
  private static final int SELECTED_PRIORITY = -1000;

  private ListRangeCopier declutterer = new LabelDeclutterer();
  private ArrayList labelObstacleProviders = new ArrayList();
  private Point desiredRelativeLocation = new Point(10, -10);
  private ILcdGXYLabelPriorityProvider labelPriorityProvider;

  private boolean stickySelected = false;

  private ILcdInterval reuseLocationsScaleRatioInterval = new TLcdInterval(0.833, 1.2);
  private int maxDeclutterTime = 100;
  private boolean selectionLabeled = true;

  /**
   * Indicates how many of the available surface can be consumed by labels.
   * Labels with highest priority will occupy this coverage first.
   */
  private double maxLabelCoverage = Double.MAX_VALUE;

  private int forcedPaintingThresholdPriority = -1;
  /**
   * The scale of the last paint per view, used to decide whether label locations can be reused.
   */
  private WeakHashMap previousScales = new WeakHashMap();

  private ArrayList obstacleBounds = new ArrayList(INITIAL_CAPACITY);
  private ArrayList labels = new ArrayList(INITIAL_CAPACITY);

  static {
    TLcdOutOfBoundsException.internal(new byte[]{-117, -9, 89, 109, -16, 105, 84, 11, -77, 77, -127, -27, -119});
  }

  public void setForcedPaintingThresholdPriority(int aPriority) {
    forcedPaintingThresholdPriority = aPriority;
  }

  public int getForcedPaintingThresholdPriority() {
    return forcedPaintingThresholdPriority;
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Returns the label priority provider. The default value is <code>null</code>.
   * @return label priority provider.
   * @see #setLabelPriorityProvider(com.luciad.view.gxy.ILcdGXYLabelPriorityProvider)
   */
  public ILcdGXYLabelPriorityProvider getLabelPriorityProvider() {
    return labelPriorityProvider;
  }

  /**
   * Sets a label priority provider in this declutterer. Label priorities provide some control over the label selection process.
   * Labels are decluttered in order of ascending priority value.
   * @param aLabelPriorityProvider A label priority provider.
   * @see #getLabelPriorityProvider()
   */
  public void setLabelPriorityProvider(ILcdGXYLabelPriorityProvider aLabelPriorityProvider) {
    labelPriorityProvider = aLabelPriorityProvider;
  }

  /**
   * Checks whether selected objects are labeled, also in layers that are not labeled.
   * @return whether the selection is labeled.
   * @see #setSelectionLabeled(boolean)
   */
  public boolean isSelectionLabeled() {
    return selectionLabeled;
  }

  /**
   * Determines whether selected objects are labeled, also in layers that are not labeled.
   * By default, this mode is on.
   *
   * @param aSelectionLabeled whether to always apply labeling to selected objects
   * @see #isSelectionLabeled()
   */
  public void setSelectionLabeled(boolean aSelectionLabeled) {
    selectionLabeled = aSelectionLabeled;
  }

  /**
   * Returns the coverage of the labels over the screen. When the coverage exceeds the threshold, only labels
   * with a priority up to the one set in {@link #setForcedPaintingThresholdPriority(int)} will be applied.
   * <p>By default, the coverage is Double.MAX_VALUE</p>
   * @return double returns the maximum coverage
   * @see #setForcedPaintingThresholdPriority(int)
   */
  public double getMaxLabelCoverage() {
    return maxLabelCoverage;
  }

  /**
   * Sets the maximum coverage of the labels over the screen. When the coverage exceeds the threshold, only labels
   * with a priority up to the one set in {@link #setForcedPaintingThresholdPriority(int)} will be applied.
   *
   * @param aMaximumLabelCoverage the desired coverage.
   */
  public void setMaxLabelCoverage(double aMaximumLabelCoverage) {
    // Zero is allowed. With zero, the cutoff stops at the first label whose priority is above the
    // forced threshold.
    if (aMaximumLabelCoverage < 0) {
      throw new IllegalArgumentException("Maximum label coverate[" + aMaximumLabelCoverage + "] must be larger than or equal to 0");
    }
    maxLabelCoverage = aMaximumLabelCoverage;
  }

  /**
   * Populates the list of label obstacle providers.
   * @param aObstacleProvider A provider of label obstacles.
   * @see #removeLabelObstacleProvider(com.luciad.view.gxy.ILcdGXYLabelObstacleProvider)
   */
  public void addLabelObstacleProvider(ILcdGXYLabelObstacleProvider aObstacleProvider) {
    labelObstacleProviders.add(aObstacleProvider);
  }

  /**
   * Removes a provider from the list of label obstacle providers.
   * @param aObstacleProvider A provider of label obstacles.
   * @see #addLabelObstacleProvider(com.luciad.view.gxy.ILcdGXYLabelObstacleProvider)
   */
  public void removeLabelObstacleProvider(ILcdGXYLabelObstacleProvider aObstacleProvider) {
    labelObstacleProviders.remove(aObstacleProvider);
  }

  /**
   * Returns an array consisting of all the label obstacle providers that are currently active.
   * @return an array of active label obstacle providers.
   */
  public ILcdGXYLabelObstacleProvider[] getLabelObstacleProviders() {
    return (ILcdGXYLabelObstacleProvider[]) labelObstacleProviders.toArray(new ILcdGXYLabelObstacleProvider[labelObstacleProviders.size()]);
  }

  /**
   * Returns the desired label location relative to the label anchor point.
   * The desired label location is used for undecluttered labels, but also to determine
   * the relative position of decluttered labels.
   * @return the desired label location relative to the label anchor point
   */
  public Point getDesiredRelativeLocation() {
    // This returns the instance in use, so changing it changes the painter's desired location.
    return desiredRelativeLocation;
  }

  /**
   * Sets the desired label location relative to the label anchor point.
   * The desired label location is used for undecluttered labels, but also to determine
   * the relative position of decluttered labels.
   *
   * @param aDesiredRelativeLocation the desired label location relative to the label anchor point
   */
  public void setDesiredRelativeLocation(Point aDesiredRelativeLocation) {
    // The point is kept by reference, so later changes to it by the caller affect every following
    // paint.
    desiredRelativeLocation = aDesiredRelativeLocation;
  }

  /**
   * Retrieves a desired label location for the specified object and label indices.
   * By default the desired relative location is used.
   *
   * @param aGraphics     The graphics context.
   * @param aGXYContext   The context for which a label is being painted.
   * @param aObject       The object for which the desired location is needed.
   * @param aLabelIndex   The index of the label, 0 if not multi-label painter.
   * @param aSubLabelIndex The index of the sub-label, 0 if not multi-label painter.
   * @param aRelativeLocationSFCT will contain the relative location
   */
  protected void retrieveDesiredLabelLocation(Graphics aGraphics,
                                              ILcdGXYContext aGXYContext,
                                              Object aObject,
                                              int aLabelIndex,
                                              int aSubLabelIndex,
                                              Point aRelativeLocationSFCT) {

    // This is a hook for per-label offsets. It is called once per label and sub-label during
    // collection.
    aRelativeLocationSFCT.setLocation(desiredRelativeLocation);
  }

  /**
   * Return the maximum decluttering time in milliseconds.
   * @return the maximum decluttering time in milliseconds.
   * @see #setMaxDeclutterTime(int)
   */
  public int getMaxDeclutterTime() {
    return maxDeclutterTime;
  }

  /**
   * Set the maximum decluttering time in milliseconds. Default is 100ms.
   * @param aMaxDeclutterTime the maximum decluttering time in milliseconds.
   * @see #getMaxDeclutterTime()
   */
  public void setMaxDeclutterTime(int aMaxDeclutterTime) {
    maxDeclutterTime = aMaxDeclutterTime;
  }

  /**
   * Returns the minimum and maximum bounds of the interval based on which it is decided to reuse label locations when painting a label.
   * The value represents a ratio: <code>new view scale ÷ previous view scale</code>.
   * <p/>
   * When the ratio is within the specified interval, we try to reuse the label locations from the previous paint
   * of the same view. When the ratio is outside the specified interval, the label locations are reset to the
   * desired locations before decluttering.
   *
   * @return the interval in which to reuse labels.
   * @see #setReuseLocationsScaleRatioInterval(ILcdInterval)
   */
  public ILcdInterval getReuseLocationsScaleRatioInterval() {
    return reuseLocationsScaleRatioInterval;
  }

  /**
   * Set the minimum and maximum bounds of the interval based on which it is decided to reuse label locations when painting a label.
   * The value represents a ratio: <code>new view scale ÷ previous view scale</code>.
   * <p/>
   * When the ratio is within the specified interval, we try to reuse the label locations from the previous paint
   * of the same view. When the ratio is outside the specified interval, the label locations are reset to the
   * desired locations before decluttering.
   *
   * @param aReuseLocationsScaleRatioInterval the interval in which to reuse labels.
   * @see #getReuseLocationsScaleRatioInterval()
   */
  public void setReuseLocationsScaleRatioInterval(ILcdInterval aReuseLocationsScaleRatioInterval) {
    reuseLocationsScaleRatioInterval = aReuseLocationsScaleRatioInterval;
  }

  /**
   * This method will first collect all the labels to paint
   * and position them. It then paints only the label of the objects of the given layer using the label painter.
   * @param aGraphics the graphics on which the paint operations apply.
   * @param aGXYLayer the layer that needs to paint its labels.
   * @param aGXYView a fully initialized view.
   * @param aLayerLabelPainterMode the paint mode, combination of one or more of the <code>MODE</code> constants.
   */
  public void paintLabel(Graphics aGraphics,
                         ILcdGXYLayer aGXYLayer,
                         ILcdGXYView aGXYView,
                         int aLayerLabelPainterMode) {

    paintLabel(aGraphics, Collections.enumeration(Collections.singleton(aGXYLayer)), aGXYView, aLayerLabelPainterMode);
  }

  /**
   * Returns a copy of this label painter.
   */
  @Override
  public Object clone() {
    try {
      TLcdContinuousDeclutteringLabelPainter clone = (TLcdContinuousDeclutteringLabelPainter) super.clone();
      // The provider list is copied, but the providers themselves are shared with the original.
      clone.labelObstacleProviders = (ArrayList) labelObstacleProviders.clone();
      clone.desiredRelativeLocation = (Point) desiredRelativeLocation.clone();

      // The clone starts with the recorded view scales, so its first paint can reuse locations.
      clone.previousScales = new WeakHashMap(previousScales);

      // Working lists are never shared, so two painters cannot overwrite each other's collected
      // labels.
      clone.obstacleBounds = new ArrayList(INITIAL_CAPACITY);
      clone.labels = new ArrayList(INITIAL_CAPACITY);
      clone.forcedPaintingThresholdPriority = forcedPaintingThresholdPriority;

      return clone;
    } catch (CloneNotSupportedException ignore) {
      sLogger.error(ignore.getMessage(), ignore);
      return null;
    }
  }

  /**
   * This method will first collect all the labels to paint
   * and position them. It then paints only the label of the objects of the layers of the view (back to front) using the label painters.
   * @param aGraphics the graphics on which the paint operations apply.
   * @param aGXYView a fully initialized view.
   * @param aViewLabelPainterMode the paint mode, combination of one or more of the <code>MODE</code> constants.
   */
  public void paintLabel(Graphics aGraphics,
                         ILcdGXYView aGXYView,
                         int aViewLabelPainterMode) {
    // layersBackwards supplies the back-to-front order that the layer indexes depend on.
    paintLabel(aGraphics, aGXYView.layersBackwards(), aGXYView, aViewLabelPainterMode);
  }

  /**
   * This method will first collect all the labels to paint
   * and position them. It then paints only the label of the objects of the given layers (in given order) using the label painters.
   * @param aGraphics the graphics on which the paint operations apply.
   * @param aGXYLayerEnumeration the enumeration of {@link ILcdGXYLayer layers} that need to have
   * their labels painted. The collection should hold the layers in <b>back to front</b> order.
   * @param aGXYView a fully initialized view.
   * @param aMode the paint mode, combination of one or more of the <code>MODE</code> constants.
   */
  public void paintLabel(Graphics aGraphics,
                         Enumeration aGXYLayerEnumeration,
                         ILcdGXYView aGXYView,
                         int aMode) {
    double scale = aGXYView.getScale();

    //1. Determine whether we should reuse label locations.
    boolean reuse_locations = false;
    if (reuseLocationsScaleRatioInterval != null) {
      Double prev_scale = (Double) previousScales.get(aGXYView);
      if (prev_scale != null) {
        double scale_ratio = scale / prev_scale.doubleValue();
        // Both bounds are inclusive. For example, a previous scale of 2.0 and a new one of 2.2
        // give a ratio of 1.1, inside the default 0.833 to 1.2, so locations are reused. Zooming
        // by 1.5 resets them.
        reuse_locations = scale_ratio >= reuseLocationsScaleRatioInterval.getMin() && scale_ratio <= reuseLocationsScaleRatioInterval.getMax();
      } else {
        // On the first paint of a view there is no scale to compare with, so the locations already
        // stored are kept. A null interval leaves reuse off on every paint.
        reuse_locations = true;
      }
    }

    //2. Collect all labels.
    ILcdGXYLayer[] layers = toLayerArray(aGXYLayerEnumeration);
    // Bit 2: selection mode.
    boolean selection = (aMode & 2) != 0;
    // Entries are filled from index 0 and the returned count is how many were filled. Use it
    // instead of labels.size().
    int label_count = collectLabels(aGraphics, aGXYView, layers, labels, selection, reuse_locations);

    // Sorting must come before the cutoff, which drops labels from the end of the sorted range.
    sortLabels(labels, label_count);
    // From here on label_count is the cut-off count, and labels past it are neither decluttered
    // nor painted.
    label_count = findLabelCutoff(labels, label_count, aGXYView);

    //3 Declutter (bit 1: update the label locations)
    if ((aMode & 1) != 0) {
        // Painted flags are cleared even when no label remains. storeLabelLocations sets them
        // again only for labels that survived the cutoff.
        clearPaintedFlags(layers, aGXYView);
        if (label_count > 0) {
          int obstacle_count = collectObstacles(aGraphics, aGXYView, obstacleBounds);
          declutterer.copyElements(labels, label_count, obstacleBounds, obstacle_count, aGXYView.getWidth(), aGXYView.getHeight(), maxDeclutterTime);
          // Locations go to the layers before painting, because paintLabels reads them back from
          // every editable labels layer.
          storeLabelLocations(aGraphics, labels, label_count, layers, aGXYView);
        }
    }

    //4 Paint
    paintLabels(aGraphics, aGXYView, labels, label_count, layers, selection);

    // Remember the current scale for the next paintLabel,
    // to be able to check if the labels can be reused.
    previousScales.put(aGXYView, new Double(scale));

    //5. Clear collected data, but reuse the allocated List and its objects.
    obstacleBounds.clear();
    labels.clear();
  }

  /**
   * The enumeration is consumed and cannot be iterated again by the caller.
   */
  private ILcdGXYLayer[] toLayerArray(Enumeration aGXYLayerEnumeration) {
    ArrayList layers_list = new ArrayList();
    while (aGXYLayerEnumeration.hasMoreElements()) {
      layers_list.add((ILcdGXYLayer) aGXYLayerEnumeration.nextElement());
    }
    return (ILcdGXYLayer[]) layers_list.toArray(new ILcdGXYLayer[layers_list.size()]);
  }

  private int collectObstacles(Graphics aGraphics, ILcdGXYView aGXYView, List aObstaclesSFCT) {
    int count = 0;
    ILcdGXYLabelObstacleProvider[] obstacleProviders = getLabelObstacleProviders();
    for (int prov_index = 0; prov_index < obstacleProviders.length; prov_index++) {
      List obstacles = obstacleProviders[prov_index].getLabelObstacles(aGraphics, aGXYView);

      // Place the obstacles in the list in such a way
      // that no additional objects have to be created while painting.
      int baseCount = count;
      count += obstacles.size();

      for (int i = 0; i < obstacles.size(); i++) {
        // Every obstacle a provider returns must be a TLcdGXYLabelObstacle, or this cast throws.
        TLcdGXYLabelObstacle obstacle = (TLcdGXYLabelObstacle) obstacles.get(i);
        LabelBounds bounds;
        // Obstacles of all providers are laid out one after another. Existing LabelBounds slots
        // are reused and new ones are appended only past the end of the list.
        if (baseCount + i < aObstaclesSFCT.size()) {
          bounds = (LabelBounds) aObstaclesSFCT.get(baseCount + i);
        } else {
          bounds = LabelBounds.createEmpty();
          aObstaclesSFCT.add(bounds);
        }
        bounds.setGeometry(obstacle.getX(), obstacle.getY(), obstacle.getWidth(), obstacle.getHeight(), obstacle.getRotation());

        // For debug.
        if (sLogger.isTraceEnabled()) {
          aGraphics.setColor(Color.green.darker());
          // drawRect covers width + 1 pixels, so one is subtracted to keep the outline inside the
          // obstacle.
          aGraphics.drawRect(obstacle.getX(), obstacle.getY(), obstacle.getWidth() - 1, obstacle.getHeight() - 1);
        }
      }
    }
    return count;
  }

  /**
   * Makes a list of the actual labels that should be painted.
   *
   * @param aGXYLayers the layers from which labels should be collected
   * @return the number of items in aLabelsSFCT
   */
  private int collectLabels(Graphics aGraphics,
                            ILcdGXYView aGXYView,
                            ILcdGXYLayer[] aGXYLayers,
                            List aLabelsSFCT,
                            boolean aSelection,
                            boolean aReuseLocations) {
    Rectangle view_bounds = new Rectangle(0, 0, aGXYView.getWidth(), aGXYView.getHeight());

    TLcdGXYContext context = new TLcdGXYContext();
    LabelCollector collector = new LabelCollector(aGraphics, aLabelsSFCT, 0, aReuseLocations);

    for (int i = 0; i < aGXYLayers.length; i++) {
      ILcdGXYLayer layer = aGXYLayers[i];
      if (!isLayerPaintable(aGXYView, layer)) {
        continue;
      }

      context.resetFor(layer, aGXYView);
      collector.setContext(context);
      // Layers arrive back to front, so the index is inverted. With 3 layers, the first (back)
      // layer gets 2 and the last (front) layer gets 0. At equal priority the comparator puts the
      // larger index first.
      collector.setLayerIndex(aGXYLayers.length - i - 1);

      //collect unselected objects
      if (!aSelection && layer.isLabeled()) {
        // Unselected objects are collected only outside selection mode and only for labeled
        // layers. The collector's applyOn skips the selected objects here.
        layer.applyOnInteract(collector, view_bounds, true, aGXYView);
      }

      //collect selected objects
      Enumeration selection = layer.selectedObjects();
      // Selected objects are always collected, which is the only source in selection mode.
      // collectLabel returns true in every path, so the loop runs to the end.
      while (selection.hasMoreElements()) {
        if (!collector.collectLabel(selection.nextElement(), false)) break;
      }
    }

    return collector.getOffset();
  }

  /**
   * Sorts the label from high to low importance: this causes the more important labels
   * to declutter first.
   */
  private void sortLabels(List aLabelsSFCT, int aLabelCount) {
    Collections.sort(aLabelsSFCT.subList(0, aLabelCount), new LabelComparator());
  }

  /**
   * Compares labels in their importance. Positioned first should be:
   * <UL>
   * <LI> Labels with a lower priority value, such as selected labels
   * <LI> Labels higher in layer order
   * <LI> Labels with lower index
   */
  private static class LabelComparator implements Comparator {
    public int compareLabels(LabelBounds label1, LabelBounds label2) {
      // First, test the priority.
      int diff = label1.getPriority() - label2.getPriority();
      if (diff != 0) return diff;
      // A negative result when label1 has the larger layer index puts labels of layers earlier in
      // the back-to-front order ahead.
      diff = label2.getLayerIndex() - label1.getLayerIndex();
      if (diff != 0) return diff;
      diff = label1.getLabelIndex() - label2.getLabelIndex();
      if (diff != 0) return diff;
      diff = label1.getSubLabelIndex() - label2.getSubLabelIndex();
      if (diff != 0) return diff;
      // This is the last tie-break, after priority, layer, label and sub-label index.
      return Integer.compare(labelHash(label1), labelHash(label2));
    }

    private int labelHash(LabelBounds aLabel) {
      int hash = 1;
      hash = hash * 31 + aLabel.getLabelIndex();
      hash = hash * 31 + aLabel.getSubLabelIndex();
      hash = hash * 31 + System.identityHashCode(aLabel.getObject());
      return hash;
    }

    @Override
    public int compare(Object first, Object second) {
      return compareLabels((LabelBounds) first, (LabelBounds) second);
    }
  }

  /**
   * Searches for the cutoff of labels that can be decluttered.
   *
   * @param aLabelsSFCT the list of labels (sorted) to paint
   * @param aLabelCount the number of labels to paint
   * @return the label index where painting must be stopped
   */
  private int findLabelCutoff(List aLabelsSFCT, int aLabelCount, ILcdGXYView aGXYView) {
    double availableSurface = aGXYView.getWidth() * aGXYView.getHeight();
    double usedSurface = 0.0;
    int i;
    for (i = 0; i < aLabelCount; i++) {
      LabelBounds label = (LabelBounds) aLabelsSFCT.get(i);
      usedSurface += label.getWidth() * label.getHeight();
      // Labels are accumulated in sorted order. The label whose area makes the ratio reach the
      // limit is itself cut off, unless its priority is at or below the forced threshold. For
      // example, an 800x600 view with a coverage of 0.1 allows 48000 px²: with 100x20 labels, the
      // 24th label reaches exactly 0.1 and the cutoff returns 23. The default threshold of -1
      // keeps labels with priority -1000 regardless of coverage.
      if (usedSurface / availableSurface < getMaxLabelCoverage() || label.getPriority() <= getForcedPaintingThresholdPriority()) {
        continue;
      }
      break;
    }
    return i;
  }

  private boolean isLayerPaintable(ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
    //step 1: check visibility and labeled
    if (!aGXYLayer.isVisible() || !(aGXYLayer.isLabeled() || isSelectionLabeled())) {
      return false;
    }
    //step 2: check scale
    double scale = aGXYView.getScale();
    // The layer scale range is half open: min is included and max is excluded. The label scale
    // range below includes both bounds.
    boolean is_scale_ok_for_painting = aGXYLayer.getScaleRange() == null ||
                                       !(scale < aGXYLayer.getScaleRange().getMin()) && !(scale >= aGXYLayer.getScaleRange().getMax());
    if (!is_scale_ok_for_painting) {
      return false;
    }
    //step 3: check label scale
    return (aGXYLayer.getLabelScaleRange() == null ||
            !(scale < aGXYLayer.getLabelScaleRange().getMin()) &&
            !(scale > aGXYLayer.getLabelScaleRange().getMax()));
  }

  private class LabelCollector implements ILcdFunction {
    private List collected;
    private Graphics graphics;
    private ILcdGXYContext context;
    private Rectangle labelRect = new Rectangle();
    private Point anchorPoint = new Point(-1, -1);
    private Point desiredLocation = new Point(-1, -1);
    private Point labelAnchor = new Point(-1, -1);
    private boolean reuseLocations;
    private int fOffset;
    private TLcdLabelLocation location;
    private int layerIndex;

    public LabelCollector(Graphics aGraphics,
                          List aLabelsSFCT,
                          int aLabelsOffset,
                          boolean aReuseLocations) {
      graphics = aGraphics;
      collected = aLabelsSFCT;
      fOffset = aLabelsOffset;
      reuseLocations = aReuseLocations;
    }

    public void setContext(ILcdGXYContext aGXYContext) {
      context = aGXYContext;
      if (context.getGXYLayer() instanceof ILcdGXYEditableLabelsLayer) {
        location = ((ILcdGXYEditableLabelsLayer) context.getGXYLayer()).getLabelLocations().createLabelLocation();
      } else {
        location = new TLcdLabelLocation();
      }
    }

    public void setLayerIndex(int aLayerIndex) {
      layerIndex = aLayerIndex;
    }

    public int getOffset() {
      return fOffset;
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      return collectLabel(aObject, true);
    }

    public boolean collectLabel(Object aObject, boolean aExcludeSelected) throws IllegalArgumentException {
      ILcdGXYLayer layer = context.getGXYLayer();
      ILcdGXYView view = context.getGXYView();

      // When called through applyOn, selected objects are skipped because collectLabels collects
      // them in its second loop. This prevents duplicate labels.
      if (aExcludeSelected && layer.isSelected(aObject)) {
        // Don't consider the selected objects here. They are collected separately.
        return true;
      }

      // Check if there is a label to paint for this object.
      ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter(aObject);
      if (label_painter == null) {
        return true;
      }

      // Clipped objects are not taken into account.
      try {
        // Objects whose anchor point cannot be computed throw TLcdNoBoundsException and get no
        // label at all.
        layer.getGXYPainter(aObject).anchorPointSFCT(graphics, 1, context, anchorPoint);
      } catch (TLcdNoBoundsException ignore) {
        return true;
      }

      // Check if it is a multi-label painter.
      ILcdGXYMultiLabelPainter multi_painter = null;
      if (label_painter instanceof ILcdGXYMultiLabelPainter) {
        multi_painter = (ILcdGXYMultiLabelPainter) label_painter;
      }
      ILcdGXYLabelPainter2 painter2 = null;
      if (label_painter instanceof ILcdGXYLabelPainter2) {
        painter2 = (ILcdGXYLabelPainter2) label_painter;
      }
      ILcdGXYEditableLabelsLayer labels_layer = null;
      if (layer instanceof ILcdGXYEditableLabelsLayer) {
        labels_layer = (ILcdGXYEditableLabelsLayer) layer;
      }

      // A painter that is not a multi-label painter is treated as one label with one sub-label,
      // both at index 0.
      int label_count = multi_painter == null ?
                        1 :
                        multi_painter.getLabelCount(graphics, context);
      for (int l_index = 0; l_index < label_count; l_index++) {
        try {
          if (multi_painter != null) {
            multi_painter.setLabelIndex(l_index);
          }
          int sub_label_count = multi_painter == null ?
                                1 :
                                multi_painter.getSubLabelCount(l_index);

          // Sub-label 0 is the master and later sub-labels attach to it as slaves. The
          // requireNonNull below holds because index 0 is always handled first in this loop. A
          // TLcdNoBoundsException leaves the whole sub-label loop, so the remaining sub-labels of
          // that label index are skipped, while bounds already added stay counted.
          LabelBounds master_sub_label_bounds = null;
          for (int sl_index = 0; sl_index < sub_label_count; sl_index++) {
            if (multi_painter != null) {
              multi_painter.setSubLabelIndex(sl_index);
            }

            // First, retrieve the label priority, to pass it into the label bounds later.
            int priority = 0;
            if (labelPriorityProvider != null) {
              if (labelPriorityProvider instanceof ILcdGXYMultiLabelPriorityProvider) {
                ILcdGXYMultiLabelPriorityProvider priority_provider = (ILcdGXYMultiLabelPriorityProvider) labelPriorityProvider;
                priority = priority_provider.getPriority(aObject, l_index, sl_index, context);
              } else {
                priority = labelPriorityProvider.getPriority(aObject, context);
              }
            }
            if (!aExcludeSelected) {
              // Labels collected through the selection loop get -1000, overriding any provider
              // value. Since lower values sort first, these labels are decluttered first and
              // painted last.
              priority = SELECTED_PRIORITY;
            }

            // Retrieve the 'desired' location for this label.
            retrieveDesiredLabelLocation(graphics, context, aObject, l_index, sl_index, desiredLocation);

            // Use the location stored in the layer, if any; otherwise start from the desired location.
            boolean was_present = false;
            if (labels_layer != null) {
              was_present = labels_layer.getLabelLocations().getLabelLocationSFCT(aObject, l_index, sl_index, view, location);
            }
            if (!was_present) {
              resetLocation(desiredLocation, location);
            }

            boolean forceSticky = stickySelected && layer.isSelected(aObject);
            // A painter that is not an ILcdGXYLabelPainter2 cannot take a free location, so its
            // labels are always sticky.
            boolean sticky = painter2 == null || forceSticky || location.isSticky();
            if (!sticky) {
              // A non-sticky label restarts from its desired location in three cases: when
              // locations are not reused, when the layer reports it was not painted in this view
              // last time, or when it carries a location index of 0 or more.
              if (!reuseLocations ||
                  labels_layer != null && !labels_layer.getLabelLocations().isPainted(aObject, l_index, sl_index, view) ||
                  location.getLocationIndex() >= 0) {
                resetLocation(desiredLocation, location);
              }
            }

            if (painter2 != null) {
              painter2.setLabelLocation(location);
              painter2.setLabelIndex(l_index);
              painter2.setSubLabelIndex(sl_index);
            } else {
              label_painter.setLocationIndex(location.getLocationIndex());
            }

            double rotation = label_painter.labelBoundsSFCT(graphics, 16, context, labelRect);

            float labelX = labelRect.x;
            float labelY = labelRect.y;
            if (painter2 != null) {
              // labelRect only holds whole pixels, so the fractional part of the float location is
              // added back. For example, a rect x of 12 with a location x of 12.4 gives 12.4.
              labelX += fractionalPart(location.getLocationX());
              labelY += fractionalPart(location.getLocationY());
            }

            // Translate the 'desired' relative location to the 'desired' location for
            // painting. This location will be used by the declutterer.
            int desiredX = anchorPoint.x + desiredLocation.x;
            int desiredY = anchorPoint.y + desiredLocation.y;
            if (painter2 != null) {
              painter2.labelAnchorPointSFCT(graphics, 1, context, labelAnchor);
              desiredX -= (labelAnchor.x - labelRect.x);
              desiredY -= (labelAnchor.y - labelRect.y);
            } else {
              // The label painter only paints a string.
              // There is no special location following from a painter2.
              labelAnchor.setLocation(labelRect.x, labelRect.y);
            }

            // Add the label to the list.
            LabelBounds bounds;
            if (fOffset < collected.size()) {
              bounds = (LabelBounds) collected.get(fOffset);
            } else {
              bounds = LabelBounds.createEmpty();
              collected.add(bounds);
            }
            bounds.setAll(layer, layerIndex, aObject, location.getLocationX(), location.getLocationY(), desiredX, desiredY, labelX, labelY,
                          labelRect.width, labelRect.height, rotation, location.getLocationIndex(), priority, l_index, sl_index,
                          location.getLabelEditMode(), sticky, isInView(anchorPoint, view));

            if (sl_index == 0) {
              master_sub_label_bounds = bounds;
            } else {
              Objects.requireNonNull(master_sub_label_bounds).addSlave(bounds);
            }
            fOffset++;

            // Debugging information.
            if (sLogger.isTraceEnabled()) {
              graphics.setColor(Color.black);
              graphics.drawRect(anchorPoint.x + desiredLocation.x, anchorPoint.y + desiredLocation.y, 2, 2);
              graphics.setColor(Color.blue);
              graphics.drawRect(labelAnchor.x, labelAnchor.y, 2, 2);
            }
          }
        } catch (TLcdNoBoundsException ignore) {
        }
      }
      return true;
    }

    private boolean isInView(Point aObjectLocation, ILcdGXYView aGXYView) {
      // The check is half open, so an anchor at x equal to the view width is outside. It tests the
      // object's anchor, not the label.
      return aObjectLocation.x >= 0 && aObjectLocation.y >= 0 && aObjectLocation.x < aGXYView.getWidth() && aObjectLocation.y < aGXYView.getHeight();
    }

    private void resetLocation(Point aDesired, TLcdLabelLocation aLocationSFCT) {
      aLocationSFCT.setLocationX(aDesired.x);
      aLocationSFCT.setLocationY(aDesired.y);
      // An index of -1 keeps the check above from resetting this location again on a later paint.
      // The rotation is cleared together with the position.
      aLocationSFCT.setLocationIndex(-1);
      aLocationSFCT.setRotation(0);
    }

    private float fractionalPart(float aNumber) {
      // The cast truncates toward zero, so -3.25 yields -0.25.
      return aNumber - (int) aNumber;
    }
  }

  /**
   * Stores the label locations, after declutter, in the layer-specific data
   * of every editable labels layer.
   */
  private void storeLabelLocations(Graphics aGraphics,
                                   List aLabels,
                                   int aLabelCount,
                                   ILcdGXYLayer[] aLayers,
                                   ILcdGXYView aGXYView) {
    ILcdGXYEditableLabelsLayer labels_layer = null;
    TLcdLabelLocation location = null;
    for (int i = 0; i < aLabelCount; i++) {
      LabelBounds label = (LabelBounds) aLabels.get(i);
      ILcdGXYLayer layer = label.getGXYLayer();
      if (!(layer instanceof ILcdGXYEditableLabelsLayer)) {
        continue;
      }

      // Sorted labels interleave layers, so the location object is recreated whenever the layer
      // changes. The first editable label always enters here, which makes both requireNonNull
      // calls below hold.
      if (labels_layer != layer) {
        labels_layer = (ILcdGXYEditableLabelsLayer) layer;
        location = labels_layer.getLabelLocations().createLabelLocation();
      }

      // The declutterer leaves each label's result in getMinX/getMinY, while getAnchorX/getAnchorY
      // still hold the position from collection time. The difference is added to the location read
      // from the layer. For example, a stored x of 10.0 with a delta of 3.5 is stored as 13.5.
      float deltaX = (label.getMinX() - label.getAnchorX());
      float deltaY = (label.getMinY() - label.getAnchorY());
      // Store the decluttered location when the label moved, or when the layer has no location for it yet.
      if (Math.max(Math.abs(deltaX), Math.abs(deltaY)) > MOVE_TOLERANCE || !fetchLabelLocation(labels_layer, label, aGXYView, location)) {
        int edit_mode = label.getLabelEditMode();
        location = Objects.requireNonNull(location);
        labels_layer = Objects.requireNonNull(labels_layer);
        location.setLabelEditMode(edit_mode);
        location.setLocationX(label.getLocationX() + deltaX);
        location.setLocationY(label.getLocationY() + deltaY);
        location.setLocationIndex(label.getLocationIndex());
        location.setRotation(label.getRotation());
        labels_layer.getLabelLocations().putLabelLocation(label.getObject(), label.getLabelIndex(), label.getSubLabelIndex(), aGXYView, location, 1);
      }

      // For debugging purposes.
      if (sLogger.isTraceEnabled()) {
        aGraphics.setColor(label.isSticky() ? Color.green : Color.orange);
        aGraphics.drawRect((int) label.getMinX(), (int) label.getMinY(), label.getWidth() - 1, label.getHeight() - 1);
        label.drawForce(aGraphics, Color.yellow);
      }

      // Every label of an editable layer that reaches this point is marked painted, whether it
      // moved or not.
      Objects.requireNonNull(labels_layer).getLabelLocations().setPainted(label.getObject(), label.getLabelIndex(), label.getSubLabelIndex(), aGXYView, true, 1);
    }

    // Fire the collected changes of every editable labels layer.
    for (int i = 0; i < aLayers.length; i++) {
      if (aLayers[i] instanceof ILcdGXYEditableLabelsLayer) {
        ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aLayers[i];
        layer.getLabelLocations().fireCollectedChanges(aGXYView);
        layer.getLabelLocations().fireCollectedLabelPaintedChanges(aGXYView);
      }
    }
  }

  private void clearPaintedFlags(ILcdGXYLayer[] aLayers, ILcdGXYView aGXYView) {
    for (int i = 0; i < aLayers.length; i++) {
      if (aLayers[i] instanceof ILcdGXYEditableLabelsLayer) {
        ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aLayers[i];
        layer.getLabelLocations().clearAllPainted(aGXYView, 1);
      }
    }
  }

  private boolean fetchLabelLocation(ILcdGXYEditableLabelsLayer aLayer, LabelBounds aLabel, ILcdGXYView aGXYView, TLcdLabelLocation aDummy) {
    return aLayer.getLabelLocations().getLabelLocationSFCT(aLabel.getObject(), aLabel.getLabelIndex(), aLabel.getSubLabelIndex(), aGXYView, aDummy);
  }

  /**
   * Paints the collected labels.
   */
  private void paintLabels(Graphics aGraphics,
                           ILcdGXYView aView,
                           List aLabels,
                           int aLabelCount,
                           ILcdGXYLayer[] aLayers,
                           boolean aSelection) {
    // And paint all the labels.
    int mode = 1;
    if (aSelection) {
      mode |= 0x20;
    }
    TLcdGXYContext context = new TLcdGXYContext();
    TLcdLabelLocation location = new TLcdLabelLocation();
    TLinHandyLabelPainter handy = new TLinHandyLabelPainter(null);
    AffineTransform transform = null;
    // The transform is restored after each label so a painter that changes it cannot shift the
    // following labels.
    if (aGraphics instanceof Graphics2D) {
      transform = ((Graphics2D) aGraphics).getTransform();
    }

    // Paint backwards, so the most important labels are painted last.
    for (int i = aLabelCount - 1; i >= 0; i--) {
      LabelBounds label = (LabelBounds) aLabels.get(i);
      Object shape = label.getObject();
      ILcdGXYLayer layer = label.getGXYLayer();
      // The context starts with no layer, so the first label always triggers a reset.
      if (context.getGXYLayer() != layer) {
        context.resetFor(layer, aView);
        if (layer instanceof ILcdGXYEditableLabelsLayer) {
          ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) layer;
          location = labels_layer.getLabelLocations().createLabelLocation();
        } else {
          location = new TLcdLabelLocation();
        }
      }
      // Reset the location index; for editable labels layers the exact location
      // is retrieved from the layer.
      location.setLocationIndex(0);
      if (layer instanceof ILcdGXYEditableLabelsLayer) {
        ILcdGXYEditableLabelsLayer labels_layer = (ILcdGXYEditableLabelsLayer) layer;
        labels_layer.getLabelLocations().getLabelLocationSFCT(shape, label.getLabelIndex(), label.getSubLabelIndex(), aView, location);
        if (aSelection) {
          // In selection mode the painted flag is set here as well, independent of the declutter
          // step.
          labels_layer.getLabelLocations().setPainted(shape, label.getLabelIndex(), label.getSubLabelIndex(), aView, true, 1);
        }
      }

      // Paint the label.
      ILcdGXYLabelPainter label_painter = layer.getGXYLabelPainter(shape);
      if (label_painter == null) {
        // A label painter that was present at collection time but is gone now is treated as an
        // error.
        throw new RuntimeException("No label painter for object " + shape);
      }
      handy.init(label_painter);
      handy.setLabelIndex(label.getLabelIndex());
      handy.setSubLabelIndex(label.getSubLabelIndex());
      handy.setLabelLocation(location);
      handy.paintLabel(aGraphics, mode, context);

      if (transform != null) {
        ((Graphics2D) aGraphics).setTransform(transform);
      }
    }

    for (ILcdGXYLayer aLayer : aLayers) {
      if (aLayer instanceof ILcdGXYEditableLabelsLayer) {
        ILcdGXYEditableLabelsLayer layer = (ILcdGXYEditableLabelsLayer) aLayer;
        layer.getLabelLocations().fireCollectedLabelPaintedChanges(aView);
      }
    }
  }
}
