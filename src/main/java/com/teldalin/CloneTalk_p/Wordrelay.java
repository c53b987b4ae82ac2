/*
 * Runs a chat clone's side of a Korean word-chain game as an IntentService. Each intent carries a
 * room id, a friend id and the user's message; reply normalises the message, sets the forms of
 * address and hands it to findAns. findAns reads and writes game state held in static Chat_DB
 * fields (in-game flags, outcome flags, recent-play counters and the list of words used). It
 * judges the user's move by chaining, length and duplicate rules and asks a remote dictionary
 * through isWordDicServer before the clone answers. One reply is sent at once; a second, staged in
 * ans2, goes out later through doubHandler, and win/loss tallies persist as longs in the "word"
 * SharedPreferences file.
 */
package com.teldalin.CloneTalk_p;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Wordrelay 
extends IntentService {
	Lib lib = new Lib();
	/**
	 * Second line of speech staged by findAns and sent by doubHandler after dsec milliseconds, so
	 * it arrives after the immediate reply.
	 */
	public String ans2;
	/**
	 * Grows by dsec each time a delayed reply is scheduled in reply, e.g. 20000 becomes 21000
	 * after a 1000 ms delay.
	 */
	public int sec2 = 20000;
	/**
	 * When 1, reply schedules ans2 through doubHandler; branches in findAns set it to 1 together
	 * with the delay in dsec.
	 */
	public int doub = 0;	
	/**
	 * Delay in milliseconds for the staged reply; findAns may shorten it (1000, 1500, 2000) and
	 * reply restores 2500 after each scheduling.
	 */
	public int dsec = 2500;	
    /**
     * Must be false for the start, replay, complaint and short record branches of findAns to run.
     */
    private boolean reverse =false;
    /**
     * Created anew by sendExpServer, then used by onNotify to parse the server answer, so the
     * callback relies on sendExpServer having run first.
     */
    private HttpHelper mRank = null;
	/**
	 * The name passed to super names the worker thread on which onHandleIntent runs.
	 */
	public Wordrelay()
	{
		super("Wordrelay");
		Log.i("Wordrelay","Wordrelay()");
	}
	/**
	 * Runs on the worker thread, one intent at a time, so successive messages are judged in
	 * arrival order against the shared Chat_DB state.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {


		Log.i("Wordrelay","onHandleIntent()");
		if(!intent.getExtras().isEmpty())
		{
		String roomId = intent.getStringExtra("roomId");
		// Stored statically because setCall, findAns and the preference keys all read the current
		// friend from Chat_DB rather than from parameters.
		Chat_DB.friendId = intent.getStringExtra("friendId"); 
		String message = intent.getStringExtra("message");
		Chat_DB.msgtime = System.currentTimeMillis();
		
		reply(roomId,message);
		}
		
	}
	 /**
	  * Order matters: the address forms must be set and the room checked before findAns composes
	  * replies, and the timers are scheduled only after findAns has set doub, dsec, ans2 and
	  * wordsec.
	  */
	 public void reply(String gid,String message)
	 {
		
			Log.w("끝말잇기", "chat_id: "+gid);


				// Lower-cases and removes every whitespace character, e.g. "Hello World" becomes
				// "helloworld"; all later matching and the length rules work on this form.
				message = message.toLowerCase().replaceAll("\\p{Space}", "");

				// Korean address uses the "rel2" value, foreign address uses "rel"; sex and age
				// select among matching entries.
				setCall(lib.getCloneInfo(AppCon.list_friend, Chat_DB.friendId, "rel"),lib.getCloneInfo(AppCon.list_friend, Chat_DB.friendId, "rel2"),lib.getCloneInfo(AppCon.list_friend, Chat_DB.friendId, "sex"),
						lib.getCloneInfo(AppCon.list_friend, Chat_DB.friendId, "old")); //각 클론마다 들어가야할 호칭을 정함
			// Switching to another room clears the recent-play counter, so replay and record
			// requests cannot carry over from a different chat.
			if(!Chat_DB.chatIDB.equals(gid))
			   initFriendRoomChanged();
			Chat_DB.chatIDB = gid;
		findAns(message,gid);
		if(doub == 1)
		{
		sec2 += dsec;
		// Posts the room id as the message object; doubHandler sends ans2 to that room after dsec
		// ms, e.g. 1000 ms after a user loss.
		doubHandler.sendMessageDelayed(Message.obtain(doubHandler, 1,gid), dsec);
		dsec = 2500;
		}
		// While a game is active, a message is posted to the chat context's wordHandler after
		// wordsec ms, then wordsec returns to 10000 for the next turn.
		if(Chat_DB.wordrelay )
		{
			Chat_DB.mContext.wordHandler.sendMessageDelayed(Message.obtain(Chat_DB.mContext.wordHandler, 1,gid), Chat_DB.wordsec);
			Chat_DB.wordsec = 10000;
		}
		if(AppCon.testmode == 1)
		Log.d("Wordrelay", "Process Finished!");

	
	 }
	/**
	 * Picks exactly one branch per message, in priority order: pending outcome reactions, test
	 * commands, moves during a game, restart markers, dictionary complaints, replay, start
	 * requests, then record queries.
	 */
	public void findAns(String message,String gid)
	 {

		// Kept separate from message so a marker-stripped version can be recorded and checked for
		// endings later.
		String orimessage = message;
		// Each incoming message lowers these counters by one until zero, and each accepted turn
		// raises one again, so a positive value means play happened recently.
		if(Chat_DB.wordrelayed!=0)
		 Chat_DB.wordrelayed = (Chat_DB.wordrelayed -1);
		if(Chat_DB.wordrelayed3!=0)
		 Chat_DB.wordrelayed3 = (Chat_DB.wordrelayed3 -1);
		// Reused by several branches as a shuffle pool; shuffling and taking element 0 picks one
		// random phrase.
		List<String> templist = new ArrayList<String>();
	 // Outcome flags set when an earlier message ended a game are consumed here first and cleared,
	 // so each reaction is sent once.
	 if(Chat_DB.wordrelay_robot_win)
		 	{
		         String[] arrRioR={"이겼다..","흐흐 내가 이김","ㅋㅋ","ㅎㅎ","재밌따 ㅋㅋ"};
		 		Collections.addAll(templist,arrRioR);
		 		Collections.shuffle(templist);
				Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
				Chat_DB.wordrelay_robot_win = false;
			}
		else if(Chat_DB.wordrelay_robot_loose)
			{
			// On a user win against this clone, a compliment is staged as ans2, wordsec is
			// extended by the extra delay, and experience is posted to the server; the loss
			// reaction below is still sent.
			if(Chat_DB.wordrelay_user_win)
				{
		        Chat_DB.wordrelay_user_win = false;
		        String[] arrRioUW={"멋져","호감도 UP","굿","똑똑하당","난 끝말잇기 잘하는 사람이 좋더라..ㅋㅋ",};
		 		Collections.addAll(templist,arrRioUW);
		 		Collections.shuffle(templist);
					doub =1;
					dsec = 1500;
					Chat_DB.wordsec = Chat_DB.wordsec + dsec;
					ans2=templist.get(0);
					sendExpServer(Chat_DB.friendId);
					
				}
		        // Cleared so the compliment phrases do not mix into the loss phrases drawn next.
		        templist.clear();
		        String[] arrRioL={"졌어..","ㅠㅜ","축하","잘하넹","으..."};
		 		Collections.addAll(templist,arrRioL);
		 		Collections.shuffle(templist);
				Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
				Chat_DB.wordrelay_robot_loose = false;
			}
	 	else if(Chat_DB.wordrelay_draw)
				{
				// Set when a network failure ended the game; the next message only gets a draw
				// remark.
				Chat_DB.wordrelay_draw = false;
				Chat_DB.mContext.ReplyAndSave("이번은 비긴걸로..",gid);
				}
		else if(message.contains("바엑.끝말."))
		 {
			 // Test command: the text after the prefix is given to the clone as the user's word,
			 // and its answer is staged as ans2 and recorded.
			 String friendl  =message.replace("바엑.끝말.","");
			
			 Chat_DB.wordRelayStartInit();
			 String[] arrRioS={"끝말잇기 테스트"};
		 		Collections.addAll(templist,arrRioS);
		 		Collections.shuffle(templist);
				Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
	         Chat_DB.nohonor = true;
	         doub =1;
	         dsec = 2000;
	         Chat_DB.wordsec = Chat_DB.wordsec + dsec;
	         ans2=Chat_DB.mContext.wordRelayString(friendl,"테스트");
	         String word;
	 		 // Greedy removal of a parenthesised part, e.g. "사과(과일)" becomes "사과" and "a(b)c(d)"
	 		 // becomes "a"; only the bare word goes into the used-word list.
	 		 word = ans2.replaceAll("\\(.*\\)", "");
	         Chat_DB.list_word_re.add(word);
		 }
		else if(message.equals("바엑.테스트.끝말"))
		 {
			// Checks every word in the local list and reports the result to the room.
			testWordRelay(gid);
		}
		 else if(Chat_DB.wordrelay)
		 {

             // Surrender words end the game as a user loss; the robot's answer from showAnswer is
             // staged as ans2 and the used-word list is cleared for the next game.
             if(message.matches(".*(졌|졋).*(다|네|음|어|습).*")|message.matches(".*(몰라|모름|모르겠).*"))
				 {
					 Chat_DB.wordrelay = false;
					 ans2 = Chat_DB.mContext.showAnswer();
					 Chat_DB.wordrelay3 = false;
					 Chat_DB.wordrelay_robot_win = true;
					 Chat_DB.mContext.recordUserLoose();
					String[] arrRioW={"^^","ㅎㅎ","이겼따","~~"};
					Collections.addAll(templist,arrRioW);
					Collections.shuffle(templist);
					Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
					 doub = 1;
					 dsec = 1000;
					 Chat_DB.list_word_re.clear();

				 }
             else if(!isStartsWith(message)&message.matches(".*(기다려|기달려|잠깐|잠간|잠시).*"))
				 {
					// A waiting phrase counts as a loss only if it does not also start with the
					// required letter, so a valid word containing such text still plays.
					Chat_DB.wordrelay = false;
					 Chat_DB.wordrelay3 = false;
					 Chat_DB.wordrelay_robot_win = true;
					 Chat_DB.mContext.recordUserLoose();
					 Chat_DB.list_word_re.clear();
					 String[] arrRioW={"그런거 없는데","그런 기능 없음","못 기다려ㅠ","그런거 없어 그냥 내가 이긴걸로.."};
					 Collections.addAll(templist,arrRioW);
						Collections.shuffle(templist);
						Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
				}
             else if(!isStartsWith(message)&!message.contains("끝말_잇기_리턴_하우스턴_0913_"))
				 {
				 // The chain rule is checked before length and duplicates; messages carrying the
				 // internal return marker skip these rule checks.
				 Chat_DB.wordrelay = false;
				 ans2 = Chat_DB.mContext.showAnswer();
				 Chat_DB.wordrelay3 = false;
				 Chat_DB.wordrelay_robot_win = true;
				 Chat_DB.mContext.recordUserLoose();
				  Chat_DB.mContext.ReplyAndSave("끝말로 이어야지.. ㅎ",gid);

				 doub = 1;
				 dsec = 1000;
				 Chat_DB.list_word_re.clear();
				}
             else if(message.length()< 2&!message.contains("끝말_잇기_리턴_하우스턴_0913_"))
             {
            	 // One-character words lose; under three-syllable mode the next branch also
            	 // rejects any length other than three.
            	 Chat_DB.wordrelay = false;
				 ans2 = Chat_DB.mContext.showAnswer();
				 Chat_DB.wordrelay3 = false;
				 Chat_DB.wordrelay_robot_win = true;
				 Chat_DB.mContext.recordUserLoose();
				  Chat_DB.mContext.ReplyAndSave("한글자는 안되지..",gid);

				 doub = 1;
				 dsec = 1000;
				 Chat_DB.list_word_re.clear();
             }
             else if(Chat_DB.wordrelay3&message.length()!=3&!message.contains("끝말_잇기_리턴_하우스턴_0913_"))
             {
            	 Chat_DB.wordrelay = false;
				 ans2 = Chat_DB.mContext.showAnswer();
				 Chat_DB.wordrelay3 = false;
				 Chat_DB.wordrelay_robot_win = true;
				 Chat_DB.mContext.recordUserLoose();
				  Chat_DB.mContext.ReplyAndSave("세글자로 해야지..",gid);

				 doub = 1;
				 dsec = 1000;
				 Chat_DB.list_word_re.clear();
             }

             else if(Chat_DB.mContext.isDuplicate(message)&!message.contains("끝말_잇기_리턴_하우스턴_0913_"))
				 {
                 // A word already in the used-word list loses the game.
                 Chat_DB.wordrelay = false;
                 ans2 = Chat_DB.mContext.showAnswer();
                 Chat_DB.wordrelay3 = false;
                 Chat_DB.wordrelay_robot_win = true;
                 Chat_DB.mContext.recordUserLoose();
                 String[] arrRioW={"아까 한 말... 내가 이김 ㅎ","중복ㅎ","중복.. 내가 이김ㅎ","같은말 또함 내가 이김ㅎ"};
                 Collections.addAll(templist,arrRioW);
                 Collections.shuffle(templist);
                 Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
                 doub = 1;
                 dsec = 1000;
                 Chat_DB.list_word_re.clear();
                 
				}
             else
				 {
                 String reply="";

                 // Marker messages have the marker and "/offline" removed and go straight to the
                 // clone without a dictionary lookup; the cleaned text is what gets recorded.
                 if (message.contains("끝말_잇기_리턴_하우스턴_0913_"))
                 {
                     orimessage = message.replace("끝말_잇기_리턴_하우스턴_0913_", "");
                     orimessage = orimessage.replace("/offline", "");
                     reply = Chat_DB.mContext.wordRelayString(orimessage,"");
                 }
                 else
					 reply = checkDic_word_server(message);//따로 서버에서 체크

                 Log.w("끝말잇기","인공지능 대답: "+reply);
                 // checkDic_word_server signals each outcome through these fixed sentences, so the
                 // text here must stay equal to the strings it returns.
                 if(reply.equals("그런말이 어딨어? 내가 이김 ㅋㅋ"))//서버사전에 없는 말일시...
                 {
                	 Chat_DB.wordrelay = false;
					 ans2 = Chat_DB.mContext.showAnswer();
					 Chat_DB.wordrelay3 = false;
					 Chat_DB.wordrelay_robot_win = true;
					 Chat_DB.mContext.recordUserLoose();
					 String[] arrRioU={"사전에 안나오는데ㅎ","사전에서 검색안됨. 없는 말인걸로..", "흠.. 사전에 없는 말이야 ㅎ"};
					 Collections.addAll(templist,arrRioU);
						Collections.shuffle(templist);
						Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
					  doub = 1;
					  dsec = 1000;
					  Chat_DB.list_word_re.clear();
                 }
                 else if(reply.equals("아.. 모르겠다 ㅠ"))//로봇이 졌을경우
                 {
                	 // The clone could not answer: its loss count for this friend is incremented,
                	 // and the code then decides whether the user or another chosen friend gets
                	 // the win.
                	 Chat_DB.wordrelay = false;
                	 Chat_DB.wordrelay3 = false;
                	 Chat_DB.wordrelay_robot_loose = true;
                	 long looses = getPrefi("word",Chat_DB.friendId+"loose")+1;
                     savePrefi("word",Chat_DB.friendId+"loose",looses);
                     
                 // & binds before |, so the user wins when player equals playercap+1, or when
                 // player is 0 and playercap is the last index; e.g. with three chosen friends,
                 // player 3 and playercap 2 credits the user.
                 if((Chat_DB.player==Chat_DB.playercap+1?true:false)|(Chat_DB.player==0?true:false)&(Chat_DB.playercap==AppCon.list_friend_choose.size()-1?true:false))
     			{					
     				// The user's win total and this friend's looseU are saved; looseU takes the
     				// same value as this friend's loss count.
     				Chat_DB.wordrelay_user_win = true;
                 	 long mewin = getPrefi("word","mewin")+1;
                      savePrefi("word","mewin",mewin);
                      savePrefi("word",Chat_DB.friendId+"looseU",looses);
     			}
     			else if(Chat_DB.player-1<0)
    			{
    				// Player 0 in any other case credits the last chosen friend, e.g. index 2 of
    				// three; with only one chosen friend, index 0.
    				int wintmp =0;
     			if(0==AppCon.list_friend_choose.size()-1?true:false)	
        			 wintmp = 0;
     			else 
    				 wintmp = AppCon.list_friend_choose.size()-1;
    			 
    				
                 long wins = getPrefi("word",AppCon.list_friend_choose.get(wintmp).getName()+"win")+1;
                 savePrefi("word",AppCon.list_friend_choose.get(wintmp).getName()+"win",wins);
    			 
     			}
     			else
    			{
                // Otherwise the win goes to the friend just before the current player.
                long wins = getPrefi("word",AppCon.list_friend_choose.get(Chat_DB.player-1).getName()+"win")+1;
                savePrefi("word",AppCon.list_friend_choose.get(Chat_DB.player-1).getName()+"win",wins);
    			}
					// Words ending in these syllables or in "렁" get a special reaction; any other
					// ending sends the clone's own give-up sentence.
					boolean restyp = orimessage.endsWith("름")|orimessage.endsWith("름")|orimessage.endsWith("륨")
							|orimessage.endsWith("롬")|orimessage.endsWith("늄")|orimessage.endsWith("슘");
					 if(orimessage.endsWith("렁")|restyp)
					 {
						String[] arr={"으 분하다.. 한방 단어를 주다니 ㅠ","아놔 왜이러지..","아.. 한방 단어..ㅠ"};
						Collections.addAll(templist,arr);
						Collections.shuffle(templist);
						 Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
					 }
					 else
					  Chat_DB.mContext.ReplyAndSave(reply,gid);
					 
					 Chat_DB.list_word_re.clear();
                 }
                 else if(reply.equals("인터넷이 느려 게임을 못하겠넹"))
                 {
					  // Both network outcomes end the game as a draw, which the next message
					  // reacts to through the draw flag.
					  Chat_DB.wordrelay = false;
					  Chat_DB.wordrelay3 = false;
					  Chat_DB.wordrelay_draw = true;
					  Chat_DB.mContext.ReplyAndSave("인터넷 접속이 잘안돼, 인터넷 좀 점검해봐",gid);
					  Chat_DB.list_word_re.clear();
                 }
                 else if(reply.equals("서버 접속이 몰리나 보네.. 좀 있다해ㅠ"))
                 {
					  Chat_DB.wordrelay = false;
					  Chat_DB.wordrelay3 = false;
					  Chat_DB.wordrelay_draw = true;
					  Chat_DB.mContext.ReplyAndSave(reply,gid);
					  Chat_DB.list_word_re.clear();
                 }
                 else
				 {
					 // With more than one chosen friend, when the current player reaches playercap
					 // a turn prompt with address placeholders is staged as ans2 after one second.
					 if((Chat_DB.player==Chat_DB.playercap?true:false)&(AppCon.list_friend_choose.size()>1?true:false))
		    			{
		    			templist.clear();
		    			String[] arrRio={"_지칭_ 차례","_호칭_해"};
		    			Collections.addAll(templist,arrRio);
		    			Collections.shuffle(templist);
		    			doub =1;
		    			dsec = 1000;
		    			ans2=templist.get(0);
		    			}
                 	 Chat_DB.nohonor = true;
                 	 Chat_DB.mContext.ReplyAndSave(reply,gid);
                 	String word;
             		 // Both the user's word and the clone's reply are recorded without
             		 // parenthesised parts, so either repeating later counts as a duplicate.
             		 word = orimessage.replaceAll("\\(.*\\)", "");
                     if(AppCon.testmode == 1) {
                    	 Log.w("끝말 유저 중복 체크 리스트 입력",word);
                     }
                 	 Chat_DB.list_word_re.add(word);
                 	 word = reply.replaceAll("\\(.*\\)", "");
                 	Chat_DB.list_word_re.add(word);
                     // Only the counter for the mode in play is raised, which keeps replay in the
                     // right mode.
                     if(Chat_DB.wordrelay3)
                        Chat_DB.wordrelayed3 = Chat_DB.wordrelayed3+1;
                     else
                         Chat_DB.wordrelayed = Chat_DB.wordrelayed +1;

                 }
				}

		}
		 else if(!reverse&Chat_DB.wordpay&!Chat_DB.wordrelay&!Chat_DB.wordrelay3&message.contains("끝말_잇기_재시작_다시_0913"))
		 {
         // An internal restart marker that also contains "쿵쿵따" switches to three-syllable mode and
         // opens a ten-message window on its counter.
         if(message.contains("쿵쿵따"))
        	 {
        	 Chat_DB.wordrelay3 = true;
        	 Chat_DB.wordrelayed3 = 10;
        	 }
				Chat_DB.wordRelayStartInit();
				String[] arr={"좋아 한번더..","ㅇㅋ..","좋아","응..","아랐으"};
				Collections.addAll(templist,arr);
				Collections.shuffle(templist);
				 Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
		         Chat_DB.nohonor = true;
		         doub =1;
		         dsec = 2000;
		         Chat_DB.wordsec = Chat_DB.wordsec + dsec;
		         // The clone opens the new game with a word from wordRelayString in start mode;
		         // that word is recorded so the user must chain from it.
		         ans2=Chat_DB.mContext.wordRelayString("","시작");
		         String word;
		 		 word = ans2.replaceAll("\\(.*\\)", "");
		         Chat_DB.list_word_re.add(word);
	  }
	  else if(!reverse&Chat_DB.wordrelayed>0&message.matches(".*(왜|어떻게|어째서).*(안돼|안되|안됨|안됌|없어|없지|없냐|없노|없음|없슴|업어|업지|업냐|업노|업음|업슴).*"))
		 {
        // A complaint about a missing word shortly after play gets a random suggestion to report
        // it.
        String[] arrRio={"우리 사전엔 없는데 개발자에게 건의를...","사전이 잘 못 됐을 수도 있으니 개발자에게 신고를...","개발자에게 신고하면 넣줌ㅋㅋ","신고 ㄱㄱ"};
        Collections.addAll(templist,arrRio);
        Collections.shuffle(templist);
        Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);

		 }
	 else if(!reverse&!Chat_DB.wordrelay&!Chat_DB.wordrelay3&Chat_DB.wordrelayed>0&message.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*"))
	 {
		 // A replay request reuses three-syllable mode if its counter is still positive, then
		 // starts like a fresh game.
		 if(Chat_DB.wordrelayed3>0)
 	 	 {
        	 Chat_DB.wordrelay3 = true;
        	 Chat_DB.wordrelayed3 = 10;
 	 	}
			Chat_DB.wordRelayStartInit();
			String[] arr={"좋아 한번더..","ㅇㅋ..","좋아","응..","아랐으"};
			Collections.addAll(templist,arr);
			Collections.shuffle(templist);
			 Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
	         Chat_DB.nohonor = true;
	         doub =1;
	         dsec = 2000;
	         Chat_DB.wordsec = Chat_DB.wordsec + dsec;
	         ans2=Chat_DB.mContext.wordRelayString("","시작");
	         String word;
	 		 word = ans2.replaceAll("\\(.*\\)", "");
	         Chat_DB.list_word_re.add(word);
	 }
	 else if(!reverse&Chat_DB.wordpay&!Chat_DB.wordrelay&!Chat_DB.wordrelay3&message.contains("끝말_잇기_시작_최초_0913"))
	 {
     // First-start marker; like the restart marker it needs wordpay and no game in progress.
     if(message.contains("쿵쿵따"))
   	 {
   	 Chat_DB.wordrelay3 = true;
   	 Chat_DB.wordrelayed3 = 10;
   	 }
			Chat_DB.wordRelayStartInit();
			String[] arr={"좋아 내가 먼저 한다. 10초안에 말하기. 같은말 하믄 지는 걸로.","내가 먼저.. 시간제한 10초.. 중복은 안됨"};
			Collections.addAll(templist,arr);
			Collections.shuffle(templist);
			 Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
	         Chat_DB.nohonor = true;
	         doub =1;
	         dsec = 2000;
	         Chat_DB.wordsec = Chat_DB.wordsec + dsec;
	         ans2=Chat_DB.mContext.wordRelayString("","시작");
	         String word;
	 		 word = ans2.replaceAll("\\(.*\\)", "");
	         Chat_DB.list_word_re.add(word);
	 }




	 else if(!reverse&Chat_DB.wordpay&!Chat_DB.wordrelay&!Chat_DB.wordrelay3&message.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*"))
	 {
		 // A spoken start request begins a normal game; the clone speaks first and the rules
		 // message mentions the ten-second limit.
		 Chat_DB.wordRelayStartInit();
			String[] arr={"좋아 내가 먼저 한다. 10초안에 말하기. 같은말 하믄 지는 걸로.","내가 먼저.. 시간제한 10초.. 중복은 안됨"};
			Collections.addAll(templist,arr);
			Collections.shuffle(templist);
			 Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
	         Chat_DB.nohonor = true;
	         doub =1;
	         dsec = 2000;
	         Chat_DB.wordsec = Chat_DB.wordsec + dsec;
	         ans2=Chat_DB.mContext.wordRelayString("","시작");
	         String word;
	 		 word = ans2.replaceAll("\\(.*\\)", "");
	         Chat_DB.list_word_re.add(word);
	 }
	 else if(!reverse&Chat_DB.wordpay&!Chat_DB.wordrelay&!Chat_DB.wordrelay3&message.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*"))
	 {
			// A spoken three-syllable request always enables that mode and sets its window to ten
			// messages.
			Chat_DB.wordrelay3 = true;
        	 Chat_DB.wordrelayed3 = 10;
				Chat_DB.wordRelayStartInit();
				String[] arr={"좋아 내가 먼저 한다. 10초안에 말하기. 같은말 하믄 지는 걸로.","내가 먼저.. 시간제한 10초.. 중복은 안됨"};
				Collections.addAll(templist,arr);
				Collections.shuffle(templist);
				 Chat_DB.mContext.ReplyAndSave(templist.get(0),gid);
		         Chat_DB.nohonor = true;
		         doub =1;
		         dsec = 2000;
		         Chat_DB.wordsec = Chat_DB.wordsec + dsec;
		         ans2=Chat_DB.mContext.wordRelayString("","시작");
		         String word;
		 		 word = ans2.replaceAll("\\(.*\\)", "");
		         Chat_DB.list_word_re.add(word);
		 }
	 else if(message.matches(".*(끝말|끗말|끝알).*(전적|결과).*"))
	 {

				// The record is told from the user's side: looseU is shown as wins, winU as
				// losses, and the rate is looseU/tot*100, e.g. looseU 3 and winU 1 give "4번 … 3승
				// 1패 승률: 75.0%".
				long winsU = getPrefi("word",Chat_DB.friendId+"winU");
				long loosesU = getPrefi("word",Chat_DB.friendId+"looseU");
				long tot = loosesU+winsU;
				double totd = loosesU;
				double totd2 = tot;
				double wper = (totd)/(totd2)*100;
				DecimalFormat df = new DecimalFormat("#########################.0");
				
				// With no games the division result is not used; the no-record sentence is sent
				// instead.
				if(tot==0)
					  Chat_DB.mContext.ReplyAndSave("아직 기록이 없어. 나랑은.. 아니면 기록이 지워졌던가..",gid);
				else
					Chat_DB.mContext.ReplyAndSave(tot+"번 해서 _지칭_이 "+loosesU +"승 "+winsU+"패 승률: "+df.format(wper)+"%",gid);
	 }
	 else if(!reverse&Chat_DB.wordrelayed>0&message.matches(".*(전적|결과).*"))
	 {
				// Same report, reached by a bare record word but only while recent-play counters
				// are positive.
				long winsU = getPrefi("word",Chat_DB.friendId+"winU");
				long loosesU = getPrefi("word",Chat_DB.friendId+"looseU");
				long tot = loosesU+winsU;
				double totd = loosesU;
				double totd2 = tot;
				double wper = (totd)/(totd2)*100;
				DecimalFormat df = new DecimalFormat("#########################.0");
				
				if(tot==0)
					  Chat_DB.mContext.ReplyAndSave("아직 기록이 없어. 나랑은.. 아니면 기록이 지워졌던가..",gid);
				else
					Chat_DB.mContext.ReplyAndSave(tot+"번 해서 _지칭_이 "+loosesU +"승 "+winsU+"패 승률: "+df.format(wper)+"%",gid);
	 }
	 }
	/**
	 * Level and experience come from the wall list only while the wall is on, otherwise "0"; the
	 * request awards "10" for the friend and relation.
	 */
	private void sendExpServer(String friendId) {
		mRank = new HttpHelper();
    	String level = "0";
    	String exp = "0";
    	if(AppCon.Chat_WALL_ON) {
    		level = lib.getCloneInfo(Chat_WALL.list_friend_choose,friendId,"level");
    		exp = lib.getCloneInfo(Chat_WALL.list_friend_choose,friendId,"exp");
    	}
    	String rel = lib.getCloneInfo(AppCon.list_friend,friendId,"rel");
    	Map param = mRank.updateExp(AppCon.myEmailid_enc, friendId, level, exp, "10", rel);
         // The last argument 1 is the initial retry count passed back into onNotify.
         new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "",param, 1);

         if(AppCon.testmode == 1) Log.i("param",""+param);
    }
    /**
     * Handles the server response: a "done" answer with code 5595 updates the stored level and
     * experience; a missing response is resent.
     */
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String execute;
		@Override
		public void onNotify(boolean is_receive, int nWhat, Object objValue,String value1,String value2,Map param, int retry) {
			if(is_receive) {
	        	 execute = mRank.PasingSingleValue(objValue, "execute").trim();
	        	 
	        	 if(nWhat == 5595) {
	        		 if(execute.trim().equals("done")) {
	        			 String gid = mRank.PasingSingleValue(objValue, "fid").trim();
	        			 String level = mRank.PasingSingleValue(objValue, "level").trim();
	        			 String expTo = mRank.PasingSingleValue(objValue, "expTo").trim();
	        			 updateExpLevel(gid,level,expTo);
	        		 }
	        		 else if(execute.trim().equals("error") && retry < 0) {
	 	            	retry++;
	 	            	new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "",param, retry);
	 	        		if(AppCon.testmode == 1) Log.w("networkerror","재시도 "+retry);
	        		 }
	        	 }
			}
			else {
				// Starting from 1, a failed response is resent with retry 2 and then 3, so at most
				// three attempts are made in total.
				if(retry < 3) {
	            	retry++;
	            	new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "",param, retry);
	        		if(AppCon.testmode == 1) Log.w("networkerror","재시도 "+retry);
				}
			}
		}
    	@Override
        public void onNotify2(boolean is_receive, int nWhat, Object objValue1,Object objValue2) {
    	}
    };
    // 지연된 두 번째 대답(ans2)을 보냄
    Handler doubHandler = new Handler() {
    	// Created as a field, this Handler is bound to the looper of the thread that constructs
    	// the service, so delayed replies are sent there rather than on the worker thread.
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// The message object is the room id posted by reply; ans2 is read when the message
    		// fires, not when it was posted.
    		String gid = msg.obj.toString().trim();
    		Chat_DB.mContext.ReplyAndSave(ans2, gid);
    	}
    };
    /**
     * Saves the new level and experience locally, then, if the wall view exists, passes
     * "expTo,level" to its handler.
     */
    private void updateExpLevel(final String gid,final String level,final String expTo) {
  	   if(AppCon.testmode == 1) Log.i("update level exp",level+" "+expTo);
  	   SQLdataHelper.getInstance().updateExpLevel(gid,level,expTo);
  	   if(AppCon.Chat_WALL_ON) {
  		   String msg = expTo+","+level;
  	   	   if(Chat_WALL.expView!=null)
           Chat_WALL.expHandler.sendMessage(Message.obtain(Chat_WALL.expHandler, 1,msg));
  	   }
    }
   /**
    * Sets Chat_DB.call (how the clone addresses the user) and Chat_DB.who; Korean locale uses the
    * list_call table, others a fixed mapping from the clone's relation.
    */
   public void setCall(String cltRel,String curRel,String sex,String age)
   {
   if(AppCon.mlocale.equals("ko"))//한국
   {
	   // Defaults used when list_call is empty or no entry matches.
	   Chat_DB.call = "저기요";
	   Chat_DB.who = "님";
	   if(Chat_DB.list_call.size() > 0)
   {
   boolean finRelate= false;

	   for(int i =0;i<Chat_DB.list_call.size();i++)
   {	 
	 if(finRelate==false)
   {

	 String tmpRel = Chat_DB.list_call.get(i);
		 // Entries must be '|'-separated with no leading, trailing or doubled separator; seven
		 // tokens are read in order: relation, user sex, clone sex, clone age, call options, who
		 // options and suffix groups.
		 if(!tmpRel.startsWith("|")&!tmpRel.endsWith("|")&tmpRel.contains("|")&!tmpRel.contains("||"))
    {
		   StringTokenizer st = new StringTokenizer(tmpRel, "|");
		 String rel= st.nextToken();
		 String mysex= st.nextToken();
		 String clsex= st.nextToken();
		 String clage= st.nextToken();
		 String who_is_cl= st.nextToken();
		 String myname_cl= st.nextToken();
		 // Suffix groups are split on "/" into two comma lists after every "na" is removed.
		 String detailName= st.nextToken().replace("na", "");
		 // Only an entry matching relation, user sex, clone sex and age is used; finRelate stops
		 // the loop at the first match.
		 if(curRel.equals( rel)
					 &AppCon.mysex.equals( mysex)
						 &sex.equals( clsex)//때쓰이는 클론의 타입
							 &age.equals(clage)
				 )
		{
			 String[] who_cl = who_is_cl.split(",");
			 String[] who_my = myname_cl.split(",");
		String[] name_cl = detailName.split("/");

		 // One option is chosen at random from each comma list; Math.random times length gives an
		 // index from 0 to length-1.
		 Chat_DB.call = who_cl[(int) (Math.random()*who_cl.length)];
		 Chat_DB.who = who_my[(int) (Math.random()*who_my.length)];

		 // "유저_" marks an option built from the user's name: "성_" becomes the last name and "이름_"
		 // the first name.
		 if(Chat_DB.call.contains("유저_"))
		 {
		 Chat_DB.call = Chat_DB.call.replace("유저_","").replace("성_", AppCon.mynamel).replace("이름_", AppCon.mynamef);
		 }
		 if(Chat_DB.who.contains("유저_"))
		 Chat_DB.who = Chat_DB.who.replace("유저_","").replace("성_", AppCon.mynamel).replace("이름_", AppCon.mynamef);

		 if((Chat_DB.call.equals("오빠")|Chat_DB.call.equals("누나")|Chat_DB.call.equals("님")))
		 {
		 }
		 else
		 {
		 // When isEndsWithJongSung is true for the call, the suffix comes from the second group,
		 // if present; otherwise from the first.
		 if(lib.isEndsWithJongSung(Chat_DB.call))
		 {
			if (name_cl.length >1)
			{
			 	String[] name_cl_j = name_cl[1].split(",");
		    Chat_DB.call = Chat_DB.call+name_cl_j[(int) (Math.random()*name_cl_j.length)];
			}
		 }
		 else
		 {
			 	String[] name_cl_j = name_cl[0].split(",");
		    Chat_DB.call = Chat_DB.call+name_cl_j[(int) (Math.random()*name_cl_j.length)];
		 }	
		 }	
		 // "이" is appended to who only when neither who nor call is one of these kinship words and
		 // isEndsWithJongSung reports true for who.
		 if((Chat_DB.who.equals("서방")|Chat_DB.who.equals("서방님")|Chat_DB.who.equals("형")|Chat_DB.who.equals("님")|Chat_DB.who.equals("마눌")|Chat_DB.who.equals("아들")|Chat_DB.who.equals("딸")|Chat_DB.who.equals("동생")))
		 {
		 }
		 else if((Chat_DB.call.equals("서방")|Chat_DB.call.equals("서방님")|Chat_DB.call.equals("형")|Chat_DB.call.equals("님")|Chat_DB.call.equals("마눌")|Chat_DB.call.equals("아들")|Chat_DB.call.equals("딸")|Chat_DB.call.equals("동생")))
			{
			}
		 else if(lib.isEndsWithJongSung(Chat_DB.who))
			Chat_DB.who=Chat_DB.who+"이";
		 finRelate = true;
}//end.. clone Make
 }
    }
	}
    }
   }
  else //외국
   {
   // The foreign mapping combines the clone's relation with the user's sex, e.g. a parent clone
   // calls a male user "Son"; unmatched relations use the user's first name.
   if(cltRel.equals("남친"))
	 Chat_DB.call = "Sweetie";
   else if(cltRel.equals("여친"))
	 Chat_DB.call = "Honey";
            else if(cltRel.equals("원수"))
	 Chat_DB.call = "Hey";
   else if((cltRel.equals("어머니")|cltRel.equals("아버지"))&AppCon.mysex.equals("남자"))
                    Chat_DB.call = "Son";
   else if((cltRel.equals("어머니")|cltRel.equals("아버지"))&AppCon.mysex.equals("여자"))
                  Chat_DB.call = "Daughter";
   else if((cltRel.equals("딸")|cltRel.equals("아들"))&AppCon.mysex.equals("남자"))
                    Chat_DB.call = "Father";
   else if((cltRel.equals("딸")|cltRel.equals("아들"))&AppCon.mysex.equals("여자"))
                   Chat_DB.call = "Mother";
   else if(cltRel.equals("제자")|cltRel.equals("팬(유명인)"))
         Chat_DB.call = "Sir";
   else
                  Chat_DB.call =AppCon.mynamef;
   Chat_DB.who ="You";
   }
   }
	/**
	 * Called when a different room is seen, so recent-play requests only apply in the room where
	 * play happened.
	 */
	public void initFriendRoomChanged()
	{
		Chat_DB.wordrelayed = 0;
	}
	/**
	 * Reads a long from the named preferences file; a missing key gives 0, so counters start from
	 * zero.
	 */
	public long getPrefi(String intentpref, String key)
    {
   	 
      SharedPreferences pref = getSharedPreferences(intentpref, 0); 
      long values = pref.getLong(key, 0);
      return values;
    }	
	/**
	 * commit writes synchronously, so a read right after this call sees the new value.
	 */
	public void savePrefi(String intentpref, String key, long value)
    {
   	 
      SharedPreferences pref = getSharedPreferences(intentpref, 0); 
      SharedPreferences.Editor edit = pref.edit();        
      edit.putLong(key, value); 
      edit.commit();              
    }
	/**
	 * Returns true when no word has been used yet, when the message starts with the last character
	 * of the latest word, or when a list_word_doo entry allows an alternative first letter.
	 */
	public boolean isStartsWith(String message)
	{
		if(Chat_DB.list_word_re.size()>0)
		{

		String say = Chat_DB.list_word_re.get(Chat_DB.list_word_re.size()-1);
		if(say.contains("("))
		say = say.replaceAll("\\(.*\\)", "");
		// Takes the final character of the latest word after any parenthesised part is removed.
		String lastend =  say.trim().substring(say.length()-1);
		if(message.startsWith(lastend))
		return true;
		else
		{
		 // Each valid "a|b" entry lets a word ending in a be followed by one starting with b; e.g.
		 // an entry "X|Y" accepts "Y…" after a word ending in X.
		 for(int j =0;j<Chat_DB.list_word_doo.size();j++)
		 {
		 String tmp = Chat_DB.list_word_doo.get(j);
		 if(tmp.contains("|")&!tmp.startsWith("|")&!tmp.endsWith("|")&!tmp.contains("||"))
	    {
			   StringTokenizer st = new StringTokenizer(tmp, "|");
			 String did= st.nextToken();
			 String dwhat= st.nextToken();
		     
			 if(did.equals(lastend))
			 {
			  if(message.startsWith(dwhat))
			  return true;
			 }
	    }
		 
		 }
		return false;	
		}
		
		}
		else
		return true;
	}
   /**
    * Turns the lookup code into a reply: 1 gives the clone's answer, 0 the not-in-dictionary
    * sentence, 3 on the first try the busy sentence; other codes lead to up to two more lookups,
    * ending in the slow-internet sentence.
    */
   public String checkDic_word_server(String word)
	 {
		String reply = "";
		
		int aa = isWordDicServer(word);
		if(aa==1)
 		      	reply= Chat_DB.mContext.wordRelayString(word,"");
 		       else if (aa==0)//사전에 없음
 		    	 reply ="그런말이 어딨어? 내가 이김 ㅋㅋ";
		else if (aa==3)
		 reply ="서버 접속이 몰리나 보네.. 좀 있다해ㅠ";
		 else
		 {
		 //혹시나 해서 아주 짧게 다시 실행 - 해도 else라면 끝
		 int bb = isWordDicServer(word);
			if(bb==1)
 		      	reply= Chat_DB.mContext.wordRelayString(word,"");
 		       else if (bb==0)//사전에 없음
 		    	 reply ="그런말이 어딨어? 내가 이김 ㅋㅋ";
				else if (aa==3)
				 reply ="서버 접속이 몰리나 보네.. 좀 있다해ㅠ";
				else
				{
				int cc = isWordDicServer(word);
					if(cc==1)
 		      	reply= Chat_DB.mContext.wordRelayString(word,"");
 		       else if (cc==0)//사전에 없음
 		    	 reply ="그런말이 어딨어? 내가 이김 ㅋㅋ";
				else if (aa==3)
				 reply ="서버 접속이 몰리나 보네.. 좀 있다해ㅠ";
				 else
				 reply ="인터넷이 느려 게임을 못하겠넹";

				}
		 }
		 return reply;
	 }
     /**
      * Words of one character return an empty string; a word found in the local list is answered
      * at once without any network call.
      */
     public String checkDic_word(String word)
	 {
		String reply = "";
		 if(word.length()>1) 	        		    	    
 		       {
 		        for(String ww: Chat_DB.list_word)
 		        {
 		         if(word.equals(ww))
 		         {
 		        	  return Chat_DB.mContext.wordRelayString(word,"");		        	 
 		         }
 		        }
		 int aa = isWordDicServer(word);
		if(aa==1)
 		      	reply= Chat_DB.mContext.wordRelayString(word,"");
 		       else if (isWordDicServer(word)==2)//사전에 없음
 		    	 reply ="그런말이 어딨어? 내가 이김 ㅋㅋ";
		 else
		 {
		 int bb = isWordDicServer(word);
			if(bb==1)
 		      	reply= Chat_DB.mContext.wordRelayString(word,"");
 		       else if (bb==0)//사전에 없음
 		    	 reply ="그런말이 어딨어? 내가 이김 ㅋㅋ";
				else
				 reply ="인터넷이 느려 게임을 못하겠넹";

		 }
 		       }
		 return reply;
	 }
     /**
      * Returns 1 when the server body is "1", 0 when it is "0", 3 for any other body and 5 when
      * the request throws.
      */
     public int isWordDicServer(String word)
 	{
    	HttpURLConnection  httpTask = null;
 		long last=System.currentTimeMillis();
		// The second token is derived from the app name and the current time, so each request
		// carries a different value.
		String secrr2 = lib.enc2(AppCon.appName+last);
		String message="";
		try 
		{
		message = URLEncoder.encode(word, "UTF8");
		secrr2 = URLEncoder.encode(secrr2, "UTF8");
		} 
		catch (UnsupportedEncodingException e2) 
		{
		e2.printStackTrace();
		}
		int aa = 0;
 		try 
 		{
 		// The word and token are URL-encoded as UTF-8 so Korean text survives in the query string.
 		URL newUrl = new URL("http://"+AppCon.IP_main_server+"/wordrelay.php?secr="+AppCon.key+"&secr2="+secrr2+"&say="+message+"&mode=read");
 		httpTask = (HttpURLConnection)newUrl.openConnection();
 		// Five-second limits for connect and read keep a stalled request bounded; a timeout throws
 		// and yields code 5.
 		httpTask.setConnectTimeout(5000);
 		httpTask.setReadTimeout(5000);
 		httpTask.setUseCaches(false);
 		httpTask.setDoInput(true);
 		httpTask.setRequestMethod("POST");

 		// The body is read byte by byte into chars, which suffices for the short replies compared
 		// below.
 		InputStream in = httpTask.getInputStream();
 		StringBuffer body = new StringBuffer();
 		while(true)
		{
		int ch = in.read();
		if (ch == -1) break;
		body.append((char) ch);
		}
		String chkMsg = body.toString().trim();

 		if(chkMsg.equals("1"))
 		      	aa= 1;
 		       else if (chkMsg.equals("0"))//사전에 없음
 		    	   aa= 0;
				else
				   aa= 3;
		}
 		catch (Exception e) 
 		{
 		aa= 5;
 		httpTask.disconnect();
 		}
 		finally{httpTask.disconnect();}
 		return aa;
 	}
    /**
     * Counts one error for each character that is not a letter or digit and one for each word
     * lib.IsHangul does not report as "FULL_HANGUL"; details go to the log, a summary to the room.
     */
    public void testWordRelay(String gid)
    {
      int errorCount = 0;
      for(int i =0; i<Chat_DB.list_word.size();i++)
       {
	 	String charNm ="";
		String Hangul = lib.IsHangul(Chat_DB.list_word.get(i).trim());
		String ww = Chat_DB.list_word.get(i).trim();
		for(int j =0;j<ww.length();j++)
		{
		char ww2 = ww.charAt(j);
			 if(Character.isLetterOrDigit(ww2))
			  charNm = "";
		 	 else
			 {
			 charNm = ww2+"특수문자등";
			 }
		   if(!charNm.equals(""))	
		   {
			   Log.e("끝말테스트_특수문자", ww+" - "+ww2);
		        errorCount = errorCount+1;
	       }
		}
	if(!Hangul.equals("FULL_HANGUL"))
		{
		  Log.e("끝말테스트_풀한글아님", ww);
           errorCount = errorCount+1;
		}
       }
       // The room only learns whether any error was found; the count and the words appear in the
       // log.
       if(errorCount==0)
	{
		 Log.e("끝말테스트_특수문자", "끝말테스트 이상 없음");
         Chat_DB.mContext.ReplyAndSave("끝말 단어 테스트 이상 없음",gid);

	}
	else
	{
Chat_DB.mContext.ReplyAndSave("끝말 단어 테스트 오류 있음",gid);

	}
    }
}
