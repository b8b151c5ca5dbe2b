/*
 * Abstract command that fetches one page of typed list data, given a page index and page size,
 * reporting through Volley listeners.
 */
package cn.branolor.app.backend.command;

import cn.branolor.app.backend.request.DMListReqRetWrapper;

import com.android.volley.Response;

public abstract class Command<T> {

  public abstract void execute(int index, int pageSize,
                               Response.Listener<DMListReqRetWrapper<T>> listener,
                               Response.ErrorListener errorListener);

}
