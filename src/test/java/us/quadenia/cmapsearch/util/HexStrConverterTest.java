/*
 * Converts bytes to uppercase hex text and back, two digits per byte whatever its sign, so -1
 * gives FF and -128 gives 80; null maps to null both ways.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class HexStrConverterTest {

    @Test
    public void bytesGoToHexAndBack() {
        byte[] bytes = {0, 1, 15, 16, 127, -128, -1, -16};
        String hex = HexStrConverter.byteArrayToStr(bytes);
        assertEquals("00010F107F80FFF0", hex);
        assertArrayEquals(bytes, HexStrConverter.strToByteArray(hex));
        assertNull(HexStrConverter.byteArrayToStr(null));
        assertNull(HexStrConverter.strToByteArray(null));
    }
}
