/*
 * Holds a radar image of angularResolution rows by radialResolution columns as a grid of float GPU
 * textures, none larger than maxTextureSize on a side, and streams changed sweeps into it. The
 * constructor sizes the grid and builds each tile texture together with a transform that maps
 * coordinates over the whole image into that tile. updateFromCache compares each angle's sweeps in
 * a RadarSweepCache against the ones already uploaded and keeps the changed ones in
 * updatedSweepsByAngle. It then calls uploadTextureUpdates, which splits each sweep across tile
 * columns, stretches it radially when needed and writes it through the GL of the drawable passed
 * in.
 */
package com.luciad.realtime.lightspeed.radarvideo;

import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.internal.realtime.radar.TLinRadarSweep;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

@SuppressWarnings("WeakerAccess")
class RadarTiledTexture extends ALspGLResource {

  /**
   * Largest tile side in texels; also the divisor that maps an angle row or radial texel to its
   * tile row or column.
   */
  private final int maxTextureSize;

  private int radialResolution;
  private int angularResolution;

  /**
   * Held weakly; matchesRadar returns false once the identifier has been collected.
   */
  private WeakReference<Object> radarIdentifier;

  private int rowCount = 1;
  private int columnCount = 1;

  /**
   * Per angle row, the sweeps last sent to the GPU; updateFromCache compares against these by
   * object identity.
   */
  private List<List<TLinRadarSweep>> cachedSweeps;

  /**
   * Reused for radially stretched sweeps and regrown when a piece needs more room.
   */
  private FloatBuffer scratchBuffer = FloatBuffer.allocate(1000);

  private RadarTileTexture[][] tiles;
  private float[][][] tileTransforms;

  /**
   * Per angle row, the changed sweeps and their data buffers found by the latest updateFromCache;
   * every angle has a list from construction on.
   */
  private TreeMap<Integer, List<TLcdPair<TLinRadarSweep, FloatBuffer>>> updatedSweepsByAngle;

  RadarTiledTexture(Object aRadarIdentifier, int aAngularResolution, int aRadialResolution, int aMaxTextureSize) {
    super("Tiled radar texture");
    maxTextureSize = aMaxTextureSize;

    radarIdentifier = new WeakReference<>(aRadarIdentifier);
    this.radialResolution = aRadialResolution;
    this.angularResolution = aAngularResolution;

    // Smallest column count that keeps each column within the limit, e.g. 5000 radial texels with
    // a limit of 2048: 5000 and 2500 are too wide, so 3 columns.
    while (((double) radialResolution / columnCount) > aMaxTextureSize) {
      columnCount++;
    }

    while (((double) angularResolution / rowCount) > aMaxTextureSize) {
      rowCount++;
    }

    cachedSweeps = new ArrayList<>();
    for (int i = 0; i < aAngularResolution; i++) {
      cachedSweeps.add(new ArrayList<>());
    }

    createTiles(columnCount, rowCount, radialResolution, angularResolution, aMaxTextureSize);

    updatedSweepsByAngle = new TreeMap<>(Integer::compareTo);
    for (int i = 0; i < angularResolution; i++) {
      updatedSweepsByAngle.put(i, new ArrayList<>());
    }
  }

  private void createTiles(int aColumnCount, int aRowCount, int aRadialResolution, int aAngularResolution, int aMaxTextureSize) {
    tiles = new RadarTileTexture[aRowCount][aColumnCount];
    tileTransforms = new float[aRowCount][aColumnCount][];
    // All tiles but the last in each direction are full size and the last takes the remainder,
    // e.g. 5000 - 2 * 2048 = 904 texels wide.
    int tileWidth = Math.min(aMaxTextureSize, aRadialResolution);
    int tileHeight = Math.min(aMaxTextureSize, aAngularResolution);
    for (int y = 0; y < aRowCount; y++) {
      int height = tileHeight;
      if (y == aRowCount - 1) {
        height = aAngularResolution - (tileHeight * (aRowCount - 1));
      }
      for (int x = 0; x < aColumnCount; x++) {
        int width = tileWidth;
        if (x == aColumnCount - 1) {
          width = aRadialResolution - (tileWidth * (aColumnCount - 1));
        }
        tiles[y][x] = new RadarTileTexture(width, height);

        tileTransforms[y][x] = computeTileTransform(y, x, aRadialResolution, aAngularResolution, width, height, aMaxTextureSize);
      }
    }
  }

  /**
   * Builds a 3x3 matrix that scales by full size over tile size and shifts by the tile start, so
   * full-image coordinate u maps to tile coordinate sX * u - tX. With width 5000, tiles of 2048
   * and column 1, sX is about 2.44 and tX is 1.0, so u = 2048 / 5000 lands on 0 at the tile's left
   * edge.
   */
  private float[] computeTileTransform(int aRow, int aColumn, int aOriginalWidth, int aOriginalHeight, int aWidth, int aHeight, int aMaxSize) {
    float sX = (float) aOriginalWidth / aWidth;
    float sY = (float) aOriginalHeight / aHeight;
    float tX = sX * (aColumn * ((float) Math.min(aOriginalWidth, aMaxSize) / aOriginalWidth));
    float tY = sY * (aRow * ((float) Math.min(aOriginalHeight, aMaxSize) / aOriginalHeight));
    return new float[]{
        sX, 0, 0,
        0, sY, 0,
        -tX, -tY, 1
    };
  }

  ALsp2DTextureObject getTile(int aRow, int aColumn) {
    return tiles[aRow][aColumn];
  }

  float[] getTileTransform(int aRow, int aColumn) {
    return tileTransforms[aRow][aColumn];
  }

  int getRowCount() {
    return rowCount;
  }

  int getColumnCount() {
    return columnCount;
  }

  @Override
  public long getBytes() {
    long byteCount = 0L;
    for (int y = 0; y < getRowCount(); y++) {
      for (int x = 0; x < getColumnCount(); x++) {
        byteCount += tiles[y][x].getBytes();
      }
    }
    return byteCount;
  }

  /**
   * Scans every angle row, collects the sweeps that differ from what was uploaded for that row,
   * and uploads only the dirty rows.
   */
  void updateFromCache(ILcdGLDrawable aGLDrawable, RadarSweepCache aCacheEntry) {
    // Distance covered by one texel radially, e.g. a range of 60000 over 2000 texels gives 30;
    // sweeps with coarser cells are stretched to match.
    double expectedRadialResolution = aCacheEntry.getRange() / radialResolution;
    Set<Integer> dirtySweepAngles = new TreeSet<>(Integer::compare);
    for (Integer y : updatedSweepsByAngle.keySet()) {
      int row = y;
      List<TLinRadarSweep> sweeps = null;
      List<FloatBuffer> sweepDataBuffers = null;
      List<TLinRadarSweep> cachedSweeps = null;
      // Fall back to one of the two preceding angles when no sweeps are available for this one.
      for (; row > y - 3; row--) {
        // Wraps negative rows to the end, so angle 0 falls back to the last two angles.
        int r = row;
        if (r < 0) {
          r += angularResolution;
        }

        sweeps = aCacheEntry.getSweeps().get(r);
        sweepDataBuffers = aCacheEntry.getDataBuffers().get(r);
        cachedSweeps = this.cachedSweeps.get(y);
        if (sweeps != null && !sweeps.isEmpty()) {
          break;
        }
      }
      // Only a null list skips the row; an empty one clears its pending updates and adds nothing.
      if (sweeps == null) {
        continue;
      }
      List<TLcdPair<TLinRadarSweep, FloatBuffer>> updatedData = updatedSweepsByAngle.get(y);
      // Pending updates from an earlier call are dropped so only this call's changes get uploaded.
      updatedData.clear();

      for (int i = 0; i < sweeps.size(); i++) {
        TLinRadarSweep s = sweeps.get(i);
        if (s == null) {
          continue;
        }
        cachedSweeps = Objects.requireNonNull(cachedSweeps);
        // A sweep counts as new when the cached list is too short for index i or holds a different
        // object at i; equal content in a different object still counts as changed.
        if (cachedSweeps.size() - 1 < i || s != cachedSweeps.get(i)) {
          sweepDataBuffers = Objects.requireNonNull(sweepDataBuffers);
          updatedData.add(new TLcdPair<>(s, sweepDataBuffers.get(i)));
          RadarVideoPainter.setElement(i, s, cachedSweeps);
          dirtySweepAngles.add(y);
        }
      }
    }

    uploadTextureUpdates(aGLDrawable, dirtySweepAngles, expectedRadialResolution);
  }

  private void uploadTextureUpdates(ILcdGLDrawable aGLDrawable, Set<Integer> aDirtySweepAngles, double aExpectedRadialResolution) {
    ILcdGL gl = aGLDrawable.getGL();

    // Put all the updates in a list first so we have an easier to work with sorted array of updates,
    // and so that any transformations such as rescaling the sweep are computed only once.
    List<TextureUpdate> textureUpdates = new ArrayList<>(aDirtySweepAngles.size());

    for (Integer angleIndex : aDirtySweepAngles) {
      // Tile row of this angle; all sweeps of one angle land in the same tile row.
      int tileY = angleIndex / maxTextureSize;
      List<TLcdPair<TLinRadarSweep, FloatBuffer>> updatedSweeps = updatedSweepsByAngle.get(angleIndex);

      for (int i = 0; i < updatedSweeps.size(); i++) {
        TLcdPair<TLinRadarSweep, FloatBuffer> p = updatedSweeps.get(i);
        TLinRadarSweep s = p.getKey();
        // How many texels each cell spans, e.g. a cell distance of 60 over 30 per texel gives 2;
        // rounded to a whole number.
        int ratio = (int) Math.round(s.getCellDistance() / aExpectedRadialResolution);

        // minX and maxX are the tile columns holding the first and last texel of the stretched
        // sweep: with a limit of 2048, ratio 2, start range 1000 and 600 valid cells, texels 2000
        // to 3199 give columns 0 and 1.
        int minX = ratio * s.getStartRange() / maxTextureSize;
        int maxX = (ratio * s.getStartRange() + s.getValidCellCount() * ratio - 1) / maxTextureSize;

        int dataOffset = 0;
        for (int x = minX; x <= maxX; x++) {
          TextureUpdate info = new TextureUpdate();
          info.ratio = ratio;
          info.sweep = s;
          info.tileX = x;
          info.tileY = tileY;
          info.buffer = p.getValue();
          info.y = angleIndex - (info.tileY * maxTextureSize);
          // Start texel inside this tile: 2000 in column 0 of the example, 0 in column 1 where the
          // sweep continues.
          info.x = Integer.max(0, ratio * s.getStartRange() - (x * maxTextureSize));
          info.dataOffset = dataOffset;

          // Bounded by the cells left in the sweep and by the cells that fit, scaled, in the room
          // left in this tile row.
          info.dataLength = Math.min(maxTextureSize, Math.min(s.getValidCellCount() - dataOffset, (maxTextureSize - info.x) / Math.max(1, ratio)));
          // In the example column 0 takes (2048 - 2000) / 2 = 24 cells and column 1 the remaining
          // 576, so the offset carries on where the previous piece stopped.
          dataOffset += info.dataLength;

          textureUpdates.add(info);
        }
      }
    }

    // Sort the updates by tileX, tileY so we can use a more efficient update loop.
    textureUpdates.sort((u1, u2) -> {
      int result = Integer.compare(u1.tileX, u2.tileX);
      return result != 0 ? result : Integer.compare(u1.tileY, u2.tileY);
    });
    int currentX = -1;
    int currentY = -1;
    ALsp2DTextureObject currentTex = null;
    for (int i = 0; i < textureUpdates.size(); i++) {
      TextureUpdate info = textureUpdates.get(i);

      // Unbind and get the newly relevant texture when needed.
      if (info.tileX != currentX || info.tileY != currentY) {
        if (currentTex != null) {
          currentTex.unbind(aGLDrawable);
        }
        currentX = info.tileX;
        currentY = info.tileY;
        currentTex = getTile(info.tileY, info.tileX);
        currentTex.bind(aGLDrawable);
      }

      FloatBuffer buffer = info.buffer;
      // Two floats per cell, so the first cell of this piece starts at float 2 * dataOffset.
      buffer.position(2 * info.dataOffset);

      if (info.ratio > 1) {

        // Room for dataLength cells repeated ratio times at two floats each, e.g. 24 cells at
        // ratio 2 need 96 floats.
        if (scratchBuffer.capacity() < info.dataLength * 2 * info.ratio) {
          scratchBuffer = FloatBuffer.allocate(info.dataLength * 2 * info.ratio);
        }
        scratchBuffer.rewind();
        // Rescale the sweep radially by repeating each value pair ratio times in the scratch buffer
        for (int f = 2 * info.dataOffset; f < 2 * (info.dataOffset + info.dataLength); f += 2) {
          // Absolute gets, so reading the source does not move its position.
          float time = buffer.get(f);
          float amp = buffer.get(f + 1);
          for (int g = 0; g < info.ratio; g++) {
            scratchBuffer.put(time);
            scratchBuffer.put(amp);
          }
        }
        // Rewound so the upload reads from the first stretched value.
        scratchBuffer.rewind();
        buffer = scratchBuffer;
      }

      // GL_TEXTURE_2D, format GL_RG, type GL_FLOAT
      gl.glTexSubImage2D(
          3553, 0,
          info.x, info.y,
          info.dataLength * Math.max(1, info.ratio), 1,
          33319, 5126,
          buffer);
    }
    // Leaves no tile bound after the last piece.
    if (currentTex != null) {
      currentTex.unbind(aGLDrawable);
    }
  }

  /**
   * One piece of one sweep confined to a single tile: x and y are its start texel inside the tile,
   * dataOffset and dataLength select cells from buffer, and ratio is how many texels each cell
   * covers.
   */
  private static class TextureUpdate {
    int tileX;
    int tileY;
    FloatBuffer buffer;
    int dataOffset;
    int dataLength;
    int x;
    int y;
    TLinRadarSweep sweep;
    int ratio;
  }

  int getWidth() {
    return radialResolution;
  }

  int getHeight() {
    return angularResolution;
  }

  /**
   * True only for a radar with the same step and sweep counts and the very same identifier object;
   * a collected identifier never matches.
   */
  boolean matchesRadar(TLinRadar aRadar) {
    Object identifier = radarIdentifier.get();
    return radialResolution == aRadar.getRadialSteps()
        && angularResolution == aRadar.getSweeps().size()
        && identifier != null
        && identifier == aRadar.getIdentifier();
  }

  /**
   * Single tile texture whose GPU storage is allocated in init.
   */
  private static class RadarTileTexture extends ALsp2DTextureObject {

    private int fWidth;
    private int fHeight;

    public RadarTileTexture(int aWidth, int aHeight) {
      super(aWidth, aHeight);
      fWidth = aWidth;
      fHeight = aHeight;
    }

    @Override
    public long getBytes() {
      // Two 32-bit floats per texel under the GL_RG32F format used in init, so 8 bytes each.
      return (long) fWidth * fHeight * 8;
    }

    @Override
    public String getSourceString() {
      return "Radar feed";
    }

    @SuppressWarnings("MagicConstant")
    @Override
    protected void init(ILcdGLDrawable aGLDrawable) {
      super.init(aGLDrawable);

      // Bound so the storage and parameter calls below apply to this texture; it is unbound again
      // at the end.
      bind(aGLDrawable);
      ILcdGL gl = aGLDrawable.getGL();
      // GL_TEXTURE_2D, internal format GL_RG32F, format GL_RG, type GL_FLOAT
      gl.glTexImage2D(3553, 0, 33328, fWidth, fHeight, 0, 33319, 5126, new float[fWidth * fHeight * 2]);
      // Checked right after the allocation so an out-of-memory failure surfaces as an exception
      // here; other error codes are not acted on.
      int errorCode = gl.glGetError();
      // 1285 is GL_OUT_OF_MEMORY
      if (errorCode == 1285) {
        throw new RuntimeException(
            "OpenGL error " + errorCode +
                ": Could not allocate enough texture memory to visualize the radar. \n" +
                "Please check the maximum texture resolution supported by the GPU and/or run the application on a 64bit JVM."
        );
      }
      // Clamp to edge wrapping and nearest filtering
      gl.glTexParameteri(3553, 10242, 33071);
      gl.glTexParameteri(3553, 10243, 33071);
      gl.glTexParameteri(3553, 10240, 9728);
      gl.glTexParameteri(3553, 10241, 9728);

      unbind(aGLDrawable);
    }
  }

}
