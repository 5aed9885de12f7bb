/*
 * Dashboard card that shows the user's reward balance and a sentence naming the next reward goal
 * and the date it is paid out. On resume it subscribes to the cached reward balance and keeps one
 * disposable, which is dropped on pause or when a new subscription starts. Each balance sets the
 * amount text. When rewards settings exist in the client configuration, showTextReward reads the
 * score and reward levels from JSON, works out the next payout date and picks a lowest, middle or
 * highest message. The card starts hidden and only showTextReward makes it visible; both the
 * rewards view and the go button open the rewards fragment.
 */
package com.talvario.drivewell.cards.new_reward;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApplication;
import com.talvario.drivewell.app.configuration.ClientConfiguration;
import com.talvario.drivewell.cards.DashboardCardManager;
import com.talvario.drivewell.types.RewardBalance;
import com.talvario.drivewell.util.ConfigUtils;
import com.talvario.drivewell.util.FrontendUtilities;
import com.talvario.drivewell.util.RewardUtils;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.UserSummary;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRewardsCardManager extends DashboardCardManager {
    public static final String TAG = "RewardsCardManager";
    public static final String DATA_KEY_REWARDS_BALANCE = "DATA_KEY_REWARDS_BALANCE";

    public Button mGoButton;
    public View mRewardsView = null;
    public View mNoRewardsView = null;
    /**
     * Subscription from the balance cache, held so it can be ended on pause or before a new
     * subscription starts.
     */
    public Disposable savedDisposable = null;
    public TextView mTextReward = null;

    public NewRewardsCardManager() {
        super(R.layout.rewards_card);
    }

    @Override
    public View createView() {
        super.createView();

        View view = getCardView();

        // Stays hidden until showTextReward has a user summary to build the reward message from.
        view.setVisibility(View.GONE);
        mGoButton = view.findViewById(R.id.but_rewards_go);

        mRewardsView = view.findViewById(R.id.layout_rewards);
        mNoRewardsView = view.findViewById(R.id.layout_no_rewards);

        mTextReward = mRewardsView.findViewById(R.id.text_reward);

        mRewardsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRewardsFragment();
            }
        });

        mGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRewardsFragment();
            }
        });
        return view;
    }

    @Override
    public void onDashboardPaused() {
        super.onDashboardPaused();
        dispose();
    }

    @Override
    public void onDashboardResumed() {
        super.onDashboardResumed();
        // Each resume starts a fresh request. onSubscribe ends any older subscription before
        // saving the new one, so at most one stays live.
        mActivity.getDataCache().getData(DATA_KEY_REWARDS_BALANCE, 2000L, new Observer<RewardBalance>() {
            @Override
            public void onSubscribe(Disposable d) {
                dispose();
                savedDisposable = d;
            }

            @Override
            public void onNext(RewardBalance balance) {
                onRewardsBalance(balance);
            }

            @Override
            public void onError(Throwable e) {
                CLog.e(TAG, e.getMessage(), e);
                // A failure is logged and shown in a dialog; the card's visibility and text stay
                // as they were.
                mActivity.showDialog(mActivity.getString(R.string.rewards_card_error_dialog_title),
                        mActivity.getString(R.string.rewards_card_error_dialog_message), false, false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void gotoRewardsFragment() {
        mActivity.showFragment("RewardsFragment");
    }

    /**
     * Entry point for each balance: the amount is always shown, and the reward message only when
     * the rewards settings entry is non-blank.
     */
    public void onRewardsBalance(RewardBalance balance) {
        TextView text_reward_value = mRewardsView.findViewById(R.id.txt_reward_value);
        text_reward_value.setText(getFormattedCurrency(balance.balance.floatValue()));

        String json = DwApplication.mClientConfigManager.getString(mModel.getContext()
                .getString(R.string.mobile_config_key_rewards_settings));

        // rewards card and its values are being shown based on json parsing
        if (json != null && json.trim().length() > 0) {
                showTextReward();
        }
    }

    /**
     * Returns early, leaving the card hidden, when there is no user summary. The reward levels are
     * read as ordered by threshold, with the first giving the minimum and the last the maximum.
     */
    private void showTextReward() {
        ClientConfiguration clientConfiguration = DwApplication.mClientConfigManager.getActiveConfiguration();
        UserSummary userSummary = mActivity.getModel().getAccountManager().getUserSummary();
        if(userSummary == null) {
            return;
        }

        try {
            // The score is rounded to the nearest whole point before it is compared with the
            // integer thresholds.
            int currentScore = Math.round(userSummary.score);
            String rewardSettingsJsonString = clientConfiguration.getString("mobileui:rewards_settings");
            JSONObject rewardSettingsJsonObject = new JSONObject(rewardSettingsJsonString);
            String rewardStartDateTime = rewardSettingsJsonObject.getString("program_start_date_time");
            int days = rewardSettingsJsonObject.getInt("reward_interval_days");
            JSONArray rewardLevels = rewardSettingsJsonObject.getJSONArray("reward_levels");

            String dueDate = calculateRewardDistributeDate(rewardStartDateTime, days);

            JSONObject json_0 = rewardLevels.getJSONObject(0);
            JSONObject jsonLast = rewardLevels.getJSONObject(rewardLevels.length() - 1);

            // Take thresholds 60, 75 and 90 paying 5, 10 and 20. A score of 50 gets the lowest
            // message (60 points for 5), and a score of 95 gets the highest (90 for 20).
            int minScoreThreshold = json_0.getInt("score_threshold");
            int maxScoreThreshold = jsonLast.getInt("score_threshold");

            int reward = json_0.getInt("reward_amount");
            int nextReward = jsonLast.getInt("reward_amount");

            // get reward + nextReward for middle page
            if (currentScore < minScoreThreshold) {
                // low scores
                showReward(dueDate, minScoreThreshold, reward, 0, -1);
            } else if (currentScore < maxScoreThreshold) {
                // middle scores
                for (int i = 0; i < rewardLevels.length(); i++) {
                    // With those levels and a score of 80, the bracket at index 1 matches (75 <=
                    // 80 < 90), so the message asks for 90 points to earn 20 and names the current
                    // 10.
                    JSONObject json_this = rewardLevels.getJSONObject(i);
                    JSONObject json_next = rewardLevels.getJSONObject(i + 1);
                    int st = json_this.getInt("score_threshold");
                    reward = json_this.getInt("reward_amount");
                    int scoreThresholdNext = json_next.getInt("score_threshold");
                    nextReward = json_next.getInt("reward_amount");
                    if (currentScore >= st && currentScore < scoreThresholdNext) {
                        showReward(dueDate, scoreThresholdNext, nextReward, 1, reward);
                        break;
                    }
                }
            } else {
                // high rewards
                showReward(dueDate, maxScoreThreshold, nextReward, 2, -1);
            }
        } catch (JSONException | ParseException e) {
            // A JSON or date failure is only logged, and the card is still made visible below.
            CLog.e(TAG, e.getMessage(), null);
        }
        getView().setVisibility(View.VISIBLE);
    }

    /**
     * Finds the next payout by taking the whole days between the program start and now, rounding
     * them down to a multiple of the interval and adding that to the start. One more interval is
     * added if the result is before now. With a start 45 days ago and a 14-day interval: 45 / 14 =
     * 3 cycles, 42 days after the start is 3 days ago, so 14 more days gives 11 days from now.
     */
    private String calculateRewardDistributeDate(String startDate, int days) throws
            ParseException {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date todaysDate = new Date();
        Date programStartDate = fmt.parse(startDate);

        long diff = Math.abs(programStartDate.getTime() - todaysDate.getTime());

        diff /= (24 * 60 * 60 * 1000);  // get diff in days
        long cycles = diff / days; // get number of cycles in this diff
        long afterFirstCycle = days * cycles; //get next absolute number of cycles in days

        Calendar cal = Calendar.getInstance();
        cal.setTime(programStartDate);
        cal.add(Calendar.DAY_OF_YEAR, (int) (afterFirstCycle));
        Date nextRewardDate = cal.getTime();
        // add days interval if nextRewardDate is before today's date
        if (nextRewardDate.before(todaysDate)) {
            cal.add(Calendar.DAY_OF_MONTH, days);
            nextRewardDate = cal.getTime();
        }

        // Date.toString yields the pattern that formatDate parses, and formatDate turns it into a
        // short month-and-day string.
        return formatDate(nextRewardDate.toString());
    }

    /**
     * Status 0, 1 and 2 choose the lowest, middle and highest message. prev_reward is read only
     * for status 1, and the other callers pass -1.
     */
    private void showReward(String dueDate, int threshold_points, int reward, int status, int
            prev_reward) {
        Spanned text = null;
        String amount = getFormattedCurrency(reward);

        switch (status) {
            case 0:
                text = getRewardText(mActivity.getString(R.string.reward_lowest, threshold_points, amount, dueDate),
                        threshold_points, amount);
                break;

            case 1:
                String prevAmount = getFormattedCurrency(prev_reward);
                text = getMiddleRewardString(mActivity.getString(R.string.reward_middle, prevAmount, threshold_points, amount, dueDate),
                        threshold_points, amount, prevAmount);
                break;

            case 2:
                text = getRewardText(mActivity.getString(R.string.reward_highest, threshold_points, amount, dueDate),
                        threshold_points, amount);
                break;
        }

        mTextReward.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * The configuration flag chooses which formatter builds the currency string; integer rewards
     * are widened to float to use it.
     */
    private String getFormattedCurrency(float amt) {
        if (ConfigUtils.isCurrencyFormattingEnabled(mActivity)) {
            return RewardUtils.formatCurrency(mActivity, amt);
        } else {
            return FrontendUtilities.formatCurrency(amt);
        }
    }

    /**
     * Adds the same bold, 1.3x emphasis to the first occurrence of the previous amount, spanning
     * its length plus one character.
     */
    private Spanned getMiddleRewardString(String text, int st, String reward, String rewardPrev) {
        SpannableStringBuilder strBldr = new SpannableStringBuilder(getRewardText(text, st, reward));
        int firstIndexPrevReward = strBldr.toString().indexOf(rewardPrev);
        int lastInxPrevRewrd = firstIndexPrevReward + rewardPrev.length() + 1;

        strBldr.setSpan(new StyleSpan(Typeface.BOLD), firstIndexPrevReward, lastInxPrevRewrd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBldr.setSpan(new RelativeSizeSpan(1.3f), firstIndexPrevReward, lastInxPrevRewrd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strBldr;
    }

    /**
     * Finds the threshold phrase by the connective in the formatted string: "above" first, then
     * "to" when "at" is absent, otherwise "at". For threshold 90 with "above", the span covers
     * "above 90", 5 + 1 + 2 = 8 characters, from its last occurrence. The reward amount is
     * emphasised from its last occurrence to the end of the text. If no connective is found, the
     * text is returned without spans.
     */
    private Spanned getRewardText(String text, int st, String reward) {
        SpannableStringBuilder strBldr = new SpannableStringBuilder(text);
        String searchString = null;
        if (text.contains("above")) {
            searchString = "above";
        } else if (text.contains("to") && !text.contains("at")) {
            searchString = "to";
        } else if (text.contains("at")) {
            searchString = "at";
        }
        if (searchString != null) {
            int firstIndexSt = text.lastIndexOf(searchString + " " + st);
            int lastInxSt = firstIndexSt + searchString.length() + 1 + String.valueOf(st).length();
            strBldr.setSpan(new StyleSpan(Typeface.BOLD), firstIndexSt, lastInxSt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            strBldr.setSpan(new RelativeSizeSpan(1.3f), firstIndexSt, lastInxSt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int firstIndexReward = text.lastIndexOf(reward);
            strBldr.setSpan(new StyleSpan(Typeface.BOLD), firstIndexReward, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            strBldr.setSpan(new RelativeSizeSpan(1.3f), firstIndexReward, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return strBldr;
    }

    /**
     * Parses with the US locale in UTC, then reuses the same formatter with a month-and-day
     * pattern for the output.
     */
    private String formatDate(String date) throws ParseException {
        SimpleDateFormat spf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        spf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = spf.parse(date);
        spf.applyPattern("MMM dd");
        return spf.format(d);
    }

    /**
     * Does nothing when no subscription is saved and always clears the field, so repeated calls
     * have no effect.
     */
    private void dispose() {
        if (savedDisposable != null) {
            savedDisposable.dispose();
        }
        savedDisposable = null;
    }
}
