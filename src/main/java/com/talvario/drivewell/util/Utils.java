package com.talvario.drivewell.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.AppPrefs;
import com.talvario.drivewell.app.TabFragment;
import com.talvario.sdk.types.MapEventType;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Various common functions that do not belong to a single class, and don't warrant their
 * own util class (enough).
 *
 */

public class Utils {

    public static final double KM_TO_MILES_PARAMETER = 0.621371;
    public static final double MILES_TO_KM_PARAMETER = 1.60934;

    public static double getAsMiles(double kilometers) {
        return kilometers * KM_TO_MILES_PARAMETER;
    }

    public static double getAsKilometers(double miles) {
        return miles * MILES_TO_KM_PARAMETER;
    }

    /**
     * Gets spacing in between each of the bullets.
     */
    public enum VerticalSpacingLevel {
        NONE,
        MEDIUM, // Each bullet separated by 1 new-line char
        LARGE   // Each bullet separated by 2 new-line chars ("oversized")
    }

    /**
     * Compares exact classes, so a subclass of fragmentClass does not match. A count of zero or
     * less returns false before any lookup.
     */
    public static boolean isCurrentFragment(AppCompatActivity activity, Class fragmentClass) {
        int backStackCount = activity.getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount <= 0) {
            return false;
        }
        FragmentManager.BackStackEntry bsEntry = activity.getSupportFragmentManager()
                .getBackStackEntryAt(backStackCount - 1);
        String latestFragmentStackName = bsEntry.getName();

        Fragment latestFragment = activity.getSupportFragmentManager()
                .findFragmentByTag(latestFragmentStackName);

        boolean isSame = latestFragment != null && latestFragment.getClass().equals(fragmentClass);
        // If it's not the right fragment, need to check deeper
        if (!isSame && latestFragment instanceof TabFragment) {
            TabFragment tabFrag = (TabFragment) latestFragment;
            Fragment currentFragment = tabFrag.getCurrentFragment();
            isSame = currentFragment != null && currentFragment.getClass().equals(fragmentClass);
        }
        return isSame;
    }

    /**
     * Creates a bulleted text of strings provided in {@code linesOfText}.
     * @param linesOfText the lines to add bullets around
     * @param gapWidth how much spacing is in between the bullet and the text
     * @param gapLevel the level of spacing in between each row (as described by {@link VerticalSpacingLevel})
     * @return a {@link SpannableStringBuilder} containing all the lines of text in it.
     */
    public static SpannableStringBuilder getBulletFormattedText(String[] linesOfText, int gapWidth, VerticalSpacingLevel gapLevel) {
        SpannableStringBuilder string = new SpannableStringBuilder();

        // Spacing follows every line, including the last, so MEDIUM and LARGE leave trailing
        // newlines. With NONE the lines run together. Each bullet span covers only its own line's
        // text.
        for (String s : linesOfText) {
            SpannableString spanString = new SpannableString(s);
            spanString.setSpan(new BulletSpan(gapWidth), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.append(spanString);

            if(gapLevel == VerticalSpacingLevel.MEDIUM){
                string.append("\n");
            }
            if(gapLevel == VerticalSpacingLevel.LARGE){
                string.append("\n\n");
            }
        }
        return string;
    }

    /**
     * True if the system would show a rationale for any of the ids. Below API 23 (M) the result is
     * always false.
     */
    public static boolean canRequestPermissions(Activity activity, String[] permissionIds) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String id : permissionIds) {
                if (activity.shouldShowRequestPermissionRationale(id)) {
                    // if any of them are true, return true
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean canRequestPermissions(Activity activity, String id) {
        return canRequestPermissions(activity, new String[] {id});
    }


    // Convert MapEventType to raw event type
    public static int getRawEventType(MapEventType type) {
        // Codes must stay in step with getMapEventType, and unlisted types map to 10, which reads
        // back as UNKNOWN. Raw 1 reads back as PHONE_MOVED, so MOVING_WHILE_PHONE_ACTIVE does not
        // round-trip.
        int ord;
        switch (type) {
            case HARD_ACCEL:
                ord = 4;
                break;
            case HARD_BRAKE:
                ord = 2;
                break;
            case HARD_TURN:
                ord = 3;
                break;
            case MOVING_WHILE_PHONE_ACTIVE:
                ord = 1;
                break;
            case SPEEDING:
                ord = 5;
                break;
            case PHONE_MOVED:
                ord = 6;
                break;
            case CALLING:
                ord = 7;
                break;
            case TAPPING:
                ord = 8;
                break;
            default:
                ord = 10;
        }

        return type == MapEventType.PHONE_MOVED ? 6 : ord;
    }

    public static MapEventType getMapEventType(int rawEventType) {
        switch (rawEventType) {
            // Raw type 1 (moving while phone active) is reported as PHONE_MOVED
            case 1:
                return MapEventType.PHONE_MOVED;
            case 2:
                return MapEventType.HARD_BRAKE;
            case 3:
                return MapEventType.HARD_TURN;
            case 4:
                return MapEventType.HARD_ACCEL;
            case 5:
                return MapEventType.SPEEDING;
            case 6:
                return MapEventType.PHONE_MOVED;
            case 7:
                return MapEventType.CALLING;
            case 8:
                return MapEventType.TAPPING;
            default:
                return MapEventType.UNKNOWN;
        }
    }

    /**
     * Tints a Drawable with a color, if desired. If {@code color} is 0, or tint defaults to
     * original
     *
     * @param context app/activity context
     * @param drawable the drawable to be tinted
     * @param color the color to set tint to. 0 to default to original drawable
     * @return the drawable tinted at {@code color}, or the original drawable
     */
    public static Drawable getTintedDrawable(Context context, Drawable drawable, @ColorInt int color) {
        if (color == 0) {
            return drawable;
        }

        // The copy is mutated so tinting doesn't alter other drawables sharing the same constant
        // state. With no constant state, the original drawable itself is tinted.
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable tintedDrawable = state != null
                ? state.newDrawable(context.getResources()).mutate()
                : drawable;
        tintedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tintedDrawable;
    }


    /**
     * Given a time in seconds, returns either the minutes part (rounded to the nearest minute)
     * or the total hours.
     *
     * If {@code getMinutes} is {@code false}, the total hours are returned, incremented by one
     * when the remaining minutes round up to a full hour (>= 59.5 minutes).
     *
     * @param totalSeconds total time in seconds
     * @param getMinutes true if you want minutes, false if you want hours
     * @return hours or minutes as defined by {@code getMinutes}
     */
    public static long getRoundedTime(double totalSeconds, boolean getMinutes) {
        // At 3600 s or more only the minutes past the whole hour count. Example: 7170 s gives 3570
        // % 60 → 59.5 min and 1 hour, so minutes returns 0 and hours returns 2.
        double totalMinutes = totalSeconds >= 3600
                ? (totalSeconds % 3600) / 60
                : totalSeconds / 60;
        // The cast applies to totalSeconds before dividing, so the hours are truncated.
        long totalHours = (int) totalSeconds / 3600;


        // If hours are wanted and the minutes don't round up to an hour, return the hours as is
        if (!getMinutes && totalMinutes < 59.5) {
            return totalHours;
        }

        // Otherwise, round the minutes
        long roundedMinutes = (int) Math.round(totalMinutes);
        long minutes = roundedMinutes % 60;
        if (getMinutes) {
            return minutes;
        }

        return minutes == 0 && roundedMinutes > 0 && totalMinutes >= 59.5 ? totalHours + 1 : totalHours;
    }

    /**
     * Retrieves the start date, in YYYY-MM-DD format (per {@link LocalDate#toString()}) requested.
     * The start date is today's date, minus the number of days specified by {@code daysBeforeToday}.
     *
     * @param daysBeforeToday number of days before today used to determine start date
     *
     * @return the start date in YYYY-MM-DD format
     */
    public static String getStartDate(int daysBeforeToday) {
        // "Today" is taken in the device's default time zone.
        return LocalDate.fromDateFields(new DateTime().minusDays(daysBeforeToday).toDate()).toString();
    }

    /**
     * @return true if this is the Safest Driver app
     */
    public static boolean isTeltaRioApp() {
        return true;
    }

    /**
     * @return true if app should use Android 11 sample text for when user declines location permissions on Android 11 devices or higher
     */
    public static boolean useAndroid11(Context context) {
        // The resource flag is consulted only on API 30 (R) and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return context.getResources().getBoolean(R.bool.shouldUseAndroid11);
        }
        return false;
    }

    public static void setPermissionRequested(Context context, String permissionName) {
        // The permission name itself is the preference key.
        AppPrefs.get(context).edit().putBoolean(permissionName,true).apply();
    }

    public static boolean getPermissionRequested(Context context, String permissionName) {
        return AppPrefs.get(context).getBoolean(permissionName, false);
    }

    /**
     * True only if the permission was requested before and the system would no longer show a
     * rationale. Fine location checks the whole location set together.
     */
    public static boolean permissionRequestDenied(Activity activity, String permissionName) {
        boolean requested = getPermissionRequested(activity, permissionName);
        if (permissionName.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return requested && !canRequestFullLocationPermissions(activity);
        } else {
            return requested && !canRequestPermissions(activity, permissionName);
        }
    }

    public static boolean canRequestFullLocationPermissions(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return canRequestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION});
        } else {
            return canRequestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    /**
     * On Q and higher, background location is requested together with fine location. Coarse
     * location is never requested here.
     */
    public static void requestFullLocationPermissions(Activity activity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] permsToRequest = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            ActivityCompat.requestPermissions(activity, permsToRequest, 200);
        } else {
            String[] permsToRequest = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(activity, permsToRequest, 200);
        }
    }
}
