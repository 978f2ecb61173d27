/*
 * Android test that sends a sample doctor reply as a form-encoded POST and prints the response
 * body when the server reports code "00". The test makes no assertions, so its result shows only
 * in printed output.
 */
package com.sec.health.health.test;

import android.test.AndroidTestCase;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestUtil extends AndroidTestCase {
    public void testSendInfo() {


        docReply();

    }


    public void docReply(){
        // The listener handles the asynchronous reply: JSON parse errors are printed, while
        // onFailure is empty, so network errors leave no trace.
        StringRequest req = (StringRequest) new StringRequest("http://203.0.113.1/reha/vet/doctorReply")
                .setMethod(HttpMethods.Post).setHttpListener(
                        new HttpListener<String>(true, false, true) {
                            @Override
                            public void onSuccess(String t, Response<String> response) {
                                try {
                                    JSONObject json = new JSONObject(t);
                                    String code = json.optString("code");
                                    if (code.equals("00")) {
                                        System.out.println(t);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, Response<String> response) {
                            }
                        });
        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(null);
        LinkedList<NameValuePair> pList = new LinkedList<>();

        pList.add(new NameValuePair("id", "5"));
        pList.add(new NameValuePair("vedioId", "32"));
        // Sent as an empty field rather than omitted.
        pList.add(new NameValuePair("doctorContent", ""));
        pList.add(new NameValuePair("token", "YOUR_TOKEN"));

        req.setHttpBody(new UrlEncodedFormBody(pList));
        // Returns once the request is handed off; the listener runs later.
        liteHttp.executeAsync(req);
    }
}
