/*
 * Builds a URL string by appending path segments, each followed by a slash, and query parameters,
 * which are appended as given without encoding.
 */
package com.talvario.drivewell.util;

public class PathBuilder {

    public StringBuilder builder = new StringBuilder();
    public boolean hasQueryP = false; // query parameters

    public static PathBuilder make(String url) {
        PathBuilder pb = new PathBuilder();
        pb.builder.append(url);
        return pb;
    }

    public PathBuilder appendPathSegment(String segment) {
        builder.append(segment).append('/');
        return this;
    }

    public PathBuilder appendQueryParameter(String name, String value) {
        // The first parameter gets "?" and each later one gets "&".
        if (!hasQueryP) {
            builder.append("?");
            hasQueryP = true;
        } else {
            builder.append("&");
        }
        builder.append(name).append("=").append(value);
        return this;
    }

    public String build() {
        String url = builder.toString();
        // Example: make("base/") with segment "trips" gives "base/trips/", and a trailing slash is
        // added only when there are no query parameters.
        if (!hasQueryP) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        return url;
    }

}
