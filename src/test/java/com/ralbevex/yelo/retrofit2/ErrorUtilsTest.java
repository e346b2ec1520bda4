/*
 * Tests ErrorUtils.parseError on hand-built error responses. A JSON body yields its status and
 * message. An unreadable body falls back to the HTTP status line, or to null when that line has no
 * text.
 */
package com.ralbevex.yelo.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ErrorUtilsTest {

    private static APIError parse(int code, String statusMessage, String body) {
        // okhttp3 needs a code, message, protocol and request to build a raw response;
        // Response.error then pairs it with the error body.
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message(statusMessage)
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://127.0.0.1/").build()).build();
        ResponseBody errorBody = ResponseBody.create(MediaType.get("application/json"), body);
        return ErrorUtils.parseError(Response.error(errorBody, raw), RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsTheStatusAndMessageOfAnErrorBody() {
        APIError error = parse(404, "Not Found", "{\"status\":404,\"message\":\"Order not found\"}");
        assertEquals(404, error.statusCode);
        assertEquals("Order not found", error.getMessage());
    }

    @Test
    public void unreadableBodyFallsBackToTheStatusLineOrToNull() {
        APIError error = parse(502, "Bad Gateway", "<html>proxy down</html>");
        assertEquals(502, error.statusCode);
        assertEquals("Bad Gateway", error.getMessage());

        // An empty status message with an unreadable body leaves nothing to show, so parseError
        // returns null; ResponseResolver checks for null before its toast.
        assertNull(parse(502, "", "<html>proxy down</html>"));
    }
}
