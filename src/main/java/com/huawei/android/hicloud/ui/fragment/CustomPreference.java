/*
 * Binds a preference row's custom layout each time the framework calls onBindView. It looks up the
 * icon, divider, status, switch, title and summary views, then pushes the stored checked state,
 * listener, title and summary into them. The package-visible fields switchEnabled, showIcon, title
 * and summary are read here during binding, so a change made to them after binding appears only on
 * the next bind.
 */
package com.huawei.android.hicloud.ui.fragment;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.util.ViewUtil;

public class CustomPreference extends Preference {
    private boolean checked;
    ImageView iconView;
    TextView summaryView;
    boolean switchEnabled;
    boolean showIcon;
    CharSequence title;
    TextView titleView;
    Switch switchView;
    CharSequence summary;
    View dividerView;
    TextView statusView;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    protected CustomPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.iconView = (ImageView) ViewUtil.findView(view, R.id.preference_icon_imageView);
        this.dividerView = ViewUtil.findView(view, R.id.preference_imageView_divider);
        this.statusView = (TextView) ViewUtil.findView(view, R.id.preference_status_value_textview);
        this.switchView = (Switch) ViewUtil.findView(view, R.id.preference_switch);
        this.switchView.setClickable(true);
        // The stored state is applied before checkedListener is attached, so on a freshly inflated
        // switch restoring the state does not report a change to that listener.
        this.switchView.setChecked(this.checked);
        if (this.checkedListener != null) {
            this.switchView.setOnCheckedChangeListener(this.checkedListener);
        }
        // When switchEnabled is false neither branch runs and both views keep the visibility set
        // by the layout; when it is true, showIcon picks the icon over the switch.
        if (this.switchEnabled && this.showIcon) {
            this.iconView.setVisibility(View.VISIBLE);
            this.switchView.setVisibility(View.GONE);
        } else if (this.switchEnabled && !this.showIcon) {
            this.iconView.setVisibility(View.GONE);
            this.switchView.setVisibility(View.VISIBLE);
        }
        this.titleView = (TextView) ViewUtil.findView(view, R.id.preference_title);
        this.titleView.setText(this.title);
        this.summaryView = (TextView) ViewUtil.findView(view, R.id.preference_summary);
        // A non-null summary, even an empty one, makes the view visible; a null summary leaves the
        // layout's visibility as it is and does not hide a view that an earlier bind showed.
        if (this.summary != null) {
            this.summaryView.setVisibility(View.VISIBLE);
            this.summaryView.setText(this.summary);
        }
    }
}
