/*
 * Paints radar video objects in a Lightspeed view by turning each radar's sweep data into tiled
 * textures and drawing them with a GLSL shader over a grid mesh laid in the radar's model plane.
 * paintObjects first runs paintRadars, which ignores all but draped opaque passes, reads the model
 * under a read lock, sizes the shared afterglow animation to the longest afterglow among the
 * painted radars, and then paints each radar that already has sweeps. Per-radar state lives in
 * view caches: sweep buffers and the mesh in the multi-key cache, tiled textures and the shader
 * program in the GL resource cache. A nested query support answers touch and bounds queries. A
 * nested animation keeps invalidating the layer after each model change until the afterglow has
 * run out.
 */
package com.luciad.realtime.lightspeed.radarvideo;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.internal.realtime.radar.TLinRadar;
import com.luciad.internal.realtime.radar.TLinRadarAccessor;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.query.ALinPaintQuerySupport;
import com.luciad.internal.view.lightspeed.query.TLinPaintQueryUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleCollector;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.realtime.radarvideo.TLcdRadar;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ALspBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import com.luciad.view.lightspeed.services.vertexarray.TLspVertexArrayFactory;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShader;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspShaderProgram;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * A painter that paints a list of {@link com.luciad.realtime.radarvideo.TLcdRadar radar objects}.
 * The radars are painted in the draped, opaque pass only, and the layer keeps being repainted
 * for as long as the blip afterglow lasts after a model change.
 * </p>
 */
class RadarVideoPainter extends TLspShapePainter {

  private static ILcdLogger logger;

  /**
   * Built once from the builder's defaults; used as the styler for the regular paint state and as
   * the fallback when a styler yields no radar video style.
   */
  private static final TLspRadarVideoStyle defaultStyle;

  private RadarQuerySupport querySupport = new RadarQuerySupport();

  /**
   * Time base for the shader's uTime uniform, taken from a radar's decoding start and reset
   * whenever a radar with another identifier is painted.
   */
  private Long decodingStartTime = null;
  /**
   * Identifier of the radar that decodingStartTime was taken from; paintRadar compares it by
   * reference.
   */
  private Object radarIdentifier;

  /**
   * Created lazily on the first draped opaque paint and disposed in unregisterView; the next paint
   * after that creates a new one.
   */
  private AfterglowAnimation afterglowAnimation = null;

  static {
    TLcdOutOfBoundsException.internal( new byte[]{ -117, -9, 89, 109, -15, 101, 88, 18, -85, 69, -104, -17 } );
    logger = TLcdLoggerFactory.getLogger( RadarVideoPainter.class.getName() );
    defaultStyle = TLspRadarVideoStyle.newBuilder().build();
  }

  /**
   * Installs the shared default style as the styler for the regular paint state only.
   */
  public RadarVideoPainter() {
    setStyler( TLspPaintState.REGULAR, defaultStyle );
  }

  /**
   * Radars are drawn before the superclass paints the groups, and the superclass's progress is
   * what gets returned.
   */
  @Override
  public TLspPaintProgress paintObjects( ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext ) {
    paintRadars( aGLDrawable, aPaintGroups, aPass, aContext );
    return super.paintObjects( aGLDrawable, aPaintGroups, aPass, aContext );
  }

  /**
   * Hit tests and bounds go to the nested query support, which treats a radar as a disc of its
   * range around the model origin.
   */
  @Override
  public <T> boolean query( List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext ) {
    return querySupport.query( aPaintGroups, aQuery, aPaintRepresentationState, aContext );
  }

  /**
   * Asks the view's multi-key cache to remove entries recursively under this painter, then
   * disposes the afterglow animation so it stops invalidating the layer and stops listening to the
   * model.
   */
  @Override
  public void unregisterView( ILspView aView ) {
    aView.getServices().getMultiKeyCache().removeRecursive( this );
    if ( afterglowAnimation != null ) {
      afterglowAnimation.dispose();
      afterglowAnimation = null;
    }
  }

  /**
   * Accepts either the internal radar directly or the public radar unwrapped through the accessor;
   * any other object, including null, gives null, so callers skip it.
   */
  private static TLinRadar toRadar( Object aObject ) {
    TLinRadar radar = null;
    if ( aObject instanceof TLinRadar ) {
      radar = (TLinRadar) aObject;
    }
    else if ( aObject instanceof TLcdRadar ) {
      radar = TLinRadarAccessor.getInternalRadar( (TLcdRadar) aObject );
    }
    return radar;
  }

  /**
   * Walks the paint groups twice: the first walk only finds the longest afterglow so the animation
   * runs long enough, and the second walk paints. Both walks skip groups whose paint state differs
   * from the pass and radars that have no sweeps yet.
   */
  private void paintRadars( ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext ) {
    if ( aPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING ) {
      // Radar: draped only
      return;
    }
    if ( aPass.getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT ) {
      // Radar: opaque only
      return;
    }

    // Create the AfterglowAnimation if we don't have yet one
    if ( afterglowAnimation == null ) {
      // The animation is bound to the first layer and model seen. Registering it as a model
      // listener lets later changes restart it, and the animation manager is only touched on the
      // Swing thread.
      afterglowAnimation = new AfterglowAnimation( (ALspLayer) aContext.getLayer(), aContext.getModel() );
      aContext.getModel().addModelListener( afterglowAnimation );
      TLinThreadInvocationUtil.invokeNowOrLaterInSwingThread( () -> ALcdAnimationManager.getInstance().putAnimation( afterglowAnimation, afterglowAnimation ) );
    }

    // Holding the read lock across both walks keeps sweeps and identifiers stable between
    // measuring and painting; try-with-resources releases it even if painting throws.
    try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock( aContext.getModel() ) ) {
      // Compute the max afterglow duration of the objects to paint
      long maxAfterGlow = 0;
      for ( TLspPaintGroup pg : aPaintGroups ) {
        if ( pg.getPaintState() == aPass.getPaintState() ) {
          for ( Object o : pg.getObjects() ) {
            TLinRadar radar = toRadar( o );
            if ( radar != null ) {
              if ( radar.getSweeps() == null ) {
                // No data yet: go on
                continue;
              }

              TLspRadarVideoStyle style = getStyle( aPass, radar, aContext );
              double afterglow = style.getBlipAfterglow();
              // In relative mode the afterglow is a fraction of one sweep; for example 0.5 of a
              // 4-second sweep gives 2, which is stored below as 2000 ms.
              if ( style.getBlipAfterglowMode() == TLspRadarVideoStyle.AfterglowMode.RELATIVE ) {
                afterglow *= radar.getSweepDuration();
              }

              // Converts seconds to milliseconds for the animation's wall-clock comparison; the
              // cast truncates, so 1.2345 s becomes 1234 ms.
              maxAfterGlow = (long) Math.max( maxAfterGlow, afterglow * 1000d );
            }
          }
        }
      }

      // Set the max afterglow duration on the animation to have it running long enough for all painted objects
      afterglowAnimation.setAfterglowDuration( maxAfterGlow );

      // Paint the objects
      for ( TLspPaintGroup pg : aPaintGroups ) {
        if ( pg.getPaintState() == aPass.getPaintState() ) {
          for ( Object o : pg.getObjects() ) {
            TLinRadar radar = toRadar( o );
            if ( radar != null ) {
              if ( radar.getSweeps() == null ) {
                // No data yet: go on
                continue;
              }

              paintRadar( aGLDrawable, aPass, radar, aContext );
            }
          }
        }
      }
    }
  }

  /**
   * Brings the radar's cached sweep buffers and texture tiles up to date, sets every shader
   * uniform from the style, and then draws the shared grid mesh once per texture tile using that
   * tile's transform.
   */
  private void paintRadar( ILcdGLDrawable aGLDrawable, TLspPaintPass aPass, TLinRadar aRadar, TLspContext aContext ) {
    // Because the identifier is compared by reference, any other identifier object counts as a new
    // radar and restarts the time base.
    if ( decodingStartTime == null || radarIdentifier != aRadar.getIdentifier() ) {
      decodingStartTime = aRadar.getDecodingStartTime();
      radarIdentifier = aRadar.getIdentifier();
    }

    ILcdGL gl = aGLDrawable.getGL();
    TLspRadarVideoStyle style = getStyle( aPass, aRadar, aContext );
    // The sweep cache must be updated before the tiled texture copies from it, or the tiles would
    // show the previous sweeps.
    RadarSweepCache cacheEntry = getCacheEntry( aRadar, aPass, aContext );
    cacheEntry.updateSweepBuffers( aRadar, style );
    RadarTiledTexture tiledTexture = getTiledTexture( aRadar, aContext, aGLDrawable );
    tiledTexture.updateFromCache( aGLDrawable, cacheEntry );

    TLspShaderProgram shader = getShaderProgram( aGLDrawable, aContext );
    shader.bind( aGLDrawable );
    shader.setUniformData( gl, "uTextureSize", tiledTexture.getWidth(), tiledTexture.getHeight() );
    shader.setUniformData( gl, "uTexture", 0 );
    shader.setUniformData( gl, "uRange", (float) aRadar.getRange() );
    // Seconds since the decoding start as a float; for example 2500 ms elapsed gives 2.5.
    float time = ( (float) elapsedMillis() ) * 0.001f;
    shader.setUniformData( gl, "uTime", time );
    shader.setUniformData( gl, "uCurrentAzimuth", (float) aRadar.getOrientation() );
    // Maps the antialiasing hint to the shader's sub-pixel and MSAA sample limits; for example
    // HIGH gives 16 and 3, while NONE and any other hint give 1 and 1.
    float sps, msaa;
    switch ( style.getAntialiasingHint() ) {
      case LOW:
        sps = 4;
        msaa = 2;
        break;
      case MEDIUM:
        sps = 8;
        msaa = 2;
        break;
      case HIGH:
        sps = 16;
        msaa = 3;
        break;
      case NONE:
        sps = msaa = 1;
        break;
      default:
        sps = msaa = 1;
        break;
    }
    shader.setUniformData( gl, "uMaxSubPixelSamples", sps );
    shader.setUniformData( gl, "uMaxMSAASamples", msaa );

    // One scratch array is reused for every colour; getRGBComponents fills it with components in
    // the range 0 to 1.
    float[] rgba = new float[4];
    style.getBlipColor().getRGBComponents( rgba );
    shader.setUniformData( gl, "uBlipColor", rgba[0], rgba[1], rgba[2], rgba[3] );
    Color agcolor = style.getBlipAfterglowColor();
    // Without an explicit afterglow colour, the afterglow is drawn in the blip colour.
    if ( agcolor == null ) {
      agcolor = style.getBlipColor();
    }
    agcolor.getRGBComponents( rgba );
    shader.setUniformData( gl, "uAfterglowColor", rgba[0], rgba[1], rgba[2], rgba[3] );
    style.getBackgroundColor().getRGBComponents( rgba );
    shader.setUniformData( gl, "uBackgroundColor", rgba[0], rgba[1], rgba[2], rgba[3] );
    // Same derivation as in paintRadars, but kept in seconds, the unit used for uTime.
    double afterglow = style.getBlipAfterglow();
    if ( style.getBlipAfterglowMode() == TLspRadarVideoStyle.AfterglowMode.RELATIVE ) {
      afterglow *= aRadar.getSweepDuration();
    }
    shader.setUniformData( gl, "uBlipAfterglow", (float) afterglow );
    shader.setUniformData( gl, "uPower", (float) style.getIntensity() );
    shader.setUniformData( gl, "uThreshold", (float) style.getAmplitudeThreshold() );

    // The mesh is the same for every tile, and only the texture transform and the bound tile
    // change per draw, so a radar split over 2 x 2 tiles is submitted four times.
    ILspVertexArray va = cacheEntry.getVertexArray();
    ILspVertexArrayRenderer vertexArrayRenderer = aContext.getView().getServices().getVertexArrayRenderer();

    for ( int row = 0; row < tiledTexture.getRowCount(); row++ ) {
      for ( int column = 0; column < tiledTexture.getColumnCount(); column++ ) {
        shader.setUniformMatrixData( gl, "uTextureTransform", 3, false, FloatBuffer.wrap( tiledTexture.getTileTransform( row, column ) ) );
        ALsp2DTextureObject texture = tiledTexture.getTile( row, column );
        texture.bind( aGLDrawable );
        vertexArrayRenderer.submitVertexArray( aGLDrawable, aContext.getView(), va );
        texture.unbind( aGLDrawable );
      }
    }

    shader.unbind( aGLDrawable );
  }

  /**
   * Requires decodingStartTime to be set, which paintRadar does before setting uTime.
   */
  long elapsedMillis() {
    return System.currentTimeMillis() - decodingStartTime;
  }

  /**
   * Runs the paint state's styler on a one-element list and takes the first radar video style it
   * collects, falling back to the default style when none is collected.
   */
  private TLspRadarVideoStyle getStyle( TLspPaintPass aPass, TLinRadar aRadar, TLspContext aContext ) {
    ILspStyler styler = getStyler( aPass.getPaintState() );
    List<TLinRadar> list = Collections.singletonList( aRadar );
    TLinSingleObjectStyleCollector collector = new TLinSingleObjectStyleCollector( list );
    styler.style( list, collector, aContext );
    List<ALspStyle> styles = collector.getCollectedStyles();
    TLspRadarVideoStyle style = defaultStyle;
    for ( ALspStyle s : styles ) {
      if ( s instanceof TLspRadarVideoStyle ) {
        style = (TLspRadarVideoStyle) s;
        break;
      }
    }
    return style;
  }

  /**
   * The key combines the radar, its identifier, the pass, the world reference and this painter, so
   * a new identifier or world reference creates a fresh entry. An existing entry that no longer
   * matches the model reference or radar is still returned. Its range is updated at once, while a
   * new mesh is built on the layer's task executor with an asynchronous context and swapped in
   * later.
   */
  private RadarSweepCache getCacheEntry( TLinRadar aRadar, TLspPaintPass aPass, final TLspContext aContext ) {
    ILcdMultiKeyCache mkc = aContext.getView().getServices().getMultiKeyCache();
    Object[] key = new Object[]{ aRadar , aRadar.getIdentifier(), aPass, aContext.getXYZWorldReference(), this };
    RadarSweepCache ce = (RadarSweepCache) mkc.get( key );
    if ( ce == null ) {
      ILspVertexArray va = createVertexArray( aRadar, aContext );
      ce = new RadarSweepCache( aContext.getModelReference(), aRadar, va, aRadar.getStartTime() );
      mkc.put( key, ce );
    }
    else if ( !ce.matchesRadar( aContext.getModelReference(), aRadar ) ) {
      final RadarSweepCache finalCe = ce;
      finalCe.updateRange( aRadar );
      Runnable r = () -> {
        TLspContext context = TLinAsynchronousContext.get( aContext.getLayer(), aContext.getView() );
        ILspVertexArray va = createVertexArray( aRadar, context );
        finalCe.updateVertexArray( context.getModelReference(), va );
      };
      aContext.getView().getServices().getTaskExecutor(aContext.getLayer()).execute( new TLspTaskExecutorRunnable(this, r, true ));
    }
    return ce;
  }


  /**
   * Builds a 21 x 21 vertex grid over model x and y from -range to +range, spaced range/10 apart;
   * for example, range 50000 gives steps of 5000. Each vertex holds two model floats and three
   * world floats taken relative to the world position of the model origin, and 400 quads index the
   * grid.
   */
  private ILspVertexArray createVertexArray( TLinRadar aRadar, TLspContext aContext ) {
    TLcdXYPoint model = new TLcdXYPoint();
    TLcdXYZPoint world = new TLcdXYZPoint();

    int divs = 10;
    double size = aRadar.getRange() / divs;
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();

    int w = 2 * divs + 1;
    FloatBuffer buffer = FloatBuffer.allocate( w * w * 5 );

    // Get the origin point in well-known double coordinates, which we also subtract in float domain from the model and
    // world coordinates to reduce losing precision.
    TLcdXYZPoint origin = new TLcdXYZPoint();
    // If the model origin cannot be transformed, the origin becomes NaN, and so does every world
    // offset derived from it.
    try {
      m2w.modelPoint2worldSFCT( origin, origin );
    }
    catch (TLcdOutOfBoundsException e) {
      origin.move3D( Double.NaN, Double.NaN, Double.NaN );
    }

    for ( int y = -divs; y <= divs; y++ ) {
      for ( int x = -divs; x <= divs; x++ ) {
        try {
          model.move2D( x * size, y * size );
          m2w.modelPoint2worldSFCT( model, world );
        }
        catch ( TLcdOutOfBoundsException e ) {
          // A point outside the transformation's domain gets NaN in both its model and world
          // parts, so quads using it carry NaN vertices.
          model.move2D( Double.NaN, Double.NaN );
          world.move3D( Double.NaN, Double.NaN, Double.NaN );
        }
        buffer.put( (float) model.getX() ).put( (float) model.getY() );
        // The origin is subtracted in double before narrowing, so the floats only hold small
        // offsets and keep their precision.
        buffer.put( (float) (world.getX() - origin.getX()) ).put( (float) (world.getY() - origin.getY()) ).put( (float) (world.getZ() - origin
            .getZ()) );
      }
    }

    // 20 x 20 cells with 4 indices each give 1600.
    int indexCount = ( w - 1 ) * ( w - 1 ) * 4;
    IntBuffer elements = IntBuffer.allocate( indexCount );
    // Each cell (bx, by) lists its grid corners in the order lower-left, lower-right, upper-right,
    // upper-left; for example, the first cell uses indices 0, 1, 22 and 21.
    for ( int y = -divs; y < divs; y++ ) {
      int by = y + divs;
      for ( int x = -divs; x < divs; x++ ) {
        int bx = x + divs;
        elements.put( by * w + bx );
        elements.put( by * w + bx + 1 );
        elements.put( ( by + 1 ) * w + bx + 1 );
        elements.put( ( by + 1 ) * w + bx );
      }
    }

    // Hands over 441 vertices with the origin they are relative to, and 1600 indices drawn as
    // quads.
    return TLspVertexArrayFactory.createInterleavedIndexedArray( buffer, w * w, origin, 10791, elements, indexCount, TLspPrimitiveType
        .QUADS );
  }

  /**
   * Cached in the GL resource cache under this painter, so the program is compiled and linked once
   * per view. If a shader source fails to load, null is returned and nothing is cached, so loading
   * is tried again on the next paint.
   */
  private TLspShaderProgram getShaderProgram( ILcdGLDrawable aGLDrawable, TLspContext aContext ) {
    ILspGLResourceCache glrc = aContext.getView().getServices().getGLResourceCache();
    TLspShaderProgram shader = (TLspShaderProgram) glrc.get( this );
    if ( shader == null ) {
      ILcdGL gl = aGLDrawable.getGL();
      try {
        shader = new TLspShaderProgram();
        String path = "com/luciad/realtime/lightspeed/radarvideo/";
        shader.add( TLspShader.createVertexShader( gl, path + "radar.vp" ) );
        shader.add( TLspShader.createFragmentShader( gl, path + "radar.fp" ) );
        shader.link( gl );

        glrc.put( this, shader );
      }
      catch ( IOException e ) {
        return null;
      }
    }
    return shader;
  }

  /**
   * One tiled texture per radar object, replaced when it no longer matches the radar. It is sized
   * to sweep count by radial steps and split into tiles no larger than the GL maximum texture
   * size.
   */
  private RadarTiledTexture getTiledTexture( TLinRadar aRadar, TLspContext aContext, ILcdGLDrawable aGLDrawable ) {
    ILspGLResourceCache glrc = aContext.getView().getServices().getGLResourceCache();
    RadarTiledTexture texture = (RadarTiledTexture) glrc.get( aRadar );
    if ( texture == null || !texture.matchesRadar( aRadar ) ) {
      int maxTextureSize = getMaxTextureSize( aGLDrawable );
      texture = new RadarTiledTexture(
          aRadar.getIdentifier(),
          aRadar.getSweeps().size(),
          aRadar.getRadialSteps(),
          maxTextureSize );
      glrc.put( aRadar, texture );
    }
    return texture;
  }

  int getMaxTextureSize( ILcdGLDrawable aGLDrawable ) {
    int[] maxTextureSize = new int[1];
    ILcdGL gl = aGLDrawable.getGL();
    // GL_MAX_TEXTURE_SIZE
    gl.glGetIntegerv( 3379, maxTextureSize );
    return maxTextureSize[0];
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return TLspOpenGLProfile.LIGHTSPEED_MINIMUM;
  }

  /**
   * Sets the element at aIndex, first padding with nulls when the index is past the end; for
   * example, with size 2 and index 4, nulls are added at 2, 3 and 4, and then index 4 is set.
   */
  static <T> void setElement( int aIndex, T aElement, List<T> aList ) {
    if ( aIndex >= aList.size() ) {
      for ( int i = aList.size(); i < aIndex + 1; i++ ) {
        aList.add( i, null );
      }
      aList.set( aIndex, aElement );
    }
    else {
      aList.set( aIndex, aElement );
    }
  }

  /**
   * Touch and bounds queries for radars: a touch hits when it lands within range of the radar's
   * model origin, and bounds come from the radar's model bounds.
   */
  private static class RadarQuerySupport extends ALinPaintQuerySupport {

    @Override
    protected ALspTouchInfo isTouched( TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext ) {
      TLinRadar radar = toRadar( aObject );
      if ( radar != null ) {
        // Projects the touch position onto the terrain; a null point means the touch missed the
        // terrain, so the radar is not touched.
        ILcdPoint point = aContext.getView().getServices().getTerrainSupport().getPointOnTerrain( new TLcdXYPoint( aQuery.getTouchQuery().getX(), aQuery
            .getTouchQuery().getY() ), aContext );
        if ( point != null ) {
          try {
            TLcdXYZPoint mp = new TLcdXYZPoint();
            aContext.getModelXYZWorldTransformation().worldPoint2modelSFCT( point, mp );
            // Distance in the model plane from the origin; for example, a touch at model (3000,
            // 4000) is 5000 away and hits a radar whose range is 5000 or more.
            if ( TLcdCartesian.distance2D( mp.getX(), mp.getY(), 0, 0 ) <= radar.getRange() ) {
              return new TLspWorldTouchInfo( aObject, point, ILspWorldElevationStyle.ElevationMode.ON_TERRAIN );
            }
          }
          catch ( TLcdOutOfBoundsException e ) {
            return null;
          }
        }
      }
      return null;
    }

    /**
     * Fills the query's reusable temporary bounds with the radar's model bounds transformed to
     * world coordinates. A null object or a radar without bounds gives null.
     */
    protected TLinWorldBoundsInfo computeWorldBounds( TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext ) {
      ILcd3DEditableBounds bounds = aQuery.getTempBounds();
      if ( aObject == null ) {
        return null;
      }
      try {
        TLinRadar radar = toRadar( aObject );
        if ( radar != null ) {
          if ( radar.getBounds() != null ) {
            aContext.getModelXYZWorldTransformation().modelBounds2worldSFCT( radar.getBounds(), bounds );
          }
          else {
            throw new TLcdNoBoundsException( "Can't compute bounds of [" + aObject.getClass().getName() + "]: bounds are null" );
          }
        }
        TLinWorldBoundsInfo tempWorldBoundsInfo = aQuery.getTempWorldBoundsInfo();
        tempWorldBoundsInfo.set( aObject, (ILcdBounds) bounds );
        return tempWorldBoundsInfo;
      }
      catch ( TLcdNoBoundsException e ) {
        return null;
      }
    }

    @Override
    protected ALspBoundsInfo getBounds( TLinPaintQueryUtil.GeneralQuery aQuery, Object aObject, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext ) {
      return computeWorldBounds( aQuery, aObject, aPaintRepresentationState, aContext );
    }
  }

  /**
   * Looping animation and model listener that invalidates the layer on every tick while the last
   * model change is younger than the afterglow duration, and removes itself from the manager once
   * it is older; each model change adds it again.
   */
  private static class AfterglowAnimation extends ALcdAnimation implements ILcdModelListener, ILcdDisposable {

    /**
     * Weak references, so the animation held by the animation manager does not keep the layer or
     * model alive.
     */
    private WeakReference<ALspLayer> layerRef;
    private WeakReference<ILcdModel> modelRef;
    /**
     * Starting at -1 means a tick before any model change finds the afterglow long over and
     * removes the animation.
     */
    private long lastModelChangeTime = -1;
    private long afterglowDuration;

    AfterglowAnimation( ALspLayer aLayer, ILcdModel aModel ) {
      // No views are passed, because the animation repaints only through layer invalidation.
      super( new ILcdView[0] );
      this.layerRef = new WeakReference<>(aLayer);
      this.modelRef = new WeakReference<>(aModel);
    }

    @Override
    protected void setTimeImpl( double aTime ) {
      // With a 2000 ms afterglow, a tick 1500 ms after the last change invalidates the layer,
      // while a tick at 2500 ms removes the animation.
      if ( System.currentTimeMillis() - lastModelChangeTime < afterglowDuration ) {
        ALspLayer l = layerRef.get();
        if ( l != null ) {
          l.invalidate();
        }
      }
      else {
        ALcdAnimationManager.getInstance().removeAnimation( this );
      }
    }

    void setAfterglowDuration( long aTime ) {
      this.afterglowDuration = aTime;
    }

    /**
     * Looping keeps the manager calling setTimeImpl until the animation removes itself.
     */
    @Override
    public boolean isLoop() {
      return true;
    }

    @Override
    public void modelChanged( TLcdModelChangedEvent aEvent ) {
      // The timestamp is written on the notifying thread, while the manager is touched only on the
      // Swing thread; the null check avoids adding an animation that is already running.
      lastModelChangeTime = System.currentTimeMillis();
      TLinThreadInvocationUtil.invokeNowOrLaterInSwingThread( () -> {
        if ( ALcdAnimationManager.getInstance().getAnimation( this ) == null ) {
          ALcdAnimationManager.getInstance().putAnimation( this, this );
        }
      } );
    }

    @Override
    public void dispose() {
      // Removal from the manager happens on the Swing thread, and the listener is detached only if
      // the model is still reachable.
      TLinThreadInvocationUtil.invokeNowOrLaterInSwingThread( () -> ALcdAnimationManager.getInstance().removeAnimation( this ) );
      ILcdModel model = modelRef.get();
      if ( model != null ) {
        model.removeModelListener( this );
      }
    }
  }
}
