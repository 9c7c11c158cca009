package com.evvenix.base;

/**
 * What the topic module offers the others; GameApplication registers its implementation.
 */
public abstract class TopicHelper {
    /** Signs the current user in to the instant-message service again. */
    public abstract void forceLoginIM();
}
