"""Stand-in server for the outside services the app uses (Firebase Realtime Database
REST, iiko Transport API, Google Maps web services geocoding/directions, the
reserve-order server, the card payment provider) when running the app and its
tests on this machine, where none of them can be reached. The payment provider is
billing: it answers every charge unpaid ("Declined").

Run: python3 stubs/server.py [port] [data.json]   (defaults: 8765, data.json here)
Listens on 127.0.0.1 only; answers are computed from the seed data and the
requests, and whatever is posted is kept in memory.
"""
import itertools, json, math, os, re, secrets, sys, threading, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA, LOCK = {}, threading.Lock()
TOKENS, DELIVERIES, RESERVES, CHARGES = set(), [], [], []
PUSH_IDS, RESERVE_IDS = itertools.count(1), itertools.count(1)


class Err(Exception):  # Err(http_status, json_answer)
    pass


def digits(s):
    return re.sub(r"\D", "", str(s or ""))


# ---- Firebase: tree in DATA["firebase"]; list nodes take integer keys ----
def child(c, k):
    if isinstance(c, list):
        return c[int(k)] if k.isdigit() and int(k) < len(c) else None
    return c.get(k) if isinstance(c, dict) else None


def put(c, k, v):
    if isinstance(c, list):
        k = int(k)
        c.extend([None] * (k + 1 - len(c)))
    c[k] = v


def as_dict(n):
    return {str(i): v for i, v in enumerate(n)} if isinstance(n, list) else n if isinstance(n, dict) else {}


def slot(keys):  # (container, key) of the node at keys; makes intermediate dicts
    c, k = DATA, "firebase"
    for nk in keys:
        ch = child(c, k)
        if not (isinstance(ch, dict) or isinstance(ch, list) and nk.isdigit()):
            put(c, k, ch := as_dict(ch))
        c, k = ch, nk
    return c, k


def firebase(method, keys, body):
    if method == "GET":
        node = DATA.get("firebase")
        for k in keys:
            node = child(node, k)
        return node
    if method == "DELETE":
        parent, k = (firebase("GET", keys[:-1], None), keys[-1]) if keys else (DATA, "firebase")
        if child(parent, k) is not None:
            put(parent, k, None) if isinstance(parent, list) else parent.pop(k)
        return None
    if method == "PUT":
        put(*slot(keys), body)
        return body
    name = "-N%012d" % next(PUSH_IDS)  # POST: push under a new unique key
    put(*slot(keys + [name]), body)
    return {"name": name}


# ---- iiko Transport ----
def iiko(route, body, auth):
    cfg, cid = DATA["iiko"], str(uuid.uuid4())
    org = cfg["organizationId"]
    if route == "access_token":
        if body.get("apiLogin") != cfg["apiLogin"]:
            raise Err(401, {"errorDescription": "Wrong apiLogin"})
        TOKENS.add(token := secrets.token_hex(16))
        return {"correlationId": cid, "token": token}
    if auth[7:] not in TOKENS or not auth.startswith("Bearer "):
        raise Err(401, {"errorDescription": "Unauthorized"})
    if body.get("organizationId") != org and org not in (body.get("organizationIds") or []):
        raise Err(400, {"errorDescription": "Unknown organization"})
    phone = digits(body.get("phone"))
    if route == "nomenclature":
        return {"products": cfg["products"]}
    if route == "loyalty/iiko/customer/info":
        if phone not in cfg["customers"]:
            raise Err(400, {"errorDescription": "Customer not found"})
        return dict(cfg["customers"][phone], phone=phone)
    if route == "deliveries/create":
        order = body.get("order")
        if not isinstance(order, dict) or not order.get("items") or not digits(order.get("phone")):
            raise Err(400, {"errorDescription": "order needs items and phone"})
        DELIVERIES.append(dict(body, id=str(uuid.uuid4())))
        return {"correlationId": cid, "orderInfo": {
            "id": DELIVERIES[-1]["id"], "organizationId": org, "creationStatus": "InProgress"}}
    if route == "deliveries/by_delivery_date_and_phone":
        orders = [{"id": d["id"], "order": d["order"]} for d in DELIVERIES if digits(d["order"]["phone"]) == phone]
        return {"ordersByOrganizations": [{"organizationId": org, "orders": orders}]}
    raise Err(404, {"error": "not found"})


# ---- Google Maps web services, as called by com.google.maps:google-maps-services ----
def geocode(q):
    want = q.get("address", [""])[0].strip().casefold()
    for i, (text, loc) in enumerate(DATA["addresses"].items()):
        if text.strip().casefold() == want:
            return {"status": "OK", "results": [{
                "formatted_address": text, "address_components": [], "types": ["street_address"],
                "geometry": {"location": {"lat": loc["lat"], "lng": loc["lng"]}, "location_type": "ROOFTOP"},
                "place_id": "stub-place-%d" % i}]}
    return {"status": "ZERO_RESULTS", "results": []}


def directions(q):
    a, b = ([float(x) for x in q[k][0].split(",")] for k in ("origin", "destination"))
    p1, p2, dp, dl = (math.radians(v) for v in (a[0], b[0], b[0] - a[0], b[1] - a[1]))
    h = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    m = round(2 * 6371000 * math.asin(math.sqrt(h)))  # haversine, whole meters
    leg = {"distance": {"value": m, "text": "%.1f km" % (m / 1000)},
           "duration": {"value": m // 8, "text": "%d mins" % max(1, round(m / 480))},
           "start_location": {"lat": a[0], "lng": a[1]}, "end_location": {"lat": b[0], "lng": b[1]}, "steps": []}
    return {"status": "OK", "routes": [{"legs": [leg], "overview_polyline": {"points": ""}}]}


def route(method, path, query, body, auth):
    if path.startswith("/firebase/") and path.endswith(".json"):
        return firebase(method, [k for k in path[10:-5].split("/") if k], body)
    if path.startswith("/iiko/api/1/") and method == "POST":
        return iiko(path[12:].strip("/"), body or {}, auth)
    if method == "GET" and path.endswith("/maps/api/geocode/json"):
        return geocode(query)
    if method == "GET" and path.endswith("/maps/api/directions/json"):
        return directions(query)
    p = (method,) + tuple(x for x in path.split("/") if x)
    if p == ("GET", "iiko", "deliveries"):
        return DELIVERIES
    if p == ("POST", "reserve", "orders"):
        RESERVES.append(dict(body or {}, id=next(RESERVE_IDS), status="new"))
        return {"status": True, "id": RESERVES[-1]["id"]}
    if p == ("GET", "reserve", "orders"):
        return RESERVES
    if p == ("POST", "payment", "charge"):
        CHARGES.append({"orderId": body["orderId"], "amount": body.get("amount"), "transactionStatus": "Declined"})
        return CHARGES[-1]
    if p == ("GET", "payment", "charges"):
        return CHARGES
    raise Err(404, {"error": "not found"})


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def handle_any(self):
        url = urlsplit(self.path)
        try:
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            body = json.loads(raw) if raw.strip() else None
            with LOCK:
                code, out = 200, route(self.command, url.path, parse_qs(url.query), body,
                                       self.headers.get("Authorization") or "")
        except Err as e:
            code, out = e.args
        except (ValueError, KeyError, IndexError, TypeError, AttributeError) as e:
            code, out = 400, {"error": "bad request: %r" % e}  # e.g. malformed JSON body
        out = json.dumps(out).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    do_GET = do_POST = do_PUT = do_DELETE = handle_any


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__) or ".", "data.json")
    with open(path, encoding="utf-8") as f:
        DATA.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in server on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
