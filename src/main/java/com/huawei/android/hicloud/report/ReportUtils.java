/*
 * Builds report ids from an operation code and a random UUID.
 */
package com.huawei.android.hicloud.report;

import java.util.UUID;

/**
 * Ids for the operation reports (Stat): one new id per reported operation, led by its operation
 * code (see ReportCmd), e.g. "06008-" followed by 32 hex digits.
 */
public final class ReportUtils {
    private ReportUtils() {
    }

    public static String getReportId(String operationCode) {
        // A UUID string has 36 characters including 4 dashes; removing them leaves 32 hex digits.
        return operationCode + "-" + UUID.randomUUID().toString().replace("-", "");
    }
}
