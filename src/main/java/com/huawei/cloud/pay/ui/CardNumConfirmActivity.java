/*
 * Drives a card-redemption flow in which the user scans or types an 18-digit card number, sees the
 * storage plan that card would give, and pays for it. Four screen layouts (loading, input,
 * confirm, result) are switched so that one is visible at a time. A valid number goes to
 * CardService.getCard through the shared handler, and the pay button calls CardService.createCard
 * with the package id taken from the fetched card. The callback and handler code outside this
 * class fills cardPackage, cardSpace, cardBitmap and orderResult and then calls back into the show
 * methods here. A failed call gets one delayed retry before an error is reported.
 */
package com.huawei.cloud.pay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.CardPackage;
import com.huawei.cloud.pay.model.CardPayResp;
import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.model.OrderResult;
import com.huawei.cloud.pay.model.UIParams;
import com.huawei.cloud.pay.model.UserPackage;
import com.huawei.cloud.pay.service.CardService;
import com.huawei.cloud.pay.ui.uiextend.LinkMovement;
import com.huawei.cloud.pay.ui.uiextend.LinkSpan;
import com.huawei.cloud.pay.util.CapacityFormatter;
import com.huawei.cloud.pay.util.CommonUtils;
import com.huawei.cloud.pay.utils.CloudPayUtils;
import com.huawei.cloud.pay.utils.ViewUtils;
import com.huawei.cloud.pay.util.CloudPayLog;
import com.huawei.walletapi.logic.WalletManager;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * Activity that owns the card input, confirmation and result screens, and is its own click
 * listener for every button in them.
 */
public class CardNumConfirmActivity extends BaseCardActivity implements View.OnClickListener
{

    /**
     * The activityTwo views fill the "new plan" block that shows the storage the user will have
     * after the card is applied.
     */
    TextView activityTwoTitle;

    TextView activityTwoTitle1;

    TextView activityTwoTitle2;

    TextView activityTwoTitle3;

    TextView activityTwoTitle4;

    TextView activityTwoTotal;

    TextView activityTwoUsed;

    TextView activityTwoFree;

    TextView activityTwoPaid;

    private Button payButton;

    private Button retryButton;

    /**
     * These capacities and the end time are copied from the user's effective package in onCreate
     * and are not refreshed afterwards.
     */
    long totalCapacity;

    long baseCapacity;

    long paidCapacity;

    long endTime;

    private int planType;

    long usedCapacity;

    private EditText inputEditText;

    private Button confirmButton;

    TextView featureOneView;

    TextView featureTwoView;

    /**
     * cardPackage and cardSpace must both be set before showConfirmView runs, or the activity
     * cancels itself.
     */
    CardPackage cardPackage;

    CloudSpace cardSpace;

    CardPayResp cardPayResp;

    OrderResult orderResult;

    /**
     * Taken from cardPackage in showConfirmView and sent to createCard when the user pays.
     */
    String packageId;

    /**
     * Built from whichever input path the user took and checked by submitCardNumber before any
     * network call.
     */
    String cardNumber;

    String cardToken;

    TextView resultTextView;

    /**
     * These four layouts are toggled by the show methods so that exactly one is visible.
     */
    View loadingLayout;

    View inputConfirmLayout;

    View confirmLayout;

    View failLayout;

    ImageView cardImageView;

    /**
     * The five scan-confirm fields hold the card number in groups of four, with any leftover
     * digits in the fifth.
     */
    EditText cardNumberTV1;

    EditText cardNumberTV2;

    EditText cardNumberTV3;

    EditText cardNumberTV4;

    EditText cardNumberTV5;

    private Button inputConfirmButton;

    Bitmap cardBitmap;

    TextView productView;

    TextView productNameView;

    TextView productPriceView;

    TextView productTimeView;

    UIParams uiParams;

    /**
     * The activityOne views fill the "current plan" block, which is taken from the user package
     * passed in the intent.
     */
    TextView activityOneTitle;

    TextView activityOneTitle1;

    TextView activityOneTitle2;

    TextView activityOneTitle3;

    TextView activityOneTitle4;

    TextView activityOneTotal;

    TextView activityOneUsed;

    TextView activityOneFree;

    TextView activityOnePaid;

    /**
     * Receives the results of the CardService calls and also runs the delayed RetryTask, so
     * retries happen on the same queue as the responses.
     */
    CardHandler handler = new CardHandler(this);

    // Allows one delayed retry before reporting an error
    boolean canRetry = true;

    /**
     * Lets the next failure take the one delayed retry again before an error is shown.
     */
    private void resetRetry()
    {
        canRetry = true;
    }

    /**
     * Runs adjustView again on all four buttons so that they follow the new configuration without
     * the activity being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        adjustView(inputConfirmButton);
        adjustView(confirmButton);
        adjustView(retryButton);
        adjustView(payButton);
    }

    /**
     * The card number comes from the five scan fields or from the single manual field, depending
     * on which confirm button was pressed. Both paths then go through the same validation in
     * submitCardNumber.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (R.id.btn_scan_confirm == id)
        {
            hideKeyboard();
            // Joins the five fields with no separator, so a number shown as 4+4+4+4+2 digits
            // becomes one 18-character string again.
            cardNumber = cardNumberTV1.getText().toString() + cardNumberTV2.getText().toString() + cardNumberTV3.getText()
                    .toString() + cardNumberTV4.getText().toString() + cardNumberTV5.getText().toString();
            submitCardNumber();
        }
        // The scan-confirm branch above is a separate if, but the ids differ, so at most one
        // branch of this chain runs per click.
        if (R.id.btn_input_confirm == id)
        {
            hideKeyboard();
            cardNumber = inputEditText.getText().toString();
            submitCardNumber();
        }
        else if (R.id.iv_scan == id)
        {
            startCardCamera("input");
        }
        else if (R.id.btn_pay == id)
        {
            // Checks connectivity before showing the progress dialog, so an offline tap reports
            // error 4004 straight away instead of leaving a spinner up.
            if (CloudPayUtils.isNetworkAvailable(this))
            {
                showProgress(getString(R.string.loading_create_card));
                CardService.getInstance();
                // packageId is filled only by showConfirmView, and the pay button lives inside the
                // confirm layout.
                CardService.createCard(handler, cardToken, packageId, reportInfo);
            }
            else
            {
                CloudPayLog.logInfo("CardNumConfirmActivity", "createCard no network!");
                onError(4004);
            }
        }
        else if (R.id.btn_finish == id)
        {
            // Returns RESULT_OK with a resultCode extra of 0 to the caller.
            Intent intent = new Intent();
            intent.putExtra("resultCode", 0);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads the intent, binds all views, starts on the input screen and opens the card camera at
     * once, so scanning is the default path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_num_confirm);

        try
        {
            // Both extras must be present and of the cast types. A missing user package or a
            // failed cast throws a RuntimeException, which cancels the activity.
            uiParams = (UIParams) getIntent().getSerializableExtra("params");
            userPackage = (UserPackage) getIntent().getSerializableExtra("user");
            CloudSpace cloudSpace = userPackage.getEffectivePackage();
            totalCapacity = cloudSpace.getTotalCapacity();
            baseCapacity = cloudSpace.getBaseCapacity();
            paidCapacity = cloudSpace.getCapacity();
            usedCapacity = userPackage.getUsed();
            endTime = cloudSpace.getEndTime();
            planType = cloudSpace.getType();
        }
        catch (RuntimeException re)
        {
            // Cancels with no data, so the caller receives RESULT_CANCELED.
            CloudPayLog.logError("CardNumConfirmActivity", "intent Serializable error.");
            setResult(RESULT_CANCELED, null);
            finish();
        }

        loadingLayout = ViewUtils.findView(this, R.id.layout_loading);

        cardImageView = (ImageView) ViewUtils.findView(this, R.id.iv_card);
        cardNumberTV1 = (EditText) ViewUtils.findView(this, R.id.et_card_num_1);
        // A background resource of 0 removes the EditText's default underline from each segment
        // field.
        cardNumberTV1.setBackgroundResource(0);
        cardNumberTV2 = (EditText) ViewUtils.findView(this, R.id.et_card_num_2);
        cardNumberTV2.setBackgroundResource(0);
        cardNumberTV3 = (EditText) ViewUtils.findView(this, R.id.et_card_num_3);
        cardNumberTV3.setBackgroundResource(0);
        cardNumberTV4 = (EditText) ViewUtils.findView(this, R.id.et_card_num_4);
        cardNumberTV4.setBackgroundResource(0);
        cardNumberTV5 = (EditText) ViewUtils.findView(this, R.id.et_card_num_5);
        cardNumberTV5.setBackgroundResource(0);

        inputConfirmButton = (Button) ViewUtils.findView(this, R.id.btn_scan_confirm);
        inputConfirmButton.setOnClickListener(this);
        adjustView(inputConfirmButton);

        inputConfirmLayout = ViewUtils.findView(this, R.id.layout_input);

        inputEditText = (EditText) ViewUtils.findView(this, R.id.et_card_num);
        // The hint gets 18 as its format argument, the same length that submitCardNumber enforces.
        inputEditText.setHint(getString(R.string.card_num_hint, new Object[] {18}));
        confirmButton = (Button) ViewUtils.findView(this, R.id.btn_input_confirm);
        confirmButton.setOnClickListener(this);
        adjustView(confirmButton);

        ImageView inputImageView = (ImageView) ViewUtils.findView(this, R.id.iv_scan);
        inputImageView.setOnClickListener(this);

        TextView inConfirmTextView1 = (TextView) ViewUtils.findView(this, R.id.tv_step_one);
        // The step labels get their numbers 1, 2 and 3 as format arguments.
        inConfirmTextView1.setText(getString(R.string.step_one_format, new Object[] {1}));
        TextView inConfirmTextView2 = (TextView) ViewUtils.findView(this, R.id.tv_step_two);
        inConfirmTextView2.setText(getString(R.string.step_two_format, new Object[] {2}));
        TextView inConfirmTextView3 = (TextView) ViewUtils.findView(this, R.id.tv_step_three);
        inConfirmTextView3.setText(getString(R.string.step_three_format, new Object[] {3}));

        confirmLayout = ViewUtils.findView(this, R.id.layout_confirm);

        productView = (TextView) ViewUtils.findView(this, R.id.tv_product_capacity);
        productNameView = (TextView) ViewUtils.findView(this, R.id.tv_product_name);
        productPriceView = (TextView) ViewUtils.findView(this, R.id.tv_product_price);
        productTimeView = (TextView) ViewUtils.findView(this, R.id.tv_product_duration);

        LinearLayout activityOne = (LinearLayout) ViewUtils.findView(this, R.id.layout_current_plan);
        activityOneTitle = (TextView) ViewUtils.findView(activityOne, R.id.tv_plan_title);
        activityOneTitle1 = (TextView) ViewUtils.findView(activityOne, R.id.tv_total_space_title);
        activityOneTitle2 = (TextView) ViewUtils.findView(activityOne, R.id.tv_used_space_title);
        activityOneTitle3 = (TextView) ViewUtils.findView(activityOne, R.id.tv_free_space_title);
        activityOneTitle4 = (TextView) ViewUtils.findView(activityOne, R.id.tv_paid_space_title);
        activityOneTotal = (TextView) ViewUtils.findView(activityOne, R.id.tv_total_space);
        activityOneUsed = (TextView) ViewUtils.findView(activityOne, R.id.tv_used_space);
        activityOneFree = (TextView) ViewUtils.findView(activityOne, R.id.tv_free_space);
        activityOnePaid = (TextView) ViewUtils.findView(activityOne, R.id.tv_paid_space);

        LinearLayout activityTwo = (LinearLayout) ViewUtils.findView(this, R.id.layout_new_plan);
        activityTwoTitle = (TextView) ViewUtils.findView(activityTwo, R.id.tv_plan_title);
        activityTwoTitle1 = (TextView) ViewUtils.findView(activityTwo, R.id.tv_total_space_title);
        activityTwoTitle2 = (TextView) ViewUtils.findView(activityTwo, R.id.tv_used_space_title);
        activityTwoTitle3 = (TextView) ViewUtils.findView(activityTwo, R.id.tv_free_space_title);
        activityTwoTitle4 = (TextView) ViewUtils.findView(activityTwo, R.id.tv_paid_space_title);
        activityTwoTotal = (TextView) ViewUtils.findView(activityTwo, R.id.tv_total_space);
        activityTwoUsed = (TextView) ViewUtils.findView(activityTwo, R.id.tv_used_space);
        activityTwoFree = (TextView) ViewUtils.findView(activityTwo, R.id.tv_free_space);
        activityTwoPaid = (TextView) ViewUtils.findView(activityTwo, R.id.tv_paid_space);

        featureOneView = (TextView) ViewUtils.findView(this, R.id.tv_confirm_step_one);
        featureTwoView = (TextView) ViewUtils.findView(this, R.id.tv_confirm_step_two);

        payButton = (Button) ViewUtils.findView(this, R.id.btn_pay);
        payButton.setOnClickListener(this);
        adjustView(payButton);

        failLayout = ViewUtils.findView(this, R.id.layout_result);

        resultTextView = (TextView) ViewUtils.findView(this, R.id.tv_result);

        retryButton = (Button) ViewUtils.findView(this, R.id.btn_finish);
        retryButton.setOnClickListener(this);
        adjustView(retryButton);
        // Shows the input layout first. The confirm and result layouts only appear once the
        // service responses arrive.
        showInputView();

        // A null entry marks the automatic launch from onCreate, while the scan icon passes
        // "input".
        startCardCamera(null);
    }

    // Shows the scanned card image and spreads the number over the five fields in groups of four
    void showCardNumber()
    {
        int index = 0;
        cardImageView.setImageBitmap(cardBitmap);
        // A scanned number may already contain whitespace. In that case each whitespace-separated
        // part goes to its own field.
        String[] parts = cardNumber.split("\\s");
        int length = parts.length;
        // A single part means the number had no spaces, so it is regrouped in fours. For example,
        // 18 digits become four groups of four plus a final group of two, which makes five parts.
        if (1 == length)
        {
            String num = cardNumber;
            String grouped;
            if (num != null)
            {
                StringBuilder builder = new StringBuilder();
                // Each pass moves four characters into the builder followed by a space. The loop
                // stops when fewer than four are left, and those are appended as the last group.
                for (; num.length() >= 4; num = num.substring(4))
                {
                    builder.append(num.substring(0, 4)).append(" ");
                }
                grouped = builder.append(num).toString();
            }
            else
            {
                grouped = "";
            }
            // When the length is a multiple of four, the builder ends with a space and an empty
            // tail. String.split drops that trailing empty string, so 16 digits give four parts
            // and the fifth field is left untouched.
            parts = grouped.split("\\s");
            length = parts.length;
        }
        // Parts beyond the fifth all go to the fifth field, each overwriting the one before, so
        // only the last of them remains.
        for (; index < length; index++)
        {
            if (index == 0)
            {
                cardNumberTV1.setText(parts[index]);
            }
            else if (1 == index)
            {
                cardNumberTV2.setText(parts[index]);
            }
            else if (2 == index)
            {
                cardNumberTV3.setText(parts[index]);
            }
            else if (3 == index)
            {
                cardNumberTV4.setText(parts[index]);
            }
            else
            {
                cardNumberTV5.setText(parts[index]);
            }
        }
    }

    @SuppressLint("NewApi")
    private void startCardCamera(String entry)
    {
        // isInMultiWindowMode exists only from API 24, so the version check must come first. In
        // split-screen the camera is not opened and a toast explains why.
        if (android.os.Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode())
        {
            Toast.makeText(this, R.string.camera_multi_window_unsupported, Toast.LENGTH_LONG).show();
        }
        else
        {
            WalletManager.getInstance().identifyCardByCamera(this, new CameraCallback(this, entry));
        }
    }

    /**
     * Accepts exactly 18 characters that are all ASCII digits. Anything else shows the hint toast
     * and sends nothing to the network.
     */
    void submitCardNumber()
    {
        // Logs only the length, with 0 for null, so the card number itself never reaches the log.
        CloudPayLog.logInfo("CardNumConfirmActivity", "card num length:" + (cardNumber == null ? 0 : cardNumber.length()));
        String num = cardNumber;
        boolean isNumValid = (num != null) && (num.length() == 18)
                        && Pattern.matches("\\d{18}", num);
        if (!isNumValid)
        {
            Toast.makeText(this, getString(R.string.card_num_hint, 18), Toast.LENGTH_SHORT).show();
        }
        else if (CloudPayUtils.isNetworkAvailable(this))
        {
            setOperationType("06005");
            showProgress(getString(R.string.loading_query_card));
            CardService.getInstance();
            // The result comes back through the handler, which decides whether to show the confirm
            // view or retry.
            CardService.getCard(this, handler, cardNumber, reportInfo);
        }
        else
        {
            CloudPayLog.logInfo("CardNumConfirmActivity", "getCard no network!");
            onError(4004);
        }
    }

    /**
     * Schedules the single retry 3000 ms later on the activity's handler.
     */
    final void postDelayedRetry()
    {
        handler.postDelayed(new RetryTask(this), 3000L);
    }

    /**
     * Sets the same title as the input screen, since loading happens while a number is being
     * looked up.
     */
    private void showLoadingView()
    {
        loadingLayout.setVisibility(View.VISIBLE);
        inputConfirmLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);

        if (getActionBar() != null)
        {
            getActionBar().setTitle(R.string.title_card_input);
        }
    }

    /**
     * Fills both plan blocks and the payment notes from the fetched card. It needs cardPackage,
     * cardSpace and uiParams to be set.
     */
    void showConfirmView()
    {
        loadingLayout.setVisibility(View.GONE);
        inputConfirmLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);

        if (getActionBar() != null)
        {
            getActionBar().setTitle(R.string.title_card_confirm);
        }

        // If either model is missing there is nothing to confirm, so the activity is cancelled
        // instead.
        if (cardPackage != null && cardSpace != null)
        {
            packageId = cardPackage.getId();
            productView.setText(CapacityFormatter.format(this, cardPackage.getCapacity()));
            productNameView.setText(cardPackage.getProductName());
            productPriceView.setText(cardPackage.getSymbol() + CommonUtils.formatPrice(cardPackage.getPrice()));
            int durationMonth = cardPackage.getDurationMonth();
            productTimeView.setText(getResources()
                    .getQuantityString(R.plurals.month_count, durationMonth, Integer.valueOf(durationMonth)));

            // Current plan
            activityOneTitle.setText(uiParams.getPlan_title());
            activityOneTitle1.setText(uiParams.getPlan_detail_total_space_tile());
            activityOneTitle2.setText(uiParams.getPlan_detail_uesd_space_tile());
            activityOneTitle3.setText(uiParams.getPlan_detail_free_space_tile());
            activityOneTitle4.setText(uiParams.getPlan_detail_pay_space_tile());
            // Current plan: total, used and base ("free") capacity are shown as they were when the
            // activity was created.
            activityOneTotal.setText(CapacityFormatter.format(this, totalCapacity));
            activityOneUsed.setText(CapacityFormatter.format(this, usedCapacity));
            activityOneFree.setText(CapacityFormatter.format(this, baseCapacity));
            // The paid row is filled only when the user has paid capacity. Otherwise it keeps
            // whatever text the layout holds.
            if (paidCapacity > 0L)
            {
                String expireInfo;
                // An active, uncancelled auto-renewal shows the renewal text in place of an end
                // date.
                if (isAutoRenewal() && !isRenewalCancelled())
                {
                    expireInfo = getString(R.string.expire_info_format, getString(R.string.auto_renewal));
                }
                else
                {
                    String endDate = CapacityFormatter.formatDate(this, endTime);
                    expireInfo = getString(R.string.expire_date_format, endDate);
                }
                activityOnePaid.setText(getString(R.string.two_part_format,
                        CapacityFormatter.format(this, paidCapacity), expireInfo));
            }

            // Plan after the card is applied
            activityTwoTitle.setText(getString(R.string.new_plan_title));
            activityTwoTitle1.setText(uiParams.getPlan_detail_total_space_tile());
            activityTwoTitle2.setText(uiParams.getPlan_detail_uesd_space_tile());
            activityTwoTitle3.setText(uiParams.getPlan_detail_free_space_tile());
            activityTwoTitle4.setText(uiParams.getPlan_detail_pay_space_tile());
            // The new total is base capacity plus the card's capacity. For example, a 5 GB base
            // and a 50 GB card show 55 GB; any current paid capacity is not added.
            activityTwoTotal.setText(CapacityFormatter.format(this, baseCapacity + cardSpace.getCapacity()));
            activityTwoUsed.setText(CapacityFormatter.format(this, usedCapacity));
            activityTwoFree.setText(CapacityFormatter.format(this, baseCapacity));
            // The card's end time is in milliseconds since the epoch and is formatted with the
            // device's short date format.
            String endDate = DateFormat.getDateFormat(this).format(new Date(cardSpace.getEndTime()));
            boolean autoPay;
            if (cardSpace != null)
            {
                // An isAutoPay of exactly 1 or 0 decides the result directly. For any other value,
                // auto-pay is assumed only when the current plan auto-renews and the card's
                // capacity equals the current paid capacity.
                if (1 == cardSpace.getIsAutoPay() || cardSpace.getIsAutoPay() == 0)
                {
                    autoPay = 1 == cardSpace.getIsAutoPay();
                }
                else if (isAutoRenewal() && cardSpace.getCapacity() == userPackage.getEffectivePackage().getCapacity())
                {
                    autoPay = true;
                }
                else
                {
                    autoPay = false;
                }
            }
            else
            {
                autoPay = false;
            }
            String dateInfo;
            if (autoPay)
            {
                dateInfo = getString(R.string.auto_renewal_date_format, endDate);
            }
            else
            {
                dateInfo = getString(R.string.expire_date_format, endDate);
            }
            String paidText = getString(R.string.two_part_format,
                    CapacityFormatter.format(this, cardSpace.getCapacity()), dateInfo);
            SpannableString paidSpan = new SpannableString(paidText);
            try
            {
                // Highlights only the date part of the paid text. If dateInfo were not found,
                // indexOf would return -1 and setSpan would throw; that is caught and logged, and
                // the text is shown without colour.
                int indexOf = paidText.indexOf(dateInfo);
                paidSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_color)),
                        indexOf, dateInfo.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            catch (IndexOutOfBoundsException e)
            {
                CloudPayLog.logErrorWithThrowable("CardNumConfirmActivity", e.toString(), e);
            }
            activityTwoPaid.setText(paidSpan);

            featureOneView.setText(getString(R.string.step_two_format, Integer.valueOf(1)));
            String linkText = getString(R.string.change_space_link);
            String stepText = getString(R.string.step_three_format, Integer.valueOf(2));
            // The notice is step text plus link text. The span covers just the link words and
            // opens the change-space page through LinkSpan.
            String noticeText = getString(R.string.two_part_format, stepText, linkText);
            LinkSpan linkSpan = new LinkSpan(this,
                    "https://cloud.example/changespace?lang=", "#card");
            SpannableString noticeSpan = new SpannableString(noticeText);
            try
            {
                int indexOf = noticeText.indexOf(linkText);
                noticeSpan.setSpan(linkSpan, indexOf, linkText.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            catch (IndexOutOfBoundsException e)
            {
                CloudPayLog.logErrorWithThrowable("CardNumConfirmActivity", e.toString(), e);
            }
            featureTwoView.setText(noticeSpan);
            // Without a movement method, clicks on the LinkSpan would not be delivered.
            featureTwoView.setMovementMethod(new LinkMovement());
        }
        else
        {
            // Cancels with no data so the caller can tell that no card was confirmed.
            CloudPayLog.logError("CardNumConfirmActivity", "CardPackage or CloudSpace is null.");
            setResult(RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * Shows the outcome after a successful createCard. orderResult must already be set, because
     * its end time is read here.
     */
    void showResultView()
    {
        loadingLayout.setVisibility(View.GONE);
        inputConfirmLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

        if (getActionBar() != null)
        {
            getActionBar().setTitle(R.string.title_card_result);
        }

        // The reported capacity is card capacity plus base capacity, and falls back to the base
        // alone if cardSpace is null.
        long spaceCapacity = cardSpace != null ? cardSpace.getCapacity() : 0L;
        // The order end time is boxed to a Long so that java.text formatting treats it as
        // milliseconds since the epoch.
        resultTextView.setText(getString(R.string.card_result_info,
                CapacityFormatter.format(this, spaceCapacity + baseCapacity),
                DateFormat.getDateFormat(this).format(Long.valueOf(orderResult.getEndtime()))));
    }

    /**
     * Returns to number entry, with the title set to match.
     */
    final void showInputView()
    {
        loadingLayout.setVisibility(View.GONE);
        inputConfirmLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);

        if (getActionBar() != null)
        {
            getActionBar().setTitle(R.string.title_card_input);
        }
    }

    /**
     * The first failure after a reset schedules one retry 3 seconds later and keeps the progress
     * dialog up. Any further failure before resetRetry hides the progress dialog and reports error
     * 799.
     */
    void retryOrFail()
    {
        if (canRetry)
        {
            // Cleared before scheduling, so a second failure cannot queue another retry.
            canRetry = false;
            postDelayedRetry();
        }
        else
        {
            hideProgress();
            onError(799);
        }
    }

}
