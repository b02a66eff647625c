/*
 * Declares the server endpoints as Retrofit calls; most wrap their result in ServerContent, while
 * the version and early-warning calls decode straight into their own models and the period update
 * returns the raw body. Bodies are built with RetroFactory.requestBody.
 */
package us.cymezo.shangchao.apirequest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.Models.VersionInfo;
import us.cymezo.shangchao.Models.Warning;

/**
 * 服务器接口：路径相对于R.string.server_url，需要登录的接口由RetroFactory带上访问令牌
 */
public interface RetroApi {
    //发验证码
    @POST("captchas")
    Call<ServerContent> getCapthcas(@Body RequestBody body);

    /**
     * Login posts the credentials body; the access token is added by RetroFactory only once it is
     * saved.
     */
    @POST("login")
    Call<ServerContent> longIn(@Body RequestBody body);

    //注册
    @POST("employees")
    Call<ServerContent> createEmployee(@Body RequestBody body);

    @GET("employees/{id}")
    Call<ServerContent> getEmployeeInfo(@Path("id") String id);

    //修改手机号
    @PATCH("employees/{id}")
    Call<ServerContent> fixEmployeeInfo(@Path("id") String id, @Body RequestBody body);

    //新的头像上传令牌
    @GET("employees/{id}/avatar_upload_token")
    Call<ServerContent> getAvatarUploadToken(@Path("id") String id);

    //当前合约
    @GET("employees/{id}/contract")
    Call<ServerContent> getEffectiviContract(@Path("id") String id);

    //按日期段查询打卡记录
    @POST("employees/{id}/punch_records")
    Call<ServerContent> getPunchesInfo(@Path("id") String id, @Body RequestBody body);

    /**
     * Reads the employee's current work period.
     */
    @GET("employees/{id}/period")
    Call<ServerContent> getWorkTime(@Path("id") String id);

    //上下班时间是否变更
    @POST("employees/{id}/period_check")
    Call<ServerContent> checkWorkTime(@Path("id") String id, @Body RequestBody body);

    //确认新的上下班时间
    @PUT("employees/{id}/period")
    Call<ResponseBody> changeWorkTime(@Path("id") String id, @Body RequestBody body);

    /**
     * Decoded directly into Warning rather than through ServerContent.
     */
    @GET("employees/{id}/early_warning")
    Call<Warning> earlyWarning(@Path("id") String id);

    /**
     * Paged colleague list; Retrofit leaves out a query parameter whose value is null, so a null
     * search sends only the page.
     */
    @GET("employees/{id}/colleagues")
    Call<ServerContent> getColleagues(@Path("id") String id, @Query("page") int page, @Query("search") String search);

    //自己打卡
    @POST("punches")
    Call<ServerContent> selfPunch(@Body RequestBody body);

    //替同事打卡
    @POST("employees/{id}/punches")
    Call<ServerContent> otherPunch(@Path("id") String id, @Body RequestBody body);

    /**
     * Decoded directly into VersionInfo, whose force flag marks a required update.
     */
    @GET("version")
    Call<VersionInfo> getVersion();

    /**
     * Paged employer list with the same null-search rule as getColleagues.
     */
    @GET("employers")
    Call<ServerContent> getEmployerList(@Query("page") int page, @Query("search") String search);

    //申请加入公司
    @POST("employers/{id}/contracts")
    Call<ServerContent> createContract(@Path("id") String employerId);

    @GET("contracts/{id}")
    Call<ServerContent> getContract(@Path("id") String id);

    /**
     * Deletes the contract itself, unlike deleteContractTermination, which only withdraws a
     * termination request.
     */
    @DELETE("contracts/{id}")
    Call<ServerContent> deleteContract(@Path("id") String id);

    //申请解约
    @POST("contracts/{id}/termination")
    Call<ServerContent> createContractTermination(@Path("id") String id);

    //取消解约申请
    @DELETE("contracts/{id}/termination")
    Call<ServerContent> deleteContractTermination(@Path("id") String id);
}
