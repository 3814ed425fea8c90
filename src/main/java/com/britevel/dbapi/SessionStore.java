/*
 * Keeps the client side of DB API connections. attach opens or reuses one socket per combination
 * of server, username, password and key, registers a Session on it and sends the login event;
 * dettach and the socket callbacks remove sessions and close sockets. clientDataReceived turns
 * each incoming packet into a DBObject and hands it to the owning session's listener, or
 * broadcasts it when the session ID is 0. send builds the outgoing binary packet and writes its
 * total length into the header. The static tables are shared by all sessions, and the methods that
 * use them lock on the class, so socket callbacks wait while an attach or dettach is running.
 */
package com.britevel.dbapi;

import com.britevel.Bitmap;
import com.britevel.CRCToolkit;
import com.britevel.Icon;
import com.britevel.net.CRCByteArraySocket;
import com.britevel.net.CRCSocket;
import com.britevel.net.CRCSocketListener;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SessionStore {
    /**
     * Open sockets keyed by server, username, password and key string joined together, so
     * identical attach calls share one socket; the entry is removed when the last session leaves
     * or the socket disconnects.
     */
    private static Hashtable<String, CRCByteArraySocket> servers = new Hashtable<String, CRCByteArraySocket>();
    /**
     * Live sessions by ID; clientDataReceived looks up incoming packets here and silently drops
     * any packet whose nonzero session ID isn't found.
     */
    private static Hashtable<Integer, Session> sessions = new Hashtable<Integer, Session>();
    /**
     * Decoded icons and images by resource name, shared by all sessions; a later packet that
     * carries a zero-length image under the same name reuses the entry stored here.
     */
    private static Hashtable<String, DBImageIcon> resources = new Hashtable<String, DBImageIcon>();
    private static StringBuffer strbuf = new StringBuffer();
    static byte[] emptyBitmap = {0};

    /**
     * Returns null only when the host name can't be resolved; socket creation failures propagate
     * to the caller. The key object must be non-null, because its toString is part of the cache
     * key.
     */
    public static synchronized Session attach(String server, String u, String p, int classnum, CRCSocketListener srv, Object o) throws Exception {
        CRCByteArraySocket csrv = null;

        try {
            // Resolving first means an unknown host returns null instead of throwing from the
            // Socket constructor.
            InetAddress.getByName(server);
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }

        /* Have we tried to connect to this server before ? */
        String cachedsrv = server + u + p + o.toString();
        csrv = servers.get(cachedsrv);
        if (csrv == null) {
            // The anonymous listener forwards to the static handlers, which find the affected
            // sessions through the sessions table rather than through this listener.
            csrv = new CRCByteArraySocket(new Socket(server, DBAPIConstants.JDBAPI_SERVER_PORT), new CRCSocketListener() {
                public void clientDisconnect(CRCSocket obj1) {
                    SessionStore.clientDisconnect(obj1);
                }

                public void clientDataReceived(CRCSocket obj1, Object o) {
                    SessionStore.clientDataReceived(obj1, o);
                }
            });
            servers.put(cachedsrv, csrv);
        }
        // The session is registered with the socket and the table before event 304 goes out, so
        // the reply can be matched to its ID.
        Session s = new Session(srv, csrv, server, u, p, o);
        csrv.addSession(s);
        sessions.put(new Integer(s.getID()), s);

        Vector data = new Vector();
        // Event 304 carries the four login attributes, each a DBLoadData wrapping a DBAttr with
        // node 0.
        data.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_JDBAPI_SERVER, server)));
        data.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_JDBAPI_USERNAME, u)));
        data.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_JDBAPI_PASSWORD, p)));
        data.addElement(new DBLoadData(new DBAttr(0, DBAPIConstants.ATTR_JDBAPI_CLASSNUM, classnum)));
        s.send(new DBClassEvent(null, 304, data));

        return s;
    }

    /**
     * When this is the last session on the socket, the socket closes and leaves the cache;
     * otherwise event 1 is sent for this session and the socket stays open for the others. Errors
     * are only printed.
     */
    public static synchronized void dettach(Session session) {
        try {
            CRCByteArraySocket socket = session.getSrv();
            socket.removeSession(session);
            sessions.remove(new Integer(session.getID()));

            if (socket.getSessionCount() == 0) {
                // Built exactly as in attach; if the two concatenations differed, the closed
                // socket would stay cached.
                String cachedsrv = session.getServer() + session.getUsername() + session.getPassword() + session.getKey().toString();
                servers.remove(cachedsrv);
                socket.close(true);
            } else
                session.send(new DBClassEvent(null, 1, null)); // Trigger event.
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Runs when a socket's connection ends. Each session on that socket gets its listener's
     * clientDisconnect call and leaves the table, and then one global broadcast reports the server
     * address and name.
     */
    public static synchronized void clientDisconnect(CRCSocket obj1) {
        InetAddress inetAddress = obj1.getSo().getInetAddress();
        Enumeration en = sessions.elements();
        boolean cont = true;
        String cachedsrv = null;
        String serverName = null;

        while (cont) {
            if (en.hasMoreElements()) {
                Session s = (Session) en.nextElement();
                if (s.getSrv() == obj1) {
                    // Taken from the first matching session only, because attach reuses a socket
                    // only for an equal cache key.
                    if (cachedsrv == null) {
                        serverName = s.getServer();
                        cachedsrv = serverName + s.getUsername() + s.getPassword() + s.getKey().toString();
                    }
                    s.soListener.clientDisconnect(obj1);
                    sessions.remove(new Integer(s.getID()));
                }
            } else
                cont = false;
        }
        // If no session used this socket, nothing is broadcast and no cache entry is removed.
        if (cachedsrv != null) {
            servers.remove(cachedsrv);
            GlobalDBAPIEvents.broadcastPerformCommand(0,
                    null,
                    inetAddress,
                    327680,
                    serverName);
        }
    }

    /**
     * Reads the session ID, the event ID, the class ID and the attribute count. Each attribute
     * then has a node int, the attribute code, a length and, when the length exceeds 16, a subtype
     * and its value. Any read error drops the whole packet without notifying anyone.
     */
    public static synchronized void clientDataReceived(CRCSocket s, Object o) {
        byte[] data = (byte[]) o;
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        DataInputStream dinput = new DataInputStream(input);

        DBObject inObj = null;
        String outstr;
        int sessionID = 0;
        int attr;
        int[] intArr;
        Session session = null;
        Vector list = new Vector();
        int eventID = 0;

        try {
            sessionID = dinput.readInt();
            eventID = dinput.readInt();
            // Session ID 0 marks a global event that needs no session.
            if (sessionID != 0) {
                session = sessions.get(new Integer(sessionID));
                if (session == null)
                    return; // Invalid session ID.
            }
            inObj = new DBObject(dinput.readInt()); // Class ID.
            int numAttr = dinput.readInt();
            for (int i = 0; i < numAttr; ++i) {
                dinput.readInt(); // Attribute node.
                attr = dinput.readInt();
                int length = dinput.readInt();
                // The length counts the node, attribute, length and subtype ints, 16 bytes in all,
                // so only a length above 16 carries a value.
                if (length > 16) // Valid data !... If the attribute has no data, don't bother setting it.
                {
                    switch (dinput.readInt()) // SubType of data item value.
                    {
                        case 0: // String.
                            outstr = dinput.readUTF();
                            // Strings arrive escaped and are unmapped by MapString; a null result
                            // becomes the empty string.
                            if ((outstr = MapString(outstr, false)) == null)
                                outstr = "";
                            inObj.setAttr(attr, outstr);
                            break;
                        case 1: // Int(always).
                        case 6: // Boolean.
                            inObj.setAttr(attr, dinput.readInt());
                            break;
                        case 2: // Int array.
                            // The bytes after the 16-byte header are 4-byte ints: a length of 28
                            // gives (28 - 16) / 4 = 3 elements. The check against the remaining
                            // bytes stops a bogus count from allocating a huge array.
                            length = (length - 16) / 4;
                            if (length > input.available() / 4)
                                throw new IOException("Int array exceeds packet data");
                            intArr = new int[length];
                            for (int j = 0; j < length; ++j)
                                intArr[j] = dinput.readInt();
                            inObj.setAttr(attr, intArr);
                            break;
                        case 4: // Icon.
                            DBImageIcon imageicon = null;
                            outstr = dinput.readUTF(); // Resource name.
                            length = dinput.readInt(); // Icon size.
                            // A zero size means only the name was sent, so the icon decoded under
                            // that name earlier is reused. Without one, the bundled empty.gif
                            // stands in, and if that can't load, the attribute gets null.
                            if (length == 0) // Empty ?
                            {
                                // Return from cached resources if possible.
                                if ((imageicon = resources.get(outstr)) == null) {
                                    Image img = CRCToolkit.getImageResource("/com/britevel/empty.gif");
                                    if (img != null)
                                        imageicon = new DBImageIcon(outstr, new ImageIcon(img));
                                }
                            } else if (length > 0) {
                                // Compared with the bytes left in the packet before allocating.
                                if (length > input.available())
                                    throw new IOException("Icon size exceeds packet data");
                                byte[] b = new byte[length];
                                if (b != null)
                                    dinput.readFully(b);
                                com.britevel.Icon _icon = new com.britevel.Icon(b);
                                imageicon = new DBImageIcon(outstr, new ImageIcon(_icon.getImage(0)));
                                // Each decoded icon replaces any cached entry of the same name.
                                resources.put(outstr, imageicon);
                            }
                            inObj.setAttr(attr, imageicon);
                            break;
                        case 5: // Image Object.
                            Bitmap bi;
                            imageicon = null;
                            outstr = dinput.readUTF(); // Resource name.
                            length = dinput.readInt(); // Image size.
                            if (length == 0) { // Empty ?
                                // Return from cached resources if
                                // possible.
                                if ((imageicon = resources.get(outstr)) == null) {
                                    Image img = CRCToolkit.getImageResource("/com/britevel/empty.gif");
                                    if (img != null)
                                        imageicon = new DBImageIcon(outstr, new ImageIcon(img));
                                }
                                // Unlike an empty icon, an empty image falls back to a DBImageIcon
                                // without an image when neither the cache nor the placeholder
                                // provides one.
                                if (imageicon == null)
                                    imageicon = new DBImageIcon(outstr, null);
                            } else if (length > 0) {
                                if (length > input.available())
                                    throw new IOException("Image size exceeds packet data");
                                byte[] b = new byte[length];
                                if (b != null)
                                    dinput.readFully(b);
                                bi = new Bitmap(b);
                                imageicon = new DBImageIcon(outstr, new ImageIcon(bi.getImage()));
                                resources.put(outstr, imageicon);
                            }
                            inObj.setAttr(attr, imageicon);
                            break;
                        // Subtype 7 is a table encoded as text by HTtoSTR; after unmapping,
                        // STRtoHT rebuilds it, yielding null when no entry parses.
                        case 7:
                            outstr = dinput.readUTF();
                            if ((outstr = MapString(outstr, false)) == null)
                                outstr = null;
                            else {
                                Hashtable table = STRtoHT(outstr);
                                inObj.setAttr(attr, table);
                            }
                    }
                }
            }
            // The single decoded object becomes element 0 of the event data list.
            list.insertElementAt(inObj, 0);
        } catch (Exception err) {
            err.printStackTrace();
            return;
        }

        if (sessionID == 0) {
            // Determine event and act on it.
            switch (eventID) {
                case 307:
                case 306:
                    GlobalDBAPIEvents.broadcastPerformCommand(eventID,
                            null,
                            inObj,
                            720896,
                            null);
                    break;
            }
        } else {
            // Event 1 from the server ends this session. It is removed exactly as in dettach,
            // including closing the socket when no sessions remain, and the event is still
            // forwarded to the session's listener afterwards.
            if (eventID == 1) {
                try {
                    CRCByteArraySocket socket = (CRCByteArraySocket) s;
                    socket.removeSession(session);
                    sessions.remove(new Integer(session.getID()));

                    if (socket.getSessionCount() == 0) {
                        String cachedsrv = session.getServer() + session.getUsername() + session.getPassword() + session.getKey().toString();
                        servers.remove(cachedsrv);
                        socket.close(true);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            session.soListener.clientDataReceived(s, new DBClassEvent(null, eventID, list));
        }
    }

    /**
     * The header holds a fixed leading int, the total length, session ID, event ID, class 0 and
     * the item count, 24 bytes in all. Each item then adds its own byte count to length.
     */
    public static synchronized void send(CRCByteArraySocket s, int sessionID, DBClassEvent e) {
        byte[] buff = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream(512);
        DataOutputStream doutput = new DataOutputStream(output);

        int length = 0;
        Vector v = e.getData();

        try {
            doutput.writeInt(-842150451);
            doutput.writeInt(0); // Placeholder for length.
            doutput.writeInt(sessionID);
            doutput.writeInt(e.getEvent());
            doutput.writeInt(0); // Class - OK.
            length = 24;
            if (v == null) {
                doutput.writeInt(0);
            } else {
                doutput.writeInt(v.size());

                // Write out attribute change list.
                Enumeration en = v.elements();
                while (en.hasMoreElements()) {
                    DBLoadData item = (DBLoadData) (en.nextElement());
                    DBAttr attr;
                    int attrcode = item.getAttr();
                    // Each item starts with 8 bytes, the add flag and the attribute code, and
                    // alength grows by what its branch writes. An int attribute totals 8 + 12 =
                    // 20: length, subtype and value.
                    int alength = 8; // Response node size.
                    if (item.isAdd())
                        doutput.writeInt(1);
                    else
                        doutput.writeInt(0);
                    doutput.writeInt(attrcode);
                    if (item.hasData()) {
                        attr = (DBAttr) item.getData();
                        switch (attr.getType()) {
                            case 0: // String.
                                String tmp = MapString(attr.toString(),true);
                                // Counts the length and subtype ints, the two-byte UTF length
                                // prefix and one byte per mapped character.
                                alength += 8 + 2 + tmp.length();
                                doutput.writeInt(alength);
                                doutput.writeInt(0);
                                doutput.writeUTF(tmp);
                                break;
                            case 1: // Int.
                            case 6: // Boolean.
                                alength += 12;
                                doutput.writeInt(alength);
                                doutput.writeInt(attr.getType());
                                doutput.writeInt(attr.intValue());
                                break;
                            case 2: // Int array.
                                int[] array = attr.intArrayValue();
                                int size = Array.getLength(array);
                                // Length and subtype ints plus 4 bytes per element: three elements
                                // add 4 * (3 + 2) = 20, for 28 in all.
                                alength += 4 * (size + 2);
                                doutput.writeInt(alength);
                                doutput.writeInt(1);
                                for (int i = 0; i < size; ++i)
                                    doutput.writeInt(array[i]);
                                break;
                            case 3: // DB Reference.
                                String n = attr.toString();
                                alength += 8 + 2 + n.length();
                                doutput.writeInt(alength);
                                doutput.writeInt(3);
                                doutput.writeUTF(n);
                                break;
                            case 7:
                                String strVal = HTtoSTR(attr.tableValue());
                                strVal = MapString(strVal,true);
                                alength += 8 + 2 + strVal.length();
                                doutput.writeInt(alength);
                                doutput.writeInt(0);
                                doutput.writeUTF(strVal);
                                break;
                            default: // IMAGES AND IMAGE ICON.
                        }
                    } else {
                        // An item without data totals 16 bytes: the node, the length and a zero.
                        alength += 8; // Null object - add node sizes.
                        doutput.writeInt(alength);
                        doutput.writeInt(0); // Nothing else.
                    }
                    length += alength;
                }
            }

            // Patch the total length into the packet header.
            if (length > 0) {
                // The finished buffer's bytes 4 to 7 are overwritten with the big-endian length,
                // produced by a scratch write through the same stream after reset.
                buff = output.toByteArray();
                output.reset();
                doutput.writeInt(length);
                byte[] lbuff = output.toByteArray();
                System.arraycopy(lbuff, 0, buff, 4, 4);
            }
            s.sendData(buff);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Writes each entry as |{key}{value}|, so a table holding 5 to ab gives |{5}{ab}|. Keys must
     * be Integers and values Strings, entries follow the table's enumeration order, and values
     * must not contain }| for STRtoHT to read them back.
     */
    public static String HTtoSTR(Hashtable ht) {
        StringBuffer buff = new StringBuffer();
        Enumeration items = ht.keys();
        while (items.hasMoreElements()) {
            Integer key = (Integer) items.nextElement();
            String item = (String) ht.get(key);
            buff.append("|{");
            buff.append(key.toString());
            buff.append("}{");
            buff.append(item);
            buff.append("}|");
        }

        return buff.toString();
    }

    /**
     * For |{5}{ab}|, it finds '|' at 0 and }| at 7. The key runs from index 2 up to the first } at
     * 3, giving 5, and the value from 5 up to 7, giving ab. A non-numeric key throws
     * NumberFormatException, and input with no complete entry returns null rather than an empty
     * table.
     */
    public static Hashtable STRtoHT(String s) {
        Hashtable ht = new Hashtable();
        int from = 0;
        int to = 0;
        int nestedFrom = 0;
        int nestedTo = 0;
        from = s.indexOf('|', from);
        to = 0;
        while (from >= 0) {
            to = s.indexOf("}|", from);
            if (to < 0)
                break;
            // The opening brace of the key is expected right after the '|'.
            nestedFrom = from + 1;
            nestedTo = s.indexOf('}', nestedFrom);
            if (nestedTo < 0) {
                // A key with no closing brace skips to after this entry's }|.
                from = to + 2;
            } else {
                // Get the key.
                Integer i = new Integer(s.substring(nestedFrom + 1, nestedTo));
                if (i == null)
                    from = to + 2;
                else {
                    // Get the value.
                    String item = s.substring(nestedTo + 1 + 1, to);
                    if (item != null)
                        ht.put(i, item);
                    from = to + 2;
                }
            }

            from = s.indexOf('|', from);
        }

        return ht.size() > 0 ? ht : null;
    }

    /**
     * With forServer, a character from 127 to 252 becomes 127 plus the character minus 126, and
     * one above 252 becomes 127, 127 and the character minus 252. So 233 is sent as 127, 107 and
     * 253 as 127, 127, 1. Otherwise the mapping runs backwards, so 127, 107 reads back as 233.
     * Both results then pass through toStream.
     */
    public static String MapString(String s, boolean forServer) {
        String newString = "";
        for (int i = 0; i < s.length(); i++) {
            /*
             * When we send a request to the server the string must get mapped in a way that
             * sets are converted into the standard strings for sending across the network
             */
            if (forServer) {
                if (s.charAt(i) >= 127) {
                    if (s.charAt(i) > 252) {
                        newString += (char) 127;
                        newString += (char) 127;
                        newString += (char) (s.charAt(i) - 252);
                    } else {
                        newString += (char) 127;
                        newString += (char) (s.charAt(i) - 126);
                    }
                } else {
                    newString += s.charAt(i);
                }
            }
            /*
             * recieving the string from the server needs some changes in order to show the
             * special characters correctly
             */
            else {
                if (s.charAt(i) == 127) {
                    // A 127 consumes the next one or two characters, so i advances inside the loop
                    // as well.
                    if (s.charAt(++i) == 127) {
                        newString += (char) (s.charAt(++i) + 252);
                    } else {
                        newString += (char) (s.charAt(i) + 126);
                    }
                } else {
                    newString += s.charAt(i);
                }
            }

        }
        newString = toStream(newString);
        return newString;

    }

    /**
     * Utility function to ensure that any special characters get mapped to a
     * stream representation.
     */
    public static String toStream(String input) {
        InputStreamReader isr = null;
        int ch;
        String output = "";
        try {
            // Encodes and decodes with the platform default charset, so characters that charset
            // can't encode come back as its replacement character.
            InputStream is = new ByteArrayInputStream(input.getBytes());
            isr = new InputStreamReader(is);

            while ((ch = isr.read()) != -1) {
                output += (char) ch + "";
            }
        } catch (java.io.UnsupportedEncodingException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        }
        // On a read error, the error is printed and the characters read so far are returned.
        return output;
    }
}
