# Stands in for the music sites (YouTube, YouTube Music, SoundCloud) the player searches, lists and streams from.
import argparse, atexit, json, os, shutil, signal, subprocess, sys, tempfile, time, unicodedata
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

SITES = {"youtube": "https://www.youtube.com", "youtube_music": "https://music.youtube.com",
         "soundcloud": "https://soundcloud.com"}
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogo.json"), encoding="utf-8") as f:
    CATALOGO = json.load(f)
INDICE = {s: {e["id"]: e for e in itens} for s, itens in CATALOGO.items()}
MIDIA = {}  # "audio" | "video" | "av" -> bytes
LENTA = False  # a slow connection (set by the start console): media goes out at 2 KB/s


def gerar_midia():
    pasta = tempfile.mkdtemp(prefix="ncm_sites_")
    atexit.register(shutil.rmtree, pasta, True)
    ff = ["/usr/bin/ffmpeg", "-y", "-hide_banner", "-loglevel", "error"]
    a, v, av = (os.path.join(pasta, n) for n in ("audio.m4a", "video.mp4", "av.mp4"))
    procs = [subprocess.Popen(ff + ["-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-ac", "1", "-ar", "22050",
                                    "-c:a", "aac", "-b:a", "32k", "-movflags", "+faststart", a]),
             subprocess.Popen(ff + ["-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-c:v", "libx264",
                                    "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-movflags", "+faststart", v])]
    if any(p.wait() for p in procs):
        sys.exit("ffmpeg falhou ao gerar a mídia")
    subprocess.run(ff + ["-i", v, "-i", a, "-c", "copy", "-movflags", "+faststart", av], check=True)
    for nome, caminho in (("audio", a), ("video", v), ("av", av)):
        with open(caminho, "rb") as f:
            MIDIA[nome] = f.read()


def url_pagina(site, e):
    base = SITES[site]
    if site == "soundcloud":
        return f"{base}/{e['id']}"
    return {"video": f"{base}/watch?v={e['id']}", "playlist": f"{base}/playlist?list={e['id']}",
            "channel": f"{base}/channel/{e['id']}"}.get(e["tipo"], f"{base}/radio/{e['id']}")


def tem_video(site, e):
    return site != "soundcloud" and e["tipo"] != "radio"


def item_json(site, e):
    disponiveis = [i for i in e.get("itens", []) if i in INDICE[site]]
    return {"url": url_pagina(site, e), "tipo": e["tipo"], "titulo": e["titulo"], "canal": e.get("canal", ""),
            "duracao": e.get("duracao"), "publicado": e.get("publicado"), "ao_vivo": bool(e.get("ao_vivo")),
            "local": e.get("local"), "tem_video": tem_video(site, e),
            "qtd": len(disponiveis), "total": e.get("total", len(disponiveis))}


def achar(site, url):
    # Accepts the page URL in its usual forms (watch?v=, playlist?list=, youtu.be/, /channel/, a path).
    partes = urlsplit(url.strip())
    q = parse_qs(partes.query)
    caminho = partes.path.strip("/")
    for chave in (q.get("v", [None])[0], q.get("list", [None])[0], caminho, caminho.rsplit("/", 1)[-1].lstrip("@")):
        if chave and chave in INDICE[site]:
            return INDICE[site][chave]
    return None


def sem_acento(s):
    return "".join(c for c in unicodedata.normalize("NFKD", s.lower()) if not unicodedata.combining(c))


def pagina(lista, q):
    inicio, limite = int(q.get("inicio", 0)), int(q.get("limite", 20))
    return lista[inicio:inicio + limite], inicio + limite < len(lista)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def responder(self, status, corpo, tipo="application/json", extra=None, lento=False):
        if not isinstance(corpo, bytes):
            corpo = json.dumps(corpo, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(corpo)))
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            passo = 1024 if lento else len(corpo) or 1
            for i in range(0, len(corpo), passo):
                if lento:
                    time.sleep(0.5)
                self.wfile.write(corpo[i:i + passo])

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        partes = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(partes.query).items()}
        segs = partes.path.strip("/").split("/")
        if segs[0] == "_rede":
            global LENTA
            LENTA = segs[-1] == "lenta"
            return self.responder(200, {"lenta": LENTA})
        if len(segs) != 2 or segs[0] not in INDICE:
            return self.responder(404, {"erro": "rota desconhecida"})
        site, rota = segs
        if rota == "busca":
            termos = sem_acento(q.get("q", "")).split()
            achados = [e for e in CATALOGO[site] if q.get("tipo") in (None, "", e["tipo"])
                       and all(t in sem_acento(e["titulo"] + " " + e.get("canal", "")) for t in termos)]
            itens, mais = pagina(achados, q)
            return self.responder(200, {"itens": [item_json(site, e) for e in itens], "mais": mais})
        if rota == "midia":
            return self.midia(site, q)
        e = achar(site, q.get("url", ""))
        if e is None:
            return self.responder(404, {"erro": "item não encontrado"})
        if rota == "info":
            return self.responder(200, item_json(site, e))
        if rota == "lista":
            # A single item lists itself; the real total may exceed what is available.
            ids = [i for i in e.get("itens", []) if i in INDICE[site]] if "itens" in e else [e["id"]]
            itens, mais = pagina([INDICE[site][i] for i in ids], q)
            return self.responder(200, {"item": item_json(site, e), "total": e.get("total", len(ids)),
                                        "itens": [item_json(site, x) for x in itens], "mais": mais})
        if rota == "stream":
            formato = q.get("formato", "av")
            if formato == "av" and not tem_video(site, e):
                formato = "audio"
            if e["tipo"] in ("playlist", "channel") or formato not in MIDIA or (formato == "video" and not tem_video(site, e)):
                return self.responder(404, {"erro": "formato indisponível"})
            ext = "m4a" if formato == "audio" else "mp4"
            host = self.headers.get("Host", f"127.0.0.1:{self.server.server_port}")
            url = f"http://{host}/{site}/midia?" + urlencode({"id": e["id"], "f": formato, "c": q.get("cliente", "")})
            return self.responder(200, {"url": url, "ext": ext, "tamanho": len(MIDIA[formato])})
        self.responder(404, {"erro": "rota desconhecida"})

    def midia(self, site, q):
        e = INDICE[site].get(q.get("id", ""))
        if e is None or q.get("f") not in MIDIA:
            return self.responder(404, {"erro": "mídia não encontrada"})
        if q.get("c") in e.get("recusa", []):
            return self.responder(403, {"erro": "cliente recusado"})
        dados = MIDIA[q["f"]]
        tipo = "audio/mp4" if q["f"] == "audio" else "video/mp4"
        intervalo = self.headers.get("Range", "")
        if intervalo.startswith("bytes=") and "," not in intervalo:
            a, _, b = intervalo[6:].partition("-")
            ini = int(a) if a else max(0, len(dados) - int(b))
            fim = min(int(b), len(dados) - 1) if a and b else len(dados) - 1
            if ini >= len(dados) or ini > fim:
                return self.responder(416, b"", tipo, {"Content-Range": f"bytes */{len(dados)}"})
            return self.responder(206, dados[ini:fim + 1], tipo,
                                  {"Content-Range": f"bytes {ini}-{fim}/{len(dados)}", "Accept-Ranges": "bytes"}, LENTA)
        self.responder(200, dados, tipo, {"Accept-Ranges": "bytes"}, LENTA)


if __name__ == "__main__":
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=0)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    gerar_midia()
    servidor = ThreadingHTTPServer(("127.0.0.1", ap.parse_args().port), Handler)
    servidor.daemon_threads = True
    print(f"READY {servidor.server_port}", flush=True)
    try:
        servidor.serve_forever()
    except KeyboardInterrupt:
        pass
