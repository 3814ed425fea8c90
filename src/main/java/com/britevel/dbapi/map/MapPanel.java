package com.britevel.dbapi.map;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.ClassAttachException;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.DBAPIPanel;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBClassArray;
import com.britevel.dbapi.DBClassEvent;
import com.britevel.dbapi.DBClassListener;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.menus.CustomMenus;
import com.britevel.dbapi.menus.MapContextMenus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.Timer;

/**
 * MapPanel implements a MAP view and runs directly off DBAPI events.
 * Set a GlobalDBAPIEvents object if you want it to interact with your other
 * DBAPIPanel code.
 */
public class
        MapPanel
        extends     JPanel
        implements  DBAPIPanel
{
    //
    // Constants (public)
    //
    public static final int     RING_RADIUS     = 60;
    /**
     * NODETEXTXOF, NODETEXTYOFF and RING_RADIUS are public layout values; the drawing code below
     * uses its own local offsets instead.
     */
    public static final int     NODETEXTXOF     = 14;
    public static final int     NODETEXTYOFF    = 24;
    /**
     * Divisor between the integer zoom exposed to callers and zoom_mult: setZoom(int) divides by
     * it and getZoom multiplies by it, so an integer zoom of 15 means zoom_mult 1.5.
     */
    public static final int     ZOOMDIV         = 10;
    /**
     * Step that zoomIn subtracts from zoom_mult and zoomOut adds to it.
     */
    public static final double  ZOOMINC         = 0.2;
    /**
     * Upper clamp for zoom_mult in setZoom(double); a request for 75 becomes 60.
     */
    public static final double  ZOOMMAX         = 60.0;
    /**
     * Lower clamp for zoom_mult, also applied by doZoomAll and end_multisel so the zoom never
     * reaches zero or below.
     */
    public static final double  ZOOMMIN         = 0.1;
    /**
     * The zoom_mult that zoomNorm restores.
     */
    public static final double  ZOOMNORM        = 1.5;

    //
    // Variables
    //
    private int bstate          = 0;
    JScrollBar  hScrollBar      = new JScrollBar();
    JScrollBar  vScrollBar      = new JScrollBar();
    boolean     doAttach        = false;
    /**
     * True until attach() runs and again after stop(); onEvent_attached ignores an attach result
     * that arrives while it is true.
     */
    boolean     stopped         = true;
    /**
     * Set to true while paint walks the object lists and restored afterwards, with the previous
     * value saved so nested calls keep the outer state.
     */
    boolean     indrawmap       = false;
    /**
     * Receives the children of the current submap and the submap record itself; every drawing,
     * bounds and hit-test loop enumerates this array.
     */
    DBClassArray classArray;
    /**
     * Loads only the bitmap and bitmap-scale attributes of the submap record; its objects are
     * routed to submapChange.
     */
    DBClassArray    subnetClassArray;
    /**
     * Exception caught by the background attach thread, kept so doneAttach can put its message
     * into the error dialog; cleared at the start of each attempt.
     */
    Exception   eattach         = null;
    /**
     * Filled from the submap record's ATTR_MAP_PARENT in addNode, or set to 0 when that attribute
     * is missing, and reset to 0 by dettach.
     */
    int         parentID        = 0;                // Parent of subnetRecno
    int         enter_vw        = 0;
    /**
     * Record to centre on once it arrives in a load; addNode consumes it and resets it to 0, and 0
     * means nothing is pending.
     */
    int         objrecno        = 0;
    String      submapName      = "Root Subnet";
    boolean     isLoading       = false;
    /**
     * While true, addHistory returns at once, so replaying a stored state (setState) or going home
     * does not push extra entries.
     */
    boolean     noHistory       = false;

    /**
     * Map units per screen pixel, so a larger value shows more of the map at a smaller size. With
     * zoom_mult 2, a point 100 map units right of vXoff is drawn 50 pixels right of vXO.
     */
    double      zoom_mult       = 1;
    /**
     * Map x-coordinate shown at the centre of the view; this is also the value of the horizontal
     * scroll bar.
     */
    int         vXoff           = 0;
    /**
     * Screen x of the view centre, half the client width, written by setCoords on every paint.
     */
    int         vXO             = 0;
    int         vYoff           = 0;
    /**
     * vYoff and vYO play the same roles on the vertical axis as vXoff and vXO.
     */
    int         vYO             = 0;

    /**
     * Multiplier applied to the background bitmap's size in display_bm; updated from
     * ATTR_MAP_BITMAPSCALE by submapChange.
     */
    int         bgBitmapScale   = 1;
    /**
     * Thickness used for both scroll bars and subtracted from both dimensions of the client area
     * in doResize.
     */
    int         scrollBarWidth;
    /**
     * View mode bits: 1 is pan mode (getShowPan), 0x800 is show-all (getShowAll), 0x1000 is set
     * after the first resize has positioned the map or after centerRecno.
     */
    long        flag;


    /**
     * The small font is chosen by setCoords once zoom_mult reaches 2.5, when node shapes are also
     * drawn smaller.
     */
    Font        mapfont_sm      = new Font("Default", Font.PLAIN, 10);
    Font        mapfont         = new Font("Default", Font.PLAIN, 12);
    /**
     * Font picked by setCoords for the current paint and used for all label text.
     */
    Font        curFont;

    /**
     * Union of the extents of the loaded objects, in map coordinates; rebuilt by setScrollRangeVw
     * and used for the scroll ranges and for show-all zoom and centring.
     */
    Rectangle    obj_bound      = new Rectangle();
    /**
     * Drawing area in screen pixels with its origin at 0,0: the panel bounds minus the scroll-bar
     * strips.
     */
    Rectangle    clientRect     = new Rectangle(0,0,300,200);
    /**
     * Rubber-band rectangle in screen pixels, always kept with non-negative width and height.
     */
    Rectangle    selrect        = new Rectangle();

    /**
     * Screen point of the last press or click; anchors the rubber band while dragging.
     */
    Point        opos           = new Point();
    /**
     * Background image drawn centred on the map origin before any object; cleared by reset.
     */
    ImageIcon    bgBitmap       = null;
    Dimension    scrollSize     = new Dimension(0,0);
    AbstractAction showAllAction;
    AbstractAction showPanAction;
    /**
     * Head of the listener chain built by MapEventMulticaster; null while nobody listens, and the
     * fire methods then create no event.
     */
    MapEventListener meListeners = null;
    /**
     * Back and forward states as MapPanelState entries, oldest first.
     */
    Vector      history             = new Vector();
    /**
     * Position in history: equals history.size() while the newest state has not been saved yet,
     * and indexes an entry after prevHist or nextHist.
     */
    int         histPos             = 0;
    /**
     * Cap on the history length; addHistory drops the oldest entry past this size.
     */
    private static final int MAX_HISTORY = 200;
    MapContextMenus contextMenus    = null;
    /**
     * Submap being shown; 2 is the root ("Root Subnet" is its default name) and smaller values are
     * raised to 2 wherever this field is set.
     */
    int         submapRecno         = 2;
    /**
     * Object name that openGoto is looking for; onEvent_load compares loaded names with it, and a
     * match or a finished load clears it.
     */
    String      gotoAddr            = null;
    String      address             = null;
    String      userName            = null;
    String      password            = null;
    GlobalDBAPIEvents apiEvents     = null;
    CustomMenus customMenus         = null;
    /**
     * On each tick, a new DBClassArray without an events object starts a load of ATTR_MAP_TYPE
     * keyed on record 2; any exception is printed. The array exists only for that tick.
     */
    Timer       t2                  = new Timer( 1000, new ActionListener(){
        public void actionPerformed( ActionEvent e )
        {
            try{
                DBClassArray array = new DBClassArray( null );
                array.reset();
                array.addLoadKey( new DBAttr( 0, DBAPIConstants.ATTR_OBJ_RECNO, 2 ) );
                array.addLoadAttr( DBAPIConstants.ATTR_MAP_TYPE );
                array.startLoad();
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    });

    /**
     * Mouse states held in bstate (0 when idle): mousePressed sets SEL_MULTI in pan mode,
     * MapPanel_mouseDragged moves to SEL_MULTIDRAG, and the release and click handlers return to
     * 0.
     */
    private static final int SEL_NODE       =   2;
    private static final int SEL_MULTI      =   3;
    private static final int SEL_MULTIDRAG  =   4;
    private static final int SEL_ADDNODE    =   5;

    //====================================================================
    //*** CONSTRUCTORS
    public MapPanel()
    {
        // With no events object, selection is not shared, no listener is registered and
        // submap-change commands are not sent anywhere.
        this(null);
    }

    public MapPanel(GlobalDBAPIEvents apiEvents)
    {
        // Both arrays report to the same handler, and the handlers tell the two apart with
        // e.getSrc().
        classArray = new DBClassArray(apiEvents);
        classArray.addDBClassListener(new DBClassListener(){
            public void onEvent(DBClassEvent e) {
                classArray_onEvent(e);
            }
        });

        // The same apiEvents is handed to both arrays here; setAPIEvents later does not change
        // what the arrays were given.
        subnetClassArray = new DBClassArray(apiEvents);
        subnetClassArray.addDBClassListener(new DBClassListener(){
            public void onEvent(DBClassEvent e) {
                classArray_onEvent(e);
            }
        });
        this.apiEvents = apiEvents;
        contextMenus = new MapContextMenus();
        contextMenus.setApiEvents(apiEvents);
        // The null layout means the scroll bars are not managed by a layout manager; doResize
        // places them by hand on every resize.
        setPreferredSize(new Dimension(430,270));
        setMinimumSize(new Dimension(430,270));
        setLayout(null);
        this.setForeground( Color.black );
        this.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.setSize(430,270);
        // The vertical bar's preferred width is also used as the horizontal bar's height.
        scrollBarWidth = vScrollBar.getPreferredSize().width;

        //*** VERTICAL SCROLL BAR
        vScrollBar.setUnitIncrement( 1 );
        vScrollBar.setBlockIncrement( 1 );
        // setValues(value, extent, min, max) gives a placeholder range of 0..1 until
        // setScrollRangeVw knows the object bounds.
        vScrollBar.setValues( 0, 1, 0, 1 );
        vScrollBar.setOrientation( JScrollBar.VERTICAL );
        // Both bars share scrollBar_adjustmentValueChanged, which checks the event source to
        // decide which axis to update.
        vScrollBar.addAdjustmentListener(new AdjustmentListener(){
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                scrollBar_adjustmentValueChanged( e );
            }
        } );
        add( vScrollBar);

        //*** HORIZONTAL SCROLL BAR
        hScrollBar.setUnitIncrement( 1 );
        hScrollBar.setBlockIncrement( 1 );
        hScrollBar.setValues( 0, 1, 0, 1 );
        hScrollBar.setOrientation( JScrollBar.HORIZONTAL );
        hScrollBar.addAdjustmentListener(new AdjustmentListener(){
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                scrollBar_adjustmentValueChanged( e );
            }
        } );
        add( hScrollBar);
        // The background is set to the same MIDGREEN that display_ico uses as the fill colour for
        // unselected icons.
        this.setBackground( CRCToolkit.MIDGREEN);

        // The listener only forwards select and deselect events, which trigger a repaint;
        // perform-command events are ignored.
        if( apiEvents != null )
        {
            apiEvents.register(new DBAPIEventListener(){
                public void performCommand(DBAPIEvent e) {}
                public void itemSelected( DBAPIEvent e )
                {
                    apievent_itemSelected(e);
                }
                public void itemDeselected( DBAPIEvent e )
                {
                    apievent_itemDeselected(e);
                }
            });
        }

        // These two actions are added to the context menu each time it opens in
        // MapViewPanel_mouseReleased.
        showAllAction = new AbstractAction("Show All" ) {
            public void actionPerformed( ActionEvent e )
            {
                setShowAll( true );
            }
        };
        showPanAction = new AbstractAction("Pan/Zoom" ) {
            public void actionPerformed( ActionEvent e )
            {
                setShowPan( true );
            }
        };

        // Every resize goes through doResize, which moves the scroll bars and on the first call
        // positions the map.
        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e) {
                MapViewPanel_componentResized(e);
            }
        });
        // A press selects what lies under the pointer, a click handles double-click commands, and
        // a release opens the popup or ends a pan-mode gesture.
        addMouseListener(new MouseAdapter(){
            public void mouseReleased( MouseEvent e )
            {
                MapViewPanel_mouseReleased( e );
            }
            public void mousePressed( MouseEvent e )
            {
                MapViewPanel_mousePressed( e );
            }
            public void mouseClicked( MouseEvent e )
            {
                MapViewPanel_mouseClicked( e );
            }
        });
        // Only drag events are handled; they drive the rubber-band selection in pan mode.
        addMouseMotionListener( new MouseMotionAdapter(){
            public void mouseDragged( MouseEvent e )
            {
                MapPanel_mouseDragged( e );
            }

        });
    }

    //====================================================================
    // GETTERS / SETTERS

    /**
     * getSubmapRecno
     *
     * @return int
     */
    public int getSubmapRecno()
    {
        return submapRecno;
    }

    /**
     * setSubmapRecno
     *  This sets the Map view to the given Subnet recordnumber
     * @param newSubnetRecno int
     */
    public void setSubmapRecno( int newSubnetRecno )
    {
        // When attached, the old view is saved to history and its offsets and background are
        // cleared before the number changes, so Back returns to the previous submap.
        if( isAttached() )
        {
            addHistory( getState() );
            reset();
            repaint();
        }
        submapRecno = newSubnetRecno;
        // For example, 0 or 1 become 2, so the root is the lowest submap that can be shown.
        if( submapRecno < 2 )
            submapRecno = 2;
        // When not attached, only the number is stored; onEvent_attached calls this method again
        // once the attach finishes, which starts the load.
        if( isAttached() )
        {
            getSubmapObjects();
            fireStateChanged( 262144, getState() );
        }
    }

    /**
     * getAddress
     *
     * @return String
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * setAddress
     *
     * @param newAddress String
     */
    public void setAddress( String newAddress )
    {
        address = newAddress;
    }

    /**
     * getUserName
     *
     * @return String
     */
    public String getUserName()
    {
        return userName;
    }
    /**
     * setUserName
     *
     * @param userName String
     */
    public void setUserName( String userName )
    {
        this.userName = userName;
    }
    public String getPassword()
    {
        return password;
    }
    public void setPassword( String password )
    {
        this.password = password;
    }

    public CustomMenus getCustomMenus()
    {
        return customMenus;
    }
    public void setCustomMenus( CustomMenus customMenus )
    {
        this.customMenus = customMenus;
    }
    public GlobalDBAPIEvents getApiEvents()
    {
        return apiEvents;
    }

    /**
     * setAPIEvents
     *
     * @param newApiEvents GlobalDBAPIEvents
     */
    public void setAPIEvents( GlobalDBAPIEvents newApiEvents )
    {
        // Only this field and the context menus switch to the new object; the class arrays and the
        // listener registered in the constructor keep the object given at construction.
        apiEvents = newApiEvents;
        contextMenus.setApiEvents( apiEvents );
    }
    public String getSubmapName()
    {
        return submapName;
    }

    //====================================================================
    // BASE/UTILITY FUNCTIONS
    public void addNotify()
    {
        // Runs doResize as soon as the panel becomes displayable, so clientRect and the scroll
        // bars match the real size before the first paint.
        super.addNotify();
        doResize();
    }
    /**
     * Recomputes the client area and places the scroll bars along its bottom and right edges; on
     * the first call it also centres or fits the map.
     */
    public void doResize()
    {
        //*** PLACE THE SCROLL BARS
        clientRect.setBounds( getBounds() );
        // Bounds are in parent coordinates, but painting uses component-local ones, so the origin
        // is reset to 0,0.
        clientRect.x = clientRect.y = 0;

        // For example, a 430x270 panel with 15-pixel bars leaves a 415x255 client area; the
        // bottom-right square of bar thickness stays empty.
        clientRect.width    -= scrollBarWidth;
        clientRect.height   -= scrollBarWidth;

        // The horizontal bar starts just below the client area and the vertical bar just to its
        // right, each as long as the client side it borders.
        hScrollBar.setLocation( clientRect.x, clientRect.y + clientRect.height );
        hScrollBar.setSize( clientRect.width, scrollBarWidth );
        hScrollBar.revalidate();
        hScrollBar.repaint();

        vScrollBar.setLocation( clientRect.x + clientRect.width, clientRect.y );
        vScrollBar.setSize( scrollBarWidth, clientRect.height );
        vScrollBar.revalidate();
        vScrollBar.repaint();

        //*** MAKE SURE THE MAP IS POSITIONED CORRECTLY
        if( (flag & 0x1000L)==0 )
        {
            //*** FIRST RESIZE EVENT
            flag |= 0x1000L;
            // On the first resize: if show-all is already set, only the ranges are recomputed and
            // paint fits the view; otherwise center() switches to show-all, though it does nothing
            // when no objects are loaded yet.
            if( (flag & 0x800L)!=0 )
            {
                setScrollRangeVw();
                repaint();
            }else{
                center();
            }
        }
        else
        {
            // Later resizes only repaint; paint recalculates the screen centre and, in show-all
            // mode, the zoom from the new client size.
            repaint();
        }
    }

    public void addMapEventListener(MapEventListener listener)
    {
        // MapEventMulticaster.add returns the new head of the chain, which must replace
        // meListeners.
        meListeners = MapEventMulticaster.add( meListeners, listener );
    }
    public void removeMapEventListener(MapEventListener listener)
    {
        meListeners = MapEventMulticaster.remove( meListeners, listener );
    }
    /**
     * Bit 1 is always ORed into the flags, so a state change sent with 65536 reaches listeners as
     * 65537.
     */
    public void fireStateChanged( int flags, Object data )
    {
        if( meListeners != null )
        {
            // The event carries this panel as its source and the given data, usually a
            // MapPanelState snapshot.
            MapEvent e = new MapEvent( flags | 1, this, data );
            meListeners.stateChanged( e );
        }
    }
    public void fireNameChanged( String name )
    {
        if( meListeners != null )
        {
            // Name changes go out with flags value 2 and the new submap name as data.
            MapEvent e = new MapEvent( 2, this, name );
            meListeners.nameChanged( e );
        }
    }
    //==================================================================
    // HISTORY FUNCTIONS
    //
    public void addHistory( MapPanelState state )
    {
        // Nothing is recorded while history is suppressed or while the panel is not attached, so
        // changes made before attach leave no entries.
        if( noHistory )
            return;
        if( !isAttached() )
            return;
        // Listeners get flag 524288 with the state being saved, before the list is trimmed.
        fireStateChanged( 524288, state );
        // make sure nothing is ahead of where we are now;
        if( histPos < history.size() )
        {
            // Saving a new state after going back discards the forward entries. For example, with
            // 5 entries and histPos 3, entries 3 and 4 are removed.
            history.setSize( histPos );
        }

        //add the hist item and then bump the pos pointer
        histPos++;
        // After the add, histPos equals the size again, one past the entry just stored.
        history.addElement( state );
        // At the cap the oldest entry goes and histPos drops with it: size 201 with histPos 201
        // becomes 200 and 200.
        if( history.size() > MAX_HISTORY )
        {
            histPos--;
            history.removeElementAt( 0 );
        }
    }
    /**
     * nextHist
     */
    public void nextHist()
    {
        //*** IF THERE IS A NEXT SUBMAP IN THE HISTORY
        // LOAD IT UP
        if( histPos < history.size() - 1 )
        {
            // Moves forward only while an entry exists after histPos, so at the end of the list
            // this does nothing.
            histPos++;
            MapPanelState state = (MapPanelState)history.elementAt(histPos);
            setState( state );
        }
    }
    /**
     * prevHist
     */
    public void prevHist()
    {
        // Going back is possible only when histPos is above 0; at 0 the call is ignored.
        if( histPos > 0 )
        {
            //*** IF THERE IS A PREVIOUS SUBNET IN THE HISTORY
            // LOAD IT UP
            if( histPos == history.size() )
            {
                //*** ADD THE CURRENT HIST ENTRY
                // SO WE CAN REDO IT
                history.addElement( getState() );
            }
            // When at the end, the current state was appended without moving histPos. For example,
            // size 3 with histPos 3 becomes size 4, histPos 2 restores entry 2, and a later
            // nextHist returns to the appended entry 3.
            histPos--;
            MapPanelState state = (MapPanelState)history.elementAt(histPos);
            setState( state );
        }
    }
    public int getHistCount()
    {
        return history.size();
    }
    public int getHistIndex()
    {
        return histPos;
    }

    /**
     * Fits the whole map and asks the events object to open record 2 under the name "Root Subnet";
     * this method does not change the submap itself.
     */
    public void home()
    {
        // Already on the root, so no history entry or command is produced.
        if( submapRecno == 2 )
            return;
        // The current view is saved once here, and the steps after it run with history suppressed
        // so they add nothing more.
        addHistory( getState() );
        noHistory = true;
        setShowAll( true );
        // Without an events object home only switches to show-all on the current submap.
        if( apiEvents != null )
            apiEvents.firePerformCommand( 2, this, null, 131072, "Root Subnet" );
        noHistory = false;
    }

    //====================================================================
    // ACCESSIBLE FUNCTIONS
    //
    //* BASIC FUNCTIONS

    /**
     * dettach
     */
    public void dettach()
    {
        // Stops the loads and detaches both arrays; an exception here is printed and does not
        // prevent the state reset below.
        try{
            stop();
            classArray.dettach();
            subnetClassArray.dettach();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        // Clears the view offsets and the background, then returns to the root submap with no
        // pending centre.
        reset();
        parentID    = 0;
        submapRecno = 2;
        enter_vw    = 0;
        this.objrecno = 0;
        // The history list is emptied here; histPos is not changed by this method.
        history.removeAllElements();
    }
    /**
     * dispose
     */
    public void dispose()
    {
        // Stops loading first, then hides the panel and drops the references to the credentials,
        // fonts and geometry objects.
        try{
            stop();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        // The panel is hidden before the fields below are cleared.
        setVisible( false );

        //**** GET RID OF OUR INSTANCE INFO
        address         = null;
        // onEvent_delete also calls dispose when the displayed submap record is deleted.
        userName        = null;
        password        = null;
        mapfont_sm      = null;
        mapfont         = null;
        obj_bound       = null;
        clientRect      = null;
        selrect         = null;
        opos            = null;
        bgBitmap        = null;
        scrollSize      = null;
    }

    public DBClassArray getClassArray(){
        return classArray;
    }

    /**
     * reset
     */
    public void reset()
    {
        // Returns the view centre and screen centre to 0; zoom and the mode bits are kept.
        vXoff           = 0;
        vXO             = 0;
        vYoff           = 0;
        vYO             = 0;

        // The background goes away until subnetClassArray delivers the new submap's bitmap.
        bgBitmapScale   = 1;
        bgBitmap        = null;
    }

    //---------------------------------------------------------------
    // DISPLAY FUNCTIONS
    /**
     * getState
     *
     * @return MapPanelState
     */
    public MapPanelState getState()
    {
        // The zoom is stored as an integer through getZoom, so zoom_mult 1.55 is saved as 15 and
        // comes back as 1.5.
        return new MapPanelState( flag, getZoom(), submapRecno, submapName );
    }

    /**
     * Restores a saved view: it leaves pan mode, then applies show-all or the saved zoom, and asks
     * for the saved submap if it differs from the current one.
     */
    public void setState( MapPanelState state )
    {
        long newFlags   = state.getFlag();
        // History stays suppressed for the whole replay, because setShowPan, setShowAll and
        // setZoom each try to record it.
        noHistory       = true;
        setShowPan(false);
        // A saved show-all view is refitted to the current bounds instead of using its stored
        // zoom.
        if( (newFlags & 0x800L)!=0 )
        {
            setShowAll( true );
        }else{
            // This calls the public int overload, which divides by ZOOMDIV to rebuild zoom_mult.
            setZoom( state.getZoom() );
        }
        // The submap is restored only through the events object; without one only the zoom or
        // show-all mode comes back.
        if( apiEvents != null && submapRecno != state.getSubmapRecno() )
            apiEvents.firePerformCommand( state.getSubmapRecno(), this, null, 131072, state.getSubmapName() );
        noHistory = false;
    }
    /**
     * Turns pan mode on or off; in both cases show-all is turned off, so the two modes are never
     * set together.
     */
    public void setShowPan( boolean showPan )
    {
        // The view is recorded only when leaving show-all, since only then does the visible area
        // change.
        if( (flag & 0x800L) != 0 )
        {
            addHistory( getState() );
        }
        if( showPan )
            flag |= 1L;
        else
            flag &= ~1L;
        // Show-all is cleared whatever showPan is, and the scroll bars are enabled again by
        // setScrollRangeVw.
        flag &=~0x800L;
        setScrollRangeVw();
        fireStateChanged( 65536, getState() );
        repaint();

    }
    public boolean getShowPan()
    {
        return (flag & 1L)!=0;
    }
    /**
     * Always records the current view first, even when the mode does not change.
     */
    public void setShowAll( boolean showAll )
    {
        addHistory( getState() );
        if( showAll )
            flag |= 0x800L;
        else
            flag &=~0x800L;
        // Pan mode is cleared, so a show-all request also ends any rubber-band mode.
        flag &= ~1L;
        setScrollRangeVw();
        fireStateChanged( 65536, getState() );
        repaint();
    }
    public boolean getShowAll()
    {
        return (flag & 0x800L)!=0;
    }
    /**
     * Integer form of the zoom: for example, 25 becomes zoom_mult 2.5.
     */
    public void setZoom( int zoom )
    {
        setZoom( (double)zoom / (double)ZOOMDIV );
    }
    /**
     * Records history, clamps to ZOOMMIN..ZOOMMAX and leaves both pan and show-all mode, since
     * 0x801 covers both bits.
     */
    private void setZoom( double zdouble )
    {
        addHistory( getState() );
        // For example, 0.05 is raised to 0.1 and 75 is lowered to 60.
        zoom_mult = zdouble;
        if( zoom_mult < ZOOMMIN )
            zoom_mult = ZOOMMIN;
        else if( zoom_mult > ZOOMMAX )
            zoom_mult = ZOOMMAX;
        flag &= ~0x801L;
        setScrollRangeVw();
        fireStateChanged( 65536, getState() );
        repaint();
    }
    public int getZoom()
    {
        // The value is truncated: zoom_mult 1.58 reports 15 and 0.1 reports 1.
        return (int)(zoom_mult * (double)ZOOMDIV);
    }
    public void zoomIn()
    {
        // A smaller zoom_mult maps fewer map units to each pixel, so the map appears larger: 1.0
        // becomes 0.8.
        setZoom( zoom_mult - ZOOMINC );
    }
    public void zoomOut()
    {
        // A larger zoom_mult shows more of the map: 1.0 becomes 1.2.
        setZoom( zoom_mult + ZOOMINC );
    }
    public void zoomNorm()
    {
        setZoom( ZOOMNORM );
    }

    /**
     * doZoomAll
     *
     */
    private void doZoomAll()
    {
        // Runs at the start of every paint; in show-all mode it fits obj_bound into the client
        // area and centres on it, and otherwise it does nothing.
        int ww,wh;
        double wxm,wym;

        if( (flag&0x800L)!=0 )
        {
            // A 32-unit margin is added around the bounds so objects at the edges are not cut off.
            ww = obj_bound.width  + 32;
            wh = obj_bound.height + 32;

            if( ww == 0 )
                ww = 1;
            if( wh == 0 )
                wh = 1;

            // The larger ratio wins so both axes fit. Bounds of 800x400 in a 415x255 client give
            // ratios of about 2.0 and 1.69, so zoom_mult becomes 2.0.
            wxm = (double)ww / (double)clientRect.width;
            wym = (double)wh / (double)clientRect.height;
            zoom_mult = (wxm > wym) ? wxm : wym;
            // Very small bounds would give a tiny ratio, so the zoom is raised to ZOOMMIN.
            if( zoom_mult < ZOOMMIN )
                zoom_mult = ZOOMMIN;

            //*** NOW CENTER THE VIEW'S COORDINATES
            vXoff = (obj_bound.width / 2) + obj_bound.x;
            // The view centre is the middle of the bounds: x 100 with width 800 centres on 500.
            vYoff = (obj_bound.height / 2) + obj_bound.y;
        }
    }

    /**
     * objectColor
     *
     * @param status int
     * @return Color
     */
    public Color objectColor( int status )
    {
        // Status codes 1 to 6 have their own colours; anything else, including 7, which drawobj
        // and display_ico use when there is no status attribute, is gray.
        switch( status )
        {
            case 1: return CRCToolkit.RED;
            case 2: return CRCToolkit.ORANGE;
            case 3: return CRCToolkit.YELLOW;
            case 4: return CRCToolkit.PURPLE;
            case 5: return CRCToolkit.BLUE;
            case 6: return CRCToolkit.GREEN;
            default: return CRCToolkit.GRAY;
        }
    }

    /**
     * objVisible
     * Figure out if this object is visible on the screen,
     * don't draw objects that are off the screen.
     * @param x int
     * @param y int
     * @return boolean
     */
    boolean objVisible( int x, int y )
    {
        // Converts the client edges to map coordinates and tests the point against them, with a
        // 20-unit margin above and 40 units on the other sides so objects partly in view are still
        // drawn.
        int sy = map_devy(clientRect.y) - 20;
        int ey = map_devy(clientRect.y + clientRect.height) + 40;
        int sx = map_devx( clientRect.x ) - 40;
        int ex = map_devx( clientRect.x + clientRect.width ) + 40;

        return( x >= sx && x <= ex && y >= sy && y <= ey );
    }

    /**
     * SetCoords
     *
     * @param g Graphics
     */
    void setCoords( Graphics g )
    {
        //*** CENTER THE VIEW'S COORDINATES
        vXO       = clientRect.width  / 2;
        // The screen centre is half the client size; scale_x and scale_y depend on it, so this
        // must run before any drawing.
        vYO       = clientRect.height / 2;
        // Falls back to the Graphics font when mapfont is null, which is the case after dispose.
        curFont     = g.getFont();

        // At zoom_mult 2.5 and above, labels use the 10-point font to match the smaller node
        // shapes.
        if( mapfont != null )
        {
            if ( zoom_mult >= 2.50 )
                curFont = mapfont_sm;
            else
                curFont = mapfont;
        }
    }

    //---------------------------------------------------------------
    // CENTER FUNCTIONS
    /**
     * centerRecno
     *  this will center the map view on the given object recno
     *  if the object is in a different submap then that submap will be
     *  brought up and the object will eventually be centered
     * @param recno int
     */
    public void centerRecno( int recno, int submapRecno )
    {
        // On the same submap the object can be centred at once; otherwise the switch starts a
        // load, and addNode centres when the record arrives.
        if( submapRecno == this.submapRecno )
        {
            //*** WE ARE ON THAT SUBNET ALREADY, CALL THE SUB CENTER
            centerRecno( recno );
            // The pending objrecno is left untouched in this path.
            return;
        }

        // tell ourselves we are going to have to center on this object after we load
        this.objrecno = recno;

        //this will cause the subnet to reload so
        // well try again after and hope the object comes in
        setSubmapRecno( submapRecno );
    }
    /**
     * centerRecno
     *
     * @param recno int
     */
    public void centerRecno( int recno )
    {
        // Only objects already loaded into classArray can be centred; an unknown record, a missing
        // position or an empty array value leaves the view as it is.
        DBObject obj = classArray.locateObject( recno );
        if( obj == null )
            return;
        DBAttr pos = obj.getAttr( DBAPIConstants.ATTR_MAP_POS );
        if( pos == null )
            return;
        int[] posarray = pos.intArrayValue();
        if( posarray == null )
            return;
        // The first coordinate pair is used, so a multi-point object is centred on its first
        // point.
        vXoff = posarray[0];
        vYoff = posarray[1];
        // Setting 0x1000 stops a later first resize from re-centring over this view; both pan and
        // show-all are turned off.
        flag |= 0x1000L;
        flag &= ~0x801L;
        // Centring always resets the zoom to 1, one map unit per pixel.
        zoom_mult = 1;
        setScrollRangeVw();
        fireStateChanged( 65536, getState() );
        // The object is also selected, which informs any other panels that share the events
        // object.
        selectObject( obj );
        repaint();
    }

    /**
     * center
     * Center the view on all visible objects
     *
     */
    public void center()
    {
        // With nothing loaded there are no bounds to centre on, so the view and mode stay as they
        // are.
        if( classArray.getObjectCount() == 0 )
        {
            return;
        }
        // Show-all is turned on without recording history; paint then fits the zoom through
        // doZoomAll.
        flag |= 0x800L;
        setScrollRangeVw();
        // obj_bound was just recomputed by setScrollRangeVw, so the centre matches the current
        // objects.
        vXoff = (obj_bound.width / 2) + obj_bound.x;
        vYoff = (obj_bound.height / 2) + obj_bound.y;
        fireStateChanged( 65536, getState() );
        repaint();
    }

    /**
     * Grows rptr in place to cover rptr2: (0,0,10,10) with (5,-5,10,10) gives (0,-5,15,15).
     */
    private void rect_union(Rectangle rptr, Rectangle rptr2)
    {
        int ts,te,ls,le;
        ls = rptr.x;     ts = rptr.y;
        le = rptr.x + rptr.width;  te = rptr.y + rptr.height;
        if(      rptr2.y                < ts ) ts = rptr2.y;
        if( (rptr2.y + rptr2.height )    > te ) te = rptr2.y + rptr2.height;
        if(      rptr2.x               < ls ) ls = rptr2.x;
        if( (rptr2.x + rptr2.width )     > le ) le = rptr2.x + rptr2.width;

        rptr.x      = ls;
        rptr.y      = ts;
        rptr.width  = le - ls;
        rptr.height = te - ts;
    }
    /**
     * bound_obj
     *
     * @param obj DBObject
     * @param rect Rectangle
     */
    private void bound_obj( DBObject obj, Rectangle rect )
    {
        // Without a position attribute or array, rect is not changed.
        DBAttr pos = obj.getAttr( DBAPIConstants.ATTR_MAP_POS );
        if( pos == null )
            return;
        int[] posarray = pos.intArrayValue();
        if( posarray == null )
            return;
        // Number of x,y pairs in the position array.
        int pl = Array.getLength( posarray ) / 2;
        // A single-point node gets a fixed box from 88 units left to 88 right and from 32 above to
        // 88 below, leaving room for the label under it. A node at (100,50) gives x 12, y 18,
        // width 176, height 120.
        if (pl == 1)
        {
            rect.y = Math.min(posarray[1] - 32, posarray[1] + 88);
            rect.height = Math.max(posarray[1] - 32, posarray[1] + 88) - rect.y;
            rect.x = Math.min(posarray[0] - 88, posarray[0] + 88);
            rect.width = Math.max(posarray[0] - 88, posarray[0] + 88) - rect.x;
        }else {
            //*** WIDTH/HEIGHT HOLD THE MAXIMUM COORDINATES UNTIL THE END
            rect.x = posarray[0];
            // In the multi-point case width and height hold the largest x and y during the scan,
            // and the steps after the loop turn them into sizes.
            rect.width = posarray[0];
            rect.y = posarray[1];
            rect.height = posarray[1];
            int px, py, k = 1;
            // Each point after the first updates either the minimum or the maximum on each axis.
            while (k < pl) {
                if ((px = posarray[2 * k]) < rect.x)
                    rect.x = px;
                else if (px > rect.width )
                    rect.width  = px;
                if ((py = posarray[2 * k + 1]) < rect.y )
                    rect.y = py;
                else if (py > rect.height )
                    rect.height = py;
                k++;
            }
            int mn, mx;
            // Converts the min/max pair into origin and size: points with x 10, 40 and 25 give x
            // 10 and width 30.
            mn = Math.min(rect.x, rect.width);
            mx = Math.max(rect.x, rect.width);
            rect.x      = mn;
            rect.width  = mx - mn;
            mn = Math.min(rect.y, rect.height);
            mx = Math.max(rect.y, rect.height);
            rect.y      = mn;
            rect.height = mx - mn;
        }
    }

    /**
     * setScrollRangeVw call this routine whenever we change the view of
     * the displayed coords.
     **/
    public void setScrollRangeVw()
    {
        //*** FIGURE OUT THE BOUNDS OF ALL THE OBJECTS ON THIS SUBMAP
        boolean     first   = true;

        // Bounds are rebuilt from nothing on every call, so deleted or moved objects drop out.
        obj_bound.x = obj_bound.y = obj_bound.width = obj_bound.height = 0;
        // With no objects, both bars fall back to the 0..1 placeholder range and nothing else is
        // updated.
        if( classArray.getObjectCount() == 0 )
        {
            hScrollBar.setUnitIncrement( 1 );
            hScrollBar.setBlockIncrement( 1 );
            hScrollBar.setValues( 0, 1, 0, 1 );
            vScrollBar.setUnitIncrement( 1 );
            vScrollBar.setBlockIncrement( 1 );
            vScrollBar.setValues( 0, 1, 0, 1 );
            return;
        }
        DBObject obj;
        Rectangle bounds = new Rectangle();
        // Every loaded object except the submap record counts towards the bounds, without the
        // parent check that paint applies.
        Enumeration enu = classArray.elements();
        while( enu.hasMoreElements() )
        {
            obj = (DBObject)enu.nextElement();
            // The submap record itself is loaded with its children but is not drawn on this map,
            // so it must not widen the bounds.
            if( obj.getRecno() == submapRecno )
                continue;
            // The first object starts the bounds; each later one is measured into the scratch
            // rectangle and merged in.
            if (first)
            {
                bound_obj(obj, obj_bound);
                first = false;
                continue;
            }
            bound_obj(obj, bounds );
            rect_union(obj_bound, bounds );
        }

        int bbot,bright,vt,w;

        // Scroll values are map coordinates of the view centre, from the left edge to the right
        // edge of the bounds; one unit step moves 32 map units.
        hScrollBar.setUnitIncrement( 32 );
        // The block step is half the client width in pixels, used here as a distance in map units.
        hScrollBar.setBlockIncrement( clientRect.width / 2 );
        bright  = obj_bound.x + obj_bound.width;
        w       = (map_devx( clientRect.x + clientRect.width ) - map_devx( clientRect.x )) / 2;
        // setValues(value, extent, min, max): the view centre is the value, the extent is fixed at
        // 32, and the range is the object bounds.
        hScrollBar.setValues( vXoff, 32, obj_bound.x, bright );

        vScrollBar.setUnitIncrement( 32 );
        vScrollBar.setBlockIncrement( clientRect.height / 2 );
        bbot  = obj_bound.y + obj_bound.height;
        vt    = (map_devy( clientRect.y + clientRect.height ) - map_devx( clientRect.y )) / 2;
        // The vertical bar follows the same rule with vYoff and the top and bottom of the bounds.
        vScrollBar.setValues( vYoff, 32, obj_bound.y, bbot );

        //*** ENABLE THE SCROLL BARS UNLESS WE ARE SHOWING ALL
        hScrollBar.setEnabled( (flag & 0x800L )==0 );
        // In show-all mode paint controls the view, so both bars are disabled; any other mode
        // enables them.
        vScrollBar.setEnabled( (flag & 0x800L )==0 );
        repaint();
    }

    /**
     * setScrollPos
     *
     */
    private void setScrollPos()
    {
        // Runs at the end of each paint. If a bar's model changes the value to fit its range, the
        // adjustment event writes that value back into vXoff or vYoff and repaints.
        hScrollBar.setValue( vXoff );
        vScrollBar.setValue( vYoff );
    }

    //---------------------------------------------------------------
    // DRAWING FUNCTIONS
    private int display_bm( Graphics g, ImageIcon bm, int scale )
    {
        if( bm == null )
            return -1;
        // The drawn size is the image size times scale, divided by zoom_mult: a 400-pixel-wide
        // image with scale 1 at zoom 2 covers 200 screen pixels.
        int uw = (int)(bm.getIconWidth() * scale / zoom_mult);
        int uh = (int)(bm.getIconHeight() * scale / zoom_mult);
        double halfscale = scale / 2.0;

        int x, width, height;
        // The top-left corner sits half the scaled image size from the map origin, so the image is
        // centred on map point 0,0.
        x = width = scale_x( (int)(-bm.getIconWidth() * halfscale) );
        int y = height = scale_y( (int)(-bm.getIconHeight() * halfscale) );
        int sx1 = 0;
        int sy1 = 0;
        int dx1 = x + uw;
        int dy1 = y + uh;
        int sx2 = bm.getIconWidth();
        int sy2 = bm.getIconHeight();

        // The whole source image is stretched into the rectangle whose top-left is x,y and whose
        // size is uw by uh; -1 is returned only when there is no image.
        g.drawImage( bm.getImage(), x, y, dx1, dy1, sx1, sy1, sx2, sy2, bm.getImageObserver() );
        return 0;
    }

    /**
     * The view is fitted and the screen centre computed before super.paint, so the background and
     * scroll bars are painted under the same clip and transform state.
     */
    public void paint( Graphics g )
    {
        //*** MAKE SURE WE HAVE THE PROPER ZOOM
        // FACTOR AND CENTERING FOR 'SHOW ALL'
        doZoomAll();

        //*** MAKE SURE THAT THE VIEW COORDINATES
        // ARE SET
        setCoords( g );

        // Clears the panel to the background colour and paints the scroll-bar children before the
        // map is drawn.
        super.paint( g );

        // Clipping to the client area keeps map drawing out of the scroll-bar strips.
        g.setClip( clientRect.x, clientRect.y, clientRect.width, clientRect.height );
        // if we have a background bitmap lets paint it first
        if( bgBitmap != null )
        {
            // The background image goes first so every object is drawn on top of it.
            display_bm( g, bgBitmap, bgBitmapScale);
        }

        g.setColor( CRCToolkit.BLACK );

        //*** DRAW THE OBJECTS OF THIS SUBMAP
        DBObject obj;
        DBAttr attr ;
        Enumeration enu ;
        // The caller's indrawmap value is saved so it can be restored after the three passes.
        boolean outerInDrawMap = indrawmap;
        indrawmap = true;

        //*** DRAW THE LINKS 1st
        enu = classArray.elements();
        // First pass: objects of map type 4 whose parent is this submap, so later passes draw over
        // them.
        while( enu.hasMoreElements() )
        {
            obj = (DBObject)enu.nextElement();
            attr = obj.getAttr( DBAPIConstants.ATTR_MAP_PARENT );
            if( attr == null )
                continue;
            // Objects loaded from the submap record key but belonging to another parent are
            // skipped in every pass.
            if( attr.intValue() != submapRecno )
                continue;
            attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
            if( attr == null )
                continue;
            // Only map type 4 is drawn in this pass.
            if( attr.intValue() != 4 )
                continue;
            drawobj(g, obj);
        }

        //***** DRAW DRAWING OBJECTS SECOND
        enu = classArray.elements();
        // Second pass: drawing objects of map types 5, 6 and 7.
        while( enu.hasMoreElements() )
        {
            obj = (DBObject)enu.nextElement();
            attr = obj.getAttr( DBAPIConstants.ATTR_MAP_PARENT );
            if( attr == null )
                continue;
            if( attr.intValue() != submapRecno )
                continue;
            attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
            if( attr == null )
                continue;
            // Any other map type is left to the other passes or not drawn at all.
            if( attr.intValue() != 5 &&
                attr.intValue() != 6 &&
                attr.intValue() != 7 )
                    continue;
            drawobj(g, obj);
        }

        //***** DRAW DEVICES THIRD
        enu = classArray.elements();
        // Third pass: devices of map types 1, 2 and 3, drawn last so they appear above links and
        // drawings.
        while( enu.hasMoreElements() )
        {
            obj = (DBObject)enu.nextElement();
            // The submap record is skipped explicitly here, as in the bounds and hit-test loops.
            if( obj.getRecno() == submapRecno )
                continue;
            attr = obj.getAttr( DBAPIConstants.ATTR_MAP_PARENT );
            if( attr == null )
                continue;
            if( attr.intValue() != submapRecno )
                continue;
            attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
            if( attr == null )
                continue;
            // Objects with map types outside every pass are never drawn.
            if( attr.intValue() != 2 &&
                attr.intValue() != 1 &&
                attr.intValue() != 3 )
                continue;
            drawobj(g, obj);
        }

        // Restored after all passes so an outer caller sees its own value again.
        indrawmap = outerInDrawMap;

        // The scroll bars are synced to the final view centre once drawing is done.
        setScrollPos();
    }

    /**
     * Fills xarray and yarray with the four screen corners of a thin band around the segment from
     * (x1,y1) to (x2,y2), given in map coordinates.
     */
    private void make_obj_prgn( int x1, int y1, int x2, int y2, int[] xarray, int[] yarray, boolean round )
    {
        //*** WIDER OUTLINE WHEN ROUND IS SET
        int rs = 2;
        // Selection halos pass round=true for a 3-pixel half-width; normal segments use 2.
        if( round )
        {
            rs = 3;
        }
        // Determin the direction of the stroke and write the points out accordingly
        if( (x2 < x1 && y2 > y1) || (x2 > x1 && y2 < y1) )
        {
            // STROKE GOING DOWN TO THE LEFT OR UP TO THE RIGHT
            int xx = scale_x(x1);
            // The corner offsets depend on the segment's direction so the four points form a band
            // and not a crossed shape.
            int yy = scale_y(y1);
            xarray[0]    = xx - rs;
            yarray[0]    = yy - rs;
            xarray[1]    = xx + rs;
            yarray[1]    = yy + rs;

            // The second end gets the opposite offsets, which gives the polygon its corner order.
            xx = scale_x(x2);
            yy = scale_y(y2);
            xarray[2]    = xx + rs;
            yarray[2]    = yy + rs;
            xarray[3]    = xx - rs;
            yarray[3]    = yy - rs;
        }else{
            // STROKE GOING DOWN TO THE RIGHT OR UP TO THE LEFT
            int xx = scale_x(x1);
            // For a segment from screen (0,0) to (10,10) with rs 2, the corners are (-2,2),
            // (2,-2), (12,8) and (8,12).
            int yy = scale_y(y1);
            xarray[0]    = xx - rs;
            yarray[0]    = yy + rs;
            xarray[1]    = xx + rs;
            yarray[1]    = yy - rs;

            // Second end of the down-right case, continuing around the band.
            xx = scale_x(x2);
            yy = scale_y(y2);
            xarray[2]    = xx + rs;
            yarray[2]    = yy - rs;
            xarray[3]    = xx - rs;
            yarray[3]    = yy + rs;
        }
    }

    /**
     * drawobj
     *
     * @param g Graphics
     * @param obj DBObject
     */
    void drawobj(Graphics g, DBObject obj)
    {
        DBAttr       attr ;
        Color color;
        Dimension d;
        int[] pos;
        int x, x1, x2, w, h, y, b;
        int type;
        // 7 means no status colour; the status overlays below are drawn only for other values.
        int status = 7;
        int selectedFlag = 0;
        boolean selected = false;
        int showName = 0;
        String name = null;
        int xx;
        // Vertical distance in pixels from a node's centre to its label box, reduced when zoomed
        // out.
        int CIRCLE_SIZE = 24;
        int   xarray[]= new int[4];
        int   yarray[]= new int[4];
        DBAPIEvent event;
        // Metrics come from the Graphics font, while the label itself is drawn in curFont.
        FontMetrics fm = g.getFontMetrics();
        int drawname = 0;

        d = new Dimension();
        if( obj == null )
            return;
        if( (attr = obj.getAttr(DBAPIConstants.ATTR_MAP_POS)) == null )
            return;

        //*** MAKE SURE THE POSITION NEEDS TO BE PAINTED
        pos = attr.intArrayValue();
        if( pos==null )
            return;
        // Only single-point objects are culled off-screen; lines and shapes with more points are
        // always drawn.
        if( Array.getLength( pos ) == 2 )
        {
            if( !objVisible( pos[0], pos[1] ) )
                return;
        }

        //
        // FIRST SEE IF THIS OBJECT IS SELECTED
        //
        if( apiEvents != null )
        {
            // An object counts as selected when its record number matches the events object's
            // current selection of type 1, the type selectObject fires.
            event = apiEvents.getSelectedObject( 1 );
            if( event != null )
            {
                if( obj.getRecno() == event.getRecno() )
                {
                    selected = true;
                    selectedFlag = 1;
                }
            }
        }

        // Without a map type nothing is drawn.
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE )) == null)
            return;
        type = attr.intValue();
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME )) != null )
            name = attr.toString();
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_STATUS )) != null )
             status = attr.intValue();
        // Any non-zero value turns the label on.
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_SHOWLINKNAME )) != null )
            showName = attr.intValue() == 0 ? 0 : 1;
        // The caller's colour is saved and restored at the end so the passes in paint keep their
        // colour.
        color = g.getColor();
        //*** DRAW THE ITEMS
        if( type == 6 )
        {
            // Type 6 is an ellipse 120 map units wide and tall, with its left edge at the point
            // and its vertical centre on it.
            w = scale_x( pos[0] );
            h = scale_y( pos[1] - 60 );
            b = scale_x( pos[0] + 120 );
            y = scale_y( pos[1] + 60 );
            x1 = scale_y( pos[1] );

            // Selection draws seven gray outlines, from 3 pixels outside to 3 pixels inside the
            // ellipse.
            if( selected )
            {
                g.setColor( CRCToolkit.GRAY );
                g.drawOval(w - 3,h - 3,Math.abs(b-w)+6,Math.abs(y-h)+6);
                g.drawOval(w - 2,h - 2,Math.abs(b-w)+4,Math.abs(y-h)+4);
                g.drawOval(w - 1,h - 1,Math.abs(b-w)+2,Math.abs(y-h)+2);
                g.drawOval(w,h,Math.abs(b-w),Math.abs(y-h));
                g.drawOval(w + 1,h + 1,Math.abs(b-w)-2,Math.abs(y-h)-2);
                g.drawOval(w + 2,h + 2,Math.abs(b-w)-4,Math.abs(y-h)-4);
                g.drawOval(w + 3,h + 3,Math.abs(b-w)-6,Math.abs(y-h)-6);
            }
            // The black outline is three pixels thick, from one outside to one inside.
            g.setColor(CRCToolkit.BLACK);
            g.drawOval(w - 1,h - 1,Math.abs(b-w)+2,Math.abs(y-h)+2);
            g.drawOval(w,h,Math.abs(b-w),Math.abs(y-h));
            g.drawOval(w + 1,h + 1,Math.abs(b-w)-2,Math.abs(y-h)-2);
            // A known status repaints the middle outline in its colour.
            if( status != 7 )
            {
                g.setColor( objectColor( status ) );
                g.drawOval(w,h,Math.abs(b-w),Math.abs(y-h));
            }
            // The label is placed by the shared block at the end, which runs only when the
            // position has at least four values.
            drawname = 1;
        }else if (pos.length == 2)
        {
            // A single-point object is a node: its shape and icon come from display_ico, with an
            // optional label below.
            String v = null;

            //*** DRAW ONE PLACE OF THE NODE
            w = scale_x( pos[0] );
            h = scale_y( pos[1] );

            Color c = CRCToolkit.MIDGREEN;
            Color fc = CRCToolkit.BLACK;

            Color statuscolor = objectColor(status);
            // The text argument is null here, so display_ico takes its unselected fill choice from
            // that.
            display_ico(g, obj, v, selected);
            if (name != null)
                d.width = fm.stringWidth(name);
            else
                d.width = 0;
            // Box height is the font's full ascent plus descent, whether or not a name exists.
            d.height = fm.getMaxAscent() + fm.getMaxDescent();
            // The label is hidden from zoom_mult 4 upward, where nodes are too small to carry
            // text.
            if (showName != 0)
            {
                // Setting drawname to 0 has no effect for nodes, since the final label block needs
                // at least four position values.
                if (zoom_mult >= 4)
                {
                    drawname = 0;
                }else{
                    Color boxcolor = CRCToolkit.BLACK;
                    Color backgroundcolor;
                    Color stringcolor;
                    Color fillcolor;
                    // A selected node gets a gray frame with white text on black; an unselected
                    // one gets black text on white.
                    if (selected)
                    {
                        backgroundcolor = CRCToolkit.GRAY;
                        stringcolor = CRCToolkit.WHITE;
                        if (selectedFlag != 0)
                            fillcolor = CRCToolkit.BLACK;
                        else
                            fillcolor = CRCToolkit.DKBLUE;
                    }
                    else
                    {
                        backgroundcolor = CRCToolkit.WHITE;
                        stringcolor = CRCToolkit.BLACK;
                        fillcolor = CRCToolkit.WHITE;
                    }
                    // Past zoom 2.5 the offset shrinks with the shapes: at zoom 3 it becomes 24 /
                    // 2 = 12 pixels.
                    int CY = CIRCLE_SIZE;
                    if (zoom_mult >= 2.50)
                        CY = (int) (CIRCLE_SIZE / (zoom_mult / 1.50));
                    // The frame is centred horizontally on the node, with a 3-pixel margin around
                    // the text.
                    g.setColor(backgroundcolor);
                    g.fillRect(w - d.width / 2 - 3, h + CY - 3, d.width + 6, d.height + 6);
                    g.setColor(boxcolor);
                    g.drawRect(w - d.width / 2 - 3, h + CY - 3, d.width + 6, d.height + 6);
                    // The inner fill and the text appear only when there is a name; otherwise an
                    // empty frame is drawn.
                    if (name != null)
                    {
                        g.setColor(fillcolor);
                        g.fillRect(w - d.width / 2 - 1, h + CY - 1, d.width + 3, d.height + 3);
                        g.setColor(stringcolor);
                        g.setFont(curFont);
                        g.drawString(name, w - d.width / 2, h + CY + fm.getMaxAscent());
                    }
                }
            }
        }else if (pos.length >= 4)
        {
            // Type 4 is one straight line between the first two points, whatever the length of the
            // array.
            if (type == 4)
            {
                //*** SHOW THAT THE LINE IS SELECTED
                if (selected)
                {
                    // The gray 3-pixel band behind the line marks the selection.
                    g.setColor(CRCToolkit.GRAY);
                    make_obj_prgn(pos[0], pos[1], pos[2],
                            pos[3], xarray, yarray, true);
                    g.fillPolygon(xarray, yarray, 4);
                    g.drawPolygon(xarray, yarray, 4);
                }
                // The line is drawn in the status colour when there is one, and in black
                // otherwise.
                if (status != 7)
                {
                    g.setColor(objectColor(status));
                }else{
                    g.setColor(CRCToolkit.BLACK);
                }
                // Map points are converted with scale_x and scale_y at draw time, so the line
                // follows the current pan and zoom.
                g.drawLine(scale_x(pos[0]), scale_y(pos[1]),
                        scale_x(pos[2]), scale_y(pos[3]));
            }else if (type == 7)
            {
                // Type 7 is a polyline; pl is the number of segments, one fewer than the number of
                // points.
                int pl = (pos.length / 2) - 1;
                if (selected)
                {
                    g.setColor(CRCToolkit.GRAY);
                    // Each segment is reduced to its min/max corners; a vertical segment (same
                    // screen x) is thickened sideways and any other one vertically.
                    for (int k = 0; k < pl; k++) {
                        x1 = scale_x(Math.min(pos[k * 2], pos[(k + 1) * 2]));
                        x2 = scale_x(Math.max(pos[k * 2], pos[(k + 1) * 2]));
                        y = scale_y(Math.min(pos[k * 2 + 1], pos[(k + 1) * 2 + 1]));
                        h = scale_y(Math.max(pos[k * 2 + 1], pos[(k + 1) * 2 + 1]));
                        if (x1 == x2) {
                            y -= 3;
                            h += 3;
                            g.drawLine(x1 - 3, y + 2, x2 - 3, h - 2);
                            g.drawLine(x1 - 2, y + 1, x2 - 2, h - 1);
                            g.drawLine(x1 - 1, y + 0, x2 - 1, h - 0);
                            g.drawLine(x1, y, x2, h);
                            g.drawLine(x1 + 1, y + 0, x2 + 1, h - 0);
                            g.drawLine(x1 + 2, y + 1, x2 + 2, h - 1);
                            g.drawLine(x1 + 3, y + 2, x2 + 3, h - 2);
                        } else {
                            // For non-vertical segments the ends are pushed 3 pixels out before
                            // the offset lines are drawn.
                            x1 -= 3;
                            x2 += 3;
                            g.drawLine(x1 + 2, y - 3, x2 - 2, h - 3);
                            g.drawLine(x1 + 1, y - 2, x2 - 1, h - 2);
                            g.drawLine(x1 + 0, y - 1, x2 - 0, h - 1);
                            g.drawLine(x1, y, x2, h);
                            g.drawLine(x1 + 0, y + 1, x2 - 0, h + 1);
                            g.drawLine(x1 + 1, y + 2, x2 - 1, h + 2);
                            g.drawLine(x1 + 2, y + 3, x2 - 2, h + 3);
                        }
                    }
                }
                // The black body is three pixels thick, built the same way as the halo with
                // offsets of 1.
                g.setColor(CRCToolkit.BLACK);
                for (int k = 0; k < pl; k++)
                {
                    x1 = scale_x(Math.min(pos[k * 2], pos[(k + 1) * 2]));
                    x2 = scale_x(Math.max(pos[k * 2], pos[(k + 1) * 2]));
                    y = scale_y(Math.min(pos[k * 2 + 1], pos[(k + 1) * 2 + 1]));
                    h = scale_y(Math.max(pos[k * 2 + 1], pos[(k + 1) * 2 + 1]));
                    // Equal screen x after scaling counts as vertical, so a nearly vertical
                    // segment can take this branch once zoomed out.
                    if (x1 == x2)
                    {
                        y--;
                        h++;
                        g.drawLine(x1 - 1, y + 1, x2 - 1, h - 1);
                        g.drawLine(x1, y, x2, h);
                        g.drawLine(x1 + 1, y + 1, x2 + 1, h - 1);
                    } else {
                        x1--;
                        x2++;
                        g.drawLine(x1 + 1, y - 1, x2 - 1, h - 1);
                        g.drawLine(x1, y, x2, h);
                        g.drawLine(x1 + 1, y + 1, x2 - 1, h + 1);
                    }
                }
                // The status overlay uses the real end points of each segment, one pixel wide.
                if( status != 7 )
                {
                    g.setColor( objectColor( status ));
                    for( int k= 0 ; k < pl; k++ )
                        g.drawLine( scale_x(pos[k * 2]), scale_y(pos[(k * 2) + 1]),
                                    scale_x(pos[(k + 1) * 2]),   scale_y(pos[((k + 1) * 2) + 1]) );
                }
            }else{
                //*** DRAW A LINE BASED ON STATUS
                int pl = (pos.length / 2) - 1;
                // Any other multi-point type is drawn as filled bands in the status colour with
                // square end markers.
                Color linecolor = objectColor( status );
                for( int k = 0;k < pl; k++)
                {
                    //*** SHOW THAT THE LINE IS SELECTED
                    if( selected )
                    {
                        // The wider gray band (round=true) is drawn under the normal band to mark
                        // the selection.
                        g.setColor( CRCToolkit.GRAY );
                        make_obj_prgn(pos[k * 2], pos[(k * 2) + 1],
                                pos[(k + 1) * 2], pos[((k + 1) * 2) + 1], xarray, yarray, true);
                        g.fillPolygon(xarray, yarray, 4);
                        g.drawPolygon(xarray, yarray, 4);
                    }

                    //*** DRAW A LINE FROM POINT A,B to C,D
                    make_obj_prgn(pos[k * 2], pos[(k * 2) + 1], pos[(k + 1) * 2],
                            pos[((k + 1) * 2) + 1], xarray, yarray, false);
                    // The band is filled with the status colour and outlined in black.
                    g.setColor(linecolor);
                    g.fillPolygon(xarray, yarray, 4);
                    g.setColor(CRCToolkit.BLACK);
                    g.drawPolygon(xarray, yarray, 4);

                    //*** paint the little dots on the end of the line
                    xx = 6;
                    // End markers are 7-pixel squares whose top-left is 3 pixels up and left of
                    // the end point, so each is centred on its point.
                    int OO = 3;
                    g.setColor(linecolor);
                    x1 = scale_x(pos[k*2]) - OO;
                    y = scale_y(pos[(k*2)+1]) - OO;
                    b    = scale_x(pos[(k+1)*2]) - OO;
                    h    = scale_y(pos[((k+1)*2)+1]) - OO;
                    // The fill covers 7x7 pixels and the outline rectangle of size 6 frames the
                    // same area.
                    g.fillRect(x1, y, xx + 1, xx + 1);
                    g.fillRect(b, h, xx + 1, xx + 1);
                    g.setColor(CRCToolkit.BLACK);
                    g.drawRect(x1, y, xx, xx);
                    g.drawRect(b, h, xx, xx);
                }
            }
            // Multi-point labels follow the same zoom cut-off as node labels: none from zoom_mult
            // 4 upward.
            if (showName != 0)
            {
                if (zoom_mult >= 4)
                {
                    drawname = 0;
                } else {
                    drawname = 1;
                }
            }
        }

        // Handles the labels of multi-point objects and type 6 shapes whose position array has at
        // least four values.
        if (drawname != 0 && pos.length >= 4)
        {
            // With four values (one segment), y is 0 and the label sits at the midpoint: points
            // (0,0) and (100,40) give (50,20).
            y = (pos.length / 2) - 2;
            if (name != null)
                d.width = fm.stringWidth(name);
            else
                d.width = 0;
            d.height = fm.getMaxAscent() + fm.getMaxDescent();

            x = d.width;
            int th = d.height + 1;
            // The midpoint is the smaller value plus half the difference.
            if (pos[y] > pos[y + 2])
                b = pos[y + 2] + ((pos[y] - pos[y + 2]) / 2);
            else
                b = pos[y] + ((pos[y + 2] - pos[y]) / 2);

            // The midpoint is converted to screen coordinates after both axes are computed.
            w = scale_x(b);
            if (pos[y+1] > pos[y+3] )
                b = pos[y+3] + ((pos[y + 1] - pos[y + 3]) / 2);
            else
                b = pos[y+1] + ((pos[y + 3] - pos[y + 1]) / 2);
            h = scale_y(b);

            Color backgroundcolor;
            Color stringcolor;
            // Only a selected object gets white text on black; otherwise black text on white.
            if( selected && selectedFlag != 0 )
            {
                    backgroundcolor = CRCToolkit.BLACK;
                    stringcolor = CRCToolkit.WHITE;
            }else{
                    backgroundcolor = CRCToolkit.WHITE;
                    stringcolor = CRCToolkit.BLACK;
            }
            // The box is centred on the midpoint, one pixel wider than the text on each side.
            int v_x = w - ((x / 2) - 1);
            int v_y = h - ((th / 2) + 1);
            g.setColor(backgroundcolor);
            g.fillRect(v_x, v_y, x + 2, th + 2);
            g.setColor(stringcolor);
            g.setFont(curFont);
            g.drawString(name, v_x + 1, v_y + fm.getMaxAscent() + 1);
        }
        // Restores the colour saved before drawing.
        g.setColor( color );
    }

    /**********************************************************************
     * INTERNAL
     */
    //---------------------------------------------------------------
    // CLASS UTILITY FUNCTIONS
    //*** CLASS ATTACHING
    public boolean isAttached()
    {
        // Only classArray's state counts; subnetClassArray is not checked.
        return classArray.isAttached();
    }

    /**
     * attach
     *
     * @param address String
     * @param userName String
     * @param password String
     * @param submapRecno int
     * @param objectRecno int
     */
    public void attach( String address,
                        String userName,
                        String password,
                        int submapRecno,
                        int objectRecno
                      ) throws ClassAttachException
    {
        // A second attach while already attached changes neither the stored address and
        // credentials nor the submap.
        if( isAttached() )
        {
            return;
        }
        // The stored values are reused by attach() and by the re-attach in onEvent_dettach.
        this.address    = address;
        this.userName   = userName;
        this.password   = password;

        //*** THE SUBNETRECNO IS THE ID NUMBER FOR THE NODE CONTROLLING
        //    THE CURRENT SUBNET
        this.submapRecno        = submapRecno;
        // Raised to 2, the root, the same as in setSubmapRecno.
        if( this.submapRecno < 2 )
            this.submapRecno   = 2;

        //*** THE OBJECT TO CENTER ON ONCE IT IS LOADED
        this.objrecno  = objectRecno;
        // Validation and the background connect happen in attach(); its exceptions reach this
        // caller.
        attach();
    }


    /**
     * attach
     * @throws ClassAttachException
     */
    public void attach() throws ClassAttachException
    {
        // Clearing stopped first lets onEvent_attached accept the result that this attach
        // produces.
        stopped = false;
        if( isAttached() )
        {
            return;
        }

        // Missing settings fail at once on the caller's thread, each with its own cause code from
        // 1 to 4.
        if( address == null )
            throw new ClassAttachException("Invalid server address", 1 );

        if( userName == null )
            throw new ClassAttachException("Invalid user name", 2);

        if( password == null )
            throw new ClassAttachException("Invalid password", 3 );

        // Negative record numbers are rejected, although the setters already raise values below 2.
        if( submapRecno < 0 )
            throw new ClassAttachException("Invalid subnet record number", 4 );

        // Connecting runs on a separate thread so the UI thread does not wait on the server;
        // subnetClassArray is attached before classArray.
        Thread t = new Thread( new Runnable(){
            public void run()
            {
                try{
                    // Cleared at each attempt so doneAttach does not report an error left from an
                    // earlier one.
                    eattach = null;
                    //*** ATTACH THE SUBNET CLASS FIRST
                    subnetClassArray.attach( address,
                                             userName,
                                             password,
                                             1
                                           );
                    //*** ATTACH THE MAPNODE CLASS TO THE
                    // NETWORK
                    classArray.attach( address,
                                       userName,
                                       password,
                                       1
                                     );
                }catch(Exception e)
                {
                    // A failure is reported straight away on this thread with error code 14; a
                    // successful attach is reported later through the 304 event.
                    eattach = e;
                    doneAttach( 14 );
                }
            }
        });
        // Minimum priority keeps this thread from competing with the UI thread.
        t.setPriority( Thread.MIN_PRIORITY );
        t.start();
    }

    //---------------------------------------------------------------
    // THREAD FUNCTIONS
    /**
     * stop
     *  Stops any loads running on the class arrays.
     * @return boolean always true
     */
    public boolean stop() throws Exception
    {
        // Only the first call after an attach stops the loads; later calls just return true.
        if( !stopped )
        {
            stopped = true;
            classArray.stopLoad();
            subnetClassArray.stopLoad();
        }
        return true;
    }

    //---------------------------------------------------------------
    // MAP FACILITIES
    /**
     * getSubmapObjects
     *  This gets the objects for the current subnet recno
     */
    private synchronized void getSubmapObjects()
    {
        try{
            //*** STOP LOAD AND SHOVE IN THE TWO NEW KEYS
            classArray.stopLoad();
            // The reset drops the previous submap's load keys before the new ones are added.
            classArray.reset();
            //*** LOAD THE CHILDREN OF THE SUBMAP AND THE SUBMAP OBJECT ITSELF
            DBAttr attr = new DBAttr( 0, DBAPIConstants.ATTR_MAP_PARENT, submapRecno );
            // Two keys: objects whose parent is the submap, and the submap record itself, which
            // addNode uses for parentID and the name.
            classArray.addLoadKey( attr );
            // The second key loads the submap record so its name and parent reach addNode.
            attr = new DBAttr( 0, DBAPIConstants.ATTR_OBJ_RECNO, submapRecno );
            classArray.addLoadKey( attr );

            //*** ADD THE ATTRIBUTES WE WANT TO LOAD
            classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_TYPE );
            // These attributes cover what drawobj, display_ico, selectObject and the hit tests
            // read.
            classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_STATUS );
            classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_POS );
            classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_BKSHAPE );
            classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_SHOWLINKNAME );
            classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_ICONNAME );
            classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_ADDRESS );
            classArray.addLoadAttr( DBAPIConstants.ATTR_OBJ_NAME );
            classArray.addLoadAttr( DBAPIConstants.ATTR_MAP_PARENT);

            //*** START THE LOAD
            classArray.startLoad();

            //*** NOW LOAD THE SUBNET OBJECTS ITS BITMAP ATTRIBUTE
            subnetClassArray.stopLoad();
            // The submap record's background is loaded separately, and onEvent_load sends it to
            // submapChange.
            subnetClassArray.reset();
            attr = new DBAttr( 0, DBAPIConstants.ATTR_OBJ_RECNO, submapRecno );
            subnetClassArray.addLoadKey( attr );
            // Only the bitmap and its scale are needed from this array.
            subnetClassArray.addLoadAttr( DBAPIConstants.ATTR_MAP_BITMAP );
            subnetClassArray.addLoadAttr( DBAPIConstants.ATTR_MAP_BITMAPSCALE );
            //*** START THE LOAD
            subnetClassArray.startLoad();
        }catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    /**
     * openGoto
     *  tells the classArray to go get the object for the address and set it as the view
     * @param address String
     */
    public void openGoto( String address )
    {
        try{
            // The name is stored before loading so onEvent_load can recognise the object when it
            // arrives.
            this.gotoAddr = address;
            // Both arrays are stopped; only classArray gets the new key and is restarted.
            classArray.stopLoad();
            subnetClassArray.stopLoad();
            // The key matches on object name, the same attribute onEvent_load compares with
            // gotoAddr.
            DBAttr attr = new DBAttr( 0, DBAPIConstants.ATTR_OBJ_NAME, address );
            classArray.addLoadKey( attr );
            classArray.startLoad();
        }catch(Exception e )
        {
            e.printStackTrace();
            // If starting the load fails, the pending goto is dropped so later loads are not
            // compared with it.
            this.gotoAddr = null;
        }
    }

    /**
     * getObjectType
     *
     * @param recno int
     * @return int
     */
    public int getObjectType( int recno )
    {
        // Returns -1 when the record is not loaded in classArray or has no map type.
        DBObject obj = classArray.locateObject( recno );
        if( obj == null )
            return -1;
        DBAttr attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
        if( attr == null )
            return -1;
        return attr.intValue();
    }
    /**
     * getObjectAddress
     *
     * @param recno int
     * @return String
     */
    public String getObjectAddress( int recno )
    {
        // Returns null when the record is not loaded or has no address attribute.
        DBObject obj = classArray.locateObject( recno );
        if( obj == null )
            return null;
        DBAttr attr = obj.getAttr( DBAPIConstants.ATTR_MAP_ADDRESS );
        if( attr == null )
            return null;
        return attr.toString();
    }

    //---------------------------------------------------------------
    // WORKING FUNCTIONS
    /**
     * addNode
     *
     * @param obj DBObject
     */
    private void addNode( DBObject obj )
    {
        DBAttr attr ;

        // Called for every object loaded, added or changed that is not routed to submapChange; it
        // does not store the object, since classArray already holds it.
        int nodeRecno = obj.getRecno();
        // The submap record itself is never drawn; it only supplies the parent and the name shown
        // for this submap.
        if( nodeRecno == submapRecno )
        {
            //*** THIS IS THE SUBMAP OBJECT ITSELF
            if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_PARENT ))!= null )
                this.parentID = attr.intValue();
            else
                this.parentID = 0;
            // Listeners get a name change only when the record has a name; without one the name
            // becomes null and no event is sent.
            if( (attr = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME )) != null )
            {
                this.submapName = attr.toString();
                fireNameChanged( this.submapName );
            }
            else
            {
                this.submapName = null;
            }
            return;
        }

        Integer key = new Integer(nodeRecno);

        //*** CENTER IF LASTRECNO IS CORRECT
        if( objrecno > 0 && nodeRecno == this.objrecno )
        {
            //*** WE NEED TO CENTER THE MAP ON THIS OBJECT!
            centerRecno( objrecno );
            // centerRecno has already selected the object, and this call makes sure of it.
            selectObject( obj );
            // The pending centre is consumed so later loads do not move the view again.
            objrecno = 0;
        }
        else
        {
            //*** OK WE GOT A NODE, SET THE EXTENTS
            //    SO THE PANBAR WILL COME UP
            setScrollRangeVw();
            // Any other object may widen the bounds, so the scroll ranges are recomputed before
            // the repaint.
            repaint();
        }
    }

    /**
     * deleteNode
     *
     * @param obj DBObject
     */
    private void deleteNode( DBObject obj )
    {
        DBAPIEvent event ;
        int nodeRecno = obj.getRecno();
        // Deleting the submap record is handled by onEvent_delete, not here.
        if(nodeRecno == submapRecno )
            return;

        //*** RECALCULATE THE EXTENTS AND THEN
        // REPAINT THE AREA
        setScrollRangeVw();
        // The bounds are rebuilt from what remains in classArray.
        repaint();
        // If the deleted object is the shared selection, a deselect event is sent so other panels
        // drop it as well.
        if( apiEvents != null )
        {
            event = apiEvents.getSelectedObject( 1 );
            if( event != null )
            {
                // Only the selection whose record number matches the deleted object is cleared.
                if( event.getRecno() == nodeRecno )
                {
                    //*** SELECTED NODE DELETED!!! SEND OUT A
                    // DESELECTION EVENT FOR IT
                    apiEvents.fireItemDeselected( event.getRecno(), this, event.getObj(), event.getObjType(), event.getObjSubType(), event.toString());
                }
            }
        }
    }

    /**
     * submapChange
     *
     * @param obj DBObject
     */
    private void submapChange( DBObject obj )
    {
        // Applies the submap record's background attributes and repaints only when something
        // changed.
        boolean changed = false;
        DBAttr attr ;
        // A missing bitmap attribute leaves the current image in place.
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_BITMAP )) != null )
        {
            ImageIcon newbitmap = attr.iconValue();
            // Icons are compared by reference, so a different icon object counts as a change.
            if( newbitmap != bgBitmap )
            {
                bgBitmap    = newbitmap;
                changed = true;
            }
        }
        // The scale is taken as an integer and handed to display_bm as a size multiplier.
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_BITMAPSCALE )) != null )
        {
            int newbitmapscale = attr.intValue();
            if( newbitmapscale != bgBitmapScale )
            {
                bgBitmapScale   = newbitmapscale;
                changed = true;
            }
        }
        // Unchanged attributes cause no repaint.
        if( changed )
            repaint();
    }

    /**
     * display_ico
     *
     * @param g Graphics
     * @param obj DBObject
     * @param text String
     */
    private void display_ico( Graphics g, DBObject obj, String text, boolean selected )
    {
        // Draws a node's background shape at its first point, with a gray selection square behind
        // it and the icon on top when zoomed in far enough.
        ImageIcon icon;
        int w, h;
        int[] pos ;
        Rectangle rect = new Rectangle();
        Color c;
        Color filllcolor;
        // Half-sizes in pixels at normal zoom; past zoom 2.5 they are all divided by vcm.
        int R_CLOUDNODE     = 23;
        int R_SIZE          = 14;
        int R_NODE          = 28;
        int R_OFF           = 11;
        int R_DIAMOND       = 29;
        int R_SILHOUETTE    = 20;
        int CIRCLE_SIZE     = 24;
        int[] ix;
        int[] iy;
        double vcm = 0;
        int status = 7;
        DBAttr attr ;

        // Without a position nothing is drawn.
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_POS )) == null )
             return;
        pos = attr.intArrayValue();
        if( pos == null)
            return;

        // Node centre in screen pixels.
        w = scale_x( pos[0] );
        h = scale_y( pos[1] );
        ix = new int[8];
        iy = new int[8];

        //*** ADJUST THE BASE SIZE FOR THE SHAPE
        if( zoom_mult >= 2.50 )
            vcm = zoom_mult / 1.5;

        // vcm is 0 below zoom 2.5, so the sizes stay as declared there; at zoom 3, vcm is 2 and
        // R_NODE drops from 28 to 14.
        if( vcm != 0 )
            R_NODE = (int)(R_NODE / vcm);
        // The selection square is 2 * R_NODE wide, centred on the node.
        rect.x      = w - R_NODE;
        rect.width  = R_NODE * 2;
        rect.y      = h - R_NODE;
        rect.height = R_NODE * 2;

        //*** OBJECT OUTLINE COLOR
        c = CRCToolkit.BLACK;

        //*** FILL IN THE SELECTION BACKGROUND
        if( selected )
        {
            // The gray square plus one pixel is filled before the shape so the shape covers its
            // middle.
            filllcolor = CRCToolkit.GRAY;
            g.setColor( filllcolor );
            g.fillRect(rect.x, rect.y, rect.width + 1, rect.height + 1);
        }else if( text == null)
            filllcolor = CRCToolkit.MIDGREEN;

        // The other sizes shrink only past 2.5, when vcm is non-zero.
        if( zoom_mult >= 2.50 )
        {
            R_OFF           = (int)(R_OFF / vcm);
            R_SIZE          = (int)(R_SIZE / vcm);
            R_SILHOUETTE    = (int)(R_SILHOUETTE / vcm);
            R_CLOUDNODE     = (int)(R_CLOUDNODE / vcm);
            CIRCLE_SIZE     = (int)(CIRCLE_SIZE / vcm);
            R_DIAMOND       = (int)(R_DIAMOND / vcm);
        }

        // Status 7 is kept when the attribute is missing, which objectColor maps to gray.
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_STATUS )) != null )
            status = attr.intValue();

        //*** FILL THE SHAPE WITH THE STATUS COLOR
        Color curbgcolor    = objectColor( status );
        // ATTR_MAP_BKSHAPE picks the shape: 2 circle, 3 diamond, 4 hexagon, 5 octagon, anything
        // else or missing a square.
        int shape           = 1;
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_BKSHAPE )) != null )
            shape = attr.intValue();
        // Each shape is filled with the status colour, then outlined in black.
        switch( shape )
        {
            // The circle's radius is CIRCLE_SIZE, 24 pixels at normal zoom.
            case 2:
                //*** CIRCLE
                g.setColor( curbgcolor );
                g.fillOval( w - CIRCLE_SIZE, h - CIRCLE_SIZE, CIRCLE_SIZE * 2, CIRCLE_SIZE * 2 );
                g.setColor( c );
                g.drawOval( w - CIRCLE_SIZE, h - CIRCLE_SIZE, CIRCLE_SIZE * 2, CIRCLE_SIZE * 2 );
                break;

            // Diamond corners lie R_DIAMOND pixels above, right, below and left of the centre.
            case 3:
                //*** DIAMOND
                ix[0]       = w;
                iy[0]       = h - R_DIAMOND;
                ix[1]       = w + R_DIAMOND;
                iy[1]       = h;
                ix[2]       = w;
                iy[2]       = h + R_DIAMOND;
                ix[3]       = w - R_DIAMOND;
                iy[3]       = h;
                g.setColor( curbgcolor );
                g.fillPolygon( ix, iy, 4 );
                g.setColor( c );
                g.drawPolygon( ix, iy, 4 );
                break;

            // Six corners: the top and bottom points stick out 2 pixels beyond R_CLOUDNODE, and
            // the sides run from R_SIZE above the centre to R_SIZE below it.
            case 4:
                //*** HEXAGON
                ix[0]       = w - R_CLOUDNODE;
                iy[0]       = h - R_SIZE;
                ix[1]       = w;
                iy[1]       = h - R_CLOUDNODE - 2;
                ix[2]       = w + R_CLOUDNODE;
                iy[2]       = h - R_SIZE;
                ix[3]       = w + R_CLOUDNODE;
                iy[3]       = h + R_SIZE;
                ix[4]       = w;
                iy[4]       = h + R_CLOUDNODE + 2;
                ix[5]       = w - R_CLOUDNODE;
                iy[5]       = h + R_SIZE;
                g.setColor( curbgcolor );
                g.fillPolygon( ix, iy, 6 );
                g.setColor( c );
                g.drawPolygon( ix, iy, 6 );
                break;

            // Eight corners, with R_OFF as the half-length of each straight edge at distance
            // R_CLOUDNODE.
            case 5:
                //*** OCTAGON
                ix[0]       = w - R_CLOUDNODE;
                iy[0]       = h - R_OFF;
                ix[1]       = w - R_OFF;
                iy[1]       = h - R_CLOUDNODE;
                ix[2]       = w + R_OFF;
                iy[2]       = h - R_CLOUDNODE;
                ix[3]       = w + R_CLOUDNODE;
                iy[3]       = h - R_OFF;
                ix[4]       = w + R_CLOUDNODE;
                iy[4]       = h + R_OFF;
                ix[5]       = w + R_OFF;
                iy[5]       = h + R_CLOUDNODE;
                ix[6]       = w - R_OFF;
                iy[6]       = h + R_CLOUDNODE;
                ix[7]       = w - R_CLOUDNODE;
                iy[7]       = h + R_OFF;
                g.setColor( curbgcolor );
                g.fillPolygon( ix, iy, 8 );
                g.setColor( c );
                g.drawPolygon( ix, iy, 8 );
                break;

            // The square is 2 * R_SILHOUETTE wide; the outline is one pixel smaller so it sits on
            // the fill's edge.
            default:
                //*** SQUARE
                g.setColor( curbgcolor );
                g.fillRect( w - R_SILHOUETTE, h - R_SILHOUETTE, R_SILHOUETTE * 2, R_SILHOUETTE * 2 );
                g.setColor( c );
                g.drawRect( w - R_SILHOUETTE, h - R_SILHOUETTE, (R_SILHOUETTE * 2) - 1, (R_SILHOUETTE * 2) - 1 );
                break;
        }

        // Icons are skipped from zoom 2.5 upward, where the shapes are shrunk.
        if( zoom_mult < 2.50 )
        {
            //*** DISPLAY THE ICON
            if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_ICONNAME )) != null )
            {
                // The icon's top-left is 16 pixels up and left of the node centre.
                icon = attr.iconValue();
                if( icon != null )
                    icon.paintIcon( this, g, w - 16, h - 16 );
            }
        }
    }

    //*** DEVICE / SCREEN FUNCTIONS
    /**
     * scale_x
     *
     * @param val int
     * @return int
     */
    public int scale_x(int val )
    {
        //* Map coordinate to screen coordinate transform on x axis
        return(((int)(((double)val - vXoff)/zoom_mult))+vXO);
    }
    /**
     * Map to screen: with vXoff 500, zoom 2 and vXO 200, map x 700 becomes (700 - 500) / 2 + 200 =
     * 300; y works the same way.
     */
    public int scale_y(int val )
    {
        //* Map coordinate to screen coordinate transform on y axis
        return((int) ((val - vYoff)/zoom_mult) + vYO);
    }
    /**
     * Screen to map, the inverse of scale_x: screen 300 gives (300 - 200) * 2 + 500 = 700;
     * truncation can make a round trip differ by one unit.
     */
    public int map_devx(int val )
    {
        //* Screen coordinate to map coordinate transform on x axis
        return((int)((val - vXO)*zoom_mult)+vXoff);
    }
    /**
     * Inverse of scale_y, used to turn mouse and client-edge positions into map coordinates.
     */
    public  int map_devy(int val)
    {
        //* Screen coordinate to map coordinate transform on y axis
        return((int)((val - vYO)*zoom_mult)+vYoff);
    }
    /**
     * Publishes a selection through the events object; with null it deselects the current type-1
     * selection, and without an events object nothing happens.
     */
    public void selectObject( DBObject obj )
    {
        // Used as the name when the object has no name attribute.
        String name = "<unk>";
        // Null means nothing lies under the pointer, so the current selection of type 1 is
        // cleared.
        if( obj == null )
        {
            if( apiEvents != null )
            {
                DBAPIEvent event = apiEvents.getSelectedObject( 1 );
                if( event == null )
                    return;
                apiEvents.fireItemDeselected( event.getRecno(), this, event.getObj(), event.getObjType(), event.getObjSubType(), event.getObjName());
            }
            return;
        }
        // Selecting the object already selected sends nothing, so repeated presses do not flood
        // listeners.
        if( apiEvents != null )
        {
            DBAPIEvent event = apiEvents.getSelectedObject( 1 );
            if( event != null )
            {
                if( obj.getRecno() == event.getRecno() )
                    return;
            }
        }
        // Objects without a map type cannot be selected.
        DBAttr attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
        if( attr == null )
            return;
        int subtype;

        // Map types 2 and 3 are sent with subtype 131072 and all others with 65536.
        switch( attr.intValue() )
        {
            case 2:
            case 3:
                subtype = 131072;
                break;
            default:
                subtype = 65536;
        }
        if( (attr = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME )) != null )
            name = attr.toString();
        // The event has type 1, which drawobj and apievent_itemSelected look for.
        if( apiEvents != null )
        {
            if( obj != null )
            {
                apiEvents.fireItemSelected( obj.getRecno(), this, null, 1, subtype, name );
            }
        }
    }

    // CALLBACKS

    /**
     * isectobj_vw - getObjByPoint
     *
     * @param x int
     * @param y int
     * @return DBObject
     */
    public DBObject isectobj_vw( int x, int y )
    {
        DBObject obj;
        DBAttr   attr;
        int[]  pos;
        int     xo, yo;
        // Inputs are map coordinates; this is the tolerance for node hits, in map units.
        int     MIN_POINT_DISTANCE_S = 20;
        Enumeration enu ;
        // Below zoom 1 the tolerance is scaled so it stays 20 screen pixels (10 units at zoom
        // 0.5); at zoom 1 and above it stays 20 map units, which is fewer pixels.
        if( zoom_mult < 1.0 )
            MIN_POINT_DISTANCE_S = (int)(MIN_POINT_DISTANCE_S * zoom_mult);

        //*** FIRST LOOK FOR POINTS
        enu = classArray.elements();
        // Nodes are checked first, so a node wins over a line that passes near it; the first match
        // in enumeration order is returned.
        while( enu.hasMoreElements() )
        {
            obj = (DBObject)enu.nextElement();
            if( obj.getRecno() == submapRecno )
                continue;
            attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
            if( attr == null )
                continue;
            int type = attr.intValue();
            // Only map types 1, 2 and 3 are tried as point hits.
            if( type != 1 &&
                type != 3 &&
                type != 2 )
                    continue;
            if( (attr = obj.getAttr( DBAPIConstants.ATTR_MAP_POS )) == null )
                continue;
            pos = attr.intArrayValue();
            // A square test: the point hits if it is within the tolerance on both axes of the
            // node's first point.
            xo = pos[0] - x;
            if( xo < 0 )
                xo *= -1;
            yo = pos[1] - y;
            if( yo < 0 )
                yo *= -1;
            // For example, a node at (100,100) is hit by (115,90) at zoom 1.
            if( xo <= MIN_POINT_DISTANCE_S &&
                    yo <= MIN_POINT_DISTANCE_S
                    )
                return obj;
        }

        //*** LOOK FOR LINES
        MIN_POINT_DISTANCE_S = 12;
        // Line tolerance is 12 units, scaled below zoom 1 the same way as for nodes.
        if( zoom_mult < 1.0 )
            MIN_POINT_DISTANCE_S = (int)(MIN_POINT_DISTANCE_S * zoom_mult);
        // Every object with at least two points is tried as a line, whatever its map type; the
        // parent attribute is not checked.
        enu = classArray.elements();
        while( enu.hasMoreElements() )
        {
            obj = (DBObject)enu.nextElement();
            if( obj.getRecno() == submapRecno )
                continue;
            attr = obj.getAttr( DBAPIConstants.ATTR_MAP_POS );
            if( attr == null )
                continue;
            pos = attr.intArrayValue();
            // Objects with fewer than two points cannot form a segment.
            int pl = Array.getLength( pos ) / 2;
            if( pl < 2 )
                continue;
            // Each segment is tested with a square around each end point, then a box around the
            // segment, then the exact distance.
            for( int k = 0;k < pl - 1;k++)
            {
                int xx1 = pos[k*2];
                int yy1 = pos[(k*2)+1];
                int xx2 = pos[(k+1)*2];
                int yy2 = pos[((k+1)*2)+1];

                //* WE FOUND AN SQUARE AROUND THE POINT OF A LINE
                if( x >= xx1 - MIN_POINT_DISTANCE_S &&
                    x <= xx1 + MIN_POINT_DISTANCE_S &&
                    y < yy1 + MIN_POINT_DISTANCE_S  &&
                    y > yy1 - MIN_POINT_DISTANCE_S )
               {
                    //** FIRST POINTS
                    return obj;
                }
                else if( x >= xx2 - MIN_POINT_DISTANCE_S &&
                        x <= xx2 + MIN_POINT_DISTANCE_S &&
                        y < yy2 + MIN_POINT_DISTANCE_S  &&
                        y > yy2 - MIN_POINT_DISTANCE_S )
               {
                    //** SECOND POINTS
                    return obj;
                }
                    //* AM I IN THE BOUNDARIES OF THESE POINTS?
                else if( yy1 > yy2 ?  y <= yy1 + MIN_POINT_DISTANCE_S && y >= yy2 - MIN_POINT_DISTANCE_S :
                                      y >= yy1 - MIN_POINT_DISTANCE_S && y <= yy2 + MIN_POINT_DISTANCE_S
                        )
                {
                    // Only inside the segment's box, widened by the tolerance, is the slower
                    // distance computed.
                    if(  xx1 > xx2 ? x <= xx1 + MIN_POINT_DISTANCE_S && x >= xx2 - MIN_POINT_DISTANCE_S :
                                    x >= xx1 - MIN_POINT_DISTANCE_S && x <= xx2 + MIN_POINT_DISTANCE_S
                    )
                    {
                        // The distance is truncated to an integer and must be strictly below the
                        // tolerance.
                        if( obj_distance( xx1,yy1,xx2,yy2,x,y ) < MIN_POINT_DISTANCE_S )
                           return obj;
                    }
                }
            }
        }
        // Null tells the callers that nothing is under the pointer, which leads to a deselect on
        // press.
        return(null);
    }

    /**
     * distance
     *
     * @param x1 double
     * @param x2 double
     * @param y1 double
     * @param y2 double
     * @return double
     */
    private double distance( double x1, double x2, double y1, double y2)
    {
        // Euclidean distance; the arguments are ordered x1, x2, y1, y2, as obj_distance passes
        // them.
        double xd   = x2 - x1;
        double yd   = y2 - y1;
        double c    = xd * xd + yd * yd;

        return( Math.sqrt( c ) );
    }

    /**
     * obj_distance
     *
     * @param xx1 int
     * @param yy1 int
     * @param xx2 int
     * @param yy2 int
     * @param x int
     * @param y int
     * @return long
     */
    public long obj_distance(
                                int xx1,
                                int yy1,
                                int xx2,
                                int yy2,
                                int x,
                                int y
                            )
    {
        // Returns the distance from (x,y) to the nearest point of the segment from (xx1,yy1) to
        // (xx2,yy2), truncated.
        double dx1 = xx1;
        double dx2 = xx2;
        double dy1 = yy1;
        double dy2 = yy2;
        // The point and the segment direction are taken relative to the first end.
        double x3 = (double)x - dx1;
        double y3 = (double)y - dy1;
        double y4 = dy2 - dy1;
        double x4 = dx2 - dx1;
        double cx,cy;

        //****** get the point closest to the object on the line re the origin
        if( x4 < .1 && x4 > -.1 )
        {
            //** VERTICAL LINE
            cx = dx1;
            // A segment that changes less than 0.1 in x is treated as vertical, so the nearest
            // point has the same y as the query.
            cy = (double)y;
        }else if( y4 < .1 && y4 > -.1 )
        {
            //** HORIZONTAL LINE
            cx = x;
            // A segment that changes less than 0.1 in y is treated as horizontal, so the nearest
            // point has the same x as the query.
            cy = dy1;
        }else {
            // Projects the point onto the line. For a segment from (0,0) to (10,10) and the point
            // (10,0), cx = (10 * 100 + 0) / 200 = 5, and cy is also 5.
            cx = dx1 + (x3 * (x4 * x4) + y3 * y4 * x4) / (y4 * y4 + x4 * x4);
            // cy follows from cx along the line's slope.
            cy = dy1 + (cx - dx1) * y4 / x4;
        }
        //**** is this point within the segment?
        if( dx1 > dx2 )
        {
            //**** WE KNOW ITS ON THE LINE, CLAMP IT TO THE SEGMENT
            if( cx > dx1 )
            {
                // A projection past either end is replaced by that end point, with the x range
                // deciding when the segment is not vertical.
                cx = dx1;
                cy = dy1;
            }else if( cx < dx2 )
            {
                cx = dx2;
                cy = dy2;
            }
        }else if( dx2 > dx1 )
        {
            // For the point (20,20) on the same segment, cx is 20, beyond x 10, so the nearest
            // point becomes (10,10).
            if( cx < dx1 )
            {
                cx = dx1;
                cy = dy1;
            } else if( cx > dx2 )
            {
                cx = dx2;
                cy = dy2;
            }
        }else{
            //*** VERTICAL LINE
            if( dy1 > dy2 )
            {
                //**** we know its on the line, is it on the segment?
                if( cy > dy1 )
                {
                    cy = dy1;
                    cx = dx1;
                }else if( cy < dy2 )
                {
                    cy = dy2;
                    cx = dx2;
                }
            }else if( cy < dy1 )
            {
                cy = dy1;
                cx = dx1;
            } else if( cy > dy2 )
            {
                cy = dy2;
                cx = dx2;
            }
        }
        // In the first example the distance is about 7.07, returned as 7.
        return( (int)distance( x,cx,y,cy ) );
    }


    /******************************************************************
    * UI SUPPORT
    */
    //---------------------------------------------------------------
    // MULTISEL SELECTION FUNCTIONS
    /**
     * start_multisel
     *
     * @param x int
     * @param y int
     */
    private void start_multisel(int x,int y )
    {
        // Starts the rubber band as an empty rectangle at the press point and draws it once in XOR
        // mode.
        selrect.y       = y;
        selrect.height  = 0;
        selrect.x       = x;
        selrect.width   = 0;
        // XOR drawing means the same call later erases it.
        draw_box( selrect );
    }

    /**
     * cont_multisel
     *
     * @param x int
     * @param y int
     */
    private void cont_multisel(int x, int y)
    {
        //*** ERASE THE BOX SO WE CAN DRAW IT AGAIN
        draw_box( selrect );
        // The previous box is erased before the new corners are set; the rectangle always runs
        // from the smaller to the larger coordinate.
        if( opos.x < x )
        {
            //*** DRAWING TO THE RIGHT
            selrect.x       = opos.x;
            selrect.width   = x - selrect.x;
        }else{
            //*** DRAWING TO THE LEFT
            selrect.x       = x;
            selrect.width   = opos.x - selrect.x;
        }

        // For example, an anchor at (50,50) and a pointer at (20,80) give x 20, y 50, width 30,
        // height 30.
        if( opos.y < y )
        {
            //*** DRAWING DOWNWARDS
            selrect.y       = opos.y;
            selrect.height  = y - selrect.y;
        }else{
            //*** DRAWING UPWARDS
            selrect.y       = y;
            selrect.height  = opos.y - selrect.y;
        }
        // The new box is drawn in XOR mode so the next call can erase it.
        draw_box( selrect );
    }

    /**
     * end_multisel
     *
     * @param x int
     * @param y int
     */
    private void end_multisel(int x, int y)
    {
        //*** ERASE THE BOX
        draw_box( selrect );
        // The box is always erased, but the view zooms to it only in pan mode; pan mode stays on
        // afterwards.
        if((flag & 1L)!=0)
        {
            // The current view is saved first so Back returns to it.
            addHistory( getState() );
            int x1,x2,y1,y2;
            int wo2,ho2;
            double wm,hm;

            //*** ZOOM TO THE SELECTED AREA
            x1 = map_devx(selrect.x);
            x2 = map_devx(selrect.x + selrect.width);
            y1 = map_devy(selrect.y);
            y2 = map_devy(selrect.y + selrect.height);

            // The box is measured in map units; since selrect is normalised, x1 is its left edge.
            wo2 = Math.abs( x2-x1 );
            ho2 = Math.abs( y2-y1 );

            // The view centres on the middle of the selected area.
            vXoff = x1 + (wo2/2);
            vYoff = y1 + (ho2/2);

            // The larger ratio wins so the whole box fits. A 100x50-pixel box at zoom 1 in a
            // 415x255 client gives about 0.24 and 0.20, so the box is magnified about four times.
            wm = (double)wo2 / (double)(clientRect.width);
            hm = (double)ho2 / (double)(clientRect.height);

            zoom_mult   = (wm > hm) ? wm : hm ;
            if( zoom_mult < ZOOMMIN )
                zoom_mult = ZOOMMIN;

            // Bounds and scroll bars are refreshed for the new centre before the repaint.
            setScrollRangeVw();
            repaint();
            return;
        }
    }

    /**
     * Draws r in screen pixels directly on the panel, outside paint, in XOR mode so drawing it
     * twice restores the pixels.
     */
    void draw_box( Rectangle r )
    {
        // Returns without drawing when the panel is not displayable.
        Graphics g = getGraphics();
        if( g == null )
            return;
        // The previous clip is restored at the end; the box is clipped to the client area so it
        // stays off the scroll bars.
        Shape clip = g.getClip();

        g.setClip( clientRect.x, clientRect.y, clientRect.width, clientRect.height );

        //*** SET THE CURFONT STATE FOR THE PAINT FUNCTIONS
        //*** FUNCTION SHOULD ONLY BE CALLED BY SENDING IT PIXELS NOT COORDINATES
        setCoords( g );

        Color fg = g.getColor();
        g.setColor( Color.black );
        // XOR against white makes black pixels toggle, which is what lets cont_multisel erase the
        // old box.
        g.setXORMode( Color.white );
        g.drawRect( r.x, r.y, r.width, r.height );
        g.setColor( fg );
        g.setPaintMode();
        g.setClip( clip );
        // This Graphics was obtained here, so it is released here.
        g.dispose();
    }
    /**
     * Returns true only for error 0; any other code produces an error dialog and false.
     */
    public boolean doneAttach( int error )
    {
        if( error != 0 )
        {
            String msg;
            // A stored exception gives more detail than the code: a ClassAttachException adds its
            // message and cause code, and any other exception adds its message.
            if( eattach != null )
            {
                if( eattach instanceof ClassAttachException )
                {
                    ClassAttachException cae = (ClassAttachException)eattach;
                    msg = "Error connecting to server.\n" + cae.getMessage() + "\nError Code:" + Integer.toString( cae.getCauseInt() );
                }
                else
                {
                    msg = "Error connecting to server.\n" + eattach.getMessage();
                }
            }else{
                msg = "Error connecting to server.\nError code:" + Integer.toString( error );
            }

            // Shown for error codes reported by either the attach event or the background attach
            // thread.
            CRCToolkit.showMessage( "Map Error", msg, 0 );
            return false;
        }
        return true;
    }

    //---------------------------------------------------------------
    // CLASSARRAY HANDLER
    public void classArray_onEvent( DBClassEvent e )
    {
        // Dispatches array events by code: 1 detach, 2 and 12 change, 10 add, 11 delete, 100 a
        // loaded batch, 101 load done, 304 attached; other codes are ignored.
        switch( e.getEvent() )
        {
            case 1:
                onEvent_dettach( e );
                break;
            case 2:
            case 12:
                onEvent_change( e );
                break;
            case 10:
                onEvent_add( e );
                break;
            case 11:
                onEvent_delete( e );
                break;
            case 100:
                onEvent_load( e );
                break;
            case 101:
                onEvent_loadDone( e );
                break;
            case 304:
                onEvent_attached( e );
                break;
            default:
                break;
        }
    }
    /**
     * onEvent_attached
     *
     * @param e DBClassEvent
     */
    private void onEvent_attached( DBClassEvent e )
    {
        // Only classArray's attach event continues; it attaches after subnetClassArray, so by then
        // both arrays are attached.
        if( e.getSrc() != classArray )
            return;
        // The first data object carries the error code in ATTR_JDBAPI_ERROR, where 0 means
        // success.
        DBAttr attr = ((DBObject)e.getData().elementAt(0)).getAttr( DBAPIConstants.ATTR_JDBAPI_ERROR );
        // If stop() ran meanwhile, or the attach failed and doneAttach showed the error, no load
        // is started.
        if( stopped || !doneAttach( attr.intValue() ) )
            return;
        //*** START THE FIRST FIND
        try{
            // Now that the panel is attached, this records history and starts the first load for
            // the stored submap.
            setSubmapRecno( submapRecno );
        }catch(Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * onEvent_dettach
     *
     * @param e DBClassEvent
     */
    private void onEvent_dettach( DBClassEvent e )
    {
        // Detach events from subnetClassArray are ignored.
        if( e.getSrc() != classArray )
            return;
        // Clears the view offsets and background before switching to the root.
        reset();

        if( apiEvents != null )
        {
            //*** UNSELECT ANYTHING THAT WAS SELECTED
            if( apiEvents.getSelectedObject( 1 )!= null )
            {
                // The selection is cleared by sending a selection of record 0 with type 1.
                apiEvents.fireItemSelected( 0, this, null, 1, 0, null );
            }
        }
        //*** AFTER WE DETTACH TURN THE SUBMAP BACK TO THE
        // ROOT AND POSSIBLY REATTACH...
        try{
            // After the detach the panel is no longer attached, so this only stores 2; attach()
            // then reconnects with the stored settings, and its validation errors are printed.
            setSubmapRecno( 2 );

            //*** REATTACH IF WE WERE TRYING TO
            attach();
        }catch( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * onEvent_load
     *
     * @param e DBClassEvent
     */
    private void onEvent_load( DBClassEvent e )
    {
        // Each loaded batch is split: the submap record from subnetClassArray updates the
        // background, an object matching gotoAddr fulfils the goto, and the rest go to addNode.
        Vector v = e.getData();
        DBObject obj ;
        try{
            Enumeration enu = v.elements();
            while( enu.hasMoreElements() )
            {
                obj = (DBObject)enu.nextElement();
                int recno = obj.getRecno();
                // The submap record from classArray does not match this check and reaches addNode,
                // which reads its name and parent.
                if( recno == submapRecno && e.getSrc() == subnetClassArray )
                {
                    submapChange( obj );
                    continue;
                }

                //*** gotoAddr, check to see if this is the object we asked for
                // in openGoto
                DBAttr attr = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME );
                if( attr != null )
                {
                    // Name comparison is exact and case-sensitive; a match clears gotoAddr so only
                    // the first such object is used.
                    if( gotoAddr != null && attr.toString().compareTo( gotoAddr ) == 0 )
                    {
                        gotoAddr = null;
                        String name = attr.toString();

                        //*** FOUND IT, set the map to this subnet
                        attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
                        if( attr == null )
                            continue;

                        //*** ADDRESS IS A submap
                        if( attr.intValue() == 2 && apiEvents != null )
                        {
                            // Only a match of map type 2 asks the events object to open it as a
                            // submap (command 131072).
                            apiEvents.firePerformCommand( obj.getRecno(), this, null, 131072, name );
                        }
                        // The goto object is not passed to addNode, so it does not affect centring
                        // or the bounds.
                        continue;
                    }
                }
                // Any other object may set the submap name, finish a pending centre, or widen the
                // bounds.
                addNode( obj );
            }
        }catch(Exception ex )
        {
            ex.printStackTrace();
        }
    }
    /**
     * onEvent_loadDone
     *
     * @param e DBClassEvent
     */
    private void onEvent_loadDone( DBClassEvent e )
    {
        //*** THE LOAD IS DONE, STOP LOOKING FOR THE GOTO ADDRESS
        if( gotoAddr != null )
            gotoAddr = null;
    }


    /**
     * onEvent_add
     *
     * @param e DBClassEvent
     */
    private void onEvent_add( DBClassEvent e )
    {
        // New objects follow the same path as a load, without the goto check.
        Vector v = e.getData();
        //*** NODES HAVE BEEN ADDED TO THE DATA BASE
        DBObject obj ;
        try{
            Enumeration enu = v.elements();
            while( enu.hasMoreElements() )
            {
                obj = (DBObject)enu.nextElement();

                int recno = obj.getRecno();
                // Background changes come only from subnetClassArray; objects from classArray go
                // to addNode.
                if( recno == submapRecno && e.getSrc() == subnetClassArray )
                {
                    submapChange( obj );
                    continue;
                }

                //*** THIS IS A NEW NODE FOR THIS MAP
                addNode( obj );
            }
        }catch(Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * onEvent_change
     *
     * @param e DBClassEvent
     */
    private void onEvent_change( DBClassEvent e )
    {
        // The event source is not checked here: any changed object other than the submap record
        // goes to addNode, and the submap record goes to submapChange.
        Vector v = e.getData();

        //*** NODE HAS BEEN CHANGED IN THE DATA BASE UPDATE MAP
        DBObject obj ;
        try{
            Enumeration enu = v.elements();
            while( enu.hasMoreElements() )
            {
                obj = (DBObject)enu.nextElement();
                int recno = obj.getRecno();
                // addNode recomputes the bounds, so a moved object updates the scroll ranges.
                if( recno != submapRecno )
                {
                    addNode( obj );
                    continue;
                }
                // A changed submap record may carry a new bitmap or scale.
                submapChange( obj );
            }
        }catch(Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * onEvent_delete
     *
     * @param e DBClassEvent
     */
    private void onEvent_delete( DBClassEvent e )
    {
        // Deletions reported by subnetClassArray only mark the layout invalid.
        if( e.getSrc() != classArray )
        {
            // invalidate() only marks the layout as out of date and does not repaint.
            invalidate();
            return;
        }
        Vector v = e.getData();

        //*** NODE HAS BEEN DELETED FROM THE DATA BASE UPDATE MAP
        DBObject obj ;
        try{
            Enumeration enu = v.elements();
            while( enu.hasMoreElements() )
            {
                //*** GET THE NODE DATA FROM THE OBJECT
                obj = (DBObject)enu.nextElement();

                int recno = obj.getRecno();
                // Ordinary objects go to deleteNode; deleting the displayed submap record disposes
                // the panel.
                if( recno != submapRecno )
                {
                    deleteNode( obj );
                    continue;
                }

                //*** OK WE DELETED THE SUBMAP OBJECT WE ARE DISPLAYING CLEAR OUT THE MAP
                dispose();
            }
        }catch(Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /******************************************************************
    * UI EVENT HANDLERS
    */
    /**
     * MapViewPanel_componentResized
     *
     * @param e ComponentEvent
     */
    void MapViewPanel_componentResized(ComponentEvent e) {
        // Same path as the component listener used in the constructor.
        doResize();
    }

    /**
     * MapViewPanel_mouseClicked
     *
     * @param e MouseEvent
     */
    void MapViewPanel_mouseClicked(MouseEvent e) {
        // Only used for double-click commands; holds the object's name.
        String name = "(null)";
        // The click position becomes the new anchor, as a press does.
        opos.x = e.getX();
        opos.y = e.getY();
        enter_vw = 0;

        // A click ends any pending rubber-band state.
        bstate = 0;

        //****** Check for an object in this place of the map
        // only when not in pan mode
        if( (flag & 1L)==0 )
        {
                // Hit testing runs only outside pan mode, with the pointer converted to map
                // coordinates.
                DBObject obj = isectobj_vw( map_devx( opos.x ), map_devy( opos.y ));
                if( obj != null )
                {
                    DBAttr attr = obj.getAttr( DBAPIConstants.ATTR_MAP_TYPE );
                    int type = attr.intValue();
                    // Double-click commands are sent only when an events object exists and the
                    // click is not a popup trigger.
                    if( apiEvents != null )
                    {
                        //*** TELL EVENT LISTENERS THAT SOMETHING
                        // WAS DOUBLECLICKED ON
                        if( !e.isPopupTrigger() )
                        {
                            //ONLY DO ACTION IF ITS NOT A POPUP TRIGGER
                            if( e.getClickCount() == 2 )
                            {
                                // Map type 2 sends command 131072 with the object's name, the same
                                // command goto and home use for submaps.
                                if( type == 2 )
                                {
                                    attr     = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME );
                                    name    = attr != null ? attr.toString() : null;
                                    apiEvents.firePerformCommand( obj.getRecno(), this, null, 131072, name );
                                } else if( type == 3 )
                                {
                                    //*** GO TO THE OBJECT THIS ONE POINTS TO
                                    attr = obj.getAttr( DBAPIConstants.ATTR_MAP_ADDRESS );
                                    // Map type 3 follows its ATTR_MAP_ADDRESS value by name
                                    // through openGoto; without an address nothing happens.
                                    if( attr != null )
                                        openGoto( attr.toString() );
                                } else {
                                    //*** WE DOUBLECLICKED ANOTHER TYPE OF NODE
                                    attr = obj.getAttr( DBAPIConstants.ATTR_OBJ_NAME );
                                    name = attr != null ? attr.toString() : null;
                                    // Any other map type sends command 524288 with no name.
                                    apiEvents.firePerformCommand( obj.getRecno(), this, null, 524288, null );
                                }
                            }
                        }
                    }
                }
        }
    }
    /**
     * MapViewPanel_mousePressed
     *
     * @param me MouseEvent
     */
    void MapViewPanel_mousePressed( MouseEvent me )
    {
        // The press point anchors a possible rubber band and the hit test.
        opos.x      = me.getX();
        opos.y      = me.getY();
        enter_vw    = 0;

        //** SELECT WHATEVER IS UNDER THE MOUSE (OR DESELECT)
        DBObject obj = isectobj_vw(map_devx(me.getX()), map_devy(me.getY()));
        // Pressing on empty space passes null, which clears the shared selection.
        selectObject( obj );
        // In pan mode a press arms the rubber band; MapPanel_mouseDragged starts it after the
        // first movement.
        if( (flag & 1L)!=0 )
        {
            bstate = SEL_MULTI;
        }
        // Where the press is the popup trigger (X11), the menu opens here.
        if( me.isPopupTrigger() )
            MapViewPanel_mouseReleased( me );
    }

    /**
     * MapViewPanel_mouseReleased
     *
     * @param e MouseEvent
     */
    public void MapViewPanel_mouseReleased( MouseEvent e )
    {
        // The popup menu is rebuilt on every trigger, so changes to customMenus are picked up each
        // time.
        if( e.isPopupTrigger() )
        {
            // Old entries are removed first, then the two view actions go between separators.
            contextMenus.reset();
            contextMenus.addSeparator();
            contextMenus.add( showAllAction );
            contextMenus.add( showPanAction );
            contextMenus.addSeparator();
            // Custom items are appended after the built-in ones, with 0 passed to fillPopup.
            if( customMenus != null )
                customMenus.fillPopup( contextMenus, 0 );
            contextMenus.show( this, e.getX(), e.getY() );
        }
        else
        {
            // A finished drag zooms to the selected box in pan mode.
            if( bstate == SEL_MULTIDRAG )
            {
                end_multisel(map_devx(e.getX()), map_devy(e.getY()));
            }else if( bstate == SEL_MULTI && isectobj_vw(map_devx(e.getX()), map_devy(e.getY())) == null ){
                // Releasing on empty space without dragging leaves pan mode.
                flag &= ~1L;
                fireStateChanged( 65536, getState() );
            }else if( (flag & 1L)!=0 )
            {
                //*** TURN THIS OFF IF NOT ALREADY
                flag &= ~1L;
                fireStateChanged( 65536, getState() );
            }
        }
        // Every release returns to the idle state, including a popup opened from mousePressed, so
        // a drag cannot start after a popup press.
        bstate = 0;
    }

    /**
     * Only selections of object type 1 cause a repaint, so the highlight follows the shared
     * selection.
     */
    public void apievent_itemSelected( DBAPIEvent e )
    {
        // Events of other object types do not touch this map.
        if( e.getObjType() != 1 )
            return;
        repaint();
    }
    public void apievent_itemDeselected( DBAPIEvent e )
    {
        if( e.getObjType() != 1 )
            return;
        repaint();
    }

    /**
     * Scroll values are map coordinates of the view centre, so the new value is copied to vXoff or
     * vYoff; no history entry is made.
     */
    public void scrollBar_adjustmentValueChanged( AdjustmentEvent e )
    {
        // Both bars share this handler, so the event source decides the axis.
        if( e.getSource() == hScrollBar )
        {
                vXoff = hScrollBar.getValue();
        }else{
                vYoff = vScrollBar.getValue();
        }
        repaint();
    }
    /**
     * Drives the rubber band: arm on press, start after movement, update on each later drag event.
     */
    void MapPanel_mouseDragged( MouseEvent e )
    {
        // The box starts only after the pointer moves more than one pixel on an axis, so small
        // jitter during a click does not start a selection.
        if( bstate == SEL_MULTI )
        {
            // The distance is measured from the press point stored in opos.
            int px = Math.abs( opos.x - e.getX() );
            int py = Math.abs( opos.y - e.getY() );
            if( px > 1 || py > 1 )
            {
                bstate = SEL_MULTIDRAG;
                start_multisel(opos.x, opos.y);
            }
            return;
        }

        // Each later drag erases and redraws the box between the anchor and the pointer.
        if( bstate == SEL_MULTIDRAG )
        {
            cont_multisel(e.getX(), e.getY());
            return;
        }
        if( (flag & 1L)!=0 )
            return;
    }

} // end of MapPanel
