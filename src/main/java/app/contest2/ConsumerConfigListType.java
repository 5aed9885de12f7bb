package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.ConsumerConfig;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps the generic List<ConsumerConfig> type for Gson.
 */
public class ConsumerConfigListType extends TypeToken<List<ConsumerConfig>> {
}
