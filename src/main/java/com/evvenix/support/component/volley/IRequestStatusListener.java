package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

/**
 * How a DAO reports a request, each call with the caller's request code.
 */
public interface IRequestStatusListener {
    void onStart(int messageWhat);

    void onSuccess(int messageWhat, BaseBean baseBean);

    void onError(VolleyError error, int messageWhat);
}
