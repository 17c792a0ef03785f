// Build step run by Maven before compiling: unpacks the AndroidX/media3/material AARs, makes their
// resources readable by Debian's aapt 1, and runs aapt to produce R.java files and the resource
// package that Robolectric loads. Arguments are key=value pairs (see pom.xml).

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PrepareAndroid {
    /**
     * Parsed key=value arguments, shared by every step; main fills it once before any other method
     * reads it.
     */
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Each argument is split at its first '=', so "x=a=b" gives key "x" and value "a=b"; an
        // argument with no '=' makes indexOf return -1 and substring throw.
        for (String a : args) {
            int i = a.indexOf('=');
            arg.put(a.substring(0, i), a.substring(i + 1));
        }
        Path aarDir = Paths.get(arg.get("aarDir"));
        // Only the main AARs' dirs go on to aapt; test AARs are unpacked under a "test" subfolder
        // just for their classes.
        List<Path> unpacked = unpack(Paths.get(arg.get("aarFiles")), aarDir, Paths.get(arg.get("classesDir")));
        unpack(Paths.get(arg.get("testAarFiles")), aarDir.resolve("test"), Paths.get(arg.get("testClassesDir")));
        // The extras apk is kept in aarDir's parent, beside the unpacked AARs, and is reused by
        // later runs.
        Path extras = frameworkExtras(aarDir.getParent());
        runAapt(unpacked, extras);
    }

    /** Unzips each AAR once; its jars go into classes. Returns the unpacked dirs, sorted by name. */
    static List<Path> unpack(Path from, Path into, Path classes) throws IOException {
        List<Path> dirs = new ArrayList<>();
        // A missing source dir gives an empty list rather than an error, so aapt then sees no
        // library resources.
        if (!Files.isDirectory(from)) return dirs;
        List<Path> aars;
        try (Stream<Path> s = Files.list(from)) {
            // Sorting fixes the order of the dirs, which is also the order of the -S resource dirs
            // later passed to aapt.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Only a trailing ".aar" is stripped, so "core-1.0.aar" unpacks into "core-1.0".
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = into.resolve(name);
            // The dir is recorded even when it is skipped below, so AARs unpacked on earlier runs
            // still reach aapt.
            dirs.add(dir);
            Path done = dir.resolve(".done");
            // Skipping needs both markers: .done in the unpacked dir and .aar-<name> in classes;
            // if the classes dir was cleaned, the AAR is unzipped again and its jars re-extracted.
            if (Files.exists(done) && Files.exists(classes.resolve(".aar-" + name))) continue;
            // unzip deletes the dir first, so files from an earlier, unfinished run are gone.
            unzip(aar, dir);
            Path res = dir.resolve("res");
            // Resources are rewritten in place right after unzipping and before .done exists, so
            // an AAR that is skipped never has its res rewritten a second time.
            if (Files.isDirectory(res)) rewriteRes(res);
            Files.createDirectories(classes);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
            for (Path jar : jars) unzipClasses(jar, classes);
            // The markers are created last, so a failure before this point leaves them absent and
            // the AAR is redone on the next run.
            Files.createFile(done);
            Files.createFile(classes.resolve(".aar-" + name));
        }
        return dirs;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        if (Files.exists(dir)) deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path leaves dir, such as "../x", are skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING lets a later entry with the same name overwrite an earlier one.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Copies every jar entry into one shared classes tree, so a later jar overwrites files of the
     * same path; the jar's own manifest is left out.
     */
    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = classes.resolve(e.getName()).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // The reverse sort puts "a/b/c" before "a/b" and "a", so every dir is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * Each pattern matches one element with its attributes in the order shown; tags written
     * another way are left untouched.
     */
    static final Pattern ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Matches only format before name on an android: attr, and the rewrite keeps the name and
     * drops the format.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
    /**
     * Only dimens whose text ends in '%' match, so <dimen name="w">50%</dimen> becomes an item of
     * format fraction.
     */
    static final Pattern FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");

    /** Rewrites aapt2-only syntax into what aapt 1 accepts. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        Map<Path, String> texts = new LinkedHashMap<>();
        for (Path f : files) {
            String t = new String(Files.readAllBytes(f), "UTF-8");
            // Only files in a values* folder, such as values or values-v21, get the element
            // rewrites.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = MACRO.matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                t = MACRO.matcher(t).replaceAll("");
                t = ID.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                t = ANDROID_ATTR.matcher(t).replaceAll("<attr name=\"$1\"");
                t = FRACTION.matcher(t).replaceAll("<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
            } else {
                // Outside values folders every "@id/" reference becomes "@+id/", which declares
                // the id where it is used, e.g. "@id/title" becomes "@+id/title".
                t = t.replace("=\"@id/", "=\"@+id/");
            }
            texts.put(f, t);
        }
        for (Map.Entry<Path, String> e : texts.entrySet()) {
            String t = e.getValue();
            // Up to three rounds resolve macros whose values name other macros; a -> "@macro/b"
            // and b -> "?attr/x" resolve in two rounds.
            for (int round = 0; round < 3 && t.contains("@macro/"); round++) {
                for (Map.Entry<String, String> m : macros.entrySet()) t = t.replace("@macro/" + m.getKey(), m.getValue());
            }
            Files.write(e.getKey(), t.getBytes("UTF-8"));
        }
    }

    /**
     * Declares the android.R resources newer than Debian's framework-res (API 29) with their public
     * ids, read from android-all, so that library resources that name them can be compiled.
     */
    static Path frameworkExtras(Path target) throws Exception {
        Path apk = target.resolve("framework-extras.apk");
        // An existing apk is returned as it is, with no check of whether its inputs changed.
        if (Files.exists(apk)) return apk;
        Set<String> known = new HashSet<>();
        // A dump line like "spec resource 0x01010000 android:attr/foo: ..." yields "attr/foo";
        // names framework-res already has are skipped below.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:]+):");
        for (String line : exec(List.of(arg.get("aapt"), "dump", "resources", arg.get("frameworkRes")), null).split("\n")) {
            Matcher m = spec.matcher(line);
            if (m.find()) known.add(m.group(1) + "/" + m.group(2));
        }
        StringBuilder values = new StringBuilder("<resources>\n");
        StringBuilder pub = new StringBuilder("<resources>\n");
        // The null parent loader makes android.R come only from the android-all jar, not from this
        // tool's own classpath.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(arg.get("androidAll")).toUri().toURL()}, null)) {
            for (String type : new String[]{"attr", "id", "style", "string", "dimen", "color", "drawable", "integer", "bool"}) {
                Class<?> c = Class.forName("android.R$" + type, false, cl);
                for (Field f : c.getFields()) {
                    if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
                    int id = f.getInt(null);
                    // Keeps framework ids in package 0x01 with a type byte below 0x20: 0x0101000f
                    // passes (package 1, type 1), while 0x7f010000 fails the package test.
                    if (((id >> 16) & 0xff) >= 0x20 || (id >>> 24) != 1 || known.contains(type + "/" + f.getName())) continue;
                    String n = f.getName();
                    // Each missing resource gets a placeholder value of its type; the default
                    // branch serves "bool", the one type left.
                    switch (type) {
                        case "attr": values.append("<attr name=\"").append(n).append("\"/>\n"); break;
                        case "id": values.append("<item type=\"id\" name=\"").append(n).append("\"/>\n"); break;
                        case "style": values.append("<style name=\"").append(n).append("\"/>\n"); break;
                        case "string": values.append("<string name=\"").append(n).append("\">").append(n).append("</string>\n"); break;
                        case "dimen": values.append("<dimen name=\"").append(n).append("\">0dp</dimen>\n"); break;
                        case "color": values.append("<color name=\"").append(n).append("\">#ff000000</color>\n"); break;
                        case "drawable": values.append("<drawable name=\"").append(n).append("\">#00000000</drawable>\n"); break;
                        case "integer": values.append("<integer name=\"").append(n).append("\">0</integer>\n"); break;
                        default: values.append("<bool name=\"").append(n).append("\">false</bool>\n");
                    }
                    // public.xml pins each name to its id from android-all, so the extras apk
                    // assigns the same ids.
                    pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, n, id));
                }
            }
        }
        Path dir = target.resolve("framework-extras");
        Files.createDirectories(dir.resolve("res/values"));
        Files.write(dir.resolve("res/values/values.xml"), (values + "</resources>\n").getBytes("UTF-8"));
        Files.write(dir.resolve("res/values/public.xml"), (pub + "</resources>\n").getBytes("UTF-8"));
        // Package "android" makes aapt build these resources as the framework package.
        Files.write(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n".getBytes("UTF-8"));
        exec(List.of(arg.get("aapt"), "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), null);
        return apk;
    }

    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    static void runAapt(List<Path> aars, Path extras) throws Exception {
        Path resApk = Paths.get(arg.get("resApk"));
        Path manifest = Paths.get(arg.get("manifest"));
        Path appRes = Paths.get(arg.get("res"));
        // The up-to-date check takes the newest time among the manifest, everything under app res,
        // and each AAR's .done marker.
        long newest = Math.max(Files.getLastModifiedTime(manifest).toMillis(), newest(appRes));
        for (Path a : aars) newest = Math.max(newest, Files.getLastModifiedTime(a.resolve(".done")).toMillis());
        Path gen = Paths.get(arg.get("genDir"));
        // aapt is skipped only when resApk is strictly newer than all of these and gen exists;
        // deleting either forces a run.
        if (Files.exists(resApk) && Files.getLastModifiedTime(resApk).toMillis() > newest && Files.isDirectory(gen)) return;
        // aapt takes the first match from left to right across -S dirs, so app res, listed first,
        // wins over library resources; --auto-add-overlay lets later dirs add resources the
        // earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", arg.get("frameworkRes"), "-I", extras.toString(), "-S", appRes.toString()));
        List<String> packages = new ArrayList<>();
        for (Path a : aars) {
            Path res = a.resolve("res");
            // Res dirs holding no regular files are left out.
            if (Files.isDirectory(res) && !isEmpty(res)) { cmd.add("-S"); cmd.add(res.toString()); }
            Path rtxt = a.resolve("R.txt");
            // Only AARs with a non-empty R.txt add their manifest package to --extra-packages,
            // each package once, so aapt writes an R.java for each into gen besides the app's own.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(a.resolve("AndroidManifest.xml")), "UTF-8"));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        // gen is cleared first so R classes of packages no longer listed do not remain.
        if (Files.exists(gen)) deleteTree(gen);
        Files.createDirectories(gen);
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", gen.toString(), "-F", resApk.toString()));
        // The filter hides known noisy aapt lines; on a non-zero exit every line is printed
        // anyway.
        exec(cmd, line -> !line.contains("is larger than entry count") && !line.contains("Package not found for resource #0101")
                && !line.startsWith("ResourceType W")
                && !line.startsWith("Warning: AndroidManifest.xml already defines"));
    }

    /**
     * True when no regular file exists anywhere below dir, including a tree of empty subdirs.
     */
    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    static long newest(Path dir) throws IOException {
        // A missing dir gives 0, which never wins the max; directories' own times count too, so
        // deleting a file still raises the result.
        if (!Files.isDirectory(dir)) return 0;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    /**
     * Returns true for a line that should be printed.
     */
    interface LineFilter { boolean show(String line); }

    /** Runs a command; prints the lines the filter keeps (all when null) and fails on a non-zero exit. */
    static String exec(List<String> cmd, LineFilter filter) throws Exception {
        // stderr is merged into stdout and read in full before waitFor, so the process does not
        // stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        int rc = p.waitFor();
        // With no filter and a zero exit nothing is printed; on failure all lines print without
        // asking the filter.
        if (filter != null || rc != 0) {
            for (String line : out.split("\n")) if (rc != 0 || filter.show(line)) System.out.println(line);
        }
        // The message names only the tool and its subcommand, e.g. "aapt package failed with exit
        // code 1".
        if (rc != 0) throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed with exit code " + rc);
        return out;
    }
}
