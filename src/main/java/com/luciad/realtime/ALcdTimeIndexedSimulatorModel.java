package com.luciad.realtime;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * An implementation of ILcdSimulatorModel in which subclasses update each track
 * for a date using <code>updateTrackForDateSFCT</code>. This class merges all active tracks
 * inside a model. The model removes and adds tracks each time the simulator date changes.
 */
public abstract class ALcdTimeIndexedSimulatorModel extends ALcdSimulatorModel {

  /**
   * Both arrays always hold the same tracks, one sorted by begin time and one by end time. The
   * binary searches in updateTracksBetween depend on both orders.
   */
  private Object[] beginSortedTracks;
  private Object[] endSortedTracks;
  private ILcdModel trackModel;

  /**
   * Initializes this simulator model.
   *
   * @param aEmptyTrackModel the model that will contain the active tracks; its current elements are removed
   * @param aTracks  the set of tracks
   */
  protected void init(ILcdModel aEmptyTrackModel,
                      Collection aTracks) {
    // The fire mode is 1 when there are tracks and 0 when the collection is empty.
    aEmptyTrackModel.removeAllElements(aTracks.size() > 0 ? 1 : 0);
    // Re-initializing with the same model object replaces only the contents, so no trackModels
    // event is fired.
    if (trackModel != aEmptyTrackModel) {
      this.trackModel = aEmptyTrackModel;
      setTrackModels( new ILcdModel[]{aEmptyTrackModel} );
    }

    beginSortedTracks = aTracks.toArray();
    Arrays.sort(beginSortedTracks, new BeginTimeComparator());
    endSortedTracks = aTracks.toArray();
    Arrays.sort(endSortedTracks, new EndTimeComparator());

    // The update walks from one millisecond before the earliest begin time of the new tracks, since
    // getBeginDate() is still the value from before this call.
    if (getDate() != null) {
      // This call synchronizes the track model with
      // the current date.
      updateTracksWithLock(beginSortedTracks.length > 0 ? new Date(getBeginTime(beginSortedTracks[0]) - 1) : null, getDate());
    }

    // The range runs from the earliest begin time to the latest end time. A first setDate(begin)
    // goes through updateTrackModels(null, begin), so tracks starting exactly at begin are added.
    if (beginSortedTracks.length > 0) {
      setBeginDate(new Date(getBeginTime(beginSortedTracks[0])));
      setEndDate(new Date(getEndTime(endSortedTracks[endSortedTracks.length - 1])));
      if (getDate() == null) {
        setDate(getBeginDate());
      }
    }
    else {
      // With no tracks, begin, end and current date all become the same instant.
      Date currentTime = new Date();
      setBeginDate(currentTime);
      setEndDate(currentTime);
      setDate(currentTime);
    }
  }

  /**
   * Add the collection of tracks to the this model.
   * The active time range of each track is taken into account as it is when the track is added.
   *
   * @param aTracks   a set of tracks to be added
   * @param aFireEventMode see ILcdModel interface
   */
  public void addTracks(Set<?> aTracks, int aFireEventMode) {
    // Each input is sorted once and then merged into the existing arrays in linear time. init must
    // have run first so the existing arrays are non-null.
    Object[] new_tracks_sorted_on_begin_time = aTracks.toArray();
    Arrays.sort(new_tracks_sorted_on_begin_time, new BeginTimeComparator());
    Object[] new_tracks_sorted_on_end_time = aTracks.toArray();
    Arrays.sort(new_tracks_sorted_on_end_time, new EndTimeComparator());

    int new_length = beginSortedTracks.length + new_tracks_sorted_on_begin_time.length;
    Object[] new_sorted_on_begin_time = new Object[new_length];
    Object[] new_sorted_on_end_time = new Object[new_length];
    int[] begin_indices = new int[]{0, 0};
    int[] end_indices = new int[]{0, 0};
    for (int index = 0; index < new_length; index++) {
      new_sorted_on_begin_time[index] = mergeNextTrack(beginSortedTracks, new_tracks_sorted_on_begin_time, begin_indices, true);
      new_sorted_on_end_time[index] = mergeNextTrack(endSortedTracks, new_tracks_sorted_on_end_time, end_indices, false);
    }
    this.beginSortedTracks = new_sorted_on_begin_time;
    this.endSortedTracks = new_sorted_on_end_time;

    // Mode 2 is passed through unchanged; any other mode becomes 1.
    int fireMode = aFireEventMode == 2 ? 2 : 1;

    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(trackModel)) {
      Vector<Object> toAdd = new Vector<>();
      for (Object track : aTracks) {
        long beginTime = getBeginTime(track);
        long endTime = getEndTime(track);
        long time = getDate().getTime();
        // A track is active on both ends of its range, from begin through end inclusive.
        if (time >= beginTime && time <= endTime) {
          updateTrackForDateSFCT(trackModel, track, getDate());
          toAdd.add(track);
        }
      }
      trackModel.addElements(toAdd, fireMode);
    }

    // Collected changes are fired only after the write lock is released.
    if (aFireEventMode == 0) {
      trackModel.fireCollectedModelChanges();
    }

    updateDateRange();
  }

  /**
   * When tracks remain, the current date is not moved, so it may lie outside the new range.
   */
  private void updateDateRange() {
    if (beginSortedTracks.length > 0) {
      setBeginDate(new Date(getBeginTime(beginSortedTracks[0])));
      setEndDate(new Date(getEndTime(endSortedTracks[endSortedTracks.length - 1])));
    }
    else {
      Date now = new Date();
      setBeginDate(now);
      setEndDate(now);
      setDate(now);
    }
  }

  /**
   * aIndicesSFCT holds the next positions in aArray1 and aArray2 and is advanced in place. The
   * caller must call this exactly aArray1.length + aArray2.length times. On equal times, aArray2
   * goes first.
   */
  private Object mergeNextTrack(Object[] aArray1, Object[] aArray2,
                                int[] aIndicesSFCT, boolean aBeginTime) {
    if (aArray1.length <= aIndicesSFCT[0]) {
      Object result = aArray2[aIndicesSFCT[1]];
      aIndicesSFCT[1]++;
      return result;
    }
    else if (aArray2.length <= aIndicesSFCT[1]) {
      Object result = aArray1[aIndicesSFCT[0]];
      aIndicesSFCT[0]++;
      return result;
    }

    long time1 = getTrackTime(aArray1[aIndicesSFCT[0]], aBeginTime);
    long time2 = getTrackTime(aArray2[aIndicesSFCT[1]], aBeginTime);
    if (time1 < time2) {
      Object result = aArray1[aIndicesSFCT[0]];
      aIndicesSFCT[0]++;
      return result;
    }
    else {
      Object result = aArray2[aIndicesSFCT[1]];
      aIndicesSFCT[1]++;
      return result;
    }

  }

  /**
   * Removes the given tracks from this model.
   *
   * @param aTracks  the tracks to be removed
   * @param aFireEventMode see ILcdModel interface
   */
  public void removeTracks(Set<?> aTracks, int aFireEventMode) {
    // Filtering keeps the original order, so both arrays stay sorted. Matching uses the set's
    // equals and hashCode.
    List<Object> sorted_on_begin_time = new ArrayList<>();
    for (Object track : beginSortedTracks) {
      if (!aTracks.contains(track)) {
        sorted_on_begin_time.add(track);
      }
    }

    List<Object> sorted_on_end_time = new ArrayList<>();
    for (Object track : endSortedTracks) {
      if (!aTracks.contains(track)) {
        sorted_on_end_time.add(track);
      }
    }

    this.beginSortedTracks = sorted_on_begin_time.toArray();
    this.endSortedTracks = sorted_on_end_time.toArray();


    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(trackModel)) {
      int fireMode = aFireEventMode == 2 ? 2 : 1;
      Vector<Object> toRemove = new Vector<>();

      // Only tracks currently in the model are removed from it; tracks that were inactive were
      // never added.
      Enumeration<?> elements = trackModel.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (aTracks.contains(element)) {
          toRemove.addElement(element);
        }
      }
      trackModel.removeElements(toRemove, fireMode);
    }

    if (aFireEventMode == 0) {
      trackModel.fireCollectedModelChanges();
    }
    updateDateRange();
  }

  /**
   * Returns the begin time for the given generated track.
   * This time must be before or equal to the time of the first point of the track.
   *
   * @param aTrack the generated track
   * @return the begin time of the given generated track
   */
  protected abstract long getBeginTime( Object aTrack );

  /**
   * Returns the end time for the given generated track.
   * This time must be after or equal to the time of the last point of the track.
   *
   * @param aTrack the generated track
   * @return the end time of the given generated track
   */
  protected abstract long getEndTime( Object aTrack );

  /**
   * Updates the given generated track for the given date and returns <code>true</code> if
   * one of the elements of the track changes. This method is called while the track model
   * is already write-locked, so it should not lock the track model itself.
   *
   * @param aTrackModel the track container for the update
   * @param aTrack      the track to be updated
   * @param aDate      the date for updating the track
   * @return <code>true</code> if the track has actually changed
   */
  protected abstract boolean updateTrackForDateSFCT( ILcdModel aTrackModel, Object aTrack, Date aDate );

  /**
   * Updates the track models with a date change.
   * This implementation will update the tracks.
   *
   * @param aOldDate the old date
   * @param aNewDate the new date
   * @throws IllegalStateException if {@link #init} has not been called yet
   */
  @Override
  protected void updateTrackModels(Date aOldDate, Date aNewDate) {
    if (trackModel == null) {
      throw new IllegalStateException("Call ALcdTimeIndexedSimulatorModel#init before using this simulator model in a simulator" +
                                      " or calling setDate");
    }
    else {
      updateTracksWithLock(aOldDate, aNewDate);
    }
  }

  /**
   * Events are fired after the write lock is released.
   */
  private void updateTracksWithLock(Date aOldDate, Date aNewDate) {
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(trackModel)) {
      updateTracksBetween(aOldDate, aNewDate);
    }
    trackModel.fireCollectedModelChanges();
  }

  private void updateTracksBetween(Date aOldDate, Date aNewDate) {
    // A null old date starts just before the begin date. For example, begin 1000 gives from_time
    // 999, so a track beginning at 1000 falls in (999, to].
    long from_time = ( aOldDate == null ) ? getBeginDate().getTime() - 1 : aOldDate.getTime();
    long to_time = aNewDate.getTime();
    if (to_time == from_time) {
      return;
    }

    // The ±0.5 offsets never equal a whole millisecond, so the search returns a count. start1 and
    // end1 are the numbers of tracks with begin <= time. For example, begins [10,20,20,30] with
    // time 20 search 20.5 and give 3.
    int start1 = findTimeIndex(beginSortedTracks, from_time + 0.5, true);
    int end1 = findTimeIndex(beginSortedTracks, to_time + 0.5, true);

    // start2 and end2 are the numbers of tracks with end < time. For example, ends [10,20,30] with
    // time 20 search 19.5 and give 1.
    int start2 = findTimeIndex(endSortedTracks, from_time - 0.5, false);
    int end2 = findTimeIndex(endSortedTracks, to_time - 0.5, false);

    HashSet already_updated;
    Vector<Object> elementsToRemove;
    // Moving forward adds tracks with from < begin <= to and removes tracks with from <= end < to.
    // Moving backward adds tracks with to <= end < from and removes tracks with to < begin <=
    // from.
    if (to_time > from_time) {
      already_updated = new HashSet(Math.abs(end1 - start1));
      elementsToRemove = new Vector<>(Math.abs(end1 - start1));
      for (int i = Math.min(start1, end1), c = Math.max(start1, end1); i < c; i++) {
        updateAndAddTrack(beginSortedTracks[i], aNewDate, already_updated);
      }

      for (int i = Math.min(start2, end2), c = Math.max(start2, end2); i < c; i++) {
        elementsToRemove.add(endSortedTracks[i]);
      }
    }
    else {
      already_updated = new HashSet(Math.abs(end2 - start2));
      elementsToRemove = new Vector<>(Math.abs(end2 - start2));
      for (int i = Math.min(start2, end2), c = Math.max(start2, end2); i < c; i++) {
        updateAndAddTrack(endSortedTracks[i], aNewDate, already_updated);
      }

      for (int i = Math.min(start1, end1), c = Math.max(start1, end1); i < c; i++) {
        elementsToRemove.add(beginSortedTracks[i]);
      }
    }
    // Removal comes after addition, so a track that both starts and ends within one step is added
    // and then removed again.
    trackModel.removeElements(elementsToRemove, 1);

    int event_mode = 1;
    if (trackModel instanceof ALcdModel && trackModel.elements().hasMoreElements()) {
      ((ALcdModel) trackModel).allElementsChanged(1);
      event_mode = 2;
    }
    Enumeration elements = trackModel.elements();
    while (elements.hasMoreElements()) {
      Object track = elements.nextElement();
      // Tracks just added were already updated to aNewDate, so they are skipped here to avoid a
      // second update.
      if (!already_updated.contains(track)) {
        if (updateTrackForDateSFCT(trackModel, track, aNewDate)) {
          // Update the track presentation.
          trackModel.elementChanged(track, event_mode);
        }

      }
    }
  }

  private void updateAndAddTrack(Object aTrack, Date aNewDate, HashSet aAlreadyUpdatedSFCT) {
    updateTrackForDateSFCT(trackModel, aTrack, aNewDate);
    aAlreadyUpdatedSFCT.add(aTrack);

    trackModel.addElement(aTrack, 1);
  }

  /**
   * Binary search that returns the index of an exact match, or else the first index whose time
   * exceeds aTime. An empty array gives 0. The unsigned shift keeps the midpoint from overflowing.
   */
  private int findTimeIndex(Object[] aTracks, double aTime, boolean aBeginTime) {
    int lower = 0;
    int upper = aTracks.length - 1;
    while (lower <= upper) {
      int middle = lower + (( upper - lower ) >>> 1);
      long mid_time = getTrackTime(aTracks[middle], aBeginTime);

      if (mid_time < aTime) {
        lower = middle + 1;
      }
      else if (mid_time > aTime) {
        upper = middle - 1;
      }
      else {
        return middle;
      }
    }
    return lower;
  }

  private long getTrackTime(Object aTrack, boolean aBeginTime) {
    if (aBeginTime) {
      return getBeginTime(aTrack);
    }
    else {
      return getEndTime(aTrack);
    }
  }

  Object[] getBeginSortedTracks() {
    return beginSortedTracks;
  }

  Object[] getEndSortedTracks() {
    return endSortedTracks;
  }

  private class BeginTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      long beginTimeOne = getBeginTime(o1);
      long beginTimeTwo = getBeginTime(o2);
      return compareLongs(beginTimeOne, beginTimeTwo);
    }
  }

  private class EndTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
      long endTimeOne = getEndTime(o1);
      long endTimeTwo = getEndTime(o2);
      return compareLongs(endTimeOne, endTimeTwo);
    }
  }

  /**
   * Comparing avoids the overflow that subtracting two longs can produce.
   */
  private static int compareLongs(long aOne, long aTwo) {
    if (aOne < aTwo) {
      return -1;
    }
    else if (aOne == aTwo) {
      return 0;
    }
    else {
      return 1;
    }
  }

}
