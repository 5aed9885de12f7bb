/*
 * Holds the four image views of one selectable profile item cell and reports taps on it. A click
 * passes the holder's current adapter position to the listener given at construction.
 */
package app.achievements.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;

import app.engagement.state.OnProfileItemActionListener;

public class SelectableImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView roundImage;
    public ImageView frameImage;
    public ImageView centerImage;
    public ImageView checkImage;

    /**
     * Receives every tap on this cell; the holder decides nothing about selection itself.
     */
    public OnProfileItemActionListener itemClickListener;

    public SelectableImageViewHolder(View itemView, OnProfileItemActionListener listener) {
        super(itemView);
        frameImage = (ImageView) itemView.findViewById(R.id.frame_image);
        roundImage = (ImageView) itemView.findViewById(R.id.round_image_view);
        centerImage = (ImageView) itemView.findViewById(R.id.center_content_image);
        checkImage = (ImageView) itemView.findViewById(R.id.user_selected_item_check);
        itemView.setOnClickListener(this);
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Passes the live adapter position instead of a stored index, so the value stays correct
        // after items move.
        itemClickListener.onItemSelected(getAdapterPosition());
    }
}
