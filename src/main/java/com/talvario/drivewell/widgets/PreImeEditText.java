package com.talvario.drivewell.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatEditText;

import com.talvario.sdk.bus.BusProvider;

/**
 * This custom UI component extends the base AppCompatEditText so it can send out a detail unhandled back button event
 * via a bus.  This is needed to handle a back press when the soft keyboard is shown.
 */
public class PreImeEditText extends AppCompatEditText {

    public PreImeEditText(Context context) {
        super(context);
    }

    public PreImeEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look when the view is inflated from XML.
        super(context, attrs, R.attr.editTextStyle);
    }

    public PreImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of back is posted, so one back press gives one bus event. The super call
        // still handles the key as usual.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            BusProvider.bus.post(event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
