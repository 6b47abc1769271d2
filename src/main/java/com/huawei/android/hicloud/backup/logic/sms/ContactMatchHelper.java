/*
 * Answers two string-named calls that pass Bundles: a capability probe that always reports
 * support, and a batch lookup that maps phone numbers to contact person ids. The lookup reads
 * every row of the contacts phone table once into a map from formatted number to person id. For
 * each input number it tries an exact key hit first, then scans all entries with a comparison from
 * the end that ignores separator characters. Results come back as "number&&personId" strings, and
 * unmatched numbers are left out.
 */
package com.huawei.android.hicloud.backup.logic.sms;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactMatchHelper
{
    private static final String[] CONTACT_QUERY_PROJECTION = new String[] {
        "person", "number"
    };

    private static final int PERSON_ID_COLUMN = 0;

    private static final int PHONE_NUMBER_COLUMN = 1;

    /**
     * Minimum count of trailing significant characters that must agree for isMatch to accept two
     * numbers that are not fully consumed together.
     */
    private static final int MIN_MATCH = 7;

    private static final String EXTRA_VAL_KEY_IS_SUPPORT = "IS_SUPPORT";

    private static final String EXTRA_VAL_KEY_NUMBER_ARRAYLIST = "NUMBER_ARRAYLIST";

    private static final String EXTRA_VAL_KEY_PERSON_ARRAYLIST = "PERSON_ARRAYLIST";

    private static final String METHOD_IS_SUPPORT_NUMBER_PERSON_MATCH = "IS_SUPPORT_NUMBER_PERSON_MATCH";

    private static final String METHOD_DO_NUMBER_PERSON_MATCH = "DO_NUMBER_PERSON_MATCH";

    private static final String TAG = "ContactMatchHelper";

    /**
     * Dispatches on method; a null or unrecognised method name yields null, and arg is ignored.
     */
    static Bundle call(String method, String arg, Bundle extras, Context ctx)
    {
        if (method != null)
        {
            if (method.equals(METHOD_IS_SUPPORT_NUMBER_PERSON_MATCH))
            {
                return isSupportNumberPersonMatch();
            }
            else if (method.equals(METHOD_DO_NUMBER_PERSON_MATCH))
            {
                return doNumberPersonMatch(extras, ctx);
            }
        }

        return null;
    }

    static Bundle isSupportNumberPersonMatch()
    {
        Bundle res = new Bundle();
        res.putBoolean(EXTRA_VAL_KEY_IS_SUPPORT, true);

        return res;
    }

    /**
     * Returns null when extras is null; otherwise always a Bundle, whose person list is null when
     * the number list is missing or no contacts were read.
     */
    static Bundle doNumberPersonMatch(Bundle extras, Context ctx)
    {
        Bundle res = null;

        if (extras != null)
        {
            if (HiSyncLog.isLoggable(Log.INFO))
            {
                HiSyncLog.info(TAG, "[doNumberPersonMatch] begin ");
            }

            long beginTime = System.currentTimeMillis();

            res = new Bundle();
            ArrayList<String> persons =
                getPersons(extras.getStringArrayList(EXTRA_VAL_KEY_NUMBER_ARRAYLIST), ctx);
            res.putStringArrayList(EXTRA_VAL_KEY_PERSON_ARRAYLIST, persons);

            long endTime = System.currentTimeMillis();
            long totalTime = endTime - beginTime;
            if (HiSyncLog.isLoggable(Log.INFO))
            {
                HiSyncLog.info(TAG, "[doNumberPersonMatch] end, totalTime :" + totalTime);
            }
        }

        return res;
    }

    /**
     * Digits and the dial characters * # + are significant; every other character is a separator
     * that matching skips.
     */
    private static boolean isNonSeparator(char c)
    {
        return (c >= '0' && c <= '9') || c == '*' || c == '#' || c == '+';
    }

    /**
     * Output is not index-aligned with numArray: empty or unmatched numbers add nothing, so
     * callers must split each entry on "&&" to pair a number with its person.
     */
    private static ArrayList<String> getPersons(ArrayList<String> numArray, Context ctx)
    {
        ArrayList<String> resPersons = null;

        if (numArray != null)
        {
            Map<String, Long> addrPersonMap = getContactsAddressPerson(ctx);
            if (!addrPersonMap.isEmpty())
            {
                resPersons = new ArrayList<String>();
                for (String number : numArray)
                {
                    if (number != null && !number.equals(""))
                    {
                        // Formatting the input the same way as the stored contact numbers lets
                        // identical numbers hit the map directly and skip the scan.
                        String inputNum = PhoneNumberUtils.formatNumber(number);
                        if (addrPersonMap.containsKey(inputNum))
                        {
                            Long personId = addrPersonMap.get(inputNum);
                            resPersons.add(number + "&&" + personId);
                            continue;
                        }

                        // The first accepted entry wins, and HashMap iteration order is not
                        // defined, so when several contacts match, which person is chosen is not
                        // fixed.
                        for (Map.Entry<String, Long> entry : addrPersonMap.entrySet())
                        {
                            String dbAddr = entry.getKey();
                            if (dbAddr != null && isMatch(inputNum, dbAddr))
                            {
                                Long personId = addrPersonMap.get(dbAddr);
                                resPersons.add(number + "&&" + personId);
                                break;
                            }
                        }
                    }
                    else
                    {
                        continue;
                    }
                }
            }
        }

        return resPersons;
    }

    /**
     * Walks both strings from the end, stepping past separators on each side independently, and
     * counts equal significant characters until a mismatch or either string runs out. "0201234567"
     * against "123-4567" matches 7,6,5,4, skips '-', then matches 3,2,1, so count reaches 7 and
     * the result is true. "12345" against "1-2345" is true because both indexes fall below zero.
     * "12345" against "912345" is false: only 5 agree and '9' remains.
     */
    private static boolean isMatch(String input, String abAddress)
    {
        int inputLenght = input.length();
        int abLength = abAddress.length();
        int i = inputLenght - 1;
        int j = abLength - 1;
        boolean ret = false;
        int count = 0;
        while (i >= 0 && j >= 0)
        {
            boolean c1Found = true;
            boolean c2Found = true;
            char c1 = input.charAt(i);
            char c2 = abAddress.charAt(j);
            if (isNonSeparator(c1))
            {
                c1Found = false;
            }
            else
            {
                i--;
            }

            if (isNonSeparator(c2))
            {
                c2Found = false;
            }
            else
            {
                j--;
            }

            // Skips the comparison; a side that was not a separator keeps its index and is
            // compared on a later pass.
            if (c1Found || c2Found)
            {
                continue;
            }

            if (c1 == c2)
            {
                i--;
                j--;
                count++;
            }
            else
            {
                break;
            }
        }

        if (count >= MIN_MATCH || (i < 0 && j < 0))
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Query failures are logged and swallowed, so the caller gets whatever rows were read before
     * the failure, possibly an empty map.
     */
    private static Map<String, Long> getContactsAddressPerson(Context ctx)
    {
        Cursor cursor = null;
        Map<String, Long> addrPersonMap = new HashMap<String, Long>();
        try
        {
            cursor =
                ctx.getContentResolver().query(Contacts.Phones.CONTENT_URI,
                    CONTACT_QUERY_PROJECTION, null, null, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    String phoneNumber = cursor.getString(PHONE_NUMBER_COLUMN);
                    // Null or empty numbers are stored unformatted; getPersons skips a null key
                    // during its scan.
                    if (phoneNumber != null && !phoneNumber.equals(""))
                    {
                        phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber);
                    }

                    // Rows whose formatted numbers coincide overwrite each other, so the last row
                    // read decides the person for that number.
                    addrPersonMap.put(phoneNumber, cursor.getLong(PERSON_ID_COLUMN));
                }
            }
        }
        catch (Exception e)
        {
            if (HiSyncLog.isLoggable(Log.ERROR))
            {
                HiSyncLog.errorWithThrowable(TAG, "insert: query contact uri exception ", e);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return addrPersonMap;
    }
}
