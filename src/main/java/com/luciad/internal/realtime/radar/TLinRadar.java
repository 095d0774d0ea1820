package com.luciad.internal.realtime.radar;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.TLinCheck;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdAzimuthalEquidistant;
import com.luciad.realtime.radarvideo.TLcdRadarVideoDataTypes;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdOriented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TLinRadar implements ILcdDataObject, ILcdBounded, ILcdOriented {

  private final static TLcdXYPoint ORIGIN = new TLcdXYPoint(0, 0);

  private final int initRecordCount;

  // internal representation of the Sweeps. A sweep line with a specific
  // center-azimuth has a specific position in the list.
  private List<List<TLinRadarSweep>> sweepsByAzimuth;
  private int radialSteps;
  private double minCellDistance = Double.MAX_VALUE;

  private double sweepWidth;
  private List<List<TLinRadarSweep>> sweepLines;
  private List<TLinRadarSweep> pendingSweeps;
  private double range = Double.NaN;
  private ILcdBounds fBounds = new TLcdXYBounds();
  private double orientation = Double.NaN;  // set to NaN for methods getOrientation () from ILcdOriented
  private ILcdDataObject dataObject;

  private double startTime = Double.NaN;
  private long decodingStartTime = -1;

  /**
   * Seconds per revolution; keeps this small value until the first azimuth wrap is measured.
   */
  private double sweepDuration = 1e-5;
  private long lastTimeMillis = System.currentTimeMillis();
  private double lastAzimuth = 0.0;
  private Object identifier;
  private static final Comparator<TLinRadarSweep> startRangeComparator = Comparator.comparingInt(TLinRadarSweep::getStartRange);

  public TLinRadar(TLcdDataType aDataType) {
    TLinCheck.checkTrue(TLcdRadarVideoDataTypes.RADAR_VIDEO_DATA_TYPE.isAssignableFrom(aDataType), "The given data type should extend from TLcdRadarVideoDataTypes.RADAR_VIDEO_DATA_TYPE");
    dataObject = new TLcdDataObject(aDataType);
    identifier = new Object();
    // Number of records buffered before the grid is built, read from a system property with
    // default 100. A non-numeric value makes the constructor throw NumberFormatException.
    initRecordCount = Integer.parseInt(System.getProperty("com.luciad.realtime.lightspeed.radarvideo.recordsForInitialization", "100"));
    this.pendingSweeps = new ArrayList<TLinRadarSweep>(initRecordCount);
  }

  public void addRecord(TLinRadarSweep aRecord) {

    // The first record fixes the start time in record time and the decoding start in wall-clock
    // time.
    if (Double.isNaN(startTime)) {
      startTime = aRecord.getTimeStamp();
      decodingStartTime = System.currentTimeMillis();
    }

    if (Double.isNaN(range)) {
      updateRange(aRecord.getRange());
    }

    // see if we should start initializing anyway
    if (sweepsByAzimuth == null && pendingSweeps.size() < initRecordCount) {
      pendingSweeps.add(aRecord);
      return;
    }

    // this point is only reached if:
    //  - sweepsByAzimuth is already initialized
    //  - we have reached the minimal number of records for initialization in pending sweeps

    if (sweepsByAzimuth == null) {  // initialization, should only be done once
      sweepLines = new ArrayList<List<TLinRadarSweep>>();
      initializeGrid(aRecord);

      // empty lists for garbage collection
      pendingSweeps.clear();
      sweepLines.clear();
    }  // else already initialized, record can be added

    // tracks the smallest cell distance of the added records
    minCellDistance = Math.min(minCellDistance, aRecord.getCellDistance());

    if (sweepsByAzimuth != null) {
      // get the list (sweep) for this record according to it's center azimuth
      int index = getIndexForSweep(aRecord.getCenterAzimuth());
      // each sweep is ordered by startRange
      List<TLinRadarSweep> recordsForAzimuth = sweepsByAzimuth.get(index);
      insertSorted(aRecord, recordsForAzimuth);
      // update the range of the radar again in case we get something
      // outside the normal operational range
      if (recordsForAzimuth.get(recordsForAzimuth.size() - 1).getRange() > range) {
        updateRange(recordsForAzimuth.get(recordsForAzimuth.size() - 1).getRange());
      }
    }

    // update the radial steps of the radar
    radialSteps = (int) Math.round(range / minCellDistance);

    // Follows the end azimuth of the latest record.
    orientation = aRecord.getEndAzimuth();

    // measure the sweepduration
    double azimuth = aRecord.getCenterAzimuth();
    // A drop of more than 270 degrees means the azimuth wrapped past 0, so one revolution ended.
    // Example: 350 followed by 2 gives -348. The wall-clock time since the last wrap becomes the
    // sweep duration in seconds.
    if (azimuth - lastAzimuth < -270) {
      long t0 = System.currentTimeMillis();
      long dt = t0 - lastTimeMillis;
      lastTimeMillis = t0;
      sweepDuration = ((double) dt) * 0.001;
    }
    // Only steps below 180 degrees, including wraps, move the reference; a single record far ahead
    // is ignored.
    if (azimuth - lastAzimuth < 180) {
      lastAzimuth = azimuth;
    }
  }

  /**
   * A NaN range leaves the bounds undefined. Otherwise they form a square of side 2*range centered
   * on the radar. Example: range 500 gives -500..500 on both axes.
   */
  private void updateRange(double aRange) {
    range = aRange;
    setValue(TLcdRadarVideoDataTypes.RADAR_RANGE_PROPERTY, aRange);
    if (Double.isNaN(range)) {
      TLcdXYBounds bounds = new TLcdXYBounds();
      bounds.setDefined(false);
      fBounds = bounds;
    } else {  // compute bounds
      fBounds = new TLcdXYBounds(-range, -range, 2 * range, 2 * range);
    }
  }

  private void initializeGrid(TLinRadarSweep aRecord) {
    // step one, group the sweep lines according to their center azimuth
    // step two order the points in the sweep line according to their position in the sweep line
    // step three find the sweep width

    // sort pending sweeps into groups having the same azimuth
    groupSweeps(pendingSweeps, sweepLines);

    // calculate rotation angle of the radar (sweep width)
    double medianSweepWidth = computeMedianSweepWidth(sweepLines);

    // find maximum number of sweep lines possible
    int size = (int) Math.round(360 / medianSweepWidth);
    sweepsByAzimuth = new ArrayList<List<TLinRadarSweep>>(size);
    for (int i = 0; i < size; i++) {
      // this creates sweepsByAzimuth.size() empty lists.
      sweepsByAzimuth.add(new ArrayList<TLinRadarSweep>());
    }

    updateRange(aRecord.getRange());

    // find number of radial steps
    radialSteps = aRecord.getValidCellCount() + aRecord.getStartRange();

    sweepWidth = medianSweepWidth;
  }

  /**
   * Median of the gaps between center azimuths of consecutive groups, in group order. With even
   * counts the upper middle is used; example: gaps 1,1,2,2 give 2. Fewer than two groups leave the
   * list empty, and get throws IndexOutOfBoundsException.
   */
  private double computeMedianSweepWidth(List<List<TLinRadarSweep>> aRadarSweeps) {
    List<Double> azimuthDifferences = new ArrayList<Double>();
    for (int i = 1; i < aRadarSweeps.size(); i++) {
      TLinRadarSweep previousRadarSweep = aRadarSweeps.get(i - 1).get(0);
      TLinRadarSweep radarSweep = aRadarSweeps.get(i).get(0);
      double azimuthDifference = angularDifference(previousRadarSweep.getCenterAzimuth(), radarSweep.getCenterAzimuth());
      azimuthDifferences.add(azimuthDifference);
    }
    Collections.sort(azimuthDifferences);
    return azimuthDifferences.get(azimuthDifferences.size() / 2);
  }

  /**
   * Sorting by start range first means each group is built in ascending order. A group holds
   * records with exactly equal center azimuth, and its first element is the key.
   */
  private void groupSweeps(List<TLinRadarSweep> aInput, List<List<TLinRadarSweep>> aTargetSFCT) {
    Collections.sort(aInput, startRangeComparator);

    for (int i = 0; i < aInput.size(); i++) {
      TLinRadarSweep radarRecord = aInput.get(i);
      if (containsAzimuth(aTargetSFCT, radarRecord.getCenterAzimuth())) {
        List<TLinRadarSweep> previousRecords = null;
        for (int j = 0; j < aTargetSFCT.size(); j++) {
          if (aTargetSFCT.get(j).get(0).getCenterAzimuth() == radarRecord.getCenterAzimuth()) {
            previousRecords = aTargetSFCT.get(j);
            break;
          }
        }
        insertSorted(radarRecord, previousRecords);
      } else {
        List<TLinRadarSweep> records = new ArrayList<TLinRadarSweep>();
        records.add(radarRecord);
        aTargetSFCT.add(records);
      }
    }
  }

  public Object getIdentifier() {
    return identifier;
  }

  /**
   * Returns to the buffering state with a new data object and a new identifier object. getBounds
   * returns null until the next record sets a range.
   */
  public void reset() {
    sweepsByAzimuth = null;
    pendingSweeps.clear();
    radialSteps = 0;
    minCellDistance = Double.MAX_VALUE;
    sweepWidth = 0;
    sweepLines = null;
    range = Double.NaN;
    dataObject = new TLcdDataObject(dataObject.getDataType());
    fBounds = null;
    orientation = Double.NaN;
    startTime = Double.NaN;
    decodingStartTime = -1;
    sweepDuration = 1e-5;
    lastTimeMillis = System.currentTimeMillis();
    lastAzimuth = 0.0;
    identifier = new Object();
  }

  /**
   * Smallest angle between two azimuths in degrees, from 0 to 180. Example: 350 and 10 give 20.
   */
  private double angularDifference(double aAz1, double aAz2) {
    double delta = Math.abs(aAz2 - aAz1);
    if (delta > 180.0) {
      delta -= 360.0;
    }
    return Math.abs(delta);
  }

  @SuppressWarnings("unused")
  private boolean isRegularSweeping(List<List<TLinRadarSweep>> aRadarSweeps) {
    // check sweeplines spread evenly
    double mean = 0d;
    List<Double> azimuthDifferences = new ArrayList<Double>();
    int count = 0;
    for (int i = 1; i < aRadarSweeps.size(); i++) {
      TLinRadarSweep previousRadarSweep = aRadarSweeps.get(i - 1).get(0);
      TLinRadarSweep radarSweep = aRadarSweeps.get(i).get(0);
      double azimuthDifference = angularDifference(previousRadarSweep.getCenterAzimuth(), radarSweep.getCenterAzimuth());
      azimuthDifferences.add(azimuthDifference);
      // running mean of the azimuth differences
      count++;
      if (count == 1) {
        mean = azimuthDifference;
      } else {
        double delta = azimuthDifference - mean;
        mean += delta / count;
      }
    }
    double sumOfSquares = 0d;
    for (int i = 0; i < azimuthDifferences.size(); i++) {
      double value = azimuthDifferences.get(i) - mean;
      sumOfSquares += value * value;
    }

    double stdDev = Math.sqrt(sumOfSquares / count);

    // is the standard deviation smaller than half the mean sweep width?
    double meanSweepWidth = computeMeanSweepWidth(sweepLines);

    return stdDev < meanSweepWidth * 0.5;
  }

  private double computeMeanSweepWidth(List<List<TLinRadarSweep>> aSweeps) {
    double sum = 0d;
    for (int i = 0; i < aSweeps.size(); i++) {
      TLinRadarSweep sweep = aSweeps.get(i).get(0);
      sum += angularDifference(sweep.getEndAzimuth(), sweep.getStartAzimuth());
    }
    return sum / aSweeps.size();
  }

  private boolean containsAzimuth(List<List<TLinRadarSweep>> aSweepLines, double aCenterAzimuth) {
    for (int i = 0; i < aSweepLines.size(); i++) {
      if (aSweepLines.get(i).get(0).getCenterAzimuth() == aCenterAzimuth) {
        return true;
      }
    }

    return false;
  }

  /**
   * Keeps the list ascending by start range. A record with an equal start range replaces the
   * existing one, so each start range appears at most once.
   */
  private void insertSorted(TLinRadarSweep aRecord, List<TLinRadarSweep> aRecords) {
    int index = 0;
    for (int i = 0; i < aRecords.size(); i++) {
      TLinRadarSweep previousSweep = aRecords.get(i);
      if (previousSweep.getStartRange() > aRecord.getStartRange()) {
        aRecords.add(index == 0 ? 0 : index, aRecord);
        return;
      } else if (previousSweep.getStartRange() == aRecord.getStartRange()) {
        aRecords.set(index, aRecord);
        return;
      }
      index++;
    }
    // adds to end if record is not added
    aRecords.add(index, aRecord);
  }

  public double getSweepDuration() {
    return sweepDuration;
  }

  @SuppressWarnings("unused")
  private int indexOfSweep(List<TLinRadarSweep> aSweep) {
    // retrieves the center azimuth of this sweep's first record,
    // then calls getIndexForSweep(double) to find its index.
    return getIndexForSweep(aSweep.get(0).getCenterAzimuth());
  }

  /**
   * Assumes angles in [0, 360) and a positive sweepWidth; the modulo folds the top edge back to
   * bucket 0. Example: width 0.5 with 720 buckets maps 359.9 to 719.
   */
  protected int getIndexForSweep(double aAngle) {
    // supposes normalized angle ranging from 0 to 360
    int index = (int) Math.floor(aAngle / sweepWidth);
    return index % sweepsByAzimuth.size();
  }

  /**
   * Before the grid exists, only grouped sweep lines with an exactly equal start azimuth are
   * searched. Returns null when nothing matches.
   */
  public TLinRadarSweep getSweepforAzimuth(double aStartAzimuth, double aEndAzimuth, int aStartRange) {
    if (sweepsByAzimuth == null) {  // not yet fully initialized
      if (sweepLines != null) { // check sweeplines list of preinitialized sweeps
        for (int i = 0; i < sweepLines.size(); i++) {
          List<TLinRadarSweep> sweeps = sweepLines.get(i);
          if (sweeps.get(0) != null && sweeps.get(0).getStartAzimuth() == aStartAzimuth) {
            TLinRadarSweep s = findSweepByStartRange(aStartRange, sweeps);
            if (s != null) {
              return s;
            }
          }
        }

      }
      return null;
      // the radar hasn't been initialized yet
    } else {
      // find the index for the azimuth range (center azimuth)
      int indexForSweep = getIndexForSweep(getCenterAzimuth(aStartAzimuth, aEndAzimuth));
      List<TLinRadarSweep> sweeps = sweepsByAzimuth.get(indexForSweep);
      return findSweepByStartRange(aStartRange, sweeps);
    }
  }

  private TLinRadarSweep findSweepByStartRange(int aStartRange, List<TLinRadarSweep> aSweeps) {
    for (int j = 0; j < aSweeps.size(); j++) {
      TLinRadarSweep sweep = aSweeps.get(j);
      if (sweep.getStartRange() == aStartRange) {
        return sweep;
      }
    }
    return null;
  }

  /**
   * Midpoint of the arc from start to end in increasing azimuth, handling a wrap past 0. Example:
   * 350 to 10 gives 0.
   */
  public double getCenterAzimuth(double aStartAzimuth, double aEndAzimuth) {
    double start = aStartAzimuth;
    double end = aEndAzimuth;
    if (start > end) {
      start = start - 360.0;
    }
    double center = (start + end) / 2.0;
    if (center >= 360) {
      center -= 360;
    } else if (center < 0) {
      center += 360;
    }
    return center;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public List<List<TLinRadarSweep>> getSweeps() {
    return sweepsByAzimuth;
  }

  public int getRadialSteps() {
    return radialSteps;
  }

  public double getRange() {
    return range;
  }

  @Override
  public double getOrientation() {
    return orientation;
  }

  public double getStartTime() {
    return startTime;
  }

  public long getDecodingStartTime() {
    return decodingStartTime;
  }

  public static ILcdModelReference createModelReference(ILcdPoint aRadarPosition, double aRadarPlatformOrientation) {
    return new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdAzimuthalEquidistant(aRadarPosition.getX(), aRadarPosition.getY()),
                                 0, 0, 1, 1, Math.toRadians(aRadarPlatformOrientation)); // give real orientation of radar in deg
  }

  /**
   * Copies fields shallowly, so the clone shares the sweep lists and data object. Returns null
   * when cloning is not supported.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return dataObject.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return dataObject.getValue(aProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    return dataObject.getValue(aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    dataObject.setValue(aProperty, aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    dataObject.setValue(aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return dataObject.hasValue(aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return dataObject.hasValue(aPropertyName);
  }
}
