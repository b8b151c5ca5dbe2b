/*
 * Abstract paged-list fetch: subclasses load one page of T and report it through a
 * DMListReqRetWrapper listener or an error listener.
 */
package com.drarovan.branolor.backend.command;

import com.android.volley.Response;
import com.drarovan.branolor.backend.request.DMListReqRetWrapper;

public abstract class Command<T> {
    public abstract void execute(int pageNumber, int pageSize,
                                 Response.Listener<DMListReqRetWrapper<T>>  listener,
                                 Response.ErrorListener errorListener);
}
