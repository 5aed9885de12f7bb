/*
 * Builds the registration form for a contest and runs its sign-up flow. The form comes from the
 * first contest of the sponsor stored in shared preferences and is filled with fields from the
 * contest's registration content. Pressing the button makes the helper preregister; a successful
 * reply then registers the contest user through the points API and authenticates with the returned
 * code. On resume it shows a confirmation dialog once. Confirming keeps the screen, while
 * declining pops the back stack. All subscriptions go into one CompositeDisposable, created in
 * onActivityCreated and disposed in onDestroy.
 */
package app.contest.registration;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationField;
import com.talvario.drivewell.util.ErrorCodeToErrorMessage;
import com.talvario.sdk.CLog;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.AppServerResponseException;
import com.talvario.sdk.types.AuthPinRequest;
import com.talvario.sdk.types.PreregisterResponse;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.util.Sp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ContestFieldType;
import com.teltario.drivingapp.engagement.apiModels.ContestRegisterRequest;
import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;
import com.teltario.drivingapp.engagement.apiModels.contest.ConfirmationContent;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerSponsor;
import com.teltario.drivingapp.engagement.apiModels.contest.ContestRegistrationField;
import com.teltario.drivingapp.engagement.apiModels.contest.FieldItem;
import com.teltario.drivingapp.engagement.apiModels.contest.RegistrationContent;
import com.teltario.drivingapp.ui.onboarding.Sponsor;
import com.squareup.picasso.Picasso;

import app.contest2.AuthResponseSaver;
import app.contest2.ConsumerContestManager;
import app.contest2.ConsumerUserManager;
import app.registration.fields.ContestDialogField;
import app.registration.fields.ContestTextField;
import app.registration.fields.MarketingOptInField;
import app.registration.fields.SponsorTosAcceptanceField;
import app.onboarding.EngagementRegistrationFragment;
import app.contest.core.signup.ContestRegistrationHelper;
import com.squareup.picasso.RequestCreator;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import java9.util.Objects;
import java9.util.stream.Collectors;
import java9.util.stream.StreamSupport;


import java.lang.reflect.Type;
import java.util.List;


public class ContestRegistrationFragment extends EngagementRegistrationFragment {
    /**
     * The first contest of the stored sponsor. Later, onPreregisterResponse reads its group id and
     * onResume reads its confirmation content.
     */
    public ConsumerContest selectedContest;

    public CompositeDisposable disposables;
    /**
     * Set to true once the user confirms, which stops onResume from offering the dialog again for
     * this fragment instance.
     */
    public boolean confirmationShown = false;

    public ConsumerContestManager contestRepo;
    public LinearLayout registerLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        disposables = new CompositeDisposable();
        DwApplication application = (DwApplication) this.mActivity.getApplication();
        // contestRepo must be set before getSelectedSponsor runs below, because that method looks
        // up the sponsor through it.
        contestRepo = application.getContestClient();

        registerLayout = (LinearLayout) mFragmentView.findViewById(R.id.registerLayout);

        ConsumerSponsor selectedSponsor = getSelectedSponsor();

        // With no sponsor or no contests there is nothing to register for, so the screen is left
        // and the form is never built.
        if (selectedSponsor == null || selectedSponsor.getContests().isEmpty()) {
            onBackPressed();
            return;
        }

        List<ConsumerContest> contests = selectedSponsor.getContests();
        // Only the first contest of the sponsor is used; any others are ignored.
        selectedContest = contests.get(0);
        RegistrationContent registrationContent = selectedContest.registrationContent();
        if (registrationContent == null) {
            onBackPressed();
            return;
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideSoftKeyboard();
                CLog.v("CustomContestRegistrationFragment", "registering with profile ");
                // The profile objects are filled from the fields before the continue action runs.
                // setupRegistration set that action to "preregister", and its result arrives in
                // onPreregisterResponse.
                registrationHelper.fillAllProfileObjects();
                registrationHelper.continueButtonAction(mModel);
            }
        });

        String baseImgUrl = contestRepo.buildContestImageUrl(selectedContest.sponsorCode());
        // When the base URL is null, imageUrl stays null and the logo view keeps its layout
        // visibility.
        String imageUrl = baseImgUrl != null ? baseImgUrl + "sponsorLogosHorizontal.png" : null;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ImageView iv = (ImageView) mFragmentView.findViewById(R.id.horizontal_sponsor_logo);
            // The image loads with no placeholder, no fade and no callback. The view is made
            // visible right away, before the image arrives.
            RequestCreator request = Picasso.with(iv.getContext()).load(imageUrl);
            request.noPlaceholder();
            request.noFade();
            request.into(iv, null);
            iv.setVisibility(View.VISIBLE);
        }

        // The cast holds because setupRegistration always installs a ContestRegistrationHelper.
        ContestRegistrationHelper contestHelper = (ContestRegistrationHelper)registrationHelper;
        // prepareFields runs before any addField call here, so it runs before the dynamic, sharing
        // and terms fields are added.
        contestHelper.prepareFields();
        if (registrationContent.fields() != null && !registrationContent.fields().isEmpty()) {
            LayoutInflater layoutInflater = mActivity.getLayoutInflater();
            // The separator is inflated with attachToRoot false, so it must be added by hand. It
            // goes above the contest fields only when there is at least one field.
            View separator = layoutInflater.inflate(R.layout.separator_contest_registration, registerLayout, false);
            if (separator != null) {
                registerLayout.addView(separator);
            }

            List<ContestRegistrationField> fields = registrationContent.fields();

            boolean separate = false;
            for (int i=0; i<fields.size(); ++i) {
                ContestRegistrationField field = fields.get(i);

                boolean optional = !field.required();
                // The flag is false for the first field and true for every later one. A skipped
                // first field still advances i, so the next field added is already marked as
                // separated.
                separate = i == 0 ? false : true;

                ContestFieldType fieldType = ContestFieldType.getType(field.submitField());
                // A submit field that ContestFieldType does not recognize is logged and left out
                // of the form instead of stopping the loop.
                if (fieldType == null) {
                    CLog.e("ContestRegistrationHelper", "UNSUPPORTED FIELD TYPE: " + field.submitField(), null);
                    continue;
                }

                String hint = field.hint();
                String labelText = contestHelper.getDefaultLabel( fieldType);
                String dialogBoxTitle = labelText;
                // A non-empty label from the contest replaces the default label for both the
                // dialog title and the field text. Otherwise both use the label chosen by field
                // type.
                if (field.label() != null && !field.label().isEmpty()) {
                    dialogBoxTitle = labelText = field.label();
                }

                RegistrationField registrationField = null;
                // The type "combo", in any letter case, becomes a dialog picker. Every other type
                // becomes a text field.
                if (field.type().equalsIgnoreCase("combo")) {
                    ContestDialogField dialogField = new ContestDialogField(fieldType, "contestDialog",
                            contestHelper.context, contestHelper.fieldContainer, contestHelper.inflater, contestHelper);
                    dialogField.setDialogBoxTitle(dialogBoxTitle);
                    dialogField.setDialogText(labelText);
                    dialogField.hint = field.hint();

                    if (field.items() != null) {
                        dialogField.items = field.items();
                        // The first item is skipped and items with null text are dropped. For
                        // example, items with texts "Select", "18-24", null and "25-34" give the
                        // choices "18-24" and "25-34". The items list itself is kept in full.
                        dialogField.dialogValues = StreamSupport.stream(dialogField.items).skip(1L)
                                .map(FieldItem::text).filter(Objects::nonNull)
                                .collect(Collectors.toList()).toArray(new String[0]);
                    }

                    registrationField = dialogField;
                } else {
                    ContestTextField contestTextField = new ContestTextField(fieldType, "contestField",
                            contestHelper.fieldContainer, contestHelper.inflater, contestHelper);
                    contestTextField.title = labelText;
                    contestTextField.fieldHint = hint;

                    registrationField = contestTextField;
                }

                contestHelper.addField(registrationField, optional, separate);
            }

        }

        // The data-sharing opt-in is added only when the contest has a non-empty bottom
        // description, which becomes its text.
        if (registrationContent.bottomDescription() != null && !registrationContent.bottomDescription().isEmpty()) {
            MarketingOptInField sharingField = new MarketingOptInField(mActivity, "dataSharingField",
                    contestHelper.fieldContainer, contestHelper.inflater, contestHelper);
            sharingField.text =  registrationContent.bottomDescription();
            contestHelper.addField(sharingField, false, false);
        }

        // The sponsor terms field is always added last, with the contest's terms URL and link
        // text.
        SponsorTosAcceptanceField tosAcceptanceField = new SponsorTosAcceptanceField(mActivity, "tosAcceptanceField",
                contestHelper.fieldContainer, contestHelper.inflater,contestHelper);
        tosAcceptanceField.sponsorUrl = selectedContest.termsUrl();
        tosAcceptanceField.termsLinkText = selectedContest.termsLinkText();
        contestHelper.addField(tosAcceptanceField, false, false);

        TextView contestTitle = (TextView) mFragmentView.findViewById(R.id.sd_welcome_title);
        contestTitle.setTypeface(contestTitle.getTypeface(), Typeface.BOLD);
        String titleCompany = mActivity.getString(R.string.contest_title);
        // An empty or missing title or top description falls back to the string resources.
        contestTitle.setText(registrationContent.title() != null && !registrationContent.title().isEmpty() ?
                registrationContent.title() : titleCompany);

        TextView registrationDescriptionText = (TextView) mFragmentView.findViewById(R.id.registrationDescriptionText);
        String defaultDescriptionText = mActivity.getString(R.string.contest_top_description);
        registrationDescriptionText.setText(registrationContent.topDescription() != null && !registrationContent.topDescription().isEmpty() ?
                registrationContent.topDescription() : defaultDescriptionText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disposables exists only after onActivityCreated, hence the null check.
        if (disposables != null)
            disposables.dispose();
    }

    @Override
    public void onPreregisterResponse(PreregisterResponse preregisterResponse) {
        CLog.v("CustomContestRegistrationFragment", "onPreRegisterResponse " +  preregisterResponse);
        // A failed preregistration stops here and never calls the contest API.
        if (preregisterResponse.isSuccess) {
            ConsumerUserManager pointsRepo = ((DwApplication) mActivity.getApplication()).getPointsClient();
            Profile profile = registrationHelper.profile;
            // The request is built from the profile the helper filled on the button press. The
            // group id comes from the selected contest.
            ContestRegisterRequest contestRegisterRequest = new ContestRegisterRequest.Builder(profile.email)
                    .username(profile.username)
                    .groupId(selectedContest.groupId())
                    .zipCode(profile.zip)
                    .mobile(profile.mobile)
                    .city(profile.city)
                    .ageRange(profile.ageRange)
                    .policyNumber(profile.policyNumber)
                    .policyIndex(profile.policyIndex)
                    .create();
            // AuthResponseSaver is applied to each response before the subscriber sees it.
            Observable<EngagementAuthUserResponse> observable = pointsRepo.api.registerContestUser(contestRegisterRequest)
                    .map(new AuthResponseSaver(pointsRepo));

            // The call runs on the io scheduler and delivers on the main thread. doFinally clears
            // the button's loading state after success, error or disposal.
            disposables.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> mButton.setLoading(false))
                    .subscribe(authResponse -> {
                        if (authResponse != null) {
                            // The returned auth code and account id become a pin request, which
                            // the account manager authenticates with no callback.
                            AuthPinRequest pinRequest = new AuthPinRequest(authResponse.drivesAuthCode()).withAccountId(authResponse.drivesAccountId());
                            mActivity.getModel().getAccountManager().authenticatePin(pinRequest, null);
                        } else {
                            showDefaultError();
                        }
                    }, error -> {
                        CLog.e("CustomContestRegistrationFragment", "API ERROR: " + error.getLocalizedMessage(), null);
                        handleAuthError(error);
                    }));
        } else {
            // Without this, the button would keep showing its loading state on failure, since the
            // Rx path with its doFinally is never reached.
            mButton.setLoading(false);
            ErrorCodeToErrorMessage helper = new ErrorCodeToErrorMessage("CustomContestRegistrationFragment");
            helper.showError(mActivity, preregisterResponse, mErrorLayout, mErrorHeader, mErrorMessage,
                    R.array.appserver_error_code_strings, R.string.network_error_body, R.array.appserver_error_title_strings);
            AppServerResponseException errorResult = preregisterResponse.errorResult;
            // The failure is logged with the server's error message when one was returned, or with
            // null otherwise.
            logRegistrationFailure(errorResult == null ? null : errorResult.errorMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is skipped once it has been confirmed, when no contest was chosen, or when
        // the contest has no confirmation content.
        if (confirmationShown || selectedContest == null || selectedContest.confirmationContent() == null) {
            return;
        }

        // A dialog already registered under the tag, such as one surviving a pause, returns early
        // so a second one is not stacked. One restored after recreation has lost its subscriber and
        // gets this fragment's first.
        ConfirmationDialogFragment shownDialog = (ConfirmationDialogFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(ConfirmationDialogFragment.CONFIRMATION_DIALOG_TAG);
        if (shownDialog != null) {
            if (!shownDialog.resultSubject.hasObservers()) {
                subscribeToConfirmation(shownDialog);
            }
            return;
        }

        ConfirmationContent confirmationContent = selectedContest.confirmationContent();
        String title = confirmationContent.title();
        String message = confirmationContent.message();
        // The message, confirm label and decline label fall back to string resources, so both
        // buttons always appear. The title may stay null or empty, and the dialog then shows none.
        if (message == null || message.isEmpty()) {
            message = getString(R.string.confirmation_default_message);
        }
        String action = confirmationContent.actionTitle();
        if (action == null || action.isEmpty()) {
            action = getString(R.string.confirm);
        }
        String decline = confirmationContent.declineTitle();
        if (decline == null || decline.isEmpty()) {
            decline = getString(R.string.cancel);
        }

        ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString(ConfirmationDialogFragment.TITLE, title);
        args.putString(ConfirmationDialogFragment.MESSAGE, message);
        args.putString(ConfirmationDialogFragment.POSITIVE_TITLE, action);
        args.putString(ConfirmationDialogFragment.NEGATIVE_TITLE, decline);
        dialogFragment.setArguments(args);
        // Making the dialog non-cancelable means back or an outside tap cannot close it, so the
        // user must choose a button.
        dialogFragment.setCancelable(false);

        // Subscribing before show is needed because the dialog's subject does not replay, so a
        // click before subscription would be lost.
        subscribeToConfirmation(dialogFragment);

        dialogFragment.show(mActivity.getSupportFragmentManager(), ConfirmationDialogFragment.CONFIRMATION_DIALOG_TAG);
        // The new dialog fragment is also posted on the app bus.
        BusProvider.bus.post(dialogFragment);
    }

    private void subscribeToConfirmation(ConfirmationDialogFragment dialogFragment) {
        // The subscription lives in disposables, so it ends in onDestroy. Confirming only marks
        // the dialog as shown, while declining pops the back stack. The dialog is dismissed in
        // both cases.
        disposables.add(dialogFragment.resultSubject.subscribe(result -> {
            if (result) {
                confirmationShown = true;
            } else {
                mActivity.popBackStack(false);
            }
            dialogFragment.dismiss();
        }));
    }

    @Override
    public void setupRegistration() {
        // The helper starts with a new, empty Profile, which the button press later fills.
        // onPreregisterResponse reads it back as registrationHelper.profile.
        registrationHelper = new ContestRegistrationHelper(mActivity, mFragmentView, mButton, mErrorLayout, this, new Profile());
        registrationHelper.initHashMap();
        // This action name is what the button's continueButtonAction runs, which leads to
        // onPreregisterResponse.
        registrationHelper.setContinueAction("preregister");
        setRegistrationHeaderLayoutId();
        registrationHelper.displayViews();
    }

    public ConsumerSponsor getSelectedSponsor() {
        ConsumerSponsor selectedSponsor = null;
        Gson gson = new Gson();
        // With no stored value the string is null, Gson returns null for it, and the method
        // returns null.
        String serializedSponsor = Sp.get().getString("SELECTED_SPONSOR", null);
        Type type = new SponsorWrapper().getType();
        try {
            Sponsor sponsor = gson.fromJson(serializedSponsor, type);
            if (sponsor != null){
                // The stored sponsor's code is lowercased before the lookup in the contest client.
                selectedSponsor = contestRepo.getSponsorByCode(sponsor.code.toLowerCase());
            }
        } catch (JsonParseException e) {
            // Malformed JSON is logged and the method returns null, which makes onActivityCreated
            // leave the screen.
            CLog.e("CustomContestRegistrationFragment", e.getLocalizedMessage(), null);
        }
        return selectedSponsor;
    }

}
