/*
 * Contest registration body sent through Gson, extending the email-only base with username, zip,
 * mobile, city, age range, policy fields and a group id. The two short constructors set only
 * email, zip, mobile and optionally username; the Builder collects any subset and create() copies
 * all eight of its values into a new request. Fields left unset stay null, and Gson's default
 * settings omit null fields from the JSON.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class ContestRegisterRequest extends BaseRequest{
    @SerializedName("username") public String username;
    @SerializedName("zipcode") public String zipcode;
    /**
     * Serialized as "mobile", while the form field list names the phone field "mobile_displayed".
     */
    @SerializedName("mobile") public String mobile;
    @SerializedName("city") public String city;
    @SerializedName("age_range") public Integer ageRange;
    @SerializedName("policy_number") public String policyNumber;
    @SerializedName("policy_index") public String policyIndex;
    @SerializedName("group_id") public String groupId;


    public ContestRegisterRequest(String email, String username, String zipcode, String mobile) {
        super(email);

        this.username = username;
        this.zipcode = zipcode;
        this.mobile = mobile;
    }

    /**
     * Leaves username null; the four-argument form also sets it.
     */
    public ContestRegisterRequest(String email, String zipcode, String mobile) {
        super(email);

        this.zipcode = zipcode;
        this.mobile = mobile;
    }

    /**
     * Copies the builder's values once; later changes to the builder do not alter this request.
     */
    public ContestRegisterRequest(Builder contestRegisterRequest) {
        super(contestRegisterRequest.email);

        this.username = contestRegisterRequest.username;
        this.zipcode = contestRegisterRequest.zipCode;
        this.mobile = contestRegisterRequest.mobile;
        this.city = contestRegisterRequest.city;
        this.ageRange = contestRegisterRequest.ageRange;
        this.policyNumber = contestRegisterRequest.policyNumber;
        this.policyIndex = contestRegisterRequest.policyIndex;
        this.groupId = contestRegisterRequest.groupId;
    }

    /**
     * Every setter returns this for chaining, for example new
     * Builder(email).zipCode(zip).mobile(phone).create().
     */
    public static class Builder {

        public String email;
        public String username;
        public String zipCode;
        public String mobile;
        public String city;
        public Integer ageRange;
        public String policyNumber;
        public String policyIndex;
        public String groupId;

        public Builder(String email) {
            this.email = email;
        }

        public Builder ageRange(Integer ageRange) {
            this.ageRange = ageRange;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        /**
         * Can be called more than once; each call builds a new request from the current values.
         */
        public ContestRegisterRequest create() {
            return new ContestRegisterRequest(this);
        }

        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder policyIndex(String policyIndex) {
            this.policyIndex = policyIndex;
            return this;
        }

        public Builder policyNumber(String policyNumber) {
            this.policyNumber = policyNumber;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder zipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }
    }
}
