/*
 * Checks the SDK's account, friend and error-handling calls against the running app and the test
 * server. Each test starts a call, collects what the call delivers through a Result callback or an
 * Otto subscriber, and calls idle() so that main-thread posts arrive before the asserts.
 * Subscribers are unregistered before the asserts run, so a later test never receives their
 * events. The last two tests need no server: they check how error codes are parsed from JSON and
 * how a Profile makes a round trip through a Parcel.
 */
package com.talvario.sdk;

import android.os.Parcel;

import com.squareup.otto.Subscribe;
import com.talvario.drivewell.util.ErrorCodeToErrorMessage;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.AppServerErrorCode;
import com.talvario.sdk.types.AppServerResponse;
import com.talvario.sdk.types.AuthPinRequest;
import com.talvario.sdk.types.AuthPinResponse;
import com.talvario.sdk.types.Badge;
import com.talvario.sdk.types.BadgesResponse;
import com.talvario.sdk.types.InviteFriendRequest;
import com.talvario.sdk.types.NetworkCallback;
import com.talvario.sdk.types.PreregisterResponse;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.types.RegisterResponse;
import com.talvario.sdk.util.GsonHelper;
import com.teltario.drivingapp.AppTestBase;
import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SdkTest extends AppTestBase {

    /** Collects what a call hands to its callback. */
    static class Result<T> extends NetworkCallback<T> {
        final List<T> values = new ArrayList<>();

        @Override
        public void post(T result) {
            values.add(result);
        }
    }

    private Model model() {
        return Model.getInstance(app());
    }

    private Profile newProfile(String username, String email) {
        Profile p = new Profile();
        p.username = username;
        p.email = email;
        return p;
    }

    @Test
    public void pinLoginOpensTheSessionAndPostsTheResponse() {
        // unique() keeps the email and the username apart from those of other tests, because the
        // server keeps its data across test classes.
        String email = unique("pin") + "@example.com";
        EngagementAuthUserResponse reg = registerUser(email, unique("pin"));
        List<Object> onBus = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(AuthPinResponse<?> response) {
                onBus.add(response);
            }
        };
        // The subscriber goes on the global bus because authenticatePin posts its response there
        // as well as to the callback. The final check expects two posts, one for the failed
        // attempt and one for the successful one.
        BusProvider.bus.register(subscriber);
        Result<AuthPinResponse<Profile>> wrong = new Result<>();
        // The wrong code is tried first, so the test also shows that a failed attempt neither
        // opens a session nor uses up the real code.
        model().getAccountManager().authenticatePin(new AuthPinRequest("not-the-code").withAccountId(reg.drivesAccountId()), wrong);
        idle();
        assertFalse(wrong.values.get(0).isSuccess);
        assertEquals(AppServerErrorCode.INVALID_CREDENTIALS, wrong.values.get(0).errorResult.errorCode);
        assertFalse(model().isAuthenticated());

        Result<AuthPinResponse<Profile>> right = new Result<>();
        model().getAccountManager().authenticatePin(new AuthPinRequest(reg.drivesAuthCode()).withAccountId(reg.drivesAccountId()), right);
        idle();
        BusProvider.bus.unregister(subscriber);
        assertTrue(right.values.get(0).isSuccess);
        // firstAuthentication is expected to be true because this is the first successful PIN
        // login for the newly registered account.
        assertTrue(right.values.get(0).firstAuthentication);
        assertEquals(email, right.values.get(0).profile.email);
        assertTrue(model().isAuthenticated());
        assertEquals(2, onBus.size());
    }

    @Test
    public void preregisterOfATakenUsernameGivesTheUsernameMessage() {
        String username = unique("taken");
        registerUser(unique("first") + "@example.com", username);
        List<PreregisterResponse> responses = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(PreregisterResponse response) {
                responses.add(response);
            }
        };
        // Preregister responses arrive on localBus, not on bus, and the test relies on them
        // arriving in call order: index 0 is the taken name and index 1 the free one.
        BusProvider.localBus.register(subscriber);
        model().getAccountManager().preregister(newProfile(username, unique("second") + "@example.com"));
        model().getAccountManager().preregister(newProfile(unique("free"), unique("third") + "@example.com"));
        idle();
        BusProvider.localBus.unregister(subscriber);

        PreregisterResponse taken = responses.get(0);
        assertFalse(taken.isSuccess);
        assertEquals(409, taken.httpCode);
        String[] messages = app().getResources().getStringArray(com.talvario.drivewell.R.array.appserver_error_code_strings);
        // The message is read from the string array by the error code's key, so the test fails if
        // the key, the array order or the converter's lookup drift apart.
        assertEquals(messages[AppServerErrorCode.UNIQUENESS_FAILURE.getKey()],
                ErrorCodeToErrorMessage.convertErrorCodeToErrorMessage("t", taken.errorResult, messages).toString());
        assertTrue(responses.get(1).isSuccess);
    }

    @Test
    public void registerThenPushAndPullTheProfile() {
        Result<RegisterResponse<Profile>> registered = new Result<>();
        model().getAccountManager().register(newProfile(unique("reg"), unique("reg") + "@example.com"), registered);
        idle();
        assertTrue(registered.values.get(0).isSuccess);
        assertTrue(model().isAuthenticated());

        Profile edited = registered.values.get(0).profile;
        edited.username = unique("renamed");
        // pushProfile and pullProfile are both started before idle(). The equal usernames show
        // that the push has reached the server before the pull reads the profile back.
        model().getAccountManager().pushProfile(edited, null);
        Result<Profile> pulled = new Result<>();
        model().getAccountManager().pullProfile(null, pulled);
        idle();
        assertEquals(edited.username, pulled.values.get(0).username);
        assertNotNull(model().getAccountManager().getUserSummary());
    }

    @Test
    public void invitesCountTowardsTheBadgesReadThroughPassThru() {
        // Registering signs the user in, which the invite call and the badge read below need. The
        // null callback means nothing is collected from it.
        model().getAccountManager().register(newProfile(unique("inv"), unique("inv") + "@example.com"), null);
        idle();
        Result<AppServerResponse> sent = new Result<>();
        model().getFriendManager().pushInvite(new InviteFriendRequest(Collections.singletonList(
                InviteFriendRequest.getInviteeByEmail(null, "friend@example.com"))), sent);
        List<BadgesResponse> badges = new ArrayList<>();
        // The badge list is read through the raw pass-through requester instead of a typed
        // manager. onError throws, so a failed request fails the test instead of leaving the list
        // empty.
        PassThruRequester.get(app()).get("/mobile/v3/get_badges", BadgesResponse.class, new OnNextObserver<BadgesResponse>() {
            @Override
            public void onNext(BadgesResponse response) {
                badges.add(response);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        idle();
        assertTrue(sent.values.get(0).isSuccess);
        // The test expects the invite badge at index 2 of the server's list. Reordering the badges
        // on the server breaks this check.
        Badge friendly = badges.get(0).badges.get(2);
        assertEquals("Friendly", friendly.title);
        assertTrue(friendly.isAchieved());
    }

    @Test
    public void errorCodesParseByKey() {
        // Error codes are parsed from their numeric keys: 2 and 7 map to named codes, and 99,
        // which no code claims, falls back to UNKNOWN instead of null.
        AppServerErrorCode[] codes = GsonHelper.getGson().fromJson("[2, 7, 99]", AppServerErrorCode[].class);
        assertEquals(AppServerErrorCode.UNIQUENESS_FAILURE, codes[0]);
        assertEquals(AppServerErrorCode.INVALID_INPUT, codes[1]);
        assertEquals(AppServerErrorCode.UNKNOWN, codes[2]);
    }

    @Test
    public void profileSurvivesAParcel() {
        Profile p = newProfile("ann", "ann@example.com");
        p.groupId = "G1";
        p.ageRange = 2;
        p.handleSuffix = "TRIAL";
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data. Rewinding to 0 lets
        // createFromParcel read the fields from the start and in the order they were written.
        parcel.setDataPosition(0);
        Profile copy = Profile.CREATOR.createFromParcel(parcel);
        assertEquals("ann", copy.username);
        assertEquals("ann@example.com", copy.email);
        assertEquals("G1", copy.groupId);
        assertEquals(Integer.valueOf(2), copy.ageRange);
        assertEquals("TRIAL", copy.handleSuffix);
    }
}
