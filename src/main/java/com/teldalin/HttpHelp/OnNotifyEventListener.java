package com.teldalin.HttpHelp;

import java.util.Map;

/**
 * Callback pair used by JSONResponse. onNotify fires for every reply, and onNotify2 only for modes
 * that carry data2.
 */
public interface OnNotifyEventListener {
    /**
     *
     * @param result
     *            : 결과
     * @param jsonArray
     *            각모드별로 다를 수 있어 Generic으로 처리
     */
    void onNotify(boolean result, int mode, Object jsonArray,String chat_id,String c,Map param,int time);

    /**
     * The second array is data3, or data2 again when the reply had no data3.
     */
    void onNotify2(boolean result, int mode, Object jsonArray, Object jsonArray2);
}
