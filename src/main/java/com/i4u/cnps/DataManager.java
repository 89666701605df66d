package com.i4u.cnps;

import com.i4u.cnps.plugins.ProjectSessionPlugin;

/**
 * Session interne de l'application : les valeurs vivent en mémoire tant que l'application tourne.
 */
public class DataManager {

	public static void setData(String name, Object value) {
		ProjectSessionPlugin.getMapAttributs().put(name, value);
	}

	public static Object getData(String name) {
		return ProjectSessionPlugin.getMapAttributs().get(name);
	}
}
