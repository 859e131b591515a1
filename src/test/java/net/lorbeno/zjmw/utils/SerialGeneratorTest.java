/*
 * Checks both formats from SerialGenerator against the clock read just before and just after each
 * call, with the same constant subtracted from both readings.
 */
package net.lorbeno.zjmw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SerialGeneratorTest {
    /**
     * Reads base 62 with the digits 0-9, then A-Z, then a-z, most significant first: "1A" gives
     * 1*62+10 = 72. A character outside the set adds -1, because indexOf returns -1.
     */
    private static long decode62(String s) {
        String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        long n = 0;
        for (char c : s.toCharArray()) {
            n = n * 62 + digits.indexOf(c);
        }
        return n;
    }

    @Test
    public void serialCarriesTheDigitAndTheTimeSinceTheBase() {
        long before = System.currentTimeMillis() - 1517414400000L;
        String serial = SerialGenerator.newSerial(7);
        long after = System.currentTimeMillis() - 1517414400000L;

        // Eleven characters: the first four are the base-62 form of 7, and the last seven encode
        // the milliseconds since the base.
        assertEquals(11, serial.length());
        assertEquals(Base62Encoder.encode(7, 4), serial.substring(0, 4));
        long time = decode62(serial.substring(4));
        assertTrue(time >= before && time <= after);
    }

    @Test
    public void timeCodeKeepsTheLastDigitsOfTheTime() {
        long before = System.currentTimeMillis() - 1517414400000L;
        String code = SerialGenerator.timeCode(11);
        long after = System.currentTimeMillis() - 1517414400000L;

        assertTrue(code.matches("\\d{11}"));
        long time = Long.parseLong(code);
        // Only the last eleven decimal digits are kept, so both bounds are reduced modulo 10^11
        // before the comparison.
        assertTrue(time >= before % 100000000000L && time <= after % 100000000000L);
    }
}
