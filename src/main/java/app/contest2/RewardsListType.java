/*
 * Gson type token carrying List<RewardItem> for parsing avatars.json.
 */
package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.RewardItem;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RewardsListType extends TypeToken<List<RewardItem>> {
}
