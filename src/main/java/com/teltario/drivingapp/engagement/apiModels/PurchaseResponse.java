package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * Purchase result. The status is kept as the raw string.
 */
public class PurchaseResponse {
    @c_2("status") public String status;

    @Override
    public String toString() {
        return String.format("PurchaseResponse | Status: %s", status);
    }
}
