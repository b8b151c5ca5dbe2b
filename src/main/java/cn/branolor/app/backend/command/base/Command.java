/*
 * Abstract loader of one page of list items, reported through a Volley listener and error
 * listener.
 */
package cn.branolor.app.backend.command.base;

import cn.branolor.app.model.base.DMListReqRetWrapper;

import com.android.volley.Response;

public abstract class Command<T> {


    public abstract void execute(int currentPage, int pageSize, Response.Listener<DMListReqRetWrapper<T>> listener, Response.ErrorListener errorListener);
}
