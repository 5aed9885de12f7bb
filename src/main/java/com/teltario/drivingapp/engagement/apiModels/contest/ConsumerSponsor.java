/*
 * Carries a sponsor's code, image URLs and contest list between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must keep the same field order, and
 * CREATOR rebuilds instances through that constructor. Sponsors compare and hash by code without
 * regard to case, so duplicates collapse in hash-based collections.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class represents a Sponsor object from the backend
 */
public class ConsumerSponsor implements Parcelable {


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sponsorCode);
        dest.writeString(cardImageURL);
        dest.writeString(regLogoURL);
        // writeList writes each ConsumerContest through Parcel's generic value writing, which
        // takes the Serializable route because ConsumerContest is Serializable and not Parcelable.
        dest.writeList(contests);
    }

    private ConsumerSponsor(Parcel source) {
        this.sponsorCode = source.readString();
        this.cardImageURL = source.readString();
        this.regLogoURL = source.readString();
        this.contests = new ArrayList<>();
        // The list is created first because readList appends into an existing list.
        source.readList(contests, ConsumerSponsor.class.getClassLoader());
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ConsumerSponsor createFromParcel(Parcel source) {
            return new ConsumerSponsor(source);
        }

        @Override
        public ConsumerSponsor[] newArray(int size) {
            return new ConsumerSponsor[size];
        }
    };

    public String sponsorCode;
    public String cardImageURL;
    public String regLogoURL;
    public List<ConsumerContest> contests = new ArrayList<>();

    /**
     * regLogoURL stays null and contests stays empty until they are set elsewhere.
     */
    public ConsumerSponsor(String sponsorCode, String cardImageURL){
        this.sponsorCode = sponsorCode;
        this.cardImageURL = cardImageURL;
    }

    public String cardImageUrl(){
        return cardImageURL;
    }

    @Override
    public boolean equals(Object o) {
        // An argument that is not a sponsor falls back to Object identity.
        if (o instanceof ConsumerSponsor)
            return ((ConsumerSponsor) o).getSponsorCode().equalsIgnoreCase(this.sponsorCode);
        else
            return super.equals(o);
    }

    /** Matches equals: the sponsor code ignoring case. */
    @Override
    public int hashCode() {
        // For example "abc" and "ABC" both hash as "ABC"; Locale.ROOT keeps the upper-casing
        // independent of the device locale.
        return sponsorCode == null ? 0 : sponsorCode.toUpperCase(Locale.ROOT).hashCode();
    }

    public List<ConsumerContest> getContests() {
        return contests;
    }

    public String getSponsorCode() {
        return sponsorCode;
    }

    public void setContests(List<ConsumerContest> contests) {
        this.contests = contests;
    }


}
