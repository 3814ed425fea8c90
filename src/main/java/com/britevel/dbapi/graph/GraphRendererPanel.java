package com.britevel.dbapi.graph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Panel that renders a simple 2D graph (line, bar or distribution).
 */
public class GraphRendererPanel extends JPanel
{
    /** Line graph display type (DEFAULT). */
    public static final int GRAPHLINE = 0;
    /** Bar graph display type. */
    public static final int GRAPHBAR = 1;
    /** Pie graph display type (not implemented yet). */
    public static final int GRAPHPIE = 2;
    /** Distribution display type. */
    public static final int GRAPHDIST = 3;
    
    /** Size in pixels reserved for the small legend. */
    public static final int SMLEGSIZE = 50;
        
    // Default displayed maximum value
    static public final int DEFMAX = 1;
    /**
     * Pixel margins and spacings shared by all graph types. SPACETICK is both the number of small
     * ticks per labelled tick and a pixel length for ticks and label offsets, so changing it moves
     * the drawing as well as the labelling.
     */
    static public final int BORDER_Y = 8;
    static public final int BORDER_X = 10;
    /**
     * Pixels per poll interval on the time axis. The vertical division count is also derived from
     * it.
     */
    static public final int SPACING = 15;
    static public final int SPACETICK = 5;
    
    int m_type;
    /**
     * Size of one axis label column. paintComponent recomputes it before every draw, and the draw
     * methods use it for the left margin and the label rows.
     */
    Dimension m_indexsize = new Dimension(0,0);
    
    boolean m_log;    
    boolean m_smLegend;
    boolean m_log2;
    boolean m_doublescale;
    
    GraphDataModel dataModel = null;
        
    long m_maxtime;        // max /min times for line graph
    long m_mintime;
    long m_pollint;        // poll interval in seconds
    /**
     * Set by drawLineGraph to a value from 1 to SPACETICK, so big ticks land on whole multiples of
     * SPACETICK poll intervals.
     */
    long m_timeoffset;    // In portions of polling interval
    
    double m_maxval;    // max / min value for line graph
    double m_minval;
    
    double m_maxval2;    // max / min value for second index
    double m_minval2;
    
    BorderLayout borderLayout1 = new BorderLayout();
    
    BevelBorder border = new BevelBorder(BevelBorder.LOWERED);
    
    public GraphRendererPanel()
    {
        Date now = new Date();
        
        m_type = GRAPHLINE;
        m_smLegend = false;
        m_log2 = false;
        m_log = false;        // Normally do not show log graph
        
        // A poll interval of 1 keeps the long divisions in drawLineGraph defined before
        // updateGraph is called. A zero interval would throw ArithmeticException.
        m_pollint = 1;
        // Times are in seconds. Adding and subtracting one second keeps the default range
        // non-empty.
        m_maxtime = 1 + now.getTime() / 1000;
        m_mintime = now.getTime() / 1000 - 1;
        
        m_maxval2 = DEFMAX;    // Default max value
        // A default range of 0 to DEFMAX keeps max minus min non-zero, so the y scaling never
        // divides by zero.
        m_maxval = DEFMAX;    // Default max value
        m_minval2 = 0;
        m_minval = 0;
        m_doublescale = false;
        
        this.setPreferredSize(new Dimension(10,10));
        this.setMinimumSize(new Dimension(10,10));
    }
    
    public void paintComponent(Graphics g)
    {
        // This clears the background before the graph is drawn over it.
        super.paintComponent(g);
        // Get the string size and adjust indexwidth
        FontMetrics fm = getGraphics().getFontMetrics();
        // The label column must fit the widest expected niceIndex result, such as "999.999K", plus
        // 2 pixels. It has to be set before doPaint, because every layout uses it.
        m_indexsize.setSize( fm.stringWidth("000.000X") + 2, fm.getHeight());
        
        doPaint(g);
    }

    private void doPaint(Graphics g)
    {
        // GRAPHPIE and any unknown type draw nothing, since the switch has no default.
        switch(m_type)
        {
            case GRAPHLINE:
                drawLineGraph(g);
                break;
            case GRAPHBAR:
                drawBarGraph(g);
                break;
            case GRAPHPIE:
                break;
            case GRAPHDIST:
                drawDistGraph(g);
                break;        
        }        
    }

    /**
     * Sets the data model for this chart/graph 
     * @param model - the data model to use.
     */
    public void setDataModel(GraphDataModel model)
    {
        dataModel = model;
    }

    /**
     * Sets the graph type (defaults to GRAPH_LINE).  Can be one of the basic
     * types like Line or Bar.
     * @param gtype is the type of graph to create.
     */
    public void setType(int gtype)
    {
        m_type = gtype;
        invalidate();
        repaint();
    }
    
    /**
     * Forces the graph to update itself with any new data, particularly
     * if the time range or scale has changed.
     * @param maxtime latest time to display, in seconds
     * @param pollint poll interval in seconds
     * @param maxval maximum value, ignored unless positive
     * @param minval minimum value, ignored if negative
     * @param dolog whether to use a logarithmic scale
     */
    public void updateGraph(long maxtime, long pollint, double maxval, double minval, boolean dolog)
    {
        m_log = dolog;
        m_maxtime = maxtime;
        m_pollint = pollint;
        // A max of zero or below is ignored, and so are a min below zero and Double.MAX_VALUE. A
        // min of exactly 0 is accepted. Nothing here checks that min stays below max.
        if (maxval > 0)
            m_maxval = maxval;
        if (minval < Double.MAX_VALUE && minval >= 0)
            m_minval = minval;
        
        invalidate();
        repaint();
    }
    
    /**
     * Implements a simple Line graph.
     * @param g is the graphics context in which to paint.
     */
    private void drawLineGraph(Graphics g)
    {
        Rectangle bounds = new Rectangle();
        GraphDatum line = null;
        double scalefactor = 1.0;
        double index1_offset = 0;
        double index2_scalefactor = 1;
        double index2_offset = 0;
        
        Date now = new Date();
        DateFormat timedf = DateFormat.getTimeInstance();
        DateFormat datedf = DateFormat.getDateInstance();
        
        Point pointLast = new Point();
        Point pointCurrent = new Point();
                
        FontMetrics fontmetrics = g.getFontMetrics();
        int fontheight = fontmetrics.getAscent();
        
        Rectangle d = this.getBounds();
        
        // If there is a small legend, leave space on bottom
        if(m_smLegend)
            drawSmallLegend(g, d);
        
        // Copy bounds for the actual graphing region
        bounds.x = BORDER_X + m_indexsize.width + 5;
        bounds.y = BORDER_Y;
        // This leaves BORDER_X on the right. With a double scale, a second label column is also
        // taken for the right-hand index.
        bounds.width = d.width - (BORDER_X + bounds.x);
        
        if(m_doublescale)
            bounds.width -= (m_indexsize.width + 5);
        
        // Two label rows (time and date) plus the tick length are reserved under the plot.
        bounds.height = d.height - (bounds.y + BORDER_Y + m_indexsize.height*2 + SPACETICK + 2);
        
        // Draw a border outside of the graph
        
        border.paintBorder(this, g, bounds.x - 2, bounds.y - 2,
                            bounds.width + 4, bounds.height + 4);
        
        g.setColor(Color.black);
        
        int width = bounds.width;
        int height = bounds.height;
        
        // Find minimum and maximum display times
        long maxtime;
        long mintime;
        
        maxtime = m_maxtime;
        
        // Round the end time to whole poll intervals, a few ticks past the last sample
        maxtime = m_pollint * (SPACETICK + maxtime / m_pollint);
        // Example: m_maxtime 1000, m_pollint 10 and width 300 give maxtime 10*(5+100) = 1050 and
        // mintime 1050 - 300*10/15 = 850. That is 20 intervals of 15 pixels each. The long
        // divisions throw if m_pollint is 0.
        mintime = maxtime - (width * m_pollint) / SPACING;
        
        // Init global timer offset
        m_timeoffset = SPACETICK - ((maxtime / m_pollint) % SPACETICK);
        
        // Example: 1050/10 = 105, and 105 % 5 = 0, so m_timeoffset is 5 and the rightmost tick is
        // a big one.
        int dttcount = (int) m_timeoffset;
        
        // Ticks are placed from the right edge leftwards, one poll interval per SPACING pixels.
        for(int x = bounds.x + bounds.width; x > bounds.x; x -= SPACING)
        {
            g.drawLine(x, bounds.y + bounds.height + BORDER_Y/2,
                       x, bounds.y + bounds.height + BORDER_Y/2 + 3);
            
            
            // Check if it's time for a big tick mark
            if(dttcount++ % SPACETICK == 0)
            {
                g.drawLine(x, bounds.y + bounds.height + BORDER_Y/2 + 3,
                           x, bounds.y + bounds.height + BORDER_Y/2 + 5);
                // dttcount has already been incremented, so the label time is maxtime minus (ticks
                // before this one) times the poll interval. For the first tick in the example, that
                // is 1050 itself.
                now.setTime(1000 * (maxtime - (dttcount - 1 - m_timeoffset)*m_pollint));
                
                String datetime = timedf.format(now).toString();
                g.drawString(datetime, x - 
                            (fontmetrics.stringWidth(datetime) / 2),
                            bounds.y + bounds.height + BORDER_Y/2 + 
                            SPACETICK + 2 + fontheight);
                
                datetime = datedf.format(now).toString();
                
                g.drawString(datetime, x - 
                            (fontmetrics.stringWidth(datetime) / 2),
                            bounds.y + bounds.height + BORDER_Y/2 + 
                            SPACETICK + 4 + fontheight + m_indexsize.height);
            }
        }
        
        double max1, min1, max2, min2;
        
        max1 = m_maxval;
        min1 = m_minval;
        max2 = m_maxval2;
        min2 = m_minval2;
        
        // The log scale stores values above 1 as 1000*log10(v). For example, 1000 becomes 3000.
        // Values at or below 1 stay linear.
        if(m_log && max1 > 1.0)
            max1 = 1000.0 * (Math.log(max1) / Math.log(10.0));
        if(m_log2 && max2 > 1.0)
            max2 = 1000.0 * (Math.log(max2) / Math.log(10.0));
        if(m_log && min1 > 1.0)
            min1 = 1000.0 * (Math.log(min1) / Math.log(10.0));
        if(m_log2 && min2 > 1.0)
            min2 = 1000.0 * (Math.log(min2) / Math.log(10.0));
        
        int vspacing;
        // The division count is height/15 snapped to 25, 10 or 5. For example, a height of 200
        // gives 13, which becomes 10 divisions of 20 pixels.
        vspacing = bounds.height / SPACING;
        
        if(vspacing >= 25)
            vspacing = 25;
        else if(vspacing >= 10)
            vspacing = 10;
        else
            vspacing = 5;
        
        for(int y = 0; y <= vspacing; y++)
        {
            int tickOffset = (y * bounds.height)/vspacing;
            g.drawLine(bounds.x - SPACETICK + 1, 
                       bounds.y + bounds.height - tickOffset,
                       bounds.x - SPACETICK - 2,
                       bounds.y + bounds.height - tickOffset);
            
            double index1 = min1 + y * (max1 - min1)/vspacing;
            
            // This is the inverse of the log mapping for labels. For example, an index of 1500 is
            // labelled 10^1.5 ≈ 31.6. Every positive index is converted, including those below
            // 1000.
            if(m_log && index1 > 0)
                index1 = Math.pow(10.0, (index1 / 1000.0));
            
            String vaxis = niceIndex(index1);
            
            int fw = fontmetrics.stringWidth(vaxis);
            
            g.drawString(vaxis, 
                         bounds.x - SPACETICK*2 + 1 - fw,
                         bounds.y + bounds.height - tickOffset - 
                                m_indexsize.height/2 + fontheight);
            
            if(m_doublescale)
            {
                g.drawLine(bounds.x + bounds.width + SPACETICK - 1, 
                           bounds.y + bounds.height - tickOffset,
                           bounds.x + bounds.width + SPACETICK + 2,
                           bounds.y + bounds.height - tickOffset);
                
                double index2 = min2 + y * (max2 - min2)/vspacing;
                
                if(m_log2 && index2 > 0)
                    index2 = Math.pow(10.0, (index2 / 1000.0));
                
                vaxis = niceIndex(index2);
                
                fw = fontmetrics.stringWidth(vaxis);
                
                g.drawString(vaxis, 
                             bounds.x + bounds.width + SPACETICK*2 - 1,
                             bounds.y + bounds.height - tickOffset - 
                                m_indexsize.height/2 + fontheight);
            }
        }
        
        // Clipping must be set before the data lines are drawn, because the last segment of each
        // line runs to a point left of mintime.
        g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
        
        if (dataModel == null)
            return;
        
        Enumeration e = dataModel.getVariables();
        int i = 0;
        while(e.hasMoreElements())
        {
            line = (GraphDatum) e.nextElement();
        
            // Hidden variables and variables with no points are skipped.
            if((line.flags & GraphDatum.GRAPH_DISPLAY) != 0 &&
                line.points.size() != 0)
            {
                g.setColor(line.color);
            
                int start = line.getIndexForTime(maxtime);
                // A negative index from getIndexForTime means nothing is drawn for this variable.
                if(start >= 0)
                {
                    GraphPoint latest = (GraphPoint) line.points.elementAt(start);
                    
                    // Calculate current value of latest point
                    double latestval = latest.value * line.scale;
                    // All y values are mapped against min1/max1. A right-scale line's starting
                    // value is therefore first multiplied by max2/max1 and then log-mapped with
                    // m_log2. The loop below maps its points the same way.
                    if(m_doublescale && line.rightscale > 0)
                    {
                        latestval = latestval * (max2/max1);
                        if(m_log2 && latestval > 1.0)
                            latestval = 1000.0 * (Math.log(latestval) / Math.log(10.0));
                    }
                    else
                    {
                        latestval = latest.value * line.scale;
                    
                        if(m_log && latestval > 1.0)
                            latestval = 1000.0 * (Math.log(latestval) / Math.log(10.0));
                    }
                        
                    long offset = latest.time - mintime;
                    // Example: a sample at time 950 with mintime 850, maxtime 1050 and width 300
                    // lands 100*300/200 = 150 pixels right of bounds.x.
                    pointLast.x = bounds.x + (int) (((double) offset * width) / (maxtime - mintime));
                    // max1 must exceed min1. If they are equal, the division gives Infinity or
                    // NaN, and the int cast turns that into an extreme or zero offset.
                    pointLast.y = bounds.y + bounds.height - 
                                        (int) ((latestval - min1) * height 
                                        /(max1 - min1));
                                    
                    // The walk goes from the start index down to 0. The first pass draws a
                    // zero-length segment, because pointLast was set from that same point.
                    for(int k=start; k >= 0; k--)
                    {
                        GraphPoint sample = (GraphPoint) line.points.elementAt(k);
                                            
                        // Calculate current value of this point
                        double currval = sample.value * line.scale;
                                                
                        if(m_doublescale && line.rightscale > 0)
                        {
                            currval = currval * (max2/max1);
                            if(m_log2 && currval > 1.0)
                                currval = 1000.0 * (Math.log(currval) / Math.log(10.0));
                        }
                        else if(m_log && currval > 1.0)
                            currval = 1000.0 * (Math.log(currval) / Math.log(10.0));
                                            
                        offset = sample.time - mintime;
                                
                        pointCurrent.x = bounds.x + 
                            (int) (((double) offset * width)/ (maxtime - mintime));
                    
                        pointCurrent.y = bounds.y + bounds.height -
                                            (int) ((currval - min1) * height
                                            /(max1 - min1));
                        
                        g.drawLine(pointLast.x, pointLast.y, 
                                    pointCurrent.x, pointCurrent.y);
                        
                        pointLast.x = pointCurrent.x;
                        pointLast.y = pointCurrent.y;
                        
                        // The segment to the first sample older than mintime is drawn before
                        // breaking, so the line reaches the left edge under the clip.
                        if(sample.time < mintime)
                            break;
                    }                                            
                }
            }
            i++;
        }
    }
    
    /**
     * Implements a Bar graph.
     * @param g is the graphics context on which to paint the graph.
     */
    private void drawBarGraph(Graphics g)
    {
        Rectangle bounds = new Rectangle();
        
        int nsamples = 0;
        int spacewidth;
        
        Date now = new Date();
        DateFormat timedf = DateFormat.getTimeInstance();
        DateFormat datedf = DateFormat.getDateInstance();
        
        String ts_from;
        String ts_to;
                
        FontMetrics fontmetrics = g.getFontMetrics();
        int fontheight = fontmetrics.getAscent();
        
        Rectangle d = this.getBounds();
        
        // If there is a small legend, leave space on bottom
        if(m_smLegend)
            drawSmallLegend(g, d);
        
        // Copy bounds for the actual graphing region
        bounds.x = BORDER_X + m_indexsize.width + 5;
        bounds.y = BORDER_Y;
        bounds.width = d.width - (BORDER_X + bounds.x);
        bounds.height = d.height - (bounds.y + BORDER_Y + m_indexsize.height + 
                    SPACETICK + 2);
        
        // Draw a border outside of the graph
        
        border.paintBorder(this, g, bounds.x - 2, bounds.y - 2,
                            bounds.width + 4, bounds.height + 4);
        
        g.setColor(Color.black);
        
        int width = bounds.width;
        int height = bounds.height;
        
        // Find minimum and maximum display times
        double graphmaxval = 0.0;
        double graphminval = Double.MAX_VALUE;
        double max1, min1;
        
        // The time range is recomputed from the displayed data, which replaces the values set by
        // updateGraph. drawDistGraph reads these fields without recomputing them.
        m_maxtime = 0;
        m_mintime = Long.MAX_VALUE;
        
        if (dataModel != null)
        {
            Enumeration e = dataModel.getVariables();
            int i = 0;
            while(e.hasMoreElements())
            {
                GraphDatum line = (GraphDatum) e.nextElement();
                
                if((line.flags & GraphDatum.GRAPH_DISPLAY) != 0)
                {
                    // graphmaxval starts at 0, so all-negative averages leave it at 0. graphminval
                    // stays Double.MAX_VALUE if no variable is displayed.
                    if(line.ave * line.scale > graphmaxval)
                        graphmaxval = line.ave * line.scale;
                    if(line.ave * line.scale < graphminval)
                        graphminval = line.ave * line.scale;
                        
                    if(line.points.size() > 0)
                    {
                        long linemax = line.getMaxTime();
                        if(linemax > m_maxtime)
                            m_maxtime = linemax;
                            
                        long linemin = line.getMinTime();
                        if(linemin < m_mintime)
                            m_mintime = linemin;
                    }
                    
                    nsamples++;
                }
                i++;
            }
        }
        
        if(m_mintime == Long.MAX_VALUE)
            m_mintime = 0;
                
        now.setTime(m_mintime * 1000);
        ts_from = datedf.format(now).toString();
        
        now.setTime(m_maxtime * 1000);
        ts_to = datedf.format(now).toString();
        
        String finalstr = "Average Values from: " + ts_from + " - " + ts_to;
        
        int fw = fontmetrics.stringWidth(finalstr);
        
        g.drawString(finalstr, bounds.x + bounds.width - fw,
                     bounds.y + bounds.height + m_indexsize.height + 4);
        
        // Find the first power of ten above the largest average
        double x = 100.0;
        for(; x <= graphmaxval; x*=10.0);
        
        // Example: a largest average of 730 gives x = 1000, and 1000/20 = 50.
        x /= 20.0;
                     
        // IEEEremainder rounds to the nearest multiple, so the remainder can be negative. For 730
        // it is -20, so max1 = 730 + 20 + 50 = 800. For 720 it is 20, so max1 = 750. An average of
        // 0 gives max1 = 5.
        max1 = graphmaxval - Math.IEEEremainder(graphmaxval, x) + x;
        // The bottom of the scale is the smallest average, so the smallest bar is drawn with zero
        // height.
        min1 = graphminval;
        
        if(m_log && max1 > 1.0)
            max1 = 1000.0 * (Math.log(max1) / Math.log(10.0));
        if(m_log && min1 > 1.0)
            min1 = 1000.0 * (Math.log(min1) / Math.log(10.0));
        
        int vspacing;
                
        vspacing = bounds.height / SPACING;
        
        if(vspacing >= 25)
            vspacing = 25;
        else if(vspacing >= 10)
            vspacing = 10;
        else
            vspacing = 5;
        
        for(int y = 0; y <= vspacing; y++)
        {
            int tickOffset = (y * bounds.height)/vspacing;
            g.drawLine(bounds.x - SPACETICK + 1, 
                       bounds.y + bounds.height - tickOffset,
                       bounds.x - SPACETICK - 2,
                       bounds.y + bounds.height - tickOffset);
            
            double index1 = min1 + y*(max1 - min1)/vspacing;
            
            if(m_log && index1 > 0)
                index1 = Math.pow(10.0, (index1 / 1000.0));
            
            String vaxis = niceIndex(index1);
            
            int fw2 = fontmetrics.stringWidth(vaxis);
            
            g.drawString(vaxis, 
                         bounds.x - SPACETICK*2 + 1 - fw2,
                         bounds.y + bounds.height - tickOffset + 
                                fontheight/2 - 1);
        }
        
        g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
                
        if (dataModel != null && nsamples > 0)
        {            
            // Each displayed variable gets an equal slot, capped at SMLEGSIZE pixels. The bar is 3
            // pixels narrower than the slot, which leaves a gap.
            spacewidth = width / nsamples;
                    if(spacewidth > SMLEGSIZE)
                        spacewidth = SMLEGSIZE;
                        
            Enumeration e = dataModel.getVariables();
            int i = 0;
            int j = 0;
            while(e.hasMoreElements())
            {
                GraphDatum line = (GraphDatum) e.nextElement();
                
                if((line.flags & GraphDatum.GRAPH_DISPLAY) != 0)
                {
                    // Calculate average value of this variable
                    double average = line.ave * line.scale;
                            
                    if(m_log && average > 1.0)
                        average = 1000.0 * (Math.log(average) / Math.log(10.0));
                        
                    double index1 = (average - min1) * height 
                                        /(max1 - min1);
                                                
                    draw3dBar(g, line.flags, line.color,
                              bounds.x + j * spacewidth,
                              bounds.y + bounds.height - (int) index1, 
                              spacewidth - 3,
                              (int) index1);
                              
                    // j counts displayed variables only, so hidden variables leave no empty slot.
                    j++;
                }
                i++;
            }
        }
    }
    
    /**
     * Implements a distribution graph: one stacked bar per variable showing
     * the share of its points in each value bucket.
     * @param g is the graphics context on which to paint the graph.
     */
    private void drawDistGraph(Graphics g)
    {
        Rectangle bounds = new Rectangle();
        
        int nsamples = 0;
        int spacewidth = 0;
        
        double distBarVal[] = new double[GraphDatum.DISTBUCKETS];
        
        Date now = new Date();
        DateFormat timedf = DateFormat.getTimeInstance();
        DateFormat datedf = DateFormat.getDateInstance();
        
        String ts_from;
        String ts_to;
                
        FontMetrics fontmetrics = g.getFontMetrics();
        int fontheight = fontmetrics.getAscent();
        int fontdesc = fontmetrics.getDescent();
        
        Rectangle d = this.getBounds();
        
        // If there is a small legend, leave space on bottom
        if(m_smLegend)
            drawSmallLegend(g, d);
        
        // Copy bounds for the actual graphing region
        bounds.x = BORDER_X + m_indexsize.width + 5;
        bounds.y = BORDER_Y;
        bounds.width = d.width - (BORDER_X + bounds.x);
        bounds.height = d.height - (bounds.y + (BORDER_Y + m_indexsize.height + 
                    SPACETICK + 2));
        
        g.setColor(Color.black);
        
        // This pass only counts displayed variables so the slot width can be computed before any
        // bar is drawn.
        if (dataModel != null)
        {
            Enumeration e = dataModel.getVariables();
            int i = 0;
            while(e.hasMoreElements())
            {
                GraphDatum line = (GraphDatum) e.nextElement();
                
                if((line.flags & GraphDatum.GRAPH_DISPLAY) != 0)
                    nsamples++;
                i++;
            }
        }
        
        // The dates come from the last drawBarGraph run, updateGraph or the constructor. This
        // method never sets them.
        now.setTime(m_mintime * 1000);
        ts_from = datedf.format(now).toString();
        
        now.setTime(m_maxtime * 1000);
        ts_to = datedf.format(now).toString();
        
        String finalstr = "Average Values from: " + ts_from + " - " + ts_to;
        
        int fw = fontmetrics.stringWidth(finalstr);
        
        g.drawString(finalstr, bounds.x + bounds.width - fw,
                    bounds.y + bounds.height + m_indexsize.height + 4);
        
        // Reset bounds for actual displayed region, leaving room for the key
        bounds.width -= (BORDER_X + m_indexsize.width * 2 + SPACING);
        // The 16 pixels taken off the bottom hold the colour squares drawn at bounds.height + 8
        // with height 8.
        bounds.height -= 16;
        
        // Draw a border outside of the graph
        
        border.paintBorder(this, g, bounds.x - 2, bounds.y - 2,
                            bounds.width + 4, bounds.height + 4);
                            
        int width = bounds.width;
        int height = bounds.height;
        
        // Graph key
        for(int i=0; i < GraphDatum.DISTBUCKETS; i++)
        {
            // distBarVal holds each bucket's upper bound, stepping from m_minval by (m_maxval -
            // m_minval)/DISTBUCKETS. For example, with 4 buckets, a max of 100 and a min of 0, the
            // bounds are 25, 50, 75 and 100.
            distBarVal[i] = m_minval + (i + 1) * (m_maxval - m_minval)/(GraphDatum.DISTBUCKETS);
            
            // Set the color, skipping the gray entries
            int ind = i + 1;
            
            // Bucket i uses colour index i+1 up to 6, then i+3, which skips 7 and 8. numToColor
            // returns black for 16 to 127, so only 13 buckets get distinct colours.
            if(ind >= 7)
                ind += 2;
            
            g.setColor(numToColor(ind));
            
            g.fillRect(bounds.x + bounds.width + 10,
                       bounds.y + i * height / (GraphDatum.DISTBUCKETS),
                       10, 10);
            g.setColor(Color.black);
            g.drawRect(bounds.x + bounds.width + 10,
                       bounds.y + i * height / (GraphDatum.DISTBUCKETS),
                       10, 10);

            // Label the axis
            if(i == 0)
                finalstr = "< " + niceIndex(distBarVal[i]);
            else if(i == GraphDatum.DISTBUCKETS - 1)
                finalstr = niceIndex(distBarVal[i -1]) + " >";
            else
                finalstr = niceIndex(distBarVal[i -1]) + " - " + niceIndex(distBarVal[i]);
            g.drawString(finalstr, bounds.x + bounds.width + 10 + 11,
                        bounds.y + i * height / (GraphDatum.DISTBUCKETS) + fontheight - 2);
        }
        
        // Find vertical index
        int vspacing;
                
        // The same 5, 10 or 25 division rule as the other graphs is used, but the labels run from
        // 0 to 100 percent.
        vspacing = bounds.height / SPACING;
        
        if(vspacing >= 25)
            vspacing = 25;
        else if(vspacing >= 10)
            vspacing = 10;
        else
            vspacing = 5;
        
        for(int y = 0; y <= vspacing; y++)
        {
            int tickOffset = (y * bounds.height)/vspacing;
        
            g.drawLine(bounds.x - SPACETICK + 1, 
                       bounds.y + bounds.height - tickOffset,
                       bounds.x - SPACETICK - 2,
                       bounds.y + bounds.height - tickOffset);
            
            finalstr = niceIndex( 100.0 * y / (vspacing));
            
            fw = fontmetrics.stringWidth(finalstr);
            
            g.drawString(finalstr, bounds.x - SPACETICK*2 + 1 - fw,
                        bounds.y + bounds.height - tickOffset - 
                                m_indexsize.height/2 + fontheight);
        }
        
        // The colour squares sit below the plot, so they must be drawn before the clip is set, or
        // they would be cut off.
        if (dataModel != null && nsamples > 0)
        {            
            spacewidth = width / nsamples;
                
            if(spacewidth > SMLEGSIZE)
                spacewidth = SMLEGSIZE;
                
            Enumeration e = dataModel.getVariables();
            int i = 0;
            int j = 0;
            while(e.hasMoreElements())
            {
                GraphDatum line = (GraphDatum) e.nextElement();
                
                if((line.flags & GraphDatum.GRAPH_DISPLAY) != 0)
                {
                    g.setColor(line.color);
                    
                    // draw small distribution square
                    g.fillRect(bounds.x + j * spacewidth, bounds.y + bounds.height + 8, 
                               4 * spacewidth / 5, 8);
                    g.setColor(Color.black);
                    g.drawRect(bounds.x + j * spacewidth, bounds.y + bounds.height + 8, 
                               4 *spacewidth / 5, 8);
                    
                    j++;
                }
                i++;
            }
        }
        
        g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
                
        if (dataModel != null && nsamples > 0)
        {            
            Enumeration e = dataModel.getVariables();
            int i = 0;
            int j = 0;
            while(e.hasMoreElements())
            {
                GraphDatum line = (GraphDatum) e.nextElement();
                
                if((line.flags & GraphDatum.GRAPH_DISPLAY) != 0)
                {
                    // temp is a scratch array on each GraphDatum. It is cleared on every paint and
                    // must hold at least DISTBUCKETS entries.
                    for(int n=0; n < GraphDatum.DISTBUCKETS; n++)
                        line.temp[n]=0;
                    
                    // Calculate distribution of points
                    Enumeration pts = line.points.elements();
                    int n = 0;
                    while(pts.hasMoreElements())
                    {
                        GraphPoint current = (GraphPoint) pts.nextElement();
                        
                        int b;
                        // A point goes into the first bucket whose upper bound exceeds its scaled
                        // value.
                        for(b = 0; b < GraphDatum.DISTBUCKETS; b++)
                        {
                            if(current.value * line.scale < distBarVal[b])
                            {
                                line.temp[b]++;
                                break;
                            }
                        }
                        
                        // Values beyond the last bucket go into it
                        if(b == GraphDatum.DISTBUCKETS)
                            line.temp[b - 1]++;
                        n++;
                    }
                    
                    // Stack the buckets on top of each other
                    double total = 0.0;
                    for(int b = 0; b < GraphDatum.DISTBUCKETS; b++)
                    {
                        // An empty point list gives 0/0, which is NaN. The int casts turn NaN into
                        // 0, so only zero-height bars are stacked.
                        double barheight = (double) line.temp[b] * height / line.points.size();
                        
                        int ind = b + 1;
                        
                        if(ind >= 7)
                            ind += 2;
                        
                        // Each bucket is drawn from the bottom of the previous one, so the stacked
                        // heights sum to at most the plot height.
                        draw3dBar(g, GraphDatum.GRAPH_SOLID, numToColor(ind),
                                  bounds.x + j * spacewidth,
                                  bounds.y + bounds.height - (int) (total + barheight),
                                  spacewidth - 5,
                                  (int) barheight);
                        
                        total += barheight;
                    }
                    
                    j++;
                }
                i++;
            }
        }
    }
    
    /**
     * Draws a bar with a shaded top and side to give some perspective.
     *
     * @param g the graphics context to paint on
     * @param type the display flags of the bar
     * @param color the bar color
     * @param x left edge of the bar
     * @param y top edge of the bar
     * @param w width of the bar including the shaded side
     * @param h height of the bar
     */
    private void draw3dBar(Graphics g, int type, Color color, int x, int y, int w, int h)
    {    
        int[] xpoints = new int[4];
        int[] ypoints = new int[4];
        
        Color sdcolor;
        
        int shade = 0;
        
        // The shaded faces use half the intensity of each component of the bar colour.
        sdcolor = new Color(color.getRed() / 2, 
                            color.getGreen() / 2, 
                            color.getBlue() / 2);
        
        // Create a shading color to give some perspective
        g.setColor(sdcolor);
        
        // Example: a width of 50 gives a shade of 10, which is a front face 40 pixels wide plus a
        // 10 pixel perspective offset.
        shade = w / 5;
                
        // This is the top face: a parallelogram shifted up and right by the shade.
        xpoints[3] = x;
        ypoints[3] = y;
        
        xpoints[2] = x + w - shade;
        ypoints[2] = y;
        
        xpoints[1] = x + w;
        ypoints[1] = y - shade;
        
        xpoints[0] = x + shade;
        ypoints[0] = y - shade;        
        g.fillPolygon(xpoints, ypoints, 4);
        
        // This is the right side face, also offset by the shade.
        xpoints[0] = x + w - shade;
        ypoints[0] = y;
        
        xpoints[1] = x + w;
        ypoints[1] = y - shade;
        
        xpoints[2] = x + w;
        ypoints[2] = y + h - shade;
        
        xpoints[3] = x + w - shade;
        ypoints[3] = y + h;
                
        g.fillPolygon(xpoints, ypoints, 4);
        
        // getRGB includes alpha, so 0 means fully transparent black. Only that colour is replaced
        // by gray 0x808080. Opaque black is drawn as black.
        if (color.getRGB() == 0)
            g.setColor(new Color(8421504));
        else
            g.setColor(color);
                
        g.fillRect(x, y, w - shade, h);
        g.drawRect(x, y, w - shade, h);
        
        // The outlines reuse the face coordinates but are drawn in the bar colour.
        xpoints[3] = x;
        ypoints[3] = y;
            
        xpoints[2] = x + w - shade;
        ypoints[2] = y;
            
        xpoints[1] = x + w;
        ypoints[1] = y - shade;
            
        xpoints[0] = x + shade;
        ypoints[0] = y - shade;
        
        g.drawPolygon(xpoints, ypoints, 4);
        
        xpoints[0] = x + w - shade;
        ypoints[0] = y;
    
        xpoints[1] = x + w;
        ypoints[1] = y - shade;
    
        xpoints[2] = x + w;
        ypoints[2] = y + h - shade;
    
        xpoints[3] = x + w - shade;
        ypoints[3] = y + h;
        
        g.drawPolygon(xpoints, ypoints, 4);
        
        g.setColor(Color.black);
    }
    
    /**
     * Returns a (short) string representing the value of the double
     * @param index - double
     * @return String
     */
    public static String niceIndex(double index)
    {
        // Example: 1234567 becomes 1.234567 and is returned as "1.234M". Extra digits are cut off,
        // not rounded. Negative values get no suffix.
        String suffix = null;
        String digits = null;
        
        // Truncate string to some number of digits
        if(index >= 1e9)
        {
            index /= 1e9;
            suffix = "G";
        }
        else if(index >= 1e6)
        {
            index /= 1e6;
            suffix = "M";
        }
        else if(index >= 1000.0)
        {
            index /= 1000.0;
            suffix = "K";
        }
        
        digits = Double.toString(index);
        
        StringBuffer formatString = new StringBuffer(digits);
        
        // Keep at most three decimals, leaving exponent notation alone
        for(int i=formatString.length() -1; i >= 0 && formatString.charAt(i) != 'E'; i--)
        {
            if(formatString.charAt(i) == '.')
            {
                // length - i counts the '.' and the digits after it. More than 3 means more than
                // two decimals, and the string is cut to three.
                if(formatString.length() - i > 3)
                    formatString.setLength(i+4);
                break;
            }
        }
        
        if(suffix != null)
            formatString.append(suffix);
        
        return formatString.toString();
    }
    
    private void drawSmallLegend(Graphics g, Rectangle d)
    {
        int i = 0;    // Number of variables
        
        GraphDatum line;
        
        // d is the caller's rectangle. Shrinking it by SMLEGSIZE is what reserves the legend strip
        // below the graph.
        d.height -= (SMLEGSIZE);
        
        if(dataModel == null)
            return;
        
        Enumeration e = dataModel.getVariables();
        
        while (e.hasMoreElements())
        {
            line = (GraphDatum) e.nextElement();
            i++;
        }
    }

    /**
     * Returns mapped number for color
     * @param colornum - Color
     * @return int
     */
    public static int colorToNum(Color colornum)
    {
        return colorToNum(colornum.getRGB() & 0xFFFFFF);
    }

    /**
     * Returns mapped number for color
     * @param colornum - int
     * @return int
     */
    public static int colorToNum(int colornum)
    {
        // Values below 16 are taken to be an index already and are returned unchanged.
        if(colornum < 16)
            return colornum;
            
        // Each index accepts either its colour from numToColor or the gray step n*0x101010.
        // 0x808080 is both the colour and the gray step for 8, so that index has one label.
        switch(colornum)
        {
            case 0x000080:    // Navy Blue
            case 0x101010:
                return 1;
            case 0x008000:    // Dark Green
            case 0x202020:
                return 2;
            case 0x800000:    // Dark Red
            case 0x303030:
                return 3;
            case 0x008080:
            case 0x404040:
                return 4;
            case 0x800080:    // Dark Purple
            case 0x505050:
                return 5;
            case 0x808000:    // Olive
            case 0x606060:
                return 6;
            case 0xC0C0C0:    // Light Gray
            case 0x707070:
                return 7;
            case 0x808080:    // Gray
                return 8;
            case 0x0000FF:    // Regular Blue
            case 0x909090:
                return 9;
            case 0x00FF00:    // Regular Green
            case 0xA0A0A0:
                return 10;
            case 0xFF0000:    // Regular Red
            case 0xB0B0B0:
                return 11;
            case 0x00FFFF:    // Cyan
            case 0xBFBFBF:
                return 12;
            case 0xFF00FF:    // Magenta
            case 0xD0D0D0:
                return 13;
            case 0xFFFF00:    // Yellow
            case 0xE0E0E0:
                return 14;
            case 0xFFFFFF:    // White
            case 0xF0F0F0:
                return 15;
            case 0:
            default:
                    return 0;
        }
    }
    
    /**
     * Returns color corresponding to index
     * @param colnum - int
     * @return Color
     */
    public static Color numToColor(int colnum)
    {
        // Values above 127 are taken as a packed 0xRRGGBB colour. Values from 16 to 127 and
        // negative values fall to the default and return black.
        if(colnum > 127)
            return new Color(colnum);
        
        switch(colnum)
        {
            case 1:
                return new Color(0, 0, 128);    // Navy Blue
            case 2:
                return new Color(0, 128, 0);
            case 3:
                return new Color(128, 0, 0);
            case 4:
                return new Color(0, 128, 128);
            case 5:
                return new Color(128, 0, 128);
            case 6:
                return new Color(128, 128, 0);
            case 7:
                return new Color(192, 192, 192); // Light gray
            case 8:
                return new Color(128, 128, 128); // Gray
            case 9:
                return new Color (0, 0, 255);    // Blue (regular)
            case 10:
                return new Color(0, 255, 0);
            case 11:
                return new Color(255, 0, 0);
            case 12:
                return new Color(0, 255, 255);    // Cyan
            case 13:
                return new Color(255, 0, 255);    // Magenta
            case 14:
                return new Color(255, 255, 0);    // Yellow
            case 15:
                return new Color(255, 255, 255);    // White
            case 0:
            default:
                return Color.black;
        }
    }
}
