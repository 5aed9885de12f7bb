/*
 * Runs the DwApp activity under Robolectric through JUnitCore. Beforehand it starts the shared
 * StandInServer on port 8089 and installs AndroidKeyStoreStandIn. It then prints the visible
 * texts, buttons and input hints on the screen, and exits with 0 only when that run succeeded.
 */
package stubs;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltario.drivingapp.DwApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would, with Robolectric as its host. The stand-in server is
 * started, the keystore stand-in installed, the application created from the manifest and its
 * launcher activity started and resumed; then what the screen shows is printed. Not a test.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Prints the visible texts and buttons of the view tree, one per line. */
    public static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                String kind = view instanceof Button ? "[button] " : view instanceof EditText ? "[input] " : "";
                out.append(kind).append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }

    /** The host run: one launch of the app. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @BeforeClass
        public static void installHost() throws Exception {
            StandInServer.shared();
            AndroidKeyStoreStandIn.install();
        }

        @Test
        public void launch() throws Exception {
            DwApp activity = Robolectric.buildActivity(DwApp.class).setup().get();
            // Robolectric runs the main looper only when idle() is called, so posted work runs
            // only within these 20 rounds, about a second with the sleeps, unlike Android, where
            // the looper keeps running.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            StringBuilder out = new StringBuilder();
            print(activity.getWindow().getDecorView(), out);
            System.out.println("=== " + activity.getString(com.teltario.drivingapp.R.string.app_name) + " ===");
            System.out.print(out);
        }
    }
}
