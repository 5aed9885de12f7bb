/*
 * Caches the contest list from a contest response and derives views of it: contests running now,
 * lookup by group id, and sponsors built from contest sponsor codes with their active contests.
 * saveContests is the only place that fills the list and the image base, and it also writes the
 * raw response to contests.json. Nothing is read back from that file here, so a new instance has
 * no contests and null image URLs until a response is saved.
 */
package app.contest2;

import android.content.Context;

import com.talvario.drivewell.R;
import com.talvario.sdk.CLog;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerSponsor;
import com.teltario.drivingapp.engagement.apiModels.contest.ContestResponse;

import java9.util.Objects;
import java9.util.Optional;
import java9.util.stream.Collectors;
import java9.util.stream.Stream;
import java9.util.stream.StreamSupport;


import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.HttpException;

public class ConsumerContestManager extends EngagementManager {
    public List<ConsumerContest> contests = new ArrayList<>();
    /**
     * Set from the response's contestImageBase; while it is null, image and join-card URLs come
     * back null.
     */
    public String imageBaseUrl;
    public String storageUrl;

    public ConsumerContestManager(Context context, JsonCacheManager storage) {
        super(context, storage);

        storageUrl = context.getString(R.string.engagement_storage_url);
    }

    public List<ConsumerContest> saveContests(ContestResponse response) {
        if (response != null) {
            imageBaseUrl = response.contestImageBase();
            // A response without a contest list keeps the previously cached list but still updates
            // the image base and the file.
            if (response.contests() != null) {
                contests = response.contests();
            }
            try {
                String json = new Gson().toJson(response);
                storage.writeFile(json, "contests.json");
            } catch (JsonIOException e) {
                CLog.e("ConsumerContestManager", e.getLocalizedMessage(), e);
            }
        }
        return contests;
    }

    public List<ConsumerContest> getActiveContests() {
        return StreamSupport.stream(contests).filter(Objects::nonNull).filter(this::isActive)
                .collect(Collectors.toList());
    }

    public Optional<ConsumerContest> findContestByGroupId(String groupId) {
        // Null or empty ids never match; otherwise the comparison ignores case and the first match
        // in list order is returned.
        if (groupId == null || groupId.isEmpty()) {
            return Optional.empty();
        }
        return StreamSupport.stream(contests).filter(Objects::nonNull)
                .filter(contest -> contest.groupId().equalsIgnoreCase(groupId)).findFirst();
    }

    public final boolean isActive(ConsumerContest contest) {
        Date now = new Date();
        // Both bounds are exclusive: a contest starting exactly now is not yet active, and one
        // ending exactly now no longer is.
        return contest.startDate().before(now) && contest.endDate().after(now);
    }

    public List<ConsumerSponsor> getSponsors() {
        // Codes are lowercased before distinct, so "Acme" and "ACME" yield one sponsor;
        // getSponsorByCode then matches contests ignoring case and keeps only active ones, and
        // sponsors left with none are dropped.
        Stream<ConsumerSponsor> sponsors = StreamSupport.stream(contests).filter(Objects::nonNull)
                .map(contest -> contest.sponsorCode().toLowerCase()).distinct()
                .map(this::getSponsorByCode);
        Stream<ConsumerSponsor> sponsorsWithContests = sponsors.filter(
                sponsor -> !sponsor.getContests().isEmpty());
        // Orders sponsors by the start date of their first active contest in list order; a sponsor
        // whose date is null sorts after every dated one, and two null dates compare equal.
        Comparator<ConsumerSponsor> byStartDate = (s1, s2) -> {
            Date s1date = s1.getContests().get(0).startDate();
            Date s2date = s2.getContests().get(0).startDate();
            if (s1date != null && s2date != null) {
                return s1date.compareTo(s2date);
            }
            return s1date != null ? -1 : s2date != null ? 1 : 0;
        };
        return sponsorsWithContests.sorted(byStartDate).collect(Collectors.toList());
    }

    public ConsumerSponsor getSponsorByCode(String code) {
        ConsumerSponsor sponsor = new ConsumerSponsor(code, buildJoinCardUrl(code));
        sponsor.setContests(StreamSupport.stream(contests).filter(Objects::nonNull)
                .filter(contest -> contest.sponsorCode().equalsIgnoreCase(code) && isActive(contest))
                .collect(Collectors.toList()));
        return sponsor;
    }

    public static void logRetrieveFailure(Throwable error) {
        String message = "FAILED TO RETRIEVE CONTESTS";
        if (error instanceof HttpException) {
            HttpException he = (HttpException) error;
            // For a Retrofit HttpException the status is appended, e.g. a 404 gives "FAILED TO
            // RETRIEVE CONTESTS - HTTP 404".
            message += " - HTTP " + he.code();
        }
        CLog.e("ConsumerContestManager", message, error);
    }

    public final String buildContestImageUrl(String code) {
        if (imageBaseUrl == null) {
            return null;
        }
        // Joins the storage URL, image base and lowercased code with no separator between the
        // first two, so storage "S", base "img" and code "Acme" give "Simg/acme/".
        return storageUrl.concat(imageBaseUrl).concat("/").concat(code.toLowerCase()).concat("/");
    }

    public String buildJoinCardUrl(String sponsorCode) {
        String contestUrl = buildContestImageUrl(sponsorCode);
        if (contestUrl != null) {
            // With the values above the join card becomes "Simg/acme/joinContestCard.png".
            return contestUrl.concat("joinContestCard.png");
        }
        return null;
    }
}
