/*
 * Parses the reply to a single-user query and hands a UserBean to a CommonCallback. An integer
 * field of 0 means success, and the nested object is converted through its JSON text. A null bean
 * gives onFailed(-1, ...), while a nonzero value passes through with the reply's message.
 * Exceptions and Errors map to -1, and onFail forwards the transport code. The owner argument is
 * not stored, so nothing outside the callback changes.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.user.UserBean;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import org.json.JSONObject;

public class UserBeanQueryListener implements JsonRequestHelper.OnRequestListener
{
     public final CommonCallback callback;

     public UserBeanQueryListener(UserManager owner, CommonCallback callback)
     {
          this.callback = callback;
     }

     @Override
     public void onSuccess(String response)
     {
          try
          {
               JSONObject jsonObject = new JSONObject(response);
               int statusCode = jsonObject.optInt(StringDecryptor.decode(""));
               if(statusCode == 0)
               {
                    JSONObject data = jsonObject.optJSONObject(StringDecryptor.decode(""));
                    // A missing nested object makes data null, so toString throws and the catch
                    // reports -1.
                    UserBean userBean = UserBean.fromJson(data.toString());
                    if(userBean != null)
                    {
                         callback.onSuccess(userBean);
                    }else
                         callback.onFailed(-1, StringDecryptor.decode(""));
               }else
                    callback.onFailed(statusCode, jsonObject.optString(StringDecryptor.decode("")));
          }catch (Exception | Error e)
          {
               e.printStackTrace();
               callback.onFailed(-1, StringDecryptor.decode(""));
          }
     }

     @Override
     public void onFail(int errorCode)
     {
          callback.onFailed(errorCode, StringDecryptor.decode(""));
     }
}
