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
 * This class is a JLabel that displays the time from the simulator.
 * The text is formatted using a java.text.DateFormat.
 * @see #setSimulator(TLcdSimulator) JDoc for more information.
 * @see #setDateFormat(java.text.DateFormat) JDoc for more information.
 */
public class TLcdSimulatorTimeLabel extends JLabel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdSimulatorTimeLabel.class.getName() );

  private TLcdSimulator simulator;
  /**
   * "hh" is the 12-hour clock with no AM/PM marker, so 13:05:00 is shown as 01:05:00.
   */
  private DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
  private TimeChangeListener timeListener = new TimeChangeListener();

  /**
   * Instantiates a TLcdSimulatorTimeLabel.
   * To synchronize this with a simulator you will have to use the
   * setSimulator method.
   * By default:
   * <ul>
   * <li>The date format is a new SimpleDateFormat("hh:mm:ss"),</li>
   * <li>The font is new Font("serial", Font.BOLD, 14).</li>
   * </ul>
   * @see #setSimulator(TLcdSimulator)
   */
  public TLcdSimulatorTimeLabel() {
    this(null);
  }

  /**
   * Instantiates a TLcdSimulatorTimeLabel for a given simulator.
   *
   * By default:
   * <ul>
   * <li>The date format is a new SimpleDateFormat("hh:mm:ss"),</li>
   * <li>The font is new Font("serial", Font.BOLD, 14).</li>
   * </ul>
   * @param newSimulator A simulator used to obtain information about the time.
   * @see #setSimulator(TLcdSimulator)
   * @see #setDateFormat(java.text.DateFormat)
   */
  public TLcdSimulatorTimeLabel(TLcdSimulator newSimulator) {
    setText("00:00:00");
    setFont(new Font("serial", Font.BOLD, 14));
    setSimulator(newSimulator);
  }

  /** Returns the simulator used to update the time. */
  public TLcdSimulator getSimulator() {
    return simulator;
  }

  /**
   * Sets the simulator used to update the time.
   * If the old simulator was != null, then this object will stop
   * listening to it, and listen instead to the new simulator
   * If the new simulator is != null then this object will update its time
   * and begin listening to the new simulator.
   * If the new simulator is == null then this object will not get out of sync,
   * because the simulator was the only thing keeping it in sync, so the time
   * will not be updated.
   */
  public void setSimulator(TLcdSimulator newSimulator) {
    // Detach before switching, so events from the previous simulator no longer update this label.
    if (simulator != null) {
      simulator.removePropertyChangeListener(timeListener);
    }
    simulator = newSimulator;
    if (simulator != null) {
      simulator.addPropertyChangeListener(timeListener);
      // Push the current time right away; otherwise the label keeps its old text until the new
      // simulator fires an event.
      updateTime();
    }
  }

  /** Sets the dateformat used to format the time. */
  public void setDateFormat(DateFormat aDateFormat) {
    // Null is accepted; updateTime then leaves the text unchanged.
    dateFormat = aDateFormat;
  }

  /** Returns the dateformat used to format the time. */
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * Formats the current simulator time with the DateFormat and
   * calls setText(formattedString) to change the actual time on the label.
   *
   * If the simulator and/or the dateformat is null, nothing will happen.
   */
  private final void updateTime() {
    // A null simulator date also leaves the text as it was, initially "00:00:00".
    if (dateFormat != null
        && simulator != null
        && simulator.getDate() != null) {
      setText(dateFormat.format(simulator.getDate()));
    }
  }

  class TimeChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Any property change, not only the date, triggers a reformat; the time is always read from
      // the simulator, not from the event.
      updateTime();
    }
  }
}
