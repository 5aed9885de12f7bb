package app.contest2;

import io.reactivex.functions.Function;
import com.teltario.drivingapp.engagement.apiModels.ConsumerConfig;

import java.util.List;

// Saves the given list and passes it on unchanged
public final class TripListSaveFunction implements Function<List<ConsumerConfig>, List<ConsumerConfig>> {
    private final ConsumerConfigManager manager;

    public TripListSaveFunction(ConsumerConfigManager consumerConfigManager) {
        this.manager = consumerConfigManager;
    }

    /**
     * The argument must be a List, or the cast throws. The same instance is returned after
     * saveConfigs.
     */
    @Override
    public final List<ConsumerConfig> apply(List<ConsumerConfig> obj) {
        ConsumerConfigManager consumerConfigManager = this.manager;
        List list = (List) obj;

        consumerConfigManager.saveConfigs(list);
        return list;
    }
}
