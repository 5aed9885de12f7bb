package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * Body sent with the email address, which every request type that extends this class carries.
 */
public class BaseRequest {
    @c_2("email") public String email;

    public BaseRequest(String email) {
        // Stored as given. A null email is not rejected here.
        this.email = email;
    }
}
