/*
 * Checks that PrefixUrlHandler accepts text that starts with its prefix and has something after
 * it, passing that remainder to its callback and returning true. A bare prefix, text without the
 * prefix and null all return false and add nothing.
 */
package net.ralterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PrefixUrlHandlerTest {
    @Test
    public void searchLogCodeHandsOnWhatFollowsThePrefix() {
        List<String> seen = new ArrayList<>();
        UrlHandler handler = new PrefixUrlHandler("SEARCHLOG:", seen::add);

        assertTrue(handler.handle("SEARCHLOG:100012345678,2026-12-16"));
        assertFalse(handler.handle("SEARCHLOG:"));
        assertFalse(handler.handle("100012345678"));
        assertFalse(handler.handle(null));
        assertEquals(List.of("100012345678,2026-12-16"), seen);
    }
}
