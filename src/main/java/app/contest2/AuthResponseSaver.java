package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;

import f.b.c.f_2;

/**
 * Stores an auth response in the ConsumerUserManager session, then passes the same response object
 * on unchanged.
 */
public final class AuthResponseSaver implements f_2 {
    private final ConsumerUserManager session;

    public AuthResponseSaver(ConsumerUserManager session) {
        this.session = session;
    }

    @Override
    public final Object apply(Object obj) {
        ConsumerUserManager session = this.session;
        EngagementAuthUserResponse response = (EngagementAuthUserResponse) obj;
        session.saveAuthResponse(response);
        return response;
    }
}
