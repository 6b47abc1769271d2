/*
 * Holds fixed lists of five-digit report codes: galleryCodes holds 02001–02007, backupCodes holds
 * 06001–06010 and contactCodes holds 03001–03006. Each list is filled once, in ascending order, by
 * a static initializer when the class loads.
 */
package com.huawei.android.hicloud.report;

import java.util.ArrayList;
import java.util.List;

public final class ReportCmd
{
	public static final List<String> galleryCodes = new ArrayList<String>();
	static {
		galleryCodes.add("02001");
		galleryCodes.add("02002");
		galleryCodes.add("02003");
		galleryCodes.add("02004");
		galleryCodes.add("02005");
		galleryCodes.add("02006");
		galleryCodes.add("02007");
	}

	public static final List<String> backupCodes = new ArrayList<String>();
	static {
		backupCodes.add("06001");
		backupCodes.add("06002");
		backupCodes.add("06003");
		backupCodes.add("06004");
		backupCodes.add("06005");
		backupCodes.add("06006");
		backupCodes.add("06007");
		backupCodes.add("06008");
		backupCodes.add("06009");
		backupCodes.add("06010");
	}

	/**
	 * This list is package-private, so only classes in this package can read it, unlike the two
	 * public lists above.
	 */
	static final List<String> contactCodes = new ArrayList<String>();
	static {
		contactCodes.add("03001");
		contactCodes.add("03002");
		contactCodes.add("03003");
		contactCodes.add("03004");
		contactCodes.add("03005");
		contactCodes.add("03006");

	}
}
