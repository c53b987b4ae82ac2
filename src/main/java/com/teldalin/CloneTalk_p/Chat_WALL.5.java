package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import java.util.Map;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity
		implements AbsListView.OnScrollListener,TextToSpeech.OnInitListener
		,CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener,AdColonyAdAvailabilityListener, AdColonyAdListener,
        MoPubView.BannerAdListener,RewardedVideoAdListener {
	private final String _exampleAppLogTag = "UnityAdsExample";


	final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";



	ViewGroup native_container;
	LinearLayout native_container0;
	ViewBinder viewBinder;
	AdapterHelper adapterHelper;
	public LinearLayout border;

	private Intent intent;
	
	private String adName;


    //Moupb
    boolean isMopubNativeShow = false;
    int MopubNativFaileCount = 0;
    MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            Log.d("ad_MoPub", "Native ad has loaded. " + "chat wall");
            // Views are looked up on first use and cached, because this callback can fire many
            // times.
            if (native_container0 == null) {
                native_container0 = (LinearLayout) findViewById(R.id.native_container0);
            }

            View adView;
            native_container0.setVisibility(View.VISIBLE);
            native_container0.bringToFront();
            if (native_container == null) {
                native_container = (ViewGroup) findViewById(R.id.native_container);
            }
            nativeAd.setMoPubNativeEventListener(moPubNativeListener);
            if (adapterHelper == null) {
                // Created once and reused for every later native load.
                adapterHelper = new AdapterHelper(Chat_WALL.this, 0, 3);
            }
            adView = adapterHelper.getAdView(null, native_container, nativeAd, viewBinder);

            // Only one native ad is kept in the container at a time.
            native_container.removeAllViews();
            native_container.addView(adView);

            isMopubNativeShow = true;
            // A successful load resets the failure count, so the failure limits below count only
            // consecutive failures.
            MopubNativFaileCount = 0;
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            MopubNativFaileCount++;
            Log.d("ad_MoPub", "Native ad failed to load with error " + "chat wall" + ": " + errorCode.toString());

            // Drop any pending MoPub retry first, so one failure never leaves two queued reload
            // messages running side by side.
            mopub_native_Handler.removeMessages(1);
            // after repeated failures hand over to the next ad network, otherwise retry MoPub
            if (!isMopubNativeShow && MopubNativFaileCount >= 5) {
                if (AppCon.defaultBanner2 == 1) {
                    border.setVisibility(View.VISIBLE);
                }
                call_next_ad_Handler.sendEmptyMessage(1);

            } else if (isMopubNativeShow && MopubNativFaileCount > 100) {
                if (native_container != null) {
                    native_container.removeAllViews();
                }
                if (AppCon.defaultBanner2 == 1) {
                    border.setVisibility(View.VISIBLE);
                }
                call_next_ad_Handler.sendEmptyMessage(1);
            } else {
                // Retry after 500 ms while nothing has shown yet, and back off to 3000 ms once an
                // ad is on screen.
                if (!isMopubNativeShow) {
                    mopub_native_Handler.sendEmptyMessageDelayed(1, 500);
                } else {
                    mopub_native_Handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    };
    NativeAd.MoPubNativeEventListener moPubNativeListener = new NativeAd.MoPubNativeEventListener() {
        @Override
        public void onImpression(View view) {
            Log.d("MoPub", "Native ad recorded an impression.");
        }

        @Override
        public void onClick(View view) {
            Log.d("MoPub", "Native ad recorded a click.");
        }
    };
    /**
     * Polls until the MoPub SDK reports it is initialized, then loads a native ad and reloads
     * every 20 seconds. Each load queues the next one, so only one message is pending at a time.
     */
    public Handler mopub_native_Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppCon.is_mopub_init) {
                moPubNative();
                sendEmptyMessageDelayed(1, 20 * 1000);
            } else {
                sendEmptyMessageDelayed(1, 500);
            }
        }
    };

	private HttpHelper mRank = null;

    private boolean result_r_unity = false;
    private boolean result_r_vungle = false;
    private boolean result_r_adcolony = false;
    private boolean result_r_admob = false;
    private boolean result_s_unity = false;
    private boolean result_s_vungle = false;
    private boolean result_s_adcolony = false;
    private boolean result_s_admob = false;

	private boolean movieViewed = false;

	/**
	 * Sets the title shown by the interstitial screen, then opens it. Every message opens a new
	 * Interstitial activity.
	 */
	Handler goInterHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			AppCon.title_bar_title = getResources().getString(R.string.chatting);
			Intent intent = new Intent(Chat_WALL.this, Interstitial.class);
			startActivity(intent);
		}
	};

	Handler showAdlibHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// While an interstitial is being requested, wait in 500 ms steps before starting the
			// banner.
			if (AppCon.isCallInterAd) {
				sendEmptyMessageDelayed(1, 500);
			} else {
				Log.i("ad_adib", "adlib handler start!");
				adMixer();
			}
		}
	};

	Handler showAdMixerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (AppCon.isCallInterAd) {
				sendEmptyMessageDelayed(1, 500);
			} else {
				adMixer();
			}
		}
	};

	boolean isAddMobCalled = false;
	boolean isInmobiCalled = false;
	boolean isAdamCalled = false;
	boolean isAdpost = false;
	boolean isAdam = false;
	boolean isInmobi = false;
	boolean isAdmob = false;
	private int adamShow = 0;
	private int caulyShow = 0;
	private int tadShow = 0;
	private int inmobiShow = 0;
	private String ad_name = "";

	private boolean is_added_view_admixer = false;
	private boolean is_resume_admixer = false;
	private boolean isBadAdmixer = false;
	private int admixer_cnt = 0;
	private boolean is_onpaused = false;

	Handler callAgainAdManHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Waits out any interstitial request, then triggers the check handler two seconds later.
	 */
	Handler callAdManHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (AppCon.isCallInterAd) {
				sendEmptyMessageDelayed(1, 500);
			} else {
				chkAdManHandler.sendEmptyMessageDelayed(1, 2000);
			}
		}
	};

	Handler chkAdManHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	boolean isCaulyCalled = false;
	boolean isCauly = false;

	private BannerAdView adView_adfit = null;

	private OnNotifyEventListener onNotifyAd = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean result, int eventCode, Object data, String label, String subLabel, Map params, int extra) {
			if (result) {
				// mRank must be set before any notification arrives with result true.
				String execute = mRank.PasingSingleValue(data, "execute");
				switch (eventCode) {
					// Show events also log under the click tag, because there is no break here.
					case 5614:
						if (AppCon.testmode == 1) {
							Log.i("MODE_ADSHOW", execute);
						}
						// falls through
					case 5615:
						if (AppCon.testmode == 1) {
							Log.i("MODE_ADCLICK", execute);
						}
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void onNotify2(boolean result, int eventCode, Object data, Object payload) {
		}
	};

	private int ad_i = 0;
	private int ad_call = 5;
	private int mejo_call = 1;
	private int adfit_call = 1;
	private int admixer_call = 1;
	private int adlip_call = 1;
	private int cauly_call = 1;
	private int admob_call = 1;
	private int mopub_call = 1;
	private long ad_call_time = 0;
	private long ad_show_time = 0;
	private boolean is_sucess_ad = false;
	private boolean recent_ad_failed = false;
	private boolean main_ad_failed = false;
	private boolean is_bad_ad = false;
	/**
	 * Drives the banner rotation. It waits while an interstitial is requested, and otherwise asks
	 * call_next_ad for the next network. On success the next rotation is scheduled after
	 * AppCon.refresh_time for adfit or 20000 ms for the others. On failure it moves on right away.
	 */
	public Handler call_next_ad_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (AppCon.isCallInterAd) {
				call_next_ad_Handler.sendEmptyMessageDelayed(1, 500);
			} else {
				if (AppCon.testmode == 1) {
					long _d = System.currentTimeMillis() - ad_call_time;
					if (AppCon.testmode == 1) Log.i("ad_call_handler", "ad_call_handler() run ------------------ " + _d);
				}
				if (call_next_ad()) {
					// adName must be set by call_next_ad before this runs, or equals will throw.
					call_next_ad_Handler.sendEmptyMessageDelayed(1, adName.equals("adfit") ? AppCon.refresh_time : 20000);
				} else {
					call_next_ad_Handler.sendEmptyMessage(1);
				}
				// Stamped after every attempt, so the test-mode log shows the time since the
				// previous rotation.
				ad_call_time = System.currentTimeMillis();
			}
		}
	};

}
