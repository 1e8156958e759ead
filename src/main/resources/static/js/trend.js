// Helpers shared by the pages. contextPath comes from the header fragment.

function $(id) {
    return document.getElementById(id);
}

// Calls an endpoint of the engine; a JSON answer comes back parsed, any other as text, an empty one as null.
function api(path, options) {
    return fetch(contextPath + path, options).then(function (r) {
        return r.text();
    }).then(function (t) {
        try {
            return t ? JSON.parse(t) : null;
        } catch (e) {
            return t;
        }
    });
}

function formRequest(method, data) {
    return {method: method, body: new URLSearchParams(data)};
}

function jsonRequest(method, data) {
    return {method: method, headers: {'Content-Type': 'application/json'}, body: JSON.stringify(data)};
}

function esc(v) {
    return String(v == null ? '' : v).replace(/[&<>"']/g, function (c) {
        return {'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;', "'": '&#39;'}[c];
    });
}

function pct(v) {
    return isNaN(parseFloat(v)) ? esc(v) : (parseFloat(v) * 100).toFixed(2) + '%';
}

function num(v, digits) {
    return isNaN(parseFloat(v)) ? esc(v) : parseFloat(v).toFixed(digits == null ? 2 : digits);
}

function param(name) {
    return new URLSearchParams(location.search).get(name);
}

var expiredNotice = '会员已过期, 回测结果不再显示, 请 <a href="' + contextPath + '/buyPage">续费会员</a>';

// columns: [[title, function(row) -> html]]
function table(rows, columns) {
    var html = '<table><tr>' + columns.map(function (c) {
        return '<th>' + c[0] + '</th>';
    }).join('') + '</tr>';
    rows.forEach(function (row) {
        html += '<tr>' + columns.map(function (c) {
            return '<td>' + c[1](row) + '</td>';
        }).join('') + '</tr>';
    });
    return html + '</table>';
}

// Page links of a Page4Navigator; onPage gets the 0-based page.
function pager(el, page, onPage) {
    el.innerHTML = '';
    if (!page || page.totalPages <= 1)
        return;
    function link(text, to, enabled) {
        var a = document.createElement('a');
        a.href = '#';
        a.textContent = text;
        a.className = enabled ? '' : 'disabled';
        a.onclick = function () {
            if (enabled)
                onPage(to);
            return false;
        };
        el.appendChild(a);
    }
    link('«', 0, page.hasPrevious);
    page.navigatepageNums.forEach(function (n) {
        link(n, n - 1, n - 1 !== page.number);
    });
    link('»', page.totalPages - 1, page.hasNext);
}

// An inline SVG chart. lines: [{name, color, values}]; marks: [{index, value, color, up}];
// areas: [[fromIndex, toIndex]]; dates label the x axis.
function drawChart(svg, dates, lines, marks, areas) {
    var w = 1000, h = 360, pad = 50;
    var all = [];
    lines.forEach(function (l) {
        l.values.forEach(function (v) {
            if (!isNaN(parseFloat(v)))
                all.push(parseFloat(v));
        });
    });
    var n = dates.length;
    if (!n || !all.length) {
        svg.innerHTML = '';
        return;
    }
    var min = Math.min.apply(null, all), max = Math.max.apply(null, all);
    if (max === min)
        max = min + 1;
    function x(i) {
        return pad + (w - 2 * pad) * (n === 1 ? 0 : i / (n - 1));
    }
    function y(v) {
        return h - pad - (h - 2 * pad) * (v - min) / (max - min);
    }
    var out = '';
    (areas || []).forEach(function (a) {
        out += '<rect x="' + x(a[0]) + '" y="' + pad + '" width="' + Math.max(1, x(a[1]) - x(a[0])) + '" height="' + (h - 2 * pad) + '" fill="#fde8e8"/>';
    });
    out += '<line x1="' + pad + '" y1="' + (h - pad) + '" x2="' + (w - pad) + '" y2="' + (h - pad) + '" stroke="#999"/>';
    [min, (min + max) / 2, max].forEach(function (v) {
        out += '<text x="2" y="' + (y(v) + 4) + '" font-size="11">' + v.toFixed(2) + '</text>';
    });
    [0, Math.floor((n - 1) / 2), n - 1].forEach(function (i) {
        out += '<text x="' + (x(i) - 30) + '" y="' + (h - pad + 16) + '" font-size="11">' + esc(dates[i]) + '</text>';
    });
    lines.forEach(function (l, k) {
        var pts = [];
        l.values.forEach(function (v, i) {
            if (!isNaN(parseFloat(v)))
                pts.push(x(i).toFixed(1) + ',' + y(parseFloat(v)).toFixed(1));
        });
        out += '<polyline fill="none" stroke="' + l.color + '" stroke-width="1.5" points="' + pts.join(' ') + '"/>';
        out += '<text x="' + (pad + 120 * k) + '" y="16" font-size="12" fill="' + l.color + '">— ' + esc(l.name) + '</text>';
    });
    (marks || []).forEach(function (m) {
        var px = x(m.index), py = y(m.value), d = m.up ? 8 : -8;
        out += '<polygon points="' + px + ',' + py + ' ' + (px - 5) + ',' + (py + d) + ' ' + (px + 5) + ',' + (py + d) + '" fill="' + m.color + '"/>';
    });
    svg.setAttribute('viewBox', '0 0 ' + w + ' ' + h);
    svg.innerHTML = out;
}

// The columns of a batch result row, as the saved CSV has them.
var resultColumns = [
    ['多/空', function (r) { return esc(r.longShortTypeDesc); }],
    ['品种', function (r) { return esc(r.categoryName) + ' ' + esc(r.infoName) + ' (' + esc(r.infoCode) + ')'; }],
    ['均线', function (r) { return esc(r.ma); }],
    ['方向均线', function (r) { return esc(r.dirMaDesc); }],
    ['买/卖阈值', function (r) { return esc(r.buyThreshold) + ' / ' + esc(r.sellThreshold); }],
    ['区间', function (r) { return esc(r.simulateStartDate) + ' ~ ' + esc(r.simulateEndDate); }],
    ['年数', function (r) { return num(r.years, 1); }],
    ['持有收益/年化', function (r) { return pct(r.indexIncomeTotal) + ' / ' + pct(r.indexIncomeAnnual); }],
    ['策略收益/年化', function (r) { return pct(r.trendIncomeTotal) + ' / ' + pct(r.trendIncomeAnnual); }],
    ['交易次数', function (r) { return esc(r.tradeCount); }],
    ['胜率', function (r) { return pct(r.winRate); }],
    ['盈亏比', function (r) { return num(r.winLossRate, 1); }],
    ['最大回撤', function (r) { return esc(r.maxLostValue) + '%'; }],
    ['最长连亏次数/天数/比例', function (r) { return esc(r.maxContinueLossTimes) + ' / ' + esc(r.maxContinueLossDays) + ' / ' + pct(r.maxContinueLossRate); }]
];

function resultsTable(rows) {
    var expired = rows.filter(function (r) { return r.expired; });
    var shown = rows.filter(function (r) { return !r.expired; });
    return (expired.length ? '<p class="notice">' + expired.length + ' 条结果: ' + expiredNotice + '</p>' : '') + table(shown, resultColumns);
}

// Starts a batch run, polls /checkProgress until 100 and pages the results; render(pagedResults) draws a page.
function runBatch(startPath, render) {
    $('progress').innerHTML = '开始回测...';
    api('/allowBatch').then(function () {
        return api(startPath);
    }).then(function () {
        var timer = setInterval(function () {
            api('/checkProgress').then(function (p) {
                if (p.perHtml)
                    $('progress').innerHTML = p.perHtml.perHtml;
                if (p.perHtml100 && p.results) {
                    clearInterval(timer);
                    showBatchPage(p.results, render);
                }
            });
        }, 500);
    });
}

function showBatchPage(results, render) {
    render(results);
    $('save').innerHTML = results.tempFileName ? '<a href="#" id="saveLink">保存结果为 CSV</a>' : '';
    if (results.tempFileName)
        $('saveLink').onclick = function () {
            api('/localsave/' + results.tempFileName).then(function (path) {
                $('save').textContent = '已保存: ' + path;
            });
            return false;
        };
    pager($('pages'), results.pagination, function (n) {
        api('/batchResultByPage/' + n).then(function (r) {
            showBatchPage(r, render);
        });
    });
}

// A paged admin list. o: {list: url, fields: [[title, name]], edit: page, remove: url prefix,
// add: function(values) -> request promise, links: [[text, function(row) -> href]]}
function crudList(o) {
    function load(start) {
        api(o.list + (o.list.indexOf('?') < 0 ? '?' : '&') + 'start=' + start).then(function (page) {
            var columns = [['id', function (r) { return esc(r.id); }]].concat(o.fields.map(function (f) {
                return [f[0], function (r) { return esc(r[f[1]]); }];
            }));
            (o.links || []).forEach(function (l) {
                columns.push([l[0], function (r) { return '<a href="' + l[1](r) + '">' + l[0] + '</a>'; }]);
            });
            columns.push(['编辑', function (r) { return '<a href="' + o.edit + (o.edit.indexOf('?') < 0 ? '?' : '&') + 'id=' + r.id + '">编辑</a>'; }]);
            columns.push(['删除', function (r) { return '<a href="#" data-remove="' + r.id + '">删除</a>'; }]);
            $('list').innerHTML = table(page.content, columns);
            $('list').querySelectorAll('[data-remove]').forEach(function (a) {
                a.onclick = function () {
                    if (confirm('确认删除?'))
                        api(o.remove + a.getAttribute('data-remove'), {method: 'DELETE'}).then(function () { load(page.number); });
                    return false;
                };
            });
            pager($('pages'), page, load);
        });
    }
    $('addForm').onsubmit = function () {
        var values = {};
        o.fields.forEach(function (f) { values[f[1]] = $('add_' + f[1]).value; });
        o.add(values).then(function () {
            $('addForm').reset();
            load(0);
        });
        return false;
    };
    load(0);
}

// An admin edit page: loads url, shows the fields, saves with save(object) and goes back.
function crudEdit(o) {
    api(o.url).then(function (bean) {
        o.fields.forEach(function (f) { $('edit_' + f[1]).value = bean[f[1]] == null ? '' : bean[f[1]]; });
        $('editForm').onsubmit = function () {
            o.fields.forEach(function (f) { bean[f[1]] = $('edit_' + f[1]).value; });
            o.save(bean).then(function () { location.href = o.back; });
            return false;
        };
    });
}
