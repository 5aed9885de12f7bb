package com.teltario.drivingapp;

import android.os.Looper;

import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;
import com.teltario.drivingapp.engagement.apiModels.EngagementRegisterRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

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
    private static final AtomicInteger counter = new AtomicInteger();
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Before
    public void installHost() {
        AndroidKeyStoreStandIn.install();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetHost() {
        RxJavaPlugins.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static DwApplication app() {
        return (DwApplication) RuntimeEnvironment.getApplication();
    }

    /** A name no other test uses, for emails and usernames. */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000 + counter.incrementAndGet();
    }

    /** Registers a new user at the engagement API, as the registration screen does. */
    protected static EngagementAuthUserResponse registerUser(String email, String username) {
        return app().getPointsClient().api
                .registerEngagementUser(new EngagementRegisterRequest(email, username)).blockingFirst();
    }
}
