"""Stand-in for the poster maker's REST server (https://api.example/ in the code, the setting backend_url here):
the backgrounds (API/V1/poster/swiperBG), the poster categories (API/V1/poster/swiperCat) and one poster with its
text and sticker layers (API/V1/poster/poster, form fields cat_id and post_id), answered from
stubs/backend/seed/poster/, whose images it serves under /poster/images/. The API key is not checked."""
import json
import os
import sys
import urllib.parse

SEED = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), "seed", "poster")


def seed(req, name):
    with open(os.path.join(SEED, name), encoding="utf-8") as f:
        return json.loads(f.read().replace("${BASE}", req.base_url()))


def register(app):
    ApiError, Response = sys.modules["__main__"].ApiError, sys.modules["__main__"].Response

    @app.route("POST", "/API/V1/poster/swiperBG")
    def backgrounds(req):
        return seed(req, "backgrounds.json")

    @app.route("POST", "/API/V1/poster/swiperCat")
    def categories(req):
        return {"error": 1, "data": seed(req, "categories.json")}

    @app.route("POST", "/API/V1/poster/poster")
    def poster(req):
        form = {k: v[0] for k, v in urllib.parse.parse_qs(req.body.decode("utf-8")).items()}
        found = [p for c in seed(req, "categories.json") for p in c["posters"]
                 if str(p["cat_id"]) == form.get("cat_id") and str(p["post_id"]) == form.get("post_id")]
        return {"error": 1 if found else 404, "data": found}

    @app.route("GET", "/poster/images/*")
    def image(req):
        path = os.path.join(SEED, "images", os.path.basename(req.rest))
        if not os.path.isfile(path):
            raise ApiError(404, "NOT_FOUND", "no image " + req.rest)
        with open(path, "rb") as f:
            return Response(f.read(), content_type="image/png")
