/*
 * Gson model of a purchase reply holding only the "status" string.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class PurchaseResponse {
    @SerializedName("status") public String status;

    @Override
    public String toString() {
        return String.format("PurchaseResponse | Status: %s", status);
    }
}
