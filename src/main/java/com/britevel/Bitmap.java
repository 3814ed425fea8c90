/*
 * Decodes a Windows bitmap stream into an AWT Image held by a Component. Both constructors hand a
 * stream to parseBitmap, which walks the file header, the info header and the optional color table
 * in order. It then reads each padded pixel row and lets readPixels turn it into packed ARGB ints.
 * Rows come bottom-up from the stream and are placed top-down in one int array that backs a
 * MemoryImageSource. Any failure prints a message and leaves the image null.
 */
package com.britevel;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Bitmap extends Component {

  /**
   * Stays null when the file cannot be read or parseBitmap rejects the data; getImage returns it
   * as it is.
   */
  private Image img = null;
  
  public Bitmap(String file) {
   
    try {
      
      FileInputStream fis = new FileInputStream(file);
      // The finally block closes the stream even when parsing throws; the outer catch then only
      // prints the trace.
      try {
        img = parseBitmap(fis);
      } finally {
        fis.close();
      }
    
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public Bitmap(byte[] bmdata) {
    try {
      
      ByteArrayInputStream bis = new ByteArrayInputStream(bmdata);
      img = parseBitmap(bis);
      
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public Image getImage() {
    return img;
  }
  
  /**
   * Reads strictly forward and never seeks back, so every skip must match the bytes consumed.
   * sosize tracks the header and color table bytes read so far, so the gap before the pixel data
   * at off can be found. Returns null for headers it does not support.
   */
  public Image parseBitmap(InputStream bmdata) throws IOException {
    int off, rsize, width, height;
    DataInputStream dis = new DataInputStream(bmdata);

    dis.skipBytes(2);
    CRCToolkit.ntohl(dis);             // file size
    dis.skipBytes(4);                    // skip reserved stuff
    off = CRCToolkit.ntohl(dis);       // offset to bitmap data
    
    // 14 is the size of the file header just read: 2 + 4 + 4 + 4 bytes.
    int sosize = 14;
    sosize += (rsize = CRCToolkit.ntohl(dis)); // struct size
    
    if(rsize == 12)  {
      System.out.println("BITMAPCOREHEADER not supported for bitmap."); return null;
    }
    
    // Info headers shorter than 40 bytes lack fields that are read below.
    if(rsize < 40)   { System.out.println("Invalid file format."); return null; }
    
    width = CRCToolkit.ntohl(dis);
    height = CRCToolkit.ntohl(dis);
    dis.skipBytes(2);

    int bitcount = CRCToolkit.ntohus(dis);
    
    if(!validDimensions(width, height, bitcount)) {
      System.out.println("Invalid file format."); return null;
    }
    
    // Together with the 16 bytes read above, these 16 skipped bytes and two discarded ints consume
    // exactly 40 bytes of header before any extra header bytes are skipped.
    dis.skipBytes(16);
    CRCToolkit.ntohl(dis);
    CRCToolkit.ntohl(dis);
    
    if((rsize -= 40) > 0) dis.skipBytes(rsize);
    
    // Everything between the headers and off is taken as a color table of 4-byte entries. With off
    // 1078 and a 40-byte header, sosize is 54 and csize is 1024, giving 256 entries.
    int csize = off - sosize;    // color table sized...
    
    int[] cmap = null;
    if(csize > 0) {
      cmap = new int[csize / 4];
      
      sosize += cmap.length * 4;
      
      for(int i = 0; i < cmap.length; i++) {
        int b, r, g;
        b = dis.readUnsignedByte();
        r = dis.readUnsignedByte();
        g = dis.readUnsignedByte();

        dis.skipBytes(1);
        
        // The three stored bytes land in bits 0, 8 and 16 in the order read, and alpha is forced
        // to 255.
        cmap[i] = (255 << 24) | ((g & 255) << 16) | ((r & 255) << 8) | (b & 255);        
        
      }
    }
    
    // A table size not divisible by 4, or other padding, leaves off above sosize, so the gap is
    // skipped. An off below the end of the headers cannot be reached by reading forward.
    if(sosize != off) {
      if(off > sosize) {
        dis.skipBytes(off - sosize);
        sosize += off - sosize;
      } else {
        System.err.println("Error calculating color table.");
        return null;
      }
    }
    
    // Rows are padded to a multiple of 32 bits. Width 10 at 24 bits is 240 bits, padded to 256, so
    // rs is 32 bytes.
    int rs = bitcount * width;
    if((csize = rs % 32) > 0) {
      rs += 32 - csize;
    }
    rs /= 8;
    
    // One spare row is allocated; validDimensions has already ensured that this product fits in an
    // int.
    int[] img = new int[width * (height + 1)];
    
    byte[] line = new byte[rs]; 
    
    // Stream row i is the i-th row from the bottom; readPixels stores it at row height - i - 1.
    for(int i = 0; i < height; i++) {
      dis.readFully(line);
      readPixels(img, i, width, height, line, bitcount, cmap);
    }

    return createImage(new MemoryImageSource(width, height, img, 0, width));
  }

  /**
   * Rejects negative sizes, so negative-height bitmaps are refused. It also guards the pixel array
   * length, and the row bit count plus the up to 31 padding bits, against int overflow.
   */
  private static boolean validDimensions(int width, int height, int bitcount) {
    return width >= 0 && height >= 0
        && (long)width * ((long)height + 1) <= Integer.MAX_VALUE
        && (long)bitcount * width + 31 <= Integer.MAX_VALUE;
  }

  /**
   * Decodes one padded row into img; padding bytes past the width are left unread. Depths other
   * than 1, 4, 8, 24 and 32 match no case and leave the row at 0.
   */
  private void readPixels(int[] img, int line, int width, int height, byte[] pixdata, int bits, int[] cmap) throws IOException{
    ByteArrayInputStream pbis = new ByteArrayInputStream(pixdata);
    DataInputStream pdis = new DataInputStream(pbis);

    switch(bits) {
      case 1:
        int d;
        // Each byte holds eight pixels, most significant bit first. A partial last byte supplies
        // the remaining width % 8 pixels.
        for(int i = 0, e = width / 8; i < e; i++) {
          d = pdis.readByte();
          img[width * (height - line - 1) + i * 8] = cmap[(d >> 7) & 1];
          img[width * (height - line - 1) + (i * 8 + 1)] = cmap[(d >> 6) & 1];
          img[width * (height - line - 1) + (i * 8 + 2)] = cmap[(d >> 5) & 1];
          img[width * (height - line - 1) + (i * 8 + 3)] = cmap[(d >> 4) & 1];
          img[width * (height - line - 1) + (i * 8 + 4)] = cmap[(d >> 3) & 1];
          img[width * (height - line - 1) + (i * 8 + 5)] = cmap[(d >> 2) & 1];
          img[width * (height - line - 1) + (i * 8 + 6)] = cmap[(d >> 1) & 1];
          img[width * (height - line - 1) + (i * 8 + 7)] = cmap[(d >> 0) & 1];
        }
        if(width % 8 > 0) {
          d = pdis.readByte();
          for(int j = 0; j < width % 8; j++) {
            img[width * (height - line - 1) + (width / 8) * 8 + j] = cmap[(d >> (7 - j)) & 1];
          }
        }
        break;
      case 4:
        // Each byte holds two pixels, high nibble first. An odd width takes its last pixel from
        // the high nibble of one more byte.
        for(int i = 0, e = width / 2; i < e; i++) {
          d = pdis.readByte();
          img[width * (height - line - 1) + i * 2] = cmap[(d >> 4) & 15];
          img[width * (height - line - 1) + i * 2 + 1] = cmap[(d >> 0) & 15];
        }
        if(width % 2 > 0) {
          d = pdis.readByte();
          img[width * (height - line - 1) + width - 1] = cmap[(d >> 4) & 15];
        }
        break;
      case 8:      
        for(int i = 0; i < width; i++) {
          img[width * (height - line - 1) + i] = cmap[pdis.readUnsignedByte()];
        }
        break;
      case 24:
        int r, g, b;
        for(int i = 0; i < width; i++) {
          b = pdis.readUnsignedByte();
          g = pdis.readUnsignedByte();
          r = pdis.readUnsignedByte();
          img[width * (height - line - 1) + i] = (255 << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255); 
        }
        break;
      case 32:
        for(int i = 0; i < width; i++) {
          // Alpha is forced to 255 whatever the skipped byte held; the next three bytes are read
          // as blue, green and red.
          pdis.readUnsignedByte(); // skip first byte of each pixel
          b = pdis.readUnsignedByte();
          g = pdis.readUnsignedByte();
          r = pdis.readUnsignedByte();
          img[width * (height - line - 1) + i] = (255 << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
        }
        break;
    }
  }
}
