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
 * CRCToolkit
 *
 * Static utility functions.
 */
public class CRCToolkit {

    // boolean defines, for convenience
    public static final int YES = 0;
    public static final int NO = 1;
    
    // Standard colors
    public static final Color BLACK    = new Color(0, 0, 0);
    public static final Color WHITE    = new Color(255, 255, 255);
    public static final Color LTGRAY   = new Color(240, 240, 240);
    public static final Color GRAY     = new Color(192, 192, 192);
    public static final Color DKGRAY   = new Color(128, 128, 128);
    public static final Color ORANGE   = new Color(255, 192, 0);
    public static final Color MIDGREEN = new Color(0, 128, 128);
    public static final Color GREEN    = new Color(0, 255, 0);
    public static final Color PURPLE   = new Color(255, 0, 255);
    public static final Color RED      = new Color(255, 0, 0);
    public static final Color BLUE     = new Color(0, 0, 255);
    
    // Other colors
    public static final Color LTGREEN  = new Color(0, 255, 0);
    public static final Color LTBLUE   = new Color(0, 255, 255);
    public static final Color LTPURPLE = new Color(255, 0, 255);
    public static final Color YELLOW   = new Color(255, 255, 0);
    public static final Color BROWN    = new Color(128, 128, 0);
    public static final Color LTRED    = new Color(255, 0, 0);

    public static final Color DKGREEN  = new Color(0, 128, 0);
    public static final Color DKBLUE   = new Color(0, 0, 128);
    public static final Color DKPURPLE = new Color(128, 0, 128);
    public static final Color DKBROWN  = new Color(128, 60, 0);
    public static final Color DKRED    = new Color(128, 0, 0);
    
    /**
     * Get the next unique id.
     */
    private static int nextGUID = 0;
    /**
     * The first call returns 1. After Integer.MAX_VALUE the counter wraps to negative values.
     */
    public static int getGUID() {
        return ++nextGUID;
    }
    
    /**
     * Message types for use with showMessage().
     */
    public static final int MESSAGE_TYPE_ERROR = 0;
    public static final int MESSAGE_TYPE_INFO = 1;
    public static final int MESSAGE_TYPE_YESNO = 2;
    
    /**
     * This function brings up the appropriate type of message box.
     */
    public static int showMessage(String title, String msg, int msgType) {
        // Only the yes/no type returns the dialog result. YES (0) and NO (1) equal
        // JOptionPane.YES_OPTION and NO_OPTION, and closing the dialog gives CLOSED_OPTION, which
        // is -1. Other types always return YES.
        switch(msgType) {
            case MESSAGE_TYPE_ERROR:
                JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
                return YES;
            case MESSAGE_TYPE_YESNO:
                return JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION);
            default:
                JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
                return YES;
        }
    }
    
    /**
     * Convert a DataInputStream passed in as a parameter to a 32-bit int.
     */
    public static int ntohl(DataInputStream dis) {
        // Bytes arrive least significant first: reading 0x01 0x02 0x03 0x04 returns 0x04030201.
        byte b[] = new byte[4];
        
        try {
            b[3] = dis.readByte();
            b[2] = dis.readByte();
            b[1] = dis.readByte();
            b[0] = dis.readByte();
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            return (new DataInputStream(bais)).readInt();
        }
        catch(Exception ex) {
            // Any read failure, including end of stream, prints the exception and returns 0, the
            // same as a stored zero. Bytes read before the failure stay consumed.
            System.err.println(ex);
        }

        return 0;
    }
    
    /**
     * Convert a DataInputStream passed in as a parameter to a 16-bit int.
     */
    public static int ntohus(DataInputStream dis) {
        // Two bytes, least significant first, read as unsigned: 0x34 0x12 gives 0x1234 = 4660. The
        // range is 0 to 65535; -1 means the read failed.
        byte b[] = new byte[2];

        try {
            b[1] = dis.readByte();
            b[0] = dis.readByte();
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            return (new DataInputStream(bais)).readUnsignedShort();
        }
        catch(Exception ex) {
            System.err.println(ex);
        }
        
        return -1;
    }

    /**
     * Return a position within the common prefix of two strings, measured
     * at capital letters.
     */
    public static int strcomm(String s1, String s2) {
        // s1 and s2 must be non-null. ("AbCd", "AbCe") returns 2, the last capital before the
        // mismatch. ("AbC", "AbD") returns 2 because both differing chars are capitals. Equal or
        // empty input returns 0.
        int i = 0, j = 0;
        int len = 0, len1 = 0, len2 = 0;
        char c1 = 0, c2 = 0;

        /* Get length of smallest string. */
        len1 = s1.length();
        len2 = s2.length();
        len = Math.min(len1, len2);

        /* Possible for one to be empty. */
        if((len == 0) || (s1.compareTo(s2) == 0))
            return(0);
        /* end if */

        /*
         * Go until we find two different non-null characters,
         * or we run out of string.
         */
        for(i = 0; i < len; i++)
        {
            c1 = s1.charAt(i);
            c2 = s2.charAt(i);
            // Only a '\0' or '.' in s1 ends the scan early; a '.' in s2 is compared like any other
            // char.
            if((c1 == '\0') || (c1 == '.'))
            {
                break;
            }
            else
            if(c1 != c2)
            {
                break;
            }
            else {
                if(c1 >= 'A' && c1 <= 'Z')
                    j = i;                    
            }
        }

        /* 
         * If the last compared chars are both upper case, return
         * the current position.
         */
        if((c1 >= 'A' && c1 <= 'Z') && (c2 >= 'A' && c2 <= 'Z'))
            return(i);
        else
        /* Otherwise return the last upper case position in the common part. */
            return(j);
    }

    /* @return Image, the requested image */
    public static Image getImageResource(String name)
    {
        Image image = null;
        // The Class object is looked up once and cached in crcToolkitClass. A name starting with
        // '/' is absolute on the classpath; other names resolve relative to the com/britevel package.
        URL url = (crcToolkitClass == null 
                   ? (crcToolkitClass = classForName("com.britevel.CRCToolkit"))
                   : crcToolkitClass).getResource(name);
                                    
        if(url != null)
            image = Toolkit.getDefaultToolkit().getImage(url);

        // attempt to read the resource bytes directly.
        if(image == null)
        {
            try
            {    
                InputStream is =
                  (crcToolkitClass == null 
                   ? (crcToolkitClass = classForName("com.britevel.CRCToolkit"))
                   : crcToolkitClass).getResourceAsStream(name);

                // A missing resource prints a message and returns null. An IOException also
                // returns null.
                if(is != null)
                {
                    byte [] buf = new byte[is.available()];
                    is.read(buf);
                    image = Toolkit.getDefaultToolkit().createImage(buf);
                }
                else
                {
                    System.err.println("Image " + name + " not found.");
                    return null;
                }
            }
            catch(IOException ioe)
            {
                System.err.println("Unable to load image " + name);
            }
        }

        return image;
    }

    /** 
     * Simple obfuscation so strings aren't stored in the clear.
     *
     * Far from perfect, just a quick deterrent so the strings aren't
     * easily read.
     * 
     * This function has the property that if it is passed a previously 
     * encrypted string, it will return the unencrypted version.
     */
    public static String encrypt(String str)
    {
        // The bytes come from the platform default charset and the result is rebuilt with it, so a
        // round trip needs the same charset both times.
        return encrypt(str.getBytes());
    }

    static byte key_ptr[] = "THIS IS A TEST OF THE ENCRYPTION CODE".getBytes();
    public static String encrypt(byte[] byte_string)
    {
        byte encrypt_key = 0;
        int i = 0, key_index = 0;
        int this_length = 0;
        int key_length  = 0;
        int next_char   = 0;
        byte text[] = new byte[200];

        this_length = Array.getLength(byte_string);

        // Works on a copy, so the caller's array is not changed.
        byte [] ret_string = new byte[this_length];
        System.arraycopy(byte_string, 0, ret_string, 0, this_length);

        key_length   = Array.getLength(key_ptr);
        byte_string  = ret_string;
        // Only an even number of bytes is transformed: with length 7, bytes 0 to 5 are XORed and
        // byte 6 is copied unchanged.
        this_length &= ~1;  /* make it even. */

        /* encrypt the string */
        for(i = 0; (i < this_length); i++)
        {
            // next_char counts down the bytes left under the current key byte. It starts at 0, so
            // the first byte already loads a key, and each key then lasts for (key_ptr[0] & 31) +
            // 1 bytes.
            if(--next_char < 0)
            {
                next_char = key_ptr[0];
                next_char &= 31;
                // The key byte is the byte-wrapped sum of a five-byte window of key_ptr starting
                // at key_index. text[5] = 0 stops xquery after those five bytes, so key_ptr must
                // hold at least five bytes.
                System.arraycopy(key_ptr, key_index, text, 0, 5);
                text[5]=0;
                encrypt_key = xquery(text);
                // The window slides one byte per reload and restarts at 0 once key_index passes
                // key_length - 5.
                if(++key_index > (key_length - 5))
                    key_index = 0;
            }

            // A byte equal to the key byte is left as is, so the XOR never writes a zero. Running
            // the result through again applies the same key sequence and undoes the XOR.
            if((byte_string[i] ^ encrypt_key) != 0)
                byte_string[i] ^= encrypt_key;
        }

        return new String(ret_string);
    }

    /** xquery - Sum the bytes up to the first zero into the encryption key. */
    private static byte xquery(byte text[])
    {
        byte i = 0, query = 0;
        // Sums up to the first zero byte, wrapping modulo 256: 200 + 100 gives 44.
        for(i = 0; text[i] != 0; i++) {
            query += text[i];
        }

        return(query);
    }

    static Class crcToolkitClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
