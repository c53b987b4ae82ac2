package com.teldalin.CloneTalk_p;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.ScalableImageView;
import com.teldalin.viewpagerindicator.IconPagerAdapter;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Chat_WALL extends AppCompatActivity implements
		AbsListView.OnScrollListener, TextToSpeech.OnInitListener,
		CaulyAdViewListener,
		CaulyNativeAdViewListener, AdViewListener,
		AdColonyAdAvailabilityListener, AdColonyAdListener,
		MoPubView.BannerAdListener, RewardedVideoAdListener {
	private FrameLayout layout;
	
	private FriendInfo info;
	private Lib lib = new Lib();
	private Intent intent;
	private float textSize = AppCon.TEXT_SIZE_NORMAL.longValue();
	
	private ArrayList<ChatData> m_orders;
	private DisplayImageOptions options;
	
	private int sharei = 0; // share idx
	private int sharenos = 0; // share start number
	private int sharenoe = 0; // share end number
	
	protected String[] CONTENT = new String[] { "This", "Is", "A" };
	protected final String[] ICONS = new String[] { "emoti_icon_basic", "emoti_icon_clo", "emoti_icon_st" };
	String quotTitle = "";
	String ChatData = "";

	private class ChatAdapter extends ArrayAdapter<ChatData> {

		private ArrayList<ChatData> items;

		LayoutInflater vi;
		int VIEW_TYPE_ROW_DATE = 0;
		int VIEW_TYPE_ROW_INVITE = 1;
		int VIEW_TYPE_ROW_ME = 2;
		int VIEW_TYPE_ROW_YOU = 3;

		public ChatAdapter(Context context, int textViewResourceId,
				ArrayList<ChatData> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of VIEW_TYPE_ROW_* values (0 to 3); getItemViewType has to
			// return a value below this count or view recycling breaks.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			
			// The list position indexes m_orders, not this adapter's own items list, so both must
			// hold the same rows in the same order or the view type will not match the row getView
			// binds.
			String tellChatCtype = m_orders.get(position).getCtype();
		
			if (tellChatCtype.equals("date")) {
				return VIEW_TYPE_ROW_DATE;
			} else if (tellChatCtype.equals("invite") | tellChatCtype.equals("leave")) {
				return VIEW_TYPE_ROW_INVITE;
			} else if (tellChatCtype.equals("me")) {
				return VIEW_TYPE_ROW_ME;
			} else {
				return VIEW_TYPE_ROW_YOU;
			}
		}

		public class ViewHolder {
			public class HolderDate {
				LinearLayout l_date;
				TextView time1;
			}

			public class HolderInvite {
				LinearLayout l_invite;
				ImageView invimg;
				TextView invite;
			}

			public class HolderMe {
				LinearLayout l_me;
				LinearLayout tm;
				TextView metime;
				TextView metalk;
				Button resend;
				TextView notreadme;
				ScalableImageView emoti_me;
				ScalableImageView photo_me;
			}

			public class HolderYou {
				FrameLayout fl1;
				LinearLayout l_you;
				LinearLayout bu1;
				LinearLayout ty;
				Button linkB;
				ImageView th;
				TextView tt, bt, bb;
				TextView notreadyou;
				ScalableImageView emoti_you;
				ScalableImageView photo_you;
			}
		}

		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View v, ViewGroup parent) {
			final ChatData data = items.get(position);
			
			// A null item yields the recycled or null view unchanged, with no binding.
			if (data != null) {
				ViewHolder.HolderDate holderDate;
				ViewHolder.HolderInvite holderInvite;
				ViewHolder.HolderMe holderMe;
				ViewHolder.HolderYou holderYou;
				int viewType = getItemViewType(position);

				if (viewType == VIEW_TYPE_ROW_DATE) {
					if (v == null) {
						v = vi.inflate(R.layout.row_chat_date, null);
						holderDate = new ViewHolder().new HolderDate();
						holderDate.l_date = (LinearLayout) v.findViewById(R.id.layer00);

						holderDate.time1 = (TextView) v.findViewById(R.id.bottomtext00);
						
						// Theme colours, drawables and text size are applied only when a row is
						// first inflated, so a change to textSize or the theme reaches only rows
						// created afterwards.
						holderDate.l_date.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_bg")); 

						v.setTag(holderDate);
					} else
						holderDate = (ViewHolder.HolderDate) v.getTag();

					holderDate.time1.setText(data.getDate());
					
				} else if (viewType == VIEW_TYPE_ROW_INVITE) {
					if (v == null) {
						v = vi.inflate(R.layout.row_chat_invite, null);
						holderInvite = new ViewHolder().new HolderInvite();
						holderInvite.l_invite = (LinearLayout) v .findViewById(R.id.layer03);
						holderInvite.invite = (TextView) v.findViewById(R.id.bottomtext03);
						holderInvite.invimg = (ImageView) v.findViewById(R.id.invite);
						
						holderInvite.l_invite.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_bg")); 

						v.setTag(holderInvite);
					} else {
						holderInvite = (ViewHolder.HolderInvite) v.getTag();
					}

					if (data.getCtype().equals("invite")) {
						holderInvite.invimg.setImageResource(R.drawable.chatroom_invite);
					}
					if (data.getCtype().equals("leave")) {
						holderInvite.invimg.setImageResource(R.drawable.chatroom_leave);
					}

					
					holderInvite.invite.setText(data.getMessage());
				} else if (viewType == VIEW_TYPE_ROW_ME) {

					if (v == null) {
						v = vi.inflate(R.layout.row_chat_me, null);
						holderMe = new ViewHolder().new HolderMe();
						holderMe.l_me = (LinearLayout) v .findViewById(R.id.layer01);
						holderMe.tm = (LinearLayout) v .findViewById(R.id.timel_me);
						
						holderMe.metime = (TextView) v.findViewById(R.id.timetext01);
						holderMe.metalk = (TextView) v.findViewById(R.id.bottomtext01);
						holderMe.resend = (Button) v.findViewById(R.id.resend);
						holderMe.notreadme = (TextView) v .findViewById(R.id.notread_me);
						holderMe.emoti_me = (ScalableImageView) v
								.findViewById(R.id.emoti_me);
						holderMe.photo_me = (ScalableImageView) v
								.findViewById(R.id.photo_me);
						
						holderMe.metalk.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_my_message_font_color")); 
						holderMe.metime.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_infobox_time_font_color")); 
						holderMe.tm.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_me_bg")); 
						holderMe.metalk.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

						v.setTag(holderMe);
					} else {
						holderMe = (ViewHolder.HolderMe) v.getTag();
					}

					// The "errSend1010" marker is removed from the shown text, and the cleaned
					// text is what a resend sends again.
					final String msg = data.getMessage().replace("errSend1010","");
					final String emoti = data.getEmoti();
					final String photosend = data.getPhotosend();
					
					// unsent message: hide the time box and offer a resend button
					if (data.getSent().equals("0")) {
						holderMe.tm.setVisibility(View.GONE);
						holderMe.resend.setVisibility(View.VISIBLE);
						// The listener is re-set on every bind so the captured msg, emoti,
						// photosend and position belong to the row currently shown, not to the row
						// this view last showed.
						holderMe.resend.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								resendConfirm(msg, emoti, photosend, position);
							}
						});
						
					} else {
						holderMe.tm.setVisibility(View.VISIBLE);
						holderMe.resend.setVisibility(View.GONE);
					}

					holderMe.metalk.setText(msg);
					holderMe.metime.setText(data.getTime());

					String setNum = data.getNotread();
					// A not-read count of "0" is shown as blank; any other value is shown as it
					// is.
					setNum = (setNum.equals("0"))? "" : setNum;
					holderMe.notreadme.setText(setNum);
					
					// data 에 따른 변환
					if (!msg.equals("")) {
						holderMe.metalk.setVisibility(View.VISIBLE);
						// 선택된 말풍선
						if (sharei > 0 & 
								position >= sharenos & position <= sharenoe) {
							holderMe.metalk
									.setBackgroundResource(R.drawable.bubble_rs);
						} else {
							holderMe.metalk.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_bubble_me_bg")); 
						}
					} else {
						holderMe.metalk.setBackgroundResource(0);
						holderMe.metalk.setVisibility(View.GONE);
					}

					// Emoticon takes precedence over a sent photo; only one of them is shown per
					// row.
					if (!data.getEmoti().equals("")) {
						holderMe.emoti_me.setVisibility(View.VISIBLE);

						String imgFname = "emoti_" + data.getEmoti();
						// getIdentifier returns 0 when no drawable of that name exists. The image
						// is then left unchanged, so a recycled view may keep the previous row's
						// emoticon.
						int emptyid = getApplicationContext().getResources().getIdentifier(imgFname,"drawable", 
								getApplicationContext().getPackageName());
						
						if (emptyid != 0) {
							holderMe.emoti_me.setImageResource(emptyid);
						}

						holderMe.photo_me.setImageResource(0);
						holderMe.photo_me.setVisibility(View.GONE);
					} else {
						if (!data.getPhotosend().equals("")) {

							holderMe.photo_me.setVisibility(View.VISIBLE);
							// The local thumbnail is the sent file's path with "t" appended; when
							// that file is missing, the photo view stays visible with whatever
							// image it held.
							String photoU = data.getPhotosend() + "t";
							File f = new File(photoU);
							if (f.exists()) {
								holderMe.photo_me
										.setImageURI(FileProvider
												.getUriForFile(Chat_WALL.this,
														"com.teldalin.CloneTalk_p.fileprovider",
														f));
							}

							holderMe.emoti_me.setImageResource(0);
							holderMe.emoti_me.setVisibility(View.GONE);
						} else {
							holderMe.emoti_me.setImageResource(0);
							holderMe.emoti_me.setVisibility(View.GONE);

							holderMe.photo_me.setImageResource(0);
							holderMe.photo_me.setVisibility(View.GONE);
						}
					}
					
				} else {
					if (v == null) {
						v = vi.inflate(R.layout.row_chat_you, null);
						holderYou = new ViewHolder().new HolderYou();
						holderYou.l_you = (LinearLayout) v.findViewById(R.id.layer02);
						holderYou.bu1 = (LinearLayout) v.findViewById(R.id.bubble_layer01);
						holderYou.ty = (LinearLayout) v.findViewById(R.id.timel_you);
						holderYou.fl1 = (FrameLayout) v .findViewById(R.id.button_layer01);
						holderYou.linkB = (Button) v.findViewById(R.id.button01);
						holderYou.th = (ImageView) v.findViewById(R.id.thumbnail02);
						holderYou.tt = (TextView) v.findViewById(R.id.toptext02);
						holderYou.bt = (TextView) v.findViewById(R.id.bottomtext1);
						holderYou.bb = (TextView) v.findViewById(R.id.timetext02);
						holderYou.notreadyou = (TextView) v.findViewById(R.id.notread_you);
						holderYou.emoti_you = (ScalableImageView) v.findViewById(R.id.emoti_you);
						holderYou.photo_you = (ScalableImageView) v.findViewById(R.id.photo_you);
						
						holderYou.ty.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_me_bg")); 
						holderYou.bb.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_infobox_time_font_color")); 
						holderYou.bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

						v.setTag(holderYou);
					} else {
						holderYou = (ViewHolder.HolderYou) v.getTag();
					}

					if (!data.getPkg().equals("")) {

						holderYou.fl1.setVisibility(View.VISIBLE);

						final String pkg = data.getPkg();

						// This package value is a marker for a point reward, not an app package;
						// the click handler ignores it.
						if (pkg.equals("포인트받기baek0425")) {
							holderYou.linkB.setText(getResources().getString(R.string.point));
						} else if (pkg.contains("managerhandover_baek1213_")) {
							holderYou.linkB.setText(getResources().getString(R.string.accept));
						}

						holderYou.linkB.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								if (!(pkg.equals("포인트받기baek0425"))) {

									// For a handover marker, the text after the prefix is stored
									// in info.where before the agreement message is sent.
									if (pkg.contains("managerhandover_baek1213_")) {

										info.A = "매니저수락";
										info.where = pkg.replace("managerhandover_baek1213_", "");

										sendChat(getResources().getString(R.string.manager_handover_agree), "", "");

									} else {
										// Any other pkg value is treated as an app package id and
										// opened in the market app.
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
										startActivity(intent);
									}
								}
							}
						});
					} else {
						holderYou.fl1.setVisibility(View.GONE);
					}
					
					holderYou.th.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A new local FriendInfo is built here; it hides the activity's info
							// field.
							FriendInfo info = new FriendInfo();
							info.fid = data.getFid();
							info.name = data.getName();
							info.nickname = data.getNickname();
							info.age = "ProfileView";

							// These extras go on the activity's intent field, not on
							// profileIntent, so MiniProfile does not receive them.
							intent.putExtra("photoL", data.getPhoto());
							intent.putExtra("nickname", data.getNickname());
							intent.putExtra("masmsg", data.getMessage()); 

							Intent profileIntent = new Intent(Chat_WALL.this, MiniProfile.class);
							profileIntent.putExtra("personinfo", info);
							startActivity(profileIntent);
						}
					});

					// A row with no message, profile photo or emoticon binds nothing, so it keeps
					// whatever content the recycled view last showed.
					if (!(data.getMessage().equals("") & data.getPhoto().equals("") & data.getEmoti().equals(""))) {
						holderYou.th.setVisibility(View.VISIBLE);
						holderYou.tt.setVisibility(View.VISIBLE);
						holderYou.ty.setVisibility(View.VISIBLE);

						holderYou.tt.setText(data.getNickname());
						holderYou.bt.setText(data.getMessage());
						holderYou.bb.setText(data.getTime());

						String setNum = data.getNotread();
						setNum = (setNum.equals("0"))? "" : setNum;
						holderYou.notreadyou.setText(setNum);
						
						// data 에 따른 변환
						if (!data.getMessage().equals("")) {
							holderYou.bu1.setVisibility(View.VISIBLE);
							if (sharei > 0 & 
									position >= sharenos & position <= sharenoe) {
								holderYou.bu1.setBackgroundResource(R.drawable.bubble_ls);
							} else {
								holderYou.bu1.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_bubble_you_bg")); 
							}
						} else {
							holderYou.bu1.setBackgroundResource(0);
						}

						// The "1" suffix is appended to the photo name for the server request; an
						// empty photo falls back to the default profile image name.
						String photoT = data.getPhoto() + "1";
						photoT = (data.getPhoto().equals("")==true)? "thm_general_default_profile_image.png" : photoT;
						
						photoT = "http://" + AppCon.IP_main_server + "/profileview.php?img=" + photoT;
						ImageLoader.getInstance().displayImage(photoT,holderYou.th, options);

						if (!data.getEmoti().equals("")) {
							holderYou.emoti_you.setVisibility(View.VISIBLE);
							
							String imgFname = "emoti_" + data.getEmoti();
							int emptyid = getApplicationContext().getResources().getIdentifier(imgFname,"drawable", 
									getApplicationContext().getPackageName());
							if (emptyid != 0) {
								holderYou.emoti_you.setImageResource(emptyid);
							}
						} else {
							holderYou.emoti_you.setImageResource(0);
							holderYou.emoti_you.setVisibility(View.GONE);
						}

						if (!data.getPhotosend().equals("")) {
							holderYou.photo_you.setVisibility(View.VISIBLE);

							if (AppCon.testmode == 1)
								Log.w("getPhotosend() user", data.getPhotosend() + " - " + data.getNickname() + " - " + position);
							
							ImageLoader.getInstance().displayImage("http://" + AppCon.IP_main_server + "/photoview.php?img="
											+ data.getPhotosend() + "1",
									holderYou.photo_you, options);

						} else {
							holderYou.photo_you.setImageResource(0);
							holderYou.photo_you.setVisibility(View.GONE);

						}
					}
				} // viewtype

				
			}

			return v;
		}
	}

	/**
	 * A Thread that runs sendQuotation with the quotTitle value current when run() executes.
	 */
	private class sendQuotation extends Thread {
		@Override
		public void run() {
			sendQuotation(quotTitle);
		}
	}

	/**
	 * A Thread that runs startServiceDB off the UI thread.
	 */
	private class startDB extends Thread {
		@Override
		public void run() {
			startServiceDB();
		}
		
	}

	public class ImageAdapter extends ArrayAdapter<EmoticonList> {

		private ArrayList<EmoticonList> items;
		LayoutInflater vi;

		public ImageAdapter(Context context, int textViewResourceId, ArrayList<EmoticonList> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;

			vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View v, final ViewGroup parent) {

			final EmoticonList data = items.get(position);

			if (v == null) {
				v = vi.inflate(R.layout.row_emoticon, null);
			}
			final ScalableImageView thumb = (ScalableImageView) v.findViewById(R.id.thumbnail00);
			thumb.setFocusable(false);
			// thumb has already been dereferenced in the line above, so this check comes too late
			// to prevent a failure when the view is missing.
			if (thumb != null) {
				// Thumbnails use the "emoti_<thumb>_t" drawable name; when it is missing, a
				// recycled view keeps its old image.
				final int drawableId = getApplicationContext().getResources().getIdentifier("emoti_" + data.getThumb() + "_t", "drawable", getApplicationContext().getPackageName());
				if (drawableId != 0) {
					thumb.setImageResource(drawableId);
				}
			}

			return v;

		}

	}

	/**
	 * An immutable holder of one emoticon entry's string fields.
	 */
	class EmoticonList {
		private String Name;
		private String Thumb;
		private String Image;
		private String Message;
		private String Friendship;
		private String Relation;
		private String isPhoto;

		public EmoticonList(String name, String thumb, String image, String message, String friendship, String relation, String isPhoto) {
			super();
			this.Name = name;
			this.Thumb = thumb;
			this.Image = image;
			this.Message = message;
			this.Friendship = friendship;
			this.Relation = relation;
			this.isPhoto = isPhoto;
		}

		public String getName() {
			return Name;
		}

		public String getThumb() {
			return Thumb;
		}

		public String getImage() {
			return Image;
		}

		public String getMessage() {
			return Message;
		}

		public String getFriendship() {
			return Friendship;
		}

		public String getRelation() {
			return Relation;
		}

		public String getisPhoto() {
			return isPhoto;
		}
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pages map one-to-one to CONTENT entries, so CONTENT and ICONS must have the same
			// length.
			return EmoticonFragment.newInstance(CONTENT[position]);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the title lookup within CONTENT even if position reaches the array
			// length.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public String getIconResId(int index) {
			return ICONS[index];
		}

	}

}
