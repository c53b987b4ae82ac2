/*
 * Keeps the app's purchase state in step with the server. updateProduct posts a purchase or point
 * record built by HttpHelper. The onNotify listener parses the reply and applies it to the static
 * counters in AppCon (point, adfree, backchange, seed, link). It then wakes the screen that
 * started the request, chosen by the where string, through that screen's static mContext and its
 * Handlers. Failed connections are resent with a rising count before the screen gets a failure
 * message, and some failures are written to the local order table. checkProductNew and getDate
 * turn the ad-free end time into the add flag and a display string.
 */
package com.teldalin.lib;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.Point;
import com.teldalin.CloneTalk_p.TabMain_fragment;
import com.teldalin.CloneTalk_p.itempurchase;
import com.teldalin.CloneTalk_p.itemstore;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;

import java.util.Calendar;
import java.util.Map;
import java.util.StringTokenizer;

public class ChkProduct {

	private Context context;
	/**
	 * Set to 1 by checkProductNew while the ad-free period is still running; nothing in this class
	 * sets it back to 0.
	 */
	public int add = 0;
	public int addf = 0;

	/**
	 * Display text for the ad-free end time; replaced with getDate output in checkProductNew and
	 * in the adfree reply branch.
	 */
	public String end_day_addfree = "1053295368";

	Lib lib = new Lib();

	/**
	 * Snapshots of AppCon.point and AppCon.gold, cast to int and refreshed only by getPointNew.
	 */
	public int point_earned = 0;
	public int gold_earned = 0;

	/**
	 * Created anew by each updateProduct call and read by onNotify to parse the reply, so
	 * updateProduct must run before a reply arrives; a later call replaces the instance used for
	 * parsing.
	 */
	public HttpHelper mRank = null;

	////////////////////////////////////
	public ChkProduct(Context _context) {
		this.context = _context;
	}


	public void getPointNew(Context context) {
		point_earned = (int) AppCon.point;
		gold_earned =(int) AppCon.gold;

		if (AppCon.testmode == 1) {
			Log.e("checkProductNew()", "point: " + point_earned  );
		}
	}

	public void checkProductNew(Context context) {

		// AppCon.adfree holds an end time in epoch milliseconds; an end time equal to the current
		// time still counts as active.
		if (AppCon.adfree >= System.currentTimeMillis()) {
			add = 1;
			end_day_addfree = getDate(AppCon.adfree); 
		}

	}
	
	public boolean timeCheck(String payload) {
		
		// The three checks guarantee at least two tokens, so both nextToken calls succeed. For
		// example "sku|1700000000000" yields the time token, and true is returned only while the
		// clock is before that value. A non-numeric second token makes parseLong throw
		// NumberFormatException.
		if(payload.contains("|") & !payload.startsWith("|") & !payload.endsWith("|")) {
			StringTokenizer purDate = new StringTokenizer(payload, "|");
			purDate.nextToken();
			String timeStr = purDate.nextToken();
	
			if(System.currentTimeMillis() < Long.parseLong(timeStr)) {
				return true;
			}		
		}

		return false;

	}

	public void updateProduct(String _productId, long _price, String _payload, String _pay_type, String where) {
		mRank = new HttpHelper();
		String email_enc = AppCon.myEmailid_enc;
		Map param = mRank.updateProduct(email_enc, _productId, _price, _payload, _pay_type);
		if (AppCon.testmode == 1) {
			Log.i("param", "" + param);
		}
		// The request starts with count 1. where and _productId travel with it so the listener can
		// route the result, and param is kept so the request can be resent.
		new ConnectControler(ConnectControler.URL_MAIN, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify,where, _productId, param, 1);
	}

	public  OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		// Kept on the listener, so it holds the execute value of the latest success reply.
		String execute;

		@Override
		public void onNotify(boolean state, int code, Object value, String where, String productId, Map param, int count) {
			// On success only code 5594 is handled; any other code changes no state and sends no
			// message.
			if (state) {
				// 성공
				if (code == 5594) {

					// The execute field picks the branch below. qty_get and qty_use are trimmed
					// and parsed only when lib.isNumber2 accepts them.
					execute = mRank.PasingSingleValue(value, "execute").trim();
					String qty_get = mRank.PasingSingleValue(value, "qty_get").trim();
					String qty_use = mRank.PasingSingleValue(value, "qty_use").trim();

					if (execute.equals("getpoint")) {
						// 1. get point
						if (lib.isNumber2(qty_get)) {
							// Points are added, whereas the adfree and backchange branches replace
							// their stored value.
							AppCon.point += Long.parseLong(qty_get);

						}

						// This product is routed by where to one of the two withdraw handlers, so
						// its requests never reach the point, itemstore or tap_main notifications
						// below.
						if (productId.equals("clonetalk_item_cell_100")) {

							// Each screen exposes its live instance in a static mContext; the null
							// check skips the message when that screen is not present.
							if (Point.mContext != null) {
								if (where.equals("pointTapjoy")) {
									// 탭주이 적립금 인출 후 메시지 보냄

									((Point)Point.mContext).withdrawTapjoyHandler.sendEmptyMessage(1);
								} else if (where.equals("pointTNK")) {
									((Point)Point.mContext).withdrawaHandler.sendEmptyMessage(1);
								}
							}

						} else if (where.equals("point")) {
							if (Point.mContext != null) {
								((Point)Point.mContext).successResistItemHandler.sendEmptyMessage(1);
							}
						} else if (where.equals("itemstore")) {
							if (itemstore.mContext != null) {
								((itemstore)itemstore.mContext).successResistItemHandler.sendEmptyMessage(1);
							}
						} else if (where.equals("tap_main")) {
							if (TabMain_fragment.mContext != null) {
								((TabMain_fragment)TabMain_fragment.mContext).successResistItemHandler.sendEmptyMessage(1);
							}
						}

					} else if (execute.equals("adfree")) {

						if (lib.isNumber2(qty_get)) {
							AppCon.adfree = Long.parseLong(qty_get);
						}
						
						// Runs even when qty_get was rejected, in which case it reformats the
						// existing end time.
						end_day_addfree = getDate(AppCon.adfree);

						// The cost in qty_use is taken off the local point balance; the
						// backchange, m_clone_buy and link_buy branches do the same.
						if (lib.isNumber2(qty_use)) {
							AppCon.point -= Long.parseLong(qty_use);
						}


						if (where.equals("itemstore")) {
							if (itemstore.mContext != null) {
								((itemstore)itemstore.mContext).successResistItemHandler_ad_free.sendEmptyMessage(1);
							}
						} else if (where.equals("tap_main")) {
							if (TabMain_fragment.mContext != null) {
								((TabMain_fragment)TabMain_fragment.mContext).successResistItemHandler.sendEmptyMessage(1);
							}
						} else {
							// Any where other than itemstore and tap_main, including point, is
							// reported to itempurchase.
							if (itempurchase.mContext != null) {
								((itempurchase)itempurchase.mContext).successHandler.sendEmptyMessage(1);
							}
						}

					} else if (execute.equals("backchange")) {

						if (lib.isNumber2(qty_get)) {
							AppCon.backchange = Long.parseLong(qty_get);
						}

						if (lib.isNumber2(qty_use)) {
							AppCon.point -= Long.parseLong(qty_use);
						}

						if (itempurchase.mContext != null) {
							((itempurchase)itempurchase.mContext).successHandler.sendEmptyMessage(1);
						}

					} else if (execute.equals("m_clone_buy")) {

						if (lib.isNumber2(qty_get)) {
							AppCon.seed += Long.parseLong(qty_get);
						}

						if (lib.isNumber2(qty_use)) {
							AppCon.point -= Long.parseLong(qty_use);
						}

						if (itempurchase.mContext != null) {
							((itempurchase)itempurchase.mContext).successHandler.sendEmptyMessage(1);
						}

					} else if (execute.equals("link_buy")) {

						if (lib.isNumber2(qty_get)) {
							AppCon.link += Long.parseLong(qty_get);
						}

						if (lib.isNumber2(qty_use)) {
							AppCon.point -= Long.parseLong(qty_use);
						}

						if (itempurchase.mContext != null) {
							((itempurchase)itempurchase.mContext).successHandler.sendEmptyMessage(1);
						}

					} else if (execute.equals("m_clone_use")) {

						// 현재는 사용이 없음

					} else if (execute.equals("link_use")) {

						// 현재는 사용이 없음

					} else if (execute.equals("error")) {
						// Point failures are always written through saveItemFailDB, itemstore
						// failures only for SKU_ADFREE_01, and tap_main gets no message; the other
						// screens receive "server_err" as the Message obj.
						if (where.equals("point")) {
							if (Point.mContext != null) {
								saveItemFailDB(productId);
								((Point)Point.mContext).failHandler.sendMessage(Message.obtain(((Point)Point.mContext).failHandler, 1, String.valueOf("server_err")));

							}
						} else if (where.equals("itemstore")) {
							if (itemstore.mContext != null) {
								if (productId.equals(TabMain_fragment.SKU_ADFREE_01)) {
									saveItemFailDB(productId);
								}
								((itemstore)itemstore.mContext).failHandler.sendMessage(Message.obtain(((itemstore)itemstore.mContext).failHandler, 1, String.valueOf("server_err")));

							}
						} else if (where.equals("tap_main")) {

						} else if (where.equals("itempurchase")) {
							if (itempurchase.mContext != null) {
								((itempurchase)itempurchase.mContext).failHandler.sendMessage(Message.obtain(((itempurchase)itempurchase.mContext).failHandler, 1, String.valueOf("server_err")));
							}
						}

					}

				}
			} else {
				// 실패

				// 최대 3회까지 재시도
				if (count<3) {
					// Trace: the first attempt has count 1. Failures at 1 and 2 resend with 2 and
					// 3, and a failure at 3 falls through, so there are three attempts in all.
					count++;
					if (AppCon.testmode == 1) {
						Log.e("서버 연결 실패 횟수 - param: ", "" + count + param);
					}
					// Resends the same param through ConnectControler.URL with the raised count.
					// The return keeps the failure report below from running until the last
					// attempt.
					new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, where, productId, param, count);
					
					return;
				}

				// After the last attempt the same routing as the error branch applies, with
				// "network_err" as the Message obj.
				if (where.equals("point")) {
					if (Point.mContext != null) {
						saveItemFailDB(productId);
						((Point)Point.mContext).failHandler.sendMessage(Message.obtain(((Point)Point.mContext).failHandler, 1, String.valueOf("network_err")));

					}
				} else if (where.equals("itemstore")) {
					if (itemstore.mContext != null) {
						if (productId.equals(TabMain_fragment.SKU_ADFREE_01)) {
							saveItemFailDB(productId);
						}
						((itemstore)itemstore.mContext).failHandler.sendMessage(Message.obtain(((itemstore)itemstore.mContext).failHandler, 1, String.valueOf("network_err")));

					}
				} else if (where.equals("tap_main")) {

				} else if (where.equals("itempurchase")) {
					if (itempurchase.mContext != null) {
						((itempurchase)itempurchase.mContext).failHandler.sendMessage(Message.obtain(((itempurchase)itempurchase.mContext).failHandler, 1, String.valueOf("network_err")));
					}
				}
			}

		}

		@Override
		public void onNotify2(boolean state, int code, Object value, Object value2) {
		}

	};


	/**
	 * Writes a "buy" row for the product, stamped with the current time and marked "n", through
	 * the SQLdataHelper singleton's insertOrder.
	 */
	private void saveItemFailDB(String _productId) {
		SQLdataHelper sdb = SQLdataHelper.getInstance();
		int pctrl = 0;
		sdb.insertOrder("buy", _productId, 0, pctrl, System.currentTimeMillis(), "point", "", "", "n");
	}

	/**
	 * Formats epoch milliseconds as month-day plus 12-hour time. Calendar.MONTH is zero-based,
	 * hence the +1, and minutes are zero-padded. For example, March 7 at 14:05 gives hour 14-12=2,
	 * so the result is "3-7 2:05 PM" when AppCon.mlocale is "ko" and "2:05 PM, 3-7" otherwise.
	 */
	public String getDate(long dd){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dd);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int aOp = cal.get(Calendar.AM_PM);
		int minute = cal.get(Calendar.MINUTE);

		String aP = "AM";
		if (aOp == 0) {
			aP = "AM";
		} else {
			aP = "PM";
			hour = hour - 12;
		}

		String min = "" + minute;
		if (minute < 10) {
			min = "0" + min;
		}

		String date = month + "-" + day + " " + hour + ":" + min + " " + aP;

		if (AppCon.mlocale.equals("ko")) {
			date = month + "-" + day + " " + hour + ":" + min + " " + aP;
		} else {
			date = hour + ":" + min + " " + aP + ", " + month + "-" + day;
		}

		return date;
	}
}
