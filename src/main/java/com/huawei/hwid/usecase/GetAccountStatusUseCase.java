package com.huawei.hwid.usecase;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hwid.UseCase;
import com.huawei.hwid.core.util.log.Logger;

/**
 * Reads the account status string from the hwid content provider and always reports it through
 * onSuccess. The request values carry no data.
 */
public class GetAccountStatusUseCase extends UseCase<GetAccountStatusUseCase.RequestValues>
{
    private Context context;

    public GetAccountStatusUseCase(Context context)
    {
        this.context = context;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues)
    {
        queryAccountStatus(requestValues);
    }

    protected void queryAccountStatus(RequestValues requestValues)
    {
        Logger.info("GetAccountStatusUseCase", "GetAccountStatusUseCase", true);
        Bundle localBundle = new Bundle();
        ContentResolver localContentResolver = context.getContentResolver();
        Uri localUri = Uri.parse("content://com.huawei.hwid.api.provider/hwid_account_status");
        String str = null;
        Cursor localCursor = null;
        try
        {
            localCursor = localContentResolver.query(localUri, null, null, null, null);
            if (localCursor != null)
            {
                // Only the first row is read. A null or empty cursor, or a failed query, leaves
                // the status null.
                boolean bool = localCursor.moveToFirst();
                if (bool)
                    str = localCursor.getString(localCursor.getColumnIndex("accountstatus"));
            }
        }
        catch (RuntimeException localRuntimeException)
        {
            Logger.error("GetAccountStatusUseCase", "RuntimeException", true);
        }
        catch (Exception localException)
        {
            Logger.error("GetAccountStatusUseCase", "Exception", true);
        }
        finally
        {
            // The cursor is closed in finally, so it is released whether the query returned or
            // threw.
            if (localCursor != null)
                localCursor.close();
        }
        // Reached after a failure too, so callers must treat a null "accountstatus" as an unknown
        // status, not as an error callback.
        localBundle.putString("accountstatus", str);
        getUseCaseCallback().onSuccess(localBundle);
    }
    
    public static final class RequestValues extends UseCase.RequestValues
    {

        public RequestValues()
        {
        }

        @Override
		public final int describeContents()
        {
            return 0;
        }
		protected RequestValues(Parcel in) {
		}

		/**
		 * Writes nothing, matching the parcel constructor, which reads nothing.
		 */
		public final void writeToParcel(Parcel dest, int flags) {
		}
    	public static final Parcelable.Creator<RequestValues> CREATOR = new RequestValuesCreator();
    	static final class RequestValuesCreator implements Parcelable.Creator {

    		@Override
    		public final Object createFromParcel(Parcel parcel) {
    			return parseRequestValues(parcel);
    		}
    		
    		@Override
			public final Object[] newArray(int mCount) {
    			return newRequestValuesArray(mCount);
    		}
    		
			public final RequestValues parseRequestValues(Parcel parcel)
			{
				return new RequestValues(parcel);
			}

			public final RequestValues[] newRequestValuesArray(int mCount)
			{
				return new RequestValues[mCount];
			}

    	}
}

    
}
