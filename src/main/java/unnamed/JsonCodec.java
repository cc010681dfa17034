/*
 * Thin wrapper holding one Gson instance for all conversions.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * JSON to and from objects through Gson; keys are the field names.
 */
public class JsonCodec {
	/**
	 * Shared across calls; Gson instances can be reused.
	 */
	private final Gson gson = new Gson();

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
