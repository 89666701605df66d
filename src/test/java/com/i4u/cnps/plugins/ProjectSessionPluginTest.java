/*
 * Drives the session plugin through execute with a stub web view that records each PluginResult
 * sent, then checks stored values, statuses, messages and the boolean execute returns.
 * DataManager.setData writes to the map returned by getMapAttributs, which is also where
 * setAttribut is checked.
 */
package com.i4u.cnps.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i4u.cnps.DataManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectSessionPluginTest {

	private final ProjectSessionPlugin plugin = new ProjectSessionPlugin();
	/**
	 * JUnit builds a new instance for each test, so this list starts empty and index 0 is that
	 * test's first result.
	 */
	private final List<PluginResult> resultats = new ArrayList<PluginResult>();

	private boolean execute(String action, String rawArgs) throws Exception {
		// The proxy keeps only sendPluginResult calls; any other web view method does nothing and
		// returns null.
		CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CordovaWebView.class }, (proxy, method, args) -> {
			if (method.getName().equals("sendPluginResult")) {
				resultats.add((PluginResult) args[0]);
			}
			return null;
		});
		// Arguments are parsed first, so malformed JSON throws here before the plugin runs.
		return plugin.execute(action, new JSONArray(rawArgs), new CallbackContext("1", webView));
	}

	@Test
	public void setAttributPuisGetAttributRendLaValeur() throws Exception {
		assertTrue(execute("setAttribut", "[{\"name\":\"user\",\"value\":\"Jean\"}]"));
		assertEquals("Jean", ProjectSessionPlugin.getMapAttributs().get("user"));

		assertTrue(execute("getAttribut", "[{\"name\":\"user\"}]"));
		PluginResult resultat = resultats.get(resultats.size() - 1);
		// getStatus returns an int, hence the comparison with the enum's ordinal.
		assertEquals(PluginResult.Status.OK.ordinal(), resultat.getStatus());
		assertEquals("Jean", resultat.getStrMessage());
	}

	@Test
	public void getAttributSansNomEchoue() throws Exception {
		// An empty name fails like an unknown one: execute returns false, the status is
		// JSON_EXCEPTION, and the message ends with the name.
		assertFalse(execute("getAttribut", "[{\"name\":\"\"}]"));
		PluginResult resultat = resultats.get(0);
		assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), resultat.getStatus());
		assertEquals("ERROR : variable introuvable dans la session : ", resultat.getStrMessage());

		assertFalse(execute("getAttribut", "[{\"name\":\"inconnue\"}]"));
		assertEquals("ERROR : variable introuvable dans la session : inconnue", resultats.get(1).getStrMessage());
	}

	@Test
	public void getAttributRendUnObjetJson() throws Exception {
		JSONObject objet = new JSONObject("{\"id\":7}");
		DataManager.setData("profil", objet);

		assertTrue(execute("getAttribut", "[{\"name\":\"profil\"}]"));
		// A stored JSONObject comes back as a JSON message, while the number 30 below comes back
		// as the string "30".
		assertEquals(PluginResult.MESSAGE_TYPE_JSON, resultats.get(0).getMessageType());
		assertEquals(objet.toString(), resultats.get(0).getMessage());

		DataManager.setData("age", 30);
		assertTrue(execute("getAttribut", "[{\"name\":\"age\"}]"));
		assertEquals("30", resultats.get(1).getStrMessage());
	}

	@Test
	public void actionInconnueRendFalse() throws Exception {
		// An unknown action returns false and sends no result.
		assertFalse(execute("supprimer", "[{\"name\":\"user\"}]"));
		assertTrue(resultats.isEmpty());
	}
}
