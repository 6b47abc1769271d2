/*
 * Shows the screen for receiving a gifted cloud-space package. onCreate sets the layout, makes the
 * loading view visible, sets the title and wires the confirm button. It then fills the space-info
 * text from two long extras on the launching intent, the capacity and the end time. The text stays
 * hidden unless both values are positive, and any exception while formatting is logged and
 * swallowed. The screen finishes itself whenever it is paused.
 */
package com.huawei.cloud.pay.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.util.CapacityFormatter;
import com.huawei.cloud.pay.util.LogUtils;

import java.util.Date;

/**
 * 云空间赠送弹框接收界面
 */
public class ReceiveCloudSpaceGiftPkgActivity extends BaseActivity {

    private TextView spaceInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.receive_cloud_space_gift_pkg);
        super.onCreate(savedInstanceState);

        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        final TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.receive_title);

        spaceInfoView = (TextView) findViewById(R.id.space_info_text);
        // Kept invisible until both values check out, so no empty or partial text is ever shown.
        spaceInfoView.setVisibility(View.INVISIBLE);

        final Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new GiftPkgClickListener(this));

        try {
            long freeTotalSpace = 0;
            long endTime = 0;
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                freeTotalSpace =
                        bundle.getLong("CLOUD_SPACE_GIFT_PACKAGE_INFO_CAPACITY", 0);
                endTime = bundle.getLong("CLOUD_SPACE_GIFT_PACKAGE_INFO_END_TIME", 0);
            }

            // Zero is both the default for a missing key and a rejected value. A missing extra or
            // a non-positive value only logs and leaves the text hidden.
            if (freeTotalSpace > 0 && endTime > 0) {
                // endTime is read by Date as epoch milliseconds and formatted in the device's
                // short date format.
                String datePattern = DateFormat.getDateFormat(ReceiveCloudSpaceGiftPkgActivity.this).format(new Date(endTime));
                final String currentCapacity = CapacityFormatter.format(ReceiveCloudSpaceGiftPkgActivity.this, freeTotalSpace);
                // The format string receives the formatted capacity first and the date second.
                String currentTotalSpace = getString(R.string.current_space_format, currentCapacity, datePattern);
                spaceInfoView.setText(currentTotalSpace);
                spaceInfoView.setVisibility(View.VISIBLE);
            } else {
                Log.d("ReceiveSpaceGift", "onCreate setCurrentSpaceInfo error for ilegal size or endTime");
            }
        } catch (Exception e) {
            LogUtils.CloudPayLog.d("ReceiveSpaceGift", "refresh Current Total Space exception");
        }
    }

    @Override
    protected void onPause() {
        // Finishing on pause closes the screen when the user leaves, rather than keeping it in the
        // back stack.
        this.finish();
        super.onPause();
    }

}
