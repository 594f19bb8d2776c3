package app.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.ipospackage.app.App;
import app.common.DataStore;

public abstract class AppViewHolder extends RecyclerView.ViewHolder {
	private View rootView;
	protected Context context;
	protected DataStore dataStore;
	protected Resources resources;

	/**
	 * The application context must be an App. dataStore is the app's DataStore, and the Fresco
	 * initializer is not stored.
	 */
	public AppViewHolder(Context context, View itemView) {
		super(itemView);
		this.rootView = itemView;
		this.context = context;
		resources = context.getResources();
		App app = (App) context.getApplicationContext();
		app.getFrescoInitializer();
		dataStore = app.getDataStore();
	}

	public View getRootView() {
		return rootView;
	}

}
