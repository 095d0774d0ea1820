/*
 * Narrows the time range of a source simulator model to a window and keeps the source's current
 * date inside that window. Setters and source events all go through applyRange, which clamps
 * begin, end and date, moves the source's date if needed, and then fires "beginDate", "endDate"
 * and "date" for whatever changed. A SourceListener re-applies the window whenever the source's
 * dates change and passes on every other property unchanged. When no source is set, a private
 * default model is used whose range covers every representable date.
 */
package com.luciad.realtime;

import com.luciad.model.ILcdModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * TLcdTimeFilteredSimulatorModel filters a set of TrackModels between a begin date and an end date,
 * setting the date of the given simulator to the given date, or to the begin date.
 */
public class TLcdTimeFilteredSimulatorModel implements ILcdSimulatorModel {

  /**
   * The source model that supplies the track models and the current date, never null because a
   * default model takes its place.
   */
  private ILcdSimulatorModel sourceModel;
  /**
   * The window's begin and end; after applyRange they always lie within the source model's range,
   * with end never before begin.
   */
  private Date beginDate;
  private Date endDate;
  /**
   * The last date reported to this model's listeners; the current date is held by the source model.
   */
  private Date date;

  /**
   * When true, source range changes move the window along with them; when false, the window keeps
   * its own bounds and is only re-clamped.
   */
  private boolean rangeMatchesModel = true;

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private SourceListener sourceListener = new SourceListener();

  /**
   * Starts on the default model with a ten-second window from now, with the date at its begin.
   */
  public TLcdTimeFilteredSimulatorModel() {
    useDefaultModel();
  }

  /**
   * The listener is added only after applyRange, so the source's date change made by applyRange is
   * not sent back into this model. Selecting a source resets the window to its full range and the
   * date to its begin.
   */
  public void setSimulatorModelToFilterOnTime(ILcdSimulatorModel aSimulatorModelToFilterOnTime) {
    sourceModel.removePropertyChangeListener(sourceListener);
    ILcdSimulatorModel old = sourceModel;
    if (aSimulatorModelToFilterOnTime != null) {
      sourceModel = aSimulatorModelToFilterOnTime;
      applyRange(sourceModel.getBeginDate(), sourceModel.getBeginDate(), sourceModel.getEndDate());
    } else {
      useDefaultModel();
    }
    sourceModel.addPropertyChangeListener(sourceListener);
    fPropertyChangeSupport.firePropertyChange("simulatorModelToFilterOnTime", old, aSimulatorModelToFilterOnTime);
  }

  /**
   * The window is taken from the clock at call time, for example now to now plus 10000 ms.
   */
  private void useDefaultModel() {
    sourceModel = new DefaultSimulatorModel();
    Date beginDate = new Date(System.currentTimeMillis());
    Date endDate = new Date(System.currentTimeMillis() + 1000*10);
    applyRange(beginDate, beginDate, endDate);
  }

  public ILcdSimulatorModel getSimulatorModelToFilterOnTime() {
    // The internal default model is reported as null, matching what the setter takes to select it.
    return sourceModel instanceof DefaultSimulatorModel ? null : sourceModel;
  }

  public ILcdModel[] getTrackModels() {
    return sourceModel.getTrackModels();
  }

  public void setBeginDate(Date aBeginDate) {
    applyRange(aBeginDate, getDate(), getEndDate());
  }

  public void setEndDate(Date aEndDate) {
    applyRange(getBeginDate(), getDate(), aEndDate);
  }

  /**
   * With the default model, the window grows to include the new date so clamping does not move it;
   * for example, a window of 1000 to 11000 with date 20000 becomes 1000 to 20000.
   */
  public void setDate(Date aDate) {
    Date beginDate = getBeginDate();
    Date endDate = getEndDate();
    if (sourceModel instanceof DefaultSimulatorModel && aDate != null) {
      if (aDate.getTime() < beginDate.getTime()) {
        beginDate = aDate;
      }
      if (aDate.getTime() > endDate.getTime()) {
        endDate = aDate;
      }
    }
    applyRange(beginDate, aDate, endDate);
  }

  public Date getDate() {
    return sourceModel.getDate();
  }

  public Date getBeginDate() {
    return beginDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  /**
   * Example: with a source range of 0 to 100, a proposed begin of -10, end of 50 and date of 70
   * gives begin 0, end 50 and date 50.
   */
  private void applyRange(Date aBeginDate, Date aDate, Date aEndDate) {
    aBeginDate = clampBeginDate(aBeginDate);
    aEndDate = clampEndDate(aEndDate, aBeginDate);
    aDate = clampDate(aDate, aBeginDate, aEndDate);

    // Remember whether the filtered range covers the whole range of the source model
    rangeMatchesModel = aBeginDate.equals(sourceModel.getBeginDate()) && aEndDate.equals(sourceModel.getEndDate());

    boolean beginChanged = false;
    boolean endChanged = false;
    boolean dateChanged = false;
    Date oldBeginDate = null;
    Date oldEndDate = null;
    Date oldDate = null;

    if (!aBeginDate.equals(beginDate)) {
      beginChanged = true;
      oldBeginDate = beginDate;
      beginDate = new Date(aBeginDate.getTime());
    }
    if (!aEndDate.equals(endDate)) {
      endChanged = true;
      oldEndDate = endDate;
      endDate = new Date(aEndDate.getTime());
    }
    // Compared with the last date of this model, so a date the source model reached by itself
    // is still reported to this model's listeners.
    if (!aDate.equals(date)) {
      dateChanged = true;
      oldDate = date;
      date = aDate;
    }
    // The source is only set when its date differs, and the fields above are already updated, so
    // the re-entrant call from SourceListener finds nothing changed and fires nothing.
    if (!aDate.equals(getDate())) {
      sourceModel.setDate(aDate);
    }

    notifyRangeApplied();

    // Events fire only after all fields and the source date are updated, so listeners read a
    // consistent state.
    if (beginChanged) {
      fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, beginDate);
    }
    if (endChanged) {
      fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, endDate);
    }
    if (dateChanged) {
      // The new value is read back from the source, which holds the current date.
      fPropertyChangeSupport.firePropertyChange("date", oldDate, getDate());
    }
  }

  private void notifyRangeApplied() {
  }

  private Date clampBeginDate(Date aProposedBeginDate) {
    Date beginDate = aProposedBeginDate;
    if (beginDate.before(sourceModel.getBeginDate())) {
      beginDate = sourceModel.getBeginDate();
    }
    if (beginDate.after(sourceModel.getEndDate())) {
      beginDate = sourceModel.getEndDate();
    }
    return beginDate;
  }

  private Date clampEndDate(Date aProposedEndDate, Date aBeginDate) {
    Date endDate = aProposedEndDate;
    if (endDate.before(sourceModel.getBeginDate())) {
      endDate = sourceModel.getBeginDate();
    }
    if (endDate.after(sourceModel.getEndDate())) {
      endDate = sourceModel.getEndDate();
    }
    if (endDate.before(aBeginDate)) {
      endDate = aBeginDate;
    }
    return endDate;
  }

  private Date clampDate(Date aProposedDate, Date aBeginDate, Date aEndDate) {
    Date date = aProposedDate;
    // A null date falls back to the window's begin.
    if (date == null) {
      date = aBeginDate;
    }
    if (date.before(aBeginDate)) {
      date = aBeginDate;
    }
    if (date.after(aEndDate)) {
      date = aEndDate;
    }
    return date;
  }

  private class SourceListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      String propertyName = aPropertyChangeEvent.getPropertyName();
      // Property names are matched without regard to case.
      if ("date".equalsIgnoreCase(propertyName) || "beginDate".equalsIgnoreCase(propertyName) || "endDate".equalsIgnoreCase(propertyName)) {
        if (rangeMatchesModel) {
          applyRange(sourceModel.getBeginDate(), getDate(), sourceModel.getEndDate());
        } else {
          applyRange(getBeginDate(), getDate(), getEndDate());
        }
      } else {
        fPropertyChangeSupport.firePropertyChange(propertyName, aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
      }
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    fPropertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    fPropertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * Has no track models and a range from Long.MIN_VALUE to Long.MAX_VALUE milliseconds, so
   * clamping against it never changes a date.
   */
  private static class DefaultSimulatorModel implements ILcdSimulatorModel {

    private final Date beginDate = new Date(Long.MIN_VALUE);
    private final Date endDate = new Date(Long.MAX_VALUE);
    private Date date =  new Date(System.currentTimeMillis());

    PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

    public ILcdModel[] getTrackModels() {
      return new ILcdModel[0];
    }

    public void setDate(Date aDate) {
      Date oldDate = date;
      date = aDate;
      fPropertyChangeSupport.firePropertyChange("date", oldDate, date);
    }

    public Date getDate() {
      return date;
    }

    public Date getBeginDate() {
      return beginDate;
    }

    public Date getEndDate() {
      return endDate;
    }

    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
    }
  }
}
