package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.Contest;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Its type field is handed to Gson to parse the contest map keyed by contest id.
 */
public class ContestMapType extends TypeToken<Map<String, Contest> > {
}
