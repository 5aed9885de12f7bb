/*
 * Builds a checkbox row whose description carries two links, each opened through the URL of a
 * resolved marketing material: the license agreement and the privacy policy. Ticking or unticking
 * the box asks the helper to recheck all fields. The row is valid only while the box is ticked and
 * counts as empty otherwise.
 */
package com.talvario.drivewell.app.registrationFields;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.app.MarketingMaterialsManager;
import com.talvario.drivewell.app.RegistrationField;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.util.FrontendUtilities;
import com.talvario.drivewell.types.MarketingMaterial;

/** The box to tick to accept the license agreement and the privacy policy. */
public class TOSAcceptanceField extends RegistrationField {
    public CheckBox mAcceptanceCheck;
    public MarketingMaterialsManager mMarketing;
    public Context mContext;
    public DwApp mActivity;

    public TOSAcceptanceField(DwApp activity, String name, LinearLayout parent, LayoutInflater inflater, RegistrationHelper helper) {
        super(name, parent, inflater, helper);
        mActivity = activity;
        mContext = activity;
        // The marketing manager is fetched once, when the field is built.
        mMarketing = MarketingMaterialsManager.get(activity);
    }

    @Override
    public void inflateField() {
        ViewGroup fieldView = (ViewGroup) inflater.inflate(R.layout.field_tos_acceptance, registrationParentLayout, false);
        mAcceptanceCheck = fieldView.findViewById(R.id.chk_tos_accept);
        TextView text = fieldView.findViewById(R.id.txt_tos_acceptance_desc);
        // The description comes from an HTML string resource, so its links become spans that
        // configureOnClickForUrls can route.
        text.setText(Html.fromHtml(mContext.getString(R.string.tos_acceptance_desc)));
        // Both materials are resolved when the row is built, so the links use the URLs known at
        // that moment.
        MarketingMaterial license = mMarketing.resolve("MOBILE_APP_LICENSE_AGREEMENT_LINK");
        MarketingMaterial privacy = mMarketing.resolve("PRIVACY_POLICY_LINK");
        // Each handler ignores the url it is passed and opens its own material's url instead.
        FrontendUtilities.configureOnClickForUrls(text,
                url -> FrontendUtilities.gotoExternalUrl(mActivity, license.url),
                url -> FrontendUtilities.gotoExternalUrl(mActivity, privacy.url));
        // Each change of the box reruns the form checks, which keeps the submit state in step with
        // acceptance.
        mAcceptanceCheck.setOnCheckedChangeListener((buttonView, isChecked) -> registrationHelper.checkFields());
        registrationParentLayout.addView(fieldView);
    }

    @Override
    public boolean isValid() {
        // The null check covers calls made before inflateField; the row then counts as invalid.
        return mAcceptanceCheck != null && mAcceptanceCheck.isChecked();
    }

    @Override
    public boolean isEmpty() {
        return !isValid();
    }
}
