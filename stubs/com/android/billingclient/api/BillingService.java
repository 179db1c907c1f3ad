// Stand-in for the billing service (Google Play Billing is not served here). It answers unpaid:
// nothing is owned and a purchase flow ends without a purchase. Only a test's call to setOwned
// makes it report a product as owned (no app code calls setOwned).
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingService {

  private static final Set<String> owned = new HashSet<>();

  /** For tests only: the products reported as owned from now on (none clears them). */
  public static synchronized void setOwned(String... productIds) {
    owned.clear();
    owned.addAll(Arrays.asList(productIds));
  }

  /** Connects to the service; returns its response code, 0 = OK. */
  public int connect() {
    return 0;
  }

  /** The purchases the user owns. */
  public List<f> getOwnedPurchases() {
    List<f> purchases = new ArrayList<>();
    synchronized (BillingService.class) {
      for (String productId : owned) {
        purchases.add(new f(productId));
      }
    }
    return purchases;
  }

  /**
   * Runs the purchase flow for a product over the activity; returns the purchases it ended
   * with, none unless a test made the product owned.
   */
  public List<f> buy(Activity activity, String productId, String type) {
    List<f> purchases = new ArrayList<>();
    synchronized (BillingService.class) {
      if (owned.contains(productId)) {
        purchases.add(new f(productId));
      }
    }
    return purchases;
  }

  /** Ends the connection. */
  public void disconnect() {
  }
}
