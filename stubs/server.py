# A stand-in for the retailer API server (which commands customers' phones and can't be had
# here): keeps its state in memory for one run and answers the app's calls from it.
#
# Start: python3 stubs/server.py PORT [--app-version N]   (binds 127.0.0.1:PORT)
# Accounts come from accounts.json beside this file. Test hooks under /stub/ stand for what
# happens outside the app (a phone links itself, a customer pays, a phone is released).
import argparse
import calendar
import datetime
import hashlib
import io
import json
import os
import re
import secrets
import threading
import time
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

# Settings answered by GET /api/v1/seller/app-config.
TRAINING_VIDEO_URL = "https://example.com/training/retailer-app"
SUPPORT_PHONE = "+91 90000 00000"
SUPPORT_EMAIL = "support@example.com"
SUPPORT_SITE = "https://example.com/support"
APP_NAME = "Retailer app"
APP_VERSION = 1  # the manifest's versionCode; overridden by --app-version

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


def now_ms():
    return int(time.time() * 1000)


def today():
    return datetime.date.today()


def add_months(d, k):
    m = d.month - 1 + k
    y, m = d.year + m // 12, m % 12 + 1
    return datetime.date(y, m, min(d.day, calendar.monthrange(y, m)[1]))


def month_of_ms(ms):
    return datetime.datetime.fromtimestamp(ms / 1000).strftime("%Y-%m")


class State:
    """Everything the server knows, for one run."""

    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            self.accounts = {a["username"]: dict(a) for a in json.load(f)["accounts"]}
        self.sessions = {}   # token -> username
        self.keys = []       # {id, owner, code, customer_id, customer_name, used_at, consumed_at}
        self.customers = {}  # id -> customer dict
        self.feedback = []   # {id, owner, subject, message, status, created_at}
        self.next_id = {"key": 1, "customer": 1, "device": 1001, "feedback": 1}
        for acc in self.accounts.values():
            if acc.get("role") == "retailer":
                for _ in range(int(acc.get("keys", 5))):
                    self.keys.append({"id": self.new_id("key"), "owner": acc["username"],
                                      "code": "%s-%s" % (acc["retailerCode"], secrets.token_hex(3).upper()),
                                      "customer_id": None, "customer_name": None,
                                      "used_at": None, "consumed_at": None})

    def new_id(self, kind):
        n = self.next_id[kind]
        self.next_id[kind] = n + 1
        return n


# ---- money -----------------------------------------------------------------------------------

def schedule(c):
    """Installment k (1..n) falls due k months after the start date."""
    p = c["plan"]
    start = datetime.date.fromisoformat(p["startDate"])
    return [(k, add_months(start, k)) for k in range(1, p["tenureMonths"] + 1)]


def money(c):
    """Total, recovered, outstanding, due-today and overdue amounts for one customer."""
    p, t = c["plan"], today()
    total = round(p["emi"] * p["tenureMonths"], 2)
    recovered = round(sum((x["amount"] for x in c["payments"]), 0.0), 2)
    outstanding = round(max(0.0, total - recovered), 2)
    due_before = sum(p["emi"] for _, d in schedule(c) if d < t)
    due_through = sum(p["emi"] for _, d in schedule(c) if d <= t)
    overdue = round(min(outstanding, max(0.0, due_before - recovered)), 2)
    today_due = round(min(outstanding, max(0.0, due_through - recovered)) - overdue, 2)
    return {"total": total, "recovered": recovered, "outstanding": outstanding,
            "todayDue": today_due, "overdue": overdue}


def next_due(c):
    paid = len(c["payments"])
    sched = schedule(c)
    return sched[paid] if paid < len(sched) else None


# ---- the app's API ---------------------------------------------------------------------------

def num(body, key, default=None):
    v = body.get(key, default)
    if v is None or v == "":
        return default
    if isinstance(v, bool):
        raise ApiError(400, "%s must be a number" % key)
    try:
        return float(v)
    except (TypeError, ValueError):
        raise ApiError(400, "%s must be a number" % key)


def text(body, key):
    v = body.get(key)
    return v.strip() if isinstance(v, str) else ("" if v is None else str(v))


def own_customer(st, user, cid, active=True):
    try:
        c = st.customers.get(int(cid))
    except (TypeError, ValueError):
        c = None
    if not c or c["owner"] != user or (active and c["released_at"]):
        raise ApiError(404, "Customer not found")
    return c


def own_device(st, user, did):
    for c in st.customers.values():
        d = c["device"]
        if c["owner"] == user and not c["released_at"] and d and str(d["id"]) == did:
            return d
    raise ApiError(404, "Device not found")


def device_json(d):
    if not d:
        return None
    return {k: d[k] for k in ("id", "state", "brand", "manufacturer", "model", "imei", "imei2",
                              "controls", "linked_at")}


def customer_json(c):
    nd = next_due(c)
    d = c["device"]
    return {"id": c["id"], "name": c["name"], "phone": c["phone"], "enroll_code": c["enroll_code"],
            "photo": c["photo"], "created_at": c["created_at"], "plan": dict(c["plan"]),
            "device": device_json(d),
            "computed": {"state": d["state"] if d else "",
                         "next": {"due_date": nd[1].isoformat(), "installment_no": nd[0],
                                  "amount": c["plan"]["emi"]} if nd else None}}


def login(st, req, body):
    acc = st.accounts.get(text(body, "username"))
    if not acc or acc["password"] != body.get("password"):
        raise ApiError(401, "Invalid username or password")
    token = secrets.token_hex(24)
    st.sessions[token] = acc["username"]
    return {"token": token, "role": acc["role"], "name": acc["name"], "username": acc["username"]}


def list_customers(st, user, req, body):
    cs = [c for c in st.customers.values() if c["owner"] == user and not c["released_at"]]
    return {"customers": [customer_json(c) for c in sorted(cs, key=lambda c: -c["id"])]}


def create_customer(st, user, req, body):
    name, phone = text(body, "name"), text(body, "phone")
    if not name:
        raise ApiError(400, "Name is required")
    if not phone:
        raise ApiError(400, "Phone is required")
    price = num(body, "price")
    if price is None or price <= 0:
        raise ApiError(400, "Price must be more than 0")
    tenure = num(body, "tenureMonths")
    if tenure is None or tenure <= 0 or tenure != int(tenure):
        raise ApiError(400, "tenureMonths must be a whole number above 0")
    tenure = int(tenure)
    try:
        start = datetime.date.fromisoformat(text(body, "startDate"))
    except ValueError:
        raise ApiError(400, "startDate must be yyyy-MM-dd")
    down, rate = num(body, "downpayment", 0.0), num(body, "rate", 0.0)
    if down < 0 or down >= price:
        raise ApiError(400, "Down payment must be at least 0 and less than the price")
    if rate < 0:
        raise ApiError(400, "Rate can't be negative")
    key = next((k for k in st.keys if k["owner"] == user and not k["customer_id"]), None)
    if not key:
        raise ApiError(409, "No unused keys left")
    principal = price - down
    emi = round(principal * (1 + rate / 100 * tenure / 12) / tenure, 2)
    cid, ts = st.new_id("customer"), now_ms()
    key.update(customer_id=cid, customer_name=name, used_at=ts)
    photo = text(body, "photo") or None
    st.customers[cid] = {
        "id": cid, "owner": user, "name": name, "phone": phone, "enroll_code": key["code"],
        "photo": photo, "created_at": ts, "key_id": key["id"], "device": None, "payments": [],
        "released_at": None,
        "plan": {"price": price, "downpayment": down, "rate": rate, "tenureMonths": tenure,
                 "startDate": start.isoformat(), "emi": emi}}
    return {"id": cid, "enrollCode": key["code"], "emi": emi}


def removed_customers(st, user, req, body):
    cs = sorted((c for c in st.customers.values() if c["owner"] == user and c["released_at"]),
                key=lambda c: -c["released_at"])
    rows = [{"customer_id": c["id"], "name": c["name"], "phone": c["phone"],
             "enroll_code": c["enroll_code"], "imei": (c["device"] or {}).get("imei"),
             "model": (c["device"] or {}).get("model"), "photo": c["photo"],
             "released_at": c["released_at"], "created_at": c["created_at"]} for c in cs]
    return {"count": len(rows), "removals": rows}


def provision_qr(st, user, req, body, cid):
    c = own_customer(st, user, cid)
    code = st.accounts[user]["retailerCode"]
    payload = {"server": req.base_url(), "enrollCode": c["enroll_code"], "retailerCode": code,
               "customerId": c["id"]}
    return {"payload": payload, "enrollCode": c["enroll_code"], "retailerCode": code,
            "customerName": c["name"]}


def install(st, user, req, body):
    return {"url": req.base_url() + "/downloads/retailer.apk", "version": APP_VERSION, "name": APP_NAME}


def list_keys(st, user, req, body):
    mine = [k for k in st.keys if k["owner"] == user]
    return {"unused": sum(1 for k in mine if not k["customer_id"]),
            "keys": [{f: k[f] for f in ("id", "code", "customer_id", "consumed_at", "used_at",
                                         "customer_name")} for k in mine]}


def set_state(d, action):
    d["state"] = "locked" if action == "lock" else "active"


def device_action(st, user, req, body, did, action):
    d = own_device(st, user, did)
    set_state(d, action)
    return {"ok": True, "state": d["state"]}


def device_controls(st, user, req, body, did):
    d = own_device(st, user, did)
    if not all(isinstance(v, bool) for v in body.values()):
        raise ApiError(400, "Each control must be true or false")
    d["controls"].update(body)
    return {"ok": True, "controls": dict(d["controls"])}


def bulk(st, user, req, body):
    action, ids = body.get("action"), body.get("customerIds")
    if action not in ("lock", "unlock"):
        raise ApiError(400, "action must be lock or unlock")
    if not isinstance(ids, list):
        raise ApiError(400, "customerIds must be a list")
    changed, skipped = [], []
    for i in ids:
        try:
            c = own_customer(st, user, i)
        except ApiError:
            c = None
        if c and c["device"]:
            set_state(c["device"], action)
            changed.append(c["id"])
        else:
            skipped.append(i)
    return {"changed": changed, "skipped": skipped}


def feedback_json(f):
    return {k: f[k] for k in ("id", "subject", "message", "status", "created_at")}


def list_feedback(st, user, req, body):
    return {"feedback": [feedback_json(f) for f in reversed(st.feedback) if f["owner"] == user]}


def add_feedback(st, user, req, body):
    subject, message = text(body, "subject"), text(body, "message")
    if not subject and not message:
        raise ApiError(400, "Write a subject or a message")
    f = {"id": st.new_id("feedback"), "owner": user, "subject": subject, "message": message,
         "status": "open", "created_at": now_ms()}
    st.feedback.append(f)
    return feedback_json(f)


def cashbook(st, user, req, body):
    month = (req.query.get("month") or [None])[0] or None
    if month and not re.fullmatch(r"\d{4}-(0[1-9]|1[0-2])", month):
        raise ApiError(400, "month must be YYYY-MM")
    cs = sorted((c for c in st.customers.values() if c["owner"] == user), key=lambda c: c["id"])
    months, portfolio, entries = set(), [], []
    for c in cs:
        inst_months = {d.strftime("%Y-%m") for _, d in schedule(c)}
        months |= inst_months | {month_of_ms(p["paid_at"]) for p in c["payments"]}
        for p in c["payments"]:
            if not month or month_of_ms(p["paid_at"]) == month:
                entries.append({"customer_name": c["name"], "installment_no": p["installment_no"],
                                "paid_at": p["paid_at"], "amount": p["amount"]})
        if not month or month in inst_months:
            portfolio.append(dict(money(c), name=c["name"], phone=c["phone"],
                                  account_no=c["enroll_code"],
                                  imei=(c["device"] or {}).get("imei"), photo=c["photo"]))
    summary = {k: round(sum(r[k] for r in portfolio), 2)
               for k in ("total", "outstanding", "recovered", "todayDue", "overdue")}
    summary["given"] = summary.pop("total")
    entries.sort(key=lambda e: -e["paid_at"])
    return {"summary": summary, "months": sorted(months), "month": month,
            "portfolio": portfolio, "entries": entries}


def licenses(st, user, req, body):
    mine = [k for k in st.keys if k["owner"] == user]
    rows = []
    for c in sorted(st.customers.values(), key=lambda c: c["id"]):
        d = c["device"]
        if c["owner"] == user and d:
            rows.append({"customer_name": c["name"], "linked_at": d["linked_at"], "imei": d["imei"],
                         "model": d["model"], "state": "released" if c["released_at"] else d["state"]})
    used = sum(1 for k in mine if k["consumed_at"])
    return {"stats": {"total": len(mine), "used": used, "balance": len(mine) - used},
            "licenses": rows}


def app_config(st, user, req, body):
    return {"trainingVideoUrl": TRAINING_VIDEO_URL, "appVersionCode": APP_VERSION,
            "apkUrl": req.base_url() + "/downloads/retailer.apk", "supportPhone": SUPPORT_PHONE,
            "supportEmail": SUPPORT_EMAIL, "supportSite": SUPPORT_SITE}


def profile(st, user, req, body):
    acc = st.accounts[user]
    if "password" in body and body.get("password") not in (None, ""):
        if body.get("currentPassword") != acc["password"]:
            raise ApiError(400, "Current password is wrong")
        if not isinstance(body["password"], str) or len(body["password"]) < 4:
            raise ApiError(400, "The new password must have at least 4 characters")
        acc["password"] = body["password"]
    for k in ("paymentQr", "profilePic"):
        if k in body:
            acc[k] = body[k]
    return {"ok": True, "username": user, "name": acc["name"],
            "paymentQr": acc.get("paymentQr"), "profilePic": acc.get("profilePic")}


def google_claim(st, user, req, body):
    token = text(body, "token")
    if not token:
        raise ApiError(400, "Missing claim")
    return {"ids": "g-" + hashlib.sha256(token.encode()).hexdigest()[:12],
            "email": user + "@example.com"}


# ---- test hooks (loopback only, no token) ----------------------------------------------------

def hook_customer(st, body):
    try:
        c = st.customers.get(int(body.get("customerId")))
    except (TypeError, ValueError):
        c = None
    if not c or c["released_at"]:
        raise ApiError(404, "Customer not found")
    return c


def stub_link(st, req, body):
    c = hook_customer(st, body)
    if c["device"]:
        raise ApiError(409, "A phone is already linked")
    imei = text(body, "imei")
    if not imei:
        raise ApiError(400, "imei is required")
    ts, brand = now_ms(), text(body, "brand")
    c["device"] = {"id": st.new_id("device"), "state": "active", "brand": brand,
                   "manufacturer": brand, "model": text(body, "model"), "imei": imei,
                   "imei2": text(body, "imei2"), "controls": {}, "linked_at": ts}
    next(k for k in st.keys if k["id"] == c["key_id"])["consumed_at"] = ts
    return {"ok": True, "customerId": c["id"], "device": device_json(c["device"])}


def stub_pay(st, req, body):
    c = hook_customer(st, body)
    nd = next_due(c)
    if not nd:
        raise ApiError(409, "Fully paid")
    amount = num(body, "amount", c["plan"]["emi"])
    if amount <= 0:
        raise ApiError(400, "amount must be more than 0")
    p = {"installment_no": nd[0], "paid_at": now_ms(), "amount": round(amount, 2)}
    c["payments"].append(p)
    return dict(p, ok=True, customerId=c["id"])


def stub_release(st, req, body):
    c = hook_customer(st, body)
    c["released_at"] = now_ms()
    return {"ok": True, "customerId": c["id"], "released_at": c["released_at"]}


# ---- routing ---------------------------------------------------------------------------------

SELLER = "/api/v1/seller"
ROUTES = [  # (method, path pattern, handler, kind): kind "open", "session", "seller" or "hook"
    ("POST", r"/api/v1/auth/login", login, "open"),
    ("POST", r"/api/v1/google/claim", google_claim, "session"),
    ("GET", SELLER + r"/customers", list_customers, "seller"),
    ("POST", SELLER + r"/customers", create_customer, "seller"),
    ("GET", SELLER + r"/customers/removed", removed_customers, "seller"),
    ("GET", SELLER + r"/customers/([^/]+)/provision-qr", provision_qr, "seller"),
    ("GET", SELLER + r"/install", install, "seller"),
    ("GET", SELLER + r"/keys", list_keys, "seller"),
    ("POST", SELLER + r"/devices/bulk", bulk, "seller"),
    ("POST", SELLER + r"/devices/([^/]+)/(lock|unlock)", device_action, "seller"),
    ("PATCH", SELLER + r"/devices/([^/]+)/controls", device_controls, "seller"),
    ("GET", SELLER + r"/feedback", list_feedback, "seller"),
    ("POST", SELLER + r"/feedback", add_feedback, "seller"),
    ("GET", SELLER + r"/cashbook", cashbook, "seller"),
    ("GET", SELLER + r"/licenses", licenses, "seller"),
    ("GET", SELLER + r"/app-config", app_config, "seller"),
    ("PUT", SELLER + r"/profile", profile, "seller"),
    ("POST", r"/stub/link", stub_link, "hook"),
    ("POST", r"/stub/pay", stub_pay, "hook"),
    ("POST", r"/stub/release", stub_release, "hook"),
]


def make_apk():
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        z.writestr("AndroidManifest.xml", "<!-- stand-in package, version %d -->\n" % APP_VERSION)
        z.writestr("README.txt", "Stand-in download served by the test server; not a real app.\n")
    return buf.getvalue()


class Handler(BaseHTTPRequestHandler):
    state = None
    apk = b""

    def log_message(self, *args):
        pass

    def base_url(self):
        return "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])

    def send(self, code, data, ctype="application/json; charset=utf-8"):
        raw = data if isinstance(data, bytes) else json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def read_body(self):
        n = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(n) if n > 0 else b""
        if not raw.strip():
            return {}
        try:
            body = json.loads(raw.decode("utf-8"))
        except (UnicodeDecodeError, ValueError):
            raise ApiError(400, "Body must be JSON")
        if not isinstance(body, dict):
            raise ApiError(400, "Body must be a JSON object")
        return body

    def session_user(self):
        auth = self.headers.get("Authorization") or ""
        token = auth[7:].strip() if auth.startswith("Bearer ") else ""
        user = self.state.sessions.get(token) if token else None
        if not user:
            raise ApiError(401, "Sign in first")
        return user

    def handle_any(self):
        parts = urlsplit(self.path)
        path, self.query = parts.path.rstrip("/") or "/", parse_qs(parts.query)
        try:
            if path == "/downloads/retailer.apk" and self.command == "GET":
                return self.send(200, self.apk, "application/vnd.android.package-archive")
            known = False
            for method, pattern, fn, kind in ROUTES:
                m = re.fullmatch(pattern, path)
                if not m:
                    continue
                known = True
                # a client whose HTTP stack lacks a method sends it as a POST naming it
                command = self.headers.get("X-HTTP-Method-Override", self.command) if self.command == "POST" else self.command
                if method != command:
                    continue
                body = self.read_body()
                with LOCK:
                    st = self.state
                    if kind == "open":
                        return self.send(200, fn(st, self, body))
                    if kind == "hook":
                        if self.client_address[0] not in ("127.0.0.1", "::1"):
                            raise ApiError(403, "Test hooks answer only on loopback")
                        return self.send(200, fn(st, self, body))
                    user = self.session_user()
                    if kind == "seller" and st.accounts[user].get("role") != "retailer":
                        raise ApiError(403, "This account is not a retailer")
                    return self.send(200, fn(st, user, self, body, *m.groups()))
            if known:
                raise ApiError(405, "Method not allowed")
            raise ApiError(404, "Not found")
        except ApiError as e:
            self.send(e.code, {"message": e.message})
        except Exception as e:  # a bug in this stand-in: say so instead of hanging up
            self.send(500, {"message": "Server error: %s" % e})

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any


def main():
    global APP_VERSION
    ap = argparse.ArgumentParser(description="Stand-in retailer API server")
    ap.add_argument("port", type=int)
    ap.add_argument("--app-version", type=int, default=APP_VERSION)
    args = ap.parse_args()
    APP_VERSION = args.app_version
    Handler.state = State(os.path.join(HERE, "accounts.json"))
    Handler.apk = make_apk()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("stand-in server on http://127.0.0.1:%d" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
