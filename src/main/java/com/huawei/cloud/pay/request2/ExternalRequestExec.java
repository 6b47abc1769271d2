/*
 * Performs the pay service calls and turns each JSON reply into a Result. Most public methods
 * first check required inputs and return code 2 without building a request when one is null or
 * empty; getPackages checks nothing. Each then builds a transport agent, calls its execute, and
 * parses the returned string: for most calls the code is the reply's resultCode, with 0 meaning
 * success, while getUserInfo sets 0, 1 or 3 itself from the reply's content. Any exception thrown
 * while sending or parsing is caught and turns the code into 1. parseCapacityList and
 * parseConvertInfo build LineItem lists for getUserInfo and purchase.
 */
package com.huawei.cloud.pay.request2;

import android.content.Context;

import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.model.LineItem;
import com.huawei.cloud.pay.model.NameValuePair2;
import com.huawei.cloud.pay.model.Order;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.transport.GetPackageAgent;
import com.huawei.cloud.pay.transport.HelpTextAgent;
import com.huawei.cloud.pay.transport.NotifyAgent;
import com.huawei.cloud.pay.transport.PurchaseAgent;
import com.huawei.cloud.pay.transport.QueryOrderAgent;
import com.huawei.cloud.pay.transport.UserInfoRequest;
import com.huawei.cloud.pay.util.CloudPayLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExternalRequestExec
 * Sends requests to the server and parses the JSON responses.
 */
public class ExternalRequestExec {

    private static final String logTag = ExternalRequestExec.class.getSimpleName();

    /**
     * get user capacity info
     *
     * @param context context of the request
     * @param clientConfig client parameters
     * @return result holding the parsed user info
     */
    public static Result<Order> getUserInfo(Context context, ClientConfig clientConfig) {
        String responseResult = null;
        Result<Order> result = new Result<>();
        boolean isWrongPara = false;

        // check parameters
        isWrongPara = isWrongPara || (null == clientConfig.getNonce()
            || clientConfig.getNonce().isEmpty());
        isWrongPara = isWrongPara || (null == clientConfig.getSignature()
            || clientConfig.getSignature().isEmpty());
        // Only nonce and signature are checked, and the || chain stops at the first failure; if
        // either is null or empty, the method returns code 2 before any request is built.
        if (isWrongPara) {
            result.setCode(2);
            return result;
        }

        // These are the profile keys to request; the reply is read back by these same names as
        // top-level fields.
        JSONArray names = new JSONArray();
        names.put("product.spacecapacity");
        names.put("profile.spaceextcapacity");
        names.put("profile.usedspacecapacity");
        names.put("profile.paycapacity");
        names.put("profile.package.endtime");
        names.put("profile.paycapacityendtime");
        names.put("profile.endcapacity");
        names.put("profile.endcapacitytime");
        names.put("profile.orderenddate");
        names.put("profile.productid");
        names.put("profile.package.id");
        names.put("profile.extendspacecapacityinfo");

        UserInfoRequest userInfo = new UserInfoRequest(context, clientConfig, names);
        // Everything from execute to the last parse step is inside this try, so a transport
        // failure, malformed JSON, a wrong value type, a non-numeric time string or an unparseable
        // date all end in code 1.
        try {
            responseResult = userInfo.execute();
            JSONObject responseJson = new JSONObject(responseResult);
            boolean hasError = false;

            Order profile = new Order();
            // This method reads no resultCode; the presence of product.spacecapacity alone marks
            // success, and its value goes to createdAt.
            if (responseJson.has("product.spacecapacity")) {
                result.setCode(0);
                profile.setCreatedAt(responseJson.getLong("product.spacecapacity"));
            } else {
                hasError = true;
                // Without that key the reply counts as an error: raw text containing invalid
                // session gives code 3, anything else gives code 1, and no data is set.
                if (responseResult.contains("invalid session")) {
                    result.setCode(3);
                } else {
                    result.setCode(1);
                }
                if (CloudPayLog.isErrorEnabled()) {
                    CloudPayLog.logError(logTag, "response error: " + responseJson.toString());
                }
            }

            // All remaining keys are optional; a missing key leaves that Order field as the Order
            // constructor left it.
            if (!hasError) {
                if (responseJson.has("profile.spaceextcapacity")) {
                    profile.setQuantity(
                        responseJson.getLong("profile.spaceextcapacity"));
                }

                if (responseJson.has("profile.usedspacecapacity")) {
                    profile.setTotal(
                        responseJson.getLong("profile.usedspacecapacity"));
                }

                if (responseJson.has("profile.productid")) {
                    profile.setStatus(responseJson.getString("profile.productid"));
                }

                // The raw string is stored in title unconditionally. It is also parsed as
                // yyyy-MM-dd HH:mm:ss in the device's default locale and time zone, and the epoch
                // milliseconds go to updatedAt only when later than now. A string in any other
                // pattern throws ParseException and turns the whole result into code 1.
                if (responseJson.has("profile.orderenddate")) {
                    profile.setTitle(responseJson.getString("profile.orderenddate"));
                    SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date date = format.parse(
                        responseJson.getString("profile.orderenddate"));
                    if (date.getTime() > System.currentTimeMillis()) {
                        profile.setUpdatedAt(date.getTime());
                    }
                }

                // A value whose string form is the word null is treated like a missing key. The
                // value is a decimal string compared with the current epoch milliseconds: only a
                // future time goes into version, and only then is endcapacity parsed into weight.
                // For example, an endcapacitytime of 1000 leaves both untouched.
                if (responseJson.has("profile.endcapacitytime") && null != responseJson
                    .getString(
                        "profile.endcapacitytime") && !"null".equals(responseJson
                    .getString(
                        "profile.endcapacitytime"))) {
                    long endcapacityTime = Long.parseLong(
                        responseJson.getString("profile.endcapacitytime"));
                    if (endcapacityTime > System.currentTimeMillis()) {
                        profile.setVersion(endcapacityTime);
                        if (responseJson.has("profile.endcapacity") && null != responseJson
                            .getString(
                                "profile.endcapacity") && !"null".equals(responseJson
                            .getString(
                                "profile.endcapacity"))) {
                            profile.setWeight(Long.parseLong(
                                responseJson.getString("profile.endcapacity")));
                        }
                    }
                }

                // Uses the same null-word handling as above; a future package end time goes into
                // discount, and a past one is dropped.
                if (responseJson.has("profile.package.endtime") && null != responseJson
                    .getString(
                        "profile.package.endtime") && !"null".equals(responseJson
                    .getString(
                        "profile.package.endtime"))) {
                    long packageEndtime = Long.parseLong(
                        responseJson.getString("profile.package.endtime"));
                    if (packageEndtime > System.currentTimeMillis()) {
                        profile.setDiscount(packageEndtime);
                    }
                }

                // package.id is read only when discount is positive, which holds after the block
                // above stored a future package end time, so this check must stay after that
                // block.
                if (responseJson.has("profile.package.id") && profile
                    .getDiscount() > 0) {
                    profile.setMessage(
                        responseJson.getString("profile.package.id"));
                }

                // A future paycapacityendtime goes into tax, and only then is paycapacity read
                // into unitPrice; getLong there throws if that value is not numeric.
                if (responseJson.has("profile.paycapacityendtime") && null != responseJson
                    .getString(
                        "profile.paycapacityendtime") && !"null".equals(
                    responseJson
                        .getString("profile.paycapacityendtime"))) {
                    long paycapacityEndTime = Long.parseLong(responseJson
                        .getString("profile.paycapacityendtime"));
                    if (paycapacityEndTime > System.currentTimeMillis()) {
                        profile.setTax(paycapacityEndTime);
                        if (responseJson.has("profile.paycapacity")) {
                            profile.setUnitPrice(
                                responseJson.getLong("profile.paycapacity"));
                        }
                    }
                }

                // Parsed last before setData, so a malformed capacity list throws before any data
                // is stored and the result becomes code 1 with no data.
                parseCapacityList(profile, responseJson,
                    "profile.extendspacecapacityinfo");

                result.setData(profile);
            }

        } catch (Exception exception) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logErrorWithThrowable(logTag,
                    "ExternalRequestExec:getUserInfo error!"
                        + "error message:" + exception.getMessage(), exception);
            }
            // This overrides any code already set, including the 0 from the success marker.
            result.setCode(1);
        }

        return result;
    }

    private static void parseCapacityList(Order profile, JSONObject responseJson,
        String headName) throws JSONException {
        // The value is read as a string and reparsed, so an embedded array and a string holding
        // array text both work; the word null is treated like a missing key.
        if (responseJson.has(headName) && (null != responseJson.getString(headName))
            && !("null".equals(responseJson.getString(headName)))) {
            JSONArray jsonArray = new JSONArray(responseJson.getString(headName));
            // An empty array leaves entries unset rather than storing an empty list.
            if (jsonArray.length() > 0) {
                List<LineItem> extendedList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    LineItem item = new LineItem();
                    // Each element is reparsed from its string form, so it must be an object or
                    // object text; otherwise JSONException reaches getUserInfo. Every key is
                    // optional: an element with type 1 and capacity 5 yields one item with type 1
                    // and amount 5, with time and count unset.
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    if (jsonObject.has("type")) {
                        item.setType(jsonObject.getInt("type"));
                    }

                    if (jsonObject.has("capacity")) {
                        item.setAmount(jsonObject.getLong("capacity"));
                    }

                    if (jsonObject.has("endtime")) {
                        item.setTime(jsonObject.getLong("endtime"));
                    }

                    if (jsonObject.has("from")) {
                        item.setCount(jsonObject.getInt("from"));
                    }

                    extendedList.add(item);
                }
                profile.setEntries(extendedList);
            }
        }
    }

    /**
     * get package info
     *
     * @param context context of the request
     * @param userId user id
     * @param timestamp timestamp of the request
     * @return result holding the package list
     */
    public static Result<UserProfile> getPackages(Context context, String userId, long timestamp) {
        String responseResult = null;
        Result<UserProfile> result = new Result<>();
        if (CloudPayLog.isDebugEnabled()) {
            CloudPayLog.logDebug(logTag, "getPackage start!");
        }

        // No parameter check precedes this, so userId and timestamp go to the agent as given.
        GetPackageAgent getPackage = new GetPackageAgent(context, userId, timestamp);
        try {
            responseResult = getPackage.execute();
            JSONObject responseJson = new JSONObject(responseResult);
            // resultCode is required; a reply without it throws and yields code 1. The server's
            // code is copied unchanged, so any nonzero value reaches the caller as is and the list
            // is left unset.
            int retCode = responseJson.getInt("resultCode");

            result.setCode(retCode);
            if (0 == retCode) {
                ArrayList<UserProfile> items = new ArrayList<>();
                // A missing or non-array packages entry throws, turning an otherwise successful
                // reply into code 1.
                JSONArray jsonArray = responseJson.getJSONArray("packages");
                if (null != jsonArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserProfile profile = new UserProfile();
                        // Each element is cast to JSONObject, so a non-object element throws. id,
                        // productName, capacity, fee and feeUnit are required; if one is missing
                        // in any element, the whole list is discarded and the code is 1.
                        // productDesc, flag, tag and country are optional.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        profile.setUserId(jsonObject.getString("id"));
                        profile.setNickname(jsonObject.getString("productName"));
                        profile.setCreatedTime(jsonObject.getLong("capacity"));
                        profile.setEmail(jsonObject.getString("fee"));
                        profile.setPhone(jsonObject.getString("feeUnit"));
                        if (jsonObject.has("productDesc")) {
                            profile.setAvatar(jsonObject.getString("productDesc"));
                        }

                        if (jsonObject.has("flag")) {
                            profile.setLevel(jsonObject.getInt("flag"));
                        }

                        if (jsonObject.has("tag")) {
                            profile.setStatus(jsonObject.getInt("tag"));
                        }

                        if (jsonObject.has("country")) {
                            profile.setRemark(jsonObject.getString("country"));
                        }

                        items.add(profile);
                    }
                    result.setItems(items);
                }
            }
        } catch (Exception exception) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logError(logTag,
                    "ExternalRequestExec:getPackage error!" + "error message:" + exception.getMessage());
            }
            result.setCode(1);
        }

        return result;
    }

    /**
     * queryHelp
     *
     * @param context context of the request
     * @param clientConfig client parameters
     * @param name name of the help text
     * @param timestamp timestamp of the request
     * @return result holding the help entries
     */
    public static Result<NameValuePair2> getHelpText(Context context,
        ClientConfig clientConfig, String name, long timestamp) {
        String responseResult = null;
        Result<NameValuePair2> result = new Result<>();
        result.setCode(1);

        // Only name is checked; clientConfig and timestamp go to the agent unchecked. A null or
        // empty name returns code 2 without a request.
        if ((null == name) || name.isEmpty()) {
            result.setCode(2);
            return result;
        }

        HelpTextAgent helpText = new HelpTextAgent(context, clientConfig, name, timestamp);
        try {
            responseResult = helpText.execute();
            JSONObject responseJson = new JSONObject(responseResult);
            int retCode = responseJson.getInt("resultCode");
            // The reply's resultCode replaces the preset 1; a reply without resultCode throws, and
            // the catch sets 1.
            result.setCode(retCode);

            if (0 == retCode) {
                ArrayList<NameValuePair2> items = new ArrayList<>();
                // A missing contents array throws and yields code 1 despite resultCode 0.
                JSONArray jsonArray = responseJson.getJSONArray("contents");
                if (null != jsonArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NameValuePair2 nameValuePair = new NameValuePair2();
                        // Both headline and content are required in every element; if one is
                        // missing the call throws and no items are stored.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        nameValuePair.setKey(jsonObject.getString("headline"));
                        nameValuePair.setValue(jsonObject.getString("content"));
                        items.add(nameValuePair);
                    }
                    result.setItems(items);
                }
            }
        } catch (Exception exception) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logError(logTag,
                    "ExternalRequestExec:getHelpText error!" + "error message:" + exception.getMessage());
            }
            result.setCode(1);
        }

        return result;
    }

    /**
     * order
     *
     * @param context context of the request
     * @param clientConfig client parameters
     * @param productId product to order
     * @return result holding the order data
     */
    public static Result<Resource> purchase(Context context, ClientConfig clientConfig,
        String productId) {
        String responseResult = null;
        Result<Resource> result = new Result<>();
        boolean isWrongPara = false;

        // check parameters
        isWrongPara = isWrongPara || (null == clientConfig.getLanguage()
            || clientConfig.getLanguage().isEmpty())
            || (null == clientConfig.getAppSecret() || clientConfig.getAppSecret().isEmpty())
            || (null == clientConfig.getCountryCode() || clientConfig.getCountryCode().isEmpty())
            || (null == clientConfig.getClientId() || clientConfig.getClientId().isEmpty())
            || (null == clientConfig.getVersion() || clientConfig.getVersion().isEmpty())
            || (null == clientConfig.getChannel() || clientConfig.getChannel().isEmpty());
        // All six ClientConfig strings must be non-null and non-empty, with the chain stopping at
        // the first failure; productId itself is not checked.
        if (isWrongPara) {
            result.setCode(2);
            return result;
        }

        PurchaseAgent purchase = new PurchaseAgent(context, clientConfig, productId);
        try {
            responseResult = purchase.execute();
            JSONObject responseJson = new JSONObject(responseResult);
            int retCode = responseJson.getInt("resultCode");
            result.setCode(retCode);

            if (0 == retCode) {
                // On success, requestId is the one required field; without it the call throws and
                // reports code 1. It is kept as the resource summary.
                String requestId = responseJson.getString("requestId");
                Resource resource = new Resource();
                resource.setSummary(requestId);

                // The remaining keys are optional and matched literally, including
                // productTotalCapcity and productEndCapcity; the end time and both capacity values
                // are read as longs, and the rest as strings.
                if (responseJson.has("productName")) {
                    resource.setIcon(responseJson.getString("productName"));
                }

                if (responseJson.has("productEndTime")) {
                    resource.setPriority(responseJson.getLong("productEndTime"));
                }

                if (responseJson.has("productTotalCapcity")) {
                    resource.setOffset(responseJson.getLong("productTotalCapcity"));
                }

                if (responseJson.has("productEndCapcity")) {
                    resource.setLimit(responseJson.getLong("productEndCapcity"));
                }

                if (responseJson.has("productDesc")) {
                    resource.setThumbnail(responseJson.getString("productDesc"));
                }

                if (responseJson.has("amount")) {
                    resource.setUrl(responseJson.getString("amount"));
                }

                if (responseJson.has("sign")) {
                    resource.setNote(responseJson.getString("sign"));
                }

                if (responseJson.has("applicationID")) {
                    resource.setTag(responseJson.getString("applicationID"));
                }

                if (responseJson.has("notifyUrl")) {
                    resource.setExtra(responseJson.getString("notifyUrl"));
                }

                if (responseJson.has("userID")) {
                    resource.setCategory(responseJson.getString("userID"));
                }

                // Runs before setData, so a malformed extendSpaceConvertInfo makes the result code
                // 1 with no data.
                parseConvertInfo(responseJson, resource);

                result.setData(resource);
            } else if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logError(logTag, "response error: " + responseJson.toString());
            }
        } catch (Exception exception) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logError(logTag,
                    "ExternalRequestExec:purchase error!" + "error message:" + exception.getMessage());
            }
            result.setCode(1);
        }

        return result;
    }

    private static void parseConvertInfo(JSONObject responseJson, Resource resource)
        throws JSONException {
        // The value is read as a string and reparsed as an array; unlike parseCapacityList there
        // is no null-word check, so a value that is not array text throws JSONException into
        // purchase.
        if (responseJson.has("extendSpaceConvertInfo")) {
            JSONArray jsonArray = new JSONArray(
                responseJson.getString("extendSpaceConvertInfo"));
            // An empty array leaves entries unset. For example, one element with capacity 10,
            // remainDays 3 and convertDays 7 becomes a LineItem with amount 10, rank 3 and flag 7.
            if (jsonArray.length() > 0) {
                List<LineItem> extendedList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    LineItem item = new LineItem();
                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                    if (jsonObject.has("capacity")) {
                        item.setAmount(jsonObject.getLong("capacity"));
                    }

                    if (jsonObject.has("remainDays")) {
                        item.setRank(jsonObject.getInt("remainDays"));
                    }

                    if (jsonObject.has("convertDays")) {
                        item.setFlag(jsonObject.getInt("convertDays"));
                    }

                    extendedList.add(item);
                }
                resource.setEntries(extendedList);
            }
        }
    }

    /**
     * notifyPayRes
     *
     * @param context context of the request
     * @param clientConfig client parameters
     * @param orderId order id
     * @param transactionId transaction id
     * @param signature signature of the payment result
     * @return result holding the new capacity and end time
     */
    public static Result<UserProfile> notifyPayResult(Context context, ClientConfig clientConfig,
        String orderId, String transactionId, String signature) {
        Result<UserProfile> result = new Result<>();
        String responseResult;
        boolean isWrongPara = false;

        isWrongPara = isWrongPara || (null == clientConfig.getLanguage()
            || clientConfig.getLanguage().isEmpty())
            || (null == clientConfig.getAppSecret() || clientConfig.getAppSecret().isEmpty())
            || (null == clientConfig.getCountryCode() || clientConfig.getCountryCode().isEmpty())
            || (null == clientConfig.getClientId() || clientConfig.getClientId().isEmpty())
            || (null == clientConfig.getVersion() || clientConfig.getVersion().isEmpty())
            || (null == clientConfig.getChannel() || clientConfig.getChannel().isEmpty());

        // Uses the same six ClientConfig checks as purchase; orderId, transactionId and signature
        // are not checked here.
        if (isWrongPara) {
            result.setCode(2);
            return result;
        }

        NotifyAgent notifyPayRes = new NotifyAgent(context, clientConfig, orderId, transactionId, signature);
        try {
            responseResult = notifyPayRes.execute();
            JSONObject responseJson = new JSONObject(responseResult);
            int retCode = responseJson.getInt("resultCode");
            result.setCode(retCode);

            // capacity and endtime are both required on success; if either is missing, the call
            // throws and returns code 1 with no data.
            if (0 == retCode) {
                UserProfile profile = new UserProfile();
                profile.setCreatedTime(responseJson.getLong("capacity"));
                profile.setUpdatedTime(responseJson.getLong("endtime"));
                result.setData(profile);
            }
        } catch (Exception exception) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logError(logTag,
                    "ExternalRequestExec:notifyPayRes error!"
                        + "error message:" + exception.getMessage());
            }
            result.setCode(1);
        }

        return result;
    }

    /**
     * queryOrder
     *
     * @param context context of the request
     * @param clientConfig client parameters
     * @param startTime start time of the query
     * @return result holding the order list
     */
    public static Result<Resource> queryOrders(Context context, ClientConfig clientConfig,
        long startTime) {
        String responseResult = null;
        Result<Resource> result = new Result<>();
        // Preset to 1; every later path overwrites it with 2, the reply's resultCode, or 1 from
        // the catch.
        result.setCode(1);

        boolean isWrongPara = false;

        // check parameters
        isWrongPara = isWrongPara || (null == clientConfig.getLanguage()
            || clientConfig.getLanguage().isEmpty())
            || (null == clientConfig.getAppSecret() || clientConfig.getAppSecret().isEmpty())
            || (null == clientConfig.getCountryCode() || clientConfig.getCountryCode().isEmpty())
            || (null == clientConfig.getClientId()
            || clientConfig.getClientId().isEmpty())
            || (null == clientConfig.getVersion() || clientConfig.getVersion().isEmpty())
            || (null == clientConfig.getChannel() || clientConfig.getChannel().isEmpty());

        // Uses the same six ClientConfig checks as purchase; startTime is passed on unchecked.
        if (isWrongPara) {
            result.setCode(2);
            return result;
        }

        QueryOrderAgent queryOrder = new QueryOrderAgent(context, clientConfig, startTime);
        try {
            responseResult = queryOrder.execute();
            JSONObject responseJson = new JSONObject(responseResult);
            int retCode = responseJson.getInt("resultCode");
            result.setCode(retCode);

            if (0 == retCode) {
                ArrayList<Resource> items = new ArrayList<>();
                // A missing orders array throws and yields code 1 even after resultCode 0.
                JSONArray jsonArray = responseJson.getJSONArray("orders");
                if (null != jsonArray) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Resource resource = new Resource();
                        // Elements are cast to JSONObject. orderTime is the only required key, so
                        // an element without it discards the whole list with code 1; orderId,
                        // capacity, fee, feeUnit, comment and productName are optional.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if (jsonObject.has("orderId")) {
                            resource.setName(jsonObject.getString("orderId"));
                        }

                        resource.setTimestamp(jsonObject.getLong("orderTime"));

                        if (jsonObject.has("capacity")) {
                            resource.setSize(jsonObject.getLong("capacity"));
                        }

                        if (jsonObject.has("fee")) {
                            resource.setPath(jsonObject.getString("fee"));
                        }

                        if (jsonObject.has("feeUnit")) {
                            resource.setCode(jsonObject.getString("feeUnit"));
                        }

                        if (jsonObject.has("comment")) {
                            resource.setTitle(jsonObject.getString("comment"));
                        }

                        if (jsonObject.has("productName")) {
                            resource.setIcon(jsonObject.getString("productName"));
                        }

                        items.add(resource);
                    }
                    result.setItems(items);
                }
            } else if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logError(logTag, "response error: " + responseJson.toString());
            }
        } catch (Exception exception) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logError(logTag,
                    "ExternalRequestExec:queryOrder error!"
                        + "error message:" + exception.getMessage());
            }
            result.setCode(1);
        }

        return result;
    }
}
