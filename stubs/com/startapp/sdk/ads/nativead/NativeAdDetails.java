// Stand-in for one native ad of the ad SDK: a click on its registered view opens its link.
package com.startapp.sdk.ads.nativead;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

public class NativeAdDetails {

    public final String title;
    public final String description;
    public final float rating;
    public final Bitmap imageBitmap;
    public final boolean app;
    public final String link;

    public NativeAdDetails(String title, String description, float rating, Bitmap imageBitmap, boolean app, String link) {
        this.title = title;
        this.description = description;
        this.rating = rating;
        this.imageBitmap = imageBitmap;
        this.app = app;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public float getRating() {
        return rating;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public boolean isApp() {
        return app;
    }

    /**
     * A click here just opens link via ACTION_VIEW; unlike the SDK, this stub reports no
     * impression or click.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }
}
