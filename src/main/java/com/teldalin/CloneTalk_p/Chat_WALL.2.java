package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.AbsListView;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.mobileads.MoPubView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener,
        CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, AdColonyAdAvailabilityListener,
        AdColonyAdListener, MoPubView.BannerAdListener, RewardedVideoAdListener {
    /**
     * These static fields hold the clone chosen for the current reply, and every instance of this
     * activity shares them.
     */
    public static String infoage;
    public static String infofid = "";
    public static String infoname = "";
    public static String infonickname;
    /**
     * who holds positions into this list, so it needs at least as many entries as the list has
     * friends.
     */
    public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<>();
    private FriendInfo info;
    private ArrayList<String> list_i;
    /**
     * who_answered records positions in the shuffled order of who, not indexes into
     * list_friend_choose_clone.
     */
    private List<Integer> who = new ArrayList<>();
    private List<Integer> who_answered = new ArrayList<>();
    private String lastmessage = "";
    private String lastrelation = "";
    private Lib lib = new Lib();
    private String usex = "";
    public ArrayList<String[]> list_cate = new ArrayList<>();
    String mc = "";
    int reversetime = 0;
    String guest = "";

    /**
     * Picks which clone answers next without the user's input, rewrites that clone's relation so
     * it fits the previous speaker, then queues the reply.
     */
    Handler reverseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppCon.testmode == 1) {
                Log.d("역대화", "역대화 시작");
            }
            String time = msg.obj.toString();
            // While Chat_DB.wordrelay is on, this handler does nothing.
            boolean push = !Chat_DB.wordrelay;

            // Runs only if msg.obj still equals the current size of list_i, meaning no message was
            // added since this turn was scheduled, and only when word relay is off.
            if (time.equals(list_i.size() + "") & push) {
                String lastfriendname = "";
                String lastcategory = "";
                int j = 0;
                // With no earlier lines, both values stay empty and the turn falls to the random
                // choice at the bottom.
                if (list_cate.size() > 0) {
                    String[] tmpar = list_cate.get(list_cate.size() - 1);
                    // Entry 0 of the last line is decoded with lib.dec before use. Entry 2 is read
                    // as it is stored.
                    lastfriendname = lib.dec(tmpar[0]);
                    lastcategory = tmpar[2];
                }
                // The single & and | evaluate both sides, but every operand here is a plain equals
                // call, so nothing extra happens.
                if (!lastcategory.equals("") & !lastfriendname.equals("")) { //전 멘트가 카테고리가 있을 때
                    // A new guest is drawn only inside a category exchange, when no guest is set
                    // or the guest is the mc.
                    if ((Chat_DB.cateProcess >= 1) & (guest.equals("") | guest.equals(mc))) {
                        // Shuffling makes the walk below pick a random friend who is not the mc.
                        Collections.shuffle(who);

                        // If every friend is the mc, the loop ends with guest set to the last name
                        // it looked at, which is the mc.
                        for (int k = 0; k < list_friend_choose_clone.size(); k++) {
                            Friendlist temp = list_friend_choose_clone.get(who.get(k));
                            guest = temp.getName();
                            if (!guest.equals(mc)) {
                                if (AppCon.testmode == 1) {
                                    Log.d("역대화-게스트선정(유저대답시)", guest);
                                }
                                break;
                            }
                        }
                    }
                    // When cateProcess is 0, a random friend answers and becomes the guest for the
                    // next steps.
                    if (Chat_DB.cateProcess == 0) {

                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "랜덤");
                        }

                        // Clearing guest first keeps the old guest out of the random choice below.
                        guest = "";
                        chooseFriendRandom(lastmessage);
                        guest = infoname;
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-게스트선정-프로세스0", guest);
                        }
                    } else if (Chat_DB.cateProcess % 2 == 1) {
                        infoname = mc;
                        // With no mc chosen yet, infoname is set to empty first and then replaced
                        // by the random choice.
                        if (mc.equals("")) {  //mc닉네임이 정해지지 않았을 때
                            chooseFriendRandom(lastmessage);
                        }
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "엠씨");
                        }
                    } else {
                        infoname = guest;
                        if (guest.equals("")) {  //guest친구 정해지지 않았을 때
                            chooseFriendRandom(lastmessage);
                        }
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "게스트");
                        }
                    }

                    // Finds the friend whose name matches infoname and copies that friend's fid,
                    // nickname, relation, age and sex into the current clone fields. If nothing
                    // matches, the fields keep the previous clone's values and nothing is added to
                    // who_answered.
                    for (; j < list_friend_choose_clone.size(); j++) {
                        Friendlist temp = list_friend_choose_clone.get(who.get(j));
                        String tmpageold = temp.getName();

                        if (infoname.equals(tmpageold)) {
                            infofid = temp.getFid();
                            infonickname = temp.getNickname();
                            infoage = temp.getRelation();
                            info.old = temp.getOld();
                            info.sex = temp.getSex();
                            if (AppCon.testmode == 1) {
                                Log.d("역대화 클론 지정", infonickname);
                            }
                            // Stores the position j in the shuffled order.
                            who_answered.add(j);
                            break;
                        }
                    }
                } else {
                    // With no category on the previous line, the guest is cleared and the
                    // responder is picked at random.
                    guest = "";
                    chooseFriendRandom(lastmessage);
                }

                if (AppCon.testmode == 1) {
                    Log.d("역대화 선택된 클론", infonickname);
                }

                //역대화 식 대답하게 들어가는 부분
                if ((lastrelation .equals("여친")|lastrelation.equals("여사친"))) {
                    if (infoage .equals("여친")) {
                        infoage = "친구";
                    } else if (infoage .equals("남친")) {
                        infoage = "남사친";
                    } else if (infoage .equals("여사친")) {
                        infoage = "친구";
                    } else if (infoage .equals("남사친")) {
                        infoage = "남사친";
                    } else if (infoage .equals("친구") | infoage .equals("자신")) {
                        infoage = "남사친";
                    } else if (infoage .equals("연예인")) {
                        infoage = "연예인";
                    } else if (infoage .equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("유명인사")) {
                        infoage = "유명인사";
                    } else if (infoage .equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("원수")) {
                        infoage = "원수";
                    } else if (infoage .equals("어머니")) {
                        infoage = "어머니";
                    } else if (infoage .equals("아버지")) {
                        infoage = "아버지";
                    } else if (infoage .equals("딸")) {
                        infoage = "딸";
                    } else if (infoage .equals("아들")) {
                        infoage = "아들";
                    } else if (infoage .equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("선생님")) {
                        infoage = "선생님";
                    } else if (infoage .equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("남친")|lastrelation.equals("남사친")) {
                    if (infoage .equals("여친")) {
                        infoage = "여사친";
                    } else if (infoage .equals("남친")) {
                        infoage = "친구";
                    } else if (infoage .equals("여사친")) {
                        infoage = "여사친";
                    } else if (infoage .equals("남사친")) {
                        infoage = "친구";
                    } else if (infoage .equals("친구") | infoage .equals("자신")) {
                        infoage = "여사친";
                    } else if (infoage .equals("연예인")) {
                        infoage = "연예인";
                    } else if (infoage .equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("유명인사")) {
                        infoage = "유명인사";
                    } else if (infoage .equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("원수")) {
                        infoage = "원수";
                    } else if (infoage .equals("어머니")) {
                        infoage = "어머니";
                    } else if (infoage .equals("아버지")) {
                        infoage = "아버지";
                    } else if (infoage .equals("딸")) {
                        infoage = "딸";
                    } else if (infoage .equals("아들")) {
                        infoage = "아들";
                    } else if (infoage .equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("선생님")) {
                        infoage = "선생님";
                    } else if (infoage .equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("친구")) {
                    if (usex .equals("남자")) {
                        if (infoage .equals("여친")) {
                            infoage = "여사친";
                        } else if (infoage .equals("남친")) {
                            infoage = "친구";
                        } else if (infoage .equals("여사친")) {
                            infoage = "여사친";
                        } else if (infoage .equals("남사친")) {
                            infoage = "친구";
                        } else if (infoage .equals("친구") | infoage .equals("자신")) {
                            infoage = "친구";
                        } else if (infoage .equals("연예인")) {
                            infoage = "연예인";
                        } else if (infoage .equals("팬(연예인)")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("유명인사")) {
                            infoage = "유명인사";
                        } else if (infoage .equals("팬(유명인)")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("원수")) {
                            infoage = "원수";
                        } else if (infoage .equals("어머니")) {
                            infoage = "어머니";
                        } else if (infoage .equals("아버지")) {
                            infoage = "아버지";
                        } else if (infoage .equals("딸")) {
                            infoage = "딸";
                        } else if (infoage .equals("아들")) {
                            infoage = "아들";
                        } else if (infoage .equals("언니")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("오빠")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("누나")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("형")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("남동생")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("여동생")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("선생님")) {
                            infoage = "선생님";
                        } else if (infoage .equals("제자")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("자신")) {
                            infoage = "친구";
                        } else if (infoage .equals("기타관계")) {
                            infoage = "기타관계";
                        }
                    } else {
                        if (infoage .equals("여친")) {
                            infoage = "친구";
                        } else if (infoage .equals("남친")) {
                            infoage = "남사친";
                        } else if (infoage .equals("여사친")) {
                            infoage = "친구";
                        } else if (infoage .equals("남사친")) {
                            infoage = "남사친";
                        } else if (infoage .equals("친구") | infoage .equals("자신")) {
                            infoage = "친구";
                        } else if (infoage .equals("연예인")) {
                            infoage = "연예인";
                        } else if (infoage .equals("팬(연예인)")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("유명인사")) {
                            infoage = "유명인사";
                        } else if (infoage .equals("팬(유명인)")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("원수")) {
                            infoage = "원수";
                        } else if (infoage .equals("어머니")) {
                            infoage = "어머니";
                        } else if (infoage .equals("아버지")) {
                            infoage = "아버지";
                        } else if (infoage .equals("딸")) {
                            infoage = "딸";
                        } else if (infoage .equals("아들")) {
                            infoage = "아들";
                        } else if (infoage .equals("언니")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("오빠")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("누나")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("형")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("남동생")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("여동생")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("선생님")) {
                            infoage = "선생님";
                        } else if (infoage .equals("제자")) {
                            infoage = "기타관계";
                        } else if (infoage .equals("자신")) {
                            infoage = "친구";
                        } else if (infoage .equals("기타관계")) {
                            infoage = "기타관계";
                        }
                    }
                } else if (lastrelation .equals("연예인")) {
                    if (infoage .equals("연예인")) {
                        infoage = "친구";
                    } else {
                        infoage = "팬(연예인)";
                    }
                } else if (infoage .equals("연예인")) {
                    infoage = "연예인";
                } else if (lastrelation .equals("팬(연예인)")) {
                    if (infoage .equals("팬(연예인)")) {
                        infoage = "친구";
                    } else {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("유명인")) {
                    if (infoage .equals("유명인")) {
                        infoage = "기타관계";
                    } else {
                        infoage = "팬(유명인)";
                    }
                } else if (infoage .equals("유명인")) {
                    infoage = "유명인";
                } else if (lastrelation .equals("팬(연예인)")) {
                    if (infoage .equals("팬(연예인)")) {
                        infoage = "친구";
                    } else {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("원수")) {
                    if (infoage .equals("여친")) {
                        infoage = "원수";
                    } else if (infoage .equals("남친")) {
                        infoage = "원수";
                    } else if (infoage .equals("여사친")) {
                        infoage = "원수";
                    } else if (infoage .equals("남사친")) {
                        infoage = "원수";
                    } else if (infoage .equals("친구") | infoage .equals("자신")) {
                        infoage = "원수";
                    } else if (infoage .equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("원수")) {
                        infoage = "친구";
                    } else if (infoage .equals("어머니")) {
                        infoage = "원수";
                    } else if (infoage .equals("아버지")) {
                        infoage = "원수";
                    } else if (infoage .equals("딸")) {
                        infoage = "원수";
                    } else if (infoage .equals("아들")) {
                        infoage = "원수";
                    } else if (infoage .equals("언니")) {
                        infoage = "원수";
                    } else if (infoage .equals("오빠")) {
                        infoage = "원수";
                    } else if (infoage .equals("누나")) {
                        infoage = "원수";
                    } else if (infoage .equals("형")) {
                        infoage = "원수";
                    } else if (infoage .equals("남동생")) {
                        infoage = "원수";
                    } else if (infoage .equals("여동생")) {
                        infoage = "원수";
                    } else if (infoage .equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("제자")) {
                        infoage = "원수";
                    } else if (infoage .equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("어머니")|lastrelation.equals("아버지")) {
                    if (infoage .equals("여친")) {
                        infoage = "딸";
                    } else if (infoage .equals("남친")) {
                        infoage = "아들";
                    } else if (infoage .equals("여사친")) {
                        infoage = "딸";
                    } else if (infoage .equals("남사친")) {
                        infoage = "아들";
                    } else if (infoage .equals("친구") | infoage .equals("자신")) {
                        if (usex .equals("남자")) {
                            infoage = "아들";
                        } else {
                            infoage = "딸";
                        }
                    } else if (infoage .equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("원수")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("어머니")) {
                        infoage = "여친";
                    } else if (infoage .equals("아버지")) {
                        infoage = "남친";
                    } else if (infoage .equals("딸")) {
                        infoage = "딸";
                    } else if (infoage .equals("아들")) {
                        infoage = "아들";
                    } else if (infoage .equals("언니")) {
                        infoage = "딸";
                    } else if (infoage .equals("오빠")) {
                        infoage = "아들";
                    } else if (infoage .equals("누나")) {
                        infoage = "딸";
                    } else if (infoage .equals("형")) {
                        infoage = "아들";
                    } else if (infoage .equals("남동생")) {
                        infoage = "아들";
                    } else if (infoage .equals("여동생")) {
                        infoage = "딸";
                    } else if (infoage .equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("딸")|lastrelation.equals("아들")) {
                    if (infoage .equals("여친")) {
                        infoage = "어머니";
                    } else if (infoage .equals("남친")) {
                        infoage = "아버지";
                    } else if (infoage .equals("여사친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남사친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("친구") | infoage .equals("자신")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("원수")) {
                        infoage = "원수";
                    } else if (infoage .equals("어머니")) {
                        infoage = "어머니";
                    } else if (infoage .equals("아버지")) {
                        infoage = "아버지";
                    } else if (infoage .equals("딸")) {
                        infoage = "여동생";
                    } else if (infoage .equals("아들")) {
                        infoage = "남동생";
                    } else if (infoage .equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("오빠")|lastrelation.equals("형")|lastrelation.equals("누나")|lastrelation.equals("언니")|lastrelation.equals("남동생")|lastrelation.equals("여동생")) {
                    if (infoage .equals("여친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("여사친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남사친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("친구") | infoage .equals("자신")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("원수")) {
                        infoage = "원수";
                    } else if (infoage .equals("어머니")) {
                        infoage = "어머니";
                    } else if (infoage .equals("아버지")) {
                        infoage = "아버지";
                    } else if (infoage .equals("딸")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("아들")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("언니")) {
                        infoage = "여동생";
                    } else if (infoage .equals("오빠")) {
                        infoage = "남동생";
                    } else if (infoage .equals("누나")) {
                        infoage = "여동생";
                    } else if (infoage .equals("형")) {
                        infoage = "남동생";
                    } else if (infoage .equals("남동생")) {
                        infoage = "남동생";
                    } else if (infoage .equals("여동생")) {
                        infoage = "여동생";
                    } else if (infoage .equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("선생님")) {
                    if (infoage .equals("여친")) {
                        infoage = "제자";
                    } else if (infoage .equals("남친")) {
                        infoage = "제자";
                    } else if (infoage .equals("여사친")) {
                        infoage = "제자";
                    } else if (infoage .equals("남사친")) {
                        infoage = "제자";
                    } else if (infoage .equals("친구") | infoage .equals("자신")) {
                        infoage = "제자";
                    } else if (infoage .equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("원수")) {
                        infoage = "제자";
                    } else if (infoage .equals("어머니")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("아버지")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("딸")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("아들")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("제자")) {
                        infoage = "제자";
                    } else if (infoage .equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("제자")) {
                    if (infoage .equals("여친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("여사친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남사친")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("친구") | infoage .equals("자신")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("원수")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("어머니")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("아버지")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("딸")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("아들")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage .equals("제자")) {
                        infoage = "친구";
                    } else if (infoage .equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation .equals("기타관계")) {
                    infoage = "기타관계";
                }

                // Queues the reverse-chat reply for lastmessage with a delay of 0. It is called
                // after infoage is rewritten so the reply uses the converted relation.
                requestAlarm(0, lastmessage, "mereverse", 0L);
                // Counts how many reverse turns have run.
                reversetime++;
            }
        }
    };
}
