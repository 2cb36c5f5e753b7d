/*
 * Click listener that passes a click on to a stored root view by calling its performClick; the
 * activity argument is not kept.
 */
package app.wifi.ui;

import android.view.View;

import com.valrirex.wificonnect.StartAppHelpActivity;

public class PerformClickListener implements View.OnClickListener {
    public final View rootView;

    public PerformClickListener(StartAppHelpActivity activity, View rootView) {
        this.rootView = rootView;
    }

    public void onClick(View v) {
        rootView.performClick();
    }

}
