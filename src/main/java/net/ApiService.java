/*
 * Declares the server's endpoints for Retrofit. Every endpoint is a POST relative to the base URL
 * built by ApiClient. Each returns an RxJava Flowable that performs the request when subscribed.
 * Most endpoints send form fields and decode an ApiResult wrapper through Gson. syncData and
 * saveException return the raw ResponseBody, countNum returns an ApiResponse, and uploadFile sends
 * a multipart body.
 */
package net;

import app.model2.ApiResult;
import app.model2.DeviceStatus;
import app.model2.HospitalRef;
import app.model2.Remark;
import app.model2.SyncData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import http.ApiResponse;

import io.reactivex.rxjava3.core.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.List;

public interface ApiService {
    @POST("Mobile/getHospital")
    Flowable<ApiResult<List<Remark>>> getHospital();

    /**
     * The device id is sent under the field name "deviceid" here but "devid" in the sync calls.
     */
    @FormUrlEncoded
    @POST("Mobile/getPda")
    Flowable<ApiResult<HospitalRef>> getPda(@Field("deviceid") String did);

    @FormUrlEncoded
    @POST("Mobile/syncBase")
    Flowable<ApiResult<SyncData>> syncBase(@Field("devid") String devid, @Field("hid") int hid, @Field("app_ver") String app_ver, @Field("iccid") String iccid);

    /**
     * The reply is a raw ResponseBody, so the caller parses it and must close it.
     */
    @FormUrlEncoded
    @POST("Mobile/syncData_new")
    Flowable<ResponseBody> syncData(@Field("devid") String devid, @Field("hid") int hid, @Field("log") String log);

    @FormUrlEncoded
    @POST("Mobile/syncHospPause")
    Flowable<ApiResult<DeviceStatus>> syncHospPause(@Field("hid") int hid);

    /**
     * The name in "cname" is sent as an int, and the date "pdate" as a caller-formatted string.
     */
    @FormUrlEncoded
    @POST("Service/saveException")
    Flowable<ResponseBody> saveException(@Field("hid") int hid, @Field("cname") int cname, @Field("pdate") String pdate, @Field("sno") String sno, @Field("type") int type);

    @FormUrlEncoded
    @POST("Mobile/countnum")
    Flowable<ApiResponse> countNum(@Field("hid") int hid, @Field("pdate") String pdate);

    /**
     * syncProcessedData and syncReceiveData take identical fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("Mobile/syncProcessedData")
    Flowable<ApiResult<String>> syncProcessedData(@Field("devid") String devid, @Field("hid") int hid, @Field("empid") int empid, @Field("log") String log, @Field("starttime") String startTime);

    @FormUrlEncoded
    @POST("Mobile/syncReceiveData")
    Flowable<ApiResult<String>> syncReceiveData(@Field("devid") String devid, @Field("hid") int hid, @Field("empid") int empid, @Field("log") String log, @Field("starttime") String startTime);

    @Multipart
    @POST("Mobile/upfile")
    Flowable<ApiResult<String>> uploadFile(@Part("hid") RequestBody hid,@Part("pdate") RequestBody pdate,@Part("devId") RequestBody devId, @Part MultipartBody.Part filePart);
}
