/*
 * Retrofit description of the engagement service, covering registration, validation and
 * re-authentication, contests and sign-up, trips and their points, the user profile, the reward
 * catalogue, avatars and owned rewards, and the consumer app configuration. Each call returns an
 * RxJava Observable through the adapter EngagementManager installs, with bodies converted by Gson.
 * Calls on a user's data send the session token in the X-Cmt-Session-token header and the user id
 * in the path.
 */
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

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import java.util.List;


public interface EngagementApi {

    /**
     * Paths without a leading slash are appended to the base URL's path. Paths starting with "/",
     * such as the contest and trip calls, resolve from the host root and drop any base path.
     */
    @POST("users/register/")
    Observable<EngagementAuthUserResponse> registerEngagementUser(@Body EngagementRegisterRequest request);

    @POST("users/validate/")
    Observable<EngagementAuthUserResponse> validateUser(@Body ValidateRequest request);

    /**
     * Posts to the same path as registerEngagementUser and differs only in the request body type.
     */
    @POST("users/register/")
    Observable<EngagementAuthUserResponse> registerContestUser(@Body ContestRegisterRequest request);

    @POST("users/reauthenticate/")
    Observable<BaseResponse> reauthenticateUser(@Body BaseRequest request);

    @GET("/contests/")
    Observable<ContestResponse> getContests();

    @POST("/users/{id}/trips/")
    Observable<TripWithPoints> uploadTrip(@Header("X-Cmt-Session-token") String token, @Path("id") int id, @Body TripWithPoints trip);

    @GET("/users/{id}/trips/{driveId}/")
    Observable<TripWithPoints> getTrip(@Header("X-Cmt-Session-token") String token, @Path("id") int id, @Path("driveId") String driveId);

    @GET("/users/{id}/trips/")
    Observable<List<TripWithPoints>> getUserTrips(@Header("X-Cmt-Session-token") String token, @Path("id") int id);

    /**
     * Takes no body; the drive is identified only by the path.
     */
    @PUT("/users/{id}/trips/{driveId}/points/")
    Observable<TripWithPoints> addTripPoints(@Header("X-Cmt-Session-token") String token, @Path("id") int id,
                                    @Path("driveId") String driveId);

    @GET("users/{id}/")
    Observable<ConsumerUser> getUser(@Header("X-Cmt-Session-token") String token, @Path("id") int id);

    @PUT("users/{id}/")
    Observable<ConsumerUser> updateUser(@Header("X-Cmt-Session-token") String token, @Path("id") int id,
                               @Body() ConsumerUser user);

    @GET("rewards/avatars/")
    Observable<List<RewardItem>> getAvatars();

    @GET("/rewards/")
    Observable<List<RewardItem>> getRewards();

    /**
     * fetchUserRewards in ConsumerRewardsManager calls this with the token from
     * EncryptedPreferencesManager and maps the result through UserRewardsSaver.
     */
    @GET("/users/{id}/rewards/")
    Observable<List<RewardItem>> getUserRewards(@Header("X-Cmt-Session-token") String token, @Path("id") int id);

    /**
     * The item goes in the body, and the reply is a PurchaseResponse, the type
     * ConsumerRewardsManager.recordPurchase takes and returns.
     */
    @PUT("/users/{id}/rewards/")
    Observable<PurchaseResponse> purchaseReward(@Header("X-Cmt-Session-token") String token, @Path("id") int id, @Body RewardItem item);

    /**
     * Like the other user calls, the path holds the user's id (as a long); the contest is the
     * request's group_id, or the built-in contest when the request has none.
     */
    @POST("contests/signup/{id}/")
    Observable<ExistingUserContestRegResponse> updateExistingUserForContest(@Header("X-Cmt-Session-token") String token,
                                                       @Body ContestRegisterRequest request, @Path("id") long id);

    /**
     * Returns a list of ConsumerConfig, the shape ConsumerConfigManager.saveConfigs caches and
     * writes to configurations.json.
     */
    @GET("/config/consumerappconfig/")
    Observable<List<ConsumerConfig>> getConsumerConfig();
}
