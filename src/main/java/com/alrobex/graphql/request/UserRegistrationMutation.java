/*
 * Builds the registration mutation from the caller's input plus a device-information input
 * gathered when the mutation is constructed. The variables carry two inputs, urmi and aimi, beside
 * an input field that stays unset. Construction reads telephony and Wi-Fi state through the
 * application context, so those services must be reachable at that point.
 */
package com.alrobex.graphql.request;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dating.justshe.R;
import com.google.gson.Gson;
import com.alrobex.App;
import com.alrobex.constants.Data;

import java.util.TimeZone;

/**
 * Query for user registration. Sends in API call in graphql query format
 */
public class UserRegistrationMutation extends GraphqlMutation {

    /**
     * Each mutation creates a new RegistrationInfo, so the device data is read again every time.
     */
    public UserRegistrationMutation(Input urmi) {
        super(R.string.user_registration, new MutationInput(
                urmi, new RegistrationInfo()));
    }



    private static class ScammerInfo {
        String networkCountryIso;
        String networkOperatorName;
        String networkOperator;
        String simCountryIso;
        String simOperator;
        String simOperatorName;
        String timeZone;
        String BSSID;
        String ipAddress;
        String SSID;
        String advertisingId;

        ScammerInfo(){
            // Reads the network and SIM fields from the telephony service; the advertising id is
            // copied from a shared static field.
            final TelephonyManager tm = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            advertisingId = Data.GOOGLE_ADVERTISING_ID;
            networkCountryIso = tm.getNetworkCountryIso();
            networkOperatorName = tm.getNetworkOperatorName();
            networkOperator = tm.getNetworkOperator();
            simCountryIso = tm.getSimCountryIso();
            simOperator = tm.getSimOperator();
            simOperatorName = tm.getSimOperatorName();
            TimeZone timeZone = TimeZone.getDefault();
            this.timeZone = timeZone.getID();

            final WifiManager wm = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = wm.getConnectionInfo();
            BSSID = info.getBSSID();
            // The IP address arrives as an int and is stored as its decimal digits, not in dotted
            // form.
            ipAddress = String.valueOf(info.getIpAddress());
            SSID = info.getSSID();
        }

        @Override
        public String toString() {
            // Gson turns the collected fields into a JSON string, and by default it leaves out any
            // field that is null.
            return new Gson().toJson(this);
        }
    }

    private static class RegistrationInfo extends Input{
        /**
         * The device data is embedded as a JSON string, not as a nested object.
         */
        String info = new ScammerInfo().toString();
        String affiliateFb = "";
        String advertiserId = "";
        String fbAppId = "";
        String iAd = "";
    }

    private static class MutationInput extends Variables {
        Input urmi;
        Input aimi;

        public MutationInput(Input urmi, Input aimi) {
            this.urmi = urmi;
            this.aimi = aimi;
        }
    }
}
