"""Stand-in for the app's payment server: payment_encryption and the metered-billing and pricing calls
that go through checkout, the PayPal pricing (pricing) and order (paymentOrder) with its payment page. A
plain stand-in: the "encryption" is base64 of the JSON, the plan and its prices are PLAN below, and each
user's record (billing product id, active metered plan, balance, usage per service) is kept in the
document billingStandIn/{userId}. Nothing is ever paid through it: the PayPal page it gives never
reports a payment; credits (addCreditFund) and a subscription (updatePaymentInApp, which makes the
user's userType "paid") are only recorded as the app reports a purchase it made through Play Billing,
which with no store never happens.

A request names its user by userId or appOwnerId, or by the billing product id that this stand-in gives
the user (written to userData/{userId}.productId, where the app reads it, and with the plan's currency to
paymentDetails/{userId}); a product id it did not give ("null" before the app has one) answers the plan
with a zero balance. The record is made when the user's profile is (insertData), so the app finds its
paymentDetails on its first read."""
import base64
import html
import json
import sys
import urllib.parse

PLAN = {"planId": "1", "planName": "Metered", "currencySymbol": "$", "currency": "USD",
        "extraUsageCharges": {"nftGenerationsPrice": "0.10", "spaceUsagePrice": "0.01", "polygonmintingPrice": "0.50"},
        "giftedItems": {"nftGenerations": "10", "spaceUsage": "50", "polygonminting": "2"}}
SERVICES = {"nftGenerations": "NftGenerations", "polygonminting": "Polygonminting"}   # meter log -> usage name


def encode(obj):
    return base64.urlsafe_b64encode(json.dumps(obj).encode("utf-8")).decode("ascii")


def register(app):
    ApiError = sys.modules["__main__"].ApiError
    base = [""]                 # this server's address, as the checkout request named it

    def account(user):
        """The user's record, made on first use along with the product id the app reads."""
        rec = app.docs.get_data("billingStandIn/" + user)
        if rec is None:
            rec = {"userId": user, "productId": "design-" + user, "activePlan": False, "balance": 0.0, "usage": {}}
            app.docs.set("billingStandIn/" + user, rec)
            app.docs.set("userData/" + user, {"productId": rec["productId"]}, merge=True)
            app.docs.set("paymentDetails/" + user, {"userId": user, "productId": rec["productId"], "currency": "USD",
                                                     "country": "US", "planId": PLAN["planId"], "planPeriod": "monthly",
                                                     "payment_status": "trial"}, merge=True)
        return rec

    app.billing_account = account   # account.py's insertData makes the record when it makes the user's profile

    def user_of(body):
        user = body.get("userId") or body.get("appOwnerId")
        if user and user != "null":
            return account(user)
        product = str(body.get("productId") or "")
        if product.startswith("design-"):
            return app.docs.get_data("billingStandIn/" + product[len("design-"):])
        return None

    def save(rec):
        app.docs.set("billingStandIn/" + rec["userId"], rec)

    def price(body, rec):
        return {"status": "success", "meteredBillingArr": [PLAN],
                "userBalance": {"userBalance": "%.2f" % (rec["balance"] if rec else 0.0), "userOutstandingBalance": "0"}}

    def usages(body, rec):
        used = rec["usage"] if rec else {}
        return {"status": "success", "data": [
            {"product": name, "giftedItem": PLAN["giftedItems"][service], "totalusage": str(used.get(name, 0)),
             "usage": str(used.get(name, 0)), "type": "metered"} for service, name in SERVICES.items()]}

    def meter_log(body, rec):
        name = SERVICES.get(body.get("service"))
        if rec is None or name is None:
            raise ApiError(400, "INVALID_ARGUMENT", "unknown user or service")
        rec["usage"][name] = rec["usage"].get(name, 0) + int(body.get("serviceUsesCount") or 0)
        save(rec)
        return {"status": "success", "usage": rec["usage"]}

    def active_plan(body, rec):
        return {"status": "success", "data": {"activeMeterBilingPlan": bool(rec and rec["activePlan"])}}

    def plan_upgrade(body, rec):
        if rec is None:
            raise ApiError(400, "INVALID_ARGUMENT", "unknown user")
        rec["activePlan"] = True
        save(rec)
        return {"status": "success", "data": {"activeMeterBilingPlan": True, "planId": PLAN["planId"]}}

    def exchange_rate(body, rec):
        return {"status": "success", "rate": 1}

    def add_credit(body, rec):
        if rec is None:
            raise ApiError(400, "INVALID_ARGUMENT", "unknown user")
        rec["balance"] = round(rec["balance"] + float(body.get("amount") or 0), 2)
        save(rec)
        return {"status": "success", "userBalance": "%.2f" % rec["balance"]}

    def subscription(body, rec):
        if rec is None:
            raise ApiError(400, "INVALID_ARGUMENT", "unknown user")
        app.docs.set("userData/" + rec["userId"], {"userType": "paid"}, merge=True)
        return {"status": "success", "subscriptionId": body.get("subscriptionId")}

    def paypal_order(body, rec):
        return {"code": "success", "status": "created",
                "url": base[0] + "paypal/checkout?" + urllib.parse.urlencode({"cancel": body.get("cancelUrl") or ""})}

    methods = {"meterBillingPrice": price, "getServiceExtraUsages": usages, "makeMeterBillingLogs": meter_log,
               "checkCurrentActivePlan": active_plan, "meterBillingPlanDataUpgrade": plan_upgrade,
               "exchangeRate": exchange_rate, "addCreditFund": add_credit, "updatePaymentInApp": subscription,
               "paymentOrder": paypal_order}

    @app.route("POST", "/payment_encryption")
    def payment_encryption(req):
        b = req.json()
        if b.get("action") == "encrypt":
            return {"string": encode(b.get("string"))}
        try:
            return json.loads(base64.urlsafe_b64decode(str(b.get("string"))))
        except ValueError:
            raise ApiError(400, "INVALID_ARGUMENT", "not an encrypted string")

    @app.route("POST", "/checkout")
    def checkout(req):
        data = urllib.parse.parse_qs(req.body.decode("utf-8")).get("data", [""])[0]
        try:
            body = json.loads(base64.urlsafe_b64decode(data))
        except ValueError:
            raise ApiError(400, "INVALID_ARGUMENT", "not an encrypted string")
        base[0] = req.base_url()
        handler = methods.get(body.get("method"))
        if handler is None:
            raise ApiError(404, "NOT_FOUND", "unknown method " + str(body.get("method")))
        return sys.modules["__main__"].Response(encode(handler(body, user_of(body))).encode(), content_type="text/plain")

    @app.route("POST", "/pricing")
    def pricing(req):
        return {"status": "success", "currencySymbol": "$", "priceArr": [
            {"planId": "4", "planName": "Design Pro", "planPeriod": "yearly", "planPrice": "99.99",
             "currencyCode": "USD", "originalCountryCode": "US"},
            {"planId": "5", "planName": "Design Pro", "planPeriod": "monthly", "planPrice": "9.99",
             "currencyCode": "USD", "originalCountryCode": "US"}]}

    @app.route("GET", "/paypal/checkout")
    def paypal_page(req):
        cancel = html.escape(req.arg("cancel", ""), quote=True)
        return sys.modules["__main__"].Response(
            ("<html><body><h3>PayPal stand-in</h3><p>No payment can be made here.</p>"
             '<a href="%s">Cancel and return</a></body></html>' % cancel).encode(), content_type="text/html")
