package com.ralbevex.yelo.retrofit2;

import com.google.gson.annotations.SerializedName;

/**
 * An error answer of the backend, {"status": code, "message": text}, or one made on the device.
 */
public class APIError
{
    @SerializedName("status")
    int statusCode;
    String message;

    public APIError(int statusCode, String message)
    {
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
