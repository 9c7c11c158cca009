package com.evvenix.support.component.volley;

/**
 * The other name of IRequestStatusListener.
 */
public interface RequestStatusListener extends IRequestStatusListener {
}
