package com.talvario.sdk.types;

/** The answer to a preregistration, which checks that email and username are free. */
public class PreregisterResponse extends AppServerResponse {
}
