package com.kt.olleh.inapp.net;

/**
 * STAND-IN for KT's in-app purchase SDK (see com.kt.olleh.inapp.KTInAppActivity): the answer of
 * an API call.
 */
public interface Response {
}
