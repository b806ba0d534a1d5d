// Stand-in for the sahooz country/region picker (JitPack only, not served by the registry): a dialog
// listing the countries and regions (name and calling code) with a search box; a tap reports the
// pick to the listener and closes the dialog.
package com.sahooz.library.countryregionpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PickFragment extends DialogFragment {

    private OnPickListener listener;
    private final List<Country> shown = new ArrayList<>();
    private List<Country> all = new ArrayList<>();
    private BaseAdapter adapter;

    public static PickFragment newInstance(OnPickListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        all = Country.load(requireContext());
        shown.clear();
        shown.addAll(all);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = dp(12);
        EditText search = new EditText(requireContext());
        search.setSingleLine();
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(requireContext());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Country getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(parent.getContext());
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(pad, pad, pad, pad);
                    TextView name = new TextView(parent.getContext());
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    name.setTextColor(0xFF333333);
                    row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    TextView code = new TextView(parent.getContext());
                    code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    code.setTextColor(0xFF999999);
                    row.addView(code);
                }
                Country country = getItem(position);
                ((TextView) row.getChildAt(0)).setText(country.name);
                ((TextView) row.getChildAt(1)).setText("+" + country.code);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country country = shown.get(position);
            if (listener != null) {
                listener.onPick(country);
            }
            dismiss();
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        return root;
    }

    /** Keeps the entries whose name, region code or calling code contains the query. */
    private void filter(String query) {
        shown.clear();
        String lower = query.toLowerCase(Locale.ROOT).replace("+", "");
        for (Country country : all) {
            if (lower.isEmpty() || country.name.toLowerCase(Locale.ROOT).contains(lower)
                    || country.locale.toLowerCase(Locale.ROOT).contains(lower)
                    || String.valueOf(country.code).contains(lower)) {
                shown.add(country);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
