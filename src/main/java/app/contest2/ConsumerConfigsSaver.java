/*
 * A pass-through mapping step for an RxJava stream of consumer configs: each emitted list is
 * stored through the config manager as a side effect, and later operators receive the very same
 * list.
 */
package app.contest2;

import io.reactivex.functions.Function;
import com.teltario.drivingapp.engagement.apiModels.ConsumerConfig;

import java.util.List;

// Saves the given config list and passes it on unchanged
public final class ConsumerConfigsSaver implements Function<List<ConsumerConfig>, List<ConsumerConfig>> {
    private final ConsumerConfigManager manager;

    public ConsumerConfigsSaver(ConsumerConfigManager consumerConfigManager) {
        this.manager = consumerConfigManager;
    }

    /**
     * The same instance is returned after saveConfigs.
     */
    @Override
    public final List<ConsumerConfig> apply(List<ConsumerConfig> list) {
        manager.saveConfigs(list);
        return list;
    }
}
