/*
 * Terms-of-service checkbox field for contest sign-up whose text links to the app license, the
 * privacy policy and the sponsor's terms. inflateField takes the sponsor link from sponsorUrl or,
 * failing that, from the sponsor JSON saved under SELECTED_SPONSOR. It then picks the link text
 * and binds the links according to whether the activity is authenticated. Each checkbox change
 * asks the registration helper to recheck all fields.
 */
package app.registration.fields;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.app.registrationFields.TOSAcceptanceField;
import com.talvario.drivewell.util.FrontendUtilities;
import com.talvario.sdk.CLog;
import com.talvario.sdk.util.Sp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teltario.drivingapp.ui.onboarding.Sponsor;

import java.lang.reflect.Type;

public class SponsorTosAcceptanceField extends TOSAcceptanceField {
    /**
     * When non-empty, used as the sponsor terms link without reading the saved sponsor.
     */
    public String sponsorUrl;
    /**
     * When non-empty, replaces the default terms link text resource.
     */
    public String termsLinkText;

    public SponsorTosAcceptanceField(
            DwApp activity,
            String name,
            LinearLayout registrationParentLayout,
            LayoutInflater inflater,
            RegistrationHelper registrationHelper) {
        super(activity, name, registrationParentLayout, inflater, registrationHelper);
    }

    @Override
    public void inflateField() {
        ViewGroup fieldView =
                (ViewGroup) inflater.inflate(R.layout.field_tos_acceptance, registrationParentLayout, false);
        mAcceptanceCheck = (CheckBox) fieldView.findViewById(R.id.chk_tos_accept);

        final TextView acceptanceText = (TextView) fieldView.findViewById(R.id.txt_tos_acceptance_desc);

        final String mobileAgreement = mMarketing.resolve("MOBILE_APP_LICENSE_AGREEMENT_LINK").url;
        final String privacyPolicy = mMarketing.resolve("PRIVACY_POLICY_LINK").url;

        String sponsorLink = null;
        // Example: an empty sponsorUrl falls through to the saved record; if that record has no
        // termsUrl either, sponsorLink stays null.
        if (sponsorUrl != null && !sponsorUrl.isEmpty()) {
            sponsorLink = sponsorUrl;
        } else {
            Gson gson = new Gson();
            String sponsorString = Sp.get().getString("SELECTED_SPONSOR", null);

            Type sponsorType = new SponsorRecordTypeToken().getType();
            Sponsor sponsorRecord = null;
            try {
                // A null stored string yields a null record, and malformed JSON is logged below;
                // either way the link stays null.
                sponsorRecord = gson.fromJson(sponsorString, sponsorType);

            } catch (JsonParseException jex) {
                CLog.e(SponsorTosAcceptanceField.class.getSimpleName(), jex.getLocalizedMessage(), null);
            }

            if (sponsorRecord != null
                    && sponsorRecord.termsUrl != null
                    && !sponsorRecord.termsUrl.isEmpty()) {
                sponsorLink = sponsorRecord.termsUrl;
            }
        }

        String sponsorTermsText = mContext.getString(R.string.default_terms_link_text);

        if (termsLinkText != null && !termsLinkText.isEmpty()) {
            sponsorTermsText = termsLinkText;
        }

        // Signed-in users see the contest-only text with a single handler for the sponsor terms;
        // everyone else gets the full text with three handlers.
        if (mActivity != null && mActivity.isAuthenticated()) {
            acceptanceText.setText(Html.fromHtml(mContext.getString(R.string.tos_acceptance_desc_contest_only,
                    sponsorTermsText)));

            // Copied into a final local because the lambda cannot capture sponsorLink, which is
            // reassigned above.
            final String linkUrl = sponsorLink;
            FrontendUtilities.configureOnClickForUrls(acceptanceText,
                    clickedUrl -> FrontendUtilities.gotoExternalUrl(mActivity, linkUrl));

        } else {
            acceptanceText.setText(Html.fromHtml(mContext.getString(R.string.tos_acceptance_desc_contest,
                    sponsorTermsText)));

            final String linkUrl = sponsorLink;
            // Handlers are passed in the order license agreement, privacy policy, sponsor terms.
            FrontendUtilities.configureOnClickForUrls(acceptanceText,
                    clickedUrl -> FrontendUtilities.gotoExternalUrl(mActivity, mobileAgreement),
                    clickedUrl -> FrontendUtilities.gotoExternalUrl(mActivity, privacyPolicy),
                    clickedUrl -> FrontendUtilities.gotoExternalUrl(mActivity, linkUrl));
        }

        // Every toggle makes the helper recheck all registration fields.
        mAcceptanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                registrationHelper.checkFields();
            }
        });

        // The view is added only after its text, links and listener are set.
        registrationParentLayout.addView(fieldView);
    }
}
