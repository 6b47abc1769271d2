/*
 * Wraps a contact cursor for cross-process use and keeps the ContactManager it was created for.
 */
package com.huawei.android.ds.contact2;

import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;

final class ContactCursorWrapper extends CrossProcessCursorWrapper
{
	final ContactManager owner;

	ContactCursorWrapper(ContactManager contactManager, Cursor cursor)
	{
		super(cursor);
		owner = contactManager;
	}

	@Override
	public final void close()
	{
		super.close();
	}
}
