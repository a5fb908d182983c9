/*
 * Observer of any value that takes subscription, items, errors and completion and does nothing
 * with them.
 */
package com.alrobex.graphql

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SimpleObserver : Observer<Any> {

    override fun onComplete() {}
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: Any) {}
    override fun onError(e: Throwable) {}
}
