/*
 * Gson serializer that writes each Date as a JSON number of milliseconds since the epoch, so one
 * second after the epoch becomes 1000.
 */
package com.galbedex.sm.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializerUtils implements JsonSerializer<Date> {
	public JsonElement serialize(Date date, Type type,
			JsonSerializationContext content) {
		return new JsonPrimitive(date.getTime());
	}
}
