/*
 * Asks a remote ads controller with one HTTP POST whether ads are on for this app, and returns the
 * answer carried in a response header rather than in the body. Callers share one lazily created
 * instance, and ParkingMaster calls it once while starting up.
 */
package com.dortavex.ParkingMaster;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppConfig;

public final class AdsFetcher {

    private static AdsFetcher instance = null;
    private String adsUrl = "http://ads.example/vAppAdsController";

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AdsFetcher getInstance() {
        if (instance == null) {
            instance = new AdsFetcher();
        }
        return instance;
    }

    public final String fetchAdsEnabled() throws IOException {

        HttpConnection hc = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            hc = (HttpConnection) Connector.open(adsUrl);
            hc.setRequestMethod(HttpConnection.POST);
            hc.setRequestProperty("smAppId", AppConfig.smId);
            hc.setRequestProperty("RequestCode", "get");

            os = hc.openOutputStream();
            StringBuffer b = new StringBuffer();
            is = hc.openDataInputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            // getHeaderField returns null when the header is absent, and the caller treats null as
            // an empty answer.
            return hc.getHeaderField("VservAppAdsEnabled");
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (hc != null) {
                hc.close();
            }
        }
    }
}
