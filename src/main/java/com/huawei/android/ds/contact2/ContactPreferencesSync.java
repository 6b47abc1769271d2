/*
 * Stores the contact sync anchors in the private "contact_cfg" shared preferences and sets the
 * item's source, target, MIME type and encoding. The constructor fills the static preferences and
 * editor fields of PreferencesEditor. The anchor methods reach those fields through ContactSync,
 * so an instance must be built before any anchor call. Each setter passes its value to the
 * superclass, logs it, then writes it and calls commitEditor.
 */
package com.huawei.android.ds.contact2;

import android.content.Context;
import android.util.Log;
import com.huawei.android.ds.contact.source.item.ContactItem;
import com.huawei.android.ds.contact.util.HiSyncLog;

public final class ContactPreferencesSync extends ContactItem
{
	public ContactPreferencesSync(final Context context, final int ability)
	{
		super(ability);
		
		// These fields are static, so a second instance replaces the preferences and editor for
		// every user of ContactSync.
		PreferencesEditor.preferences = context.getSharedPreferences("contact_cfg", Context.MODE_PRIVATE);
		PreferencesEditor.editor = PreferencesEditor.preferences.edit();
		super.setSourceUri("./Contact");
		super.setMimeType("text/x-vcard");
		super.setEncoding("none");
		super.setTargetUri("./contact");
	}

	@Override
	public final long getLastAnchor()
	{
		// Returns 0 when no anchor has been saved yet.
		long lastAnchor = ContactSync.preferences.getLong("contact_last", 0L);
		if (HiSyncLog.isLoggable(Log.INFO))
		{
			HiSyncLog.info("ContactPreferences", "[getContactSyncLastAnchor] lastAnchor:" + lastAnchor);
		}
		return lastAnchor;
	}

	@Override
	public final void setLastAnchor(final long lastAnchor)
	{
		super.setLastAnchor(lastAnchor);
		if (HiSyncLog.isLoggable(Log.INFO))
		{
			HiSyncLog.info("ContactPreferences", "[setContactSyncLastAnchor] lastAnchor:" + lastAnchor);
		}
		ContactSync.editor.putLong("contact_last", lastAnchor);
		ContactSync.commitEditor();
	}

	@Override
	public final long getNextAnchor()
	{
		long nextAnchor = ContactSync.preferences.getLong("contact_next", 0L);
		if (HiSyncLog.isLoggable(Log.INFO))
		{
			HiSyncLog.info("ContactPreferences", "[getContactSyncNextAnchor] nextAnchor:" + nextAnchor);
		}
		return nextAnchor;
	}

	@Override
	public final void setNextAnchor(final long nextAnchor)
	{
		super.setNextAnchor(nextAnchor);
		if (HiSyncLog.isLoggable(Log.INFO))
		{
			HiSyncLog.info("ContactPreferences", "[setContactSyncNextAnchor] nextAnchor:" + nextAnchor);
		}
		ContactSync.editor.putLong("contact_next", nextAnchor);
		ContactSync.commitEditor();
	}
}
