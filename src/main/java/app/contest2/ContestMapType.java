package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.Contest;

import d.f.e.c.a_2;

import java.util.Map;

/**
 * Its type field is handed to Gson to parse the contest map keyed by contest id. The constructor
 * argument is unused.
 */
public class ContestMapType extends a_2<Map<String, Contest> > {
    public ContestMapType(ContestManager contestManager) {
    }
}
