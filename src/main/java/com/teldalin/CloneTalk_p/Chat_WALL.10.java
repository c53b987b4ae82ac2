package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.mobileads.MoPubView;
import com.wcohen.ss.JaroWinkler;
import com.wcohen.ss.api.StringDistance;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements
        AbsListView.OnScrollListener,
        TextToSpeech.OnInitListener,
        CaulyAdViewListener,CaulyNativeAdViewListener, // cauly
        AdViewListener,
        // adcolony
        AdColonyAdAvailabilityListener,
        AdColonyAdListener,
        // MoPub
        MoPubView.BannerAdListener,
        RewardedVideoAdListener
{

    private boolean emotiShow=false;private boolean plusShow=false;
    String mc="";String gcmCate="";public static String chatID="";
    private boolean isSend=false;private List<Integer> who=new ArrayList<Integer>();private List<Integer> who_answered=new ArrayList<Integer>();private int whoiCall=10000;private int whoiCalled=0;private Lib lib=new Lib();
    public static String infofid="";public static String infoname="";public static String infonickname;public static String infoage;private FriendInfo info;
    public static boolean recosend;
    String ChatData="";private ArrayList<String> list_i;
    private ArrayList<ChatData> m_orders;
    public static ArrayList<Friendlist> list_friend_choose=new ArrayList<Friendlist>();public static ArrayList<Friendlist> list_friend_choose_clone=new ArrayList<Friendlist>();

    public void sendMsgToClone(String msg, String originMsg, String replyMode, long msgtime) {

        // 지연시간설정 (초)
        int wait = 0;
        String minutes = "";

        // 지연시간 (랜덤 또는 설정값)
        minutes = getPref("setting", "replytime");

        // Uses non-short-circuit &, so every test runs; isNumber2 must reject anything parseInt
        // would throw on, or a bad setting crashes here.
        if (!minutes.equals("랜덤") & !minutes.equals("") & lib.isNumber2(minutes)) {
            wait = Integer.parseInt(minutes);
            Chat_DB.overtime = true;
        } else if (minutes.equals("랜덤")) {
            // Math.random()*29 gives 0 to 28; values under 3 are raised to 3, so the random delay
            // is 3 to 28 seconds.
            wait = (int) (Math.random() * 29);
            if (wait < 3) {
                wait = 3;
            }
            Chat_DB.overtime = false;
        } else {

            wait = 2;

        }

        // 끝말잇기 중이면 지연시간 2초
        wait=Chat_DB.wordrelayed>0 ? 2 : wait;



        if(AppCon.testmode==1)Log.d("리퀘스트알람: 지연시간",wait+" - "+msg);


        int whoi=chooseFriend(originMsg,"");if(AppCon.testmode==1)Log.w("whoi","whoi= "+whoi+" whoiCall= "+whoiCall);
        boolean is_word_relay_=(Chat_DB.wordrelay | originMsg.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*")
                | originMsg.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*")
                | Chat_DB.wordrelay_robot_win | Chat_DB.wordrelay_robot_loose | Chat_DB.wordrelay_draw);

        // 끝말잇기가 끝난 뒤 한번 더 하자는 말
        is_word_relay_=originMsg.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*") & Chat_DB.wordrelayed>0 ? true : is_word_relay_;




        if(is_word_relay_){ //끝말잇기
            if(!Chat_DB.wordrelay){//첫번째

                // 시작한 플레이어를 playercap에 보관
                Chat_DB.player= whoiCall!=10000 & whoiCalled<=5 ? whoiCall: (int)(Math.random()*((double)list_friend_choose.size()));
                Chat_DB.playercap=Chat_DB.player;
            }else{
                Chat_DB.player++;
                if(AppCon.testmode==1)Log.w("끝말잇기","끝말잇기 순서 증가 "+Chat_DB.player);
            }
            //인원이 빠져나가면 범위를 넘을 수 있으니 계속해서 체크하자
            if(Chat_DB.player>=list_friend_choose.size()){
                Chat_DB.player=0;
            }
            getFriendInfo(Chat_DB.player);
            requestAlarm(1,msg,"끝말잇기",msgtime);//바로

        }else if(info.A.equals("채팅")|info.A.equals("채팅_전달")|info.A.equals("매니저이양")|info.A.equals("매니저수락")|info.A.equals("채팅끝말잇기")){

            // 정상처리

            if ((whoiCall != 10000 & whoiCalled <= 5)) {
                whoiCalled++;
                getFriendInfoClone(whoiCall);
                requestAlarm(wait,msg,"me",msgtime);

            } else if ((whoi != 10000 & whoi != 1000)) {
                getFriendInfoClone(whoi);
                requestAlarm(wait,msg,"me",msgtime);

            } else {

                // Few messages so far, or a greeting to everyone (1000), lets every clone answer;
                // otherwise a random count from 1 to half the clone list is taken, and the next
                // line caps either at 3. With 7 clones, 7/2 is 3 in integer division, so the pick
                // is 1 to 3.
                int member = (list_i.size()<=3 | whoi==1000) ? list_friend_choose_clone.size() : (int) (Math.random() * ((double) (list_friend_choose_clone.size() / 2))) + 1;

                member = member > 3 ? 3 : member;

                Collections.shuffle(who);
                for (int ii = 0; ii < member; ii++) {

                    // 두번째부터는 앞사람보다 늦게 답함
                    wait = ii==0 ? wait : wait+(int)(Math.random()*10)+1;

                    // Uses the loop index, not the shuffled who list, so the first member entries
                    // of the clone list are the ones asked each time.
                    getFriendInfoClone(ii);
                    requestAlarm(wait,msg,replyMode,msgtime);

                }
            }

        }
        isSend=true;
    }

    // 클론에게 답변요청. 알람으로 요청함.
    public void requestAlarm(int alarmSeconds,String message,String replyMode,long msgtime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, alarmSeconds);

        // The size call's result is unused.
        list_friend_choose.size();
        isUserIn();

        Intent intent = new Intent();
        if(replyMode.equals("끝말잇기")){
            intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".Wordrelay"));
            intent.putExtra("message", message);
        }else {
            intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name + ".RequestCloneReply"));

            String replymode = "0";
            // Mode codes passed to the reply service: "0" for me and for any unknown mode, "1000"
            // for mereverse, "1001" for movie.
            replymode = replyMode.equals("me") ? "0" : replymode;
            replymode = replyMode.equals("mereverse") ? "1000" : replymode;
            replymode = replyMode.equals("movie") ? "1001" : replymode;// 영화대사요청
            intent.putExtra("mode", replymode);
            intent.putExtra("relation", infoage);
        }

        intent.putExtra("friendId", infofid);
        intent.putExtra("roomId", chatID);
        intent.putExtra("msgtime", msgtime);
        if(AppCon.testmode==1)Log.w("requestAlarm","fid = "+infofid);

        // The request code is the message time truncated to int, so two requests for the same
        // msgtime share one PendingIntent and FLAG_UPDATE_CURRENT replaces the earlier alarm's
        // extras; several friends asked about one message therefore collapse into the last one
        // set.
        setAlarm(calendar, PendingIntent.getService(Chat_WALL.this, (int)msgtime, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private AlarmManager mManager;

    /**
     * Doze from API 23 delays plain alarms, so setExactAndAllowWhileIdle is used there; API 19 to
     * 22 needs setExact because set became inexact; older versions are exact with set.
     */
    private void setAlarm(Calendar calendar, PendingIntent intent){ //6.0 마시멜로 대응
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }else{
            mManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent);
        }
    }

    /**
     * Indexes outside the list are ignored and the previous friend's info fields stay as they
     * were.
     */
    public void getFriendInfo(int i){
        if(list_friend_choose.size()>i) {
            Friendlist friend0 = list_friend_choose.get(i);
            infofid = friend0.getFid();
            infoname = friend0.getName();
            infonickname = friend0.getNickname();
            String tempRelation = friend0.getRelation();
            infoage = tempRelation;

            info.old=friend0.getOld();
            info.sex=friend0.getSex();
        }
    }
    // 클론리스트로 부터 친구정보를 가져옴
    public void getFriendInfoClone(int i){
        if(list_friend_choose_clone.size()>i) {
            Friendlist friend0 = list_friend_choose_clone.get(i);
            infofid = friend0.getFid();
            infoname = friend0.getName();
            infonickname = friend0.getNickname();
            String tempRelation = friend0.getRelation();
            infoage = tempRelation;

            info.old=friend0.getOld();
            info.sex=friend0.getSex();
        }
    }
    // 답할 친구의 번호를 고름. 1000은 전체대상, 10000은 정해진 친구 없음
    public int chooseFriend(String originMsg,String replyMode){
        if(AppCon.testmode==1)Log.w("역대화 - 친구선택","친구선택진입");

        int whoi=0;
        //1.직접호명
        for (int ii=0;ii<list_friend_choose_clone.size();ii++) {
            Friendlist friend1 = list_friend_choose_clone.get(ii);

            String name="";
            String nickname="";

            name=friend1.getName();
            nickname=friend1.getNickname();

            // contains with an empty name or nickname always matches, so a friend with an empty
            // name is picked first.
            if(originMsg.contains(name)|originMsg.contains(nickname)){//메시지속에 이름글자가 있다면.
                whoiCall=ii;whoiCalled=0;//친구가 불릴때
                if(AppCon.testmode==1)Log.w("역대화 - 친구선택","직접호명: "+name);
                return ii;

            }else {//세 글자 이상이면 첫 글자를 떼고 비교

                // For names longer than two characters the first character is dropped, so a three
                // character name also matches when only its last two characters are written.
                boolean nameCall_temp=(name.length()>2 | nickname.length()>2);
                String name_temp=name; String nickname_temp=nickname;
                if(nameCall_temp){
                    name_temp=name.length()>2? name.substring(1):name;//짜를수 있다면 1글자 작은 단어로
                    nickname_temp=nickname.length()>2? nickname.substring(1):nickname;//짜를수 있다면 1글자 작은 단어로
                    nameCall_temp=originMsg.contains(name_temp);
                    nameCall_temp=(originMsg.contains(nickname_temp)|nameCall_temp)?true:false;
                }
                if(nameCall_temp){//마찬가지
                    whoiCall=ii;whoiCalled=0;//친구가 불릴때
                    if(AppCon.testmode==1)Log.w("역대화 - 친구선택","직접호명: "+name);
                    return ii;
                }
            }
        }

        //2.MC로 하여금 지정
        for(int iii=0;iii<list_friend_choose_clone.size();iii++){
            String name=list_friend_choose_clone.get(iii).getName();
            // MC selection stops after cateProcess exceeds 5; it only counts up while gcmCate is
            // set.
            if(mc.equals(name)&!replyMode.equals("reverse")&Chat_DB.cateProcess<=5){
                whoiCall=iii;whoiCalled=0;
                if(!gcmCate.equals("")) {
                    Chat_DB.cateProcess++;
                }
                if(AppCon.testmode==1)Log.w("역대화 - 친구선택","MC찾기: "+name);
                return iii;
            }
        }

        // 로봇 승리
        if(Chat_DB.wordrelay_robot_win){
            whoiCall=Chat_DB.playercap;
            whoiCalled=0;
            return 10000;
        }
        // 로봇 패배
        if(Chat_DB.wordrelay_robot_loose){
            whoiCall=Chat_DB.player;
            whoiCalled=0;
            return 10000;
        }

        // 유저의 감정표현이면 마지막에 말한 친구가 받음
        if(!replyMode.equals("reverse")&originMsg.matches(".*(\u3161\u3161|--|__|-_-|\ud5d0|\ud5c9|\ucf01|\ucee5|\ud5fc|\uc774\ub7f0|\uc774\ub860|\uc544\ub194|\uc544\ub098|\ub098\uc6d0|\uc5d0\ub77c\uc774|\uc6c3\uc9c0\ub9c8|\uc6c3\ub514\ub9c8|\u314b\u314b|\u314e\u314e|\ud06c\ud06c|\uc544\ud558|\ubb50\ub77c\uace0|\uba38\ub77c\uace0|\ubbf8\uc548|\uace0\ub9d9|\uace0\ub9c8\uc6cc|\ub2c8\uac00|\ub108\ub294|\uc544\ud558|\uc544..|\uc57c!|!|(?i)lol|(?i)fuck|(?i)god|what|sorry|thx|thanks|thank|you|(?i)hell|(?i)shit).*")){
            for(int iii=0;iii<list_friend_choose_clone.size();iii++){
                String name=list_friend_choose_clone.get(iii).getName();
                if(name.equals(Chat_DB.lastname)){
                    whoiCall=iii;whoiCalled=0;
                    if(AppCon.testmode==1)Log.w("역대화 - 친구선택","유저감정: "+name);
                    return 10000;
                }
            }
        }

        //전체대상인가
        if(!replyMode.equals("reverse")&originMsg.matches(".*(들|전부|모두).*")|originMsg.matches(".*(전부|(?i)every|모두|에브리).*")|originMsg.matches(".*(안녕|안뇽|하이|하잉|하읭|앙녕|방가|반가|굿바이|굿나잇|즐잠|잘자|(?i)hi|(?i)what's up|(?i)good|(?i)seeu|(?i)see you).*")){
            if(AppCon.testmode==1)Log.w("역대화 - 친구선택","전체대상으로 한말");
            return 1000; //전원대상인사또는 전체인사 또는 안녕
        }

        //3.최대가능성: 최근 메시지와 유사도가 가장 높은 메시지를 보낸 친구
        int size=m_orders.size();
        // Looks back over at most the last 6 messages, newest first; each step compares against
        // the message before index i3, so index 0 is never a base.
        int limit=size-6;limit=limit<0 ?0:limit;
        StringDistance d = new JaroWinkler().getDistance();
        double jarolimit=0;
        for(int i3=size-1;i3>=limit;i3--){
            String jarowinkler="";
            String baseString="";String baseSenderName="";
            jarowinkler="";
            if(i3-1>=0){
                ChatData baseset = m_orders.get(i3-1);
                String baseString_=baseset.getMessage();
                // Laughter jamo and carets are removed before scoring so they do not inflate
                // Jaro-Winkler similarity.
                baseString_=baseString_.replace("ㅎ","");
                baseString_=baseString_.replace("ㅋ","");
                baseString_=baseString_.replace("^","");

                baseString_=lib.filterChar(baseString_);
                baseString=baseString_;baseSenderName=baseset.getName();
                jarowinkler=baseset.getCtype();
            }
            // Messages from the user (ctype me) and empty bases are skipped; in reverse mode the
            // last speaker is skipped so another friend answers.
            if(!jarowinkler.equals("me")&!baseString.equals("")&(replyMode.equals("reverse")?!baseSenderName.equals(Chat_DB.lastname):true)){//reverse에서는 마지막사람과 다른 친구로 한다.
                double similarity1 = d.score(originMsg, baseString);
                if(AppCon.testmode==1) Log.i("역대화 - 친구선택-친구말 언급-유사도", similarity1 + "");

                if(similarity1 >jarolimit){
                    for(int iii=0;iii<list_friend_choose_clone.size();iii++){
                        String name=list_friend_choose_clone.get(iii).getName();
                        if(AppCon.testmode==1)Log.w("역대화 - 친구선택-친구말 언급-이름비교",name+"-"+baseSenderName);
                        // If the sender is not in the clone list whoi keeps its previous value,
                        // which may be 0.
                        if(name.equals(baseSenderName)){whoi=iii;}
                    }
                    jarolimit=similarity1;
                }
            }
        }
        // Only a best similarity above 0.3 counts as a match; anything lower returns 10000.
        if(jarolimit>0.3){
            whoiCall=whoi; whoiCalled=0;
            if(AppCon.testmode==1)Log.w("역대화 - 친구선택-친구말 언급-선택친구",""+whoi);

        }else{whoi=10000;}

        if(AppCon.testmode==1)Log.d("역대화 - chooseFriend()",""+whoi);

        if(whoi!=10000){
            if(AppCon.testmode==1)Log.d("역대화 - 친구선택",""+whoi);
            who_answered.add(Integer.valueOf(whoi));
        }

        return whoi;
    }

    private void chooseFriendRandom(String message){
        int whoi=chooseFriend(message,"reverse");

        boolean event=false;
        if(whoi == 10000 | whoi == 1000){
            Collections.shuffle(who);

            // 아직 대답하지 않은 클론을 찾음
            for (int ii=0;ii<list_friend_choose_clone.size();ii++){
                // Skip uses the loop index but the friend is taken from the shuffled who list, so
                // who must hold at least as many entries as the clone list.
                if(who_answered.contains(Integer.valueOf(ii))){
                    continue;
                }
                Friendlist friend1=list_friend_choose_clone.get(who.get(ii).intValue());
                infoname= friend1.getName();
                infofid= friend1.getFid();
                infonickname= friend1.getNickname();
                String tempRelation= friend1.getRelation();
                infoage=tempRelation;

                info.old=friend1.getOld();
                info.sex=friend1.getSex();

                who_answered.add(Integer.valueOf(ii));
                event=true;
                if(AppCon.testmode==1)Log.d("역대화 대답 안한 클론",infonickname);
                break;
            }
            if(!event){
                // Fallback when everyone has answered: the first shuffled friend whose name
                // differs from the last speaker. infoname is overwritten even for the skipped
                // friend.
                for(int i=0;i<list_friend_choose_clone.size();i++){
                    Friendlist friend=list_friend_choose_clone.get(who.get(i).intValue());
                    infoname= friend.getName();

                    if(!friend.getName().equals(Chat_DB.lastname)){// 마지막에 말한 친구는 제외
                        infofid= friend.getFid();
                        infonickname= friend.getNickname();
                        String tempRelation= friend.getRelation();
                        infoage=tempRelation;

                        info.old=friend.getOld();
                        info.sex=friend.getSex();

                        who_answered.add(Integer.valueOf(i));
                        break;
                    }
                }
            }
        }else{

            getFriendInfoClone(whoi);

        }
        if(AppCon.testmode==1)Log.d("역대화 - 클론 랜덤 선택",infonickname);

    }

    public void saveFilemm(String filename, String lastNick) {

        OutputStreamWriter os = null;
        try {
            // MODE_APPEND adds one nickname per line to the existing file instead of replacing it.
            os = new OutputStreamWriter(openFileOutput(filename, Context.MODE_APPEND));
            os.write(lastNick+"\n");
        }catch (Exception e){
            Toast.makeText(this, getResources().getString(R.string.save_error_file), Toast.LENGTH_LONG).show();
        }finally {
            try {
                if(os!=null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onBackPressed() {
        Log.w("onBackPressed","onBackPressed");
        AppCon.logInTime=System.currentTimeMillis();
        // Back first closes an open emoticon or plus panel; only a second press ends the chat.
        if(emotiShow|plusShow){
            emotiShow=false;plusShow=false;
            changeEmotiPlus();
        }else {
            endChat();
        }

    }
    public void endChat(){//끝처리
        if(m_orders.size()>0&list_i.size()>0) {

            // 마지막 정상 메시지를 찾음 (값은 쓰지 않음)
            for(int zz=m_orders.size()-1;zz>=0;zz--) {
                ChatData finaldata_= m_orders.get(zz);
                if(!finaldata_.getMessage().startsWith("errSend1010")){
                    finaldata_.getDate();
                    finaldata_.getTime();
                    break;
                }
            }
        }
        list_i.clear();recosend=false;finishChat();
    }
}
