#!/usr/bin/env python3
"""Stand-in servers for the app, on loopback.

One HTTP server answers for every outside service the app calls. The app's shared client, with the
system property elektron.server set to this server's base URL, sends `https://HOST/PATH` here as
`/HOST/PATH`; the first path segment picks the stand-in whose HOSTS list names HOST.

Each stand-in is a module stubs/<name>/standin.py with
    HOSTS = ["host.example", ...]
    def handle(host, path, query, body) -> (status, content_type, bytes)
computing its answers from the data files beside it.

Usage: python3 stubs/serve.py [--port N]   (0 or no port: a free one). Prints "PORT <n>" when ready.
Environment: STANDIN_NOW (ISO date-time) fixes the stand-ins' clock; by default they use the real one.
"""
import importlib.util
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def load_standins():
    routes = {}
    for name in sorted(os.listdir(HERE)):
        path = os.path.join(HERE, name, "standin.py")
        if not os.path.isfile(path):
            continue
        spec = importlib.util.spec_from_file_location("standin_" + name, path)
        module = importlib.util.module_from_spec(spec)
        spec.loader.exec_module(module)
        for host in module.HOSTS:
            routes[host] = module
    return routes


ROUTES = load_standins()
# Set by the test harness through POST /_control/fail?host=H&on=1: hosts that answer 503.
FAILING = set()
LOCK = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        if os.environ.get("STANDIN_LOG"):
            sys.stderr.write("standin: " + (fmt % args) + "\n")

    def answer(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Cache-Control", "no-store")
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def dispatch(self):
        parts = urlsplit(self.path)
        segments = parts.path.lstrip("/").split("/", 1)
        host, rest = segments[0], "/" + (segments[1] if len(segments) > 1 else "")
        query = {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        if host == "_control":
            with LOCK:
                if rest == "/fail":
                    (FAILING.add if query.get("on", "1") == "1" else FAILING.discard)(query.get("host", ""))
                elif rest == "/reset":
                    FAILING.clear()
            return self.answer(200, "text/plain", b"ok")
        module = ROUTES.get(host)
        if module is None:
            return self.answer(404, "text/plain", ("no stand-in for " + host).encode())
        with LOCK:
            failing = host in FAILING
        if failing:
            return self.answer(503, "text/plain", b"unavailable")
        try:
            status, content_type, data = module.handle(host, rest, query, body)
        except Exception as e:  # a stand-in fault shows as a server error, as a real site's would
            return self.answer(500, "text/plain", repr(e).encode())
        self.answer(status, content_type, data)

    do_GET = do_POST = do_HEAD = dispatch


def main():
    port = 0
    if "--port" in sys.argv:
        port = int(sys.argv[sys.argv.index("--port") + 1])
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
