package com.alrobex.graphql;

import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.presenters.PresenterBase;

/**
 * An observer for requests whose answer is not needed: data and errors are dropped. Anonymous
 * subclasses override onNext where they do want the data.
 */
public class ObserverStub extends ObserverBase {

    public ObserverStub(PresenterBase pb, BaseQuery query) {
        super(pb, query);
    }

    @Override
    public void onNext(GraphqlData data) {
    }

    @Override
    public void onError(Exception e) {
    }
}
