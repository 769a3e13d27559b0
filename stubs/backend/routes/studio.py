"""Stand-in for the design studio's template servers (the card search calls of ApiInterface): templates by
category or keyword, name suggestions and the matching cards, searched over the seed templates
(stubs/backend/seed/files/studio/templates/<category>_<name>.svg, with a PNG rendition of each under
studio/allimages/, which the search results name). Also a stand-in for the three stock-photo sources of the
photos tab: each answers from its seed photos (studio/photos/<source>/<category>_<name>.png) that the query
names, in its own shape of PhotosModel (hits, photos, results)."""
import os
import sys

SEED = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "seed", "files")
TEMPLATES = "studio/templates/"
PHOTOS = "studio/photos/"
PAGE = 10
RENDITIONS = "studio/allimages/"


def register(app):
    Response = sys.modules["__main__"].Response
    ApiError = sys.modules["__main__"].ApiError

    def templates(folder=TEMPLATES, ext=".svg"):
        """(file stem, category, title) of every seed template (or photo of a folder), in name order."""
        root = os.path.join(SEED, folder)
        names = sorted(n for n in os.listdir(root) if n.endswith(ext)) if os.path.isdir(root) else []
        out = []
        for n in names:
            stem = n[:-len(ext)]
            category, _, title = stem.partition("_")
            out.append((stem, category, title.replace("_", " ")))
        return out

    def matches(word, text):
        return word.strip().lower() in text.lower()

    @app.route("GET", "/templates/category")
    def category_detail(req):
        # searchword is a category id or a keyword of one ("card"); per_page is the page number.
        hits = [t for t in templates() if matches(req.arg("searchword", ""), t[1])]
        size = int(req.arg("number_per_page", "10"))
        page = max(int(req.arg("per_page", "1")), 1)
        hits = hits[(page - 1) * size:page * size]
        base = req.base_url() + "files/" + TEMPLATES
        return {"search_list": [[base + t[0] + ".svg"] for t in hits],
                "errorMessage": None if hits else "No templates found"}

    @app.route("GET", "/templates/suggest")
    def suggest(req):
        text = req.arg("search", "")
        titles = []
        for _, _, title in templates():
            if text.strip() and matches(text, title) and title not in titles:
                titles.append(title)
        return {"value": [{"text": t, "queryPlusText": t} for t in titles]}

    @app.route("GET", "/templates/search")
    def search(req):
        hits = [t for t in templates()
                if matches(req.arg("filter", ""), t[1]) and matches(req.arg("search", ""), t[2])]
        hits = hits[:int(req.arg("top", "10"))]
        return {"value": [{"metadata_storage_name": t[0] + ".png",
                           "metadata_storage_path": req.base_url() + "allimages/" + t[0] + ".png"} for t in hits]}

    @app.route("GET", "/allimages/*")
    def rendition(req):
        data, meta = app.files.read(RENDITIONS + req.rest.strip("/"))
        if data is None:
            raise ApiError(404, "object-not-found", "Object does not exist at location.")
        return Response(data, content_type=meta.get("contentType") or "image/png")

    def photos(req, source, query):
        """The seed photos of a source whose category or name holds the query, as (stem, url), one page."""
        hits = [t for t in templates(PHOTOS + source + "/", ".png") if matches(query, t[1] + " " + t[2])]
        page = max(int(req.arg("page", "1")), 1)
        base = req.base_url() + "files/" + PHOTOS + source + "/"
        return [(t[0], base + t[0] + ".png") for t in hits[(page - 1) * PAGE:page * PAGE]]

    @app.route("GET", "/photos/categories")
    def photo_categories(req):
        names = sorted({t[1] for src in ("pixabay", "pexels", "unsplash") for t in templates(PHOTOS + src + "/", ".png")})
        return [{"categoryName": n.capitalize()} for n in names]

    @app.route("GET", "/photos/suggest")
    def photo_suggest(req):
        text = req.arg("search", "")
        names = sorted({t[2] for src in ("pixabay", "pexels", "unsplash") for t in templates(PHOTOS + src + "/", ".png")
                        if text.strip() and matches(text, t[2])})
        return {"value": [{"text": n, "queryPlusText": n} for n in names]}

    @app.route("GET", "/photos/pixabay")
    def pixabay(req):
        hits = [{"previewURL": u, "largeImageURL": u, "userImageURL": u} for _, u in photos(req, "pixabay", req.arg("q", ""))]
        return {"total": len(hits), "totalHits": len(hits), "hits": hits}

    @app.route("GET", "/photos/pexels")
    def pexels(req):
        return {"photos": [{"id": i + 1, "src": {"small": u, "large2x": u, "original": u}}
                           for i, (_, u) in enumerate(photos(req, "pexels", req.arg("query", "")))]}

    @app.route("GET", "/photos/unsplash")
    def unsplash(req):
        return {"results": [{"id": stem, "urls": {"thumb": u, "regular": u, "full": u}}
                            for stem, u in photos(req, "unsplash", req.arg("query", ""))]}
