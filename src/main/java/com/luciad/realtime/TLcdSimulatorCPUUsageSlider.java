package com.luciad.realtime;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSlider;

/**
 * A subclass of <code>JSlider</code> that allows to set the cpu usage of a
 * <code>TLcdSimulator</code>.
 * <p/>
 * The simulator is set using the <code>setSimulator</code> method. The new value is
 * passed to the simulator when the mouse button is released.
 */
public class TLcdSimulatorCPUUsageSlider extends JSlider {

  private TLcdSimulator simulator;
  private SimulatorPropertyListener simulatorListener;
  private SliderReleaseListener sliderMouseListener;
  /**
   * True between mouse press and release. While true, simulator changes do not move the knob.
   */
  private boolean dragging;


  /**
   * Construct a <code>TLcdSimulatorCPUUsageSlider</code>.
   */
  public TLcdSimulatorCPUUsageSlider() {
    simulatorListener = new SimulatorPropertyListener();
    sliderMouseListener = new SliderReleaseListener();
    dragging=false;

    // This is the initial range only; updateFromSimulator widens it when the simulator value lies
    // outside it.
    setMinimum(1);
    setMaximum(100);
    setPaintTicks(true);

    addMouseListener( sliderMouseListener );
  }

  /**
   * Return the <code>TLcdSimulator</code> whose cpu usage this slider will modify.
   * The initial value is <code>null</code>.
   */
  public TLcdSimulator getSimulator() {
    return simulator;
  }

  /**
   * Sets the simulator whose maximum cpu usage this slider shows and modifies.
   */
  public void setSimulator(TLcdSimulator newSimulator) {
    // Detach from the previous simulator so that it no longer drives this slider.
    if (simulator != null) {
      simulator.removePropertyChangeListener( simulatorListener );
    }

    simulator = newSimulator;

    if (simulator != null) {
      simulator.addPropertyChangeListener( simulatorListener );
    }

    // With a null simulator this does nothing, and the slider keeps its last value.
    updateFromSimulator();
  }


  class SimulatorPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Any property change triggers this check, but only the max CPU usage is compared.
      if( !dragging && simulator.getMaxCPUUsage() != getValue() ) {
        updateFromSimulator();
      }
    }
  }
  
  /**
   * We adapt the scale and the value of the slider to display the current max CPU usage.
   */
  private void updateFromSimulator() {
    if (simulator != null) {
      int max_cpu_usage = simulator.getMaxCPUUsage();
      // The range is only ever widened, never narrowed.
      if (getMaximum() < max_cpu_usage) {
        setMaximum(max_cpu_usage);
      }
      if (getMinimum() > max_cpu_usage) {
        setMinimum(max_cpu_usage);
      }
      if (getValue() != max_cpu_usage) {
        setValue(max_cpu_usage);
      }
    }
  }

  class SliderReleaseListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
      dragging = true;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      dragging = false;

      if (simulator != null) {
        // The value reaches the simulator only on mouse release. Changes made without the mouse
        // are not passed on.
        simulator.setMaxCPUUsage( getValue() );
      }
    }

  }


}
