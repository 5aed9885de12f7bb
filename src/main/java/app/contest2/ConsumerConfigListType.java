package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.ConsumerConfig;

import d.f.e.c.a_2;

import java.util.List;

/**
 * Keeps the generic List<ConsumerConfig> type for Gson. The constructor argument is unused.
 */
public class ConsumerConfigListType extends a_2<List<ConsumerConfig>> {
    public ConsumerConfigListType(ConsumerConfigManager consumerConfigManager) {
    }
}
