/*
 * Gson request pairing the inherited "email" with a "pin_code" string.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class ValidateRequest extends BaseRequest {
    @SerializedName("pin_code") public String pinCode;

    public ValidateRequest(String email, String pin) {
        super(email);
        this.pinCode = pin;
    }

}
