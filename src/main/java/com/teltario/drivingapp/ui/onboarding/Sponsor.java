/*
 * Sponsor model that travels between screens as a Parcelable, with its contests carried as a JSON
 * string inside the Parcel. cities is the same list object as contests, and the Parcel constructor
 * reassigns both together. BY_REG_START_DATE sorts by the first contest of each sponsor.
 */
package com.teltario.drivingapp.ui.onboarding;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltario.drivingapp.engagement.apiModels.Contest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.onboarding.SponsorCreator;

/**
 * A sponsor card of the contest selection: its code, card image and terms, with its marketing
 * contests and cities. Sponsors are equal when their codes are.
 */
public class Sponsor implements Parcelable {
    public String code;
    public String name;
    public String imageUrl;
    public String termsUrl;
    public List<Contest> contests = new ArrayList<>();
    /** Each contest of a sponsor runs in one city, so the cities are the contests themselves. */
    public List<Contest> cities = contests;

    /**
     * Android looks up this static Creator to rebuild a Sponsor from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new SponsorCreator();

    /**
     * By the registration start of the first contest, which every sponsor listed has; sponsors
     * without a date go last.
     */
    public static final Comparator<Sponsor> BY_REG_START_DATE = (sponsor1, sponsor2) -> {
        // Each sponsor must have a first contest, or get(0) throws.
        Date date1 = sponsor1.contests.get(0).getRegStartDate();
        Date date2 = sponsor2.contests.get(0).getRegStartDate();
        if (date1 != null && date2 != null) {
            return date1.compareTo(date2);
        }
        // When one date is missing, the dated sponsor sorts first: dated against undated gives -1,
        // and both missing give 0.
        return date1 != null ? -1 : date2 != null ? 1 : 0;
    };

    /**
     * name starts equal to code; the Parcel constructor then overwrites it.
     */
    public Sponsor(String code, String imageUrl, String termsUrl) {
        this.code = code;
        this.name = code;
        this.imageUrl = imageUrl;
        this.termsUrl = termsUrl;
    }

    /**
     * Reads code, imageUrl, termsUrl, name and the contests JSON in the order that writeToParcel
     * writes them.
     */
    public Sponsor(Parcel in, Object unused) {
        this(in.readString(), in.readString(), in.readString());
        name = in.readString();
        // The TypeToken carries the List<Contest> element type, which a plain class literal would
        // lose.
        contests = new Gson().fromJson(in.readString(), new TypeToken<List<Contest>>() {}.getType());
        // Points cities at the new list so that the alias holds.
        cities = contests;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(imageUrl);
        dest.writeString(termsUrl);
        dest.writeString(name);
        dest.writeString(new Gson().toJson(contests));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getContestCount() {
        return contests == null ? 0 : contests.size();
    }

    public int getCityCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public boolean equals(Object o) {
        // Only code counts, and two null codes are equal; hashCode uses the same field.
        return o instanceof Sponsor && Objects.equals(code, ((Sponsor) o).code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }
}
