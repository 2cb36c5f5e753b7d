/*
 * RecyclerView adapter that lists Wi-Fi scan results by SSID and lets the user join one. Tapping
 * an SSID opens a password dialog, and a password of five or more characters is saved as a
 * pre-shared-key configuration through the WifiManager, which then switches to that network. The
 * list is read on every bind and count, so changes to it show only after the usual notify calls.
 */
package app.wifi.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.valrirex.wificonnect.R;

import java.util.List;
import java.util.Objects;

public class WifiNetworkAdapter extends RecyclerView.Adapter<WifiNetworkAdapter.ViewHolder> {
    public List<ScanResult> networks;
    public Context context;
    public WifiManager wifiManager;

    public WifiNetworkAdapter(Context context,List<ScanResult> networks, WifiManager wifiManager) {
        this.networks = networks;
        this.context = context;
        this.wifiManager = wifiManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item layout and return a new ViewHolder
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_network, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Bind the SSID to the TextView
        final ScanResult network = networks.get(position);
        // Only the SSID text gets a click listener, and the listener captures this position's
        // ScanResult to open the connect dialog.
        holder.ssidText.setText(network.SSID);

        // Set an OnClickListener to handle clicks on the TextView
        holder.ssidText.setOnClickListener(v->showConnectDialog(network));
    }

    public final void connectWithPassword(String password,String SSID) {

        WifiConfiguration wifiConfig = new WifiConfiguration();
        // WifiConfiguration expects plain-text SSIDs and keys inside double quotes, so an SSID of
        // home is stored as "home" with the quotes included.
        wifiConfig.SSID = String.format("\"%s\"", SSID);
        wifiConfig.preSharedKey = String.format("\"%s\"", password);

        // addNetwork returns the new network id, or -1 if adding fails. That id drives the
        // sequence that follows: disconnect, enable this network while disabling the others, then
        // reconnect.
        int netId = wifiManager.addNetwork(wifiConfig);
        wifiManager.disconnect();
        wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();

        // A second configuration with the same id, SSID and key is passed to updateNetwork after
        // the connect request has been made.
        WifiConfiguration conf = new WifiConfiguration();
        conf.networkId = netId;
        conf.SSID = "\"" + SSID + "\"";
        conf.preSharedKey ="\"" + password + "\"" ;
        wifiManager.updateNetwork(conf);
    }

    public final void showConnectDialog(final ScanResult wifi) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_connect);
        dialog.setTitle("Connect to Network");

        TextView textViewSSID = dialog.findViewById(R.id.textViewSSID);
        textViewSSID.setText(wifi.SSID);

        MaterialButton buttonCancel = dialog.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(view -> dialog.dismiss());

        MaterialButton buttonConnect = dialog.findViewById(R.id.buttonConnect);
        TextInputEditText textInputEditTextPassword = dialog.findViewById(R.id.textInputEditTextPassword);

        buttonConnect.setOnClickListener(view -> {
            // requireNonNull throws if the field returns no editable text; otherwise an empty
            // field gives an empty string.
            String password = Objects.requireNonNull(textInputEditTextPassword.getText()).toString();
            // A password of four characters or fewer does nothing and leaves the dialog open; five
            // or more characters connect and close the dialog.
            if (password.length() > 4) {
                connectWithPassword(password,wifi.SSID);
                dialog.dismiss();
            }

        });

        dialog.show();
    }
    @Override
    public int getItemCount() {
        // The count follows the current size of the shared list, so it must match what
        // onBindViewHolder can index.
        return networks.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ssidText;

        public ViewHolder(View view) {
            super(view);
            ssidText = view.findViewById(R.id.textViewCourse);
        }
    }
}
