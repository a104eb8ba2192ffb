/*
 * Retrofit description of the fan-cam upload: one multipart POST of a media part to fancam/images.
 */
package com.jalmevia.master.transport;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SFApiService {

    @Multipart
    @POST("fancam/images")
    Call<ResponseBody> addFanCamImage(@Part MultipartBody.Part media);
}
