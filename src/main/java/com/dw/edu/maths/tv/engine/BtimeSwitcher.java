/*
 * Reads feature switches from a JSON object string stored in the settings preferences. getAppInfo
 * returns null when that string is empty or fails to parse as a string-to-string map.
 */
package com.dw.edu.maths.tv.engine;

import android.text.TextUtils;

import com.dw.edu.maths.tv.util.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BtimeSwitcher {

    public static HashMap<String,String> getAppInfo(){
        String infoStr;
        HashMap<String,String> map = null;
        infoStr=BTEngine.singleton().getSpMgr().getSettingSp().getSerAppInfo();
        if(!TextUtils.isEmpty(infoStr)){
            Type type = new TypeToken<HashMap<String,String>>(){}.getType();
            Gson gson = GsonUtil.createGson();
            try{
                map = gson.fromJson(infoStr,type);
            }catch (Exception e){

            }
        }
        return map;
    }

   /**
    * Always returns true.
    */
   public static boolean isHttpUrlConnection() {
       return true;
   }


    /**
     * True only when the key exists and its value parses to the integer 1; for example "1" gives
     * true, while "0", "yes" or a missing map give false.
     */
    public static boolean allowHttpsFailedTrust() {
        boolean value = false;
        String key = "https_failed_trust_allowed";

        HashMap<String, String> map = getAppInfo();
        if (map != null && map.containsKey(key)){
            String str = map.get(key);
            try {
                value = (Integer.valueOf(str) == 1);
            } catch (Exception e){
                // Empty
            }
        }

        return value;
    }
}
