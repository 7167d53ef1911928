/*
 * Builds the Android inputs a JVM test run needs from a list of AAR archives plus the app's own
 * res, assets and manifest. main hashes those inputs with stamp and does nothing but rewrite the
 * test config when the stored stamp matches and R.class exists. Otherwise it rebuilds
 * target/android from scratch: each archive is unzipped, its jars are unpacked into
 * target/classes, its res is rewritten by copyRes into a numbered folder, and its manifest is
 * merged into the app manifest by mergeManifests. aapt then generates R sources and the resources
 * APK, and javac compiles those sources into the same classes folder. The static base and target
 * paths are set first in main and read by the other methods.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build helper run by Maven before compilation (there is no Android SDK here):
 * unpacks every AAR's classes onto the class path, merges the resources and manifests,
 * runs Debian's aapt (v1) to make R and the resources APK, and writes the
 * test_config.properties that Robolectric reads.
 * Usage: java tools/AndroidBuild.java BASEDIR TARGETDIR
 */
public class AndroidBuild {
    /**
     * The android XML namespace, read by key to get each element's android:name attribute.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Assigned once at the top of main; every other method resolves paths against these, so they
     * must not be called before main sets them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        List<Path> aars = new ArrayList<>();
        // aars.txt holds archive paths joined by the platform path separator; blank pieces, such
        // as one left by a trailing separator, are dropped.
        for (String p : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator))
            if (!p.isBlank()) aars.add(Paths.get(p.trim()));
        // Sorting makes the stamp, the res folder numbering and the -S order independent of the
        // order in the list file.
        aars.sort(Comparator.comparing(Path::toString));

        String stamp = stamp(aars);
        Path stampFile = target.resolve("android/stamp");
        // Fast path needs both a matching stamp and the compiled R class; the test config is still
        // written, so it exists whenever main returns normally.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("classes/com/zaltalix/lantevan/R.class"))) {
            writeTestConfig();
            return;
        }
        Path android = target.resolve("android");
        // The whole android tree is removed first, so unzip output and res folders from an earlier
        // set of archives cannot leak into this build.
        deleteTree(android);
        Files.createDirectories(android);
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);

        List<Path> resDirs = new ArrayList<>();
        List<Path> manifests = new ArrayList<>();
        List<Path> assets = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // The app's res always becomes res/00 and archive res folders become res/01, res/02 and so
        // on in sorted order; they reach aapt as -S options in that same order.
        resDirs.add(copyRes(base.resolve("src/main/res"), android.resolve("res/00")));
        if (Files.isDirectory(base.resolve("src/main/assets"))) assets.add(base.resolve("src/main/assets"));
        int n = 1;
        for (Path aar : aars) {
            // The folder name is the archive's file name with ".aar" removed, e.g. core-1.0.aar
            // unpacks into aar/core-1.0.
            Path dir = android.resolve("aar/" + aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            for (Path jar : jarsOf(dir)) unpackJar(jar, classes);
            Path manifest = dir.resolve("AndroidManifest.xml");
            String pkg = Files.exists(manifest) ? packageOf(manifest) : null;
            if (Files.exists(manifest)) manifests.add(manifest);
            // n advances only for archives with at least one regular file under res, so the
            // numbered folders have no gaps; only those archives contribute a package for
            // --extra-packages.
            if (Files.isDirectory(dir.resolve("res")) && hasFiles(dir.resolve("res"))) {
                resDirs.add(copyRes(dir.resolve("res"), android.resolve(String.format("res/%02d", n++))));
                if (pkg != null) packages.add(pkg);
            }
            if (Files.isDirectory(dir.resolve("assets"))) assets.add(dir.resolve("assets"));
        }
        // The app's own package is dropped because the merged manifest declares it and aapt
        // already writes its R from there.
        packages.remove("com.zaltalix.lantevan");

        Path mergedAssets = android.resolve("assets");
        Files.createDirectories(mergedAssets);
        // With overwrite false the first copy of a path wins: app assets are added first, so they
        // take precedence over archive assets, and among archives the sorted order decides.
        for (Path a : assets) copyTree(a, mergedAssets, false);
        Path merged = android.resolve("AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), manifests, merged);

        Path rDir = android.resolve("r");
        Files.createDirectories(rDir);
        // -J receives the generated R.java sources, -F the packaged resources, and -I links
        // against the framework resource APK on the system.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-I", FRAMEWORK, "-M", merged.toString(), "-A", mergedAssets.toString(),
                "-J", rDir.toString(), "-F", android.resolve("resources.apk").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // The colon-joined list makes aapt also write an R class for each library package; the
        // TreeSet keeps it sorted and free of duplicates.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        run(cmd);

        // R sources are compiled straight into target/classes, next to the library classes
        // unpacked above.
        List<String> javac = new ArrayList<>(List.of("javac", "-nowarn", "-encoding", "UTF-8", "-d", classes.toString()));
        try (Stream<Path> s = Files.walk(rDir)) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        run(javac);
        writeTestConfig();
        // Written last, so a run that throws from run leaves no stamp (the android folder was
        // deleted) and the next invocation rebuilds.
        Files.writeString(stampFile, stamp);
    }

    /**
     * The digest covers the sorted archive path list, this script's own source, and the path and
     * bytes of every regular file under the app's res, assets and manifest.
     */
    static String stamp(List<Path> aars) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset, as do the file path updates below.
        md.update(String.join("\n", aars.stream().map(Path::toString).collect(Collectors.toList())).getBytes());
        md.update(Files.readAllBytes(base.resolve("tools/AndroidBuild.java")));
        for (String d : List.of("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml")) {
            Path p = base.resolve(d);
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                // Walk order is sorted so the same files always feed the digest in the same order.
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(f.toString().getBytes());
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        // HexFormat.of() gives lowercase hex, 64 characters for the 32-byte SHA-256 digest.
        return HexFormat.of().formatHex(md.digest());
    }

    /**
     * Paths are written as absolute paths; the custom package tells the reader which package's R
     * to use.
     */
    static void writeTestConfig() throws IOException {
        Path android = target.resolve("android");
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + android.resolve("AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + android.resolve("assets") + "\n"
                + "android_resource_apk=" + android.resolve("resources.apk") + "\n"
                + "android_custom_package=com.zaltalix.lantevan\n");
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        return jars;
    }

    static void unpackJar(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                // && binds tighter than ||, so only .SF, .RSA and MANIFEST.MF entries under
                // META-INF are skipped; other META-INF files such as service lists are still
                // copied.
                if (e.isDirectory() || name.endsWith("module-info.class") || name.startsWith("META-INF/")
                        && (name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith("MANIFEST.MF"))) continue;
                Path out = classes.resolve(name);
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // Entries whose normalized path leaves the target folder, e.g. "../x", are
                // skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Matches folder names ending in -v and digits; for values-v31, group 1 is "31".
     */
    static final Pattern API_QUALIFIER = Pattern.compile(".*-v(\\d+)$");

    /** Copies one res folder, rewritten into what aapt v1 accepts (see BUILD-NOTES). */
    static Path copyRes(Path from, Path to) throws IOException {
        // A missing source folder still yields an empty target folder, which main passes to aapt
        // as an -S option.
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) return to;
        Map<String, String> macros = new HashMap<>();
        List<Path> written = new ArrayList<>();
        try (Stream<Path> dirs = Files.list(from)) {
            for (Path d : dirs.sorted().collect(Collectors.toList())) {
                Matcher m = API_QUALIFIER.matcher(d.getFileName().toString());
                // Folders with an API qualifier of 30 or more, such as values-v31, are skipped;
                // values-v29 and unqualified folders are kept.
                if (m.matches() && Integer.parseInt(m.group(1)) >= 30) continue;
                boolean values = d.getFileName().toString().startsWith("values");
                try (Stream<Path> files = Files.list(d)) {
                    for (Path f : files.sorted().collect(Collectors.toList())) {
                        Path out = to.resolve(d.getFileName().toString()).resolve(f.getFileName().toString());
                        Files.createDirectories(out.getParent());
                        // Non-XML files such as PNGs are copied unchanged.
                        if (!f.toString().endsWith(".xml")) {
                            Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                            continue;
                        }
                        String s = Files.readString(f, StandardCharsets.UTF_8);
                        if (values) {
                            // Captures a macro's name and its text body (no nested tags); the map
                            // is shared by all values folders of this res dir, so a later
                            // definition of the same name wins.
                            Matcher mm = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*").matcher(s);
                            while (mm.find()) macros.put(mm.group(1), mm.group(2));
                            s = mm.replaceAll("");
                            // e.g. <id name="x"/> becomes <item type="id" name="x"/>.
                            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                            // Drops format from attrs that redeclare android: attributes,
                            // whichever of name and format comes first.
                            s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                 .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                            // e.g. <dimen name="w">50%</dimen> becomes <item name="w" type="dimen"
                            // format="fraction">50%</item>.
                            s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                                    "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                            s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                        } else {
                            // In layouts and other XML, a quoted "@id/title" becomes "@+id/title",
                            // so the id is declared where it is used.
                            s = s.replace("\"@id/", "\"@+id/");
                        }
                        Files.writeString(out, s, StandardCharsets.UTF_8);
                        written.add(out);
                    }
                }
            }
        }
        // Substitution waits until every values file has been read, since layouts in
        // earlier-sorted folders may use macros defined later; up to three passes resolve macros
        // whose values name other macros, and only references followed by a quote or "<" are
        // replaced.
        if (!macros.isEmpty())
            for (Path f : written) {
                String s = Files.readString(f, StandardCharsets.UTF_8);
                for (int pass = 0; pass < 3 && s.contains("@macro/"); pass++)
                    for (Map.Entry<String, String> e : macros.entrySet())
                        s = s.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                             .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                Files.writeString(f, s, StandardCharsets.UTF_8);
            }
        return to;
    }

    static String packageOf(Path manifest) throws Exception {
        return parse(manifest).getDocumentElement().getAttribute("package");
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS in key and getNamespaceURI in
        // stripTools.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file.toFile());
    }

    static String key(Element e) {
        // e.g. "activity|.MainActivity"; elements without android:name, such as intent-filter, all
        // get the key "intent-filter|".
        return e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name");
    }

    /** Adds the libraries' permissions and application components to the app's manifest. */
    static void mergeManifests(Path app, List<Path> libs, Path out) throws Exception {
        // The app manifest is the base document; its first application element receives every
        // library component.
        Document doc = parse(app);
        Element root = doc.getDocumentElement();
        String pkg = root.getAttribute("package");
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Map<String, Element> top = new HashMap<>(), comps = new HashMap<>();
        // The app's own entries seed both maps, so a library element with the same tag and name is
        // never added twice.
        for (Element e : children(root)) top.put(key(e), e);
        for (Element e : children(application)) comps.put(key(e), e);
        for (Path lib : libs) {
            Element libRoot = parse(lib).getDocumentElement();
            for (Element e : children(libRoot)) {
                String tag = e.getTagName();
                if (tag.equals("uses-permission") || tag.equals("permission")) {
                    if (!top.containsKey(key(e))) {
                        Element copy = (Element) doc.importNode(e, true);
                        // Permissions go before application, keeping them ahead of it in document
                        // order.
                        root.insertBefore(copy, application);
                        top.put(key(e), copy);
                    }
                } else if (tag.equals("application")) {
                    for (Element c : children(e)) {
                        Element have = comps.get(key(c));
                        if (have == null) {
                            Element copy = (Element) doc.importNode(c, true);
                            application.appendChild(copy);
                            comps.put(key(c), copy);
                        } else {
                            // For a component already present, only child elements with a new key
                            // are appended; the library element's attributes are not merged, and a
                            // second intent-filter is not added because all intent-filters share
                            // one key.
                            Set<String> inner = new HashSet<>();
                            for (Element x : children(have)) inner.add(key(x));
                            for (Element x : children(c))
                                if (inner.add(key(x))) have.appendChild(doc.importNode(x, true));
                        }
                    }
                }
            }
        }
        // Removes tools-namespace attributes and the xmlns:tools declarations, whose value is the
        // namespace URI.
        stripTools(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        // ${applicationId} placeholders are replaced with the app package as plain text after
        // serialization.
        Files.writeString(out, w.toString().replace("${applicationId}", pkg), StandardCharsets.UTF_8);
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Iterates backwards because removing an attribute shrinks the live NamedNodeMap.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if ("http://schemas.android.com/tools".equals(a.getNamespaceURI())
                    || "http://schemas.android.com/tools".equals(a.getValue())) e.removeAttributeNode(a);
        }
        for (Element c : children(e)) stripTools(c);
    }

    /**
     * Keeps only element children, skipping text and comments; the returned list is a snapshot, so
     * appending to the DOM does not change it.
     */
    static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) list.add((Element) n);
        return list;
    }

    static void copyTree(Path from, Path to, boolean overwrite) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Keeps each file's path relative to the source root, so folder layout is
                // preserved under the target.
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.exists(out) && !overwrite) continue;
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        // NOFOLLOW_LINKS makes a dangling symlink count as existing; reverse-sorted walk order
        // deletes children before their parents.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends the tool's output to the build console; the exception names only the
        // first two words, e.g. "failed: aapt package".
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + cmd.get(0) + " " + cmd.get(1));
    }
}
