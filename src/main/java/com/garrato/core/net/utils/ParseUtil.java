package com.garrato.core.net.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParseUtil {

    /**
     * json的解析成通用的结构，同时支持对象和数组
     */
    public static <T,K> T fromJsonObject(String json,Class<T> clsOuter,Class<K> argument){

        // Builds the type clsOuter<argument>, e.g. Result<User>, so Gson keeps the generic argument.
        Type type = new ParameterizedTypeImpl(clsOuter,new Class[]{argument});
        return new Gson().fromJson(json,type);
    }

    public static <T,K> T fromJsonArray(String json,Class<T> clsOuter,Class<K> argument){
        // Nested type clsOuter<ArrayList<argument>> for a wrapper whose payload is a list.
        Type type = new ParameterizedTypeImpl(ArrayList.class,new Class[]{argument});
        Type outerType = new ParameterizedTypeImpl(clsOuter,new Type[]{type});
        return new Gson().fromJson(json,outerType);
    }

}
