"""Stand-in for the school's web site, computed from the small school in school.json (classes with
a week of lessons, teachers, rooms, substitutions and notices given by school day from today, news
given by days ago):
- timetable.school.example      GET /lista.html             VULCAN Optivum class list: class,
                                                            teacher and room links (plany/o1.html)
                                GET /plany/{o1}.html        a class's Optivum plan (Nr | Godz |
                                                            Mon-Fri; split groups "-1/2", double
                                                            lessons as rowspan cells)
- substitutions.school.example  GET /index.html             Optivum "Zastepstwa", ISO-8859-2: day
                                                            rows with the school's notice, teacher
                                                            rows, header, lesson rows
- school.example                GET /rss.xml, /rsslatest.xml  RSS 2.0: news / everything newest
                                GET /aktualnosci?strona=N   news archive, 4 entries a page
                                GET /aktualnosci/{slug}     an article page
                                GET /images/...png          a small generated picture
POST /_variant?page=changed|incomplete|normal on any of these hosts makes the class list and the
substitutions page change layout (no class links; days not printed as dd.MM.yyyy), or leaves a
lesson row of the substitutions page unreadable.
STANDIN_NOW fixes "today"."""
import datetime
import html
import json
import os
import re
import struct
import zlib
from email.utils import format_datetime
from zoneinfo import ZoneInfo

HOSTS = ["timetable.school.example", "substitutions.school.example", "school.example"]

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "school.json"), encoding="utf-8") as f:
    SCHOOL = json.load(f)
ZONE = ZoneInfo(SCHOOL["zone"])
DAYS = ["Poniedzia\u0142ek", "Wtorek", "\u015aroda", "Czwartek", "Pi\u0105tek"]
TEACHERS = {t["code"]: t for t in SCHOOL["teachers"]}
ROOMS = {r["name"]: r for r in SCHOOL["rooms"]}
PAGE = 4
VARIANT = {"page": "normal"}


def now():
    fixed = os.environ.get("STANDIN_NOW")
    if fixed:
        t = datetime.datetime.fromisoformat(fixed)
        return t if t.tzinfo else t.replace(tzinfo=ZONE)
    return datetime.datetime.now(ZONE)


def school_day(n):
    """The n-th school day from today (0: today, or the next Monday at a weekend)."""
    day = now().date()
    while day.weekday() > 4:
        day += datetime.timedelta(days=1)
    for _ in range(n):
        day += datetime.timedelta(days=1)
        while day.weekday() > 4:
            day += datetime.timedelta(days=1)
    return day


def page(title, body, charset="utf-8"):
    return ('<html><head><meta http-equiv="Content-Type" content="text/html; charset=%s">'
            '<title>%s</title></head><body>%s</body></html>' % (charset, html.escape(title), body))


def ok(text, content_type="text/html; charset=utf-8", encoding="utf-8"):
    return 200, content_type, text.encode(encoding)


# --- timetable.school.example --------------------------------------------------------------------

def class_list():
    if VARIANT["page"] == "changed":
        return ok(page("Lista", "<p>Plan lekcji jest chwilowo niedost\u0119pny.</p>"))
    links = ['<h4>Oddzia\u0142y</h4>']
    for c in SCHOOL["classes"]:
        text = "%s %s %s" % (c["name"], c["name"], c["label"]) if c.get("label") else c["name"]
        links.append('<p><a href="plany/%s.html" target="plan">%s</a></p>' % (c["id"], html.escape(text)))
    links.append('<h4>Nauczyciele</h4>')
    for t in SCHOOL["teachers"]:
        links.append('<p><a href="plany/%s.html" target="plan">%s (%s)</a></p>' % (t["id"], html.escape(t["name"]), t["code"]))
    links.append('<h4>Sale</h4>')
    for r in SCHOOL["rooms"]:
        links.append('<p><a href="plany/%s.html" target="plan">%s</a></p>' % (r["id"], r["name"]))
    return ok(page("Lista oddzia\u0142\u00f3w", "".join(links)))


def group_html(lesson):
    if len(lesson) < 4:
        return html.escape(lesson[2])
    _, _, subject, code, room = lesson[:5]
    return ('<span class="p">%s</span> <a href="%s.html" class="n">%s</a> <a href="%s.html" class="s">%s</a>'
            % (html.escape(subject), TEACHERS[code]["id"], code, ROOMS[room]["id"], room))


def plan(class_id):
    cls = next((c for c in SCHOOL["classes"] if c["id"] == class_id), None)
    if cls is None:
        return 404, "text/plain", b"not found"
    cells, covered = {}, set()
    for lesson in cls["lessons"]:
        cells.setdefault((lesson[1], lesson[0]), []).append(lesson)
    rows = ['<tr><th>Nr</th><th>Godz</th>' + "".join("<th>%s</th>" % d for d in DAYS) + "</tr>"]
    for nr, bell in enumerate(SCHOOL["bells"], start=1):
        start, end = bell.split("-")
        row = ['<td class="nr">%d</td><td class="g">%5s-%5s</td>' % (nr, start, end)]
        for day in range(1, 6):
            if (nr, day) in covered:
                continue
            here = cells.get((nr, day), [])
            span = max((l[5] for l in here if len(l) > 5), default=1)
            for k in range(1, span):
                covered.add((nr + k, day))
            attr = ' rowspan="%d"' % span if span > 1 else ""
            if not here:
                row.append('<td class="l">&nbsp;</td>')
            elif len(here) == 1:
                row.append('<td class="l"%s>%s</td>' % (attr, group_html(here[0])))
            else:
                row.append('<td class="l"%s>%s</td>' % (attr, "<br>".join(
                    '<span style="font-size:85%%">%s</span>' % group_html(l) for l in here)))
        rows.append("<tr>%s</tr>" % "".join(row))
    valid = (now().date() - datetime.timedelta(days=30)).strftime("%d.%m.%Y")
    body = ('<table class="tabtytul"><tr><td class="tytul"><span class="tytulnapis">%s</span></td></tr></table>'
            '<table class="tabela">%s</table>'
            '<table><tr><td>Obowi\u0105zuje od: %s</td><td><a href="http://www.vulcan.edu.pl/">'
            'wygenerowano za pomoc\u0105 programu Plan lekcji Optivum firmy VULCAN</a></td></tr></table>'
            % (html.escape(cls["name"]), "".join(rows), valid))
    return ok(page("Plan lekcji oddzia\u0142u - %s" % cls["name"], body))


# --- substitutions.school.example ----------------------------------------------------------------

def stamp(day, offset):
    return "Opublikowano: %s 14:00" % (day + datetime.timedelta(days=offset)).strftime("%d.%m.%Y")


def substitutions():
    rows = []
    names = {t["id"]: t["name"] for t in SCHOOL["teachers"]}
    for n in sorted({s["day"] for s in SCHOOL["substitutions"]} | {x["day"] for x in SCHOOL["notices"]}):
        day = school_day(n)
        cell = ["%s (%s)" % (day.strftime("%d.%m.%Y"), DAYS[day.weekday()].lower())]
        for notice in (x for x in SCHOOL["notices"] if x["day"] == n):
            cell += [html.escape(line) for line in notice["lines"]]
            cell += ['<img src="https://school.example%s">' % src for src in notice["images"]]
            cell.append(stamp(day, notice["published"]))
        rows.append('<tr><td colspan="4" class="st0">%s</td></tr>' % "<br>".join(cell))
        for block in (s for s in SCHOOL["substitutions"] if s["day"] == n):
            rows.append('<tr><td colspan="4" class="st1">%s</td></tr>' % html.escape(names[block["teacher"]]))
            rows.append("<tr>" + "".join('<td class="st2">%s</td>' % h for h in
                                         ["lekcja", "opis", "zast\u0119pca", "uwagi"]) + "</tr>")
            lesson_rows = list(block["rows"])
            if VARIANT["page"] == "incomplete" and n == 0:
                lesson_rows.append([6, "???", "", ""])
            for r in lesson_rows:
                rows.append("<tr>%s</tr>" % "".join("<td>%s</td>" % (html.escape(str(v)) or "&nbsp;") for v in r))
    body = "<table>%s</table>" % "".join(rows)
    if VARIANT["page"] == "changed":
        body = re.sub(r"(\d{2})\.(\d{2})\.(\d{4})", r"\3-\2-\1", body)
    body += ('<p><a href="http://www.vulcan.edu.pl/">Przygotowano za pomoc\u0105 programu VULCAN</a></p>')
    # The real page declares its charset only in <meta>; the header leaves it out.
    return 200, "text/html", page("Inf. o zast.", body, "iso-8859-2").encode("iso-8859-2", "xmlcharrefreplace")


# --- school.example ------------------------------------------------------------------------------

def published(item):
    h, m = item["time"].split(":")
    day = now().date() - datetime.timedelta(days=item["days_ago"])
    return datetime.datetime.combine(day, datetime.time(int(h), int(m)), ZONE)


def news(kind=None):
    items = [n for n in SCHOOL["news"] if kind is None or n["kind"] == kind]
    return sorted(items, key=published, reverse=True)


def rss(items, title):
    out = ['<?xml version="1.0" encoding="UTF-8"?><rss version="2.0"><channel><title>%s</title>'
           '<link>https://school.example/</link>' % title]
    for n in items:
        url = "https://school.example/aktualnosci/" + n["slug"]
        desc = '<p><img src="https://school.example/images/news/%s.png"></p><p>%s</p>' % (n["slug"], html.escape(n["text"][0]))
        out.append('<item><title>%s</title><link>%s</link><guid>%s</guid><pubDate>%s</pubDate>'
                   '<description>%s</description></item>'
                   % (html.escape(n["title"]), url, url, format_datetime(published(n)), html.escape(desc)))
    out.append("</channel></rss>")
    return ok("".join(out), "application/rss+xml; charset=utf-8")


def archive(number):
    items = news()[(number - 1) * PAGE:number * PAGE]
    entries = "".join(
        '<article class="news-item"><h2><a href="/aktualnosci/%s">%s</a></h2>'
        '<img src="/images/news/%s.png"><p>%s</p></article>'
        % (n["slug"], html.escape(n["title"]), n["slug"], html.escape(n["text"][0])) for n in items)
    return ok(page("Aktualno\u015bci - strona %d" % number, '<div class="news-list">%s</div>' % entries))


def article(slug):
    n = next((x for x in SCHOOL["news"] if x["slug"] == slug), None)
    if n is None:
        return 404, "text/html", b"<html><body>404</body></html>"
    body = ('<nav><a href="/">Start</a></nav><div class="main-content"><h1>%s</h1>'
            '<p class="page-subtitle">Opublikowano: %s</p>%s'
            '<p><img src="https://school.example/images/news/%s.png"></p></div><footer>ZSE</footer>'
            % (html.escape(n["title"]), published(n).strftime("%d.%m.%Y, %H:%M"),
               "".join("<p>%s</p>" % html.escape(t) for t in n["text"]), slug))
    return ok(page(n["title"], body))


def png(seed, size=48):
    """A solid picture whose colour comes from [seed]."""
    colour = zlib.crc32(seed.encode()).to_bytes(4, "big")[:3]
    raw = b"".join(b"\0" + colour * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def handle(host, path, query, body):
    if path == "/_variant":
        VARIANT["page"] = query.get("page", "normal")
        return ok("ok", "text/plain")
    if host == "timetable.school.example":
        if path == "/lista.html":
            return class_list()
        if path.startswith("/plany/") and path.endswith(".html"):
            return plan(path[len("/plany/"):-len(".html")])
    elif host == "substitutions.school.example":
        if path in ("/", "/index.html"):
            return substitutions()
    else:
        if path == "/rss.xml":
            return rss(news("news")[:6], "Aktualno\u015bci")
        if path == "/rsslatest.xml":
            return rss(news()[:4], "Najnowsze")
        if path == "/aktualnosci":
            return archive(max(1, int(query.get("strona", "1"))))
        if path.startswith("/aktualnosci/"):
            return article(path[len("/aktualnosci/"):])
        if path.startswith("/images/") and path.endswith(".png"):
            return 200, "image/png", png(path)
    return 404, "text/plain", b"not found"
