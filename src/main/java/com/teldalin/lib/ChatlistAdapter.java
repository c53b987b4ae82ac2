package com.teldalin.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.Chatlist_fragment;
import com.teldalin.CloneTalk_p.R;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * List adapter for chat rooms that mixes two kinds of native ads into the room rows, with one view
 * type for ads and one for rooms.
 */
public class ChatlistAdapter extends ArrayAdapter<Chatlist>{
    private ArrayList<Chatlist> items;
    LayoutInflater inflater;
    private static final int YOUR_ITEM_COUNT = 1; // 네이티브 광고가 들어갈 영역을 1로 고정하였다.
    private static final int YOUR_ITEM_TYPE = 0;
    Context mcontext;
    Lib lib = new Lib();
    String mSdPath0;
    String friendPath;
    Bitmap bitmap = null;
    DisplayImageOptions options;

    public static View moPubView;
    public static ViewBinder viewBinder; // 네이티브 광고와 광고미출력시 노출 되는 layout과의 연결 viewBinder
    public static NativeAd nativeAd; // 네이티브 광고
    AdapterHelper mAdapterHelper;

    public ChatlistAdapter(Context context, int textViewResourceId, ArrayList<Chatlist> list) {
        super(context, textViewResourceId, list);
        mcontext = context;
        items = list;
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSdPath0 = lib.mSdPathCache(mcontext);
        friendPath = mSdPath0+"CloneTalk/friend/";
        File path = new File(friendPath);
        if (!path.isDirectory()) path.mkdirs();
        // The helper places ads starting at the fragment's ad position, with 100 as its second
        // argument.
        mAdapterHelper = new AdapterHelper(mcontext, Chatlist_fragment.nativeAdPosition, 100); // nativeAdPosition는 네이티브 광고위치
 
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
                .showImageOnFail(R.drawable.thm_general_default_profile_image) 
                .cacheInMemory(true) 
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Clears and refills the same list object handed to the constructor, so the caller's list
     * changes too; passing that same list empties it first and leaves it empty.
     */
    public void refreshAdapter(ArrayList<Chatlist> listNew){ // 갱신된 리스트로 교체
        items.clear();
        items.addAll(listNew);			    
        notifyDataSetChanged(); // 바뀐 리스트로 Adapter 새로고침...
    }

    /**
     * Must cover both return values of getItemViewType, 0 for rooms and 1 for ads, or recycled
     * views of the wrong type would be reused.
     */
    @Override
    public int getViewTypeCount() { 
        // (Item 영역의 Type 개수 + YOUR_ITEM_COUNT)를 합한 수를 리턴하여야 한다.
        return 1 + YOUR_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad check must match the one in getView, so a recycled ad view is never handed back
        // for a room row.
        if(position == Chatlist_fragment.nativeAdPosition && nativeAd != null) return 1;
        // Cauly 광고 설정
        if (CaulyNativeAdHelper.getInstance().isAdPosition(Chatlist_fragment.chatlistview, position)) return 1;
        else return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Ad positions are answered before items.get, so at those positions the room row is not
        // read.
        if(position == Chatlist_fragment.nativeAdPosition && nativeAd != null){ // 네이티브 광고가 들어오는 자리면서 광고데이타가 있는 경우
            View temp = mAdapterHelper.getAdView(convertView, parent, nativeAd, viewBinder);
            nativeAd.setMoPubNativeEventListener(moPubNativeListener);
            return temp;
        }
        // Cauly 처리 시작
        if (CaulyNativeAdHelper.getInstance().isAdPosition(Chatlist_fragment.chatlistview, position)) {
            // Cauly 네이티브 광고 처리
            return CaulyNativeAdHelper.getInstance().getView(Chatlist_fragment.chatlistview, position, convertView);
        }
        // Cauly 처리 끝

        if(v == null) v = inflater.inflate(R.layout.row_chatlist, null); //새로운 뷰 생성
        final Chatlist c = items.get(position);

        if(c != null) {
        	LinearLayout l001 = (LinearLayout) v.findViewById(R.id.l001);
					ImageView thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        	TextView Newme = (TextView)v.findViewById(R.id.newme);
        	TextView toptext = (TextView)v.findViewById(R.id.toptext);
        	TextView bottomtext = (TextView)v.findViewById(R.id.bottomtext);
        	TextView timetext = (TextView)v.findViewById(R.id.timetext);
        	TextView gno = (TextView)v.findViewById(R.id.gno);
        	if (toptext != null) toptext.setTextColor(lib.thmColor(mcontext.getApplicationContext(), "thm_general_default_list_item_title_font_color"));
          	if (bottomtext != null) bottomtext.setTextColor(lib.thmColor(mcontext.getApplicationContext(), "thm_chatlist_message_font_color"));
	        if(l001 != null) l001.setVisibility(View.VISIBLE);
            if(thumbnail != null){
								// Rooms with more than two members show a locally saved room
								// photo, falling back to the app icon; others load the profile
								// image from the server.
								if(c.getMember() > 2){
									// Slashes in the room id are swapped for another character so
									// the id forms a single file name instead of nested folders.
									String cid = c.getCid().replace("/", "§");
										String imgpath = mSdPath0+"chattingRoomPhoto/"+cid+".png";
									File file = new File(imgpath);
					    		if(file.exists()){
										if(AppCon.testmode==1) Log.w("그룹챗 사진", imgpath);
										ImageLoader.getInstance().displayImage("file://"+imgpath, thumbnail, options);
									} else ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon, thumbnail, options);
							 	}else{
									String uimage = c.getPhoto()+"1";
									// An empty photo name selects the default profile image;
									// otherwise the suffix 1 is appended to the stored name.
									if(c.getPhoto().equals("")) uimage = "thm_general_default_profile_image.png";
									ImageLoader.getInstance().displayImage("http://"+AppCon.IP_main_server+"/profileview.php?img="+uimage, thumbnail, options);
								}
						}
            if(Newme != null){
            	// Unread count "0" clears both badge and text, since recycled rows may still show
            	// an old count.
            	if(!c.getNewme().equals("0")){
            		Newme.setBackgroundResource(R.drawable.newme); Newme.setText(c.getNewme());
            	}else{
            		Newme.setBackgroundResource(0); Newme.setText("");
            	}
            }
            if(toptext != null){
            	if(c.getMember() > 2){
            		// gno is used without a null check, so the row layout must contain it whenever
            		// toptext exists.
            		if(AppCon.mlocale.equals("ko")) gno.setText("("+c.getMember()+"명)");
	            	else gno.setText("("+c.getMember()+")");
            	}else gno.setText("");
            	toptext.setText(c.getRoomname());
            }
            if(bottomtext != null){
            	// Any message that is blank after trimming counts as empty; the other two checks
            	// are covered by the first.
            	if(c.getMessage().trim().equals("") | c.getMessage().length() == 0 | c.getMessage().equals(" ")){
            		if(!c.getEmoti().equals("")){
	            		bottomtext.setText(" (Emoticon)");
	            		Drawable image = lib.thmDraw(getContext(), "icon_emoticon");
	            		// Intrinsic size is read before the null check below, so a missing
	            		// drawable fails here.
	            		int width1 = image.getIntrinsicWidth();
	            		int height1 = image.getIntrinsicHeight();
										double h = 12D;
										// Keeps the icon's aspect ratio at a fixed 12 dp width; a
										// 24x36 icon gives 36/24*12 = 18 dp high.
										double x = (double) height1/(double) width1; // 비율을 정밀하게 계산하기 위해
										x *= h; // 비율에 고정 높이값을 곱해서 계산
									DisplayMetrics metrics = mcontext.getResources().getDisplayMetrics();
									int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
									int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)x, metrics);
		            	if (image != null) {
	                	image.setBounds(0, 0, width, height);
	                	bottomtext.setCompoundDrawables(image, null, null, null);
		            	}
	            	}else if(!c.getPhotoSend().equals("")){
	            		bottomtext.setText(" (Photo)");
	            		Drawable image = lib.thmDraw(getContext(), "icon_photo");
										int width1 = image.getIntrinsicWidth();
										int height1 = image.getIntrinsicHeight();
										double h = 12D;
										double x = (double) height1/(double) width1; // 비율을 정밀하게 계산하기 위해
										x *= h; // 비율에 고정 높이값을 곱해서 계산
										DisplayMetrics metrics = mcontext.getResources().getDisplayMetrics();
										int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
										int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)x, metrics);
		            	if (image != null) {
	                	image.setBounds(0, 0, width, height);
	                	bottomtext.setCompoundDrawables(image, null, null, null);
		            	}
	            	}else{
	            		bottomtext.setText("Error!");
	            		// Clearing the compound drawable matters because a recycled row may still
	            		// carry an emoticon or photo icon.
	            		bottomtext.setCompoundDrawables(null, null, null, null);
	            	}
            	}else {
              bottomtext.setText(c.getMessage());
              bottomtext.setCompoundDrawables(null, null, null, null);
            }
            }
            if(timetext != null){
            	Date mynow = new Date();
            	// Messages from today show only the time, older ones the date; this works only if
            	// stored dates use the same pattern as AppCon.mdateform.
            	SimpleDateFormat simpleDate = new SimpleDateFormat(AppCon.mdateform);
            	String mydate = simpleDate.format(mynow);
	            if(c.getDate().equals(mydate)) timetext.setText(c.getTime());
	            else timetext.setText(c.getDate());
            }
        }	
        return v;
    }
    /**
     * Only logs ad impressions and clicks; it is attached again every time the ad row is drawn.
     */
    NativeAd.MoPubNativeEventListener moPubNativeListener = new NativeAd.MoPubNativeEventListener() { // 네이티브 광고 노출/클릭 로그
        @Override
        public void onImpression(View view) {
            Log.d("MoPub", "Native ad recorded an impression.");

        }
        @Override
        public void onClick(View view) {
            Log.d("MoPub", "Native ad recorded a click.");
        }
    };

}
