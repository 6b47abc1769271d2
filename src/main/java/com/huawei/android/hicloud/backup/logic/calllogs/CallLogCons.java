/*
 * Holds the string constants for call-log backup: column-style names such as "_id", "date",
 * "number" and "type", plus five "callslastbackup" keys that pair with the date, duration, id,
 * number and type names.
 */
package com.huawei.android.hicloud.backup.logic.calllogs;

public class CallLogCons {
    public static final String CALLDATE = "callslastbackupdate";

    public static final String CALLDURATION = "callslastbackupduration";

    public static final String CALLID = "callslastbackupid";

    public static final String CALLNUM = "callslastbackupnum";

    public static final String CALLTYPE = "callslastbackuptype";

    public static final String DATAUSAGE = "data_usage";

    public static final String DATE = "date";

    public static final String DURATION = "duration";

    public static final int ZERO = 0;

    /**
     * FEATURES and the other names are declared further down, yet the array holds no nulls,
     * because each is a compile-time string constant and is inlined. It lists six extra names, and
     * SUBSCRIPTION is not among them.
     */
    public static final String[] EXTPARAMS = {
        DATAUSAGE, CallLogCons.FEATURES, CallLogCons.SUBCOMPONENTNAME,
        CallLogCons.SUBSCRIPTIONID, CallLogCons.SUBID, CallLogCons.TRANSCRIPTION
    };

    public static final String FEATURES = "features";

    public static final String ID = "_id";

    public static final String IDDEFAULT = "0";

    public static final String NUMBER = "number";

    public static final String SUBCOMPONENTNAME = "subscription_component_name";

    public static final String SUBID = "sub_id";

    public static final String SUBSCRIPTION = "subscription";

    public static final String SUBSCRIPTIONID = "subscription_id";

    public static final String TRANSCRIPTION = "transcription";

    public static final String TYPE = "type";
}
