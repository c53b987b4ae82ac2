/*
 * Builds the parameter map for each server action and parses the JSON array replies that come
 * back. Each builder URL-encodes its free-text and identifier arguments as UTF-8, then fills a new
 * HashMap whose "mode" entry holds one of the PRAM_MODE_* strings naming the action; many builders
 * also add "say" set to "n" when the request carries no message text. The class has no instance
 * fields, so calls share no state and may run in any order. The Pasing* helpers turn a JSONArray
 * reply into strings, maps or lists keyed by caller-given names, and codeKeySort orders strings in
 * ascending natural order.
 */
package com.teldalin.HttpHelp;

import com.teldalin.CloneTalk_p.AppCon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * http를 이용한 통신중에 필요한 파라메터를 조합해주는 헬퍼 클래스
 *
 */
public class HttpHelper {

    /**
     * Numeric codes paired by name with the PRAM_MODE_* strings below. No builder in this class
     * puts these numbers into a map; the request itself carries the matching string. Checked one
     * by one, every value here is distinct, so code that switches on them gets one branch per
     * action, and a new code must not reuse an existing number.
     */
    public static final int MODE_CERTIFYID = 5616;
    public static final int MODE_GETTRANSLATE = 5617;
    public static final int MODE_TEACHTRANSLATE = 5618;
    public static final int MODE_BUBBLE = 4462;
    public static final int MODE_ADD = 4412;
    public static final int MODE_SYNCITEM = 4422;
    public static final int MODE_LIST = 4432;
    public static final int MODE_ADCLICK = 5615;
    public static final int MODE_ADSHOW = 5614;
    public static final int MODE_WITHDRAW = 5613;
    public static final int MODE_UPGRADECLONE = 5612;
    public static final int MODE_ISFRIEND = 5611;
    public static final int MODE_SETMMS = 5610;
    public static final int MODE_INSERTQUOT = 5609;
    public static final int MODE_SENDMULTIMSG = 5608;
    public static final int MODE_DELFANDOM = 5607;
    public static final int MODE_CONTAINS = 4442;
    public static final int MODE_READCOMMENTFANDOM = 5604;
    public static final int MODE_INSERTCOMMENTFANDOM = 5603;
    public static final int MODE_READFANDOM = 5602;
    public static final int MODE_LISTFANDOM = 5601;
    public static final int MODE_INSERTFANDOM = 5600;
    public static final int MODE_GCM = 4482;
    public static final int MODE_LIKECOMMENTFANDOM = 5606;
    public static final int MODE_LIKEFANDOM = 5605;
    public static final int MODE_CHATTING = 5555;
    public static final int MODE_TEACH = 5556;
    public static final int MODE_BAD = 5557;
    public static final int MODE_LISTQUOT = 5558;
    public static final int MODE_READQUOT = 5559;
    public static final int MODE_LIKEQUOT = 5560;
    public static final int MODE_INSERTCOMMENT = 5561;
    public static final int MODE_READCOMMENT = 5562;
    public static final int MODE_LIKECOMMENT = 5563;
    public static final int MODE_GETBTALK = 5564;
    public static final int MODE_PRESENT = 4492;
    public static final int MODE_RGIRECO = 5565;
    public static final int MODE_CHKRECO_I = 5566;
    public static final int MODE_CHKRECO_P = 5567;
    public static final int MODE_COTACTS = 4452;
    public static final int MODE_RECO = 4472;
    public static final int MODE_MAKECLONE = 5569;
    public static final int MODE_MANAGECLONE = 5570;
    public static final int MODE_MAKEFRIENDCLONE = 5571;
    public static final int MODE_MAKEFRIENDCONTACTS = 5572;
    public static final int MODE_MAKEFRIENDCHOOSE = 5573;
    public static final int MODE_LISTFRIEND = 5574;
    public static final int MODE_LISTFRIENDCHAT = 5575;
    public static final int MODE_INSERTMSG = 5576;
    public static final int MODE_DELIVERMSG = 5577;
    public static final int MODE_CONFIRMMSG = 5578;
    public static final int MODE_UPDATEUSER = 5580;
    public static final int MODE_CHKUSER = 5579;
    public static final int MODE_MAKECHATROOM = 5581;
    public static final int MODE_GETFRIENDINFO = 5582;
    public static final int MODE_REQUESTCLONEREPLY = 5583;
    public static final int MODE_LISTCLONE = 5584;
    public static final int MODE_GETCLONEINFO = 5585;
    public static final int MODE_BLOCKFRIEND = 5586;
    public static final int MODE_INVITEFRIENDCHAT = 5587;
    public static final int MODE_LEAVECHATROOM = 5588;
    public static final int MODE_INSERTSMSG = 5589;
    public static final int MODE_GETHOME = 5590;
    public static final int MODE_GETCLONERANK = 5591;
    public static final int MODE_SETAUTOSYNC = 5592;
    public static final int MODE_SETFRIENDRECO = 5593;
    public static final int MODE_UPDATEPRODUCT = 5594;
    public static final int MODE_UPDATEEXP = 5595;
    public static final int MODE_SENDPHOTO = 5596;
    public static final int MODE_LIKEREPORTCLONE = 5597;

    /**
     * Values stored under the "mode" key. They are sent exactly as written, so editing one changes
     * what every request built from it carries.
     */
    public static final String PRAM_MODE_CHATTING = "chatting";
    public static final String PRAM_MODE_TEACH = "teach";
    public static final String PRAM_MODE_GETBTALK = "getBtalk";
    public static final String PRAM_MODE_RECO = "reco";
    public static final String PRAM_MODE_BAD = "bad";
    public static final String PRAM_MODE_SYNCITEM = "syncitem";
    public static final String PRAM_MODE_CONTAINS = "contains";
    public static final String PRAM_MODE_ADD = "add";
    /**
     * The text "ranklist" does not follow the constant's name, so read the values here rather than
     * guessing them from the names.
     */
    public static final String PRAM_MODE_LIST = "ranklist";
    /**
     * Same text as the PRAM_CONTACTS key below. One is only ever a value and the other only a key,
     * so they don't collide inside a map.
     */
    public static final String PRAM_MODE_COTACTS = "contacts";
    public static final String PRAM_MODE_PRESENT = "present";
    /**
     * Same text as PRAM_GCM. rgiGCM also stores this constant as the value of "say".
     */
    public static final String PRAM_MODE_GCM = "gcm";
    public static final String PRAM_MODE_BUBBLE = "bubble";

    public static final String PRAM_MODE_INSERTQUOT = "insertquot";
    public static final String PRAM_MODE_LISTQUOT = "listquot";
    public static final String PRAM_MODE_READQUOT = "readquot";
    public static final String PRAM_MODE_LIKEQUOT = "likequot";
    public static final String PRAM_MODE_INSERTCOMMENT = "insertcomment";
    public static final String PRAM_MODE_READCOMMENT = "readcomment";
    public static final String PRAM_MODE_LIKECOMMENT = "likecomment";

    public static final String PRAM_MODE_RGIRECO = "rgireco";
    public static final String PRAM_MODE_CHKRECO_I = "chkreco_i";
    public static final String PRAM_MODE_CHKRECO_P = "chkreco_p";
    public static final String PRAM_MODE_MAKECLONE = "makeClone";
    public static final String PRAM_MODE_MANAGECLONE = "manageClone";
    public static final String PRAM_MODE_MAKEFRIENDCLONE = "makeFriendClone";
    public static final String PRAM_MODE_MAKEFRIENDCONTACTS = "makeFriendContacts";
    public static final String PRAM_MODE_MAKEFRIENDCHOOSE = "makeFriendChoose";
    public static final String PRAM_MODE_LISTFRIEND = "listFriend";
    public static final String PRAM_MODE_LISTFRIENDCHAT = "listFriendChat";
    public static final String PRAM_MODE_INSERTMSG = "insertMsg";
    public static final String PRAM_MODE_DELIVERMSG = "deliverMsg";
    public static final String PRAM_MODE_CONFIRMMSG = "confirmMsg";
    public static final String PRAM_MODE_UPDATEUSER = "updateUser";
    public static final String PRAM_MODE_CHKUSER = "chkUser";
    public static final String PRAM_MODE_MAKECHATROOM = "makeChatRoom";
    public static final String PRAM_MODE_GETFRIENDINFO = "getFriendInfo";
    public static final String PRAM_MODE_REQUESTCLONEREPLY = "requestCloneReply";
    public static final String PRAM_MODE_LISTCLONE = "listClone";
    public static final String PRAM_MODE_GETCLONEINFO = "getCloneInfo";
    public static final String PRAM_MODE_BLOCKFRIEND = "blockFriend";
    public static final String PRAM_MODE_INVITEFRIENDCHAT = "inviteFriendChat";
    public static final String PRAM_MODE_LEAVECHATROOM = "leaveChatroom";
    public static final String PRAM_MODE_INSERTSMSG = "insertSMsg";
    /**
     * The wire text "gethomework" is longer than the constant's name suggests.
     */
    public static final String PRAM_MODE_GETHOME = "gethomework";
    public static final String PRAM_MODE_GETCLONERANK = "getCloneRank";
    public static final String PRAM_MODE_SETAUTOSYNC = "setAutoSync";
    public static final String PRAM_MODE_SETFRIENDRECO = "setFriendReco";
    public static final String PRAM_MODE_UPDATEPRODUCT = "updateProduct";
    public static final String PRAM_MODE_UPDATEEXP = "updateExp";
    public static final String PRAM_MODE_SENDPHOTO = "sendPhoto";
    public static final String PRAM_MODE_LIKEREPORTCLONE = "likeReportClone";

    public static final String PRAM_MODE_READFANDOM = "readFandom";
    public static final String PRAM_MODE_LISTFANDOM = "listFandom";
    public static final String PRAM_MODE_INSERTFANDOM = "insertFandom";
    public static final String PRAM_MODE_LIKEFANDOM = "likeFandom";
    public static final String PRAM_MODE_READCOMMENTFANDOM = "readCommentFandom";
    public static final String PRAM_MODE_INSERTCOMMENTFANDOM = "insertCommentFandom";
    public static final String PRAM_MODE_LIKECOMMENTFANDOM = "likeCommentFandom";
    public static final String PRAM_MODE_DELFANDOM = "delFandom";
    public static final String PRAM_MODE_SENDMULTIMSG = "sendMultiMsg";
    public static final String PRAM_MODE_SETMMS = "setMms";
    /**
     * The wire text "isFriendClone" differs from the constant's name.
     */
    public static final String PRAM_MODE_ISFRIEND = "isFriendClone";
    public static final String PRAM_MODE_UPGRADECLONE = "upgradeClone";
    public static final String PRAM_MODE_WITHDRAW = "withdraw";
    /**
     * These three values use underscores, unlike the camel-case values above.
     */
    public static final String PRAM_MODE_ADSHOW = "ad_show";
    public static final String PRAM_MODE_ADCLICK = "ad_click";
    public static final String PRAM_MODE_CERTIFYID = "certify_ID";
    public static final String PRAM_MODE_GETTRANSLATE = "getTranslate";
    public static final String PRAM_MODE_TEACHTRANSLATE = "teachTranslate";


    /**
     * Map keys shared by the builders. Some builders write the same keys as string literals
     * instead ("uid", "say", "roomid"), so renaming a key here does not rename every use.
     */
    private static final String PRAM_MODE = "mode";
    private static final String PRAM_MODE2 = "mode2";
    private static final String PRAM_FID = "fid";
    private static final String PRAM_REL = "rel";
    private static final String PRAM_PERSON = "person";
    private static final String PRAM_CATE = "cate";
    private static final String PRAM_SITU = "situ";
    private static final String PRAM_SAY = "say";
    private static final String PRAM_SUB = "sub";
    private static final String PRAM_LEV = "lev";
    private static final String PRAM_CONTACTS = "contacts";
    private static final String PRAM_UID = "uid";
    private static final String PRAM_UJOB = "ujob";
    private static final String PRAM_RJOB = "rjob";
    private static final String PRAM_HEIGHT = "height";
    private static final String PRAM_WEIGHT = "weight";
    private static final String PRAM_A = "A";
    private static final String PRAM_SD = "sd";
    private static final String PRAM_ED = "ed";
    private static final String PRAM_TIME = "time";
    private static final String PRAM_ANI = "ani";
    private static final String PRAM_NICKNAME = "nickname";
    private static final String PRAM_ND = "nd";
    private static final String PRAM_ID = "id";
    private static final String PRAM_FNAME = "fname";

    private static final String PRAM_RSEX = "rsex";
    private static final String PRAM_USEX = "usex";
    private static final String PRAM_RAGE = "rage";
    private static final String PRAM_BIRTH = "birth";
    private static final String PRAM_CNAME = "cname";
    private static final String PRAM_RNAME = "rname";
    private static final String PRAM_UNAME = "uname";
    private static final String PRAM_START = "start";
    private static final String PRAM_FRIEND = "friend";
    private static final String PRAM_CHATIDS = "chatids";
    private static final String PRAM_CHARAC = "charac";
    private static final String PRAM_NATION = "nation";
    private static final String PRAM_NAME = "name";
    private static final String PRAM_RAND = "rand";
    /**
     * The key text "cocoon" does not match the constant's name; requests carry the text, not the
     * name.
     */
    private static final String PRAM_SMOKE = "cocoon";
    private static final String PRAM_MSGTIME = "msgtime";
    private static final String PRAM_MSG = "msg";
    private static final String PRAM_SEX = "sex";

    private static final String PRAM_APPID = "appid";
    private static final String PRAM_RFNAME = "RFname";
    private static final String PRAM_RFPHONE = "RFphone";
    private static final String PRAM_GCM = "gcm";
    private static final String PRAM_QTITLE = "qtitle";
    private static final String PRAM_QT = "qt";

    private static final String PRAM_PASS = "pass";
    private static final String PRAM_HOUR = "hour";
    private static final String PRAM_WEEK = "week";
    private static final String PRAM_TEACH = "teach";
    private static final String PRAM_CID = "cid";
    private static final String PRAM_BAD = "bad";
    private static final String PRAM_GOLD = "gold";
    private static final String PRAM_CLONE = "clone";
    private static final String PRAM_GOOD = "good";
    private static final String PRAM_POINT = "point";
    private static final String PRAM_RELAY = "relay";
    private static final String PRAM_LEN = "len";
    private static final String PRAM_PUBLICITY = "public";
    private static final String PRAM_BELONG = "belong";
    private static final String PRAM_JOB = "job";
    private static final String PRAM_REPORT = "report";
    private static final String PRAM_STATUS = "statusmsg";
    private static final String PRAM_AUTO = "auto";
    private static final String PRAM_PRESENT = "present";
    private static final String PRAM_BLOOD = "blood";
    private static final String PRAM_EM = "em";
    private static final String PRAM_INDEX = "idx";
    private static final String PRAM_WHAT = "what";
    private static final String PRAM_BUBBLE = "bubble";
    private static final String PRAM_CTIME = "ctime";
    private static final String PRAM_FAN = "fan";
    private static final String PRAM_REVENGE = "revenge";
    private static final String PRAM_SEASON = "season";
    private static final String PRAM_SM = "sm";

    /**
     * Key names for time values; the builders below put times under literal keys such as "msgtime"
     * or through PRAM_MSGTIME instead.
     */
    private static final String PRAM_LGTIME = "lgtime";
    private static final String PRAM_RECOTIME = "recotime";

    /**
     * 채팅 전송 데이터 생성
     * @param fid
     * @param rel
     * @param person
     * @param cate
     * @param situ
     * @param say
     * @param lev
     * @param uid
     * @param ujob
     * @param rjob
     * @param ani
     * @param nd
     * @param hour
     * @param week
     * @param usex
     * @param rsex
     * @param rage
     * @param roomid
     * @param msgtime
     * @return
     */
    public Map sendTalk(String fid, String rel, String person, String cate, String situ, String say, int lev, String uid, String ujob, String rjob, String ani, String nd, String hour, String week, String usex, String rsex, String rage, String roomid, String msgtime) {

        // Only these eight arguments are encoded. ujob, rjob, ani, nd, hour, week, usex, rsex,
        // rage and msgtime go into the map as given. URLEncoder turns "hi there" into "hi+there"
        // and writes each non-ASCII character as its UTF-8 bytes in %XX form.
        try {
            fid = URLEncoder.encode(fid, "utf-8");
            rel = URLEncoder.encode(rel, "utf-8");
            person = URLEncoder.encode(person, "utf-8");
            cate = URLEncoder.encode(cate, "utf-8");
            situ = URLEncoder.encode(situ, "utf-8");
            say = URLEncoder.encode(say, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
            roomid = URLEncoder.encode(roomid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A new map is created on each call, so a caller may change the returned map without
        // affecting any later request.
        Map prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_CHATTING);
        prams.put(PRAM_FID, fid);
        prams.put(PRAM_REL, rel);
        prams.put(PRAM_PERSON, person);
        prams.put(PRAM_CATE, cate);
        prams.put(PRAM_SITU, situ);
        prams.put(PRAM_SAY, say);
        // lev is an int here. Prefixing it with "" turns 3 into "3", so every value in this map is
        // a String.
        prams.put(PRAM_LEV, "" + lev);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_UJOB, ujob);
        prams.put(PRAM_RJOB, rjob);
        prams.put(PRAM_ANI, ani);
        prams.put(PRAM_ND, nd);
        prams.put(PRAM_HOUR, hour);
        prams.put(PRAM_WEEK, week);
        prams.put(PRAM_USEX, usex);
        prams.put(PRAM_RSEX, rsex);
        prams.put(PRAM_RAGE, rage);
        // "roomid" has no PRAM_ constant and is written as a literal in every builder that uses
        // it.
        prams.put("roomid", roomid);
        prams.put(PRAM_MSGTIME, msgtime);

        return prams;
    }

    /**
     * get BTalk parameters setting/인공지능 답변 데이터 생성
     * @param fid
     * @param rel
     * @param person
     * @param lev
     * @param uid
     * @param ujob
     * @param rjob
     * @param ani
     * @param nd
     * @param hour
     * @param week
     * @param mode2
     * @param usex
     * @param rsex
     * @param rage
     * @param roomid
     * @param msgtime
     * @return
     */
    public Map getBTalk(String fid, String rel, String person, String lev, String uid, String ujob, String rjob, String ani, String nd, String hour, String week, String mode2, String usex, String rsex, String rage, String roomid, String msgtime) {
        // Builds the "getBtalk" request. Unlike sendTalk it takes lev as a String, sends no
        // message text, and adds mode2.
        Map prams = null;
        String rel2 = null;
        String person2 = null;
        String uid2 = null;

        try {
            // rel, person and uid are encoded into separate copies, so the parameters keep their
            // raw text. Only the copies reach the map.
            rel2 = URLEncoder.encode(rel, "utf-8");
            person2 = URLEncoder.encode(person, "utf-8");
            uid2 = URLEncoder.encode(uid, "utf-8");
            fid = URLEncoder.encode(fid, "utf-8");
            roomid = URLEncoder.encode(roomid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        // The class name is spelled out here, but these are the same private constants the other
        // builders use without it.
        prams.put(HttpHelper.PRAM_MODE, HttpHelper.PRAM_MODE_GETBTALK);
        prams.put(HttpHelper.PRAM_FID, fid);
        prams.put(HttpHelper.PRAM_REL, rel2);
        prams.put(HttpHelper.PRAM_PERSON, person2);
        // lev is already a String, so it is stored as given with no conversion.
        prams.put(HttpHelper.PRAM_LEV, lev);
        prams.put(HttpHelper.PRAM_UID, uid2);
        prams.put("ujob", ujob);
        prams.put("rjob", rjob);
        prams.put("ani", ani);
        prams.put("nd", nd);
        prams.put("hour", hour);
        prams.put("week", week);
        prams.put("mode2", mode2);
        // "say" is always "n" here. sendTalk uses the same key for the encoded user message, so
        // the server sees the key in both requests with different meanings.
        prams.put("say", "n");
        prams.put("usex", usex);
        prams.put("rsex", rsex);
        prams.put("rage", rage);
        prams.put("roomid", roomid);
        prams.put("msgtime", msgtime);
        return prams;
    }

    /**
     * Builds a "teach" request. Nine arguments are URL-encoded, mode2 among them. time, sd, ed,
     * the job, sex and age fields, ani, week and homework are stored raw, and lev becomes its
     * decimal string.
     */
    public Map sendTeach(String clone, String rel, String person, String cate, String sub, String say, String A, int lev, String uid, String time, String mode2, String sd, String ed, String ujob, String rjob, String ani, String week, String usex, String rsex, String rage, String homework) {
        Map prams = null;

        try {
            clone = URLEncoder.encode(clone, "utf-8");
            rel = URLEncoder.encode(rel, "utf-8");
            person = URLEncoder.encode(person, "utf-8");
            cate = URLEncoder.encode(cate, "utf-8");
            sub = URLEncoder.encode(sub, "utf-8");
            say = URLEncoder.encode(say, "utf-8");
            A = URLEncoder.encode(A, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
            mode2 = URLEncoder.encode(mode2, "utf-8");


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_TEACH);
        // The identifier goes under "clone" here, not "fid" as in the chat builders.
        prams.put(PRAM_CLONE, clone);
        prams.put(PRAM_REL, rel);
        prams.put(PRAM_PERSON, person);
        prams.put(PRAM_CATE, cate);
        prams.put(PRAM_SUB, sub);
        prams.put(PRAM_SAY, say);
        prams.put(PRAM_A, A);
        prams.put(PRAM_LEV, "" + lev);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_TIME, time);
        prams.put(PRAM_MODE2, mode2);
        prams.put(PRAM_SD, sd);
        prams.put(PRAM_ED, ed);

        prams.put(PRAM_UJOB, ujob);
        prams.put(PRAM_RJOB, rjob);
        prams.put(PRAM_ANI, ani);
        prams.put(PRAM_WEEK, week);

        prams.put(PRAM_USEX, usex);
        prams.put(PRAM_RSEX, rsex);
        prams.put(PRAM_RAGE, rage);
        // "homework" is a literal key with no PRAM_ constant.
        prams.put("homework", homework);

        return prams;
    }

    /**
     * teach 데이터에 SD 표시를 더해 생성
     * @param clone
     * @param rel
     * @param person
     * @param cate
     * @param sub
     * @param say
     * @param A
     * @param lev
     * @param uid
     * @param time
     * @param mode2
     * @param sd
     * @param ed
     * @param ujob
     * @param rjob
     * @param ani
     * @param week
     * @param usex
     * @param rsex
     * @param rage
     * @param homework
     * @return
     */
    public Map sendTeachSD(String clone, String rel, String person, String cate, String sub, String say, String A, int lev, String uid, String time, String mode2, String sd, String ed, String ujob, String rjob, String ani, String week, String usex, String rsex, String rage, String homework) {
        // The encoding and the map entries match sendTeach line for line; only the trailing "SD"
        // entry differs.
        Map prams = null;

        try {
            clone = URLEncoder.encode(clone, "utf-8");
            rel = URLEncoder.encode(rel, "utf-8");
            person = URLEncoder.encode(person, "utf-8");
            cate = URLEncoder.encode(cate, "utf-8");
            sub = URLEncoder.encode(sub, "utf-8");
            say = URLEncoder.encode(say, "utf-8");
            A = URLEncoder.encode(A, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
            mode2 = URLEncoder.encode(mode2, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_TEACH);
        prams.put(PRAM_CLONE, clone);
        prams.put(PRAM_REL, rel);
        prams.put(PRAM_PERSON, person);
        prams.put(PRAM_CATE, cate);
        prams.put(PRAM_SUB, sub);
        prams.put(PRAM_SAY, say);
        prams.put(PRAM_A, A);
        prams.put(PRAM_LEV, "" + lev);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_TIME, time);
        prams.put(PRAM_MODE2, mode2);
        prams.put(PRAM_SD, sd);
        prams.put(PRAM_ED, ed);

        prams.put(PRAM_UJOB, ujob);
        prams.put(PRAM_RJOB, rjob);
        prams.put(PRAM_ANI, ani);
        prams.put(PRAM_WEEK, week);

        prams.put(PRAM_USEX, usex);
        prams.put(PRAM_RSEX, rsex);
        prams.put(PRAM_RAGE, rage);
        prams.put("homework", homework);

        // This entry is the Integer 1, not the string "1". Code that serializes the map must
        // accept non-String values.
        prams.put("SD", 1);


        return prams;
    }

    /**
     * Builds a "bad" request for the item id. id, mode2 and lev are stored raw; uid, say, rel and
     * person are encoded.
     */
    public Map sendBad(String id, String say, String mode2, String uid, String rel, String person, String lev) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            say = URLEncoder.encode(say, "utf-8");
            rel = URLEncoder.encode(rel, "utf-8");
            person = URLEncoder.encode(person, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_BAD);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_SAY, say);
        prams.put(PRAM_MODE2, mode2);
        prams.put(PRAM_REL, rel);
        prams.put(PRAM_PERSON, person);
        prams.put(PRAM_LEV, lev);

        return prams;
    }

    /**
     * All four arguments are encoded. title and sayer are stored under literal keys.
     */
    public Map insertQuot(String title, String uid, String say, String sayer) {
        Map prams = null;

        try {
            title = URLEncoder.encode(title, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
            say = URLEncoder.encode(say, "utf-8");
            sayer = URLEncoder.encode(sayer, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_INSERTQUOT);
        prams.put("title", title);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_SAY, say);
        prams.put("sayer", sayer);
        return prams;
    }

    /**
     * 게시판 목록 리스트 받아오기
     * @param mode2
     * @param recoTime
     * @param start
     * @param uid
     * @return
     */
    public Map askListQuot(String mode2, String recoTime, int start, String uid) {
        // recoTime and uid are encoded; mode2 is stored raw.
        Map prams = null;

        try {
            recoTime = URLEncoder.encode(recoTime, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LISTQUOT);
        prams.put(PRAM_MODE2, mode2);
        // The encoded recoTime goes under the "friend" key, not a time-named one.
        prams.put(PRAM_FRIEND, recoTime);
        // start is converted to text, so 20 becomes "20". listClone and getCloneRank store start
        // as a boxed Integer instead.
        prams.put(PRAM_START, "" + start);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * 글 읽기
     * @param id
     * @param uid
     * @return
     */
    public Map askMainQuot(String id, String uid) {
        // Only uid is encoded. The post id goes out as given.
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_READQUOT);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * Has the same list fields as askListQuot, plus the vote on post id.
     */
    public Map likeQuot(String mode2, String recoTime, int start, String id, String good, String report, String uid) {
        Map prams = null;

        try {
            recoTime = URLEncoder.encode(recoTime, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LIKEQUOT);
        prams.put(PRAM_MODE2, mode2);
        prams.put(PRAM_FRIEND, recoTime);
        prams.put(PRAM_START, "" + start);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_GOOD, good);
        // "bad" is always "0" here. Only good and report come from the caller.
        prams.put(PRAM_BAD, "0");
        prams.put(PRAM_REPORT, report);
        prams.put(PRAM_SAY, "n");
        prams.put(PRAM_UID, uid);
        return prams;
    }

    /**
     * fname, rgrk, uid and fid are encoded; id is stored raw.
     */
    public Map insertCommentQuot(String id, String start, String fid, String fname, String uid, String rgrk) {
        Map prams = null;

        try {
            fname = URLEncoder.encode(fname, "utf-8");
            rgrk = URLEncoder.encode(rgrk, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
            fid = URLEncoder.encode(fid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_INSERTCOMMENT);
        prams.put(PRAM_ID, id);
        // start is already a String, so the "" prefix only matters for null, which becomes the
        // four-letter text "null".
        prams.put(PRAM_START, "" + start);
        prams.put(PRAM_FID, fid);
        prams.put(PRAM_FNAME, fname);
        prams.put(PRAM_UID, uid);
        // The comment text rgrk is sent under "say".
        prams.put(PRAM_SAY, rgrk);
        return prams;
    }

    /**
     * start is stored as given, unlike insertCommentQuot, which prefixes it with "".
     */
    public Map readComment(String id, String start, String uid) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_READCOMMENT);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_START, start);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * good and bad come from the caller, unlike likeQuot, which fixes bad at "0".
     */
    public Map likeComment(String id, String good, String bad, String uid) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LIKECOMMENT);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_GOOD, good);
        prams.put(PRAM_BAD, bad);
        prams.put(PRAM_SAY, "n");
        // "uid" is the same text as PRAM_UID, so this entry is the usual user key.
        prams.put("uid", uid);
        return prams;
    }

    /**
     * Only uid is encoded. The gcm token is stored raw.
     */
    public Map rgiGCM(String uid, String gcm) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_GCM);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_GCM, gcm);
        // "say" carries the text "gcm" rather than "n".
        prams.put(PRAM_SAY, PRAM_MODE_GCM);
        return prams;
    }

    /**
     * The three names are encoded into separate copies. uid and RFphone are encoded in place.
     */
    public Map rgiReco(String uid, String uname, String rname, String RFname, String RFphone) {
        Map prams = null;
        String uname2 = null;
        String rname2 = null;
        String RFname2 = null;

        try {
            uname2 = URLEncoder.encode(uname, "utf-8");
            rname2 = URLEncoder.encode(rname, "utf-8");
            RFname2 = URLEncoder.encode(RFname, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
            RFphone  = URLEncoder.encode(RFphone, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_RGIRECO);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_UNAME, uname2);
        prams.put(PRAM_RNAME, rname2);
        prams.put(PRAM_RFNAME, RFname2);
        prams.put(PRAM_RFPHONE, RFphone);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * Both uid and RFphone are encoded before they are stored.
     */
    public Map chkReco_i(String uid,  String RFphone) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            RFphone  = URLEncoder.encode(RFphone, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_CHKRECO_I);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_RFPHONE, RFphone);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * The map holds only mode, uid and say.
     */
    public Map chkReco_p(String uid, String RFphone) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_CHKRECO_P);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * isEncoding 0 makes this method encode the nine text fields. Any other value stores them as
     * passed, for text that is already encoded. Passing 0 with already encoded text encodes it
     * twice: "%20" becomes "%2520".
     */
    public Map makeClone(String uid, String cname, String nickname, long job, String belong, int sex, String height, String weight, String nation, String birth, String blood, String status, int teach, int publicity, String rel, String rel2, int old, int isEncoding, String person, String birthy) {

        Map prams = null;

        // The copies start out equal to the parameters, so when isEncoding is non-zero the raw
        // values flow into the map unchanged.
        String uid2 = uid;
        String cname2 = cname;
        String rel_ = rel;
        String rel2_ = rel2;
        String person2 = person;
        String nickname2 = nickname;
        String belong2 = belong;
        String nation2 = nation;
        String status2 = status;

        if (isEncoding == 0) {
            try {
                cname2 = URLEncoder.encode(cname2, "utf-8");
                nickname2 = URLEncoder.encode(nickname2, "utf-8");
                belong2 = URLEncoder.encode(belong2, "utf-8");
                nation2 = URLEncoder.encode(nation2, "utf-8");
                status2 = URLEncoder.encode(status2, "utf-8");
                rel_ = URLEncoder.encode(rel_, "utf-8");
                rel2_ = URLEncoder.encode(rel2_, "utf-8");
                person2 = URLEncoder.encode(person2, "utf-8");
                uid2 = URLEncoder.encode(uid2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_MAKECLONE);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_CNAME, cname2);
        prams.put(PRAM_NICKNAME, nickname2);
        // job (long), sex, teach, publicity and old (int) are stored boxed rather than as strings.
        // height, weight, birth, blood and birthy are never encoded.
        prams.put(PRAM_JOB, job);
        prams.put(PRAM_BELONG, belong2);
        prams.put(PRAM_SEX, sex);
        prams.put(PRAM_HEIGHT, height);
        prams.put(PRAM_WEIGHT, weight);
        prams.put(PRAM_NATION, nation2);
        prams.put(PRAM_BIRTH, birth);
        prams.put(PRAM_BLOOD, blood);
        prams.put(PRAM_STATUS, status2);
        prams.put(PRAM_TEACH, teach);
        prams.put(PRAM_PUBLICITY, publicity);
        prams.put(PRAM_REL, rel_);
        // "rel2", "old" and "birthy" are literal keys with no PRAM_ constant.
        prams.put("rel2", rel2_);
        prams.put("old", old);
        prams.put(PRAM_PERSON, person2);
        prams.put("birthy", birthy);
        prams.put("say", "n");

        return prams;
    }

    /**
     * Same request as makeClone, with the same "makeClone" mode. It adds lev and exp, both stored
     * raw.
     */
    public Map makeCloneFake(String uid, String cname, String nickname, long job, String belong, int sex, String height, String weight, String nation, String birth, String blood, String status, int teach, int publicity, String rel, String rel2, int old, int isEncoding, String person, String birthy, String lev, String exp) {
        Map prams = null;

        String uid2 = uid;
        String cname2 = cname;
        String rel_ = rel;
        String rel2_ = rel2;
        String person2 = person;
        String nickname2 = nickname;
        String belong2 = belong;
        String nation2 = nation;
        String status2 = status;

        // The isEncoding rule is the same as in makeClone: 0 encodes, anything else passes the
        // text through.
        if (isEncoding == 0) {
            try {
                cname2 = URLEncoder.encode(cname2, "utf-8");
                nickname2 = URLEncoder.encode(nickname2, "utf-8");
                belong2 = URLEncoder.encode(belong2, "utf-8");
                nation2 = URLEncoder.encode(nation2, "utf-8");
                status2 = URLEncoder.encode(status2, "utf-8");
                rel_ = URLEncoder.encode(rel_, "utf-8");
                rel2_ = URLEncoder.encode(rel2_, "utf-8");
                person2 = URLEncoder.encode(person2, "utf-8");
                uid2 = URLEncoder.encode(uid2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_MAKECLONE);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_CNAME, cname2);
        prams.put(PRAM_NICKNAME, nickname2);
        prams.put(PRAM_JOB, job);
        prams.put(PRAM_BELONG, belong2);
        prams.put(PRAM_SEX, sex);
        prams.put(PRAM_HEIGHT, height);
        prams.put(PRAM_WEIGHT, weight);
        prams.put(PRAM_NATION, nation2);
        prams.put(PRAM_BIRTH, birth);
        prams.put(PRAM_BLOOD, blood);
        prams.put(PRAM_STATUS, status2);
        prams.put(PRAM_TEACH, teach);
        prams.put(PRAM_PUBLICITY, publicity);
        prams.put(PRAM_REL, rel_);
        prams.put("rel2", rel2_);
        prams.put("old", old);
        prams.put(PRAM_PERSON, person2);
        prams.put("birthy", birthy);
        // lev goes under "lev" here, while updateExp sends its level under "level".
        prams.put(PRAM_LEV, lev);
        prams.put("exp", exp);
        prams.put("say", "n");

        return prams;
    }

    /**
     * All five arguments are encoded. rel and rel2 go into separate copies before they are stored.
     */
    public Map makeFriendClone(String uid, String cid, String rel, String rel2, String age) {

        Map prams = null;
        String rel_ = null;
        String rel2_ = null;
        try {
            rel_ = URLEncoder.encode(rel, "utf-8");
            rel2_ = URLEncoder.encode(rel2, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
            cid = URLEncoder.encode(cid, "utf-8");
            age = URLEncoder.encode(age, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_MAKEFRIENDCLONE);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_CID, cid);
        prams.put(PRAM_REL, rel_);
        prams.put("rel2", rel2_);
        // The encoded age is stored under "uage".
        prams.put("uage", age);
        prams.put("say", "n");

        return prams;
    }

    /**
     * isEncoding 0 encodes eight fields. Unlike makeClone, this list includes blood, photo and
     * cid. height, weight, birth and birthy are stored raw.
     */
    public Map manageClone(String uid, String cid, String nickname, long job, String belong, String height, String weight, String nation, String birthy, String birth, String blood, String status, int teach, int publicity, int isEncoding, int imgEdit, String photo, int old) {

        Map prams = null;

        String uid2 = uid;
        String cid2 = cid;
        String nickname2 = nickname;
        String belong2 = belong;
        String status2 = status;
        String nation2 = nation;
        String blood2 = blood;
        String photo2 = photo;

        if (isEncoding == 0) {
            try {
                uid2 = URLEncoder.encode(uid2, "utf-8");
                cid2 = URLEncoder.encode(cid2, "utf-8");
                nickname2 = URLEncoder.encode(nickname2, "utf-8");
                belong2 = URLEncoder.encode(belong2, "utf-8");
                status2 = URLEncoder.encode(status2, "utf-8");
                nation2 = URLEncoder.encode(nation2, "utf-8");
                blood2 = URLEncoder.encode(blood2, "utf-8");
                photo2 = URLEncoder.encode(photo2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_MANAGECLONE);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_CID, cid2);
        prams.put(PRAM_NICKNAME, nickname2);
        prams.put(PRAM_JOB, job);
        prams.put(PRAM_BELONG, belong2);
        prams.put(PRAM_HEIGHT, height);
        prams.put(PRAM_WEIGHT, weight);
        prams.put(PRAM_NATION, nation2);
        prams.put(PRAM_BIRTH, birth);
        prams.put(PRAM_BLOOD, blood2);
        prams.put(PRAM_STATUS, status2);
        prams.put(PRAM_TEACH, teach);
        prams.put(PRAM_PUBLICITY, publicity);
        // imgEdit and old go in as boxed ints.
        prams.put("imgEdit", imgEdit);
        // The encoded photo is stored under the key "photolB".
        prams.put("photolB", photo2);
        prams.put("old", old);
        prams.put("birthy", birthy);
        prams.put("say", "n");

        return prams;
    }

    public Map makeFriendContacts(String uid, String contacts) {

        Map prams = null;
        // contacts2 starts as the raw text and only takes the encoded form if encoding succeeds.
        String contacts2 = contacts;
        try {
            uid = URLEncoder.encode(uid, "utf-8");
            contacts2 = URLEncoder.encode(contacts, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_MAKEFRIENDCONTACTS);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_CONTACTS, contacts2);
        prams.put("say", "n");

        return prams;
    }

    public Map makeFriendChoose(String uid, String fid) {

        Map prams = null;
        // fid2 follows the same pattern as contacts2 in makeFriendContacts.
        String fid2 = fid;
        try {
            uid = URLEncoder.encode(uid, "utf-8");
            fid2 = URLEncoder.encode(fid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_MAKEFRIENDCHOOSE);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_FID, fid2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid, cid and imei are all encoded; imei goes under a literal "imei" key.
     */
    public Map listFriendChat(String uid, String cid, String imei) {
        Map prams = null;
        String cid2 = cid;
        String imei2 = imei;
        try {
            uid = URLEncoder.encode(uid, "utf-8");
            cid2 = URLEncoder.encode(cid, "utf-8");
            imei2 = URLEncoder.encode(imei, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LISTFRIENDCHAT);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_CID, cid2);
        prams.put("imei", imei2);
        prams.put("say", "n");

        return prams;    }

    /**
     * Carries only the encoded fid, the mode and "say".
     */
    public Map getFriendInfo(String fid) {
        Map prams = null;

        try {
            fid = URLEncoder.encode(fid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_GETFRIENDINFO);
        prams.put(PRAM_FID, fid);
        prams.put("say", "n");

        return prams;
    }


    /**
     * hangulpaste 0 makes this method encode the message, cate, situ, the ids and from. Any other
     * value sends them as passed. uemo, rpic and chatroom are never encoded, and msgtime is stored
     * as a boxed long.
     */
    public Map insertMsg(String uid, String fid, String roomid, String say, long msgtime, String lgtime, String cate, String situ, String uemo, String rpic, int hangulpaste, String chatroom, String from) {


        String say2 = say;
        String cate_ = cate;
        String situ_ = situ;
        Map prams = null;
        String uid2 = uid;
        String fid2 = fid;
        String rid2 = roomid;
        String hand2 = from;

        // For example, with hangulpaste 0 the text "a b" is sent as "a+b"; with 1 it stays "a b".
        if (hangulpaste == 0) {
            try {
                say2 = URLEncoder.encode(say2, "utf-8");
                cate_  = URLEncoder.encode(cate_, "utf-8");
                situ_  = URLEncoder.encode(situ_, "utf-8");
                uid2 = URLEncoder.encode(uid2, "utf-8");
                fid2 = URLEncoder.encode(fid2, "utf-8");
                rid2 = URLEncoder.encode(rid2, "utf-8");
                hand2 = URLEncoder.encode(hand2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        prams = new HashMap();
        // The literal "insertMsg" is the same text as PRAM_MODE_INSERTMSG.
        prams.put(PRAM_MODE, "insertMsg");
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_FID, fid2);
        prams.put("roomid", rid2);
        // The message goes under "msg" and from goes under "cidhandover".
        prams.put("msg", say2);
        prams.put(PRAM_MSGTIME, msgtime);
        prams.put("cate", cate_);
        prams.put("situ", situ_);
        prams.put("emoti", uemo);
        prams.put("photosend", rpic);
        prams.put("chatmode", chatroom);
        prams.put("cidhandover", hand2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * Sends the same "insertMsg" mode as insertMsg, with three more fields: text as "fids", text2
     * as "cids" and uname as "fnicknames".
     */
    public Map insertMsgTemp(String uid, String fid, String roomid, String say, long msgtime, String lgtime, String cate, String situ, String text, String text2, String uemo, String rpic, int hangulpaste, String chatroom, String from, String uname) {

        String uid2 = uid;
        String fid2 = fid;
        String rid2 = roomid;
        String say2 = say;
        String fids2 = text;
        String cids2 = text2;
        String hand2 = from;
        String cate_ = cate;
        String situ_ = situ;
        String uname2 = uname;

        Map prams = null;

        // The hangulpaste rule matches insertMsg and also covers the three extra fields.
        if (hangulpaste == 0) {
            try {
                say2 = URLEncoder.encode(say2, "utf-8");
                uid2 = URLEncoder.encode(uid2, "utf-8");
                fid2 = URLEncoder.encode(fid2, "utf-8");
                fids2 = URLEncoder.encode(fids2, "utf-8");
                cids2 = URLEncoder.encode(cids2, "utf-8");
                rid2 = URLEncoder.encode(rid2, "utf-8");
                hand2 = URLEncoder.encode(hand2, "utf-8");
                cate_ = URLEncoder.encode(cate_, "utf-8");
                situ_ = URLEncoder.encode(situ_, "utf-8");
                uname2 = URLEncoder.encode(uname2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, "insertMsg");
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_FID, fid2);
        prams.put("roomid", rid2);
        prams.put("msg", say2);
        prams.put(PRAM_MSGTIME, msgtime);
        prams.put("fids", fids2);
        prams.put("cids", cids2);
        prams.put("cate", cate_);
        prams.put("situ", situ_);
        prams.put("emoti", uemo);
        prams.put("photosend", rpic);
        prams.put("chatmode", chatroom);
        prams.put("cidhandover", hand2);
        prams.put("fnicknames", uname2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid, roomid and mode2 are all encoded.
     */
    public Map deliverMsg(String uid, String roomid, String mode2) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            roomid = URLEncoder.encode(roomid, "utf-8");
            mode2 = URLEncoder.encode(mode2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_DELIVERMSG);
        prams.put(PRAM_UID, uid);
        prams.put("roomid", roomid);
        prams.put(PRAM_MODE2, mode2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * cnt is encoded and stored under "mode2", not a count-named key. times is stored raw.
     */
    public Map confirmMsg(String uid, String roomid, String times, String cnt) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            roomid = URLEncoder.encode(roomid, "utf-8");
            cnt = URLEncoder.encode(cnt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_CONFIRMMSG);
        prams.put(PRAM_UID, uid);
        prams.put("roomid", roomid);
        prams.put("times", times);
        prams.put(PRAM_MODE2, cnt);
        prams.put("say", "n");

        return prams;
    }

    /**
     * Only uid, uphone and imei are encoded. lan, vers, market, nomatch, duplicate and gcmid are
     * stored as given.
     */
    public Map chkUser(String  uid, String lan, String vers, String market, String uphone, String imei, String nomatch, String duplicate, String gcmid) {

        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            uphone = URLEncoder.encode(uphone, "utf-8");
            imei = URLEncoder.encode(imei, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_CHKUSER);
        prams.put(PRAM_UID, uid);
        prams.put("lan", lan);
        prams.put("vers", vers);
        prams.put("market", market);
        prams.put("uphone", uphone);
        prams.put("imei", imei);
        prams.put("nomatch", nomatch);
        prams.put("duplicate", duplicate);
        prams.put("gcmid", gcmid);
        prams.put("say", "n");

        return prams;
    }

    /**
     * isEncoding 0 encodes eight fields. mailr, photolB, sync, publicity and talk are always raw,
     * and ujob is stored as a boxed long.
     */
    public Map updateUser(String uid, String lan, String vers, String market, String uphone, String imei, String nickname, String status, long ujob, String uage, String usex, String mailr, String birth, int isEncoding, int imgEdit, String photolB, String sync, String publicity, String talk) {


        String uid2 = uid;
        String nickname2 = nickname;
        String status2 = status;
        String uphone2 = uphone;
        String uage2 = uage;
        String usex2 = usex;
        String birth2 = birth;
        String imei2 = imei;

        if (isEncoding == 0) {
            try {
                uid2 = URLEncoder.encode(uid2, "utf-8");
                nickname2 = URLEncoder.encode(nickname2, "utf-8");
                status2 = URLEncoder.encode(status2, "utf-8");
                uphone2 = URLEncoder.encode(uphone2, "utf-8");
                uage2 = URLEncoder.encode(uage2, "utf-8");
                usex2 = URLEncoder.encode(usex2, "utf-8");
                birth2 = URLEncoder.encode(birth2, "utf-8");
                imei2 = URLEncoder.encode(imei2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The map is declared only after encoding, but it is still a new HashMap created on every
        // call.
        Map prams = null;

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_UPDATEUSER);
        prams.put(PRAM_UID, uid2);
        prams.put("lan", lan);
        prams.put("vers", vers);
        prams.put("market", market);
        prams.put("uphone", uphone2);
        prams.put("imei", imei2);
        prams.put("nickname", nickname2);
        prams.put(PRAM_STATUS, status2);
        prams.put(PRAM_UJOB, ujob);
        prams.put("uage", uage2);
        prams.put(PRAM_USEX, usex2);
        prams.put("mailr", mailr);
        prams.put(PRAM_BIRTH, birth2);
        prams.put("imgEdit", imgEdit);
        prams.put("photolB", photolB);
        prams.put("sync", sync);
        prams.put("publicity", publicity);
        prams.put("talk", talk);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid and fids are encoded; cids is stored raw.
     */
    public Map makeChatRoom(String uid, String fids, String cids) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            fids = URLEncoder.encode(fids, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_MAKECHATROOM);
        prams.put(PRAM_UID, uid);
        prams.put("fids", fids);
        prams.put("cids", cids);
        prams.put("say", "n");

        return prams;
    }

    /**
     * Eight string fields are encoded into copies. usex is stored raw, and msgtimeB and msgtime go
     * in as boxed longs.
     */
    public Map RequestCloneReply(String uid, String fid, String usex, String mynamef, String mynamel, String roomid, long msgtimeB, long msgtime, String mode2, String cate, String rel, String btalk) {
        Map prams = null;

        String uid2 = uid;
        String fid2 = fid;
        String mynamef2 = mynamef;
        String mynamel2 = mynamel;
        String roomid2 = roomid;
        String mode22 = mode2;
        String rel2 = rel;
        String btalk2 = btalk;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            fid2 = URLEncoder.encode(fid2, "utf-8");
            mynamef2 = URLEncoder.encode(mynamef2, "utf-8");
            mynamel2 = URLEncoder.encode(mynamel2, "utf-8");
            roomid2 = URLEncoder.encode(roomid2, "utf-8");
            mode22 = URLEncoder.encode(mode22, "utf-8");
            rel2 = URLEncoder.encode(rel2, "utf-8");
            btalk2 = URLEncoder.encode(btalk2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_REQUESTCLONEREPLY);
        prams.put(PRAM_UID, uid2);
        prams.put("fid", fid2);
        prams.put("usex", usex);
        prams.put("mynamef", mynamef2);
        prams.put("mynamel", mynamel2);
        prams.put("roomid", roomid2);
        prams.put("msgtimeB", msgtimeB);
        prams.put("msgtime", msgtime);
        prams.put("mode2", mode22);
        prams.put("rel", rel2);
        prams.put("btalk", btalk2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * start goes in as a boxed Integer, so a reader that expects String values must convert it.
     */
    public Map listClone(String uid, int start) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LISTCLONE);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_START, start);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid and fid are encoded into copies before they are stored.
     */
    public Map getCloneInfo(String uid, String fid) {
        Map prams = null;
        String uid2 = uid;
        String fid2 = fid;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            fid2 = URLEncoder.encode(fid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_GETCLONEINFO);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_FID, fid2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * friendship and bf are stored raw; bf goes under "ftype".
     */
    public Map blockFriend(String uid, String fid, String friendship, String bf) {
        Map prams = null;
        String uid2 = uid;
        String fid2 = fid;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            fid2 = URLEncoder.encode(fid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_BLOCKFRIEND);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_FID, fid2);
        prams.put("friendship", friendship);
        prams.put("ftype", bf);
        prams.put("say", "n");

        return prams;
    }

    /**
     * Five text fields are encoded. msgtime is stored as a boxed long.
     */
    public Map inviteFriendChat(String uid, String roomid, String fids, String cids,  String msg, long msgtime, String lgtime) {
        Map prams = null;
        String uid2 = uid;
        String roomid2 = roomid;
        String fids2 = fids;
        String cids2 = cids;
        String msg2 = msg;

        try {
            msg2 = URLEncoder.encode(msg2, "utf-8");
            uid2 = URLEncoder.encode(uid2, "utf-8");
            fids2 = URLEncoder.encode(fids2, "utf-8");
            cids2 = URLEncoder.encode(cids2, "utf-8");
            roomid2 = URLEncoder.encode(roomid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_INVITEFRIENDCHAT);
        prams.put(PRAM_UID, uid2);
        prams.put("roomid", roomid2);
        prams.put("fids", fids2);
        prams.put("cids", cids2);
        prams.put("msg", msg2);
        prams.put("msgtime", msgtime);
        prams.put("say", "n");

        return prams;
    }

    /**
     * msg, uid and roomid are encoded. msgtime is stored as a boxed long.
     */
    public Map leaveChatroom(String uid, String roomid,  String msg, long msgtime, String lgtime) {
        Map prams = null;
        String uid2 = uid;
        String roomid2 = roomid;
        String msg2 = msg;

        try {
            msg2 = URLEncoder.encode(msg2, "utf-8");
            uid2 = URLEncoder.encode(uid2, "utf-8");
            roomid2 = URLEncoder.encode(roomid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LEAVECHATROOM);
        prams.put(PRAM_UID, uid2);
        prams.put("roomid", roomid2);
        prams.put("msg", msg2);
        prams.put("msgtime", msgtime);
        prams.put("say", "n");

        return prams;
    }

    /**
     * hid is stored raw under "hid"; the mode text is "gethomework".
     */
    public Map getHomework(String uid, String hid) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_GETHOME);
        prams.put(PRAM_UID, uid);
        prams.put("hid", hid);
        prams.put("say", "n");

        return prams;
    }

    /**
     * fname, uid and mode2 are encoded, and start goes in as a boxed Integer.
     */
    public Map getCloneRank(String uid, String fname, int start, String mode2) {
        Map prams = null;

        try {
            fname = URLEncoder.encode(fname, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
            mode2 = URLEncoder.encode(mode2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_GETCLONERANK);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_FNAME, fname);
        prams.put(PRAM_START, start);
        prams.put(PRAM_MODE2, mode2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * setRecoFriend builds the same shape; the two differ only in the mode value.
     */
    public Map setAutoSync(String uid, String set) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_SETAUTOSYNC);
        prams.put(PRAM_UID, uid);
        prams.put("set", set);
        prams.put("say", "n");

        return prams;
    }

    /**
     * Same fields as setAutoSync, with the "setFriendReco" mode.
     */
    public Map setRecoFriend(String uid, String set) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_SETFRIENDRECO);
        prams.put(PRAM_UID, uid);
        prams.put("set", set);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid, code, token and orderId are encoded. amount is stored as a boxed long.
     */
    public Map updateProduct(String uid, String code, long amount, String token, String orderId) {
        Map prams = null;

        String uid2 = uid;
        String code2 = code;
        String token2 = token;
        String orderId2 = orderId;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            code2 = URLEncoder.encode(code2, "utf-8");
            token2 = URLEncoder.encode(token2, "utf-8");
            orderId2 = URLEncoder.encode(orderId2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_UPDATEPRODUCT);
        prams.put(PRAM_UID, uid2);
        prams.put("code", code2);
        prams.put("amount", amount);
        prams.put("token", token2);
        prams.put("orderId", orderId2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid, rel and fid are encoded. The level goes under "level" rather than "lev", and expB and
     * expGet are stored raw.
     */
    public Map updateExp(String uid, String fid, String lev, String expB, String expGet, String rel) {
        Map prams = null;
        String uid2 = uid;
        String fid2 = fid;
        String rel2 = rel;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            rel2 = URLEncoder.encode(rel2, "utf-8");
            fid2 = URLEncoder.encode(fid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_UPDATEEXP);
        prams.put(PRAM_UID, uid2);
        prams.put("fid", fid2);
        prams.put("level", lev);
        prams.put("expB", expB);
        prams.put("expGet", expGet);
        prams.put("rel", rel2);
        prams.put("say", "n");

        return prams;

    }

    /**
     * uid and cid are encoded in place.
     */
    public Map sendPhoto(String uid, String cid) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            cid = URLEncoder.encode(cid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_SENDPHOTO);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_CID, cid);
        prams.put("say", "n");

        return prams;
    }

    /**
     * The int i is stored under "mode2" as a boxed Integer.
     */
    public Map likeReportClone(String uid, String cid, int i) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            cid = URLEncoder.encode(cid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LIKEREPORTCLONE);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_CID, cid);
        prams.put(PRAM_MODE2, i);
        prams.put("say", "n");

        return prams;
    }

    /**
     * hangulpaste 0 encodes title, uid, id and rgrk; any other value sends them as passed.
     */
    public Map insertFandom(String title, String uid, String id, String rgrk, int hangulpaste) {
        Map prams = null;

        String title2 = title;
        String uid2 = uid;
        String id2 = id;
        String rgrk2 = rgrk;

        if (hangulpaste == 0) {
            try {
                title2 = URLEncoder.encode(title2, "utf-8");
                uid2 = URLEncoder.encode(uid2, "utf-8");
                id2 = URLEncoder.encode(id2, "utf-8");
                rgrk2 = URLEncoder.encode(rgrk2, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_INSERTFANDOM);
        prams.put("title", title2);
        prams.put(PRAM_UID, uid2);
        // The id argument goes under "fid" and the post text rgrk under "say".
        prams.put(PRAM_FID, id2);
        prams.put(PRAM_SAY, rgrk2);
        // hangulpaste itself is also sent, under "imgi", so the server receives the flag that
        // chose the encoding.
        prams.put("imgi", hangulpaste);

        return prams;
    }

    /**
     * 게시판 목록 리스트 받아오기
     * @param recoTime
     * @param start
     * @param uid
     * @param mode2
     * @return
     */
    public Map askListFandom(String recoTime, int start, String uid, String mode2) {
        // recoTime is encoded into a copy and sent under "friend", the same key askListQuot uses.
        Map prams = null;
        String recoTime2 = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
            recoTime2 = URLEncoder.encode(recoTime, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LISTFANDOM);
        prams.put(PRAM_FRIEND, recoTime2);
        // start is turned into text, so 0 becomes "0".
        prams.put(PRAM_START, "" + start);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_MODE2, mode2);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * 글 읽기
     * @param id
     * @param uid
     * @return
     */
    public Map askMainFandom(String id, String uid) {
        // Only uid is encoded. The post id goes out as given.
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_READFANDOM);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * rgrk and uid are encoded. Unlike insertCommentQuot, no fid or fname is sent.
     */
    public Map insertCommentFandom(String id, String start,  String uid, String rgrk) {
        Map prams = null;
        String rgrk2 = null;

        try {
            rgrk2 = URLEncoder.encode(rgrk, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_INSERTCOMMENTFANDOM);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_START, "" + start);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_SAY, rgrk2);

        return prams;
    }

    /**
     * start is stored as given, without the "" prefix.
     */
    public Map readCommentFandom(String id, String start, String uid) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_READCOMMENTFANDOM);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_START, start);
        prams.put(PRAM_UID, uid);
        prams.put(PRAM_SAY, "n");
        return prams;
    }

    /**
     * Same fields as likeQuot, but with the fandom mode.
     */
    public Map likeFandom(String mode2, String recoTime, int start, String id, String good, String report, String uid) {
        Map prams = null;
        String recoTime2 = null;

        try {
            recoTime2 = URLEncoder.encode(recoTime, "utf-8");
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LIKEFANDOM);
        prams.put(PRAM_MODE2, mode2);
        prams.put(PRAM_FRIEND, recoTime2);
        prams.put(PRAM_START, "" + start);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_GOOD, good);
        // "bad" is always "0", as in likeQuot.
        prams.put(PRAM_BAD, "0");
        prams.put(PRAM_REPORT, report);
        prams.put(PRAM_SAY, "n");
        prams.put(PRAM_UID, uid);
        return prams;
    }

    /**
     * Only uid is encoded; the map holds mode, id, good, bad, say and uid.
     */
    public Map likeCommentFandom(String id, String good, String bad, String uid, String rgrk) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_LIKECOMMENTFANDOM);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_GOOD, good);
        prams.put(PRAM_BAD, bad);
        prams.put(PRAM_SAY, "n");
        prams.put("uid", uid);
        return prams;

    }

    /**
     * Carries the post id raw and the encoded uid.
     */
    public Map delFandom(String id, String uid) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_DELFANDOM);
        prams.put(PRAM_ID, id);
        prams.put(PRAM_SAY, "n");
        prams.put("uid", uid);
        return prams;

    }

    /**
     * rel, say, cate, uid and fid are encoded. lev (int) and msgTime (long) are stored boxed, and
     * usex, rage and chatmode are raw.
     */
    public Map sendMultiMsg(String uid, String fid, String rel, int lev, String say, long msgTime, String cate, String usex, String rage, String chatmode) {
        Map prams = null;

        String uid2 = uid;
        String fid2 = fid;
        String rel_ = rel;
        String msg2 = say;
        String cate2 = cate;

        try {
            rel_ = URLEncoder.encode(rel_, "utf-8");
            msg2 = URLEncoder.encode(msg2, "utf-8");
            cate2 = URLEncoder.encode(cate2, "utf-8");
            uid2 = URLEncoder.encode(uid2, "utf-8");
            fid2 = URLEncoder.encode(fid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_SENDMULTIMSG);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_FID, fid2);
        prams.put("rel", rel_);
        prams.put("lev", lev);
        // The encoded text goes under "msg" here, while "say" is set to "n" below.
        prams.put(PRAM_MSG, msg2);
        prams.put(PRAM_MSGTIME, msgTime);
        prams.put("cate", cate2);
        prams.put("usex", usex);
        prams.put("rage", rage);
        prams.put("chatmode", chatmode);
        prams.put("say", "n");

        return prams;
    }

    /**
     * publicity is stored as a boxed int under "mms".
     */
    public Map setMms(String uid, String fid, int publicity) {
        Map prams = null;

        String uid2 = uid;
        String fid2 = fid;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            fid2 = URLEncoder.encode(fid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_SETMMS);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_FID, fid2);
        prams.put("mms", publicity);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid, fid and cid are all encoded into copies.
     */
    public Map isFriendClone(String uid, String fid, String cid) {
        Map prams = null;

        String uid2 = uid;
        String fid2 = fid;
        String cid2 = cid;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            fid2 = URLEncoder.encode(fid2, "utf-8");
            cid2 = URLEncoder.encode(cid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_ISFRIEND);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_FID, fid2);
        prams.put(PRAM_CID, cid2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid and cid are encoded into copies.
     */
    public Map upgradeClone(String uid, String cid) {
        Map prams = null;

        String uid2 = uid;
        String cid2 = cid;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            cid2 = URLEncoder.encode(cid2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_UPGRADECLONE);
        prams.put(PRAM_UID, uid2);
        prams.put(PRAM_CID, cid2);
        prams.put("say", "n");

        return prams;
    }

    /**
     * The encoded say text is stored under "comment", and "say" itself is "n".
     */
    public Map withdraw(String uid, String say) {
        Map prams = null;

        String uid2 = uid;
        String say2 = say;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            say2 = URLEncoder.encode(say2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_WITHDRAW);
        prams.put(PRAM_UID, uid2);
        prams.put("comment", say2);
        prams.put("say", "n");

        return prams;

    }

    /**
     * say is encoded and sent under "ad". The "app" label depends on AppCon.pkg_name.
     */
    public Map ad_show(String uid, String say) {
        Map prams = null;

        String uid2 = uid;
        String say2 = say;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            say2 = URLEncoder.encode(say2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_ADSHOW);
        prams.put(PRAM_UID, uid2);
        prams.put("ad", say2);
        String app = "";

        // Each of four package names gets a fixed label. Any other name leaves "app" as the empty
        // string, and the entry is still sent.
        if(AppCon.pkg_name.equals("com.teldalin.CloneTalk_p")) {
            app = "3.5";
        } else if(AppCon.pkg_name.equals("com.teldalin.Gatalk_market")) {
            app = "1";
        } else if(AppCon.pkg_name.equals("com.teldalin.Gatalk2")) {
            app = "2";
        } else if(AppCon.pkg_name.equals("com.teldalin.Gatalk_sk2")) {
            app = "sk2";
        }

        prams.put("app", app);
        prams.put("say", "n");

        return prams;

    }

    /**
     * Built the same way as ad_show, with only the mode changed; the package-to-label chain is
     * repeated here and must be kept the same in both places.
     */
    public Map ad_click(String uid, String say) {
        Map prams = null;

        String uid2 = uid;
        String say2 = say;

        try {
            uid2 = URLEncoder.encode(uid2, "utf-8");
            say2 = URLEncoder.encode(say2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_ADCLICK);
        prams.put(PRAM_UID, uid2);
        prams.put("ad", say2);
        String app = "";

        // The branches and labels must stay the same as in ad_show.
        if(AppCon.pkg_name.equals("com.teldalin.CloneTalk_p")) {
            app = "3.5";
        } else if(AppCon.pkg_name.equals("com.teldalin.Gatalk_market")) {
            app = "1";
        } else if(AppCon.pkg_name.equals("com.teldalin.Gatalk2")) {
            app = "2";
        } else if(AppCon.pkg_name.equals("com.teldalin.Gatalk_sk2")) {
            app = "sk2";
        }
        prams.put("app", app);
        prams.put("say", "n");

        return prams;

    }

    /**
     * The uuid argument is encoded and sent under the key "emaiID", spelled as written.
     */
    public Map certify_ID(String uuid, String say) {
        Map prams = null;

        String email = uuid;
        String say2 = say;

        try {
            email = URLEncoder.encode(email, "utf-8");
            say2 = URLEncoder.encode(say2, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_CERTIFYID);
        prams.put("emaiID", email);
        // The same encoded say value fills both "UUID" and "uid".
        prams.put("UUID", say2);
        prams.put(PRAM_UID, say2);
        prams.put("say", "n");

        return prams;

    }

    /**
     * Only uid is encoded. mfr and mto go raw under "mlocale_fr" and "mlocale_to", and id_pre is
     * stored as given.
     */
    public Map getTranslate(String uid, String mfr, String mto, String id_pre) {
        Map prams = null;

        try {
            uid = URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_GETTRANSLATE);
        prams.put(PRAM_UID, uid);
        prams.put("mlocale_fr", mfr);
        prams.put("mlocale_to", mto);
        prams.put("id_pre", id_pre);
        prams.put("say", "n");

        return prams;
    }

    /**
     * uid, say and A are encoded. fr, to and push are raw. Unlike most builders, no "say" = "n" is
     * added, because "say" carries the text itself.
     */
    public Map sendTranslate(String uid, String say, String fr, String A, String to, String push) {
        Map prams = null;

        String uid_ = uid;
        String say_ = say;
        String A_ = A;

        try {
            uid_ = URLEncoder.encode(uid_, "utf-8");
            say_ = URLEncoder.encode(say_, "utf-8");
            A_ = URLEncoder.encode(A_, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        prams = new HashMap();
        prams.put(PRAM_MODE, PRAM_MODE_TEACHTRANSLATE);
        prams.put(PRAM_UID, uid_);
        prams.put(PRAM_SAY, say_);
        prams.put("mlocale_fr", fr);
        prams.put("A", A_);
        prams.put("mlocale_to", to);
        prams.put("push", push);

        return prams;
    }

    /**
     * Reads one string field from the first object of a reply array. If the array is empty or the
     * key is missing, the JSONException is caught and "" is returned.
     */
    public String PasingSingleValue(Object data, String response) {

        String data2 = "";

        // The cast expects data to be a JSONArray. Any other type throws ClassCastException, which
        // the catch below does not handle.
        JSONArray ary = (JSONArray)data;
        try {
            data2 = ary.getJSONObject(0).getString(response);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data2;
    }

    /**
     * Copies the named keys from the first object of the reply into a new map, keyed by the same
     * names.
     */
    public Map PasingMultiValue(Object data, String ... response) {
        Map myMap = new HashMap();
        String value;
        int keySize = response.length;
        JSONArray ary = (JSONArray)data;

        for (int i = 0 ; i < keySize ; i++) {
            try {
                // The first missing key ends the loop through the break below. With keys "a", "b",
                // "c" where "b" is absent, the map holds only "a", and "c" is never read even if
                // present.
                value = ary.getJSONObject(0).getString(response[i]);
                myMap.put(response[i], value);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return myMap;
    }

    /**
     * Turns each object of the reply into a map of the requested keys, in array order.
     */
    public List PasingList(Object data, String ... response) {
        List myList = new ArrayList();
        Map mData;
        int keySize = response.length;
        JSONArray ary = (JSONArray)data;
        String value;

        // A single try wraps both loops, so the first missing key ends all parsing. Rows already
        // added stay in the list, and the half-filled row is dropped. For example, if row 2 of 3
        // lacks a key, the result holds only row 1.
        try {
            for (int i = 0 ; i < ary.length() ; i++ ) {
                mData = new HashMap();
                for (int j = 0; j < keySize; j++) {
                    value = ary.getJSONObject(i).getString(response[j]);
                    mData.put(response[j], value);
                }
                myList.add(mData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myList;
    }


    /**
     * point 값 내림차순으로 name/point 목록을 만든다.
     * @param data
     * @param _name String
     * @param _point String
     * @return list
     */
    public List PasingList_ranking(Object data, String _name, String _point) {
        // Builds a name/point list sorted by point, highest first. Rows with equal points keep
        // their array order. The loops below run in time proportional to the square of the array
        // length.
        List myList = new ArrayList();
        List pointList = new ArrayList();
        Map mData;
        JSONArray ary = (JSONArray)data;

        try {
            for (int i = 0 ; i < ary.length() ; i++ ) {
                // Points are read as strings and parsed to ints. A JSONException stops filling
                // pointList, so only the rows before it are ranked.
                pointList.add(Integer.parseInt(ary.getJSONObject(i).getString(_point)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is sorted in descending order, so points 5, 9, 5 become 9, 5, 5.
        Collections.sort(pointList, Collections.reverseOrder());

        // Trace with names a, b, c and points "5", "9", "5": for 9, b is added. For the first 5,
        // myList holds only "9", so cnt is 0 and a then c are added. For the second 5, cnt is 2,
        // so nothing is added, and the result is b9, a5, c5.
        for (int i = 0; i < pointList.size(); i++) {
            int cnt = 0;
            for (int j  = 0; j < myList.size(); j++) {
                // The point is compared as a string against the "point" value of each entry
                // already in myList, so a point that was already emitted is not added again.
                if (pointList.get(i).toString().equals(((Map)myList.get(j)).get("point"))) {
                    cnt++;
                }
            }
            for (Object key: myList) {
                ((Map)key).get("point").toString();
            }

            // Only a point not yet in myList triggers a full scan of the array. Every row with
            // that point is appended, so equal points are added once, as a group.
            if (cnt == 0) {
                for (int k = 0; k < ary.length(); k++) {
                    try {
                        String _point1 = ary.getJSONObject(k).getString(_point);
                        String _name1  = ary.getJSONObject(k).getString(_name);
                        // The int is compared as text against the row's raw point string. Output
                        // order follows the sorted points, and the name comes from the same row as
                        // the point.
                        if (pointList.get(i).toString().equals(_point1)) {
                            mData = new HashMap();
                            mData.put("name",_name1);
                            mData.put("point", _point1);
                            myList.add(mData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return myList;
    }

    /**
     * The compareTo result is reversed and then negated, so the order is ascending: for "a" and
     * "b", "b".compareTo("a") is 1, times -1 gives -1, and "a" sorts first. Elements must be
     * Strings, or the cast throws ClassCastException.
     */
    public static Comparator codeKeySort = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return ((String) o2).compareTo((String) o1) * -1;
        }
    };
}
