/*
 * Converts a JSON reply into a List of UserBean for a CommonCallback. When the integer field is 0,
 * each array element is parsed through its string form and appended. A missing array yields an
 * empty list, which is still delivered as success. A nonzero value is passed on with the message
 * field. Any Exception or Error, including a non-object element, gives -1 and no list. onFail
 * forwards the transport code unchanged, and the owner argument is not kept.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.user.UserBean;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListListener implements JsonRequestHelper.OnRequestListener
{
     public final CommonCallback callback;

     public UserListListener(UserManager owner, CommonCallback callback)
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
                    JSONArray array = jsonObject.optJSONArray(StringDecryptor.decode(""));
                    List<UserBean> list = new ArrayList<>();
                    if(array != null)
                    {
                         // Each fromJson result is added as returned, without the null check the
                         // single-user listeners make, so a null can end up in the delivered list.
                         for(int i=0, len=array.length(); i<len; i++)
                              list.add(UserBean.fromJson(array.getJSONObject(i).toString()));
                    }
                    callback.onSuccess(list);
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
