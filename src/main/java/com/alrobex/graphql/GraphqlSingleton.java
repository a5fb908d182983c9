/*
 * Builds one Retrofit client for the GraphQL endpoint on first use and exposes it through static
 * methods that send queries, mutations and the API config request. GraphQL calls attach the header
 * map from Headers.get(), run network work on the RxJava io scheduler and deliver results on the
 * Android main thread, where an ObserverBase turns each response into data or a mapped error.
 * Outside production builds the HTTP client gains inspection interceptors, and dev builds also log
 * bodies. init() replaces the instance, so the base URL is read again from Data.API_CONFIG each
 * time it runs.
 */
package com.alrobex.graphql;

import android.util.Log;

import com.alrobex.dating.BuildConfig;
import com.localebro.okhttpprofiler.OkHttpProfilerInterceptor;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.models.ApiConfig;
import com.alrobex.utils.BuildTypeUtil;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GraphqlSingleton
{
    private static final String TAG = GraphqlSingleton.class.getSimpleName();

    private static GraphqlSingleton instance;

    private RetrofitInterface mRetrofitInterface;

    private GraphqlSingleton()
    {
        // Uses the base URL from the loaded API config when one is present, otherwise the one
        // compiled into BuildConfig; the value stays fixed for this instance.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Data.API_CONFIG != null ? Data.API_CONFIG.getBaseApiUrl() : BuildConfig.BASE_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        if (!BuildTypeUtil.isProduction())
        {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(new ChuckInterceptor(App.getContext()));
            // Interceptors run in the order added: Chuck receives the response after the logging
            // interceptor has rebuilt its body, and the profiler sits innermost.
            if (BuildTypeUtil.isDev())
            {
                // Logs request and response bodies; the response body is re-created since it can be read only once
                clientBuilder.addInterceptor(chain -> {
                    Request originalRequest = chain.request();
                    try
                    {
                        RequestBody body = originalRequest.newBuilder().build().body();
                        if (body != null)
                        {
                            Buffer buffer = new Buffer();
                            body.writeTo(buffer);
                            String request = buffer.readUtf8();
                            // Backslashes are stripped only from the logged text, so escaped
                            // quotes in the JSON appear unescaped in the log; the body that is
                            // sent is untouched.
                            Log.d(TAG, "Request: " + request.replaceAll("\\\\", ""));
                        }
                        else
                        {
                            Log.d(TAG, "Request: " + originalRequest.method() + " " + originalRequest.url());
                        }
                    }
                    catch (IOException ignore)
                    {

                    }
                    Response response = chain.proceed(originalRequest);
                    // With no body, the rebuilt response carries the literal "{}". Any body is
                    // passed on with an application/json type, whatever its original type was.
                    String responseStr = "{}";
                    ResponseBody body = response.body();
                    if (body != null)
                    {
                        responseStr = body.string();
                        Log.d(TAG, "Response: " + responseStr);
                    }
                    return response.newBuilder()
                            .body(ResponseBody.create(MediaType.parse("application/json"), responseStr))
                            .build();
                });
                clientBuilder.addInterceptor(new OkHttpProfilerInterceptor());
            }

            OkHttpClient okHttpClient = clientBuilder.build();
            builder.client(okHttpClient);
        }
        Retrofit retrofit = builder.build();

        mRetrofitInterface = retrofit.create(RetrofitInterface.class);
    }

    /**
     * Creates the instance on first access; later calls reuse it until init() replaces it.
     */
    private static GraphqlSingleton get()
    {
        if (instance == null)
        {
            init();
        }
        return instance;
    }

    public static Observable<GraphqlResponse> queryObservable(GraphqlQuery query)
    {
        return get().mRetrofitInterface.query(Headers.get(), query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the mutation through the query method; both interface methods post to /graphql, so the
     * request matches the one mutation() sends.
     */
    public static Observable<GraphqlResponse> mutationObservable(GraphqlMutation query)
    {
        return get().mRetrofitInterface.query(Headers.get(), query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The observer's query must be a GraphqlQuery; any other BaseQuery makes the cast throw
     * ClassCastException before anything is sent.
     */
    public static void query(ObserverBase o)
    {
        queryObservable((GraphqlQuery) o.getQuery()).subscribe(o);
    }

    public static void mutation(ObserverBase o)
    {
        get().mRetrofitInterface.mutation(Headers.get(), o.getQuery())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o);
    }

    public static Observable<ApiConfig> getApiConfig()
    {
        return get().mRetrofitInterface.getApiConfig(
                BuildConfig.BASE_URL + "/api.config?graphql&android&queriesv&buildv=7.2.0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void init()
    {
        instance = new GraphqlSingleton();
    }
}
