/*
 * Converts Color lists to and from JSON arrays with the shared JSONCache mapper.
 */
package com.alverio.factory;

import com.alverio.launcherproicons.Color;
import com.alverio.launcherproicons.JSONCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Writes colors as JSON for the screen and reads them back.
 */
public class ColorFactory {

	public static String toJSON(List<Color> colors) throws IOException {
		return JSONCache.MAPPER.writeValueAsString(colors);
	}

	public static ArrayList<Color> fromJSON(String json) throws IOException {
		// The anonymous TypeReference keeps the element type, so each array entry becomes a Color
		// object rather than a map.
		return JSONCache.MAPPER.readValue(json, new TypeReference<ArrayList<Color>>() { });
	}
}
