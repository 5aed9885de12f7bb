/*
 * Gives the app's tests a fresh Robolectric application, a shared test server and helpers for
 * driving activities and users. Before each test it clears the app's process-wide singletons and
 * routes the RxJava IO scheduler to a trampoline, so network work runs on the test thread. Results
 * posted back to the main looper wait there until idle() runs them. Activities started with
 * launch() are recorded in a list, so coverAndUncover, turn and resetHost can find their
 * controllers. The sign-in helpers build on each other: registerUser, then signIn, then
 * onboardedUser.
 */
package com.teltario.drivingapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.talvario.sdk.Model;
import com.talvario.sdk.types.AuthPinRequest;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;
import com.teltario.drivingapp.engagement.apiModels.EngagementRegisterRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.contest2.ContestManager;
import app.engagement.state.ProfileItemsFetcher;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubs.AndroidKeyStoreStandIn;
import stubs.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server. Background work runs at once on the
 * test thread; idle() then delivers what was posted to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The counter is static, so the suffix keeps rising across every test in the JVM, not only
     * within one class.
     */
    private static final AtomicInteger counter = new AtomicInteger();
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server and the key store replacement are set up once per class. The server is the
        // shared instance, so its users stay there between tests.
        server = StandInServer.shared();
        AndroidKeyStoreStandIn.install();
    }

    @Before
    public void installHost() {
        // One application per test: the app's process-wide singletons start afresh.
        ProfileItemsFetcher.instance = null;
        ContestManager.instance = null;
        // With the trampoline, any subscribeOn(io()) runs at once on the calling thread. resetHost
        // restores the default handler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * JUnit makes a new instance for each test, so this list only ever holds the activities of the
     * current test.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    /** Starts the activity as Android would; it is closed after the test, leaving the bus. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and a visible layout. idle()
        // then delivers the results of the work it started.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    /** The system's permission dialog covers the activity and goes away again. */
    protected void coverAndUncover(Activity activity) {
        // Only activities started through launch() can be matched. For any other activity the loop
        // does nothing.
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                // Pausing and resuming runs the lifecycle callbacks that a system dialog covering
                // the screen would trigger, without a stop.
                controller.pause().resume();
                idle();
            }
        }
    }

    /** The screen turns: the activity is recreated from its saved state. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T turn(T activity) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                // recreate() saves the instance state, destroys the activity and builds a new one.
                // The caller must use the returned activity from then on, because the old one is
                // destroyed.
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        // An activity not started through launch() is returned as it was, without being recreated.
        return activity;
    }

    @After
    public void resetHost() {
        for (ActivityController<?> controller : launched) {
            // Each launched activity is taken down in lifecycle order, so its onPause, onStop and
            // onDestroy clean-up runs before the next test's application starts.
            controller.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static DwApplication app() {
        return (DwApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The colour at the middle of the picture the view shows, once it has come from the storage
     * address. Picasso hands pictures over in batches after a delay on the looper clock.
     */
    protected static int pictureColour(ImageView view) throws InterruptedException {
        // The loop runs at most 250 times. Each pass moves the looper clock on by 200 ms and
        // sleeps 20 ms of real time, so it waits for up to 50 s of looper time. If no
        // BitmapDrawable arrives by then, the cast below throws and the test errors.
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is read, so a border or a rounded corner around the picture does
        // not affect the colour returned.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A name no other test uses, for emails and usernames. */
    protected static String unique(String prefix) {
        // The parts are joined as text: prefix "pin", nanoTime % 100000 = 4821 and counter value 3
        // give "pin48213". The counter keeps two calls in the same instant from matching.
        return prefix + System.nanoTime() % 100000 + counter.incrementAndGet();
    }

    /**
     * Registers a new user at the engagement API and signs in at the app server, as the
     * registration screen does, without its screens.
     */
    protected static EngagementAuthUserResponse signIn(String email, String username) {
        // saveAuthResponse keeps the engagement tokens, which later points, rewards and trip calls
        // need. Its result supplies the code and the account id for the app-server PIN login.
        EngagementAuthUserResponse response = app().getPointsClient().saveAuthResponse(registerUser(email, username));
        Model.getInstance(app()).getAccountManager().authenticatePin(
                new AuthPinRequest(response.drivesAuthCode()).withAccountId(response.drivesAccountId()), null);
        // idle() delivers the login result posted to the main thread, so the model is
        // authenticated when this method returns.
        idle();
        return response;
    }

    /** Signs in a user who has been through onboarding: an avatar, points, the first reward seen. */
    protected static ConsumerUser onboardedUser(String email, int points) {
        signIn(email, unique("drv"));
        ConsumerUser user = app().getPointsClient().consumerUser;
        // These are the fields that mark onboarding as done. Saving them through updateUser and
        // blocking means the server and the returned user agree before any screen opens.
        user.setAvatarId(101);
        user.setCurrentPoints(points);
        user.setTotalEarnedPoints(points);
        user.setCompletedRewardsIntro(true);
        return app().getPointsClient().updateUser(user.userId(), user).blockingFirst();
    }

    /** Registers a new user at the engagement API, as the registration screen does. */
    protected static EngagementAuthUserResponse registerUser(String email, String username) {
        // blockingFirst waits for the engagement API's first answer and rethrows any error, so a
        // failed registration fails the test at this point.
        return app().getPointsClient().api
                .registerEngagementUser(new EngagementRegisterRequest(email, username)).blockingFirst();
    }
}
