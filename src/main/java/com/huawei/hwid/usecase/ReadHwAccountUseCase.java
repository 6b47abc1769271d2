/*
 * Loads the stored HwAccount list from the accounts.xml store and returns it to the use-case
 * callback in a Bundle under the key account. The readAll flag from RequestValues is passed
 * unchanged to AccountXmlStore.readAccounts, which interprets it. RequestValues parcels that flag
 * as one byte.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.account.storage.AccountXmlStore;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.core.datatype.HwAccount;

import java.util.ArrayList;

public class ReadHwAccountUseCase extends UseCase<ReadHwAccountUseCase.RequestValues>
{
	private Context context;
    
	public ReadHwAccountUseCase(Context context)
	{
		this.context = context;
	}
    
	@Override
	protected void executeUseCase(RequestValues requestValues)
	{
		readHwAccounts(requestValues);
	}
    
	protected void readHwAccounts(RequestValues requestValues)
	{
		Logger.info("ReadHwAccountUseCase", "readHwAccount", true);
		// Nothing here catches exceptions, so if this read throws, onSuccess is never called.
		ArrayList<HwAccount> hwAccounts = AccountXmlStore.readAccounts("accounts.xml", context, requestValues.readAll);
		Bundle bundle = new Bundle();
		// Callers must read the list back with the key account; putParcelableArrayList accepts
		// only Parcelable elements, so HwAccount has to be Parcelable.
		bundle.putParcelableArrayList("account", hwAccounts);
		getUseCaseCallback().onSuccess(bundle);
	}

    public static final class RequestValues extends UseCase.RequestValues
    {

        boolean readAll;

        public RequestValues(boolean readAll)
        {
            this.readAll = readAll;
        }
        
		@Override
		public final int describeContents()
        {
            return 0;
        }

        public final void writeToParcel(Parcel dest, int flags)
        {
        	// Encoded as one byte: 1 for true, 0 for false.
        	dest.writeByte((byte) (this.readAll ? 1 : 0));
        }
        
		protected RequestValues(Parcel in) {
			// Only a byte of exactly 1 reads back as true; any other value, such as 2, gives
			// false.
			this.readAll = in.readByte() == 1;
		}
    	public static final Parcelable.Creator<RequestValues> CREATOR = new RequestValuesCreator();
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
    }
}
