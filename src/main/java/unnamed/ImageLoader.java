/*
 * Rebuilds images from scrambled resource files. loadImage reads a numbered .dat resource of a
 * known byte length and undoes a swap of its leading and trailing bytes. It then wraps the data
 * between four fixed leading bytes and four fixed trailing bytes before the platform decodes it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Загрузчик изображений PNG, хранящихся в ресурсах ".dat" в изменённом виде.
 */
public final class ImageLoader
{
  public final Image loadImage(int resourceId, int length)
  {
    try {
      int swapCount;
      byte[] data = new byte[length];
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/" + resourceId + ".dat"));
      stream.readFully(data, 0, length);
      stream.close();

      // The swap count depends only on the length; for example, 157 bytes gives 50 + 157 % 20 =
      // 67, and 710 gives 100 + 710 % 50 = 110.
      if(length < 100) swapCount = 10 + length % 10;
      else if(length < 200) swapCount = 50 + length % 20;
      else if(length < 300) swapCount = 80 + length % 20;
      else swapCount = 100 + length % 50;

      // Начальные байты переставлены местами с конечными
      for(int i = 0; i < swapCount; ++i) {
        byte tmp = data[i];
        data[i] = data[length - i - 1];
        data[length - i - 1] = tmp;
      }

      // The buffer is eight bytes longer than the data: four header bytes, then the data at offset
      // 4, then four trailer bytes.
      byte[] png = writeHeader(new byte[data.length + 8]);
      for(int i = 0; i < data.length; ++i) png[i + 4] = data[i];
      return writeTrailer(png);
    } catch(IOException e) {
      // On a read error, the id and length are printed and null is returned.
      System.out.println(resourceId + "   " + length);
      e.printStackTrace();
      return null;
    }
  }

  // Восстанавливает начало сигнатуры PNG
  private static byte[] writeHeader(byte[] buffer)
  {
    buffer[0] = -119;
    buffer[1] = 80;
    buffer[2] = 78;
    buffer[3] = 71;
    return buffer;
  }

  // Восстанавливает CRC блока IEND и создаёт изображение
  private static Image writeTrailer(byte[] buffer)
  {
    buffer[buffer.length - 4] = -82;
    buffer[buffer.length - 3] = 66;
    buffer[buffer.length - 2] = 96;
    buffer[buffer.length - 1] = -126;
    return Image.createImage(buffer, 0, buffer.length);
  }
}
