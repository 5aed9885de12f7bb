/*
 * Text view that gives reward amounts one look: every constructor runs setup, which sets an italic
 * font resource, centred text, the reward amount colour, and horizontal padding from one dimension
 * with none above or below.
 */
package com.talvario.drivewell.cards.new_reward;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;


import com.talvario.drivewell.R;

public class RewardBucketView extends AppCompatTextView {

    public RewardBucketView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
        setup();
    }

    public RewardBucketView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        setup();
    }

    public RewardBucketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public void setup() {
        Typeface tf = ResourcesCompat.getFont(getContext(), R.font.sf_pro_text_regular_italic);
        setTypeface(tf);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(getContext(), R.color.reward_amount_text));

        // Do not add any space at the top and bottom of text
        setIncludeFontPadding(false);

        // The start-margin dimension is applied as padding on both the left and the right.
        int margin = getResources().getDimensionPixelSize(R.dimen.reward_bucket_margin_start);
        setPadding(margin, 0, margin, 0);
    }
}
