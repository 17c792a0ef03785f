# Player core of NC Music, called from Kotlin through Chaquopy: search, lists, queue, stream URLs and downloads.
import json
import os
import random
import re
import threading
import urllib.error
import urllib.parse
import urllib.request

SITES = {"youtube": "https://www.youtube.com", "youtube_music": "https://music.youtube.com",
         "soundcloud": "https://soundcloud.com"}
# Stream-extraction clients tried in turn (get_stream_url's attempt number picks one).
CLIENTES = [
    ("android", "com.google.android.youtube/19.09.37 (Linux; U; Android 14) gzip"),
    ("ios", "com.google.ios.youtube/19.09.3 (iPhone16,2; U; CPU iOS 17_4 like Mac OS X)"),
    ("web", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Safari/537.36"),
]
PAGINA = 20
TEMPO = 8
CONTEINERES = ("playlist", "channel")


def site_da_url(url):
    host = (urllib.parse.urlsplit((url or "").strip()).hostname or "").lower()
    if host == "music.youtube.com":
        return "youtube_music"
    if host in ("youtu.be", "youtube.com") or host.endswith(".youtube.com"):
        return "youtube"
    if host == "soundcloud.com" or host.endswith(".soundcloud.com"):
        return "soundcloud"
    return None


def duracao_txt(seg):
    if seg is None:
        return None
    seg = int(seg)
    h, m, s = seg // 3600, seg // 60 % 60, seg % 60
    return f"{h}:{m:02d}:{s:02d}" if h else f"{m}:{s:02d}"


def duracao_seg(txt):
    try:
        seg = 0
        for parte in (txt or "").strip().split(":"):
            seg = seg * 60 + int(parte)
        return seg
    except ValueError:
        return None


def qtd_videos(n):
    return "1 vídeo" if n == 1 else f"{n} vídeos"


def linha(item):
    tipo, canal, n = item.get("tipo"), item.get("canal") or "", item.get("total") or 0
    card = {"title": item["titulo"], "duration": None, "channel": canal, "published": None,
            "live": False, "loading": False, "channel_only": False}
    if tipo == "radio":
        card.update(channel=f"📍 {item['local']}" if item.get("local") else "Rádio", channel_only=True)
    elif tipo == "channel":
        card.update(channel=qtd_videos(n) if n else "Canal", channel_only=True)
    elif tipo == "playlist":
        card.update(channel=f"{canal} · {qtd_videos(n)}" if n else canal, channel_only=True)
    else:
        card.update(duration=duracao_txt(item.get("duracao")), published=item.get("publicado") or None,
                    live=bool(item.get("ao_vivo")))
    return "NCM_CARD_JSON:" + json.dumps(card, ensure_ascii=False)


def texto_info(item):
    linhas = [item["titulo"]]
    if item.get("tipo") == "radio":
        if item.get("local"):
            linhas.append(f"📍 {item['local']}")
        return "\n".join(linhas)
    if item.get("ao_vivo"):
        linhas.append("🔴 AO VIVO")
    elif item.get("duracao") is not None:
        linhas.append(f"Duração: {duracao_txt(item['duracao'])}")
    if item.get("canal"):
        linhas.append(f"Canal: {item['canal']}")
    return "\n".join(linhas)


def tocavel(item):
    return item.get("tipo") not in CONTEINERES


def escrever_progresso(arquivo, pct):
    # One line with the download percent (0-100) of all streams together; replaced whole, never half-written.
    if arquivo:
        # DownloadService leaves this marker when the user skips or cancels: the download stops here.
        if os.path.exists(arquivo + ".cancelar"):
            raise InterruptedError("Download cancelado")
        with open(arquivo + ".tmp", "w") as f:
            f.write(f"{pct:.1f}\n")
        os.replace(arquivo + ".tmp", arquivo)


class NCMusicPlayer:
    def __init__(self):
        self._trava = threading.Lock()
        self._site = "youtube"
        self._urls = {}
        # A list: its items, where its next page comes from (None when complete), its album name and real size.
        self._lista = {"itens": [], "fonte": None, "album": "", "total": 0}
        self._historico = []
        self.fila_reproducao = []
        self._fila_fonte = None
        self._fila_album = ""
        self._atual = -1
        self._shuffle = False
        self.indices_shuffle = None

    # --- site access ---

    def _base(self, site):
        env = os.environ.get("NCMUSIC_SITE_BASE", "").rstrip("/")
        return f"{env}/{site}" if env else self._urls.get(site, SITES[site])

    def _pedir(self, site, rota, **params):
        url = f"{self._base(site)}/{rota}?{urllib.parse.urlencode(params)}"
        req = urllib.request.Request(url, headers={"User-Agent": CLIENTES[-1][1]})
        with urllib.request.urlopen(req, timeout=TEMPO) as r:
            return json.loads(r.read().decode("utf-8"))

    def _carregar(self, fonte):
        r = self._pedir(fonte["site"], fonte["rota"], inicio=fonte["inicio"], limite=PAGINA, **fonte["params"])
        itens = [dict(i, site=fonte["site"]) for i in r.get("itens", [])]
        prox = dict(fonte, inicio=fonte["inicio"] + PAGINA) if r.get("mais") else None
        return itens, prox, r

    def get_total_player_clients(self):
        return len(CLIENTES)

    def get_site(self):
        with self._trava:
            return self._site

    def definir_site(self, site_id, url=""):
        site = site_id if site_id in SITES else "youtube"
        with self._trava:
            self._site = site
            if url and str(url).startswith("http"):
                self._urls[site] = str(url).rstrip("/")
        return site

    # --- result lists ---

    def _item(self, index):
        itens = self._lista["itens"]
        return itens[index] if 0 <= index < len(itens) else None

    def buscar(self, termo, tipo=""):
        with self._trava:
            site = self._site
        itens, prox, _ = self._carregar({"site": site, "rota": "busca", "params": {"q": termo, "tipo": tipo or ""},
                                         "inicio": 0})
        with self._trava:
            self._lista = {"itens": itens, "fonte": prox, "album": "", "total": 0}
            self._historico = []
            return [linha(i) for i in itens]

    def abrir_item(self, position):
        with self._trava:
            item = self._item(position)
        if item is None or tocavel(item):
            return None
        try:
            itens, prox, r = self._carregar({"site": item["site"], "rota": "lista", "params": {"url": item["url"]},
                                             "inicio": 0})
            total = r.get("total", 0)
        except Exception:
            itens, prox, total = [], None, 0
        with self._trava:
            self._historico.append(self._lista)
            self._lista = {"itens": itens, "fonte": prox, "album": item["titulo"], "total": total}
            return [linha(i) for i in itens]

    def restaurar_lista_anterior(self):
        with self._trava:
            if not self._historico:
                return None
            self._lista = self._historico.pop()
            return [linha(i) for i in self._lista["itens"]]

    def get_total_playlist_real(self):
        with self._trava:
            return self._lista["total"]

    def get_total_videos_atual(self):
        with self._trava:
            return len(self._lista["itens"])

    def get_tipo_item(self, index):
        with self._trava:
            item = self._item(index)
            return item.get("tipo") if item else None

    def get_url_item(self, index):
        with self._trava:
            item = self._item(index)
            return item["url"] if item else None

    def obter_item_bruto(self, index):
        with self._trava:
            item = self._item(index)
            return json.dumps(item, ensure_ascii=False) if item else None

    def carregar_favoritos(self, categoria, itens_json):
        itens = []
        for d in json.loads(itens_json):
            if isinstance(d, dict) and d.get("url") and d.get("titulo"):
                d.setdefault("tipo", categoria)
                d.setdefault("site", site_da_url(d["url"]) or "youtube")
                itens.append(d)
        with self._trava:
            if self._lista["itens"]:
                self._historico.append(self._lista)
            self._lista = {"itens": itens, "fonte": None, "album": "", "total": 0}
            return [linha(i) for i in itens]

    def adicionar_link(self, url, titulo, canal, tipo, duracao, publicado):
        site = site_da_url(url)
        if not url or not titulo or site is None:
            return ""
        duracao = duracao or ""
        ao_vivo = "AO VIVO" in duracao or "🔴" in duracao
        item = {"url": url, "tipo": tipo if tipo in ("video", "playlist", "channel", "radio") else "video",
                "titulo": titulo, "canal": canal or "", "duracao": None if ao_vivo else duracao_seg(duracao),
                "publicado": publicado or None, "ao_vivo": ao_vivo, "local": None,
                "tem_video": site != "soundcloud", "qtd": 0, "total": 0, "site": site}
        with self._trava:
            if any(i["url"] == url for i in self._lista["itens"]):
                return "__JA_NA_LISTA__"
            self._lista["itens"].append(item)
        return linha(item)

    # --- playback queue ---

    def _montar_shuffle(self):
        if not self._shuffle:
            self.indices_shuffle = None
            return
        ordem = [i for i, item in enumerate(self.fila_reproducao) if tocavel(item)]
        random.shuffle(ordem)
        if self._atual in ordem:
            ordem.remove(self._atual)
            ordem.insert(0, self._atual)
        self.indices_shuffle = ordem or None

    def confirmar_fila_atual(self):
        with self._trava:
            self.fila_reproducao = list(self._lista["itens"])
            self._fila_fonte = self._lista["fonte"]
            self._fila_album = self._lista["album"]
            self._atual = -1
            self._montar_shuffle()

    def configurar_shuffle(self, ativo):
        with self._trava:
            self._shuffle = bool(ativo)
            self._montar_shuffle()

    def proxima_musica(self):
        with self._trava:
            fila, ordem = self.fila_reproducao, self.indices_shuffle
            if self._shuffle and ordem:
                pos = ordem.index(self._atual) if self._atual in ordem else -1
                prox = ordem[pos + 1] if pos + 1 < len(ordem) else -1
            else:
                prox = next((i for i in range(self._atual + 1, len(fila)) if tocavel(fila[i])), -1)
                if prox == -1 and self._fila_fonte is not None:
                    prox = len(fila)  # not loaded yet: expandir_fila_se_necessario fetches it
            if prox != -1:
                self._atual = prox
            return [prox]

    def musica_anterior(self):
        with self._trava:
            fila, ordem = self.fila_reproducao, self.indices_shuffle
            if self._shuffle and ordem:
                pos = ordem.index(self._atual) if self._atual in ordem else -1
                ant = ordem[pos - 1] if pos > 0 else -1
            else:
                ant = next((i for i in range(min(self._atual, len(fila)) - 1, -1, -1) if tocavel(fila[i])), -1)
            if ant != -1:
                self._atual = ant
            return [ant]

    def expandir_fila_se_necessario(self, index):
        with self._trava:
            fonte, n = self._fila_fonte, len(self.fila_reproducao)
        if fonte is None or index < n - 1:
            return
        itens, prox, _ = self._carregar(fonte)
        with self._trava:
            if self._fila_fonte is not fonte:
                return
            self.fila_reproducao = self.fila_reproducao + itens
            self._fila_fonte = prox
            if self._shuffle and self.indices_shuffle:
                novos = [i for i in range(n, len(self.fila_reproducao)) if tocavel(self.fila_reproducao[i])]
                random.shuffle(novos)
                self.indices_shuffle = self.indices_shuffle + novos

    def get_info_da_fila(self, index):
        with self._trava:
            fila = self.fila_reproducao
            return texto_info(fila[index]) if 0 <= index < len(fila) else ""

    def get_stream_url(self, index, tentativa=0):
        with self._trava:
            fila = self.fila_reproducao
            item = fila[index] if 0 <= index < len(fila) else None
            if item is not None:
                if self._shuffle and self.indices_shuffle and self._atual == -1 and index in self.indices_shuffle:
                    self.indices_shuffle = [index] + [i for i in self.indices_shuffle if i != index]
                self._atual = index
        if item is None or not tocavel(item):
            return ""
        cliente, agente = CLIENTES[tentativa % len(CLIENTES)]
        try:
            r = self._pedir(item["site"], "stream", url=item["url"], cliente=cliente, formato="av")
        except urllib.error.HTTPError as e:
            if e.code == 404:
                return ""
            raise
        return f"{r['url']}|||User-Agent={agente}"

    # --- downloads (fresh object, given only the page URL) ---

    def get_download_info(self, index):
        with self._trava:
            item = self._item(index)
            return [item["url"], item["titulo"], item.get("canal") or "", self._lista["album"]] if item else None

    def get_todos_videos_para_download(self, url):
        site = site_da_url(url)
        if site is None:
            raise ValueError("Link não reconhecido: " + str(url))
        fonte, todos = {"site": site, "rota": "lista", "params": {"url": url}, "inicio": 0}, []
        while fonte is not None:
            itens, fonte, _ = self._carregar(fonte)
            todos += [{"url": i["url"], "title": i["titulo"], "channel": i.get("canal") or ""} for i in itens if tocavel(i)]
        return todos

    def analisar_link_compartilhado(self, texto):
        m = re.search(r"https?://[^\s\"'<>]+", texto or "")
        site = site_da_url(m.group(0)) if m else None
        if site is None:
            return [""] * 8
        it = self._pedir(site, "info", url=m.group(0).rstrip(".,;)"))
        conteiner = it["tipo"] in CONTEINERES
        duracao = "🔴 AO VIVO" if it.get("ao_vivo") else duracao_txt(it.get("duracao")) or ""
        return [it["url"], it["titulo"], it.get("canal") or "", it["tipo"] if conteiner else "video",
                "1" if it.get("tem_video") else "0", it.get("total", 0) if conteiner else 0, duracao,
                it.get("publicado") or ""]

    def _baixar(self, url, formatos, caminho_bruto, arquivo_progresso):
        site = site_da_url(url)
        if site is None:
            raise ValueError("Link não reconhecido: " + str(url))
        recusa = None
        for cliente, agente in CLIENTES:
            try:
                infos = [self._pedir(site, "stream", url=url, cliente=cliente, formato=f) for f in formatos]
                total, feito, caminhos = sum(i["tamanho"] for i in infos) or 1, 0, []
                escrever_progresso(arquivo_progresso, 0)
                for f, info in zip(formatos, infos):
                    destino = f"{caminho_bruto}.{f}.{info['ext']}"
                    req = urllib.request.Request(info["url"], headers={"User-Agent": agente})
                    with urllib.request.urlopen(req, timeout=TEMPO) as r, open(destino, "wb") as saida:
                        while bloco := r.read1(65536):
                            saida.write(bloco)
                            feito += len(bloco)
                            escrever_progresso(arquivo_progresso, min(100.0, 100.0 * feito / total))
                    caminhos.append(destino)
                escrever_progresso(arquivo_progresso, 100)
                return caminhos
            except urllib.error.HTTPError as e:
                if e.code != 403:
                    raise
                recusa = e
        raise Exception(f"Nenhum cliente conseguiu baixar {url}: {recusa}")

    def baixar_arquivo_bruto(self, url, caminho_bruto, tipo, formato, extra, arquivo_progresso):
        return self._baixar(url, ["audio" if "audio" in (formato or "") else "av"], caminho_bruto, arquivo_progresso)[0]

    def baixar_streams_separados(self, url, caminho_bruto, extra, arquivo_progresso):
        return self._baixar(url, ["video", "audio"], caminho_bruto, arquivo_progresso)
