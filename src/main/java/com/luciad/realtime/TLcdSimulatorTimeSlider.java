package com.luciad.realtime;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>TLcdSimulatorTimeSlider</code> is a <code>JSlider</code> that displays
 * the current time as reported by a <code>TLcdSimulator</code> object.
 */
public class TLcdSimulatorTimeSlider extends JSlider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSimulatorTimeSlider.class.getName());

  /**
   * 2^30 - 1 steps; the simulator's time span is mapped proportionally onto 0..MAX_VALUE.
   */
  private static final int MAX_VALUE = 1073741823;
  private static final int MIN_VALUE = 0;

  private TLcdSimulator simulator;
  private SimulatorListener simulatorListener = new SimulatorListener();
  private MouseChangeHandler mouseChangeHandler = new MouseChangeHandler();
  // True while updateFromSimulator sets the value, so that value does not seek the simulator.
  private boolean updatingFromSimulator = false;

  /**
   * Constructs a <code>TLcdSimulatorTimeSlider</code> that is not connected to a simulator.
   */
  public TLcdSimulatorTimeSlider() {
    setMinimum(MIN_VALUE);
    setMaximum(MAX_VALUE);
    // One handler takes both mouse presses and value changes.
    addMouseListener(mouseChangeHandler);
    addChangeListener(mouseChangeHandler);
  }

  /**
   * Returns the <code>TLcdSimulator</code> object to which this
   * <code>TLcdSimulatorTimeSlider</code> responds.
   * @return the simulator.
   */
  public TLcdSimulator getSimulator() {
    return simulator;
  }

  /**
   * Sets the <code>TLcdSimulator</code> to which this
   * <code>TLcdSimulatorTimeSlider</code> responds.
   * @param aSimulator the new simulator that will be connected to this class.
   */
  public void setSimulator(TLcdSimulator aSimulator) {
    if (simulator != null) {
      simulator.removePropertyChangeListener(simulatorListener);
    }
    this.simulator = aSimulator;
    if (simulator != null) {
      simulator.addPropertyChangeListener(simulatorListener);
      updateFromSimulator();
    }
    else {
      // Without a simulator there is nothing to seek, so the slider is disabled.
      setEnabled(false);
    }
  }

  private void updateFromSimulator() {
    if (simulator != null) {
      // Set the slider value
      long span = simulator.getEndDate().getTime() - simulator.getBeginDate().getTime();
      span = Math.max(0, span); // no negative spans

      long current = simulator.getDate().getTime() - simulator.getBeginDate().getTime();
      current = Math.max(0, current); // no negative times

      double ratio;
      if (span != 0) {
        ratio = (double) current / (double) span;
      }
      else {
        ratio = 0;
      }

      // Example: span 10000 ms, current 2500 ms gives ratio 0.25 and value 268435455 after
      // truncation.
      int value = (int) ((MAX_VALUE - MIN_VALUE) * ratio);
      // A value change fires stateChanged, which does not seek the simulator to this value: the
      // truncated value would pull the simulator's date back.
      if (getValue() != value) {
        updatingFromSimulator = true;
        setValue(value);
        updatingFromSimulator = false;
      }

      setEnabled(simulator.getStatus() != TLcdSimulator.RUNNING);
    }
  }

  class SimulatorListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      updateFromSimulator();
    }
  }

  class MouseChangeHandler extends MouseAdapter implements ChangeListener {

    /**
     * Records whether this press paused a running simulator, so release resumes it only in that
     * case.
     */
    private boolean pausedByDrag = false;

    public void mousePressed(MouseEvent e) {
      if (simulator != null) {
        if (simulator.getStatus() == TLcdSimulator.RUNNING) {
          pausedByDrag = true;
          simulator.pause();
        }
        else pausedByDrag = false;
      }
    }

    public void mouseReleased(MouseEvent e) {
      if (simulator != null) if (pausedByDrag) simulator.run();
    }

    /**
     * Every value change, except one from updateFromSimulator, sets the simulator date.
     */
    public void stateChanged(ChangeEvent e) {
      if (simulator != null && !updatingFromSimulator) {
        seekToSliderPosition();
      }
    }
  }

  /**
   * Requires a non-null simulator.
   */
  void seekToSliderPosition() {
    simulator.setDate(new Date(simulator.getBeginDate().getTime() + sliderOffsetMillis()));
  }

  private long sliderOffsetMillis() {
    // Dividing by MAX_VALUE equals dividing by MAX_VALUE - MIN_VALUE since MIN_VALUE is 0.
    // Example: value 268435455 over a 10000 ms span rounds to 2500 ms.
    double ratio = ((double) getValue()) / ((double) MAX_VALUE);

    long span = simulator.getEndDate().getTime() - simulator.getBeginDate().getTime();

    return Math.round(span * ratio);

  }
}
