// Build helper for the Maven build (Java 17 single-file program: `java tools/AndroidBuild.java key=value ...`).
// Run by exec-maven-plugin in generate-sources. It does what Maven cannot do by itself:
//  1. copies the source files named in the compile list into target/selected-src (only they are compiled);
//  2. unzips classes.jar (+ libs/*.jar) of every AAR onto the class path (target/classes, or
//     target/test-classes for test-only AARs);
//  3. rewrites the AARs' aapt2-only resource syntax into what aapt 1 (Debian's aapt) understands;
//  4. builds a tiny "android" stub package holding the framework resources that the libraries use but
//     that the API-29 framework-res.apk lacks (ids taken from android.R in the android-all jar);
//  5. pins the app's resource ids to the hand-written R pieces (res/values/public.xml, generated);
//  6. runs aapt (resources APK for Robolectric, the app's R.java, R.txt) and writes each library's R.java
//     from R.txt (the symbols the AAR's own R.txt names, numbered as in this APK);
//  7. writes com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every member is static: main fills opt, base and out first, and every other method reads them,
 * so the methods only work after main has run its first lines. Work flows in order: select
 * sources, unzip AARs, then build resources from the main AARs' unpacked folders.
 */
public class AndroidBuild {
    /**
     * Built from key=value arguments in main. A repeated key keeps its last value. An argument
     * without '=' makes indexOf return -1, so substring throws and the build stops.
     */
    static Map<String, String> opt = new HashMap<>();
    /**
     * base is the absolute project root, and every relative option path is resolved against it.
     * out is the scratch folder that unpacked AARs, rewritten resources, the framework stub and
     * the APK go into.
     */
    static Path base, out;

    static long T0 = System.currentTimeMillis();
    /**
     * Prints the seconds since class load with one decimal; for example, 1234 ms elapsed shows as
     * "  1.2s".
     */
    static void log(String s) { System.out.printf("[AndroidBuild %5.1fs] %s%n", (System.currentTimeMillis() - T0) / 1000.0, s); }

    static String o(String k, String def) { return opt.getOrDefault(k, def); }
    static Path p(String k, String def) {
        // Only defaults under "target/" follow the target option, and substring(6) keeps the
        // slash. With target=build, "target/android" becomes "build/android". A value given
        // explicitly for k is used as it is.
        if (def.startsWith("target/")) def = o("target", "target") + def.substring(6);
        // Path.resolve returns an absolute option value unchanged, so absolute paths on the
        // command line bypass base.
        return base.resolve(o(k, def));
    }

    public static void main(String[] args) throws Exception {
        // Everything after the first '=' is the value, so "a=b=c" gives key a with value "b=c".
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        base = Paths.get(o("basedir", ".")).toAbsolutePath();
        out = p("out", "target/android");
        long t0 = System.currentTimeMillis();
        Path selected = p("selectedSrc", "target/selected-src");
        selectSources(selected);
        List<Path> mainAars = readList(p("mainAars", "target/android/aars-main.txt"));
        List<Path> allAars = readList(p("allAars", "target/android/aars-all.txt"));
        // Test-only AARs are those on the full list but not the main list. removeAll compares
        // Paths, so both lists must spell the same AAR the same way.
        List<Path> testAars = new ArrayList<>(allAars); testAars.removeAll(mainAars);
        Path classes = p("classes", "target/classes"), testClasses = p("testClasses", "target/test-classes");
        List<Path> libDirs = new ArrayList<>();
        // Only main AARs' unpacked folders are passed on. Test-only AARs contribute classes to
        // test-classes but no resources and no R class.
        for (Path aar : mainAars) libDirs.add(explode(aar, classes));
        for (Path aar : testAars) explode(aar, testClasses);
        resources(libDirs, selected, testClasses);
        log("done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------- 1. source selection ----------
    static void selectSources(Path dest) throws IOException {
        // globs relative to the project root, over the source roots (src/main/java and stubs)
        Path list = p("compileList", "compile-list.txt");
        // The destination is wiped on every run, so files dropped from the compile list do not
        // linger among the compiled sources.
        deleteTree(dest);
        Files.createDirectories(dest);
        List<PathMatcher> inc = new ArrayList<>(), exc = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            boolean neg = line.startsWith("!");
            String pat = neg ? line.substring(1).strip() : line;
            (neg ? exc : inc).add(FileSystems.getDefault().getPathMatcher("glob:" + pat));
        }
        int[] n = {0};
        for (String r : o("sourceRoots", "src/main/java,stubs").split(",")) {
            Path root = base.resolve(r.strip());
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // Globs are matched against the path from the project root (full), while the
                    // copy uses the path inside the source root (rel). So
                    // src/main/java/com/x/A.java lands at dest/com/x/A.java. The same rel path
                    // under two roots is copied twice, and the later root wins.
                    Path rel = root.relativize(f), full = base.relativize(f);
                    // A file needs at least one include match and no exclude match, so a list with
                    // only "!" lines selects nothing.
                    if (inc.stream().anyMatch(m -> m.matches(full)) && exc.stream().noneMatch(m -> m.matches(full))) {
                        Path d = dest.resolve(rel.toString());
                        Files.createDirectories(d.getParent());
                        Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING);
                        n[0]++;
                    }
                }
            }
        }
        log("" + n[0] + " source files selected by " + list);
    }

    // ---------- 2. AARs ----------
    static List<Path> readList(Path f) throws IOException {
        List<Path> r = new ArrayList<>();
        // A missing list file means no AARs rather than an error.
        if (!Files.exists(f)) return r;
        // Entries are separated by the platform path separator, ':' on Unix, so a class-path-style
        // list can be passed. Only entries ending in .aar are kept.
        for (String s : Files.readString(f).strip().split(File.pathSeparator))
            if (!s.isBlank() && s.endsWith(".aar")) r.add(Paths.get(s.strip()));
        return r;
    }

    /** Unzips the AAR to out/aar/NAME, its jars' classes into classDir; returns the exploded dir. */
    static Path explode(Path aar, Path classDir) throws IOException {
        // The folder is named after the file name alone, so two AARs with the same file name in
        // different folders share one folder and one stamp.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = out.resolve("aar").resolve(name);
        Path stamp = dir.resolve(".stamp");
        // The class stamp lives inside classDir, so cleaning target/classes also removes it and
        // the jars' classes are copied in again.
        Path classStamp = classDir.resolve(".aar-stamps").resolve(name);
        // The stamp is written after the unzip finishes, so an interrupted unzip leaves no stamp
        // and is redone from a deleted folder on the next run.
        if (!Files.exists(stamp)) { deleteTree(dir); unzip(aar, dir, e -> true); Files.writeString(stamp, ""); }
        if (!Files.exists(classStamp)) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path j : jars)
                unzip(j, classDir, e -> !e.endsWith("module-info.class") && !e.equals("META-INF/MANIFEST.MF")
                        && !e.matches("META-INF/[^/]+\\.(SF|RSA|DSA)"));
            Files.createDirectories(classStamp.getParent());
            Files.writeString(classStamp, "");
        }
        return dir;
    }

    interface EntryFilter { boolean ok(String name); }

    static void unzip(Path zip, Path dest, EntryFilter f) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !f.ok(e.getName())) continue;
                // Names containing ".." can normalise to a path outside dest; for example, "../x"
                // resolves beside dest, fails startsWith and is skipped.
                Path t = dest.resolve(e.getName()).normalize();
                if (!t.startsWith(dest)) continue;
                Files.createDirectories(t.getParent());
                // Reading from the ZipInputStream copies only the current entry's bytes.
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------- 3.-7. resources ----------
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>\\s*", Pattern.DOTALL);

    /**
     * Order matters here. Macros are collected before any file is rewritten, the rewritten folders
     * feed the framework stub, the stub and pinned ids feed the aapt passes, and the final R.txt
     * feeds the library R classes.
     */
    static void resources(List<Path> libDirs, Path srcOut, Path testClasses) throws Exception {
        Path manifest = p("manifest", "src/main/AndroidManifest.xml");
        Path appResSrc = p("res", "src/main/res");
        // attr takes the first package="..." it finds in the manifest text; with none it gives
        // null.
        String appPackage = attr(Files.readString(manifest), "package");
        // 3. normalise library resources for aapt 1
        Map<String, String> macros = new HashMap<>();
        // Macros from every library are collected before any file is rewritten, so a macro defined
        // in one AAR resolves where another uses it. A name defined twice keeps the last
        // definition read.
        for (Path d : libDirs) forXml(d.resolve("res"), true, f -> {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).strip());
        });
        List<Path> libRes = new ArrayList<>();
        // A TreeMap, so library R classes are written in package order. AARs that share a package
        // add their R.txt to one list and get one merged R.
        Map<String, List<Path>> packages = new TreeMap<>(); // library package -> the R.txt files of its AARs
        for (Path d : libDirs) {
            Path mf = d.resolve("AndroidManifest.xml");
            String pkg = Files.exists(mf) ? attr(Files.readString(mf), "package") : null;
            // The app's own package is skipped because aapt already writes that R into rOut.
            if (pkg != null && !pkg.equals(appPackage)) packages.computeIfAbsent(pkg, k -> new ArrayList<>()).add(d.resolve("R.txt"));
            if (!Files.isDirectory(d.resolve("res"))) continue;
            Path nr = out.resolve("res").resolve(d.getFileName());
            libRes.add(nr);
            // The stamp sits beside the rewritten folder, so the rewritten copy is reused on later
            // runs and deleteTree on the folder leaves the stamp alone.
            Path stamp = nr.resolveSibling(d.getFileName() + ".stamp");
            if (Files.exists(stamp)) continue;
            deleteTree(nr);
            Path src = d.resolve("res");
            try (Stream<Path> s = Files.walk(src)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    Path t = nr.resolve(src.relativize(f).toString());
                    Files.createDirectories(t.getParent());
                    if (f.toString().endsWith(".xml")) Files.writeString(t, normalise(Files.readString(f),
                            f.getParent().getFileName().toString().startsWith("values"), macros));
                    else Files.copy(f, t);
                }
            }
            Files.writeString(stamp, "");
        }
        // the app's own res/ gets the same rewriting (forward @id/ references are common in ConstraintLayouts)
        Path appRes = out.resolve("app-res");
        // The app's resources get no stamp and are rewritten on every run.
        deleteTree(appRes);
        if (Files.isDirectory(appResSrc))
            try (Stream<Path> s = Files.walk(appResSrc)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    Path t = appRes.resolve(appResSrc.relativize(f).toString());
                    Files.createDirectories(t.getParent());
                    if (f.toString().endsWith(".xml")) Files.writeString(t, normalise(Files.readString(f),
                            f.getParent().getFileName().toString().startsWith("values"), macros));
                    else Files.copy(f, t);
                }
            }
        // 4. stub framework package
        Path fw = Paths.get(o("frameworkRes", "/usr/share/android-framework-res/framework-res.apk"));
        List<Path> allRes = new ArrayList<>();
        // The app's folder goes first in allRes, ahead of the libraries.
        if (Files.isDirectory(appRes)) allRes.add(appRes);
        allRes.addAll(libRes);
        Path stub = frameworkStub(fw, allRes);
        // 5. public.xml from the hand-written R pieces
        Path pubRes = out.resolve("public-res");
        deleteTree(pubRes);
        Path gen = out.resolve("r-first");
        // An empty map, such as when no rPieces option is given, skips the symbol pass and
        // public.xml entirely.
        Map<String, Map<String, Integer>> pinned = readRPieces();
        List<String> baseCmd = aaptCmd(manifest, fw, stub);
        List<String> resArgs = new ArrayList<>();
        if (Files.isDirectory(appRes)) { resArgs.add("-S"); resArgs.add(appRes.toString()); }
        for (Path r : libRes) { resArgs.add("-S"); resArgs.add(r.toString()); }
        if (!pinned.isEmpty()) {
            // first pass: which symbols exist at all?
            deleteTree(gen); Files.createDirectories(gen);
            List<String> c = new ArrayList<>(baseCmd);
            c.addAll(List.of("--output-text-symbols", gen.toString(), "-J", gen.toString()));
            c.addAll(resArgs);
            run(c, "aapt (symbols)");
            Set<String> exist = new HashSet<>();
            // R.txt lines read as "int id title 0x7f0a0001", so w[1] is the type and w[2] the
            // name. Styleable lines are left out, since the R pieces' styleables are never pinned.
            for (String l : Files.readAllLines(gen.resolve("R.txt"))) {
                String[] w = l.split(" ");
                if (w.length >= 3 && !w[1].equals("styleable")) exist.add(w[1] + "/" + w[2]);
            }
            // R names are Java names: "Theme.Foo" is R.style.Theme_Foo; find the real names again
            Map<String, String> realName = new HashMap<>();
            // Only names containing a dot are recorded. For example, name="Theme.Foo" maps
            // Theme_Foo back to Theme.Foo. Names without a dot keep their R spelling through
            // getOrDefault.
            Pattern named = Pattern.compile("name=\"([\\w.]+\\.[\\w.]*)\"");
            for (Path d : allRes) forXml(d, true, f -> {
                Matcher m = named.matcher(Files.readString(f));
                while (m.find()) realName.put(m.group(1).replace('.', '_'), m.group(1));
            });
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from the hand-written R pieces -->\n<resources>\n");
            // aapt 1 numbers public ids before it reads the layouts, so ids made by @+id must be declared here
            StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            int n = 0, missing = 0;
            for (var t : pinned.entrySet())
                for (var e : t.getValue().entrySet()) {
                    // A pinned name missing from the first pass's R.txt is counted and gets no
                    // public entry.
                    if (!exist.contains(t.getKey() + "/" + e.getKey())) { missing++; continue; }
                    String name = realName.getOrDefault(e.getKey(), e.getKey());
                    // The id is printed as eight hex digits; for example, 2131361793 becomes
                    // 0x7f0a0001.
                    sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), name, e.getValue()));
                    if (t.getKey().equals("id")) ids.append("  <item type=\"id\" name=\"" + name + "\"/>\n");
                    n++;
                }
            sb.append("</resources>\n");
            Files.createDirectories(pubRes.resolve("values"));
            Files.writeString(pubRes.resolve("values/public.xml"), sb.toString());
            Files.writeString(pubRes.resolve("values/public-ids.xml"), ids.append("</resources>\n").toString());
            log("public.xml pins " + n + " ids; " + missing + " ids of the R pieces name no resource yet");
            // Inserting the path and then "-S" at index 0 leaves "-S public-res" at the front of
            // the resource arguments.
            resArgs.add(0, pubRes.toString()); resArgs.add(0, "-S");
        }
        // 6. final aapt run
        Path rOut = p("rOut", "target/android/r");
        deleteTree(rOut); Files.createDirectories(rOut);
        Path assets = out.resolve("assets");
        deleteTree(assets); Files.createDirectories(assets);
        // Library assets are copied first and the app's last with replacement, so the app wins a
        // name clash, and among libraries the later one wins.
        for (Path d : libDirs) copyTree(d.resolve("assets"), assets);
        copyTree(p("assets", "src/main/assets"), assets);
        Path apk = out.resolve("resources.ap_");
        List<String> c = new ArrayList<>(baseCmd);
        // -F writes the resources APK, -J the R.java sources, --output-text-symbols writes R.txt
        // into out, and -A adds the merged assets.
        c.addAll(List.of("-F", apk.toString(), "-J", rOut.toString(), "--output-text-symbols", out.toString(), "-A", assets.toString()));
        c.addAll(resArgs);
        run(c, "aapt");
        // Reads the R.txt the aapt run just wrote, so library ids match this APK.
        libraryRs(out.resolve("R.txt"), packages, rOut);
        // the generated R classes join the compiled sources (the hand-written R pieces are not compiled)
        try (Stream<Path> s = Files.walk(rOut)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path t = srcOut.resolve(rOut.relativize(f).toString());
                // The generated R is written anyway and overwrites the copied source of the same
                // path.
                if (Files.exists(t)) log("WARNING: generated " + rOut.relativize(f) + " replaces the listed source file");
                Files.createDirectories(t.getParent());
                String txt = Files.readString(f);
                Files.writeString(t, txt);
                // packages of the project's own code (a vendored SDK, stand-ins) that read the app's resources
                // through an R of their own get a copy of the app's R, as a library module's R would be
                if (txt.contains("package " + appPackage + ";"))
                    for (String pkg : o("extraRPackages", "").split(",")) {
                        if (pkg.isBlank()) continue;
                        // For example, extraRPackages=com.x.sdk gives com/x/sdk/R.java, the app's
                        // R with only its package line changed.
                        Path e = srcOut.resolve(pkg.strip().replace('.', '/') + "/R.java");
                        Files.createDirectories(e.getParent());
                        Files.writeString(e, txt.replace("package " + appPackage + ";", "package " + pkg.strip() + ";"));
                    }
            }
        }
        // 7. Robolectric
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // All these paths are absolute, since they come from base or out, so Robolectric can read
        // them from any working directory.
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_merged_assets=" + assets
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + appPackage + "\n");
    }

    /** aapt 1 understands neither the aapt2 shorthands nor macros; rewrite them to their aapt 1 form. */
    static String normalise(String s, boolean values, Map<String, String> macros) {
        // The caller sets values when the parent folder starts with "values", which covers
        // qualified folders such as values-v21.
        if (values) {
            // Macro definitions are deleted after being collected, so aapt never sees the macro
            // element.
            s = MACRO.matcher(s).replaceAll("");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Covers the open-and-close form of an empty id, <id name="x"></id>.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // <attr format=".." name="android:x"/> inside a styleable re-declares a framework attr: drop the format
            s = s.replaceAll("(<attr)\\s+format=\"[^\"]*\"(\\s+name=\"android:[^\"]+\")", "$1$2");
            s = s.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            s = dedupStyleables(s);
        } else {
            // For example, "@id/title" becomes "@+id/title", so a reference to an id declared
            // later in the same file also declares it.
            s = s.replace("\"@id/", "\"@+id/"); // forward references inside one layout
        }
        // Repeating lets a macro whose value names another macro expand in turn. An unknown macro
        // is put back unchanged, so the ten-round limit ends the loop. quoteReplacement keeps '$'
        // and '\' in values literal.
        for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
            s = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group(0))));
        }
        return s;
    }

    static String dedupStyleables(String s) {
        Matcher m = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(s);
        return m.replaceAll(r -> {
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("<attr name=\"([^\"]+)\"(?:[^>]*/>|[^>]*>.*?</attr>)", Pattern.DOTALL).matcher(r.group(2));
            // Within one declare-styleable, the first attr of a name is kept and later ones are
            // replaced by nothing. The regex takes both the self-closing form and the form with
            // enum or flag children.
            String body = a.replaceAll(x -> seen.add(x.group(1)) ? Matcher.quoteReplacement(x.group(0)) : "");
            return Matcher.quoteReplacement(r.group(1) + body + r.group(3));
        });
    }

    static Path frameworkStub(Path fw, List<Path> resDirs) throws Exception {
        Set<String> have = new HashSet<>();
        // stderr is discarded and the exit code is not checked, so a failed dump just leaves have
        // empty.
        Process pr = new ProcessBuilder("aapt", "dump", "resources", fw.toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Each spec line names one resource of framework-res, recorded as "type/name", for example
        // "attr/textColor".
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/(\\S+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) { Matcher m = spec.matcher(l); if (m.find()) have.add(m.group(1) + "/" + m.group(2)); }
        }
        pr.waitFor();
        TreeSet<String> refs = new TreeSet<>();
        // Pattern 0 gives type/name from @android:type/name or ?android:type/name. The other three
        // give attr names: ?android:x with no slash, android:x= used as an XML attribute, and
        // name="android:x" in styles and styleables.
        Pattern[] pats = { Pattern.compile("[@?]android:(\\w+)/([\\w.]+)"), Pattern.compile("\\?android:([\\w.]+)\\b(?!/)"),
                Pattern.compile("\\sandroid:(\\w+)\\s*="), Pattern.compile("name=\"android:(\\w+)\"") };
        for (Path d : resDirs) forXml(d, false, f -> {
            String s = Files.readString(f);
            for (int i = 0; i < pats.length; i++) {
                Matcher m = pats[i].matcher(s);
                while (m.find()) refs.add(i == 0 ? m.group(1) + "/" + m.group(2) : "attr/" + m.group(1));
            }
        });
        refs.removeAll(have);
        // Ids are dropped because layouts create them with "+", so they need no stub.
        refs.removeIf(r -> r.startsWith("id/") || r.startsWith("+id/"));
        Path stubDir = out.resolve("android-stub");
        deleteTree(stubDir);
        Files.createDirectories(stubDir.resolve("res/values"));
        Files.writeString(stubDir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // The null parent makes the loader search only the android jar, so android.R comes from
        // that jar.
        URLClassLoader cl = new URLClassLoader(new URL[]{ Paths.get(o("androidJar", "")).toUri().toURL() }, null);
        StringBuilder v = new StringBuilder("<resources>\n"), pub = new StringBuilder();
        List<String> used = new ArrayList<>();
        for (String r : refs) {
            String type = r.substring(0, r.indexOf('/')), name = r.substring(r.indexOf('/') + 1);
            Integer id = null;
            // Fields use Java names, so style Theme.Material is looked up as Theme_Material. A
            // missing class or field leaves id null and triggers the warning.
            try { id = cl.loadClass("android.R$" + type).getField(name.replace('.', '_')).getInt(null); } catch (ReflectiveOperationException e) { }
            if (id == null) { log("WARNING: android:" + r + " is in neither framework-res nor android.R"); continue; }
            switch (type) {
                // The values are only placeholders that let aapt accept the names; the pinned ids
                // are what matter.
                case "attr" -> v.append("  <attr name=\"" + name + "\"/>\n");
                case "color" -> v.append("  <color name=\"" + name + "\">#ff000000</color>\n");
                case "dimen" -> v.append("  <dimen name=\"" + name + "\">0dp</dimen>\n");
                case "string" -> v.append("  <string name=\"" + name + "\"></string>\n");
                case "style" -> v.append("  <style name=\"" + name + "\"/>\n");
                default -> v.append("  <item type=\"" + type + "\" name=\"" + name + "\"/>\n");
            }
            // Each stub resource is pinned to the id android.R gives it, so resources that
            // reference it carry that id.
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            used.add(r);
        }
        cl.close();
        // Declarations and their public entries go into one values.xml.
        Files.writeString(stubDir.resolve("res/values/values.xml"), v.append(pub).append("</resources>\n").toString());
        Path apk = out.resolve("android-stub.apk");
        run(List.of("aapt", "package", "-f", "-x", "-M", stubDir.resolve("AndroidManifest.xml").toString(),
                "-S", stubDir.resolve("res").toString(), "-F", apk.toString()), "aapt (framework stub)");
        log("framework stub declares " + used.size() + " resources newer than framework-res: " + used);
        return apk;
    }

    /**
     * Returns a mutable copy because callers append their own arguments. -m puts R.java under
     * package folders, and --auto-add-overlay accepts resources that only a later -S folder
     * defines.
     */
    static List<String> aaptCmd(Path manifest, Path fw, Path stub) {
        // no --extra-packages: aapt would write the whole R (all libraries' symbols) once per package, slowly
        return new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", fw.toString(), "-I", stub.toString()));
    }

    /** Writes PACKAGE/R.java for each library with the symbols its AAR's R.txt names, numbered as in the app's R.txt. */
    static void libraryRs(Path appRTxt, Map<String, List<Path>> packages, Path dest) throws IOException {
        Map<String, String> value = new HashMap<>(); // "type name" -> "int ... = value" declaration tail
        for (String l : Files.readAllLines(appRTxt)) {
            // A limit of 4 keeps an array value whole. "int[] styleable Foo { 0x1, 0x2 }" gives
            // key "styleable Foo" and value "int[] { 0x1, 0x2 }".
            String[] w = l.split(" ", 4);
            if (w.length == 4) value.put(w[1] + " " + w[2], w[0] + " " + w[3]);
        }
        int missing = 0;
        for (var e : packages.entrySet()) {
            Map<String, List<String>> byType = new TreeMap<>();
            // When none of a package's R.txt files exist, the library gets every symbol of the
            // app's R.
            boolean all = e.getValue().stream().noneMatch(Files::exists);
            Set<String> keys = new LinkedHashSet<>();
            if (all) keys.addAll(value.keySet());
            for (Path rtxt : e.getValue()) if (Files.exists(rtxt))
                for (String l : Files.readAllLines(rtxt)) { String[] w = l.split(" ", 4); if (w.length == 4) keys.add(w[1] + " " + w[2]); }
            for (String k : keys) {
                String v = value.get(k);
                // Symbols the AAR names but the APK lacks are counted and left out of the class.
                if (v == null) { missing++; continue; }
                String type = k.substring(0, k.indexOf(' ')), name = k.substring(k.indexOf(' ') + 1);
                // substring(6) drops "int[] " and substring(4) drops "int "; for example, the
                // value "int[] { 0x1, 0x2 }" becomes "public static final int[] Foo = { 0x1, 0x2
                // };".
                String decl = v.startsWith("int[]") ? "public static final int[] " + name + " = " + v.substring(6) + ";"
                        : "public static final int " + name + " = " + v.substring(4) + ";";
                byType.computeIfAbsent(type, t -> new ArrayList<>()).add(decl);
            }
            StringBuilder sb = new StringBuilder("/* generated from R.txt: the ids of this build's resources APK */\npackage " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : byType.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String d : t.getValue()) sb.append("    ").append(d).append('\n');
                sb.append("  }\n");
            }
            Path f = dest.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }
        log(packages.size() + " library R classes written" + (missing > 0 ? "; " + missing + " symbols of the AARs' R.txt are not in the APK" : ""));
    }

    /** type -> name -> id from the hand-written R pieces (R.java, R.2.java, ...); ViewIds counts as id. */
    static Map<String, Map<String, Integer>> readRPieces() throws IOException {
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        String spec = o("rPieces", "").strip();
        if (spec.isEmpty()) return r;
        Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
        // Takes an optional annotation such as @IdRes, and a hex or decimal value.
        Pattern field = Pattern.compile("static\\s+final\\s+(?:@\\w+\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        // Matches both "= {...}" and "= new int[] {...}".
        Pattern arr = Pattern.compile("static\\s+final\\s+int\\[\\]\\s+(\\w+)\\s*=\\s*(?:new\\s+int\\[\\]\\s*)?\\{([^}]*)\\}");
        // a comma-separated list of R files, or folders whose R.java, R.2.java, ... are read
        List<Path> pieces = new ArrayList<>();
        for (String one : spec.split(",")) {
            Path d = base.resolve(one.strip());
            if (Files.isDirectory(d))
                try (Stream<Path> s = Files.list(d)) { s.filter(f -> f.getFileName().toString().matches("R(\\.\\d+)?\\.java")).sorted().forEach(pieces::add); }
            else pieces.add(d);
        }
        Map<String, int[]> arrays = new HashMap<>();
        Map<String, Integer> indexes = new HashMap<>();
        for (Path f : pieces) {
            String s = Files.readString(f);
            // walk class by class: a nested class body runs until the next "class" keyword
            Matcher c = cls.matcher(s);
            List<int[]> spans = new ArrayList<>(); List<String> names = new ArrayList<>();
            // Each class body starts after its "{" and runs up to the next class header, or to the
            // end of the file for the last class. The outer R's own span is skipped.
            while (c.find()) { names.add(c.group(1)); spans.add(new int[]{c.end(), s.length()}); }
            for (int i = 0; i + 1 < spans.size(); i++) spans.get(i)[1] = spans.get(i + 1)[0];
            for (int i = 0; i < names.size(); i++) {
                String type = names.get(i).equals("ViewIds") ? "id" : names.get(i);
                if (type.equals("R")) continue;
                String body = s.substring(spans.get(i)[0], spans.get(i)[1]);
                // Styleable arrays and their index fields go into separate maps, not into r.
                if (type.equals("styleable")) {
                    Matcher a = arr.matcher(body);
                    while (a.find()) arrays.put(a.group(1), Arrays.stream(a.group(2).split(",")).map(String::strip).filter(x -> !x.isEmpty()).mapToInt(AndroidBuild::num).toArray());
                    Matcher m = field.matcher(body);
                    while (m.find()) indexes.put(m.group(1), num(m.group(2)));
                    continue;
                }
                Matcher m = field.matcher(body);
                while (m.find()) r.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), num(m.group(2)));
            }
        }
        // aapt needs one type id per type: keep the ids whose type byte most entries share, report the others
        for (var t : r.entrySet()) {
            // The type byte is bits 16 to 23; for example, 0x7f0a0001 has type byte 0x0a. For each
            // type, the byte most ids share wins. On a tie, Collections.max returns one of the
            // tied bytes.
            Map<Integer, Long> bytes = t.getValue().values().stream().collect(Collectors.groupingBy(v -> (v >> 16) & 0xff, Collectors.counting()));
            int major = Collections.max(bytes.entrySet(), Map.Entry.comparingByValue()).getKey();
            List<String> odd = t.getValue().entrySet().stream().filter(e -> ((e.getValue() >> 16) & 0xff) != major)
                    .map(e -> e.getKey() + "=0x" + Integer.toHexString(e.getValue())).collect(Collectors.toList());
            if (!odd.isEmpty()) {
                log("WARNING: " + odd.size() + " " + t.getKey() + " ids in the R pieces have type byte other than 0x"
                        + Integer.toHexString(major) + " and are not pinned, e.g. " + odd.subList(0, Math.min(5, odd.size())));
                // Ids with another type byte are removed, so each type is pinned under a single
                // type id.
                t.getValue().values().removeIf(v -> ((v >> 16) & 0xff) != major);
            }
        }
        // styleable indexes name the attrs: Foo_bar = i  ->  attr bar = Foo[i]
        for (var e : indexes.entrySet())
            for (var a : arrays.entrySet())
                if (e.getKey().startsWith(a.getKey() + "_") && e.getValue() < a.getValue().length) {
                    // For example, index Foo_bar = 2 with Foo = {a, b, c} gives attr bar = c. The
                    // 0x7f check keeps only ids whose top byte is 0x7f, the app's package byte, so
                    // framework attrs are not counted.
                    String attrName = e.getKey().substring(a.getKey().length() + 1);
                    int id = a.getValue()[e.getValue()];
                    if ((id >>> 24) == 0x7f) r.computeIfAbsent("attr", k -> new TreeMap<>()).put(attrName, id);
                }
        // aapt 1 insists that attr is the first type (0x7f01....): attr ids cannot be pinned
        Map<String, Integer> attrs = r.remove("attr");
        if (attrs != null && !attrs.isEmpty())
            log("WARNING: " + attrs.size() + " attr ids of the R pieces are not pinned: aapt 1 always numbers attrs 0x7f01....");
        return r;
    }

    /**
     * Parsing as long lets values above Integer.MAX_VALUE, such as 0xffffffff, be read before the
     * cast to int.
     */
    static int num(String s) { return s.startsWith("0x") ? (int) Long.parseLong(s.substring(2), 16) : (int) Long.parseLong(s); }


    // ---------- utilities ----------
    interface IOAction { void run(Path f) throws IOException; }

    static void forXml(Path dir, boolean valuesOnly, IOAction a) throws IOException {
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Matches by file name, so any path ending in .xml counts. With valuesOnly, only files
            // whose parent folder starts with "values" are passed on.
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator)
                if (!valuesOnly || f.getParent().getFileName().toString().startsWith("values")) a.run(f);
        }
    }

    static String attr(String xml, String name) {
        // Returns the first name="..." preceded by whitespace anywhere in the text, or null if
        // there is none.
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static void run(List<String> cmd, String what) throws IOException, InterruptedException {
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout and read to the end before waitFor, so a full output pipe
        // cannot block the process.
        String text = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = pr.waitFor();
        // aapt's loader warns about the stub's sparse attr table on every lookup: keep the log readable
        String shown = text.lines().filter(l -> !l.contains("ResourceType W") && !l.contains("has no default translation"))
                .collect(Collectors.joining("\n"));
        if (rc != 0) {
            // On failure, the filtered output goes to stderr and the exception names the exit code
            // and the full command.
            System.err.println(shown);
            throw new IllegalStateException(what + " failed (exit " + rc + "): " + String.join(" ", cmd));
        }
        // Without verbose=true, the output of successful runs is not shown.
        if (!shown.isBlank() && o("verbose", "false").equals("true")) System.out.println(shown);
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source folder copies nothing; files that already exist are overwritten.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                Files.createDirectories(t.getParent());
                Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        // Files are deleted as they are visited, and each directory only after its contents.
        // walkFileTree does not follow links, so a link is removed rather than its target. A
        // missing folder is a no-op.
        Files.walkFileTree(d, new SimpleFileVisitor<>() {
            public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException { Files.delete(f); return FileVisitResult.CONTINUE; }
            public FileVisitResult postVisitDirectory(Path x, IOException e) throws IOException { Files.delete(x); return FileVisitResult.CONTINUE; }
        });
    }
}
