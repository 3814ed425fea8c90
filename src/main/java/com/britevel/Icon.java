/*
 * Decodes an icon container holding several bitmap images into an array of AWT Images. parseIcon
 * checks the header type and reads one 16-byte directory entry per image. It then decodes the
 * images one after another from the same stream, each through parseBitmap. parseBitmap reads an
 * info header and a color table sized by the bit depth, fills the color rows with readPixels and
 * then applies the 1-bit mask rows through maskPixels, which zeroes masked pixels. A thrown parse
 * error leaves images null.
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

public class Icon extends Component {
  
  /**
   * Holds one directory entry as read. The byte fields are signed Java bytes, so stored values
   * above 127 read as negative. parseBitmap receives each entry but decodes from the stream alone.
   */
  class ICONDIRENTRY {
    byte        bWidth;          // Width of the image
    byte        bHeight;         // Height of the image (times 2)
    byte        bColorCount;     // Number of colors in image (0 if >=8bpp)
    byte        bReserved;       // Reserved
    int         wPlanes;         // Color Planes
    int         wBitCount;       // Bits per pixel
    int         dwBytesInRes;    // how many bytes in this resource?
    int         dwImageOffset;   // where in the file is this image?
  }
  
  /**
   * Null when parsing threw; empty when the header type is not 1.
   */
  Image[] images;
  
  public Icon(String file) {
    try {
      
      FileInputStream fis = new FileInputStream(file);
      // The finally block closes the file even when parsing throws.
      try {
        images = parseIcon(fis);
      } finally {
        fis.close();
      }
    
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public Icon(byte[] icdata) {
    try {
      
      ByteArrayInputStream bis = new ByteArrayInputStream(icdata);
      images = parseIcon(bis);
    
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  private Image[] parseIcon(InputStream icondata) throws IOException {
    int sosize = 0;
    DataInputStream dis = new DataInputStream(icondata);
    
    dis.skipBytes(2);
    sosize += 2;
    
    int ftype = CRCToolkit.ntohus(dis);
    sosize += 2;
    // Type 1 marks an icon; any other value yields an empty array rather than an error.
    if(ftype != 1) return new Image[0];
    
    // Read as unsigned 16 bits, so the count is at most 65535 and the arrays below cannot have a
    // negative size.
    int nimages = CRCToolkit.ntohus(dis);
    sosize += 2;
    
    Image[] iarray = new Image[nimages];
    ICONDIRENTRY[] ide = new ICONDIRENTRY[nimages];
    
    for(int i = 0; i < nimages; i++) {
      ICONDIRENTRY ne = new ICONDIRENTRY();
      ide[i] = ne;
      
      ne.bWidth = dis.readByte();
      ne.bHeight = dis.readByte();
      ne.bColorCount = dis.readByte();
      ne.bReserved = dis.readByte();
      ne.wPlanes = CRCToolkit.ntohus(dis);
      ne.wBitCount = CRCToolkit.ntohus(dis);
      ne.dwBytesInRes = CRCToolkit.ntohl(dis);
      ne.dwImageOffset = CRCToolkit.ntohl(dis);
      
      sosize += 16;
    }
    
    // Each image is read where the previous one ended, so the image data must follow the directory
    // in entry order. dwImageOffset is not used to seek.
    for(int i = 0; i < nimages; i++) {
      iarray[i] = parseBitmap(ide[i], dis);
    }
    
    return iarray;
  }
  
  /**
   * Expects a 40-byte info header, since the fields read here total 40 bytes and no extra header
   * bytes are skipped. Throws IOException on bad dimensions, and this reaches the constructor's
   * catch.
   */
  private Image parseBitmap(ICONDIRENTRY ie, DataInputStream bmdata) throws IOException {
    int width, height;
    DataInputStream dis = new DataInputStream(bmdata);

    CRCToolkit.ntohl(dis);  // header size
    
    width = CRCToolkit.ntohl(dis);
    height = CRCToolkit.ntohl(dis);
    height /= 2;  // the stored height covers both the image and the mask
    
    dis.skipBytes(2);

    int bitcount = CRCToolkit.ntohus(dis);
    
    // These are the same overflow guards as the bitmap decoder uses, checked after halving so the
    // array covers only the color rows.
    if(width < 0 || height < 0
       || (long)width * ((long)height + 1) > Integer.MAX_VALUE
       || (long)bitcount * width + 31 > Integer.MAX_VALUE) {
      throw new IOException("Invalid icon format.");
    }
    
    dis.skipBytes(16);
    CRCToolkit.ntohl(dis);
    CRCToolkit.ntohl(dis);
    
    int[] cmap = null;
    
    // The table size follows from depth alone: 4 bits gives 16 entries, or 64 bytes. Depths above
    // 8 have no table, and cmap stays null.
    int csize = (int)Math.pow(2, bitcount);
    
    if(bitcount <= 8) {
      cmap = new int[csize];
      
      int sosize = 0;
      sosize += cmap.length * 4;
      
      for(int i = 0; i < cmap.length; i++) {
        int b, r, g;
        b = dis.readUnsignedByte();
        r = dis.readUnsignedByte();
        g = dis.readUnsignedByte();

        dis.skipBytes(1);
        
        // The three stored bytes land in bits 0, 8 and 16 in the order read, with alpha set to
        // 255.
        cmap[i] = (255 << 24) | ((g & 255) << 16) | ((r & 255) << 8) | (b & 255);        
        
      }
    }
    
    // Color rows are padded to 32 bits. Width 32 at 4 bits is 128 bits, already aligned, so each
    // row is 16 bytes.
    int rs = bitcount * width;
    if((csize = rs % 32) > 0) {
      rs += 32 - csize;
    }
    rs /= 8;
    
    int[] img = new int[width * (height + 1)];
    
    byte[] line = new byte[rs]; 
    
    for(int i = 0; i < height; i++) {
      dis.readFully(line);
      readPixels(img, i, width, height, line, bitcount, cmap);
    }
    
    // Mask rows hold one bit per pixel, padded to 32 bits. Width 16 gives 16 bits, padded to 32,
    // so each row is 4 bytes.
    rs = width;
    if((csize = rs % 32) > 0) rs += 32 - csize;
    byte[] mdata = new byte[rs / 8];

    // Mask rows follow all color rows and are flipped bottom-up the same way.
    for(int i = 0; i < height; i++) {
      dis.readFully(mdata);
      maskPixels(img, i, width, height, mdata);
    }

    return createImage(new MemoryImageSource(width, height, img, 0, width));
  }

  /**
   * For 1 and 4 bits only whole bytes are decoded. Width 10 at 1 bit fills pixels 0 to 7 and
   * leaves pixels 8 and 9 at 0.
   */
  private void readPixels(int[] img, int line, int width, int height, byte[] pixdata, int bits, int[] cmap) throws IOException{
    ByteArrayInputStream pbis = new ByteArrayInputStream(pixdata);
    DataInputStream pdis = new DataInputStream(pbis);

    switch(bits) {
      case 1:
        int d;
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
        break;
      case 4:
        for(int i = 0, e = width / 2; i < e; i++) {
          d = pdis.readByte();
          img[width * (height - line - 1) + i * 2] = cmap[(d >> 4) & 15];
          img[width * (height - line - 1) + i * 2 + 1] = cmap[(d >> 0) & 15];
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
          pdis.readUnsignedByte(); // skip first byte of each pixel
          b = pdis.readUnsignedByte();
          g = pdis.readUnsignedByte();
          r = pdis.readUnsignedByte();
          img[width * (height - line - 1) + i] = (255 << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
        }
        break;
    }
  }
  
  /**
   * A set mask bit overwrites the pixel with 0, making it transparent black, while clear bits keep
   * the color. Only (width / 8) * 8 pixels per row are examined.
   */
  private void maskPixels(int[] img, int line, int width, int height, byte[] mdata) {
    int d;
    for(int i = 0, e = width / 8; i < e; i++) {
      d = mdata[i];
      if(((d >> 7) & 1) == 1) img[width * (height - line - 1) + i * 8] = 0;
      if(((d >> 6) & 1) == 1) img[width * (height - line - 1) + (i * 8 + 1)] = 0;
      if(((d >> 5) & 1) == 1) img[width * (height - line - 1) + (i * 8 + 2)] = 0;
      if(((d >> 4) & 1) == 1) img[width * (height - line - 1) + (i * 8 + 3)] = 0;
      if(((d >> 3) & 1) == 1) img[width * (height - line - 1) + (i * 8 + 4)] = 0;
      if(((d >> 2) & 1) == 1) img[width * (height - line - 1) + (i * 8 + 5)] = 0;
      if(((d >> 1) & 1) == 1) img[width * (height - line - 1) + (i * 8 + 6)] = 0;
      if(((d >> 0) & 1) == 1) img[width * (height - line - 1) + (i * 8 + 7)] = 0;
    }
  }
    
  /**
   * Returns 0 when the header type was not 1.
   */
  public int getImageCount() {
    return images.length;
  }
  
  /**
   * The index must lie from 0 to getImageCount() - 1, and entries keep directory order.
   */
  public Image getImage(int image) {
    return images[image];
  }
}
