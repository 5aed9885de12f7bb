/*
 * Request body listing the people to invite, each with a name and an email.
 */
package com.talvario.sdk.types;

import java.util.List;

/** Invites people to the app by email. */
public class InviteFriendRequest {
    public List<Invitee> invitees;

    public static class Invitee {
        public String name;
        public String email;
    }

    public InviteFriendRequest(List<Invitee> invitees) {
        this.invitees = invitees;
    }

    /**
     * Factory that fills an Invitee with both values; neither value is checked here.
     */
    public static Invitee getInviteeByEmail(String name, String email) {
        Invitee invitee = new Invitee();
        invitee.name = name;
        invitee.email = email;
        return invitee;
    }
}
