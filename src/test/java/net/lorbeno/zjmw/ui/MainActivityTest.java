/*
 * Checks the first screen after start(): the nav host must show the home page, the action bar must
 * be hidden, and the log Robolectric's ShadowLog records must hold a line that contains the
 * permissions request text.
 */
package net.lorbeno.zjmw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.navigation.Navigation;

import net.lorbeno.zjmw.AppTest;
import net.lorbeno.zjmw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {
    @Test
    public void launchShowsTheHomePageWithoutTheActionBar() {
        start();
        assertEquals(R.id.home_page, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertFalse(activity.getSupportActionBar().isShowing());
        // the app's own log lines go through AppLog's pipeline to logcat
        assertTrue(ShadowLog.getLogs().toString(), ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("request permissions=")));
    }
}
