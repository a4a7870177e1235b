/*
 * Builds the message center page. It reads the stored message strings from settings, splits each
 * into a map, sorts the maps newest first and shows them in a list. joinMessage produces the
 * stored form that the constructor parses back. The adapter and click listener read the messages
 * field directly, so its order is the list order.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.trial.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public final class MessageCenterPage
extends BaseComponent {

	public MessageCenterPage(WS host) {
		super(host);
		try {
			Set<String> messages = service.getSettings().getStringSet(StringSetKey.KEY_MESSAGES);
			ArrayList<HashMap> list = new ArrayList<HashMap>();
			for (String s: messages) {
				// A string with no title part, or a date that does not parse, throws; the single
				// catch then ends loading with messages left null.
				String[] split = s.split(",,;;__928173812309__;;,,");
				HashMap map = new HashMap();
				map.put(101, Long.parseLong(split[0]));//date
				map.put(102, split[1]);//title
				// Content is optional, because split drops a trailing empty part.
				if (split.length > 2) {
					map.put(103, split[2]);//content
				}
				list.add(map);
			}

			this.messages = list.toArray(new HashMap[0]);
			// Sorted once here; the adapter and click listener index this array by list position.
			Arrays.sort(this.messages, new MessageDateComparator(this));
		}catch(Error|Exception e){
			ErrorReporter.report();
		}

		// Runs even if loading failed, so the page still shows an empty list.
		try {
			View messageCenter = View.inflate(host.getThemedContext(), R.layout.messagecenter, null);
			listView = (ListView)messageCenter.findViewById(R.id.messagecenter_listview);
			listView.setSelector(R.drawable.icon_background);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this.itemListener);

			setContentView(messageCenter);
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	/**
	 * With null content the string still ends in a separator. For example, date 5, title Hi and
	 * null content give 5, separator, Hi, separator; split then yields two parts, so no content
	 * key is stored.
	 */
	public static String joinMessage(long date, String title, String content) {
		try {
			if (content == null)
				return date + ",,;;__928173812309__;;,," + title + ",,;;__928173812309__;;,,";
			else
				return date + ",,;;__928173812309__;;,," + title + ",,;;__928173812309__;;,," + content;
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
		return "";
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final String getTitle() {
		return "MessageCenter";
	}

	@Override
	public final int getType() {
		return 191;
	}

	private ListView listView;
	HashMap[] messages;
	private BaseAdapter adapter = new MessageAdapter(this);
	private AdapterView.OnItemClickListener itemListener = new MessageClickListener(this);

}
