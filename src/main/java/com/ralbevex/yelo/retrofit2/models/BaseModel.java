package com.ralbevex.yelo.retrofit2.models;

/**
 * The backend's answer: a status code, a message and the data asked for (the receipt HTML for a
 * print order call).
 */
public class BaseModel
{
    public int status;
    public String message;
    public Object data;
}
