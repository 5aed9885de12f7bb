/*
 * Sends invitation requests to the app server. With no success action and no bus, results reach
 * the caller only through the callback.
 */
package com.talvario.sdk;

import com.talvario.sdk.internal.AppServerClient;
import com.talvario.sdk.types.AppServerResponse;
import com.talvario.sdk.types.InviteFriendRequest;
import com.talvario.sdk.types.NetworkCallback;

import java.util.Collections;

/** Invitations between users. */
public class FriendManager {
    private final AppServerClient client;

    FriendManager(AppServerClient client) {
        this.client = client;
    }

    public void pushInvite(InviteFriendRequest request, NetworkCallback<AppServerResponse> callback) {
        client.call("POST", "/mobile/v3/invite_friends", request, AppServerResponse.class, null, null, callback);
    }

    public void pushAcceptFriendInvite(String invitation, NetworkCallback<AppServerResponse> callback) {
        // The body is a single-entry map, such as {"invitation": "abc"} for invitation abc.
        client.call("POST", "/mobile/v3/accept_friend_invite", Collections.singletonMap("invitation", invitation),
                AppServerResponse.class, null, null, callback);
    }
}
