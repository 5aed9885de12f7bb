/*
 * Lazily loads a JSON map from the app's assets into a process-wide singleton and answers lookups
 * by key. Badge titles are localized by looking up "BADGE_" plus the title and copying the badge
 * with the text found.
 */
package com.talvario.drivewell.app;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvario.drivewell.types.MarketingMaterial;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.Badge;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The marketing contents shipped with the app (assets/marketing_materials.json), by key: terms,
 * contest images and links, the marketing contests, and localized badge titles.
 */
public class MarketingMaterialsManager {
    private static MarketingMaterialsManager instance;
    private final Map<String, MarketingMaterial> materials;

    private MarketingMaterialsManager(Map<String, MarketingMaterial> materials) {
        this.materials = materials;
    }

    /** The shared instance, or null when the materials cannot be read. */
    public static synchronized MarketingMaterialsManager get(Context context) {
        // A failed read leaves instance null, so the next call tries the asset again instead of
        // keeping the failure.
        if (instance == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("marketing_materials.json"), StandardCharsets.UTF_8)) {
                // The TypeToken keeps the generic map type, which Gson needs to build
                // MarketingMaterial values rather than plain maps.
                instance = new MarketingMaterialsManager(new Gson().fromJson(reader,
                        new TypeToken<Map<String, MarketingMaterial>>() {}.getType()));
            } catch (IOException e) {
                CLog.e("MarketingMaterialsManager", "marketing materials missing", e);
            }
        }
        return instance;
    }

    /** The entry for the key, or null. */
    public MarketingMaterial resolve(String key) {
        return materials.get(key);
    }

    /** The badge with its title localized when the materials hold one ("BADGE_" + title). */
    public Badge fill(Badge badge) {
        // For a badge titled "SAFE" the key is "BADGE_SAFE"; a null title skips the lookup, and
        // the badge is returned as it is.
        MarketingMaterial title = badge.title != null ? resolve("BADGE_" + badge.title) : null;
        if (title == null) {
            return badge;
        }
        // A new Badge is returned, so the caller's badge keeps its original title.
        Badge localized = new Badge();
        localized.title = title.text;
        localized.text = badge.text;
        localized.summary = badge.summary;
        localized.achievedUrl = badge.achievedUrl;
        localized.progress = badge.progress;
        return localized;
    }
}
