/*
 * Runs WeightParser over ASCII scale frames from offset 0 and checks the WeightEvent it returns:
 * the weight, the stable flag, validity and the index where the next frame starts.
 */
package printer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightParserTest {
    private static WeightEvent parse(String frame) {
        byte[] bytes = frame.getBytes(StandardCharsets.US_ASCII);
        return (WeightEvent) new WeightParser().render(bytes, 0, bytes.length);
    }

    @Test
    public void readsReversedAndCommaFrames() {
        // A frame that ends in '=' is read reversed: "05.21" turned round is "12.50", so the
        // weight is 12.5, there is no stable flag, and the next frame starts after the six bytes.
        WeightEvent reversed = parse("05.21=");
        assertEquals(12.5f, reversed.getWeight(), 0.001);
        assertNull(reversed.getStable());
        assertEquals(6, reversed.getNextIndex());

        // The comma form takes the signed number before kg; an empty first field gives stable,
        // while US gives not stable.
        WeightEvent comma = parse(",GS,+003.40kg\n");
        assertEquals(3.4f, comma.getWeight(), 0.001);
        assertTrue(comma.getStable());
        assertFalse(parse("US,GS,+003.40kg\n").getStable());
    }

    @Test
    public void skipsEmptyAndUnfinishedFrames() {
        // A lone '=' gives an invalid event that still moves past its one byte. A comma frame with
        // too few fields is also invalid, and text with no terminator gives null.
        assertFalse(parse("=").isValid());
        assertEquals(1, parse("=").getNextIndex());
        assertFalse(parse("1,2\n").isValid());
        assertNull(parse("05.21"));
    }
}
