/*
 * Fetches user information for one HwAccount, first running a StAuthRequest when the in-memory
 * cache holds no cookie for that user. fetchUserInfo looks up the cookie in MemoryCache. With a
 * cookie, it sends UserInfoRequest at once; without one, it sends StAuthRequest, and its
 * CloudCallback calls requestUserInfo on success. The user-info result goes straight to the
 * caller's CloudRequestHandler. Authentication errors also reach that handler, through
 * CloudCallback. The account name for the user-info request is read through getRequestValues when
 * that request is built.
 */
package com.huawei.hwid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.UseCase;
import com.huawei.hwid.cache.MemoryCache;
import com.huawei.hwid.core.http.request.HttpRequest;
import com.huawei.hwid.core.http.request.impl.StAuthRequest;
import com.huawei.hwid.core.http.request.impl.UserInfoRequest;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public class GetUserInfoUseCase extends UseCase<GetUserInfoUseCase.RequestValues>
{
    private HwAccount account;

    private Context context;

    /**
     * Package-private so that CloudCallback can forward authentication errors to the same handler
     * that receives the user-info result.
     */
    CloudRequestHandler callback;

    public GetUserInfoUseCase(Context context, HwAccount account, CloudRequestHandler callback)
    {
        this.context = context;
        this.account = account;
        this.callback = callback;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues)
    {
        fetchUserInfo(requestValues);
    }

    protected void fetchUserInfo(RequestValues requestValues)
    {
        Logger.info("GetUserInfoUseCase", "GetUserInfoUseCase", true);
        // With a null account nothing is sent and only a log line is written, so the handler
        // receives no callback.
        if (account != null)
        {
            // A null or empty cookie for this user id means no cached session, so authentication
            // has to run before the user-info request.
            if (TextUtils.isEmpty(MemoryCache.getInstance(context).getCookie(account.getUserId())))
            {
                Logger.info("GetUserInfoUseCase", "memery has no cookie,need stauth", true);
                loginWithAccount();
            }
            else
            {
                requestUserInfo();
            }
        }
        else
        {
            Logger.info("GetUserInfoUseCase", "mHwAccount is null", true);
        }
    }

    private void loginWithAccount()
    {
        // Built from the account's stored name, app id, service token and device data. It is sent
        // to the account's site with a CloudCallback that chains on to requestUserInfo.
        HttpRequest stAuthRequest = new StAuthRequest(context, account.getAccountName(), account.getAppId(), account.getServiceToken(), account.getDeviceId(), account.getDeviceType());
    	stAuthRequest.send(context, stAuthRequest, account.getSiteId(), new CloudCallback(this));
    }

    final void requestUserInfo()
    {
        // The user id comes from the account but the account name comes from RequestValues, so the
        // two come from separate sources.
        HttpRequest task = new UserInfoRequest(context, account.getUserId(), getRequestValues().accountName, null);
        task.send(context, task, account.getSiteId(), callback);
    }

    /**
     * writeToParcel and the Parcel constructor must agree on layout, here a single accountName
     * string.
     */
    public static final class RequestValues extends UseCase.RequestValues
    {
        String accountName;

        public RequestValues(String accountName)
        {
            this.accountName = accountName;
        }

        @Override
		public final int describeContents()
        {
            return 0;
        }

        public final void writeToParcel(Parcel dest, int flags)
        {
        	dest.writeString(this.accountName);
        }
        
		protected RequestValues(Parcel in) {
			this.accountName = in.readString();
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

    /**
     * A static class that holds the use case explicitly. It turns a finished authentication into
     * the user-info request and maps authentication errors for the caller's handler.
     */
    static class CloudCallback implements CloudRequestHandler
    {
        final GetUserInfoUseCase useCase;

        CloudCallback(GetUserInfoUseCase useCase)
        {
            this.useCase = useCase;
        }

        @Override
        public void onFinish(Bundle values)
        {
            useCase.requestUserInfo();
        }

        @Override
        public void onError(ErrorStatus sterror)
        {
            // A null error is dropped without notifying the handler.
            if (sterror != null)
            {
                Logger.info("GetUserInfoUseCase", "sterror.code ", true);
	        	// These two codes are replaced by error 4099 with the message token invalid; any
	        	// other error is passed on unchanged.
	        	if (sterror.getErrorCode() == 70002016 || sterror.getErrorCode() == 70002015)
	        	{
	        		useCase.callback.onError(new ErrorStatus(4099, "token invalid"));
	        	} 
	        	else 
	        	{
                useCase.callback.onError(sterror);
	        	}
            }
        }
    }
}
