/*
 * Defines the integer vocabulary that a client of a record database shares with its server: size
 * limits, return and error codes, lock modes, priorities, event message codes, record class codes,
 * value-type codes, and several hundred packed attribute identifiers along with the value sets
 * that go with them. Each attribute identifier is built by CRC_ATTR, which calls DB_MKATTR with
 * entity 56 to pack entity, class, value type and number into one int. DB_ATTR_NUM, DB_ATTR_CLASS,
 * DB_ATTR_TYPE and DB_ATTR_ENT take such an int apart again with the same shifts and masks. Many
 * record kinds reuse the session attributes for type, name and description under their own names,
 * so the meaning of an int read through ATTR_OBJ_TYPE depends on the kind of record it came from.
 * Indexed helpers such as ATTR_MAP_POS_X and ATTR_SEARCH_KEYVAL add an index to a base attribute
 * to reach a run of numbered attributes, and every member is static.
 */
package com.britevel.dbapi;

/**
 * Holds only constants and pure static helpers, so each helper returns the same result for the
 * same arguments and needs no instance. Fields given plain literals are compile-time constants
 * that the compiler copies into the classes that use them. Fields computed through CRC_ATTR are
 * set only when this class is initialized.
 */
public class DBAPIConstants{
  /**
   * DB_MAX_TYPE_LEN and DB_MAX_NAME_LEN are both 32 and the description limit is 4096. Because
   * these are literal constants, every class that reads them holds its own copy of the value, so
   * after a change those classes must be recompiled as well.
   */
  public static final int DB_MAX_TYPE_LEN   = 32;
  public static final int DB_MAX_NAME_LEN   = 32;
  public static final int DB_MAX_DESCR_LEN  = 4096;

  /**
   * DB_RETURN_OK is 1 and DB_RETURN_ERROR is 0, which runs the other way from the DB_ERR_* family
   * below, where 0 is DB_ERR_NOERROR. A result of 0 therefore means failure from one family and
   * success from the other, so check which family a call returns before testing it.
   */
  public static final int DB_RETURN_OK      = (1);
  public static final int DB_RETURN_ERROR   = (0);

  //
  // Database error return codes
  //
  public static final int DB_ERR_NOERROR    = (0);
  /**
   * The error codes run as consecutive integers from 0 to 102 with no gaps and no repeats. A table
   * of messages indexed by code therefore needs 103 entries, and adding new codes after 102 leaves
   * every existing number unchanged.
   */
  public static final int DB_ERR_UNKNOWN    = (1);
  public static final int DB_ERR_NEWADDR    = (2);
  public static final int DB_ERR_CONNECT    = (3);
  public static final int DB_ERR_NOLOGIN    = (4);
  public static final int DB_ERR_LOADMIB    = (5);
  public static final int DB_ERR_NOTSUPP    = (6);
  public static final int DB_ERR_NOINDEX    = (7);
  public static final int DB_ERR_NOMATCH    = (8);
  public static final int DB_ERR_NOTINT     = (9);
  public static final int DB_ERR_NOTSTR     = (10);
  public static final int DB_ERR_BADATTR    = (11);
  public static final int DB_ERR_NOTSEQ     = (12);
  public static final int DB_ERR_TOOBIG     = (13);
  public static final int DB_ERR_ATTACH     = (14);
  public static final int DB_ERR_CORRUPT    = (15);
  public static final int DB_ERR_LOGIN      = (16);
  public static final int DB_ERR_MAXCONS    = (17);
  public static final int DB_ERR_MAXSESS    = (18);
  public static final int DB_ERR_INIT       = (19);
  public static final int DB_ERR_ABORT      = (20);
  public static final int DB_ERR_BUSY       = (21);
  public static final int DB_ERR_BADVAL     = (22);
  public static final int DB_ERR_NOTLOCKED  = (23);
  public static final int DB_ERR_BADOBJ     = (24);
  public static final int DB_ERR_NOMEM      = (25);
  public static final int DB_ERR_NOTCONSOLE = (26);
  public static final int DB_ERR_NOCONSOLE  = (27);
  public static final int DB_ERR_NEWCONS    = (28);
  public static final int DB_ERR_MAPATTACH  = (29);
  public static final int DB_ERR_NOLINKS    = (30);
  public static final int DB_ERR_TOOMANYJUNC= (31);
  public static final int DB_ERR_LOGATTACH  = (32);
  public static final int DB_ERR_BADADDR    = (33);
  public static final int DB_ERR_TIMEOUT    = (34);
  public static final int DB_ERR_TABLE_NOMIB   = (35);
  public static final int DB_ERR_TABLE_BADIDX  = (36);
  public static final int DB_ERR_TABLE_NONODE  = (37);
  public static final int DB_ERR_TABLE_GEN     = (38);
  public static final int DB_ERR_ACCESS        = (39);
  public static final int DB_ERR_DUPMAPOBJ     = (40);

  /**
   * The SNMP-named error codes fall in two runs, 41 to 45 and 69 to 89, with DB_ERR_SNMP_BADVAL
   * standing apart at 92. A range test meant to catch every SNMP error has to cover both runs and
   * that single value.
   */
  public static final int DB_ERR_SNMP_TOOBIG       = (41);
  public static final int DB_ERR_SNMP_NOSUCHNAME   = (42);
  public static final int DB_ERR_SNMP_BADVALUE     = (43);
  public static final int DB_ERR_SNMP_READONLY     = (44);
  public static final int DB_ERR_SNMP_GENERR       = (45);

  public static final int DB_ERR_NOSELOBJ      = (46);
  public static final int DB_ERR_BADMIBVAR     = (47);
  public static final int DB_ERR_WINEXEC       = (48);

  public static final int DB_ERR_SERVERLOCK     = (49);
  public static final int DB_ERR_BACKUPLOCK     = (50);
  public static final int DB_ERR_CREATEFAIL     = (51);
  public static final int DB_ERR_SEEKFAIL       = (52);
  public static final int DB_ERR_READFAIL       = (53);
  public static final int DB_ERR_WRITEFAIL      = (54);
  public static final int DB_ERR_FILERESET      = (55);
  public static final int DB_ERR_OPENFAIL       = (56);
  public static final int DB_ERR_CORRUPT_NDB    = (57);
  public static final int DB_ERR_BAD_FILENAME   = (58);
  
  public static final int DB_ERR_AGENTADDR      = (59);
  /*******************
  * Server serialization codes
  */
  public static final int DB_ERR_INVALIDSERIAL	= (60);
  public static final int DB_ERR_NOLOGPACKET	= (61);
  
  public static final int DB_ERR_DUPREPORTNAME   = (62);

  public static final int DB_ERR_DEMOSERIAL      = (63);
  public static final int DB_ERR_NOTSRVSERIAL      = (64);
  public static final int DB_ERR_BADOLDSERIAL      = (65);

  public static final int DB_ERR_DUPGROUPNAME     = (66);
  public static final int DB_ERR_RESTRICTEDVIEWS  = (67);
  public static final int DB_ERR_BADCONTEXT       = (68);
  
  public static final int DB_ERR_SNMP_NOACCESS        = (69);
  public static final int DB_ERR_SNMP_WRONGTYPE       = (70);
  public static final int DB_ERR_SNMP_WRONGLENGTH     = (71);
  public static final int DB_ERR_SNMP_WRONGENCODING   = (72);
  public static final int DB_ERR_SNMP_WRONGVALUE      = (73);
  public static final int DB_ERR_SNMP_NOCREATION      = (74);
  public static final int DB_ERR_SNMP_INCONSISTENTVALUE = (75);
  public static final int DB_ERR_SNMP_RESOURCEUNAVAILABLE = (76);
  public static final int DB_ERR_SNMP_COMMITFAILED      = (77);
  public static final int DB_ERR_SNMP_UNDOFAILED        = (78);
  public static final int DB_ERR_SNMP_AUTHORIZATIONERROR        = (79);
  public static final int DB_ERR_SNMP_NOTWRITABLE       = (80);
  public static final int DB_ERR_SNMP_INCONSISTENTNAME  = (81);
  public static final int DB_ERR_SNMP_VERSION           = (82);
  
  public static final int DB_ERR_SNMP_UnsupportedSecLevels = (83);
  public static final int DB_ERR_SNMP_NotInTimeWindows     = (84);
  public static final int DB_ERR_SNMP_UnknownUserNames     = (85);
  public static final int DB_ERR_SNMP_UnknownEngineIDs     = (86);
  public static final int DB_ERR_SNMP_WrongDigests         = (87);
  public static final int DB_ERR_SNMP_DecryptionErrors     = (88);
  public static final int DB_ERR_SNMP_NETWORK              = (89);
  
  public static final int DB_ERR_ENGINEID_HEXSTR           = (90);
  public static final int DB_ERR_ACCSTR_TOOBIG             = (91);
  public static final int DB_ERR_SNMP_BADVAL             = (92);
  public static final int DB_ERR_INVALID_ACCESS_COMBO   = (93);
  public static final int DB_ERR_INVALID_ACCESS_AUTHCOMBO   = (94);
  public static final int DB_ERR_OLDKEY                    = (95);
  public static final int DB_ERR_PASSWD_LEN               = (96);
  public static final int DB_ERR_TOOMANYVIEWS                = 97;
  public static final int DB_ERR_WKSTOPSERVICE             = (98);
  public static final int DB_ERR_REIMPORTDOMAIN            = (99);
  public static final int DB_ERR_PASSWD_EXPIRED            = (100);
  public static final int DB_ERR_NOREMOTE_LOGIN	         = (101);
  /**
   * DB_ERR_MAXLOGINRETRY is the highest code defined here, so a switch over these codes needs a
   * default branch for any value outside 0 to 102.
   */
  public static final int DB_ERR_MAXLOGINRETRY	         = (102);

  /*
  *   Locking types
  */
  public static final int DB_LOCK_READ      = (0);
  /**
   * The lock modes are single codes starting at DB_LOCK_READ = 0, not bit flags; DB_LOCK_UPDATE =
   * 2 is its own mode rather than a combination of read and write. An int field that Java leaves
   * at its default of 0 reads as DB_LOCK_READ.
   */
  public static final int DB_LOCK_WRITE     = (1);
  public static final int DB_LOCK_UPDATE    = (2);


  /**
   * The priority numbers run from 1 to 7, and each number has two names: a numbered colour name
   * here and a severity-and-colour name in the next group. Because the values are equal, for
   * example PRI_3_YELLOW == PRI_MAJOR_YELLOW == 3, the two sets can be mixed freely in
   * comparisons.
   */
  public static final int PRI_1_RED     =  1;
  public static final int PRI_2_ORANGE  =  2;
  public static final int PRI_3_YELLOW  =  3;
  public static final int PRI_4_MAGENTA =  4;
  public static final int PRI_5_BLUE    =  5;
  public static final int PRI_6_GREEN   =  6;
  public static final int PRI_7_CLEAR   =  7;

  /**
   * Same seven values as the numbered set above, so PRI_CRITICAL_RED is 1 and PRI_INFO_CLEAR is 7.
   * Code that orders by severity compares these ints directly, with the lowest number first.
   */
  public static final int PRI_CRITICAL_RED  = 1;
  public static final int PRI_SEVERE_ORANGE = 2;
  public static final int PRI_MAJOR_YELLOW  = 3;
  public static final int PRI_MINOR_MAGENTA = 4;
  public static final int PRI_WARNING_BLUE  = 5;
  public static final int PRI_NORMAL_GREEN  = 6;
  public static final int PRI_INFO_CLEAR    = 7;

  //
  //  Message types issued to attached objects when the parent or
  //  child list of a record is modified.
  //
  public static final int EVENT_DETTACH		= (1);
  /**
   * The record event codes are not contiguous: 1 and 2, then 5 to 7, then 10 to 12. The JDBAPI
   * events further down use 100, 101 and 300 to 311, so a receiver should match exact values
   * rather than ranges.
   */
  public static final int EVENT_UPDATE		= (2);
  public static final int EVENT_LOGOUT              = (5);  // client logging out
  public static final int EVENT_SELECT              = (6);  // object has been selected in a view
  public static final int EVENT_DESELECT            = (7);  // object has been unselected from a view

  public static final int EVENT_ADD                 = (10); // object has been added to the database
  public static final int EVENT_DELETE              = (11); // object has been deleted
  public static final int EVENT_CHANGE              = (12); // object has been changed

  /*
  * This is used for searching by class and messages sent to the 
  * server concerning class
  */
  public static final int DB_CLASS_SESS        = (0x00);
  /**
   * The class codes run from 0x00 for sessions to 0x10 for configuration, seventeen in all. They
   * are stored in the 5-bit class field of an attribute (DB_CLASSMASK 0x1F), which could hold
   * codes up to 31.
   */
  public static final int DB_CLASS_MAP         = (0x01);
  public static final int DB_CLASS_LOG         = (0x02);
  public static final int DB_CLASS_MIB         = (0x03);
  public static final int DB_CLASS_USER        = (0x04);
  public static final int DB_CLASS_EVFILT      = (0x05);
  public static final int DB_CLASS_AGENTS      = (0x06);
  public static final int DB_CLASS_MENU        = (0x07);
  public static final int DB_CLASS_CCMIB       = (0x08);
  public static final int DB_CLASS_MAPVIEW     = (0x09);
  public static final int DB_CLASS_LOGVIEW     = (0x0A);
  public static final int DB_CLASS_TABLE       = (0x0B);
  public static final int DB_CLASS_GRAPH       = (0x0C);
  public static final int DB_CLASS_SNMP        = (0x0D);
  public static final int DB_CLASS_SEARCH      = (0x0E);
  public static final int DB_CLASS_REPORT      = (0x0F);
  public static final int DB_CLASS_CONF        = (0x10);
  /**
   * One past the last class code: 0x11 = 17. An array sized DB_MAXCLASS and indexed by class code
   * has one slot for each class from DB_CLASS_SESS through DB_CLASS_CONF.
   */
  public static final int DB_MAXCLASS          = (0x11);

  /*basic types into the database*/
  public static final int _T_INT               = (0x01);
  /**
   * The value-type codes from 0x01 to 0x0F occupy the 4-bit type field of an attribute
   * (DB_TYPEMASK 0x0F). _T_SVCLIST at 15 is the largest code that DB_ATTR_TYPE can return
   * unchanged.
   */
  public static final int _T_BOOL              = (0x02);
  public static final int _T_STR               = (0x03);
  public static final int _T_OBJ               = (0x04);
  public static final int _T_RECNO             = (0x05);
  public static final int _T_UNK               = (0x06);
   /*windows specific attrs*/
  public static final int _T_WND               = (0x07);
  public static final int _T_ICON              = (0x08);
  /*is a mib var*/
  public static final int _T_MIB               = (0x09);
  /*is an expression to be evaluated */
  public static final int _T_EXEC              = (0x0A);
  public static final int _T_EXECARGS          = (0x0B);
  public static final int _T_BITMAP            = (0x0C);

  public static final int _T_TEXT              = (0x0D);
  /**
   * _T_INTARRAY marks array-valued attributes below, such as ATTR_MAP_POS and ATTR_SEARCH_KEYATTR.
   * For the search keys, a separate int attribute, ATTR_SEARCH_NKEYS, holds the number of entries.
   */
  public static final int _T_INTARRAY          = (0x0E);
  public static final int _T_SVCLIST           = (0x0F);

  /*attribute access*/
  public static final int ATTR_ACC_READ_PROG  = (0);	// readable by program
  /**
   * These four access codes are exclusive values, not bit flags: ORing ATTR_ACC_READ_USER (1) with
   * ATTR_ACC_WRITE_PROG (2) gives 3, which is ATTR_ACC_WRITE_USER. Compare them with == only.
   */
  public static final int ATTR_ACC_READ_USER  = (1);	// readable by user

  public static final int ATTR_ACC_WRITE_PROG = (2);	// writable by program
  public static final int ATTR_ACC_WRITE_USER = (3); 	// writable by user


  /**
   * The masks are 8, 5, 4 and 11 bits wide, 28 bits in all, so every packed attribute fits below
   * 2^28 = 268,435,456 and stays a positive int. The number field holds 0 to 255, the class field
   * 0 to 31, the type field 0 to 15 and the entity field 0 to 2047.
   */
  public static final int DB_NUMMASK  = (0xFF);
  public static final int DB_CLASSMASK= (0x001F);
  public static final int DB_TYPEMASK = (0x000F);
  public static final int DB_ENTMASK  = (0x07FF);



  /**
   * Each shift is the total width of the fields below it: 8 for the number field, 13 = 8 + 5 for
   * the class field and 17 = 13 + 4 for the type field. This keeps the four fields adjacent
   * without overlapping.
   */
  public static final int DB_NUMSHIFT = (0);
  public static final int DB_CLASSSHIFT = (8);
  public static final int DB_TYPESHIFT  = (13);
  public static final int DB_ENTSHIFT   = (17);

  


  /**
   * Each unpacker shifts its field down to bit 0 and masks off everything above it. The shifts are
   * written as the literals 0, 8, 13 and 17 instead of the *SHIFT constants, so changing one of
   * those constants also means changing it here. Example: for ATTR_MAP_PARENT = 7,373,057, NUM
   * gives 7,373,057 & 255 = 1.
   */
  public static final int DB_ATTR_NUM(int _a_)   { return(((_a_ >> 0)  & ((int)DB_NUMMASK))); }
  /**
   * For ATTR_MAP_PARENT = 7,373,057 this gives 7,373,057 >> 8 = 28,801, and 28,801 & 31 = 1, which
   * is DB_CLASS_MAP.
   */
  public static final int DB_ATTR_CLASS(int _a_) { return(((_a_ >> 8)  & ((int)DB_CLASSMASK))); }
  /**
   * For ATTR_MAP_PARENT = 7,373,057 this gives 7,373,057 >> 13 = 900, and 900 & 15 = 4, which is
   * _T_OBJ.
   */
  public static final int DB_ATTR_TYPE(int _a_)  { return(((_a_ >> 13)  & ((int)DB_TYPEMASK))); }
  /**
   * Uses an arithmetic shift, but the 11-bit mask keeps the result between 0 and 2047 whatever the
   * sign of the input. For ATTR_MAP_PARENT = 7,373,057 this gives 56, the entity that CRC_ATTR
   * always supplies.
   */
  public static final int DB_ATTR_ENT(int _a_)   { return(((_a_ >> 17)  & ((int)DB_ENTMASK))); }

  /**
   * ORs the four fields into place without masking any of them, so each argument must already fit
   * its field: entity 0 to 2047, class 0 to 31, type 0 to 15 and number 0 to 255. A larger number
   * would carry into the class bits and produce a different attribute's code. Example:
   * DB_MKATTR(56, 1, 4, 1) = 7,340,032 + 32,768 + 256 + 1 = 7,373,057.
   */
  public static final int DB_MKATTR(int _e_, int _c_, int _t_, int _n_) {
    return ((_e_ << DB_ENTSHIFT) | (_t_ << DB_TYPESHIFT) | (_c_ << DB_CLASSSHIFT) | (_n_ << DB_NUMSHIFT));
  }

  // all attributes defined here share entity number 56
  public static final int CRC_ATTR(int _c_, int _t_, int _n_){
    // The fixed entity 56 contributes 56 << 17 = 7,340,032 to every attribute built here, so all
    // of them lie between 7,340,032 and 7,471,103. Two of them are equal exactly when class, type
    // and number all match.
    return (DB_MKATTR(56, _c_, _t_, _n_));
  }

  /*SESSION ATTRIBUTES*/
  public static final int ATTR_OBJ_TYPE         = CRC_ATTR(DB_CLASS_SESS, _T_INT, 1);
  public static final int OBJ_TYPE_SEARCH       = (0x1f);

  /**
   * Attributes built by calling CRC_ATTR are not compile-time constants, so they cannot be used as
   * case labels in a switch. Fields that copy them, such as ATTR_MAPVW_NAME, must stay below them
   * in the source, because static fields are initialized top to bottom. As an example, this
   * attribute is CRC_ATTR(0, 3, 2) = 7,340,032 + 24,576 + 2 = 7,364,610.
   */
  public static final int ATTR_OBJ_NAME         = CRC_ATTR(DB_CLASS_SESS, _T_STR, 2);
  public static final int ATTR_OBJ_DESCR        = CRC_ATTR(DB_CLASS_SESS, _T_TEXT, 3);
  public static final int ATTR_OBJ_CLASS        = CRC_ATTR(DB_CLASS_SESS, _T_INT, 4);
  public static final int ATTR_OBJ_SELECTED     = CRC_ATTR(DB_CLASS_SESS, _T_BOOL, 5);
  public static final int ATTR_OBJ_EXPANDED     = CRC_ATTR(DB_CLASS_SESS, _T_BOOL, 6);
  /**
   * The session attributes use numbers 1 to 7 in class 0, so class adds nothing to their values.
   * This one is 7,340,032 + (5 << 13 = 40,960) + 7 = 7,380,999.
   */
  public static final int ATTR_OBJ_RECNO        = CRC_ATTR(DB_CLASS_SESS, _T_RECNO, 7);

  /*MAP VIEW ATTRIBUTES*/
  public static final int ATTR_MAPVW_TYPE               = DBAPIConstants.ATTR_OBJ_TYPE;
  /**
   * The map view's type and name are the session attributes under another name. Reading
   * ATTR_MAPVW_NAME and reading ATTR_OBJ_NAME on one record return the same value.
   */
  public static final int  ATTR_MAPVW_NAME              = DBAPIConstants.ATTR_OBJ_NAME;
  /**
   * The map-view attributes use numbers 1 to 20 in class 0x09, leaving out 9. Since a clash needs
   * class, type and number to match together, a new number only has to be unused among map-view
   * attributes of the same value type.
   */
  public static final int  ATTR_MAPVW_PARENT_WND        = CRC_ATTR(DB_CLASS_MAPVIEW, _T_OBJ,  1);
  public static final int  ATTR_MAPVW_SHOWALL           = CRC_ATTR(DB_CLASS_MAPVIEW, _T_BOOL, 2);
  public static final int  ATTR_MAPVW_SHOWPAN           = CRC_ATTR(DB_CLASS_MAPVIEW, _T_BOOL, 3);
  public static final int  ATTR_MAPVW_RECT_LEFT         = CRC_ATTR(DB_CLASS_MAPVIEW, _T_INT,  4);
  public static final int  ATTR_MAPVW_RECT_TOP          = CRC_ATTR(DB_CLASS_MAPVIEW, _T_INT, 5);
  public static final int  ATTR_MAPVW_RECT_RIGHT        = CRC_ATTR(DB_CLASS_MAPVIEW, _T_INT, 6);
  public static final int  ATTR_MAPVW_RECT_BOTTOM       = CRC_ATTR(DB_CLASS_MAPVIEW, _T_INT, 7);
  public static final int  ATTR_MAPVW_CENTER_RECNO      = CRC_ATTR(DB_CLASS_MAPVIEW, _T_RECNO, 8);
  public static final int  ATTR_MAPVW_WINDOW            = CRC_ATTR(DB_CLASS_MAPVIEW, _T_WND,  10);
  public static final int  ATTR_MAPVW_SUBMAP            = CRC_ATTR(DB_CLASS_MAPVIEW, _T_OBJ,  11);
  public static final int  ATTR_MAPVW_CLIENTARG         = CRC_ATTR(DB_CLASS_MAPVIEW, _T_INT,  12);
  public static final int  ATTR_MAPVW_LAYOUTCMD         = CRC_ATTR(DB_CLASS_MAPVIEW, _T_BOOL, 13);
  public static final int  ATTR_MAPVW_ZOOM              = CRC_ATTR(DB_CLASS_MAPVIEW, _T_INT,  14);
  public static final int  ATTR_MAPVW_SUBMAP_RECNO      = CRC_ATTR(DB_CLASS_MAPVIEW, _T_RECNO, 15);
  public static final int  ATTR_MAPVW_OFF_X             = CRC_ATTR(DB_CLASS_MAPVIEW, _T_INT,  16);
  public static final int  ATTR_MAPVW_OFF_Y             = CRC_ATTR(DB_CLASS_MAPVIEW, _T_INT,  17);
  public static final int  ATTR_MAPVW_SHOWPREVZM        = CRC_ATTR(DB_CLASS_MAPVIEW, _T_BOOL, 18);
  public static final int  ATTR_MAPVW_SHOWNEXTZM        = CRC_ATTR(DB_CLASS_MAPVIEW, _T_BOOL, 19);
  public static final int  ATTR_MAPVW_CLONE             = CRC_ATTR(DB_CLASS_MAPVIEW, _T_RECNO, 20);

  /*MAP ATTR*/
  public static final int ATTR_MAP_TYPE         = (DBAPIConstants.ATTR_OBJ_TYPE);
  /**
   * The values 1 to 7 are stored through ATTR_MAP_TYPE, which is ATTR_OBJ_TYPE itself. The value
   * sets kept in that one attribute overlap between record kinds: MAP_TYPE_DEVICE,
   * AGENT_TYPE_AGENT and USER_OBJTYPE are all 1. A type value therefore means something only
   * together with the kind of record it was read from.
   */
  public static final int MAP_TYPE_DEVICE       = (1);
  public static final int MAP_TYPE_SUBNET       = (2);
  public static final int MAP_TYPE_GOTO         = (3);
  public static final int MAP_TYPE_LINK         = (4);
  public static final int MAP_TYPE_NETWORK      = (5);
  public static final int MAP_TYPE_RING         = (6);
  public static final int MAP_TYPE_BUS          = (7);

  public static final int ATTR_MAP_PARENT       = (CRC_ATTR(DB_CLASS_MAP,  _T_OBJ,  1));
  public static final int ATTR_MAP_ICON         = (CRC_ATTR(DB_CLASS_MAP,  _T_ICON, 2));
  public static final int ATTR_MAP_LOCKED       = (CRC_ATTR(DB_CLASS_MAPVIEW,  _T_BOOL, 3));
  public static final int ATTR_MAP_STATUS       = (CRC_ATTR(DB_CLASS_MAP,  _T_INT,  4));
  public static final int ATTR_MAP_EXEC         = (CRC_ATTR(DB_CLASS_MAP,  _T_EXEC, 5));
  public static final int ATTR_MAP_ADDRESS      = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  6));
  public static final int ATTR_MAP_MACADDR      = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  7));
  public static final int ATTR_MAP_POLLINT      = (CRC_ATTR(DB_CLASS_MAP,  _T_INT,  8));
  public static final int ATTR_MAP_POLLRETRY    = (CRC_ATTR(DB_CLASS_MAP,  _T_INT,  9));
  public static final int ATTR_MAP_POLLTIMO     = (CRC_ATTR(DB_CLASS_MAP,  _T_INT,  10));
  public static final int ATTR_MAP_GETCOMM      = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  11));
  public static final int ATTR_MAP_SETCOMM      = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  12));
  public static final int ATTR_MAP_TRAPCOMM     = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  13));
  public static final int ATTR_MAP_SNMPOID      = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  14));
  public static final int ATTR_MAP_AGENT        = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  15));
  public static final int ATTR_MAP_BITMAP       = (CRC_ATTR(DB_CLASS_MAP,  _T_BITMAP, 16));
  public static final int ATTR_MAP_SHOWLINKNAME = (CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 17));  // show unit when connecting

  /**
   * This attribute takes MAP_RECTYPE_DATA (1) or MAP_RECTYPE_HEADER (2). A record whose value is 0
   * matches neither constant.
   */
  public static final int ATTR_MAP_DBRECTYPE    = CRC_ATTR(DB_CLASS_MAP, _T_INT, 18);
  public static final int MAP_RECTYPE_DATA      = 1;
  public static final int MAP_RECTYPE_HEADER    = 2; // header for login then data, only used for distribution

  public static final int ATTR_MAP_STATUSVAR    = CRC_ATTR(DB_CLASS_MAP, _T_MIB, 19); // variable to display for status

  public static final int ATTR_MAP_STATUSVAL    = CRC_ATTR(DB_CLASS_MAP, _T_STR, 20); // value for status expression
  public static final int ATTR_MAP_STATUSEXP    = CRC_ATTR(DB_CLASS_MAP, _T_INT, 21); // operator for status expression

  /**
   * These are the operator codes for ATTR_MAP_STATUSEXP, which compares the status variable with
   * ATTR_MAP_STATUSVAL. They are numbered differently from the SEARCH_* operators further down: 3
   * here is STATUS_EXP_LESS, while SEARCH_GRT is 3, so one set cannot be passed where the other is
   * expected.
   */
  public static final int STATUS_EXP_EQ          = 1;
  public static final int STATUS_EXP_NEQ         = 2;
  public static final int STATUS_EXP_LESS        = 3;
  public static final int STATUS_EXP_GRT         = 4;
  public static final int STATUS_EXP_LESSEQ      = 5;
  public static final int STATUS_EXP_GRTEQ       = 6;

  public static final int ATTR_MAP_SNMPOID_STR   = CRC_ATTR(DB_CLASS_MAP,  _T_STR,  22);
  public static final int ATTR_MAP_ICONNAME      = CRC_ATTR(DB_CLASS_MAP,  _T_ICON, 23); // icon name
  public static final int ATTR_MAP_NODEGROUP     = CRC_ATTR(DB_CLASS_MAP,  _T_STR,  24); // node grouping for search
  public static final int ATTR_MAP_NODEGROUP2    = CRC_ATTR(DB_CLASS_MAP,  _T_STR,  25); // a 2nd node grouping for search
  public static final int ATTR_MAP_POLLDEP       = CRC_ATTR(DB_CLASS_MAP,  _T_STR,  26); // poll dependency

  public static final int ATTR_MAP_HASTCP3       =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 27);
  public static final int ATTR_MAP_HASTCP4       =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 28);
  public static final int ATTR_MAP_BORDER        =  CRC_ATTR(DB_CLASS_MAP, _T_INT, 29);

  public static final int ATTR_MAP_HASIP         =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 30);
  public static final int ATTR_MAP_HASIPX         =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 31);
  public static final int ATTR_MAP_HASSNMP      =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 32);
  public static final int ATTR_MAP_HASTELNET        =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 33);
  public static final int ATTR_MAP_HASWEB        =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 34);
  public static final int ATTR_MAP_HASFTP        =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 35);
  public static final int ATTR_MAP_HASRMON       =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 36);

  public static final int ATTR_MAP_BITMAPSCALE   =  CRC_ATTR(DB_CLASS_MAP,  _T_INT, 37);
  public static final int ATTR_MAP_HASSMTP       = CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 38);
  public static final int ATTR_MAP_HASTCP1       = CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 39);
  public static final int ATTR_MAP_BKSHAPE       = CRC_ATTR(DB_CLASS_MAP,  _T_INT, 40);
  /**
   * The shape codes 1 to 5 are stored in ATTR_MAP_BKSHAPE. Because ATTR_MAP_LINKTHICKNESS is the
   * same packed value, whatever one of them writes on a record is what the other reads back.
   */
  public static final int MAP_SHAPE_SQUARE       = 1;
  public static final int MAP_SHAPE_CIRCLE       = 2;
  public static final int MAP_SHAPE_DIAMOND      = 3;
  public static final int MAP_SHAPE_HEXAGON      = 4;
  public static final int MAP_SHAPE_OCTAGON      = 5;

  /**
   * Setting the thickness on a record replaces its shape value and the reverse, since both names
   * address one stored int.
   */
  public static final int ATTR_MAP_LINKTHICKNESS           =  ATTR_MAP_BKSHAPE; // thickness of link, same attribute as the shape
  public static final int	ATTR_MAP_LINK1    =  CRC_ATTR(DB_CLASS_MAP, _T_RECNO, 41);
  public static final int ATTR_MAP_LINK2 =  CRC_ATTR(DB_CLASS_MAP, _T_RECNO, 42);

  public static final int ATTR_MAP_PARENT_RECNO =  CRC_ATTR(DB_CLASS_MAP, _T_RECNO, 43);
  public static final int ATTR_MAP_NPOS         =  CRC_ATTR(DB_CLASS_MAP, _T_INT, 44);
  public static final int ATTR_MAP_LAYOUTCMD    =  CRC_ATTR(DB_CLASS_MAP, _T_BOOL, 45);
  public static final int ATTR_MAP_CLONE        =  CRC_ATTR(DB_CLASS_MAP,  _T_OBJ, 46); // object to clone
  public static final int ATTR_MAP_HASTCP2      =  CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 47);

  /**
   * ATTR_MAP_POS is the array form, number 48 with type _T_INTARRAY. The single coordinates below
   * are separate _T_INT attributes reached through ATTR_MAP_POS_X and ATTR_MAP_POS_Y.
   */
  public static final int ATTR_MAP_POS          =  CRC_ATTR(DB_CLASS_MAP, _T_INTARRAY, 48);
  //ATTR_MAP_POS_X and ATTR_MAP_POS_Y start here and
  //increase with i in ATTR_MAP_POS_X(i)
  public static final int ATTR_MAP_POS_X0       =  CRC_ATTR(DB_CLASS_MAP, _T_INT, 50);
  /**
   * Adds the index directly to the packed value, so the index lands in the number field.
   * ATTR_MAP_POS_X0 is CRC_ATTR(1, 1, 50) = 7,340,032 + 8,192 + 256 + 50 = 7,348,530, and
   * ATTR_MAP_POS_X(3) is 7,348,533, number 53. Index 40 reaches number 90, which is
   * ATTR_MAP_POS_Y0, so X and Y stay distinct only for indices 0 to 39. A negative index steps
   * back into other map attributes: -6 gives number 44, which is ATTR_MAP_NPOS.
   */
  public static final int ATTR_MAP_POS_X(int _i_){ return(ATTR_MAP_POS_X0 + _i_); }

  public static final int ATTR_MAP_POS_Y0       =  CRC_ATTR(DB_CLASS_MAP, _T_INT, 90);
  /**
   * Starts at number 90 and adds the index in the same way. Up to index 165 the result stays
   * within the 8-bit number field (90 + 165 = 255). Index 166 carries into the class bits and
   * yields class 2, a log-class attribute with number 0.
   */
  public static final int ATTR_MAP_POS_Y(int _i_){ return(ATTR_MAP_POS_Y0 + _i_); }

  public static final int ATTR_MAP_READ_ACCESS_MODE       = (CRC_ATTR(DB_CLASS_MAP,  _T_INT,  122));
  public static final int ATTR_MAP_READ_WRITE_ACCESS_MODE  = (CRC_ATTR(DB_CLASS_MAP,  _T_INT,  129));

  /**
   * The access methods are single codes from 1 to 9, not bit flags; MAP_ACCESS_V2c (3) is not V1
   * plus ping. MAP_ACCESS_MAX equals MAP_ACCESS_NONE, so a range check of 1 to MAP_ACCESS_MAX
   * accepts the NONE code as valid.
   */
  public static final int MAP_ACCESS_PING 		           = (0x01);
  public static final int MAP_ACCESS_V1               = (0x02);
  public static final int MAP_ACCESS_V2c              = (0x03);
  public static final int MAP_ACCESS_V3_noAuthNoPriv  = (0x04);
  public static final int MAP_ACCESS_V3_AuthMD5       = (0x05);
  public static final int MAP_ACCESS_V3_AuthSHA       = (0x06);
  public static final int MAP_ACCESS_V3_PrivDesAuthMD5= (0x07);
  public static final int MAP_ACCESS_V3_PrivDesAuthSHA= (0x08);
  public static final int MAP_ACCESS_NONE       		   = (0x09);
  public static final int MAP_ACCESS_MAX              = (0x09);


  public static final int ATTR_MAP_ACCESS_PARM    =   (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  121));

  /**
   * The SNMPv3 strings use numbers 123 to 128 alongside the access settings at 121, 122 and 129,
   * so this part of the map class is not in source order.
   */
  public static final int ATTR_MAP_V3_ENGINEID    =   (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  123));
  public static final int ATTR_MAP_V3_CONTEXTNAME =   (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  124));
  public static final int ATTR_MAP_V3_READ_SECNAME = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  125));
  public static final int ATTR_MAP_V3_READ_WRITE_SECNAME = (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  128));
  public static final int ATTR_MAP_V3_AUTHPASSWD  =   (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  126));
  public static final int ATTR_MAP_V3_PRIVPASSWD  =   (CRC_ATTR(DB_CLASS_MAP,  _T_STR,  127));
  public static final int MAP_V3_PASSWD_MINLEN    = 8; // 8 bytes

  /**
   * Number 128 is also used by ATTR_MAP_V3_READ_WRITE_SECNAME, and 129 by both
   * ATTR_MAP_READ_WRITE_ACCESS_MODE and ATTR_MAP_SLAVE_IMPORTED. The packed values still differ
   * because the type fields differ (_T_INT against _T_STR, and _T_INT against _T_BOOL). Code that
   * keys only on DB_ATTR_NUM would mix them up.
   */
  public static final int ATTR_MAP_SLAVE_ADDR     = (CRC_ATTR(DB_CLASS_MAP,  _T_INT,  128));
  public static final int ATTR_MAP_SLAVE_IMPORTED   = CRC_ATTR(DB_CLASS_MAP,  _T_BOOL, 129);
  public static final int ATTR_MAP_POLLSERVICES = CRC_ATTR(DB_CLASS_MAP,  _T_SVCLIST, 130);

  /*CONFIGURATION ATTR*/
  public static final int ATTR_CONF_TYPE        = DBAPIConstants.ATTR_OBJ_TYPE;
  /**
   * Each configuration type is a single bit, from 0x20 up to 0x400, and no two of them share a
   * bit. All of them lie above 0x1F, the range that the small type codes such as MAP_TYPE_* use.
   */
  public static final int CONF_TYPE_D32         = (0x20);
  public static final int CONF_TYPE_D64         = (0x40);
  public static final int CONF_TYPE_D128        = (0x80);
  public static final int CONF_TYPE_D256        = (0x100);
  public static final int CONF_TYPE_D512        = (0x200);
  public static final int CONF_TYPE_D1024       = (0x400);

  public static final int ATTR_CONF_VENDOR        =   (CRC_ATTR(DB_CLASS_CONF, _T_INT, 1)); // vendor specific code to lookup in MIBS
  public static final int ATTR_CONF_UATTR         =   (CRC_ATTR(DB_CLASS_CONF, _T_INT, 2)); // user flags per char instance

  // instance is composed of up to the first 32 chars of
  // (snmpoid or table object name) + (user string) + (server instance name)
  public static final int ATTR_CONF_INSTANCE      =   (CRC_ATTR(DB_CLASS_CONF, _T_STR, 3));  // instance of object this applies to
  public static final int CONF_INSTLEN      = (32);

  /**
   * The configuration attributes use numbers 1 to 8 in class 0x10. The instance string at 3 is
   * limited by CONF_INSTLEN, and the three key strings at 5 to 7 sit between the map id and the
   * data.
   */
  public static final int ATTR_CONF_MAPID            =   (CRC_ATTR(DB_CLASS_CONF, _T_INT, 4));  // where to find this
  // these next three are keys to extract the return value.
  public static final int ATTR_CONF_KEY1           =    (CRC_ATTR(DB_CLASS_CONF, _T_STR, 5));
  public static final int ATTR_CONF_KEY2           =    (CRC_ATTR(DB_CLASS_CONF, _T_STR, 6));
  public static final int ATTR_CONF_KEY3           =    (CRC_ATTR(DB_CLASS_CONF, _T_STR, 7));

  public static final int ATTR_CONF_DATA          =    (CRC_ATTR(DB_CLASS_CONF, _T_STR, 8));  // data to store, may be binary!



  /*SEARCH ATTR*/
  public static final int ATTR_SEARCH_CLASS      =    (CRC_ATTR(DB_CLASS_SEARCH, _T_INT, 1));// directive for program

  /**
   * The search totals are plain int counters held on the search record, next to ATTR_SEARCH_STATE
   * and ATTR_SEARCH_MATCH_RECNO.
   */
  public static final int ATTR_SEARCH_TOTCHECK   =    (CRC_ATTR(DB_CLASS_SEARCH, _T_INT, 2));// running totals
  public static final int ATTR_SEARCH_TOTMATCH   =    (CRC_ATTR(DB_CLASS_SEARCH, _T_INT, 3));

  public static final int ATTR_SEARCH_STATE       =   (CRC_ATTR(DB_CLASS_SEARCH, _T_INT, 4));// state of search
  /**
   * States for ATTR_SEARCH_STATE: 0 for idle, 1 for active and 2 for done. A state read back as 0
   * is indistinguishable from one that was never set.
   */
  public static final int SEARCH_IDLE             =      (0x000);
  public static final int SEARCH_ACTIVE             =    (0x001);
  public static final int SEARCH_DONE             =      (0x002);

  public static final int ATTR_SEARCH_MATCH_RECNO  =      (CRC_ATTR(DB_CLASS_SEARCH,_T_INT, 5));

  // when creating a new search, the code must supply a keys and keyvals array of the same size.
  // optionally, the keyops may also be supplied.  The number of keys supplied must match nkeys, or 0 if
  // no other arguments are supplied
  public static final int ATTR_SEARCH_NKEYS        =      (CRC_ATTR(DB_CLASS_SEARCH,_T_INT, 6));// number of keys to in keyattr, and keyvals
  /**
   * This array holds packed attribute codes, one for each key, in the same order as the values
   * reached by ATTR_SEARCH_KEYVAL(i). Its length is ATTR_SEARCH_NKEYS.
   */
  public static final int ATTR_SEARCH_KEYATTR       =     (CRC_ATTR(DB_CLASS_SEARCH,_T_INTARRAY, 7));  // array of keys to search on
  public static final int ATTR_SEARCH_KEYOP      =        (CRC_ATTR(DB_CLASS_SEARCH,_T_INTARRAY, 8));  // optional compare operators

  /**
   * The optional operators for ATTR_SEARCH_KEYOP, one for each key; 1 is equality. Their numbering
   * differs from STATUS_EXP_*, where 3 means less than rather than greater than.
   */
  public static final int SEARCH_EQ  = (0x01);
  public static final int SEARCH_NEQ = (0x02);
  public static final int SEARCH_GRT = (0x03);
  public static final int SEARCH_LESS= (0x04);
  public static final int SEARCH_GRTEQ=  (0x05);
  public static final int SEARCH_LESSEQ = (0x06);

  // these values are used to either a) change the searchman, b) tell the search to search based on the new values
  public static final int ATTR_SEARCH_KEYVAL_0  =  (CRC_ATTR(DB_CLASS_SEARCH,_T_STR, 9));

  /**
   * Key i's value is stored at ATTR_SEARCH_KEYVAL_0 + i, which is number 9 + i with type _T_STR.
   * With ATTR_SEARCH_NKEYS set to 3, the values are at numbers 9, 10 and 11. Index 247 would reach
   * number 256 and carry into the class field, turning class 0x0E into 0x0F, the report class.
   */
  public static final int ATTR_SEARCH_KEYVAL(int _i_){ return(ATTR_SEARCH_KEYVAL_0 + _i_); }




  /*LOG ATTR*//*this is log specific info*/
  public static final int ATTR_LOG_DATE            =   (CRC_ATTR(DB_CLASS_LOG,_T_INT, 1));
  /**
   * The log attributes use class 0x02. Attributes 2 and 5 are record numbers that point at the map
   * object and the event filter behind an entry, while 3 and 4 are strings.
   */
  public static final int ATTR_LOG_MAPRECNO        =  (CRC_ATTR(DB_CLASS_LOG, _T_RECNO,  2)); // map creating messages
  public static final int ATTR_LOG_SRCACTUAL     =    (CRC_ATTR(DB_CLASS_LOG,  _T_STR,   3)); // may be map, evfilt, or table
  public static final int ATTR_LOG_SRCIMPLIED    =   (CRC_ATTR(DB_CLASS_LOG,  _T_STR,   4)); // may be map, evfilt, or table
  public static final int ATTR_LOG_EVFILT        =   (CRC_ATTR(DB_CLASS_LOG, _T_RECNO,  5)); // record num for evfilt

  public static final int ATTR_LOG_PRIORITY      =   (CRC_ATTR(DB_CLASS_LOG, _T_INT,    6));

  public static final int ATTR_LOG_CURRENT        =  (CRC_ATTR(DB_CLASS_LOG, _T_BOOL,   7)); // is it in new logfile?

  /**
   * These are the values for ATTR_LOG_CURRENT, a _T_BOOL attribute: 0 for the history file and 1
   * for the current file, matching false and true.
   */
  public static final int LOG_FILE_HISTORY        =  (0);
  public static final int LOG_FILE_CURRENT        =  (1);
  public static final int ATTR_LOG_CURPRIORITY   =  (CRC_ATTR(DB_CLASS_LOG, _T_INT,    8)); // highest priority on this item
  public static final int ATTR_LOG_MESG          =  (CRC_ATTR(DB_CLASS_LOG,  _T_STR,  9));
  /**
   * This count says how many values are held through ATTR_LOG_VARVAL, starting at index 0.
   */
  public static final int ATTR_LOG_VARCOUNT      =  (CRC_ATTR(DB_CLASS_LOG, _T_INT,  10)); // number of variables to look for from the log
  public static final int ATTR_LOG_VARVAL0       =  (CRC_ATTR(DB_CLASS_LOG, _T_STR,  11));       // contents of the log variable
  /**
   * Returns ATTR_LOG_VARVAL0 + i, which is number 11 + i with type _T_STR in the log class. Index
   * 39 gives number 50, the same value as ATTR_LOG_MESGTEXT, so separate variable values are
   * available only for indices 0 to 38.
   */
  public static final int ATTR_LOG_VARVAL(int _i_){  return(ATTR_LOG_VARVAL0+_i_); }
  public static final int ATTR_LOG_MESGTEXT       = (CRC_ATTR(DB_CLASS_LOG, _T_STR, 50));
  /**
   * The SNMP packet is kept as an object-typed attribute, not a string, unlike the message text at
   * 9 and 50.
   */
  public static final int ATTR_LOG_SNMP_PACKET   =  (CRC_ATTR(DB_CLASS_LOG, _T_OBJ, 51)); // log the snmp packet
  public static final int ATTR_LOG_CURMAPRECNO    =   (CRC_ATTR(DB_CLASS_LOG, _T_RECNO, 52));  // from last copy
  public static final int ATTR_LOG_ALL            = (CRC_ATTR(DB_CLASS_LOG,  _T_BOOL, 53));

  /*EVFILT ATTRS*/
  public static final int ATTR_EVFILT_NAME        =                  DBAPIConstants.ATTR_OBJ_NAME;

  /**
   * Event filters keep their kind in the shared type attribute, using the EVFILT_TYPE_* values
   * below. EVFILT_TYPE_SETTINGS is 0, so an unset type reads as the settings kind.
   */
  public static final int ATTR_EVFILT_TYPE        =                  DBAPIConstants.ATTR_OBJ_TYPE;

  public static final int EVFILT_TYPE_SETTINGS    =                  (0);

  public static final int EVFILT_TYPE_ENTOID    =                 (1);
  public static final int EVFILT_TYPE_TRAPOID   =                 (2);
  public static final int EVFILT_TYPE_FILTER    =                 (3);


  public static final int ATTR_EVFILT_DESCR     =                   DBAPIConstants.ATTR_OBJ_DESCR;
  /**
   * The event-filter attributes use class 0x05. Parent and clone are record numbers, so they refer
   * to other event-filter records by number rather than holding objects.
   */
  public static final int ATTR_EVFILT_PARENT    =                  (CRC_ATTR(DB_CLASS_EVFILT,_T_RECNO,    1));
  public static final int ATTR_EVFILT_CLONE    =                  (CRC_ATTR(DB_CLASS_EVFILT,_T_RECNO,    2));

  public static final int ATTR_EVFILT_NCLEAR  =                   (CRC_ATTR(DB_CLASS_EVFILT,_T_INT,  3));// number of records in the following arrays
  public static final int ATTR_EVFILT_CLRRECNOS=                  (CRC_ATTR(DB_CLASS_EVFILT,_T_INTARRAY,    4));  // sorted array of clear recnos
  public static final int ATTR_EVFILT_FILTERCOUNT  = (CRC_ATTR(DB_CLASS_EVFILT,_T_INT, 5));// number of force list
  /**
   * This count goes with ATTR_EVFILT_OBJRECNOS, the int array declared next, in the same way that
   * ATTR_EVFILT_NCLEAR goes with ATTR_EVFILT_CLRRECNOS.
   */
  public static final int ATTR_EVFILT_NOBJRECNOS    = (CRC_ATTR(DB_CLASS_EVFILT,_T_INT, 6));// number of objects
  public static final int ATTR_EVFILT_OBJRECNOS  =                (CRC_ATTR(DB_CLASS_EVFILT,_T_INTARRAY,  7));

  public static final int ATTR_EVFILT_OIDASNAME    = (CRC_ATTR(DB_CLASS_EVFILT,_T_BOOL, 8));
  public static final int ATTR_EVFILT_ENTERP_OID   =                (CRC_ATTR(DB_CLASS_EVFILT,_T_STR,  9));
  public static final int ATTR_EVFILT_TRAP_OID      = (CRC_ATTR(DB_CLASS_EVFILT,_T_STR, 10));
  public static final int ATTR_EVFILT_TRAP_NUM      = (CRC_ATTR(DB_CLASS_EVFILT,_T_STR, 11));
  public static final int ATTR_EVFILT_TRAP_RECNO    = (CRC_ATTR(DB_CLASS_EVFILT,_T_RECNO, 12));

  public static final int ATTR_EVFILT_PRI          =       (CRC_ATTR(DB_CLASS_EVFILT,_T_INT, 13));
  public static final int ATTR_EVFILT_SOUND        =       (CRC_ATTR(DB_CLASS_EVFILT,_T_BOOL, 14));
  public static final int ATTR_EVFILT_ALARM        =       (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 15));
  public static final int ATTR_EVFILT_LOG          =       (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 16));

  public static final int ATTR_EVFILT_CLRDUPS      =       (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 17));
  public static final int ATTR_EVFILT_PAGE_GROUP   =       (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 18));

  public static final int ATTR_EVFILT_EMAIL_GROUP  =       (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 19));
  public static final int ATTR_EVFILT_EXEC         =       (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 20));
  public static final int ATTR_EVFILT_MESG         =       (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 21));
  public static final int ATTR_EVFILT_FORWARD_ALL  =       (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 22));
  public static final int ATTR_EVFILT_FORWARD      =       (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 23));
  /**
   * EVFILT_MAXFORWARD is 10. It is a limit value, not an attribute, so it carries no class or type
   * bits.
   */
  public static final int EVFILT_MAXFORWARD    = (10);
  public static final int ATTR_EVFILT_NVAR         = (CRC_ATTR(DB_CLASS_EVFILT, _T_INT, 24));
  public static final int ATTR_EVFILT_VAR_SETIDX   = (CRC_ATTR(DB_CLASS_EVFILT, _T_INT, 25));
  public static final int ATTR_EVFILT_VAR_OID      = (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 26));
  public static final int ATTR_EVFILT_VAR_VAL      = (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 27));
  public static final int ATTR_EVFILT_ODBCEXPORT   = (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 28));
  public static final int ATTR_EVFILT_VAR_MIBRECNO = (CRC_ATTR(DB_CLASS_EVFILT, _T_RECNO, 29));
  public static final int ATTR_EVFILT_NODEGROUP    = (CRC_ATTR(DB_CLASS_EVFILT, _T_INT, 31));
  /**
   * Number 45 appears twice in this class: here as _T_BOOL and in ATTR_EVFILT_SOUNDFILE as _T_STR.
   * The packed values differ only through their type fields.
   */
  public static final int ATTR_EVFILT_AUTOCLEAR    = (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 45));
  /*THIS VALUE SHOULD CONTAIN ONE IP ADDRESS AND ALL EMAIL MESSAGED IN THE EVFILT*
  * VIA THIS SERVER, SEPARATING DIFFERENT RECIPIENTS BY ; */
  public static final int ATTR_EVFILT_EMAILSERVER  = (CRC_ATTR(DB_CLASS_EVFILT , _T_STR, 30));
  public static final int ATTR_EVFILT_ALLMANAGERS  =  (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 32));
  public static final int ATTR_EVFILT_MAXHIST     =   (CRC_ATTR(DB_CLASS_EVFILT, _T_INT, 33));
  public static final int ATTR_EVFILT_DATEFORMAT   =  (CRC_ATTR(DB_CLASS_EVFILT, _T_INT, 34));
  /**
   * The date formats are stored in ATTR_EVFILT_DATEFORMAT as 0, 1 and 2. The US format is 0, so it
   * is what an unset value reads as.
   */
  public static final int EVFILT_USDATE        =    (0);
  public static final int EVFILT_EURODATE       =   (1);
  public static final int EVFILT_JAPANDATE     =     (2);

  public static final int ATTR_EVFILT_NOSTARTACTION     =   (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 37));
  public static final int ATTR_EVFILT_EXPORTTEXT          = (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 38));
  public static final int ATTR_EVFILT_EXPORTRUN           = (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 39));
  public static final int ATTR_EVFILT_EXPORTRUNTIME       = (CRC_ATTR(DB_CLASS_EVFILT, _T_INT, 40));
  public static final int ATTR_EVFILT_EMAILFROM             =     (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 41));
  public static final int ATTR_EVFILT_SAVETRAPS          =   (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 43));
   // this filter option overrides ALL other settings
  public static final int ATTR_EVFILT_IGNOREDUPS          =  (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 46));
  public static final int ATTR_EVFILT_IGNOREUNK           =  (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL, 47));
  
  /**
   * Numbers 35, 36, 42 and 44 fill gaps left by the attributes above, which is why the
   * event-filter numbers are not in source order. Before adding one, check all class-and-type
   * pairs already used in this class.
   */
  public static final int ATTR_EVFILT_ENABLE_SOUND        =  (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL,  35));
  public static final int ATTR_EVFILT_ENABLE_ALARMS       =  (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL,  36));
  public static final int ATTR_EVFILT_EMAILTRACE          =  (CRC_ATTR(DB_CLASS_EVFILT, _T_BOOL,  42));
  public static final int ATTR_EVFILT_PAGE_APP            =  (CRC_ATTR(DB_CLASS_EVFILT, _T_INT, 44));
  /**
   * These are the paging methods for ATTR_EVFILT_PAGE_APP, numbered from 1. The user attribute
   * ATTR_USER_PAGER_SW numbers its own notify and air-message choices from 0, so the two sets
   * cannot be copied into each other unchanged.
   */
  public static final int EVFILT_PAGE_NOTIFY    =                 (1);
  public static final int EVFILT_PAGE_AIRMESG   =                 (2);
  public static final int EVFILT_PAGE_AIRMESG_NOQ =               (3);
  public static final int ATTR_EVFILT_SOUNDFILE         =         (CRC_ATTR(DB_CLASS_EVFILT, _T_STR, 45));



  /*LOG VIEW ATTR*/
  public static final int ATTR_LOGVW_TYPE          =                 (DBAPIConstants.ATTR_OBJ_TYPE);
  /**
   * Log views reuse the session type and name, while their own attributes use class 0x0A with
   * numbers 1 to 16.
   */
  public static final int ATTR_LOGVW_NAME          =                 (DBAPIConstants.ATTR_OBJ_NAME);

  public static final int ATTR_LOGVW_WINDOW       =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_WND, 1));

  public static final int ATTR_LOGVW_PARENT_WND         =         (CRC_ATTR(DB_CLASS_LOGVIEW, _T_WND, 2));


  public static final int ATTR_LOGVW_CURRENTLOG   =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_BOOL, 3));
  public static final int ATTR_LOGVW_PRIORITY     =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_INT, 4));

  public static final int ATTR_LOGVW_NODEID       =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_INT, 5));
  public static final int ATTR_LOGVW_FONTNAME     =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_STR, 6));
  public static final int ATTR_LOGVW_FONTHEIGHT   =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_INT, 7));
  /**
   * The first and last selection and the focused line are plain ints on the log view. Nothing here
   * relates them to one another.
   */
  public static final int ATTR_LOGVW_FIRSTSEL     =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_INT, 8));
  public static final int ATTR_LOGVW_LASTSEL      =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_INT, 9));
  public static final int ATTR_LOGVW_FOCUSED      =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_INT, 10));
  public static final int ATTR_LOGVW_MAXWIDTH     =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_INT, 11));
  public static final int ATTR_LOGVW_HSCROLLWND   =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_WND, 12));
  public static final int ATTR_LOGVW_VSCROLLWND   =                 (CRC_ATTR(DB_CLASS_LOGVIEW, _T_WND, 13));

  public static final int ATTR_LOGVW_NODEGROUP             = (CRC_ATTR(DB_CLASS_LOGVIEW, _T_INT, 14));
  public static final int ATTR_LOGVW_SHOWCHILDREN       = (CRC_ATTR(DB_CLASS_LOGVIEW, _T_BOOL , 15));
  public static final int ATTR_LOGVW_SHOWPRIPLUS         =(CRC_ATTR(DB_CLASS_LOGVIEW, _T_BOOL , 16));

  /**
   * These command codes are not attributes: each is 0x0100 plus a number from 1 to 5, so they
   * cannot collide with packed attribute values, which are all 7,340,032 or more.
   */
  public static final int LOGVW_CMD_COPY                = (0x0101);
  public static final int LOGVW_CMD_CUT                = (0x0102);
  public static final int LOGVW_CMD_DELETE                = (0x0103);
  public static final int LOGVW_CMD_EXPORT                = (0x0104);
  public static final int LOGVW_CMD_ACK                           = (0x0105);

  /*MIB ATTRS*/

  public static final int ATTR_MIB_TYPE           =                 (DBAPIConstants.ATTR_OBJ_TYPE);

  /**
   * These non-ASN.1 MIB type codes lie between 170 and 174, above every ASN.1 code below. The
   * expression gauge is 174 and the trap type 173, so the numbers are not in declaration order.
   */
  public static final int MIB_DISPLAYSTR_TYPE     =                 (170);
  public static final int MIB_TABLE_TYPE   =                        (171);
  public static final int MIB_EXPRESSION_COUNTER_TYPE   =          (172);
  public static final int MIB_EXPRESSION_GAUGE_TYPE     =          (174);
  public static final int MIB_TRAP_TYPE     =                       (173);
  /* the rest correspond to ASN.1 types */
  public static final int  MIB_INTEGER_TYPE    =                    (2);
  /**
   * The same numbers reappear as TABLE_*, GRAPH_* and SNMP_* type codes further down, for example
   * 65 for the counter type in all four groups, so a type read from a MIB record can be stored in
   * a table, graph or SNMP variable without translation.
   */
  public static final int  MIB_OCTET_TYPE     =                     (4);
  public static final int  MIB_NULL_TYPE     =                      (5);
  public static final int  MIB_OBJECT_ID_TYPE  =                    (6);
  public static final int  MIB_IPADDR_TYPE    =                     (64);
  public static final int  MIB_COUNTER_TYPE    =                    (65);
  public static final int  MIB_GAUGE_TYPE    =                      (66);
  public static final int  MIB_TIME_TICKS_TYPE  =                   (67);
  public static final int	MIB_COUNT64_TYPE  =                     (70);
  public static final int  MIB_NETADDR_TYPE    =                    (96);

  public static final int ATTR_MIB_NAME  =                          (DBAPIConstants.ATTR_OBJ_NAME);
  public static final int ATTR_MIB_DESCR  =                         (DBAPIConstants.ATTR_OBJ_DESCR);

  public static final int ATTR_MIB_EVALUATE   =                     (CRC_ATTR(DB_CLASS_MIB, _T_STR, 1));
  //(ATTR_MIB_ISCUSTOM -- Indicates if mib var is params table variable)
  public static final int ATTR_MIB_ISCUSTOM  =                      (CRC_ATTR(DB_CLASS_MIB, _T_BOOL, 2));
  /**
   * The MIB attributes use class 0x03. The name and description are the shared session attributes,
   * and this class's own numbers start at 1.
   */
  public static final int ATTR_MIB_NUMBER    =                      (CRC_ATTR(DB_CLASS_MIB, _T_STR, 3));
  public static final int ATTR_MIB_TABCOUNT  =                      (CRC_ATTR(DB_CLASS_MIB, _T_INT, 4));
  public static final int ATTR_MIB_RWFLAG    =                      (CRC_ATTR(DB_CLASS_MIB, _T_INT, 5));

  // (Flag to indicate access of mib var)
  public static final int MIB_ACCESS_NONE                  =        (0);
  /**
   * These access values are 0, 1, 2, 4, 5 and 6, with 3 unused. Although 1, 2 and 4 look like
   * flags, 5 and 6 are codes of their own rather than 4|1 and 4|2, so compare them with ==. The
   * TABLE_* access values further down use the same numbers.
   */
  public static final int MIB_ACCESS_READ_ONLY          =           (1);
  public static final int MIB_ACCESS_READ_WRITE         =           (2);
  public static final int MIB_ACCESS_NOT_ACCESS         =           (4);
  public static final int MIB_ACCESS_OBSOLETE              =        (5);
  public static final int MIB_ACCESS_SNMP_OPTIONAL         =        (6);


  public static final int ATTR_MIB_SIZE         =                   (CRC_ATTR(DB_CLASS_MIB, _T_INT, 6));
  public static final int ATTR_MIB_UNITS       =                    (CRC_ATTR(DB_CLASS_MIB, _T_STR, 7));
  public static final int ATTR_MIB_ALTNAME   =                      (CRC_ATTR(DB_CLASS_MIB, _T_STR, 8));
  public static final int ATTR_MIB_TYPEDLL    =                     (CRC_ATTR(DB_CLASS_MIB, _T_STR, 9));
  public static final int ATTR_MIB_EVALUATEOID=                     (CRC_ATTR(DB_CLASS_MIB, _T_STR, 10));
  public static final int ATTR_MIB_PATH      =                      (CRC_ATTR(DB_CLASS_MIB, _T_STR, 11));
  public static final int ATTR_MIB_MIBNAME  =                       (CRC_ATTR(DB_CLASS_MIB, _T_STR, 12));

  /**
   * The parent and child links are object-typed attributes, so the circular list described for
   * ATTR_MIB_CHILD is held as object references rather than record numbers.
   */
  public static final int ATTR_MIB_PARENT   =                       (CRC_ATTR(DB_CLASS_MIB, _T_OBJ, 13));  // for table index
  // this is a circular list for table variables OR
  // non table variables (in this case, the next is
  // not in the list).
  public static final int ATTR_MIB_CHILD   =                        (CRC_ATTR(DB_CLASS_MIB, _T_OBJ, 14));  // for table index
  public static final int ATTR_MIB_ISINDEX      =                   (CRC_ATTR(DB_CLASS_MIB, _T_BOOL, 15));
  /************************************************************************
  * the following attribute is designed to save us memory.  We store as much as possible from the file
  * as "text" in this attribute, then we go back and pull out the hints and enum values during save without re-
  * parsing them.
  *****************************************************************************/
  public static final int ATTR_MIB_INTENUM    =                     (CRC_ATTR (DB_CLASS_MIB, _T_STR   , 16));

  /**
   * This counts the index variables of a table, while ATTR_MIB_TABCOUNT at number 4 is a separate
   * int.
   */
  public static final int ATTR_MIB_TABINDEXCOUNT = (CRC_ATTR(DB_CLASS_MIB, _T_INT, 17));// number of index
  public static final int ATTR_MIB_TABVAR1      =                   (CRC_ATTR (DB_CLASS_MIB, _T_OBJ ,18));
  /**
   * Returns ATTR_MIB_TABVAR1 + i, so index 0 gives ATTR_MIB_TABVAR1 itself, number 18, and index 2
   * gives number 20. Numbers up to 255 stay in the MIB class. Index 238 reaches 256 and carries
   * into the class field, turning class 3 (MIB) into 4 (user). The attributes at 250 to 254 do not
   * clash with this range because their types differ from _T_OBJ.
   */
  public static final int ATTR_MIB_TABVAR(int _i_){  return(ATTR_MIB_TABVAR1 + _i_); }

  /**
   * Numbers 250 to 254 sit near the top of the 8-bit number field, apart from the low numbers used
   * by this class, and each is the only one at its number in the MIB class.
   */
  public static final int ATTR_MIB_TABINDEXSIZE = (CRC_ATTR (DB_CLASS_MIB, _T_INTARRAY, 250)); // size of each table index
  public static final int ATTR_MIB_TABVARTYPELIST   =               (CRC_ATTR (DB_CLASS_MIB, _T_STR, 251)); // short description for the tab variable
  public static final int ATTR_MIB_TABVARLIST =                     (CRC_ATTR (DB_CLASS_MIB, _T_STR, 252)); // mnemonics

  public static final int ATTR_MIB_DISPHINT   =                     (CRC_ATTR (DB_CLASS_MIB, _T_STR, 253));

  public static final int ATTR_MIB_RATE       =                     (CRC_ATTR(DB_CLASS_MIB, _T_BOOL, 254));


  /*CCMIB_ATTRS*/
  public static final int ATTR_CCMIB_CURFILE      =                 (CRC_ATTR(DB_CLASS_CCMIB, _T_STR, 1));
  /**
   * The MIB-compiler attributes use class 0x08: three strings for files and lists, then three int
   * totals and a boolean flag at 4 to 7.
   */
  public static final int ATTR_CCMIB_MIBLIST     =                  (CRC_ATTR(DB_CLASS_CCMIB, _T_STR, 2));
  public static final int ATTR_CCMIB_ALLMIBS      =                 (CRC_ATTR(DB_CLASS_CCMIB, _T_STR, 3));

  public static final int ATTR_CCMIB_TOTERRS      =                 (CRC_ATTR(DB_CLASS_CCMIB, _T_INT, 4));
  public static final int ATTR_CCMIB_TOTOK        =                 (CRC_ATTR(DB_CLASS_CCMIB, _T_INT, 5));
  public static final int ATTR_CCMIB_TOTWARN      =                 (CRC_ATTR(DB_CLASS_CCMIB, _T_INT, 6));
  public static final int ATTR_CCMIB_COMPILING     =                (CRC_ATTR(DB_CLASS_CCMIB, _T_BOOL, 7));


  /*TABLE ATTRS*/
  public static final int ATTR_TABLE_TYPE             =             (DBAPIConstants.ATTR_OBJ_TYPE);
  /**
   * The table kinds 1 to 5 are stored through the shared type attribute. Display and row are 1 and
   * 2, and the import variants are 3 and 4.
   */
  public static final int TABLE_DISPLAY_TYPE          =             (1);
  public static final int TABLE_ROW_TYPE              =             (2);

  public static final int TABLE_IMPORT_TYPE  =                      (3);
  public static final int TABLE_IMPORTROW_TYPE  =                   (4);


  public static final int TABLE_HEADER_TYPE  =                  5;

  public static final int ATTR_TABLE_NAME                    =     DBAPIConstants.ATTR_OBJ_NAME;
  public static final int ATTR_TABLE_DESCR                   =     DBAPIConstants.ATTR_OBJ_DESCR;

  public static final int ATTR_TABLE_POLL                     =    (CRC_ATTR(DB_CLASS_TABLE,  _T_INT, 1));
  public static final int ATTR_TABLE_PAUSE                   =    (CRC_ATTR(DB_CLASS_TABLE, _T_INT, 2));
  /**
   * These are the values for ATTR_TABLE_PAUSE: a stored 1 is TABLE_RUN and 0 is TABLE_PAUSE. A
   * nonzero test therefore reads as running, not as paused.
   */
  public static final int TABLE_RUN                          =    (1);
  public static final int TABLE_PAUSE                        =   (0);

  public static final int ATTR_TABLE_NODECOUNT                 =  (CRC_ATTR(DB_CLASS_TABLE, _T_OBJ, 3));
  public static final int ATTR_TABLE_NODEINDEX                 =  (CRC_ATTR(DB_CLASS_TABLE, _T_INT, 4));

  public static final int ATTR_TABLE_NODENAME                  =    (CRC_ATTR(DB_CLASS_TABLE, _T_STR, 5));
  public static final int ATTR_TABLE_NODEADDR                  =    (CRC_ATTR(DB_CLASS_TABLE, _T_STR, 6));
  public static final int ATTR_TABLE_NODEACCESS                  =  CRC_ATTR(DB_CLASS_TABLE, _T_STR, 7);
  /**
   * This is the same packed value as ATTR_TABLE_NODEACCESS, so the access string and the get
   * string of a table node are one attribute.
   */
  public static final int ATTR_TABLE_NODEGET        =                ATTR_TABLE_NODEACCESS;
  public static final int ATTR_TABLE_NODESET                  =     CRC_ATTR(DB_CLASS_TABLE, _T_STR, 8);
  public static final int ATTR_TABLE_NODEOBJ                   =     CRC_ATTR(DB_CLASS_TABLE, _T_OBJ, 9);
  public static final int ATTR_TABLE_NODERECNO                     = CRC_ATTR(DB_CLASS_TABLE, _T_RECNO, 10);


  public static final int ATTR_TABLE_VARCOUNT              =        CRC_ATTR(DB_CLASS_TABLE, _T_OBJ, 11);
  public static final int ATTR_TABLE_VARINDEX            =           CRC_ATTR(DB_CLASS_TABLE, _T_INT, 12);
  public static final int ATTR_TABLE_VARNAME    =                    CRC_ATTR(DB_CLASS_TABLE, _T_STR, 13);
  public static final int ATTR_TABLE_VAROID  =                       CRC_ATTR(DB_CLASS_TABLE, _T_STR, 14);
  public static final int ATTR_TABLE_VAREXPR    =                   CRC_ATTR(DB_CLASS_TABLE, _T_STR, 15);
  /**
   * Variable types for ATTR_TABLE_VARTYPE come from the TABLE_*_TYPE codes below, which use the
   * same numbers as the MIB_* types.
   */
  public static final int ATTR_TABLE_VARTYPE   =                     CRC_ATTR(DB_CLASS_TABLE, _T_INT, 16);


  /**
   * TABLE_TABLE_TYPE is 171, the same as MIB_TABLE_TYPE. No table counterpart is defined for the
   * trap type 173.
   */
  public static final int TABLE_DISPLAYSTR_TYPE     =        170;
  public static final int TABLE_TABLE_TYPE =        171;
  public static final int TABLE_EXPRESSION_COUNTER_TYPE =       172;
  public static final int TABLE_EXPRESSION_GAUGE_TYPE =        174;

  public static final int  TABLE_INTEGER_TYPE =                2;
  public static final int  TABLE_OCTET_TYPE   =                4;
  public static final int  TABLE_NULL_TYPE   =                 5;
  public static final int  TABLE_OBJECT_ID_TYPE  =             6;

  public static final int  TABLE_IPADDR_TYPE  =                64;
  public static final int  TABLE_COUNTER_TYPE  =               65;
  public static final int  TABLE_COUNT64_TYPE  =               70;
  public static final int  TABLE_GAUGE_TYPE  =                 66;
  public static final int  TABLE_TIME_TICKS_TYPE  =            67;

  public static final int  TABLE_NETADDR_TYPE  =               96;


  public static final int ATTR_TABLE_VARACCESS       =         CRC_ATTR(DB_CLASS_TABLE, _T_INT, 17);
  /**
   * These access codes match MIB_ACCESS_* number for number, TABLE_NONE being 0 like
   * MIB_ACCESS_NONE, so a MIB record's access value can be copied into a table variable as it is.
   */
  public static final int TABLE_READ_ONLY            =        (1);
  public static final int TABLE_READ_WRITE           =        (2);
  public static final int TABLE_NOT_ACCESS           =        (4);
  public static final int TABLE_OBSOLETE             =        (5);
  public static final int TABLE_SNMP_OPTIONAL        =        (6);
  public static final int TABLE_NONE                 =        (0);

  public static final int ATTR_TABLE_VARISINDEX              = CRC_ATTR(DB_CLASS_TABLE, _T_INT, 18);
  /**
   * ATTR_TABLE_VARISINDEX is an int, not a boolean, so it holds these explicit 1 and 0 values.
   */
  public static final int TABLE_TRUE              =           (1);
  public static final int TABLE_FALSE              =          (0);

  public static final int ATTR_TABLE_VARHINT                =       CRC_ATTR(DB_CLASS_TABLE,_T_STR, 19);
  public static final int ATTR_TABLE_VARENUMS               =       CRC_ATTR(DB_CLASS_TABLE,_T_STR, 20);


  public static final int ATTR_TABLE_VAROBJ      =                 CRC_ATTR(DB_CLASS_TABLE, _T_OBJ, 21);
  public static final int ATTR_TABLE_VARRECNO=                     CRC_ATTR(DB_CLASS_TABLE, _T_RECNO, 22);

  public static final int ATTR_TABLE_SETTABLEOBJ =                 CRC_ATTR(DB_CLASS_TABLE, _T_OBJ, 23);// object/link of table setting

  public static final int ATTR_TABLE_SETTABLERECNO  =              CRC_ATTR(DB_CLASS_TABLE, _T_RECNO, 24);

  public static final int ATTR_TABLE_TABLEINST  =                   CRC_ATTR(DB_CLASS_TABLE, _T_STR, 25); // recno/key

  public static final int ATTR_TABLE_PARENTWND        =            CRC_ATTR(DB_CLASS_TABLE, _T_INT, 26);

  public static final int ATTR_TABLE_VARSIZE                 =      CRC_ATTR(DB_CLASS_TABLE, _T_INT, 27);

  public static final int ATTR_TABLE_FULLINST              =        CRC_ATTR(DB_CLASS_TABLE, _T_INT, 28);
  /**
   * These are the values for ATTR_TABLE_FULLINST: 0 for unknown, 1 for full and 2 for partial. An
   * unset value reads as unknown.
   */
  public static final int  TABLE_INST_UNKNOWN =                 0;
  public static final int TABLE_INST_FULL =                 1;
  public static final int TABLE_INST_PARTIAL =                 2;

  public static final int ATTR_TABLE_WINDOW     =                  CRC_ATTR(DB_CLASS_TABLE, _T_WND, 29);

  public static final int ATTR_TABLE_SHOWBUTTONS                     = CRC_ATTR(DB_CLASS_TABLE, _T_BOOL, 30);

  public static final int ATTR_TABLE_ALLOWEDIT                       = CRC_ATTR(DB_CLASS_TABLE, _T_BOOL, 31);

  public static final int ATTR_TABLE_SELECTROWS       =             CRC_ATTR(DB_CLASS_TABLE, _T_BOOL, 32);

  public static final int ATTR_TABLE_SELECTDIALOG      =            CRC_ATTR(DB_CLASS_TABLE, _T_BOOL, 33);

  /**
   * The scroll targets and selection getters at 34 to 36 are strings, and
   * ATTR_TABLE_GETNAMEDSELECTION at 43 is a string too.
   */
  public static final int ATTR_TABLE_SCROLLTONODE       =           CRC_ATTR(DB_CLASS_TABLE, _T_STR, 34);

  public static final int ATTR_TABLE_SCROLLTOINST =                 CRC_ATTR(DB_CLASS_TABLE, _T_STR, 35);
  public static final int ATTR_TABLE_GETSELECTION =                 CRC_ATTR(DB_CLASS_TABLE, _T_STR, 36);

  public static final int ATTR_TABLE_FLIPMODE      =                CRC_ATTR(DB_CLASS_TABLE, _T_BOOL, 37);

  public static final int ATTR_TABLE_PROFILESTRING =            CRC_ATTR(DB_CLASS_TABLE, _T_BOOL, 38);
  public static final int ATTR_TABLE_PROFILEFILE   =            CRC_ATTR(DB_CLASS_TABLE, _T_BOOL, 39);

  public static final int ATTR_TABLE_VISIBLE        =              CRC_ATTR(DB_CLASS_TABLE, _T_INT, 40);

  /*each row of a table is set as a string that is filled in, unneeded and only for access so the general dbapi
  *does not have to query the table when saving to a file */
  public static final int ATTR_TABLE_ROWSTR      =                 CRC_ATTR(DB_CLASS_TABLE, _T_STR, 41);

  /*recno from a row object*/
  public static final int ATTR_TABLE_NODETABLE    =               CRC_ATTR(DB_CLASS_TABLE, _T_STR, 42);

  public static final int ATTR_TABLE_GETNAMEDSELECTION      =      CRC_ATTR(DB_CLASS_TABLE, _T_STR, 43);
  public static final int ATTR_TABLE_INSTNAMEVAR          =        CRC_ATTR(DB_CLASS_TABLE, _T_STR, 44);

  /*GRAPH ATTRS*/

  /*basic attributes for the graph*/
  public static final int ATTR_GRAPH_TYPE            =              (DBAPIConstants.ATTR_OBJ_TYPE);
  /**
   * The graph kinds 1 to 5 are stored in the shared type attribute. MENU_CMD_* uses different
   * numbers for similar displays (MENU_CMD_GRAPH is 4), so the two sets are not interchangeable.
   */
  public static final int GRAPH_LINE                 =             (1);
  public static final int GRAPH_BAR                  =             (2);
  public static final int GRAPH_PIE                  =             (3);
  public static final int GRAPH_DIST                 =             (4);
  public static final int GRAPH_EDIT        =                       5;

  public static final int ATTR_GRAPH_NAME                 =        (DBAPIConstants.ATTR_OBJ_NAME);
  public static final int ATTR_GRAPH_DESCR                =        (DBAPIConstants.ATTR_OBJ_DESCR);

  public static final int ATTR_GRAPH_POLL                   =      (CRC_ATTR(DB_CLASS_GRAPH, _T_INT, 1));

  public static final int ATTR_GRAPH_PAUSE                    =    (CRC_ATTR(DB_CLASS_GRAPH, _T_INT, 2));
  /**
   * These are the values for ATTR_GRAPH_PAUSE, using the same convention as tables: 1 is run and 0
   * is pause.
   */
  public static final int GRAPH_RUN                          =    (1);
  public static final int GRAPH_PAUSE                        =   (0);

  public static final int ATTR_GRAPH_COUNT                       =(CRC_ATTR(DB_CLASS_GRAPH, _T_INT, 3));

  /*starting index node*/
  public static final int ATTR_GRAPH_INDEX                     =  (CRC_ATTR(DB_CLASS_GRAPH, _T_INT, 4));

  public static final int ATTR_GRAPH_NODENAME                   =    (CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 5));
  public static final int ATTR_GRAPH_NODEADDR                     =  (CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 6));
  public static final int ATTR_GRAPH_NODEACCESS                    = CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 7);
  /**
   * This is the same packed value as ATTR_GRAPH_NODEACCESS, so the community and the access string
   * of a graph node are one attribute.
   */
  public static final int ATTR_GRAPH_NODECOMM       =               ATTR_GRAPH_NODEACCESS;
  public static final int ATTR_GRAPH_NODEOBJ                        =CRC_ATTR(DB_CLASS_GRAPH, _T_OBJ, 8);
  public static final int ATTR_GRAPH_NODERECNO                           =CRC_ATTR(DB_CLASS_GRAPH, _T_RECNO, 9);


  public static final int ATTR_GRAPH_VARNAME                =      (CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 10));
  public static final int ATTR_GRAPH_VAROID                =       (CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 11));

  public static final int ATTR_GRAPH_VAREXPR    =                 (CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 12));
  public static final int ATTR_GRAPH_VARTYPE  =                    (CRC_ATTR(DB_CLASS_GRAPH, _T_INT, 13));



  /**
   * The graph type codes repeat the MIB numbers, including 171 for the table type. No graph
   * counterpart is defined for the trap type 173.
   */
  public static final int GRAPH_DISPLAYSTR_TYPE           =        170;
  public static final int GRAPH_TABLE_TYPE  =      171;
  public static final int GRAPH_EXPRESSION_COUNTER_TYPE   =         172;
  public static final int GRAPH_EXPRESSION_GAUGE_TYPE     =174;

  public static final int  GRAPH_INTEGER_TYPE   =              2;
  public static final int  GRAPH_OCTET_TYPE     =              4;
  public static final int  GRAPH_NULL_TYPE  =                  5;
  public static final int  GRAPH_OBJECT_ID_TYPE    =           6;

  public static final int  GRAPH_IPADDR_TYPE     =               64;
  public static final int  GRAPH_COUNTER_TYPE =               65;
  public static final int  GRAPH_COUNT64_TYPE =               70;
  public static final int  GRAPH_GAUGE_TYPE     =               66;
  public static final int  GRAPH_TIME_TICKS_TYPE  =          67;

  public static final int  GRAPH_NETADDR_TYPE  =                 96;


  public static final int ATTR_GRAPH_VARINST                =      (CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 14));
  public static final int ATTR_GRAPH_VAROBJ                 =     (CRC_ATTR(DB_CLASS_GRAPH, _T_OBJ, 15));
  public static final int ATTR_GRAPH_VARRECNO                =  (CRC_ATTR(DB_CLASS_GRAPH, _T_RECNO, 16));

  public static final int ATTR_GRAPH_PARENTWND               =   (CRC_ATTR(DB_CLASS_GRAPH, _T_INT, 17));

  public static final int ATTR_GRAPH_FULLINST                 =    (CRC_ATTR(DB_CLASS_GRAPH, _T_INT, 18));
  /**
   * These are the values for ATTR_GRAPH_FULLINST, numbered like TABLE_INST_*: 0 for unknown, 1 for
   * full and 2 for partial.
   */
  public static final int GRAPH_INST_UNKNOWN                =   (0);
  public static final int GRAPH_INST_FULL                                    =(1);
  public static final int GRAPH_INST_PARTIAL               =   (2);

  public static final int ATTR_GRAPH_WINDOW               =   (CRC_ATTR(DB_CLASS_GRAPH, _T_WND, 19));

  public static final int ATTR_GRAPH_IMPORTNAME        =       (CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 20));

  public static final int ATTR_GRAPH_LABEL                 =   (CRC_ATTR(DB_CLASS_GRAPH, _T_STR, 21));

  // does not save to graph file.
  public static final int ATTR_GRAPH_GRAPHMAX =                 (CRC_ATTR(DB_CLASS_GRAPH, _T_INT, 22));

  /*USER ATTRS*/
  public static final int ATTR_USER_NAME               =        (DBAPIConstants.ATTR_OBJ_NAME);
  /**
   * Users keep USER_OBJTYPE (1) in the shared type attribute, and their memo is the shared
   * description attribute.
   */
  public static final int ATTR_USER_TYPE              =         (DBAPIConstants.ATTR_OBJ_TYPE);
  public static final int USER_OBJTYPE              =           1;

  public static final int ATTR_USER_MEMO              =         (DBAPIConstants.ATTR_OBJ_DESCR);

  public static final int ATTR_USER_PASSWD            =         (CRC_ATTR(DB_CLASS_USER , _T_STR, 2));
  public static final int ATTR_USER_LEVEL           =           (CRC_ATTR(DB_CLASS_USER , _T_INT, 3));
  /**
   * The user levels are 1 to 4, in the order observer, operator, admin and service. 0 is not a
   * level.
   */
  public static final int USER_OBSERVER            =        (1);
  public static final int USER_OPERATOR             =      (2);
  public static final int USER_ADMIN                =     (3);
  public static final int USER_SERVICE               =   (4);

  public static final int ATTR_USER_REALNAME    =                (CRC_ATTR(DB_CLASS_USER, _T_STR, 4));// user's name
  public static final int ATTR_USER_PHONE       =                (CRC_ATTR(DB_CLASS_USER, _T_STR, 5));
  public static final int ATTR_USER_EMAIL       =                (CRC_ATTR(DB_CLASS_USER, _T_STR, 6));
  public static final int ATTR_USER_GROUP1      =               (CRC_ATTR(DB_CLASS_USER, _T_STR, 7));
  public static final int ATTR_USER_GROUP2      =                (CRC_ATTR(DB_CLASS_USER, _T_STR, 8));
  public static final int ATTR_USER_CONTACTDAYS     =           (CRC_ATTR(DB_CLASS_USER, _T_INT, 9));
  /**
   * Each day is one bit, so days combine with |: Monday and Friday give 1 | 16 = 17, and all seven
   * bits give 127, which is CONTACTDAY_ALL. Test a day with (days & CONTACTDAY_WED) != 0. The week
   * starts with Monday at bit 0, unlike REPORT_DAY_*, which counts from Sunday = 0 as plain
   * numbers.
   */
  public static final int CONTACTDAY_MON           =        (1);
  public static final int CONTACTDAY_TUES      =            (2);
  public static final int CONTACTDAY_WED      =             (4);
  public static final int CONTACTDAY_THURS    =             (8);
  public static final int CONTACTDAY_FRI     =              16;
  public static final int CONTACTDAY_SAT     =              32;
  public static final int CONTACTDAY_SUN      =             (64);
  public static final int CONTACTDAY_ALL     =              (127);        // all days
  /**
   * The low and high contact times are strings in HH-MM form, for example "08-30" and "17-00".
   * They are not ints like the report times.
   */
  public static final int ATTR_USER_CONTACTTIMELO    =    (CRC_ATTR(DB_CLASS_USER, _T_STR, 10));// stored as HH-MM
  public static final int ATTR_USER_CONTACTTIMEHI      =  (CRC_ATTR(DB_CLASS_USER, _T_STR, 11));
  public static final int ATTR_USER_EMAILALWAYS        =  (CRC_ATTR(DB_CLASS_USER, _T_BOOL, 12));
  public static final int ATTR_USER_PAGERTYPE            = (CRC_ATTR(DB_CLASS_USER, _T_INT, 13));
  /**
   * The pager types start at 2; there is no pager type 0 or 1 here.
   */
  public static final int PAGERTYPE_NUMERIC           =   (2);
  public static final int PAGERTYPE_ALPHA           =       (3);
  public static final int ATTR_USER_OPEREDIT           = (CRC_ATTR(DB_CLASS_USER, _T_BOOL, 14));
  public static final int ATTR_USER_PAGER_SW         =    (CRC_ATTR(DB_CLASS_USER, _T_INT, 15));
  /**
   * The pager switch values are 0 and 1, while EVFILT_PAGE_NOTIFY and EVFILT_PAGE_AIRMESG are 1
   * and 2. Moving a choice from a user to an event filter changes its number.
   */
  public static final int PAGER_SW_NOTIFY                  = 0;
  public static final int PAGER_SW_AIRMESG                 = 1;

  public static final int ATTR_USER_SUBNETVIEW     =       (CRC_ATTR(DB_CLASS_USER, _T_RECNO, 16));
  public static final int ATTR_USER_TRENDGROUP    =        (CRC_ATTR(DB_CLASS_USER, _T_RECNO,17));

  public static final int ATTR_USER_PASSWD_EXPIRE = (CRC_ATTR(DB_CLASS_USER, _T_INT, 18));// last UTC
  public static final int ATTR_USER_LOCAL_ONLY        =     (CRC_ATTR(DB_CLASS_USER, _T_BOOL, 19));// access only from local network


  public static final int ATTR_USER_GROUPS         =           (CRC_ATTR(DB_CLASS_USER, _T_STR, 20));


  /*AGENT ATTRS*/

  public static final int ATTR_AGENT_TYPE           =               (DBAPIConstants.ATTR_OBJ_TYPE);
  /**
   * Agent records keep AGENT_TYPE_AGENT or AGENT_TYPE_SETTINGS in the shared type attribute.
   */
  public static final int AGENT_TYPE_AGENT          =              (1);
  public static final int AGENT_TYPE_SETTINGS       =              (2);

  /**
   * An agent's address is stored in the shared name attribute, so on an agent record writing the
   * address and writing the name are the same write.
   */
  public static final int ATTR_AGENT_ADDRESS        =               (DBAPIConstants.ATTR_OBJ_NAME);
  public static final int ATTR_AGENT_DESCR      =                    (CRC_ATTR(DB_CLASS_AGENTS, _T_STR, 3));
  public static final int ATTR_AGENT_POLLSPERSEC   =                 (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 4));

  public static final int ATTR_AGENT_TIMEOUT      =                 (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 5));
  public static final int ATTR_AGENT_RETRIES     =                  (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 6));
  public static final int ATTR_AGENT_MAXIPXHOPS   =                 (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 7));

  /**
   * The community strings, seeds and filters each use three attributes in a row: an int count, an
   * int current value and a string (numbers 8 to 10, 13 to 15 and 16 to 18). Number 12 is not
   * used.
   */
  public static final int ATTR_AGENT_NUMCOMM     =                  (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 8));
  public static final int ATTR_AGENT_CURCOMM     =                  (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 9));
  public static final int ATTR_AGENT_GETCOMM     =                  (CRC_ATTR(DB_CLASS_AGENTS, _T_STR, 10));

  public static final int ATTR_AGENT_SWEEPADDR   =                  (CRC_ATTR(DB_CLASS_AGENTS, _T_BOOL, 11));

  public static final int ATTR_AGENT_NUMSEEDS     =                 (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 13));
  public static final int ATTR_AGENT_CURSEED     =                  (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 14));
  public static final int ATTR_AGENT_SEED        =                  (CRC_ATTR(DB_CLASS_AGENTS, _T_STR, 15));

  public static final int ATTR_AGENT_NUMFILTERS  =                  (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 16));
  public static final int ATTR_AGENT_CURFILTER  =                   (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 17));
  public static final int ATTR_AGENT_FILTER     =                   (CRC_ATTR(DB_CLASS_AGENTS, _T_STR, 18));

  public static final int ATTR_AGENT_DISCOVERYON      =               (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 19));
  public static final int ATTR_AGENT_IPXON             =              (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 20));
  public static final int ATTR_AGENT_PINGON            =              (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 21));


  public static final int ATTR_AGENT_FTPLOOKUP        =               (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 23));
  public static final int ATTR_AGENT_DNSLOOKUP          =             (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 24));
  public static final int ATTR_AGENT_HTTPLOOKUP        =              (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 25));
  public static final int ATTR_AGENT_TELNETLOOKUP     =               (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 26));

  public static final int ATTR_AGENT_RESETDISCOVERY =               (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 27));
  public static final int ATTR_AGENT_RESETLAYOUT   =                (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 28));

  /**
   * The connect and disconnect codes for ATTR_AGENT_STATUS are 1 and 2, so 0 matches neither.
   */
  public static final int ATTR_AGENT_STATUS           =   (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 29));
  public static final int ATTR_AGENT_CONNECT        =       (1);
  public static final int ATTR_AGENT_DISCONNECT        =    (2);

  public static final int ATTR_AGENT_POLLSTATUS =          (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 22));

  public static final int ATTR_AGENT_LAYOUT_DEST        =  (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 30));
  /**
   * These are the layout destinations for ATTR_AGENT_LAYOUT_DEST: 0 is the root map, 1 a discovery
   * submap and 2 the root map used incrementally.
   */
  public static final int LAYOUT_ROOTMAP                = 0;
  public static final int LAYOUT_DISCSUBMAP             = 1;
  public static final int LAYOUT_ROOTMAP_INCR           = 2;         // this uses the rootmap but doesn't first remove all existing rootmap objects

  public static final int ATTR_AGENT_POLLONLAYOUT        = (CRC_ATTR(DB_CLASS_AGENTS, _T_BOOL, 31));

  public static final int ATTR_AGENT_RMONLOOKUP        =   (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 32));
  public static final int ATTR_AGENT_POLLRESET         = (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 33));
  public static final int ATTR_AGENT_SMTPLOOKUP         =     (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 34));


  public static final int ATTR_AGENT_TCP1LOOKUP     =           (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 35));
  public static final int ATTR_AGENT_TCP2LOOKUP      =          (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 36));

  public static final int ATTR_AGENT_TCP1PORT     =           (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 37));
  public static final int ATTR_AGENT_TCP2PORT     =           (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 38));

  public static final int ATTR_AGENT_BROADCAST   =              (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 39));

  public static final int ATTR_AGENT_SVCPOLL     =             (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 40));

  /**
   * Numbers 42 to 45 follow ATTR_AGENT_SVCPOLL (40). Number 41 is taken by
   * ATTR_AGENT_RESTARTDELAY, declared further down.
   */
  public static final int ATTR_AGENT_TCP3LOOKUP  =             (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 42));
  public static final int ATTR_AGENT_TCP4LOOKUP   =            (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 43));

  public static final int ATTR_AGENT_TCP3PORT        =         (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 44));
  public static final int ATTR_AGENT_TCP4PORT        =         (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 45));

  public static final int ATTR_AGENT_USEFULLNAME        =      (CRC_ATTR(DB_CLASS_AGENTS, _T_BOOL, 46));
  public static final int ATTR_AGENT_RESTARTDELAY         =    (CRC_ATTR(DB_CLASS_AGENTS, _T_INT, 41));
  public static final int ATTR_AGENT_ISNEW            =      (CRC_ATTR(DB_CLASS_AGENTS, _T_BOOL, 47));


  /*MENU ATTR*/
  public static final int  ATTR_MENU_NAME               = DBAPIConstants.ATTR_OBJ_NAME;
  public static final int  ATTR_MENU_DESCR              = DBAPIConstants.ATTR_OBJ_DESCR;
  /**
   * Menu records keep their command in the shared type attribute, so the value read through
   * ATTR_OBJ_TYPE on a menu record is one of MENU_CMD_* (1 to 11).
   */
  public static final int ATTR_MENU_CMD                 = DBAPIConstants.ATTR_OBJ_TYPE;

  public static final int MENU_CMD_TABLE       =      (1);
  public static final int MENU_CMD_EDIT        =      (2);
  public static final int MENU_CMD_LIST        =      (3);
  public static final int MENU_CMD_GRAPH       =      (4);
  public static final int MENU_CMD_CHART       =      (5);
  public static final int MENU_CMD_PIE         =      (6);
  public static final int MENU_CMD_DIST        =      (7);
  public static final int MENU_CMD_SET         =      (8);
  public static final int MENU_CMD_RUN         =      (9);
  public static final int MENU_CMD_BREAK       =      (10);
  public static final int MENU_CMD_POPUP       =      (11);

  public static final int   ATTR_MENU_PARENTID           = CRC_ATTR(DB_CLASS_MENU, _T_INT, 2);
  /**
   * Menu item ids fall in the span from 40000 to 42000, far above the MENU_ID_* parent ids of 2 to
   * 4.
   */
  public static final int MENU_MENUID_LOW       =    (40000);
  public static final int MENU_MENUID_HIGH      =    (42000);

  /*mid where the special menu items should be listed under*/
  public static final int MENU_ID_MANAGE        =    (2);
  public static final int MENU_ID_TOOLS         =    (3);
  public static final int MENU_ID_HELP          =    (4);
  public static final int ATTR_MENU_INSERTAFTERID          =        (CRC_ATTR(DB_CLASS_MENU, _T_INT, 3));
  /*pass this special value to the add so that you don't have
  * to worry about where it goes*/
  public static final int MENU_INSERT_FIRST     =    (-1);
  /**
   * The insert positions are negative, so they lie outside both the MENU_ID_* values (2 to 4) and
   * the 40000 to 42000 item range. An insert-after id of -1, -2 or -3 is read as a position rather
   * than as an item.
   */
  public static final int MENU_INSERT_LAST     =     (-2);
  public static final int MENU_INSERT_SAME     =     (-3);
  public static final int ATTR_MENU_CMD_ARGS            =          (CRC_ATTR(DB_CLASS_MENU,  _T_STR, 4));
  public static final int ATTR_MENU_ENABLE_OID          =          (CRC_ATTR(DB_CLASS_MENU, _T_STR, 5));
  public static final int ATTR_MENU_ENABLE_FLAG        =           (CRC_ATTR(DB_CLASS_MENU, _T_INT,  6));
  /**
   * Each enable condition is one bit, from 0x0001 to 0x0400. An entry that needs both IP and SNMP
   * has flags 0x0004 | 0x0010 = 0x0014, and a single condition is tested with (flags &
   * MENU_ENABLE_SNMP) != 0.
   */
  public static final int MENU_ENABLE_USENODE   =      (0x0001);
  public static final int MENU_ENABLE_OID       =      (0x0002);
  public static final int MENU_ENABLE_IP       =      (0x0004);
  public static final int MENU_ENABLE_IPX      =      (0x0008);
  public static final int MENU_ENABLE_SNMP     =      (0x0010);
  public static final int MENU_ENABLE_TELNET   =      (0x0020);
  public static final int MENU_ENABLE_WEB           = (0x0040);
  public static final int MENU_ENABLE_DEVICE    =    (0x0080);
  public static final int MENU_ENABLE_LINK      =    (0x0100);
  public static final int MENU_ENABLE_NET       =    (0x0200);
  public static final int MENU_ENABLE_SUBNET    =    (0x0400);
  public static final int ATTR_MENU_CLONE           =          (CRC_ATTR(DB_CLASS_MENU,_T_OBJ, 7));
  public static final int ATTR_MENU_READONLY        =          (CRC_ATTR(DB_CLASS_MENU,_T_BOOL, 8));

  /*SNMP ATTR*/
  public static final int ATTR_SNMP_TYPE              = DBAPIConstants.ATTR_OBJ_TYPE;
  /**
   * These are the request and message kinds 1 to 10 stored in the shared type attribute of an SNMP
   * record. The ping request and response, 6 and 7, sit among the SNMP message codes.
   */
  public static final int SNMP_GET              =      (1);
  public static final int SNMP_GETNEXT              =  (2);
  public static final int SNMP_SET              =      (3);
  public static final int SNMP_V1TRAP          =       (4);
  public static final int SNMP_RESPONSE        =       (5);
  public static final int PING_REQUEST         =       (6);
  public static final int PING_RESPONSE       =        (7);
  public static final int SNMP_GETBULK         =       (8);
  public static final int SNMP_INFORM          =       (9);
  public static final int SNMP_TRAP            =       (10);

  public static final int ATTR_SNMP_REQID              =          (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 1));
  public static final int ATTR_SNMP_NODEADDR            =         (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 2));
  public static final int ATTR_SNMP_NODEACCESS        =           (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 3));
  /**
   * This is the same packed value as ATTR_SNMP_NODEACCESS, so the community and the access string
   * of an SNMP node are one attribute.
   */
  public static final int ATTR_SNMP_NODECOMM           =                ATTR_SNMP_NODEACCESS;
  public static final int ATTR_SNMP_NODENAME             =        (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 4));

  public static final int ATTR_SNMP_NODEOBJ        =             (CRC_ATTR(DB_CLASS_SNMP, _T_OBJ, 5));
  public static final int ATTR_SNMP_NODERECNO         =          (CRC_ATTR(DB_CLASS_SNMP, _T_RECNO, 6));


  /**
   * Number 7 is not used in the SNMP class, so the error code follows the node record number at 6
   * with a one-number gap.
   */
  public static final int ATTR_SNMP_ERROR                   =       (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 8));

  public static final int ATTR_SNMP_VARCOUNT           =         (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 9));

  public static final int ATTR_SNMP_VARINDEX     =                (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 10));

  public static final int ATTR_SNMP_VAROID        =                (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 11));
  public static final int ATTR_SNMP_VARINST        =               (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 12));
  public static final int ATTR_SNMP_VARTYPE       =                (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 13));

  /**
   * The SNMP type codes repeat the MIB numbers but define no 171 (table) or 173 (trap) value.
   */
  public static final int SNMP_DISPLAYSTR_TYPE  =                  170;
  public static final int SNMP_EXPRESSION_COUNTER_TYPE    =         172;
  public static final int SNMP_EXPRESSION_GAUGE_TYPE   =            174;

  public static final int  SNMP_INTEGER_TYPE   =                   2;
  public static final int  SNMP_OCTET_TYPE    =                    4;
  public static final int  SNMP_NULL_TYPE    =                     5;
  public static final int  SNMP_OBJECT_ID_TYPE    =                6;

  public static final int  SNMP_IPADDR_TYPE  =                     64;
  public static final int  SNMP_COUNTER_TYPE    =                  65;
  public static final int  SNMP_COUNT64_TYPE    =                  70;
  public static final int  SNMP_GAUGE_TYPE =                       66;
  public static final int  SNMP_TIME_TICKS_TYPE  =                 67;

  public static final int  SNMP_NETADDR_TYPE     =                 96;

  public static final int ATTR_SNMP_VARNAME        =               (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 14));
  public static final int ATTR_SNMP_VAROBJ      =                  (CRC_ATTR(DB_CLASS_SNMP, _T_OBJ, 15));
  public static final int ATTR_SNMP_VARRECNO=                      (CRC_ATTR(DB_CLASS_SNMP, _T_RECNO, 16));
  public static final int ATTR_SNMP_VARVALUE      =                (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 17));

  public static final int ATTR_SNMP_RETRIES      =                 (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 18));
  public static final int ATTR_SNMP_TIMEOUT      =                 (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 19));
  public static final int ATTR_SNMP_MODE         =                 (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 20));

  /**
   * These are the values for ATTR_SNMP_MODE: 1 for synchronous and 2 for asynchronous. A stored 0
   * matches neither.
   */
  public static final int SNMP_SYNCHRONOUS        =                (1);
  public static final int SNMP_ASYNCHRONOUS       =                (2);

  public static final int ATTR_SNMP_TRAPSRCADDR     =              (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 21));
  public static final int ATTR_SNMP_TRAPSRCCOMM    =               (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 22));
  public static final int ATTR_SNMP_TRAPENT       =                (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 23));
  public static final int ATTR_SNMP_TRAPOID       =                (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 24));

  public static final int ATTR_SNMP_VARVALUE_STR   =               (CRC_ATTR(DB_CLASS_SNMP, _T_STR, 25));

  public static final int ATTR_SNMP_NONREPEATERS    =              (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 26));
  public static final int ATTR_SNMP_MAXREPEATERS =                 (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 27));
  public static final int ATTR_SNMP_ERROR_INDEX   =                 (CRC_ATTR(DB_CLASS_SNMP, _T_INT, 28));

  /*REPORT ATTR*/
  public static final int ATTR_REPORT_TYPE         =              (DBAPIConstants.ATTR_OBJ_TYPE);
  /**
   * Report records keep one of four kinds in the shared type attribute. The report title and the
   * report group's name are both the shared name attribute.
   */
  public static final int REPORT_TYPE_REPORT      =                (1);
  public static final int REPORT_TYPE_SETTINGS    =                (2);
  public static final int REPORT_TYPE_ODBCSETTINGS    =            (3);
  public static final int REPORT_TYPE_GROUP           =            (4);

  public static final int ATTR_REPORT_TITLE        =              (DBAPIConstants.ATTR_OBJ_NAME);
  public static final int ATTR_REPORT_PARENT      =               (CRC_ATTR(DB_CLASS_REPORT, _T_OBJ, 1));
  public static final int ATTR_REPORT_NUMNODES         =          (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 2));

  public static final int ATTR_REPORT_NODES       =               (CRC_ATTR(DB_CLASS_REPORT, _T_INTARRAY, 3));

  /**
   * REPORT_MAX_NODES is 20. It is a plain count, not an attribute, and goes with
   * ATTR_REPORT_NUMNODES and the ATTR_REPORT_NODES array.
   */
  public static final int REPORT_MAX_NODES              =       (20);

  public static final int ATTR_REPORT_TABLE        =              (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 4));
  public static final int ATTR_REPORT_SAVEINT      =              (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 5));

  public static final int ATTR_REPORT_PRINTAS     =               (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 6));

  /**
   * Each print format is one bit from 1 to 32, so formats combine: graph plus summary is 1 | 32 =
   * 33.
   */
  public static final int PRINTAS_GRAPH            =             (1);
  public static final int PRINTAS_PIE             =              (2);
  public static final int PRINTAS_CHART           =              (4);
  public static final int PRINTAS_DISTRIBUTION    =              (8);
  public static final int PRINTAS_COUNTERSONLY    =              (16);
  public static final int PRINTAS_SUMMARY         =              (32);

  public static final int ATTR_REPORT_EXPORTNAME  =              (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 7));
  public static final int ATTR_REPORT_TABSEP      =              (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 8));
  public static final int ATTR_REPORT_SPLITBYNODE =              (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 9));


  public static final int ATTR_REPORT_RUNFILENAME  =             (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 10));

  public static final int ATTR_REPORT_SCHEDULE       =           (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 11));
  /**
   * The schedule values are bits, so several schedules combine. The hourly value takes the next
   * free bit, 8, which is why the values are not in time order.
   */
  public static final int HISTORY_SCHEDULE_DAILY    =            (1);
  public static final int HISTORY_SCHEDULE_WEEKLY   =            (2);
  public static final int HISTORY_SCHEDULE_MONTHLY  =            (4);
  public static final int HISTORY_SCHEDULE_HOURLY =              (8);


  public static final int ATTR_REPORT_ODBCDRIVER  =               (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 12));
  /**
   * The ODBC drivers are numbered 0 to 3, so an unset value reads as REPORT_ODBC_MSACCESS.
   */
  public static final int REPORT_ODBC_MSACCESS =                   (0);
  public static final int REPORT_ODBC_MSSQL7  =                    (1);
  public static final int REPORT_ODBC_MYSQL    =                   (2);
  public static final int REPORT_ODBC_ORACLE   =                   (3);

  public static final int ATTR_REPORT_TOWEB     =                 (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 13));

  public static final int ATTR_REPORT_INSTINCLUDE =               (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 14));
  public static final int REPORT_INSTFILT_MAX                      = (16384);  // max number of chars before text filter

  public static final int ATTR_REPORT_THRESHOLD   =               (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 15));

  public static final int ATTR_REPORT_PRINTERNAME =               (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 16));
  /**
   * This sentinel string is stored in ATTR_REPORT_PRINTERNAME in place of a printer name. A name
   * read back is generally a different String object, so test it with equals() rather than ==.
   */
  public static final String REPORT_DEFAULT_PRINTER           = "<DEFAULT>";
  public static final int ATTR_REPORT_LANDSCAPE             =     (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 17));
  public static final int REPORT_DEFAULT_LANDSCAPE =             (0);

  public static final int ATTR_REPORT_LEGENDPLACE =               (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 18));
  public static final int ATTR_REPORT_LEGEND_RIGHT =              (0);
  public static final int ATTR_REPORT_LEGEND_BOTTOM =             (1);
  /**
   * The default legend place is 1, which is ATTR_REPORT_LEGEND_BOTTOM; ATTR_REPORT_LEGEND_RIGHT is
   * 0.
   */
  public static final int REPORT_DEFAULT_LEGENDPLACE =             1;

  public static final int ATTR_REPORT_PRINTTITLE                 =   (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 19));
  /*if this is set, then the date will be printed everytime the day changes instead
  of just the first day of the report*/
  public static final int ATTR_REPORT_DATEDAYCHNG                =   (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 20));
  /**
   * The default of 1 means the date is printed at each change of day, as described for
   * ATTR_REPORT_DATEDAYCHNG.
   */
  public static final int REPORT_DEFAULT_DATEDAYCHANGE           = (1);

  public static final int ATTR_REPORT_DISPTIMEINT               =    (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 21));

  public static final int ATTR_REPORT_XAXISLABEL              =      (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 22));
  public static final int ATTR_REPORT_YAXISLABEL              =      (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 23));

  public static final int ATTR_REPORT_TICKTIMEINT             =      (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 24));
  public static final int ATTR_REPORT_YGRIDLINES            =        (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 25));

  public static final int ATTR_REPORT_XGRIDLINES          =          (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 26));

  public static final int ATTR_REPORT_MAXVALUE            =          (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 27));

  public static final int ATTR_REPORT_TICKINT           =           (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 28));
  public static final int ATTR_REPORT_VALUEINT        =            (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 29));

  public static final int ATTR_REPORT_SPLITTYPE            =      (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 30));
  public static final int ATTR_REPORT_NODEPAGE             =      (0);
  public static final int ATTR_REPORT_VARPAGE              =      (1);
  /**
   * The default split type is 1, which is ATTR_REPORT_VARPAGE; ATTR_REPORT_NODEPAGE is 0.
   */
  public static final int REPORT_DEFAULT_SPLITTYPE              =   1;

  public static final int ATTR_REPORT_FINDTOPN          =         (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 31));
  public static final int ATTR_REPORT_TOPVAR       =              (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 32));
  public static final int ATTR_REPORT_NUMTOP       =              (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 33));
  public static final int ATTR_REPORT_ODBCDSN =              (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 34));
  /**
   * MAX_ODBC_DSN is 1024. It is a length limit, not an attribute.
   */
  public static final int MAX_ODBC_DSN                 =       (1024);

  public static final int ATTR_REPORT_TWPORT        =            (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 35));
  public static final int ATTR_REPORT_RETRIES      =             (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 36));
  public static final int ATTR_REPORT_TIMEOUT     =              (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 37));

  /* All day variables are stored in the format hhmmss
  * but only hhmm is returned in the GUI
  */
   public static final int ATTR_REPORT_DAYTIME       =           (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 38));

  /**
   * Like ATTR_REPORT_DAYTIME, this stores a time as hhmmss in one int, so 2:30 pm is 143000 and
   * midnight is 0; dividing by 100 gives the hhmm shown in the GUI (1430).
   */
  public static final int ATTR_REPORT_WEEKTIME =                 (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 39));
  public static final int ATTR_REPORT_WEEKDAY =                  (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 40));
  /**
   * The weekday values for ATTR_REPORT_WEEKDAY are plain numbers 0 to 6 starting with Sunday, not
   * bit flags like CONTACTDAY_*.
   */
  public static final int REPORT_DAY_SUNDAY   =                  (0);
  public static final int REPORT_DAY_MONDAY   =                  (1);
  public static final int REPORT_DAY_TUESDAY  =                  (2);
  public static final int REPORT_DAY_WEDNESDAY   =                (3);
  public static final int REPORT_DAY_THURSDAY =                  (4);
  public static final int REPORT_DAY_FRIDAY   =                  (5);
  public static final int REPORT_DAY_SATURDAY =                  (6);

  public static final int ATTR_REPORT_MONTHTIME      =           (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 41));
  public static final int ATTR_REPORT_MONTHDAY      =            (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 42));
  /**
   * The default month day is 1. Stored through ATTR_REPORT_MONTHDAY, it selects the first day of
   * the month.
   */
  public static final int SCHEDULE_DEFAULT_MONTHLYON =            1;

  public static final int ATTR_REPORT_RAWSAVED                 =  (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 43));
  public static final int SCHEDULE_DEFAULT_NUMRAWSAVED          =  (60);

  public static final int ATTR_REPORT_DAILYSAVED              =    (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 44));
  public static final int SCHEDULE_DEFAULT_NUMDAILYSAVED      =    (372);

  public static final int ATTR_REPORT_WEBDIR   =                   (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 45));

  public static final int ATTR_REPORT_PICTWIDTH  =               (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 46));
  public static final int REPORT_DEFAULT_PICTWIDTH =             (640);

  public static final int ATTR_REPORT_PICTHEIGHT  =           (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 47));
  /**
   * The default picture size is 640 by 400, stored through ATTR_REPORT_PICTWIDTH and
   * ATTR_REPORT_PICTHEIGHT.
   */
  public static final int REPORT_DEFAULT_PICTHEIGHT =             (400);

  public static final int ATTR_REPORT_AUTOALARMS    =             (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 48));
  public static final int ATTR_REPORT_ALARM_DELAY    =            (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 49));

  public static final int ATTR_REPORT_AUTOEXPAND  =              (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 50));
  public static final int ATTR_REPORT_AUTOREDUCE   =             (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 51));
  public static final int ATTR_REPORT_LEARNHOURS    =            (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 52));

  public static final int ATTR_REPORT_STARTLEARN     =           (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 53));
  public static final int ATTR_REPORT_LOGARITHMIC    =           (CRC_ATTR(DB_CLASS_REPORT, _T_BOOL, 54));

  public static final int ATTR_REPORT_AUTOEXPAND_COUNT=     (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 55));
  public static final int ATTR_REPORT_EXPORT_REPORTS =          (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 56));
  public static final int ATTR_REPORT_EXPORT_LOG      =         (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 57));
  public static final int ATTR_REPORT_EXPORT_MAP    =           (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 58));
  public static final int ATTR_REPORT_EXPORT_DEVICES =          (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 59));
  public static final int ATTR_REPORT_EXPORT_SUBNETS =          (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 60));
  public static final int ATTR_REPORT_EXPORT_GOTOS  =           (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 61));
  public static final int ATTR_REPORT_EXPORT_LINKS  =           (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 62));
  public static final int ATTR_REPORT_EXPORT_NETWORKS   =       (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 63));
  public static final int ATTR_REPORT_INSTNAMES        =        (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 64));
  public static final int ATTR_REPORT_INSTNAMES_TXT      =      (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 65));

  public static final int ATTR_REPORT_INSTINCLUDE_TXT =      (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 66));
  public static final int ATTR_REPORT_THRESHOLD_TXT  =          (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 67));
  public static final int ATTR_REPORT_WEBSAVE_HOURLY  =     (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 68));
  public static final int ATTR_REPORT_WEBSAVE_DAILY    =    (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 69));
  public static final int ATTR_REPORT_WEBSAVE_WEEKLY   =    (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 70));
  public static final int ATTR_REPORT_WEBSAVE_MONTHLY   =   (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 71));

  /**
   * This is the same value as ATTR_REPORT_TITLE and ATTR_OBJ_NAME, so a report group's name and a
   * report's title are one attribute on whichever record holds them.
   */
  public static final int ATTR_REPORT_GROUP_NAME         =  DBAPIConstants.ATTR_OBJ_NAME;
  public static final int ATTR_REPORT_GROUP_NUMBER       =  (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 72));
  public static final int ATTR_REPORT_GROUP_ID           =  (CRC_ATTR(DB_CLASS_REPORT, _T_RECNO, 73));

  public static final int ATTR_REPORT_AVAILPRINTERCOUNT  =  (CRC_ATTR(DB_CLASS_REPORT, _T_INT, 100));
  public static final int ATTR_REPORT_AVAILPRINTERNAME_0 =  (CRC_ATTR(DB_CLASS_REPORT, _T_STR, 101));
  /**
   * Returns ATTR_REPORT_AVAILPRINTERNAME_0 + i, which is number 101 + i with type _T_STR, so index
   * 0 gives number 101 and index 4 gives 105. The count at number 100 is _T_INT, so it never
   * clashes with these names. Index 155 reaches 256 and carries into the class field, turning
   * class 0x0F (report) into 0x10 (configuration).
   */
  public static final int ATTR_REPORT_AVAILPRINTERNAME(int _i_)
  {
    return(ATTR_REPORT_AVAILPRINTERNAME_0+_i_);
  }


  /*MISC ATTR*/
  public static final int DB_UTIL_RESET_ALL       =                (1);
  /**
   * These utility reset codes are 1 and 2. They are plain values, not attributes.
   */
  public static final int DB_UTIL_RESET_LOG       =                (2);

  /*PRIVATE *JDBAPI* TOOLS*/
  public static final int JDBAPI_SERVER_PORT = 12421;

  /**
   * The JDBAPI event codes use 100 and 101 and then 300 to 311. These lie above the record events
   * (1 to 12), so one int field can carry either kind without overlap.
   */
  public static final int EVENT_LOAD           =         (100);
  public static final int EVENT_LOADDONE        =        (101);

  public static final int EVENT_SETLOADATA      =        (300);
  public static final int EVENT_ENDLOAD          =       (301);

  public static final int EVENT_SAVE             =       (302);
  public static final int EVENT_SAVEDONE         =       (303);

  public static final int EVENT_ATTACH           =       (304);
  public static final int EVENT_RESET            =       (305);

  public static final int EVENT_SNMPCALARM         =     (306);
  public static final int EVENT_PRIORITYCHANGE    =      (307);

  /**
   * The enum-values request is 308, in the middle of the 300 to 311 run, between the
   * priority-change event and the command events.
   */
  public static final int EVENT_ENUM_VALUES  =             (308); /*request to server*/

  public static final int EVENT_COMMAND               =  (309);
  public static final int EVENT_COMMANDDONE            = (310);
  public static final int EVENT_TRACKCOMMAND           =  (311);

  public static final int _T_STB               = (20);

  /**
   * The JDBAPI session attributes use numbers 100 to 109 in class 0, far above the 1 to 7 used by
   * the shared object attributes. They therefore cannot collide with those, whatever their types.
   */
  public static final int ATTR_JDBAPI_MAXRECORDS     = (CRC_ATTR(DB_CLASS_SESS,_T_INT, 100));
  public static final int ATTR_JDBAPI_STARTRECNO     = (CRC_ATTR(DB_CLASS_SESS, _T_INT, 101));

  public static final int ATTR_JDBAPI_SERVER   =        (CRC_ATTR(DB_CLASS_SESS,_T_STR, 102));

  public static final int ATTR_JDBAPI_USERNAME   =       (CRC_ATTR(DB_CLASS_SESS,_T_STR, 103));

  public static final int ATTR_JDBAPI_PASSWORD   =       (CRC_ATTR(DB_CLASS_SESS,_T_STR, 104));

  public static final int ATTR_JDBAPI_CLASSNUM =         (CRC_ATTR(DB_CLASS_SESS,_T_INT, 105));

  /**
   * The error attribute is an int, so it can carry the DB_ERR_* codes from 0 to 102 listed above.
   */
  public static final int ATTR_JDBAPI_ERROR  =           (CRC_ATTR(DB_CLASS_SESS,_T_INT, 106));
  public static final int ATTR_JDBAPI_ATTR  =          (CRC_ATTR(DB_CLASS_SESS, _T_INT, 107));

  /**
   * ATTR_JDBAPI_COMMAND below is built from the same class, type and number (108), so the two
   * names hold one value and tests on them succeed or fail together.
   */
  public static final int  ATTR_JDBAPI_ENUMVALS  =        (CRC_ATTR (DB_CLASS_SESS, _T_STB ,108));

  /*IN THIS CASE THESE ARE BOTH AN ATTRIBUTE (ON TOP OF THE PACKET )AND A PACKET*/
  public static final int ATTR_JDBAPI_COMMAND  =         (CRC_ATTR(DB_CLASS_SESS,_T_STB,108));// enum for className & recno
  /**
   * This takes number 109, one past the shared command value at 108, with the same class and type.
   */
  public static final int ATTR_JDBAPI_ARGS  =            (CRC_ATTR(DB_CLASS_SESS,_T_STB,109));


}
