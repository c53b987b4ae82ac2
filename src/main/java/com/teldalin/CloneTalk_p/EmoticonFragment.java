package com.teldalin.CloneTalk_p;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

/**
 * One page of the chat screen's emoticon pager: a grid over Chat_WALL's shared emoticon list
 * (e_adapter), which Chat_WALL.setTabSelect fills for the tab shown. Tapping an emoticon hands it
 * to Chat_WALL.showEmoticon, which previews it and arms the send button.
 */
public class EmoticonFragment extends Fragment {

	/**
	 * content is ignored: every page is the same grid over Chat_WALL's shared adapter.
	 */
	public static Fragment newInstance(String content) {
		return new EmoticonFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emoticon_fragment, container, false);
		GridView grid = (GridView) view.findViewById(R.id.emoticon_grid);
		// All pages share one adapter, so each shows the tab that setTabSelect last filled.
		grid.setAdapter(Chat_WALL.e_adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The position indexes e_orders, so that list must be in the adapter's order. The host
			// activity must be Chat_WALL.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((Chat_WALL) getActivity()).showEmoticon(Chat_WALL.e_orders.get(position).getName());
			}
		});
		return view;
	}
}
