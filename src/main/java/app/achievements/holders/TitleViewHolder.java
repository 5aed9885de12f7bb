/*
 * Keeps a reference to the title text view of a section header row in a RecyclerView.
 */
package app.achievements.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;


    public TitleViewHolder(View itemView) {
        super(itemView);

        this.titleView = (TextView) itemView.findViewById(R.id.title_text_view);

    }

}
