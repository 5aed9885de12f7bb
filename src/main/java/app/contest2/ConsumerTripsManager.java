/*
 * Keeps the current user's trips in memory and mirrors them to a JSON cache file, which is read
 * once at construction. fetchTrips replaces the whole list from the server, fetchTrip and
 * onTripCollected merge one trip by driveId, and postTrip uploads a trip and appends the reply;
 * each success rewrites the file through saveTrips. Duplicate requests are refused by recording an
 * id in pendingFetchIds or pendingPostIds under fetchLock or postLock before the request, and
 * removing it in doFinally. The three request methods need a user id from the application's points
 * client and return an empty Observable without one.
 */
package app.contest2;

import android.content.Context;

import com.talvario.sdk.CLog;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;

import io.reactivex.Observable;
import java9.util.Optional;


import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class ConsumerTripsManager extends EngagementManager {

    public Context context;

    private static final String FILENAME = "consumerTripPoints.json";
    private static final String TAG = "ConsumerTripsManager";
    // Marks a running fetch of all trips in the pending fetch list
    private static final String FETCH_TRIP_REQUEST_ID = "DUMMY_DRIVEID";

    public final Object fetchLock = new Object();
    public final Object postLock = new Object();

    public List<TripWithPoints> trips = new ArrayList<>();

    /**
     * Holds the drive ids from fetchTrip and the FETCH_TRIP_REQUEST_ID marker from fetchTrips in
     * one list, so a single-trip fetch and a full fetch do not block each other.
     */
    public List<String> pendingFetchIds = new ArrayList<>();

    public List<String> pendingPostIds = new ArrayList<>();

    public ConsumerTripsManager(Context ctx, JsonCacheManager storage) {
        super(ctx, storage);
        this.context = ctx;

        //Loading persisted data
        String json = this.storage.readFile(FILENAME);

        try {
            Gson gson = new Gson();
            // TripsListType supplies the generic list type so Gson builds TripWithPoints elements;
            // input with no JSON content can parse to null, hence the check.
            List<TripWithPoints> persistedTrips = gson.fromJson(json, new TripsListType().getType());
            if (persistedTrips != null)
                this.trips.addAll(persistedTrips);
        } catch (JsonIOException | JsonSyntaxException e) {
            // A corrupt file is only logged, and the list starts empty until the next save
            // overwrites the file.
            CLog.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * The marker is added when this method is called but removed only in doFinally, so the caller
     * must subscribe and let the stream end or dispose it; otherwise every later call is refused.
     */
    public Observable<List<TripWithPoints>> fetchTrips() {
        final Integer userId = currentUserId();

        if (userId != null) {
            synchronized (fetchLock) {
                if (this.pendingFetchIds.contains(FETCH_TRIP_REQUEST_ID)) {
                    CLog.i(TAG, "REQUEST CANCELLED - REQUEST TO FETCH TRIPS ALREADY IN PROGRESS");
                    return Observable.empty();
                }
                pendingFetchIds.add(FETCH_TRIP_REQUEST_ID);
            }

            String retrieveTripsUri = String.format("get_trips(userId=%d)", userId);
            CLog.i(TAG, String.format("+++ %s", retrieveTripsUri));
            return api.getUserTrips(tokenProvider.getToken(), userId).map(it -> {
                CLog.i(TAG, String.format("--- %s - SUCCESS", retrieveTripsUri));
                this.trips.clear();
                this.trips.addAll(it);
                return saveTrips(it);
            }).doFinally(() -> {
                removePendingFetchId(FETCH_TRIP_REQUEST_ID);
            }).doOnError(throwable -> {
                logRequestError("get_trips", userId, null, throwable);
            });
        }

        return Observable.empty();
    }

    public void removePendingFetchId(String driveId) {
        if(driveId == null)
            return;

        synchronized (fetchLock) {
            int idxFetched = this.pendingFetchIds.indexOf(driveId);
            if ( idxFetched > -1) {
                this.pendingFetchIds.remove(idxFetched);
            }
        }
    }

    /**
     * Returns null when the context is not a DwApplication or no consumer user is loaded, which
     * makes each request method return an empty Observable.
     */
    public final Integer currentUserId() {
        Integer userId = null;
        if (this.context instanceof DwApplication) {
            DwApplication application = (DwApplication) context;
            ConsumerUser u = application.getPointsClient().consumerUser;
            if (u != null)
                userId = u.userId();
        }

        return userId;
    }

    public void removePendingPostId(String driveId) {
        if(driveId == null)
            return;

        synchronized (postLock) {
            int idxPosted = this.pendingPostIds.indexOf(driveId);
            if ( idxPosted > -1) {
                this.pendingPostIds.remove(idxPosted);
            }
        }
    }

    /**
     * trip must be non-null, because its driveId is read for the duplicate check before anything
     * else.
     */
    public Observable<TripWithPoints> postTrip(TripWithPoints trip) {

        final Integer userId = currentUserId();

        if (userId != null) {
            synchronized (postLock) {
                if (this.pendingPostIds.contains(trip.driveId())) {
                    CLog.i(TAG, "POST request already exists for driveId: " + trip.driveId());
                    return Observable.empty();
                }

                pendingPostIds.add(trip.driveId());
            }

            String postTripUri = String.format("post_trip(userId=%d, tripId=%s)", userId, trip.driveId());
            CLog.i(TAG, String.format("+++ %s", postTripUri));
            return api.uploadTrip(tokenProvider.getToken(), userId, trip).flatMap(t -> {
                // A reply with a driveId is a newly stored trip and is appended, not merged,
                // before the whole list is saved. A reply without one is logged as HTTP 208 and
                // answered by fetching that trip instead, which goes through fetchTrip's own
                // duplicate check and so may emit nothing.
                if (t.driveId() != null) {
                    CLog.i(TAG, String.format("--- %s - SUCCESS", postTripUri));
                    trips.add(t);
                    saveTrips(trips);
                    return Observable.just(t);
                } else {
                    CLog.i(TAG, String.format("--- %s - HTTP 208", postTripUri));
                    return this.fetchTrip(trip.driveId());
                }
            }).doFinally(() -> {
                removePendingPostId(trip.driveId());
            }).doOnError((Throwable t) -> {
                logRequestError("post_trip", userId, trip.driveId(), t);
            });
        }

        return Observable.empty();
    }

    /**
     * Matches by driveId ignoring case and replaces that entry at its position, or appends when
     * none matches. It changes memory only; each caller follows it with saveTrips.
     */
    public final void updateTripCache(TripWithPoints updatedTrip) {
        Optional<TripWithPoints> existingTrip = findTripByDriveId(updatedTrip.driveId());

        if (existingTrip.isPresent()) {
            int idx = this.trips.indexOf(existingTrip.get());
            if (idx > -1) {
                this.trips.set(idx, updatedTrip);
            }
        } else {
            this.trips.add(updatedTrip);
        }
    }

    /**
     * Synchronized on this, not on fetchLock or postLock. Returns Optional.empty() for a null id or an empty
     * list, otherwise the first trip whose driveId matches ignoring case.
     */
    public synchronized Optional<TripWithPoints> findTripByDriveId(String driveId) {
        if (driveId == null || this.trips == null || this.trips.isEmpty())
            return Optional.empty();

        Optional<TripWithPoints> foundTrip = Optional.empty();

        for (TripWithPoints t : this.trips) {
            if (t != null && t.driveId() != null && t.driveId().equalsIgnoreCase(driveId)) {
                foundTrip = Optional.of(t);
                break;
            }
        }

        return foundTrip;
    }

    /**
     * A second fetch of the same driveId is refused while one is pending; on success the trip is
     * merged into the cache and the full list is saved before the trip is emitted.
     */
    public Observable<TripWithPoints> fetchTrip(final String driveId) {
        final Integer userId = currentUserId();

        if (userId != null) {
            synchronized (fetchLock) {
                if (this.pendingFetchIds.contains(driveId)) {
                    CLog.i(TAG, "REQUEST CANCELLED - REQUEST TO FETCH TRIP ALREADY IN PROGRESS: " + driveId);
                    return Observable.empty();
                }
                pendingFetchIds.add(driveId);
            }

            final String getTripUri = String.format("get_trip(userId=%d, tripId=%s)", userId, driveId);
            CLog.i(TAG, String.format("+++ %s", getTripUri));

            return api.getTrip(tokenProvider.getToken(), userId, driveId).map(t -> {
                CLog.i(TAG, String.format("--- %s - SUCCESS", getTripUri));
                updateTripCache(t);
                this.saveTrips(this.trips);
                return t;
            }).doFinally(() -> {
                removePendingFetchId(driveId);
            }).doOnError(throwable -> {
                logRequestError("get_trip", userId, driveId, throwable);
            });
        }

        return Observable.empty();
    }

    /**
     * Success handler for a collect request, which this class does not send itself; userId and
     * driveId are used only for the log line.
     */
    public TripWithPoints onTripCollected(final Integer userId, String driveId, TripWithPoints trip) {
        CLog.i(TAG, String.format("--- collect_trip(userId=%d, tripId=%s) - SUCCESS", userId, driveId));
        updateTripCache(trip);
        this.saveTrips(trips);
        return trip;
    }

    public void onCollectTripFailed(final Integer userId, String driveId, Throwable t){
        logRequestError("collect_trip", userId, driveId, t);
    }

    /**
     * Overwrites the cache file with the given list and returns that list, so it can end a map
     * step. A failed write is logged inside writeFile and not reported here.
     */
    public final List<TripWithPoints> saveTrips(List<TripWithPoints> trips) {
        try {
            Gson gson = new Gson();
            storage.writeFile(gson.toJson(trips), FILENAME);
        } catch (JsonIOException e){
            CLog.e(TAG, e.getLocalizedMessage(), e);
        }

        return trips;
    }

    /**
     * Empties memory only; the cache file keeps the old trips until the next save or until the
     * cache directory is cleared.
     */
    public void clearTrips() {
        trips.clear();
    }


    /**
     * userId is an int, so callers must pass a non-null id, as each caller here does after its
     * null check. For example ("get_trip", 7, "abc", an HttpException with code 404) logs "---
     * get_trip(userId=7, tripId=abc) - HTTP 404", and a null param drops the tripId part.
     */
    public final void logRequestError(String apiEndpoint, int userId, String param, Throwable t){
        String s;
        if (param == null) {
            s = "";
        } else {
            s = String.format(", tripId=%s", param);
        }

        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            CLog.i(TAG, String.format("--- %s(userId=%d%s) - HTTP %d", apiEndpoint, userId, s, e.code()));
        } else {
            CLog.i(TAG, String.format("--- %s(userId=%d%s) - FAILED", apiEndpoint, userId, s));
        }
    }
}
