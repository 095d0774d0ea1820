package com.luciad.realtime;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * This class is a JLabel that displays the status of the simulator.
 * @see #setSimulator(TLcdSimulator) JDoc for more information.
 */
public class TLcdSimulatorStatusLabel extends JLabel {

  private TLcdSimulator simulator;
  private StatusUpdateListener statusListener = new StatusUpdateListener();

  /**
   * Instantiates a TLcdSimulatorStatusLabel.
   * To synchronize this with a simulator you will have to use the
   * setSimulator method.
   * By default the font is set to  new Font("serial", Font.BOLD, 9).
   * @see #setSimulator(TLcdSimulator)
   */
  public TLcdSimulatorStatusLabel() {
    this(null);
  }

  /**
   * Instantiates a TLcdSimulatorStatusLabel for a given simulator.
   *
   * By default the font is set to  new Font("serial", Font.BOLD, 9).
   * @param newSimulator A simulator used to obtain information about the status.
   * @see #setSimulator(TLcdSimulator)
   */
  public TLcdSimulatorStatusLabel(TLcdSimulator newSimulator) {
    setText("Unknown");
    setFont(new Font("serial", Font.BOLD, 9));
    setSimulator(newSimulator);
  }

  /** Returns the simulator used to update the status. */
  public TLcdSimulator getSimulator() {
    return simulator;
  }

  /**
   * Sets the simulator used to update the status.
   * If the old simulator was != null, then this object will stop
   * listening to it, and listen instead to the new simulator
   * If the new simulator is != null then this object will update its status
   * and begin listening to the new simulator.
   * If the new simulator is == null then the status will no longer be updated.
   */
  public void setSimulator(TLcdSimulator newSimulator) {
    // Detach from the previous simulator first, so the shared listener is never registered on two
    // simulators and the old one can no longer overwrite the text.
    if (simulator != null) {
      simulator.removePropertyChangeListener(statusListener);
    }
    simulator = newSimulator;
    if (simulator != null) {
      simulator.addPropertyChangeListener(statusListener);
      // Show the current status at once instead of waiting for the next event; with a null
      // simulator the last text simply stays.
      setText(simulator.getStatusAsString());
    }
  }

  class StatusUpdateListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      // The status is read from the current simulator rather than from the event, so any property
      // change refreshes the text.
      if (simulator != null) {
        setText(simulator.getStatusAsString());
      }
    }
  }

}
