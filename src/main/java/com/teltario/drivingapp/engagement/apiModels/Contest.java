/*
 * Contest description deserialized by Gson from keys such as "name", "state" and the registration
 * dates; the Date fields depend on the date format of the Gson instance. The constructor only sets
 * the three dates and comboName, for contests built in code, while Gson fills the rest.
 * comboName() prefers a "city, state" label from the JSON and falls back to the stored comboName.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Contest {

    /**
     * Holds the JSON "name", read through getName and used as the city half of comboName().
     */
    @SerializedName("name")
    public String mCityName;

    @SerializedName("state")
    public String mState;

    @SerializedName("details")
    public String details;

    @SerializedName("url")
    public String url;

    @SerializedName("regStartDate")
    public Date regStartDate;

    @SerializedName("regEndDate")
    public Date regEndDate;

    @SerializedName("competitionVisibleEndDate")
    public Date mCompetitionVisibleEndDate;

    @SerializedName("zipCode")
    public String zipCode;

    @SerializedName("endPopupTitle")
    public String endPopupTitle;
    @SerializedName("endPopupBody")
    public String endPopupBody;
    @SerializedName("endPopupActionTitle")
    public String endPopupActionTitle;
    @SerializedName("endPopupDeclineTitle")
    public String endPopupDeclineTitle;

    /**
     * Not annotated, so Gson still reads and writes it under the key "comboName"; instances Gson
     * creates without running the constructor keep it null unless that key is present.
     */
    public String comboName;

    /**
     * Fields other than these four stay null, so getName, getUrl and the popup getters return null
     * for a contest built this way.
     */
    public Contest(Date regStartDate, Date regEndDate, Date competitionEndDate, String comboName) {
        this.regStartDate = regStartDate;
        this.regEndDate = regEndDate;
        this.mCompetitionVisibleEndDate = competitionEndDate;
        this.comboName = comboName;
    }

    public String getName() {
        return mCityName;
    }

    public String getState() {
        return mState;
    }

    public String getDetails() {
        return details;
    }

    public String getUrl() {
        return url;
    }

    public Date getRegStartDate() {
        return regStartDate;
    }

    public Date getRegEndDate() {
        return regEndDate;
    }

    public Date getCompetitionVisibleEndDate() {
        return mCompetitionVisibleEndDate;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getEndPopupBody() {
        return endPopupBody;
    }

    public String getEndPopupTitle() {
        return endPopupTitle;
    }

    public String getEndPopupActionTitle() {
        return endPopupActionTitle;
    }

    public String getEndPopupDeclineTitle() {
        return endPopupDeclineTitle;
    }

    @Override
    public String toString() {
        return "Contest [" +
                "name=" + mCityName +
                "state=" + mState +
                ", details=" + details +
                ", url=" + url +
                ", regStartDate=" + regStartDate +
                ", regEndDate=" + regEndDate +
                ", competitionVisibleEndDate=" + mCompetitionVisibleEndDate +
                ", zipCode=" + zipCode +
                ", endPopupTitle=" + endPopupTitle +
                ", endPopupBody=" + endPopupBody +
                ", endPopupActionTitle=" + endPopupActionTitle +
                ", endPopupDeclineTitle=" + endPopupDeclineTitle +
                "]";
    }

    /**
     * Both name and state must be non-null to build the label: name "Springfield" and state "IL"
     * give "Springfield, IL"; if either is missing the stored comboName is returned, which may
     * itself be null.
     */
    public String comboName() {
        String comboname = this.comboName;

        if (mCityName != null && mState != null) {
            comboname = mCityName.concat(", ").concat(mState);
        }

        return comboname;
    }
}
