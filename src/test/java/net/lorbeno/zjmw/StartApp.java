package net.lorbeno.zjmw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.lorbeno.zjmw.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start command: the app on the terminal that Host makes, driven by lines on standard input.
 * Each command is followed by the texts on screen.
 *
 *   show                   the screen again
 *   tap TEXT|ID            click what shows that text or has that id
 *   hold TEXT|ID           long click
 *   type ID TEXT           put text in a field
 *   pick ID TEXT           choose the item of a spinner that shows TEXT
 *   menu ID                an options menu entry, such as configMode
 *   pref KEY               a preference of the settings page, such as printer_name
 *   back                   the back key
 *   scan CODE              the barcode engine reads CODE
 *   nfc NUMBER             a card with that id
 *   weigh KG               a load of KG settles on the scale: it sends that reading five times
 *                          (the stability window of printer2.WeightDevice)
 *   printed                the labels the printer got since last asked
 *   server                 what the stand-in server has been sent
 *   wait MS                let the app run
 *   quit
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothDevices.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        Host.prepare();
        System.out.println("server on 127.0.0.1:" + Host.server().getPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Host.settle(1500);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "tap": Host.tap(arg); break;
                    case "hold": Host.find(arg).performLongClick(); Host.settle(300); break;
                    case "type": {
                        String[] parts = arg.split(" ", 2);
                        ((EditText) Host.find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
                        Host.settle(200);
                        break;
                    }
                    case "pick": {
                        String[] parts = arg.split(" ", 2);
                        Spinner spinner = (Spinner) Host.find(parts[0]);
                        int i = 0;
                        while (i < spinner.getCount() && !((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString().equals(parts[1])) i++;
                        if (i == spinner.getCount()) throw new IllegalArgumentException(parts[0] + " has no " + parts[1]);
                        spinner.setSelection(i);
                        Host.settle(300);
                        break;
                    }
                    case "menu":
                        shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(arg, "id", activity.getPackageName()));
                        Host.settle(300);
                        break;
                    case "pref": Host.preference(activity, arg); break;
                    case "back": activity.getOnBackPressedDispatcher().onBackPressed(); Host.settle(300); break;
                    case "scan": Host.scan(arg); break;
                    case "nfc": Host.nfc(activity, Long.parseLong(arg)); break;
                    case "weigh":
                        for (int i = 0; i < 5; i++) BluetoothDevices.weigh(Float.parseFloat(arg));
                        Host.settle(500);
                        break;
                    case "printed":
                        synchronized (BluetoothDevices.printed) {
                            BluetoothDevices.printed.forEach(System.out::println);
                            BluetoothDevices.printed.clear();
                        }
                        continue;
                    case "server":
                        System.out.println("logs " + Host.server().logs + "\norders " + Host.server().orders
                                + "\nreports " + Host.server().reports + "\nfiles " + Host.server().files.keySet());
                        continue;
                    case "wait": Host.settle(Long.parseLong(arg)); break;
                    case "show": break;
                    default: System.out.println("? " + line); continue;
                }
            } catch (RuntimeException | IOException e) {
                System.out.println("! " + e);
            }
            print();
        }
    }

    private static CharSequence lastToast;

    private static void print() {
        System.out.print(Host.screen());
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
        System.out.println("==");
    }
}
