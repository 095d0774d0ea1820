/*
 * Tests the simulator model family against the Tracks fixtures: the base model's date hand-off and
 * property events, the time-indexed model that keeps only the tracks active at the current date in
 * its track model, the model list that combines members, and the time-filtered model that clamps
 * its window and date.
 */
package com.luciad.realtime;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.luciad.model.ILcdModel;
import com.luciad.realtime.Tracks.Track;
import com.luciad.realtime.Tracks.TrackSimulatorModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class SimulatorModelsTest {

  /**
   * Every test shares these tracks, spanning 100..200, 150..300 and 250..400. A model that
   * advances a track overwrites its updatedTo, so any check of updatedTo must follow the setDate
   * that wrote it.
   */
  private static final Track A = new Track("a", 100, 200);
  private static final Track B = new Track("b", 150, 300);
  private static final Track C = new Track("c", 250, 400);

  @Test
  public void simulatorModelHandsDatesToSubclassAndFiresItsSetters() {
    List<Date[]> updates = new ArrayList<>();
    List<String> events = new ArrayList<>();
    ALcdSimulatorModel model = new ALcdSimulatorModel() {
      @Override
      protected void updateTrackModels(Date aOldDate, Date aNewDate) {
        updates.add(new Date[]{aOldDate, aNewDate});
      }
    };
    model.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
    model.setDate(new Date(1));
    model.setDate(new Date(2));
    // The first setDate hands null as the old date, since no date was set before.
    assertArrayEquals(new Date[]{null, new Date(1)}, updates.get(0));
    assertArrayEquals(new Date[]{new Date(1), new Date(2)}, updates.get(1));

    model.setBeginDate(new Date(1));
    model.setBeginDate(new Date(1));
    model.setEndDate(new Date(5));
    model.setTrackModels(new ILcdModel[0]);
    // Neither setDate call fires an event, and setting the same begin date a second time fires
    // nothing, so "beginDate" appears only once.
    assertEquals(asList("beginDate", "endDate", "trackModels"), events);
  }

  @Test
  public void timeIndexedModelKeepsActiveTracksInTrackModel() {
    TrackSimulatorModel model = new TrackSimulatorModel(A, B, C);
    assertEquals(new Date(100), model.getBeginDate());
    assertEquals(new Date(400), model.getEndDate());
    // Begin and end are the lowest begin (100) and highest end (400) of the tracks. Right after
    // init only A is active, since B starts at 150.
    assertEquals(asList(A), model.active());

    model.setDate(new Date(200));
    // A ends at exactly 200 and is still active, so a track's end time is inclusive.
    assertEquals(asList(A, B), model.active());
    assertEquals(new Date(200), A.updatedTo);
    model.setDate(new Date(260));
    // At 260 A has ended, B (150..300) is still on, and C (250..400) has started.
    assertEquals(asList(B, C), model.active());
    model.setDate(new Date(120));
    // Moving back in time restores earlier tracks: at 120 only A is on.
    assertEquals(asList(A), model.active());
    model.setDate(new Date(401));
    assertEquals(asList(), model.active());
  }

  @Test
  public void addingAndRemovingTracksChangesTheRange() {
    TrackSimulatorModel model = new TrackSimulatorModel(B);
    model.setDate(new Date(180));
    model.addTracks(Collections.singleton(A), ILcdModel.FIRE_NOW);
    assertEquals(new Date(100), model.getBeginDate());
    // At 180 both B and A are active; the added track comes after the existing one, and the begin
    // date drops to A's 100.
    assertEquals(asList(B, A), model.active());

    model.removeTracks(Collections.singleton(B), ILcdModel.FIRE_NOW);
    // With B gone, the end date shrinks to A's 200.
    assertEquals(new Date(200), model.getEndDate());
    assertEquals(asList(A), model.active());

    // Initialized again at 180 with a track that begins before the former begin date.
    Track early = new Track("early", 50, 190);
    model.init(model.trackModel, asList(A, early));
    // init on the same track model yields early and A once each, with no duplicate of A. At 180 B
    // is absent, since it was removed and not passed to init.
    assertEquals(asList(early, A), model.active());
  }

  @Test
  public void timeIndexedModelRefusesDateBeforeInit() {
    ALcdTimeIndexedSimulatorModel uninitialized = new ALcdTimeIndexedSimulatorModel() {
      @Override
      protected long getBeginTime(Object aTrack) {
        return 0;
      }

      @Override
      protected long getEndTime(Object aTrack) {
        return 0;
      }

      @Override
      protected boolean updateTrackForDateSFCT(ILcdModel aTrackModel, Object aTrack, Date aDate) {
        return false;
      }
    };
    try {
      uninitialized.setDate(new Date());
      fail("setDate before init must fail");
    } catch (IllegalStateException expected) {
    }
  }

  @Test
  public void modelListCombinesItsModels() {
    TrackSimulatorModel first = new TrackSimulatorModel(A);
    TrackSimulatorModel second = new TrackSimulatorModel(C);
    TLcdSimulatorModelList list = new TLcdSimulatorModelList();
    list.addSimulatorModel(first);
    list.addSimulatorModel(second);
    // The list's range spans its members: 100 from first and 400 from second. Track models come in
    // the order the members were added.
    assertEquals(new Date(100), list.getBeginDate());
    assertEquals(new Date(400), list.getEndDate());
    assertArrayEquals(new ILcdModel[]{first.trackModel, second.trackModel}, list.getTrackModels());

    list.setDate(new Date(300));
    assertEquals(new Date(300), first.getDate());
    // setDate reaches every member; at 300 the second member has only C active.
    assertEquals(asList(C), second.active());

    list.removeSimulatorModel(second);
    assertEquals(new Date(200), list.getEndDate());
    assertArrayEquals(new ILcdModel[]{first.trackModel}, list.getTrackModels());
  }

  @Test
  public void timeFilteredModelClampsWindowAndDate() {
    TrackSimulatorModel source = new TrackSimulatorModel(A, C);
    TLcdTimeFilteredSimulatorModel filtered = new TLcdTimeFilteredSimulatorModel();
    filtered.setSimulatorModelToFilterOnTime(source);
    // The filtered model starts with the source's whole range, 100..400.
    assertSame(source, filtered.getSimulatorModelToFilterOnTime());
    assertEquals(new Date(100), filtered.getBeginDate());
    assertEquals(new Date(400), filtered.getEndDate());
    // A date the filtered model reaches by itself reaches the listeners of a model that filters it.
    TLcdTimeFilteredSimulatorModel outer = new TLcdTimeFilteredSimulatorModel();
    outer.setSimulatorModelToFilterOnTime(filtered);
    List<Object> dates = new ArrayList<>();
    outer.addPropertyChangeListener(e -> dates.add(e.getNewValue()));
    filtered.setDate(new Date(150));
    // Only the date reaches the outer listener, once, for the single setDate on the inner model.
    assertEquals(asList(new Date(150)), dates);

    filtered.setBeginDate(new Date(50));
    // A begin before the source's begin, 50 against 100, is clamped to 100.
    assertEquals(new Date(100), filtered.getBeginDate());
    filtered.setEndDate(new Date(300));
    filtered.setBeginDate(new Date(200));
    // Raising the begin to 200 drags the current date, 150, up to the new begin.
    assertEquals(new Date(200), filtered.getDate());
    filtered.setDate(new Date(350));
    assertEquals(new Date(300), filtered.getDate());
    // A date past the window end, 350 against 300, is clamped to 300 and forwarded to the source.
    assertEquals(new Date(300), source.getDate());
    filtered.setEndDate(new Date(150));
    // An end before the begin, 150 against 200, is raised to the begin.
    assertEquals(new Date(200), filtered.getEndDate());
  }
}
