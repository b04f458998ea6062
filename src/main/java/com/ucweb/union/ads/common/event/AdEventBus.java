/*
 * Fetches a slot's configuration as JSON from CONFIG_URL and stores the parsed rows. fetch returns
 * at once. The callback parses the ads array into AdData objects and puts them in the registered
 * AdDataProvider under the slot id. Only after that does it post the success message, so
 * subscribers that read the provider find the rows. A parse error is reported the same way as a
 * failed request.
 */
package com.ucweb.union.ads.common.event;

import com.ucweb.union.ads.core.data.model.AdData;
import com.ucweb.union.ads.mediation.config.AdConfigRequest;
import com.ucweb.union.ads.mediation.config.model.AdDataProvider;
import com.ucweb.union.base.service.ServiceRegistry;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpError;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Fetches a slot's configuration and tells the subscribers of dispatcher on the main thread:
 * status 1000 when the rows are in AdDataProvider, 1001 when the fetch failed.
 */
public class AdEventBus {
    /**
     * The slot id is appended as is, without url encoding.
     */
    public static final String CONFIG_URL = "https://config.union.example/slots?slot=";
    /**
     * This is its own EventBus instance, not the default one, so subscribers must register on this
     * field.
     */
    public final EventBus dispatcher = new EventBus();
    private final HttpClient httpClient = new HttpClient();

    public void fetch(final AdConfigRequest request) {
        final String slotId = request.slotId;
        httpClient.newCall(HttpRequest.newBuilder().url(CONFIG_URL + slotId).build()).enqueue(new HttpCallback() {
            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse response) {
                try {
                    // getJSONArray throws when ads is missing, which sends the fetch down the
                    // failure path. An empty array still succeeds, with no rows.
                    JSONArray rows = new JSONObject(response.getBody()).getJSONArray("ads");
                    List<AdData> adDataList = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        adDataList.add(new AdData(rows.getJSONObject(i)));
                    }
                    ServiceRegistry.get(AdDataProvider.class).put(slotId, adDataList);
                    dispatcher.post(new AdEventMessage(slotId, 1000));
                } catch (JSONException e) {
                    // Passes null as the error, which onFailure does not read.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                dispatcher.post(new AdEventMessage(slotId, 1001));
            }
        });
    }

    public static class AdEventMessage {
        public final String slotId;
        public final int status;

        public AdEventMessage(String slotId, int status) {
            this.slotId = slotId;
            this.status = status;
        }
    }
}
