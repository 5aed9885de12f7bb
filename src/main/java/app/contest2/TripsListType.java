package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the generic List<TripWithPoints> type for Gson.
 */
public class TripsListType extends TypeToken<List<TripWithPoints>> {
}
