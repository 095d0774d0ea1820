package com.luciad.realtime;

import com.luciad.internal.util.concurrent.debug.TLinModelLockFriend;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * {@code TLcdTrackModel} is an implementation of {@link com.luciad.model.ILcdModel} with two additional
 * capabilities:
 * <ul>
 *     <li>
 * It can return the number of objects located in a specified SFCT rectangle,
 *      </li>
 *          <li>
 * Its objects can be ordered and accessed according to the order of insertion.
 *     </li>
 * </ul>
 *
 */
public class TLcdTrackModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {

  /**
   * Shared by every instance; BoundsGrid logs through it as well.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdTrackModel.class.getName());

  /**
   * Guards the trace messages in BoundsGrid.insert. Nothing shown sets it, so those messages stay
   * off.
   */
  private static boolean traceEnabled = false;

  /**
   * Transient, so it is null after deserialization. getGrid() rebuilds it from elements on first
   * use.
   */
  private transient BoundsGrid grid;

  /**
   * Keeps insertion order for elementAt and indexOf. The grid only indexes the same objects by
   * location.
   */
  private List<Object> elements = new ArrayList<Object>();
  /**
   * The grid keeps this same object as its own bounds and grows it with setTo3DUnion on every
   * insert. The model bounds therefore widen as elements are added.
   */
  private ILcd3DEditableBounds bounds;
  private final int numberRows, numberColumns;

  static {
    TLcdOutOfBoundsException.internal( new byte[]{-117, -9, 89, 109, -16, 105, 84, 11, -77, 77, -127, -27, -119} );
  }

  /**
   * Creates a new instance of <code>TLcdTrackModel</code>.
   * @param aBounds the bounds of this model.
   */
  public TLcdTrackModel( ILcdBounds aBounds ) {
    this( aBounds, 8, 8 );
  }

  /**
   * Creates a new instance of <code>TLcdTrackModel</code>.
   * @param aBounds the bounds of this model
   * @param aNumberRows the number of rows in which the bounds will be divided
   * @param aNumberColumns the number of columns in which the bounds will be divided
   */
  public TLcdTrackModel( ILcdBounds aBounds, int aNumberRows, int aNumberColumns ) {
    // Cloned so that growing the bounds never changes the caller's aBounds.
    bounds = aBounds.cloneAs3DEditableBounds();
    numberRows = aNumberRows;
    numberColumns = aNumberColumns;
    grid = new BoundsGrid( bounds, numberRows, numberColumns );
    setModelDescriptor( new TLcdModelDescriptor() );
  }

  /**
   * Rebuilds the grid lazily from the insertion-ordered list, so every access to the grid must go
   * through this method.
   */
  private BoundsGrid getGrid() {
    if ( grid == null ) {
      grid = new BoundsGrid( bounds, numberRows, numberColumns );
      for ( Iterator it = elements.iterator(); it.hasNext(); ) {
        grid.insert( (ILcdBounded) it.next() );
      }
    }
    return grid;
  }

  @Override
  public Enumeration elements() {
    TLinModelLockFriend.reportReadOperation( this );
    return new ElementEnumeration( elements.iterator() );
  }

  @Override
  public void addElement( Object aObject, int aEventMode ) throws IllegalArgumentException {
    try {
      // The cast fails before anything is inserted, so on a non-ILcdBounded object neither the
      // grid nor the list changes.
      getGrid().insert( (ILcdBounded) aObject );
      elements.add( aObject );
      // Generate events
      super.elementAdded( aObject, aEventMode );
    } catch ( ClassCastException ex ) {
      throw new IllegalArgumentException( "Cannot add[" + aObject + "]: not ILcdBounded" );
    }
  }

  @Override
  public boolean canAddElement( Object aObject ) {
    return aObject instanceof ILcdBounded;
  }

  @Override
  public void removeElement( Object aObject, int aEventMode ) throws IllegalArgumentException {
    try {
      // The grid entry is dropped first, but the event fires only if the list really held the
      // object; the list compares by identity, as the grid does.
      getGrid().remove( (ILcdBounded) aObject );
      if ( elements.removeIf( object -> object == aObject ) ) {
        super.elementRemoved( aObject, aEventMode );
      }
    } catch ( ClassCastException ex ) {
      throw new IllegalArgumentException( "Cannot remove[" + aObject + "]: not ILcdBounded" );
    }
  }

  @Override
  public void removeElements(Vector aElements, int aFireEventMode) {
    int removeCount = aElements.size();

    // Rebuilds when more than 8% of the elements go. With 100 elements, removing 9 rebuilds and
    // removing 8 goes one by one. On an empty model, a non-empty vector divides to Infinity and
    // rebuilds, while an empty vector divides to NaN and falls through.
    if ((double) removeCount / size() > 0.08) {
      //When a large fraction of the elements is removed, the grid is rebuilt
      //instead of removing the elements from it one by one.

      TLcdIdentityHashSet<Object> removeSet = new TLcdIdentityHashSet(aElements);
      // Filtering uses identity membership, not equals, unlike the one-by-one path.
      List<Object> newObjects = new ArrayList<Object>(elements.size());
      for (Object object : elements) {
        if (!removeSet.contains(object)) {
          newObjects.add(object);
        }
      }
      elements = newObjects;
      // The grid is emptied and refilled from the kept elements, in insertion order.
      getGrid().removeAllElements();
      for (Object object : elements) {
        getGrid().insert((ILcdBounded) object);
      }
      // The event carries the whole requested vector.
      elementsRemoved(aElements, aFireEventMode);
    } else {
      super.removeElements(aElements, aFireEventMode);
    }
  }

  @Override
  public boolean canRemoveElement( Object aObject ) {
    return aObject instanceof ILcdBounded;
  }

  @Override
  public void elementChanged( Object aObject, int aFireEventMode ) throws IllegalArgumentException {
    try {
      // Only objects already known to the grid are moved; unknown objects are ignored without an
      // error.
      getGrid().reposition( (ILcdBounded) aObject );
      // Generate events
      super.elementChanged( aObject, aFireEventMode );
    } catch ( ClassCastException ex ) {
      throw new IllegalArgumentException( "Cannot change[" + aObject + "]: not an ILcdBounded" );
    }
  }

  @Override
  public void elementsChanged( Vector aObjects, int aFireEventMode ) throws IllegalArgumentException {
    // Declared outside the loop so the exception message can name the offending object.
    Object object = null;
    Enumeration e = aObjects.elements();
    while ( e.hasMoreElements() ) {
      try {
        object = e.nextElement();
        // Objects before a failing one are already repositioned, but no change event fires if any
        // object fails.
        getGrid().reposition( (ILcdBounded) object );
      } catch ( ClassCastException ex ) {
        throw new IllegalArgumentException( "Cannot change[" + object + "]: not an ILcdBounded" );
      }
    }
    super.elementsChanged( aObjects, aFireEventMode );
  }

  @Override
  public void allElementsChanged( int aFireEventMode ) {
    for ( int object_index = 0; object_index < elements.size(); object_index++ ) {
      getGrid().reposition( (ILcdBounded) elements.get( object_index ) );
    }
    super.allElementsChanged( aFireEventMode );
  }

  @Override
  public void removeAllElements( int aEventMode ) {
    // The list and the grid are both emptied before listeners hear about it.
    elements.clear();
    getGrid().removeAllElements();
    super.allElementsRemoved( aEventMode );
  }


  /**
   * Applies a function to the objects in this model interacting with a given 2D bounds. An object is
   * considered to interact with the bounds if its own bounds interacts with the model bounds. A given
   * precision will allow for faster selection, though the results might be less exact.<p></p>
   *
   * If the function returns <code>false</code> the iteration stops at that object.
   *
   * @param aBounds a <code>ILcdBounds</code> instance which returned bounds should interact with.
   * @param aStrictOverlap whether the objects' bounds should interact strictly with <code>aBounds</code>.
   *        If true, then the model object's bounds and <code>aBounds</code> must have an overlapping volume
   *        greater than zero for the corresponding object to be returned. If false, then the corresponding
   *        object will be returned if its bounds share at least one location with <code>aBounds</code>.
   * @param aFunctionToApply a function to be applied to the elements of the model which bounds interacts with
   *        <code>aBounds</code>.
   * @param aPrecisionX defines the precision with which the elements are selected in x
   * @param aPrecisionY defines the precision with which the elements are selected in y
   * @return the number of objects for which <code>aFunctionToApply.applyOn</code> was called.
   *
   * @see com.luciad.util.ILcdFunction#applyOn(Object)
   * @see com.luciad.geodesy.TLcdGeodeticPrecision
   */
  public synchronized int applyOnInteract2DBounds( ILcdBounds aBounds,
                                                   boolean aStrictOverlap,
                                                   ILcdFunction aFunctionToApply,
                                                   double aPrecisionX,
                                                   double aPrecisionY ) {
    // Minimum sizes of 0 disable the size filter, because every width is at least 0.
    return applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, 0.0, 0.0, false );
  }

  /**
   * Applies a function to the objects in this model interacting with a given 2D bounds. An object is
   * considered to interact with the bounds if its own bounds interacts with the model bounds. A given
   * precision will allow for faster selection, though the results might be less exact.<p></p>
   *
   * The objects with a size in world coordinates smaller than <code>aMinSizeX</code> in the x direction
   * or <code>aMinSizeY</code> in the y direction will be filtered out, to allow fast rendering
   * at different zoom levels. The <code>aIncludePoints</code> flag indicates whether points are also
   * filtered out or not. If <code>aFunctionToApply.applyOn</code> returns <code>false</code> the iteration stops at
   * that object.
   *
   * @param aBounds a <code>ILcdBounds</code> instance which returned bounds should interact with.
   * @param aStrictInteract whether the objects' bounds should interact strictly with <code>aBounds</code>.
   *        If true, then the model object's bounds and <code>aBounds</code> must have an overlapping volume
   *        greater than zero for the corresponding object to be returned. If false, then the corresponding
   *        object will be returned if its bounds share at least one location with <code>aBounds</code>.
   * @param aFunctionToApply a function to be applied to the elements of the model which bounds interacts with
   *        <code>aBounds</code>.
   * @param aPrecisionX defines the precision with which the elements are selected in x
   * @param aPrecisionY defines the precision with which the elements are selected in y
   * @param aMinSizeX the smallest size in world coordinates in the x direction for which objects are included
   * @param aMinSizeY the smallest size in world coordinates in the y direction for which objects are included
   * @param aIncludePoints the flag that indicates whether points (zero size bounds) should be included as
   *        long as the other objects respect the minimum size for the x and y directions.
   * @return the number of objects for which <code>aFunctionToApply.applyOn</code> was called.
   *
   * @see com.luciad.util.ILcdFunction#applyOn(Object)
   * @see com.luciad.geodesy.TLcdGeodeticPrecision
   */
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY,
                                      double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {
    TLinModelLockFriend.reportReadOperation( this );
    // The returned count stops at the first object for which the function returns false. That
    // object is not counted.
    return getGrid().applyOnInteract2DBounds( aBounds, aStrictInteract, aFunctionToApply,
                                              aPrecisionX, aPrecisionY,
                                              aMinSizeX, aMinSizeY, aIncludePoints );
  }

  /**
   * The grid bounds are the same object as the model bounds, grown to cover every inserted
   * element.
   */
  public ILcdBounds getBounds() {
    TLinModelLockFriend.reportReadOperation( this );
    BoundsGrid support = getGrid();
    if ( support.getBounds() != null ) {
      return support.getBounds();
    } else {
      return bounds;
    }
  }

  /** Returns the number of elements in this model. */
  @Override
  public int size() {
    TLinModelLockFriend.reportReadOperation( this );
    return elements.size();
  }

  /** Returns the element at the specified position in this model. */
  @Override
  public Object elementAt( int aIndex ) {
    TLinModelLockFriend.reportReadOperation( this );
    return elements.get( aIndex );
  }

  /** Returns the index of an element in this model. */
  @Override
  public int indexOf( Object aObject ) {
    TLinModelLockFriend.reportReadOperation( this );
    return elements.indexOf( aObject );
  }

  /**
   * Evaluates if an element is cointained in this model.
   */
  @Override
  public boolean contains( Object aObject ) {
    TLinModelLockFriend.reportReadOperation( this );
    // Membership is by identity through the grid's map, whereas indexOf uses equals.
    return getGrid().contains( aObject );
  }

  /** Prints the number of elements per grid node. */
  public void printInfo() {
      getGrid().printNodeSizes();
  }

  /**
   * Paints the grid.
   */
  public void paintBounds( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      getGrid().paintBounds( aGraphics, aGXYContext );
  }

  private static class ElementEnumeration implements Enumeration {

    private Iterator iterator;

    public ElementEnumeration( Iterator aIterator ) {
      iterator = aIterator;
    }

    @Override
    public boolean hasMoreElements() {
      return iterator.hasNext();
    }

    @Override
    public Object nextElement() {
      return iterator.next();
    }
  }

  private static class BoundsGrid implements ILcdBounded {

    /**
     * A single preallocated exception used only to leave the nested node loops early. It is always
     * caught in applyOnInteract2DBounds.
     */
    private static final InterruptedException interruptSignal = new InterruptedException();

    private ILcd3DEditableBounds gridBounds;
    private ILcd3DEditableBounds bounds;
    /**
     * Requested counts of 1 or less fall back to 2. For example, 1 row and 5 columns gives a 2x5
     * grid.
     */
    private int rows = 2, columns = 2;
    /**
     * Maps each element, by identity, to the node that currently holds it.
     */
    private IdentityHashMap nodeByElement = new IdentityHashMap();
    private GridNode[][] nodes;
    private GridNode superNode;

    /**
     * Reused for every corner drawn by paintBounds.
     */
    private TLcdXYPoint tempPoint = new TLcdXYPoint();

    /**
     * Creates a new instance of <CODE>BoundsGrid</CODE>.
     * @param aBounds the overall bounds of the grid. These bounds do not have to be equal to the bounds of the objects added
     * to this grid, they only define the start size of the grid in memory.
     */
    public BoundsGrid( ILcd3DEditableBounds aBounds, int aNumberRows, int aNumberColumns ) {
      // The cell layout is taken from a copy, so the cells stay fixed while the bounds field
      // grows.
      gridBounds = aBounds.cloneAs3DEditableBounds();
      bounds = aBounds;
      if ( aNumberRows > 1 ) {
        rows = aNumberRows;
      }
      if ( aNumberColumns > 1 ) {
        columns = aNumberColumns;
      }
      createNodes();
    }

    /**
     * Returns the bounds of this grid. These bounds might be bigger than the ones defined originally by the constructor:
     * these bounds will always include the bounds of all the objects added to this grid (as these objects will change the
     * bounds of the grid if necessary).
     */
    @Override
    public ILcdBounds getBounds() {
      return bounds;
    }

    /** Evaluates if an object is contained in this grid. */
    public boolean contains( Object aObject ) {
      return aObject instanceof ILcdBounded && nodeByElement.containsKey( aObject );
    }


    /**
     * Row index follows y and column index follows x. For grid bounds 100 wide and 50 high with
     * 8x8 cells, each cell is 12.5 by 6.25, and cell [i][j] starts at (x + j*12.5, y + i*6.25).
     */
    private void createNodes() {
      nodes = new GridNode[rows][columns];
      double node_width = gridBounds.getWidth() / columns;
      double node_height = gridBounds.getHeight() / rows;
      double grid_x = gridBounds.getLocation().getX();
      double grid_y = gridBounds.getLocation().getY();
      for ( int i = 0; i < rows; i++ ) {
        for ( int j = 0; j < columns; j++ ) {
          ILcd2DEditableBounds node_bounds = (ILcd2DEditableBounds) gridBounds.cloneAs2DEditableBounds();
          node_bounds.setWidth( node_width );
          node_bounds.setHeight( node_height );
          node_bounds.move2D( grid_x + j * node_width, grid_y + i * node_height );
          nodes[i][j] = new GridNode( node_bounds );
        }
      }
      // The super node starts on the shared bounds object, but tryAdd swaps in a copy before
      // growing it.
      superNode = new GridNode( bounds, true );
    }

    /**
     * Objects that fit entirely in one cell go to that cell. Objects that straddle cells or lie
     * outside the grid end up in the super node.
     */
    public synchronized void insert( ILcdBounded aBounded ) {
      boolean node_found = false;
      ILcdBounds elementBounds = aBounded.getBounds();
      // The cell is picked from the lower-left corner. With x from 0 to 100 and 8 columns, x = 30
      // gives (int)(8*30/100) = 2. The cast truncates toward zero, so x = -5 also gives column 0,
      // and tryAdd's containment test rejects it there.
      int row = (int) ( rows * ( elementBounds.getLocation().getY() - gridBounds.getLocation().getY() ) / gridBounds.getHeight() );
      int col = (int) ( columns * ( elementBounds.getLocation().getX() - gridBounds.getLocation().getX() ) / gridBounds.getWidth() );
      if ( traceEnabled ) {
        sLogger.trace( " addElement:  Trying block [" + row + "," + col + "] : " );
      }
      if ( row >= 0 && row < rows && col >= 0 && col < columns ) {
        node_found = nodes[row][col].tryAdd( aBounded );
      }
      if ( traceEnabled ) {
        sLogger.trace( " addElement: accepted = " + node_found );
      }
      // if it's not in one of the small nodes, try the big ones
      for ( int row_index = 0; row_index < rows && !node_found; row_index++ ) {
        for ( int col_index = 0; col_index < columns && !node_found; col_index++ ) {
          node_found = nodes[row_index][col_index].tryAdd( aBounded );
        }
      }
      // if not found, put it in the super node
      if ( !node_found ) {
        superNode.tryAdd( aBounded );
      }
      // The shared grid and model bounds grow to include the object.
      bounds.setTo3DUnion( elementBounds );
    }

    /**
     * An object is moved only when it no longer fits in its current node. Objects that are not in
     * the map are ignored.
     */
    public synchronized void reposition( ILcdBounded aBounded ) {
      GridNode myNode = (GridNode) nodeByElement.get( aBounded );
      if ( myNode != null && !myNode.nodeBounds.contains2D( aBounded.getBounds() ) ) {
        remove( aBounded );
        insert( aBounded );
      }
    }

    public synchronized void remove( ILcdBounded aBounded ) {
      // Removing the map entry first also makes a repeated removal a no-op.
      GridNode myNode = (GridNode) nodeByElement.remove( aBounded );
      if ( myNode != null ) {
        myNode.remove( aBounded );
      }
    }

    /**
     * Cells keep their bounds, and the super node keeps its grown bounds; only the memberships are
     * cleared.
     */
    public synchronized void removeAllElements() {
      if ( nodes != null ) {
        for ( int i = 0; i < rows; i++ ) {
          for ( int j = 0; j < columns; j++ ) {
            if ( nodes[i][j] != null ) {
              ( nodes[i][j] ).elements.clear();
            }
          }
        }
      }
      if ( superNode != null ) {
        superNode.elements.clear();
      }
      nodeByElement.clear();
    }

    public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                        boolean aStrictInteract,
                                        ILcdFunction aFunctionToApply,
                                        double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {
      // Counted as the function is applied, so a node that stops early still adds its objects.
      int[] count = new int[1];
      try {
        // The super node is visited first, then the cells row by row. This fixes the order in
        // which the function sees objects.
        superNode.applyToElements( aBounds, aStrictInteract, aFunctionToApply,
                                   aMinSizeX, aMinSizeY, aIncludePoints, count );
        for ( int i = 0; i < rows; i++ ) {
          for ( int j = 0; j < columns; j++ ) {
            nodes[i][j].applyToElements( aBounds, aStrictInteract, aFunctionToApply,
                                         aMinSizeX, aMinSizeY, aIncludePoints, count );
          }
        }
      } catch ( InterruptedException ex ) {
      }
      return count[0];
    }

    public void printNodeSizes() {
      for ( int i = 0; i < rows; i++ ) {
        for ( int j = 0; j < columns; j++ ) {
          int size = nodes[i][j].elements != null ? nodes[i][j].elements.size() : 0;
          // The message is logged at debug level, but only when trace is enabled.
          if ( sLogger.isTraceEnabled() ) sLogger.debug( "Size of block [" + i + "," + j + "] : " + size );
        }
      }
      int size = superNode.elements != null ? superNode.elements.size() : 0;
      if ( sLogger.isTraceEnabled() ) sLogger.debug( "Size of super block : " + size );
    }


    /**
     * Each cell outline is drawn as a closed rectangle: up, right, down and back to the start.
     */
    public void paintBounds( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      for ( int i = 0; i < rows; i++ ) {
        for ( int j = 0; j < columns; j++ ) {
          try {
            ILcdBounds bounds = nodes[i][j].getNodeBounds();
            aGXYContext.getGXYPen().moveTo( bounds.getLocation(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
            tempPoint.move2D( bounds.getLocation().getX(), bounds.getLocation().getY() + bounds.getHeight() );
            aGXYContext.getGXYPen().drawLineTo( tempPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics );
            tempPoint.move2D( bounds.getLocation().getX() + bounds.getWidth(), bounds.getLocation().getY() + bounds.getHeight() );
            aGXYContext.getGXYPen().drawLineTo( tempPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics );
            tempPoint.move2D( bounds.getLocation().getX() + bounds.getWidth(), bounds.getLocation().getY() );
            aGXYContext.getGXYPen().drawLineTo( tempPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics );
            aGXYContext.getGXYPen().drawLineTo( bounds.getLocation(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics );
          } catch ( TLcdOutOfBoundsException ex ) {
            //we can shortcut, no need to paint the bounds if they are out of bounds.
          }
        }
      }
    }

    private class GridNode {

      private boolean isSuperNode = false;
      private ILcdBounds nodeBounds;
      private List<Object> elements = new ArrayList<Object>();

      public GridNode( ILcdBounds aNodeBounds ) {
        nodeBounds = aNodeBounds;
      }

      public GridNode( ILcdBounds aNodeBounds, boolean aIsSuperNode ) {
        this( aNodeBounds );
        isSuperNode = aIsSuperNode;
      }

      public ILcdBounds getNodeBounds() {
        return nodeBounds;
      }

      /**
       * A regular node accepts an object only if it is fully contained in 2D. The super node
       * always accepts, widening a copy of its bounds to the 2D union. Adding the same object
       * twice lists it twice and maps it to the last node.
       */
      public boolean tryAdd( ILcdBounded aBounded ) {
        ILcdBounds bounds = aBounded.getBounds();
        boolean node_contains = nodeBounds.contains2D( bounds );
        if ( isSuperNode && !node_contains ) {
          ILcd2DEditableBounds super_node_bounds = (ILcd2DEditableBounds) nodeBounds.cloneAs2DEditableBounds();
          super_node_bounds.setTo2DUnion( bounds );
          nodeBounds = super_node_bounds;
          node_contains = true;
        }
        if ( node_contains ) {
          elements.add( aBounded );
          nodeByElement.put( aBounded, this );
        }
        return node_contains;
      }

      public void remove( Object aObject ) {
        elements.remove( aObject );
      }

      public void applyToElements( ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aMinSizeX, double aMinSizeY, boolean aIncludePoints, int[] aCountSFCT ) throws InterruptedException {
        // first check if we should even test
        if ( nodeBounds.interacts2D( aBounds ) ) {
          for ( int index = 0; index < elements.size(); index++ ) {
            ILcdBounded bounded = (ILcdBounded) elements.get( index );
            // An object passes the size filter if its width reaches aMinSizeX or its height
            // reaches aMinSizeY. With both at 10, a 12x2 object passes; a 0x0 point passes only
            // with aIncludePoints, or when a minimum is 0.
            ILcdBounds bounds = bounded.getBounds();
            // We will only apply the function if the element's size is sufficiently large,
            // or, if the elements is a point, we'll only apply the function when the flag aIncludePoints is set
            if ( bounds.getWidth() >= aMinSizeX || bounds.getHeight() >= aMinSizeY || ( aIncludePoints && bounds.getWidth() == 0.0 && bounds.getHeight() == 0.0 ) ) {
              // In non-strict mode, every object in an interacting node is passed to the function
              // without a per-object test.
              if ( !aStrictOverlap || bounds.interacts2D( aBounds ) ) {
                if ( !aFunctionToApply.applyOn( bounded ) ) {
                  // Unwinds this node and the remaining nodes at once.
                  throw interruptSignal;
                } else {
                  aCountSFCT[0]++;
                }
              }
            }
          }
        }
      }
    }

  }

}
