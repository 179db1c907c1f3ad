// Stand-in for the billing service (Google Play Billing is not served here): a purchase,
// reduced to what the app reads, its product id.
package com.android.billingclient.api;

public class f {

  private final String productId;

  public f(String productId) {
    this.productId = productId;
  }

  /** The product id of this purchase. */
  public String a() {
    return productId;
  }
}
