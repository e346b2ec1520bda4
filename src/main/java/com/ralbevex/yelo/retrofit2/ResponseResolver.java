package com.ralbevex.yelo.retrofit2;

import android.app.Activity;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that shows the progress dialog while the call waits, and hands a successful
 * answer to success and an error answer or a failed call to failure.
 */
public abstract class ResponseResolver<T> implements Callback<T>
{
    /** The code of a call that got no answer, as ErrorUtils reports a status code of 0. */
    private static final int NO_ANSWER = 900;

    private final Activity activity;
    private final boolean showError;

    public ResponseResolver(Activity activity, boolean showLoading, boolean showError)
    {
        this.activity = activity;
        this.showError = showError;
        if (showLoading)
            ProgressDialog.show(activity);
    }

    public abstract void success(T t);

    public abstract void failure(APIError error, T t);

    @Override
    public void onResponse(Call<T> call, Response<T> response)
    {
        ProgressDialog.dismiss();
        if (response.isSuccessful())
            success(response.body());
        else
            fail(ErrorUtils.parseError(response, activity), response.body());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t)
    {
        ProgressDialog.dismiss();
        fail(new APIError(NO_ANSWER, t.getMessage()), null);
    }

    private void fail(APIError error, T t)
    {
        // parseError gives null for an unreadable answer with no status message.
        if (showError && error != null)
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        failure(error, t);
    }
}
