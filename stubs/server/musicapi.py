"""Stand-in for the app's music API server (http://api.musicapp.example), which cannot be had.

Serves stubs/server/catalog.json: search with paging and charts, lyrics, config, play records kept
in a file, QR play and login codes, playlist save. Run: python3 stubs/server/musicapi.py [--port 8765]
"""
import argparse, hashlib, json, os, random, struct, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as f:
	CATALOG = json.load(f)
TRACKS = {t["id"]: t for t in CATALOG["tracks"]}
LOCK = threading.Lock()
SAVED = {}  # deviceid -> {playlist name: {"id", "source_id"}}
RECORDS_PATH = os.path.join(HERE, "records.json")


def matches(query, *fields):
	"""Case-insensitive substring either way between the query and any non-empty field."""
	q = query.strip().lower()
	return any(f and (q in f.lower() or f.lower() in q) for f in fields)


def search(p):
	if p.get("category") == "2":
		chart = CATALOG["charts"].get(p.get("subcategory", ""))
		if chart is None:
			found = []
		elif chart["regions"]:
			found = sorted((t for t in CATALOG["tracks"] if t["region"] in chart["regions"]), key=lambda t: -t["hot"])
		else:
			found = list(CATALOG["tracks"])
			random.Random(p.get("deviceid", "")).shuffle(found)
	else:
		found = CATALOG["tracks"]
		if p.get("keyword", "").strip():
			found = [t for t in found if matches(p["keyword"], t["name"], t["artist"], t["album"], t["genre"])]
		for key, field in (("artist", "artist"), ("song", "name"), ("album", "album")):
			if p.get(key, "").strip():
				found = [t for t in found if matches(p[key], t[field])]
	page, size = to_int(p.get("page"), 1), to_int(p.get("pagesize"), 50)
	shown = found[(page - 1) * size:page * size]
	tag = next((p[k] for k in ("artist", "song", "album", "keyword") if p.get(k, "").strip()), "")
	return shown, len(found) > page * size, tag


def to_int(text, default):
	try:
		return max(1, int(text))
	except (TypeError, ValueError):
		return default


def png(rgb, size=64):
	"""A solid-colour RGB PNG."""
	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
	raw = (b"\x00" + bytes(rgb) * size) * size
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def load_records():
	try:
		with open(RECORDS_PATH, encoding="utf-8") as f:
			return json.load(f)
	except FileNotFoundError:
		return []


class Handler(BaseHTTPRequestHandler):
	protocol_version = "HTTP/1.1"

	def base(self):
		return "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])

	def track_json(self, t):
		b = self.base()
		return {"id": t["id"], "name": t["name"], "artist": t["artist"], "album": t["album"], "genre": t["genre"],
				"picture": "%s/cover/%s.png" % (b, t["id"]), "url": "%s/track/%s" % (b, t["id"]),
				"stream": "%s/stream/%s.mp3" % (b, t["id"])}

	def send(self, code, body, ctype):
		self.send_response(code)
		self.send_header("Content-Type", ctype)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def reply(self, obj, code=200):
		self.send(code, json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

	def do_GET(self):
		url = urlsplit(self.path)
		p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
		path, name = url.path, url.path.rsplit("/", 1)[-1]
		if path == "/music/search":
			shown, more, tag = search(p)
			self.reply({"status": 0 if shown else 1, "count": 1 if more else 0, "tag": tag,
						"list": [self.track_json(t) for t in shown]})
		elif path == "/music/lyric":
			self.reply({"status": 0, "obj": TRACKS.get(p.get("id", ""), {}).get("lrc", "")})
		elif path == "/app/config":
			self.reply({"status": 0, "map": CATALOG["config"]})
		elif path == "/play/records":
			with LOCK:
				self.reply({"status": 0, "obj": json.dumps(load_records(), ensure_ascii=False)})
		elif path == "/play/code":
			pl = CATALOG["playlists"].get(p.get("code", ""))
			if pl is None:
				self.reply({"status": 1})
			else:
				self.reply({"status": 0, "count": 0, "source_id": pl["source_id"], "is_login": pl["is_login"],
							"is_favorite": pl["is_favorite"], "play_name": pl["play_name"],
							"list": [self.track_json(TRACKS[i]) for i in pl["tracks"]]})
		elif path == "/user/codelogin":
			self.reply({"status": 0 if p.get("code") in CATALOG["login_codes"] else 1})
		elif path == "/playlist/check":
			self.reply({"status": 2 if not p.get("name", "").strip() else 1 if self.taken(p) else 0})
		elif path == "/playlist/create":
			self.create(p)
		elif path.startswith("/cover/") and name.endswith(".png") and name[:-4] in TRACKS:
			self.send(200, png(hashlib.md5(name[:-4].encode()).digest()[:3]), "image/png")
		elif path.startswith("/stream/") and name.endswith(".mp3") and name[:-4] in TRACKS:
			self.send(200, b"ID3\x03\x00\x00\x00\x00\x00\x00\xff\xfb\x90\x64" + bytes(32), "audio/mpeg")
		elif path.startswith("/track/") and name in TRACKS:
			t = TRACKS[name]
			html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s - %s</title></head><body><h1>%s</h1><p>%s · %s</p><img src=\"/cover/%s.png\"></body></html>" % (
				t["name"], t["artist"], t["name"], t["artist"], t["album"], t["id"])
			self.send(200, html.encode("utf-8"), "text/html; charset=utf-8")
		else:
			self.reply({"status": 1}, 404)

	def taken(self, p):
		name = p.get("name", "").strip()
		return name in CATALOG["taken_names"] or name in SAVED.get(p.get("deviceid", ""), {})

	def create(self, p):
		name = p.get("name", "").strip()
		with LOCK:
			if not name or self.taken(p) or p.get("source_id") not in [pl["source_id"] for pl in CATALOG["playlists"].values()]:
				return self.reply({"status": 1})
			new_id = "u%d" % (1 + sum(len(v) for v in SAVED.values()))
			SAVED.setdefault(p.get("deviceid", ""), {})[name] = {"id": new_id, "source_id": p["source_id"]}
		self.reply({"status": 0, "tag": new_id})

	def do_POST(self):
		body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
		if urlsplit(self.path).path != "/play/record":
			return self.reply({"status": 1}, 404)
		try:
			records = json.loads(parse_qs(body, keep_blank_values=True)["records"][0])
			if not isinstance(records, list):
				raise ValueError("records is not an array")
		except (KeyError, ValueError):
			return self.reply({"status": 1})
		with LOCK:
			kept = load_records() + records
			with open(RECORDS_PATH, "w", encoding="utf-8") as f:
				json.dump(kept, f, ensure_ascii=False, indent=1)
		self.reply({"status": 0})


def main():
	global RECORDS_PATH
	ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
	ap.add_argument("--port", type=int, default=8765)
	ap.add_argument("--host", default="127.0.0.1")
	ap.add_argument("--records", default=RECORDS_PATH, help="file that keeps uploaded play records")
	args = ap.parse_args()
	RECORDS_PATH = args.records
	server = ThreadingHTTPServer((args.host, args.port), Handler)
	print("listening on %d" % server.server_address[1], flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	main()
