/*
 * Clears the SDK's locally stored accounts for this app when the account app is installed and
 * usable but AccountManager lists no accounts of its type. initData runs this check once for each
 * execution and reports nothing back through the use-case callback. RequestValues carries no data.
 */
package com.huawei.hwid.usecase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.api.common.CommonUtil;
import com.huawei.hwid.account.SdkAccountManager;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.core.util.BaseUtil;

public class InitDataUseCase extends UseCase<InitDataUseCase.RequestValues>
{
	private Context context;

	public InitDataUseCase(Context context)
	{
		this.context = context;
	}

	@Override
	protected void executeUseCase(RequestValues requestValues)
	{
		initData(requestValues);
	}

	protected void initData(RequestValues requestValues)
	{
		// Both checks must pass; otherwise the method returns without reading AccountManager or
		// touching SDK accounts.
		if (BaseUtil.isHwidApkInstalled(context) && CommonUtil.isApkAccountAvailable(context))
		{
			// Accounts are filtered by the account app's type string, so accounts of other types
			// do not count. A null result is treated the same as an empty array.
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.huawei.hwid");
			// APK中没有账号时，清除所有SDK账号
			if (accounts == null || accounts.length == 0)
			{
				Logger.info("initDataUseCase", "apk has no account, clear all sdk accounts", true);
				// Passes this app's package name as the scope of the clear.
				SdkAccountManager.getInstance(context).clearAccounts(context, context.getPackageName());
			}
		}
	}
    public static final class RequestValues extends UseCase.RequestValues
    {
    	public static final Parcelable.Creator<RequestValues> CREATOR = new RequestValuesCreator();
    	/**
    	 * Creator for the empty RequestValues; the Parcel constructor reads nothing, so any parcel
    	 * yields an empty instance.
    	 */
    	static final class RequestValuesCreator implements Parcelable.Creator {
    		
    		@Override
			public final Object createFromParcel(Parcel parcel) {
				return parseRequestValues(parcel);
    		}

    		@Override
			public final Object[] newArray(int size) {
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

        public RequestValues()
        {
        }

        @Override
		public final int describeContents()
        {
            return 0;
        }

        public final void writeToParcel(Parcel dest, int flags)
        {
        }
        
		protected RequestValues(Parcel in) {
		}

    }
}
