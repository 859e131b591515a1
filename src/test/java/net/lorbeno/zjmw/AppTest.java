/*
 * Base for the job tests. Before each test it clears what the test server and the printer recorded
 * and prepares the host. The start method launches MainActivity and waits for the start-up
 * requests to settle, and after each test the activity is paused, stopped and destroyed. The
 * helpers read preferences, the activity's MainViewModel, the screen text and request counts.
 */
package net.lorbeno.zjmw;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import net.lorbeno.zjmw.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StandInServer;
import viewmodel.MainViewModel;

/** A job test: the app started from its launcher on the Host terminal, as the start command does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothDevices.class)
public abstract class AppTest {
    protected StandInServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void prepareHost() {
        server = Host.server();
        server.requests.clear();
        server.logs.clear();
        server.orders.clear();
        server.reports.clear();
        server.files.clear();
        BluetoothDevices.printed.clear();
        Host.prepare();
    }

    @After
    public void closeApp() {
        // Skipped when the test never called start.
        if (controller != null) controller.pause().stop().destroy();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        // until the start-up requests are answered
        int seen;
        // Each pass waits 500 ms, and the loop stops only after a pass that added no request; for
        // example counts 0, 3, 3 end it after the second pass.
        do {
            seen = server.requests.size();
            Host.settle(500);
        } while (seen != server.requests.size());
        return activity;
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected MainViewModel mainModel() {
        // The provider is keyed to the activity, so this returns the same MainViewModel instance
        // the activity holds.
        return new ViewModelProvider(activity).get(MainViewModel.class);
    }

    /** Fails with what is on screen when the text is not shown. */
    protected static void assertShown(String text) {
        String screen = Host.screen();
        if (!screen.contains(text)) throw new AssertionError("not shown: " + text + "\n" + screen);
    }

    protected long count(String path) {
        // Counts requests whose path ends with the given suffix, so a full URL matches its
        // trailing path.
        return server.requests.stream().filter(p -> p.endsWith(path)).count();
    }
}
