package com.sankuai.meituan.retrofit2;

/**
 * Hook into returned responses.
 */
public abstract class ResponseHandler {

  /**
   * Called when server response was fetched.
   *
   * @param call the call which created the response.
   * @param response response object.
   * @param adapterCallback adapted callback.
   * @return whether handled.
   */
  public abstract boolean handleResponse(Call call, Response response, Callback2 adapterCallback);

}
