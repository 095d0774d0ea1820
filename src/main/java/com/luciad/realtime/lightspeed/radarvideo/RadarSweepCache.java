/*
 * Caches what is needed to paint one radar: a vertex array with the model reference and range it
 * was built for, and, per sweep group, the last sweep object seen at each position with a float
 * buffer of (time, amplitude) pairs per cell. matchesRadar tells whether the cache still fits a
 * radar, and updateVertexArray and updateRange realign it. updateSweepBuffers rewrites only the
 * buffers whose sweep changed.
 */
package com.luciad.realtime.lightspeed.radarvideo;

import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.internal.realtime.radar.TLinRadarSweep;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache for a radar: the vertex array together with the model reference and radar it was made for,
 * and per sweep group the last seen sweeps with data buffers holding (time, amplitude) pairs per cell.
 */
class RadarSweepCache {
  private ILcdModelReference modelReference;
  private double range;
  private ILspVertexArray vertexArray;
  private List<List<TLinRadarSweep>> sweeps;
  private List<List<FloatBuffer>> dataBuffers;
  private double beginningOfTime;
  /**
   * Held weakly, so the cache does not keep the radar's identifier reachable; once the identifier
   * is collected, matchesRadar returns false.
   */
  private WeakReference<Object> radarIdentifierRef;

  RadarSweepCache(ILcdModelReference aModelReference, TLinRadar aRadar, ILspVertexArray aVertexArray, double aBeginningOfTime) {
    modelReference = aModelReference;
    vertexArray = aVertexArray;
    range = aRadar.getRange();
    sweeps = new ArrayList<List<TLinRadarSweep>>();
    dataBuffers = new ArrayList<List<FloatBuffer>>();
    beginningOfTime = aBeginningOfTime;
    radarIdentifierRef = new WeakReference<Object>(aRadar.getIdentifier());
  }

  synchronized ILspVertexArray getVertexArray() {
    return vertexArray;
  }

  synchronized void updateVertexArray(ILcdModelReference aReference, ILspVertexArray aVertexArray) {
    vertexArray = aVertexArray;
    this.modelReference = aReference;
  }

  public boolean matchesRadar(ILcdModelReference aReference, TLinRadar aRadar) {
    Object radarIdentifier = radarIdentifierRef.get();
    // Range is compared with exact double equality and the identifier by reference, so an equal
    // but distinct identifier object does not match.
    return TLinReferenceUtil.equalForTransformation(aReference, modelReference) && aRadar.getRange() == range &&
           radarIdentifier != null && aRadar.getIdentifier() == radarIdentifier;
  }

  void updateRange(TLinRadar aRadar) {
    range = aRadar.getRange();
  }

  public double getRange() {
    return range;
  }

  List<List<TLinRadarSweep>> getSweeps() {
    return sweeps;
  }

  List<List<FloatBuffer>> getDataBuffers() {
    return dataBuffers;
  }

  void updateSweepBuffers(TLinRadar aRadar, TLspRadarVideoStyle aStyle) {
    for (int y = 0; y < aRadar.getSweeps().size(); y++) {
      List<TLinRadarSweep> sweepLines = aRadar.getSweeps().get(y);

      if (sweeps.size() - 1 < y) {
        sweeps.add(new ArrayList<TLinRadarSweep>());
      }
      if (dataBuffers.size() - 1 < y) {
        dataBuffers.add(new ArrayList<FloatBuffer>());
      }
      List<TLinRadarSweep> cachedSweeps = sweeps.get(y);
      List<FloatBuffer> buffers = dataBuffers.get(y);

      for (int i = 0; i < sweepLines.size(); i++) {
        TLinRadarSweep s = sweepLines.get(i);
        // A sweep is rewritten only when it is non-null and either new at this position or a
        // different object from the cached one; the same object seen again is skipped.
        if (s != null && (cachedSweeps.size() - 1 < i || cachedSweeps.get(i) != s)) {
          if (buffers.size() - 1 < i || buffers.get(i) == null) {
            // no buffer yet for this sweep, allocate one
            RadarVideoPainter.setElement(i, FloatBuffer.allocate(s.getValidCellCount() * 2), buffers);
          } else {
            // grow the existing buffer if it is too small for the current sweep
            if (buffers.get(i).capacity() < s.getAmplitudes().size() * 2) {
              FloatBuffer old = buffers.get(i);
              buffers.set(i, FloatBuffer.allocate(s.getAmplitudes().size() * 2));
              // Copies the old contents, which start at position zero because each buffer is
              // rewound after filling.
              buffers.get(i).put(old);
              buffers.get(i).rewind(); // put moves the position
            }
          }

          FloatBuffer data = buffers.get(i);
          // Subtracting the reference first keeps the value small before the float cast; a
          // difference of 2500 becomes 2.5.
          float time = (float) ((s.getTimeStamp() - beginningOfTime) * 0.001);
          for (int j = 0; j < s.getAmplitudes().size(); j++) {
            // Normalises by 2^bitResolution: with 8 bits, an amplitude of 128 gives 0.5, which is
            // kept only if strictly above the style's threshold.
            float amp = (float) s.getAmplitude(j) / (1L << s.getBitResolution());
            if (amp > aStyle.getAmplitudeThreshold()) {
              data.put(j * 2, time);
              data.put(j * 2 + 1, amp);
            } else {
              // Below the threshold, the cell keeps its last time with the sign forced negative
              // and its amplitude untouched; the index check skips cells past the buffer's end.
              if (j * 2 < data.array().length) {
                data.put(j * 2, -Math.abs(data.get(j * 2)));
              }
            }
          }
          data.rewind(); // put moves the position
          RadarVideoPainter.setElement(i, s, cachedSweeps);
        }
      }
    }
  }
}
