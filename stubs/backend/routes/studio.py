"""Stand-in for the design studio's template servers (the card search calls of ApiInterface): templates by
category or keyword, name suggestions and the matching cards, searched over the seed templates
(stubs/backend/seed/files/studio/templates/<category>_<name>.svg, with a PNG rendition of each under
studio/allimages/, which the search results name)."""
import os
import sys

SEED = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "seed", "files")
TEMPLATES = "studio/templates/"
RENDITIONS = "studio/allimages/"


def register(app):
    Response = sys.modules["__main__"].Response
    ApiError = sys.modules["__main__"].ApiError

    def templates():
        """(file stem, category, title) of every seed template, in name order."""
        root = os.path.join(SEED, TEMPLATES)
        names = sorted(n for n in os.listdir(root) if n.endswith(".svg")) if os.path.isdir(root) else []
        out = []
        for n in names:
            stem = n[:-4]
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
