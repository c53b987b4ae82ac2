/*
 * Shows the device's image thumbnails in a grid and lets the user tick up to three of them. It
 * then appends the chosen items to a shared global list and finishes with RESULT_OK. onCreate
 * binds an adapter to the empty mThumbImageInfoList and starts DoFindImageList, which queries the
 * MediaStore thumbnail table off the UI thread into mFoundImageInfoList. When loading ends it
 * copies those rows into the grid's list on the UI thread. Each cell decodes its bitmap in its own
 * task, and taps toggle a checked flag counted by imgChoosed against imgMax. The OK menu item runs
 * sendInfo, which looks up each checked image's full path again by its id before publishing it.
 */
package com.teldalin.mgallery;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.CloneTalk_p.AppCon;
import com.teldalin.CloneTalk_p.R;
import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.CloneTalk_util.global.Globalvariable;
import com.teldalin.lib.AsyncTaskEx;
import com.teldalin.lib.Lib;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class GalleryChoosePicMuti extends AppCompatActivity {
	// 갤러리에서 사진을 선택하기 위한 화면

	Intent intent;
	/**
	 * Universal Image Loader settings: nothing is kept in memory, decoded images go to the disk
	 * cache, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	DisplayImageOptions options;
	ProgressDialog mLoadingDialog;
	GridView mGvImageList; // 전체 이미지 리스트
	ArrayList<GalleryItem> mThumbImageInfoList; //최종적으로 보내야하는 패스 리스트
	ArrayList<GalleryItem> mFoundImageInfoList = new ArrayList<GalleryItem>(); // filled off the UI thread, handed to the grid's list when loading ends
	ImageAdapter mListAdapter;
	/**
	 * Selection limit checked on each tap; with 3 the user can tick at most three cells.
	 */
	int imgMax = 3;
	/**
	 * Running count of ticked cells, raised and lowered only by the cell click listener, so it
	 * stays equal to the number of items whose checked state is true.
	 */
	int imgChoosed = 0;
	Lib lib = new Lib();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_list);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.choose_picture));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		intent = getIntent();
		mThumbImageInfoList = new ArrayList<GalleryItem>();
		mGvImageList = (GridView) findViewById(R.id.gvImageList);

		// The adapter holds this same list object, so later addAll calls on mThumbImageInfoList
		// show up in the grid once notifyDataSetChanged runs.
		mListAdapter = new ImageAdapter(
							GalleryChoosePicMuti.this,  
							R.layout.gallery_cell,
							mThumbImageInfoList);
		mGvImageList.setAdapter(mListAdapter);
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.no_image)
        .showImageOnFail(R.drawable.no_image)
        .cacheInMemory(false)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading()
        .imageScaleType(ImageScaleType.EXACTLY)
        .considerExifParams(true)
        .build();
        
		// Started last, after the adapter exists, because onPostExecute fills the adapter's list
		// and refreshes it.
		new DoFindImageList().execute();
	}

	//************************** Image Collect ***************************//

	private class DoFindImageList extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			mLoadingDialog = ProgressDialog.show(
					GalleryChoosePicMuti.this, null, "로딩중...", true, true);

			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... params) {
			// 현재 사용자 갤러리 폴더 안의 이미지 리스트를 가져온다.
			return findThumbList2();
		}

		@Override
		protected void onPostExecute(Long result) {
			// The grid's list is changed here on the UI thread, not in doInBackground, so the
			// adapter's data only changes on the thread that draws it.
			mThumbImageInfoList.addAll(mFoundImageInfoList);
			updateUI(); // UI
			mLoadingDialog.dismiss();
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}
	}

	//데이터 수집
	private long findThumbList() {
		Cursor mImageCursor; // 로컬에 저장된 이미지들의 커서
		
		String[] projection = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };

		String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";

		mImageCursor = this.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				sortOrder);

		String imgPath;
		GalleryItem mImageInfo;
		long ImageListCount = 0;
		if (mImageCursor != null && mImageCursor.getCount() > 0) // 이미지가 있는
																	// 경우
		{
			
			int columnIndex = mImageCursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			int dataColumnIndex = mImageCursor
					.getColumnIndex(MediaStore.Images.Media.DATA); // 이미지 경로
			int pathfile = mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (mImageCursor.moveToNext()) {
				long selectedImageId = mImageCursor.getLong(columnIndex);
				mImageInfo = new GalleryItem();
				imgPath = mImageCursor.getString(dataColumnIndex);
				mImageInfo.setId(selectedImageId); // 이미지 ID
				mImageInfo.setData(imgPath);
				mImageInfo.setPath(imgPath);
				mImageInfo.setCheckedState(false);
				File file = new File(imgPath);
				Log.w("imgPath", imgPath);
				Log.w("id", selectedImageId+"");
				Log.w("folder", file.getParent());
			
				String thumbPath = mImageCursor.getString(pathfile);
				if(thumbPath != null)
				{

					Log.w("thumbpath", thumbPath);
					mImageInfo.setThumb(thumbPath);
					mThumbImageInfoList.add(mImageInfo); // GridView에 사용될 이미지
														// 목록
				}
				ImageListCount++;
			}
		}

		mImageCursor.close(); // 쓰고 난 뒤 Close
		return ImageListCount; // 이미지의 개수
	}

	/**
	 * Builds the grid items from the MediaStore thumbnail table, keeping only MINI_KIND rows.
	 * IMAGE_ID links each row to its source image. Media.DATA and Thumbnails.DATA are both the
	 * "_data" column, so imgPath and thumbnailPath read the same value: path and thumb both point
	 * at the thumbnail file. The returned count includes rows skipped for a null path.
	 */
	private long findThumbList2() {
        String thumbnailPath;

        Cursor cur = null;
		long ImageListCount = 0; //이미지 카운터
		try {
			cur = this.getContentResolver().query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
					"kind = " + MediaStore.Images.Thumbnails.MINI_KIND, null, null);
            int idxData = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
            int columnIndex = cur
					.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumnIndex = cur
    				.getColumnIndex(MediaStore.Images.Media.DATA);
         
            while (cur.moveToNext()) {
                thumbnailPath = cur.getString(idxData);
                Log.w("thumbnailPath", thumbnailPath);
                GalleryItem mImageInfo = new GalleryItem();
                String imgPath = cur.getString(dataColumnIndex);
				mImageInfo.setId(cur.getLong(columnIndex)); // 이미지 ID
				mImageInfo.setData(imgPath);
				mImageInfo.setPath(imgPath);
				Log.w("imgPath", imgPath);
				Log.w("id", cur.getLong(columnIndex)+"");
				mImageInfo.setCheckedState(false);
				File file = new File(imgPath);
				Log.w("folder", file.getParent());
                if(thumbnailPath != null)
				{
					mImageInfo.setThumb(thumbnailPath);
					mFoundImageInfoList.add(mImageInfo); // GridView에 사용될 이미지
														// 목록
				}		
					ImageListCount++;

            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return ImageListCount;
	}
 
    /**
     * Returns the path of the small MICRO_KIND thumbnail for one image id, or null when the
     * provider has no such row. The id is concatenated straight into the selection string.
     */
    String getThumbnailPathForLocalFile(long fileId) {

        Cursor c = null;
        try {
            c = this.getContentResolver().query(
            	MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
            	MediaStore.Images.Thumbnails.IMAGE_ID + " = " + fileId 
            	+ " AND " + MediaStore.Images.Thumbnails.KIND + " = "
            	+ MediaStore.Images.Thumbnails.MICRO_KIND, null, null);
		if (!c.moveToFirst()) {
			return null;
		}
             int idxData = c.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);

		return c.getString(idxData);
            
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
	//************************* UI Control ********************************//

	private void updateUI() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	//************************** MENU ****************************//

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.ok))
				.setIcon(R.drawable.accept)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 is the OK item added in onCreateOptionsMenu. The up arrow follows the same path as
		// the back key, so it also stamps logInTime and finishes without a result.
		switch (item.getItemId()) {
		case 1: // send
				sendInfo(); 
			return true;
		case android.R.id.home:
			onBackPressed();
	        return true;
		default:break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**************************************************************************
	 * 선택한 이미지를 전달
	 * **************************************************************************/
	private void sendInfo() {
		// Walks the whole grid list, so published items keep grid order, not the order they were
		// ticked.
		for(int i =0; i<mThumbImageInfoList.size() ;i++)
		{
			if(mThumbImageInfoList.get(i).getCheckedState() == true)
			{
				GalleryItem mImageInfo = new GalleryItem();
		String imgPath;
				long imageId = mThumbImageInfoList.get(i).getId();
		// The grid item's own path is the thumbnail file, so the full image path is resolved again
		// here from the image id. It is null when the media table has no row for that id.
		imgPath = getImgPathForLocalFile(imageId);
				mImageInfo.setId(imageId); // 이미지 ID
				mImageInfo.setData(imgPath);
				mImageInfo.setPath(imgPath);
				mImageInfo.setCheckedState(false);
				mImageInfo.setThumb(mThumbImageInfoList.get(i).getThumb());
				// Items are only appended; nothing here clears ImagePathList, so entries from
				// earlier picks stay unless the caller removes them.
				Globalvariable.ImagePathList.add(mImageInfo);
			}
		}
		// Returns the launching intent unchanged; the picked items travel through Globalvariable,
		// not through extras.
		setResult(RESULT_OK, intent);
		finish();
	}
    
	/**
	 * Looks up a row in the media table by _ID and reads its "_data" column (Thumbnails.DATA has
	 * the same name), giving the original file path, or null when no row matches.
	 */
	String getImgPathForLocalFile(long fileId) {

	    Cursor c = null;

	    try {
	        c = this.getContentResolver().query(
	        	MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
	        	MediaStore.Images.Media._ID + " = " + fileId, null, null);
		if (!c.moveToFirst()) {
			return null;
		}
	         
	         
	        int idxData = c.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
	        return c.getString(idxData);
	        
	    } finally {
	        if (c != null) {
	            c.close();
	        }
	    }
    }
	//******************** Adapter Class ***********************//

	/* ViewHold Class */
	private static class ViewHolder {
		/**
		 * Set to the cell's current position on every bind, so a bitmap task started for an
		 * earlier position can tell that the view has been reused.
		 */
		public int position;

		ImageView ivImage;
		CheckBox chkImage;
	}

	private class ImageAdapter extends BaseAdapter {

		private ContentResolver cr;

		private LayoutInflater mLiInflater;
		private ArrayList<GalleryItem> mArrData;
		private Context mContext;
		private int mCellLayout;

		public ImageAdapter(Context c, int layout,
				ArrayList<GalleryItem> arrData) {

			mContext = c;
			mCellLayout = layout;
			mArrData = arrData;

			mLiInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			cr = mContext.getContentResolver();

		}

		// ------getXxxx-----
		@Override
		public int getCount() {
			return mArrData.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; items have no stable id of their own here.
			return position;

		}

		
		@Override
		public View getView(final int position, View view,
				ViewGroup parent) {

			ViewHolder holder;
			View v = view; //return 되는 view
			
			if (v == null) {
				v = mLiInflater.inflate(mCellLayout, parent, false);
				
				holder = new ViewHolder();
				holder.ivImage = (ImageView) v.findViewById(R.id.ivImage);
				holder.chkImage = (CheckBox) v.findViewById(R.id.chkImage);
				
				v.setTag(holder); // 해당 View에 holder 넘겨줌.

			} else {

				holder = (ViewHolder) v.getTag(); // View holder 받음
			}
            holder.position = position;
            // Gives the cell a square image, height equal to width. Before the view has been
            // measured getWidth() returns 0, and the height is set again when the bitmap arrives.
            holder.ivImage.getLayoutParams().height = holder.ivImage.getWidth();
            holder.ivImage.getScaleType();
            if(mArrData.get(position).getCheckedState() == true)
					holder.chkImage.setChecked(true);
            else
				holder.chkImage.setChecked(false);
	        Long thumID = mArrData.get(position).getId();
			String mpath = mArrData.get(position).getPath();
	        // A new decode task starts on every bind, including each rebind caused by
	        // notifyDataSetChanged after a tap.
	        new DoSetImage(position, holder, thumID, mpath).execute();
	        
			setProgressBarIndeterminateVisibility(false);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mArrData and mThumbImageInfoList are the same list, so both setCheckedState
					// calls change the same item. Example: with imgChoosed at 3, tapping an
					// unticked cell only shows the limit toast, and tapping a ticked one lowers
					// the count to 2.
					if(mArrData.get(position).getCheckedState() == true)
					{
						mArrData.get(position).setCheckedState(false);
						mThumbImageInfoList.get(position).setCheckedState(false);
						imgChoosed--;
						
					}
					else
					{
						if(imgChoosed < imgMax)
						{
						mArrData.get(position).setCheckedState(true);
						mThumbImageInfoList.get(position).setCheckedState(true);
						imgChoosed++;
						}
						else
							Toast.makeText(GalleryChoosePicMuti.this, getResources().getString(R.string.exceed_max_err), Toast.LENGTH_LONG).show();
					}
	                // A full refresh is needed so the CheckBox of the tapped cell is redrawn from
	                // the item's new state.
	                mListAdapter.notifyDataSetChanged(); //reset view
				}
			});
			
			return v;
		}

		/**
		 * Loads one cell's bitmap from the file path. A placeholder is shown first, and the result
		 * is applied only if the holder still shows the position the task was started for.
		 */
		private class DoSetImage extends AsyncTaskEx<String, Long, Bitmap> {

			private ViewHolder mHolder;
			private int mPosition;
			private Long thumId;
			private String mpath;
			//---------------------
			public DoSetImage(int position, ViewHolder holder, Long thumid, String mpath) {
				mPosition = position;
				mHolder = holder;
				this.thumId = thumid;
				this.mpath = mpath;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Clears any bitmap left from the reused view's previous position while the new
				// one loads.
				mHolder.ivImage.setImageResource(R.drawable.no_image);
			}

			@Override
			protected Bitmap doInBackground(String... params) {

				// Decodes the file by passing its path to Global.filetobitmap; the path here is
				// the thumbnail file chosen in findThumbList2.
				return Global.filetobitmap(mpath);
			}

			@Override
			protected void onPostExecute(final Bitmap bitmap) {
				// 뷰가 재사용되어 다른 위치를 보여주고 있으면 무시
				if (mHolder.position == mPosition) {
				mHolder.ivImage.getLayoutParams().height = mHolder.ivImage.getWidth();
					
				mHolder.ivImage.setImageBitmap(bitmap);
				}
			}
			@Override
			protected void onCancelled() {

				super.onCancelled();
			}
		}
	}

	@Override
    public void onRestart() {
         super.onRestart();
         // Runs Lib.passCheck each time the activity comes back from the stopped state.
         Lib.passCheck(this); 
    }
        
         @Override
         public void onStop()
         {     
              super.onStop();          
              // Stores the time the screen was left in AppCon.logInTime; onBackPressed stores it
              // the same way.
              AppCon.logInTime = System.currentTimeMillis();      
         }
         
         @Override
	public void onBackPressed()
	{
		AppCon.logInTime = System.currentTimeMillis();
		// Finishes without setResult, so the caller gets RESULT_CANCELED and nothing is added to
		// ImagePathList.
		finish();
	}
}
