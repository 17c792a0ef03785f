// Stand-in for Chaquopy's runtime class com.chaquo.python.Python: hands on to the machine's python3 (/usr/bin/python3).
package com.chaquo.python;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Python {
    public static abstract class Platform {
        public abstract String getPath();
    }

    // One request per line in, one answer per line out; each request runs in its own Python thread.
    // Objects stay in the child and travel as {"h": handle}; None, str, bool, int and float travel by value.
    private static final String BRIDGE = """
        import sys, os, io, json, threading, importlib, itertools, math, traceback
        out = io.open(os.dup(1), "w", encoding="utf-8")
        inp = io.open(os.dup(0), "r", encoding="utf-8")
        os.dup2(2, 1)
        os.dup2(os.open(os.devnull, os.O_RDONLY), 0)
        sys.path[0] = sys.argv[1]
        sys.argv = [""]
        objs, ids, counter, lock, wlock = {}, {}, itertools.count(1), threading.Lock(), threading.Lock()

        def enc(x):
            t = type(x)
            if x is None or t in (str, bool) or (t is int and -2**63 <= x < 2**63) or (t is float and math.isfinite(x)):
                return x
            with lock:
                h = ids.get(id(x))
                if h is None:
                    h = next(counter)
                    ids[id(x)], objs[h] = h, [x, 0]
                objs[h][1] += 1
            return {"h": h}

        def dec(a):
            return objs[a["h"]][0] if isinstance(a, dict) else a

        def release(h):
            with lock:
                e = objs[h]
                e[1] -= 1
                if not e[1]:
                    del objs[h], ids[id(e[0])]

        def handle(req):
            try:
                o, op = dec(req.get("o")), req["op"]
                if op == "import": r = enc(importlib.import_module(req["name"]))
                elif op == "call": r = enc(getattr(o, req["name"])(*map(dec, req["args"])))
                elif op == "get": r = enc(getattr(o, req["name"], None))
                elif op == "str": r = str(o)
                elif op == "list": r = [enc(x) for x in o]
                else: r = [[enc(k), enc(v)] for k, v in o.items()]
                msg = {"id": req["id"], "r": r}
            except BaseException as e:
                msg = {"id": req["id"], "e": "".join(traceback.format_exception_only(type(e), e)).strip()}
            line = json.dumps(msg, separators=(",", ":"))
            with wlock:
                out.write(line + "\\n")
                out.flush()

        for line in inp:
            req = json.loads(line)
            if req["op"] == "del": release(req["h"])
            else: threading.Thread(target=handle, args=(req,), daemon=True).start()
        os._exit(0)
        """;

    private static Python instance;
    static volatile Python running;

    private final Process process;
    private final BufferedWriter out;
    private final AtomicLong ids = new AtomicLong();
    private final Map<Long, CompletableFuture<Map<?, ?>>> pending = new ConcurrentHashMap<>();
    private volatile boolean dead;

    private Python(String path) {
        try {
            // Runs the sources in a separate python3 process spoken to over pipes, unlike
            // Chaquopy, which embeds Python in the app's own process, so Python code here has no
            // way to call back into Java.
            process = new ProcessBuilder("/usr/bin/python3", "-u", "-c", BRIDGE, path)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        out = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(this::readAnswers, "python3-bridge");
        reader.setDaemon(true);
        reader.start();
    }

    public static synchronized void start(Platform platform) {
        if (instance != null) throw new IllegalStateException("Python already started");
        running = instance = new Python(platform.getPath());
    }

    public static synchronized boolean isStarted() {
        return instance != null;
    }

    public static synchronized Python getInstance() {
        if (instance == null) throw new IllegalStateException("Python is not started");
        return instance;
    }

    public PyObject getModule(String name) {
        return PyObject.of(request("import", null, name, null));
    }

    private void readAnswers() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                Map<?, ?> answer = (Map<?, ?>) new Json(line).value();
                CompletableFuture<Map<?, ?>> f = pending.remove((Long) answer.get("id"));
                if (f != null) f.complete(answer);
            }
        } catch (IOException ignored) {
        }
        dead = true;
        for (Long id : pending.keySet()) {
            CompletableFuture<Map<?, ?>> f = pending.remove(id);
            if (f != null) f.complete(Map.of("e", "python3 has exited"));
        }
    }

    private synchronized void write(Map<String, Object> message) throws IOException {
        out.write(Json.write(new StringBuilder(), message).append('\n').toString());
        out.flush();
    }

    // op is import, call, get, str, list or items; target is a handle reference or a plain value.
    Object request(String op, Object target, String name, List<Object> args) {
        long id = ids.incrementAndGet();
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("id", id);
        req.put("op", op);
        req.put("o", target);
        req.put("name", name);
        req.put("args", args);
        CompletableFuture<Map<?, ?>> f = new CompletableFuture<>();
        pending.put(id, f);
        if (dead) {
            pending.remove(id);
            throw new IllegalStateException("python3 has exited");
        }
        try {
            write(req);
        } catch (IOException e) {
            pending.remove(id);
            throw new UncheckedIOException(e);
        }
        Map<?, ?> answer = f.join();
        // A Python exception arrives as a plain RuntimeException holding only its type and message
        // line, unlike Chaquopy, which throws PyException.
        if (answer.containsKey("e")) throw new RuntimeException((String) answer.get("e"));
        return answer.get("r");
    }

    void release(long handle) {
        if (dead) return;
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("op", "del");
        req.put("h", handle);
        try {
            write(req);
        } catch (IOException ignored) {
        }
    }

    // Just enough JSON for the bridge: null, booleans, Long/Double numbers, strings, lists and string-keyed maps.
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        static StringBuilder write(StringBuilder b, Object v) {
            if (v instanceof String str) {
                b.append('"');
                for (char c : str.toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else if (v instanceof List<?> list) {
                b.append('[');
                for (int k = 0; k < list.size(); k++) write(k > 0 ? b.append(',') : b, list.get(k));
                b.append(']');
            } else if (v instanceof Map<?, ?> map) {
                b.append('{');
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    if (b.charAt(b.length() - 1) != '{') b.append(',');
                    write(b, e.getKey()).append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else {
                b.append(v);
            }
            return b;
        }

        Object value() {
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                if (s.charAt(++i) == '}') { i++; return map; }
                do {
                    String key = (String) value();
                    i++;
                    map.put(key, value());
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                if (s.charAt(++i) == ']') { i++; return list; }
                do list.add(value()); while (s.charAt(i++) == ',');
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (char d; (d = s.charAt(++i)) != '"'; ) {
                    if (d != '\\') { b.append(d); continue; }
                    d = s.charAt(++i);
                    switch (d) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'r' -> b.append('\r');
                        case 'b' -> b.append('\b');
                        case 'f' -> b.append('\f');
                        case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                        default -> b.append(d);
                    }
                }
                i++;
                return b.toString();
            }
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }
    }
}
