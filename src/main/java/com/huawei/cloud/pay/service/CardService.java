/*
 * Static entry points and a lazily created singleton that run cloud-pay requests on one shared
 * PayExecutor and report back through Android Handler messages. Each task makes a blocking request
 * on the executor, turns the reply into a model bean, and ends in reply, which records a failure
 * on the ReportInfo and posts the message. Most purchase requests go through command, which sends
 * a named command with JSON params through CardAgent and builds the bean with a Parser. The
 * user-space, package, order and pay-result requests call their own transports and map the results
 * by hand.
 */
package com.huawei.cloud.pay.service;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.hicloud.report.Stat;
import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.cache.OrderCache;
import com.huawei.cloud.pay.concurrent.PayExecutor;
import com.huawei.cloud.pay.concurrent.Task;
import com.huawei.cloud.pay.model.CardGiftResp;
import com.huawei.cloud.pay.model.CardPackage;
import com.huawei.cloud.pay.model.CardPayResp;
import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.model.ConvertInfo;
import com.huawei.cloud.pay.model.CreateOrder;
import com.huawei.cloud.pay.model.NotifyReq;
import com.huawei.cloud.pay.model.Order;
import com.huawei.cloud.pay.model.OrderResult;
import com.huawei.cloud.pay.model.ReportInfo;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.model.UIPackage;
import com.huawei.cloud.pay.model.UIParams;
import com.huawei.cloud.pay.model.UserPackage;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.request2.ExternalRequestExec;
import com.huawei.cloud.pay.transport.CardAgent;
import com.huawei.cloud.pay.transport.GetPackageAgent;
import com.huawei.cloud.pay.util.CloudPayLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the order list's queries on the pay executor. A page starts after the oldest order
 * already loaded (0 for the first page); the answer goes to the handler as what 1 with the
 * orders, or what 2 with the result code in arg1. The stat records the query's result code.
 *
 * The purchase screens' requests (upgrade, card, gift) answer their handler with one message each:
 * what = the request's MSG_ code, arg1 = the result code (0 success), obj = the data on success or
 * the server's description on failure. The report info records the result code.
 */
public final class CardService {
    /**
     * Reply messages carry one of these as what; the values must stay distinct for a handler to
     * tell the replies apart.
     */
    public static final int MSG_UI_PARAMS = 101;
    public static final int MSG_USER_SPACE = 102;
    public static final int MSG_PACKAGES = 103;
    public static final int MSG_GIFT_STATUS = 104;
    public static final int MSG_CONVERT_INFO = 105;
    public static final int MSG_CREATE_ORDER = 106;
    public static final int MSG_ORDER_RESULT = 107;
    public static final int MSG_CARD = 108;
    public static final int MSG_CARD_ORDER = 109;
    public static final int MSG_GIFT_RECEIVED = 110;

    private static final CardService INSTANCE = new CardService();

    /**
     * Created on first use by initialize and shared by all requests; nothing here replaces it or
     * shuts it down.
     */
    private static PayExecutor executor;

    private CardService() {
    }

    /**
     * Synchronized so that two first callers cannot create two executors; later calls return at
     * once.
     */
    public static synchronized void initialize() {
        if (executor == null) {
            executor = new PayExecutor();
        }
    }

    public static void queryOrders(final Handler handler, final Stat stat) {
        // Called here too, because this static entry can run before getInstance.
        initialize();
        // Finds the smallest timestamp among the cached orders, or 0 when the cache is empty.
        // Example: cached 500, 300, 700 give 300. A cached timestamp of 0 does not stick, because
        // the next order replaces it while startTime is still 0.
        long startTime = 0;
        List<?> loaded = OrderCache.getInstance().getOrders();
        for (Object order : loaded) {
            // Every cached entry must be a Resource, or the cast throws ClassCastException on the
            // caller's thread.
            long time = ((Resource) order).getTimestamp();
            if (startTime == 0 || time < startTime) {
                startTime = time;
            }
        }
        // Copied into a final local so the task can capture it.
        final long pageStart = startTime;
        executor.submit(new Task() {
            @Override
            public void execute() {
                // The transport reads its certificate through a context only; without one it
                // uses the default connection manager.
                Result<Resource> result = ExternalRequestExec.queryOrders(null, PayLauncher.getAuthInfo(), pageStart);
                // The stat is optional; the handler is not checked and must be non-null.
                if (stat != null) {
                    stat.setResultCode(String.valueOf(result.getCode()));
                }
                if (result.getCode() == 0) {
                    handler.obtainMessage(1, result.getItems()).sendToTarget();
                } else {
                    handler.obtainMessage(2, result.getCode(), 0).sendToTarget();
                }
            }
        });
    }

    /**
     * Also makes sure the executor exists, so instance methods can rely on it.
     */
    public static CardService getInstance() {
        initialize();
        return INSTANCE;
    }

    /** The texts of the purchase screens (UIParams). */
    public void queryUiParams(Handler handler, ReportInfo report) {
        // Sends no params; on success obj is a UIParams whose texts are empty for the keys the
        // reply lacks.
        command(handler, MSG_UI_PARAMS, "getUIParams", new JSONObject(), report, new Parser() {
            @Override
            public Object parse(JSONObject json) {
                return UIParams.fromJson(json);
            }
        });
    }

    /** The user's space (UserPackage): base, used and paid capacity with its end time. */
    public void queryUserSpace(final Handler handler, final ReportInfo report) {
        submit(new Task() {
            @Override
            public void execute() {
                // Uses the user-info call instead of a command, so on a failure obj is null rather
                // than the server's description.
                Result<Order> result = ExternalRequestExec.getUserInfo(null, PayLauncher.getAuthInfo());
                Object data = null;
                if (result.getCode() == 0) {
                    Order order = result.getData();
                    UserPackage user = new UserPackage();
                    // The Order fields carry the space data: createdAt is the base capacity, total
                    // the used space, message the package id, unitPrice the paid capacity and tax
                    // the end time.
                    user.setBaseCapacity(order.getCreatedAt());
                    user.setUsed(order.getTotal());
                    CloudSpace effective = new CloudSpace();
                    effective.setId(order.getMessage());
                    effective.setBaseCapacity(order.getCreatedAt());
                    effective.setCapacity(order.getUnitPrice());
                    effective.setEndTime(order.getTax());
                    // A paid capacity is a one-off package (type 5); none is type 0.
                    effective.setProductType(order.getUnitPrice() > 0 ? 5 : 0);
                    user.setEffectivePackage(effective);
                    data = user;
                }
                reply(handler, MSG_USER_SPACE, result.getCode(), data, report);
            }
        });
    }

    /** The packages on offer (UIPackage list). */
    public void queryPackages(final Handler handler, final ReportInfo report) {
        submit(new Task() {
            @Override
            public void execute() {
                // Starts at 1 so that any exception leaves the generic failure code.
                int code = 1;
                Object data = null;
                try {
                    // A failed request, a body that is not JSON, or a missing resultCode all end
                    // in the catch below.
                    JSONObject json = new JSONObject(new GetPackageAgent(null, "CN", 0).execute());
                    code = json.getInt("resultCode");
                    // A non-zero resultCode is passed on as it is, with obj left null.
                    if (code == 0) {
                        // The list is handed over only after every entry has parsed; one entry
                        // missing id, productName or capacity fails the whole query with code 1.
                        ArrayList<UIPackage> list = new ArrayList<>();
                        JSONArray packages = json.getJSONArray("packages");
                        for (int i = 0; i < packages.length(); i++) {
                            JSONObject packageJson = packages.getJSONObject(i);
                            UIPackage pkg = new UIPackage();
                            pkg.setId(packageJson.getString("id"));
                            pkg.setProductName(packageJson.getString("productName"));
                            pkg.setCapacity(packageJson.getLong("capacity"));
                            // optString gives an empty string for missing keys, so fee 6 with
                            // feeUnit USD gives "6 USD", and a package with neither gives a single
                            // space.
                            pkg.setPrice(packageJson.optString("fee") + " " + packageJson.optString("feeUnit"));
                            pkg.setProductType(packageJson.optInt("productType", 5));
                            pkg.setDurationMonth(packageJson.optInt("durationMonth", 12));
                            list.add(pkg);
                        }
                        data = list;
                    }
                } catch (Exception e) {
                    CloudPayLog.logError("CardService", "queryPackages " + e);
                    code = 1;
                }
                reply(handler, MSG_PACKAGES, code, data, report);
            }
        });
    }

    /** The gift package the user may receive (CardGiftResp). */
    public void queryGiftStatus(Handler handler, ReportInfo report) {
        // Every field is optional, so a reply with only resultCode 0 still yields a CardGiftResp
        // with an empty id and zeros.
        command(handler, MSG_GIFT_STATUS, "getGiftStatus", new JSONObject(), report, new Parser() {
            @Override
            public Object parse(JSONObject json) {
                CardGiftResp gift = new CardGiftResp();
                gift.setId(json.optString("id"));
                gift.setCapacity(json.optLong("capacity"));
                gift.setDuration((float) json.optDouble("duration", 0));
                gift.setTimeUnit(json.optInt("timeUnit"));
                gift.setProductType(json.optInt("productType"));
                return gift;
            }
        });
    }

    /** How the current package's days convert to the package (or gift) id: a CloudSpace with end time and ConvertInfo. */
    public void queryConvertInfo(Handler handler, String id, int productType, ReportInfo report) {
        // A JSONException while filling params is only logged; the command is still sent with
        // whatever was added.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id).put("productType", productType);
        } catch (Exception e) {
            CloudPayLog.logError("CardService", e.toString());
        }
        command(handler, MSG_CONVERT_INFO, "getConvertInfo", params, report, new Parser() {
            @Override
            public Object parse(JSONObject json) {
                // Only the end time and the conversion are set; the other CloudSpace fields keep
                // their defaults, including isAutoPay -1.
                CloudSpace space = new CloudSpace();
                space.setEndTime(json.optLong("endTime"));
                ConvertInfo info = new ConvertInfo();
                info.setRemainDays(json.optInt("remainDays"));
                info.setConvertDays(json.optInt("convertDays"));
                space.setConvertInfo(info);
                return space;
            }
        });
    }

    /** Creates the order of a package (CreateOrder); it stays unpaid until the pay service has it paid. */
    public void createOrder(final Handler handler, final String id, final ReportInfo report) {
        submit(new Task() {
            @Override
            public void execute() {
                // The purchase call returns a Resource whose text fields carry the order data; the
                // mapping below is the only place that knows which field is which.
                Result<Resource> result = ExternalRequestExec.purchase(null, PayLauncher.getAuthInfo(), id);
                Object data = null;
                if (result.getCode() == 0) {
                    Resource resource = result.getData();
                    CreateOrder order = new CreateOrder();
                    order.setRequestId(resource.getSummary());
                    order.setProductName(resource.getIcon());
                    order.setProductDesc(resource.getThumbnail());
                    order.setAmount(resource.getUrl());
                    order.setSign(resource.getNote());
                    order.setApplicationID(resource.getTag());
                    order.setNotifyUrl(resource.getExtra());
                    order.setMerchantId(resource.getCategory());
                    data = order;
                }
                reply(handler, MSG_CREATE_ORDER, result.getCode(), data, report);
            }
        });
    }

    /** Notifies the pay result; the order is "Valid" only when the billing service has it paid. */
    public void queryOrderResult(final Handler handler, final NotifyReq req, final ReportInfo report) {
        submit(new Task() {
            @Override
            public void execute() {
                Result<UserProfile> result = ExternalRequestExec.notifyPayResult(null, PayLauncher.getAuthInfo(),
                        req.getRequestId(), req.getId(), req.getOrderId());
                OrderResult order = new OrderResult();
                // The outcome travels in status alone: the reply code is always 0, so the report
                // never records a failure for this request and the handler must read status.
                order.setStatus(result.getCode() == 0 ? "Valid" : "Unpaid");
                // On failure endtime stays 0.
                if (result.getCode() == 0) {
                    order.setEndtime(result.getData().getUpdatedTime());
                }
                reply(handler, MSG_ORDER_RESULT, 0, order, report);
            }
        });
    }

    /** The gift conversion (gift screen): like queryConvertInfo for the gift's id. */
    public static void convert(Handler handler, String id, int productType, ReportInfo report) {
        // Goes through getInstance so the executor exists even if nothing else has run yet.
        getInstance().queryConvertInfo(handler, id, productType, report);
    }

    /** Asks which gift the user may receive (MSG_GIFT_STATUS). */
    public static void receive(Context context, Handler handler) {
        // No report is passed, so no error code is recorded for this query.
        getInstance().queryGiftStatus(handler, null);
    }

    /** Receives the gift package (MSG_GIFT_RECEIVED). */
    public static void receive(Context context, Handler handler, ReportInfo report) {
        // With no parser, success posts a null obj; a failure posts the server's desc.
        getInstance().command(handler, MSG_GIFT_RECEIVED, "receiveGift", new JSONObject(), report, null);
    }

    /** Looks a space card up by its number (MSG_CARD with CardPayResp). */
    public static void getCard(Context context, Handler handler, String cardNumber, ReportInfo report) {
        JSONObject params = new JSONObject();
        try {
            // As in queryConvertInfo, a failure here is only logged and the look-up still runs.
            params.put("cardNumber", cardNumber);
        } catch (Exception e) {
            CloudPayLog.logError("CardService", e.toString());
        }
        getInstance().command(handler, MSG_CARD, "getCard", params, report, new Parser() {
            @Override
            public Object parse(JSONObject json) throws Exception {
                CardPayResp resp = new CardPayResp();
                // cardToken, package and the package's id and capacity are required: if any is
                // missing, the parser throws and command reports code 1.
                resp.setCardToken(json.getString("cardToken"));
                JSONObject packageJson = json.getJSONObject("package");
                CardPackage pkg = new CardPackage();
                pkg.setId(packageJson.getString("id"));
                pkg.setProductName(packageJson.optString("productName"));
                pkg.setCapacity(packageJson.getLong("capacity"));
                pkg.setSymbol(packageJson.optString("symbol"));
                pkg.setPrice(packageJson.optDouble("price", 0));
                pkg.setDurationMonth(packageJson.optInt("durationMonth"));
                resp.setCardPackage(pkg);
                CloudSpace space = new CloudSpace();
                // The space mirrors the package's id and capacity, with end time 0 and isAutoPay
                // -1 when the reply omits them.
                space.setId(pkg.getId());
                space.setCapacity(pkg.getCapacity());
                space.setEndTime(json.optLong("endTime"));
                space.setIsAutoPay(json.optInt("isAutoPay", -1));
                resp.setCloudSpace(space);
                return resp;
            }
        });
    }

    /** Redeems a space card for its package (MSG_CARD_ORDER with OrderResult). */
    public static void createCard(Handler handler, String cardToken, String packageId, ReportInfo report) {
        JSONObject params = new JSONObject();
        try {
            params.put("cardToken", cardToken).put("id", packageId);
        } catch (Exception e) {
            CloudPayLog.logError("CardService", e.toString());
        }
        // status and endtime are taken as sent; if missing, they become an empty string and 0.
        getInstance().command(handler, MSG_CARD_ORDER, "createCard", params, report, new Parser() {
            @Override
            public Object parse(JSONObject json) {
                OrderResult order = new OrderResult();
                order.setStatus(json.optString("status"));
                order.setEndtime(json.optLong("endtime"));
                return order;
            }
        });
    }

    /**
     * Turns a successful reply into the message obj; if it throws, command reports code 1 with a
     * null obj.
     */
    private interface Parser {
        Object parse(JSONObject json) throws Exception;
    }

    /**
     * All tasks pass through here, so the executor exists before the first submit.
     */
    private static void submit(Task task) {
        initialize();
        executor.submit(task);
    }

    private void command(final Handler handler, final int what, final String cmd, final JSONObject params,
            final ReportInfo report, final Parser parser) {
        // The auth info is read on the calling thread when the request is made, not when the task
        // runs.
        final ClientConfig auth = PayLauncher.getAuthInfo();
        submit(new Task() {
            @Override
            public void execute() {
                int code;
                Object data = null;
                try {
                    // The agent gets a null context, the captured auth, the command name and the
                    // params; the text its execute returns is parsed here as JSON.
                    JSONObject json = new JSONObject(new CardAgent(null, auth, cmd, params).execute());
                    code = json.getInt("resultCode");
                    if (code == 0) {
                        // obj is the parsed bean, or null when no parser was given.
                        data = parser == null ? null : parser.parse(json);
                    } else {
                        // A failure carries the server's desc as obj, or null when the reply has
                        // none.
                        data = json.optString("desc", null);
                    }
                } catch (Exception e) {
                    // A parser exception leaves data null, since the assignment never completes.
                    CloudPayLog.logError("CardService", cmd + " " + e);
                    code = 1;
                }
                reply(handler, what, code, data, report);
            }
        });
    }

    private static void reply(Handler handler, int what, int code, Object data, ReportInfo report) {
        // Success leaves the report's errorCode alone. Example: code 3 sets it to 114_3; a null
        // report is skipped.
        if (report != null && code != 0) {
            report.setErrorCode("114_" + code);
        }
        // arg1 is the result code and arg2 is always 0; the handler must not be null.
        handler.obtainMessage(what, code, 0, data).sendToTarget();
    }
}
