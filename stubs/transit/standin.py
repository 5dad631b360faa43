"""Stand-in for the transit services the app's Przejazdy tab calls, computed from the small tram and
bus network around the school in network.json (platforms, lines, and a timetable given as first
and last departure and headway):
- api.busearch.pl  GET  /v1/cities/bydgoszcz/stops                      the stop file: every platform
                                                                        {id, name, lat, lon}
                   POST /v1/cities/bydgoszcz/journeys                   journeys from one platform
                        {"from":[{"stopId":n}], "to":[{"stopId":m},...], "afterMs":t, "transfers":b}
                        -> {"journeys":[{"rides":[{line, fromId, fromName, toId, toName,
                            departureMs, arrivalMs}]}], "nextAfterMs": t | null}
                   GET  /v1/cities/bydgoszcz/stops/{id}/departures?line=L   live departures
                        -> [{linia, atMs, delayMin, source}]
- routing.openstreetmap.de  GET /routed-foot/table/v1/driving/{lon,lat;...}?sources=0
                        walking times and distances from the first point (OSRM table answer)
- tile.openstreetmap.org    GET /{z}/{x}/{y}.png   one solid placeholder map tile
Times are epoch milliseconds; the timetable repeats every day in the network's zone, and every
answer is relative to the time asked (STANDIN_NOW fixes "now" for the live board)."""
import datetime
import json
import math
import os
import re
import struct
import zlib
from zoneinfo import ZoneInfo

HOSTS = ["api.busearch.pl", "routing.openstreetmap.de", "tile.openstreetmap.org"]
CITY = "/v1/cities/bydgoszcz"
TRANSFER_MS = 2 * 60_000
WINDOW_MS = 4 * 3600_000
PAGE = 4

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "network.json"), encoding="utf-8") as f:
    NET = json.load(f)
ZONE = ZoneInfo(NET["zone"])
PLATFORMS = {p["id"]: p for p in NET["platforms"]}


def answer(status, data):
    return status, "application/json; charset=utf-8", json.dumps(data, ensure_ascii=False).encode("utf-8")


def now_ms():
    fixed = os.environ.get("STANDIN_NOW")
    if fixed:
        t = datetime.datetime.fromisoformat(fixed)
        return int((t if t.tzinfo else t.replace(tzinfo=ZONE)).timestamp() * 1000)
    return int(datetime.datetime.now(datetime.timezone.utc).timestamp() * 1000)


def minutes(hhmm):
    h, m = hhmm.split(":")
    return int(h) * 60 + int(m)


def trips(line, after_ms, until_ms):
    """Yields (trip number, start ms) of every trip of [line] whose run overlaps the given span."""
    day = datetime.datetime.fromtimestamp(after_ms / 1000, ZONE).date() - datetime.timedelta(days=1)
    span = line["minutes"][-1] * 60_000
    while True:
        midnight = datetime.datetime.combine(day, datetime.time(), ZONE)
        base = int(midnight.timestamp() * 1000)
        if base > until_ms:
            return
        first, last, every = minutes(line["first"]), minutes(line["last"]), line["every"]
        for n, m in enumerate(range(first, last + 1, every)):
            start = base + m * 60_000
            if start + span >= after_ms and start <= until_ms:
                yield n, start
        day += datetime.timedelta(days=1)


def ride(line, start, i, j):
    a, b = PLATFORMS[line["route"][i]], PLATFORMS[line["route"][j]]
    return {"line": line["line"], "fromId": str(a["id"]), "fromName": a["name"], "toId": str(b["id"]),
            "toName": b["name"], "departureMs": start + line["minutes"][i] * 60_000,
            "arrivalMs": start + line["minutes"][j] * 60_000}


def first_leg_options(source, after_ms):
    """Every ride boarding at [source] at or after [after_ms], with the line and index it reaches."""
    for line in NET["lines"]:
        if source not in line["route"]:
            continue
        i = line["route"].index(source)
        for _, start in trips(line, after_ms, after_ms + WINDOW_MS):
            if start + line["minutes"][i] * 60_000 >= after_ms:
                yield line, start, i


def connections(source, targets, after_ms, transfers):
    found = []
    for line, start, i in first_leg_options(source, after_ms):
        for j in range(i + 1, len(line["route"])):
            stop = line["route"][j]
            first = ride(line, start, i, j)
            if stop in targets:
                found.append([first])
            elif transfers:
                found.extend([first, second] for second in onward(line, stop, first["arrivalMs"], targets, source))
    best = {}
    for rides in found:
        # One journey per boarding: the earliest arrival, then the fewest rides.
        key = (rides[0]["line"], rides[0]["departureMs"])
        rank = (rides[-1]["arrivalMs"], len(rides))
        if key not in best or rank < (best[key][-1]["arrivalMs"], len(best[key])):
            best[key] = rides
    return sorted(best.values(), key=lambda r: (r[0]["departureMs"], r[-1]["arrivalMs"]))


def onward(came_by, stop, ready_ms, targets, source):
    """The first ride of every other line leaving the same stop (any platform) towards a target,
    unless it runs back through the stop the journey started at."""
    name, back = PLATFORMS[stop]["name"], PLATFORMS[source]["name"]
    for line in NET["lines"]:
        if line["line"] == came_by["line"]:
            continue
        for i, platform in enumerate(line["route"]):
            if PLATFORMS[platform]["name"] != name:
                continue
            ends = [j for j in range(i + 1, len(line["route"])) if line["route"][j] in targets]
            if not ends or any(PLATFORMS[p]["name"] == back for p in line["route"][i:ends[0]]):
                continue
            for _, start in trips(line, ready_ms + TRANSFER_MS, ready_ms + WINDOW_MS):
                if start + line["minutes"][i] * 60_000 >= ready_ms + TRANSFER_MS:
                    yield ride(line, start, i, ends[0])
                    break


def journeys(body):
    request = json.loads(body or b"{}")
    sources = [int(s["stopId"]) for s in request.get("from", [])]
    targets = {int(t["stopId"]) for t in request.get("to", [])}
    after = int(request.get("afterMs") or now_ms())
    transfers = bool(request.get("transfers", True))
    unknown = [s for s in sources + sorted(targets) if s not in PLATFORMS]
    if len(sources) != 1 or not targets or unknown:
        return answer(400, {"error": "unknown or missing stop", "stops": unknown})
    found = connections(sources[0], targets, after, transfers)
    departures = sorted({r[0]["departureMs"] for r in found})[:PAGE]
    page = [r for r in found if departures and r[0]["departureMs"] <= departures[-1]]
    more = len(departures) == PAGE and any(r[0]["departureMs"] > departures[-1] for r in found)
    return answer(200, {"journeys": [{"rides": rides} for rides in page],
                        "nextAfterMs": departures[-1] + 60_000 if more else None})


def live_board(platform, line_name):
    now = now_ms()
    board = []
    for line in NET["lines"]:
        if line["line"] != line_name or platform not in line["route"]:
            continue
        i = line["route"].index(platform)
        for n, start in trips(line, now - 30 * 60_000, now + 2 * 3600_000):
            at = start + line["minutes"][i] * 60_000
            if not now - 30 * 60_000 <= at <= now + 2 * 3600_000:
                continue
            # Every fifth trip has no vehicle position and runs by the timetable only.
            delay = [2, 0, 4, 1, None][n % 5]
            board.append({"linia": line_name, "atMs": at, "delayMin": delay,
                          "source": "live" if delay is not None else "timetable"})
    return sorted(board, key=lambda d: d["atMs"])


def distance(lat1, lon1, lat2, lon2):
    r = 6_371_000.0
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * r * math.asin(math.sqrt(a))


def walking(coords):
    points = [tuple(float(v) for v in c.split(",")) for c in coords.split(";")]
    lon0, lat0 = points[0]
    # Streets are not straight: the walk is a third longer than the line, at 1.25 m/s.
    distances = [round(distance(lat0, lon0, lat, lon) * 1.3, 1) for lon, lat in points]
    durations = [round(d / 1.25, 1) for d in distances]
    return answer(200, {"code": "Ok", "durations": [durations], "distances": [distances]})


def png(width, height, rgb):
    row = b"\x00" + bytes(rgb) * width
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


TILE = png(256, 256, (0xE8, 0xE4, 0xDA))


def handle(host, path, query, body):
    if host == "tile.openstreetmap.org":
        if re.fullmatch(r"/\d+/\d+/\d+\.png", path):
            return 200, "image/png", TILE
        return 404, "text/plain", b"no tile"
    if host == "routing.openstreetmap.de":
        m = re.fullmatch(r"/routed-foot/table/v1/driving/([-0-9.,;]+)", path)
        return walking(m.group(1)) if m else answer(400, {"code": "InvalidUrl"})
    if path == CITY + "/stops":
        return answer(200, NET["platforms"])
    if path == CITY + "/journeys":
        return journeys(body)
    m = re.fullmatch(CITY + r"/stops/(\d+)/departures", path)
    if m and int(m.group(1)) in PLATFORMS:
        return answer(200, live_board(int(m.group(1)), query.get("line", "")))
    return answer(404, {"error": "not found"})
