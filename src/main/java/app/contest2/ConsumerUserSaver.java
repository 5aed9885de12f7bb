/*
 * Rx mapping step that passes each ConsumerUser to ConsumerUserManager.saveUser and then emits the
 * same user unchanged, persisting it as it flows through a stream.
 */
package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;

import io.reactivex.functions.Function;

public final class ConsumerUserSaver implements Function<ConsumerUser, ConsumerUser> {
    private final ConsumerUserManager session;

    public ConsumerUserSaver(ConsumerUserManager session) {
        this.session = session;
    }

    @Override
    public final ConsumerUser apply(ConsumerUser user) {
        session.saveUser(user);
        return user;
    }
}
