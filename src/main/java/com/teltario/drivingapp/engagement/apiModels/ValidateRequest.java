package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * PIN check body: the email the PIN was sent for, plus the entered PIN as a String.
 */
public class ValidateRequest extends BaseRequest {
    @c_2("pin_code") public String pinCode;

    public ValidateRequest(String email, String pin) {
        super(email);
        this.pinCode = pin;
    }

}
