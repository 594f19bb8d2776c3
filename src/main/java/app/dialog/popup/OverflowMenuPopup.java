/*
 * Pops up a list of MenuItem2 entries at the right edge of the screen, level with the anchor view.
 * create inflates the content and stores the context, anchor, items and callback. show fills a
 * ListView and places the popup after a short delay. A tap closes it and reports the position and
 * item id to the RangeListener.
 */
package app.dialog.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrevik.ipospackage.R;

import app.adapter.ItemListAdapter;
import app.listener.RangeListener;
import app.model.MenuItem2;

import java.util.ArrayList;

public class OverflowMenuPopup extends PopupWindow {

	private Context context;
	private View anchorView;

	private View contentView;
	private ListView listView;
	private ArrayList<MenuItem2> items;
	private ItemListAdapter adapter = null;
	private RangeListener callback;

	/**
	 * Only the content view is set here, so create is the way to get a usable popup; show needs
	 * the context and anchor that create stores.
	 */
	public OverflowMenuPopup(View contentView) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static OverflowMenuPopup create(Context context, View anchorView, RangeListener callback,
										   ArrayList<MenuItem2> items) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.popup_overflow_menu, null);
		OverflowMenuPopup menu = new OverflowMenuPopup(contentView);
		menu.context = context;
		menu.anchorView = anchorView;
		menu.items = items;
		menu.callback = callback;
		return menu;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void show() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// buildContent works on the view the popup already holds and ignores the inflater,
		// attaching a new adapter on each show.
		contentView = buildContent(inflater);
		setContentView(contentView);
		// Animation
		setAnimationStyle(R.style.AnimationOverFlow);
		// The popup is placed 100 ms later, at x 0 from the right edge and at the anchor's top on
		// screen.
		anchorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] anchor = new int[2];
				anchorView.getLocationOnScreen(anchor);
				showAtLocation(anchorView, Gravity.RIGHT|Gravity.TOP, 0, anchor[1]);
			}
		}, 100);
	}

	private View buildContent(LayoutInflater inflater) {
		View contentView = getContentView();
		adapter = new ItemListAdapter(context);
		adapter.setItems(items);
		listView = (ListView) contentView.findViewById(R.id.menu_listview);
		listView.setAdapter(adapter);
		// Click Listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The popup closes before the callback runs, and a null callback is allowed.
				dismiss();
				MenuItem2 clickedItem = (MenuItem2) adapterView.getItemAtPosition(position);
				if (callback != null) {
					callback.onRangeChanged(position, clickedItem.getId());
				}
			}
		});
		return contentView;
	}


}
