package com.jaldaza.android.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JsonResult.getData() 已被 Gson 解析成 Map/List/String/数字，这里再转成指定的实体
 */
public class GsonUtils {

	public static <T> T changeGsonToBean(Gson gson, Object data, Class<T> cls) {
		return gson.fromJson(gson.toJson(data), cls);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> changeGsonBeanList(Gson gson, Object data, Class<T> cls) {
		return (List<T>) gson.fromJson(gson.toJson(data), TypeToken.getParameterized(List.class, cls).getType());
	}
}
