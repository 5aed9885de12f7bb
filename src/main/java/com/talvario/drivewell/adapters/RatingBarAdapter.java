/*
 * Draws a progress value into a newly built bitmap of five circles in the highlight colour and
 * puts it in an ImageView. A progress of zero or less shows the placeholder drawable instead.
 */
package com.talvario.drivewell.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.talvario.drivewell.R;

/**
 * Draws a badge's progress as a row of five stars: filled up to the progress, hollow after. With
 * no progress the placeholder image shows.
 */
public class RatingBarAdapter {
    private final Context context;
    private final int placeholderRes;

    public RatingBarAdapter(Context context, int placeholderRes) {
        this.context = context;
        this.placeholderRes = placeholderRes;
    }

    public void setProgress(int progress, ImageView target) {
        if (progress <= 0) {
            target.setImageResource(placeholderRes);
            return;
        }
        // Each 20 points fills one more circle, rounding up: 1 to 20 fills one, 41 fills three,
        // and anything above 80 is clamped to five.
        int filled = Math.min(5, (progress + 19) / 20);
        // Sizes are raw pixels, not dp, so the bitmap is 120 by 24 pixels at every screen density.
        int size = 24;
        Bitmap bitmap = Bitmap.createBitmap(size * 5, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < 5; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(context, R.color.highlight_yellow));
            // Each circle is centred in its 24-pixel cell with a radius of 10, which leaves 2
            // pixels to the cell edge.
            canvas.drawCircle(i * size + size / 2f, size / 2f, size / 2f - 2, paint);
        }
        target.setImageBitmap(bitmap);
    }
}
