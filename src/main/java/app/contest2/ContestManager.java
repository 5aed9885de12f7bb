/*
 * Parses the JSON text of the competition_contents marketing material in the constructor into a
 * map from contest id to Contest, and getInstance keeps one shared instance. Each accessor first
 * calls isContestDataMissing, which logs an error and returns true when the material or its parse
 * result was absent, and then answers null or false. Visibility and registration are judged
 * against the device clock at the moment of the call.
 */
package app.contest2;

import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.app.MarketingMaterialsManager;
import com.talvario.drivewell.types.MarketingMaterial;
import com.talvario.sdk.CLog;
import com.google.gson.Gson;
import com.teltario.drivingapp.engagement.apiModels.Contest;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Manager class for contest.
 * This will load all configured contest from marketing materials.
 * After the contests are loaded, it will provide singleton access to the contest
 * and also provide methods to access/compute different attributes of a contest.
 */
public class ContestManager {

    public Map<String, Contest> contests;

    public final MarketingMaterialsManager marketingMaterials;
    public final Gson gson;
    /**
     * A view of the map's keys, set only when parsing produced a map.
     */
    public Set<String> contestIds;

    public static ContestManager instance;

    public ContestManager(DwApp app) {
        marketingMaterials = MarketingMaterialsManager.get(app);
        gson = new Gson();
        if (marketingMaterials != null) {
            MarketingMaterial competition = marketingMaterials.resolve("competition_contents");
            if (competition != null) {
                Type contestMapType = new ContestMapType().getType();
                contests = gson.fromJson(competition.text, contestMapType);
            }
        }
        if (contests != null) {
            contestIds = contests.keySet();
        }
    }

    /**
     * The argument is used only on the first call; later calls return the first instance
     * unchanged.
     */
    public static ContestManager getInstance(DwApp context) {
        if (instance == null) {
            instance = new ContestManager(context);
        }

        return instance;
    }

    public String getContestUrl(String contestId) {
        if (contestId == null) {
            return null;
        }

        if (isContestDataMissing()) {
            return null;
        }

        Contest contest = contests.get(contestId);

        if (contest == null) {
            return null;
        }

        return contest.getUrl();
    }

    /**
     * True while the competition's visible end date is still after now; false for a null or
     * unknown id or when the data is missing.
     */
    public boolean isCompetitionVisible(String contestId) {
        if (contestId == null) {
            return false;
        }

        if (isContestDataMissing()) {
            return false;
        }

        Contest contest = contests.get(contestId);

        if (contest == null) {
            return false;
        }

        boolean isVisible = false;
        if (!isContestDataMissing()) {
            contest = contests.get(contestId);
            if (contest != null) {
                isVisible = contest.getCompetitionVisibleEndDate().after(new Date());
            }
        }
        return isVisible;
    }

    public Set<String> getContestIds() {
        if (isContestDataMissing()) {
            return null;
        }

        return contestIds;
    }

    /**
     * Logs at error level on each call that finds no map, so each accessor call logs once in that
     * case.
     */
    public final boolean isContestDataMissing() {
        if (contests == null) {
            CLog.e("Contest", "Contest Object should not be null", null);
            return true;
        }

        return false;
    }

    /**
     * Returns null for missing data, an empty map or an unknown id.
     */
    public Contest getContest(String contestId) {
        if (isContestDataMissing() || contests.isEmpty()) {
            return null;
        }

        return contests.get(contestId);
    }

    /**
     * Both bounds are exclusive, so at the exact start or end instant the result is false. contest
     * and both of its dates must be non-null.
     */
    public boolean isRegistrationOpen(Contest contest) {
        Date currentDate = new Date();
        boolean isRegistrationOpen = false;

        if (contest.getRegStartDate().before(currentDate) && contest.getRegEndDate().after(currentDate)) {
            isRegistrationOpen = true;
        }
        return isRegistrationOpen;
    }
}
