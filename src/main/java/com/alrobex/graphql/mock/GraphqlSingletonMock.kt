/*
 * Serves canned GraphQL responses through Retrofit's mock layer instead of the network. The object
 * builds one BehaviorDelegate on first use, from a Retrofit instance whose base URL falls back to
 * a fixed host when no API config is loaded. A query reads a raw JSON resource chosen by the mock
 * type and hands it to the delegate as the return value. The resulting Observable runs on the io
 * scheduler and delivers to the given ObserverBase on the main thread. A mutation takes the same
 * path with a null response.
 */
package com.alrobex.graphql.mock

import com.dating.justshe.R
import com.google.gson.Gson
import com.alrobex.App
import com.alrobex.constants.Data
import com.alrobex.graphql.Headers
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.RetrofitInterface
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.graphql.response.GraphqlResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.random.Random
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.mock.BehaviorDelegate
import retrofit2.mock.MockRetrofit
import retrofit2.mock.NetworkBehavior

object GraphqlSingletonMock {
    /**
     * Mock type selectors passed to query; any other value yields a null canned response.
     */
    const val FIND_PEOPLE = 1
    const val GET_USER_PHOTOS = 2

    private val delegate: BehaviorDelegate<RetrofitInterface>

    init {
        val retrofit = Retrofit.Builder()
                .baseUrl(Data.API_CONFIG?.baseApiUrl ?: "https://api.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        val behavior = NetworkBehavior.create()

        delegate = MockRetrofit.Builder(retrofit.build())
                .networkBehavior(behavior)
                .build()
                .create(RetrofitInterface::class.java)
    }

    fun query(observerBase: ObserverBase, mockType: Int) {
        // The observer's query must be a GraphqlQuery, or the cast throws before anything is
        // subscribed.
        queryObservable(observerBase.query as GraphqlQuery, mockType).subscribe(observerBase)
    }

    private fun queryObservable(query: GraphqlQuery, mockType: Int): Observable<GraphqlResponse> {
        return delegate.returningResponse(getResponse(mockType)).query(Headers.get(), query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun mutation(observerBase: ObserverBase) {
        delegate.returningResponse(null).mutation(Headers.get(), observerBase.query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerBase)
    }

    private fun getResponse(mockType: Int): GraphqlResponse? {
        val gson = Gson()
        var response: GraphqlResponse? = null
        if (mockType == FIND_PEOPLE) {
            response = gson.fromJson(readJsonFile(R.raw.mock_response_find_people), GraphqlResponse::class.java)
            // Each find-people load replaces every node id with a fresh random one, so repeated
            // loads return distinct ids.
            val edges = response.data.viewer.peopleAround.edges
            edges.forEach { it.node.id = generateId() }
        } else if (mockType == GET_USER_PHOTOS) {
            response = gson.fromJson(readJsonFile(R.raw.mock_response_get_user_photos), GraphqlResponse::class.java)
        }
        return response
    }

    private fun generateId(): String {
        // The alphabet holds 26 + 26 + 10 = 62 characters; twenty indices drawn from 0 until 62
        // map to a 20-character id.
        val range = ('a'..'z').plus('A'..'Z').plus('0'..'9')
        return (1..20)
                .map { Random.nextInt(0, range.size) }
                .map { range[it] }
                .joinToString("")
    }

    private fun readJsonFile(resRawId: Int): String {
        val context = App.getContext()
        // Reads the whole raw resource as text; use closes the reader afterwards.
        return context.resources.openRawResource(resRawId)
                .bufferedReader().use { it.readText() }
    }
}
