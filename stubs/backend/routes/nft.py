"""Stand-in for the app's collection builder (nftbuilder) and minting service (mint).

nftbuilder composes the requested number of items from the layer images that GenerateNFT wrote under
userData/{userId}/nftfinaldata/{project}/layers/{project}: one image of each layer in layerOrder,
picked by the layer's rarity, each fitted into the canvas and drawn where the editor's preview draws
it (centred across, top edge). Each item is a PNG in the file store with its metadata document under
userData/{userId}/testingCanva/{project}/metadata; the collection (PNGs and metadata) is one zip under
nftcollection/; then NFTDownload/{userId} and its NFTDStatus/{project} document are marked ready with
the zip's link. Pictures are read (PNG, JPEG, any format Pillow reads) and written (PNG) with Pillow.

mint is a plain stand-in of a chain: token ids from a counter, the contract address from CONTRACT
below; no chain is called."""
import io
import json
import random
import sys
import threading
import urllib.parse
import urllib.request
import zipfile

from PIL import Image

CONTRACT = "0x00000000000000000000000000000000000C0DE1"   # this stand-in's own contract address


def decode(data):
    """(width, height, rows of RGBA bytes) of a picture in any format that Pillow reads."""
    image = Image.open(io.BytesIO(data)).convert("RGBA")
    width, height = image.size
    raw = image.tobytes()
    return width, height, [raw[y * width * 4:(y + 1) * width * 4] for y in range(height)]


def png_encode(width, height, rows):
    out = io.BytesIO()
    Image.frombytes("RGBA", (width, height), b"".join(bytes(r) for r in rows)).save(out, "PNG")
    return out.getvalue()


def draw(canvas, cw, ch, image):
    """Fits image into the canvas (nearest pixel) and draws it over, centred across, at the top."""
    w, h, rows = image
    ratio = min(cw / w, ch / h)
    tw, th = max(round(w * ratio), 1), max(round(h * ratio), 1)
    left = (cw - tw) // 2
    for y in range(th):
        src, dst = rows[min(int(y / ratio), h - 1)], canvas[y]
        for x in range(tw):
            s = min(int(x / ratio), w - 1) * 4
            r, g, b, a = src[s:s + 4]
            d = (left + x) * 4
            if a == 255:
                dst[d:d + 4] = bytes((r, g, b, 255))
            elif a:
                da = dst[d + 3] * (255 - a) // 255
                out_a = a + da
                dst[d:d + 4] = bytes([(v * a + dst[d + k] * da) // out_a for k, v in enumerate((r, g, b))] + [out_a])


def weights(rarity, count):
    try:
        w = [float(v) for v in rarity]
    except (TypeError, ValueError):
        return None
    return w if len(w) == count and sum(w) > 0 else None


def register(app):
    ApiError = sys.modules["__main__"].ApiError

    def read_image(url):
        path = urllib.parse.urlsplit(url).path
        if path.startswith("/files/"):
            data, _ = app.files.read(urllib.parse.unquote(path[len("/files/"):]))
        else:
            data = urllib.request.urlopen(url, timeout=30).read()
        return decode(data)

    def build(base, user, project, spec):
        order, count = spec.get("layerOrder") or [], int(spec.get("numberorimage") or 0)
        images = {k: v for m in spec.get("layerData") or [] for k, v in m.items()}
        rarity = {k: v for m in spec.get("layerRarity") or [] for k, v in m.items()}
        layers = [(name, images.get(name) or [], weights(rarity.get(name), len(images.get(name) or [])))
                  for name in order]
        cache, seen, items = {}, set(), []
        for _ in range(count * 50):
            if len(items) == count:
                break
            pick = [random.choices(range(len(urls)), w)[0] for _, urls, w in layers]
            if tuple(pick) not in seen:
                seen.add(tuple(pick))
                items.append(pick)
        archive, prefix = io.BytesIO(), "userData/%s/testingCanva/%s" % (user, project)
        with zipfile.ZipFile(archive, "w") as z:
            for n, pick in enumerate(items, 1):
                chosen = [urls[i] for (_, urls, _), i in zip(layers, pick)]
                for url in chosen:
                    cache.setdefault(url, read_image(url))
                cw, ch = cache[chosen[0]][:2]
                canvas = [bytearray(cw * 4) for _ in range(ch)]
                for url in chosen:
                    draw(canvas, cw, ch, cache[url])
                png = png_encode(cw, ch, canvas)
                file_path = "nftcollection/%s/%s/%d.png" % (user, project, n)
                app.files.put(file_path, png, "image/png")
                meta = {"name": "%s #%d" % (spec.get("collectionname") or project, n),
                        "description": spec.get("collectiondescription") or "",
                        "image": base + "files/" + urllib.parse.quote(file_path), "edition": n,
                        "dna": "-".join(map(str, pick)),
                        "attributes": [{"trait_type": name, "value": url.rsplit("/", 1)[-1]}
                                       for (name, _, _), url in zip(layers, chosen)]}
                z.writestr("images/%d.png" % n, png)
                z.writestr("json/%d.json" % n, json.dumps(meta))
                app.docs.set("%s/metadata/%04d" % (prefix, n),
                             {"ImageUrl": meta["image"], "jsonPath": [meta], "status": "0", "Lazy_minth": "0",
                              "Eth_minth": "0", "Poli_minth": "0",
                              "marketplace": [{"lazyMint": "", "Ethmint": "", "openseaurl": ""}]})
        zip_path = "%s/%s.zip" % (user, project)
        app.files.put("nftcollection/" + zip_path, archive.getvalue(), "application/zip")
        link = base + "files/nftcollection/" + urllib.parse.quote(zip_path)
        app.docs.set(prefix, {"download_urls": [zip_path], "projectSize": len(items)}, merge=True)
        app.docs.set("NFTDownload/" + user, {"DownloadData": True, "DownloadUrl": link}, merge=True)
        app.docs.set("NFTDownload/%s/NFTDStatus/%s" % (user, project),
                     {"DownloadData": True, "DownloadUrl": link}, merge=True)

    @app.route("POST", "/nftbuilder")
    def nftbuilder(req):
        form = {k: v[0] for k, v in urllib.parse.parse_qs(req.body.decode("utf-8")).items()}
        user, project = form.get("userId", ""), form.get("category", "")
        final = app.docs.get_data("userData/%s/nftfinaldata/%s/layers/%s" % (user, project, project)) \
            if user and project else None
        if final is None:
            raise ApiError(404, "NOT_FOUND", "no layers for %s/%s" % (user, project))
        threading.Thread(target=build, args=(req.base_url(), user, project, final.get("data") or {}),
                         daemon=True).start()
        return {"data": "success"}

    @app.route("POST", "/mint")
    def mint(req):
        app.docs.commit([{"op": "set", "path": "mintStandIn/counter", "merge": True,
                          "data": {"lastTokenId": {"$fv": "increment", "by": 1}}}])
        token = app.docs.get_data("mintStandIn/counter")["lastTokenId"]
        return {"statusCode": 200, "contract_address": CONTRACT,
                "network": req.json().get("network"), "body": json.dumps({"tokenId": str(token)})}
