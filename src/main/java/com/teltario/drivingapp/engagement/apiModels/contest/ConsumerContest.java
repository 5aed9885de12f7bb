/*
 * Describes one contest as sent by the API: Gson fills the flat fields and four nested blocks
 * (registration, permissions intro, confirmation popup and end popup) from their JSON keys. The
 * start and end dates are not stored here but read through the registration block. asLegacyContest
 * packs those dates, the visible end date and the registration combo name into the older Contest
 * model. toString joins the flat fields with each nested block's own text on separate lines.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import com.teltario.drivingapp.engagement.apiModels.Contest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * DTO whose field names directly match the API JSON key names.
 */
public class ConsumerContest implements Serializable {
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("sponsor_code")
    public String sponsorCode;
    @SerializedName("sponsor_display_name")
    public String sponsorName;
    @SerializedName("name")
    public String name;
    /**
     * Kept apart from the registration start and end dates; asLegacyContest passes it to Contest
     * as the third argument.
     */
    @SerializedName("visible_end_date")
    public Date visibleEndDate;

    @SerializedName("microsite_url")
    public String microSiteUrl;
    @SerializedName("terms_url")
    public String termsUrl;
    @SerializedName("terms_link_text")
    public String termsLinkText;

    @SerializedName("registration")
    public RegistrationContent registrationContent;
    @SerializedName("permissions_intro")
    public PermissionsContent permissionsContent;
    @SerializedName("contest_confirmation_popup")
    public ConfirmationContent confirmationContent;
    @SerializedName("end_popup")
    public EndMessageContent endMessageContent;

    /*
     * Getters
     */
    public String groupId() {
        return groupId;
    }

    public String sponsorCode() {
        return sponsorCode;
    }

    public String name() {
        return name;
    }

    /**
     * Delegates to the registration block, so it relies on Gson having filled registrationContent
     * from the "registration" key.
     */
    public Date startDate() {
        return registrationContent.startDate();
    }

    public Date endDate() {
        return registrationContent.endDate();
    }

    public Date visibleEndDate() {
        return visibleEndDate;
    }

    public String microSiteUrl() {
        return microSiteUrl;
    }

    public String termsUrl() {
        return termsUrl;
    }

    public RegistrationContent registrationContent() {
        return registrationContent;
    }

    public PermissionsContent permissionsContent() {
        return permissionsContent;
    }

    public ConfirmationContent confirmationContent() {
        return confirmationContent;
    }

    public EndMessageContent endMessageContent() {
        return endMessageContent;
    }

    public String termsLinkText() {
        return termsLinkText;
    }

    /**
     * The combo name falls back to an empty string when there is no registration block; the dates
     * go to Contest in the order start, end, visible end.
     */
    public Contest asLegacyContest() {
        String combo = registrationContent != null ? registrationContent.comboName() : "";
        return new Contest(startDate(),endDate(),visibleEndDate(),combo);
    }

    @Override
    public String toString() {
        String microsite = String.format("Group Id: %s, Sponsor Code: %s, Sponsor Name: %s, Name: %s, Site Url: %s, " +
                        "Terms Url: %s, Visible End Date: %s\n",
                groupId,
                sponsorCode,
                sponsorName,
                name,
                microSiteUrl,
                termsUrl,
                visibleEndDate);

        // Each nested block adds its own line, and the closing bracket ends the whole text.
        microsite += registrationContent.toString() + "\n";
        microsite += permissionsContent.toString() + "\n";
        microsite += confirmationContent.toString() + "\n";
        microsite += endMessageContent.toString() + "]";

        return "ConsumerContest | " + microsite;
    }
}
