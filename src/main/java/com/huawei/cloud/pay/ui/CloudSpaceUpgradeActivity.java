/*
 * Shows the user's current cloud storage plan with a row of packages that are at least as large,
 * and drives buying one. loadData checks the network and then sends queries for UI texts, user
 * space and packages through CardService, with resultCallback receiving the answers. bindViews
 * renders only when all three answers are held, so it can be called as each one arrives. Buying
 * runs from the action button through payForPackage, an optional conversion dialog, upgradeSpace,
 * startPay, onOrderResult and onActivityResult. Gift offer values are cached in GiftPreferences
 * and decide whether the overflow popup offers a gift entry.
 */
package com.huawei.cloud.pay.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.commonlib.analytics.AnalyticsReporter;
import com.huawei.android.hicloud.commonlib.hms.HmsPayManager;
import com.huawei.android.hicloud.report.ReportManager;
import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.CardGiftResp;
import com.huawei.cloud.pay.model.CloudPackage;
import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.model.ConvertInfo;
import com.huawei.cloud.pay.model.CreateOrder;
import com.huawei.cloud.pay.model.NotifyReq;
import com.huawei.cloud.pay.model.OrderResult;
import com.huawei.cloud.pay.model.UIPackage;
import com.huawei.cloud.pay.model.UIParams;
import com.huawei.cloud.pay.service.CardService;
import com.huawei.cloud.pay.ui.adapter.CloudPackageGridAdapter;
import com.huawei.cloud.pay.ui.adapter.CloudPackageListAdapter;
import com.huawei.cloud.pay.ui.uiextend.CommonGridView;
import com.huawei.cloud.pay.ui.uiextend.CommonListView;
import com.huawei.cloud.pay.ui.uiextend.ConvertDialog;
import com.huawei.cloud.pay.ui.uiextend.ErrorDialog;
import com.huawei.cloud.pay.ui.uiextend.PayResultTracker;
import com.huawei.cloud.pay.util.CapacityFormatter;
import com.huawei.cloud.pay.util.CommonUtils;
import com.huawei.cloud.pay.util.GiftPreferences;
import com.huawei.cloud.pay.util.ParamSorter;
import com.huawei.cloud.pay.util.RsaVerifier;
import com.huawei.cloud.pay.utils.CloudPayUtils;
import com.huawei.cloud.pay.utils.ViewUtils;
import com.huawei.cloud.pay.util.CloudPayLog;
import com.huawei.hms.support.api.entity.pay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded plan data, the chosen package and the order state across several asynchronous
 * callbacks. It handles its own clicks for the retry views, the action button, the card exchange
 * entry, the action bar icon and the popup menu items.
 */
public class CloudSpaceUpgradeActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so each must
	 * stay distinct from the others and from the literal 10019 handled there.
	 */
	private static final int REQ_UPGRADE_SPACE = 10001;
	private static final int REQ_ADD_CARD = 10002;
	private static final int REQ_ADD_CARD_BY_GIFT = 10003;
	private static final int REQ_SELECT_CARD = 10004;
	private static final int REQ_SELECT_CARD_BY_GIFT = 10005;

	private TextView planTitleView;
	private TextView totalSpaceLabelView;
	private TextView usedSpaceLabelView;
	private TextView freeSpaceLabelView;
	private TextView paySpaceLabelView;
	private TextView chooseTitleView;
	private TextView totalCapacityView;
	private TextView usedCapacityView;
	private TextView baseCapacityView;
	private TextView promoTitleView;
	private TextView promoPlanTitleView;
	private TextView promoDescView;
	private TextView endTimeView;
	private TextView loadingText;
	private Button confirmButton;
	private LinearLayout packageListContainer;
	private LinearLayout emptyPackageContainer;
	CommonListView packageList;
	private Button retryButton;

	/**
	 * Promotion card, hidden when the promotion title is null or empty.
	 */
	private View promoCardView;

	/**
	 * Bound to the main layout, so making it visible shows the page content; showContentView
	 * relies on this.
	 */
	View loadingView;
	View progressView;
	/**
	 * Bound to the failure layout; showFailView makes it the only visible panel.
	 */
	View contentView;
	View errorView;

	CommonGridView packageGrid;
	CloudPackageGridAdapter packageAdapter;
	CloudPackageListAdapter listAdapter;
	/**
	 * Screen width read once in onCreate; it is not refreshed on configuration changes.
	 */
	int screenWidthDp;

	private ErrorDialog errorDialog;

	/**
	 * Receives the CardService query results and also posts the delayed retry runnable, so it must
	 * live as long as the activity.
	 */
	UpgradeResultCallback resultCallback;
	UIParams uiParams;
	/**
	 * Raw package list from the server; it is set back to null before each reload so that
	 * bindViews waits for fresh data.
	 */
	List<UIPackage> uiPackages;
	/**
	 * Subset of uiPackages whose capacity is not below the current plan's. It backs the grid
	 * adapter, and selectedPosition indexes into it.
	 */
	List<UIPackage> displayPackages;
	/**
	 * Package being bought, built in payForPackage; later steps read its id, capacity and end
	 * time.
	 */
	CloudSpace selectedSpace;
	ConvertDialog upgradeDialog;

	/**
	 * Collects the order's package id and request id in startPay, and the order id after a
	 * verified payment.
	 */
	NotifyReq notifyReq;
	/**
	 * Grid position of the chosen package; -1 means nothing is chosen, and it is reset to -1 on
	 * each rebind.
	 */
	int selectedPosition;

	/**
	 * Allows exactly one delayed re-query when an order result is not yet valid; upgradeSpace and
	 * a verified payment set it back to true.
	 */
	boolean canRetryOrder;
	/**
	 * Ensures the gift status query runs on the first successful load only, not on later reloads.
	 */
	private boolean needGiftCheck = true;

	/* 这些控件是Gift多领相关的*/
	private PopupWindow giftPopupWindow;
	/**
	 * Popup content is inflated once in onCreate and reused each time a new PopupWindow is built
	 * around it.
	 */
	private View giftPopupView;
	private LinearLayout giftMenuContainer;
	private LinearLayout giftMenuLayout;

	/**
	 * The adapters and callback are built here, before onCreate, so the field initialisers and
	 * onCreate can wire them in directly.
	 */
	public CloudSpaceUpgradeActivity() {
		packageAdapter = new CloudPackageGridAdapter(this);
		listAdapter = new CloudPackageListAdapter(this);
		resultCallback = new UpgradeResultCallback(this, this);

		displayPackages = new ArrayList<UIPackage>();
		selectedPosition = -1;
		notifyReq = new NotifyReq();
		canRetryOrder = true;
	}

	/**
	 * Created during field initialisation and attached to the grid in onCreate.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new PackageItemClickListener(this);

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(
			CloudSpaceUpgradeActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before loadData at the end of onCreate, because loadData toggles
		// their visibility.
		setContentView(R.layout.activity_cloud_space_upgrade);
		screenWidthDp = CloudPayUtils.getScreenWidth(this);

		planTitleView = (TextView) ViewUtils.findView(this, R.id.plan_title);
		totalSpaceLabelView = (TextView) ViewUtils.findView(this, R.id.total_space_label);
		usedSpaceLabelView = (TextView) ViewUtils.findView(this, R.id.used_space_label);
		freeSpaceLabelView = (TextView) ViewUtils.findView(this, R.id.free_space_label);
		paySpaceLabelView = (TextView) ViewUtils.findView(this, R.id.pay_space_label);
		chooseTitleView = (TextView) ViewUtils.findView(this, R.id.choose_title);
		promoTitleView = (TextView) ViewUtils.findView(this, R.id.promo_title);
		promoPlanTitleView = (TextView) ViewUtils.findView(this, R.id.promo_plan_title);
		promoDescView = (TextView) ViewUtils.findView(this, R.id.promo_desc);
		totalCapacityView = (TextView) ViewUtils.findView(this, R.id.total_capacity);
		usedCapacityView = (TextView) ViewUtils.findView(this, R.id.used_capacity);
		baseCapacityView = (TextView) ViewUtils.findView(this, R.id.base_capacity);
		endTimeView = (TextView) ViewUtils.findView(this, R.id.end_time);

		packageListContainer = (LinearLayout) ViewUtils.findView(this, R.id.package_list_container);
		emptyPackageContainer = (LinearLayout) ViewUtils.findView(this, R.id.empty_package_container);

		packageGrid = (CommonGridView) ViewUtils.findView(this, R.id.package_grid);
		packageGrid.setAdapter(packageAdapter);
		packageGrid.setStretchMode(GridView.NO_STRETCH);
		packageGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		packageGrid.setOnItemClickListener(itemClickListener);
		// Registers the layout listener on the grid's view tree, so it fires after each layout
		// pass of that tree.
		packageGrid.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		packageList = (CommonListView) ViewUtils.findView(this, R.id.package_list);

		promoCardView = ViewUtils.findView(this, R.id.promo_card);

		FrameLayout backFrameLayout = (FrameLayout) ViewUtils.findView(this, R.id.card_exchange_entry);
		backFrameLayout.setOnClickListener(this);

		loadingView = ViewUtils.findView(this, R.id.layout_main);
		progressView = ViewUtils.findView(this, R.id.layout_loading);
		contentView = ViewUtils.findView(this, R.id.layout_fail);

		loadingText = (TextView) ViewUtils.findView(this, R.id.loading_text);
		retryButton = (Button) ViewUtils.findView(this, R.id.retry_button);
		retryButton.setOnClickListener(this);

		errorView = ViewUtils.findView(this, R.id.layout_no_network);
		errorView.setOnClickListener(this);

		confirmButton = (Button) ViewUtils.findView(this, R.id.action_button);
		// adjustView is applied again to these same views in onConfigurationChanged, so layout
		// tweaks follow rotation.
		adjustView(confirmButton);
		confirmButton.setOnClickListener(this);
		View goBackImage = errorView.findViewById(R.id.no_network_image);
		adjustView(goBackImage);

		goBackImage = contentView.findViewById(R.id.fail_image);
		adjustView(goBackImage);

		// Inflated with a null parent because the view is later used as the content of a
		// PopupWindow.
		giftPopupView = getLayoutInflater().inflate(
				R.layout.popup_upgrade_menu, null);
		giftMenuContainer = (LinearLayout) ViewUtils.findChildView(giftPopupView, R.id.menu_first_item);
		giftMenuLayout = (LinearLayout) ViewUtils.findChildView(giftPopupView, R.id.menu_space_gift);
		giftMenuLayout.setOnClickListener(this);
		giftMenuContainer.setOnClickListener(this);
		View giftOrderLayout = ViewUtils.findChildView(giftPopupView, R.id.menu_order_list);

		giftOrderLayout.setOnClickListener(this);

		// Starts the first round of queries; the page stays on the progress panel until bindViews
		// completes.
		loadData();
	}

	@Override
	protected final void initActionBar() {
		super.initActionBar();
		//Enable spread Right Menu
		if (CloudPayUtils.isActionBarExSupported()) {
			// Passes this activity as the listener, so the end icon's clicks arrive in onClick.
			ActionBarEx.setEndIcon(getActionBar(), true,
					getResources().getDrawable(R.drawable.ic_actionbar_more), this);
		}
	}

	/**
	 * Makes the failure panel the only visible one of the four panels.
	 */
	void showFailView() {
		progressView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * Makes the main content the only visible panel of the four.
	 */
	private void showContentView() {
		progressView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);

		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads everything, or shows the no-network panel when offline. UI params are fetched only
	 * while uiParams is null, so on a reload bindViews runs once the space and package answers
	 * come back. The space and package data are cleared first so that stale values never pass
	 * bindViews' readiness check.
	 */
	private void loadData() {
		if (CloudPayUtils.isNetworkAvailable(this)) {
			uiPackages = null;
			userPackage = null;
			progressView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			loadingText.setText(R.string.loading);
			// Operation type is set before the queries that receive reportInfo, and is replaced
			// before the gift query.
			setOperationType("06008");
			if (uiParams == null) {
				CardService.getInstance().queryUiParams(resultCallback, reportInfo);
			}

			CardService.getInstance().queryUserSpace(resultCallback, reportInfo);
			CardService.getInstance().queryPackages(resultCallback, reportInfo);

			if (needGiftCheck) {
				final GiftPreferences giftPreferences = GiftPreferences.getInstance(this);
				final boolean hasReceived = giftPreferences
						.getBoolean("HAS_RECEIVED_SPACE_GIFT_RIGHT");
				final long capacity = giftPreferences.getLong("SPACE_GIFT_CAPACITY");
				final float duration = giftPreferences.getFloat("SPACE_GIFT_DUTATION");
				final int timeUnit = giftPreferences.getInt("SPACE_GIFT_TIME_UNIT");
				CloudPayLog
						.logInfo("UpgradeCloudSpaceActivity",
								"getGiftInfoFromServer read flag from SP: hasReceived = "
										+ hasReceived);
				// The server is asked only when the gift has not been received and the cached
				// offer is unusable. For example, capacity 0, or timeUnit 4 (outside 1 to 3),
				// triggers the query, while capacity 1024, duration 1.0 and timeUnit 2 do not.
				if (!hasReceived && (capacity <= 0 || Float.compare(duration, 0.0f) <= 0
						|| timeUnit <= 0
						|| timeUnit > 3)) {
					CloudPayLog
							.logInfo("UpgradeCloudSpaceActivity",
									"getGiftInfoFromServer call getGiftStatus to query");
					setOperationType("06007");
					CardService.getInstance().queryGiftStatus(resultCallback, reportInfo);
				}
				// the gift status is only queried once
				needGiftCheck = false;
			}
		} else {
			progressView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the page only when UI params, user space and packages are all present, and otherwise
	 * just logs. This lets each query callback call it without caring about arrival order.
	 */
	final void bindViews() {
		if (uiParams != null && userPackage != null && uiPackages != null) {
			//Show UI widgets
			planTitleView.setText(uiParams.getPlan_title());

			totalSpaceLabelView.setText(uiParams.getPlan_detail_total_space_tile());
			usedSpaceLabelView.setText(uiParams.getPlan_detail_uesd_space_tile());
			freeSpaceLabelView.setText(uiParams.getPlan_detail_free_space_tile());
			paySpaceLabelView.setText(uiParams.getPlan_detail_pay_space_tile());
			chooseTitleView.setText(uiParams.getPlan_choose_tile());

			// With a promotion title, a non-empty choose description switches to the two-line
			// layout (plan title plus description); otherwise only the single title line is shown.
			if (uiParams.getPromotion_card_title() == null || uiParams
					.getPromotion_card_title().isEmpty()) {
				promoCardView.setVisibility(View.GONE);
			} else {
				promoCardView.setVisibility(View.VISIBLE);
				if (uiParams.getPlan_choose_desc() == null || uiParams.getPlan_choose_desc()
						.isEmpty()) {
					promoTitleView.setVisibility(View.VISIBLE);
					promoPlanTitleView.setVisibility(View.GONE);
					promoDescView.setVisibility(View.GONE);

					promoTitleView.setText(uiParams.getPromotion_card_title());
				} else {
					promoTitleView.setVisibility(View.GONE);
					promoPlanTitleView.setVisibility(View.VISIBLE);
					promoDescView.setVisibility(View.VISIBLE);
					promoPlanTitleView.setText(uiParams.getPromotion_card_title());
					promoDescView.setText(uiParams.getPlan_choose_desc());
				}
			}

			CloudSpace current = userPackage.getEffectivePackage();

			String text = CapacityFormatter.format(this, current.getTotalCapacity());
			totalCapacityView.setText(text);
			text = CapacityFormatter.format(this, userPackage.getUsed());
			usedCapacityView.setText(text);
			text = CapacityFormatter.format(this, userPackage.getBaseCapacity());
			baseCapacityView.setText(text);

			// End time text is written only for a paid capacity above zero; otherwise endTimeView
			// keeps whatever text it had before.
			if (current.getCapacity() > 0) {
				String template;

				// Auto-renewing plans that are not cancelled show the auto-renew wording instead
				// of an expiry date.
				if (isAutoRenewal() && !isRenewalCancelled()) {
					template = getString(R.string.remaining_time_format,
							getString(R.string.auto_renew_text));
				} else {
					String date = CapacityFormatter.formatDate(this, current.getEndTime());
					template = getString(R.string.expire_date_format, date);
				}

				CharSequence tip = CapacityFormatter.format(this, current.getCapacity());

				text = getString(R.string.capacity_with_time_format, tip, template);
				endTimeView.setText(text);
			}

			displayPackages.clear();

			CloudSpace existed = userPackage.getEffectivePackage();
			for (UIPackage uiPackage : uiPackages) {
				// Equal capacity is kept. With a current plan of 50 units, packages of 50 and 200
				// are shown and one of 5 is dropped.
				if (uiPackage.getCapacity() >= existed.getCapacity()) {
					displayPackages.add(uiPackage);
				}
			}

			if (displayPackages.isEmpty()) {
				packageListContainer.setVisibility(View.GONE);
				emptyPackageContainer.setVisibility(View.VISIBLE);
			} else {
				packageListContainer.setVisibility(View.VISIBLE);
				emptyPackageContainer.setVisibility(View.GONE);
				packageAdapter.setPackages(displayPackages);
				packageAdapter.notifyDataSetChanged();

				// Sizes the grid to fit every item in one row, rounded to the nearest pixel. For
				// example, 3 items with a width of 100px and spacing of 8px give 3 * 108 + 0.5 =
				// 324.5, so the width is 324.
				int width = (int) (displayPackages.size() * (getResources()
						.getDimension(R.dimen.package_item_width)
						+ getResources().getDimension(R.dimen.package_item_spacing)) + 0.5);

				// A height of -1 is MATCH_PARENT.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
						-1);
				packageGrid.setLayoutParams(params);
				// The selection is cleared because the list may have changed, so an old index
				// could point at a different package.
				selectedPosition = -1;
				packageGrid.clearChoices();
			}

			showContentView();
		} else {
			CloudPayLog
					.logInfo("UpgradeCloudSpaceActivity", " data no prepare ok");
		}
	}

	/**
	 * Reports the click, then builds selectedSpace from the package plus the user's base capacity.
	 * For types 5 and 7 it either upgrades directly or first fetches conversion info; types 6 and
	 * 8 only set the operation type. The analytics event is sent before the network check, so
	 * offline clicks are counted too.
	 */
	public final void payForPackage(CloudPackage pkg) {
		String packageId = pkg.getId();
		getApplicationContext();
		JSONObject jsObject = AnalyticsReporter.buildEvent("CLOUDPAY_CLICK_PAY_BUTTON", "1",
				PayLauncher.getAuthInfo().getChannel(),
				AnalyticsReporter.getClientInfo(this));
		try {
			jsObject.put("package_id", packageId);
		} catch (JSONException e) {
			CloudPayLog.logError("UpgradeCloudSpaceActivity", "ERROR OCCUR:" + e.getMessage());
		}
		AnalyticsReporter.report(getApplicationContext(), jsObject);

		if (!CloudPayUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		} else {
			selectedSpace = new CloudSpace();
			selectedSpace.setId(pkg.getId());
			selectedSpace.setProductName(pkg.getProductName());
			selectedSpace.setProductType(pkg.getProductType());
			selectedSpace.setDurationMonth(pkg.getDurationMonth());
			selectedSpace.setCapacity(pkg.getCapacity());
			selectedSpace.setBaseCapacity(userPackage.getBaseCapacity());

			int type = pkg.getProductType();
			final CloudSpace bfSpace = userPackage.getEffectivePackage();
			switch (type) {
				case 5:
				case 7:
					setOperationType("06003");
					// No conversion is needed when the capacity is unchanged, or when the current
					// plan has type 0 and capacity 0. Otherwise the server's conversion info is
					// requested and the progress panel is shown while it loads.
					if (bfSpace.getCapacity() == pkg.getCapacity()
							|| (bfSpace.getType() == 0
							&& bfSpace.getCapacity() == 0)) {
						upgradeSpace();
					} else {
						CardService.getInstance().queryConvertInfo(resultCallback, pkg.getId(), type, reportInfo);

						showProgress();
					}
					break;

				case 6:
				case 8:
					setOperationType("06004");

					break;

				default:
					break;
			}
		}
	}

	/**
	 * Creates the order for the selected package behind the progress panel. Resetting
	 * canRetryOrder gives each new order its own single retry in onOrderResult.
	 */
	public final void upgradeSpace() {
		if (!CloudPayUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		} else {
			if (selectedSpace != null) {
				canRetryOrder = true;
				switch (selectedSpace.getType()) {
					case 5:
					case 7:

						progressView.setVisibility(View.VISIBLE);
						contentView.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						errorView.setVisibility(View.GONE);
						loadingText.setText(R.string.loading);

						CardService.getInstance().createOrder(resultCallback, selectedSpace.getId(), reportInfo);
						break;

					default:
						break;
				}
			}
		}
	}

	/**
	 * Shows how the remaining time on the current plan converts into time on the new one. It
	 * copies the server's end time into selectedSpace, then uses the server's conversion or a
	 * local estimate.
	 */
	void showConvertDialog(CloudSpace space) {
		hideProgress();
		if (selectedSpace != null) {
			selectedSpace.setEndTime(space.getEndTime());
			CloudSpace effectivePackage = userPackage.getEffectivePackage();
			ConvertInfo convertInfo = space.getConvertInfo();
			if (convertInfo == null || convertInfo.getConvertDays() <= 0) {
				// estimate the days locally when the server gives no conversion
				convertInfo = new ConvertInfo();
				int remainDays = CloudPayUtils.getRemainDays(effectivePackage.getEndTime(),
						System.currentTimeMillis());
				convertInfo.setRemainDays(remainDays);
				// The estimate scales the remaining days by the capacity ratio and rounds up. For
				// example, 30 days left on 50 units moving to 200 units gives ceil(30 * 0.25) =
				// ceil(7.5) = 8 days.
				convertInfo.setConvertDays((int) Math.ceil(remainDays
						* ((double) effectivePackage.getCapacity() / selectedSpace.getCapacity())));
			}
			String currentCapacity = CapacityFormatter.format(this,
					userPackage.getEffectivePackage().getCapacity());
			String newCapacity = CapacityFormatter.format(this, selectedSpace.getCapacity());
			String remainDaysText = getResources()
					.getQuantityString(R.plurals.remaining_days, convertInfo.getRemainDays(),
							Integer.valueOf(convertInfo.getRemainDays()));
			String convertDaysText = getResources()
					.getQuantityString(R.plurals.convert_days, convertInfo.getConvertDays(),
							Integer.valueOf(convertInfo.getConvertDays()));
			String productName = selectedSpace.getProductName();
			String currentText = getString(R.string.capacity_with_time_format, currentCapacity,
					getString(R.string.remaining_time_format, remainDaysText));
			String newText = getString(R.string.capacity_with_time_format, newCapacity,
					getString(R.string.remaining_time_format, convertDaysText));
			upgradeDialog = new ConvertDialog(this);
			// The last argument is true only for package types 6 and 8.
			if (selectedSpace.getType() != 6 && selectedSpace.getType() != 8) {
				upgradeDialog.showDialog(productName, currentText, newText, false);
			} else {
				upgradeDialog.showDialog(productName, currentText, newText, true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.layout_no_network == id) {
			// retry
			loadData();
		} else if (R.id.retry_button == id) {
			// retry
			loadData();
		} else if (R.id.action_button == id) {
			onActionButtonClick();
		} else if (R.id.card_exchange_entry == id) {
			Intent selectCardIntent = new Intent(this, CardNumConfirmActivity.class);
			selectCardIntent.putExtra("params", uiParams);
			selectCardIntent.putExtra("user", userPackage);
			startActivityForResult(selectCardIntent, REQ_SELECT_CARD);
		} else if (android.R.id.icon2 == id) {
			// action bar menu icon: toggle the popup menu

			if (giftPopupWindow == null) {
				// A popup 180dp wide, with wrap-content height and focusable, so a touch outside
				// closes it.
				giftPopupWindow = new PopupWindow(giftPopupView,
						CommonUtils.dpToPx(this, 180),
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// Only the gift entry and the order list entry are offered; the first menu item is
				// always hidden.
				this.giftMenuContainer.setVisibility(View.GONE);
				giftPopupWindow.setTouchable(true);
				giftPopupWindow.setOutsideTouchable(true);
				giftPopupWindow.setAnimationStyle(R.style.popup_animation);
			}

			if (giftPopupWindow != null) {
				if (giftPopupWindow.isShowing()) {
					giftPopupWindow.dismiss();
					// The reference is dropped after dismissing, so the next click builds a fresh
					// popup.
					giftPopupWindow = null;
				} else {
					if (CloudPayUtils.isNetworkAvailable(this)) {
						final GiftPreferences giftPreferences = GiftPreferences.getInstance(this);
						final boolean hasReceived = giftPreferences
								.getBoolean("HAS_RECEIVED_SPACE_GIFT_RIGHT");
						final long capacity = giftPreferences
								.getLong("SPACE_GIFT_CAPACITY");
						final float duration = giftPreferences
								.getFloat("SPACE_GIFT_DUTATION");
						final int timeUnit = giftPreferences
								.getInt("SPACE_GIFT_TIME_UNIT");
						final int camparesResult = Float.compare(duration, 0.0f);
						// This is the exact opposite of the gift query condition in loadData,
						// given that the gift has not been received. The gift entry appears only
						// for a cached, usable offer, and it is always hidden when offline.
						final boolean isShowSpaceGiftMenu = !hasReceived
								&& capacity > 0 && camparesResult > 0
								&& timeUnit > 0 && timeUnit <= 3;
						CloudPayLog.logInfo("UpgradeCloudSpaceActivity",
								"isShowSpaceGiftMenu = " + isShowSpaceGiftMenu
										+ ";hasReceived:" + hasReceived + ";capacity:"
										+ capacity + ";dutation=" + duration + ";timeUnit:"
										+ timeUnit);
						if (isShowSpaceGiftMenu) {
							this.giftMenuLayout.setVisibility(View.VISIBLE);
							CloudPayUtils.reportEvent(this, "CLOUDPAY_OPEN_SPACE_GIFT_MENU", "1");
						} else {
							this.giftMenuLayout.setVisibility(View.GONE);
						}
					} else {
						this.giftMenuLayout.setVisibility(View.GONE);
					}
					int xoff;
					// The popup is shifted left of the anchor: by 135dp above API 23 and by 145dp
					// on older versions.
					if (Build.VERSION.SDK_INT > 23) {
						xoff = -CommonUtils.dpToPx(CloudSpaceUpgradeActivity.this,
								135);
					} else {
						xoff = -CommonUtils.dpToPx(CloudSpaceUpgradeActivity.this, 145);
					}
					giftPopupWindow.showAsDropDown(view, xoff, 0);
				}
			}

		} else if (R.id.menu_order_list == id) {
			// 点击订单列表菜单
			giftPopupWindow.dismiss();
			startActivity(new Intent(this, OrderListActivity.class));
		} else if (R.id.menu_space_gift == id) {
			// 点击查看Gift菜单
			giftPopupWindow.dismiss();
			// Rebuilds the gift offer from the values cached by saveGiftInfo and passes it to the
			// gift screen. A result of RESULT_OK under REQ_SELECT_CARD_BY_GIFT then triggers a
			// reload.
			CardGiftResp res = new CardGiftResp();
			final GiftPreferences giftPreferences = GiftPreferences.getInstance(this);
			final long capacity = giftPreferences
					.getLong("SPACE_GIFT_CAPACITY");
			final float duration = giftPreferences
					.getFloat("SPACE_GIFT_DUTATION");
			final int timeUnit = giftPreferences
					.getInt("SPACE_GIFT_TIME_UNIT");
			final String giftID = giftPreferences.getString("SPACE_GIFT_ID");
			final int productType = giftPreferences
					.getInt("SPACE_GIFT_TYPE");
			res.setCapacity(capacity);
			res.setDuration(duration);
			res.setTimeUnit(timeUnit);
			res.setId(giftID);
			res.setProductType(productType);
			CloudPayLog.logInfo("UpgradeCloudSpaceActivity",
					"getGiftInfoFormSP capacity:" + capacity + ";timeUnit:" + timeUnit
			);
			Intent receiveGift = new Intent(this, CloudSpaceGiftPackageActivity.class);
			receiveGift.putExtra("user", userPackage);
			receiveGift.putExtra("info", res);
			startActivityForResult(receiveGift, REQ_SELECT_CARD_BY_GIFT);
			CloudPayUtils.reportEvent(this, "CLOUDPAY_CLICK_SPACE_GIFT_MENU", "1");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//The gift menu item is guaranteed to disappear.
		if (giftPopupWindow != null) {
			if (giftPopupWindow.isShowing()) {
				giftPopupWindow.dismiss();
			}
		}

		// Reapplies adjustView after the configuration change to the same views sized in onCreate,
		// plus the retry button.
		View image = errorView.findViewById(R.id.no_network_image);
		adjustView(image);
		image = contentView.findViewById(R.id.fail_image);
		adjustView(image);
		adjustView(confirmButton);
		adjustView(retryButton);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code first. A cancel or first-user result returns to the content
		// when data is ready, and otherwise returns early without calling super. RESULT_OK is then
		// dispatched by request code.
		switch (resultCode) {
			case Activity.RESULT_FIRST_USER:
			case Activity.RESULT_CANCELED:
				hideProgress();
				if (uiParams != null && userPackage != null && uiPackages != null) {
					showContentView();
				} else {
					CloudPayLog.logInfo("UpgradeCloudSpaceActivity", " data no prepare ok");
					return;
				}
				break;
			case Activity.RESULT_OK:
				switch (requestCode) {
					case REQ_SELECT_CARD:
					case REQ_ADD_CARD:
						// For card purchases the success event records the new and the old package
						// ids when they are known, and then the data is reloaded.
						getApplicationContext();
						JSONObject jsObject = AnalyticsReporter
								.buildEvent("CLOUDPAY_PAY_SUCCESS", "1",
										PayLauncher.getAuthInfo().getChannel(),
										AnalyticsReporter.getClientInfo(this));
						try {
							if (selectedSpace != null) {
								jsObject.put("new_package_id", selectedSpace.getId());
							}
							if (userPackage != null) {
								CloudSpace originPackage = userPackage.getEffectivePackage();
								if (originPackage != null) {
									jsObject.put("old_package_id", originPackage.getId());
								}
							}
						} catch (JSONException e) {
							CloudPayLog
									.logError("UpgradeCloudSpaceActivity", "ERROR OCCUR:" + e.getMessage());
						}
						AnalyticsReporter.report(getApplicationContext(), jsObject);

						loadData();
						break;

					case REQ_SELECT_CARD_BY_GIFT:
					case REQ_ADD_CARD_BY_GIFT:
						loadData();
						break;

					case 10019:
						loadData();
						break;

					case REQ_UPGRADE_SPACE:
						if (data == null) {
							showErrorState(4002);
							break;
						}
						try {
							// A missing returnCode becomes -1, which falls into the error group
							// below. The raw code is stored as 114_<code> so that showErrorState
							// does not overwrite it.
							int error_code = data.getIntExtra("returnCode", -1);

							reportInfo.setErrorCode("114_" + error_code);
							reportInfo.setErrorMessage(data.getStringExtra("errMsg"));
							switch (error_code) {
								case 0: {
									// The signature covers these seven fields, joined by
									// ParamSorter into one string. The key names and values must
									// match the signed content exactly, or verification fails and
									// the 4002 error is shown.
									String sign = data.getStringExtra("sign");

									// check sign to ensure the sdk result is genuine
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("returnCode", String.valueOf(error_code));
									map.put("userName", data.getStringExtra("userName"));
									map.put("requestId", data.getStringExtra("requestId"));
									map.put("amount", data.getStringExtra("amount"));
									map.put("time", data.getStringExtra("time"));
									map.put("errMsg", data.getStringExtra("errMsg"));
									map.put("orderID", data.getStringExtra("orderID"));
									String notifyStr = ParamSorter.buildSortedParams(map);
									boolean checkResult = RsaVerifier.verify(notifyStr, sign, RsaVerifier.PAY_PUBLIC_KEY);
									CloudPayLog.logDebug("UpgradeCloudSpaceActivity",
											"sign check = " + checkResult);

									if (checkResult) {
										// success,update UI
										canRetryOrder = true;
										// A local broadcast tells listeners in this process that
										// the space has changed. The order id is then kept, and a
										// check is scheduled three seconds later.
										Intent broad = new Intent();
										broad.setAction("com.huawei.cloud.pay.action.updatespace");
										LocalBroadcastManager.getInstance(this).sendBroadcast(broad);
										// update order
										notifyReq.setOrderId(data.getStringExtra("orderID"));
										scheduleRetry();
									} else {
										showErrorState(4002);
									}

									break;
								}
								case -1:
								case 30001:
								case 30005:
								case 30006:
								case 30099:
								case 40001:
								case 40002:
								case 40003:

									showErrorState(4002);

									break;

								case 30002:
									showErrorState(4005);

									break;

								case 30000: {
									// canceled
									getApplicationContext();
									JSONObject cancelEvent = AnalyticsReporter
											.buildEvent("CLOUDPAY_CANCEL_PAY_BUTTON", "1",
													PayLauncher.getAuthInfo().getChannel(),
													AnalyticsReporter.getClientInfo(this));
									try {
										if (selectedSpace != null) {
											cancelEvent.put("package_id", selectedSpace.getId());
										}
									} catch (JSONException e) {
										CloudPayLog.logError("UpgradeCloudSpaceActivity",
												"ERROR OCCUR:" + e.getMessage());
									}
									AnalyticsReporter.report(getApplicationContext(), cancelEvent);

									showContentView();
									break;
								}
								default:
									break;
							}
						} catch (RuntimeException e) {
							// Any runtime failure while reading or verifying the result is shown
							// as error 4002.
							showErrorState(4002);
						}
						break;

					default:
						break;
				}

				break;
			default:
				break;
		}
		// Skipped on the early return in the cancel branch.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// The tracker runs after super.finish, so it runs on every finish, including the one from
		// onBackPressed.
		super.finish();
		(new PayResultTracker(this)).handleFinish();
	}

	/**
	 * Posts a RetryRunnable on resultCallback to run after 3000 ms. Both a verified payment and
	 * the single order retry use this delay.
	 */
	final void scheduleRetry() {
		Runnable kickNotify = new RetryRunnable(this);

		resultCallback.postDelayed(kickNotify, 3000L);
	}

	void handleError(int errorCode) {
		showErrorState(errorCode);
	}

	/**
	 * Reports the end of the flow and brings back the content view before reacting. The report
	 * code becomes 114_<state> only if no earlier code was set, which means it is still "0".
	 * States 10, 13, 16 and 17, and states 15 and 18, show a toast and reload; any other state
	 * opens an ErrorDialog.
	 */
	private void showErrorState(int state) {
		reportInfo.setEndFlag("1");
		if ("0".equals(reportInfo.getErrorCode())) {
			reportInfo.setErrorCode("114_" + String.valueOf(state));
		}
		ReportManager.report(this, reportInfo);
		hideProgress();
		showContentView();

		switch (state) {
			case 10:
			case 13:
			case 16:
			case 17:
				Toast.makeText(this,
						getString(R.string.order_error_tip), Toast.LENGTH_SHORT).show();
				loadData();
				break;

			case 15:
			case 18:
				Toast.makeText(this,
						getString(R.string.order_state_error_tip),
						Toast.LENGTH_SHORT).show();
				loadData();
				break;

			default:
				// Unless the activity is finishing, a showing dialog is replaced with a new one.
				// While finishing, the existing dialog object is reused.
				if (!isFinishing()) {
					if (errorDialog != null && errorDialog.isShowing()) {
						errorDialog.dismiss();
						errorDialog = null;
					}
				}
				if (errorDialog == null) {
					errorDialog = new ErrorDialog(this);
				}
				errorDialog.showError(state);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs and the popup are dismissed before destruction so that no window outlives the
		// activity.
		if (upgradeDialog != null) {
			upgradeDialog.dismiss();
			upgradeDialog = null;
		}

		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		if (giftPopupWindow != null) {
			giftPopupWindow.dismiss();
			giftPopupWindow = null;
		}
		super.onDestroy();
	}

	/**
	 * Ignores results that are not UIParams. Otherwise it stores them and tries to render.
	 */
	void onUiParamsLoaded(Object result) {
		if (result instanceof UIParams) {
			uiParams = (UIParams) result;
			bindViews();
		}
	}

	/**
	 * Caches the gift offer and clears the received flag, so the next popup opening can show the
	 * gift entry if the values are usable.
	 */
	void saveGiftInfo(Object result) {
		if (result != null && result instanceof CardGiftResp) {
			CardGiftResp resp = (CardGiftResp) result;
			GiftPreferences giftPreferences = GiftPreferences.getInstance(this);
			long capacity = resp.getCapacity();
			float duration = resp.getDuration();
			int timeUnit = resp.getTimeUnit();
			String giftID = resp.getId();
			int productType = resp.getProductType();
			giftPreferences.putBoolean("HAS_RECEIVED_SPACE_GIFT_RIGHT", Boolean.valueOf(false));
			giftPreferences.putLong("SPACE_GIFT_CAPACITY", capacity);
			giftPreferences.putFloat("SPACE_GIFT_DUTATION", duration);
			giftPreferences.putInt("SPACE_GIFT_TIME_UNIT", timeUnit);
			giftPreferences.putString("SPACE_GIFT_ID", giftID);
			giftPreferences.putInt("SPACE_GIFT_TYPE", productType);
			CloudPayLog.logInfo("UpgradeCloudSpaceActivity",
					"can recevie vip gift, saveGiftInfoToSP: capacity=" + capacity + ",duration=" + duration
							+ ",timeUnit=" + timeUnit);
		}
	}

	/** The action button buys the chosen package. */
	private void onActionButtonClick() {
		// Guards against no selection (-1) and against a stale index after displayPackages shrank.
		if (selectedPosition >= 0 && selectedPosition < displayPackages.size()) {
			payForPackage(displayPackages.get(selectedPosition));
		} else {
			Toast.makeText(this, R.string.choose_package_tip, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onConvertConfirm() {
		upgradeSpace();
	}

	/**
	 * Maps the created order onto the pay SDK request and remembers the package id and request id
	 * in notifyReq for later notification. It needs both the order and the selection; if either is
	 * missing, error 4002 is shown.
	 */
	void startPay(CreateOrder order) {
		if (order != null && selectedSpace != null) {
			notifyReq.setId(selectedSpace.getId());
			notifyReq.setRequestId(order.getRequestId());
			PayReq req = new PayReq();
			req.productName = order.getProductName();
			req.productDesc = order.getProductDesc();
			req.applicationID = order.getApplicationID();
			req.requestId = order.getRequestId();
			req.amount = order.getAmount();
			req.merchantId = order.getMerchantId();
			req.merchantName = getString(R.string.merchant_name);
			req.url = order.getNotifyUrl();
			req.serviceCatalog = "X8";
			req.sdkChannel = order.getSdkChannel();
			req.sign = order.getSign();
			HmsPayManager.getInstance().pay(req, new PayResultCallback(this));
		} else {
			showErrorState(4002);
		}
	}

	/**
	 * Only order errors 10, 13, 15, 16, 17 and 18 keep their own code, which gives them a toast
	 * and a reload. Every other code becomes 4002.
	 */
	void onCreateOrderFailed(int errorCode) {
		switch (errorCode) {
			case 10:
			case 13:
			case 15:
			case 16:
			case 17:
			case 18:
				showErrorState(errorCode);
				break;
			default:
				showErrorState(4002);
				break;
		}
	}

	/**
	 * A "Valid" order ends the report and opens the pay screen for the selected space. A non-valid
	 * result is re-queried once after three seconds, and a second non-valid result shows 4005.
	 */
	void onOrderResult(OrderResult result) {
		if ("Valid".equals(result.getStatus())) {
			reportInfo.setEndFlag("1");
			ReportManager.report(this, reportInfo);
			selectedSpace.setEndTime(result.getEndtime());
			Intent payIntent = new Intent(this, CloudSpacePayActivity.class);
			payIntent.putExtra("params", uiParams);
			payIntent.putExtra("user", userPackage);
			payIntent.putExtra("select", selectedSpace);
			startActivityForResult(payIntent, REQ_ADD_CARD);
			// The local user data is updated to the new package after the pay screen is started.
			// Types 8 and 6 also set the auto-pay flag to 1.
			userPackage.setEffectivePackage(selectedSpace);
			if (selectedSpace.getType() == 8 || selectedSpace.getType() == 6) {
				userPackage.setIsAutoPay(1);
			}
		} else if (canRetryOrder) {
			// query the order once more before giving up
			canRetryOrder = false;
			scheduleRetry();
		} else {
			showErrorState(4005);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When the caller asks for it through the is_activity_need_back_to_main extra, an explicit
		// component in another package is opened after going back.
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && Boolean
					.valueOf(bundle.getBoolean("is_activity_need_back_to_main"))) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.huawei.android.ds",
						"com.huawei.android.hicloud.ui.activity.NewHiSyncSettingActivity"));
				startActivity(intent);
			}
		}

		// Dialogs are dismissed before finish so that they do not stay attached to a closing
		// window.
		if (upgradeDialog != null) {
			upgradeDialog.dismiss();
			upgradeDialog = null;
		}

		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}

		finish();
	}
}
