/*
 * Profile answer with contact, policy and fleet fields, parcelled field by field in a fixed order.
 */
package com.talvario.sdk.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's profile on the app server. It is also the bus event of a profile change, and it is
 * handed between registration pages as a Parcelable.
 */
public class Profile extends CoreProfile implements Parcelable {
    public String email;
    public String groupId;
    public String zip;
    public String mobile;
    public String city;
    public Integer ageRange;
    public String policyNumber;
    public String policyIndex;
    public String handleSuffix;
    public boolean fleetUser;

    public Profile() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes; adding a field means adding it at the
     * same place in both.
     */
    protected Profile(Parcel in) {
        username = in.readString();
        email = in.readString();
        groupId = in.readString();
        zip = in.readString();
        mobile = in.readString();
        city = in.readString();
        // readValue keeps a null ageRange null, which readInt could not do.
        ageRange = (Integer) in.readValue(Integer.class.getClassLoader());
        policyNumber = in.readString();
        policyIndex = in.readString();
        handleSuffix = in.readString();
        // The boolean travels as 1 or 0.
        fleetUser = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these fields are parcelled. isSuccess, httpCode, errorResult and cached are not, so
        // a rebuilt Profile has isSuccess false and httpCode -1.
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(groupId);
        dest.writeString(zip);
        dest.writeString(mobile);
        dest.writeString(city);
        dest.writeValue(ageRange);
        dest.writeString(policyNumber);
        dest.writeString(policyIndex);
        dest.writeString(handleSuffix);
        dest.writeInt(fleetUser ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR to rebuild Profiles and arrays of them.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out the contact and policy fields beyond email.
        return "Profile{username=" + username + ", email=" + email + ", groupId=" + groupId
                + ", isSuccess=" + isSuccess + ", cached=" + cached + "}";
    }
}
