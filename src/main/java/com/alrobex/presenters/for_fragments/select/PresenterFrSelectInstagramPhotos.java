/*
 * Loads pages of the Instagram user's recent media through a Retrofit client that is built on
 * first use, adds them to the shared Data.INSTAGRAM_RESPONSE store and reports each result to the
 * owning fragment. getPhotos builds the client if needed and requests the page after the given max
 * id using the base presenter's token. The call runs on an IO thread and its result is delivered
 * on the main thread. Subscriptions are collected in the composite disposable created in the
 * constructor, and the client is discarded once the store has no further page cursor.
 */
package com.alrobex.presenters.for_fragments.select;

import com.localebro.okhttpprofiler.OkHttpProfilerInterceptor;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.fragments.select.FrSelectInstagramPhotos;
import com.alrobex.graphql.RetrofitInterface;
import com.alrobex.models.InstagramResponse;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.BuildTypeUtil;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PresenterFrSelectInstagramPhotos extends PresenterBase {

    /**
     * Kept between calls; null means the next getPhotos call must build a fresh client.
     */
    private RetrofitInterface mRetrofitInterface;
    private FrSelectInstagramPhotos mFragment;

    public PresenterFrSelectInstagramPhotos(FrSelectInstagramPhotos fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    private void initRetrofitInterface() {

        if (mRetrofitInterface == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Debug interceptors: the Chuck inspector is added on every non-production build, and
            // the OkHttp profiler only on dev builds.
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
    }

    public void getPhotos(String nextMaxId) {
        initRetrofitInterface();

        String accessToken = getInstagramAccessToken();
        mRetrofitInterface.getInstagramPhotos("/v1/users/self/media/recent/?access_token=" + accessToken + "&max_id=" + nextMaxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InstagramResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each request's subscription is added to the shared composite, so the
                        // base presenter's disposable holds every pending page load.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(InstagramResponse instagramResponse) {
                        if (Data.INSTAGRAM_RESPONSE == null) {
                            Data.INSTAGRAM_RESPONSE = new InstagramResponse();
                        }
                        // The value returned by addNewMedia is what the fragment receives as the
                        // count for this page.
                        int downloaded = Data.INSTAGRAM_RESPONSE.addNewMedia(instagramResponse);

                        // A null cursor after merging means the last page was reached, so the
                        // client is dropped and a later call rebuilds it.
                        if (Data.INSTAGRAM_RESPONSE.pagination.nextMaxId == null) {
                            mRetrofitInterface = null;
                        }

                        mFragment.hideFooterProgress(true, downloaded);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing error reports failure with a zero count and
                        // leaves the stored pages as they were.
                        mFragment.hideFooterProgress(false, 0);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
