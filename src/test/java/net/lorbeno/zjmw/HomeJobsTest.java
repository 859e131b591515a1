/*
 * Drives the home screen with Host's taps, scans and NFC reads on the activity that AppTest's
 * start() brings up. Each result is checked by the current navigation destination, the latest
 * toast, or the texts Host.screen() collects. Preferences are written before start() to set up a
 * case. The sound checks reach the activity's soundPool field by reflection and ask Robolectric's
 * SoundPool shadow which resources were played.
 */
package net.lorbeno.zjmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.model2.Catalog;
import app.model2.WorkRecord;
import event.MessageEvent;
import io.realm.Realm;
import app.bus.AppEventBus;

/** J1 pages and action bar, J5 menu grid, J6 config password, J8 service popup, J9, J11, J25 sounds. */
public class HomeJobsTest extends AppTest {
    /**
     * Destination id of the nav host's controller; it only reflects a navigation once the main
     * looper has run, which tap, scan and nfc do themselves by settling.
     */
    private int page() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void pagesOpenOnlyInMobileModeAndShowTheActionBar() {
        // Without mobile mode the collect entry refuses with a toast, and navigation stays on
        // home_page.
        start();
        Host.tap("收集");
        assertEquals("请先开启掌上模式", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.home_page, page());
        // With mobile mode turned on, the same tap reaches collect_page.
        Host.tap("掌上模式");
        Host.tap("收集");
        assertEquals(R.id.collect_page, page());
        // The collect page hides the action bar and shows a snackbar; after back and a 300 ms
        // settle, the snackbar is gone from every visible window.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertShown("[snackbar_text]");
        activity.getOnBackPressedDispatcher().onBackPressed();
        Host.settle(300);
        assertFalse(Host.screen().contains("snackbar_text"));
        // Moving on to another page brings the action bar back, so the bar is hidden only on the
        // collect page.
        Host.tap("本地数据");
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void receiveSettingsLeaveOnlyTheirEntries() {
        // Written before start() so the home grid is built with the processed entry; the other two
        // entries must then be absent.
        prefs().edit().putBoolean("use_processed", true).commit();
        start();
        assertShown("处置");
        assertFalse(Host.screen().contains("收货"));
        assertFalse(Host.screen().contains("今日统计"));
    }

    @Test
    public void thePasswordOpensTheModeConfigAndACardFillsIt() {
        start();
        // The config menu entry asks for a password in a dialog; a wrong one shows a toast and
        // keeps the dialog open.
        shadowOf(activity).clickMenuItem(R.id.configMode);
        Host.settle(300);
        android.widget.EditText input = (android.widget.EditText) Host.find("passwordInput");
        input.setText("1234");
        Host.tap("OK");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A card read as 1001 writes that number into the password field, so the same EditText
        // found above is still the live one.
        Host.nfc(activity, 1001);
        assertShown("[passwordInput] 1001");
        input.setText("070401");
        Host.tap("OK");
        // The accepted password opens the mode config page, which shows the bound hospital's name.
        assertEquals(R.id.modeConfigFragment, page());
        assertShown("市第一人民医院");
    }

    @Test
    public void theServicePopupFollowsTheServiceStatus() {
        // Written before start() so the service entry opens the contact popup.
        prefs().edit().putInt("service_status", 1).commit();
        start();
        Host.tap("服务");
        assertShown("微信扫码联系服务");
    }

    @Test
    public void aScannedLogIdOpensThatLog() {
        start();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A log keyed 240101 must exist before the scans; the unknown code 999 leaves the app on
        // home_page, while the known id opens log_detail.
        realm.createObject(WorkRecord.class, 240101L).setStartTime(new Date());
        realm.commitTransaction();
        Host.scan("999");
        assertEquals(R.id.home_page, page());
        Host.scan("240101");
        assertEquals(R.id.log_detail, page());
    }

    @Test
    public void soundsPlayUnlessTurnedOff() {
        start();
        // Read by reflection so that its shadow can be asked which raw resources were played.
        SoundPool pool = org.robolectric.util.ReflectionHelpers.getField(activity, "soundPool");
        ShadowSoundPool sounds = Shadow.extract(pool);
        // wasResourcePlayed only tells whether a resource played at all, so these checks don't fix
        // how many of the repeated scans or events made a sound.
        Host.scan("1");
        Host.scan("1");
        assertTrue(sounds.wasResourcePlayed(R.raw.scan_sound));
        // A catalog with id 3 is posted twice on the app bus; after settling, catalog_bind must
        // have played.
        Catalog catalog = new Catalog();
        catalog.setId(3);
        AppEventBus.getInstance().post(new MessageEvent(catalog));
        AppEventBus.getInstance().post(new MessageEvent(catalog));
        Host.settle(200);
        assertTrue(sounds.wasResourcePlayed(R.raw.catalog_bind));

        // commit() writes play_sound synchronously, so the next two posts, with id 4, already see
        // sounds turned off and must not play area_bind.
        prefs().edit().putBoolean("play_sound", false).commit();
        catalog.setId(4);
        AppEventBus.getInstance().post(new MessageEvent(catalog));
        AppEventBus.getInstance().post(new MessageEvent(catalog));
        Host.settle(200);
        assertFalse(sounds.wasResourcePlayed(R.raw.area_bind));
    }
}
