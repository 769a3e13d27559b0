"""Stand-in for the app's collection builder (nftbuilder) and minting service (mint).

nftbuilder composes the requested number of items from the layer images that GenerateNFT wrote under
userData/{userId}/nftfinaldata/{project}/layers/{project}: one image of each layer in layerOrder,
picked by the layer's rarity, each fitted into the canvas and drawn where the editor's preview draws
it (centred across, top edge). Each item is a PNG in the file store with its metadata document under
userData/{userId}/testingCanva/{project}/metadata; the collection (PNGs and metadata) is one zip under
nftcollection/; then NFTDownload/{userId} and its NFTDStatus/{project} document are marked ready with
the zip's link. PNG is read and written here with zlib (8-bit, non-interlaced images).

mint is a plain stand-in of a chain: token ids from a counter, the contract address from CONTRACT
below; no chain is called."""
import io
import json
import random
import struct
import sys
import threading
import urllib.parse
import urllib.request
import zipfile
import zlib

CONTRACT = "0x00000000000000000000000000000000000C0DE1"   # this stand-in's own contract address
CHANNELS = {0: 1, 2: 3, 3: 1, 4: 2, 6: 4}                   # PNG colour type -> samples per pixel


def png_decode(data):
    """(width, height, rows of RGBA bytes) of an 8-bit, non-interlaced PNG."""
    if data[:8] != b"\x89PNG\r\n\x1a\n":
        raise ValueError("not a PNG")
    pos, idat, palette, trns = 8, b"", None, b""
    while pos < len(data):
        size, kind = struct.unpack(">I4s", data[pos:pos + 8])
        body = data[pos + 8:pos + 8 + size]
        pos += 12 + size
        if kind == b"IHDR":
            width, height, depth, ctype, _, _, interlace = struct.unpack(">IIBBBBB", body)
            if depth != 8 or interlace:
                raise ValueError("only 8-bit non-interlaced PNG")
        elif kind == b"PLTE":
            palette = body
        elif kind == b"tRNS":
            trns = body
        elif kind == b"IDAT":
            idat += body
    n = CHANNELS[ctype]
    raw, stride, prev, rows = zlib.decompress(idat), width * n, bytearray(width * n), []
    for y in range(height):
        f, line = raw[y * (stride + 1)], bytearray(raw[y * (stride + 1) + 1:(y + 1) * (stride + 1)])
        for i in range(stride):
            a = line[i - n] if i >= n else 0
            b, c = prev[i], prev[i - n] if i >= n else 0
            if f == 1:
                line[i] = (line[i] + a) & 255
            elif f == 2:
                line[i] = (line[i] + b) & 255
            elif f == 3:
                line[i] = (line[i] + (a + b) // 2) & 255
            elif f == 4:
                p = a + b - c
                pa, pb, pc = abs(p - a), abs(p - b), abs(p - c)
                line[i] = (line[i] + (a if pa <= pb and pa <= pc else b if pb <= pc else c)) & 255
        rows.append(bytes(rgba(line, ctype, palette, trns)))
        prev = line
    return width, height, rows


def rgba(line, ctype, palette, trns):
    out = bytearray()
    for i in range(0, len(line), CHANNELS[ctype]):
        if ctype == 6:
            out += line[i:i + 4]
        elif ctype == 2:
            out += line[i:i + 3] + b"\xff"
        elif ctype == 3:
            k = line[i]
            out += palette[3 * k:3 * k + 3] + bytes([trns[k] if k < len(trns) else 255])
        else:
            out += bytes([line[i]] * 3 + [line[i + 1] if ctype == 4 else 255])
    return out


def png_encode(width, height, rows):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    raw = b"".join(b"\x00" + bytes(r) for r in rows)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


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
        return png_decode(data)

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
