package com.luciad.realtime;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;

/**
 * <code>TLcdSimulatorTimeLabel</code> is a <code>JLabel</code> that displays
 * the current time as reported by a <code>TLcdSimulator</code> object.
 * The time is set as the text of the label.  The <code>dateFormat</code> field
 * determines how the time string is formatted.  If the simulator is not
 * connected, the time is set to the string "00:00:00".
 */
public class TLcdSimulatorTimeLabel extends JLabel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSimulatorTimeLabel.class.getName());

  private TLcdSimulator simulator;

  /**
   * Default 12-hour pattern; setDateFormat replaces it.
   */
  private DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");

  private SimulatorListener simulatorListener = new SimulatorListener();

  /**
   * Constructs a <code>TLcdSimulatorTimeLabel</code> that is not connected to a simulator.
   */
  public TLcdSimulatorTimeLabel() {
    this(null);
  }

  /**
   * Constructs a <code>TLcdSimulatorTimeLabel</code> that is connected to the specified
   * <code>TLcdSimulator</code> object.
   * @param aSimulator a TLcdSimulator object
   */
  public TLcdSimulatorTimeLabel(TLcdSimulator aSimulator) {
    setText("00:00:00");
    setFont(new Font("serial", Font.BOLD, 14));
    setSimulator(aSimulator);
  }

  /**
   * Returns the <code>TLcdSimulator</code> object to which this
   * <code>TLcdSimulatorTimeLabel</code> responds.
   * @return the simulator.
   */
  public TLcdSimulator getSimulator() {
    return simulator;
  }

  /**
   * Sets the <code>TLcdSimulator</code> to which this
   * <code>TLcdSimulatorTimeLabel</code> responds.  Sets the text of the label to the
   * simulator date and time in the string format.
   * @param aSimulator the new simulator that will be connected to this class.
   */
  public void setSimulator(TLcdSimulator aSimulator) {
    // Detach from the previous simulator before switching, so only the current one drives the
    // text.
    if (simulator != null) simulator.removePropertyChangeListener(simulatorListener);
    this.simulator = aSimulator;
    if (simulator != null) {
      simulator.addPropertyChangeListener(simulatorListener);
      // Show the new simulator's time right away; with a null simulator the last text stays.
      updateText();
    }
  }

  /**
   * Sets the <code>dateFormat</code> field.  This field determines the
   * format of the time string.
   * @param aDateFormat the new date format
   */
  public void setDateFormat(DateFormat aDateFormat) {
    // The new format applies from the next simulator change on; the current text is not
    // reformatted. A null format makes updates leave the text unchanged.
    this.dateFormat = aDateFormat;
  }

  /**
   * Returns the format of the date.
   * @return the date format
   */
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * Does nothing when the format, the simulator or its date is null, so the "00:00:00" placeholder
   * or the last shown time remains.
   */
  private final void updateText() {
    if ((dateFormat != null) && (simulator != null) && (simulator.getDate() != null)) {
      setText(dateFormat.format(simulator.getDate()));
    }
  }

  class SimulatorListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Any property change reformats the simulator date, whatever property changed.
      updateText();
    }
  }
}
