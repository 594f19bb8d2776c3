/*
 * Shows one socket connection as a list row. create inflates a phone or tablet layout, and the
 * constructor finds the two text views. bind casts the item to SocketConnection and writes its
 * host, name and running state.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.ipospackage.R;
import com.norrevik.ipospackage.app.App;

import app.model.SocketConnection;

public class ConnectionViewHolder extends AppViewHolder {
	private TextView typeView;
	private TextView statusView;

	public static interface ConnectionListener {
	}


	public ConnectionViewHolder(Context context, View itemView, ConnectionListener connectionListener) {
		super(context, itemView);
		bindViews(getRootView());
	}

	private void bindViews(View root) {
		typeView = (TextView) root.findViewById(R.id.ip_type);
		statusView = (TextView) root.findViewById(R.id.status);
	}

	/**
	 * The large flag is ignored; the layout depends only on whether the app runs the tablet UI.
	 */
	private static int getLayoutRes(boolean large) {
		return App.getInstance().isTabletUi() ? R.layout.adapter_item_connection : R.layout.adapter_item_connection_phone;
	}

	public static ConnectionViewHolder create(Context context, LayoutInflater inflater,
								   ConnectionViewHolder.ConnectionListener listener, boolean large) {
		View root = inflater.inflate(getLayoutRes(large), null);
		root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		return new ConnectionViewHolder(context, root, listener);
	}

	// UI
	private void bindData(SocketConnection item) {
		// A leading slash is dropped from the host, so host "/node1" with name "Till" shows "node1
		// Till". The host must not be empty, because substring(0,1) throws on an empty string.
		if(item.getHost().substring(0,1).equals("/")){
			typeView.setText(item.getHost().substring(1,item.getHost().length()) + " "+item.getName());
		}else {
			typeView.setText(item.getHost() + " "+item.getName());
		}

		// Label and color are both set on every bind, so a recycled row never keeps the other
		// state's color.
		if(item.isRunning()){
			statusView.setTextColor(resources.getColor(R.color.text_F8));
			statusView.setText("Connect");
		}else {
			statusView.setTextColor(resources.getColor(R.color.text_AA));
			statusView.setText("Disconnect");
		}
	}

	public void bind(Object item) {
		bindData((SocketConnection) item);
	}
}
