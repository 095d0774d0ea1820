package com.luciad.realtime;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class TLcdSimulator {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSimulator.class.getName());

  private ILcdGXYLayerFactory gxyLayerFactory;
  private ILspLayerFactory lspLayerFactory;

  private boolean manageNumberOfCachedBackgroundLayers = true;

  public static final int STOPPED = 0;
  public static final int RUNNING = 1;
  public static final int PAUSING = 2;
  public static final int ENDED = 3;

  static final String setDateSource = "TLcdSimulator.setDate";

  /**
   * The same instance is returned for the date, begin date and end date when there is no model, so
   * the range is empty.
   */
  private final Date defaultDate = new Date();

  private List<ILcdView> views = new ArrayList<ILcdView>();
  private Map<ILcdView, Map<ILcdModel, ILcdLayer>> layersByView = new HashMap<ILcdView, Map<ILcdModel, ILcdLayer>>();

  private final Object timerLock = new Object();

  private ILcdSimulatorModel simulatorModel;

  //a copy of the track models
  private ILcdModel[] trackModels;

  private int status = STOPPED;

  //update CPU usage with events. Remaining cycles allocated for the
  // graphics refresh.
  //100: will saturate the CPU
  //1  : updates as fast as it can but still repaints

  private int maxCPUUsage = 50;

  private boolean pauseOnMousePressed = true;

  private boolean useSameGXYLayer = false;

  private long realStartTime = 0L;
  private long simulationStartTime = 0L;
  private long pauseRealTime = 0L;
  private long pauseSimulationTime = 0L;

  // double value representing the simulation speed.
  // if bigger than one: the simulation is faster than reality.
  // if smaller than one, the simulation is slower than reality.
  private double timeFactor = 1.0;

  private boolean playInLoop = false;

  private SimulationTimer timer;

  private int timePerFrame = 0;

  private boolean timerTraceOn = false;

  private int delayBetweenUpdateMs = 10;

  private boolean useTimeStep = false;

  private long timeStep = 0L;

  private SimulationTickListener timerListener = new SimulationTickListener();

  private PauseOnMouseListener mouseListener = new PauseOnMouseListener();

  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Property change listener registered on the simulator model.
   */
  private SimulatorModelListener modelListener = new SimulatorModelListener();

  // Internal check performed when the class is loaded.
  static {
    TLcdOutOfBoundsException.internal(new byte[]{-117, -9, 89, 109, -16, 105, 84, 11, -77, 77, -127, -27, -119});
  }

  public TLcdSimulator() {
  }

  public void addView(ILcdView aView) {
    addViewImpl(aView, true);
  }

  private void addViewImpl(ILcdView aView, boolean aFireEvent) {
    // A view that is already added is ignored. A view of an unknown type is logged and never
    // added.
    if (views.contains(aView)) {
      return;
    }
    if (aView instanceof ILcdGXYView) {
      addGXYView((ILcdGXYView) aView, aFireEvent);
    } else if (aView instanceof ILspView) {
      addLspView((ILspView) aView, aFireEvent);
    } else {
      sLogger.warn("Unknown view implementation [" + aView + "]. No layers will be managed for it.");
    }
  }

  private void addGXYView(ILcdGXYView aGXYView, boolean aFireEvent) {
    // The old array is captured before the change so that the event carries both states.
    ILcdGXYView[] oldValue = getGXYView();
    views.add(aGXYView);
    if (aGXYView instanceof Component) {
      ((Component) aGXYView).addMouseListener(mouseListener);
    }
    ILcdGXYView[] newValue = getGXYView();
    createLayersForView(aGXYView);
    if (aFireEvent) {
      fPropertyChangeSupport.firePropertyChange("GXYView", oldValue, newValue);
    }
  }

  private void addLspView(ILspView aLspView, boolean aFireEvent) {
    ILspView[] oldValue = getLspView();
    views.add(aLspView);
    ILspView[] newValue = getLspView();
    createLayersForView(aLspView);
    if (aFireEvent) {
      fPropertyChangeSupport.firePropertyChange("lspView", oldValue, newValue);
    }
  }

  public void removeView(ILcdView aView) {
    removeViewImpl(aView, true);
  }

  private void removeViewImpl(ILcdView aView, boolean aFireEvent) {
    if (views.contains(aView)) {
      if (aView instanceof ILcdGXYView) {
        removeGXYView((ILcdGXYView) aView, aFireEvent);
      } else if (aView instanceof ILspView) {
        removeLspView((ILspView) aView, aFireEvent);
      }
    }
  }

  private void removeGXYView(ILcdGXYView aGXYView, boolean aFireEvent) {
    ILcdGXYView[] oldValue = getGXYView();
    views.remove(aGXYView);
    if (aGXYView instanceof Component) {
      ((Component) aGXYView).removeMouseListener(mouseListener);
    }
    removeLayersForView(aGXYView);
    ILcdGXYView[] newValue = getGXYView();
    if (aFireEvent) {
      fPropertyChangeSupport.firePropertyChange("GXYView", oldValue, newValue);
    }
  }

  private void removeLspView(ILspView aLspView, boolean aFireEvent) {
    ILspView[] oldValue = getLspView();
    views.remove(aLspView);
    removeLayersForView(aLspView);
    ILspView[] newValue = getLspView();
    if (aFireEvent) {
      fPropertyChangeSupport.firePropertyChange("lspView", oldValue, newValue);
    }
  }

   /**
    * Creates a new layer for each track model, for each view.
    * When "useSameGXYLayer", the view also first looks if a layer
    * exists that can be reused.
    *
    * @param aView the view for which layers are created.
    */
  private void createLayersForView(ILcdView aView) {

    Map<ILcdModel, ILcdLayer> layers = new HashMap<ILcdModel, ILcdLayer>();

    if (trackModels != null) {
      // remove existing layers for track model
      layersByView.remove(aView);

      for (ILcdModel cachedTrackModel : trackModels) {
        ILcdLayer layer;
        if (aView instanceof ILcdGXYView && isUseSameGXYLayer()) {
          // The first GXY view is taken in HashMap iteration order, so with several GXY views
          // which one is shared is not defined. A model missing from its map gives null, and the
          // model is then skipped for this view.
          Map<ILcdModel, ILcdLayer> layersForFirstGXYView = findFirstGXYLayers(layersByView);
          if (layersForFirstGXYView == null) {
            layer = createLayer(cachedTrackModel, aView);
          } else {
            layer = layersForFirstGXYView.get(cachedTrackModel);
          }
        } else {
          layer = createLayer(cachedTrackModel, aView);
        }
        if (layer != null) {
          layers.put(cachedTrackModel, layer);
          addLayerToView(aView, layer);
        }
      }
    }
    layersByView.put(aView, layers);
  }

  /**
   * Tries to finds the first GXY layers starting with a GXYview
   * @param aCreatedLayers the map containing all the layers created for
   * each view.
   * @return the layers of the first GXYView found in <code>aCreatedLayers</code>.
   */
  private Map<ILcdModel, ILcdLayer> findFirstGXYLayers(
      Map<ILcdView, Map<ILcdModel, ILcdLayer>> aCreatedLayers) {
    for (Map.Entry<ILcdView, Map<ILcdModel, ILcdLayer>> entry : aCreatedLayers.entrySet()) {
      if (entry.getKey() instanceof ILcdGXYView) {
        return entry.getValue();
      }
    }
    return null;
  }

  /**
   * Removes all the layers associated to the view specified.
   * @param aView The view for which the corresponding layers
   * need to be removed
   */
  private void removeLayersForView(ILcdView aView) {
    Map<ILcdModel, ILcdLayer> layers = layersByView.get(aView);
    if (layers != null) {
      for (ILcdLayer layer : layers.values()) {
        removeLayerFromView(aView, layer);
      }
      layersByView.remove(aView);
    }
  }

  public ILcdSimulatorModel getSimulatorModel() {
    return simulatorModel;
  }

  public void setSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    // The old dates are read before the swap so that the events below carry both the old and the
    // new values.
    Date oldDate = getDate();
    Date oldBeginDate = getBeginDate();
    Date oldEndDate = getEndDate();

    // The listener is removed before the swap, so the old model can no longer drive this
    // simulator.
    if (simulatorModel != null) {
      simulatorModel.removePropertyChangeListener(modelListener);
    }
    Object old_value = simulatorModel;
    simulatorModel = aSimulatorModel;

    // remove existing layers
    removeAllLayers();
    recreateLayers();

    if (simulatorModel != null) {
      simulatorModel.addPropertyChangeListener(modelListener);
    }

    fPropertyChangeSupport.firePropertyChange("simulatorModel", old_value, aSimulatorModel);
    fPropertyChangeSupport.firePropertyChange("date", oldDate, getDate());
    fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, getBeginDate());
    fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, getEndDate());
  }

  public int getStatus() {
    return status;
  }

  public String getStatusAsString() {
    switch (getStatus()) {
      case STOPPED:
        return "Stopped";
      case RUNNING:
        return "Running";
      case PAUSING:
        return "Pausing";
      case ENDED:
        return "Ended";
    }
    return "";
  }

  private void setStatus(int newStatus) {
    int old_value = status;
    status = newStatus;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setStatus[" + getStatusAsString() + "]");
    }
    if (old_value != status) {
      fPropertyChangeSupport.firePropertyChange("status", new Integer(old_value), new Integer(status));
    }
  }

  public int getMaxCPUUsage() {
    return maxCPUUsage;
  }

  public void setMaxCPUUsage(int aMaxCPUUsage) {
    int old_value = maxCPUUsage;
    // The value is clamped to 1..100, so 0 becomes 1 and 150 becomes 100, and the tick computation
    // never divides by zero.
    maxCPUUsage = Math.min(100, aMaxCPUUsage);
    maxCPUUsage = Math.max(1, maxCPUUsage);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setMaxCPUUsage[" + maxCPUUsage + "]");
    }
    fPropertyChangeSupport.firePropertyChange("maxCPUUsage", new Integer(old_value), new Integer(maxCPUUsage));
  }


  public boolean isPauseOnMousePressed() {
    return pauseOnMousePressed;
  }

  public void setPauseOnMousePressed(boolean aPauseOnMousePressed) {
    if (pauseOnMousePressed != aPauseOnMousePressed) {
      pauseOnMousePressed = aPauseOnMousePressed;
      if (pauseOnMousePressed) {
        fPropertyChangeSupport.firePropertyChange("pauseOnMousePressed", Boolean.FALSE, Boolean.TRUE);
      } else {
        fPropertyChangeSupport.firePropertyChange("pauseOnMousePressed", Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  public double getTimeFactor() {
    return timeFactor;
  }

  public void setTimeFactor(double aTimeFactor) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setTimeFactor[" + aTimeFactor + "]");
    }
    Double old_value = new Double(timeFactor);
    timeFactor = aTimeFactor;
    // The start times are rebased to the current date, so the new factor applies only from now on.
    // Otherwise all the elapsed real time would be rescaled: going from 1 to 10 after 5 s would
    // make the date jump 45 s.
    if (getStatus() == RUNNING) {
      simulationStartTime = getDate().getTime();
      realStartTime = currentTime();
    }
    fPropertyChangeSupport.firePropertyChange("timeFactor", old_value, new Double(timeFactor));
  }

  public boolean isPlayInLoop() {
    return playInLoop;
  }

  public void setPlayInLoop(boolean aPlayInLoop) {
    if (aPlayInLoop != playInLoop) {
      playInLoop = aPlayInLoop;
      fPropertyChangeSupport.firePropertyChange("playInLoop", Boolean.valueOf(!playInLoop), Boolean.valueOf(playInLoop));
    }
  }

  public boolean isTimerTraceOn() {
    return timerTraceOn;
  }

  public void setTimerTraceOn(boolean aTimerTraceOn) {
    if (aTimerTraceOn != timerTraceOn) {
      timerTraceOn = aTimerTraceOn;
    }
  }

  public int getUpdatesPerSecond() {
    if (timePerFrame != 0) {
      // Example: a timePerFrame of 40 ms gives 25 updates per second. The value is 0 until the
      // first tick has been measured.
      return (int) (1000.0 / timePerFrame);
    }
    // if timePerFrame equals 0, then updates per second goes to infinite.
    return Integer.MAX_VALUE;
  }

  public int getDelayBetweenUpdateMs() {
    return delayBetweenUpdateMs;
  }

  public void setDelayBetweenUpdateMs(int aDelayBetweenUpdateMs) {
    int old_value = delayBetweenUpdateMs;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setDelayBetweenUpdateMs[" + aDelayBetweenUpdateMs + "]");
    }
    delayBetweenUpdateMs = aDelayBetweenUpdateMs;
    fPropertyChangeSupport.firePropertyChange("delayBetweenUpdateMs", new Integer(old_value),
                                              new Integer(delayBetweenUpdateMs));
  }

  public boolean isUseTimeStep() {
    return useTimeStep;
  }

  public void setUseTimeStep(boolean aUseTimeStep) {
    if (useTimeStep != aUseTimeStep) {
      useTimeStep = aUseTimeStep;
      if (useTimeStep) {
        fPropertyChangeSupport.firePropertyChange("useTimeStep", Boolean.FALSE, Boolean.TRUE);
      } else {
        fPropertyChangeSupport.firePropertyChange("useTimeStep", Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  public long getTimeStep() {
    return timeStep;
  }

  public void setTimeStep(long aTimeStep) {
    if (timeStep != aTimeStep) {
      long old_value = timeStep;
      timeStep = aTimeStep;
      fPropertyChangeSupport.firePropertyChange("timeStep", new Long(old_value), new Long(timeStep));
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    fPropertyChangeSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    fPropertyChangeSupport.removePropertyChangeListener(l);
  }

  protected long currentTime() {
    // Converts the monotonic nanosecond clock to milliseconds. Only differences between two
    // readings are meaningful, not the value as a wall-clock date.
    return (long) (System.nanoTime() / (1000.0 * 1000.0));
  }

  void awaitTimerTick() {
    synchronized (timerLock) {
      try {
        // Blocks until the next tick has been handled on the event thread, where TimerEventPoster
        // notifies. An interrupt returns early without a tick.
        timerLock.wait(0);
      } catch (InterruptedException e1) {
      }
    }
  }

  public Date getDate() {
    if (simulatorModel == null) {
      return defaultDate;
    }
    return simulatorModel.getDate();
  }

  /**
   * Sets the date of the simulator model to make the simulator catch up
   * with the new date. If the new date is at or after the end date, the
   * begin date or the end date is set depending on the play mode.
   * @param newDate
   */
  public void setDate(Date newDate) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("setDate[" + newDate.getTime() + "] [" + (currentTime() - realStartTime) + "] [" + (newDate.getTime() - simulationStartTime) + "] [" + (getEndDate().getTime() - newDate.getTime()) + "]");
    }

    Date old_value = getDate();

    // Reaching exactly the end date counts as the end.
    if (newDate.getTime() >= getEndDate().getTime()) {
      // Looping only happens while running. Setting a date past the end while paused or stopped
      // ends the simulation.
      if (playInLoop && getStatus() == RUNNING) {
        //when playInLoop, set the date to the beginDate, reset start and current times,
        //and continue running.
        newDate = getBeginDate();
        setModelDate(newDate);
        // The start times are rebased at the begin date, so the following ticks compute from the
        // loop restart and not from the original start.
        simulationStartTime = getDate().getTime();
        realStartTime = currentTime();
      } else {
        //far away in the future.
        setStatus(ENDED);
        //if there is a timer running, stop it.
        if (timer != null && timer.isRunning()) {
          timer.stop();
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("setDate[" + newDate.getTime() + "]: simulation ended: [" + (currentTime() - realStartTime) + "]ms");
        }
        newDate = getEndDate();
        setModelDate(newDate);
      }
    } else {
      setModelDate(newDate);
    }

    // Repaint views with the given source string. Layers that can handle this event can  
    // choose to only update the parts of the screen rendering that actually changed.  
    // Other components will just initiate a full repaint.

    for (ILcdView view : views) {
      Map<ILcdModel, ILcdLayer> layers = layersByView.get(view);
      if (layers != null) {
        // Repaints now: auto update was off while the models changed their date.
        view.invalidate(true, this, setDateSource);
      }
    }
    fPropertyChangeSupport.firePropertyChange("date", old_value, newDate);
  }

  /**
   * Sets the date and makes sure the views are not auto-updated during the
   * date change.
   * @param aDate
   */
  private void setModelDate(Date aDate) {
    if (simulatorModel != null) {
      // Auto update is switched off so the model date change does not repaint every view on its
      // own. The invalidate calls in setDate repaint once afterwards. The saved flags are matched
      // by index, so the views list must not change during the call.
      boolean[] wasAutoUpdate = new boolean[views.size()];
      for (int view_index = 0; view_index < views.size(); view_index++) {
        wasAutoUpdate[view_index] = views.get(view_index).isAutoUpdate();
        views.get(view_index).setAutoUpdate(false);
      }

      simulatorModel.setDate(aDate);

      for (int view_index = 0; view_index < views.size(); view_index++) {
        views.get(view_index).setAutoUpdate(wasAutoUpdate[view_index]);
      }
    }
  }

  public Date getBeginDate() {
    if (simulatorModel == null) {
      return defaultDate;
    }
    return simulatorModel.getBeginDate();
  }

  public Date getEndDate() {
    if (simulatorModel == null) {
      return defaultDate;
    }
    return simulatorModel.getEndDate();
  }

  /**
   * Whenever the track models change we need to update the layers.
   * The ILcdSimulatorModel exposes its track models as an array of ILcdModel,
   * so the layers are updated by comparing the old and new arrays and
   * adjusting the existing layers.
   */
  private void onTrackModelsChanged() {
    if (trackModels == null) {
      //initialize when simulatorModel == null
      if (simulatorModel == null || simulatorModel.getTrackModels() == null) {
        return;
      } else {
        // Starts empty, so every current track model counts as added below.
        this.trackModels = new ILcdModel[0];
      }
    }

    // Temporarily disable autoUpdates on the views as we are going to modify their layers.
    // This could result in multiple view invalidations for one layer change otherwise.
    boolean[] autoUpdateBackup = new boolean[views.size()];

    for (int viewIndex = 0; viewIndex < views.size(); viewIndex++) {
      autoUpdateBackup[viewIndex] = views.get(viewIndex).isAutoUpdate();
      views.get(viewIndex).setAutoUpdate(false);
    }

    try {
      ILcdModel[] newTrackModels = simulatorModel.getTrackModels();

      // Layers of removed models are dropped first, then layers for added models are created.
      // Models present in both arrays keep their layers.
      for (ILcdModel model : trackModels) {
        if (!contains(newTrackModels, model)) {
          for (ILcdView view : views) {
            ILcdLayer layer = layersByView.get(view).get(model);
            if (layer != null) {
              removeLayerFromView(view, layer);
              layersByView.get(view).remove(model);
            }
          }
        }
      }

      for (ILcdModel model : newTrackModels) {
        if (!contains(trackModels, model)) {
          ILcdLayer reusedLayer = null;
          for (ILcdView view : views) {
            if (view instanceof ILcdGXYView && isUseSameGXYLayer()) {
              // One GXY layer is created per new model and added to every GXY view.
              if (reusedLayer == null) {
                reusedLayer = createLayer(model, view);
              }
              Map<ILcdModel, ILcdLayer> createdLayersForView = getOrCreateLayers(view);
              createdLayersForView.put(model, reusedLayer);
              addLayerToView(view, reusedLayer);
            } else {
              ILcdLayer layer = createLayer(model, view);
              if (layer != null) {
                addLayerToView(view, layer);
                getOrCreateLayers(view).put(model, layer);
              }
            }
          }
        }
      }
      // Keep a private copy of the track models array.
      trackModels = Arrays.copyOf(newTrackModels, newTrackModels.length);

    } finally {
      for (int viewIndex = 0; viewIndex < views.size(); viewIndex++) {
        views.get(viewIndex).setAutoUpdate(autoUpdateBackup[viewIndex]);
      }
    }
  }

  private Map<ILcdModel, ILcdLayer> getOrCreateLayers(ILcdView view) {
    Map<ILcdModel, ILcdLayer> createdLayersForView = layersByView.get(view);
    if (createdLayersForView == null) {
      createdLayersForView = new HashMap<ILcdModel, ILcdLayer>();
      layersByView.put(view, createdLayersForView);
    }
    return createdLayersForView;
  }

  public void run() {
    if (getStatus() != RUNNING) {
      startTimer();
    } else {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("run: is already running ...");
      }
    }
  }

  private void startTimer() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("run: starting timer...");
    }
    // A new timer is always created, because a stopped one cannot restart. realStartTime is taken
    // just before the timer starts, so the first tick measures from here.
    timer = new SimulationTimer(delayBetweenUpdateMs, timerListener);
    if (getDate() == null) {
      setDate(getBeginDate());
    }
    simulationStartTime = getDate().getTime();
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("run: startSimulationTime[" + simulationStartTime + "]");
    }

    realStartTime = currentTime();
    timer.start();
    setStatus(RUNNING);
  }

  public void stop() {
    if (getStatus() == RUNNING) {
      stopTimer();
    }
    // The date is reset even when the simulator was not running.
    setDate(getBeginDate());
    setStatus(STOPPED);
  }

  private void stopTimer() {
    if (sLogger.isTraceEnabled()) {
      long realDuration = ((currentTime() - realStartTime) / 1000);
      sLogger.trace("stop: stopping timer: simulation real duration [" + realDuration + "]");
    }
    timer.stop();
  }

  public void pause() {
    if (getStatus() == RUNNING) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("pause: stopping timer...");
      }
      timer.stop();
    }
    // Sets PAUSING even when called while stopped or ended.
    setStatus(PAUSING);
  }


  /**
   * Iterates through views and their corresponding layers.
   * For every layer the removeLayerFromView method is used to remove the
   * layer from its view.
   */
  private void removeAllLayers() {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("removeLayers ...");
    }
    for (ILcdView view : views) {
      Map<ILcdModel, ILcdLayer> layers = layersByView.get(view);
      if (layers != null) {
        for (ILcdLayer layer : layers.values()) {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("removing layer[" + layer.getLabel() + "] ...");
          }
          removeLayerFromView(view, layer);
        }
        // The map is emptied but stays registered for the view in layersByView.
        layers.clear();
      }
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("removeLayers DONE");
    }
  }

  public ILcdGXYView[] getGXYView() {
    ArrayList<ILcdGXYView> views = new ArrayList<ILcdGXYView>();
    for (ILcdView view : this.views) {
      if (view instanceof ILcdGXYView) {
        views.add((ILcdGXYView) view);
      }
    }

    return views.toArray(new ILcdGXYView[views.size()]);
  }

  public void setGXYView(ILcdGXYView[] aGXYView) {
    ILcdGXYView[] old_value = getGXYView();
    // The loop runs over a snapshot array, so removing views does not disturb it. The single
    // events are suppressed and one combined event is fired at the end. A null argument only
    // clears.
    for (ILcdGXYView view : getGXYView()) {
      removeViewImpl(view, false);
    }
    if (aGXYView != null) {
      for (ILcdGXYView view : aGXYView) {
        addViewImpl(view, false);
      }
    }
    fPropertyChangeSupport.firePropertyChange("GXYView", old_value, getGXYView());
  }

  public ILspView[] getLspView() {
    ArrayList<ILspView> views = new ArrayList<ILspView>();
    for (ILcdView view : this.views) {
      if (view instanceof ILspView) {
        views.add((ILspView) view);
      }
    }

    return views.toArray(new ILspView[views.size()]);
  }

  public void setLspView(ILspView[] aLspView) {
    ILspView[] old_value = getLspView();
    for (ILspView view : getLspView()) {
      removeViewImpl(view, false);
    }
    if (aLspView != null) {
      for (ILspView view : aLspView) {
        addViewImpl(view, false);
      }
    }
    fPropertyChangeSupport.firePropertyChange("lspView", old_value, getLspView());
  }

  public ILcdGXYLayerFactory getGXYLayerFactory() {
    return gxyLayerFactory;
  }

  public void setGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    Object old_value = gxyLayerFactory;
    gxyLayerFactory = aGXYLayerFactory;
    recreateLayers();
    fPropertyChangeSupport.firePropertyChange("GXYLayerFactory", old_value, aGXYLayerFactory);
  }

  public ILspLayerFactory getLspLayerFactory() {
    return lspLayerFactory;
  }

  public void setLspLayerFactory(ILspLayerFactory aLayerFactory) {
    Object old_value = lspLayerFactory;
    lspLayerFactory = aLayerFactory;
    recreateLayers();
    fPropertyChangeSupport.firePropertyChange("lspLayerFactory", old_value, aLayerFactory);
  }

  public Collection<ILcdLayer> getLayers() {
    // A set is used so that a layer shared between GXY views appears once.
    Set<ILcdLayer> layers = new HashSet<ILcdLayer>();
    for (Map<ILcdModel, ILcdLayer> map : layersByView.values()) {
      layers.addAll(map.values());
    }
    return Collections.unmodifiableCollection(layers);
  }

  public ILcdGXYLayer[][] getSimulationGXYLayers() {
    ILcdGXYView[] views = getGXYView();
    ILcdGXYLayer[][] result = new ILcdGXYLayer[views.length][];
    for (int viewIndex = 0; viewIndex < views.length; viewIndex++) {
      ILcdGXYView view = views[viewIndex];
      Collection<ILcdLayer> layers = layersByView.get(view).values();
      ILcdGXYLayer[] layerArray;
      if (layers != null) {
        layerArray = layers.toArray(new ILcdGXYLayer[layers.size()]);
      } else {
        layerArray = new ILcdGXYLayer[0];
      }
      result[viewIndex] = layerArray;
    }

    return result;
  }

  public ILspLayer[][] getSimulationLspLayers() {
    ILspView[] views = getLspView();
    ILspLayer[][] result = new ILspLayer[views.length][];
    for (int viewIndex = 0; viewIndex < views.length; viewIndex++) {
      ILspView view = views[viewIndex];
      Collection<ILcdLayer> layers = layersByView.get(view).values();
      ILspLayer[] layerArray;
      if (layers != null) {
        layerArray = layers.toArray(new ILspLayer[layers.size()]);
      } else {
        layerArray = new ILspLayer[0];
      }
      result[viewIndex] = layerArray;
    }
    return result;
  }

  public void setUseSameGXYLayer(boolean aUseSameGXYLayer) {
    if (useSameGXYLayer != aUseSameGXYLayer) {
      useSameGXYLayer = aUseSameGXYLayer;
      fPropertyChangeSupport.firePropertyChange("useSameGXYLayer", Boolean.valueOf(!useSameGXYLayer), Boolean.valueOf(useSameGXYLayer));
    }
  }

  public boolean isUseSameGXYLayer() {
    return useSameGXYLayer;
  }

  public boolean isManageNumberOfCachedBackgroundLayers() {
    return manageNumberOfCachedBackgroundLayers;
  }

  public void setManageNumberOfCachedBackgroundLayers(boolean aManageNumberOfCachedBackgroundLayers) {
    if (manageNumberOfCachedBackgroundLayers != aManageNumberOfCachedBackgroundLayers) {
      manageNumberOfCachedBackgroundLayers = aManageNumberOfCachedBackgroundLayers;
      if (manageNumberOfCachedBackgroundLayers) {
        fPropertyChangeSupport.firePropertyChange("manageNumberOfCachedBackgroundLayers", Boolean.FALSE, Boolean.TRUE);
      } else {
        fPropertyChangeSupport.firePropertyChange("manageNumberOfCachedBackgroundLayers", Boolean.TRUE, Boolean.FALSE);
      }
    }
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setTraceOn(boolean aTraceOn) {
    // The logger is static, so this changes tracing for every simulator.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  private ILcdLayer createLayer(ILcdModel aModel, ILcdView aView) {
    if (aView instanceof ILcdGXYView) {
      return createGXYLayer(aModel);
    } else if (aView instanceof ILspView) {
      return createLspLayer(aModel);
    } else {
      sLogger.error("createLayer: Failed to create layer for view[" + aView + "]");
      return null;
    }
  }

  private ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (gxyLayerFactory == null) {
      sLogger.warn("createLayer: Failed to create GXY layer, GXY layer factory was not set");
      return null;
    }
    return gxyLayerFactory.createGXYLayer(aModel);
  }

  private ILspLayer createLspLayer(ILcdModel aModel) {
    if (lspLayerFactory == null) {
      sLogger.warn("createLayer: Failed to create Lightspeed layer, Lightspeed layer factory was not set");
      return null;
    }
    Collection<ILspLayer> layers = lspLayerFactory.createLayers(aModel);
    // Only the first layer returned by the factory is used.
    return layers.iterator().next();
  }

  private void removeLayerFromView(ILcdView aView, ILcdLayer aLayer) {
    if (aView instanceof ILcdGXYView && aLayer instanceof ILcdGXYLayer) {
      removeGXYLayer((ILcdGXYView) aView, (ILcdGXYLayer) aLayer);
    } else if (aView instanceof ILspView && aLayer instanceof ILspLayer) {
      removeLspLayer((ILspView) aView, (ILspLayer) aLayer);
    } else {
      sLogger.error("removeLayerFromView: Failed to remove layer[" + aLayer + "] from view[" + aView + "]:");
    }
  }

  private void removeGXYLayer(ILcdGXYView aView, ILcdGXYLayer aLayer) {
    aView.removeLayer(aLayer);
  }

  private void removeLspLayer(ILspView aView, ILspLayer aLayer) {
    aView.removeLayer(aLayer);
  }

  private void recreateLayers() {

    if (simulatorModel == null || simulatorModel.getTrackModels() == null) {
      //nothing to do, but no track models of a former simulator model are kept
      trackModels = null;
      return;
    }
    final ILcdModel[] trackModels = simulatorModel.getTrackModels();
    this.trackModels = Arrays.copyOf(trackModels, trackModels.length);

    Map<ILcdGXYView, Integer> layerCounts = new HashMap<ILcdGXYView, Integer>();

    if (simulatorModel != null) {

      //remove existing layers
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("removeAllExistingLayers ...");
      }

      removeAllLayers();

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("tryCreateAndAddSimulationLayers ...");
      }

      for (ILcdView view : views) {
        if (view instanceof ILcdGXYView) {
          ILcdGXYView gxyView = (ILcdGXYView) view;
          // Counted after the simulation layers are removed and before they are added again, so
          // the number covers only the view's other layers. It is used below as the number of
          // cached background layers.
          layerCounts.put(gxyView, gxyView.layerCount());
        }
        createLayersForView(view);
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("doneCreateAndAddSimulationLayers ...");
      }
    }

    if (isManageNumberOfCachedBackgroundLayers()) {
      for (ILcdGXYView view : getGXYView()) {
        Integer layerCount = layerCounts.get(view);
        if (layerCount != null) {
          view.setNumberOfCachedBackgroundLayers(layerCount);
        }
      }
    }
  }

  private void addLayerToView(ILcdView aView, ILcdLayer aLayer) {
    if (aView instanceof ILcdGXYView && aLayer instanceof ILcdGXYLayer) {
      addGXYLayer((ILcdGXYView) aView, (ILcdGXYLayer) aLayer);
    } else if (aView instanceof ILspView && aLayer instanceof ILspLayer) {
      addLspLayer((ILspView) aView, (ILspLayer) aLayer);
    } else {
      sLogger.error("addLayerToView: Failed to add layer[" + aLayer + "] to view[" + aView + "]:");
    }
  }

  private void addGXYLayer(ILcdGXYView aView, ILcdGXYLayer aLayer) {
    aView.addGXYLayer(aLayer, false);
  }

  private void addLspLayer(ILspView aView, ILspLayer aLayer) {
    aView.addLayer(aLayer);
  }

  private int indexOf(Object[] aArray, Object aObject) {
    for (int i = 0; i < aArray.length; i++) {
      // Equality, not identity, is used, and the array elements must not be null.
      if (aArray[i].equals(aObject)) {
        return i;
      }
    }
    return -1;
  }

  private boolean contains(Object[] aArray, Object aObject) {
    return indexOf(aArray, aObject) != -1;
  }

  /**
   * A simple timer object that will generate ticks with a given delay.
   * Each tick will be posted on the EventQueue, while the timer will run on a separate thread.
   */
  class SimulationTimer implements Runnable {

    private int delay = 100;
    private boolean running = false;
    private Thread thread;
    private long nextTickTime;
    private ActionListener actionListener;
    private TimerEventPoster tickPoster = new TimerEventPoster();
    /**
     * One event instance is reused for every tick.
     */
    private ActionEvent tickEvent = new ActionEvent(TLcdSimulator.this, ActionEvent.ACTION_FIRST, "Timer", 0);

    public SimulationTimer(int aDelay, ActionListener aActionListener) {
      setDelay(aDelay);
      actionListener = aActionListener;
    }

    public synchronized void start() {
      if (isTimerTraceOn()) {
        sLogger.trace("start["+Thread.currentThread().getName()+"]["+currentTime()+"]: ...");
      }
      // Because start and run are both synchronized, the new thread cannot enter run until this
      // method returns, so it always sees running set to true. The thread field is never reset. A
      // stopped timer cannot be restarted, which is why startTimer builds a new SimulationTimer
      // each time.
      if (thread == null) {
        thread = new Thread(this);
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.setName("TLcdSimulator.Timer");
        thread.start();
        running = true;
      }
      if (isTimerTraceOn()) {
        sLogger.trace("start["+Thread.currentThread().getName()+"]["+currentTime()+"]: DONE");
      }
    }

    public synchronized void stop() {
      if (isTimerTraceOn()) {
        sLogger.trace("stop["+Thread.currentThread().getName()+"]["+currentTime()+"]: ...");
      }
      if (thread != null) {
        running = false;
        notify();
      }
      if (isTimerTraceOn()) {
        sLogger.trace("stop["+Thread.currentThread().getName()+"]["+currentTime()+"]: DONE");
      }
    }

    /**
     * The whole loop holds this timer's monitor, but wait releases it, so stop and setDelay can
     * enter between ticks and wake the thread with notify.
     */
    @Override
    public synchronized void run() {
      try {
        while (running) {
          long timeToWait = Math.max(0L, nextTickTime - currentTime());
          if (timeToWait <= 0) {
            postTickEvent();
          }
          try {
            if (isTimerTraceOn()) {
              sLogger.trace("run["+Thread.currentThread().getName()+"]["+currentTime()+"]: wait[ "+timeToWait+"] ...");
            }
            // Waiting with a timeout of zero means waiting until notified, not returning at once.
            // So after a tick is posted, this thread sleeps until the tick listener calls
            // setDelay, or until stop. The next tick is therefore scheduled only once the previous
            // one has been handled on the event thread.
            wait(timeToWait);
            if (isTimerTraceOn()) {
              sLogger.trace("run["+Thread.currentThread().getName()+"]["+currentTime()+"]: wait[ "+timeToWait+"] DONE");
            }
          } catch (InterruptedException e) {
            sLogger.error("run: InterruptedException ...");
          }
        }
      } catch (Exception ex) {
        sLogger.error("run: "+ex);
      }
    }

    private void postTickEvent() {
      if (isTimerTraceOn()) {
        sLogger.trace("doPostEvent["+Thread.currentThread().getName()+"]["+currentTime()+"]: invokeLater ...");
      }
      SwingUtilities.invokeLater(tickPoster);
      if (isTimerTraceOn()) {
        sLogger.trace("doPostEvent["+Thread.currentThread().getName()+"]["+currentTime()+"]: DONE ...");
      }
    }

    class TimerEventPoster implements Runnable {
      @Override
      public void run() {
        if (actionListener != null) {
          actionListener.actionPerformed(tickEvent);
          // Waiters in awaitTimerTick are woken only after the listener has finished handling the
          // tick.
          synchronized (timerLock) {
            timerLock.notifyAll();
          }
        }
      }
    }

    public final boolean isRunning() {
      return running;
    }

    public synchronized void setDelay(int aDelay) {
      delay = aDelay;
      nextTickTime = currentTime() + delay;
      // Wakes the timer thread so it waits for the new nextTickTime instead of its old wait.
      if (running) notify();
    }
  }

  /**
   * Action listener invoked at every tick. Forces a change in the
   * simulator's date (and the simulator model's date indirectly).
   */
  class SimulationTickListener implements ActionListener {

    private static final int POST_PONE_COUNT = 3;

    @Override
    public void actionPerformed(ActionEvent e1) {
      final long start = currentTime();
      if (isTimerTraceOn()) {
        sLogger.trace("actionPerformed["+Thread.currentThread().getName()+"]["+start+"] ...");
      }

      // setup the timer. Next timer tick will occur after "timePerFrame".
      // if "timePerFrame" is equal to 0, we choose a delay of 100ms
      int delay = timePerFrame == 0 ? 100 : timePerFrame;
      // setDelay also wakes the timer thread, which is parked after posting this tick.
      timer.setDelay(delay);

      // compute new simulation time and set the date of the simulator
      long newSimulationTime = simulationStartTime +
                               (long) (getTimeFactor()*(start - realStartTime));
      // With a positive time step, each tick advances the date by a fixed amount, regardless of
      // how much real time has passed.
      if (isUseTimeStep() && (getTimeStep() > 0)) {
        newSimulationTime = getDate().getTime() + getTimeStep();
      }
      setDate(new Date(newSimulationTime));

      // Wait for the queued events to run before updating the statistics,
      // that's why an event is queued on the EventQueue from within the
      // ActionEvent, rather than simply updating the statistics here.
      PostponedRunnable.invokeAfterPostpones(POST_PONE_COUNT, new Runnable() {
        @Override
        public void run() {
          // the new timePerFrame is either what was required for a screen update
          // or what it takes to fully use up maxCPUUsage, depending on which is biggest.
          long end = currentTime();
          // Idle time chosen so that work takes maxCPUUsage percent of the frame. With 50% and 20
          // ms of work this gives 20 ms, with 25% it gives 60 ms, and with 100% it gives 0.
          // maxCPUUsage is kept in 1..100, so the division never divides by zero.
          int nextDelayPercentage = (int) (((100 - maxCPUUsage) * (end - start)) / maxCPUUsage);
          // Time still missing to reach delayBetweenUpdateMs. It is negative when the work took
          // longer; for example 10 - 20 = -10, which the next line clamps to 0.
          int nextDelayUpdate = (int) (delayBetweenUpdateMs - (end - start));
          int nextDelay = Math.max(nextDelayPercentage, Math.max(0, nextDelayUpdate));
          // Example: 20 ms of work at 50% gives 40 ms. The result below is never less than
          // delayBetweenUpdateMs.
          double newTimePerFrame = (end - start) + nextDelay;


          // feed a vibrating system into a low pass filter to make it smoother
          // do not apply a filter if timePerFrame is equal to 0 (it is the first
          // update, we do not have a previous value).
          double factor = (timePerFrame == 0) ? 1.0 : 0.1;
          timePerFrame = Math.max((int) smoothTimePerFrame(timePerFrame, newTimePerFrame, factor),
                                  delayBetweenUpdateMs);

          if (isTimerTraceOn()) {
            sLogger.trace("actionPerformed[" + Thread.currentThread().getName() + "][" +
                          currentTime() + "]: work[" + (end - start) + "]ms" + " nextDelayPercentage%[" +
                          nextDelayPercentage + "] nextDelayUpdate[" + nextDelayUpdate + "] nextDelay[" +
                          nextDelay + "]ms" + " newTimePerFrame[" + newTimePerFrame + "] timePerFrame[" +
                          timePerFrame + "] maxCPUUsage[" + maxCPUUsage + "]% useTimeStep[" + isUseTimeStep() +
                          "] getTimeStep[" + getTimeStep() + "] updatesPerSecond[" + getUpdatesPerSecond() + "]");
          }
        }
      });
    }
  }

  /**
   * Applies a low pass filter to timePerFrame. This allows to smooth the update of UI labels
   * displayed to the user.
   */
  double smoothTimePerFrame(double aOldValueMs, double aNewValueMs, double aNewFactor) {
    // timePerFrame acts like a vibrating system. Feeding it straight into a low pass
    // filter makes it virtually impossible to calculate anything meaningful from it.
    // However, the timePerFrame value is used to update the UI labels shown to the user.
    // We therefore need it to settle down. Since the low pass filter will only adapt
    // timePerFrame after some time, not immediately, we do the following:
    if (isDrasticChange(aOldValueMs, aNewValueMs, aNewFactor)) {
      if (isTimerTraceOn()) {
        sLogger.trace("Drastic change between old and new time per frame, using new value. Old: " +
                        aOldValueMs + "ms, New: " + aNewValueMs + "ms");
      }
      return aNewValueMs;
    } else {
      return interpolateTimePerFrame(aOldValueMs, aNewValueMs, aNewFactor);
    }
  }

  /**
   * Indicates if there is a drastic difference between the old and new value of the time per frame.
   * If so, we'll use the (raw) new value, ignoring the old value.
   *
   * Drastic means that applying a low pass filter to timePerFrame will take longer than two seconds
   * before we set timePerFrame to the (raw) new value.
   *
   * If there would be no drastic change, we're still going to use a low pass filter to smooth the
   * update of UI labels.
   *
   * All durations are in milliseconds.
   */
  static boolean isDrasticChange(double aOldValueMs, double aNewValueMs, double aNewFactor) {
    // when timePerFrame has changed drastically, we need to converge on
    // the new value quickly in a way invisible to the end-user. For
    // instance for timePerFrame equal to 10ms, a new timePerFrame of 1000ms
    // signifies a speedup of more than 99 and it will take a lot of time for
    // timePerFrame to increase substantially with the low pass filter applied.

    double tolerance = 0.3; // within 30%
    int preparedToWait = 2000; // 2s
    double timeToChange = 0;
    int preventGettingStuck = 0;
    // Bounds the loop when the target can never be reached, for example a new value of 0. Within
    // never holds for a zero reference, and the sum of the decaying steps stays far below 2000, so
    // the loop stops after 1000 steps and reports a drastic change.
    int stuckThreshold = 1000;
    // Each step applies the filter once and adds the resulting frame length to the time spent.
    // Example with old 10, new 1000 and factor 0.1: the steps give 109, 198.1, 278.3, 350.5,
    // 415.4, 473.9 and 526.5, whose sum passes 2000 while the value is still outside 30% of 1000,
    // so the change counts as drastic. The counter is only incremented when the first two
    // conditions hold.
    for (double current = aOldValueMs;
         (timeToChange <= preparedToWait) && !within(current, aNewValueMs, tolerance)
         && preventGettingStuck++ < stuckThreshold;
         current = interpolateTimePerFrame(current, aNewValueMs, aNewFactor), timeToChange += current) {
    }
    if (timeToChange > preparedToWait || preventGettingStuck >= stuckThreshold) {
      return true;
    }
    return false;
  }

  static double interpolateTimePerFrame(double aOldValueMs, double aNewValueMs, double aNewFactor) {
    // Linear blend: factor 0.1 with old 10 and new 1000 gives 109.
    return  (aNewFactor * aNewValueMs) + ((1.0 - aNewFactor) * aOldValueMs);
  }

  /**
   * Returns true when this value is within the given relative tolerance from <b>reference</b>.
   * For example 2 is not within 30% of 5, but 6.49 is 'within' 30% of 5.
   *
   * @param aValue The value to test.
   * @param aReference The reference value to test the value against
   * @param aTolerance The tolerance
   * @return true when <b>value</b> is within <b>reference</b>*<b>tolerance</b>
   */
  static boolean within(double aValue, double aReference, double aTolerance) {
    // The comparison is strict and relative to the reference. 6.49 is within 30% of 5 because 1.49
    // < 1.5, while 6.5 is not. A reference of 0 never matches anything.
    return Math.abs(aValue - aReference) < Math.abs(aTolerance * aReference);
  }

  /**
   * Pauses the running simulation while the mouse is pressed on a view and
   * resumes it when the mouse is released.
   */
  class PauseOnMouseListener extends MouseAdapter {
    boolean pausedByMouse = false;

    @Override
    public void mousePressed(MouseEvent e) {
      // This is recorded even when pausing on mouse press is disabled. Release resumes only if the
      // option is still enabled at that moment.
      pausedByMouse = getStatus() == RUNNING;
      if (pausedByMouse && isPauseOnMousePressed()) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("mousePressed: pausing ...");
        }

        pauseRealTime = currentTime();
        pauseSimulationTime = getDate().getTime();

        pause();
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (pausedByMouse && isPauseOnMousePressed()) {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("mouseReleased: resuming ...");
        }
        // Simulation time keeps advancing while the button is held, so on release the date catches
        // up by the scaled hold time. Example: factor 1 held for 2 s moves the date 2 s ahead of
        // where it paused.
        long new_simulation_time = pauseSimulationTime +
                                   (long) (getTimeFactor()*(currentTime() - pauseRealTime));
        setDate(new Date(new_simulation_time));
        run();
      }
    }
  }

  /**
   * Listener for simulator model's property changes (beginDate, endDate and trackModels)
   */
  private class SimulatorModelListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      boolean forEndDate = "endDate".equalsIgnoreCase(evt.getPropertyName());
      boolean forBeginDate = "beginDate".equalsIgnoreCase(evt.getPropertyName());
      Date oldBeginDate = null;
      Date oldEndDate = null;
      if (forBeginDate) {
        oldBeginDate = (Date) evt.getOldValue();
        oldEndDate = getEndDate();
      } else if (forEndDate) {
        oldBeginDate = getBeginDate();
        oldEndDate = (Date) evt.getOldValue();
      }
      if (forBeginDate || forEndDate) {
        // The event is forwarded before the date is corrected, so listeners see the range change
        // before any resulting date change.
        fPropertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        Date beginDate = getBeginDate();
        Date endDate = getEndDate();
        // stop also resets the date to the begin date. The remaining checks are skipped because
        // the range is inverted.
        if (beginDate.after(endDate)) {
          sLogger.warn("Begin date [" + beginDate + "] of simulator model is after its end date [" + endDate + "].");
          stop();
          return;
        }
        // The date is only moved into the new range when the old range was a valid one and the
        // date did not sit on a zero-length old range. In every other case it is reset to the new
        // begin date.
        if ((oldBeginDate != null) && (oldEndDate != null) &&
            (!getDate().equals(oldBeginDate) || !getDate().equals(oldEndDate)) &&
            !oldBeginDate.after(oldEndDate)) {
          // move the simulation date to the new begin date if it is before it
          if (getDate().before(beginDate)) {
            // The timer is stopped and restarted so that startTimer rebases the start times on the
            // new begin date. Otherwise the next tick would compute the date from the old start
            // times.
            boolean wasRunning = (getStatus() == RUNNING);
            if (wasRunning) {
              stopTimer();
            }
            setDate(beginDate);
            if (wasRunning) {
              startTimer();
            }
          } else if (getDate().after(endDate)) {
            // if new end date is before current simulation time
            // then set current simulation date to the end date.
            setDate(endDate);
          }
        } else {
          setDate(beginDate);  
        } 
      } else if ("trackModels".equalsIgnoreCase(evt.getPropertyName())) {
        onTrackModelsChanged();
      }
    }
  }

  private static class PostponedRunnable implements Runnable {

    private int postponeCount;
    private final Runnable wrappedRunnable;

    public static void invokeAfterPostpones(int aPostPoneCount, Runnable aRunnable) {
      EventQueue.invokeLater(new PostponedRunnable(aRunnable, aPostPoneCount));
    }

    private PostponedRunnable(Runnable aRunnableToPostPone, int aPostPoneCount) {
      wrappedRunnable = aRunnableToPostPone;
      postponeCount = aPostPoneCount;
    }

    @Override
    public void run() {
      // The wrapped runnable runs on dispatch number postponeCount + 1; with 3 it runs on the
      // fourth. The counter is mutated in place, so an instance must be posted only once.
      if (postponeCount == 0) {
        wrappedRunnable.run();
      } else {
        postponeCount--;
        EventQueue.invokeLater(this);
      }
    }
  }

}
