/*
 * Connects to a BillingService as soon as it is built and relays its results to one listener.
 * onBillingReady fires from the constructor only when connect returned 0, and queryPurchases and
 * purchase hand whatever list the service returns straight to onPurchasesUpdated; release ends the
 * connection.
 */
package com.taltarix.common.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingService;
import com.android.billingclient.api.f;

import java.util.List;

/**
 * Connects to the billing service on creation and reports owned and bought products to its
 * listener. The response code is that of the connection, 0 = OK.
 */
public class BillingHelper {

  public interface BillingListener {

    void onBillingReady();

    void onPurchasesUpdated(List<f> purchases);
  }

  private final Activity activity;
  private final BillingListener listener;
  private final BillingService service;
  private int responseCode;

  public BillingHelper(Activity activity, BillingListener listener) {
    this.activity = activity;
    this.listener = listener;
    this.service = new BillingService();
    this.responseCode = service.connect();
    if (0 == responseCode) {
      // Runs before the constructor returns, so the listener is called before its caller holds
      // this helper.
      listener.onBillingReady();
    }
  }

  public int getResponseCode() {
    return responseCode;
  }

  public void queryPurchases() {
    listener.onPurchasesUpdated(service.getOwnedPurchases());
  }

  public void purchase(String productId, String type) {
    listener.onPurchasesUpdated(service.buy(activity, productId, type));
  }

  public void release() {
    service.disconnect();
  }
}
