"""Stand-in for the app's update feed: the code host's REST releases API
(GET /repos/elektron/releases, /releases/latest, /releases/tags/<tag>), answering in the host's
JSON (tag_name, name, body, prerelease, draft, html_url, published_at, assets[].browser_download_url)
from the release list in releases.json."""
import json
import os

HOSTS = ["api.code.example"]
REPO = "/repos/elektron/releases"

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "releases.json"), encoding="utf-8") as f:
    RELEASES = json.load(f)


def published():
    # The host lists releases newest first and never shows drafts to an anonymous client.
    items = [r for r in RELEASES if not r.get("draft")]
    return sorted(items, key=lambda r: r["published_at"], reverse=True)


def answer(status, data):
    return status, "application/json; charset=utf-8", json.dumps(data, ensure_ascii=False).encode("utf-8")


def handle(host, path, query, body):
    path = path.rstrip("/")
    items = published()
    if path == REPO:
        per_page = max(1, min(100, int(query.get("per_page", "30"))))
        page = max(1, int(query.get("page", "1")))
        return answer(200, items[(page - 1) * per_page:page * per_page])
    if path == REPO + "/latest":
        stable = [r for r in items if not r.get("prerelease")]
        return answer(200, stable[0]) if stable else answer(404, {"message": "Not Found"})
    if path.startswith(REPO + "/tags/"):
        tag = path[len(REPO + "/tags/"):]
        found = [r for r in items if r["tag_name"] == tag]
        return answer(200, found[0]) if found else answer(404, {"message": "Not Found"})
    return answer(404, {"message": "Not Found"})
