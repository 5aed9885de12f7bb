/*
 * Holds one avatar grid cell and turns a tap into the owner fragment's current selection.
 * AvatarAdapter fills in the position and reward on each bind.
 */
package app.onboarding;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;

public class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public AvatarSelectionFragment owner;
    public int position;
    public RewardItem reward;
    public ImageView avatarImage;
    public View selectedView;

    public AvatarViewHolder(AvatarSelectionFragment owner, View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
        this.owner = owner;

        avatarImage = itemView.findViewById(R.id.avatar);
        selectedView = itemView.findViewById(R.id.selected_view);
    }

    @Override
    public void onClick(View v) {
        // E.g. moving from 2 to 5 highlights cell 5 at once and rebinds cell 2, whose bind finds
        // it no longer selected and clears its background; tapping the same cell again rebinds it
        // still highlighted.
        int priorPosition = owner.selectedPosition;
        owner.selectedPosition = position;
        // Any tap enables submitting.
        owner.submitButton.setEnabled(true);

        // Selection highlight.
        selectedView.setBackgroundResource(R.drawable.yellow_highlight);

        // Rebind the previously selected avatar so its highlight is refreshed.
        owner.adapter.notifyItemChanged(priorPosition, reward);
    }
}
