/*
 * Shows one page of the clone ranking list and asks for more rows as the user nears the bottom.
 * The list reads from the shared adapter CloneRankTab.c_adapter_tn. When the last rows come into
 * view, it sets CloneRankTab.mLockListView and posts a delayed message, and getCloneRankHandler
 * then has the CloneRankTab activity fetch the "rank_new" page from CloneRankTab.start_rank_new.
 * notiHandler redraws that adapter once new data is in. Tapping a row opens ProfileView for that
 * entry.
 */
package com.teldalin.CloneTalk_p;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Ranklist;

public class RankingFragmentTN extends Fragment implements AbsListView.OnScrollListener {
	private static final String KEY_CONTENT = "RankingFragment:Content";
	private ListView clonelistview;
	private String mContent = "???";
	View view;
	/**
	 * Runs on the main thread once the one-second delay set in onScroll has passed. It casts
	 * CloneRankTab.mContext to the tab activity, so that context must be a live CloneRankTab.
	 */
	Handler getCloneRankHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CloneRankTab rt = (CloneRankTab) CloneRankTab.mContext;
			rt.getCloneRankServer("", "rank_new", CloneRankTab.start_rank_new);
		}
	};
	
	/**
	 * Repeats content 20 times with a single space between copies, and deleteCharAt drops the
	 * trailing space. For example, "A" becomes 20 A's joined by 19 spaces.
	 */
	public static RankingFragmentTN newInstance(String content) {
		RankingFragmentTN fragment = new RankingFragmentTN();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			builder.append(content).append(" ");
		}
		builder.deleteCharAt(builder.length() - 1);
		fragment.mContent = builder.toString();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}

		mContent.equals("Is");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// The adapter is the static one held by CloneRankTab, so rows added or refreshed there
		// appear in this list without any copy kept here.
		view = inflater.inflate(R.layout.clonerank, container, false);
		clonelistview = (ListView) view.findViewById(R.id.list2);

		clonelistview.setOnScrollListener(this);
		clonelistview.setAdapter(CloneRankTab.c_adapter_tn);
		clonelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Copies only fid, sex, name and nickname from the ranking row into a FriendInfo,
				// which ProfileView receives as the "personinfo" extra.
				Ranklist ritem = CloneRankTab.c_adapter_tn.getItem(position);
				FriendInfo fi = new FriendInfo();
				fi.fid = ritem.getFid();
				fi.sex = ritem.getSex();
				fi.name = ritem.getName();
				fi.nickname = ritem.getNickname();
				Intent intent = new Intent(getActivity(), ProfileView.class);
				intent.putExtra("personinfo", fi);
				startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// firstVisibleItem 맨처음
		// visibleItemCount 화면목록 totalItemCount 전체 목록 수
		if (firstVisibleItem >= totalItemCount - visibleItemCount
				&& totalItemCount != 0) {
			// 다음 아이템을 가져와야 하는 부분
			if (!CloneRankTab.mLockListView && totalItemCount > visibleItemCount && !CloneRankTab.isEndOfRankNew) {
				// This fires when the last row is visible (total 30, visible 10, first 20 gives 20
				// >= 20). The list must hold more rows than fit on screen, and the end of the list
				// must not be reached yet. Setting the lock first stops later scroll events from
				// queuing more loads while one is pending.
				CloneRankTab.mLockListView = true;
				Log.e("CloneRank", "Loading next items");
				// The 1000 ms delay means the fetch starts one second after the bottom is reached.
				getCloneRankHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}

	}
	
	/**
	 * Static, so any code can post to it to refresh the shared adapter, even when no fragment
	 * instance is at hand.
	 */
	public static Handler notiHandler = new Handler() {
		public void handleMessage(Message msg2) {
			super.handleMessage(msg2);
			CloneRankTab.c_adapter_tn.notifyDataSetChanged();
		}
	};

}
