package com.britevel;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Standard Java Toolkit class. This is used to provide a set of
 * useful methods and members.
 */

public class CRCToolkit {
  /** A value defined to be 0 used for yes or no values. */
  public static final int YES = 0;
  /** A value defined to be 1 used for yes or no values. */
  public static final int NO = 1;
    
  /** A constant color object. */
  public static final Color BLACK = new Color(0, 0, 0);
  /** A constant color object. */
  public static final Color WHITE = new Color(255, 255, 255);

  /** A constant color object. */
  public static final Color LTGRAY = new Color(240, 240, 240);
  /** A constant color object. */
  public static final Color GRAY = new Color(192, 192, 192);
  /** A constant color object. */
  public static final Color DKGRAY = new Color(128, 128, 128);

  /** A constant color object. */
  public static final Color ORANGE = new Color(255, 192, 0);

  /** A constant color object. */
  public static final Color MIDGREEN = new Color(0, 128, 128);
  
  /** A constant color object. */
  public static final Color GREEN = new Color(0, 255, 0);
  /** A constant color object. */
  public static final Color PURPLE = new Color(255, 0, 255);
  /** A constant color object. */
  public static final Color RED = new Color(255, 0, 0);
  /** A constant color object. */
  public static final Color BLUE = new Color(0, 0, 255);
  
  /** A constant color object. */
  public static final Color LTGREEN = new Color(0, 255, 0);
  /** A constant color object. */
  public static final Color LTBLUE = new Color(0, 255, 255);
  /** A constant color object. */
  public static final Color LTPURPLE = new Color(255, 0, 255);
  /** A constant color object. */
  public static final Color YELLOW = new Color(255, 255, 0);
  /** A constant color object. */
  public static final Color BROWN = new Color(128, 128, 0);
  /** A constant color object. */
  public static final Color LTRED = new Color(255, 0, 0);

  /** A constant color object. */
  public static final Color DKGREEN = new Color(0, 128, 0);
  /** A constant color object. */
  public static final Color DKBLUE = new Color(0, 0, 128);
  /** A constant color object. */
  public static final Color DKPURPLE = new Color(128, 0, 128);
  /** A constant color object. */
  public static final Color DKBROWN = new Color(128, 60, 0);
  /** A constant color object. */
  public static final Color DKRED = new Color(128, 0, 0);
  
  /** Stores a variable used internally for guid generation. */
  private static int nextGUID = 0;    
  
  /**
   * A methods that can generate up to 2,147,483,647 unique keys. Note:
   * This does not check to make sure the counter has not wrapped around.
   *
   * @return the next unique key available.
   */
  public static int getGUID() {
    return ++nextGUID;
  }
  
  /** Defines an integer to specify an error message. */
  public static final int MESSAGE_TYPE_ERROR = 0;
  
  /** Defines an integer to specify an information message. */
  public static final int MESSAGE_TYPE_INFO = 1;
  
  /** Defines an integer to specify an yes/no message. */
  public static final int MESSAGE_TYPE_YESNO = 2;
  
  /**
   * Shows a message to the user. This function will either display an
   * info, error message, or a yes/no message. For a yes/no message the
   * result of the dialog is returned, otherwise CRCToolkit.YES.
   *
   * @param head the header for the message.
   * @param message the contents of the message you want to display.
   * @param type the type of message box you want to display. The default
   *        is MESSAGE_TYPE_INFO.
   *
   * @return the dialog result for yes/no messages, otherwise YES
   */
  public static int showMessage(String head, String message, int type) {
    switch(type) {
      default:
      case MESSAGE_TYPE_INFO:
        JOptionPane.showMessageDialog(null, message, head, JOptionPane.INFORMATION_MESSAGE);
        break;
      case MESSAGE_TYPE_YESNO:
        return JOptionPane.showConfirmDialog(null,
                                             message,
                                             head,
                                             JOptionPane.YES_NO_OPTION);
      case MESSAGE_TYPE_ERROR:
        JOptionPane.showMessageDialog(null, message, head, JOptionPane.ERROR_MESSAGE);
        break;
    }
    
    return YES;
  }
  
  /**
   * Reads a little endian dword (long) from the DataInputStream and
   * returns its value. Please be aware that this is not a full
   * implementation of the C/Posix function ntohl().
   *
   * @param dis the DataInputStream to read from.
   *
   * @return the value read, or 0 if an error occurred.
   */
  public static int ntohl(DataInputStream dis) {
    byte[] d = new byte[4];
    
    try {
      
      d[3] = dis.readByte();
      d[2] = dis.readByte();
      d[1] = dis.readByte();
      d[0] = dis.readByte();
      
      ByteArrayInputStream bis = new ByteArrayInputStream(d);
      
      DataInputStream ddis = new DataInputStream(bis);
      
      
      return ddis.readInt();
      
    } catch(Exception e) {
      System.err.println(e);
    }
    
    return 0;
  }
  
  /**
   * Reads an unsigned short (low-high) from the file stream and returns
   * its value. Please be aware that this is not a full implementation
   * of the C/Posix function ntohs().
   *
   * @param dis the DataInputStream to read from.
   *
   * @return the value read, or 0 if an error occurred.
   */
  public static int ntohus(DataInputStream dis) {
    byte[] d = new byte[2];
    
    try {
    
      d[1] = dis.readByte();
      d[0] = dis.readByte();
      
      ByteArrayInputStream bis = new ByteArrayInputStream(d);
      DataInputStream ddis = new DataInputStream(bis);
      
      return ddis.readUnsignedShort();
      
    } catch(Exception e) {
      System.err.println(e);
    }
    
    return 0;
  }
  
  /**
   * Scans the common prefix of two strings, stopping at a '.' or the
   * first differing character.
   *
   * @param root the origin string.
   * @param comp the string to compare to.
   *
   * @return the index where the strings differ if both characters there
   *         are upper case, otherwise the index of the last upper case
   *         character in the common part; 0 if either string is empty or
   *         both are equal.
   */
  public static int strcomm(String root, String comp) {
  
    int e, ld = Math.min(root.length(), comp.length());
    int of = 0xFF, oc = 0xFF;
    int last = 0;
    of = oc = e = 0;
    
    if(ld == 0 || root.compareTo(comp) == 0) {
      return 0;
    }
    
    for(e = 0; e < ld; e++) {
      of = (int)root.charAt(e);
      oc = (int)comp.charAt(e);

      if(of != 0 && of != '.' && of == oc){
        
        if(of >= 'A' && of <= 'Z') last = e;

      } else break;
    }
    
    if((of >= 'A' && of <= 'Z') &&
       (oc >= 'A' && oc <= 'Z')) return e;

    return last;
  }
  
  /**
   * Gets an image resource and return the image. The resource URL is
   * tried first, then the resource stream. Errors are reported on
   * standard error.
   *
   * @param resname a string containing the full path of the image
   * @return an image object representing the resource or null
   */
  public static Image getImageResource(String resname) {
    Image img = null;
    URL imgurl = CRCToolkit.class.getResource(resname);
    if(imgurl == null) {
      try {
        
        InputStream is = CRCToolkit.class.getResourceAsStream(resname);
        if(is != null) {
          byte[] ibuf = new byte[is.available()];
          is.read(ibuf);

          return Toolkit.getDefaultToolkit().createImage(ibuf);
          
        } else System.err.println("Image "+resname+" not found.");
      }
      catch(IOException e) {
        System.err.println("Unable to load image " + resname);
      }
    } else {
      img = Toolkit.getDefaultToolkit().getImage(imgurl);
    }
    
    return img;
  }
  
  static byte[] key_ptr = "THIS IS A TEST OF THE ENCRYPTION CODE".getBytes();
  
  public static String encrypt(String src) { return encrypt(src.getBytes()); }
  
  public static String encrypt(byte[] srcb) {
    int i = 0, j = 0;
    byte ch = 0;
    int tabchcnt = 0;
    int pos = 0;
    int srcbCnt = j;
    int swap_size = Array.getLength(srcb);
    int key_size = Array.getLength(key_ptr);
    byte [] key_tmp = new byte[200];
    byte [] buffer = new byte[swap_size];
    
    System.arraycopy(srcb, 0, buffer, 0, swap_size); /* copies the bytes of srcb to buffer... */
    
    /* each byte is xor'd with a value derived from the key... */
    for(i = (swap_size & 0xFFFFFFFE); i > 0; i--) {
      if(--tabchcnt < 0) {
        tabchcnt = (key_ptr[0] & 0x1F);
        System.arraycopy(key_ptr, pos, key_tmp, 0, j = 5);
        key_tmp[j] = 0;
        ch = (byte)(xquery(key_tmp)&0xFF);
        
        if(++pos > (key_size - 5)) pos = 0;
      }
      
      if(((int)buffer[srcbCnt]^ch) != 0) buffer[srcbCnt] ^= ch;
        
      srcbCnt++;
    }

    return new String(buffer);
  }
  
  private static byte xquery(byte [] f) {
    int i;
    byte retb = 0;
    for(i = 0; f[i] != 0; i++) retb += f[i];

    return retb;
  }
}
