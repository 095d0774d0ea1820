package com.luciad.realtime;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * <code>TLcdSimulatorStatusLabel</code> is a <code>JLabel</code> that displays
 * the current status of a <code>TLcdSimulator</code> object.  The simulator
 * status is set as the text for the label. The simulator status is represented
 * as a string.  If the simulator is not connected, the text is set to "Unknown".
 */
public class TLcdSimulatorStatusLabel extends JLabel {

  private TLcdSimulator simulator;

  private SimulatorListener simulatorListener = new SimulatorListener();

  /**
   * Constructs a <code>TLcdSimulatorStatusLabel</code> that is not connected to a simulator.
   */
  public TLcdSimulatorStatusLabel() {
    this(null);
  }

  /**
   * Constructs a <code>TLcdSimulatorStatusLabel</code> that is connected to
   * the specified <code>TLcdSimulator</code> object.
   * @param aSimulator a TLcdSimulator object
   */
  public TLcdSimulatorStatusLabel(TLcdSimulator aSimulator) {
    setText("Unknown");
    setFont(new Font("serial", Font.BOLD, 9));
    setSimulator(aSimulator);
  }

  /**
   * Returns the <code>TLcdSimulator</code> object to which this
   * <code>TLcdSimulatorStatusLabel</code> responds.
   * @return the simulator.
   */
  public TLcdSimulator getSimulator() {
    return simulator;
  }

  /**
   * Sets the <code>TLcdSimulator</code> to which this
   * <code>TLcdSimulatorStatusLabel</code> responds.  Sets the text of the label to the
   * simulator status in string format.
   * @param aSimulator the new simulator that will be connected to this class.
   */
  public void setSimulator(TLcdSimulator aSimulator) {
    // Detach from the previous simulator first, so it stops updating this label once another one
    // is set.
    if (simulator != null) {
      simulator.removePropertyChangeListener(simulatorListener);
    }
    this.simulator = aSimulator;
    if (simulator != null) {
      simulator.addPropertyChangeListener(simulatorListener);
      // Show the new simulator's status at once instead of waiting for its next property change.
      setText(simulator.getStatusAsString());
    } else {
      setText("Unknown");
    }
  }

  class SimulatorListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Every property change refreshes the text; the event's name and values are ignored.
      if (simulator != null) setText(simulator.getStatusAsString());
    }
  }
}
