package com.talvario.drivewell.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.talvario.sdk.CLog;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FrontendUtilities {

    /**
     * Replaces each URLSpan with a blank URL by a ClickableSpan that calls the handler at the same
     * index. The index counts every URLSpan in the text, not just the blank ones, so handlers must
     * line up with all links.
     */
    public static void configureOnClickForUrls(TextView tv, Consumer<String>... urlClickHandlers) {
        SpannableString spans = new SpannableString(tv.getText());
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        URLSpan[] urls = spans.getSpans(0, spans.length(), URLSpan.class);

        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                final URLSpan span = urls[i];

                //empty spans
                if(span.getURL().trim().length()==0){
                    int start = spans.getSpanStart(span);
                    int end = spans.getSpanEnd(span);

                    // The loop variable i is not effectively final, so it is copied here for the
                    // anonymous class to capture.
                    int spanIndex = i;
                    spans.removeSpan(span);

                    spans.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View view) {
                            try {
                                urlClickHandlers[spanIndex].accept(span.getURL());
                            } catch (Exception e) {
                                CLog.e("FrontendUtilities", "link handler " + spanIndex + " failed", e);
                            }

                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }

            // The spans were changed on a copy, so nothing reaches the TextView until the copy is
            // set back.
            tv.setText(spans);
        }
    }

    public static String formatCurrency(float price) {
        NumberFormat fmt = NumberFormat.getCurrencyInstance();
        String result = fmt.format(price);
        return result;
    }

    public static double getLatLngBoundsNS(LatLngBounds bounds) {
        // Taking the absolute difference keeps the result non-negative whichever value is larger.
        return Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
    }

    public static double getLatLngBoundsEW(LatLngBounds bounds) {
        // There is no accurate way to determine E-W distance without
        // knowing the latitude.
        // If you know the latitude you can measure W-E of 1 degree
        // longitude; otherwise just call it \propto \cos(latitude)
        return Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
    }

    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        // The pattern marks the time as UTC, so it is printed in UTC.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String getFormattedDate(Date date) {
        return df.format(date);
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static void gotoExternalUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Converts a float to a string that rounds it to the nearest
     * integer. (So 3.875 => "4", not "3.875").
     */
    public static String roundToString(float number) {
        // Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
        int rounded = Math.round(number);
        String retval = "" + rounded;
        return retval;
    }

    /**
     * Converts a float to a string, truncated to the given number of
     * decimal places. E.g. 2.158275739 => 2.15 for 2 decimal
     * places. With 0 decimal places no decimal point is included.
     */
    public static String toStringWithMaxDecimalPlaces(float number, int decimalPlaces) {
        // The cast truncates toward zero: 2.9 gives "2" and -2.9 gives "-2".
        if (decimalPlaces == 0) {
            return String.valueOf((long) number);
        }
        double placeMultiple = Math.pow(10,decimalPlaces);
        // Scales the float's decimal form, truncates to long, then divides back: 2.158 * 100 =
        // 215.8, truncated to 215, gives 2.15, and 2.3 gives 2.3. The result is a double, so
        // trailing zeros vanish and 2.10 prints "2.1".
        String retval = "" + new BigDecimal(Float.toString(number)).movePointRight(decimalPlaces).longValue() / placeMultiple;
        return retval;
    }

    public static float kilometersToMiles(float km) {
    	return (float)(km * 0.62137);
    }

    public static TimeZone getTimeZomeFromOffset(String offset) {
        // Prefixes "GMT", so "-05:00" becomes "GMT-05:00" and "+05:30" keeps its minutes.
        return TimeZone.getTimeZone("GMT" + offset);
    }

    // Formats dates like Mar 28
    public static DateFormat getShortDateFormatter(String offset) {
    	Locale locale = Locale.getDefault();
        SimpleDateFormat fmt;
        // Japanese-country locales get the 日 day suffix.
        if (locale.getCountry().equals("JP")) {
        	fmt = new SimpleDateFormat("MMM dd日", locale);
        } else {
        	fmt = new SimpleDateFormat("MMM dd", locale);
        }
        fmt.setTimeZone(getTimeZomeFromOffset(offset));
        return fmt;
    }

    // Formats time for 04:59 PM
    public static DateFormat getTimeDateFormatter(String offset) {
        // The SHORT style's exact layout, 12- or 24-hour, follows the default locale.
        DateFormat fmt =  DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        fmt.setTimeZone(getTimeZomeFromOffset(offset));
        return fmt;
    }

}
