/*
 * Converts byte arrays to uppercase hex strings, two digits per byte, and parses such strings back
 * into byte arrays; both methods return null for null input.
 */
package us.quadenia.cmapsearch.util;

/**
 * Provides method to convert bytes to a String in hex format
 */
public class HexStrConverter {
    
    public static String byteArrayToStr(byte[] ba) {
        if (ba == null) {
            return null;
        }
        
        StringBuffer sb = new StringBuffer(ba.length * 2);
        
        for (int i = 0; i < ba.length; i++) {
            int val = ba[i];
            
            // Masking with 0xf0 before the shift drops the sign bits of a negative byte, e.g. byte
            // -1 is int 0xffffffff and gives digits "f" and "f", later "FF".
            sb.append(Integer.toString((val & 0xf0) >> 4, 16));
            sb.append(Integer.toString(val & 0x0f, 16));
        }
        return sb.toString().toUpperCase();
    }
    
    public static byte[] strToByteArray(String s) {
        if (s == null) {
            return null;
        }
        
        char[] cs = s.toCharArray();
        byte[] ba = new byte[s.length()/2];
        
        int j=0;
        for (int i=0;i<cs.length;i+=2) {
            
            // The first digit is shifted into the high four bits and ORed with the second, e.g.
            // "A3" gives 0xA3, stored as byte -93.
            byte b1 = (byte) (
            (byte)(Byte.parseByte(""+cs[i],16)<<4) | (Byte.parseByte(""+cs[i+1],16))
            );
            
            ba[j]  = b1;
            j++;
        }
        return ba;
    }
    
}
