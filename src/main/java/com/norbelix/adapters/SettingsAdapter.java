/*
 * Shows a list of Setting rows in sections with sticky headers. getHeaderId groups rows by their
 * section id, and getHeaderView turns that id into a title string. Checkable rows pass each tap on
 * their box to the listener set with setOnItemCheckListener, as the setting's id and the box's new
 * state.
 */
package com.norbelix.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norbelix.R;
import com.norbelix.activities.SettingsActivity;
import com.norbelix.interfaces.OnSettingsCheckedListener;
import com.norbelix.objects.Setting;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The rows of a settings screen under sticky section headers. It shows the list it is given, so
 * the owner changes that list and then calls notifyDataSetChanged.
 */
public class SettingsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater mInflater;
    /**
     * This is the caller's own list, and rows follow its order. The sticky list starts a new
     * header wherever the header id changes between neighbouring rows, so a section's rows must
     * sit next to each other to share one header.
     */
    private final ArrayList<Setting> mSettings;
    /**
     * Stays null until setOnItemCheckListener is called, and taps are dropped while it is null.
     */
    private OnSettingsCheckedListener mOnItemCheckListener;

    public SettingsAdapter(Context context, SettingsActivity.SettingsType settingsType,
                           ArrayList<Setting> settings) {
        mInflater = LayoutInflater.from(context);
        mSettings = settings;
    }

    public void setOnItemCheckListener(OnSettingsCheckedListener listener) {
        mOnItemCheckListener = listener;
    }

    @Override
    public int getCount() {
        return mSettings.size();
    }

    @Override
    public Setting getItem(int position) {
        return mSettings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mSettings.get(position).getId();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because rows differ: isEnabled asks each Setting, so a disabled row cannot
        // be clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return mSettings.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.list_item_setting, parent, false);
        Setting setting = getItem(position);
        TextView title = view.findViewById(R.id.tv_setting_title);
        TextView details = view.findViewById(R.id.tv_setting_details);
        CheckBox checkBox = view.findViewById(R.id.cb_setting);
        // Every row hides the loading spinner, including a recycled row that showed it before.
        view.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        title.setText(setting.getTitleRes());
        title.setEnabled(setting.isEnabled());
        details.setText(setting.getDetails());
        // TextUtils.isEmpty is true for both null and "", so a setting without details takes no
        // space under its title.
        details.setVisibility(TextUtils.isEmpty(setting.getDetails()) ? View.GONE : View.VISIBLE);
        if (setting instanceof Setting.CheckableSetting) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(((Setting.CheckableSetting) setting).isChecked());
            // A click listener fires only on a user tap, unlike a checked-change listener, which
            // setChecked would trigger on every rebind. By the time it runs the box has already
            // toggled, so isChecked() gives the new state.
            checkBox.setOnClickListener(v -> {
                if (mOnItemCheckListener != null) {
                    mOnItemCheckListener.onSettingCheckedChanged(setting.getId(), checkBox.isChecked());
                }
            });
        } else {
            checkBox.setVisibility(View.GONE);
            // Cleared so that a recycled view that was checkable before cannot report taps for
            // another setting.
            checkBox.setOnClickListener(null);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) (convertView != null ? convertView
                : mInflater.inflate(R.layout.list_header_setting, parent, false));
        // The position may be any row of the section, and every row of one section gives the same
        // section id.
        header.setText(getSectionTitle(mSettings.get(position).getSectionId()));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        return mSettings.get(position).getSectionId();
    }

    /**
     * Maps a section view id to its title string. Any id not listed falls back to the information
     * section's title.
     */
    private static int getSectionTitle(int sectionId) {
        switch (sectionId) {
            case R.id.setting_section_account:
                return R.string.setting_section_account;
            case R.id.setting_section_connect:
                return R.string.setting_section_connect;
            case R.id.setting_section_facebook:
                return R.string.setting_section_facebook;
            case R.id.setting_section_legal:
                return R.string.setting_section_legal;
            default:
                return R.string.setting_section_information;
        }
    }
}
