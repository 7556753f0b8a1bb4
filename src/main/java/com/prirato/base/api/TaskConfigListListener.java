/*
 * Turns a JSON reply into a List of TaskConfigBean for a CommonCallback. When the integer field is
 * 0, each element of the named array is converted through its string form. A missing array yields
 * an empty list rather than a failure. A nonzero value is passed to onFailed with the message
 * field. Parse errors and any Error give -1, and onFail forwards the transport code. The owner
 * argument is not kept.
 */
package com.prirato.base.api;

import com.prirato.base.CommonCallback;
import com.prirato.base.bean.task.TaskConfigBean;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.base.strings.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskConfigListListener implements JsonRequestHelper.OnRequestListener
{
     public final CommonCallback callback;

     public TaskConfigListListener(InstanceHolder owner, CommonCallback callback)
     {
          this.callback = callback;
     }

     @Override
     public void onSuccess(String response)
     {
          try
          {
               JSONObject jsonObject = new JSONObject(response);
               int code = jsonObject.optInt(StringDecryptor.decode(""));
               if(code == 0)
               {
                    JSONArray jsonArray = jsonObject.optJSONArray(StringDecryptor.decode(""));
                    List<TaskConfigBean> list = new ArrayList<>();
                    if(jsonArray != null)
                    {
                         // getJSONObject throws on a non-object element, which leaves the loop and
                         // reaches the catch with -1, so no partial list is delivered.
                         for(int i=0, len=jsonArray.length(); i<len; i++)
                              list.add(TaskConfigBean.fromJson(jsonArray.getJSONObject(i).toString()));
                    }
                    callback.onSuccess(list);
               }else
               {
                    callback.onFailed(code, jsonObject.optString(StringDecryptor.decode("")));
               }
          }catch (Exception | Error e)
          {
               e.printStackTrace();
               callback.onFailed(-1, StringDecryptor.decode(""));
          }
     }

     @Override
     public void onFail(int code)
     {
          callback.onFailed(code, StringDecryptor.decode(""));
     }
}
