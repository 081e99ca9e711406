/*
 * Retrofit interface for the tracking server's REST calls. Paths are relative to the base URL that
 * MainApplication configures. Every call after addSession relies on the session cookie kept by
 * that client. The report calls send from and to exactly as given and ask for JSON explicitly.
 */
package br.com.velroza.pj;

import br.com.velroza.pj.Model.Device;
import br.com.velroza.pj.Model.Position;
import br.com.velroza.pj.Model.Report.DeviceEvent;
import br.com.velroza.pj.Model.Report.Route;
import br.com.velroza.pj.Model.Report.Stops;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** As chamadas REST do servidor de rastreamento; o socket é api/socket. */
public interface WebService {

    /**
     * Sent as a form body. MainApplication treats any non-2xx reply as a failed login.
     */
    @FormUrlEncoded
    @POST("api/session")
    Call<ResponseBody> addSession(@Field("email") String email, @Field("password") String password);

    @GET("api/devices")
    Call<List<Device>> getDevices();

    @GET("api/positions")
    Call<List<Position>> getPositions(@Query("deviceId") long deviceId, @Query("id") long id);

    @Headers("Accept: application/json")
    @GET("api/reports/route")
    Call<List<Route>> getRoute(@Query("deviceId") long deviceId, @Query("from") String from, @Query("to") String to);

    @Headers("Accept: application/json")
    @GET("api/reports/events")
    Call<List<DeviceEvent>> getEvent(@Query("deviceId") long[] deviceId, @Query("from") String from, @Query("to") String to);

    @Headers("Accept: application/json")
    @GET("api/reports/stops")
    Call<List<Stops>> getStops(@Query("deviceId") long deviceId, @Query("from") String from, @Query("to") String to);
}
