/*
 * Modal dialog that asks for a report time range, either as a span of days on a calendar or as a
 * span of whole months given by month and year. The Daily and Monthly radio buttons switch a
 * CardLayout between the two input panels. OK converts the current input into startTime and
 * endTime in milliseconds and sets okPressed. A caller shows the dialog with setVisible(true),
 * which blocks because the dialog is modal until OK or Cancel disposes it, then checks isOK before
 * reading getStartTime and getEndTime.
 */
package com.britevel.dbapi.report;

import com.britevel.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import pv.jfcx.JPVCalendar;

public class ViewReportDlg extends JDialog {

  /**
   * Month names in Calendar.MONTH order, so a combo box index maps straight to a calendar month (0
   * is January).
   */
  private String[] years = new String[]{
      "January",
      "February",
      "March",
      "April",
      "May",
      "June",
      "July",
      "August",
      "September",
      "October",
      "November",
      "December"
    };

  /**
   * Set only by a successful OK handler; Cancel never changes it.
   */
  private boolean okPressed = false;
  private ButtonGroup pointTypeGroup = new ButtonGroup(), splitTypeGroup = new ButtonGroup();

  private JPVCalendar cal = new JPVCalendar();

  private JLabel smLabel = new JLabel("Start Month:");
  private JComboBox startMonth = new JComboBox(years);
  private JTextField startYear = new JTextField();

  private JLabel emLabel = new JLabel("End Month:");
  private JComboBox endMonth = new JComboBox(years);
  private JTextField endYear = new JTextField();

  /**
   * Selected range in epoch milliseconds, both ends inclusive. They start from the calendar's
   * current date and are replaced only when OK succeeds.
   */
  private long startTime, endTime;

  /**
   * Shows calDailyPanel or calMonthlyPanel under the names Daily and Monthly; the radio button
   * handlers pass the same names.
   */
  CardLayout calLayout = new CardLayout();
  JPanel JPanel1 = new JPanel();
  JRadioButton dailyButton = new JRadioButton();
  JRadioButton monthlyButton = new JRadioButton();
  JPanel calDailyPanel = new JPanel();
  JPanel calMonthlyPanel = new JPanel();
  JPanel calPanel = new JPanel();
  JPanel JPanel3 = new JPanel();
  JPanel JPanel4 = new JPanel();
  JPanel JPanel5 = new JPanel();
  JPanel JPanel6 = new JPanel();
  JRadioButton splitNoneButton = new JRadioButton();
  JRadioButton splitInstanceButton = new JRadioButton();
  JRadioButton splitVariableButton = new JRadioButton();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();

  public ViewReportDlg(Frame parent) {
    super(parent);
    getContentPane().setLayout(new BorderLayout(0, 0));
    setSize(405, 355);
    setVisible(false);
    JPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
    getContentPane().add(BorderLayout.NORTH, JPanel1);
    dailyButton.setText("Daily");
    dailyButton.setActionCommand("Daily");
    JPanel1.add(dailyButton);
    monthlyButton.setText("Monthly");
    monthlyButton.setActionCommand("Monthly");
    JPanel1.add(monthlyButton);
    getContentPane().add(BorderLayout.CENTER, calPanel);
    getContentPane().add(BorderLayout.SOUTH, JPanel5);
    JPanel5.setLayout(new FlowLayout());
    JPanel5.add(okButton);
    JPanel5.add(cancelButton);
    okButton.setText("OK");
    cancelButton.setText("Cancel");
    calPanel.setLayout(calLayout);
    // These card names must match the strings passed to calLayout.show.
    calPanel.add(calDailyPanel, "Daily");
    calPanel.add(calMonthlyPanel, "Monthly");
    calLayout.show(calPanel, "Daily");
    cal.setAlignmentX(0.5F);
    cal.setAlignmentY(0.5F);
    cal.setNumberOfMonths(1);
    cal.setLAF_Colors(true);
    cal.setLAF_Font(true);
    // OK reads the first and last selected dates of the calendar as the two ends of the range.
    cal.setRangeSelection(true);
    cal.setMultiSelection(false);
    cal.setBorderStyle(45);
    cal.setCurrentDate(true);

    // After setCurrentDate, the first selected date is the calendar's current date. When it is
    // present, it seeds both times and both month/year fields, so the dialog holds a one-day range
    // before the user changes anything.
    Date d = cal.getSelDateAt(0);
    if (d != null) {
      startTime = d.getTime();
      endTime = startTime + 86400000 - 1; //one day, less a millisecond

      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(d);
      // Calendar.MONTH is 0-based, matching the combo index; for example, a March date selects
      // index 2.
      startMonth.setSelectedIndex(gc.get(Calendar.MONTH));
      startYear.setText(Integer.toString(gc.get(Calendar.YEAR)));

      endMonth.setSelectedIndex(startMonth.getSelectedIndex());
      endYear.setText(startYear.getText());
    }

    calDailyPanel.setLayout(new BorderLayout());
    calDailyPanel.add(cal, "Center");
    calDailyPanel.setBorder(new EmptyBorder(10, 20, 10, 20));

    calMonthlyPanel.setLayout(new GridBagLayout());
    calMonthlyPanel.add(smLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.EAST, GridBagConstraints2.NONE,
        new Insets(10, 10, 2, 2), 0, 0));
    calMonthlyPanel.add(startMonth, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
        new Insets(10, 2, 2, 2), 0, 0));
    calMonthlyPanel.add(startYear, new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.NONE,
        new Insets(10, 2, 2, 10), 0, 0));
    calMonthlyPanel.add(emLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints2.EAST, GridBagConstraints2.NONE,
        new Insets(2, 10, 10, 2), 0, 0));
    calMonthlyPanel.add(endMonth, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
        new Insets(2, 2, 10, 2), 0, 0));
    calMonthlyPanel.add(endYear, new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.NONE,
        new Insets(2, 2, 10, 10), 0, 0));

    setTitle("View Report");
    setModal(true);
    setResizable(false);

    // Gives OK the same preferred size as Cancel so the two buttons match.
    okButton.setPreferredSize(cancelButton.getPreferredSize());

    pointTypeGroup.add(dailyButton);
    pointTypeGroup.add(monthlyButton);
    // Daily starts selected, matching the Daily card shown above.
    pointTypeGroup.setSelected(dailyButton.getModel(), true);

    splitTypeGroup.add(splitNoneButton);
    splitTypeGroup.add(splitInstanceButton);
    splitTypeGroup.add(splitVariableButton);
    splitTypeGroup.setSelected(splitNoneButton.getModel(), true);

    okButton.setMnemonic('O');
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);
    cancelButton.setMnemonic('C');
    dailyButton.setMnemonic('D');
    monthlyButton.setMnemonic('M');
    splitNoneButton.setMnemonic('N');
    splitInstanceButton.setMnemonic('I');
    splitVariableButton.setMnemonic('V');

    // centre for parent
    Dimension dlgSize = this.getSize();

    if (parent != null) {

      Dimension frmSize = parent.getSize();
      Point loc = parent.getLocation();
      // Offsets from the parent's corner by half the size difference, and Math.abs keeps each
      // offset non-negative. For example, a 405-wide dialog on a 1000-wide frame starts 500 - 202
      // = 298 pixels in.
      setLocation((loc.x + Math.abs(frmSize.width / 2 - dlgSize.width / 2)), (loc.y + Math.abs(frmSize.height / 2 - dlgSize.height / 2)));
    } else {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      setLocation(
          Math.abs(screenSize.width / 2 - dlgSize.width / 2),
          Math.abs(screenSize.height / 2 - dlgSize.height / 2));
    }

    // One listener serves all four buttons and dispatches on the event source.
    SymAction lSymAction = new SymAction();
    okButton.addActionListener(lSymAction);
    cancelButton.addActionListener(lSymAction);
    dailyButton.addActionListener(lSymAction);
    monthlyButton.addActionListener(lSymAction);
  }

  public ViewReportDlg() {
    this((Frame) null);
  }

  public void setVisible(boolean b) {

    if (b) {
      // Each time the dialog is shown it is moved to (50, 50) on screen, replacing the position
      // set in the constructor.
      setLocation(50, 50);
    }

    super.setVisible(b);
  }

  /**
   * True only after an OK that produced both times; read it after setVisible(true) returns.
   */
  public boolean isOK() {
    return okPressed;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  /**
   * Shows the dialog with no owner, so the constructor centres it on the screen before setVisible
   * moves it.
   */
  static public void main(String args[]) {
    (new ViewReportDlg()).setVisible(true);
  }

    class SymAction implements java.awt.event.ActionListener
      {
        public void actionPerformed(java.awt.event.ActionEvent event)
          {
      Object object = event.getSource();
      // Compares the event source by identity with the button fields; events from any other source
      // are ignored.
      if (object == okButton)
        okButton_actionPerformed(event);
      else if (object == cancelButton)
        cancelButton_actionPerformed(event);
        else if (object == dailyButton)
          dailyButton_actionPerformed(event);
    else if (object == monthlyButton)
        monthlyButton_actionPerformed(event);
          }
      }

      void okButton_actionPerformed(java.awt.event.ActionEvent event)
  {
      // dispose() hides the modal dialog, but the caller's setVisible(true) returns only after
      // this handler finishes on the event dispatch thread, so the times set below are visible to
      // it. okPressed is set only once both times are, so a failed parse reports no OK.
      dispose();

      GregorianCalendar gc = new GregorianCalendar();
      Date d1, d2;
      d1 = d2 = null;

      if (dailyButton.isSelected()) {
        // The first and last selected dates bound the range, and a single selected date gives a
        // one-day range.
        int len = cal.getSelDatesSize();
        if (len > 0) {
          d1 = cal.getSelDateAt(0);
          if (len > 1)
            d2 = cal.getSelDateAt(len - 1);
        }

        // With no selection, okPressed stays false and the previous times are kept.
        if (d1 == null) {
          okPressed = false;
          return;
        }

        if (d2 == null)
          d2 = d1;

        // Moves the end to the last second of its day. For example, 5 March 00:00:00 plus one day
        // is 6 March, and minus one second is 5 March 23:59:59.
        gc.clear();
        gc.setTime(d2);
        gc.add(Calendar.DATE, 1);
        gc.add(Calendar.SECOND, -1);
        d2 = gc.getTime();
      } else {
        // The start is midnight on the first day of the start month.
        int month = startMonth.getSelectedIndex();
        // Year fields must hold integers; otherwise parseInt throws NumberFormatException and
        // the dialog reports no OK.
        int year = Integer.parseInt(startYear.getText());

        gc.clear();
        gc.set(year, month, 1);
        d1 = gc.getTime();

        month = endMonth.getSelectedIndex();
        year = Integer.parseInt(endYear.getText());

        gc.clear();
        // The lenient calendar rolls month 12 into January of the next year. So December 2020
        // gives 1 January 2021 00:00:00, and minus one second gives 31 December 2020 23:59:59.
        gc.set(year, month+1, 1);
        gc.add(Calendar.SECOND, -1);
        d2 = gc.getTime();
      }

      startTime = d1.getTime();
      endTime = d2.getTime();
      okPressed = true;
  }

  void cancelButton_actionPerformed(java.awt.event.ActionEvent event)
  {
    // Closes the dialog without touching the times or okPressed.
    dispose();
  }

  void dailyButton_actionPerformed(java.awt.event.ActionEvent event)
  {
      // Swaps only the visible card. OK picks its mode from dailyButton's selection, not from the
      // card.
      calLayout.show( calPanel, "Daily" );
  }

  void monthlyButton_actionPerformed(java.awt.event.ActionEvent event)
  {
      calLayout.show( calPanel, "Monthly" );
  }
}
