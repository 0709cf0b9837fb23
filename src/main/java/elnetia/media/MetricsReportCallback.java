/*
 * Logs the outcome of a metrics report under the tag ElneTiaStoreImpl: failures at error level
 * with code and message, success at info level.
 */
package elnetia.media;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMValueCallback;

public final class MetricsReportCallback implements V2TIMValueCallback {
    @Override
    public final void onError(int code, String message) {
        Log.e("ElneTiaStoreImpl", "reportMetrics failed: " + code + " " + message);
    }

    @Override
    public final void onSuccess(Object result) {
        Log.i("ElneTiaStoreImpl", "reportMetrics success");
    }
}
