/*
 * Masks text before it is logged, unless AuthSession.isDebug is set, in which case text passes
 * through unchanged. The plain mode replaces the leading 30% of characters with '*'. The xrpc mode
 * masks characters at even positions, keeping delimiters, and keeping digits unless the text
 * contains a run of 20 or more digits. Null or blank input is returned as is in both modes.
 */
package com.huawei.cloud.file.util;

import com.huawei.cloud.file.AuthSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogMasker {

    private static String repeat(char ch, int repeatTimes) {//repeatTimes < 1 => ""
        StringBuffer buf = new StringBuffer(repeatTimes);
        for (int i = 0; i < repeatTimes; i++) {
            buf.append(ch);
        }
        return buf.toString();
    }

    // masks the leading 30% of the characters
    private static String maskLeadingChars(String str){
        if(str == null || str.trim().equals("")){
            return str;
        }
        // The count rounds up: a length of 10 gives 3 stars, and a length of 7 gives ceil(2.1) =
        // 3.
        int maskedLength = (int)Math.ceil((((str.length()) * 30) / 100.0));
        str = repeat('*',maskedLength) + str.substring(maskedLength);
        return str;
    }

    // masks text for logging unless in debug mode
    public static String maskSensitive(String str,boolean isXrpc){
        if (!AuthSession.isDebug) {
            if(!isXrpc){
                str = maskLeadingChars(str);
            }else {// xrpc: mask every other character, keeping delimiters
                if(str == null || str.trim().equals("")){
                    return str;
                }

                Pattern p = Pattern.compile("[0-9]{20,}");// a run of 20 or more digits also masks digits
                Matcher m = p.matcher(str);

                char[] chars = str.toCharArray();

                if(m.find()){
                    // The extra i++ in the body makes the loop visit only indexes 0, 2, 4 and so
                    // on, so odd positions are never masked.
                    for(int i = 0;i < chars.length;i ++){
                        char ch = chars[i];
                        if(!"{:=@}/#?%\"(),/\\<>| &".contains(String.valueOf(ch))){
                            chars[i] = '*';
                        }
                        i ++;
                    }
                }else{
                    for(int i = 0;i < chars.length;i ++){
                        char ch = chars[i];
                        // For example, "ab:12" becomes "*b:12": 'a' at index 0 is masked, while
                        // ':' and '2' at indexes 2 and 4 are kept as a delimiter and a digit.
                        if(!"0123456789".contains(String.valueOf(ch)) && !"{:=@}/#?%\"(),/\\<>| &".contains(String.valueOf(ch))){
                            chars[i] = '*';
                        }
                        i ++;
                    }
                }
                str = String.valueOf(chars);

            }

        }else{
            return str;
        }
        return str;
    }

}
