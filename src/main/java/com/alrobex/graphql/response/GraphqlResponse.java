package com.alrobex.graphql.response;

import com.alrobex.graphql.GraphqlData;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A GraphQL answer. A query reports its errors in the top-level errors list. A mutation reports
 * them in the errors list of its own payload (data.&lt;mutation name&gt;.errors); a mutation that
 * failed before its payload was built has them at the top level too.
 */
public class GraphqlResponse {
    public GraphqlData data;
    public List<Error> errors;

    /**
     * The first top-level error, or null.
     */
    public Error extractQueryError() {
        return errors != null && !errors.isEmpty() ? errors.get(0) : null;
    }

    /**
     * The first error of the first mutation payload that has one, else the first top-level error,
     * else null. Only one mutation is sent per request, so at most one payload is set.
     */
    public Error extractMutationError() {
        if (data != null) {
            for (Field field : GraphqlData.class.getFields()) {
                if (field.getType() != Mutation.class) {
                    continue;
                }
                try {
                    Mutation mutation = (Mutation) field.get(data);
                    if (mutation != null && mutation.errors != null && !mutation.errors.isEmpty()) {
                        return mutation.errors.get(0);
                    }
                } catch (IllegalAccessException ignore) {
                    // getFields() lists public fields only
                }
            }
        }
        return extractQueryError();
    }
}
