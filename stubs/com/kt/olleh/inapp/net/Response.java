/*
 * STAND-IN for KT's in-app purchase SDK (see com.kt.olleh.inapp.KTInAppActivity): the answer of
 * an API call.
 */
package com.kt.olleh.inapp.net;

public interface Response {
}
