/*
 * Remplaçant du serveur de vins du sommelier, qu'on ne peut pas avoir ici. Il calcule les
 * réponses que l'application télécharge à partir des données de stubs/donnees (vins.tsv,
 * magasins.tsv, etiquettes/) et de la requête, et garde les notes reçues. Il écoute sur le
 * port 80 : le fichier stubs/hosts envoie les noms d'hôtes de l'application sur 127.0.0.1.
 */
package vins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServeurVins {

	// Champs d'un vin que lit JsonParser, et ceux d'un magasin
	static final List<String> CHAMPS_VIN = Arrays.asList("appellation", "caracteristique", "couleur", "EAN", "id", "millesime", "nom",
			"prix", "rayon", "repere", "type", "url_big", "url_small", "acco1", "acco2", "acco3", "region");
	static final List<String> CHAMPS_MAGASIN = Arrays.asList("id", "ville", "nom", "adresse", "coordonnees", "actif", "type");

	// Plats de Main dont le mot d'accompagnement differe ; les autres sont les memes
	static final Map<String, String> ACCOMPAGNEMENTS = Map.of("fruitsDeMer", "fruit_de_mer", "fromage", "fromages", "aperitif", "apéritif");

	// Budgets de Main, dans l'ordre de ceux de Budget : prix de BORNES[i] inclus a BORNES[i+1] exclu
	static final List<String> BUDGETS = Arrays.asList("n3", "n3a5", "n5a8", "n8a10", "n10");
	static final double[] BORNES = {0, 5, 10, 15, 30, Double.MAX_VALUE};

	private static ServeurVins instance;

	final File dossier;
	final List<Map<String, String>> vins;
	final List<Map<String, String>> magasins;
	/** Notes recues, dans l'ordre d'arrivee. */
	public final List<Map<String, String>> notes = new CopyOnWriteArrayList<Map<String, String>>();

	public ServeurVins(File _dossier) throws IOException {
		dossier = _dossier;
		vins = lireTsv(new File(dossier, "vins.tsv"));
		magasins = lireTsv(new File(dossier, "magasins.tsv"));
	}

	/** Le serveur sur le port 80 avec les donnees de stubs/donnees, demarre une seule fois. */
	public static synchronized ServeurVins instance() throws IOException {
		if (instance == null) {
			instance = new ServeurVins(new File("stubs/donnees"));
			HttpServer serveur = HttpServer.create(new InetSocketAddress(80), 0);
			serveur.createContext("/", instance::repondre);
			serveur.start();
		}
		return instance;
	}

	static List<Map<String, String>> lireTsv(File fichier) throws IOException {
		List<String> lignes = Files.readAllLines(fichier.toPath(), StandardCharsets.UTF_8);
		String[] cles = lignes.get(0).split("\t");
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		for (String ligne : lignes.subList(1, lignes.size())) {
			String[] valeurs = ligne.split("\t", -1);
			Map<String, String> objet = new LinkedHashMap<String, String>();
			for (int i = 0; i < cles.length; i++)
				objet.put(cles[i], valeurs[i]);
			res.add(objet);
		}
		return res;
	}

	/** Parametres d'une requete ou d'un formulaire, decodes dans le jeu de caracteres donne. */
	static Map<String, String> parametres(String texte, Charset jeu) {
		Map<String, String> res = new LinkedHashMap<String, String>();
		if (texte != null && !texte.isEmpty()) {
			for (String paire : texte.split("&")) {
				int egal = paire.indexOf('=');
				if (egal > 0)
					res.put(URLDecoder.decode(paire.substring(0, egal), jeu), URLDecoder.decode(paire.substring(egal + 1), jeu));
			}
		}
		return res;
	}

	void repondre(HttpExchange echange) throws IOException {
		String chemin = echange.getRequestURI().getPath();
		Map<String, String> params = parametres(echange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		String type = "application/json; charset=utf-8";
		byte[] corps;
		int code = 200;
		switch (chemin) {
			case "/appli/reco_new.php":
				corps = json("vins", tableau(reco(params), CHAMPS_VIN));
				break;
			case "/appli/promo.php":
				Map<String, String> magasin = magasin(params.get("magasin"));
				corps = json("promo", tableau(vinsListes(magasin, "promo"), CHAMPS_VIN),
						"semaine", tableau(vinsListes(magasin, "semaine"), CHAMPS_VIN));
				break;
			case "/appli/magasins.php":
				corps = json("magasins", tableau(magasins, CHAMPS_MAGASIN));
				break;
			case "/appli/scan.php":
				List<Map<String, String>> trouves = new ArrayList<Map<String, String>>();
				for (Map<String, String> vin : vinsListes(magasin(params.get("magasin")), "vins"))
					if (vin.get("EAN").equals(params.get("ean")))
						trouves.add(vin);
				corps = json("vins", tableau(trouves, CHAMPS_VIN));
				break;
			case "/dev/gestionVins/upload_comm.php":
				// Jeu de caracteres du formulaire : celui qu'il donne, sinon ISO-8859-1 (celui de HttpClient)
				String typeFormulaire = echange.getRequestHeaders().getFirst("Content-Type");
				Charset jeu = typeFormulaire != null && typeFormulaire.contains("charset=")
						? Charset.forName(typeFormulaire.substring(typeFormulaire.indexOf("charset=") + 8)) : StandardCharsets.ISO_8859_1;
				Map<String, String> note = parametres(new String(echange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII), jeu);
				notes.add(note);
				System.out.println("Note reçue : " + note);
				type = "text/plain";
				corps = "ok".getBytes(StandardCharsets.UTF_8);
				break;
			default:
				File image = new File(dossier, chemin.replaceFirst("^/appli/", ""));
				if (chemin.startsWith("/appli/etiquettes/") && image.isFile()) {
					type = "image/png";
					corps = Files.readAllBytes(image.toPath());
				} else {
					code = 404;
					type = "text/plain";
					corps = "introuvable".getBytes(StandardCharsets.UTF_8);
				}
		}
		echange.getResponseHeaders().set("Content-Type", type);
		echange.sendResponseHeaders(code, corps.length);
		OutputStream sortie = echange.getResponseBody();
		sortie.write(corps);
		sortie.close();
	}

	/** Les vins du magasin qui repondent a tous les criteres donnes. */
	List<Map<String, String>> reco(Map<String, String> params) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		String plat = params.getOrDefault("plat", "");
		String accompagnement = ACCOMPAGNEMENTS.getOrDefault(plat, plat);
		String couleur = params.getOrDefault("couleur", "");
		String region = params.getOrDefault("region", "");
		String prix = params.getOrDefault("prix", "");
		int budget = BUDGETS.indexOf(prix);
		for (Map<String, String> vin : vinsListes(magasin(params.get("magasin")), "vins")) {
			if (!plat.isEmpty() && !Arrays.asList(vin.get("acco1").trim(), vin.get("acco2").trim(), vin.get("acco3").trim()).contains(accompagnement))
				continue;
			if (!couleur.isEmpty() && !couleur.equals(vin.get("couleur")))
				continue;
			if (!region.isEmpty() && !region.equalsIgnoreCase(vin.get("region")))
				continue;
			if ("bio".equals(params.get("extra")) && !"1".equals(vin.get("bio")))
				continue;
			if (!prix.isEmpty()) {
				double prixVin = Double.parseDouble(vin.get("prix").replace(',', '.'));
				if (budget < 0 || prixVin < BORNES[budget] || prixVin >= BORNES[budget + 1])
					continue;
			}
			res.add(vin);
		}
		return res;
	}

	Map<String, String> magasin(String id) {
		for (Map<String, String> magasin : magasins)
			if (magasin.get("id").equals(id))
				return magasin;
		return null;
	}

	/** Les vins dont les EAN sont listes dans la colonne donnee du magasin ; aucun sans magasin. */
	List<Map<String, String>> vinsListes(Map<String, String> magasin, String colonne) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		if (magasin == null)
			return res;
		List<String> eans = Arrays.asList(magasin.get(colonne).split(","));
		for (Map<String, String> vin : vins)
			if (eans.contains(vin.get("EAN")))
				res.add(vin);
		return res;
	}

	static String tableau(List<Map<String, String>> objets, List<String> champs) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> objet : objets) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append('{');
			for (String champ : champs)
				sb.append(chaine(champ)).append(':').append(chaine(objet.get(champ))).append(champ.equals(champs.get(champs.size() - 1)) ? "" : ",");
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	static String chaine(String texte) {
		return "\"" + texte.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Objet JSON des tableaux donnes (nom, tableau, ...) suivis du tableau "result". */
	static byte[] json(String... nomsEtTableaux) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < nomsEtTableaux.length; i += 2)
			sb.append(chaine(nomsEtTableaux[i])).append(':').append(nomsEtTableaux[i + 1]).append(',');
		sb.append("\"result\":[{\"message\":\"ok\",\"type\":\"succes\"}]}");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
