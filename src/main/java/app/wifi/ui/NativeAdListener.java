/*
 * Fills the activity's ad container with StartApp native ads once they load. The container is
 * cleared, one card is inflated and bound for each native ad, and then the next ad is scheduled.
 * When loading fails, only the scheduling happens.
 */
package app.wifi.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.valrirex.wificonnect.R;
import com.valrirex.wificonnect.StartAppHelpActivity;

public class NativeAdListener implements AdEventListener {
    public final StartAppHelpActivity activity;

    public NativeAdListener(StartAppHelpActivity activity) {
        this.activity = activity;
    }

    public void onFailedToReceiveAd(Ad failedAd) {
        StartAppHelpActivity.scheduleNextAd(activity);
    }

    public void onReceiveAd(Ad loadedAd) {

        // Clearing first keeps cards from earlier loads from piling up, because each load appends
        // one view per ad.
        activity.adContainer.removeAllViews();

        for (NativeAdDetails nad : activity.nativeAd.getNativeAds()) {

            View rootView = LayoutInflater.from(activity).inflate(R.layout.ad_native_start_app, activity.adContainer, false);

            TextView tvTitle = rootView.findViewById(R.id.tv_title);
            TextView tvDescription = rootView.findViewById(R.id.tv_description);
            RatingBar rbRating = rootView.findViewById(R.id.rb_rating);
            ImageView ivIcon = rootView.findViewById(R.id.icon);
            Button bCta = rootView.findViewById(R.id.b_cta);
            CardView card = rootView.findViewById(R.id.cardView);


            tvTitle.setText(nad.getTitle());
            tvDescription.setText(nad.getDescription());
            int ratingConstant = 5;

            // The rating is scaled to the bar's range by dividing the bar's max by 5 with integer
            // division. For a max of 10 the ratio is 2, so a rating of 4.5 gives progress 9.
            float ratingRatio = rbRating.getMax() / ratingConstant;
            rbRating.setProgress(Math.round(nad.getRating() * ratingRatio));

            ivIcon.setImageBitmap(nad.getImageBitmap());

            String ctaText = nad.isApp() ? "Install" : "Open";
            bCta.setText(ctaText);

            // The button passes its click on to the card root, which is the view registered for
            // interaction below.
            bCta.setOnClickListener(new PerformClickListener(activity,rootView));

            nad.registerViewForInteraction(rootView);
            activity.adContainer.addView(rootView);

        }


        // This runs once per load, after all cards are added, even when no native ads came back.
        StartAppHelpActivity.scheduleNextAd(activity);

    }

}
