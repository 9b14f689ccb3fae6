/*
 * Fills a model from a JSON object by matching the name of each String field declared on the
 * model's class to a key.
 */
package com.dalletec.apptv.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * 按字段名从 JSON 中取值填充模型
 */
public class ReflectionParsing {

    /**
     * 模型中声明的每个 String 字段，若 json 中有同名的键，就设为该键的文本
     */
    public static void getObject(Object model, JSONObject json) throws JSONException {
        // getDeclaredFields covers only the model's own class, not its superclasses. Fields that
        // are not Strings, such as MemberInfoModel.school_userinfo, are left unchanged.
        for (Field field : model.getClass().getDeclaredFields()) {
            if (field.getType() == String.class && json.has(field.getName())) {
                field.setAccessible(true);
                try {
                    // getString converts numbers and booleans to text, so a JSON 12 becomes "12".
                    field.set(model, json.getString(field.getName()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
