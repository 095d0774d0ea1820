/*
 * Keeps bounded elements in an insertion-ordered list for index access, and mirrors them in a
 * fixed grid of cells used for 2D spatial queries. Each add, remove and change goes to the grid
 * first and then to the list, and only then fires the model event. The grid can hold an element
 * only if its bounds fit inside one cell; any other element goes to a catch-all super node whose
 * bounds grow to cover it. A query prunes whole cells whose bounds miss the query area, then calls
 * a function on each remaining element until the function returns false.
 */
package com.luciad.realtime;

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
 * A model that stores ILcdBounded elements in a grid based spatial index,
 * so that they can be accessed efficiently by means of the applyOnInteract2DBounds method.
 * Elements that do not fit in a single grid cell are kept in a super node.
*/
public class TLcdTrackModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {

  private static ILcdLogger logger = TLcdLoggerFactory.getLogger( TLcdTrackModel.class.getName() );

  /**
   * Not serialized, so it is null after Java deserialization; every access goes through getGrid so
   * the index is rebuilt from elements when that happens.
   */
  private transient Grid grid;
  /**
   * Holds insertion order and backs elementAt, indexOf and size; the grid holds the same objects
   * by identity.
   */
  private List<Object> elements;
  /**
   * This object is handed to the Grid, which keeps the reference and widens it in place with every
   * added element's bounds, so it only ever grows.
   */
  private ILcd3DEditableBounds bounds;
  private final int rows;
  private final int columns;

  /**
   * Read only in Grid.addElement, to decide whether cell choices are logged.
   */
  private static boolean traceEnabled = false;

  // Internal library initialisation
  static {
    TLcdOutOfBoundsException.internal( new byte[]{ -75, -15, 92, 94, -9, 105, 84, 27 } );
  }

  /**
   * Creates a 8 x 8 TLcdTrackModel.
   * @param aBounds
   */

  public TLcdTrackModel( ILcdBounds aBounds ) {
    this( aBounds, 8, 8 );
  }

  /**
   * Creates a aNumberRows x aNumberColumns TLcdTrackModel.
   * @param aBounds
   */

  public TLcdTrackModel( ILcdBounds aBounds,
                         int aNumberRows,
                         int aNumberColumns ) {
    super();

    elements = new ArrayList<Object>();
    // The model keeps its own copy of the caller's bounds, so later changes to aBounds do not move
    // the grid.
    bounds = aBounds.cloneAs3DEditableBounds();
    rows = aNumberRows;
    columns = aNumberColumns;
    grid = new Grid( bounds, rows, columns );

    setModelDescriptor( new TLcdModelDescriptor() );
  }

  /**
   * Builds the grid lazily when the transient field is null, adding the elements again in list
   * order.
   */
  private Grid getGrid() {
    if ( grid == null ) {
      grid = new Grid( bounds, rows, columns );
      Iterator it = elements.iterator();
      while( it.hasNext() ) {
        grid.addElement( ( ILcdBounded ) it.next() );
      }
    }
    return grid;
  }

  public Enumeration elements() {
    return new ElementEnumeration( elements.iterator() );
  }

  public void addElement( Object aObject,
                          int aEventMode ) throws IllegalArgumentException {
    // The cast inside the grid call fails before the list or events are touched, so a rejected
    // object leaves the model unchanged.
    try {
      getGrid().addElement( (ILcdBounded) aObject );
      elements.add( aObject );
      super.elementAdded( aObject, aEventMode );

    } catch( ClassCastException ex ) {
      throw new IllegalArgumentException( "Cannot add[" + aObject + "]: not ILcdBounded" );
    }
  }

  public boolean canAddElement( Object aObject ) {
    return ( aObject instanceof ILcdBounded );
  }

  public void removeElement( Object aObject,
                             int aEventMode ) throws IllegalArgumentException {
    try {
      getGrid().removeElement( (ILcdBounded) aObject );
      // Removes by identity, not equals, and fires the event only when the object was really in
      // the list.
      if ( elements.removeIf( object -> object == aObject ) ) {
        super.elementRemoved( aObject, aEventMode );
      }
    } catch( ClassCastException ex ) {
      throw new IllegalArgumentException( "Cannot remove[" + aObject + "]: not ILcdBounded" );
    }
  }

  public void removeElements( Vector aElements,
                              int aFireEventMode ) {
    int removeCount = aElements.size();
    // Above an 8% share the list and grid are rebuilt in one pass instead of removing one by one:
    // removing 10 of 100 gives 0.1 and rebuilds. On an empty model a non-empty vector gives
    // Infinity and rebuilds, while an empty vector gives NaN, which fails the test.
    if ( removeCount / (double) size() > 0.08 ) {
      // Identity matching, so an element equal to but not the same object as a listed one is kept.
      TLcdIdentityHashSet<Object> removeSet = new TLcdIdentityHashSet<Object>( aElements );
      List<Object> newObjects = new ArrayList<Object>( elements.size() );
      for ( Object object : elements ) {
        if ( !removeSet.contains( object ) ) {
          newObjects.add( object );
        }
      }
      elements = newObjects;
      // Clears every cell, the super node and the lookup map before re-adding the kept elements;
      // the cell layout and the widened union bounds are left as they were.
      getGrid().removeAllElements();
      for ( Object object : elements ) {
        getGrid().addElement( (ILcdBounded) object );
      }
      elementsRemoved( aElements, aFireEventMode );
    } else {
      super.removeElements( aElements, aFireEventMode );
    }
  }

  public boolean canRemoveElement( Object aObject ) {
    return ( aObject instanceof ILcdBounded );
  }

  public void elementChanged( Object aObject,
                              int aFireEventMode ) throws IllegalArgumentException {
    try {
      // The grid moves the element only when it no longer fits its current node, so ordinary
      // position changes inside one cell cost a single map lookup.
      getGrid().updateElement( (ILcdBounded) aObject );
      super.elementChanged( aObject, aFireEventMode );
    } catch( ClassCastException ex ) {
      throw new IllegalArgumentException( "Cannot change[" + aObject + "]: not an ILcdBounded" );
    }
  }

  public void elementsChanged( Vector aObjects,
                               int aFireEventMode ) throws IllegalArgumentException {
    Enumeration e  = aObjects.elements();
    Object      object = null;
    while( e.hasMoreElements() ) {
      try {
        object = e.nextElement();
        // Any element in the vector that fails the cast aborts the loop with the earlier ones
        // already updated and no event fired.
        getGrid().updateElement( ( ILcdBounded ) object );
      } catch( ClassCastException ex ) {
        throw new IllegalArgumentException( "Cannot change[" + object + "]: not an ILcdBounded" );
      }
    }
    super.elementsChanged( aObjects, aFireEventMode );
  }

  /**
   * Revisits every element, so each one that has drifted out of its cell is moved before listeners
   * are told.
   */
  public void allElementsChanged( int aFireEventMode ) {
    for ( int object_index=0; object_index<elements.size(); object_index++ ) {
      getGrid().updateElement( (ILcdBounded) elements.get( object_index ) );
    }
    super.allElementsChanged( aFireEventMode );
  }

  /**
   * The list is cleared before the grid, and listeners are told only after both are empty.
   */
  public void removeAllElements( int aEventMode ) {
    elements.clear();
    getGrid().removeAllElements();
    super.allElementsRemoved( aEventMode );
  }

  public synchronized int applyOnInteract2DBounds( ILcdBounds aBounds,
                                                   boolean aStrictOverlap,
                                                   ILcdFunction aFunctionToApply,
                                                   double aPrecisionX,
                                                   double aPrecisionY ) {
    // Zero minimum sizes and no point mode mean the size filter passes any element with
    // non-negative width, so only the overlap test limits the result.
    return applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, 0d, 0d, false );
  }

  /**
   * Returns how many times the function was called and returned true.
   */
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX,
                                      double aPrecisionY,
                                      double aMinSizeX,
                                      double aMinSizeY,
                                      boolean aIncludePoints ) {
    return getGrid().applyOnInteract2DBounds( aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
  }

  /**
   * Prefers the grid's union bounds, which are the model's own widened bounds object, and falls
   * back to the field only when that is null.
   */
  public ILcdBounds getBounds() {
    Grid support = getGrid();
    if ( support.getBounds() != null )
      return support.getBounds();
    return bounds;
  }

  public int size() {
    return elements.size();
  }

  public Object elementAt( int aIndex ) {
    return elements.get( aIndex );
  }

  /**
   * Uses equals through the list, while contains uses identity through the grid map, so the two
   * can disagree for equal but distinct objects.
   */
  public int indexOf( Object aObject ) {
    return elements.indexOf( aObject );
  }

  public boolean contains( Object aObject ) {
    return getGrid().contains( aObject );
  }

  /**
   * Writes per-cell counts at debug level, but only when the logger reports trace as enabled.
   */
  public void printInfo() {
    getGrid().printSizes();
  }

  /**
   * Draws only the fixed cell outlines; the super node is not drawn.
   */
  public void paintBounds( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    getGrid().paintBounds( aGraphics, aGXYContext );
  }

  //
  // Inner class: Grid
  //

  private static class Grid implements ILcdBounded {


    /**
     * One shared instance thrown from deep inside the node loops to unwind a query as soon as the
     * function returns false.
     */
    private static final InterruptedException stopException = new InterruptedException();
    /**
     * gridBounds is a private copy that fixes the cell layout; bounds is the model's object and is
     * widened as elements are added.
     */
    private ILcd3DEditableBounds gridBounds, bounds;
    private int rows = 2, columns = 2;
    /**
     * Maps each element by identity to the node that holds it, so update and remove need no
     * search.
     */
    private IdentityHashMap<ILcdBounded, Node> elementNodes;
    private Grid.Node nodes[][];
    private Grid.Node superNode;

    // Reusable values
    private TLcdXYPoint point = new TLcdXYPoint();

    public Grid( ILcd3DEditableBounds aBounds, int aNumberRows, int aNumberColumns ) {
      elementNodes = new IdentityHashMap<ILcdBounded, Node>();
      gridBounds = aBounds.cloneAs3DEditableBounds();
      bounds = aBounds;
      // Counts below 2 keep the default of 2, so asking for 1 row and 5 columns builds a 2 x 5
      // grid.
      if ( aNumberRows > 1 ) {
        rows = aNumberRows;
      }
      if ( aNumberColumns > 1 ) {
        columns = aNumberColumns;
      }
      createNodes();
    }

    public ILcdBounds getBounds() {
      return bounds;
    }

    public boolean contains( Object aObject ) {
      return ( aObject instanceof ILcdBounded && elementNodes.containsKey( aObject ) );
    }

    private void createNodes() {
      nodes = new Grid.Node[rows][columns];

      // Cells split the grid bounds evenly: a 100 x 80 area with 8 rows and 8 columns gives cells
      // of 12.5 x 10, with row i starting at the origin y plus i times 10.
      double node_width = gridBounds.getWidth() / columns;
      double node_height = gridBounds.getHeight() / rows;
      double grid_x = gridBounds.getLocation().getX();
      double grid_y = gridBounds.getLocation().getY();

      ILcd2DEditableBounds node_bounds;

      for ( int i = 0; i < rows; i++ ) {
        for ( int j = 0; j < columns; j++ ) {

          node_bounds = (ILcd2DEditableBounds) gridBounds.cloneAs2DEditableBounds();
          node_bounds.setWidth( node_width );
          node_bounds.setHeight( node_height );
          node_bounds.move2D( grid_x + j * node_width, grid_y + i * node_height );

          nodes[i][j] = new Grid.Node( node_bounds );
        }
      }
      // The super node starts with the model's bounds object, but tryAdd swaps in a copy before
      // widening it.
      superNode = new Grid.Node( bounds, true );
    }

    public synchronized void addElement( ILcdBounded aBounded ) {
      int row, col;
      boolean accepted = false;

      ILcdBounds elementBounds = aBounded.getBounds();

      // Determine the block that contains the location of the element bounds.
      row = (int) ( rows * ( elementBounds.getLocation().getY() - gridBounds.getLocation().getY() ) / gridBounds.getHeight() );
      col = (int) ( columns * ( elementBounds.getLocation().getX() - gridBounds.getLocation().getX() ) / gridBounds.getWidth() );

      if ( traceEnabled ) {
        logger.trace( " addElement:  Trying block [" + row + "," + col + "] : " );
      }

      // if that block lies within the grid, try to add the element to it
      if ( ( row >= 0 && row < rows ) && ( col >= 0 && col < columns ) ) {
        accepted = nodes[row][col].tryAdd( aBounded );
      }

      if ( traceEnabled ) {
        logger.trace( " addElement: accepted = " + accepted );
      }

      // try the other blocks
      for ( int row_index = 0; row_index < rows && accepted != true; row_index++ ) {
        for ( int col_index = 0; col_index < columns && accepted != true; col_index++ ) {
          accepted = nodes[row_index][col_index].tryAdd( aBounded );
        }
      }

      // Add it to the super node, if necessary
      if ( accepted != true ) {
        // The super node always accepts, widening its bounds, so every added element lands in some
        // node.
        superNode.tryAdd( aBounded );
      }

      // Widened even for elements in cells, so model bounds cover everything ever added.
      bounds.setTo3DUnion( elementBounds );
    }

    public synchronized void updateElement( ILcdBounded aBounded ) {
      Node myNode = elementNodes.get( aBounded );
      // Elements the grid does not hold are ignored; elements still inside their node's bounds
      // stay put.
      if ( myNode != null && !myNode.nodeBounds.contains2D( aBounded.getBounds() ) ) {
        removeElement( aBounded );
        addElement( aBounded );
      }
    }

    /**
     * Unknown elements are a no-op; the node drops the element by equals, taking the first match.
     */
    public synchronized void removeElement( ILcdBounded aBounded ) {
      Node myNode = elementNodes.remove( aBounded );
      if ( myNode != null ) {
        myNode.remove( aBounded );
      }
    }

    /**
     * The null checks let this run on a grid whose nodes were never created.
     */
    public synchronized void removeAllElements() {
      if ( nodes != null ) {
        for ( int i = 0; i < rows; i++ ) {
          for ( int j = 0; j < columns; j++ ) {
            if ( nodes[i][j] != null ) {
              nodes[i][j].nodeElements.clear();
            }
          }
        }
      }
      if ( superNode != null ) {
        superNode.nodeElements.clear();
      }
      elementNodes.clear();
    }

    public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                        boolean aStrictInteract,
                                        ILcdFunction aFunctionToApply,
                                        double aPrecisionX,
                                        double aPrecisionY,
                                        double aMinSizeX,
                                        double aMinSizeY,
                                        boolean aIncludePoints ) {
      // A one-element array so each node can raise the shared count while the stop exception
      // unwinds past them.
      int[] count = new int[1];
      try {
        // The super node is visited first. If the function stops early, the count still covers
        // the calls made in the interrupted node.
        superNode.applyOn( aBounds, aStrictInteract, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints, count );

        // Cells are visited row by row after the super node; a stop in the super node skips every
        // cell.
        for ( int i = 0; i < rows; i++ ) {
          for ( int j = 0; j < columns; j++ ) {
            nodes[i][j].applyOn( aBounds, aStrictInteract, aFunctionToApply, aMinSizeX, aMinSizeY, aIncludePoints, count );
          }
        }
      } catch( InterruptedException e ) {
        // the function asked to stop
      }
      return count[0];
    }

    public void printSizes() {
      int size;

      for ( int i = 0; i < rows; i++ ) {
        for ( int j = 0; j < columns; j++ ) {
          size = ( nodes[i][j].nodeElements != null ) ? nodes[i][j].nodeElements.size() : 0;
          if ( logger.isTraceEnabled() ) {
            logger.debug( "Size of block [" + i + "," + j + "] : " + size );
          }
        }
      }

      size = ( superNode.nodeElements != null ) ? superNode.nodeElements.size() : 0;
      if ( logger.isTraceEnabled() ) {
        logger.debug( "Size of super block : " + size );
      }
    }

    /**
     * Each outline starts at the cell's location and runs up the left edge, across the top, down
     * the right and back, drawn with the context's pen and transformations.
     */
    public void paintBounds( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      for ( int i = 0; i < rows; i++ ) {
        for ( int j = 0; j < columns; j++ ) {

          try {
            ILcdBounds nodeBounds = nodes[i][j].getNodeBounds();

            aGXYContext.getGXYPen().moveTo( nodeBounds.getLocation(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );

            point.move2D( ( nodeBounds.getLocation() ).getX(), ( nodeBounds.getLocation() ).getY() + nodeBounds.getHeight() );
            aGXYContext.getGXYPen().drawLineTo( point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics );

            point.move2D( ( nodeBounds.getLocation() ).getX() + nodeBounds.getWidth(), ( nodeBounds.getLocation() ).getY() + nodeBounds.getHeight() );
            aGXYContext.getGXYPen().drawLineTo( point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics );

            point.move2D( ( nodeBounds.getLocation() ).getX() + nodeBounds.getWidth(), ( nodeBounds.getLocation() ).getY() );
            aGXYContext.getGXYPen().drawLineTo( point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics );

            aGXYContext.getGXYPen().drawLineTo( nodeBounds.getLocation(), aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics );
          } catch( TLcdOutOfBoundsException e ) {
          }
        }
      }
    }

    //
    // Inner class: Node
    //

    private class Node {

      /**
       * Only the super node grows its bounds to take elements that fit no cell.
       */
      private boolean isSuperNode = false;
      private ILcdBounds nodeBounds;
      private List<Object> nodeElements;

      public Node( ILcdBounds aNodeBounds ) {
        nodeElements = new ArrayList<Object>();
        nodeBounds = aNodeBounds;
      }

      public Node( ILcdBounds aNodeBounds, boolean aIsSuperNode ) {
        this( aNodeBounds );
        isSuperNode = aIsSuperNode;
      }

      public ILcdBounds getNodeBounds() {
        return nodeBounds;
      }

      /**
       * Accepts only if the element's 2D bounds fit within the node's bounds, then records the
       * node in the grid's map.
       */
      public boolean tryAdd( ILcdBounded aBounded ) {
        ILcdBounds bounds = aBounded.getBounds();
        boolean node_contains = nodeBounds.contains2D( bounds );

        // The union is built on a copy so the bounds object passed in at construction is not
        // changed here.
        if ( isSuperNode && !node_contains ) {
          ILcd2DEditableBounds super_node_bounds = (ILcd2DEditableBounds) nodeBounds.cloneAs2DEditableBounds();
          super_node_bounds.setTo2DUnion( bounds );
          nodeBounds = super_node_bounds;
          node_contains = true;
        }

        if ( node_contains ) {
          nodeElements.add( aBounded );
          elementNodes.put( aBounded, this );
          return true;
        }
        return false;
      }

      public void remove( Object aObject ) {
        nodeElements.remove( aObject );
      }

      public void applyOn( ILcdBounds aBounds,
                           boolean aStrictOverlap,
                           ILcdFunction aFunctionToApply,
                           double aMinSizeX,
                           double aMinSizeY,
                           boolean aIncludePoints,
                           int[] aCountSFCT ) throws InterruptedException {
        // A node whose bounds miss the query area is skipped with all its elements.
        if ( nodeBounds.interacts2D( aBounds ) ) {

          ILcdBounded bounded;
          ILcdBounds bounds;

          for ( int index = 0; index < nodeElements.size(); index++ ) {
            bounded = (ILcdBounded) nodeElements.get( index );
            bounds = bounded.getBounds();

            // An element passes when either its width or its height reaches the minimum, or, in
            // point mode, when both are zero: with minimums 5 and 5, a 6 x 1 element passes and a
            // 2 x 2 one does not.
            if ( bounds.getWidth() >= aMinSizeX ||
                 bounds.getHeight() >= aMinSizeY ||
                 aIncludePoints && bounds.getWidth() == 0 && bounds.getHeight() == 0 ) {

              // Without strict overlap, every sized element of an interacting node is passed to
              // the function even if it lies outside aBounds.
              if ( !aStrictOverlap || ( bounds.interacts2D( aBounds ) ) ) {
                if ( !aFunctionToApply.applyOn( bounded ) ) {
                  // The call that returned false is not counted: true, true, true, then false
                  // gives a count of 3.
                  throw Grid.stopException;
                } else {
                  aCountSFCT[0]++;
                }
              }
            }
          }
        }
      }
    }
    // end of private class Node
  }
  // end of private inner class Grid

  //
  // Inner class: ElementEnumeration
  //

  private static class ElementEnumeration implements Enumeration {

    /**
     * Iterates the live list, so changes to the model during enumeration make the list iterator
     * fail; after a bulk rebuild it keeps walking the old list.
     */
    private Iterator iterator;

    public ElementEnumeration( Iterator aIterator ) {
      iterator = aIterator;
    }

    public boolean hasMoreElements() {
      return iterator.hasNext();
    }

    public Object nextElement() {
      return iterator.next();
    }
  }
}
