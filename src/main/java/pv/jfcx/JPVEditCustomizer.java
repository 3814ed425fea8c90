/*
 * Builds an AWT panel of text field, checkboxes, choices and color buttons that edits a JPVEdit
 * bean as a JavaBeans Customizer. setObject reads the target's current properties into the
 * controls and places them at fixed coordinates offset by m_top. Three inner listener classes
 * forward every control event to doAll, tagged 0, 100 or 200 by control kind. doAll finds the
 * source control by identity in its array, calls the matching target setter, then fires an unnamed
 * property change. Color buttons store their index in m_id and open one shared color chooser whose
 * callback reaches doColor, which uses that index to pick the setter.
 */
package pv.jfcx;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import pv.util.PVBorder;
import pv.util.PVColorChooser;

/**
 * Uses a null layout, so every control position below is an absolute pixel rectangle inside the
 * size set in init0.
 */
public class JPVEditCustomizer extends Panel implements Customizer {
    /**
     * Fires the generic change notification at the end of each doAll call; created in init0 so
     * listeners can register before setObject runs.
     */
    protected PropertyChangeSupport m_sup = null;

    /**
     * Bean being edited; set by setObject and dereferenced by doAll and doColor.
     */
    protected JPVEdit m_targ = null;

    protected TextField m_txt = null;

    /**
     * Eleven checkboxes; null means the controls are not built, which setObject and addNotify use
     * as their rebuild flag.
     */
    protected Checkbox[] m_c = null;

    /**
     * Twelve choices, indexed to match the case numbers in doAll's choice switch.
     */
    protected Choice[] m_k = null;

    protected ChkLs m_cl = null;

    protected TxtLs m_tl = null;

    /**
     * Target size captured in setObject and written back in doAll after choices 2 to 7 change.
     */
    protected int m_width = 0;

    protected int m_height = 0;

    public PVColorChooser m_clr = null;

    public Button[] m_b = null;

    public ButLs m_bl = null;

    /**
     * Index of the color button last pressed, 0 to 8; doColor reads it to choose the setter, and
     * the initial -1 makes doColor change nothing.
     */
    public int m_id = -1;

    public String m_name = "Edit";

    /**
     * Vertical offset, in pixels, of all controls and group frames below the painted heading.
     */
    public int m_top = 30;

    public JPVEditCustomizer() {
        init0();
    }

    protected void init0() {
        // The panel itself is the source of the fired property change events.
        m_sup = new PropertyChangeSupport(this);
        setLayout(null);
        // With the default m_top of 30 this is 295 by 352, enough for the bottom frame drawn in
        // paint, which ends at m_top + 321.
        setSize(295, m_top + 322);
    }

    public void addNotify() {
        super.addNotify();

        // Rebuilds the controls when the panel is shown again after removeNotify cleared m_c, but
        // only if a target was already supplied.
        if ((m_c == null) && (m_targ != null)) {
            setObject(m_targ);
        }
    }

    public void removeNotify() {
        // Closes the shared color chooser so a later handleColor call creates a new one.
        if (m_clr != null) {
            m_clr.dispose();
            m_clr = null;
        }

        removeAll();
        // Clearing m_c lets the next setObject, reached through addNotify, build fresh controls
        // instead of returning early.
        m_c = null;
        super.removeNotify();
    }

    public void setObject(Object theObject) {
        // The cast throws ClassCastException for anything other than a JPVEdit; the size below is
        // captured on every call, even when the controls already exist.
        m_targ = (JPVEdit) theObject;
        m_width = m_targ.getSize().width;
        m_height = m_targ.getSize().height;

        // Listeners are created once and kept across rebuilds, so the same instances serve old and
        // new controls.
        if (m_cl == null) {
            m_cl = new ChkLs();
        }

        if (m_tl == null) {
            m_tl = new TxtLs();
        }

        if (m_bl == null) {
            m_bl = new ButLs();
        }

        // The controls are only built on the first call.
        if (m_c != null) {
            return;
        }

        int i = 0;
        Font a_Font = new Font("SansSerif", Font.PLAIN, 11);
        m_c = new Checkbox[11];
        m_k = new Choice[12];

        // Labels are referred to by their position in this list in the setBounds calls below, e.g.
        // l[13] is the Selection group heading.
        Label[] l = new Label[18];

        l[i++] = new Label(" Text");
        l[i++] = new Label("String");
        l[i++] = new Label("Alignment");
        l[i++] = new Label("Case");
        l[i++] = new Label(" Border & Shadow");
        l[i++] = new Label("Border");
        l[i++] = new Label("Shadow Style");
        l[i++] = new Label("Shadow Width");
        l[i++] = new Label("Font Style");
        l[i++] = new Label("Odometer");
        l[i++] = new Label(" Text 3D Effect");
        l[i++] = new Label("Horizontal");
        l[i++] = new Label("Vertical");
        l[i++] = new Label(" Selection");
        l[i++] = new Label("On Focus");
        l[i++] = new Label("Painting");
        l[i++] = new Label("Caret Rate");
        l[i++] = new Label(" Colors");

        m_txt = new TextField(m_targ.getText());
        this.add(m_txt);
        m_txt.setFont(a_Font);
        m_txt.addTextListener(m_tl);

        m_c[0] = new Checkbox("Aureole", m_targ.getAureole());
        m_c[1] = new Checkbox("Hide Caret", m_targ.getCaretHidden());
        m_c[2] = new Checkbox("Invert Caret", m_targ.getCaretInverted());
        m_c[3] = new Checkbox("Editable", m_targ.getEditable());
        m_c[4] = new Checkbox("EnableUndo", m_targ.getEnableUndo());
        m_c[5] = new Checkbox("AutoResize", m_targ.getAutoResize());
        m_c[6] = new Checkbox("AutoScroll", m_targ.getAutoScroll());
        m_c[7] = new Checkbox("Invert Selection", m_targ.getSelectionInverted());
        m_c[8] = new Checkbox("KillSelByMouse", m_targ.getSelectionKillByMouse());
        m_c[9] = new Checkbox("Insert Edit Mode", m_targ.getInsertEditMode());
        m_c[10] = new Checkbox("AllowModeChange", m_targ.getAllowChangeMode());

        // Adds all 18 labels and, for the first 12 indices, one choice each; m_c[0] is added here
        // when i is 6, while the other checkboxes are added in the later loop.
        for (i = 0; i < l.length; i++) {
            this.add(l[i]);
            l[i].setFont(a_Font);

            if (i <= 11) {
                m_k[i] = new Choice();
                this.add(m_k[i]);
                m_k[i].addItemListener(m_cl);
                m_k[i].setFont(a_Font);

                if (i == 6) {
                    this.add(m_c[0]);
                }
            }
        }

        m_k[0].addItem("Left");
        m_k[0].addItem("Center");
        m_k[0].addItem("Right");
        // Each choice lists its items in the order of the property's integer code, so the getter's
        // value serves directly as the selection index.
        m_k[0].select(m_targ.getAlignment());
        m_k[1].addItem("No change");
        m_k[1].addItem("Upper");
        m_k[1].addItem("Lower");
        m_k[1].select(m_targ.getCase());
        // Border styles form 61 entries: None at 0, then six families of ten, so Raised 3 is index
        // 13.
        m_k[2].addItem("None");

        for (i = 1; i < 11; i++) {
            m_k[2].addItem("Plane " + i);
        }

        for (i = 1; i < 11; i++) {
            m_k[2].addItem("Raised " + i);
        }

        for (i = 1; i < 11; i++) {
            m_k[2].addItem("Sunken " + i);
        }

        for (i = 1; i < 11; i++) {
            m_k[2].addItem("Outdent " + i);
        }

        for (i = 1; i < 11; i++) {
            m_k[2].addItem("Indent " + i);
        }

        for (i = 1; i < 11; i++) {
            m_k[2].addItem("Picture " + i);
        }

        i = m_targ.getBorderStyle();

        // Values outside 0 to 60 fall back to None, since Choice.select rejects an index past the
        // list.
        if ((i < 0) || (i > 60)) {
            i = 0;
        }

        m_k[2].select(i);
        m_k[3].addItem("None");
        m_k[3].addItem("Right-Bottom");
        m_k[3].addItem("Left-Bottom");
        m_k[3].addItem("Left-Top");
        m_k[3].addItem("Right-Top");
        m_k[3].select(m_targ.getShadow());
        // Entries 0 to 15 so that the index equals the shadow width in units.
        m_k[4].addItem("None");
        m_k[4].addItem("1 Unit");

        for (i = 2; i < 16; i++) {
            m_k[4].addItem(String.valueOf(i) + " Units");
        }

        m_k[4].select(m_targ.getShadowWidth());
        // Width only matters with a shadow, so it starts disabled when the shadow style is None;
        // doAll keeps this in step.
        m_k[4].setEnabled(m_targ.getShadow() != 0);

        // Horizontal 3D offsets -4 to 4 map onto indices 0 to 8: Left 4 is 0, None is 4, Right 2
        // is 6; hence the +4 here and the -4 in doAll.
        for (i = 4; i > 0; i--) {
            m_k[5].addItem("Left " + i);
        }

        m_k[5].addItem("None");

        for (i = 1; i < 5; i++) {
            m_k[5].addItem("Right " + i);
        }

        m_k[5].select(m_targ.getHorizontal3D() + 4);

        // Same -4 to 4 mapping as the horizontal list, with Top for negative offsets and Bottom
        // for positive ones.
        for (i = 4; i > 0; i--) {
            m_k[6].addItem("Top " + i);
        }

        m_k[6].addItem("None");

        for (i = 1; i < 5; i++) {
            m_k[6].addItem("Bottom " + i);
        }

        m_k[6].select(m_targ.getVertical3D() + 4);
        m_k[7].addItem("Normal");
        m_k[7].addItem("Formatted");
        m_k[7].addItem("Format Lines");
        m_k[7].addItem("LED");
        m_k[7].addItem("LED Bold");
        m_k[7].select(m_targ.getFontStyle());
        m_k[8].addItem("None");
        m_k[8].addItem("Light Top");
        m_k[8].addItem("Light Center");
        m_k[8].addItem("Light Bottom");
        m_k[8].addItem("Normal Top");
        m_k[8].addItem("Normal Center");
        m_k[8].addItem("Normal Bottom");
        m_k[8].addItem("Dark Top");
        m_k[8].addItem("Dark Center");
        m_k[8].addItem("Dark Bottom");
        m_k[8].select(m_targ.getOdometer());
        m_k[9].addItem("Restore Old");
        m_k[9].addItem("Select All");
        m_k[9].addItem("None, CaretEnd");
        m_k[9].addItem("None, CaretStart");
        m_k[9].select(m_targ.getSelectionOnFocus());
        m_k[10].addItem("While Focus");
        m_k[10].addItem("Always");
        m_k[10].addItem("None");
        m_k[10].select(m_targ.getSelectionPaint());
        m_k[11].addItem("310 ms");
        m_k[11].addItem("410 ms");
        m_k[11].addItem("510 ms");
        m_k[11].addItem("610 ms");
        m_k[11].select((m_targ.getCaretRate() - 300) / 100);

        // Only indices 1 to 10 are added and placed here, flowing down columns of four: for i = 3
        // the formulas give x 97 and y m_top + 210, for i = 10 x 182 and y m_top + 258; indices 7
        // and above get a 120 pixel width.
        for (i = 0; i < 11; i++) {
            if (i > 0) {
                this.add(m_c[i]);
                m_c[i].setBounds(12 + 85 * ((i + 1) / 4), m_top + 210 + 16 * ((i + 1) % 4), 85 + 35 * (i / 7), 16);
            }

            m_c[i].addItemListener(m_cl);
            m_c[i].setFont(a_Font);
        }

        // Each label and choice group sits inside a frame that paint draws at the same m_top-based
        // offsets.
        l[0].setBounds(11, m_top, 26, 12);
        l[1].setBounds(14, 12 + m_top, 70, 12);
        m_txt.setBounds(12, 24 + m_top, 80, 19);
        l[2].setBounds(113, 12 + m_top, 80, 12);
        m_k[0].setBounds(111, 24 + m_top, 85, 20);
        l[3].setBounds(212, 12 + m_top, 75, 12);
        m_k[1].setBounds(210, 24 + m_top, 75, 20);
        l[4].setBounds(11, 52 + m_top, 91, 12);
        l[5].setBounds(14, 64 + m_top, 75, 12);
        m_k[2].setBounds(12, 76 + m_top, 75, 20);
        l[6].setBounds(113, 64 + m_top, 80, 12);
        m_k[3].setBounds(111, 76 + m_top, 85, 20);
        l[7].setBounds(210, 64 + m_top, 75, 12);
        m_k[4].setBounds(210, 76 + m_top, 75, 20);
        l[8].setBounds(113, 116 + m_top, 80, 12);
        m_k[7].setBounds(111, 128 + m_top, 85, 20);
        l[9].setBounds(212, 116 + m_top, 75, 12);
        m_k[8].setBounds(210, 128 + m_top, 75, 20);
        l[13].setBounds(110, 156 + m_top, 48, 12);
        l[14].setBounds(113, 168 + m_top, 80, 12);
        m_k[9].setBounds(111, 180 + m_top, 85, 20);
        l[15].setBounds(212, 168 + m_top, 75, 12);
        m_k[10].setBounds(210, 180 + m_top, 75, 20);
        l[10].setBounds(11, 104 + m_top, 73, 12);
        l[11].setBounds(14, 116 + m_top, 75, 12);
        m_k[5].setBounds(12, 128 + m_top, 75, 20);
        l[12].setBounds(14, 149 + m_top, 75, 12);
        m_k[6].setBounds(12, 161 + m_top, 75, 20);
        m_c[0].setBounds(12, 184 + m_top, 75, 16);
        // 3D offset choices are disabled while Aureole is on, matching the Aureole branch in
        // doAll.
        m_k[5].setEnabled(!m_targ.getAureole());
        m_k[6].setEnabled(!m_targ.getAureole());
        l[16].setBounds(11, 208 + m_top, 71, 12);
        m_k[11].setBounds(12, 220 + m_top, 73, 20);
        l[17].setBounds(11, 272 + m_top, 35, 12);

        // The array survives rebuilds, but new Button objects replace its entries each time.
        if (m_b == null) {
            m_b = new Button[9];
        }

        m_b[0] = new Button("Backgrnd");
        m_b[1] = new Button("Foregrnd");
        m_b[2] = new Button("Back");
        m_b[3] = new Button("Border");
        m_b[4] = new Button("Shadow");
        m_b[5] = new Button("Text3D");
        m_b[6] = new Button("Caret");
        m_b[7] = new Button("SelFore");
        m_b[8] = new Button("SelBack");

        // Buttons fill a row of five at m_top + 284, then a second row of four shifted 28 pixels
        // right at m_top + 300; for i = 5 that gives x 38.
        for (i = 0; i < m_b.length; i++) {
            m_b[i].setFont(a_Font);
            this.add(m_b[i]);
            m_b[i].setBounds(10 + 56 * (i % 5) + 28 * (i / 5), 284 + m_top + 16 * (i / 5), 54, 15);
            m_b[i].addActionListener(m_bl);
        }
    }

    public void paint(Graphics a_G) {
        super.paint(a_G);

        String a_S = "Acme " + m_name;
        a_G.setFont(new Font("SansSerif", Font.BOLD, 18));
        // The heading is drawn twice, white and then black one pixel lower and to the right, for a
        // shadowed look.
        a_G.setColor(Color.white);
        a_G.drawString(a_S, 10, 13);
        a_G.setColor(Color.black);
        a_G.drawString(a_S, 11, 14);
        a_G.setFont(new Font("Courier", Font.BOLD, 13));
        a_G.drawString("www.acme.example", 12, 26);

        Color a_C = this.getBackground();
        // Each PVBorder frames one control group, using the same m_top offsets as the layout in
        // setObject.
        new PVBorder(a_G, new Rectangle(5, m_top + 4, 288, 46), 12386493, a_C);
        new PVBorder(a_G, new Rectangle(5, m_top + 52 + 4, 288, 46), 12386493, a_C);
        new PVBorder(a_G, new Rectangle(104, m_top + 108, 189, 46), 12386493, a_C);
        new PVBorder(a_G, new Rectangle(5, m_top + 108, 90, 98), 12386493, a_C);
        new PVBorder(a_G, new Rectangle(104, m_top + 160, 189, 46), 12386493, a_C);
        new PVBorder(a_G, new Rectangle(5, m_top + 277, 288, 44), 12386493, a_C);
        a_G.dispose();
    }

    /**
     * Each listener class only tags the event with its control kind and hands it to doAll, which
     * holds all dispatch.
     */
    class ButLs implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            doAll(e.getSource(), 0);
        }
    }

    class ChkLs implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            doAll(e.getSource(), 100);
        }
    }

    class TxtLs implements TextListener {
        public void textValueChanged(TextEvent e) {
            doAll(e.getSource(), 200);
        }
    }

    /**
     * One chooser is created lazily and reused; later calls only retitle it and set its starting
     * color. Its fireChange override routes each picked color to doColor, so m_id must be set
     * before this call, as doAll does.
     */
    public void handleColor(Color a_Color, String a_Title) {
	      if (m_clr == null) {
	          m_clr = new PVColorChooser(a_Title, a_Color) {
	              protected void fireChange(Color aColor) {
	              	doColor(aColor);
	              }
	     	  };	      		  
	      } else {
	          m_clr.setColor(a_Title, a_Color);	      	
	      }
    }

    public void doColor(Color a_C) {
        // Case numbers equal the button indices in m_b, so the button pressed last decides which
        // target color changes.
        switch (m_id) {
        case 0:
            m_targ.setBackground(a_C);

            break;

        case 1:
            m_targ.setForeground(a_C);

            break;

        case 2:
            m_targ.setBackColor(a_C);

            break;

        case 3:
            m_targ.setBorderColor(a_C);

            break;

        case 4:
            m_targ.setShadowColor(a_C);

            break;

        case 5:
            m_targ.setText3DColor(a_C);

            break;

        case 6:
            m_targ.setCaretColor(a_C);

            break;

        case 7:
            m_targ.setSelectionForeground(a_C);

            break;

        case 8:
            m_targ.setSelectionBackground(a_C);

            break;
        }
    }

    // i selects the source kind: 0 = button, 100 = checkbox or choice, 200 = text field.
    public void doAll(Object a_S, int i) {
        if (i == 0) {
            // Identity search over the buttons; i ends at the index of the pressed button.
            for (i = 0; (a_S != m_b[i]) && (++i <= 9);) {
            }

            if (i <= 9) {
                m_id = i;

                // The chooser opens on the property's current value, with the background used for
                // button 0.
                Color a_C = m_targ.getBackground();

                switch (i) {
                case 1:
                    a_C = m_targ.getForeground();

                    break;

                case 2:
                    a_C = m_targ.getBackColor();

                    break;

                case 3:
                    a_C = m_targ.getBorderColor();

                    break;

                case 4:
                    a_C = m_targ.getShadowColor();

                    break;

                case 5:
                    a_C = m_targ.getText3DColor();

                    break;

                case 6:
                    a_C = m_targ.getCaretColor();

                    break;

                case 7:
                    a_C = m_targ.getSelectionForeground();

                    break;

                case 8:
                    a_C = m_targ.getSelectionBackground();

                    break;
                }

                // The pressed button's label becomes the chooser's title.
                handleColor(a_C, m_b[m_id].getLabel());
            }
        }

        if (i == 100) {
            // Identity search over the checkboxes; reaching 11 means the source was not a
            // checkbox.
            for (i = 0; (a_S != m_c[i]) && (++i <= 10);) {
            }

            if (i <= 10) {
                boolean a_B = m_c[i].getState();

                switch (i) {
                case 0:
                    m_targ.setAureole(a_B);
                    m_k[5].setEnabled(!a_B);
                    m_k[6].setEnabled(!a_B);

                    break;

                case 1:
                    m_targ.setCaretHidden(a_B);

                    break;

                case 2:
                    m_targ.setCaretInverted(a_B);

                    break;

                case 3:
                    m_targ.setEditable(a_B);

                    break;

                case 4:
                    m_targ.setEnableUndo(a_B);

                    break;

                case 5:
                    m_targ.setAutoResize(a_B);

                    break;

                case 6:
                    m_targ.setAutoScroll(a_B);

                    break;

                case 7:
                    m_targ.setSelectionInverted(a_B);

                    break;

                case 8:
                    m_targ.setSelectionKillByMouse(a_B);

                    break;

                case 9:
                    m_targ.setInsertEditMode(a_B);

                    break;

                case 10:
                    m_targ.setAllowChangeMode(a_B);

                    break;
                }

                // 1000 matches none of the later branches, so a handled checkbox skips the choice
                // and text checks.
                i = 1000;
            } else {
                // Not a checkbox, so the source must be one of the choices.
                i = 100;
            }
        }

        if (i == 100) {
            i = 0;

            // Identity search over the twelve choices, whose indices match the cases below.
            while ((a_S != m_k[i]) && (++i <= 11)) {
            }

            if (i <= 11) {
                int a_Index = m_k[i].getSelectedIndex();

                switch (i) {
                case 0:
                    m_targ.setAlignment(a_Index);

                    break;

                case 1:
                    m_targ.setCase(a_Index);

                    // Choosing No change re-sends the text field's contents to the target.
                    if (a_Index == 0) {
                        m_targ.setText(m_txt.getText());
                    }

                    break;

                case 2:
                    m_targ.setBorderStyle(a_Index);

                    break;

                case 3:
                    m_targ.setShadow(a_Index);
                    // Keeps the width choice enabled only while a shadow style other than None is
                    // chosen.
                    m_k[4].setEnabled(a_Index > 0);

                    break;

                case 4:
                    m_targ.setShadowWidth(a_Index);

                    break;

                case 5:
                    m_targ.setHorizontal3D(a_Index - 4);

                    break;

                case 6:
                    m_targ.setVertical3D(a_Index - 4);

                    break;

                case 7:
                    m_targ.setFontStyle(a_Index);

                    break;

                case 8:
                    m_targ.setOdometer(a_Index);

                    break;

                case 9:
                    m_targ.setSelectionOnFocus(a_Index);

                    break;

                case 10:
                    m_targ.setSelectionPaint(a_Index);

                    break;

                case 11:
                    m_targ.setCaretRate(320 + 100 * a_Index);

                    break;
                }

                // After the border, shadow, shadow width, 3D offset or font style choices, the
                // target is set back to the size captured in setObject and its parent is laid out
                // again.
                if ((i > 1) && (i < 8)) {
                    m_targ.setSize(m_width, m_height);
                    m_targ.getParent().doLayout();
                }
            }
        }

        // Text events come only from m_txt, whose contents are copied to the target on every edit.
        if ((i == 200) && (a_S == m_txt)) {
            m_targ.setText(m_txt.getText());
        }

        // With both values null PropertyChangeSupport always fires, so listeners hear an
        // empty-named change after every doAll call, whatever its source.
        m_sup.firePropertyChange("", null, null);
    }

    /**
     * Listeners registered here receive the notification fired at the end of each doAll call.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        m_sup.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        m_sup.removePropertyChangeListener(l);
    }
}
