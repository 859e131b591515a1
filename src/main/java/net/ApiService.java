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

import n3.d_2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.List;

/**
 * Paths have no leading slash, so Retrofit resolves them under the base path built in ApiClient.
 */
public interface ApiService {
    @POST("Mobile/getHospital")
    d_2<ApiResult<List<Remark>>> getHospital();

    /**
     * Retrofit requires FormUrlEncoded on every method that takes Field parameters.
     */
    @FormUrlEncoded
    @POST("Mobile/getPda")
    d_2<ApiResult<HospitalRef>> getPda(@Field("deviceid") String did);

    /**
     * Most calls send the device as "devid", but getPda sends "deviceid" and uploadFile sends
     * "devId".
     */
    @FormUrlEncoded
    @POST("Mobile/syncBase")
    d_2<ApiResult<SyncData>> syncBase(@Field("devid") String devid, @Field("hid") int hid, @Field("app_ver") String app_ver, @Field("iccid") String iccid);

    /**
     * Returns the raw body, so the caller parses the response itself.
     */
    @FormUrlEncoded
    @POST("Mobile/syncData_new")
    d_2<ResponseBody> syncData(@Field("devid") String devid, @Field("hid") int hid, @Field("log") String log);

    @FormUrlEncoded
    @POST("Mobile/syncHospPause")
    d_2<ApiResult<DeviceStatus>> syncHospPause(@Field("hid") int hid);

    @FormUrlEncoded
    @POST("Service/saveException")
    d_2<ResponseBody> saveException(@Field("hid") int hid, @Field("cname") int cname, @Field("pdate") String pdate, @Field("sno") String sno, @Field("type") int type);

    @FormUrlEncoded
    @POST("Mobile/countnum")
    d_2<ResponseBody> countNum(@Field("hid") int hid, @Field("pdate") String pdate);

    @FormUrlEncoded
    @POST("Mobile/syncProcessedData")
    d_2<ApiResult<String>> syncProcessedData(@Field("devid") String devid, @Field("hid") int hid, @Field("empid") int empid, @Field("log") String log, @Field("starttime") String startTime);

    @FormUrlEncoded
    @POST("Mobile/syncReceiveData")
    d_2<ApiResult<String>> syncReceiveData(@Field("devid") String devid, @Field("hid") int hid, @Field("empid") int empid, @Field("log") String log, @Field("starttime") String startTime);

    /**
     * Text parts must be sent as RequestBody; the file goes as an unnamed Part.
     */
    @Multipart
    @POST("Mobile/upfile")
    d_2<ApiResult<String>> uploadFile(@Part("hid") RequestBody hid,@Part("pdate") RequestBody pdate,@Part("devId") RequestBody devId, @Part MultipartBody.Part filePart);
}
