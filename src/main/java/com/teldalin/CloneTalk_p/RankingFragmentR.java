/*
 * Shows one ranking list backed by the static adapter CloneRankTab.c_adapter_r and opens a profile
 * screen for a tapped entry. The list view, the item clicks and notiHandler all work on that
 * shared adapter, so any change made to it shows up in every list bound to it. mContent is built
 * by newInstance, saved with the instance state and restored in onCreate. Scrolling to the bottom
 * only logs, and only while CloneRankTab's lock and end flag allow it.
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

public class RankingFragmentR extends Fragment implements AbsListView.OnScrollListener {

    private static final String KEY_CONTENT = "RankingFragment:Content";

    private String mContent = "???";

    /**
     * Repeats content twenty times with a space between copies, dropping the final space. For "A"
     * that gives "A A … A", which is 39 characters.
     */
    public static RankingFragmentR newInstance(String content) {

        RankingFragmentR fragment = new RankingFragmentR();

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
        // After recreation the saved value replaces the one set by newInstance; without a saved
        // state, the newInstance value or the default "???" stays.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }

        if (mContent.equals("Is")) {
        }

    }

    View view;
    private ListView clonelistview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.clonerank, container, false);

        clonelistview = (ListView) view.findViewById(R.id.list2);
        clonelistview.setOnScrollListener(this);
        // The adapter is a static shared with CloneRankTab, so this list redraws only when that
        // adapter is notified, for example through notiHandler.
        clonelistview.setAdapter(CloneRankTab.c_adapter_r);
        clonelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // The tapped row's id, sex, name and nickname are copied into a FriendInfo, which
                // ProfileView receives under the "personinfo" extra.
                Ranklist item = CloneRankTab.c_adapter_r.getItem(position);

                FriendInfo friendinfo = new FriendInfo();
                friendinfo.fid = item.getFid();
                friendinfo.sex = item.getSex();
                friendinfo.name = item.getName();
                friendinfo.nickname = item.getNickname();

                Intent msgIntent = new Intent(getActivity(), ProfileView.class);

                msgIntent.putExtra("personinfo", friendinfo);


                startActivity(msgIntent);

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
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Bottom test: with 30 items and 10 visible, it holds once firstVisibleItem reaches 20. An
        // empty list never matches.
        if (firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0) {
            // Also requires more items than fit on screen, so a short list that already shows
            // every row never reaches the log call.
            if (!CloneRankTab.mLockListView && !CloneRankTab.isEndOfReco && (totalItemCount > visibleItemCount)) {
                Log.e("CloneRank", "Loading next items");
            }
        }


    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    /**
     * The Handler is static and created with the looper of the thread that initialises the class,
     * and it is shared by all instances. Any message, whatever its contents, redraws the adapter.
     */
    public static Handler notiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CloneRankTab.c_adapter_r.notifyDataSetChanged();
        }
    };
	
}
