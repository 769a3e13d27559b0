"""Stand-in for the app's account REST server (the calls of ApiInterface that sign-in uses):
country lookup, account status, the signed-payload login (insertData, which also makes the user's userData/{id}
document when absent), the Firebase token exchange,
the FAQ list and the static pages. The JWT key is the app's setting `login_secret_key`
(src/main/res/values/settings.xml), read here so that both sides share it."""
import base64
import hashlib
import hmac
import json
import os
import secrets
import sys
import urllib.parse
import uuid
import xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SETTINGS = os.path.join(HERE, "..", "..", "src", "main", "res", "values", "settings.xml")


def setting(name):
    for s in ET.parse(SETTINGS).getroot().iter("string"):
        if s.get("name") == name:
            return s.text or ""
    raise KeyError(name)


def b64decode(part):
    return base64.urlsafe_b64decode(part + "=" * (-len(part) % 4))


def verify_jwt(token, key):
    """The claims of an HS512 JWT signed with key, or None when the token or its signature is bad."""
    try:
        head, body, sig = token.split(".")
        if json.loads(b64decode(head)).get("alg") != "HS512":
            return None
        good = hmac.new(key.encode(), (head + "." + body).encode(), hashlib.sha512).digest()
        if not hmac.compare_digest(good, b64decode(sig)):
            return None
        return json.loads(b64decode(body))
    except (ValueError, TypeError):
        return None


def form(req):
    return {k: v[0] for k, v in urllib.parse.parse_qs(req.body.decode("utf-8"), keep_blank_values=True).items()}


def register(app):
    ApiError, Response = sys.modules["__main__"].ApiError, sys.modules["__main__"].Response

    def account_path(email):
        return "appUsers/" + hashlib.sha1(email.strip().lower().encode()).hexdigest()

    @app.route("GET", "/webservices/ClientDetails.php")
    def client_details(req):
        # No address lookup here: the country is this backend's setting (--country / BACKEND_COUNTRY).
        return {"IP": req.handler.client_address[0], "CountryCode": os.environ.get("BACKEND_COUNTRY", "US")}

    @app.route("POST", "/status")
    def status(req):
        u = app.users.find(req.json().get("email"))
        data = [] if u is None else [{"Username": u["username"],
                                      "UserStatus": "CONFIRMED" if u["confirmed"] else "UNCONFIRMED"}]
        # An e-mail that no user has answers a status other than 200, which the app takes for a new user
        # (GenerateOTPActivity then names the user from the e-mail, as its sign-up does).
        return {"status": 200 if data else 404, "data": data}

    @app.route("POST", "/insertData")
    def insert_data(req):
        claims = verify_jwt(form(req).get("payload", ""), setting("login_secret_key"))
        if claims is None or not claims.get("email"):
            raise ApiError(401, "INVALID_PAYLOAD", "The payload signature is invalid.")
        email = claims["email"].strip()
        path = account_path(email)
        account = app.docs.get_data(path)
        if account is None:
            account = {"id": uuid.uuid4().hex, "email": email, "access_token_key": secrets.token_hex(16),
                       "login_type": claims.get("login_type"), "product": claims.get("product")}
            app.docs.set(path, account)
        # Every sign-in passes here: the user's profile document is made when absent (the app reads it after
        # sign-in and updates it from the profile), with what this server knows of the user and the plan and
        # storage that the app's own first profile writes start with (no name: the app's first write still runs).
        if not app.docs.exists("userData/" + account["id"]):
            app.docs.set("userData/" + account["id"], {"email": account["email"], "clientId": account["id"],
                                                       "userType": "free", "totalCapacity": 50})
            getattr(app, "billing_account", lambda user: None)(account["id"])   # the payment server's record too
        return {"status": "200", "status_msg": "success",
                "userdata": {"id": account["id"], "email": account["email"],
                             "access_token_key": account["access_token_key"]}}

    @app.route("POST", "/token")
    def token(req):
        f = form(req)
        for d in app.docs.query({"path": "appUsers", "where": [{"field": "id", "op": "==", "value": f.get("_id")}]})["docs"]:
            if hmac.compare_digest(d["data"]["access_token_key"], f.get("client_token", "")):
                return Response(app.users.mint_custom_token(d["data"]["id"]).encode(), content_type="text/plain")
        raise ApiError(401, "INVALID_TOKEN", "client_token does not match the user.")

    @app.route("GET", "/faq")
    def faq(req):
        with open(os.path.join(HERE, "seed", "faq.json"), encoding="utf-8") as f:
            return json.load(f)

    def page(name):
        def serve(req):
            with open(os.path.join(HERE, "pages", name), "rb") as f:
                return Response(f.read(), content_type="text/html; charset=utf-8")
        return serve

    app.route("GET", "/privacy-policy")(page("privacy-policy.html"))
    app.route("GET", "/terms")(page("terms.html"))
    app.route("GET", "/widget/mobilebuild.html")(page("chat.html"))
