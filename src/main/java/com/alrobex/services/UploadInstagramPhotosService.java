/*
 * Started and bound service that makes sure enough Instagram media is loaded into the shared
 * Data.INSTAGRAM_RESPONSE store and then hands the store to the base presenter's
 * addInstagramPhotos. onStartCommand forwards the store at once when it already holds more than 30
 * items or has no next page. Otherwise it builds a Retrofit client and pages through recent media
 * one request at a time until one of those conditions holds or a request fails. Clients bind
 * through LoadBinder to register an OnLoadListener, and stopService notifies that listener, clears
 * the static running flag and stops the service.
 */
package com.alrobex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.localebro.okhttpprofiler.OkHttpProfilerInterceptor;
import com.alrobex.App;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.graphql.RetrofitInterface;
import com.alrobex.models.InstagramResponse;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.BuildTypeUtil;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadInstagramPhotosService extends Service {

    private PresenterBase mPresenter;

    private LoadBinder mBinder;
    private RetrofitInterface mRetrofitInterface;
    /**
     * A static flag that other code can read without binding; it is set on every start command and
     * cleared only in stopService.
     */
    public static boolean isServiceRunning = false;
    private Constants.InstagramConnectPropertyValue mInstagramConnectPropertyValue;

    @Override
    public void onCreate() {
        mPresenter = new PresenterBase(null);
        mBinder = new LoadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and then the analytics reason passed to
        // the presenter is null.
        mInstagramConnectPropertyValue = intent != null ? (Constants.InstagramConnectPropertyValue) intent.getSerializableExtra("instagram_analytics_reason") : null;

        isServiceRunning = true;

        // The same stop rule as in downloadPhotos, turned around: a store holding 31 items with a
        // cursor skips the network, while one holding 30 items with a cursor fetches the next
        // page.
        if (Data.INSTAGRAM_RESPONSE != null && (Data.INSTAGRAM_RESPONSE.pagination.nextMaxId == null || Data.INSTAGRAM_RESPONSE.data.size() > 30)) {
            mPresenter.addInstagramPhotos(this, mInstagramConnectPropertyValue);
        } else {
            initRetrofitInterface();
            String accessToken = App.getAppComponent().getDefaultPreferences().getInstagramAccessToken();
            // With no stored data, the first request is sent with an empty max_id.
            String nextMaxId = Data.INSTAGRAM_RESPONSE != null ? Data.INSTAGRAM_RESPONSE.pagination.nextMaxId : "";
            downloadPhotos(accessToken, nextMaxId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LoadBinder extends Binder {
        public UploadInstagramPhotosService getService() {
            return UploadInstagramPhotosService.this;
        }
    }

    private OnLoadListener mOnLoadListener;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Builds a new client on every call, with the Chuck inspector on non-production builds and the
     * OkHttp profiler on dev builds.
     */
    private void initRetrofitInterface() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (!BuildTypeUtil.isProduction()) {
            builder.addInterceptor(new ChuckInterceptor(App.getContext()));
        }
        if (BuildTypeUtil.isDev()) {
            builder.addInterceptor(new OkHttpProfilerInterceptor());
        }
        OkHttpClient client = builder.build();
        mRetrofitInterface = new Retrofit.Builder()
                .baseUrl("https://api.instagram.com")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitInterface.class);
    }

    /**
     * Requests one page; each successful page either starts the next request from onNext or
     * finishes, so pages are fetched strictly one after another.
     */
    private void downloadPhotos(final String accessToken, final String nextMaxId) {
        mRetrofitInterface.getInstagramPhotos("/v1/users/self/media/recent/?access_token=" + accessToken + "&max_id=" + nextMaxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InstagramResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(InstagramResponse instagramResponse) {
                        if (Data.INSTAGRAM_RESPONSE == null) {
                            Data.INSTAGRAM_RESPONSE = new InstagramResponse();
                        }

                        Data.INSTAGRAM_RESPONSE.addNewMedia(instagramResponse);

                        // Paging continues while a cursor exists and at most 30 items are stored;
                        // for example, 20 stored items plus a 20-item page gives 40, which ends
                        // the loop.
                        if (Data.INSTAGRAM_RESPONSE.pagination.nextMaxId != null && Data.INSTAGRAM_RESPONSE.data.size() <= 30) {
                            downloadPhotos(accessToken, Data.INSTAGRAM_RESPONSE.pagination.nextMaxId);
                        } else {
                            mPresenter.addInstagramPhotos(UploadInstagramPhotosService.this, mInstagramConnectPropertyValue);
                            mRetrofitInterface = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still forwards whatever pages were already stored, so
                        // the presenter gets partial data instead of nothing.
                        mPresenter.addInstagramPhotos(UploadInstagramPhotosService.this, mInstagramConnectPropertyValue);
                        mRetrofitInterface = null;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void stopService() {
        // The listener is told before the running flag is cleared and the service stops itself.
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoad();
        }
        isServiceRunning = false;
        stopSelf();
    }
}
