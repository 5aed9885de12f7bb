/*
 * A callback that, when handed a contest, binds its permission introduction into the stored title,
 * details and button views through the registration fragment, passing the contest manager along.
 * It keeps no state besides these references.
 */
package app.contest;

import android.widget.Button;
import android.widget.TextView;

import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;

import app.contest2.ConsumerContestManager;
import java9.util.function.Consumer;

/** Binds the permission introduction of the user's contest to the screen. */
public final class ContestContentCallback implements Consumer<ConsumerContest> {
    private final ContestRegistrationFragment fragment;
    private final TextView title;
    private final TextView details;
    private final Button button;
    private final ConsumerContestManager manager;

    public ContestContentCallback(ContestRegistrationFragment fragment, TextView title, TextView details, Button button,
                                  ConsumerContestManager manager) {
        this.fragment = fragment;
        this.title = title;
        this.details = details;
        this.button = button;
        this.manager = manager;
    }

    @Override
    public void accept(ConsumerContest contest) {
        // The views are fixed at construction, so every call writes to the same views, the ones
        // captured when the callback was built.
        fragment.bindPermissionsContent(title, details, button, manager, contest);
    }
}
