/*
 * Writes a list of HwAccount records to the accounts.xml store. The accounts and the overwrite
 * flag come from the constructor, while RequestValues carries only a package name. That package
 * name is passed to CommonUtil before the file is prepared and written. Write failures are logged
 * as warnings, and the method invokes no callback on any path.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.api.common.CommonUtil;
import com.huawei.hwid.account.storage.AccountXmlStore;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.core.util.FileUtil;
import com.huawei.hwid.core.datatype.HwAccount;

import java.util.ArrayList;

public class WriteHwAccountUseCase extends UseCase<WriteHwAccountUseCase.RequestValues>
{
	private Context context;

	private ArrayList<HwAccount> accounts;

	private boolean overwrite;

	public WriteHwAccountUseCase(Context context,ArrayList<HwAccount> accounts, boolean overwrite)
	{
		this.context = context;
		
		this.accounts = accounts;
		
		this.overwrite = overwrite;
	}

	@Override
	protected void executeUseCase(RequestValues requestValues)
	{
		writeHwAccounts(requestValues);
	}

	protected void writeHwAccounts(RequestValues requestValues)
	{
		Logger.info("WriteHwAccountUseCase", "writeHwAccount", true);
		// Done before the file steps; the package name is not used anywhere else in this method.
		CommonUtil.setPackageName(context, requestValues.packageName);
		// Runs outside the try block, so an exception from it propagates to the caller instead of
		// being logged.
		FileUtil.prepareFile(context, "accounts.xml");
		try {
			// overwrite is passed through unchanged; AccountXmlStore decides how it treats
			// existing entries.
			AccountXmlStore.writeAccounts(context, "accounts.xml", accounts, overwrite);
        } catch (Exception e) {
        	Logger.warn("WriteHwAccountUseCase", "Exception", true);
        }
	}

	public static final class RequestValues extends UseCase.RequestValues
	{

		String packageName;

		public RequestValues(String pkgName)
		{
			this.packageName = pkgName;
		}

		@Override
		public final int describeContents()
		{
			return 0;
		}

		/**
		 * A single string; the Parcel constructor below must read it back at the same position.
		 */
		public final void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(this.packageName);
		}

		protected RequestValues(Parcel in)
		{
			this.packageName = in.readString();
		}

		public static final Parcelable.Creator<RequestValues> CREATOR = new RequestValuesCreator();

		static final class RequestValuesCreator implements Parcelable.Creator {
    		
			@Override
			public final Object createFromParcel(Parcel parcel)
			{
				return parseRequestValues(parcel);
			}

			@Override
			public final Object[] newArray(int size)
			{
				return newRequestValuesArray(size);
			}

			public final RequestValues parseRequestValues(Parcel parcel)
			{
				return new RequestValues(parcel);
			}

			public final RequestValues[] newRequestValuesArray(int size)
			{
				return new RequestValues[size];
			}

		}
	}
}
