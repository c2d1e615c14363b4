/*
 * Runs as a one-shot build script: main unpacks the AARs into per-library folders and class
 * directories, then hands the app's and the main AARs' res folders to one aapt run. It then writes
 * the binding sources from the app's own layouts and the Robolectric config. The static base and
 * target paths are set at the start of main, and every later step resolves against them. Library
 * res is rewritten in place before aapt reads it. The test config points at the resources.apk that
 * aapt produces.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * The Android build steps that Maven has no plugin for, run at initialize:
 * unpacks the AARs (classes onto the class paths, res for aapt), links the resources with Debian's
 * aapt (R for the app and every AAR package, target/resources.apk for Robolectric), generates the
 * ViewBinding classes from the layouts and writes Robolectric's test_config.properties.
 * Usage: java tools/AndroidBuild.java <basedir>
 */
public class AndroidBuild {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path aars = target.resolve("aars");
        // Only the unpacked-AAR folder is cleared, so a library dropped since the last run leaves
        // no res behind; classes and test-classes are not cleared here.
        deleteTree(aars);
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // The main set runs first, so the existence check below can treat a test AAR as a
        // duplicate of a main one.
        for (String[] set : new String[][] {{"aar-files", "classes"}, {"aar-files-test", "test-classes"}}) {
            Path dir = target.resolve(set[0]);
            if (!Files.isDirectory(dir)) continue;
            for (Path aar : list(dir, ".aar")) {
                // An AAR present in both sets is unpacked once, from the main set, so its classes
                // go only to classes and its res is fed to aapt once.
                if (set[1].equals("test-classes") && Files.exists(target.resolve("aar-files").resolve(aar.getFileName()))) continue;
                Path out = aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                unzip(aar, out, n -> true);
                Path classes = target.resolve(set[1]);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) jars.addAll(list(out.resolve("libs"), ".jar"));
                for (Path jar : jars) {
                    // Every jar is flattened into one class directory, so later jars overwrite
                    // same-named classes; module-info.class and multi-release copies are skipped
                    // because each jar's copy would land on the same path.
                    unzip(jar, classes, n -> !n.endsWith("module-info.class") && !n.startsWith("META-INF/versions"));
                }
                // Only main-set AARs contribute res and an R package; test AARs supply classes
                // alone.
                if (set[1].equals("classes") && Files.isDirectory(out.resolve("res"))) {
                    fixResources(out.resolve("res"));
                    resDirs.add(out.resolve("res"));
                    Element manifest = parse(out.resolve("AndroidManifest.xml")).getDocumentElement();
                    packages.add(manifest.getAttribute("package"));
                }
            }
        }
        Path res = base.resolve("src/main/res");
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        // With several -S folders aapt gives precedence to the first, so the app's own res, listed
        // first, overrides the library res added after it. --auto-add-overlay lets those later
        // folders add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", res.toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // --extra-packages makes aapt write the same R class again under each library's manifest
        // package, so library code that refers to its own R compiles.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", rOut.toString(),
                "-F", target.resolve("resources.apk").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed aapt run stops the build before any bindings or config are written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        generateBindings(res, target.resolve("generated-sources/binding"));
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The assets path is written even when src/main/assets does not exist.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.apk")
                + "\nandroid_merged_assets=" + assets
                + "\nandroid_custom_package=com.hv.video.gg\n");
    }

    /** Rewrites the three forms that aapt v1 refuses and aapt2 accepts. */
    static void fixResources(Path res) throws IOException {
        // Only the unpacked library res passes through here; the app's own res is left as written.
        // A file is rewritten only when a replacement changed it.
        for (Path f : walk(res, ".xml")) {
            String s = Files.readString(f), o = s;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // A bare <id name="x"/> becomes <item type="id" name="x"/>.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Redefinitions of android: attrs lose their format attribute; this line handles
                // format written before name, and the next line handles it written after.
                s = s.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            } else {
                // Outside values folders every "@id/ reference becomes "@+id/, so an id first used
                // there is also declared.
                s = s.replace("\"@id/", "\"@+id/");
            }
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    static void generateBindings(Path res, Path out) throws Exception {
        deleteTree(out);
        Path pkg = out.resolve("com/velvora/goat/databinding");
        Files.createDirectories(pkg);
        Map<String, Path> layouts = new TreeMap<>();
        for (Path f : walk(res, ".xml")) {
            if (f.getParent().getFileName().toString().startsWith("layout")) {
                // Only the app's layouts get bindings. Paths arrive sorted and the first per name
                // is kept; with res/layout-land/a.xml and res/layout/a.xml the layout-land file
                // wins, since '-' sorts before '/'.
                layouts.putIfAbsent(f.getFileName().toString().replace(".xml", ""), f);
            }
        }
        for (Map.Entry<String, Path> e : layouts.entrySet()) {
            Element root = parse(e.getValue()).getDocumentElement();
            String cls = camel(e.getKey(), true) + "Binding";
            // A merge layout has no root view of its own, so the root is typed as plain View and
            // inflate binds against the parent.
            boolean merge = root.getTagName().equals("merge");
            String rootType = merge ? "android.view.View" : viewClass(root);
            StringBuilder fields = new StringBuilder(), binds = new StringBuilder();
            List<String> names = new ArrayList<>();
            collect(root, fields, binds, names);
            StringBuilder src = new StringBuilder("package com.velvora.goat.databinding;\n\n"
                    + "import android.view.*;\nimport com.hv.video.gg.R;\n\n"
                    + "public final class " + cls + " implements androidx.viewbinding.ViewBinding {\n"
                    + "    private final " + rootType + " rootView;\n" + fields
                    + "\n    private " + cls + "(" + rootType + " rootView");
            // Each names entry holds "type field", split on the space to build the constructor
            // parameters and assignments.
            for (String n : names) src.append(", ").append(n.split(" ")[0]).append(" ").append(n.split(" ")[1]);
            src.append(") {\n        this.rootView = rootView;\n");
            for (String n : names) src.append("        this.").append(n.split(" ")[1]).append(" = ").append(n.split(" ")[1]).append(";\n");
            src.append("    }\n\n    @Override\n    public " + rootType + " getRoot() {\n        return rootView;\n    }\n\n");
            if (merge) {
                // Merge layouts get only this two-argument inflate, which always attaches to the
                // parent.
                src.append("    public static " + cls + " inflate(LayoutInflater inflater, ViewGroup parent) {\n"
                        + "        inflater.inflate(R.layout." + e.getKey() + ", parent);\n"
                        + "        return bind(parent);\n    }\n\n");
            } else {
                src.append("    public static " + cls + " inflate(LayoutInflater inflater) {\n"
                        + "        return inflate(inflater, null, false);\n    }\n\n"
                        + "    public static " + cls + " inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n"
                        + "        View root = inflater.inflate(R.layout." + e.getKey() + ", parent, false);\n"
                        + "        if (attachToParent) parent.addView(root);\n"
                        + "        return bind(root);\n    }\n\n");
            }
            src.append("    public static " + cls + " bind(View rootView) {\n" + binds
                    + "        return new " + cls + "((" + rootType + ") rootView");
            for (String n : names) src.append(", ").append(n.split(" ")[1]);
            src.append(");\n    }\n}\n");
            Files.writeString(pkg.resolve(cls + ".java"), src.toString());
        }
    }

    /**
     * Walks the tree depth-first in document order, starting with the element itself, so a root
     * with an id also gets a field.
     */
    static void collect(Element el, StringBuilder fields, StringBuilder binds, List<String> names) {
        String id = el.getAttribute("android:id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String name = id.substring(id.indexOf('/') + 1), field = camel(name, false);
            // An include gets the nested layout's generated Binding type and is bound through its
            // bind method, not cast.
            String type = el.getTagName().equals("include")
                    ? "com.velvora.goat.databinding." + camel(el.getAttribute("layout").replace("@layout/", ""), true) + "Binding"
                    : viewClass(el);
            // When two elements yield the same field name, only the first met in document order
            // gets a field.
            if (names.stream().noneMatch(n -> n.endsWith(" " + field))) {
                names.add(type + " " + field);
                fields.append("    public final ").append(type).append(" ").append(field).append(";\n");
                String find = "rootView.findViewById(R.id." + name + ")";
                binds.append("        ").append(type).append(" ").append(field).append(" = ")
                        .append(el.getTagName().equals("include") ? type + ".bind(" + find + ")" : "(" + type + ") " + find)
                        .append(";\n");
            }
        }
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) collect((Element) n, fields, binds, names);
        }
    }

    /**
     * A dotted tag is used unchanged; a view tag takes its class attribute instead. For example,
     * TextView gives android.widget.TextView and SurfaceView gives android.view.SurfaceView.
     */
    static String viewClass(Element el) {
        String tag = el.getTagName();
        if (tag.equals("view")) tag = el.getAttribute("class");
        if (tag.contains(".")) return tag;
        if (tag.equals("fragment")) return "android.view.View";
        if (Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView").contains(tag)) return "android.view." + tag;
        if (tag.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + tag;
    }

    /**
     * Each underscore is dropped and capitalises the next character. With upper false,
     * "main_title" gives mainTitle; with upper true, "activity_main" gives ActivityMain. Repeated
     * underscores collapse, and a trailing one is dropped.
     */
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        boolean up = upper;
        for (char c : s.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                b.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return b.toString();
    }

    static Document parse(Path f) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile());
    }

    /**
     * Lists only the folder's direct children, sorted so that extraction order, and thus which
     * file overwrites which, stays the same between runs.
     */
    static List<Path> list(Path dir, String suffix) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static List<Path> walk(Path dir, String suffix) throws IOException {
        // A missing folder yields an empty list instead of an exception.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(f -> f.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static void unzip(Path zip, Path out, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                // Entries are written under out by their own relative names, and directory entries
                // are skipped because parents are created on demand.
                Path f = out.resolve(e.getName()).normalize();
                Files.createDirectories(f.getParent());
                // Copying from the ZipInputStream reads only the current entry, ending at that
                // entry's end.
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Paths sorted in reverse put children before their parent, so each folder is already
            // empty when deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
