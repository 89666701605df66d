package com.i4u.cnps.plugins;

import java.lang.reflect.Proxy;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tient la place de l'hôte Cordova : passe au plugin les appels de cordova.exec donnés dans -Dcalls
 * (un par ligne : l'action, un espace, puis ses arguments JSON) et affiche chaque résultat reçu.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectSessionExample {

	@Test
	public void executerLesAppels() throws Exception {
		ProjectSessionPlugin plugin = new ProjectSessionPlugin();

		for (String ligne : System.getProperty("calls", "").split("\n")) {
			String appel = ligne.trim();
			if (appel.isEmpty()) {
				continue;
			}
			String[] parties = appel.split(" ", 2);
			String action = parties[0];
			String rawArgs = parties.length > 1 ? parties[1] : "[]";

			CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CordovaWebView.class }, (proxy, method, args) -> {
				if (method.getName().equals("sendPluginResult")) {
					PluginResult resultat = (PluginResult) args[0];
					System.out.println(appel + " -> " + PluginResult.Status.values()[resultat.getStatus()].name() + " " + resultat.getMessage());
				}
				return null;
			});
			CallbackContext callbackContext = new CallbackContext(action, webView);

			if (plugin.execute(action, rawArgs, callbackContext) == false) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
			}
		}
	}
}
