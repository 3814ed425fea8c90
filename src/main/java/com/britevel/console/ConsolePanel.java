/*
 * Builds a network-console view: a split pane with selection tabs on the left and content tabs on
 * the right, plus a status bar showing the selected node, selected table, server and user. A
 * listener registered on the shared GlobalDBAPIEvents hub updates the status labels on selection
 * changes and sends every performCommand event to dbapievent_performCommand. That method
 * dispatches on the event subtype to open graph, table, telnet, web, report and alarm views or to
 * move the map view. The tabs themselves are built on the first attach, from the profile set by
 * setProfile or from a default set, and every child is then attached with the stored credentials.
 * dettach detaches the children, clears the attached flag and strips extra content tabs, so the
 * next attach rebuilds everything.
 */
package com.britevel.console;

import com.britevel.CRCToolkit;
import com.britevel.dbapi.DBAPIConstants;
import com.britevel.dbapi.DBAPIEvent;
import com.britevel.dbapi.DBAPIEventListener;
import com.britevel.dbapi.DBAPIPanel;
import com.britevel.dbapi.DBAttr;
import com.britevel.dbapi.DBObject;
import com.britevel.dbapi.GlobalDBAPIEvents;
import com.britevel.dbapi.graph.GraphPanel;
import com.britevel.dbapi.graph.RealTimeGraphDataModel;
import com.britevel.dbapi.log.LogPanel;
import com.britevel.dbapi.map.MapEvent;
import com.britevel.dbapi.map.MapEventAdapter;
import com.britevel.dbapi.map.MapObjectProperties;
import com.britevel.dbapi.map.MapPanel;
import com.britevel.dbapi.map.MapTree;
import com.britevel.dbapi.map.MapViewPanel;
import com.britevel.dbapi.map.RunDeviceAppDialog;
import com.britevel.dbapi.menus.CustomMenus;
import com.britevel.dbapi.mib.MibSelection;
import com.britevel.dbapi.mib.MibTablePanel;
import com.britevel.dbapi.mib.MibTree;
import com.britevel.dbapi.report.HistoryGraphDataModel;
import com.britevel.dbapi.report.ReportTree;
import com.britevel.dbapi.report.ViewReportDlg;
import com.britevel.telnet.TelnetPanel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/*
    This class is used as a container for a tree, and some stats.
 */
public class ConsolePanel extends JPanel
{
    /**
     * Shared by all instances; each construction pre-increments it, so the first panel built in
     * the JVM is numbered 1.
     */
    private static int count = 0;
    /**
     * Label that toString returns; for example, the second panel constructed gets
     * "ConsolePanel-2".
     */
    private String cstr = "ConsolePanel-" + Integer.toString(++count);

    /**
     * Event hub shared with every child created here; all panels, trees and dialogs are built with
     * it, and the constructor registers this panel's listener on it.
     */
    GlobalDBAPIEvents apiEvents;

    JSplitPane jSplitPane1 = new JSplitPane();

    JTabbedPane selectionTabs = new JTabbedPane();
    JTabbedPane contentTabs = new JTabbedPane();

    /**
     * Set only by the first attach after construction or dettach, then reused for every child
     * attach, graph, table, report and device-app dialog.
     */
    String server;
    String userName;
    String password;

    /**
     * While true, attach skips storing credentials and rebuilding content; dettach resets it so
     * the next attach starts over.
     */
    boolean attached = false;
    boolean firstTimeOpened = true;

    /**
     * If still null at the first attach, initializeContent builds the six default tabs, so
     * setProfile must be called before attach to take effect.
     */
    ConsoleUserProfile prof = null;

    Icon tableIcon = null;
    Icon graphIcon = null;
    Icon propIcon = null;
    Icon reportIcon = null;
    Icon mapIcon = null;
    Icon menuIcon = null;
    /**
     * Indexed directly by log priority, so only 0 to 7 are valid; slot 0 copies slot 7 and any
     * slot whose image is not found stays null.
     */
    Icon logIcons[] = new Icon[8];
    Icon telnetIcon = null;

    MapTree mapTree = null;
    JScrollPane mapScrollPane = new JScrollPane();
    MibTree mibTree;
    JScrollPane mibScrollPane = new JScrollPane();
    ReportTree reportTree;
    JScrollPane reportScrollPane = new JScrollPane();

    AlarmPanel alarmpanel;

    MapViewPanel mapview;
    MapObjectProperties mapProps;
    LogPanel logpanel;

    CustomMenus custMenus;

    /**
     * The two selection labels are rewritten by the event listener, and the server and user labels
     * by attach.
     */
    StatusBar statusbar = new StatusBar();
    JLabel selNode = new JLabel("<No Node Selected>");
    JLabel selTable = new JLabel("<No Table Selected>");
    JLabel srvLabel = new JLabel("<Not Logged In>");
    JLabel usrLabel = new JLabel("<Not Logged In>");

    public ConsolePanel(Applet applet, GlobalDBAPIEvents events)
    {
        apiEvents = events;
        apiEvents.setApplet(applet);
        custMenus = new CustomMenus(apiEvents);
        setLayout(new BorderLayout(0,0));

        jSplitPane1.setDividerSize(3);
        jSplitPane1.setLeftComponent(selectionTabs);
        jSplitPane1.setRightComponent(contentTabs);
        add("Center", jSplitPane1);

        statusbar.addString(selNode, 20);
        statusbar.addSeparator();
        statusbar.addString(selTable, 20);
        statusbar.addSeparator();
        statusbar.addGlue();
        statusbar.addSeparator();
        statusbar.addString(srvLabel, 16);
        statusbar.addSeparator();
        statusbar.addString(usrLabel, 16);
        // The status bar goes at the bottom when there is no applet and at the top inside an
        // applet.
        if (applet == null)
            add("South", statusbar);
        else
            add("North", statusbar);

        selectionTabs.setTabPlacement(SwingConstants.BOTTOM);
        contentTabs.setTabPlacement(SwingConstants.BOTTOM);

        // Create the alarm panel, but do not display it yet
        alarmpanel = new AlarmPanel(apiEvents);
        // Closing the alarm panel only takes it out of its tab pane; the object is kept and the
        // handler for alarm subtype 306 re-adds it when the next entry arrives.
        alarmpanel.addCloseListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                alarmpanel_doneButton_actionPerformed();
            }
        });

        Image img;

        // When an image resource is missing the icon stays null, and addContent then adds the tab
        // without an icon.
        if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/prop.gif")) != null)
        {
            propIcon = new ImageIcon(img);
        }

        // Starts at 1, so slot 0 is filled afterwards; a load failure is swallowed and leaves that
        // slot null.
        for (int i = 1; i < 8; i++)
        {
            try
            {
                if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/log" + Integer.toString(i) + ".gif")) != null)
                {
                    logIcons[i] = new ImageIcon(img);
                }
                else
                {
                    logIcons[i] = null;
                }
            }
            catch (Exception e)
            {}
        }
        logIcons[0] = logIcons[7];

        if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/graph.gif")) != null)
        {
            graphIcon = new ImageIcon(img);
        }

        if ((img = CRCToolkit.getImageResource("/com/britevel/dbapi/telnet.gif")) != null)
        {
            telnetIcon = new ImageIcon(img);
        }

        // Object type 1 drives the node label and type 2 the table label; other types are ignored
        // by both selection handlers.
        events.register(new DBAPIEventListener()
        {
            public void itemSelected(DBAPIEvent e)
            {
                String objName = e.getObjName();

                if (e.getObjType() == 1)
                {
                    if (objName != null)
                    {
                        selNode.setText(objName);
                    }
                    else
                    {
                        selNode.setText("<No Node Selected>");
                    }
                }
                else if (e.getObjType() == 2)
                {
                    // A type 2 selection shows a name only for subtype 65536; any other subtype or
                    // a null name resets the label, as if deselected.
                    if ((objName != null) && (e.getObjSubType() == 65536))
                    {
                        objName = MibSelection.convertMibName(objName);
                        selTable.setText(objName);
                    }
                    else
                    {
                        selTable.setText("<No Table Selected>");
                    }
                }
            }

            public void itemDeselected(DBAPIEvent e)
            {
                if (e.getObjType() == 1)
                {
                    selNode.setText("<No Node Selected>");
                }
                else if (e.getObjType() == 2)
                {
                    selTable.setText("<No Table Selected>");
                }
            }

            public void performCommand(DBAPIEvent event)
            {
                // Every command from any registered source goes through the one dispatcher below.
                dbapievent_performCommand(event);
            }
        }
        );
    }

    public String toString()
    {
        return (cstr);
    }

    /**
     * Called only from attach, and only while attached is false; each addContent call replaces any
     * existing instance of the same built-in kind.
     */
    private void initializeContent()
    {
        if (prof == null)
        {
            addContent("MapTree", "Map", true);
            addContent("MibTree", "Mib", true);
            addContent("ReportTree", "Report", true);
            addContent("MapViewPanel", "Root Subnet", false);
            addContent("MapObjectProperties", "Properties", false);
            addContent("LogPanel", "Log", false);
        }
        else
        {
            // Each profile element is a two-string array holding a class key and a tab title; keys
            // that match no built-in name are loaded by reflection in addContent.
            Enumeration e = prof.selectionObjects();
            while (e.hasMoreElements())
            {
                String s[] = (String[])e.nextElement();
                addContent(s[0], s[1], true);
            }
            Enumeration e2 = prof.contentObjects();
            while (e2.hasMoreElements())
            {
                String s[] = (String[])e2.nextElement();
                addContent(s[0], s[1], false);
            }
        }

        // Select the first tab of each pane
        if (selectionTabs.getComponentCount() > 0)
            selectionTabs.setSelectedIndex(0);
        if (contentTabs.getComponentCount() > 0)
            contentTabs.setSelectedIndex(0);
        // Gives the selection side a quarter of the split pane's width.
        jSplitPane1.setDividerLocation(0.25);
    }

    /**
     * Matches the name without regard to case; a null title falls back to a default title for that
     * kind. The built-in kinds keep their instance in a field, so later commands and attach calls
     * can find them.
     */
    private void addContent(String name, String title, boolean isSelection)
    {
        JTabbedPane tp;
        if (isSelection)
            tp = selectionTabs;
        else
            tp = contentTabs;

        // Create the specific panel
        if (name.equalsIgnoreCase("MapTree"))
        {
            // A rebuild replaces the field, so only the newest instance is attached and receives
            // commands.
            if (mapTree != null)
                removeContent(mapTree);

            if (title == null)
                title = "Map";
            mapTree = new MapTree(apiEvents);
            // The scroll pane field is reused across rebuilds; the new tree is placed in its
            // viewport.
            mapScrollPane.getViewport().add(mapTree);
            // Add the map tree tab

            Image img;
            // The assignment inside the condition also sets mapIcon, which the MapViewPanel branch
            // reuses, so MapTree has to be added before MapViewPanel for the map view tab to get
            // an icon, as the default order does.
            if (((img = CRCToolkit.getImageResource("/com/britevel/dbapi/maptab.gif")) != null) &&
                    ((mapIcon = new ImageIcon(img)) != null) )
            {
                tp.addTab(title, mapIcon, mapScrollPane);
            }
            else
            {
                tp.addTab(title, mapScrollPane);
            }

            // Set the custom menus
            mapTree.setCustomMenus(custMenus);
        }
        else if (name.equalsIgnoreCase("MibTree"))
        {
            if (mibTree != null)
                removeContent(mibTree);

            if (title == null)
                title = "Mib";
            mibTree = new MibTree(apiEvents);
            mibScrollPane.getViewport().add(mibTree);
            // Add the mib tree tab
            Image img;
            // tableIcon set here is also used later for the tabs opened by showTable.
            if (((img = CRCToolkit.getImageResource("/com/britevel/dbapi/mibtab.gif")) != null) &&
                    ((tableIcon = new ImageIcon(img)) != null) )
            {
                tp.addTab(title, tableIcon, mibScrollPane);
            }
            else
            {
                tp.addTab(title, mibScrollPane);
            }
        }
        else if (name.equalsIgnoreCase("ReportTree"))
        {
            if (reportTree != null)
                removeContent(reportTree);

            if (title == null)
                title = "Report";
            reportTree = new ReportTree(apiEvents);
            reportScrollPane.getViewport().add(reportTree);
            // Add the report tree tab
            Image img;
            // The report tab goes into selectionTabs whatever isSelection says; reportIcon set
            // here is also used for the tabs opened by showReport.
            if (((img = CRCToolkit.getImageResource("/com/britevel/dbapi/reporttab.gif")) != null) &&
                    ((reportIcon = new ImageIcon(img)) != null) )
            {
                selectionTabs.addTab(title, reportIcon, reportScrollPane);
            }
            else
            {
                selectionTabs.addTab(title, reportScrollPane);
            }
        }
        else if (name.equalsIgnoreCase("MapViewPanel"))
        {
            if (mapview != null)
                removeContent(mapview);

            if (title == null)
                title = "Map";

            mapview = new MapViewPanel(apiEvents);
            // Keeps the map view tab title in step with the map by routing name-change events to
            // mapview_nameChanged.
            mapview.mv.addMapEventListener(new MapEventAdapter()
            {
                public void nameChanged(MapEvent e)
                {
                    mapview_nameChanged(e);
                }
            });

            // The four-argument overload adds the tab to the chosen pane and selects it.
            addContent(mapview, mapIcon, title, tp);

            // Set the custom Menus
            mapview.setCustomMenus(custMenus);
        }
        else if (name.equalsIgnoreCase("MapObjectProperties"))
        {
            if (mapProps != null)
                removeContent(mapProps);

            if (title == null)
                title = "Properties";
            mapProps = new MapObjectProperties(apiEvents, true);
            addContent(mapProps, propIcon, title, tp);
        }
        else if (name.equalsIgnoreCase("LogPanel"))
        {
            if (logpanel != null)
                removeContent(logpanel);

            if (title == null)
                title = "Log";
            logpanel = new LogPanel(apiEvents);
            // The log tab starts with the priority 0 icon; setPriority swaps it as the current
            // priority changes.
            addContent(logpanel, logIcons[0], title, tp);
        }
        else
        {
            // Any other name is treated as a class name. The class needs a public no-argument
            // constructor and must be a JComponent to get a tab, which has no icon. Other objects
            // are dropped, and load failures are only printed.
            try
            {
                Object o = Class.forName(name).newInstance();
                if ((o != null) && (o instanceof JComponent))
                    addContent((JComponent)o, null, title, tp);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Standalone form: with no applet, the status bar goes at the bottom and viewTelnet connects
     * directly.
     */
    public ConsolePanel(GlobalDBAPIEvents events)
    {
        this((Applet)null, events);
    }

    /**
     * Only detaches; the panel and its tabs stay usable and can be attached again.
     */
    public void dispose()
    {
        dettach();
    }

    public void setProfile(ConsoleUserProfile p)
    {
        prof = p;
    }

    /**
     * Only the first call after construction or dettach stores the arguments and builds the
     * content; later calls ignore their arguments and reuse the stored credentials. Each child
     * that is present and not yet attached is then attached, and a failure is printed without
     * stopping the rest.
     */
    public void attach(String serverName, String username, String passwd)
    {
        // Attach if it is not set...
        if (!attached)
        {
            attached = true;
            server = serverName;
            srvLabel.setText(server);
            userName = username;
            usrLabel.setText(userName);
            password = passwd;
            // Set the Content...
            initializeContent();
        }

        if ((mapTree != null) && (!mapTree.isAttached()))
        {
            try
            {
                mapTree.attach(server, userName, password);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if ((mibTree != null) && (!mibTree.isAttached()))
        {
            try
            {
                mibTree.attach(server, userName, password);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if ((reportTree != null) && (!reportTree.isAttached()))
        {
            try
            {
                reportTree.attach(server, userName, password);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // custMenus is created in the constructor, so unlike the other children it needs no null
        // check here.
        if (!custMenus.isAttached())
        {
            try
            {
                custMenus.attach(server, userName, password);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if ((mapview != null) && (!mapview.isAttached()))
        {
            try
            {
                mapview.attach(server, userName, password, 0, 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if ((mapProps != null) && (!mapProps.isAttached()))
        {
            try
            {
                mapProps.attach(server, userName, password);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if ((logpanel != null) && (!logpanel.isAttached()))
        {
            try
            {
                logpanel.attach(server, userName, password);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each child is detached in its own try, so one failure does not leave the others attached;
     * clearing the flag makes the next attach rebuild the content.
     */
    public void dettach()
    {
        attached = false;
        try
        {
            if (mapTree != null)
                mapTree.dettach();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (mibTree != null)
                mibTree.dettach();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (reportTree != null)
                reportTree.dettach();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (mapview != null)
                mapview.dettach();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (mapProps != null)
                mapProps.dettach();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (logpanel != null)
                logpanel.dettach();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (custMenus != null)
                custMenus.dettach();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Content tabs from index 3 on are detached if they are DBAPIPanels and then removed.
        // Removing index i shifts the next tab into it, so i stays 3; for example, five tabs lose
        // indexes 3 and 4 in two passes and three remain.
        int i = 3;
        while (i < contentTabs.getTabCount())
        {
            try
            {
                Component c = contentTabs.getComponentAt(i);
                if (c instanceof DBAPIPanel)
                    ((DBAPIPanel)c).dettach();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            contentTabs.removeTabAt(i);
        }

        // Asks the JVM to collect the detached panels now.
        System.gc();
    }

    void addContent(JComponent desiredComponent, Icon icon, String name)
    {
        addContent(desiredComponent, icon, name, null);
    }

    /**
     * A null pane means contentTabs; the new tab is always selected, so each opened graph, table
     * or telnet view comes to the front.
     */
    void addContent(JComponent desiredComponent, Icon icon, String name, JTabbedPane tp)
    {
        if (tp == null)
            tp = contentTabs;

        if (icon == null)
        {
            tp.addTab(name, desiredComponent);
        }
        else
        {
            tp.addTab(name, icon, desiredComponent);
        }
        tp.setSelectedComponent(desiredComponent);
    }

    /**
     * Checks both panes, so callers need not know where the component lives; a component in
     * neither pane is ignored.
     */
    void removeContent(JComponent desiredComponent)
    {
        if (contentTabs.indexOfComponent(desiredComponent) != -1)
            contentTabs.remove(desiredComponent);
        if (selectionTabs.indexOfComponent(desiredComponent) != -1)
            selectionTabs.remove(desiredComponent);
    }

    /**
     * Selects the component in whichever pane holds it, without changing the other pane.
     */
    void bringContentToFront(JComponent desiredComponent)
    {
        if (contentTabs.indexOfComponent(desiredComponent) != -1)
            contentTabs.setSelectedComponent(desiredComponent);
        if (selectionTabs.indexOfComponent(desiredComponent) != -1)
            selectionTabs.setSelectedComponent(desiredComponent);
    }

    /**
     * Asks the map tree first and falls back to the map view only when the tree returns null; the
     * result is null when neither exists or knows the record.
     */
    public String getObjectAddress(int recno)
    {
        String s = null;
        if (mapTree != null)
            s = mapTree.getObjectAddress(recno);
        if ((s == null) && (mapview != null))
            s = mapview.getObjectAddress(recno);
        return (s);
    }

    /**
     * Swaps the log tab's icon to the one for this priority. A priority outside 0 to 7 throws on
     * the array index, and that exception is swallowed. If the log panel is in neither pane, the
     * method returns before the map tree is updated.
     */
    public void setPriority(int priority)
    {
        if (logpanel != null)
        {
            JTabbedPane tp = null;
            int index;
            if ((index = contentTabs.indexOfComponent(logpanel)) >= 0)
            {
                tp = contentTabs;
            }
            else if ((index = selectionTabs.indexOfComponent(logpanel)) >= 0)
            {
                tp = selectionTabs;
            }
            if (tp == null)
                return;
            try
            {
                tp.setIconAt(index, logIcons[priority]);
            }
            catch (Exception ex)
            {}
        }
        if (mapTree != null)
            mapTree.setPriority(priority);
    }

    /**
     * Dispatches on the event subtype; subtypes not listed are ignored.
     */
    public void dbapievent_performCommand(DBAPIEvent e)
    {
        // Take action on specified command
        int index = -1;
        switch (e.getObjSubType())
        {
            case 131072:
                showSubmap(e.getRecno(), e.getObjName());
                break;
            case 65536:
                // For subtype 65536 the payload is an array of recno, name, MIB name and suffix,
                // optionally followed by a type and a graph index; when either is missing it is
                // passed on as -1.
                Object o[] = (Object[])e.getObj();
                int type = -1;
                if (o.length >= 5)
                    type = ((Integer)o[4]).intValue();
                if ((o.length >= 6) && ((Integer)o[5]) != null)
                    index = ((Integer)o[5]).intValue();
                showGraph(((Integer)o[0]).intValue(), (String)o[1], (String)o[2], (String)o[3], type, index);
                break;
            case 458752:
                // For subtype 458752 the payload holds two events, the splitter info first and
                // then the selection info.
                Object o2[] = (Object[])e.getObj();
                showTable((DBAPIEvent)o2[0], (DBAPIEvent)o2[1]);
                break;
            case 786432:
                doCommand(e.getRecno(), ((Integer)e.getObj()).intValue());
                break;
            case 262144:
                showProperties(e.getRecno(), e.getObjName());
                break;
            case 393216:
                Object source = e.getSource();

                // The event's source decides the action: a map tree centres the map view on the
                // record under its parent, and a MapPanel centres itself.
                if (source instanceof MapTree)
                {
                    int recno = e.getRecno();
                    showMapObject(e.getRecno(), ((MapTree)source).getObjectParentRecno(recno), getObjectAddress(recno));
                }
                // Log Map Panel
                else if (source instanceof MapPanel)
                {
                    ((MapPanel)source).centerRecno(e.getRecno());
                }
                // All other Map Panels
                else
                {
                    // Any other source has to put the parent recno in the event as an Integer;
                    // otherwise, or without a map view, nothing happens.
                    if ((e.getObj() instanceof Integer) && (mapview != null))
                    {
                        bringContentToFront(mapview);
                        mapview.centerRecno(e.getRecno(), ((Integer)e.getObj()).intValue());
                    }
                }
                break;
            case 589824:
                int recno = e.getRecno();
                // A negative recno means the object name itself is the address; otherwise the
                // address is looked up through the map tree or the map view.
                if (recno < 0)
                    viewWeb(e.getObjName());
                else
                    viewWeb(getObjectAddress(recno));
                break;
            case 196608:
                showReport(e.getRecno());
                break;
            case 655360:
                // Reuses the recno variable declared in the web case, since all cases share the
                // switch's scope.
                recno = e.getRecno();
                if (recno < 0)
                    viewTelnet(e.getObjName(), 23);
                else
                    viewTelnet(getObjectAddress(recno), 23);
                break;
            case 524288:
                runDeviceApp(e.getRecno(), e.getObjName());
                break;
            case 720896:
                DBAttr attr;
                // The record number selects the action here; values other than 307 and 306 are
                // ignored.
                switch (e.getRecno())
                {
                    case 307:
                        attr = ((DBObject)e.getObj()).getAttr(DBAPIConstants.ATTR_LOG_CURPRIORITY);
                        if (attr != null)
                        {
                            // Set the priority
                            setPriority(attr.intValue());
                        }
                        break;
                    case 306:
                        attr = ((DBObject)e.getObj()).getAttr(DBAPIConstants.ATTR_OBJ_NAME);
                        if (attr != null)
                        {
                            // Make sure the Alarm Panel is displayed
                            if (contentTabs.indexOfComponent(alarmpanel) == -1)
                            {
                                // The alarm panel is added on the first alarm entry, or again
                                // after its close button removed it, and is then selected.
                                contentTabs.addTab("SNMPc Alarms", logIcons[1], alarmpanel);
                                alarmpanel.setVisible(true);
                                contentTabs.setSelectedComponent(alarmpanel);
                            }
                            alarmpanel.addEntry(attr.toString());
                        }
                        else
                        {
                            // A 306 event whose object has no name attribute only beeps.
                            apiEvents.beep();
                        }
                        break;
                }
                break;
        }
    }

    /***
     * Passes a command for a map object on to the map tree's class array.
     * @param recno - The recno of the map object being acted on.
     * @param command - The command to perform.
     */
    public void doCommand(int recno, int command)
    {
        // Does nothing until a map tree exists.
        if (mapTree != null)
            mapTree.getClassArray().sendCommand(recno, command);
    }

    public void alarmpanel_doneButton_actionPerformed()
    {
        removeContent(alarmpanel);
    }

    public void runDeviceApp(int recno, String objName)
    {
        // No owner window, and set non-modal so the console stays usable while the dialog is open.
        RunDeviceAppDialog rda = new RunDeviceAppDialog(apiEvents, null, recno, objName, server, userName, password);
        rda.setModal(false);
        rda.show();
    }

    public void viewWeb(String address)
    {
        if (address == null)
            return;
        String s = address.toLowerCase();
        if ((!s.startsWith("http")) && (s.indexOf("://") == -1))
            address = "http://" + address;

        apiEvents.displayURL(address);
    }

    public void viewTelnet(String machine, int port)
    {
        String localServer = null;
        int localPort = 0;
        StringBuffer buf = new StringBuffer("Telnet - ");

        if (machine == null)
            return;

        // Inside an applet the telnet panel is given the applet's codebase host and port 31415;
        // standalone it gets null and 0.
        if (apiEvents.getApplet() != null)
        {
            localServer = apiEvents.getApplet().getCodeBase().getHost();
            localPort = 31415;
        }

        TelnetPanel tp = new TelnetPanel(apiEvents, machine, port, localServer, localPort);
        tp.addCloseListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                Object o = ae.getSource();
                if (o instanceof JComponent)
                    removeContent((JComponent)o);
            }
        }
        );
        // The title shows the port only when it is not 23; for example, "host" on port 2323 gives
        // "Telnet - host:2323".
        buf.append(machine);
        if (port != 23)
        {
            buf.append(":");
            buf.append(port);
        }
        addContent(tp, telnetIcon, buf.toString());
    }

    /**
     * The title is the map tree's name for the record, " - ", the converted MIB name (or the
     * converted name when mibName is null), and then the suffix with a dot added if it lacks one;
     * for example, suffix "1" is appended as ".1" and ".1" unchanged. A negative type keeps the
     * panel's default type.
     */
    public void showGraph(int recno, String name, String mibName, String suffix, int type, int graphType)
    {
        RealTimeGraphDataModel gdm = new RealTimeGraphDataModel(apiEvents);
        GraphPanel gp = new GraphPanel(apiEvents);
        gp.addCloseListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                Object o = ae.getSource();
                if (o instanceof GraphPanel)
                    ((GraphPanel)o).dettach();
                if (o instanceof JComponent)
                    removeContent((JComponent)o);
            }
        }
        );
        gp.setDataModel(gdm);
        if (type >= 0)
        {
            gp.setType(type);
        }
        StringBuffer title = new StringBuffer((mapTree == null) ? "" : mapTree.getObjectName(recno));
        title.append(" - ");
        if (mibName != null)
        {
            title.append(MibSelection.convertMibName(mibName));
        }
        else
        {
            title.append(MibSelection.convertMibName(name));
        }
        if ((suffix != null) && (suffix.length() > 0))
        {
            if (suffix.charAt(0) != '.')
                title.append('.');
            title.append(suffix);
        }
        // The tab is added before the data model attaches, so an attach failure is only printed
        // and leaves the empty graph tab open.
        addContent(gp, graphIcon, title.toString());
        try
        {
            gdm.attach(server, userName, password, recno, name, mibName, suffix);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void showTable(DBAPIEvent splitterInfo, DBAPIEvent selInfo)
    {
        MibTablePanel mtp = new MibTablePanel(apiEvents);
        mtp.addCloseListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                Object o = ae.getSource();
                if (o instanceof MibTablePanel)
                    ((MibTablePanel)o).dettach();
                if (o instanceof JComponent)
                    removeContent((JComponent)o);
            }
        }
        );
        // The title joins the converted splitter name and the selected object's name; the table is
        // attached after the tab is shown, with failures only printed.
        addContent(mtp, tableIcon, MibSelection.convertMibName(splitterInfo.getObjName()) + " - " + selInfo.getObjName());
        try
        {
            mtp.attach(server, userName, password, selInfo.getRecno(), splitterInfo.getObjName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The tab is retitled to the name, or to "Map" when the name is empty. The submap is set only
     * when it differs from the one already shown.
     */
    public void showSubmap(int recno, String name)
    {
        if (mapview == null)
            return;
        if ((name != null) && (name.length() > 0))
        {
            contentTabs.setTitleAt(contentTabs.indexOfComponent(mapview), name);
        }
        else
        {
            contentTabs.setTitleAt(contentTabs.indexOfComponent(mapview), "Map");
        }
        if (mapview.getSubmapRecno() == recno)
            return;

        mapview.setSubmapRecno(recno);
    }

    public void mapview_nameChanged(MapEvent e)
    {
        if (mapview == null)
            return;

        // The map event's object is taken to be the new title string.
        contentTabs.setTitleAt(contentTabs.indexOfComponent(mapview), (String)e.getObj());
    }

    /**
     * The map is centred before it is brought to the front. The tab is then titled with the
     * address, or "Map" when there is none.
     */
    public void showMapObject(int recno, int parentRecno, String addr)
    {
        if (mapview == null)
            return;

        mapview.centerRecno(recno, parentRecno);
        bringContentToFront(mapview);

        if ((addr != null) && (addr.length() > 0))
        {
            contentTabs.setTitleAt(contentTabs.indexOfComponent(mapview), addr);
        }
        else
        {
            contentTabs.setTitleAt(contentTabs.indexOfComponent(mapview), "Map");
        }
    }

    /**
     * Only brings the properties tab to the front; recno and name are not passed on.
     */
    public void showProperties(int recno, String name)
    {
        if (mapProps == null)
            return;

        bringContentToFront(mapProps);
    }

    /**
     * Nothing is created unless the dialog reports OK; the chosen start and end times go to the
     * history data model.
     */
    public void showReport(int recno)
    {
        ViewReportDlg vrd = new ViewReportDlg(null);
        vrd.show();

        if (!vrd.isOK())
            return;

        HistoryGraphDataModel gdm = new HistoryGraphDataModel(apiEvents);
        GraphPanel gp = new GraphPanel(apiEvents);
        // The title is the report tree's name for the record, or empty when there is no report
        // tree.
        StringBuffer title = new StringBuffer((reportTree == null) ? "" : reportTree.getObjectName(recno));

        gdm.setGraphPanel(gp);
        gp.addCloseListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                Object o = ae.getSource();
                if (o instanceof GraphPanel)
                    ((GraphPanel)o).dettach();
                if (o instanceof JComponent)
                    removeContent((JComponent)o);
            }
        }
        );
        gp.setDataModel(gdm);
        // As with real-time graphs, the tab appears before the attach, and a failed attach is only
        // printed.
        addContent(gp, reportIcon, title.toString());
        try
        {
            gdm.attach(server, userName, password, recno, vrd.getStartTime(), vrd.getEndTime(), 0, 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
