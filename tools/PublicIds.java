/*
 * Builds public.xml and ids.xml that give each resource found under the res directories the id
 * that R.java assigns it. main first calls readR to build a type -> name -> id map, then calls
 * scanRes for each res dir. scanRes, scanValues, defineAttr and define all fill one shared
 * insertion-ordered map keyed "type/rname". Each key is looked up in the R map, and any miss exits
 * with status 1 before either file is written. Output lines are kept in a TreeMap keyed by id, so
 * they come out sorted by id, and a later line with the same id replaces the earlier one.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build tool: pins every resource aapt compiles to the id the app's R.java gives it.
 * Usage: java PublicIds.java R.java outResDir resDir...
 * Writes outResDir/values/public.xml (resources the res dirs define, plus every R.id name) and
 * outResDir/values/ids.xml (every R.id name). Fails on a resource that R.java lacks.
 */
public class PublicIds {

    public static void main(String[] args) throws Exception {
        Map<String, Map<String, Integer>> rIds = readR(new File(args[0]));
        Map<String, String> defined = new LinkedHashMap<>(); // "type/rname" -> source name
        // args[1] is the output dir, so res dirs start at index 2.
        for (int i = 2; i < args.length; i++) {
            scanRes(new File(args[i]), defined);
        }
        List<String> missing = new ArrayList<>();
        TreeMap<Integer, String> publics = new TreeMap<>();
        for (Map.Entry<String, String> e : defined.entrySet()) {
            String[] tn = e.getKey().split("/", 2);
            // tn[1] is the R-style name with dots turned into underscores. An unknown type falls
            // back to an empty map, so the lookup yields null instead of throwing.
            Integer id = rIds.getOrDefault(tn[0], Map.of()).get(tn[1]);
            if (id == null) {
                missing.add(e.getKey());
            } else {
                // The name attribute uses the source name, so key "style/Theme_App" with value
                // "Theme.App" is written as name="Theme.App".
                publics.put(id, "<public type=\"" + tn[0] + "\" name=\"" + e.getValue() + "\" id=\"0x"
                        + Integer.toHexString(id) + "\"/>");
            }
        }
        if (!missing.isEmpty()) {
            System.err.println("Resources that R.java lacks: " + missing);
            System.exit(1);
        }
        Map<String, Integer> ids = rIds.getOrDefault("id", Map.of());
        // Every R.id entry is added even if no res dir defines it, and it replaces any line
        // already stored under the same id value.
        for (Map.Entry<String, Integer> e : ids.entrySet()) {
            publics.put(e.getValue(), "<public type=\"id\" name=\"" + e.getKey() + "\" id=\"0x"
                    + Integer.toHexString(e.getValue()) + "\"/>");
        }
        File values = new File(args[1], "values");
        values.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(values, "public.xml"), "UTF-8")) {
            out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
            for (String line : publics.values()) {
                out.println("    " + line);
            }
            out.println("</resources>");
        }
        try (PrintWriter out = new PrintWriter(new File(values, "ids.xml"), "UTF-8")) {
            out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
            // ids is a TreeMap built by readR, so names are written in alphabetical order.
            for (String name : ids.keySet()) {
                out.println("    <item type=\"id\" name=\"" + name + "\"/>");
            }
            out.println("</resources>");
        }
    }

    /**
     * Parses R.java line by line with regexes, filing each int field under the nearest preceding
     * class line. Fields seen before any class line are dropped. Only "int name = decimal;" lines
     * match, so int[] fields and hex literals are ignored.
     */
    static Map<String, Map<String, Integer>> readR(File r) throws Exception {
        Map<String, Map<String, Integer>> result = new TreeMap<>();
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static final int (\\w+) = (-?\\d+);");
        for (String line : Files.readAllLines(r.toPath(), StandardCharsets.UTF_8)) {
            Matcher m = cls.matcher(line);
            if (m.find()) {
                type = m.group(1);
                continue;
            }
            m = field.matcher(line);
            if (type != null && m.find()) {
                result.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), Integer.valueOf(m.group(2)));
            }
        }
        return result;
    }

    static void scanRes(File res, Map<String, String> defined) throws Exception {
        File[] dirs = res.listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            // The type is the dir name before its first dash, e.g. "drawable-hdpi" gives
            // "drawable" and "values-v21" gives "values".
            String type = dir.getName().split("-")[0];
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (type.equals("values")) {
                    scanValues(f, defined);
                } else {
                    String name = f.getName();
                    // ".9.png" is removed whole ("button.9.png" gives "button"). Otherwise only
                    // the last extension goes, so "a.b.xml" gives "a.b".
                    name = name.endsWith(".9.png") ? name.substring(0, name.length() - 6)
                            : name.replaceFirst("\\.[^.]*$", "");
                    define(defined, type, name);
                }
            }
        }
    }

    static void scanValues(File f, Map<String, String> defined) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
        // Only direct children of the root element are visited.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String tag = e.getTagName();
            String name = e.getAttribute("name");
            switch (tag) {
            case "declare-styleable":
                NodeList attrs = e.getElementsByTagName("attr");
                for (int i = 0; i < attrs.getLength(); i++) {
                    Element a = (Element) attrs.item(i);
                    // Attrs nested in a styleable are defined only if they lack the "android:"
                    // prefix and carry a format attribute or child elements.
                    if (!a.getAttribute("name").startsWith("android:")
                            && (a.hasAttribute("format") || a.getElementsByTagName("*").getLength() > 0)) {
                        defineAttr(defined, a);
                    }
                }
                break;
            case "attr":
                defineAttr(defined, e);
                break;
            case "item":
                // The type comes from the element's type attribute, e.g. <item type="id"
                // name="x"/> gives "id/x".
                define(defined, e.getAttribute("type"), name);
                break;
            case "string-array":
            case "integer-array":
                define(defined, "array", name);
                break;
            case "public":
            case "eat-comment":
            case "skip":
                break;
            default:
                // Any other tag is used as the type, e.g. <string name="a"> gives "string/a".
                define(defined, tag, name);
            }
        }
    }

    static void defineAttr(Map<String, String> defined, Element a) {
        define(defined, "attr", a.getAttribute("name"));
        // Every descendant element of the attr, such as its enum or flag values, is registered as
        // an id under its name attribute.
        NodeList values = a.getElementsByTagName("*");
        for (int i = 0; i < values.getLength(); i++) {
            define(defined, "id", ((Element) values.item(i)).getAttribute("name"));
        }
    }

    static void define(Map<String, String> defined, String type, String name) {
        // Redefining a key overwrites its value but keeps its original insertion position in the
        // LinkedHashMap.
        defined.put(type + "/" + name.replace('.', '_'), name);
    }
}
