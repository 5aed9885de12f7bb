/*
 * Holds one list row, finds its card image, and reports any tap on the whole row to the listener
 * as the row's adapter position.
 */
package app.onboarding;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;

public class ContestSelectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView cardImage;
    public AvatarSelectListener listener;

    public ContestSelectionViewHolder(View itemView, AvatarSelectListener listener) {
        super(itemView);
        cardImage = itemView.findViewById(R.id.contest_selection_card);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or rebound, and
        // that value is passed on as is.
        listener.onSelected(getAdapterPosition());
    }
}
