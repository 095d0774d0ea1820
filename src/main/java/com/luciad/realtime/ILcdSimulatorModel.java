package com.luciad.realtime;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdPropertyChangeSource;

import java.util.Date;

/**
 * Interface to be implemented by the models to be driven by a simulator.<br/>
 * In the MVC framework, the ILcdSimulatorModel objects are the models.
 */
public interface ILcdSimulatorModel extends ILcdPropertyChangeSource {

  /**
   * Returns all generated track models.
   *
   * @return all generated track models
   */
  ILcdModel[] getTrackModels();

  /**
   * Sets the current date.
   *
   * @param aDate the new date
   */
  void setDate(Date aDate);

  /**
   * Returns the current date.
   *
   * @return the current date
   */
  Date getDate();

  /**
   * Returns the begin date of the track models.
   *
   * @return the begin date
   */
  Date getBeginDate();

  /**
   * Returns the end date of the track models.
   *
   * @return the end date
   */
  Date getEndDate();
}
