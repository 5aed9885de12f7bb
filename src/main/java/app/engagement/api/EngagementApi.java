package app.engagement.api;

import com.teltario.drivingapp.engagement.apiModels.BaseRequest;
import com.teltario.drivingapp.engagement.apiModels.BaseResponse;
import com.teltario.drivingapp.engagement.apiModels.ConsumerConfig;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.ContestRegisterRequest;
import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;
import com.teltario.drivingapp.engagement.apiModels.EngagementRegisterRequest;
import com.teltario.drivingapp.engagement.apiModels.ExistingUserContestRegResponse;
import com.teltario.drivingapp.engagement.apiModels.PurchaseResponse;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;
import com.teltario.drivingapp.engagement.apiModels.ValidateRequest;
import com.teltario.drivingapp.engagement.apiModels.contest.ContestResponse;

import f.b.o;

import java.util.List;

import m.c.a_2;
import m.c.e_2;
import m.c.h_2;
import m.c.l_2;
import m.c.m_2;
import m.c.p;

/**
 * Endpoints of the engagement service, implemented by the proxy that EngagementManager builds.
 * That client adds the API key, device id, CMT key and version headers to every call.
 */
public interface EngagementApi {

    /**
     * registerEngagementUser and registerContestUser post to the same path and differ only in the
     * request body.
     */
    @l_2("users/register/")
    o<EngagementAuthUserResponse> registerEngagementUser(@a_2 EngagementRegisterRequest request);

    @l_2("users/validate/")
    o<EngagementAuthUserResponse> validateUser(@a_2 ValidateRequest request);

    @l_2("users/register/")
    o<EngagementAuthUserResponse> registerContestUser(@a_2 ContestRegisterRequest request);

    @l_2("users/reauthenticate/")
    o<BaseResponse> reauthenticateUser(@a_2 BaseRequest request);

    @e_2("/contests/")
    o<ContestResponse> getContests();

    /**
     * Calls scoped to one user send the session token in the "X-Cmt-Session-token" header and the
     * numeric user id in the path.
     */
    @l_2("/users/{id}/trips/")
    o<TripWithPoints> uploadTrip(@h_2("X-Cmt-Session-token") String token, @p("id") int id, @a_2 TripWithPoints trip);

    @e_2("/users/{id}/trips/{driveId}/")
    o<TripWithPoints> getTrip(@h_2("X-Cmt-Session-token") String token, @p("id") int id, @p("driveId") String driveId);

    @e_2("/users/{id}/trips/")
    o<List<TripWithPoints>> getUserTrips(@h_2("X-Cmt-Session-token") String token, @p("id") int id);

    /**
     * Sends no body: the user id and driveId in the path are all that identify the trip.
     */
    @m_2("/users/{id}/trips/{driveId}/points/")
    o<TripWithPoints> addTripPoints(@h_2("X-Cmt-Session-token") String token, @p("id") int id,
                                    @p("driveId") String driveId);

    @e_2("users/{id}/")
    o<ConsumerUser> getUser(@h_2("X-Cmt-Session-token") String token, @p("id") int id);

    @m_2("users/{id}/")
    o<ConsumerUser> updateUser(@h_2("X-Cmt-Session-token") String token, @p("id") int id,
                               @a_2() ConsumerUser user);

    /**
     * The avatar and reward catalogues need no session token.
     */
    @e_2("rewards/avatars/")
    o<List<RewardItem>> getAvatars();

    @e_2("/rewards/")
    o<List<RewardItem>> getRewards();

    @e_2("/users/{id}/rewards/")
    o<List<RewardItem>> getUserRewards(@h_2("X-Cmt-Session-token") String token, @p("id") int id);

    /**
     * The reward to buy goes in the body. Local bookkeeping for a purchase is done in
     * ConsumerRewardsManager.recordPurchase.
     */
    @m_2("/users/{id}/rewards/")
    o<PurchaseResponse> purchaseReward(@h_2("X-Cmt-Session-token") String token, @p("id") int id, @a_2 RewardItem item);

    /**
     * Unlike the other user calls, this one has a long contest id in the path and no user id.
     */
    @l_2("contests/signup/{id}/")
    o<ExistingUserContestRegResponse> signUpForContest(@h_2("X-Cmt-Session-token") String token,
                                                       @a_2 ContestRegisterRequest request, @p("id") long id);

    @e_2("/config/consumerappconfig/")
    o<List<ConsumerConfig>> getConsumerConfig();
}
