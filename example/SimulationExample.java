/*
 * Runs four flights through a time-indexed simulator model and prints the contents of FlightModel
 * after each of eleven dates. It then limits that model to a 30 s to 60 s window and places the
 * result in a simulator model list. The range and track-model count of that list are printed.
 * Finally a simulator is started on the list, and the reason is printed if it fails.
 */
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ALcdTimeIndexedSimulatorModel;
import com.luciad.realtime.TLcdSimulator;
import com.luciad.realtime.TLcdSimulatorModelList;
import com.luciad.realtime.TLcdTimeFilteredSimulatorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Drives a handful of tracks through time with the simulator models, then hands them to a
 * simulator. Run after the build: java -cp target/classes example/SimulationExample.java
 */
public class SimulationExample {

  /** A flight that is active from its take-off to its landing time, in seconds. */
  static class Flight {
    final String name;
    final long takeOff;
    final long landing;

    /**
     * Times are given in seconds but stored in milliseconds to match Date values in main. For
     * example, a landing of 40 is stored as 40000.
     */
    Flight(String aName, long aTakeOff, long aLanding) {
      name = aName;
      takeOff = aTakeOff * 1000;
      landing = aLanding * 1000;
    }

    @Override
    public String toString() {
      return name;
    }
  }

  /** The model that holds the active flights. */
  static class FlightModel extends ALcdModel {
    private final List<Object> flights = new ArrayList<>();

    @Override
    public Enumeration elements() {
      // The enumeration runs over a copy, so adding or removing flights while it is being read
      // does not affect it.
      return Collections.enumeration(new ArrayList<>(flights));
    }

    @Override
    public boolean canAddElement(Object aElement) {
      return true;
    }

    @Override
    public void addElement(Object aElement, int aEventMode) {
      flights.add(aElement);
      elementAdded(aElement, aEventMode);
    }

    @Override
    public boolean canRemoveElement(Object aElement) {
      return true;
    }

    @Override
    public void removeElement(Object aElement, int aEventMode) {
      flights.remove(aElement);
      elementRemoved(aElement, aEventMode);
    }
  }

  static class FlightSimulatorModel extends ALcdTimeIndexedSimulatorModel {
    FlightSimulatorModel(ILcdModel aFlightModel, Flight... aFlights) {
      // getBeginTime and getEndTime below read these flights' millisecond fields.
      init(aFlightModel, Arrays.asList(aFlights));
    }

    @Override
    protected long getBeginTime(Object aTrack) {
      return ((Flight) aTrack).takeOff;
    }

    @Override
    protected long getEndTime(Object aTrack) {
      return ((Flight) aTrack).landing;
    }

    @Override
    protected boolean updateTrackForDateSFCT(ILcdModel aTrackModel, Object aTrack, Date aDate) {
      return true;
    }
  }

  public static void main(String[] aArgs) {
    FlightModel flights = new FlightModel();
    FlightSimulatorModel model = new FlightSimulatorModel(flights,
        new Flight("AB123", 0, 40), new Flight("CD456", 20, 80), new Flight("EF789", 50, 100), new Flight("GH012", 70, 90));
    // Dates run from 0 to 100 s in steps of 10. At 30 s the flights whose take-off to landing span
    // contains that time are AB123 (0 to 40) and CD456 (20 to 80).
    for (long second = 0; second <= 100; second += 10) {
      model.setDate(new Date(second * 1000));
      System.out.println("t=" + second + "s active: " + Collections.list(flights.elements()));
    }

    TLcdTimeFilteredSimulatorModel filtered = new TLcdTimeFilteredSimulatorModel();
    filtered.setSimulatorModelToFilterOnTime(model);
    // Dates take milliseconds, so 30_000 and 60_000 are 30 s and 60 s.
    filtered.setBeginDate(new Date(30_000));
    filtered.setEndDate(new Date(60_000));
    System.out.println("time-filtered range: " + seconds(filtered.getBeginDate()) + "s to " + seconds(filtered.getEndDate()) + "s");

    TLcdSimulatorModelList list = new TLcdSimulatorModelList();
    list.addSimulatorModel(filtered);
    System.out.println("model list range: " + seconds(list.getBeginDate()) + "s to " + seconds(list.getEndDate()) + "s, "
                       + list.getTrackModels().length + " track model(s)");

    try {
      TLcdSimulator simulator = new TLcdSimulator();
      simulator.setSimulatorModel(list);
      simulator.run();
      System.out.println("simulator running");
    } catch (Throwable e) {
      // The cause is shown when the thrown error wraps one; otherwise the error's own message is
      // printed.
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      System.out.println("the simulator refuses to run: " + cause.getMessage());
    }
  }

  /**
   * Integer division truncates, so 30_999 ms gives 30.
   */
  private static long seconds(Date aDate) {
    return aDate.getTime() / 1000;
  }
}
