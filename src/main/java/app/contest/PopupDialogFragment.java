/*
 * Builds a full-screen dialog with a transparent background from generic_popup_sd, configured
 * through public fields that must be set before it is shown. newInstance fills the title, message,
 * button texts (with cancel and yes as defaults) and image URL; itemType, reward, singleButton,
 * customContent and acceptListener are set afterwards. onCreateDialog reads these fields once.
 * Accept dismisses the dialog and then calls onRetry, while cancel only dismisses it. A reward
 * switches the image area to a price display and rewrites the message with the price in bold;
 * otherwise the image area shows the item image or a type-specific placeholder.
 */
package app.contest;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import com.squareup.picasso.RequestCreator;

import com.talvario.drivewell.R;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.profile.ProfileItemType;
import com.squareup.picasso.Picasso;

import app.engagement.state.OnProfileItemActionListener;

import java.util.Objects;

public class PopupDialogFragment extends DialogFragment {
    /**
     * Optional; when it is null, accept only dismisses the dialog.
     */
    public OnProfileItemActionListener acceptListener;
    public Button acceptButton;

    public String title, message, cancelText, acceptText, imageUrl;
    public View customContent;
    public RewardItem reward;

    public boolean singleButton = false;

    public static PopupDialogFragment newInstance(String title, String message, String cancelText, String acceptText, String imageUrl, Context context) {
        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
        popupDialogFragment.title = title;
        popupDialogFragment.message = message;
        // A null text falls back to a string resource; an empty string is kept as it is.
        popupDialogFragment.cancelText = cancelText == null ? context.getResources().getString(R.string.cancel) : cancelText;
        popupDialogFragment.acceptText = acceptText == null ? context.getResources().getString(R.string.app_yes) : acceptText;
        popupDialogFragment.imageUrl = imageUrl;
        return popupDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature must be called before setContentView, or Android throws.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.generic_popup_sd);
        // A transparent window background lets the layout's own shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setBackgroundResource(R.drawable.button_background_sd);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(view -> dismiss());
        acceptButton = dialog.findViewById(R.id.accept_button);
        acceptButton.setText(acceptText);
        acceptButton.setBackgroundResource(R.drawable.cool_white_rounded_rectangle);
        ((GradientDrawable)acceptButton.getBackground()).setColor(getResources().getColor(R.color.app_blue));
        acceptButton.setOnClickListener(view -> {
            // The dialog is dismissed before the listener runs.
            dismiss();
            if (acceptListener != null) {
                acceptListener.onRetry();
            }
        });

        final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setTypeface(Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getActivity().getString(R.string.secondary_font_bold)));
        dialogTitle.setText(title);

        final TextView messageTextView = (TextView) dialog.findViewById(R.id.dialog_message);
        // When no message was given, it is built from the item type name, lowercased; itemType
        // must then be set, because a switch on a null enum throws.
        if (message == null) {
            message = String.format(dialog.getContext().getResources().getString(R.string.profile_popup_message), itemTypeName(dialog.getContext(), itemType).toLowerCase());
        }
        messageTextView.setText(message);

        // Reward mode hides both regular images and shows the reward layout, with the price
        // grouped by the default locale (for example, 12500 becomes "12,500" in English).
        if (reward != null) {
            if (getActivity() != null) {
                dialog.findViewById(R.id.dialog_image).setVisibility(View.GONE);
                dialog.findViewById(R.id.dummy_white_image).setVisibility(View.GONE);
                dialog.findViewById(R.id.reward_layout).setVisibility(View.VISIBLE);
                ((TextView) dialog.findViewById(R.id.reward_price)).setText(getActivity().getString(R.string.reward_price, String.format("%,d", reward.price())));
                ImageView rewardImage = (ImageView) dialog.findViewById(R.id.reward_image);
                Picasso picasso = Picasso.with(getActivity());
                picasso.setIndicatorsEnabled(false);
                // The reward image is loaded as is, without the fit and center crop used below.
                picasso.load(imageUrl).into(rewardImage, null);
            }
        } else {
            View viewGroup = dialog.findViewById(R.id.parent_image);
            ImageView mDialogImage = viewGroup.findViewById(R.id.round_dialog_image);
            // With no URL, only FRAMES and BACKGROUND get a placeholder; other types leave the
            // image untouched.
            if (this.imageUrl == null || TextUtils.isEmpty(imageUrl)) {
                if (itemType == ProfileItemType.FRAMES) {
                    mDialogImage.setImageResource(R.drawable.gray_profile_ring);
                } else if (itemType == ProfileItemType.BACKGROUND) {
                    mDialogImage.setBackground(Objects.requireNonNull(getActivity()).getDrawable(R.drawable.default_background));
                    viewGroup.findViewById(R.id.dummy_white_image).setVisibility(View.GONE);
                }
            } else {
                Picasso picasso = Picasso.with(getActivity());
                picasso.setIndicatorsEnabled(false);
                // The white dummy image stays only for FRAMES.
                if (itemType != ProfileItemType.FRAMES) {
                    viewGroup.findViewById(R.id.dummy_white_image).setVisibility(View.GONE);
                }
                RequestCreator requestCreator = picasso.load(imageUrl);
                // fit scales the image to the view's measured size, and centerCrop trims any
                // overflow.
                requestCreator.fit();
                requestCreator.centerCrop();
                requestCreator.into(mDialogImage, null);
            }
        }

        // The single button replaces the two-button row, shows acceptText, and behaves exactly
        // like accept.
        if (singleButton) {
            Button cancelButtonSingle = dialog.findViewById(R.id.single_button);
            cancelButtonSingle.setText(acceptText);
            cancelButtonSingle.setOnClickListener(view -> {
                dismiss();
                if (acceptListener != null) {
                    acceptListener.onRetry();
                }
            });
            dialog.findViewById(R.id.dual_button_layout).setVisibility(View.GONE);
            cancelButtonSingle.setVisibility(View.VISIBLE);
        }

        // For rewards this replaces the message set above with the purchase text.
        if (reward != null){
            Context context = dialog.getContext();
            String price = context.getString(R.string.purchase_price, String.format("%,d", reward.price()));
            String fullMessage = context.getString(R.string.purchase_popup_message, itemTypeName(context, itemType), price);
            SpannableStringBuilder ssb = new SpannableStringBuilder(fullMessage);
            // The bold span covers the price, which is assumed to sit just before the final
            // character: with a message length of 40 and a price length of 8, it spans indices 31
            // to 38.
            int priceStart =  fullMessage.length() - price.length() - 1;
            ssb.setSpan(new StyleSpan(Typeface.BOLD), priceStart , fullMessage.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
            messageView.setText(ssb);
        }

        // Custom content replaces the generic content area and is added into content_layout.
        if (customContent != null) {
            dialog.findViewById(R.id.generic_content).setVisibility(View.GONE);
            contentLayout = dialog.findViewById(R.id.content_layout);
            contentLayout.addView(customContent);
        }

        return dialog;
    }

    /**
     * Stays null unless customContent was added in onCreateDialog.
     */
    public FrameLayout contentLayout;

    /**
     * It takes effect only if called before the dialog is created, since the type is read only in
     * onCreateDialog.
     */
    public void setItemType(ProfileItemType itemType) {
        this.itemType = itemType;
    }

    public ProfileItemType itemType;

    /**
     * Badges give an empty string.
     */
    public final String itemTypeName(Context context, ProfileItemType profileItemType) {
        switch (profileItemType) {
            case AVATAR:
                return context.getString(R.string.picture_sd).toLowerCase();
            case FRAMES:
                return context.getString(R.string.reward_title_frame);
            case BACKGROUND:
                return context.getString(R.string.reward_title_background);
        }

        return "";
    }

    /**
     * Like setItemType, this must be called before the dialog is created.
     */
    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }


}
