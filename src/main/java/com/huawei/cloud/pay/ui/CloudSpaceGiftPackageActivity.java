/*
 * Shows a gift of cloud space and lets the user take it. It reads the user's package ("user") and
 * the gift ("info") from the launching intent and shows the gift's capacity and duration in a
 * dialog. When the user takes the gift, it is received directly. If the user's current package has
 * a different capacity, a conversion between the two packages is shown or requested instead.
 * Service requests go through CardService with the presenter as callback target. closeAndFinish
 * dismisses whatever dialogs exist and ends the screen; onPause also calls it, so the screen never
 * outlives being paused.
 */
package com.huawei.cloud.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.CardGiftResp;
import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.model.ConvertInfo;
import com.huawei.cloud.pay.model.UserPackage;
import com.huawei.cloud.pay.service.CardService;
import com.huawei.cloud.pay.ui.uiextend.ConvertDialog;
import com.huawei.cloud.pay.ui.uiextend.GiftDialog;
import com.huawei.cloud.pay.util.CapacityFormatter;
import com.huawei.cloud.pay.utils.CloudPayUtils;
import com.huawei.cloud.pay.util.CloudPayLog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class CloudSpaceGiftPackageActivity extends BaseActivity
{
    /**
     * Callback target handed to every CardService request made here; it is built with this
     * activity for both constructor arguments.
     */
    public GiftPresenter presenter;

    /**
     * Null when the "info" extra is absent; showGiftDialog and receiveGift check for that before
     * using it.
     */
    CardGiftResp giftResp;

    /**
     * The user's package from the "user" extra; its effective package is the one compared with the
     * gift.
     */
    UserPackage userInfo;

    /**
     * Built in onCreate and nulled by closeAndFinish; onResume uses non-null as its sign that the
     * screen is still live.
     */
    GiftDialog giftDialog;

    /**
     * Only created by showConvertDialog; a new instance replaces any earlier one each time.
     */
    private ConvertDialog convertDialog;

    @Override
    protected void onCreate(Bundle bundle)
    {
        try
        {
            Intent intent = getIntent();
            // A wrong extra type fails this cast and goes to the catch block below.
            this.userInfo = ((UserPackage) intent.getSerializableExtra("user"));
            this.giftResp = ((CardGiftResp) intent.getSerializableExtra("info"));
            // It must be requested before super.onCreate adds any content, or the request throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(bundle);
            this.presenter = new GiftPresenter(this, this);
            this.giftDialog = new GiftDialog(this);
            showProgress();
        }
        catch (Exception e)
        {
            // Any failure reading the extras, such as an extra of another type, closes the screen
            // instead of crashing it; super.onCreate, not reached then, must still run.
            CloudPayLog.logError("CloudSpaceGiftPackageActivity", "onCreate getIntent() error");
            super.onCreate(bundle);
            closeAndFinish();
        }
    }

    /**
     * Rounds half-up to one decimal and picks a plural by unit: 1 days, 2 months, 3 years; any
     * other unit returns null. For example, 1.5f with unit 2 gives the number "1.5" with the
     * months plural for quantity 1, wrapped in duration_format.
     */
    final String formatDuration(float duration, int timeUnit)
    {
        String result = null;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.applyPattern("#.#");
        String number = decimalFormat.format(duration);
        // drop a trailing ".0" so whole numbers show without decimals
        if (Pattern.compile("(\\d*).[0]").matcher(number).matches())
            number = number.replace(".0", "");
        int pluralsId;
        switch (timeUnit)
        {
            case 1:
                pluralsId = R.plurals.days;
                break;
            case 2:
                pluralsId = R.plurals.months;
                break;
            case 3:
                pluralsId = R.plurals.years;
                break;
            default:
                pluralsId = -1;
                break;
        }
        if (pluralsId != -1)
        {
            // The plural form is chosen from the truncated integer part, while the displayed
            // number keeps its rounded decimal.
            result = getResources().getQuantityString(pluralsId, (int) duration, new Object[] { number });
            result = getString(R.string.duration_format, result);
        }
        return result;
    }

    /**
     * Does nothing when the activity has no gift. The dialog is shown only when the capacity is
     * non-zero, the duration is positive and the unit is known; otherwise the screen logs and
     * closes. The flag is passed to showGift unchanged.
     */
    static void showGiftDialog(CloudSpaceGiftPackageActivity activity, boolean flag)
    {
        if (activity.giftResp != null)
        {
            long capacity = activity.giftResp.getCapacity();
            float duration = activity.giftResp.getDuration();
            int timeUnit = activity.giftResp.getTimeUnit();
            String durationText = activity.formatDuration(duration, timeUnit);
            if ((0L != capacity) && (Float.compare(duration, 0.0F) > 0) && (durationText != null))
            {
                String spaceCapacity = CapacityFormatter.format(activity, capacity);
                CloudPayLog.logInfo("CloudSpaceGiftPackageActivity",
                        "showCloudSpaceGiftDialog()  spaceCapacity = " + spaceCapacity + ", durationTime = " + durationText);
                // Rebuilt here because closeAndFinish may have nulled it.
                if (activity.giftDialog == null)
                    activity.giftDialog = new GiftDialog(activity);
                activity.giftDialog.showGift(spaceCapacity, durationText, flag);
            }
            else
            {
                CloudPayLog.logWarn("CloudSpaceGiftPackageActivity",
                        "showCloudSpaceGiftDialog() error, spaceCapacity = " + capacity + ", duration  = " + duration
                        + ", timeUnit = " + timeUnit);
                activity.closeAndFinish();
            }
        }
    }

    /**
     * Nulling each dialog after dismissing it makes repeated calls harmless, for example from both
     * onPause and an error path.
     */
    public final void closeAndFinish()
    {
        if (this.giftDialog != null)
        {
            this.giftDialog.dismiss();
            this.giftDialog = null;
        }
        if (this.convertDialog != null)
        {
            this.convertDialog.dismiss();
            this.convertDialog = null;
        }
        hideProgress();
        finish();
    }

    /**
     * Works in one of two directions. If the gift is larger, the current package's remaining days
     * are scaled down into gift days. Otherwise, the gift's days are scaled down into days of the
     * current package. Server values in convertInfo are used only when its remain days are
     * positive; a null convertInfo always means a local computation.
     */
    public final void showConvertDialog(ConvertInfo convertInfo)
    {
        String giftCapacity = CapacityFormatter.format(this, this.giftResp.getCapacity());
        String giftText = getString(R.string.capacity_duration_format, giftCapacity,
                formatDuration(this.giftResp.getDuration(), this.giftResp.getTimeUnit()));
        String currentCapacity = CapacityFormatter.format(this, this.userInfo.getEffectivePackage().getCapacity());
        CloudSpace effectivePackage = this.userInfo.getEffectivePackage();
        if (effectivePackage.getCapacity() < this.giftResp.getCapacity())
        {
            // the remaining days of the smaller current package are converted into days of the gift package
            int remainDays;
            if ((convertInfo != null) && (convertInfo.getRemainDays() > 0))
                remainDays = convertInfo.getRemainDays();
            else
                remainDays = CloudPayUtils.getRemainDays(effectivePackage.getEndTime(), System.currentTimeMillis());
            int convertDays;
            if ((convertInfo != null) && (convertInfo.getRemainDays() > 0))
                convertDays = convertInfo.getConvertDays();
            else
                convertDays = (int) Math.ceil(remainDays * ((double) effectivePackage.getCapacity() / this.giftResp.getCapacity()));
            String remainText = getResources().getQuantityString(R.plurals.remain_days, remainDays, new Object[] { Integer.valueOf(remainDays) });
            String currentText = getString(R.string.capacity_duration_format, currentCapacity,
                    getString(R.string.duration_format, remainText));
            String convertText = getResources().getQuantityString(R.plurals.days, convertDays, new Object[] { Integer.valueOf(convertDays) });
            String convertedText = getString(R.string.capacity_duration_format, giftCapacity,
                    getString(R.string.duration_format, convertText));
            this.convertDialog = new ConvertDialog(this);
            this.convertDialog.showRemain(giftText, currentText, convertedText);
        }
        else
        {
            // the gift duration is converted into days of the larger current package
            int giftDays = CloudPayUtils.convertToDays(this.giftResp.getDuration(), this.giftResp.getTimeUnit());
            int convertDays;
            if ((convertInfo != null) && (convertInfo.getRemainDays() > 0))
                convertDays = convertInfo.getConvertDays();
            else
                convertDays = (int) Math.ceil(giftDays * ((double) this.giftResp.getCapacity() / effectivePackage.getCapacity()));
            String convertText = getResources().getQuantityString(R.plurals.days, convertDays, new Object[] { Integer.valueOf(convertDays) });
            String convertedText = getString(R.string.capacity_duration_format, currentCapacity,
                    getString(R.string.duration_format, convertText));
            this.convertDialog = new ConvertDialog(this);
            this.convertDialog.showConvert(currentCapacity, giftText, convertedText);
        }
    }

    /**
     * If either input is missing, the method shows a failure toast and closes the screen.
     * Conversion applies when the capacities differ and the current package is not the type-0,
     * zero-capacity case; every other case receives the gift directly.
     */
    public final void receiveGift()
    {
        if ((this.userInfo == null) || (this.giftResp == null))
        {
            Toast.makeText(getApplicationContext(), R.string.gift_receive_failed, Toast.LENGTH_SHORT).show();
            closeAndFinish();
            return;
        }
        CloudSpace effectivePackage = this.userInfo.getEffectivePackage();
        if ((effectivePackage.getCapacity() != this.giftResp.getCapacity()) && ((effectivePackage.getType() != 0) || (effectivePackage.getCapacity() != 0L)))
        {
            // Without a gift id, the service cannot be asked, so the dialog is computed locally.
            if ((this.giftResp.getId() == null) || (this.giftResp.getId().isEmpty()))
            {
                showConvertDialog(null);
                return;
            }
            CardService.initialize();
            // The service reply goes to the presenter; progress stays up while the request is in
            // flight.
            CardService.convert(this.presenter, this.giftResp.getId(), this.giftResp.getProductType(), this.reportInfo);
            showProgress();
            return;
        }
        receiveSpaceGift();
    }

    public final void receiveSpaceGift()
    {
        // The operation type is set before the request so the request is reported under "06007".
        setOperationType("06007");
        CardService.initialize();
        CardService.receive(this, this.presenter, this.reportInfo);
        showProgress();
        CloudPayUtils.reportEvent(this, "CLOUDPAY_CLICK_RECEIVE_SPACE_GIFT_BUTTON", "1");
    }

    @Override
    protected void onPause()
    {
        closeAndFinish();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // On the first resume, giftDialog is the one built in onCreate, so this starts the receive
        // request through the two-argument overload without reportInfo; after onPause has closed
        // the screen, it is null and nothing is sent.
        if (this.giftDialog != null)
        {
            setOperationType("06007");
            CardService.initialize();
            CardService.receive(this, this.presenter);
        }
        super.onResume();
    }

    /**
     * Error code 1001 gets its own message and every other code gets the generic failure message;
     * desc is logged only when it is a String. Any exception from building or showing the toast is
     * caught and logged instead of thrown.
     */
    static void showReceiveError(CloudSpaceGiftPackageActivity activity, int errorCode, Object desc)
    {
        String str = "";
        try
        {
            if ((desc != null) && (desc instanceof String))
                str = (String) desc;
            int messageId;
            switch (errorCode)
            {
                case 1001:
                    messageId = R.string.gift_receive_error_1001;
                    break;
                default:
                    messageId = R.string.gift_receive_failed;
                    break;
            }
            CloudPayLog.logError("CloudSpaceGiftPackageActivity",
                    "receive gift package failed, errorCode = " + errorCode + ", desc = " + str);
            Toast.makeText(activity.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            str = "receive gift package failed, showErrorDescToastByCode excepion, errorCode = " + errorCode + ", desc = " + str;
            CloudPayLog.logError("CloudSpaceGiftPackageActivity", str);
        }
    }
}
