/*
 * Keeps one Volley request queue for the whole process. getInstance builds it on the first call
 * and is synchronized, so concurrent callers still share one queue. addToRequestQue hands requests
 * to that queue.
 */
package pelnelin.weatherapp;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MySingelton {

    private static MySingelton mInstance;
    private RequestQueue requestQueue;

    private MySingelton(Context context) {
        // The application context outlives any Activity passed in, so the queue keeps no Activity
        // alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingelton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingelton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
