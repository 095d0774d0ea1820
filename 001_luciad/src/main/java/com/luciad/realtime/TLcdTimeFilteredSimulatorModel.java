package com.luciad.realtime;

import com.luciad.model.ILcdModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * This simulator model restricts the time range of another ILcdSimulatorModel.
 * The begin date and end date of this model are kept within those of the filtered
 * simulator model, and the current date is kept within the begin and end date of this model.
 *
 * Since the dates of the filtered simulator model can change, these events
 * will be caught, and the values in this model will be updated accordingly.
 */
public class TLcdTimeFilteredSimulatorModel implements
                                            ILcdSimulatorModel {

  private ILcdSimulatorModel simulatorModel;
  /**
   * When no model is set, the range defaults to a ten-second window starting at the current time.
   */
  private Date beginDate = new Date(System.currentTimeMillis());
  private Date endDate = new Date(System.currentTimeMillis() + 10000);
  private Date date = beginDate;
  /**
   * True while this range equals the filtered model's range; as long as it holds, bound changes in
   * the filtered model are followed.
   */
  private boolean boundsMatched = true;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private SimulatorModelListener modelListener = new SimulatorModelListener();

  /**
   * Sets the ILcdSimulatorModel to filter on time
   * @param aSimulatorModelToFilterOnTime the simulator model to filter on time
   */
  public void setSimulatorModelToFilterOnTime(ILcdSimulatorModel aSimulatorModelToFilterOnTime) {
    // Detach from the old model before switching, so its events no longer reach setRange.
    if (simulatorModel != null) {
      simulatorModel.removePropertyChangeListener(modelListener);
    }
    ILcdSimulatorModel oldModel = simulatorModel;
    simulatorModel = aSimulatorModelToFilterOnTime;
    if (simulatorModel != null) {
      simulatorModel.addPropertyChangeListener(modelListener);
      // A new model starts with its full range, and the date is moved to its begin date.
      setRange(simulatorModel.getBeginDate(),
               simulatorModel.getBeginDate(),
               simulatorModel.getEndDate());
    } else {
      beginDate = new Date(System.currentTimeMillis());
      endDate = new Date(System.currentTimeMillis() + 10000);
      date = beginDate;
    }
    // Fired after the new range is applied, so listeners already see the new bounds.
    fPropertyChangeSupport.firePropertyChange("simulatorModelToFilterOnTime", oldModel, aSimulatorModelToFilterOnTime);
  }

  /**
   * Returns the ILcdSimulatorModel which is being filtered by this model on time
   * @return the simulator model that is being filtered on time
   */
  public ILcdSimulatorModel getSimulatorModelToFilterOnTime() {
    return simulatorModel;
  }

  public ILcdModel[] getTrackModels() {
    if (simulatorModel != null) {
      return simulatorModel.getTrackModels();
    } else {
      return new ILcdModel[0];
    }
  }

  /**
   * Without a filtered model this is ignored, because the constrain methods read that model's
   * bounds.
   */
  public void setBeginDate(Date aBeginDate) {
    if (simulatorModel != null) {
      setRange(aBeginDate, getDate(), getEndDate());
    }
  }

  public void setEndDate(Date aEndDate) {
    if (simulatorModel != null) {
      setRange(getBeginDate(), getDate(), aEndDate);
    }
  }

  /**
   * Without a filtered model the date is stored as given, with no clamping.
   */
  public void setDate(Date aDate) {
    if (simulatorModel != null) {
      setRange(getBeginDate(), aDate, getEndDate());
    } else {
      date = aDate;
    }
  }

  /**
   * While a model is set, the current date lives in the filtered model, and the local field only
   * keeps the last date reported to listeners.
   */
  public Date getDate() {
    if (simulatorModel != null) {
      return simulatorModel.getDate();
    }
    return date;
  }

  public Date getBeginDate() {
    return beginDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  /**
   * Order matters: begin is clamped first, end is clamped against that begin, and the date against
   * both. Example: with a filtered range of 10..100, a proposed begin of 120 and end of 50 become
   * begin 100, end 100 and date 100.
   */
  private void setRange(Date aBeginDate, Date aDate, Date aEndDate) {
    aBeginDate = constrainBeginDate(aBeginDate);
    aEndDate = constrainEndDate(aEndDate, aBeginDate);
    aDate = constrainDate(aDate, aBeginDate, aEndDate);

    // Recomputed on every call, so any narrowed range stops following the filtered model's bounds.
    boundsMatched = aBeginDate.equals(simulatorModel.getBeginDate())
                    && aEndDate.equals(simulatorModel.getEndDate());

    boolean beginChanged = false;
    boolean endChanged = false;
    boolean dateChanged = false;
    Date oldBeginDate = null;
    Date oldEndDate = null;
    Date oldDate = null;

    if (!aBeginDate.equals(beginDate)) {
      beginChanged = true;
      oldBeginDate = beginDate;
      // Copied, so a caller that later mutates its Date does not change this model's bounds.
      beginDate = new Date(aBeginDate.getTime());
    }
    if (!aEndDate.equals(endDate)) {
      endChanged = true;
      oldEndDate = endDate;
      endDate = new Date(aEndDate.getTime());
    }
    // Compared with the last date of this model, so a date the filtered model reached by itself
    // is still reported to this model's listeners.
    if (!aDate.equals(date)) {
      dateChanged = true;
      oldDate = date;
      date = aDate;
    }
    if (!aDate.equals(getDate())) {
      // If the filtered model fires a date event here, the listener re-enters setRange; that
      // nested call already sees the new date and does not set it again.
      simulatorModel.setDate(aDate);
    }
    notifyRangeChanged();
    if (beginChanged) {
      fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, beginDate);
    }
    if (endChanged) {
      fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, endDate);
    }
    if (dateChanged) {
      // The new value is read back from the filtered model rather than taken from aDate.
      fPropertyChangeSupport.firePropertyChange("date", oldDate, getDate());
    }
  }

  private void notifyRangeChanged() {
  }

  /**
   * Constrains the proposed begin date to not be after the simulator model's end date,
   * and not be before the simulator model's begin date.
   * @param aProposedBeginDate the proposed begin date
   * @return a constrained begin date
   */
  private Date constrainBeginDate(Date aProposedBeginDate) {
    Date beginDate = aProposedBeginDate;
    if (beginDate.before(simulatorModel.getBeginDate())) {
      beginDate = simulatorModel.getBeginDate();
    }
    if (beginDate.after(simulatorModel.getEndDate())) {
      beginDate = simulatorModel.getEndDate();
    }
    return beginDate;
  }

  /**
   * Constrains the proposed end date to not be after the simulator model's end date,
   * not be before the simulator model's begin date, and not be before the given begin date.
   * @param aProposedEndDate the proposed end date
   * @return a constrained end date
   */
  private Date constrainEndDate(Date aProposedEndDate, Date aBeginDate) {
    Date endDate = aProposedEndDate;
    if (endDate.before(simulatorModel.getBeginDate())) {
      endDate = simulatorModel.getBeginDate();
    }
    if (endDate.after(simulatorModel.getEndDate())) {
      endDate = simulatorModel.getEndDate();
    }
    if (endDate.before(aBeginDate)) {
      endDate = aBeginDate;
    }
    return endDate;
  }

  private Date constrainDate(Date aProposedDate, Date aBeginDate, Date aEndDate) {
    Date date = aProposedDate;
    // A null date falls back to the begin date.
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

  private class SimulatorModelListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      String propertyName = aPropertyChangeEvent.getPropertyName();
      // Date and bound events are not passed on as they are; they are recomputed through setRange,
      // so listeners receive this model's constrained values. Names are compared
      // case-insensitively.
      if ("date".equalsIgnoreCase(propertyName) ||
          "beginDate".equalsIgnoreCase(propertyName) ||
          "endDate".equalsIgnoreCase(propertyName)) {
        // While the bounds match, follow the filtered model's new bounds; otherwise keep this
        // range and only re-clamp it.
        if (boundsMatched && simulatorModel != null) {
          // reset the bounds to the simulator model bounds
          setRange(simulatorModel.getBeginDate(), getDate(), simulatorModel.getEndDate());
        } else {
          setRange(getBeginDate(), getDate(), getEndDate());
        }
      } else {
        // All other properties are forwarded unchanged, with this model as the source.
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

}
