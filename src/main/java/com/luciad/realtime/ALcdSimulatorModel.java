package com.luciad.realtime;

import com.luciad.model.ILcdModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * Base class for a simulator model implementation.
 * This base class provides a track model on a specific time and time range for which the track model is "active".
 * Subclasses need to update the track model when the date changes, cfr.
 * {@link ILcdSimulatorModel#setDate(java.util.Date)} or {@link ILcdSimulatorModel#getDate()}.
 */
public abstract class ALcdSimulatorModel implements ILcdSimulatorModel {

  /**
   * Null until a subclass passes them to the constructor or calls the protected setters.
   */
  private ILcdModel[] trackModels;
  private Date beginDate;
  private Date endDate;
  private Date date;

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Leaves track models and all dates null; the subclass must set them before they are read.
   */
  protected ALcdSimulatorModel() {
  }

  protected ALcdSimulatorModel(ILcdModel[] aTrackModels,
                               Date aBeginDate,
                               Date aEndDate) {
    trackModels = aTrackModels;
    beginDate = aBeginDate;
    endDate = aEndDate;
  }

  /**
   * @see ILcdSimulatorModel#addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * @see ILcdSimulatorModel#removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Fires the property change event that will be forwarded to the added property change listeners.
   *
   * @param aEvent the PropertyChangeEvent
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    fPropertyChangeSupport.firePropertyChange(aEvent);
  }

  /**
   * Returns all generated track models.
   *
   * @return all generated track models
   */
  @Override
  public ILcdModel[] getTrackModels() {
    return this.trackModels;
  }

  /**
   * PropertyChangeSupport skips the event when old and new are equal and non-null. For arrays that
   * means the same array object.
   */
  protected void setTrackModels(ILcdModel[] aTrackModels) {
    ILcdModel[] old_value = trackModels;
    this.trackModels = aTrackModels;
    fPropertyChangeSupport.firePropertyChange("trackModels", old_value, aTrackModels);
  }

  /**
   * Returns the begin date of the track models.
   *
   * @return the begin date
   */
  @Override
  public Date getBeginDate() {
    return beginDate;
  }

  /**
   * Date values are compared with equals, so setting a date with the same millisecond value fires
   * no event.
   */
  protected void setBeginDate(Date aBeginDate) {
    Date old_value = beginDate;
    this.beginDate = aBeginDate;
    fPropertyChangeSupport.firePropertyChange("beginDate", old_value, aBeginDate);
  }

  /**
   * Returns the end date of the track models.
   *
   * @return the end date
   */
  @Override
  public Date getEndDate() {
    return endDate;
  }

  protected void setEndDate(Date aEndDate) {
    Date old_value = endDate;
    this.endDate = aEndDate;
    fPropertyChangeSupport.firePropertyChange("endDate", old_value, aEndDate);
  }

  /**
   * Returns the current date.
   *
   * @return the current date
   */
  @Override
  public Date getDate() {
    return date;
  }

  /**
   * Sets the current date and passes the old and new date to
   * {@link #updateTrackModels}, which subclasses implement to
   * reflect the change in the output of this simulator model.
   *
   * @param aDate the new date
   */
  @Override
  public void setDate(Date aDate) {
    // No property change is fired for the current date. Subclasses only learn of it through
    // updateTrackModels. The old date is null on the first call.
    Date old_date = date;
    this.date = aDate;
    updateTrackModels(old_date, aDate);
  }

  /**
   * This method should be implemented in subclasses to update the output of this model.
   *
   * @param aOldDate the old current date
   * @param aNewDate the new current date
   */
  protected abstract void updateTrackModels( Date aOldDate, Date aNewDate );

}
