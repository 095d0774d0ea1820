package com.luciad.realtime.lightspeed.labeling;

import com.luciad.internal.realtime.labeling.LabelCandidate;
import com.luciad.internal.realtime.labeling.LabelDeclutterer;
import com.luciad.internal.samples.lightspeed.OrientationCalculator;
import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.internal.view.lightspeed.label.TLinLabelPlacements;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.TLinDependenciesIteratorWrapper;
import com.luciad.internal.view.lightspeed.label.algorithm.discrete.TLinLabelIDComparator;
import com.luciad.internal.view.lightspeed.painter.label.location.TLinStampLabelLocationUtil;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdOriented;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.TLspLabelObstacle;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelDependencyProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.TLspStampLabelLocation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>
 * The advantage of this algorithm is that labels are more or less placed on the same place in a continuous
 * way. This implies that if an object is moving across the screen, its label follows that object.
 * It might affect the "correct placement" of a label at specific moments, but it creates a much better experience
 * when the user is watching the objects in motion.
 * </p>
 * <p>
 * Constraints and preferences are provided when calling {@link #placeLabels(java.util.List, ILspLabelingAlgorithm.LabelContext, ILspLabelConflictChecker, ILspView)}.
 * The labels are sorted by importance before they are decluttered.
 * The implementation is a performance trade-off with 3 phases:
 * </p>
 * <ol>
 * <li>In a first run through all label ids, label info records are created with the required information, and sorted from most important to
 * the least important.
 * In this first phase, it is also verified whether the label is in view.</li>
 * <li>The label declutterer is called: the essence of this algorithm. It moves the label locations around to avoid overlap,
 * but it expresses a preference to stay as close as possible to the anchor of the label (where the object to which the label
 * belongs, is being drawn).
 * <p> The label declutterer just works on rectangles, there is no reference here to the painter. That will be the task of subsequent code.</p></li>
 * <li>Labels which were assigned a place in the previous phase, are taken into account to create a label location
 * that the painter can use to paint the label. This used information that was collected in the first phase, as well as the actual placement
 * of the label after calling the declutterer in phase two.</li>
 * </ol>
 * <p>
 * This class supports the following principal configuration parameters:
 * <ul>
 * <li>{@link #setReuseLocationsScaleRatioInterval(com.luciad.util.ILcdInterval) reuse locations}: whether or not to reuse the previous label locations</li>
 * <li>{@link #setLabelMovementBehavior(TLspContinuousLabelingAlgorithm.LabelMovementBehavior) label movement behavior}: to steer whether label movement is minimized or not.</li>
 * <li>{@link #setClampOnScreenEdges(boolean) off-screen labels}: whether labels should stay or get hidden when the anchor point moves off-screen.</li>
 * <li>{@link #setDesiredRelativeLocation(java.awt.Point) desired label position}: for default label positioning.</li>
 * </ul>
 * For a full overview of available configuration parameters, see method details.
 * </p>
 */
public class TLspContinuousLabelingAlgorithm implements ILspLabelingAlgorithm {

  static {
    TLcdOutOfBoundsException.internal( new byte[]{-117, -9, 89, 109, -15, 101, 88, 18, -85, 69, -104, -17} );
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspContinuousLabelingAlgorithm.class );

  private LabelDeclutterer declutterer = new LabelDeclutterer();
  /**
   * 0.833 is roughly 1/1.2, so zooming in and out by the same factor are treated alike.
   */
  private ILcdInterval reuseScaleRatioInterval = new TLcdInterval( 0.833, 1.2 );
  private Point desiredRelativeLocation = new Point( 10, -10 );
  private double maxCoverage = Double.MAX_VALUE;
  private int maxDeclutterTime = 100;
  private ILspLabelDependencyProvider masterSlaveDependencyProvider = null;
  private boolean clampOnScreenEdges = true;
  private double padding = 0.0; //Minimum required space between labels
  private final OrientationCalculator orientationCalculator = new OrientationCalculator();
  // scale of each view at the previous placement: if the scale changes too much, we don't reuse
  // previous locations
  private WeakHashMap<ILspView, Double> previousScales = new WeakHashMap<ILspView, Double>();
  /**
   * Anchors up to this many pixels outside the view are still collected, so labels of objects just
   * off-screen take part in decluttering. The field is static and non-final, so it is shared by
   * all instances.
   */
  static double visibilityMargin = 200.0;

  /**
   * Constructs a new continuous labeling instance. By default, there is no master-slave dependency between labels.
   */
  public TLspContinuousLabelingAlgorithm() {
    masterSlaveDependencyProvider = new ILspLabelDependencyProvider() {
      @Override
      public void getDependingLabels( TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext,
                                      List<TLspLabelID> aDependingIdentifiersSFCT ) {
        //no dependencies by default

      }
    };
  }

  /**
   * Enumerates the available strategies to minimize the movement of labels.
   * If you want to know more about to the behavior of the strategies, see {@link LabelDeclutterer#setGravityEnabled(boolean)} and {@link LabelDeclutterer#setOverlapForceEnabled(boolean)}.
   */
  public enum LabelMovementBehavior {
    /**
     * Disables both the gravity and the overlap force of the declutterer.
     */
    MINIMAL_MOVEMENT,

    /**
     * Enables the gravity of the declutterer, but not its overlap force.
     */
    REDUCED_MOVEMENT,

    /**
     * Enables both the gravity and the overlap force of the declutterer, which forces labels to spread out.
     */
    OPTIMAL_SPREAD
  }

  /**
   * Sets the desired movement behavior. See also {@link LabelDeclutterer#setOverlapForceEnabled(boolean)}.
   *
   * @param aBehavior The desired label movement behavior.
   */
  public void setLabelMovementBehavior(LabelMovementBehavior aBehavior) {
    // Overlap force is enabled only for OPTIMAL_SPREAD; gravity is enabled for every behavior
    // except MINIMAL_MOVEMENT.
    declutterer.setOverlapForceEnabled(aBehavior == LabelMovementBehavior.OPTIMAL_SPREAD);
    declutterer.setGravityEnabled(aBehavior != LabelMovementBehavior.MINIMAL_MOVEMENT);
  }

  /**
   * Returns the current movement behavior
   *
   * @return the current movement behavior
   */
  public LabelMovementBehavior getLabelMovementBehavior() {
    // Inverse of setLabelMovementBehavior. Overlap force enabled with gravity disabled, which that
    // setter never produces, is reported as OPTIMAL_SPREAD.
    if (!declutterer.isGravityEnabled() && !declutterer.isOverlapForceEnabled()) {
      return LabelMovementBehavior.MINIMAL_MOVEMENT;
    } else if (declutterer.isGravityEnabled() && !declutterer.isOverlapForceEnabled()) {
      return LabelMovementBehavior.REDUCED_MOVEMENT;
    } else {
      return LabelMovementBehavior.OPTIMAL_SPREAD;
    }
  }

  /**
   * Sets the minimum distance for a label to be placed.
   * See also
   * {@link LabelDeclutterer#setMinDistance(float)}
   *
   * @param aMinimumDistance the desired minimum distance
   */
  public void setMinDistance(float aMinimumDistance) {
    declutterer.setMinDistance(aMinimumDistance);
  }

  public float getMinDistance() {
    return declutterer.getMinDistance();
  }

  /**
   * Sets the maximum distance for a label to be placed.
   * See also
   * {@link LabelDeclutterer#setMaxDistance(float)}
   *
   * @param aMaximumDistance the desired maximum distance
   */
  public void setMaxDistance(float aMaximumDistance) {
    declutterer.setMaxDistance(aMaximumDistance);
  }

  public float getMaxDistance() {
    return declutterer.getMaxDistance();
  }

  /**
   * Pie arc to avoid, see also {@link LabelDeclutterer#setDisallowedAngle(float)}
   *
   * @param aArcAngle a pie arc angle
   */
  public void setDisallowedAngle(float aArcAngle) {
    declutterer.setDisallowedAngle(aArcAngle);
  }

  public float getDisallowedAngle() {
    return declutterer.getDisallowedAngle();
  }

  /**
   * <p>
   * Defines whether labeling does not place off-screen labels near its edge.
   * </p><p>
   * The default value is <code>true</code>.
   * </p>
   *
   * @param aEnabled whether off-screen labels should not be drawn.
   */
  public void setClampOnScreenEdges(boolean aEnabled) {
    clampOnScreenEdges = aEnabled;
  }

  /**
   * Returns whether the labeling should place off-screen labels near its edge.
   *
   * @return whether the labeling should place off-screen labels near its edge.
   */
  public boolean isClampOnScreenEdges() {
    return clampOnScreenEdges;
  }

  /**
   * Returns the allowed interval around a zoom factor of 1.0 within
   * which the label engine will try to reuse label positions.
   * By default this is <code>[0.833, 1.2]</code>.
   *
   * @return the interval for the allowed scale ratio for reusing locations.
   */
  public ILcdInterval getReuseLocationsScaleRatioInterval() {
    return reuseScaleRatioInterval;
  }

  /**
   * Sets the interval for the allowed scale ratio for reusing labeling locations.
   * In other words : when <code>1/a==b</code> (with a &lt; b), previous label locations will be
   * reused when a &lt;= zoom ratio &lt;= b.
   * By default, this is <code>[0.833, 1.2]</code>.
   * When the interval is null, previous locations are never reused.
   *
   * @param aReuseLocationsScaleRatioInterval The new interval.
   */
  public void setReuseLocationsScaleRatioInterval( ILcdInterval aReuseLocationsScaleRatioInterval ) {
    // The interval is stored as given, without a copy. Null disables reuse.
    reuseScaleRatioInterval = aReuseLocationsScaleRatioInterval;
  }

  /**
   * Returns the desired location of the label, if possible. If not, an alternative location
   * will be chosen.
   *
   * @return The desired relative location.
   * @see #setDesiredRelativeLocation(java.awt.Point)
   * @see #retrieveDesiredLocation(com.luciad.view.lightspeed.painter.label.TLspLabelID, com.luciad.view.lightspeed.layer.TLspPaintState, com.luciad.view.lightspeed.TLspContext, java.awt.Point)
   */
  public Point getDesiredRelativeLocation() {
    return desiredRelativeLocation;
  }

  /**
   * Sets a default desired relative location. The alignment of the text is in the
   * coordinates system of the view (x towards the right of the screen, y towards the bottom of the
   * screen). The position is relative to the center of the object to which the label belongs.
   * By default, the desired location equals <code>new Point(10, -10)</code>.
   * <p>Note that this method will only have an effect if you use a label location type which uses
   * relative coordinates, such as {@link TLspStampLabelLocation}.</p>
   *
   * @param aDesiredRelativeLocation the desired relative location
   * @see #retrieveDesiredLocation(com.luciad.view.lightspeed.painter.label.TLspLabelID, com.luciad.view.lightspeed.layer.TLspPaintState, com.luciad.view.lightspeed.TLspContext, java.awt.Point)
   * @see #getDesiredRelativeLocation()
   */
  public void setDesiredRelativeLocation( Point aDesiredRelativeLocation ) {
    // The point is stored as given. retrieveDesiredLocation copies its value into the caller's
    // point.
    desiredRelativeLocation = aDesiredRelativeLocation;
  }

  /**
   * Retrieves the desired location for the given label. By default this returns the value of {@link #getDesiredRelativeLocation()}.
   * You can override this to provide a different desired location for the labels.
   * <p>Note that this method will only have an effect if you use a label location type which uses
   * relative coordinates, such as {@link TLspStampLabelLocation}.</p>
   *
   * @param aLabel                the label for which to retrieve the desired location
   * @param aPaintState           the paint state of the label
   * @param aContext              The lightspeed context
   * @param aRelativeLocationSFCT the point in which the desired relative location is stored
   */
  protected void retrieveDesiredLocation( TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext,
                                          Point aRelativeLocationSFCT ) {
    aRelativeLocationSFCT.setLocation( desiredRelativeLocation );
  }

  /**
   * Returns the maximum amount of space that should be covered by labels.
   * By default this is set to {@link Double#MAX_VALUE}.
   *
   * @return the maximum coverage
   */
  public double getMaxCoverage() {
    return maxCoverage;
  }

  /**
   * Sets the maximum amount of space that should be covered by labels as a fraction
   * of the available view surface.
   *
   * @param aMaxCoverage the maximum coverage
   */
  public void setMaxCoverage( double aMaxCoverage ) {
    maxCoverage = aMaxCoverage;
  }

  /**
   * Returns the maximum amount of time (in milliseconds) that may be spent by the actual label
   * declutter algorithm
   *
   * @return the maximum time, in milliseconds
   */
  public int getMaxDeclutterTime() {
    return maxDeclutterTime;
  }

  /**
   * Sets the maximum amount of time (in milliseconds) that should be spent by the actual label
   * declutter algorithm
   *
   * @param aMaxDeclutterTime the maximum time, in milliseconds
   */
  public void setMaxDeclutterTime( int aMaxDeclutterTime ) {
    maxDeclutterTime = aMaxDeclutterTime;
  }

  /**
   * Returns the {@link ILspLabelDependencyProvider} responsible for returning master-slave
   * dependencies for a given label.
   *
   * @return the {@link ILspLabelDependencyProvider} responsible for returning master-slave
   * dependencies for a given label.
   */
  public ILspLabelDependencyProvider getMasterSlaveDependencyProvider() {
    return masterSlaveDependencyProvider;
  }

  /**
   * Sets the {@link ILspLabelDependencyProvider} responsible for returning master-slave
   * dependencies for a given label.
   *
   * @param aDependencyProvider the master-slave dependency provider
   */
  public void setMasterSlaveDependencyProvider( ILspLabelDependencyProvider aDependencyProvider ) {
    masterSlaveDependencyProvider = aDependencyProvider;
  }

  /**
   * Retrieves the configurable padding, in pixels
   *
   * @return the padding, in pixels
   */
  public double getPadding() {
    return padding;
  }

  /**
   * Allow a padding to be ensured between overlapping labels
   *
   * @param aPadding the padding in pixels
   */
  public void setPadding( double aPadding ) {
    // Negative padding is rejected; the value is passed to each candidate as a float.
    if ( aPadding < 0.0 ) {
      throw new IllegalArgumentException( "Padding should be >= 0.0" );
    }
    padding = aPadding;
  }

  /**
   * The clone gets a new declutterer with default settings, so movement behavior, distances and
   * disallowed angle set on this instance are not carried over. The scale history starts empty, so
   * the clone's first pass allows reuse. The dependency provider is shared with the original.
   */
  @Override
  public TLspContinuousLabelingAlgorithm clone() {
    try {
      TLspContinuousLabelingAlgorithm clone = (TLspContinuousLabelingAlgorithm) super.clone();
      clone.declutterer = new LabelDeclutterer();
      clone.desiredRelativeLocation = new Point( desiredRelativeLocation );
      clone.previousScales = new WeakHashMap<ILspView, Double>();
      // A null interval stays null, which keeps reuse disabled in the clone.
      clone.reuseScaleRatioInterval = reuseScaleRatioInterval != null ? new TLcdInterval( reuseScaleRatioInterval ) : null;
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for his object : " + this );
    }
  }

  public List<TLspLabelPlacement> placeLabels( List<TLspLabelID> aLabelIDs, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspLabelConflictChecker aConflictChecker, ILspView aView ) {

    double scale = aView.getViewXYZWorldTransformation().getScale();

    // reuse locations is allowed when there was no previous
    // scale factor, or when the scale factor hasn't changed
    // significantly compared to previous scale
    boolean reuse_locations = false;
    if ( getReuseLocationsScaleRatioInterval() != null ) {
      Double previousScale = previousScales.get( aView );
      if ( previousScale != null ) {
        double scale_ratio = scale / previousScale;
        // Reuse is allowed only when the zoom ratio against the previous pass on this view falls
        // inside the interval. For example, a previous scale of 2.0 and a current scale of 2.3
        // give a ratio of 1.15, which is inside [0.833, 1.2], so locations are reused. A current
        // scale of 2.5 gives 1.25, so they are not. The first pass on a view always allows reuse,
        // and a null interval never does.
        reuse_locations = ( scale_ratio >= getReuseLocationsScaleRatioInterval().getMin() && scale_ratio <= getReuseLocationsScaleRatioInterval().getMax() );
      } else {
        reuse_locations = true;
      }
    }

    // phase 1: create all label info's and sort them
    List<LabelInfo> labelInfoList = new ArrayList<LabelInfo>();
    Map<TLspLabelID, LabelInfo> infoMap = new HashMap<TLspLabelID, LabelInfo>();
    collectLabelInfos( aLabelIDs, labelInfoList, infoMap, aLabelContext, reuse_locations, aView );
    // The sort must happen before decluttering, because coverage limiting keeps only the leading
    // part of the list.
    sortLabelInfos( labelInfoList, aLabelContext, aView );
    linkMasterSlaveLabels( infoMap, aLabelContext, aView );
    Rectangle viewBounds = new Rectangle( 0, 0, aView.getWidth(), aView.getHeight() );

    // phase 2: call the declutterer
    List<LabelCandidate> forceBasedLabelInfoList = toLabelingInfos( labelInfoList );
    declutter( forceBasedLabelInfoList, aConflictChecker, viewBounds );

    // phase 3: get the actual label locations

    // filter out the labels that will really be placed,
    // as labels that will not be painted should not create painter state
    List<LabelInfo> placedLabels = filterVisibleLabels( labelInfoList );

    // create label placements based on all collected stuff
    // and return them
    List<TLspLabelPlacement> placements = createPlacements( placedLabels, aConflictChecker, aLabelContext, aView );

    // The scale is recorded only after the placements are built, so the next pass on this view is
    // compared with this one. The map has weak keys, so a discarded view does not stay referenced
    // by this algorithm.
    previousScales.put( aView, scale );
    return placements;
  }

  /**
   * A label is kept only if all three steps succeed, and their order matters. computeLabelBounds
   * reads the anchor point and anchor offset set by computeObjectAnchor, and the previous
   * placement set by restorePreviousPlacement. The temporary point and bounds are reused across
   * iterations; LabelInfo copies their values into its own point.
   */
  private void collectLabelInfos( List<TLspLabelID> aLabels, List<LabelInfo> aInfoListSFCT, Map<TLspLabelID, LabelInfo> aInfoMapSFCT, ILspLabelingAlgorithm.LabelContext aLabelContext, boolean aReuseLocations, ILspView aView ) {
    ILcd3DEditableBounds temp_bounds = new TLcdXYZBounds();
    ILcd3DEditablePoint temp_point = new TLcdXYZPoint();

    // This is null when the view has no label placer. restorePreviousPlacement then returns false
    // for every label, so the pass yields no placements.
    ALspLabelLocations locations = getLabelLocations( aView );

    for ( TLspLabelID identifier : aLabels ) {
      TLspContext context = aLabelContext.getContext( identifier.getLayer(), aView );
      LabelInfo info = new LabelInfo( identifier );
      info.setPriority( aLabelContext.getPriority( identifier, context.getView() ) );

      info.setSelected(identifier.getLayer().isSelected(identifier.getDomainObject()));

      //Collect all the anchor points of all the labels.
      if ( computeObjectAnchor( info, context, locations, aLabelContext, temp_point ) ) {
        //Read out all the previous label placement locations
        if ( restorePreviousPlacement( info, context, locations, aLabelContext, temp_bounds ) ) {
          //Now we collect all the LabelCandidate list, which need to go through label declutter.
          if ( computeLabelBounds( info, context, locations, aLabelContext, aReuseLocations, temp_bounds ) ) {
            aInfoListSFCT.add( info );
            aInfoMapSFCT.put( identifier, info );
          }
        }
      }
    }
  }

  private ALspLabelLocations getLabelLocations( ILspView aView ) {
    ILspLabelPlacer placer = aView.getLabelPlacer();
    if ( placer != null ) {
      return placer.getLabelLocations();
    } else {
      return null;
    }
  }

  /**
   * Returns true with a null previous placement when nothing was recorded for the label, which is
   * how new labels are handled. Returns false, which drops the label for this pass, when there is
   * no placer or when a recorded location cannot be turned into a placement.
   */
  private boolean restorePreviousPlacement( LabelInfo aLabelSFCT, TLspContext aContext, ALspLabelLocations aLabelLocations, ILspLabelingAlgorithm.LabelContext aLabelContext, ILcd3DEditableBounds aTempBounds ) {
    if ( aLabelLocations == null ) {
      return false;
    }

    ALspLabelLocations.LocationInfo previousLocationInfo = aLabelLocations.getLabelLocation( aContext.getView(), aLabelSFCT.getLabel() );
    if ( previousLocationInfo.getLocation() == null ) {
      aLabelSFCT.setPreviousPlacement( null );
      return true;
    }

    TLspPaintState paintState = aLabelContext.getPaintState( aLabelSFCT.getLabel(), aContext.getView() );
    TLspLabelPlacement labelPlacement = LabelPlacementUtil.createLabelPlacement( aLabelSFCT.getLabel(), previousLocationInfo.getLocation(), aLabelLocations, paintState, aContext );
    if ( labelPlacement == null ) {
      return false;
    } else {
      aLabelSFCT.setPreviousPlacement( labelPlacement );
      return true;
    }
  }

  /**
   * Only labels on ILspInteractivePaintableLayer drawn by an ILspStampLocationLabelPainter get an
   * anchor. A missing bounds exception or an anchor outside the view plus margin drops the label.
   */
  private boolean computeObjectAnchor( LabelInfo aLabel, TLspContext aContext, ALspLabelLocations aLabelLocations, ILspLabelingAlgorithm.LabelContext aLabelContext, ILcd3DEditablePoint aTempPoint ) {
    if ( !( aLabel.getLabel().getLayer() instanceof ILspInteractivePaintableLayer ) ) {
      return false;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLabel.getLabel().getLayer();
    ILspPainter painter = layer.getPainter( aLabel.getLabel().getPaintRepresentation() );
    if ( painter instanceof ILspStampLocationLabelPainter ) {
      ILspStampLocationLabelPainter viewPainter = (ILspStampLocationLabelPainter) painter;

      TLspPaintState paintState = aLabelContext.getPaintState( aLabel.getLabel(), aContext.getView() );
      try {
        viewPainter.viewObjectAnchorPointSFCT( aLabel.getLabel(), aLabelLocations, paintState, aContext, aTempPoint );
        aLabel.setObjectAnchorPoint( aTempPoint );

        // This check runs before the label dimension is computed, so anchors far outside the view
        // cost no further painter calls.
        if ( !isWithinView( aLabel.getObjectAnchorPoint(), aContext.getView() ) ) {
          return false;
        }

        Dimension2D dimension = new Dimension();
        viewPainter.labelDimensionSFCT( aLabel.getLabel(), paintState, aContext, dimension );

        TLcdXYPoint offset = new TLcdXYPoint();
        viewPainter.labelAnchorPointOffsetSFCT( aLabel.getLabel(), dimension, paintState, aContext, offset );
        aLabel.setAnchorOffset( offset );

        return true;
      } catch ( TLcdNoBoundsException e ) {
        return false;
      }

    } else {
      return false;
    }
  }

  /**
   * Bounds are half-open and widened by visibilityMargin on every side. For an 800x600 view, x
   * must lie in [-200, 1000) and y in [-200, 800).
   */
  private static boolean isWithinView( ILcdPoint aPoint, ILspView aView ) {
    double x = aPoint.getX();
    double y = aPoint.getY();
    return x >= -TLspContinuousLabelingAlgorithm.visibilityMargin &&
           x < aView.getWidth() + TLspContinuousLabelingAlgorithm.visibilityMargin &&
           y >= -TLspContinuousLabelingAlgorithm.visibilityMargin &&
           y < aView.getHeight() + TLspContinuousLabelingAlgorithm.visibilityMargin;
  }

  private boolean computeLabelBounds( LabelInfo aLabel, TLspContext aContext, ALspLabelLocations aLabelLocations, ILspLabelingAlgorithm.LabelContext aLabelContext, boolean aReuseLocations, ILcd3DEditableBounds aTempBounds ) {
    if ( !( aLabel.getLabel().getLayer() instanceof ILspInteractivePaintableLayer ) ) {
      return false;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLabel.getLabel().getLayer();
    ILspPainter painter = layer.getPainter( aLabel.getLabel().getPaintRepresentation() );
    TLspPaintState paintState = aLabelContext.getPaintState( aLabel.getLabel(), aContext.getView() );

    if ( painter instanceof ILspStampLocationLabelPainter ) {
      ILspStampLocationLabelPainter viewPainter = (ILspStampLocationLabelPainter) painter;

      ILcdPoint objectAnchorPoint = aLabel.getObjectAnchorPoint();

      TLspLabelPlacement previousPlacement = aLabel.getPreviousPlacement();
      boolean labelWasVisible = previousPlacement != null && previousPlacement.isVisible();

      ALspLabelLocation currentLocation = previousPlacement != null ? previousPlacement.getLocation() : null;
      if ( currentLocation != null ) {
        // The bounds computation below works on a copy rather than on the location stored in the
        // placer.
        currentLocation = currentLocation.clone();
      }
      boolean sticky = currentLocation != null && currentLocation.isSticky();

      // retrieve the labels desired location
      java.awt.Point desiredLocation = new java.awt.Point(-1, -1);
      retrieveDesiredLocation(aLabel.getLabel(), paintState, aContext, desiredLocation);

      // A label with no previous location gets a fresh stamp location at the desired offset.
      if ( currentLocation == null ) {
        TLspStampLabelLocation stampLabelLocation = new TLspStampLabelLocation();
        stampLabelLocation.setEditedByPlacer( true ); // editable by the placer
        initStampLocation( desiredLocation, stampLabelLocation );
        currentLocation = stampLabelLocation;
        sticky = currentLocation.isSticky();
      }

      // If labels should not reuse locations, reset them when they were visible.
      if ( !sticky ) {
        if ( !aReuseLocations ) {
          if ( labelWasVisible ) {
            TLspStampLabelLocation stampLabelLocation = new TLspStampLabelLocation();
            stampLabelLocation.setEditedByPlacer( true ); // editable by the placer
            initStampLocation( desiredLocation, stampLabelLocation );
            currentLocation = stampLabelLocation;
            sticky = currentLocation.isSticky();
          }
        }
      }

      try {
        double rotation = viewPainter.labelBoundsSFCT( aLabel.getLabel(), currentLocation, aLabelLocations, paintState, aContext, aTempBounds );

        float labelX = (float) aTempBounds.getLocation().getX();
        float labelY = (float) aTempBounds.getLocation().getY();
        float orientation = computeLabelRotation( aLabel, aContext );

        // The target top-left corner is the anchor plus the desired offset, minus the label's
        // anchor offset. For example, anchor (400, 300), desired (10, -10) and offset (0, 20) give
        // (410, 270). The result is truncated to int when it is passed on.
        double desiredX = objectAnchorPoint.getX() + desiredLocation.x;
        double desiredY = objectAnchorPoint.getY() + desiredLocation.y;

        desiredX -= aLabel.getAnchorOffset().getX();
        desiredY -= aLabel.getAnchorOffset().getY();

        // labelX/labelY are the label's current position from its existing location; the
        // declutterer starts there and is pulled towards the desired corner. The on-screen flag is
        // false whenever clamping is disabled.
        aLabel.getLabelingInfo().initialize(
                (int) desiredX,
                (int) desiredY,
                labelX, 
                labelY, 
                (int) aTempBounds.getWidth(),
                (int) aTempBounds.getHeight(),
                rotation,
                (float) padding,
                (float) objectAnchorPoint.getX(),
                (float) objectAnchorPoint.getY(),
                orientation,
                sticky,
                isAnchorOnScreen( objectAnchorPoint, aContext.getView() ) );
        return true;
      } catch ( TLcdNoBoundsException e ) {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Returns 0 unless a disallowed angle is set and the domain object is both ILcdOriented and
   * ILcdBounded. The view azimuth is mapped to a label rotation as 90 - azimuth: azimuth 0 gives
   * 90, and azimuth 90 gives 0. A point outside the transformation's bounds also yields 0.
   */
  private float computeLabelRotation( LabelInfo aLabelInfo, TLspContext aContext ) {
    // Taking the absolute value makes both +0 and -0 skip the orientation computation.
    if ( Math.abs( declutterer.getDisallowedAngle() ) == 0.0f ) {
      //In this case, there is no need to pre-calculate the modelOrientation
      return 0.0f;
    }
    Object domainObject = aLabelInfo.getLabel().getDomainObject();
    if ( ( domainObject instanceof ILcdOriented ) && domainObject instanceof ILcdBounded ) {
      double modelOrientation = ( (ILcdOriented) domainObject ).getOrientation();
      // Display the label aligned with the orientation of the object to which the label belongs.
      ILcdPoint modelLocation = ( (ILcdBounded) domainObject ).getBounds().getLocation();
      try {
        double viewAzimuth = orientationCalculator.computeViewAzimuth(
                modelLocation,
                modelOrientation,
                aContext.getModelXYZWorldTransformation(),
                aContext.getViewXYZWorldTransformation() );
        // Fit with the rotation angle of the label
        return (float) ( 90.0 - viewAzimuth );
      } catch ( TLcdOutOfBoundsException e ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Out of bounds while computing rotation for: " + domainObject, e );
        }
        return 0.0f;
      }
    }
    return 0.0f;
  }

  /**
   * Retrieves the heading of the given domain object, if it implements {@link ILcdOriented} and {@link ILcdBounded}.
   *
   * @param aDomainObject a model domain object
   * @return heading of the object, or Double.NaN if the object is not oriented
   */
  protected double getOrientation( Object aDomainObject ) {
    if ( aDomainObject instanceof ILcdOriented && aDomainObject instanceof ILcdBounded ) {
      return ( (ILcdOriented) aDomainObject ).getOrientation();
    } else {
      return Double.NaN;
    }
  }

  private void initStampLocation( Point aDesired, TLspStampLabelLocation aLocationSFCT ) {
    aLocationSFCT.setViewOffset( aDesired.x, aDesired.y );
    aLocationSFCT.setWorldOffset( 0.0, 0.0, 0.0 );
    aLocationSFCT.setRotation( 0.0 );
  }

  /**
   * Uses the exact view rectangle, without the margin used by isWithinView. Always false when
   * clamping on screen edges is disabled.
   */
  private boolean isAnchorOnScreen( ILcdPoint aObjectLocation, ILspView aView ) {
    if ( !clampOnScreenEdges ) {
      return false;
    } else {
      return aObjectLocation.getX() >= 0 &&
             aObjectLocation.getY() >= 0 &&
             aObjectLocation.getX() < aView.getWidth() &&
             aObjectLocation.getY() < aView.getHeight();
    }
  }

  private void sortLabelInfos( List<LabelInfo> aLabels, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView ) {
    Collections.sort( aLabels, new LabelInfoComparator( new TLinLabelIDComparator( aLabelContext, aView ) ) );
  }

  /**
   * The provider may return at most one master per label. More than one throws
   * IllegalStateException, which aborts the whole placeLabels call. A master that is null, or that
   * was not collected in phase 1, leaves the label unlinked. Links are made pairwise, so the map's
   * iteration order does not matter.
   */
  private void linkMasterSlaveLabels( Map<TLspLabelID, LabelInfo> aLabelInfo, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView ) {
    List<TLspLabelID> masters = new ArrayList<TLspLabelID>();
    for ( Map.Entry<TLspLabelID, LabelInfo> entry : aLabelInfo.entrySet() ) {
      TLspLabelID identifier = entry.getKey();
      TLspContext context = aLabelContext.getContext( identifier.getLayer(), aView );
      TLspPaintState paintState = aLabelContext.getPaintState( identifier, aView );
      masters.clear();
      getMasterSlaveDependencyProvider().getDependingLabels( identifier, paintState, context, masters );
      if ( masters.size() > 1 ) {
        throw new IllegalStateException( "A label should have at most one master label." );
      } else if ( masters.size() == 0 ) {
        continue;
      } else {
        TLspLabelID master = masters.get( 0 );
        if ( master != null ) {
          LabelInfo masterLabelInfo = aLabelInfo.get( master );
          if ( masterLabelInfo != null ) {
            LabelCandidate masterInfo = masterLabelInfo.getLabelingInfo();
            LabelCandidate slaveInfo = entry.getValue().getLabelingInfo();
            masterInfo.addSlave( slaveInfo );
            slaveInfo.setMaster( masterInfo );
          }
        }
      }
    }
  }

  private List<LabelCandidate> toLabelingInfos( List<LabelInfo> aLabelInfoList ) {
    List<LabelCandidate> info_list = new ArrayList<LabelCandidate>();
    for ( LabelInfo label_info : aLabelInfoList ) {
      info_list.add( label_info.getLabelingInfo() );
    }
    return info_list;
  }

  private void declutter( List<LabelCandidate> aInfo, ILspLabelConflictChecker aConflictChecker, Rectangle aViewBounds ) {
    List<LabelCandidate> info = limitToCoverage( aInfo, aViewBounds );
    // With no candidates left, neither obstacles nor the declutterer are used, and no label is
    // placed.
    if ( info.size() > 0 ) {
      List<LabelCandidate> obstacles = collectObstacles( aConflictChecker );
      declutterer.declutter( info, obstacles, aViewBounds.width, aViewBounds.height, getMaxDeclutterTime() );
    }
  }

  /**
   * Keeps a prefix of the sorted candidates, so the most important labels survive. The coverage
   * check runs before a label's area is added, so the label that crosses the limit is still kept.
   * For example, a 1000x500 view (500000 px) with maxCoverage 0.1 and 100x20 labels keeps 25
   * labels: after 25 the ratio is exactly 0.1, which is not below 0.1. A zero-sized view gives 0/0
   * = NaN, which fails the comparison, so no label is placed. The default of Double.MAX_VALUE
   * keeps every label.
   */
  private List<LabelCandidate> limitToCoverage( List<LabelCandidate> aLabels, Rectangle aViewBounds ) {
    double availableSurface = aViewBounds.getWidth() * aViewBounds.getHeight();
    double usedSurface = 0.0;
    int newSize = 0;
    for ( LabelCandidate label : aLabels ) {
      if ( usedSurface / availableSurface < getMaxCoverage() ) {
        label.setPlaced( true );
        usedSurface += label.getWidth() * label.getHeight();
        ++newSize;
      } else {
        break;
      }
    }
    // Returns a view backed by the input list. Only the kept candidates were marked placed, and
    // phase 3 drops the rest.
    return aLabels.subList( 0, newSize );
  }

  private List<LabelInfo> filterVisibleLabels( List<LabelInfo> aLabels ) {
    List<LabelInfo> labels = new ArrayList<LabelInfo>();
    for ( LabelInfo label_info : aLabels ) {
      if ( label_info.getLabelingInfo().isPlaced() ) {
        labels.add( label_info );
      }
    }
    return labels;
  }

  /**
   * Existing obstacles and placements already held by the conflict checker become fixed rectangles
   * for the declutterer. Coordinates are truncated to int.
   */
  private List<LabelCandidate> collectObstacles( ILspLabelConflictChecker aConflictChecker ) {
    List<LabelCandidate> obstacles = new ArrayList<LabelCandidate>();
    for ( TLspLabelObstacle obstacle : aConflictChecker.getObstacles() ) {
      LabelCandidate bounds = new LabelCandidate();
      bounds.setObstacle( (int) obstacle.getX(), (int) obstacle.getY(), (int) obstacle.getWidth(), (int) obstacle.getHeight(), obstacle.getRotation() );
      obstacles.add( bounds );
    }

    for ( TLspLabelPlacement labelPlacement : aConflictChecker.getPlacements() ) {
      LabelCandidate bounds = new LabelCandidate();
      bounds.setObstacle( (int) labelPlacement.getX(), (int) labelPlacement.getY(), (int) labelPlacement.getWidth(), (int) labelPlacement.getHeight(), labelPlacement.getRotation() );
      obstacles.add( bounds );
    }
    return obstacles;
  }

  /**
   * The placements object is handed to the dependency wrapper and passed to each createPlacement
   * call as the current label locations. Iteration order therefore comes from the wrapper, not
   * from the hash map.
   */
  private List<TLspLabelPlacement> createPlacements( List<LabelInfo> aLabels, ILspLabelConflictChecker aConflictChecker, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView ) {
    Map<TLspLabelID, LabelInfo> labelInfoMap = new HashMap<TLspLabelID, LabelInfo>();
    for ( LabelInfo label : aLabels ) {
      labelInfoMap.put( label.getLabel(), label );
    }

    TLinLabelPlacements placements = new TLinLabelPlacements();
    Iterator<TLspLabelID> iterator = labelInfoMap.keySet().iterator();
    iterator = new TLinDependenciesIteratorWrapper( iterator, aLabelContext, aView, placements );

    while ( iterator.hasNext() ) {
      TLspLabelID identifier = iterator.next();
      LabelInfo labelInfo = labelInfoMap.get( identifier );
      placeLabel( labelInfo, aConflictChecker, aLabelContext, aView, placements );

    }
    return placements.getPlacements();
  }

  private void placeLabel( LabelInfo aLabel, ILspLabelConflictChecker aConflictChecker, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView, TLinLabelPlacements aPlacements ) {
    TLspLabelPlacement placement = createPlacement( aLabel, aConflictChecker, aPlacements, aLabelContext, aView );
    if ( placement != null ) {
      aPlacements.addPlacement( placement );
    } else {
      aPlacements.setNoPlacement( aLabel.getLabel() );
    }
  }

  /**
   * A sticky previous location is reused unchanged. Otherwise a new stamp location is derived from
   * the decluttered corner and rotation. A missing bounds exception returns null, which placeLabel
   * records as no placement.
   */
  private TLspLabelPlacement createPlacement( LabelInfo aLabel, ILspLabelConflictChecker aConflictChecker, ALspLabelLocations aCurrentLabelLocations, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView ) {
    LabelCandidate info = aLabel.getLabelingInfo();
    if ( !( aLabel.getLabel().getLayer() instanceof ILspInteractivePaintableLayer ) ) {
      return null;
    }
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aLabel.getLabel().getLayer();
    ILspPainter painter = layer.getPainter( aLabel.getLabel().getPaintRepresentation() );
    if ( painter instanceof ILspStampLocationLabelPainter ) {
      ILspStampLocationLabelPainter labelPainter = (ILspStampLocationLabelPainter) painter;

      TLspLabelPlacement previous_placement = aLabel.getPreviousPlacement();
      ALspLabelLocation previous_location = previous_placement == null ? null : previous_placement.getLocation();
      try {
        ALspLabelLocation location;
        if ( previous_location != null && previous_location.isSticky() ) {
          location = previous_location;
        } else {
          ILcdPoint objectAnchorPoint = aLabel.getObjectAnchorPoint();

          TLspPaintState paintState = aLabelContext.getPaintState( aLabel.getLabel(), aView );
          TLspContext context = aLabelContext.getContext( layer, aView );

          Object anchorObject = labelPainter.getAnchorObject( aLabel.getLabel(), paintState, context );
          if ( anchorObject instanceof TLspLabelID ) {
            //When an anchor object is defined for this label, it can be a label itself.
            //In that case, a label might be drawn along another label,
            //so its anchor point is retrieved again using the current label locations.
            ILcd3DEditablePoint tempObjectAnchorPoint = new TLcdXYZPoint();
            labelPainter.viewObjectAnchorPointSFCT( aLabel.getLabel(), aCurrentLabelLocations, paintState, context, tempObjectAnchorPoint );
            objectAnchorPoint = tempObjectAnchorPoint;
          }

          ILcdPoint anchorOffset = aLabel.getAnchorOffset();

          TLspStampLabelLocation stampLabelLocation = new TLspStampLabelLocation();
          stampLabelLocation.setEditedByPlacer( true ); // editable by the placer
          TLinStampLabelLocationUtil.adjustLocationFromBoundsSFCT( objectAnchorPoint, anchorOffset, info.getMinX(), info.getMinY(), info.getRotation(), stampLabelLocation );
          location = stampLabelLocation;
        }

        // Only candidates marked placed pass filterVisibleLabels into this method.
        boolean visible = info.isPlaced();
        TLspLabelPlacement placement = new TLspLabelPlacement( aLabel.getLabel(), location, visible, info.getMinX(), info.getMinY(), info.getWidth(), info.getHeight(), info.getRotation() );
        // Only visible placements are registered with the conflict checker, so later placements
        // avoid them.
        if ( visible ) {
          aConflictChecker.addPlacement( placement );
        }
        return placement;
      } catch ( TLcdNoBoundsException e ) {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Per-label record for one placeLabels pass. The anchor point and anchor offset are owned
   * objects; the setters copy values into them.
   */
  private static class LabelInfo {
    private TLspLabelID label;
    private LabelCandidate labelingInfo;
    private int priority;
    private boolean selected;
    private TLspLabelPlacement previousPlacement;
    private ILcd3DEditablePoint objectAnchorPoint = new TLcdXYZPoint();
    private ILcd2DEditablePoint anchorOffset = new TLcdXYPoint();

    private LabelInfo( TLspLabelID aLabel ) {
      label = aLabel;
      labelingInfo = new LabelCandidate();
    }

    public TLspLabelID getLabel() {
      return label;
    }

    public LabelCandidate getLabelingInfo() {
      return labelingInfo;
    }

    public int getPriority() {
      return priority;
    }

    public void setPriority( int aPriority ) {
      priority = aPriority;
    }

    public boolean isSelected() {
      return selected;
    }

    public void setSelected( boolean aSelected ) {
      selected = aSelected;
    }

    public TLspLabelPlacement getPreviousPlacement() {
      return previousPlacement;
    }

    public void setPreviousPlacement( TLspLabelPlacement aPreviousPlacement ) {
      previousPlacement = aPreviousPlacement;
    }

    public ILcdPoint getObjectAnchorPoint() {
      return objectAnchorPoint;
    }

    public void setObjectAnchorPoint( ILcdPoint aObjectAnchorPoint ) {
      objectAnchorPoint.move3D( aObjectAnchorPoint );
    }

    public ILcdPoint getAnchorOffset() {
      return anchorOffset;
    }

    public void setAnchorOffset( ILcdPoint aAnchorOffset ) {
      anchorOffset.move2D( aAnchorOffset );
    }
  }

  /**
   * Orders only by the label ID comparator; priority and selection stored in LabelInfo are not
   * consulted here.
   */
  private static class LabelInfoComparator implements Comparator {

    private final Comparator<TLspLabelID> delegate;

    public LabelInfoComparator( Comparator<TLspLabelID> aDelegate ) {
      delegate = aDelegate;
    }

    public int compareLabels( LabelInfo l1, LabelInfo l2 ) {
      return delegate.compare( l1.label, l2.label );
    }

    @Override
    public int compare( Object o, Object o1 ) {
      return compareLabels( (LabelInfo) o, (LabelInfo) o1 );
    }
  }
}
