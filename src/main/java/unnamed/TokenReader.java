/*
 * Reads whitespace-separated integers one token at a time from a byte stream, taking each byte as
 * one character. A '#' met before a token starts skips the rest of its line.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class TokenReader {

  public static int readInt(DataInputStream d) {
    return  Integer.parseInt(readToken(d));
  }
  
  private static String readToken(DataInputStream d) {
    StringBuffer buffer = new StringBuffer();
    boolean firstChar = true;
    boolean readingToken = true;
    
    try {
      while(true) {
        // End of stream exits through the catch with whatever was gathered. If that is nothing,
        // readInt throws NumberFormatException.
        int b = d.readUnsignedByte();
        
        if(!readingToken) {
          if(b == '\n') {
            firstChar = true;
            readingToken = true;
          }
        } else {
          if(b == '#' && firstChar) {
            readingToken = false;
            continue;
          }
          if(b == '\n' || b == ' ' || b == '\t') {
            if(!firstChar) break;
          } else {
            firstChar = false;
            buffer.append((char)b);
          }
        }
      }
    } catch(IOException ioex) {
    }
    
    return buffer.toString();
  }
  
}
