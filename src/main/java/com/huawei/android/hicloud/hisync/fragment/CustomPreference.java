/*
 * A settings-list row that shows a title, an optional summary and either an icon or a switch, all
 * from one layout. State lives in fields, so callers can set it before any view exists. onBindView
 * copies the fields into the views on each bind, and setChecked and updateSummary are how callers
 * change a row.
 */
package com.huawei.android.hicloud.hisync.fragment;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.android.hicloud.R;

public class CustomPreference extends Preference {
    /**
     * Filled only by onBindView; null until the row has been bound once.
     */
    ImageView iconView;
    Switch toggle;
    TextView titleView;
    TextView summaryView;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private boolean checked;
    CharSequence summary;
    CharSequence title;
    boolean useIcon = false;
    boolean hasSwitch = false;

    public CustomPreference(Context context, String title, String summary, boolean hasSwitch,
            boolean useIcon) {
        super(context);
        this.title = title;
        this.summary = summary;
        this.hasSwitch = hasSwitch;
        this.useIcon = useIcon;
        // Both the icon and the switch are in this layout; onBindView decides which one is shown.
        setLayoutResource(R.layout.firstpairview_icon_switch);
    }

    public final void updateSummary(CharSequence text) {
        this.summary = text;
        // Before the first bind there is no view, so the stored text is applied when onBindView
        // runs.
        if (this.summaryView != null) {
            this.summaryView.setText(text);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.iconView = (ImageView) view.findViewById(R.id.firstPairIconId_IsPhoneCloneEnabled);
        this.toggle = (Switch) view.findViewById(R.id.switchPairId_IsPhoneCloneEnabled);
        this.toggle.setClickable(true);
        // The switch state comes from the field set by setChecked, not from whatever the recycled
        // view held.
        this.toggle.setChecked(this.checked);
        if (this.checkedListener != null) {
            this.toggle.setOnCheckedChangeListener(this.checkedListener);
        }
        // When hasSwitch is false neither visibility is touched, so the layout's own defaults
        // stay.
        if (this.hasSwitch && this.useIcon) {
            this.iconView.setVisibility(View.VISIBLE);
            this.toggle.setVisibility(View.GONE);
        } else if (this.hasSwitch && !this.useIcon) {
            this.iconView.setVisibility(View.GONE);
            this.toggle.setVisibility(View.VISIBLE);
        }
        this.titleView = (TextView) view
                .findViewById(R.id.firstPairTextTitleId_IsPhoneCloneEnabled);
        this.titleView.setText(this.title);
        this.summaryView = (TextView) view
                .findViewById(R.id.firstPairTextSummaryId_IsPhoneCloneEnabled);
        // A null summary leaves the view as the layout has it rather than hiding it.
        if (this.summary != null) {
            this.summaryView.setVisibility(View.VISIBLE);
            this.summaryView.setText(this.summary);
        }
    }

    public final void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    public final void setChecked(boolean chk) {
        this.checked = chk;
        // The flag reaches the switch only on the next bind, which notifyChanged asks the list to
        // do.
        notifyChanged();
    }
}
