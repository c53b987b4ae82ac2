/*
 * Turns an HTTP reply holding a JSON object into a result flag, a numeric mode code and up to
 * three JSON arrays, then reports them to an OnNotifyEventListener from a worker thread.
 * byteToUseFormat decodes the bytes, picks the mode code from the "mode" string, and stores "data"
 * in a field, plus "data2" and "data3" for some modes. mThread runs onRequest and then reads those
 * same fields. It calls onNotify with the room id, c, param and time given to the constructor, and
 * it also calls onNotify2 for the modes that carry "data2". A listener must be set before
 * onStartThread, and the fields must be filled before the worker reads them.
 */
package com.teldalin.HttpHelp;

import android.util.Log;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.lib.Lib;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON reply on the caller's thread, then reports it to the listener from mThread;
 * mMode, mResult and the arrays carry the result between the two steps.
 */
public class JSONResponse extends HttpResponse {
    /**
     * The whole parsed reply; it is replaced only when the text parses as a JSON object.
     */
    JSONObject jobj;
    /**
     * Null until setOnNotifyListener is called; the worker thread uses it without a null check.
     */
    private com.teldalin.HttpHelp.OnNotifyEventListener mListener = null;
    /**
     * The "data" array of the last reply that had one; it stays null on a fresh instance until
     * such a reply is parsed.
     */
    private JSONArray mJsonArray = null;
    /**
     * The "data2" array, read only for the modes that are also passed to onNotify2.
     */
    private JSONArray mJsonArray2 = null;
    /**
     * The "data3" array, read only for "deliverMsg"; the worker fills it with mJsonArray2 when it
     * is still null.
     */
    private JSONArray mJsonArray3 = null;

    /**
     * 0 until a known mode string is parsed; after that it holds one of the codes assigned in
     * byteToUseFormat.
     */
    private int mMode = 0;
    /**
     * True only when the reply's "result" value is exactly the text "true".
     */
    private boolean mResult = false;

    private WCEncrypt mDecoder = new WCEncrypt();
    Lib lib = new Lib();

    private HttpHelper mRank = null;

    /**
     * chat_id, c, param and time are never used in parsing; they are handed back unchanged through
     * onNotify.
     */
    private String chat_id,c;

    private int time;

    private Map param;

    /**
     * room_id is stored as chat_id, the name under which it reaches the listener.
     */
    public JSONResponse(HttpURLConnection connection, String room_id,String c,Map param,int time) {
        super(connection);
        this.chat_id = room_id;
        this.c = c;
        this.param = param;
        this.time = time;
    }

    /**
     * Created with each instance and started by onStartThread; a Java thread can be started only
     * once.
     */
    Thread mThread = new Thread(new Runnable() {

        public void run() {

            // onRequest runs on this worker thread before any listener call reads the fields.
            onRequest();
            // Fails with a NullPointerException if no listener was set. On empty or unparsable
            // input mResult stays false, mMode stays 0 and mJsonArray stays null, and the
            // listener still gets called.
            mListener.onNotify(mResult, mMode, mJsonArray,chat_id,c,param,time);

            // data2를 함께 받는 모드는 onNotify2로도 전달
            if (mMode == 5562 || mMode == 5561
                    | mMode == 5604 | mMode == 5603
                    | mMode == 5574 | mMode == 5575
                    | mMode == 5577 | mMode == 5591
                    | mMode == 5585) {
                // Only "deliverMsg" sets mJsonArray3, so the other listed modes send the data2
                // array twice. For example, "readcomment" gives onNotify2(result, 5562, data2,
                // data2). Once filled this way, mJsonArray3 keeps that array.
                if(mJsonArray3 == null) {
                    mJsonArray3 = mJsonArray2;
                }
                mListener.onNotify2(mResult, mMode, mJsonArray2,mJsonArray3);
            }

            // Logs only when AppCon.testmode is 1, after both callbacks have returned.
            if (AppCon.testmode == 1) {
                Log.i("json어레이", chat_id+" - "+c+" - "+String.valueOf(mJsonArray));
            }

        }
    });

    @Override
    public void setOnNotifyListener(OnNotifyEventListener listener) {
        mListener = listener;
    }

    @Override
    public OnNotifyEventListener getNotifyListener() {
        return mListener;
    }

    /**
     * json 스트링값을 반환받기 위한 함수
     */
    public String getJsonArray(){
        // Requires a parsed reply with a "data" array; while mJsonArray is null this throws
        // NullPointerException.
        return mJsonArray.toString();
    }

    @Override
    public void byteToUseFormat(byte[] bytes) {
        String json = null;

        try {
            // An empty reply returns at once and leaves every field as it was.
            if (bytes.length <= 0) {
                return;
            }
            // Java always provides the UTF-8 charset, so this call does not reach the outer catch
            // in practice.
            json = new String(bytes, "UTF-8");

            if (AppCon.testmode == 1) {
                Log.w("제이슨스트링", json);
            }

            // Skip any text before the JSON object.
            int start = json.indexOf("{");
            // For the text OK{"result":"true",...} start is 2, and the text from the brace on is
            // kept. With no brace the text is kept whole, the JSONObject constructor throws, and
            // the inner catch absorbs it.
            if (start != -1) {
                json = json.substring(start, json.length());
            }
            try {
                jobj = new JSONObject(json);

                // The compare is exact and case-sensitive, so "TRUE" yields false. A missing
                // "result" key throws before anything else is read, leaving mResult, mMode and the
                // arrays untouched.
                mResult = jobj.getString("result").compareTo("true") == 0;

                // A missing "mode" key throws JSONException, so mMode keeps its earlier value and
                // mJsonArray is never read.
                String mode = jobj.getString("mode");

                // Each known name maps to a fixed code. Most codes run upward from 5555 to 5618
                // with 5568, 5598 and 5599 unused, and "gcm" takes 4482. The modes that read
                // "data2" here are the same nine that the worker passes to onNotify2.
                if (mode.compareTo("chatting") == 0) {
                    mMode = 5555;
                } else if (mode.compareTo("teach") == 0) {
                    mMode = 5556;
                } else if (mode.compareTo("bad") == 0) {
                    mMode = 5557;
                } else if (mode.compareTo("listquot") == 0) {
                    mMode = 5558;
                } else if (mode.compareTo("readquot") == 0) {
                    mMode = 5559;
                } else if (mode.compareTo("likequot") == 0) {
                    mMode = 5560;
                } else if (mode.compareTo("insertcomment") == 0) {
                    mMode = 5561;
                    // A reply of this mode without "data2" throws here, after mMode is set, so
                    // "data" is not read and mJsonArray keeps its earlier value.
                    mJsonArray2 = jobj.getJSONArray("data2");
                } else if (mode.compareTo("readcomment") == 0) {
                    mMode = 5562;
                    mJsonArray2 = jobj.getJSONArray("data2");
                } else if (mode.compareTo("likecomment") == 0) {
                    mMode = 5563;
                } else if (mode.compareTo("gcm") == 0) {
                    // An unknown mode string leaves mMode unchanged, and the listener cannot tell
                    // it from an empty reply.
                    mMode = 4482;
                } else if (mode.compareTo("getBtalk") == 0) {
                    mMode = 5564;
                } else if (mode.compareTo("rgireco") == 0) {
                    mMode = 5565;
                } else if (mode.compareTo("chkreco_i") == 0) {
                    mMode = 5566;
                } else if (mode.compareTo("chkreco_p") == 0) {
                    mMode = 5567;
                } else if (mode.compareTo("makeClone") == 0) {
                    mMode = 5569;
                } else if (mode.compareTo("manageClone") == 0) {
                    mMode = 5570;
                } else if (mode.compareTo("makeFriendClone") == 0) {
                    mMode = 5571;
                } else if (mode.compareTo("makeFriendContacts") == 0) {
                    mMode = 5572;
                } else if (mode.compareTo("makeFriendChoose") == 0) {
                    mMode = 5573;
                } else if (mode.compareTo("listFriend") == 0) {
                    mMode = 5574;
                    mJsonArray2 = jobj.getJSONArray("data2");
                } else if (mode.compareTo("listFriendChat") == 0) {
                    mMode = 5575;
                    mJsonArray2 = jobj.getJSONArray("data2");
                } else if (mode.compareTo("insertMsg") == 0) {
                    mMode = 5576;
                } else if (mode.compareTo("deliverMsg") == 0) {
                    mMode = 5577;
                    mJsonArray2 = jobj.getJSONArray("data2");
                    // If "data3" is missing the exception is thrown after mJsonArray2 is set, so
                    // mMode 5577 is reported with a null mJsonArray.
                    mJsonArray3 = jobj.getJSONArray("data3");
                } else if (mode.compareTo("confirmMsg") == 0) {
                    mMode = 5578;
                } else if (mode.compareTo("chkUser") == 0) {
                    mMode = 5579;
                } else if (mode.compareTo("updateUser") == 0) {
                    mMode = 5580;
                } else if (mode.compareTo("makeChatRoom") == 0) {
                    mMode = 5581;
                } else if (mode.compareTo("getFriendInfo") == 0) {
                    mMode = 5582;
                } else if (mode.compareTo("requestCloneReply") == 0) {
                    mMode = 5583;
                } else if (mode.compareTo("listClone") == 0) {
                    mMode = 5584;
                } else if (mode.compareTo("getCloneInfo") == 0) {
                    mMode = 5585;
                    mJsonArray2 = jobj.getJSONArray("data2");
                } else if (mode.compareTo("blockFriend") == 0) {
                    mMode = 5586;
                } else if (mode.compareTo("inviteFriendChat") == 0) {
                    mMode = 5587;
                } else if (mode.compareTo("leaveChatroom") == 0) {
                    mMode = 5588;
                } else if (mode.compareTo("insertSMsg") == 0) {
                    mMode = 5589;
                } else if (mode.compareTo("gethomework") == 0) {
                    mMode = 5590;
                } else if (mode.compareTo("getCloneRank") == 0) {
                    mMode = 5591;
                    mJsonArray2 = jobj.getJSONArray("data2");
                } else if (mode.compareTo("setAutoSync") == 0) {
                    mMode = 5592;
                } else if (mode.compareTo("setFriendReco") == 0) {
                    mMode = 5593;
                } else if (mode.compareTo("updateProduct") == 0) {
                    mMode = 5594;
                } else if (mode.compareTo("updateExp") == 0) {
                    mMode = 5595;
                } else if (mode.compareTo("sendPhoto") == 0) {
                    mMode = 5596;
                } else if (mode.compareTo("likeReportClone") == 0) {
                    mMode = 5597;
                } else if (mode.compareTo("insertFandom") == 0) {
                    mMode = 5600;
                } else if (mode.compareTo("listFandom") == 0) {
                    mMode = 5601;
                } else if (mode.compareTo("readFandom") == 0) {
                    mMode = 5602;
                } else if (mode.compareTo("insertCommentFandom") == 0) {
                    mMode = 5603;
                    mJsonArray2 = jobj.getJSONArray("data2");
                } else if (mode.compareTo("readCommentFandom") == 0) {
                    mMode = 5604;
                    mJsonArray2 = jobj.getJSONArray("data2");
                } else if (mode.compareTo("likeFandom") == 0) {
                    mMode = 5605;
                } else if (mode.compareTo("likeCommentFandom") == 0) {
                    mMode = 5606;
                } else if (mode.compareTo("delFandom") == 0) {
                    mMode = 5607;
                } else if (mode.compareTo("sendMultiMsg") == 0) {
                    mMode = 5608;
                } else if (mode.compareTo("insertquot") == 0) {
                    mMode = 5609;
                } else if (mode.compareTo("setMms") == 0) {
                    mMode = 5610;
                } else if (mode.compareTo("isFriendClone") == 0) {
                    mMode = 5611;
                } else if (mode.compareTo("upgradeClone") == 0) {
                    mMode = 5612;
                } else if (mode.compareTo("withdraw") == 0) {
                    mMode = 5613;
                } else if (mode.compareTo("ad_show") == 0) {
                    mMode = 5614;
                } else if (mode.compareTo("ad_click") == 0) {
                    mMode = 5615;
                } else if (mode.compareTo("certify_ID") == 0) {
                    mMode = 5616;
                } else if (mode.compareTo("getTranslate") == 0) {
                    mMode = 5617;
                } else if (mode.compareTo("teachTranslate") == 0) {
                    mMode = 5618;
                }

                // Read last, after the mode-specific arrays. A reply without "data" throws here,
                // with mResult, mMode and any data2 already set.
                mJsonArray = jobj.getJSONArray("data");

            } catch (JSONException e) {
                // Parse errors are only printed; any fields set before the throw stay set and are
                // still reported.
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartThread() {
        // A second call throws IllegalThreadStateException, because mThread can be started only
        // once per instance.
        mThread.start();
    }

}
