package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * Account sign-up body: email plus username.
 */
public class EngagementRegisterRequest extends BaseRequest {
    @c_2("username") public String username;

    public EngagementRegisterRequest(String email, String username) {
        super(email);
        this.username = username;
    }
}
