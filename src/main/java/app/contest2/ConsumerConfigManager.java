/*
 * Holds the consumer configuration entries in memory and mirrors them in configurations.json
 * through the shared JsonCacheManager. The constructor fills the list from that file, lookups scan
 * it by name, and saveConfigs replaces it and rewrites the file.
 */
package app.contest2;

import android.content.Context;

import com.talvario.sdk.CLog;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.teltario.drivingapp.engagement.apiModels.ConsumerConfig;

import java9.util.Optional;
import java9.util.stream.StreamSupport;


import java.util.ArrayList;
import java.util.List;

public class ConsumerConfigManager extends EngagementManager {

    public List<ConsumerConfig> configs = new ArrayList<>();

    public ConsumerConfigManager(Context context, JsonCacheManager storage) {
        super(context, storage);
        loadConfigs();
    }

    /**
     * Leaves configs empty when the file parses to null or fails to parse; a parse error is only
     * logged.
     */
    private void loadConfigs() {
        String json = storage.readFile("configurations.json");

        try {
            List<ConsumerConfig> configurations = new Gson().fromJson(json,
                    new ConsumerConfigListType().getType());
            if (configurations != null) {
                configs.addAll(configurations);
            }
        } catch (JsonIOException | JsonSyntaxException e) {
            CLog.e("ConsumerConfigManager", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Exact, case-sensitive name match; when names repeat, the first entry in list order wins.
     */
    public Optional<ConsumerConfig> findConfig(String name) {
        return StreamSupport.stream(configs).filter(config -> config.name().equals(name)).findFirst();
    }

    public final List<ConsumerConfig> saveConfigs(List<ConsumerConfig> configs) {
        // The caller's list itself becomes the cache before writing, so the field changes even if
        // serialisation then fails.
        this.configs = configs;

        try {
            String json = new Gson().toJson(configs);
            storage.writeFile(json, "configurations.json");
        } catch (JsonIOException e) {
            CLog.e("ConsumerConfigManager", e.getLocalizedMessage(), e);
        }

        return configs;
    }

}
