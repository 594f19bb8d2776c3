/*
 * Lists partner sources in a RecyclerView and lets the user search them. onAttach gets the
 * repository. onCreateView binds the views, and onActivityCreated sets the header, the listeners
 * and the adapter, then loads every partner. Changes reported by the adapter are saved through the
 * repository's updateSource. Typed text filters the adapter, and an empty search box reloads the
 * full list. On dismiss the keyboard is hidden and the optional listener is notified.
 */
package com.norrevik.ipospackage.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.ipospackage.R;

import app.adapter.SourceAdapter;
import app.db.SourceDao;
import app.model.Partner;
import app.util.Utilities;

import java.util.ArrayList;

public class SourceDialog extends BaseDialogFragment {

    private RecyclerView listView;
    private SourceAdapter adapter;
    /**
     * reloadItems clears and refills this same list object and never replaces it.
     */
    private ArrayList<Partner> items = new ArrayList<>();
    private TextView headerText, addItemButton;
    private ImageView backButton;
    private SourceDao repository;
    private EditText searchInput;
    private ImageView clearButton;
    private View rootView;
    private SourceDismissListener listener;

    private void setupList() {
        // Each partner the adapter reports is written with updateSource.
        adapter = new SourceAdapter(activity, items, partner -> repository.updateSource(partner));
        listView.setAdapter(adapter);
        adapter.refresh();

    }

    private void setupListeners() {
        backButton.setOnClickListener(v -> dismiss());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear button and filters through the adapter. Empty
                // text hides the button and reloads everything. For example, typing "a" and then
                // deleting it restores the full list.
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    adapter.getFilter().filter(s);
                    adapter.refresh();
                } else {
                    clearButton.setVisibility(View.GONE);
                    reloadItems();
                }


            }
        });

        clearButton.setOnClickListener(v -> {
            // setText fires the watcher above, which hides the clear button and reloads; the list
            // is then loaded again on the next line.
            searchInput.setText("");
            reloadItems();
            Utilities.hideKeyboard(v, activity);
        });

    }


    private void setupHeader() {
        headerText.setText(getResources().getString(R.string.check_source));
    }

    /**
     * Replaces the list contents with every partner from the repository, then refreshes the
     * adapter.
     */
    private void reloadItems() {
        items.clear();
        ArrayList<Partner> source = repository.getAll();
        items.addAll(source);
        adapter.refresh();
    }

    public static SourceDialog newInstance(SourceDismissListener listener) {
        SourceDialog fragment = new SourceDialog();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Replaces the base class's DialogAnimation with PopupAnimation; touching outside closes
        // the dialog, which also runs onDismiss.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    protected int getLayoutResId() {
        return R.layout.pop_source;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupHeader();
        setupListeners();
        // Must come before reloadItems, which calls refresh on the adapter created here.
        setupList();
        reloadItems();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the field rather than the parameter; it works because super.onAttach has just set
        // this.activity.
        repository = SourceDao.getInstance(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), null);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        addItemButton = rootView.findViewById(R.id.add_item);
        // Hidden, so this dialog offers no way to add a source.
        addItemButton.setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.list_source);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        searchInput = rootView.findViewById(R.id.search);
        searchInput.post(() -> Utilities.hideKeyboard(searchInput, activity));
        clearButton = rootView.findViewById(R.id.clear);
        return rootView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard for every dismissal, whether by the back button, a touch outside, or
        // code.
        Utilities.hideKeyboard(rootView, activity);
        // A dialog the system recreated was not built by newInstance and has no listener.
        if (listener != null) {
            listener.onDismiss();
        }
    }


    /**
     * Implemented by the caller of newInstance; it is called each time the dialog is dismissed.
     */
    public interface SourceDismissListener {
        void onDismiss();
    }


}
