/*
 * Single callback through which every account call and the login flow report their outcome.
 */
package cn.evmevex.commsdk.base.internal;

/** state 1 is success; desc is the account or the error text. */
public interface ICallback {
    void onResult(int state, String desc);
}
