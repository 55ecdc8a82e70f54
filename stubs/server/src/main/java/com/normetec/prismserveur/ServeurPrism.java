/*
 * Stand-in for the Prism server, used for running the app by hand.
 * Not the real server: it answers the few calls the app makes (post configuration,
 * tablet enrollment, visit report) from a data file and from memory.
 * Usage: ServeurPrism <port> [chemin, default /prism/servlet/Prism] [otp, random when absent]
 */
package com.normetec.prismserveur;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServeurPrism {

	/** Tablettes enrolees : uuid -> "nom;cle". */
	private final Map<String, String> tablettes = new ConcurrentHashMap<>();
	private final Path fichierConfiguration;
	private final String otp;
	private final KeyPair cles;

	public ServeurPrism(Path fichierConfiguration, String otp) throws Exception {
		this.fichierConfiguration = fichierConfiguration;
		this.otp = otp;
		KeyPairGenerator generateur = KeyPairGenerator.getInstance("EC");
		generateur.initialize(256);
		this.cles = generateur.generateKeyPair();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: ServeurPrism <port> [chemin] [otp]");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		String chemin = args.length > 1 ? args[1] : "/prism/servlet/Prism";
		String otp = args.length > 2 ? args[2] : String.format("%06d", new SecureRandom().nextInt(1_000_000));
		Path configuration = Path.of(System.getProperty("prism.configuration", "configuration.json"));

		ServeurPrism serveur = new ServeurPrism(configuration, otp);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(chemin, serveur::traiter);
		http.start();
		System.out.println("Serveur Prism (bouchon) : port " + port + ", chemin " + chemin + ", OTP " + otp);
		System.out.println("Configuration : " + configuration.toAbsolutePath());
	}

	private void traiter(HttpExchange echange) throws IOException {
		try {
			Map<String, String> p = parametres(echange.getRequestURI().getRawQuery());
			String type = p.getOrDefault("type", "");
			System.out.println(echange.getRequestMethod() + " type=" + type);
			switch (type) {
			case "configuration" -> configuration(echange, p);
			case "enroll_tablet" -> enrolerTablette(echange, p);
			case "rapport_visite" -> rapportVisite(echange, p);
			default -> repondre(echange, 400, "text/plain; charset=utf-8", texte("type inconnu : " + type));
			}
		} catch (Exception e) {
			e.printStackTrace();
			repondre(echange, 500, "text/plain; charset=utf-8", texte("erreur : " + e));
		} finally {
			echange.close();
		}
	}

	private void configuration(HttpExchange echange, Map<String, String> p) throws IOException {
		for (String nom : new String[] { "zoneRoutiere", "delegation", "centre" }) {
			if (vide(p.get(nom))) {
				repondre(echange, 400, "text/plain; charset=utf-8", texte("parametre manquant : " + nom));
				return;
			}
		}
		repondre(echange, 200, "application/json; charset=utf-8", Files.readAllBytes(fichierConfiguration));
	}

	private void enrolerTablette(HttpExchange echange, Map<String, String> p) throws IOException {
		String uuid = p.get("uuid");
		String cle = p.get("key");
		if (!MessageDigest.isEqual(texte(otp), texte(p.getOrDefault("otp", "")))) {
			repondre(echange, 403, "text/plain; charset=utf-8", texte("OTP invalide"));
			return;
		}
		if (vide(uuid) || vide(cle)) {
			repondre(echange, 400, "text/plain; charset=utf-8", texte("uuid ou key manquant"));
			return;
		}
		String nom = p.getOrDefault("name", "");
		tablettes.put(uuid, nom + ";" + cle);
		String ligne = LocalDateTime.now() + ";" + uuid + ";" + nom + ";" + cle + System.lineSeparator();
		Files.writeString(Path.of("tablettes.txt"), ligne, StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		System.out.println("Tablette enrolee : " + uuid + " (" + nom + "), " + tablettes.size() + " en tout");
		repondre(echange, 200, "text/plain; charset=utf-8", texte(HexFormat.of().formatHex(cles.getPublic().getEncoded())));
	}

	private void rapportVisite(HttpExchange echange, Map<String, String> p) throws IOException {
		String codes = p.get("codes");
		if (vide(codes)) {
			repondre(echange, 400, "text/plain; charset=utf-8", texte("parametre manquant : codes"));
			return;
		}
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument()) {
			PDType1Font police = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			PDPageContentStream flux = null;
			float y = 0;
			String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
			List<String> lignes = new ArrayList<>(List.of("Rapport de visite", "Date : " + date));
			for (String code : codes.split(",")) {
				if (!code.isBlank()) {
					lignes.add(code.trim());
				}
			}
			for (String ligne : lignes) {
				if (flux == null || y < 50) {
					if (flux != null) {
						flux.endText();
						flux.close();
					}
					PDPage page = new PDPage(PDRectangle.A4);
					document.addPage(page);
					flux = new PDPageContentStream(document, page);
					flux.beginText();
					flux.setFont(police, 12);
					y = page.getMediaBox().getHeight() - 60;
					flux.newLineAtOffset(50, y);
				}
				flux.showText(ligne.replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?"));
				flux.newLineAtOffset(0, -16);
				y -= 16;
			}
			flux.endText();
			flux.close();
			document.save(sortie);
		}
		repondre(echange, 200, "application/pdf", sortie.toByteArray());
	}

	private static Map<String, String> parametres(String requete) {
		Map<String, String> p = new HashMap<>();
		if (requete == null) {
			return p;
		}
		for (String paire : requete.split("&")) {
			int i = paire.indexOf('=');
			String nom = i < 0 ? paire : paire.substring(0, i);
			String valeur = i < 0 ? "" : paire.substring(i + 1);
			p.put(URLDecoder.decode(nom, StandardCharsets.UTF_8), URLDecoder.decode(valeur, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static boolean vide(String s) {
		return s == null || s.isBlank();
	}

	private static byte[] texte(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static void repondre(HttpExchange echange, int code, String typeContenu, byte[] corps) throws IOException {
		echange.getResponseHeaders().set("Content-Type", typeContenu);
		echange.sendResponseHeaders(code, corps.length == 0 ? -1 : corps.length);
		try (OutputStream os = echange.getResponseBody()) {
			os.write(corps);
		}
	}
}
