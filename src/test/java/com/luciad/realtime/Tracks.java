/*
 * Tracks carry a fixed begin and end time and record the last date they were updated to.
 * TrackListModel is a list-backed model that fires added and removed events. TrackSimulatorModel
 * ties the two together: its constructor calls init, begin and end times come from each track, and
 * an update stores the date on the track.
 */
package com.luciad.realtime;

import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * What a caller writes to use the simulator models: tracks, a model that holds the active ones, and
 * a time-indexed simulator model over them.
 */
class Tracks {

  static class Track {
    final String name;
    final long begin;
    final long end;
    /**
     * Stays null until a simulator model updates the track.
     */
    Date updatedTo;

    Track(String aName, long aBegin, long aEnd) {
      name = aName;
      begin = aBegin;
      end = aEnd;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  static class TrackListModel extends ALcdModel {
    final List<Object> elements = new ArrayList<>();

    @Override
    public Enumeration elements() {
      // Enumerates a copy, so the model can add or remove elements while a caller walks the
      // enumeration.
      return Collections.enumeration(new ArrayList<>(elements));
    }

    @Override
    public boolean canAddElement(Object aElement) {
      return true;
    }

    @Override
    public void addElement(Object aElement, int aEventMode) {
      elements.add(aElement);
      elementAdded(aElement, aEventMode);
    }

    @Override
    public boolean canRemoveElement(Object aElement) {
      return true;
    }

    @Override
    public void removeElement(Object aElement, int aEventMode) {
      // An event fires only when the element was present, so removing an unknown element is
      // silent.
      if (elements.remove(aElement)) {
        elementRemoved(aElement, aEventMode);
      }
    }
  }

  static class TrackSimulatorModel extends ALcdTimeIndexedSimulatorModel {
    /**
     * Field initializers run after the superclass constructor but before this constructor's body,
     * so trackModel already exists when init is called.
     */
    final TrackListModel trackModel = new TrackListModel();

    TrackSimulatorModel(Track... aTracks) {
      init(trackModel, Arrays.asList(aTracks));
    }

    @Override
    protected long getBeginTime(Object aTrack) {
      return ((Track) aTrack).begin;
    }

    @Override
    protected long getEndTime(Object aTrack) {
      return ((Track) aTrack).end;
    }

    @Override
    protected boolean updateTrackForDateSFCT(ILcdModel aTrackModel, Object aTrack, Date aDate) {
      ((Track) aTrack).updatedTo = aDate;
      return true;
    }

    List<Object> active() {
      // Returns the live list, not a copy, so a list obtained earlier shows the changes made by
      // later setDate calls.
      return trackModel.elements;
    }
  }
}
