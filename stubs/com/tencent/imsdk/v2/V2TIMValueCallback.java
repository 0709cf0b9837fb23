// Stand-in for the IM SDK's callback interface (com.tencent.imsdk.v2.V2TIMValueCallback), which
// cannot be had here. It holds only what this library calls; the real SDK replaces it.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
