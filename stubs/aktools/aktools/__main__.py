"""Stand-in for aktools (the local HTTP service over akshare's market data), which can't be had
here. It is started as `python3 -m aktools` with stubs/aktools on PYTHONPATH, as AKToolUtil does,
and it listens on 127.0.0.1:8080. It answers the endpoints the developer tools call, in the shapes
they parse, from the made-up sample series in stubs/release:

- stock_zh_index_daily_em: symbol = sz + a 399 code, or sh + any other index code
- stock_zh_a_hist: symbol = a stock code without its sh/sz prefix
- stock_info_a_code_name, index_all_cni, and hf_sp_500 (which serves the 000300 series)

Rows come oldest first. An unknown symbol answers 500 "Internal Server Error".
"""
import http.server
import json
import os
from urllib.parse import parse_qs, urlparse

RELEASE = os.path.join(os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))), 'release')


def read(path):
    with open(os.path.join(RELEASE, path), encoding='utf-8') as f:
        return json.load(f)


def bars(category, code):
    """The series oldest first, with open, high and low made from the closes."""
    datas = list(reversed(read('%s/%s.txt' % (category, code))))
    result = []
    for i, d in enumerate(datas):
        close = d['closePoint']
        open_ = datas[i - 1]['closePoint'] if i else close
        result.append({'date': d['date'], 'open': open_, 'close': close, 'high': max(open_, close), 'low': min(open_, close)})
    return result


def index_symbol(code):
    return ('sz' if code.startswith('399') else 'sh') + code


def answer(path, symbol):
    """The JSON of an endpoint, or None for an unknown symbol or path."""
    if path == 'stock_zh_index_daily_em':
        codes = {index_symbol(i['code']): i['code'] for i in read('index.json')}
        return bars('index', codes[symbol]) if symbol in codes else None
    if path == 'stock_zh_a_hist':
        codes = {i['code'][2:]: i['code'] for i in read('stock.json')}
        if symbol not in codes:
            return None
        return [{'日期': b['date'] + 'T00:00:00.000', '开盘': b['open'], '收盘': b['close'], '最高': b['high'], '最低': b['low']}
                for b in bars('stock', codes[symbol])]
    if path == 'stock_info_a_code_name':
        return [{'code': i['code'][2:], 'name': i['name']} for i in read('stock.json')]
    if path == 'index_all_cni':
        return [{'指数代码': i['code'], '指数简称': i['name']} for i in read('index.json')]
    if path == 'hf_sp_500':
        return bars('index', '000300')
    return None


class Handler(http.server.BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        """No request log: the JVM that started this service may be gone, and its pipe with it."""

    def do_GET(self):
        url = urlparse(self.path)
        symbol = parse_qs(url.query).get('symbol', [''])[0]
        result = answer(url.path.rsplit('/', 1)[-1], symbol) if url.path.startswith('/api/public/') else None
        body, status, content_type = (json.dumps(result, ensure_ascii=False), 200, 'application/json') if result is not None \
            else ('Internal Server Error', 500, 'text/plain')
        data = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type + ';charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    print('aktools stand-in on http://127.0.0.1:8080', flush=True)
    http.server.ThreadingHTTPServer(('127.0.0.1', 8080), Handler).serve_forever()
