/*
 * Parcelable creator that rebuilds a Sponsor from a Parcel through its two-argument constructor
 * and allocates typed Sponsor arrays.
 */
package app.onboarding;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.drivingapp.ui.onboarding.Sponsor;

public final class SponsorCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new Sponsor(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new Sponsor[size];
    }
}
