/*
 * Holds one whole catalogue read from JSON, with icons, colors and docks as lists, and owns the
 * ObjectMapper that the factories share.
 */
package com.alverio.launcherproicons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The catalogue as the server sends it: {"icons": [...], "colors": [...], "docks": [...]}.
 */
public class JSONCache {

	/**
	 * Shared by the catalogue and the factories. Properties that a class only reads or only
	 * writes, such as a padded id, are passed over when reading.
	 */
	public static final ObjectMapper MAPPER = new ObjectMapper().configure(
			DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * The lists start empty, so a catalogue that lacks one of its keys yields an empty list for
	 * it.
	 */
	public List<Icon> icons = new ArrayList<Icon>();
	public List<Color> colors = new ArrayList<Color>();
	public List<Dock> docks = new ArrayList<Dock>();

	public static JSONCache fromJSON(String json) throws IOException {
		return MAPPER.readValue(json, JSONCache.class);
	}
}
