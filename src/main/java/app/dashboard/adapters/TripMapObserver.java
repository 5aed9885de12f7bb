/*
 * Receives a rendered trip map bitmap from an RxJava stream and writes it into a trip row's map
 * ImageView. If the stream fails, it shows a no-data image instead.
 */
package app.dashboard.adapters;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talvario.drivewell.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TripMapObserver implements Observer<Bitmap> {

    public final TripSummaryAdapter.TripSummaryViewHolder holder;

    public TripMapObserver(TripSummaryAdapter.TripSummaryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onError(Throwable e) {
        holder.map.setImageResource(R.drawable.no_trip_data);
    }

    @Override
    public void onNext(Bitmap b) {
        // FIT_CENTER scales the whole bitmap to fit the view without cropping it.
        holder.map.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.map.setImageBitmap(b);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
