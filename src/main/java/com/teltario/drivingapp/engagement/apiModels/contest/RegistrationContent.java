package com.teltario.drivingapp.engagement.apiModels.contest;

import d.f.e.a.c_2;

import java.util.Date;
import java.util.List;

/**
 * ConsumerContest reads the contest's start date, end date and combo name from this object.
 */
public class RegistrationContent {
    @c_2("title_text")
    public String title;

    @c_2("top_description")
    public String topDescription;

    @c_2("bottom_description")
    public String bottomDescription;

    /**
     * This is passed as the combo to the legacy Contest built in
     * ConsumerContest.asLegacyContest(), and it may be null.
     */
    @c_2("combo_name")
    public String comboName;

    /**
     * This list may be null.
     */
    @c_2("extra_fields")
    public List<ContestRegistrationField> fields;

    @c_2("start_date")
    public Date startDate;

    @c_2("end_date")
    public Date endDate;

    public String title() {
        return title;
    }

    public String topDescription() {
        return topDescription;
    }

    public String bottomDescription() {
        return bottomDescription;
    }

    public String comboName() {
        return comboName;
    }

    public List<ContestRegistrationField> fields() {
        return fields;
    }

    public Date startDate() {
        return startDate;
    }

    public Date endDate() {
        return endDate;
    }

    /**
     * The extra fields list is left out of this output.
     */
    @Override
    public String toString() {
        return String.format("RegistrationContent | Title: %s, Top Description: %s, Bottom Description: %s, Combo Name: %s, Start Date: %s, End Date: %s",
                title,
                topDescription,
                bottomDescription,
                comboName,
                startDate,
                endDate);
    }
}
