// Stand-in for the online translation endpoint, which can't be reached here: a small HTTP server
// on 127.0.0.1 answering GET <path>?client=gtx&sl=..&tl=..&dt=t&q=.. in the endpoint's JSON shape,
// [[["translated","original",null,null,1],...],null,"sl"], one segment per line or sentence. It
// translates word by word from the small word list below and leaves unknown words as they are;
// an empty q gives [null,null,"sl"] and a tl it has no words for gives HTTP 400.
package translationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each two-letter prefix in the word lists keys a map of its words, built once in a static block.
 * start binds a free port and sends every path to handle. handle decodes the query and treats a
 * missing or "auto" sl as en. It then splits q at sentence ends or newlines, skips blank pieces,
 * and writes each remaining piece through translate and quote. Call stop to free the port.
 */
public class TranslationServer {
    private static final String[] WORDS = {
        "fr:hello=bonjour,world=monde,good=bon,morning=matin,how=comment,are=êtes,you=vous,i=je,am=suis,is=est,the=le,"
            + "a=un,and=et,yes=oui,no=non,cancel=annuler,delete=supprimer,share=partager,warning=avertissement,about=à propos,"
            + "version=version,original=original,translated=traduit,translation=traduction,hints=conseils,one=un,moment=instant,"
            + "language=langue,languages=langues,text=texte,thank=merci,please=s'il vous plaît,new=nouvelle,started=commencée,"
            + "turned=allumé,on=sur,network=réseau,error=erreur,select=choisir,chosen=choisi,your=votre,speech=parole,"
            + "connection=connexion,internet=internet,required=requise,stop=arrêter,button=bouton,last=derniers,three=trois",
        "de:hello=hallo,world=welt,good=gut,morning=morgen,how=wie,are=sind,you=sie,i=ich,am=bin,is=ist,the=die,"
            + "a=ein,and=und,yes=ja,no=nein,cancel=abbrechen,delete=löschen,share=teilen,warning=warnung,about=über,"
            + "version=version,original=original,translated=übersetzt,translation=übersetzung,hints=hinweise,one=ein,"
            + "moment=moment,language=sprache,languages=sprachen,text=text,thank=danke,please=bitte,new=neue,network=netzwerk,"
            + "error=fehler,your=ihre,speech=sprache,stop=stopp,button=taste,last=letzten,three=drei"};
    private static final Pattern WORD = Pattern.compile("[\\p{L}']+");
    private static final HashMap<String, HashMap<String, String>> dictionaries = new HashMap<>();

    static {
        for (String list : WORDS) {
            HashMap<String, String> words = new HashMap<>();
            for (String pair : list.substring(3).split(",")) {
                words.put(pair.split("=")[0], pair.split("=")[1]);
            }
            dictionaries.put(list.substring(0, 2), words);
        }
    }

    private final HttpServer server;

    private TranslationServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static TranslationServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", TranslationServer::handle);
        server.start();
        return new TranslationServer(server);
    }

    /** The address to put in place of the endpoint's. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single";
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        HashMap<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : (raw == null ? "" : raw).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                query.put(part.substring(0, i), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            }
        }
        String sl = query.getOrDefault("sl", "");
        sl = sl.equals("") || sl.equals("auto") ? "en" : sl;
        HashMap<String, String> words = dictionaries.get(query.getOrDefault("tl", ""));
        String q = query.getOrDefault("q", "");
        int status = 200;
        String answer;
        if (words == null) {
            status = 400;
            answer = "no words for this language";
        } else if (q.trim().equals("")) {
            answer = "[null,null," + quote(sl) + "]";
        } else {
            StringBuilder segments = new StringBuilder();
            for (String segment : q.split("(?<=[.!?])\\s+|\n")) {
                if (!segment.trim().equals("")) {
                    segments.append(segments.length() > 0 ? "," : "")
                            .append("[").append(quote(translate(segment, words))).append(",").append(quote(segment)).append(",null,null,1]");
                }
            }
            answer = "[[" + segments + "],null," + quote(sl) + "]";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Word by word, keeping a capital first letter. */
    private static String translate(String text, HashMap<String, String> words) {
        Matcher m = WORD.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String word = m.group();
            String t = words.getOrDefault(word.toLowerCase(Locale.ROOT), word);
            if (Character.isUpperCase(word.charAt(0))) {
                t = Character.toUpperCase(t.charAt(0)) + t.substring(1);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(t));
        }
        return m.appendTail(sb).toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 32) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
