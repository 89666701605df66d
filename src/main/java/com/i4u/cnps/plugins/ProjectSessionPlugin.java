/*
 * Cordova plugin that lets the web layer store and read named values through DataManager. execute
 * picks a branch from the action name, ignoring case: setAttribut stores the "value" string under
 * "name", and getAttribut reads it back. getAttribut replies with the object itself when it is a
 * JSONObject and with its string form otherwise. Both actions read their parameters from the JSON
 * object at argument 0, and errors or missing values are answered with JSON_EXCEPTION status and a
 * false return.
 */
package com.i4u.cnps.plugins;

import android.util.Log;

import com.i4u.cnps.DataManager;
import com.i4u.cnps.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSessionPlugin extends CordovaPlugin {

	private static final String TAG = ProjectSessionPlugin.class.getSimpleName();

	private static Map<String, Object> mapAttributs = new HashMap<String, Object>();

	public ProjectSessionPlugin() {

	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		boolean result = true;

		JSONObject paramJSon = args.optJSONObject(0);

		if ("setAttribut".equalsIgnoreCase(action)) {

			// optString yields "" for an absent key, so a request with no "value" stores an empty
			// string.
			String name = paramJSon.optString("name");
			String value = paramJSon.optString("value");

			try {
				// A blank name skips the store, but the callback still receives success.
				if (StringUtils.isBlank(name) == false) {
					DataManager.setData(name, value);
				}
				callbackContext.success();

				Log.d(TAG, "Positionnement d'une variable en session interne : " + name + "=" + value);
			} catch (Exception e) {
				Log.e(TAG, "Positionnement d'une variable en session interne échoué : " + name + "=" + value + " / " + e.getMessage());

				PluginResult pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "ERROR : " + e.getMessage());
				callbackContext.sendPluginResult(pluginResult);

				result = false;
			}

		} else if ("getAttribut".equalsIgnoreCase(action)) {

			String name = paramJSon.optString("name");

			try {

				Object value = DataManager.getData(name);

				// A null value from DataManager and a blank name both lead to the not-found reply
				// below.
				if (StringUtils.isBlank(name) == false && value != null) {

					if (value instanceof JSONObject) {
						callbackContext.success((JSONObject) value);
					} else {

						// Any other value, such as a string or a number, goes back as an OK result
						// carrying value.toString().
						PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, value.toString());
						callbackContext.sendPluginResult(pluginResult);
					}

					Log.d(TAG, "Obtention d'une variable de session interne : " + name + "=" + value);
				} else {
					Log.d(TAG, "variable introuvable dans la session interne : " + name);

					PluginResult pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "ERROR : variable introuvable dans la session : " + name);
					callbackContext.sendPluginResult(pluginResult);

					result = false;
				}
			} catch (Exception e) {
				Log.e(TAG, "Obtension d'une variable de session interne échouée : " + name + " / " + e.getMessage());

				PluginResult pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "ERROR : " + e.getMessage());
				callbackContext.sendPluginResult(pluginResult);

				result = false;
			}
		} else {
			// Unknown actions send nothing to the callback; only the false return signals them.
			result = false;
		}

		return result;
	}

	public static Map<String, Object> getMapAttributs() {
		return mapAttributs;
	}
}
