package com.luciad.realtime;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Class that provides the union of several simulator models.
 *
 * @see ILcdSimulatorModel
 * @see TLcdSimulator
 */
public class TLcdSimulatorModelList implements ILcdSimulatorModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSimulatorModelList.class.getName());

  private static final DateFormat timeFormat = new SimpleDateFormat("dd,hh:mm:ss");

  private Vector<ILcdSimulatorModel> simulatorModels = new Vector<>();
  /**
   * Begin, current and end date all start at the construction time.
   */
  private Date beginDate = new Date(System.currentTimeMillis());
  private Date date = new Date(beginDate.getTime());
  private Date endDate = new Date(beginDate.getTime());
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private SimulatorModelListener simulatorChangeListener = new SimulatorModelListener();
  private ILcdModel[] trackModels = new ILcdModel[0];

  /**
   * Return all generated track models.
   * This is the union of the set of track models in the simulators.
   *
   * @return all generated track models
   *
   * @see #addSimulatorModel
   * @see #removeSimulatorModel
   */
  @Override
  public ILcdModel[] getTrackModels() {
    return this.trackModels;
  }

  /**
   * Track models are concatenated in list order without removing duplicates.
   */
  private ILcdModel[] collectTrackModels() {
    ArrayList<ILcdModel> trackModels = new ArrayList<>();
    int simulator_model_size = simulatorModels.size();
    for (int simulator_model_index = 0; simulator_model_index < simulator_model_size; simulator_model_index++) {
      trackModels.addAll( Arrays.asList( simulatorModels.elementAt(simulator_model_index).getTrackModels() ) );
    }
    return trackModels.toArray( new ILcdModel[ trackModels.size() ] );
  }

  /**
   * Returns whether trace output is enabled.
   *
   * @return <code>true</code> when the trace output is enabled, <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Prints information about events in the simulator to the event log when enabled.
   *
   * @param aTraceOn <code>true</code> when the trace output has to be enabled, <code>false</code> when it has to be disabled.
   */
  public void setTraceOn(boolean aTraceOn) {
    // sLogger is static, so reassigning it affects every instance.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Sets the trace state of this class.
   *
   * @param aClassTraceOn set to <code>true</code> when the trace output for this class has to be enabled, <code>false</code> when it has to be disabled
   */
  public static void setClassTraceOn( boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger,  aClassTraceOn);
  }

  /**
   * Returns the simulator model on the given index in the simulator model list of this model.
   *
   * @param aIndex an index in the simulator model list
   * @return the simulator model on the given index in the simulator model list of this model
   */
  public ILcdSimulatorModel getSimulatorModel(int aIndex) {
    return simulatorModels.elementAt(aIndex);
  }

  /**
   * Returns the number of simulator models in the simulator model list of this model.
   *
   * @return the number of simulator models in the simulator model list of this model
   */
  public int getSimulatorModelCount() {
    return simulatorModels.size();
  }

  /**
   * Adds the given simulator model to this model.
   *
   * @param aSimulatorModel a simulator model to add.
   */
  public void addSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addSimulatorModel[" + aSimulatorModel + "]");
    }
    ILcdModel[] old = trackModels;
    // There is no duplicate check. Adding the same model twice stores it twice and registers the
    // listener twice.
    simulatorModels.addElement(aSimulatorModel);
    // The range is recomputed first, so the date handed to the new model is already clamped to it.
    // The listener is attached afterwards, so events raised during that setDate are not handled
    // here.
    updateBeginAndEndDates();
    aSimulatorModel.setDate(date);
    aSimulatorModel.addPropertyChangeListener(simulatorChangeListener);
    trackModels = collectTrackModels();
    fPropertyChangeSupport.firePropertyChange("trackModels", old, trackModels);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("addSimulatorModel[" + aSimulatorModel + "] DONE");
    }
  }

  /**
   * Removes the given simulator model from this model.
   *
   * @param aSimulatorModel a simulator model to remove
   */
  public void removeSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("removeSimulatorModel[" + aSimulatorModel + "]");
    }
    ILcdModel[] old = trackModels;
    // Only the first occurrence is removed. If the model is absent, nothing changes and no event
    // fires.
    if (simulatorModels.removeElement(aSimulatorModel)) {
      aSimulatorModel.removePropertyChangeListener(simulatorChangeListener);
      updateBeginAndEndDates();
      trackModels = collectTrackModels();
      fPropertyChangeSupport.firePropertyChange("trackModels", old, trackModels);
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("removeSimulatorModel[" + aSimulatorModel + "] DONE");
    }
  }

  /**
   * This method should be called when a change occurred in one on its submodels.
   */
  private void updateBeginAndEndDates() {
    // These sentinels are always replaced because at least one model exists. Every submodel must
    // return non-null begin and end dates.
    long begin_date = Long.MAX_VALUE;
    long end_date = Long.MIN_VALUE;
    if (!simulatorModels.isEmpty()) {

      int c = simulatorModels.size();
      for (int i = 0; i < c; i++) {
        ILcdSimulatorModel simulatorModel = simulatorModels.elementAt(i);
        begin_date = Math.min(begin_date, simulatorModel.getBeginDate().getTime());
        end_date = Math.max(end_date, simulatorModel.getEndDate().getTime());
      }
      setBeginAndEndDates(new Date(begin_date), new Date(end_date));
    }
    else {
      long time = System.currentTimeMillis();
      setBeginAndEndDates(new Date(time), new Date(time));
    }
  }

  /**
   * Sets the time of this model on the given value.
   * This methods calls the {@link ILcdSimulatorModel#setDate} method of each simulator model of
   * this model.
   *
   * @param aDate the new time for this model
   */
  @Override
  public void setDate(Date aDate) {
    // The date is neither range-checked nor announced as a property change. Every submodel
    // receives the same Date instance.
    this.date = aDate;
    int c = simulatorModels.size();
    for (int i = 0; i < c; i++) {
      simulatorModels.elementAt(i).setDate(aDate);
    }
  }

  /**
   * Returns the current time for which this model is defined.
   *
   * @return current time for which this model is defined
   *
   * @see #setDate
   */
  @Override
  public Date getDate() {
    return date;
  }

  /**
   * Returns the first date for which this model is defined.
   *
   * @return the first date for which this model is defined.
   *
   * @see #getEndDate
   */
  @Override
  public Date getBeginDate() {
    return beginDate;
  }

  /**
   * Returns the last time for which this model is defined.
   *
   * @return the last time for which this model is defined.
   *
   * @see #getBeginDate
   */
  @Override
  public Date getEndDate() {
    return endDate;
  }

  /**
   * Sets both the begin and end date for this simulator model list to the given values.
   *
   * @param aBeginDate a begin date value
   * @param aEndDate   an end date value
   *
   * @see #getBeginDate
   * @see #getEndDate
   */
  private void setBeginAndEndDates(Date aBeginDate, Date aEndDate) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setBeginAndEndDate[" + timeFormat.format(aBeginDate) + "][" +
                    timeFormat.format (aEndDate) + "]");
    }
    Date oldBeginDate = beginDate;
    Date oldEndDate = endDate;
    // When the new range starts after the old end, the end is moved first so that begin never
    // exceeds end in between. For example, moving from [0,10] to [20,30] passes through [0,30];
    // moving from [20,30] to [0,10] passes through [0,30] via the else branch.
    if (aBeginDate.compareTo(oldEndDate) > 0) {
      endDate = aEndDate;
      clampDate();
      fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, endDate);
      beginDate = aBeginDate;
      clampDate();
      fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, beginDate);
    } else {
      beginDate = aBeginDate;
      clampDate();
      fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, beginDate);
      endDate = aEndDate;
      clampDate();
      fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, endDate);
    }
  }

  /**
   * Both checks use the date read on entry. Moving the date calls setDate on every submodel.
   */
  private void clampDate() {
    Date currentDate = getDate();
    if( currentDate.before( beginDate )) {
      setDate(beginDate);
    }
    if( currentDate.after( endDate )) {
      setDate(endDate);
    }
  }

  /**
   * Registers a PropertyChangeListener for the begin date, end date and track models properties.
   *
   * @param aListener the PropertyChangeListener
   *
   * @see #removePropertyChangeListener
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a PropertyChangeListener.
   *
   * @param aListener the PropertyChangeListener
   *
   * @see #addPropertyChangeListener
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  private class SimulatorModelListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // A change to any submodel's begin or end date recomputes the whole union range.
      if( "beginDate".equalsIgnoreCase( evt.getPropertyName() ) ||
          "endDate".equalsIgnoreCase( evt.getPropertyName() ) ) {
        updateBeginAndEndDates();
      } else if( "trackModels".equals(evt.getPropertyName()) )  {
        ILcdModel[] old = trackModels;
        // Track models are collected again from every submodel, not only from the one that fired
        // the event.
        trackModels = collectTrackModels();
        fPropertyChangeSupport.firePropertyChange("trackModels", old, trackModels);
      }
    }
  }
}
