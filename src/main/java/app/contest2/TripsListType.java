package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;

import d.f.e.c.a_2;

import java.util.List;

/**
 * Keeps the generic List<TripWithPoints> type for Gson. The constructor argument is unused.
 */
public class TripsListType extends a_2<List<TripWithPoints>> {
    public TripsListType(ConsumerTripsManager consumerTripsManager) {
    }
}
