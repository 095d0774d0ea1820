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
 * This class is a JSlider that allows you to browse through the time from and
 * to the simulator.
 * The range of the sliders values is 0..1073741823, and the granularity of
 * the slider is about 1 / (1073741823 - 0) * (maximum - minimum).
 * So, on a 24 hours simulator there would be a granularity of 1 / (1073741823 - 0) * 24 hrs.
 * So the granularity would be about 0.08 msec.
 * @see #setSimulator(TLcdSimulator) JDoc for more information.
 */
public class TLcdSimulatorTimeSlider extends JSlider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSimulatorTimeSlider.class.getName());

  //The highest value the slider will return
  private static final int MAX_VALUE = 1073741823;
  //The minimum value of the slider
  private static final int MIN_VALUE = 0;

  /**
   * The maximum is 2^30 - 1; a ratio in 0..1 is scaled by it to get the slider value.
   */
  private TLcdSimulator simulator;

  private SimulatorChangeListener simulatorListener = new SimulatorChangeListener();
  private SliderInteractionListener sliderListener = new SliderInteractionListener();
  // True while updateFromSimulator sets the value, so that value is not written back.
  private boolean updatingFromSimulator = false;

  /**
   * Instantiates a TLcdSimulatorTimeSlider.
   * To synchronize this with a simulator you will have to use the
   * setSimulator method.
   * @see #setSimulator(TLcdSimulator)
   */
  public TLcdSimulatorTimeSlider() {

    setMinimum(MIN_VALUE);
    setMaximum(MAX_VALUE);

    // One listener handles both the mouse press/release pair and the value changes.
    addMouseListener(sliderListener);
    addChangeListener(sliderListener);
  }

  /** Returns the simulator used to update the time. */
  public TLcdSimulator getSimulator() {
    return simulator;
  }

  /**
   * Sets the simulator used to update the time.
   * If the old simulator was != null, then this object will stop
   * listening to it, and listen instead to the new simulator.
   * If the new simulator is != null then this object will update its time
   * and begin listening to the new simulator.
   * If the new simulator is == null then this object will disable itself.
   */
  public void setSimulator(TLcdSimulator newSimulator) {
    if (simulator != null) {
      simulator.removePropertyChangeListener(simulatorListener);
    }
    simulator = newSimulator;
    if (simulator != null) {
      simulator.addPropertyChangeListener(simulatorListener);
      updateFromSimulator();
    } else {
      // Without a simulator the slider is disabled, since there is no time range to map its values
      // to.
      setEnabled(false);
    }
  }

  private void updateFromSimulator() {
    if (simulator != null) {
      // If the end date is before the begin date, the span is clamped to 0 and the ratio falls
      // back to 0.
      long span = simulator.getEndDate().getTime() - simulator.getBeginDate().getTime();

      span = Math.max(0, span);

      // A date before the begin date maps to the minimum value.
      long current = simulator.getDate().getTime() - simulator.getBeginDate().getTime();
      current = Math.max(0, current);

      double ratio;
      if (span != 0) {
        ratio = (double) current / span;
      } else {
        ratio = 0;
      }
      // Example: span 10 000 ms and current 2 500 ms give ratio 0.25, so 1073741823 * 0.25 =
      // 268435455.75, which the cast truncates to 268435455.
      int value = (int) ((MAX_VALUE - MIN_VALUE) * ratio);
      // Changing the value fires stateChanged, which does not write this value back to the
      // simulator: the truncated value would pull the simulator's date back.
      if (getValue() != value) {
        updatingFromSimulator = true;
        setValue(value);
        updatingFromSimulator = false;
      }
      setEnabled(simulator.getStatus() != TLcdSimulator.RUNNING);
    }
  }

  class SimulatorChangeListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent aEvent) {
      updateFromSimulator();
    }
  }

  /** The listener that handles user interaction with the slider */
  class SliderInteractionListener extends MouseAdapter implements ChangeListener {

    private boolean wasRunning = false;

    /**
     * Remember whether the press paused a running simulator, so the release resumes only what the
     * press stopped.
     */
    public void mousePressed(MouseEvent e) {
      if (simulator != null) {
        if (simulator.getStatus() == TLcdSimulator.RUNNING) {
          wasRunning = true;
          simulator.pause();
        } else {
          wasRunning = false;
        }
      }
    }

    public void mouseReleased(MouseEvent e) {
      if (simulator != null && wasRunning) {
        simulator.run();
      }
    }

    /**
     * Every value change is written to the simulator, except changes made by updateFromSimulator.
     */
    public void stateChanged(ChangeEvent e) {
      if (simulator != null && !updatingFromSimulator) {
        setSimulatorDate();
      }
    }
  }

  /**
   * Sets the date of the simulator based on the value of the slider.
   * If the value==MIN, then the date will be the begin date.
   * If the value==MAX, then the date will be the end date.
   * Other values will generate a new date by using an offset between the beginDate and endDate of the simulator.
   */
  void setSimulatorDate() {
    simulator.setDate(new Date(simulator.getBeginDate().getTime() + getSimulatorTimeOffset()));
  }

  /**
   * Returns the offset between the simulator's begin date and
   * actual date. The returned offset is a value between 0 and the simulator
   * total time span, derived from the actual value of the slider.
   *
   * A value of 0 would be returned when the actual value of the slider
   * is MIN_VALUE, the minimum.
   *
   * If the actual value = MAX_VALUE, this method returns a value equal to the
   * total time span of the simulator.
   */
  private long getSimulatorTimeOffset() {
    // Example: on a 24 h span, value 536870911 gives a ratio just under 0.5, and 86 400 000 ms
    // times that rounds to 43 200 000 ms.
    double ratio = getValue() / ((double) MAX_VALUE);
    long span = simulator.getEndDate().getTime() - simulator.getBeginDate().getTime();
    // Rounding instead of truncating makes MAX_VALUE map exactly to the end date.
    return Math.round(span * ratio);
  }
}
