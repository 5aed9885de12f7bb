/*
 * Rx mapping step that hands each EngagementAuthUserResponse to
 * ConsumerUserManager.saveAuthResponse and then passes the same object on unchanged, so a stream
 * can persist it in place.
 */
package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;

import io.reactivex.functions.Function;

public final class AuthResponseSaver implements Function<EngagementAuthUserResponse, EngagementAuthUserResponse> {
    private final ConsumerUserManager session;

    public AuthResponseSaver(ConsumerUserManager session) {
        this.session = session;
    }

    @Override
    public final EngagementAuthUserResponse apply(EngagementAuthUserResponse response) {
        session.saveAuthResponse(response);
        return response;
    }
}
