/*
 * Keeps the socket connections to the object server and converts between DBClassEvent objects and
 * the byte messages sent over them. attach opens or reuses one CRCByteArraySocket per server,
 * user, password and provider key, registers a Session on it and sends the attach request (event
 * 304). Incoming bytes reach clientDataReceived through the socket listener, which parses them
 * into a DBObject and passes an event to the owning session's listener; send builds the outgoing
 * bytes. dettach, clientDisconnect and an incoming event 1 remove sessions, and the socket is
 * closed once no session uses it. Every method that touches the three static tables is static
 * synchronized, so they are only changed under the class lock.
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
import java.io.EOFException;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class SessionStore {

	/**
	 * Shared sockets, keyed by the concatenated server, user name, password and provider key
	 * string.
	 */
	private static Hashtable  servers = new Hashtable();
	private static Hashtable  sessions = new Hashtable();
	/**
	 * Decoded images by name, so a later message that sends only the name with size 0 reuses the
	 * cached image.
	 */
	private static Hashtable  resources = new Hashtable();

	private static StringBuffer strbuf = new StringBuffer();
	static byte[] emptyBitmap = {0};
	public synchronized static Session attach(String server,String username,String password,int apiID,CRCSocketListener soListener,Object providerKey) throws Exception {
		Session session;
		CRCByteArraySocket srv = null;
		try	{
			// An unresolvable host returns null, which DBClassArray.attach turns into a
			// ClassAttachException.
			InetAddress.getByName (server);			
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The key is built by plain concatenation. dettach, clientDisconnect and
		// clientDataReceived rebuild it the same way to remove the entry, so all four must stay
		// identical.
		String key = new StringBuffer().append(server).append(username).append(password).append(providerKey.toString()).toString();
		srv = (CRCByteArraySocket)servers.get(key);
		if(srv == null) {
			// The anonymous listener forwards socket callbacks to the static handlers, so every
			// session on a socket shares one parser.
			srv = new CRCByteArraySocket(new Socket (server, 12421),new CRCSocketListener() {
				public void clientDisconnect(CRCSocket socket) {SessionStore.clientDisconnect(socket);}
				public void clientDataReceived(CRCSocket socket, Object data) {SessionStore.clientDataReceived(socket,data);	}

			});
			servers.put(key,srv);
		}
		// The session is added to the socket and to the sessions table before the attach request
		// is sent, so the 304 reply can be routed by its ID.
		session = new Session(soListener,srv,server,username,password,providerKey);
		srv.addSession(session);
		sessions.put(new Integer(session.getID()),session);
		Vector  sendData = new Vector();
		sendData.addElement(new DBLoadData(new DBAttr(0,DBAPIConstants.ATTR_JDBAPI_SERVER,server)));
		sendData.addElement(new DBLoadData(new DBAttr(0,DBAPIConstants.ATTR_JDBAPI_USERNAME,username)));
		sendData.addElement(new DBLoadData(new DBAttr(0,DBAPIConstants.ATTR_JDBAPI_PASSWORD,password)));
		sendData.addElement(new DBLoadData(new DBAttr(0,DBAPIConstants.ATTR_JDBAPI_CLASSNUM,apiID)));		
		session.send(new DBClassEvent(null,304,sendData));
		return session;
	}
	/**
	 * Removes one session. The last session on a socket also drops the server key and closes the
	 * socket; otherwise event 1 is sent for this session only.
	 */
	public synchronized static void dettach(Session session) {			
		try {
			CRCByteArraySocket srv = session.getSrv();
			srv.removeSession(session);
			sessions.remove(new Integer(session.getID()));
			if(srv.getSessionCount() == 0) {
				String key = new StringBuffer().append(session.getServer()).append(session.getUsername()).append(session.getPassword()).append(session.getKey().toString()).toString();
				servers.remove(key);
				srv.close(true);
			}
			else {
				session.send(new DBClassEvent(null,1,null));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each session on the dropped socket is told of the disconnect and removed. The address is
	 * read before the loop because it is needed for the broadcast afterwards.
	 */
	public synchronized static void clientDisconnect(CRCSocket so) {
		InetAddress address = so.getSo().getInetAddress();
		Session session;
		Enumeration e = sessions.elements();
		String key = null;
		String server = null;
		while(e.hasMoreElements()) {
			session = (Session)e.nextElement();
			if(session.getSrv() == so) {
				if(key == null) {
					server = session.getServer();
					key = new StringBuffer().append(server).append(session.getUsername()).append(session.getPassword()).append(session.getKey().toString()).toString();
				}
				session.soListener.clientDisconnect(so);
				sessions.remove(new Integer(session.getID()));
			}
		}
		// The broadcast happens only when at least one session used this socket.
		if(key != null) {
			servers.remove(key);
			GlobalDBAPIEvents.broadcastPerformCommand(0,null,address,327680,server);
		}
	}
	public synchronized static void clientDataReceived(CRCSocket so,Object data) {
		int SessionID, event, objectID;
		DBObject dbObject;
		int attrSize,attrCount;
		Vector  objects = new Vector ();
		Session session = null;
		byte[] lData = (byte[])data;
		ByteArrayInputStream bais = new ByteArrayInputStream(lData);
		DataInputStream dis = new DataInputStream(bais);
		// Message layout: session ID, event, object ID, attribute count, then for each attribute
		// its size, attribute ID and data size, followed by a type and value only when the data
		// size exceeds 16.
		try {
			SessionID = dis.readInt();
			event     = dis.readInt();
			
			// Session 0 is not looked up; such messages are handled after parsing as console-wide
			// broadcasts.
			if(SessionID == 0) { //broadcasting to console
			}
			else {
				session = (Session)sessions.get(new Integer(SessionID));
				if(session == null) { //not for us
					return;
				}
			}
			objectID = dis.readInt();
			attrCount = dis.readInt();
			dbObject = new DBObject(objectID);
			int attrDataSize, sysAttrID, i;
			for(i=0;i<attrCount;i++){
				attrSize = dis.readInt();
				sysAttrID = dis.readInt();
				attrDataSize = dis.readInt();
				if(attrDataSize > 16) { //has data
					switch(dis.readInt()){//data type
						case 0 : 
							String cvtStr = MapString(dis.readUTF(),false);
							dbObject.setAttr(sysAttrID,(cvtStr != null)?cvtStr:"");break;//string
						case 1 :
						case 6 : dbObject.setAttr(sysAttrID,dis.readInt());break;//int or ipaddr
						case 2 : { //int array
							// The value bytes are the data size minus the 16 header bytes, so a
							// data size of 28 gives 3 ints. The count is checked against the
							// remaining bytes before allocating.
							int intCount = (attrDataSize-16)/4;
							if(intCount > dis.available()/4) {
								throw new EOFException();
							}
							int intData[] = new int[intCount];
							for(int intIdx = 0;intIdx<intCount;intIdx++) {
								intData[intIdx] = dis.readInt();
							}
							dbObject.setAttr(sysAttrID,intData);break;
						}
						case 4 : { // icon
							String name =  dis.readUTF();
							attrDataSize = dis.readInt();
							DBImageIcon icon =null;
							// Size 0 means the image was sent earlier under this name; if it is
							// not cached, the bundled empty image is used. A positive size carries
							// the image bytes, which are decoded and cached.
							if(attrDataSize == 0) {
								icon = (DBImageIcon)resources.get(name);
								if(icon == null) {//send back na icon
									Image img = CRCToolkit.getImageResource("/com/britevel/empty.gif");
									if(img != null){
										icon = new DBImageIcon(name,new ImageIcon(img));
									}
								}
							}
							else if(attrDataSize > 0){//save the bit map
								if(attrDataSize > dis.available()) {
									throw new EOFException();
								}
								byte[] iconData = new byte[attrDataSize];
								if(iconData != null) {
									dis.readFully(iconData);
								}
								Icon readIcon = new Icon(iconData);
								icon = new DBImageIcon(name,new ImageIcon(readIcon.getImage(0)));
								resources.put(name,icon);
							}
							dbObject.setAttr(sysAttrID,icon);break;
						}
						case 5 : {//bitmap
							String name =  dis.readUTF();
							attrDataSize = dis.readInt();
							DBImageIcon icon =null;
							if(attrDataSize == 0) {
								icon = (DBImageIcon)resources.get(name);
								if(icon == null) {//send back na icon
									Image img = CRCToolkit.getImageResource("/com/britevel/empty.gif");
									if(img != null){
										icon = new DBImageIcon(name,new ImageIcon(img));
									}
								}
								// Unlike icons, a bitmap always gets a DBImageIcon, with a null
								// image when none could be found.
								if(icon == null) {
									icon = new DBImageIcon(name,null); // bit map 
								}
							}
							else if(attrDataSize > 0){//save the bit map
								if(attrDataSize > dis.available()) {
									throw new EOFException();
								}
								byte[] iconData = new byte[attrDataSize];
								if(iconData != null) {
									dis.readFully(iconData);
								}
								Bitmap readBitmap = new Bitmap(iconData);
								icon = new DBImageIcon(name,new ImageIcon(readBitmap.getImage()));
								resources.put(name,icon);
							}
							dbObject.setAttr(sysAttrID,icon);break;
						}
						case 7 :{//table
							String tabStr = MapString(dis.readUTF(),false);
							// Tables arrive as mapped strings and are rebuilt by STRtoHT, which
							// yields null for a string with no entries.
							dbObject.setAttr(sysAttrID,(tabStr != null)? STRtoHT(tabStr):null);break;//table
						}
					}
				}
			}
			objects.insertElementAt(dbObject,0);
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if(SessionID == 0) { // general session performing a command at the console level
			if(event == 307 ||event == 306) {
				GlobalDBAPIEvents.broadcastPerformCommand(event,null,dbObject,720896,null);
			}
		}
		else {
			// Event 1 removes this session just as dettach does, but sends nothing back. The event
			// is still forwarded below, so the listener can clear its own state.
			if(event == 1) {
				try{
					CRCByteArraySocket ssSrv = (CRCByteArraySocket)so;
					ssSrv.removeSession(session);
					sessions.remove(new Integer(session.getID()));
					if(ssSrv.getSessionCount() == 0) {
						String key = new StringBuffer().append(session.getServer()).append(session.getUsername()).append(session.getPassword()).append(session.getKey().toString()).toString();
						servers.remove(key);
						ssSrv.close(true);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			session.soListener.clientDataReceived(so,new DBClassEvent(null,event,objects));
		}
	}
	public synchronized static void send(CRCByteArraySocket srv,int id,DBClassEvent event) {			
		byte[] sendBytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
		DataOutputStream dos = new DataOutputStream(baos);
		int len = 0;
		int slen = 0;
		Vector sendData = event.getData();
		try {
			// Header of six ints: a constant, a length placeholder, the session ID, the event, a
			// zero and the entry count. These 24 bytes are why len starts at 24.
			dos.writeInt(-842150451);
			dos.writeInt(0);
			dos.writeInt(id);
			dos.writeInt(event.getEvent());
			dos.writeInt(0);
			len += 24; 

			DBAttr dbAttr;
			DBLoadData loadData;
			if(sendData == null) {
				dos.writeInt(0);
			}
			else {
				dos.writeInt(sendData.size());
				for(Enumeration e=sendData.elements();e.hasMoreElements();) {
					loadData = (DBLoadData)e.nextElement();
					int attrID = loadData.getAttr();
					// Each entry begins with an add flag and the attribute ID, which are the 8
					// bytes slen starts with.
					slen = 8;
					if(loadData.isAdd()){		
						dos.writeInt(1);
					}
					else{
						dos.writeInt(0);
					}
					dos.writeInt(attrID);
					if(loadData.hasData()){
						dbAttr = (DBAttr)loadData.getData();
						switch(dbAttr.getType()) {
							case 0: {
								String cvtStr = MapString(dbAttr.toString(),true);
								// A string adds its size field, its type field, the 2-byte
								// writeUTF length and one byte per char, so "abc" gives 8 + 10 + 3
								// = 21.
								slen += 10 + cvtStr.length();
								dos.writeInt(slen);
								dos.writeInt(0); //type
								dos.writeUTF(cvtStr);
								break;
							}
							case 1:
							case 6:
								slen += 12;
								dos.writeInt(slen);
								dos.writeInt(dbAttr.getType()); //type
								dos.writeInt(dbAttr.intValue());
								break;
							case 2:{
								int ivalues[] = dbAttr.intArrayValue();
								int ilen = Array.getLength(ivalues);
								// The size and type fields plus n ints, so three ints give 8 + 4 *
								// 5 = 28.
								slen += 4 * (ilen+2); 
								dos.writeInt(slen);
								dos.writeInt(1); //type
								for(int i=0;i<ilen;i++) {
									dos.writeInt(ivalues[i]);
								}
								break;
							}
							case 3: {
								String icon =  dbAttr.toString();
								slen += (10 + icon.length());
								dos.writeInt(slen);
								dos.writeInt(3); //type
								dos.writeUTF(icon);
								break;
							}
							case 7:{
								// Tables are flattened by HTtoSTR and sent with the string type
								// code 0.
								String cvtStr = MapString(HTtoSTR(dbAttr.tableValue()),true);
								slen += (10 + cvtStr.length());
								dos.writeInt(slen);
								dos.writeInt(0); //type
								dos.writeUTF(cvtStr);
								break;
							}
						}
					}
					else {
						// An entry without data carries only its size (16) and a zero type.
						slen += 8;
						dos.writeInt(slen);
						dos.writeInt(0);
					}
					len += slen;
				}
			}
			// The total is written into bytes 4 to 7, replacing the placeholder. For example, a
			// header plus one int entry gives 24 + 20 = 44.
			if(len > 0) {
				sendBytes = baos.toByteArray();
				baos.reset();
				dos.writeInt(len);
				System.arraycopy(baos.toByteArray(),0,sendBytes,4,4);
			}
			srv.sendData(sendBytes);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each entry becomes "|{key}{value}|", so key 5 with value "up" gives "|{5}{up}|". Keys must
	 * be Integer and values String. Entries follow the Hashtable's enumeration order.
	 */
	public static String HTtoSTR(Hashtable table){
		StringBuffer sb = new StringBuffer();
		Integer key;
		String element;
		
		for(Enumeration e = table.keys();e.hasMoreElements();) {
			key = (Integer)e.nextElement();
			element = (String)table.get(key);
			sb.append("|{");
			sb.append(key.toString());
			sb.append("}{");
			sb.append(element);
			sb.append("}|");
		}
		return sb.toString();
	}

	/**
	 * Tracing "|{5}{up}|": the first '|' is at 0, the first '}' after it is at 3 and "}|" is at 7.
	 * That gives key "5" and value "up", and the search resumes at 9. A key that is not a number
	 * throws NumberFormatException out of the method.
	 */
	public static Hashtable STRtoHT(String table){
		Hashtable ht = new Hashtable();
		int startSearch,endElement,startElement,endSearch;
		Integer key;
		String element;

		startSearch = 0;
		endSearch = 1;

		while(startSearch >= 0 && endSearch >= 0) {
			startElement = table.indexOf('|',startSearch);
			if(startElement < 0) {
				break;
			}
			startElement ++;
			endElement = table.indexOf('}',startElement);
			endSearch = table.indexOf("}|",startElement-1);
			if(endSearch < 0){
				break;
			}
			if(endElement < 0){
				startSearch = endSearch + 2;
				continue;
			}
			key = new Integer(table.substring(startElement+1,endElement));
			if(key == null) {
				startSearch = endSearch + 2;
				continue;
			}
			
			element = table.substring(endElement+2,endSearch);
			if(element != null) {
				ht.put(key,element);
			}
			startSearch = endSearch + 2;
		}
		return (ht.size()>0)?ht:null;
	}
	
	/**
	 * Going to the stream, a char from 127 to 252 becomes 127 followed by c - 126, and a char
	 * above 252 becomes 127, 127, c - 252. So 233 becomes 127, 107, and 300 becomes 127, 127, 48.
	 * Reading reverses this by adding 126 or 252 back.
	 */
	public static String MapString(String data,boolean toStream){
		String retVal = "";
		
		for(int i=0;i<data.length();i++) {
			if(toStream) {
				if(data.charAt(i) >= 127) {
					if(data.charAt(i) > 252) {
						retVal = retVal + (char)127;
						retVal = retVal + (char)127;
						retVal = retVal + (char)((int)data.charAt(i)-252);
					}
					else {
						retVal = retVal + (char)127;
						retVal = retVal + (char)((int)data.charAt(i)-126);
					}
				}
				else {
					retVal = retVal + data.charAt(i);
				}
			}
			else {
				if(data.charAt(i) == 127) {
					i++;
					if(data.charAt(i) == 127) {
						retVal = retVal + (char)((int)data.charAt(++i)+252);
					}
					else {
						retVal = retVal + (char)((int)data.charAt(i)+126);
					}
				}
				else {
					retVal = retVal + data.charAt(i);
				}
			}
		}
		return(toStream ? toStream(retVal) : retVal);
	}
	
	/**
	 * StringBufferInputStream keeps only the low byte of each char, and the reader decodes those
	 * bytes with the platform default charset, so the result depends on that charset.
	 */
	public static String toStream(String data){
		int total = 0;
		String retVal = "";
		try {
			java.io.InputStreamReader I = new java.io.InputStreamReader(new java.io.StringBufferInputStream(data));
			int c;
			while ((c = I.read()) != -1){
				retVal = retVal + (char)c + "";
				total++;
			}
			
		}
		catch (java.io.UnsupportedEncodingException e){
			e.printStackTrace();
		}
		catch (java.io.IOException e){
			e.printStackTrace();
		}
		return retVal;
	}
}
