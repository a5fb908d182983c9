package com.alrobex.graphql;

import java.io.IOException;

/**
 * ObserverBase reads the server key back through getCause().getMessage() to choose its handling.
 */
class GraphqlResponseException extends IOException
{
    GraphqlResponseException(com.alrobex.graphql.response.Error e)
    {
        this(e.message, e.key);
    }

    // The server error key is carried as the message of the cause
    private GraphqlResponseException(String e, String key)
    {
        super(e, new Throwable(key));
    }
}
