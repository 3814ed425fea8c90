/*
 * Shows a time-series graph for one GraphDataModel: a toolbar on top and a vertical split pane
 * with the renderer (gpanel) above the legend. The model reports new variables, new points,
 * property changes and close requests through the listener that setDataModel registers, and
 * toolbar clicks go through SymAction. Nearly every path ends in updateGraphCtrl, which works out
 * the vertical scale from the displayed variables and hands it, with the current time, to
 * gpanel.updateGraph. Most handlers use dataModel without a null check, so setDataModel must run
 * before the panel is used. Closing deletes the graph on a background thread, tells the close
 * listeners and then nulls the component fields, so a closed panel can't be reused.
 */
package com.britevel.dbapi.graph;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIPanel;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.PollInterval;
import com.britevel.dbapi.SetPollIntDialog;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class GraphPanel extends JComponent implements DBAPIPanel
{
  /**
   * Multiplier that turns the line step into the scroller's page step: with a 10-second poll
   * interval, a page click moves 50 seconds.
   */
  public static final int SPACETICK = 5;
  /**
   * Number of variables shown on each page when pagination is on.
   */
  public static final int PAGE_SIZE = 8;

  JSplitPane jSplitPane1      = new JSplitPane();
  JToolBar jToolBar1          = new JToolBar();
  JButton resetButton         = new JButton();
  JButton pauseButton         = new JButton();
  JToggleButton graphButton        = new JToggleButton();
  JToggleButton chartButton        = new JToggleButton();
  JToggleButton distButton         = new JToggleButton();
  JButton scaleButton         = new JButton();
  JButton pollIntButton       = new JButton();
  JToggleButton pageButton         = new JToggleButton();
  JButton pagePrevButton      = new JButton();
  JButton pageNextButton      = new JButton();
  JLabel pageNumberLabel      = new JLabel();
  JButton closeButton         = new JButton();
  JButton helpButton          = new JButton();
  private boolean m_log = false;

  /**
   * Set once the user drags the split pane, after which onItemAdded stops moving the divider on
   * its own.
   */
  private boolean splitPaneMoved = false;
  private boolean ignoreChange = false;
  /**
   * When true, the scale comes from m_manmax/m_manmin instead of being derived from the data.
   */
  private boolean m_manscale = false;
  private boolean m_manscale2 = false;
  /**
   * Starts at -1, which getManMax and getManMin read as "not set" and replace with the automatic
   * values.
   */
  private double  m_manmax = -1.0;
  private double  m_manmin = -1.0;
  private double  m_manmax2 = -1.0;
  private double  m_manmin2 = -1.0;
  /**
   * Top and bottom of the last computed vertical scale, passed to the renderer on each update.
   */
  private double  m_automax = 0.0;
  private double  m_automin = 0.0;
  private long    m_curtime = 0; // time of the last data point displayed.
  /**
   * Page size and the zero-based current page, used only while m_paginate is true.
   */
  private int m_pagesize = PAGE_SIZE;
  private int m_curpage  = 0;
  private int lastSplitPaneHeight = 0;
  /**
   * Panel height at the last resize, so the next resize can shift the divider by the difference; 0
   * means no resize seen yet.
   */
  private int prevHeight = 0;
  private boolean m_paginate = false;
  private Frame frame = null;

  private GraphDataModel dataModel;

  @SuppressWarnings("unused")
  private static ImageIcon pauseIcon   = null;
  @SuppressWarnings("unused")
  private static ImageIcon playIcon    = null;
  @SuppressWarnings("unused")
  private static ImageIcon resetIcon   = null;
  @SuppressWarnings("unused")
  private static ImageIcon lineIcon    = null;
  @SuppressWarnings("unused")
  private static ImageIcon barIcon     = null;
  @SuppressWarnings("unused")
  private static ImageIcon distIcon    = null;
  @SuppressWarnings("unused")
  private static ImageIcon scaleIcon   = null;
  @SuppressWarnings("unused")
  private static ImageIcon pageIcon    = null;
  @SuppressWarnings("unused")
  private static ImageIcon prevIcon    = null;
  @SuppressWarnings("unused")
  private static ImageIcon nextIcon    = null;
  @SuppressWarnings("unused")
  private static ImageIcon helpIcon    = null;
  @SuppressWarnings("unused")
  private static ImageIcon closeIcon   = null;

  /**
   * Loads the toolbar icons once for the class. When a lookup yields null the icon stays null, and
   * the constructor gives that button a text label instead.
   */
  static
  {
	Image img;
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/pause.gif")) != null) {
      pauseIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/play.gif")) != null) {
      playIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/reset.gif")) != null) {
      resetIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/graphline.gif")) != null) {
      lineIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/graphbar.gif")) != null) {
      barIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/graphdist.gif")) != null) {
      distIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/graphscale.gif")) != null) {
      scaleIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/page.gif")) != null) {
      pageIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/pageprev.gif")) != null) {
      prevIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph/pagenext.gif")) != null) {
      nextIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mib/help.gif")) != null) {
      helpIcon = new ImageIcon(img);
    }
    if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mib/close.gif")) != null) {
      closeIcon = new ImageIcon(img);
    }
  }


  /**
   * Chain of close listeners built with AWTEventMulticaster; null while no listener is registered.
   */
  ActionListener closeListeners = null;
  GlobalDBAPIEvents apiEvents;
  GraphLegend legend = new GraphLegend();
  GraphRendererPanel gpanel = new GraphRendererPanel();
  ButtonGroup group = new ButtonGroup();
  ScrollSlide scroller = new ScrollSlide();


  /**
   * Runs the model's deleteGraph off the event thread so closing the panel doesn't wait for it.
   */
  class DeleteTableThread extends Thread
  {
	GraphDataModel datamodel;

	// constructor
	public DeleteTableThread(GraphDataModel datamodel)
	{
	  this.datamodel = datamodel;
	}
	// run method
	public void run()
	{
	  // Any exception is discarded, so a failed delete never stops or reports to the close
	  // sequence.
	  try
	  {
		datamodel.deleteGraph();
	  } catch(Exception e) {}
	}
  }

  //Construct the panel
  public GraphPanel(GlobalDBAPIEvents apiEvents)
  {
    this.apiEvents = apiEvents;

    // Fixed size for buttons that show an icon; buttons that fall back to text keep their default
    // size.
    Dimension dim = new Dimension(24,22);

    if (resetIcon == null) {
      resetButton.setText("Reset");
    } else {
      resetButton.setIcon(resetIcon);
      resetButton.setPreferredSize(dim);
      resetButton.setMinimumSize(dim);
      resetButton.setMaximumSize(dim);
    }
    resetButton.setToolTipText("Restart Graph");

    if (pauseIcon == null) {
      pauseButton.setText("Pause");
    } else {
      pauseButton.setIcon(pauseIcon);
      pauseButton.setPreferredSize(dim);
      pauseButton.setMinimumSize(dim);
      pauseButton.setMaximumSize(dim);
    }
    pauseButton.setToolTipText("Pause");

    if (lineIcon == null) {
      graphButton.setText("Graph");
    } else {
      graphButton.setIcon(lineIcon);
      graphButton.setPreferredSize(dim);
      graphButton.setMinimumSize(dim);
      graphButton.setMaximumSize(dim);
    }
    graphButton.setToolTipText("Line Graph");

    if (barIcon == null) {
      chartButton.setText("Chart");
    } else {
      chartButton.setIcon(barIcon);
      chartButton.setPreferredSize(dim);
      chartButton.setMinimumSize(dim);
      chartButton.setMaximumSize(dim);
    }
    chartButton.setToolTipText("Bar Chart");

    if (distIcon == null) {
      distButton.setText("Dist");
    } else {
      distButton.setIcon(distIcon);
      distButton.setPreferredSize(dim);
      distButton.setMinimumSize(dim);
      distButton.setMaximumSize(dim);
    }
    distButton.setToolTipText("Distribution Bar Chart");

    if (scaleIcon == null) {
      scaleButton.setText("Scale");
    } else {
      scaleButton.setIcon(scaleIcon);
      scaleButton.setPreferredSize(dim);
      scaleButton.setMinimumSize(dim);
      scaleButton.setMaximumSize(dim);
    }
    scaleButton.setToolTipText("Set Graph Scaling");

    if (pageIcon == null) {
      pageButton.setText("Page");
    } else {
      pageButton.setIcon(pageIcon);
      pageButton.setPreferredSize(dim);
      pageButton.setMinimumSize(dim);
      pageButton.setMaximumSize(dim);
    }
    pageButton.setToolTipText("Paginate");

    if (prevIcon == null) {
      pagePrevButton.setText("Prev");
    } else {
      pagePrevButton.setIcon(prevIcon);
      pagePrevButton.setPreferredSize(dim);
      pagePrevButton.setMinimumSize(dim);
      pagePrevButton.setMaximumSize(dim);
    }
    pagePrevButton.setToolTipText("Previous Page");

    if (nextIcon == null) {
      pageNextButton.setText("Next");
    } else {
      pageNextButton.setIcon(nextIcon);
      pageNextButton.setPreferredSize(dim);
      pageNextButton.setMinimumSize(dim);
      pageNextButton.setMaximumSize(dim);
    }
    pageNextButton.setToolTipText("Next Page");

    if (helpIcon == null) {
      helpButton.setText("?");
    } else {
      helpButton.setIcon(helpIcon);
      helpButton.setPreferredSize(dim);
      helpButton.setMinimumSize(dim);
      helpButton.setMaximumSize(dim);
    }
    helpButton.setToolTipText("Help");

    if (closeIcon == null) {
      closeButton.setText("X");
    } else {
      closeButton.setIcon(closeIcon);
      closeButton.setPreferredSize(dim);
      closeButton.setMinimumSize(dim);
      closeButton.setMaximumSize(dim);
    }
    closeButton.setToolTipText("Close Graph");

    FontMetrics fm = pollIntButton.getFontMetrics(pollIntButton.getFont());
    // Sizes the poll-interval button from the font width of a sample label plus 40 pixels, so
    // later text changes don't resize the toolbar.
    Dimension stringSize = new Dimension(fm.stringWidth("0000 XXXXXXX") + 40, 22);
    pollIntButton.setPreferredSize(stringSize);
    pollIntButton.setMinimumSize(stringSize);
    pollIntButton.setMaximumSize(stringSize);
    pollIntButton.setToolTipText("Polling Interval");

    // Center all buttons, etc.
    helpButton.setAlignmentY(0.5f);
    resetButton.setAlignmentY(0.5f);
    pauseButton.setAlignmentY(0.5f);
    graphButton.setAlignmentY(0.5f);
    chartButton.setAlignmentY(0.5f);
    distButton.setAlignmentY(0.5f);
    scaleButton.setAlignmentY(0.5f);
    pollIntButton.setAlignmentY(0.5f);
    pageButton.setAlignmentY(0.5f);
    pagePrevButton.setAlignmentY(0.5f);
    pageNextButton.setAlignmentY(0.5f);
    pageNumberLabel.setAlignmentY(0.5f);
    scroller.setAlignmentY(0.5f);
    closeButton.setAlignmentY(0.5f);

    jToolBar1.setBorder(new EmptyBorder(3, 3, 3, 3));

    // The split pane fills the center and the toolbar sits at the top.
    setLayout(new BorderLayout(0,0));
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setDividerSize(3);
    jToolBar1.setFloatable(false);
    jToolBar1.add(resetButton);
    jToolBar1.add(pauseButton);
    jToolBar1.addSeparator();
    jToolBar1.add(graphButton);
    jToolBar1.add(chartButton);
    jToolBar1.add(distButton);
    jToolBar1.addSeparator();
    jToolBar1.add(pollIntButton);
    jToolBar1.addSeparator();
    jToolBar1.add(scaleButton);
    jToolBar1.add(pageButton);
    jToolBar1.add(pagePrevButton);
    jToolBar1.add(pageNextButton);
    jToolBar1.add(pageNumberLabel);
    jToolBar1.addSeparator();
    add("Center",jSplitPane1);

    add("North",jToolBar1);

    jToolBar1.add(scroller);
    // The scroller stays disabled until the first variable is added in onItemAdded.
    scroller.setEnabled(false);
    scroller.addAdjustmentListener(
      new AdjustmentListener() {
        public void adjustmentValueChanged(AdjustmentEvent e) {
          scroller_adjustmentValueChanged(e);
        }
      }
    );

    jToolBar1.add(Box.createGlue());
    jToolBar1.add(helpButton);
    jToolBar1.add(closeButton);

    // The renderer goes in the top half and the legend in the bottom half.
    jSplitPane1.setTopComponent(gpanel);
    jSplitPane1.setBottomComponent(legend);
    jSplitPane1.putClientProperty("resizeWeight", new Double(1.0));

    m_automax = 0.0;
    // Double.MAX_VALUE marks "no minimum yet"; getMinValue reports 0 for it.
    m_automin = Double.MAX_VALUE;

    // The ButtonGroup keeps the three graph-type toggles exclusive, with the line graph selected
    // to start.
    group.add(graphButton);
    group.add(chartButton);
    group.add(distButton);
    group.setSelected(graphButton.getModel(), true);

    pagePrevButton.setEnabled(false);
    pageNextButton.setEnabled(false);

    pageNumberLabel.setText("");
    pageNumberLabel.setEnabled(true);

    // Legend edits come back through legend_tableChanged, which redraws the graph when column 0
    // changes.
    legend.addTableModelListener(
      new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
          legend_tableChanged(e);
        }
      }
    );

    closeButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          closeButton_actionPerformed(e);
        }
      }
    );

    helpButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showHelp();
        }
      }
    );

    // a double click leaves page mode
    gpanel.addMouseListener(
      new MouseAdapter() {
    	public void mouseClicked(MouseEvent e) {
    	  // Only a double click counts; when pagination is on it turns it off, shows every
    	  // variable again and syncs the page controls.
    	  if (e.getClickCount() > 1) {
    	    e.consume();
    	    if (m_paginate) {
    	      page(!m_paginate);
    	      pageButton.getModel().setSelected(m_paginate);
    	      pagePrevButton.setEnabled(false);
    	      pageNextButton.setEnabled(false);
    	    }
    	  }
    	}
      }
    );

    //Register event listeners
    SymAction lSymAction = new SymAction();
    // One shared SymAction serves these buttons and picks the handler by source; close and help
    // have their own listeners.
    resetButton.addActionListener(lSymAction);
    pauseButton.addActionListener(lSymAction);
    graphButton.addActionListener(lSymAction);
    chartButton.addActionListener(lSymAction);
    distButton.addActionListener(lSymAction);
    scaleButton.addActionListener(lSymAction);
    pollIntButton.addActionListener(lSymAction);
    pageButton.addActionListener(lSymAction);
    pagePrevButton.addActionListener(lSymAction);
    pageNextButton.addActionListener(lSymAction);

    SymMouseMotion lSymMouseMotion = new SymMouseMotion();
    // Drags on the split pane set splitPaneMoved so automatic divider placement stops.
    jSplitPane1.addMouseMotionListener(lSymMouseMotion);
    addComponentListener(new SymComponent());
  }

  public void showHelp()
  {
    apiEvents.displayHelp(5);
  }

  public void addCloseListener(ActionListener l)
  {
	// AWTEventMulticaster returns a new chain, so the field is reassigned on each add or remove.
	closeListeners = AWTEventMulticaster.add(closeListeners, l);
  }

  public void removeCloseListener(ActionListener l)
  {
	closeListeners = AWTEventMulticaster.remove(closeListeners, l);
  }

  public void closeButton_actionPerformed(ActionEvent event)
  {
    // The thread takes the model reference now, because dispose below sets dataModel to null.
    if (dataModel != null) {
      Thread t = new DeleteTableThread(dataModel);
      t.start();
    }
    if (closeListeners !=null) {
      // Passes the event on with this panel as its source, keeping the original ID and command.
      closeListeners.actionPerformed(
        new ActionEvent(this, event.getID(), event.getActionCommand()));
    }
    // Runs last, because the steps above still need dataModel and the listener chain.
    dispose();
  }

  public void dispose()
  {
    // Hides the panel and drops references to its parts; after this any handler that touches these
    // fields would fail, so the panel can't be shown again.
    setVisible(false);
    jSplitPane1 = null;
    jToolBar1 = null;
    resetButton  = null;
    pauseButton  = null;
    graphButton  = null;
    chartButton  = null;
    distButton   = null;
    scaleButton = null;
    pollIntButton = null;
    pageButton   = null;
    pagePrevButton = null;
    pageNextButton = null;
    closeButton = null;
    pageNumberLabel = null;
    frame        = null;
    dataModel    = null;
    scroller     = null;
    legend       = null;
    gpanel       = null;
    group        = null;
  }

  /**
   * Set the graph data model.
   */
  public void setDataModel(GraphDataModel dataModel)
  {
    this.dataModel = dataModel;

    // The dataModel holds the graph datum
    // set the renderer's datamodel.
    gpanel.setDataModel(dataModel);

    // The dataModel holds the legend info.
    // set the legend's datamodel.
    legend.setDataModel(dataModel);

    // The scroller works in model time: its range spans the model's oldest to newest point, one
    // line step is one poll interval in seconds, and a page step is SPACETICK intervals.
    long step = dataModel.getPollInt().getPollSeconds();
    scroller.setRangeMin(dataModel.getMinTime());
    scroller.setRangeMax(dataModel.getMaxTime());
    scroller.setLineSize(step);
    scroller.setPageSize(step * SPACETICK);

    // Starts the view at the newest data.
    m_curtime = dataModel.getMaxTime();
    scroller.setPos(m_curtime);

    setPauseButton(dataModel.isPaused());
    pauseButton.setEnabled(dataModel.isPausable());
    resetButton.setEnabled(dataModel.isResetable());

    // Each call registers one more listener, so calling setDataModel twice on one model would
    // handle every event twice.
    dataModel.addEventListener(new GraphEventListener() {
      public void close(GraphEvent evt)
      {
        // A close request from the model goes through the close button, so it takes the same path
        // as a user click.
        closeButton.doClick();
      }
      public void itemAdded(GraphEvent evt)
      {
    	onItemAdded(evt.getName(), evt.getType());
      }
      public void pointAdded(GraphEvent evt)
      {
        onPointAdded(evt.getName(), evt.getValue(), evt.getTime());
      }
      public void propertyChanged(GraphEvent evt)
      {
		String propname = evt.getName();

		// PollInterval carries the new interval in the value field; Paused is true for any nonzero
		// value.
		if (propname.compareTo("PollInterval") == 0) {
		  onPollIntChanged((int)evt.getValue()); // pollint is 32bit
		} else if (propname.compareTo("Paused") == 0) {
		  onPauseChanged(evt.getValue() == 0.0 ? false : true);
		}
      }
    });
  }

  public boolean isAttached()
  {
    // With no model attached yet the answer is false.
    if (dataModel == null) return false;
	else                   return dataModel.isAttached();
  }

  public void dettach()
  {
	// Only calls the model when there is one and it is still attached.
	if (dataModel != null && dataModel.isAttached()) {
	  dataModel.dettach();
	}
  }

  public void setFrame(Frame frame)
  {
	this.frame = frame;
  }

  public Frame getFrame()
  {
    return frame;
  }

  public void setPauseButton(boolean pause)
  {
    // The button shows the action it will perform: the play look while paused and the pause look
    // while running.
    if (pause) {
      if (playIcon != null) {
      	pauseButton.setIcon(playIcon);
      } else {
        pauseButton.setText("Play");
      }
      pauseButton.setToolTipText("Play");
    } else {
      if (pauseIcon != null) {
      	pauseButton.setIcon(pauseIcon);
      } else {
        pauseButton.setText("pause");
      }
      pauseButton.setToolTipText("Pause");
    }
  }

  void onItemAdded(String sobj, int column)
  {
    // Refreshes every legend row and enables the scroller now that data exists.
    legend.update(-1);
    scroller.setEnabled(true);
    if (!splitPaneMoved) {
      int divider_location = jSplitPane1.getDividerLocation();
      int paneHeight = jSplitPane1.getHeight();
      int varcount = dataModel.getVariableCount();
      int rowheight = legend.getRowHeight() + 1;
      // At most five variable rows count, so the legend never claims more than six rows of height.
      if (varcount > 5) varcount = 5;
      // Leaves room for the header and variable rows, the divider and the legend scrollbar. With a
      // pane of 400, rows of 16+1, three variables, divider 3 and scrollbar 15: 400 - (17*4 + 5 +
      // 17) = 310.
      int new_divider_location = paneHeight - (rowheight*(varcount+1) + (jSplitPane1.getDividerSize() + 2)
                                               + (legend.getScrollbarSize() + 2));
      // The divider is placed for the first variable, and after that only moved up, so the legend
      // grows but never shrinks here.
      if (varcount == 1 || new_divider_location < divider_location) {
        jSplitPane1.setDividerLocation(new_divider_location);
        validate();
      }
    }
  }

  void onPointAdded(String name, double value, long time)
  {
    // Checked before the range changes: a scroller parked on the newest time follows new data,
    // while one scrolled back into history stays where it is.
    boolean isAtEnd = scroller.atEnd();

    // reset range values.
    scroller.setRangeMin(dataModel.getMinTime());
    scroller.setRangeMax(dataModel.getMaxTime());
    if (isAtEnd)
      scroller.setPos(dataModel.getMaxTime());

    // The drawn time follows the scroller, whether or not it moved.
    m_curtime = scroller.getPos();

    long pollint = 1;
    PollInterval pollInt = dataModel.getPollInt();
    if (pollInt != null)
	    pollint = pollInt.getPollSeconds();

    updateGraphCtrl(
      m_curtime,      /* updateGraph() needs the time to draw the line.*/
      m_manscale ? 1 : 0,  /* manual control over scale. */
      m_manmax,
      m_manmin,
      1,              /* require update legen on next GUI update. */
      -1, 0);         /* no need to change -m/-l/-X values in legend. */
  }

  public void onPollIntChanged(long pollint)
  {
    String s = "";
    // The unit text stays empty when the model has no poll interval.
    PollInterval pollInt = dataModel.getPollInt();
    if (pollInt != null)
      s = pollInt.unitString();

    // The poll interval is passed straight to the renderer, so only a redraw is needed, without a
    // legend recalculation.
    updateGraphCtrl(
      m_curtime,      /* updateGraph() needs the time to draw the line.*/
      m_manscale ? 1 : 0,  /* manual control over scale. */
      m_manmax,
      m_manmin,
      0,              /* no legend update required. */
      -1, 0);         /* no need to change -m/-l/-X values in legend. */

    // The button label and the scroller steps change only here, when the model confirms the new
    // interval, not when the dialog closes.
    pollIntButton.setText(pollInt.getPollValue().toString() + " " + s);
    scroller.setLineSize(pollint);
    scroller.setPageSize(pollint * SPACETICK);
  }

  public void onPauseChanged(boolean pause)
  {
    setPauseButton(pause);
  }

  boolean firstUpdate = true;
  /**
   * Main graph update routine.
   *
   * @param curtime     Sets the current time to render the graph (0 keeps the current one).
   * @param manscale    Forces the use of manmax and manmin for the scale.
   * @param manmax      The max.
   * @param manmin      The min.
   * @param recalc_min  If nonzero, update the legend entries.
   * @param itemlogging 1=log scale, 0=linear, -1=unchanged.
   */
  public void updateGraphCtrl(long curtime, int manscale,
    double manmax, double manmin, int recalc_min, int itemlogging, int itemonly)
  {
    // The automatic maximum starts at 1, so a graph whose values are all below 1, or with nothing
    // displayed, is scaled as if its largest value were 1.
    double max = 1;
    double min = Double.MAX_VALUE;
    int i = 0;
    String s = null;

    // A negative manscale keeps the current manual flag; 0 or 1 replaces it.
    if (manscale >= 0) {     /* 0=false, 1=true */
      m_manscale = (manscale != 0);
    } else {
      manscale = m_manscale ? 1 : 0;
    }

    // A time of 0 keeps the current time, as legend_tableChanged and the scale dialog rely on.
    if (curtime != 0)
      m_curtime = curtime;

    // -1 leaves the log setting unchanged; any other value sets it, with nonzero meaning log.
    if (itemlogging != -1) {
      m_log = itemlogging != 0;
    }

    /*****
     * Calculate the max value for the graph.  The entire graph will be
     * scaled according to the largest number.
     ******/
    Enumeration e = dataModel.getVariables();
    while (e.hasMoreElements()) {
      GraphDatum datum = (GraphDatum)e.nextElement();
      // Only variables flagged for display count, so pagination changes the scale to fit the
      // visible page. Each value is the variable's max times its scale.
      if ((datum.flags & GraphDatum.GRAPH_DISPLAY) != 0) {
        if (datum.max * datum.scale > max) {
          max = datum.max * datum.scale;
        }
        if (datum.max * datum.scale < min) {
          min = datum.max * datum.scale;
        }

        if (datum.points.size() > 0) {
          GraphPoint firstpoint = (GraphPoint)datum.points.elementAt(0);
          int ndx = datum.points.size() - 1;
          if (ndx < 0) ndx = 0;
          GraphPoint lastpoint = (GraphPoint)datum.points.elementAt(ndx);
          // Legend rows are refreshed only when asked and only for variables whose newest point is
          // not negative. Before that, any auto-sized column whose width no longer matches its
          // recorded auto width is marked -1, so a width the user set is never overwritten.
          if (recalc_min != 0 && lastpoint.value >= 0.0) {
            for (int col = 2; col < legend.getColumnCount(); col++) {
	          int autocol = legend.getColAuto(col);
	          if (autocol > 0 && legend.getColumnWidth(col) != autocol) {
                legend.setColAuto(col, -1);  // user adjusted width.
              }
	        }
            // i is the variable's position in the enumeration, counting hidden variables too, so
            // it matches the legend row.
            legend.update(i);
          }

          // manually setup the column widths.
          if (firstUpdate) {
            firstUpdate = false;
            legend.setColumnWidth(0, 15); // draw
            legend.setColumnWidth(1, 40); //color
          }
          // auto adjust for user changes.
          for (int col = 2; col < legend.getColumnCount(); col++) {
	        int autocol = legend.getColAuto(col);
	        if (autocol > 0) {
              // The cell text has the digit 8 appended before measuring, so the width covers the
              // text plus one more glyph.
              s = legend.getItemText(datum.listindex, col) + 8;
              int width = legend.getStringWidth(s);
              // Auto columns only grow: a wider cell widens the column and records the new width,
              // while narrower text changes nothing.
              if (autocol < width) {
                legend.setColumnWidth(col, width);
                legend.setColAuto(col, width);
              }
	        }
	      }

        }
      }
      // Incremented for every variable, displayed or not.
      i++;
    }

    /* set automin/automax to man scale, if manscale */
    if (manscale > 0) {
      m_automax = manmax;
      m_automin = manmin;
    } else if (manscale == 0) {
      // Automatic scaling finds the first power-of-ten multiple of 100 that exceeds max, then
      // rounds max to a twentieth of that bound. For max 37: bound 100, step 5, and the remainder
      // of 37 by 5 is 2, so 35+5 gives 40, with min 0.
      m_automax = 100;
      while (true) {
        if (m_automax > max) {
          int int_adj = 20;
          double adj = m_automax / int_adj;
          // IEEEremainder rounds to the nearest multiple, so the remainder can be negative: for 38
          // the nearest multiple of 5 is 40, the remainder is -2, and the result is 40+5 = 45. For
          // 250 the bound is 1000, the step 50 and the remainder 0, giving 300.
          max = max - Math.IEEEremainder(max, adj);
          max = max + adj;
          m_automax = max;
          m_automin = 0;
          break;
        }
        m_automax *= 10;
      }
    }
    // A range that is empty or upside down, such as a manual min of 50 with a max of 10, becomes 0
    // to 1.
    if (m_automin >= m_automax) {
      m_automin = 0;
      m_automax = 1;
    }
    long pollint = 1;
    PollInterval pollInt = dataModel.getPollInt();
    if (pollInt != null)
      pollint = pollInt.getPollSeconds();
    // The renderer gets the poll interval in seconds, 1 when the model has none.
    gpanel.updateGraph(m_curtime, pollint, m_automax, m_automin, m_log);
  }

  /* Returns the largest number displayed on the graph. */
  public double getMaxValue()
  {
    // With no positive maximum yet the graph reports 5.
    if (m_automax <= 0)
      return 5;
    else
      return m_automax;
  }
  public void setMaxValue(double val) { m_automax = val; }
  public double getManMax()
  {
    // A manual max of 0 or less counts as unset and falls back to the automatic maximum, so 0
    // can't be kept as a manual max.
    if (m_manmax <= 0)
      return getMaxValue();
    else
      return m_manmax;
  }
  public void setManMax(double val) { m_manmax = val; }

  /* Returns the smallest number displayed on the graph. */
  public double getMinValue()
  {
    // Negative values and the Double.MAX_VALUE "not set" marker both read as 0.
    if (m_automin < 0 || m_automin == Double.MAX_VALUE)
      return 0;
    else
      return m_automin;
  }
  public void setMinValue(double val) { m_automin = val; }
  public double getManMin()
  {
    // Unlike the max, a manual min of exactly 0 is kept; only negative values fall back.
    if (m_manmin < 0)
      return getMinValue();
    else
      return m_manmin;
  }
  public void setManMin(double val) { m_manmin = val; }

  public boolean isLog() { return m_log; }
  public void setLog(boolean val) { m_log = val; }
  public boolean isManScale() { return m_manscale; }
  public void setManScale(boolean val) { m_manscale = val; }

/**  Convert value into human readable # */
public static String nicefp(double val)
{
  StringBuffer ret = new StringBuffer();
  int tmp = 0;

  // Zero returns "0" at once.
  if (val == 0.0)
    return "0";
  // Values within 0.001 of an integer, and any value above 1000, print as a truncated int: 3.0004
  // gives "3" and 1234.56 gives "1234". The upper bound keeps intValue from saturating.
  if ((Math.abs(val-Math.rint(val)) < 0.001 || val > 1000) &&
      val < 2147483647.0) {
    ret.append(Integer.toString(new Double(val).intValue()));
  } else {
    // Otherwise Double.toString is cut to three decimals by scanning back for the point:
    // "0.123456" becomes "0.123". A number in exponent form hits the 'e' or 'E' first and is left
    // as it is, as in "1.5E-5".
    ret.append(Double.toString(val));
    tmp = ret.length()-1;
    while (tmp >= 0) {
      if (ret.charAt(tmp) == 'e' || ret.charAt(tmp) == 'E') {
        break;
      } else if (ret.charAt(tmp) == '.') {
        if (ret.length()-tmp > 3)
          ret.setLength(tmp + 4);
        break;
      }
      tmp--;
    }
  }
  return ret.toString();
}

  public void setType(int type)
  {
    gpanel.setType(type);

    // Type 0 is the only one that enables the time scroller; the bar and distribution charts have
    // no time position. Any other value only reaches the renderer.
    switch (type) {
      case 0: // line graph
        scroller.setEnabled(true);
        graphButton.setSelected(true);
        break;
      case 1: // bar chart
        chartButton.setSelected(true);
        scroller.setEnabled(false);
        break;
      case 3: // distribution bar chart
        distButton.setSelected(true);
        scroller.setEnabled(false);
        break;
    }
  }

  public void legend_tableChanged(TableModelEvent e)
  {
    // Only a change in column 0, the draw column, redraws the graph, keeping the time, scale mode
    // and log setting. Any other change just relays out and repaints.
    if (e.getColumn() == 0) {
      /* refresh all columns */
      updateGraphCtrl(0,      /* max time here dictates move of line. */
                    -1,      /* -1=use current manual(.,.) settings. */
                    m_manmax, m_manmin,  /* max,min */
                    0,       /* dont require update legen on next GUI update. */
                    -1, -1);
    }
    revalidate();
    repaint();
  }

  // helper class implements ActionPerformed
  class SymAction implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
      // Dispatch goes by object identity, so only the buttons registered in the constructor reach
      // a handler.
      Object object = event.getSource();
      if (object == graphButton)
        graphButton_actionPerformed(event);
      else if (object == chartButton)
        chartButton_actionPerformed(event);
      else if (object == distButton)
        distButton_actionPerformed(event);
      else if (object == scaleButton)
        scaleButton_actionPerformed(event);
      else if (object == pollIntButton)
        pollIntButton_actionPerformed(event);
      else if (object == pageButton)
        pageButton_actionPerformed(event);
      else if (object == pagePrevButton)
        pagePrevButton_actionPerformed(event);
      else if (object == pageNextButton)
        pageNextButton_actionPerformed(event);
      else if (object == pauseButton)
        pauseButton_actionPerformed(event);
      else if (object == resetButton)
        resetButton_actionPerformed(event);
    }
  }

  void graphButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    setType(0);
  }

  void chartButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    setType(1);
  }

  void distButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    setType(3);
  }

  void scaleButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    // The dialog opens with the manual limits, which fall back to the automatic ones when unset.
    GraphScaleDialog scaleDialog = new GraphScaleDialog("Graph Scaling");
    scaleDialog.logCheckBox.setSelected(isLog());
    scaleDialog.setManScale(isManScale());
    scaleDialog.max.setText(Double.toString(getManMax()));
    scaleDialog.min.setText(Double.toString(getManMin()));
    scaleDialog.show();
    // okPressed is read right after show() returns.
    if (scaleDialog.okPressed) {
      setLog(scaleDialog.logCheckBox.isSelected());
      boolean ismanscale = scaleDialog.manualCheckBox.isSelected();
      setManScale(ismanscale);
      if (ismanscale) {
        // A value that doesn't parse is logged and the previous manual value is kept; each limit
        // is parsed on its own.
        try {
          setManMax(Double.valueOf(scaleDialog.max.getText()).doubleValue());
        } catch(Exception e) {
          e.printStackTrace();
        }
        try {
          setManMin(Double.valueOf(scaleDialog.min.getText()).doubleValue());
        } catch(Exception e) {
          e.printStackTrace();
        }
      }

      // The redraw passes the chosen log setting explicitly, with a time of 0 to keep the current
      // one.
      updateGraphCtrl(0, ismanscale ? 1 : 0, getManMax(), getManMin(), 0, isLog() ? 1 : 0, -1);
    }
  }

  public void pollIntButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    PollInterval pollInt = dataModel.getPollInt();
    // Nothing happens when the model has no poll interval.
    if (pollInt == null) return;

    // dialog for polling interval
    SetPollIntDialog setDialog;
    setDialog = new SetPollIntDialog(pollInt.getPollValue(), pollInt.unitString());
    // Modal, so show() blocks and the OK state can be read as soon as it returns.
    setDialog.setModal(true);
    setDialog.show();
    if (setDialog.isOKPressed()) {
      try {
        // A rejected change is logged and shown in an error box. On success the model's
        // PollInterval event updates the button and the scroller.
        dataModel.changePollInt(setDialog.getPollInt());
      } catch(Exception e) {
        e.printStackTrace();
        CRCToolkit.showMessage("Set Poll Interval", e.toString(), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public void pauseButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    // The new state is the opposite of the model's, and the button changes before the model is
    // asked. The model's Paused event later sets the button again through onPauseChanged.
    boolean pause = !dataModel.isPaused();
    setPauseButton(pause);
    try {
      dataModel.changePaused(pause);
    } catch(Exception e) {
      e.printStackTrace();
      CRCToolkit.showMessage("Pause Graph", e.toString(), JOptionPane.ERROR_MESSAGE);
    }
  }

  public void resetButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    // After the model resets, the view goes back to its oldest time, and the scroller position is
    // set before its range.
    dataModel.reset();
    m_curtime = dataModel.getMinTime();
    scroller.setPos(m_curtime);
    scroller.setRangeMin(m_curtime);
    scroller.setRangeMax(dataModel.getMaxTime());

    // Redraws with a legend recalculation, because the reset changes the values the legend shows.
    updateGraphCtrl(
      m_curtime,      /* updateGraph() needs the time to draw the line.*/
      m_manscale ? 1 : 0,  /* manual control over scale. */
      m_manmax,
      m_manmin,
      1,              /* require update legend on next GUI update. */
      -1, 0);         /* no need to change -m/-l/-X values in legend. */
  }

  // helper class implements MouseMotionListener
  class SymMouseMotion extends MouseMotionAdapter
  {
    public void mouseDragged(java.awt.event.MouseEvent evt)
    {
      // Only drags whose source is the split pane itself count.
      if (evt.getSource() == jSplitPane1)
        jSplitPane1_mouseDragged(evt);
    }
  }

  void jSplitPane1_mouseDragged(MouseEvent e)
  {
    splitPaneMoved = true;
  }

  /**
   * When user scrolls or clicks, adjust the graph to correspond with the
   * nearest time tick.
   *
   * @param e AdjustmentEvent
   */
   public void scroller_adjustmentValueChanged(AdjustmentEvent e)
   {
  	 // Ignores adjustments from any other Adjustable.
  	 if (e.getAdjustable() != scroller) return;

	 long current = scroller.getPos();
	 // Nothing to do when the position already matches the drawn time, or before a model is set.
	 if (current == m_curtime || dataModel == null) return;

	 PollInterval pollInt = dataModel.getPollInt();
	 long step = 0;
	 if (pollInt != null)
	 	step = pollInt.getPollSeconds();
	 long min  = scroller.getRangeMin();
	 long max  = scroller.getRangeMax();

	 long t;
	 // The newest time is kept exactly, so the view can return to the live end.
	 if (current == max) {
	   t = max;
	 } else {
		// Other positions snap to the tick grid that starts at the range minimum: with min 1003,
		// step 10 and position 1047, the time is 3 + 1040 = 1043.
		t = (min % step) + (current / step) * step;
     }
	 m_curtime = t;

	 updateGraphCtrl(
      m_curtime,      /* updateGraph() needs the time to draw the line.*/
      m_manscale ? 1 : 0,  /* manual control over scale. */
      m_manmax,
      m_manmin,
      0,              /* no legend update required. */
      -1, 0);         /* no need to change -m/-l/-X values in legend. */
   }

  /*****
   * Pagination code
   ******/
  public void pageButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    // Toggles pagination, starting again on the first page, and keeps the toggle button in step
    // with the flag.
    m_paginate = !m_paginate;
    page(m_paginate);
    pageButton.getModel().setSelected(m_paginate);
    pagePrevButton.setEnabled(false);
    // Next is only offered when there is more than one page: 17 variables give 3 pages, while 8
    // give 1.
    pageNextButton.setEnabled(m_paginate &&
        calcNumPages(dataModel.getVariableCount(), m_pagesize) > 1);
  }

  public void pageNextButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    pageNext();
  }

  public void pagePrevButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    pagePrev();
  }

  /* Determine the number of pages */
  int calcNumPages(int numvars, int pagesize)
  {
    // Rounds up: 17 variables at 8 a page give 2 + 1 = 3 pages, 16 give 2, and 0 give 0.
    return (numvars / pagesize) + ((numvars % pagesize != 0) ? 1 : 0);
  }
  /* Show the given page.
   * if pg < 0 then show all.
   */
  int showPage(int pg)
  {
    int numvars = dataModel.getVariableCount();
    int startpg = 0;
    int endpg = numvars;
    // A page covers rows startpg to endpg inclusive, so page 1 at size 8 is rows 8 to 15 and reads
    // "Page 2/3" with 17 variables. A negative page leaves the range at 0 to numvars, which covers
    // every row.
    if (pg >= 0) {
      startpg = pg * m_pagesize;
      endpg = startpg + m_pagesize - 1;
      pageNumberLabel.setText("Page " + Integer.toString(pg+1) + "/" +
                              Integer.toString(calcNumPages(numvars,m_pagesize)));
      jToolBar1.revalidate();
    } else {
       pageNumberLabel.setText("");
       jToolBar1.revalidate();
    }
    // mark the variables on this page for display.
    int row = 0;
    // Sets the display flag inside the range and clears it outside, so updateGraphCtrl and the
    // renderer see only the chosen page.
    for (Enumeration e = dataModel.getVariables() ; e.hasMoreElements() ; row++)  {
      GraphDatum datum = (GraphDatum)e.nextElement();
      if (row >= startpg && row <= endpg) {
        datum.flags |= GraphDatum.GRAPH_DISPLAY;
      } else {
    	/* clear the display flag */
        datum.flags &= ~GraphDatum.GRAPH_DISPLAY;
      }
    }
    // Fewer variables than one page means there is never a next page.
    if (dataModel.getVariableCount() < m_pagesize) {
      pageNextButton.setEnabled(false);
    }
    // row now equals the number of variables. Scrolling to the page's last row and then its first
    // leaves the page's start in view.
    legend.ensureVisible(Math.min(row-1, endpg));
    legend.ensureVisible(startpg);
    legend.update(-1);
    // Redraws with a legend recalculation, because the set of displayed variables and so the scale
    // may have changed.
    updateGraphCtrl(
      m_curtime,      /* updateGraph() needs the time to draw the line.*/
      m_manscale ? 1 : 0,  /* manual control over scale. */
      m_manmax,
      m_manmin,
      1,              /* require update legen on next GUI update. */
      -1, 0);         /* no need to change -m/-l/-X values in legend. */
    return pg;
  }

  /* Set the paginate flag
   */
  long page(boolean paginate)
  {
    int numvars = dataModel.getVariableCount();
    m_paginate = paginate;

    long result;
    // Turning pagination on always shows page 0; turning it off shows every variable and disables
    // both page buttons.
    if (paginate) {
      /* start on the first page */
      m_curpage = 0;
      result = showPage(m_curpage);
      pagePrevButton.setEnabled(false);
    } else {
      result = showPage(-1);
      pagePrevButton.setEnabled(false);
      pageNextButton.setEnabled(false);
    }

    return result;
  }

  long pageNext()
  {
    int numvars = dataModel.getVariableCount();
    int oldnumpg = calcNumPages(numvars, m_pagesize);
    // keep the current page within range
    if (++m_curpage > oldnumpg-1) {
      m_curpage = oldnumpg-1;
    }
    // The buttons are enabled from the clamped page, before it is drawn.
    pagePrevButton.setEnabled(m_curpage > 0);
    pageNextButton.setEnabled(m_curpage < oldnumpg-1);
    return showPage(m_curpage);
  }

  long pagePrev()
  {
    int numvars = dataModel.getVariableCount();
    int oldnumpg = calcNumPages(numvars, m_pagesize);
    // keep the current page within range
    if (--m_curpage < 0) {
      m_curpage = 0;
    }
    pagePrevButton.setEnabled(m_curpage > 0);
    pageNextButton.setEnabled(m_curpage < oldnumpg-1);
    return showPage(m_curpage);
  }

  class SymComponent extends ComponentAdapter
  {
    public void componentResized(ComponentEvent event)
    {
      Object object = event.getSource();
      if (object == GraphPanel.this)
        GraphPanel_ComponentResized(event);
    }
  }

  void GraphPanel_ComponentResized(ComponentEvent e)
  {
    int height = getHeight();

    // After the first resize the divider moves by the same amount as the panel height, so the
    // legend keeps its height and the graph takes the change.
    if (prevHeight > 0) {
      if (height > prevHeight) {
        jSplitPane1.setDividerLocation(jSplitPane1.getDividerLocation() + (height - prevHeight));
      } else {
        jSplitPane1.setDividerLocation(jSplitPane1.getDividerLocation() - (prevHeight - height));
      }
    } else {
      // On the first resize the proportional location 1.0 puts the divider at the bottom of the
      // pane.
      jSplitPane1.setDividerLocation(1.0);
    }

    prevHeight = height;
  }
}
