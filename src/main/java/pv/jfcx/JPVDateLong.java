/*
 * Date entry field that shows and edits a year, month and day, with the month as a number or a
 * localized name and an optional day-of-week name. The layout lives in m_format: six 3-bit slots
 * from bit 0 (0 empty, 1 year, 2 month, 3 day, 4 separator, 6 or 7 day name in front or at the
 * end), the month format in bits 18–19, a long day-name bit at 20 and a free-entry bit at 21.
 * buildText turns the field values into display text, and buildFields reads them back or finds the
 * field under the caret. filterChar applies each key to the text, the selection and the field
 * values through those two methods. Month and day names are cached lazily in m_mon and m_dow and
 * dropped whenever their format changes.
 */
package pv.jfcx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
* Long date component with mm, mmm or mmmm month formats
*/

public class JPVDateLong extends JPVDate
{
  /**
   *  MM format.
   */
  public static final int MM = 0;
  /**
   *  MMM format.
   */
  public static final int MMM = 1;
  /**
   *  MMMM format.
   */
  public static final int MMMM = 2;
  /**
   * MMMM, format
   */
  public static final int MMMM_COMA = 3;

  /**
   *  Construct a JPVDateLong with a date.
   *  @param value : date
   *  @param fGetPattern : passed on to JPVDate
   */
  public JPVDateLong(Date value, boolean fGetPattern)
  {
    super(value, fGetPattern);
    // Decoded through the slot layout this is month, separator, day, separator, year with month
    // format 1: 2 + (4<<3) + (3<<6) + (4<<9) + (1<<12) + (1<<18) = 268514.
    m_format = 268514; // default mmm-dd-yyyy
    m_chSep = '-';
    // Built only after the format and separator are set, because buildText reads both.
    m_text = buildText();
  }

  /**
   *  Construct a JPVDateLong with a date.
   *  @param value : date
   */
  public JPVDateLong(Date value)
  {
    this(value, true);
  }

  /**
   *  Construct an empty JPVDateLong.
   */
  public JPVDateLong()
  {
    this(null);
  }

  /**
   * Set presentation & entry delimiter
   */
  public void setSeparator(String v)
  {
    // Null or empty input restores '-', and a letter or digit leaves everything unchanged.
    char tmp = '-';
    if (v != null && v.length() > 0)
    {
      tmp = v.charAt(0);
      if (Character.isLetterOrDigit(tmp)) return;
    }
    m_chSep = tmp;
    // Bit 0x40000000 of m_flag2 stays set while a day name is shown or the separator is a space.
    // When it and the editing bit 0x80000000 are both set, buildText and buildFields skip the
    // day-name slot.
    if (getShowDOW()>0 || tmp==' ')
      m_flag2 |= 0x40000000;
    else m_flag2 &= 0xbfffffff;
    super.setText(buildText());
  }

  /**
   * Get the month format
   */
  public int getMonthFormat()
  {
    // Bits 18–19 hold 0 (MM) to 3 (MMMM,).
    return (m_format >> 18)&3;
  }

  /**
   *  Set the presentation format for month: {MM,MMM,MMMM,MMMM,=3}.
   */
  public void setMonthFormat(int x)
  {
    x &= 3;
    // 3*262144 is the two-bit mask at bits 18–19. For example, x=2 clears them and ORs in 2<<18.
    m_format = (m_format&(0xffffffff-3*262144))|(x<<18);
    // The MMMM, style forces a space separator, since buildText adds its commas only when the
    // separator is a space.
    if (x==3)
    {
      m_chSep = ' ';
      m_flag2 |= 0x40000000;
    }
    // Dropping the cache makes initMon reload the names at the new length; format 0 leaves the
    // cache null.
    m_mon = null;
    initMon();
    super.setText(buildText());
  }

  /**
   *  Set the presentation DOW format
   */
  public void setShowDOW(int x)
  {
    // Clears slot 5 (bits 15–17) and the long-name bit 20.
    m_format &= 0xffffffff-(7*32768+1048576);
    if (x==0 && m_chSep!=' ')
      m_flag2 &= 0xbfffffff;
    else m_flag2 |= 0x40000000;
    if (x>0)
    {
      // Odd x puts code 6 (front) in slot 5 and even x puts code 7 (end); x above 2 adds the
      // long-name bit. So x=4 gives long names at the end, and getShowDOW returns 4 again.
      m_format |= 32768*((x&1)==0? 7 : 6);
      if (x>2) m_format |= 1048576;
    }
    m_dow = null;
    initDOW();
    super.setText(buildText());
  }


  /**
   *  Get the presentation DOW format
   */
  public int getShowDOW()
  {
    // Inverse of setShowDOW: slot 5 gives front or end, and bit 20 adds 2, so long at the front
    // reads as 3.
    switch ((m_format >> 15)&7)
    {
      case 6: return (((m_format >> 20)&1)<<1)+1; // 1,3
      case 7: return (((m_format >> 20)&1)<<1)+2; // 2,4
    }
    return 0;
  }

  /**
   * If true, a date cannot be read/built from the entered data except for
   * custom constructs
   */
  public void setFreeEntry(boolean value)
  {
    // Bit 21 holds the free-entry flag.
    m_format &= 0xffffffff-2097152;
    if (value) m_format |= 2097152;
  }

  /**
   * If true, a date cannot be read/build from the entered data except for
   * custom constructs
   */
  public boolean getFreeEntry()
  {
    return (m_format&2097152)!=0;
  }

  /**
   * Utility method to get just the DOW
   */
  public int getDOW()
  {
    try
    {
      // Field 1 is the year, field 2 the 1-based month (hence -1 for the calendar) and field 3 the
      // day.
      GregorianCalendar gc = new GregorianCalendar(getField(1), getField(2)-1, getField(3));
      // Setting the time back makes the calendar compute its fields. The result runs from 0
      // (Sunday) to 6, or -1 if the calendar throws.
      gc.setTime(gc.getTime());
      return gc.get(gc.DAY_OF_WEEK)-1;
    }
    catch(Exception e) {}
    return -1;
  }

  /**
   * Internal: builds the display text from the fields
   */
  String buildText()
  {
    String txt = "";
    // With no text yet, the default format and separator are restored before they are read below.
    if (m_text==null) {m_format = 268514; m_chSep='-'; m_text ="";}
    int format = m_format;
    // When bits 8–30 of m_acts are all clear, the text is empty unless m_flag1's top bit is set
    // and free entry is off. In that case it is drawn with slots 0–4 only (mask 0x7fff), so no day
    // name appears.
    if ((m_acts&0x7fffff00)==0)
    {
      if ((m_flag1&0x80000000)==0 || getFreeEntry()) return txt;
      format &= 0x7fff;
    }
    if ((m_flag2&0xc0000000)==0xC0000000)
      format &= 0x7fff; // Drop the DOW

    // Walks slots 0 to 5 in order, appending one piece of text per slot.
    for (int i=0; i<6; ++i)
    {
      int F = format >> (i*3);
      F &= 7;
      switch(F)
      {
       case 0: continue;
       case 2: // MMM
        int nfmt = getMonthFormat();
        if (nfmt>0)
        {
          // Months are 1-based in the field, while name indexes are 0-based.
          String s = getMonthStringAt(getField(2)-1);
          // A blank name still takes one space, so the separators stay in place.
          if (s.length()==0) s=" ";
          else if (nfmt==3 && getFormat()==1 && sep()==' ')
            s=s+',';
          txt+=s;
          break;
        }
        // else fall through for a month as a number
       default:
        {
          int tmp = getField(F);
          // An unset or non-positive field shows as a single space placeholder.
          if (tmp<=0)
          {
            txt += " ";
            break;
          }
          // Without century the year is cut to two digits, e.g. 1998 becomes 98.
          if (tmp>99 && !getShowCentury()) tmp%=100;
          String s = String.valueOf(tmp);
          // With leading zeros, 7 becomes "07", and a year shown with century is padded to four
          // digits, e.g. 5 becomes "0005".
          if (getLeadingZero())
          {
            if (tmp<10) s="0"+s;
            if (F==1 && getShowCentury())
              for (;s.length()<4;s="0"+s);
          }
          txt+=s;
          // In the MMMM, style the comma goes after the day when getFormat() is 0 and after the
          // year when it is 2 or 3. The month-name branch above handles getFormat() 1.
          if (getMonthFormat()==3 && sep()==' ')
          {
            switch(getFormat())
            {
              case 0:
                if (F==3) txt+=',';
                break;
              case 2:
              case 3:
                if (F==1) txt+=',';
                break;
            }
          }
        }
        break;
       case 4: // Separator
        txt += String.valueOf(sep());
        break;
       case 6: // DOW in front
       case 7: // DOW at the end
        // getDOW's -1 gives "", which the length check skips.
        String s = getDOWStringAt(getDOW());
        if (s.length()<2) break;
        // A front name is prepended with ", " to whatever text has been built so far.
        if (F==6) txt=s+", "+txt;
        else txt+=", "+s;
        break;
      }
    }
    return txt;
  }

  /**
   * Internal: reads the fields from the entry string
   */
  int buildFields(String txt, boolean have_fields)
  {
    // With have_fields true, every slot of txt is parsed and each value is stored by setField.
    // With false, parsing stops at the field holding the caret, the selection is set to that
    // field's span and its value is returned, with m_field left holding its slot code. Returns -1
    // when no numbered field is reached.
    int len = 0;
    if (txt!=null) len=txt.length();
    // Fewer than two characters clears bits 8–30 of m_acts, because 0x800000ff keeps only the top
    // bit and the low byte.
    if (len<2) {m_acts &= 0x800000ff; return -1;}
    // Input is capped at 30 characters.
    if (len>30)
    {
      len=30;
      txt=txt.substring(0,30);
    }
    int i=0, j=0, n=0;
    char ch = txt.charAt(j);
    // Keeps the six slot codes in bits 0–17.
    int format = m_format&0x3ffff;
    // While editing, the day name is absent from the text, so its slot is dropped. With the day
    // name in front, shifting left three places code 6 in slot 0, so the name is skipped before
    // the first field, and the shifted-out slot is never read.
    if ((m_flag2&0xc0000000)==0xC0000000)
    {
      format&=0x7fff; // Do not look for DOW
    }
    else
      if (((format>>15)&7)==6)
        format = (format<<3)|6; // DOW in front: look for it first
    for (i=0; i<6; ++i)
    {

      // m_field is left set on return, and filterChar relies on it.
      m_field = (format>>(i*3));
      m_field &= 7;
      if (j>=len) return -1;
      switch(m_field)
      {
        case 0: // Nothing left
        case 7: // DOW
          // In caret mode, reaching the end of the slots collapses the caret and selection at the
          // current position.
          if (!have_fields)
          {
            m_iCaret = j;
            m_iEndSel=j;
            m_iStartSel=j;
          }
          return -1;
        case 4: // Separator
          // A separator slot consumes exactly one character, whatever it is.
          if (++j<len) ch = txt.charAt(j);
          break;
        case 6: // DOW
          // Skips characters that checkCh codes at -6 or below, then one space.
          while (checkCh(ch=txt.charAt(j))<=-6)
            if (++j>=len) return -1;
          if (ch==' ')
          {
            if (++j>=len) return -1;
            ch=txt.charAt(j);
          }
          // A caret inside the day name is moved to its end, and no field is selected.
          if (!have_fields && j>m_iCaret)
          {
            m_iCaret = j;
            m_iEndSel=j;
            m_iStartSel=j;
            return -1;
          }
          break;
        default:
          int old=j;
          int value = -1;
          // A month slot that starts with a -6 character is read as a name.
          if (m_field==2 && checkCh(ch)==-6)
          {
            while (checkCh(ch=txt.charAt(j))==-6)
              if (++j>=len)
              {
                i=6;
                break;
              }
            // findMonth packs the match length above the low four bits, and the low nibble is the
            // index 0–11. For example, "Mar" against March gives 50, and 50&0xf plus 1 is month 3.
            value = findMonth(txt.substring(old,j));
            if (value!=-1) value=(value&0xf)+1;
            else if (ch==' ') ++j;
          }
          else
          {
            // checkCh gives the digit value for n>=0, so "07" accumulates to 0 and then 7.
            while ((n=checkCh(ch))>=0)
            {
              if (value<0) value=0;
              value=value*10+n;
              if (++j>=len)
              {
                i=6;
                break;
              }
              ch=txt.charAt(j);
            }
            // With no digit read and code -1, the character (such as a placeholder space) is
            // skipped.
            if (value==-1 && n==-1) ++j;
          }
          // A comma after a field is skipped.
          if (ch==',' && j+1<len) ch=txt.charAt(++j);
          if (have_fields)
          {
            // In fill mode a blank field stops parsing and clears m_acts, unless the editing bit
            // is set; then -1 is stored for it.
            if (value<0 && (m_flag2&0x80000000)==0)
            {
              i=6;
              m_acts &= 0x800000ff;
              break;
            }
            setField(value,m_field);
            continue;
          }
          else
            if (j>=m_iCaret)
            {
              // The first field ending at or past the caret is the one under it.
              m_iStartSel = old;
              m_iEndSel = j;
              return value;
            }
          break;
      }
    }
    return -1;
  }


  /**
   * Longest-prefix match against the twelve month names, ignoring case. It tries prefix lengths
   * from min(length, 14) down to 1, taking at each length the lowest month index whose name is
   * long enough. Returns (length<<4)+index, e.g. "ju" with English names gives (2<<4)+5 = 37 for
   * June. Returns -1 when nothing matches, including for an empty string.
   */
  private int findMonth(String chars)
  {
    int z = chars.length()+1;
    if (z>15) z=15;
    int j=-1;
    while (--z>0)
    {
      j=-1;
      while (++j<12)
      {
        String month = getMonthStringAt(j);
        int t = month.length();
        if (t<z) continue;
        if (chars.substring(0,z).equalsIgnoreCase(month.substring(0,z)))
          return (z<<4)+j;
      }
    }
    return -1;
  }

  /**
   * Applies one key to m_text, the selection and the field under the caret. Returns false only for
   * newline and for non-arrow keys in free entry; every other path returns true.
   */
  protected boolean filterChar(char ch)
  {
    // Tab and character 27 return without any change.
    if (ch=='\t' || ch==27) return true;
    if (ch=='\n')
    {
      // Newline clears the editing bit so the day name shows again; in free entry the fields are
      // first read back from the text.
      m_flag2 &= 0x7fffffff;
      if (getFreeEntry()) buildFields(m_text, true);
      refresh();
      return false;
    }
    int len = m_text.length();
    int post = -100;
    int nbr = checkCh(ch);
    // The two arrow codes bypass editing and only fire an action.
    boolean arrow = (ch==4134 || ch==4136);
    if (!arrow)
    {
      if (getFreeEntry()) return false;
      // With a numeric month, -6 characters are ignored.
      if (getMonthFormat()<1 && nbr==-6) return true;
      m_field = 0;
      // The first key while a day name or space separator is shown only switches to edit mode: the
      // text is redrawn without the day name and the field near the caret is selected, but the key
      // itself is not applied.
      if ((m_flag2&0xc0000000)==0x40000000)
      {
        m_flag2 |= 0x80000000;
        m_text = buildText();
        // With the day name in front (odd getShowDOW), or the selection start below 2, the caret
        // goes to 0 because the front name is gone. Otherwise the caret is clamped to the old text
        // length.
        if (((getShowDOW()&1)!=1) && m_iStartSel>=2)
        {
          if (m_iCaret>len) m_iCaret = len;
        }
        else m_iCaret=0;
        buildFields(m_text, false);
        m_iCaret=m_iStartSel;
        return true;
      }
      m_flag2 |= 0x80000000;
      // A non-empty selection is cut first, and a false from cutSel ends the key there.
      if (m_iEndSel!=m_iStartSel)
      {
        if (!cutSel(nbr)) return true;
        len = m_text.length();
      }
      else
        if (!getAutoSelectNextField() && m_iStartSel<len && m_text.charAt(m_iStartSel)==sep()
          && (nbr>=0 || nbr==-6))
        { // Field is full: move past the separator
          // The caret sits on the separator after a field, and post gets that field's value. post
          // becomes -100 when the field is full, such as day 4, day 3 with a digit above 1, month
          // above 1, or month 1 with a digit above 2. Two digits, or four for a year with century,
          // also count as full. The caret then steps past the separator.
          post = buildFields(m_text, false);
          if (nbr==-6)
          {if (m_field!=2) post=-100;}
          else
            if (m_field==1)
            {
              if (m_iStartSel+4==m_iEndSel) post=-100;
              else if (m_iStartSel+2==m_iEndSel && !getShowCentury()) post=-100;
            }
            else if (m_iStartSel+2==m_iEndSel) post=-100;
            else if (m_field==3)
            {
              if (post>3) post=-100;
              else if (post==3 && nbr>1) post=-100;
            }
            else if (m_field==2)
            {
              if (getMonthFormat()>0) post=-100;
              else if (post>1) post=-100;
              else if (post==1&& nbr>2) post=-100;
            }
            // -100 also tells the next step to re-read the field now under the caret.
            if (post==-100)
            {
              m_iCaret=++m_iEndSel;
              m_iStartSel=m_iEndSel;
            }
        }
    }
    else if (!getEnableArrows()) return true;
    // Field now set. Get what we need from the entry string
    if (post==-100) post=buildFields(m_text, false);
    // Keys outside the year, month and day fields change nothing.
    if (m_field<1||m_field>3) return true;
    if (arrow)
    {
      m_flag1 &= 0xefffffff;
      // Code 4134 fires action 64 and the other arrow fires 128, after clearing bit 0x10000000 of
      // m_flag1.
      int evt = ch==4134? 64 : 128;
      fireAction(evt);
      return true;
    }
    // Empty field text becomes a space so that charAt(0) and the substrings below work.
    String val = m_text.substring(m_iStartSel, m_iEndSel);
    if (val.length()==0) val = " ";
    // true inserts at the caret; false overwrites one character.
    boolean fappd = (getInsertEditMode() || m_iCaret==len);
    switch(nbr)
    {
      // Codes -5 and -7 act on a field that is not the last one. With the caret inside the field,
      // the part after the caret is cut and the caret moves on one. At the field end the caret
      // moves past the next character; otherwise the selection collapses.
      case -5:
      case -7:
        if (m_iCaret>m_iStartSel && m_iEndSel<len)
        {
          if (m_iCaret<m_iEndSel)
          {
            String txt = m_text.substring(0,m_iStartSel)+val.substring(0,m_iCaret-m_iStartSel);
            m_text=txt+m_text.substring(m_iEndSel);
            m_iCaret=m_iCaret+1;
            m_iStartSel=m_iCaret;
            m_iEndSel=m_iCaret;
            return true;
          }
          else
            m_iCaret=++m_iEndSel;
          m_iStartSel = m_iEndSel;
          return true;
        }
        m_iCaret=m_iEndSel=m_iStartSel;
        return true;
      // On a named month, a blank month is overwritten from its start. On any other field the
      // caret just moves to the field end.
      case -6:
        if (m_field==2 && getMonthFormat()>=1)
        {
          if (val.charAt(0)==' ')
          {
            fappd = false;
            m_iCaret = m_iStartSel;
          }
        }
        else
        {
          m_iCaret=m_iStartSel=m_iEndSel;
          buildFields(m_text, false);
          return true;
        }
        break;
      // Code -3 at a field start moves the caret one left. Otherwise the character before the
      // caret is removed below, signalled by ch=0.
      case -3:
        if (m_iCaret == m_iStartSel)
        {
          if (m_iCaret>0)
          {
            m_iCaret=--m_iStartSel;
            m_iEndSel=m_iStartSel;
          }
          return true;
        }
        --m_iCaret;
        if (post<0)   // single field behaves like home
        {
          m_iEndSel=m_iStartSel=m_iCaret;
          return true;
        }
        ch=0;
        break;
      // Code -2 mirrors -3: at the field end the caret moves right, otherwise the character at the
      // caret is removed.
      case -2:
        if (m_iCaret == m_iEndSel)
        {
          if (m_iCaret<len)
          {
            m_iStartSel=++m_iCaret;
            m_iEndSel=m_iCaret;
          }
          return true;
        }
        if (post<0)
        {
          m_iStartSel=++m_iCaret;
          m_iEndSel=m_iCaret;
          return true;
        }
        ch = 0;
        break;
      // Code -1 blanks the field text to one space when a value was parsed, and stores -1 for the
      // field.
      case -1:
        if (post>=0)
          m_text = m_text.substring(0,m_iStartSel)+" "+m_text.substring(m_iEndSel);
        m_iCaret=m_iEndSel=m_iStartSel;
        setField(-1, m_field);
        return true;
      default:
        // Other keys on a named month only move the caret past the first letter and re-select the
        // field.
        if (m_field==2 && getMonthFormat()>0) // mmm
        {
          if (checkCh(val.charAt(0))==-6 && m_iCaret==m_iEndSel)
          {
            if (m_iEndSel<len)
              ++m_iEndSel;
            m_iStartSel = m_iEndSel;
          }
          m_iCaret=m_iEndSel;
          buildFields(m_text, false);
          return true;
        }
        // With no parsed value, typing overwrites from the field start.
        if (post<0)
        {
          fappd=false;
          m_iCaret=m_iStartSel;
        }
        break;
    }
    // ch 0 marks a deletion, which overwrites one character with nothing; a one-character field
    // becomes a space instead.
    if (ch==0)
    {
      fappd=false;
      if (m_iEndSel-m_iStartSel==1)
        ch=' ';
    }
    // tail is where the kept rest of val starts. For example, with val "12", the caret one past
    // the field start and 5 typed, overwrite gives "15" and insert gives "152".
    int tail = m_iCaret-m_iStartSel+(fappd? 0 : 1);
    // Keeps tail within val when the caret is at its end.
    if (tail>val.length()) --tail;
    String entry = val.substring(0, m_iCaret - m_iStartSel)
      + (ch != 0 ? String.valueOf(ch) : "") + val.substring(tail);
    int value;
    int entryLen;
    if (m_field == 2 && getMonthFormat()>0)
    {
      // The typed prefix is replaced by the stored name's prefix of the matched length, so letter
      // case follows the name; no match leaves a blank.
      value = findMonth(entry); // match the month as the user types
      if (value==-1) entry=" ";
      else
      {
        int matchLen = value>>4;
        entry=getMonthStringAt(value&=0xf).substring(0,matchLen);
      }
      entryLen = entry.length();
      // The caret is pulled back when a short match ends before it.
      if (ch!=0 && entryLen<3 && (m_iCaret-m_iStartSel)>=entryLen) --m_iCaret;
      // Turns index 0–11 into month 1–12; a failed match (-1) becomes 0.
      value++;
    }
    else
    {
      entryLen = entry.length();
      // Two digits are allowed, or four for a year shown with century.
      int maxLen = (m_field==1 && getShowCentury())? 4 : 2;
      // An over-long entry with the caret at the field end moves the caret on and re-selects the
      // next field. Otherwise the last character is dropped.
      if (entryLen>maxLen)
      {
        if (m_iCaret==m_iEndSel)
        {
          if (m_iCaret<m_text.length())
          {
            ++m_iCaret;
            buildFields(m_text, false);
          }
          else
            m_iCaret=m_iStartSel=m_iEndSel;
          return true;
        }
        entry=entry.substring(0,--entryLen);
      }
      // An entry over the field's limit becomes "10" for '1' typed at the start of a month, or
      // "30" for '3' at the start of a day. Any other over-limit entry becomes the typed digit
      // padded with a zero, e.g. month "1" then 5 gives 15 > 12 and so "05", with the caret at the
      // field end.
      if (ch!=0)
      {
        int k = -1;
        int digits = 0;
        while (++k<entryLen)
          digits=digits*10+checkCh(entry.charAt(k));
        int limit = 31;
        if (m_field == 2) limit = 12;
        if (m_field == 1) limit = (getShowCentury()? 9999 : 99);
        if (digits>limit)
        {
          String typed = String.valueOf(ch);
          if (m_iCaret==m_iStartSel && (ch=='1'&&m_field == 2 || ch=='3'&&m_field == 3))
            entry=typed+"0";
          else
          {
            entry="0"+typed;
            m_iCaret = m_iEndSel;
          }
        }
      }
      try
      {
        // A blank entry " " fails to parse, so the field gets -1.
        value= Integer.valueOf(entry).intValue();
      }
      catch (Exception e) {value=-1;}
    }
    // The caret moves past an inserted character, and the selection collapses there.
    m_text=m_text.substring(0,m_iStartSel)+entry+m_text.substring(m_iEndSel);
    setField(value,m_field);
    if (ch!=0)
      ++m_iCaret;
    m_iStartSel = m_iCaret;
    m_iEndSel = m_iStartSel;
    return true;
  }


  /**
   * Deletes the selection from m_text, keeping each separator in it and putting a space in every
   * field left empty, then re-reads all fields and collapses the caret at the selection start. A
   * digit on a named month, or a code below -5 on a numeric field, returns false before the text
   * is touched. Otherwise it returns true only for a digit or -6, so that key is then typed into
   * the emptied field.
   */
  private boolean cutSel(int nbr) // Deletion
  {
    int pos=0;
    // Adds onto m_field the count of separators up to and including the selection start;
    // filterChar zeroes m_field first.
    while (pos<=this.m_iStartSel)
    {
      if (m_text.charAt(pos++)==sep()) ++m_field;
    }
    m_field = m_format>>(m_field*6);
    m_field &= 7;
    int month = (m_field==2 && getMonthFormat()>0)? 1 : 0;
    if ((nbr>=0 && month!=0) || (nbr<-5 && month==0)) return false;
    String txt1;
    // This local shadows the field, so this.m_iStartSel keeps the original start for the caret.
    int m_iStartSel;
    // f is true when the deleted span starts a field, so an emptied field gets its space
    // placeholder.
    boolean f = ((m_iStartSel=this.m_iStartSel)==0);
    if (!f && m_text.charAt(m_iStartSel-1)==sep()) f=true;
    txt1 = m_text.substring(0,m_iStartSel);
    while (m_iStartSel<m_iEndSel)
    {
      if (m_text.charAt(m_iStartSel++)==sep())
      {
        if (f) txt1+=" ";
        txt1 += String.valueOf(sep());
        f=true;
      }
    }
    if (f)
      if (m_iEndSel==m_text.length()) txt1+=" ";
      else
        if (m_text.charAt(m_iStartSel)==sep()) txt1+=" ";
    m_text=txt1+m_text.substring(m_iEndSel);
    buildFields(m_text, true);
    m_iCaret=m_iEndSel=this.m_iStartSel;
    return nbr>=0 || nbr==-6;
  }

  /**
   * Fills m_mon with twelve names formatted as MMM, or MMMM for formats 2 and 3, from day 2 of
   * each month of 1997 in the default time zone. Format 0 keeps no names, and an exception leaves
   * m_mon null.
   */
  private void initMon()
  {
    if (getMonthFormat()==0)
    {
      m_mon=null;
      return;
    }
    if (m_mon==null)
      try
      {
        m_mon = new String[12];
        String fmt="MMM";
        if (getMonthFormat()>1) fmt=fmt+"M";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        TimeZone tz = TimeZone.getDefault();
        sdf.setTimeZone(tz);
        for (int i=0; i<12; m_mon[i] = sdf.format(new GregorianCalendar(1997, i++, 2).getTime()));
      }
      catch (Exception e)
      {
        m_mon=null;
      }
  }

  /**
  * Build the localized day-of-week names
  */
  private void initDOW()
  {
    if (getShowDOW()==0)
    {
      m_dow = null;
      return;
    }
    if (m_dow==null)
    {
      // Allocated before the try, so a failure resets it to null.
      m_dow = new String[7];
      try
      {
        String fmt="EEE";
        if (getShowDOW()>2) fmt=fmt+"E";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        TimeZone tz = TimeZone.getDefault();
        sdf.setTimeZone(tz);
        // 1 February 1998 was a Sunday, so dates 1 to 7 fill indexes 0 (Sunday) to 6 in getDOW's
        // order. EEEE gives full names when getShowDOW is 3 or 4.
        for (int i=0; i<7; m_dow[i] =
         sdf.format((new GregorianCalendar(1998, 1, ++i)).getTime()));
      }
      catch (Exception e)
      {
        m_dow=null;
      }
    }
  }

  /**
   *  Return an i18n-localized string corresponding to month, or the same number
   */
  public String getMonthStringAt(int index)
  {
    // An out-of-range index gives "", which buildText draws as a space.
    if (index<0 || index>11) return "";
    if (m_mon==null) initMon();
    // With no names available, the index itself is returned as text, e.g. 2 gives "2".
    if (m_mon==null) return String.valueOf(index);
    return m_mon[index];
  }

  /**
   *  Supply an internationalized string corresponding to the month
   */
  public void setMonthStringAt(String value, int index)
  {
    if (index<0 || index>11) return;
    int len = value.length();
    // Names shorter than two characters are ignored, and names over 15 are cut to 15.
    if (len<2) return;
    if (m_mon==null) initMon();
    if (m_mon==null) return;
    m_mon[index] = len>15? value.substring(0,15) : value;
  }


  /**
   *  Return the matching i18n string
   */
  public String getDOWStringAt(int index)
  {
    if (index<0 || index>6) return "";
    if (m_dow==null) initDOW();
    if (m_dow==null) return "";
    return m_dow[index];
  }

  /**
   *  Supply an internationalized string corresponding to the day of week
   */
  public void setDOWStringAt(String value, int index)
  {
    // Ignored while day names are hidden.
    if (index<0 || index>6 || getShowDOW()==0) return;
    if (m_dow==null) initDOW();
    if (m_dow==null) return;
    m_dow[index] = value;
  }


  /**
   * Transient caches are not serialized and are rebuilt on first use by the getters.
   */
  private transient String[] m_mon= null;
  private transient String[] m_dow= null;
}
