package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * Contest sign-up body. Fields left unset stay null.
 */
public class ContestRegisterRequest extends BaseRequest{
    @c_2("username") public String username;
    @c_2("zipcode") public String zipcode;
    @c_2("mobile") public String mobile;
    @c_2("city") public String city;
    @c_2("age_range") public Integer ageRange;
    @c_2("policy_number") public String policyNumber;
    @c_2("policy_index") public String policyIndex;
    /**
     * Comes from ExistingUserContestRegResponse.groupId() when that value is passed through the
     * builder.
     */
    @c_2("group_id") public String groupId;


    public ContestRegisterRequest(String email, String username, String zipcode, String mobile) {
        super(email);

        this.username = username;
        this.zipcode = zipcode;
        this.mobile = mobile;
    }

    /**
     * Leaves username null, for callers that register without one.
     */
    public ContestRegisterRequest(String email, String zipcode, String mobile) {
        super(email);

        this.zipcode = zipcode;
        this.mobile = mobile;
    }

    /**
     * Copies the builder's values at call time. Later builder calls do not change this request.
     */
    public ContestRegisterRequest(Builder contestRegisterRequest) {
        super(contestRegisterRequest.email);

        this.username = contestRegisterRequest.username;
        // The builder's zipCode is sent under the key "zipcode".
        this.zipcode = contestRegisterRequest.zipCode;
        this.mobile = contestRegisterRequest.mobile;
        this.city = contestRegisterRequest.city;
        this.ageRange = contestRegisterRequest.ageRange;
        this.policyNumber = contestRegisterRequest.policyNumber;
        this.policyIndex = contestRegisterRequest.policyIndex;
        this.groupId = contestRegisterRequest.groupId;
    }

    /**
     * Only email is required. Every setter returns this so calls can be chained, and create() can
     * be called more than once to get separate requests.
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
