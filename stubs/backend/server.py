#!/usr/bin/env python3
"""Local backend: a stand-in for the app's outside services (Firestore, Firebase Storage, Firebase Auth custom
tokens, the Cognito user pool behind AWSMobileClient / Amplify Auth). Python 3 standard library; routes/nft.py
uses Pillow (Debian's python3-pil).

Start:  /usr/bin/python3 stubs/backend/server.py [--port 8089] [--host 127.0.0.1] [--data DIR] [--quiet]
State is kept under DIR (default stubs/backend/data/, created at start), so a restart keeps it.
Codes that the sign-in sends (sign-up confirmation, login code, forgot password) are printed on stdout as
    CODE <email> <code>

Protocol: JSON bodies in UTF-8. An error answers a 4xx/5xx status with {"error": {"code": C, "message": M}}
(C is the Cognito / Firestore error name, e.g. "UserNotConfirmedException", "NOT_FOUND").

  GET  /                                  health: {"ok": true, "routes": [...]}
Documents (paths are slash-separated, each segment URL-encoded; a document path has an even count of segments)
  GET  /db/doc/<docpath>[?since=N&wait=S] {"path","id","exists","data","seq"}; with since, waits up to S seconds
                                          (long poll) until the document changes after sequence number N
  GET  /db/list/<collpath>                {"docs": [...], "seq"} every document of a collection
  POST /db/query  {"path": collpath, "where": [{"field","op","value"}], "orderBy": [{"field","dir":"asc|desc"}],
                   "limit": n, "limitToLast": n, "startAt"|"startAfter"|"endAt"|"endBefore": [values...],
                   "since": N, "wait": S}     -> {"docs": [{"path","id","data","seq"}], "seq", "changed"}
                  ops: == != < <= > >= in not-in array-contains array-contains-any; field "__name__" is the id
  POST /db/commit {"writes": [{"op": "set", "path", "data", "merge": bool},
                              {"op": "update", "path", "data": {"dotted.field": value}},
                              {"op": "delete", "path"}]}      applied together -> {"seq"}
                  a value {"$fv": "delete"} removes a field, {"$fv": "increment", "by": n} adds,
                  {"$fv": "arrayUnion"|"arrayRemove", "values": [...]} edits an array
Files
  PUT  /files/<path>    body = bytes (Content-Type kept)  -> {"path","size","contentType","updated"}
  GET  /files/<path>    the bytes (the download URL adds ?token=T, new with each upload);  GET /files/<path>?meta=1 -> the metadata
  DELETE /files/<path>
Sign-in users (POST, JSON; "username" may also be the user's e-mail)
  /auth/signUp {username,password,attributes}      /auth/confirmSignUp {username,code}
  /auth/resendSignUpCode {username}                /auth/signIn {username,password} -> {"user","session"}
  /auth/customStart {username} -> {"challenge"}   /auth/customAnswer {username,challenge,answer}
                                                   -> {"done": true, "session","user"} | {"done": false,"challenge"}
  /auth/forgotPassword {username}                  /auth/confirmForgotPassword {username,code,password}
  /auth/changePassword {session,oldPassword,newPassword}
  /auth/session {session} -> {"valid","user"}      /auth/signOut {session}
  /auth/federatedSignIn {provider,token} -> {"identityId","session"}  (provider Google: token from /auth/customToken
                                                   with the claim provider "google", as the Google sign-in stand-in gets it)
  /auth/customToken {uid[,claims]} -> {"token"}   (Firebase custom token)   /auth/verifyCustomToken {token} -> {"uid"}
  GET /auth/lastCode?user=<username or email>      test aid: the last code sent to that user

Adding routes: put entries in ROUTES ((METHOD, path) -> handler(req); a path ending in "/*" matches the prefix), or
drop a module in stubs/backend/routes/ defining register(app); app.route(method, path) is the decorator, and
app.docs / app.files / app.users are the stores (e.g. app.users.find(name), app.users.mint_custom_token(uid)).
A handler returns a dict/list (sent as JSON), a Response, or raises ApiError. Seed data: every
stubs/backend/seed/firestore/*.json ({"doc/path": {fields}}) and every file under stubs/backend/seed/files/ is
loaded at start where that document / file does not exist yet; ${BASE} in a seed document stands for this
server's address.
"""
import argparse
import base64
import glob
import hashlib
import hmac
import importlib.util
import json
import math
import mimetypes
import os
import random
import secrets
import sys
import threading
import time
import urllib.parse
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


def now_ms():
    return int(time.time() * 1000)


class ApiError(Exception):
    def __init__(self, status, code, message):
        super().__init__(message)
        self.status, self.code, self.message = status, code, message


class Response:
    def __init__(self, body=b"", status=200, content_type="application/json", headers=None):
        self.body, self.status, self.content_type, self.headers = body, status, content_type, headers or {}


def write_json_file(path, obj):
    tmp = path + ".tmp"
    with open(tmp, "w", encoding="utf-8") as f:
        json.dump(obj, f, ensure_ascii=False)
    os.replace(tmp, path)


def split_path(path):
    segs = [s for s in path.strip("/").split("/") if s != ""]
    if not segs:
        raise ApiError(400, "INVALID_ARGUMENT", "empty path")
    return segs


def url_path(rest):
    return "/".join(urllib.parse.unquote(s) for s in rest.split("/") if s != "")


# ---------------------------------------------------------------- Firestore-like values

TYPE_RANK = {type(None): 0, bool: 1, int: 2, float: 2, str: 3, list: 6, dict: 7}


def rank(v):
    return TYPE_RANK.get(type(v), 8)


def compare(a, b):
    """Firestore-style ordering: by type first (null < bool < number < string < array < map), then by value."""
    ra, rb = rank(a), rank(b)
    if ra != rb:
        return -1 if ra < rb else 1
    if ra == 2:
        an, bn = isinstance(a, float) and math.isnan(a), isinstance(b, float) and math.isnan(b)
        if an or bn:
            return 0 if an and bn else (-1 if an else 1)
    if ra in (1, 2, 3):
        return 0 if a == b else (-1 if a < b else 1)
    if ra == 6:
        for x, y in zip(a, b):
            c = compare(x, y)
            if c:
                return c
        return (len(a) > len(b)) - (len(a) < len(b))
    if ra == 7:
        for (ka, va), (kb, vb) in zip(sorted(a.items()), sorted(b.items())):
            if ka != kb:
                return -1 if ka < kb else 1
            c = compare(va, vb)
            if c:
                return c
        return (len(a) > len(b)) - (len(a) < len(b))
    return 0


def equal(a, b):
    return rank(a) == rank(b) and compare(a, b) == 0


MISSING = object()


def get_field(data, field, doc_id=None):
    if field == "__name__":
        return doc_id
    cur = data
    for part in field.split("."):
        if not isinstance(cur, dict) or part not in cur:
            return MISSING
        cur = cur[part]
    return cur


def is_sentinel(v):
    return isinstance(v, dict) and "$fv" in v


def apply_sentinel(old, s):
    kind = s["$fv"]
    if kind == "delete":
        return MISSING
    if kind == "increment":
        by = s.get("by", 0)
        base = old if rank(old) == 2 else 0
        return base + by
    if kind == "arrayUnion":
        arr = list(old) if isinstance(old, list) else []
        for v in s.get("values", []):
            if not any(equal(v, x) for x in arr):
                arr.append(v)
        return arr
    if kind == "arrayRemove":
        arr = list(old) if isinstance(old, list) else []
        return [x for x in arr if not any(equal(x, v) for v in s.get("values", []))]
    if kind == "serverTimestamp":
        return now_ms()
    raise ApiError(400, "INVALID_ARGUMENT", "unknown field value " + str(kind))


def resolve(value, old=MISSING):
    """Plain value for storing: sentinels applied, nested maps resolved."""
    if is_sentinel(value):
        return apply_sentinel(None if old is MISSING else old, value)
    if isinstance(value, dict):
        out = {}
        for k, v in value.items():
            r = resolve(v)
            if r is not MISSING:
                out[k] = r
        return out
    return value


def merge_into(target, data):
    for k, v in data.items():
        if is_sentinel(v):
            r = apply_sentinel(target.get(k), v)
            if r is MISSING:
                target.pop(k, None)
            else:
                target[k] = r
        elif isinstance(v, dict) and isinstance(target.get(k), dict):
            merge_into(target[k], v)
        else:
            r = resolve(v)
            target[k] = r


def set_path(target, field, value):
    parts = field.split(".")
    cur = target
    for p in parts[:-1]:
        if not isinstance(cur.get(p), dict):
            cur[p] = {}
        cur = cur[p]
    last = parts[-1]
    r = apply_sentinel(cur.get(last), value) if is_sentinel(value) else resolve(value)
    if r is MISSING:
        cur.pop(last, None)
    else:
        cur[last] = r


# ---------------------------------------------------------------- document store

class DocStore:
    def __init__(self, directory):
        self.dir = directory
        os.makedirs(directory, exist_ok=True)
        self.docs = {}          # doc path -> {"data", "create", "update", "seq"}
        self.children = {}      # collection path -> set of doc ids
        self.coll_seq = {}      # collection path -> seq of last change in it
        self.deleted_seq = {}   # doc path -> seq of its deletion
        self.cond = threading.Condition()
        self.seq = now_ms()     # grows across restarts
        for f in glob.glob(os.path.join(directory, "*.json")):
            try:
                with open(f, encoding="utf-8") as fh:
                    rec = json.load(fh)
                self._index(rec["path"], rec)
            except (OSError, ValueError, KeyError) as e:
                print("skip broken document file", f, e, file=sys.stderr)

    @staticmethod
    def check_doc(path):
        segs = split_path(path)
        if len(segs) % 2:
            raise ApiError(400, "INVALID_ARGUMENT", "not a document path: " + path)
        return "/".join(segs)

    @staticmethod
    def check_coll(path):
        segs = split_path(path)
        if len(segs) % 2 == 0:
            raise ApiError(400, "INVALID_ARGUMENT", "not a collection path: " + path)
        return "/".join(segs)

    def _file(self, path):
        return os.path.join(self.dir, hashlib.sha1(path.encode("utf-8")).hexdigest() + ".json")

    def _index(self, path, rec):
        self.docs[path] = rec
        parent, _, doc_id = path.rpartition("/")
        self.children.setdefault(parent, set()).add(doc_id)

    def _out(self, path):
        rec = self.docs.get(path)
        doc_id = path.rpartition("/")[2]
        if rec is None:
            return {"path": path, "id": doc_id, "exists": False, "data": None,
                    "seq": self.deleted_seq.get(path, 0)}
        return {"path": path, "id": doc_id, "exists": True, "data": rec["data"], "seq": rec["seq"],
                "createTime": rec["create"], "updateTime": rec["update"]}

    def get(self, path, since=None, wait=0.0):
        path = self.check_doc(path)
        deadline = time.time() + min(max(wait, 0.0), 60.0)
        with self.cond:
            while since is not None and self._doc_seq(path) <= since and time.time() < deadline:
                self.cond.wait(deadline - time.time())
            out = self._out(path)
            out["changed"] = since is None or self._doc_seq(path) > since
            return out

    def _doc_seq(self, path):
        rec = self.docs.get(path)
        return rec["seq"] if rec else self.deleted_seq.get(path, 0)

    def exists(self, path):
        with self.cond:
            return self.check_doc(path) in self.docs

    def get_data(self, path):
        """The data of a document (a copy) or None; for route modules."""
        with self.cond:
            rec = self.docs.get(self.check_doc(path))
            return json.loads(json.dumps(rec["data"])) if rec else None

    def set(self, path, data, merge=False):
        """Write one document; for route modules."""
        return self.commit([{"op": "set", "path": path, "data": data, "merge": merge}])

    def update(self, path, data):
        return self.commit([{"op": "update", "path": path, "data": data}])

    def delete(self, path):
        return self.commit([{"op": "delete", "path": path}])

    def commit(self, writes):
        with self.cond:
            staged = {}
            for w in writes:
                op, path = w.get("op"), self.check_doc(w.get("path", ""))
                cur = staged[path] if path in staged else (
                    json.loads(json.dumps(self.docs[path]["data"])) if path in self.docs else None)
                data = w.get("data") or {}
                if not isinstance(data, dict):
                    raise ApiError(400, "INVALID_ARGUMENT", "data must be a map")
                if op == "set":
                    if w.get("merge") and cur is not None:
                        merge_into(cur, data)
                    elif w.get("merge"):
                        cur = {}
                        merge_into(cur, data)
                    else:
                        cur = resolve(data)
                elif op == "update":
                    if cur is None:
                        raise ApiError(404, "NOT_FOUND", "No document to update: " + path)
                    for k, v in data.items():
                        set_path(cur, k, v)
                elif op == "delete":
                    cur = None
                else:
                    raise ApiError(400, "INVALID_ARGUMENT", "unknown write op " + str(op))
                staged[path] = cur
            t = now_ms()
            for path, data in staged.items():
                self.seq += 1
                parent = path.rpartition("/")[0]
                self.coll_seq[parent] = self.seq
                if data is None:
                    if path in self.docs:
                        del self.docs[path]
                        self.children.get(parent, set()).discard(path.rpartition("/")[2])
                    self.deleted_seq[path] = self.seq
                    try:
                        os.remove(self._file(path))
                    except FileNotFoundError:
                        pass
                else:
                    old = self.docs.get(path)
                    rec = {"path": path, "data": data, "create": old["create"] if old else t,
                           "update": t, "seq": self.seq}
                    self._index(path, rec)
                    write_json_file(self._file(path), rec)
            self.cond.notify_all()
            return {"seq": self.seq}

    def query(self, spec, since=None, wait=0.0):
        coll = self.check_coll(spec.get("path", ""))
        deadline = time.time() + min(max(wait, 0.0), 60.0)
        with self.cond:
            while since is not None and self.coll_seq.get(coll, 0) <= since and time.time() < deadline:
                self.cond.wait(deadline - time.time())
            seq = self.coll_seq.get(coll, 0)
            docs = [self._out(coll + "/" + i) for i in self.children.get(coll, ())]
        docs = run_query(docs, spec)
        return {"docs": docs, "seq": seq, "changed": since is None or seq > since}


def run_query(docs, spec):
    where = spec.get("where") or []
    order = [dict(o) for o in (spec.get("orderBy") or [])]
    for f in where:
        if f.get("op") in ("<", "<=", ">", ">=", "!=", "not-in") and not order:
            order.append({"field": f["field"], "dir": "asc"})
    out = []
    for d in docs:
        if all(match(d, f) for f in where) and all(
                get_field(d["data"], o["field"], d["id"]) is not MISSING for o in order):
            out.append(d)
    last_dir = order[-1].get("dir", "asc") if order else "asc"
    keys = order + [{"field": "__name__", "dir": last_dir}]

    def cmp_doc(a, b):
        for o in keys:
            c = compare(get_field(a["data"], o["field"], a["id"]), get_field(b["data"], o["field"], b["id"]))
            if c:
                return -c if o.get("dir") == "desc" else c
        return 0

    import functools
    out.sort(key=functools.cmp_to_key(cmp_doc))

    def cursor_cmp(d, values):
        for o, v in zip(keys, values):
            c = compare(get_field(d["data"], o["field"], d["id"]), v)
            if c:
                return -c if o.get("dir") == "desc" else c
        return 0

    for name, keep in (("startAt", lambda c: c >= 0), ("startAfter", lambda c: c > 0),
                       ("endAt", lambda c: c <= 0), ("endBefore", lambda c: c < 0)):
        if spec.get(name) is not None:
            out = [d for d in out if keep(cursor_cmp(d, spec[name]))]
    if spec.get("limit") is not None:
        out = out[:int(spec["limit"])]
    if spec.get("limitToLast") is not None:
        n = int(spec["limitToLast"])
        out = out[-n:] if n else []
    return out


def match(doc, f):
    field, op, value = f.get("field"), f.get("op"), f.get("value")
    v = get_field(doc["data"], field, doc["id"])
    if v is MISSING:
        return False
    if op == "==":
        return equal(v, value)
    if op == "!=":
        return v is not None and not equal(v, value)
    if op in ("<", "<=", ">", ">="):
        if rank(v) != rank(value):
            return False
        c = compare(v, value)
        return {"<": c < 0, "<=": c <= 0, ">": c > 0, ">=": c >= 0}[op]
    if op == "array-contains":
        return isinstance(v, list) and any(equal(x, value) for x in v)
    if op == "array-contains-any":
        return isinstance(v, list) and any(equal(x, y) for x in v for y in (value or []))
    if op == "in":
        return any(equal(v, y) for y in (value or []))
    if op == "not-in":
        return v is not None and not any(equal(v, y) for y in (value or []))
    raise ApiError(400, "INVALID_ARGUMENT", "unknown operator " + str(op))


# ---------------------------------------------------------------- file store

class FileStore:
    def __init__(self, directory):
        self.dir = directory
        os.makedirs(directory, exist_ok=True)
        self.lock = threading.Lock()

    def _base(self, path):
        return os.path.join(self.dir, hashlib.sha1(path.encode("utf-8")).hexdigest())

    def put(self, path, data, content_type=None):
        path = "/".join(split_path(path))
        if not content_type or content_type.split(";")[0] in ("application/octet-stream",
                                                              "application/x-www-form-urlencoded"):
            content_type = mimetypes.guess_type(path)[0] or sniff(data) or "application/octet-stream"
        meta = {"path": path, "name": path.rpartition("/")[2], "size": len(data), "contentType": content_type,
                "updated": now_ms(), "md5Hash": base64.b64encode(hashlib.md5(data).digest()).decode(),
                "token": uuid.uuid4().hex}   # as Firebase Storage: each upload gets a new download token
        with self.lock:
            with open(self._base(path) + ".bin.tmp", "wb") as f:
                f.write(data)
            os.replace(self._base(path) + ".bin.tmp", self._base(path) + ".bin")
            write_json_file(self._base(path) + ".meta.json", meta)
        return meta

    def meta(self, path):
        path = "/".join(split_path(path))
        try:
            with open(self._base(path) + ".meta.json", encoding="utf-8") as f:
                return json.load(f)
        except FileNotFoundError:
            return None

    def read(self, path):
        m = self.meta(path)
        if m is None:
            return None, None
        with open(self._base(m["path"]) + ".bin", "rb") as f:
            return f.read(), m

    def delete(self, path):
        path = "/".join(split_path(path))
        with self.lock:
            found = False
            for ext in (".bin", ".meta.json"):
                try:
                    os.remove(self._base(path) + ext)
                    found = True
                except FileNotFoundError:
                    pass
        return found


def sniff(data):
    if data.startswith(b"\x89PNG"):
        return "image/png"
    if data.startswith(b"\xff\xd8"):
        return "image/jpeg"
    if data[:4] == b"RIFF" and data[8:12] == b"WEBP":
        return "image/webp"
    if data[:3] == b"GIF":
        return "image/gif"
    return None


# ---------------------------------------------------------------- users (Cognito stand-in) and tokens

def cognito(code, message, status=400):
    return ApiError(status, code, message)


LOCK_AFTER = 3                  # failed attempts
LOCK_MS = 15 * 60 * 1000
CODE_MS = 24 * 60 * 60 * 1000
SEND_LIMIT = 5                  # codes per user per hour
TOKEN_MS = 24 * 60 * 60 * 1000  # custom token lifetime


class UserStore:
    def __init__(self, directory):
        self.file = os.path.join(directory, "users.json")
        os.makedirs(directory, exist_ok=True)
        self.lock = threading.RLock()
        self.state = {"users": {}, "sessions": {}, "identities": {}, "secret": secrets.token_hex(32)}
        if os.path.exists(self.file):
            with open(self.file, encoding="utf-8") as f:
                self.state.update(json.load(f))
        self.save()

    def save(self):
        write_json_file(self.file, self.state)

    # -- lookup
    def find(self, name):
        """The user whose username or e-mail is name (case-insensitive e-mail), or None."""
        if not name:
            return None
        with self.lock:
            users = self.state["users"]
            if name in users:
                return users[name]
            low = name.strip().lower()
            for u in users.values():
                if (u.get("email") or "").lower() == low or u["username"].lower() == low:
                    return u
        return None

    def need(self, name, message="User does not exist."):
        u = self.find(name)
        if u is None:
            raise cognito("UserNotFoundException", message)
        return u

    @staticmethod
    def public(u):
        return {"username": u["username"], "email": u.get("email"), "sub": u["sub"], "confirmed": u["confirmed"],
                "attributes": u.get("attributes", {})}

    # -- helpers
    @staticmethod
    def hash_password(password, salt=None):
        salt = salt or secrets.token_hex(8)
        return salt + "$" + hashlib.pbkdf2_hmac("sha256", password.encode(), salt.encode(), 20000).hex()

    def check_password(self, u, password):
        salt = u["password"].split("$", 1)[0]
        return hmac.compare_digest(self.hash_password(password or "", salt), u["password"])

    @staticmethod
    def check_policy(password):
        if not password or len(password) < 8:
            raise cognito("InvalidPasswordException", "Password did not conform with policy: Password not long enough")

    @staticmethod
    def delivery(u):
        email = u.get("email") or u["username"]
        name, _, host = email.partition("@")
        masked = (name[:1] + "***@" + host[:1] + "***") if host else name[:1] + "***"
        return {"destination": masked, "medium": "EMAIL", "attribute": "email"}

    def send_code(self, u, purpose, limited=True):
        t = now_ms()
        sent = [s for s in u.get("sent", []) if t - s < 3600 * 1000]
        if limited and len(sent) >= SEND_LIMIT:
            raise cognito("LimitExceededException", "Attempt limit exceeded, please try after some time.")
        sent.append(t)
        u["sent"] = sent
        code = "%06d" % random.SystemRandom().randrange(1000000)
        u.setdefault("codes", {})[purpose] = {"code": code, "expires": t + CODE_MS}
        u["lastCode"] = code
        print("CODE %s %s" % (u.get("email") or u["username"], code), flush=True)
        return code

    def take_code(self, u, purpose, code):
        c = u.get("codes", {}).get(purpose)
        if c is None:
            raise cognito("ExpiredCodeException", "Invalid code provided, please request a code again.")
        if now_ms() > c["expires"]:
            raise cognito("ExpiredCodeException", "Invalid code provided, please request a code again.")
        if (code or "").strip() != c["code"]:
            raise cognito("CodeMismatchException", "Invalid verification code provided, please try again.")
        del u["codes"][purpose]

    def check_lock(self, u):
        if u.get("lockedUntil", 0) > now_ms():
            raise cognito("UserLambdaValidationException",
                          "PreAuthentication failed with error login is locked for next 15 minutes.")

    def failed(self, u):
        u["failed"] = u.get("failed", 0) + 1
        if u["failed"] >= LOCK_AFTER:
            u["failed"] = 0
            u["lockedUntil"] = now_ms() + LOCK_MS

    def new_session(self, u):
        token = secrets.token_urlsafe(24)
        self.state["sessions"][token] = {"sub": u["sub"], "username": u["username"], "created": now_ms()}
        return token

    def session_user(self, token):
        s = self.state["sessions"].get(token or "")
        if s is None:
            return None
        u = self.state["users"].get(s["username"])
        return u if u is not None and u["sub"] == s["sub"] else None

    # -- operations (each takes the request's JSON body)
    def sign_up(self, b):
        with self.lock:
            username = (b.get("username") or "").strip()
            if not username:
                raise cognito("InvalidParameterException", "Username cannot be empty")
            attrs = dict(b.get("attributes") or {})
            email = attrs.get("email") or (username if "@" in username else None)
            if self.find(username) is not None or (email and self.find(email) is not None):
                raise cognito("UsernameExistsException", "User already exists")
            self.check_policy(b.get("password"))
            u = {"username": username, "email": email, "sub": str(uuid.uuid4()), "confirmed": False,
                 "password": self.hash_password(b["password"]), "attributes": attrs, "created": now_ms()}
            self.state["users"][username] = u
            self.send_code(u, "signup", limited=False)
            self.save()
            return {"user": self.public(u), "confirmed": False, "codeDelivery": self.delivery(u)}

    def confirm_sign_up(self, b):
        with self.lock:
            u = self.need(b.get("username"), "Username/client id combination not found.")
            if u["confirmed"]:
                raise cognito("NotAuthorizedException", "User cannot be confirmed. Current status is CONFIRMED")
            try:
                self.take_code(u, "signup", b.get("code"))
            finally:
                self.save()
            u["confirmed"] = True
            self.save()
            return {"user": self.public(u), "confirmed": True}

    def resend_sign_up(self, b):
        with self.lock:
            u = self.need(b.get("username"), "Username/client id combination not found.")
            if u["confirmed"]:
                raise cognito("InvalidParameterException", "User is already confirmed.")
            self.send_code(u, "signup")
            self.save()
            return {"user": self.public(u), "confirmed": False, "codeDelivery": self.delivery(u)}

    def sign_in(self, b):
        with self.lock:
            u = self.need(b.get("username"))
            self.check_lock(u)
            if not self.check_password(u, b.get("password")):
                self.failed(u)
                self.save()
                raise cognito("NotAuthorizedException", "Incorrect username or password.")
            if not u["confirmed"]:
                raise cognito("UserNotConfirmedException", "User is not confirmed.")
            u["failed"] = 0
            token = self.new_session(u)
            self.save()
            return {"user": self.public(u), "session": token}

    def custom_start(self, b):
        with self.lock:
            u = self.need(b.get("username"))
            self.check_lock(u)
            challenge = secrets.token_urlsafe(12)
            u["challenge"] = challenge
            sent = False
            if u["confirmed"]:          # an unconfirmed user answers with the sign-up code instead
                self.send_code(u, "login", limited=False)
                sent = True
            self.save()
            return {"user": self.public(u), "challenge": challenge, "codeSent": sent,
                    "codeDelivery": self.delivery(u)}

    def custom_answer(self, b):
        with self.lock:
            u = self.need(b.get("username"))
            self.check_lock(u)
            if not b.get("challenge") or b.get("challenge") != u.get("challenge"):
                raise cognito("NotAuthorizedException", "Invalid session for the user.")
            if not u["confirmed"]:
                raise cognito("UserNotConfirmedException", "User is not confirmed.")
            c = u.get("codes", {}).get("login")
            if c is None or now_ms() > c["expires"]:
                raise cognito("NotAuthorizedException", "Invalid session for the user, session is expired.")
            if (b.get("answer") or "").strip() != c["code"]:
                self.failed(u)
                self.save()
                self.check_lock(u)
                return {"done": False, "challenge": u["challenge"], "user": self.public(u)}
            del u["codes"]["login"]
            u.pop("challenge", None)
            u["failed"] = 0
            token = self.new_session(u)
            self.save()
            return {"done": True, "session": token, "user": self.public(u)}

    def forgot_password(self, b):
        with self.lock:
            u = self.need(b.get("username"), "Username/client id combination not found.")
            if not u["confirmed"]:
                raise cognito("InvalidParameterException",
                              "Cannot reset password for the user as there is no registered/verified email or phone_number")
            self.send_code(u, "forgot")
            self.save()
            return {"user": self.public(u), "codeDelivery": self.delivery(u)}

    def confirm_forgot_password(self, b):
        with self.lock:
            u = self.need(b.get("username"), "Username/client id combination not found.")
            self.check_policy(b.get("password"))
            try:
                self.take_code(u, "forgot", b.get("code"))
            finally:
                self.save()
            u["password"] = self.hash_password(b["password"])
            u["failed"], u["lockedUntil"] = 0, 0
            self.save()
            return {"user": self.public(u)}

    def change_password(self, b):
        with self.lock:
            u = self.session_user(b.get("session"))
            if u is None:
                raise cognito("NotAuthorizedException", "Access Token has been revoked")
            if not self.check_password(u, b.get("oldPassword")):
                raise cognito("NotAuthorizedException", "Incorrect username or password.")
            self.check_policy(b.get("newPassword"))
            u["password"] = self.hash_password(b["newPassword"])
            self.save()
            return {"user": self.public(u)}

    def session(self, b):
        with self.lock:
            u = self.session_user(b.get("session"))
            if u is None:
                ident = self.state["identities"].get(b.get("session") or "")
                return {"valid": ident is not None, "user": None, "identity": ident}
            return {"valid": True, "user": self.public(u)}

    def sign_out(self, b):
        with self.lock:
            s = self.state["sessions"].pop(b.get("session") or "", None)
            self.state["identities"].pop(b.get("session") or "", None)
            if s is not None and b.get("global"):
                for k in [k for k, v in self.state["sessions"].items() if v["sub"] == s["sub"]]:
                    del self.state["sessions"][k]
            self.save()
            return {"ok": True}

    def federated(self, b):
        with self.lock:
            provider, token = b.get("provider") or "", b.get("token") or ""
            if not token:
                raise cognito("NotAuthorizedException", "Invalid login token. Missing a required claim: aud")
            if provider.lower() in ("google", "accounts.google.com"):   # id tokens of the Google sign-in stand-in
                try:
                    claims = self.verify_custom_token(token)["claims"]
                except ApiError:
                    claims = {}
                if claims.get("provider") != "google":
                    raise cognito("NotAuthorizedException", "Invalid login token. Not a valid Google id token.")
            identity = "local:" + hashlib.sha1((provider + ":" + token).encode()).hexdigest()[:24]
            session = secrets.token_urlsafe(24)
            self.state["identities"][session] = {"identityId": identity, "provider": provider, "created": now_ms()}
            self.save()
            return {"identityId": identity, "session": session}

    # -- Firebase custom tokens (signed JWT form, HS256 with the store's secret)
    def mint_custom_token(self, uid, claims=None):
        def b64(d):
            return base64.urlsafe_b64encode(json.dumps(d, separators=(",", ":")).encode()).rstrip(b"=").decode()
        t = now_ms() // 1000
        head = b64({"alg": "HS256", "typ": "JWT"})
        body = b64({"uid": str(uid), "claims": claims or {}, "iat": t, "exp": t + TOKEN_MS // 1000})
        sig = hmac.new(self.state["secret"].encode(), (head + "." + body).encode(), hashlib.sha256).digest()
        return head + "." + body + "." + base64.urlsafe_b64encode(sig).rstrip(b"=").decode()

    def verify_custom_token(self, token):
        bad = cognito("INVALID_CUSTOM_TOKEN", "The custom token format is incorrect. Please check the documentation.")
        parts = (token or "").split(".")
        if len(parts) != 3:
            raise bad
        sig = hmac.new(self.state["secret"].encode(), (parts[0] + "." + parts[1]).encode(), hashlib.sha256).digest()
        if not hmac.compare_digest(base64.urlsafe_b64encode(sig).rstrip(b"=").decode(), parts[2]):
            raise bad
        body = json.loads(base64.urlsafe_b64decode(parts[1] + "=" * (-len(parts[1]) % 4)))
        if body.get("exp", 0) < time.time():
            raise cognito("INVALID_CUSTOM_TOKEN", "The custom token has expired.")
        return {"uid": body["uid"], "claims": body.get("claims", {})}


# ---------------------------------------------------------------- HTTP plumbing

ROUTES = {}


def route(method, path):
    def deco(fn):
        ROUTES[(method.upper(), path)] = fn
        return fn
    return deco


class Request:
    def __init__(self, handler, method, path, query, body, rest=""):
        self.handler, self.method, self.path, self.query, self.body, self.rest = \
            handler, method, path, query, body, rest
        self.headers = handler.headers
        self.app = APP

    def json(self):
        if not self.body:
            return {}
        try:
            return json.loads(self.body.decode("utf-8"))
        except ValueError as e:
            raise ApiError(400, "INVALID_ARGUMENT", "bad JSON body: %s" % e)

    def arg(self, name, default=None):
        return self.query.get(name, default)

    def base_url(self):
        return "http://%s/" % (self.headers.get("Host") or "%s:%d" % self.handler.server.server_address[:2])


class App:
    """What route modules see: the stores and the route decorator."""
    def __init__(self, data_dir):
        self.data_dir = data_dir
        self.docs = DocStore(os.path.join(data_dir, "firestore"))
        self.files = FileStore(os.path.join(data_dir, "files"))
        self.users = UserStore(data_dir)
        self.routes = ROUTES
        self.route = route


APP = None


def find_route(method, path):
    fn = ROUTES.get((method, path))
    if fn is not None:
        return fn, ""
    best = None
    for (m, p), f in ROUTES.items():
        if m == method and p.endswith("/*") and path.startswith(p[:-1]):
            if best is None or len(p) > len(best[0]):
                best = (p, f)
    if best:
        return best[1], path[len(best[0]) - 1:]
    return None, None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "LocalBackend/1.0"
    quiet = False

    def _handle(self, method):
        # Leading slashes merged, as web servers do: the poster maker's addresses have "//API/...".
        parsed = urllib.parse.urlsplit("/" + self.path.lstrip("/"))
        query = {k: v[0] for k, v in urllib.parse.parse_qs(parsed.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        fn, rest = find_route(method, parsed.path)
        try:
            if fn is None:
                raise ApiError(404, "NOT_FOUND", "no route %s %s" % (method, parsed.path))
            out = fn(Request(self, method, parsed.path, query, body, rest))
            if not isinstance(out, Response):
                out = Response(json.dumps(out, ensure_ascii=False).encode("utf-8"))
        except ApiError as e:
            out = Response(json.dumps({"error": {"code": e.code, "message": e.message}}).encode(), e.status)
        except Exception as e:  # noqa: BLE001 - report any handler failure as a 500
            import traceback
            traceback.print_exc()
            out = Response(json.dumps({"error": {"code": "INTERNAL", "message": repr(e)}}).encode(), 500)
        self.send_response(out.status)
        ctype = out.content_type + ("; charset=utf-8" if out.content_type == "application/json" else "")
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(out.body)))
        for k, v in out.headers.items():
            self.send_header(k, v)
        self.end_headers()
        if method != "HEAD":
            self.wfile.write(out.body)

    def do_GET(self):
        self._handle("GET")

    def do_POST(self):
        self._handle("POST")

    def do_PUT(self):
        self._handle("PUT")

    def do_DELETE(self):
        self._handle("DELETE")

    def do_PATCH(self):
        self._handle("PATCH")

    def log_message(self, fmt, *args):
        if not self.quiet:
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


# ---------------------------------------------------------------- routes

@route("GET", "/")
def health(req):
    return {"ok": True, "routes": sorted("%s %s" % k for k in ROUTES)}


@route("GET", "/db/doc/*")
def db_doc(req):
    since = req.arg("since")
    return req.app.docs.get(url_path(req.rest), int(since) if since else None, float(req.arg("wait", 25)))


@route("GET", "/db/list/*")
def db_list(req):
    return req.app.docs.query({"path": url_path(req.rest)})


@route("POST", "/db/query")
def db_query(req):
    b = req.json()
    since = b.get("since")
    return req.app.docs.query(b, int(since) if since is not None else None, float(b.get("wait", 25)))


@route("POST", "/db/commit")
def db_commit(req):
    return req.app.docs.commit(req.json().get("writes") or [])


def download_url(req, meta):
    return req.base_url() + "files/" + urllib.parse.quote(meta["path"]) + "?token=" + meta.get("token", "")


def _file_put(req):
    meta = req.app.files.put(url_path(req.rest), req.body, req.headers.get("Content-Type"))
    meta["downloadUrl"] = download_url(req, meta)
    return meta


route("PUT", "/files/*")(_file_put)
route("POST", "/files/*")(_file_put)


@route("GET", "/files/*")
def file_get(req):
    path = url_path(req.rest)
    if req.arg("meta") is not None:
        meta = req.app.files.meta(path)
        if meta is None:
            raise ApiError(404, "object-not-found", "Object does not exist at location.")
        meta["downloadUrl"] = download_url(req, meta)
        return meta
    data, meta = req.app.files.read(path)
    if data is None:
        raise ApiError(404, "object-not-found", "Object does not exist at location.")
    return Response(data, content_type=meta.get("contentType") or "application/octet-stream")


@route("DELETE", "/files/*")
def file_delete(req):
    if not req.app.files.delete(url_path(req.rest)):
        raise ApiError(404, "object-not-found", "Object does not exist at location.")
    return {"ok": True}


for _name, _op in (("signUp", "sign_up"), ("confirmSignUp", "confirm_sign_up"),
                   ("resendSignUpCode", "resend_sign_up"), ("signIn", "sign_in"),
                   ("customStart", "custom_start"), ("customAnswer", "custom_answer"),
                   ("forgotPassword", "forgot_password"), ("confirmForgotPassword", "confirm_forgot_password"),
                   ("changePassword", "change_password"), ("session", "session"), ("signOut", "sign_out"),
                   ("federatedSignIn", "federated")):
    route("POST", "/auth/" + _name)(lambda req, _op=_op: getattr(req.app.users, _op)(req.json()))


@route("POST", "/auth/customToken")
def auth_custom_token(req):
    b = req.json()
    if not b.get("uid"):
        raise ApiError(400, "INVALID_ARGUMENT", "uid is required")
    return {"token": req.app.users.mint_custom_token(b["uid"], b.get("claims"))}


@route("POST", "/auth/verifyCustomToken")
def auth_verify_custom_token(req):
    return req.app.users.verify_custom_token(req.json().get("token"))


@route("GET", "/auth/lastCode")
def auth_last_code(req):
    u = req.app.users.find(req.arg("user"))
    if u is None or not u.get("lastCode"):
        raise ApiError(404, "UserNotFoundException", "no code sent to " + str(req.arg("user")))
    return {"username": u["username"], "email": u.get("email"), "code": u["lastCode"]}


# ---------------------------------------------------------------- start

def load_route_modules(app):
    for path in sorted(glob.glob(os.path.join(HERE, "routes", "*.py"))):
        name = "backend_routes_" + os.path.splitext(os.path.basename(path))[0]
        spec = importlib.util.spec_from_file_location(name, path)
        mod = importlib.util.module_from_spec(spec)
        spec.loader.exec_module(mod)
        if hasattr(mod, "register"):
            mod.register(app)


def load_seed(app, base):
    """Seed documents may name this server's address as ${BASE} (e.g. in file URLs)."""
    for path in sorted(glob.glob(os.path.join(HERE, "seed", "firestore", "*.json"))):
        with open(path, encoding="utf-8") as f:
            docs = json.loads(f.read().replace("${BASE}", base))
        writes = [{"op": "set", "path": p, "data": d} for p, d in docs.items() if not app.docs.exists(p)]
        if writes:
            app.docs.commit(writes)
    root = os.path.join(HERE, "seed", "files")
    for dirpath, _, names in os.walk(root):
        for n in names:
            full = os.path.join(dirpath, n)
            rel = os.path.relpath(full, root).replace(os.sep, "/")
            if app.files.meta(rel) is None:
                with open(full, "rb") as f:
                    app.files.put(rel, f.read())


def main(argv=None):
    global APP
    ap = argparse.ArgumentParser(description="Local backend for the app's outside services")
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--data", default=os.path.join(HERE, "data"))
    ap.add_argument("--quiet", action="store_true", help="no request log on stderr")
    args = ap.parse_args(argv)
    os.makedirs(args.data, exist_ok=True)
    APP = App(os.path.abspath(args.data))
    load_route_modules(APP)
    load_seed(APP, "http://%s:%d/" % (args.host, args.port))
    Handler.quiet = args.quiet
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    server.daemon_threads = True
    print("backend listening on http://%s:%d/ data=%s" % (args.host, server.server_address[1], APP.data_dir),
          flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
