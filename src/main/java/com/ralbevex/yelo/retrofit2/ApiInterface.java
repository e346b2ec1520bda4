/*
 * Declares the backend's HTTP calls; RestClient builds their implementation from these Retrofit
 * annotations.
 */
package com.ralbevex.yelo.retrofit2;

import com.ralbevex.yelo.retrofit2.models.BaseModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The marketplace backend's endpoints.
 */
public interface ApiInterface
{
    /**
     * Each map entry becomes one form field of the POST body.
     */
    @FormUrlEncoded
    @POST("print_order_detail")
    Call<BaseModel> printOrderDetail(@FieldMap Map<String, String> map);
}
