/*
 * Converts Icon lists to and from JSON arrays with the shared JSONCache mapper.
 */
package com.alverio.factory;

import com.alverio.launcherproicons.Icon;
import com.alverio.launcherproicons.JSONCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Writes icons as JSON for the screen and reads them back.
 */
public class IconFactory {

	public static String toJSON(List<Icon> icons) throws IOException {
		return JSONCache.MAPPER.writeValueAsString(icons);
	}

	public static ArrayList<Icon> fromJSON(String json) throws IOException {
		// The anonymous TypeReference keeps the element type, so each array entry becomes an Icon
		// object rather than a map.
		return JSONCache.MAPPER.readValue(json, new TypeReference<ArrayList<Icon>>() { });
	}
}
