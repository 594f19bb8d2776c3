/*
 * Renders one context-menu entry for a list adapter. createView inflates the row and finds its
 * views, then bind fills in the title and icon from a MenuItem2, so createView must run first.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.ipospackage.R;

import app.model.MenuItem2;

public class ContextMenuViewHolder extends ViewHolderBase {

	// ui
	private ImageView iconView;
	private TextView nameView;

	/**
	 * Points at this same instance; createView writes the views through it and stores it as the
	 * row's tag.
	 */
	private ContextMenuViewHolder holder = this;


	public ContextMenuViewHolder(Context context) {
		super(context);
	}

	private void bindItem(MenuItem2 item) {
		nameView.setText(item.getTitle());
		if (item.getIcon() != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageDrawable(item.getIcon());
		} else {
			// With no icon the image is removed from the layout (GONE), so the title takes its
			// space.
			iconView.setVisibility(View.GONE);
		}
	}

	public void createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.holder_context_menu, parent, false);
		holder.nameView = (TextView) contentView.findViewById(R.id.item_context_menu_text);
		holder.iconView = (ImageView) contentView.findViewById(R.id.item_context_menu_icon);
		contentView.setTag(holder);
		setItemView(contentView);
	}

	public void bind(Object model) {
		bindItem((MenuItem2) model);
	}

}
