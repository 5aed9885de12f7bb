/*
 * Holds a contest's registration screen content as Gson reads it: a title and two descriptions,
 * the combo name, the extra form fields and the registration start and end dates. ConsumerContest
 * reads its start and end dates from here, and its legacy conversion uses the combo name.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RegistrationContent implements Serializable {
    @SerializedName("title_text")
    public String title;

    @SerializedName("top_description")
    public String topDescription;

    @SerializedName("bottom_description")
    public String bottomDescription;

    @SerializedName("combo_name")
    public String comboName;

    /**
     * The JSON key is "extra_fields"; each entry is a ContestRegistrationField with its own
     * choices.
     */
    @SerializedName("extra_fields")
    public List<ContestRegistrationField> fields;

    /**
     * How the date text is turned into a Date depends on the Gson instance that reads this class.
     */
    @SerializedName("start_date")
    public Date startDate;

    @SerializedName("end_date")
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

    @Override
    public String toString() {
        // The fields list is left out of this text.
        return String.format("RegistrationContent | Title: %s, Top Description: %s, Bottom Description: %s, Combo Name: %s, Start Date: %s, End Date: %s",
                title,
                topDescription,
                bottomDescription,
                comboName,
                startDate,
                endDate);
    }
}
