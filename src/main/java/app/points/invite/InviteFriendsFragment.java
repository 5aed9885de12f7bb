/*
 * Sends invitations to friends from a comma-separated list of emails typed into one field. The
 * send handler strips spaces, splits on commas, drops duplicates and addresses EmailUtils rejects,
 * then pushes one request through the model's friend manager. Empty or all-invalid input only
 * shows a warning and clears the field. clearEmailInput serves both outcomes, with its flag
 * choosing a warning toast or hiding the keyboard.
 */
package app.points.invite;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.InviteFriendRequest;
import com.talvario.sdk.util.EmailUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class InviteFriendsFragment extends DwFragment {

    public EditText emailInput;
    public Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_invite_friends_teltario;
        mTitleResId = R.string.menu_invite;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mFragmentView != null) {
            sendButton = (Button) mFragmentView.findViewById(R.id.send_invites_button);
            if (getActivity() != null) {
                // Lifts the send button above the activity's profile card by the card's current
                // height; a card not yet measured has height 0.
                View profileView = getActivity().findViewById(R.id.profile_card_container);
                if(sendButton!=null && profileView!=null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
                    params.bottomMargin = profileView.getHeight();
                }
            }
            emailInput = (EditText) mFragmentView.findViewById(R.id.email_input);
            // A listener is set only if none exists, so running this again on the same view does
            // not replace it.
            if (sendButton != null && !sendButton.hasOnClickListeners()) {
                sendButton.setOnClickListener(v -> {
                    String emails = null;
                    if(emailInput!=null){
                        Editable emailEditText = emailInput.getText();
                        if(emailEditText!=null){
                            emails = emailEditText.toString();
                        }
                    }
                    // Null and empty text both lead to the warning and a cleared field.
                    if (emails == null || emails.isEmpty()) {
                         clearEmailInput(true);
                    } else if(TextUtils.isEmpty(emails)) {
                        clearEmailInput(true);
                    } else{
                        ArrayList<InviteFriendRequest.Invitee> invitees = new ArrayList<>();
                        // Parse the email text by comma into a list if there is
                        // more than email address.
                        Set<String> emailSet = new HashSet<>();
                        String[] emailAddresses = emails.replace(" ","").split(",");
                        for (String email : emailAddresses) {
                            // check if an email already exists, or contains invalid email address
                            if(!emailSet.contains(email) && EmailUtils.isValidEmail(email)) {
                                InviteFriendRequest.Invitee invitee = InviteFriendRequest.getInviteeByEmail(null, email);
                                invitees.add(invitee);
                                emailSet.add(email);
                            }
                        }
                        if(invitees.size()<=0){
                            clearEmailInput(true);
                        }else {
                            final InviteFriendRequest request = new InviteFriendRequest(invitees);
                            // One request carries every valid invitee; null is passed as the
                            // second argument.
                            mModel.getFriendManager().pushInvite(request, null);

                            for (InviteFriendRequest.Invitee invitee : invitees) {
                                CLog.d("InviteFriendsFragment", "Sent invite to " + invitee.name + " (" + invitee.email + ")");
                                // Runs once per invitee; after the first pass the field is already
                                // empty and the keyboard hidden.
                                clearEmailInput(false);
                            }
                            Toast.makeText(getContext(), "Invite(s) Sent", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            try {
                // ADJUST_NOTHING stops the window from resizing or panning when the keyboard
                // opens; any exception here, including one from getActivity() returning null, is
                // only logged.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
            catch (Exception e) {
                CLog.e("InviteFriendsFragment", "keyboard issue " + e.getMessage(), null);
            }
        }
    }

    // Clears the email input; shows a warning toast or hides the keyboard.
    public final void clearEmailInput(boolean show) {
        // Does nothing until the field has been found in onActivityCreated.
        if (emailInput == null) {
            return;
        }
        if (emailInput.getText() != null && show) {
            Toast.makeText(getActivity(), R.string.no_emails_warning, Toast.LENGTH_SHORT).show();
        }
        if (emailInput.getText() != null) {
            emailInput.getText().clear();
        }
        if(!show && getActivity()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputMethodManager!=null) {
                View currentFocusedView = getActivity().getCurrentFocus();
                if (currentFocusedView == null) {
                    // With nothing focused, a new unattached View supplies a null window token.
                    currentFocusedView = new View(getActivity());
                }
                inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            }
        }
    }
}
