/*
 * Turns a failed Retrofit response into an APIError. It decodes the error body with the converter
 * from RestClient's Retrofit instance, or builds an error from the HTTP code and message when
 * there is no body.
 */
package com.ralbevex.yelo.retrofit2;

import android.content.Context;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils
{
     public static APIError parseError(Response<?> response, Context context)
     {
         Converter<ResponseBody, APIError> converter = RestClient.getRetrofitBuilder(context).responseBodyConverter(APIError.class, new Annotation[0]);

         APIError error;

         try
         {
             if(response.errorBody() != null)
                 error = converter.convert(response.errorBody());
             else
                 error = new APIError(response.code(), response.message());

         }
         catch (Exception e)
         {
             // Example: code 0 becomes 900, while 404 stays 404.
             int errorCode = response.code() == 0 ? 900 : response.code();

             if (response.message() == null || response.message().isEmpty())
             {
                 // When conversion fails and the message is empty or null, the caller receives
                 // null.
                 return null;
             }

             error = new APIError(errorCode, response.message());
         }


         return error;
     }
}
