#!/usr/bin/env python3
"""Stand-in for the vendor's servers (sign-in, licence, billing, data download) and for WeChat's
QR login page, which can't be had here. One HTTPS server on 127.0.0.1:443 answers for every host
name in ./hosts. The JVM reaches it with -Djdk.net.hosts.file=stubs/vendor/hosts and
-Djavax.net.ssl.trustStore=stubs/vendor/work/truststore.jks (password changeit). The first start
makes the certificate and truststore in ./work.

Sign-in answers for the users it issued. The licence answer is always "expired". Billing always
answers "unpaid". The QR page's one link stands for the scan. The data paths serve release.zip,
zipped from stubs/release, and trend.zip / smallTrend.zip, zipped from the built program
(target/), laid out as Shell unpacks them.
"""
import email.utils
import http.server
import json
import os
import ssl
import subprocess
import threading
import uuid
import zipfile
from urllib.parse import parse_qs, urlencode, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
WORK = os.path.join(HERE, 'work')
USERS = os.path.join(WORK, 'users.json')
lock = threading.Lock()


def host_names():
    with open(os.path.join(HERE, 'hosts')) as f:
        return [n for line in f if not line.startswith('#') for n in line.split()[1:]]


def make_certificate():
    cert, key, store = (os.path.join(WORK, n) for n in ('cert.pem', 'key.pem', 'truststore.jks'))
    if os.path.exists(store):
        return cert, key
    san = ','.join('DNS:' + n for n in host_names())
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650', '-keyout', key,
                    '-out', cert, '-subj', '/CN=vendor stand-in', '-addext', 'subjectAltName=' + san],
                   check=True, stderr=subprocess.DEVNULL)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'vendor-stand-in', '-file', cert,
                    '-keystore', store, '-storetype', 'JKS', '-storepass', 'changeit'], check=True)
    return cert, key


def make_zip(name, entries):
    """entries: (path in zip, file on disk); the zip keeps the newest mtime of what it holds."""
    path = os.path.join(WORK, name)
    newest = max(os.path.getmtime(src) for _, src in entries)
    if not os.path.exists(path) or os.path.getmtime(path) != newest:
        with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
            for arc, src in entries:
                z.write(src, arc)
        os.utime(path, (newest, newest))
    return path


def make_zips():
    release = os.path.join(ROOT, 'stubs', 'release')
    zips = {'/backtest/release.zip': make_zip('release.zip', [
        (os.path.relpath(os.path.join(d, f), release), os.path.join(d, f))
        for d, _, files in os.walk(release) for f in files])}
    jar = os.path.join(ROOT, 'target', 'trend-1.0.jar')
    lib = os.path.join(ROOT, 'target', 'lib')
    if not os.path.exists(jar):
        print('no target/trend-1.0.jar: run mvn package first; trend.zip and smallTrend.zip are not served')
        return zips
    run_bat = os.path.join(WORK, 'run.bat')
    with open(run_bat, 'w', newline='\r\n') as f:
        f.write('@echo off\ncd /d %~dp0\nstart javaw -cp "lib/*;sblib/*" cn.velmevel.trend.Bootstrap\n')
    os.utime(run_bat, (os.path.getmtime(jar),) * 2)
    zips['/trend.zip'] = make_zip('trend.zip', [('build/run.bat', run_bat), ('build/lib/trend.jar', jar)]
                                  + [('build/sblib/' + f, os.path.join(lib, f)) for f in sorted(os.listdir(lib))])
    zips['/smallTrend.zip'] = make_zip('smallTrend.zip', [('smallTrend/trend.jar', jar)])
    return zips


def load_users():
    if not os.path.exists(USERS):
        return {}
    with open(USERS) as f:
        return json.load(f)


class Handler(http.server.BaseHTTPRequestHandler):
    zips = {}
    codes = set()

    def send(self, body, content_type='application/json;charset=utf-8', status=200):
        data = body if isinstance(body, bytes) else body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        users = load_users()
        user = users.get(q.get('unionid'))
        try:
            if url.path in self.zips:
                path = self.zips[url.path]
                self.send_response(200)
                self.send_header('Content-Type', 'application/zip')
                self.send_header('Content-Length', str(os.path.getsize(path)))
                self.send_header('Last-Modified', email.utils.formatdate(os.path.getmtime(path), usegmt=True))
                self.end_headers()
                with open(path, 'rb') as f:
                    while chunk := f.read(1 << 16):
                        self.wfile.write(chunk)
            elif url.path == '/connect/qrconnect':
                code = uuid.uuid4().hex
                self.codes.add(code)
                link = q['redirect_uri'] + '?' + urlencode({'code': code, 'state': q.get('state', '')})
                self.send('<html><head><title>微信登录</title></head><body><h2>微信扫码登录 (stand-in)</h2>'
                          '<p><a href="%s">点击这里代替扫码</a></p></body></html>' % link, 'text/html;charset=utf-8')
            elif url.path == '/frontwx' and q.get('code') in self.codes:
                self.codes.discard(q['code'])
                union_id = 'standin' + uuid.uuid4().hex
                with lock:
                    users = load_users()
                    users[union_id] = {'unionId': union_id, 'nickName': '测试用户' + union_id[-4:], 'headimgurl': 'nothing'}
                    with open(USERS, 'w') as f:
                        json.dump(users, f, ensure_ascii=False)
                self.send(json.dumps(users[union_id], ensure_ascii=False))
            elif url.path == '/frontwxcheck':
                self.send('success' if user else 'fail', 'text/plain;charset=utf-8')
            elif url.path == '/frontwxuserJson' and user:
                self.send(json.dumps(user, ensure_ascii=False))
            elif url.path == '/frontexpireInfo':
                self.send(json.dumps({'expired': True, 'unionid': q.get('unionid')}))
            elif url.path == '/frontsubWithWeixin' and user:
                fee = {'month': 3000, 'quarter': 8000, 'year': 28000}.get(q.get('subType'), 0)
                self.send(json.dumps({'out_trade_no': 'T' + uuid.uuid4().hex[:16], 'subType': q.get('subType'),
                                      'total_fee': fee, 'code_url': 'weixin://wxpay/bizpayurl?pr=standin',
                                      'trade_state': 'NOTPAY'}))
            elif url.path == '/frontqueryOrder4weixin_sub':
                self.send(json.dumps({'out_trade_no': q.get('sub.out_trade_no'), 'trade_state': 'NOTPAY'}))
            else:
                self.send('fail', 'text/plain;charset=utf-8', 404)
        except (BrokenPipeError, ConnectionResetError):
            pass


def main():
    os.makedirs(WORK, exist_ok=True)
    cert, key = make_certificate()
    Handler.zips = make_zips()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server = http.server.ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print('vendor stand-in on https://127.0.0.1:443 for', ' '.join(host_names()), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
