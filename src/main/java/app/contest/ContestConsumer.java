/*
 * Adapts a contest callback to the app: each ConsumerContest it receives is handed to DwApp's
 * showContestEndDialog, together with the popup and account id fixed when this consumer was built.
 */
package app.contest;

import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;

import app.driving.ui.popup.ContestEndPopup;
import java9.util.function.Consumer;

public final class ContestConsumer implements Consumer<ConsumerContest> {
    private final DwApp app;
    private final ContestEndPopup contestTarget;
    private final String accountId;

    public ContestConsumer(DwApp app, ContestEndPopup contestTarget, String accountId) {
        this.app = app;
        this.contestTarget = contestTarget;
        this.accountId = accountId;
    }

    @Override
    public final void accept(ConsumerContest contest) {
        // The contest passed in is forwarded without any checks, so the same consumer can be
        // reused for any number of contests.
        app.showContestEndDialog(contestTarget, accountId, contest);
    }
}
