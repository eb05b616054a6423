/*
 * Converts Dock lists to and from JSON arrays with the shared JSONCache mapper.
 */
package com.alverio.factory;

import com.alverio.launcherproicons.Dock;
import com.alverio.launcherproicons.JSONCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Writes docks as JSON for the screen and reads them back.
 */
public class DockFactory {

	public static String toJSON(List<Dock> docks) throws IOException {
		return JSONCache.MAPPER.writeValueAsString(docks);
	}

	public static ArrayList<Dock> fromJSON(String json) throws IOException {
		// The anonymous TypeReference keeps the element type, so each array entry becomes a Dock
		// object rather than a map.
		return JSONCache.MAPPER.readValue(json, new TypeReference<ArrayList<Dock>>() { });
	}
}
