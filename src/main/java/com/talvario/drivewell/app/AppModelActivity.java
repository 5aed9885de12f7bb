/*
 * Base activity that gives subclasses the SDK Model through getModel.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvario.sdk.Model;

/** An activity that works on the SDK model. */
public class AppModelActivity extends AppCompatActivity {
    public Model mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The model is set before super.onCreate, so fragments restored inside super.onCreate can
        // already reach it.
        mModel = Model.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    public Model getModel() {
        return mModel;
    }
}
