/*
 * Decides on a worker thread whether a newer build exists and, if one does, stores its details in
 * updateItem for UpdateTask to send on. hasNewVersion first requires a ready account, then posts a
 * JSON description of the device and the installed package to the check URL and reads a base URL
 * from a status-0 reply. From that base it fetches full/filelist.xml to find a file whose
 * versionCode is higher than the installed one. It then fetches full/changelog.xml to get release
 * notes for the device locale. The context, preferences and updateItem fields are shared with
 * UpdateTask, which reads them after hasNewVersion returns.
 */
package com.huawei.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.update.crypto.CryptoUtil;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.HttpClientUtil;
import com.huawei.android.util.UpdateItem;
import com.huawei.android.util.XmlParser;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 异步线程来检查更新
 * 
 */
public final class UpdateChecker {

    /**
     * 日志标签
     */
    private static final String UPDATE_TAG = "UpdateCheck";
    /**
     * app上下文
     */
    Context context = null;
    /**
     * 共享参数
     */
    SharedPreferences preferences = null;
    /**
     * 升级对象
     */
    UpdateItem updateItem = null;

    /**
     * UpdateChecker 构造函数
     * 
     * @param context
     *            <br>
     *            应用上下文
     */
    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * 检查更新
     * 
     * @param mUrl
     *            检查更新的地址
     * @param updateType
     *            检查更新的类型
     */
    public final void checkUpdateAsync(String mUrl, int updateType) {
        // The network calls, the parsing and the sending of the result all happen inside
        // UpdateTask.run on the new thread, so this method returns at once.
        Runnable task = new UpdateTask(this, mUrl, updateType);
        new Thread(task).start();
    }

    /**
     * 检查是否有更新，同步
     * 
     * @param mUrl
     *            检查更新的地址
     * @return 有可利用版本时，返回true, 否则返回false
     */
    final boolean hasNewVersion(String mUrl) {
        // Without a ready account no request is sent, and the result is simply that no update
        // exists.
        NewHiSyncUtil hisyncUtil = new NewHiSyncUtil(context);
        boolean isHicloud = hisyncUtil.isAccountReady();
        if (!isHicloud) {
            return false;
        }
        // 创建一个UpdateResponse对象，用于接收信息
        UpdateResponse clientResp = new UpdateResponse();
        
        AppInfoUtil.setAppContext(context);
        // 获取加密后的IMEI和IMSI的前5位
        String mimeiNumber = getEncryptedImei(BackupUtils.getDeviceIMEI(context));
        String mImsi = BackupUtils.getImsiBeforeFive(context);
        // 获取设备的型号
        String deviceName = AppInfoUtil.getDeviceModel();
        // 设备版本号
        String phonefirmWare = AppInfoUtil.getBuildDisplay();
        // 设备语言关键字
        String phonelanguage = AppInfoUtil.getLocaleTag();
        // 设备的操作系统版本
        String phoneosVersion = AppInfoUtil.getSdkVersion();
        String pakName = AppInfoUtil.getPackageName();
        String pakVerCode = AppInfoUtil.getVersionCode();
        String pakVerName = AppInfoUtil.getVersionNameOrDefault();

        // 创建一个类用于构造请求,并且设置其数据
        UpdateRequest clientReq =
                new UpdateRequest(deviceName, mimeiNumber, mImsi, phonefirmWare, phonelanguage, phoneosVersion, pakName,
                        pakVerCode, pakVerName);

        // 将上面的数据构建成json数据
        String jsonString = new UpdateRequestBuilder(clientReq).buildJson();

        // The body is the JSON built just above, with the request wrapped under a single "rules"
        // key.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", "text/json;charset=utf-8");
        HttpClientUtil mClient = new HttpClientUtil(context, 1);

        StringBuffer backContent = new StringBuffer();
        // post fills backContent with the response body and returns the HTTP status. The body is
        // tested first, so an empty body returns false even when the status is 200.
        int responseCode = mClient.post(mUrl, headers, jsonString, backContent);

        if (backContent.length() == 0) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug(UPDATE_TAG, "hasUpdateApk(): backContent.length()=0");
            }
            return false;
        }
        // 不为200则不处理
        if (HttpURLConnection.HTTP_OK != responseCode) {
            return false;
        }
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug(UPDATE_TAG, "backContent" + backContent.toString());
        }
        String backJsonString = backContent.toString();
        clientResp.parse(backJsonString);

        // Only status 0 in the parsed reply counts as success. Any other value ends the check.
        if (clientResp.getStatus() != 0){
            return false;
        }

        // 新版本文件所在的地址
        String littleVerUrl = clientResp.getLatestUrl();

        // 创建一个类用于构造请求
        HttpClientUtil hiSyncUpdateCheck = new HttpClientUtil(context, 1);

        StringBuffer fileListBuffer = new StringBuffer();
        // The path is joined directly onto the returned base, so that base must already end in a
        // slash to form a valid file-list URL.
        hiSyncUpdateCheck.post(littleVerUrl + "full/filelist.xml", null, null, fileListBuffer);
        // Everything up to and including the first '>' is cut off, which drops a leading XML
        // declaration. If the body has no '>', indexOf returns -1, the start index becomes 0, and
        // the whole body is kept.
        String backfilearg = fileListBuffer.substring(fileListBuffer.indexOf(">") + 1);

        try {
            NodeList nodelist;
            Document doc = XmlParser.parse(backfilearg);
            nodelist = doc.getElementsByTagName("file");

            UpdateFileInfo[] myfile = new UpdateFileInfo[nodelist.getLength()];
            UpdateFileInfo mainFileInfo = null;
            for (int i = 0; i < nodelist.getLength(); i++) {
                // 读取云端更新事项细节
                Element element = (Element) nodelist.item(i);
                String spathtmp = XmlParser.getChildText(element, "spath");
                myfile[i] = new UpdateFileInfo(spathtmp);
                myfile[i].setDpath(XmlParser.getChildText(element, "dpath"));
                myfile[i].setSize(XmlParser.getChildText(element, "size"));
                myfile[i].setMd5(XmlParser.getChildText(element, "md5"));
                myfile[i].setOperation(XmlParser.getChildText(element, "operation"));
                myfile[i].setPackageName(XmlParser.getChildText(element, "packageName"));
                myfile[i].setVersionName(XmlParser.getChildText(element, "versionName"));
                myfile[i].setVersionCode(XmlParser.getChildText(element, "versionCode"));
                // 判断是否为需要更新的文件
                if (!myfile[i].getSpath().equals("changelog")) {
                    // A missing or non-numeric versionCode throws NumberFormatException. The
                    // handler below catches it, so the whole check returns false.
                    if (Integer.parseInt(myfile[i].getVersionCode()) > Integer.parseInt(AppInfoUtil.getVersionCode())) {
                        mainFileInfo = myfile[i];
                    }
                }
            }
            // get change log from server
            String changeLog = getChangeLog(littleVerUrl, hiSyncUpdateCheck);
            if (mainFileInfo != null) {
                String versionName = mainFileInfo.getVersionName();
                String spath = mainFileInfo.getSpath();
                String md5 = mainFileInfo.getMd5();
                String dpath = mainFileInfo.getDpath();
                // The download URL is the base plus "full/" plus spath. The md5 and dpath travel
                // with it so that UpdateManager can verify and name the file.
                String littleVersionFile = littleVerUrl + "full/" + spath;
                updateItem = new UpdateItem(versionName, changeLog, littleVersionFile, spath, dpath, md5);
                return true;
            }
        } catch (Exception e) {
            // Any network or parsing exception is only logged, and the method falls through to
            // report no update.
            HiSyncLog.error(UPDATE_TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Fetches full/changelog.xml, picks one <language> block, and flattens each <features> block
     * into text: the module name, then each <feature> text, every one on its own line. It returns
     * null only when XML parsing fails. Other structural problems throw, and hasNewVersion's
     * handler catches them.
     */
    private static String getChangeLog(String littleVerUrl, HttpClientUtil hiSyncUpdateCheck) {
        StringBuffer changeLogBuffer = new StringBuffer();
        hiSyncUpdateCheck.post(littleVerUrl + "full/changelog.xml", null, null, changeLogBuffer);
        String changeLogargs = changeLogBuffer.substring(changeLogBuffer.indexOf(">") + 1);
        Document changeLogDoc;
        StringBuffer retBuffer = new StringBuffer();
        try {
            changeLogDoc = XmlParser.parse(changeLogargs);
        } catch (Exception e) {
            Log.e(UPDATE_TAG, "Get Domelement failed." + e.getMessage());
            return null;
        }
        // The change log must contain a default-language element. Without one, item(0) is null,
        // the next line throws, and hasNewVersion reports no update.
        Element elementDefaultLang =
                (Element) changeLogDoc.getElementsByTagName("default-language").item(0);
        String strDefaultLang = elementDefaultLang.getAttribute("name");
        NodeList nodeList = changeLogDoc.getElementsByTagName("language");
        // Locale.getCountry return Upper-case character
        String strCountry = Locale.getDefault().getCountry();
        String strLanguage = Locale.getDefault().getLanguage();
        // Builds a tag such as "zh-CN" from the default locale. The comparison ignores case, so
        // "zh-cn" in the XML also matches.
        String languageCountry = strLanguage + "-" + strCountry;
        int target = 0;
        // An exact language-country match ends the loop at once. Otherwise target ends at the last
        // element whose name equals the default language, or at 0 if none does. Example: names
        // [en-US, fr-FR, zh-CN], default "fr-FR", device en-GB gives target 1.
        for (int defaultIndex = 0, langIndex = 0; langIndex < nodeList.getLength(); langIndex++) {
            String temp = ((Element) nodeList.item(langIndex)).getAttribute("name");
            // find the local language first
            if (languageCountry.equalsIgnoreCase(temp)) {
                target = langIndex;
                break;
            }
            // then the default language
            if (strDefaultLang.equals(temp)) {
                defaultIndex = langIndex;
            }
            // last, the first
            target = defaultIndex;
        }
        Element elementLocalLang = (Element) nodeList.item(target);
        NodeList nodeListFeature = elementLocalLang.getElementsByTagName("features");
        for (int featureIndex = 0; featureIndex < nodeListFeature.getLength(); featureIndex++) {
            Element elementFeatureValue = (Element) nodeListFeature.item(featureIndex);
            String moduleName = elementFeatureValue.getAttribute("module");
            retBuffer.append(moduleName + "\n");
            NodeList nodeItemList = elementFeatureValue.getElementsByTagName("feature");
            for (int itemIndex = 0; itemIndex < nodeItemList.getLength(); itemIndex++) {
                Node item = nodeItemList.item(itemIndex);
                // Each feature's text is its first child's value, so an empty <feature/> element
                // has no child and throws.
                String itemValue = item.getFirstChild().getNodeValue();
                retBuffer.append(itemValue + "\n");
            }
        }
        return retBuffer.toString();
    }

    /**
     * Returns an empty string for a null or blank IMEI, and also when encryption throws, so the
     * request always carries a string value.
     */
    private static String getEncryptedImei(String deviceImei) {
        String imei = "";
        if (null != deviceImei && !deviceImei.trim().isEmpty()) {
            try {
                //加密
                imei = CryptoUtil.encrypt(deviceImei);
            } catch (Exception e) {
                HiSyncLog.error(UPDATE_TAG, "getEncryptedImei error");
            }
        }
        return imei;
    }

}
