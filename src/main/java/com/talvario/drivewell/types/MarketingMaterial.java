/*
 * toString reports only the text's length, such as text=12 chars, so logs never carry the full
 * text.
 */
package com.talvario.drivewell.types;

/** One marketing entry: a text (HTML, a path or JSON) and a link. */
public class MarketingMaterial {
    public String text;
    public String url;

    @Override
    public String toString() {
        return "MarketingMaterial{text=" + (text != null ? text.length() + " chars" : null) + ", url=" + url + "}";
    }
}
