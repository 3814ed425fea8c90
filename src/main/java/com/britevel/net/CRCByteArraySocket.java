/*
 * Turns a socket into a stream of framed byte-array packets and a queue of outgoing byte arrays,
 * using a 100 ms Swing timer to coordinate. A background reader thread scans the input for four
 * 0xCD bytes, then a 4-byte length, then the payload, and queues each finished packet. Each timer
 * tick starts a one-off writer thread for the pending outgoing batch and hands the finished
 * incoming packets to the listener. Closing only sets a flag, and the next tick does the teardown.
 */
package com.britevel.net;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

public class CRCByteArraySocket extends CRCSocket implements Runnable
{
	Timer infoTimer = new Timer(5000, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			displayByteInfo(); 
		} 
	});
	Timer pollTimer = new Timer(100, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{ 
			onTimer(); 
		}
	});

	/**
	 * Each session is stored as both key and value, so adding the same object twice still counts
	 * once in getSessionCount.
	 */
	Hashtable sessions = new Hashtable();
	boolean suicide = false, closeQuietly = false;
	/**
	 * These totals are static and so shared by every instance; they are updated under the class
	 * lock.
	 */
	static long totalBytesRead = 0;
	static long totalBytesWritten = 0;
	boolean readingData = false;
	ClientDataThread inputThread;
	/**
	 * Packets finished by the reader thread wait here until onTimer takes the whole batch; access
	 * is guarded by this object's lock.
	 */
	Vector inData_thread = null;

	OutputStream out;
	Vector outData = new Vector(10, 10);
	/**
	 * Holds the batch the writer thread is walking; outThread stays non-null until that batch is
	 * done.
	 */
	Vector outData_thread = null;
	Thread outThread; 

	public CRCByteArraySocket(Socket so, CRCSocketListener l) throws Exception
	{
		super(so, l);
		inputThread = new ClientDataThread();
		inputThread.start();
		pollTimer.setRepeats(true);
		pollTimer.start();
	}
 
	public void close()
	{
		close(false);
	} 

	public void close(boolean closeQuietly)
	{
		this.closeQuietly = closeQuietly;
		// Nothing is closed here: the next onTimer tick notifies the listener and releases the
		// stream and socket.
		suicide = true;
	} 
 
	public void onTimer()
	{
		Enumeration e;

		if (suicide)
		{
			if (!closeQuietly)
				socketListener.clientDisconnect(this);

			// release network resources
			pollTimer.stop();
			try{ out.close(); } catch(Exception ex){ ex.printStackTrace(); } 
			try{ so.close(); } catch(Exception ex){ ex.printStackTrace(); }
			so = null;
			out = null;
			return;
		}

		// open the output stream on first use
		if (out == null)
		{
			try{ out = so.getOutputStream(); }
			catch(Exception ex)
			{ 
				ex.printStackTrace();
				suicide = true;
				return;
			}
		}

		// The queue is swapped out so sendData appends to a fresh vector while the writer walks
		// the old one, and the outThread check keeps it to one writer at a time.
		if (outData.size() > 0 && outThread == null)
		{
			outData_thread = outData;
			outData = new Vector(1, 1);
			outThread = new Thread(this);
			outThread.start();
		}

		// Dispatch pending request(s)
		Vector din = null;
		synchronized (this)
		{
			// The reader appends a packet and clears readingData inside this same lock, so the
			// batch is taken only while no packet is half-read.
			if (!readingData)
			{
				din = inData_thread;
				inData_thread = null;
			}
		}
		if (din != null)
		{
			for (e = din.elements(); e.hasMoreElements();)
				socketListener.clientDataReceived(this, e.nextElement());   
		}
	}

	public void listenForClientData()
	{
		int n = 0, bytesRemaining = 0, x = 0, z = 0, preamble = 0;
		byte[] data = null;
		InputStream in;
		DataInputStream din;

		try
		{
			in = so.getInputStream();
			din = new DataInputStream(in);
			while(true)
			{
				ClientDataThread.yield();
				if (suicide)
					break;

				if (readingData)
				{
					// Here x holds the payload length, so x - bytesRemaining is the number of
					// bytes already stored.
					int offset = x - bytesRemaining;
					if (offset == data.length && bytesRemaining > 0)
					{
						// grow the buffer as the payload actually arrives
						long grown = Math.max(8192L, (long)data.length * 2);
						data = Arrays.copyOf(data, (int)Math.min((long)x, grown));
					}
					n = in.read(data, offset, Math.min(bytesRemaining, data.length - offset));
					if (n < 0)
						throw new IOException("End of stream");
					bytesRemaining -= n;
					if (bytesRemaining == 0)
					{
						synchronized (this)
						{
							if (inData_thread == null)
								inData_thread = new Vector(10, 10);
							inData_thread.addElement(data);
							readingData = false;
						}
						data = null;
						x = 0;
						n = 0;
					}
				}
				else if (preamble == 0)
				{
					// Any byte other than 0xCD resets the run count, so only four 0xCD bytes in a
					// row start a frame.
					z = din.readByte();

					// recognize format: 0xCD 0xCD 0xCD 0xCD -- xx xx xx xx  
					if ((z & 0xff) != 0xCD)
					{
						n = 0;
						x++; 
					}
					else
					{
						n++;
						if (n == 4)
						{
							n = 0;
							preamble = 1;
						}
					}
				}
				else
				{
					preamble = 0;

					// get packet length
					x = din.readInt();
					// The length counts the four preamble bytes and its own four bytes; a value of
					// exactly 8 yields an empty packet, delivered as a zero-length array.
					if (x < 8)
						throw new IOException("Invalid packet length: " + x);
					readingData = true;
					x -= 8;
					synchronized (CRCByteArraySocket.class)
					{
						totalBytesRead += x;
					}
					bytesRemaining = x;
					// The first buffer is capped at 8192 bytes, so a large declared length
					// allocates memory only as data arrives.
					data = new byte[Math.min(x, 8192)];
				}
			} 
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			suicide = true;
		}

		inputThread = null;
	}

	public void sendData(byte[] data)
	{
		outData.addElement(data);
	}

	public void run()
	{
		Enumeration e;
		Object data = null;

		// A write failure sets suicide, which ends this loop and makes the next onTimer tick tear
		// down the connection.
		for (e = outData_thread.elements(); !suicide && e.hasMoreElements();)
		{
			Thread.yield();
			data = e.nextElement();
			synchronized (CRCByteArraySocket.class)
			{
				totalBytesWritten += Array.getLength(data);
			}
			try{ out.write((byte[])data); out.flush(); }
			catch(Exception ex){ suicide = true; ex.printStackTrace(); } 
		} 

		// Clearing outThread lets the next timer tick start a writer for anything queued
		// meanwhile.
		outData_thread.removeAllElements();
		outData_thread = null;
		outThread = null;
	}

	public void displayByteInfo()
	{
		System.out.println("CRCByteArraySocket: Bytes Read = " 
			+ Long.toString(totalBytesRead) + ", Bytes Written = " + Long.toString(totalBytesWritten));
	}

	public void addSession(Object sess)
	{
		sessions.put(sess, sess);
	}

	public void removeSession(Object sess)
	{
		sessions.remove(sess);
	}

	public int getSessionCount()
	{
		return sessions.size();
	}

	class ClientDataThread extends Thread
	{
		public void run()
		{
			listenForClientData();
		} 
	}
}
