/*
 * Wraps Volley's JsonObjectRequest: both constructors turn off response caching, log the URL (plus
 * the JSON body when one is given), and set a 5000 ms timeout with zero retries, so a slow request
 * fails once rather than being resent. parseNetworkResponse decodes the body with the charset
 * named in the response headers, logs it and parses it into a JSONObject; any failure there
 * becomes a ParseError sent to the error listener instead of the success listener.
 */
package com.elratra.kleo2.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elratra.kleo2.utils.KLoger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestNetwork extends JsonObjectRequest {

	public RequestNetwork(int method, String url, JSONObject jsonRequest,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		setShouldCache(false);
        // jsonRequest must not be null here, since toString is called on it for the log.
        KLoger.Log("setNetwork", url + jsonRequest.toString());
		setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	public RequestNetwork(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
		super(method, url, listener, errorListener);
		setShouldCache(false);
        KLoger.Log("setNetwork", url);
		setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		// This new map is always empty, so the superclass headers are always the ones returned.
		Map<String, String> params = new HashMap<String, String>();
		if (params.isEmpty())
			params = super.getHeaders();
		return params;
	}

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            KLoger.Log("setNetwork", jsonString);
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception ex) {
            result = Response.error(new ParseError(ex));
        }
        return result;
    }
	
	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return super.parseNetworkError(volleyError);
	}
}
