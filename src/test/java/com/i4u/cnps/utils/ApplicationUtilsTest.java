/*
 * Tests the HTTP helpers against a local server started before each test and stopped after it.
 * Each context plays one case: echoed query, relative or absolute redirect, failure then success,
 * or 404. Each request's method is recorded so a test can check what was sent.
 */
package com.i4u.cnps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilsTest {

	private HttpServer serveur;
	private String adresse;
	private final List<String> methodes = new ArrayList<String>();
	private int appelsInstable;

	@Before
	public void demarrer() throws Exception {
		// Port 0 lets the system pick a free port, read back once the server is up.
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/page", echange -> repondre(echange, 200, echange.getRequestURI().getRawQuery()));
		serveur.createContext("/ancienne", echange -> {
			echange.getResponseHeaders().add("Location", "/page?nom=nouvelle");
			repondre(echange, 302, "");
		});
		serveur.createContext("/ailleurs", echange -> {
			echange.getResponseHeaders().add("Location", "http://localhost:" + serveur.getAddress().getPort() + "/page?nom=ailleurs");
			repondre(echange, 302, "");
		});
		// The first call gets 500 and later ones 200, so the expected text shows sendGet tried
		// again.
		serveur.createContext("/instable", echange -> repondre(echange, ++appelsInstable == 1 ? 500 : 200, "reprise"));
		serveur.createContext("/absente", echange -> repondre(echange, 404, "absente"));
		serveur.start();
		adresse = "127.0.0.1:" + serveur.getAddress().getPort();
	}

	@After
	public void arreter() {
		serveur.stop(0);
	}

	private void repondre(HttpExchange echange, int code, String texte) throws java.io.IOException {
		methodes.add(echange.getRequestMethod());
		// HEAD replies carry no body, and an empty body is declared with length -1, which
		// HttpServer reads as no body.
		byte[] corps = echange.getRequestMethod().equals("HEAD") ? new byte[0] : texte.getBytes(StandardCharsets.UTF_8);
		echange.sendResponseHeaders(code, corps.length > 0 ? corps.length : -1);
		echange.getResponseBody().write(corps);
		echange.close();
	}

	@Test
	public void sendGetRendLeTexteDeLaPage() throws Exception {
		// The echoed query shows the space sent as + and the accented letter as its UTF-8 bytes,
		// %C3%A9.
		assertEquals("nom=Jos%C3%A9+Dupont&ville=Paris", ApplicationUtils.sendGet(adresse + "/page?nom=Jos\u00e9 Dupont&ville=Paris"));
		assertEquals("nom=nouvelle", ApplicationUtils.sendGet("http://" + adresse + "/ancienne"));
		assertEquals("www.exemple.fr", ApplicationUtils.getHostName("https://www.exemple.fr/page?x=1"));
		assertEquals("reprise", ApplicationUtils.sendGet(adresse + "/instable"));
	}

	@Test
	public void redirectionNonSuivieVersUneUrlAbsolue() throws Exception {
		// Turns off automatic redirects for the whole JVM; the finally block restores it for later
		// tests.
		HttpURLConnection.setFollowRedirects(false);
		try {
			assertEquals("nom=ailleurs", ApplicationUtils.sendGet("http://" + adresse + "/ailleurs"));
		} finally {
			HttpURLConnection.setFollowRedirects(true);
		}
	}

	@Test
	public void pageAbsente() throws Exception {
		String url = "http://" + adresse + "/absente";
		assertEquals("", ApplicationUtils.sendGet(url));
		// The same 404 gives an empty string by default, a text naming the exception when the
		// second flag is false, or the exception itself when it is true.
		assertEquals("FileNotFoundException [" + url + "]", ApplicationUtils.sendGet(url, true, false, false));
		try {
			ApplicationUtils.sendGet(url, true, true, false);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(url, e.getMessage());
		}
	}

	@Test
	public void telechargementEnvoieUnSeulHead() throws Exception {
		// With the last flag set, a single HEAD request is sent and an empty string comes back.
		assertEquals("", ApplicationUtils.sendGet(adresse + "/page?x=1", true, true, true));
		assertEquals(List.of("HEAD"), methodes);
	}
}
