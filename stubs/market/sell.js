// Stand-in script for the marketplace's listing form (www.almevan.com /my/sell/new/):
// react-select-like dropdowns that open and pick on "click" (options are
// div[role=option][aria-label], drawn only while open), the colour/size tabs (only the active tab is
// drawn), the stock table, the tag and size-detail dialogs, the date picker and the area selects.
// 入力内容を確認する posts everything the form holds to /my/sell/confirm/, 下書き保存する to /my/sell/draft/.
(function () {
	'use strict';
	var M = window.MARKET || {};

	function tree(kind) { return M[kind] || []; }
	function names(node) { return (node || []).map(function (e) { return e[0]; }); }
	function sub(node, name) {
		var r = null;
		(node || []).forEach(function (e) { if (e[0] === name) { r = e[1]; } });
		return r;
	}
	function $(id) { return document.getElementById(id); }
	function h(tag, attrs, kids) {
		var el = document.createElement(tag);
		Object.keys(attrs || {}).forEach(function (k) { el.setAttribute(k, attrs[k]); });
		[].concat(kids === undefined ? [] : kids).forEach(function (k) {
			if (k !== null && k !== undefined) { el.appendChild(typeof k === 'string' ? document.createTextNode(k) : k); }
		});
		return el;
	}
	function on(el, type, fn) { el.addEventListener(type, fn); return el; }
	function pad(n) { return (n < 10 ? '0' : '') + n; }
	function checked(name) {
		var r = document.querySelector('input[name="' + name + '"]:checked');
		return r ? r.value : '';
	}
	function block(label, body) {
		return h('div', { 'class': 'field' }, [h('div', {}, h('div', {}, h('p', { 'class': 'bmm-c-summary__ttl' }, label))), h('div', {}, body)]);
	}

	var S = {
		images: [], cat: [], brand: '', model: '', season: '', theme: '', tags: [],
		csTab: 'color', colors: [{ family: '', name: '' }], variation: '', sizeType: '', sizes: [newSize()],
		stock: {}, deadline: '',
		buy: { kind: 'overseas', area: '', country: '', city: '' },
		ship: { kind: 'overseas', area: '', country: '', city: '' }
	};
	function newSize() { return { name: '', ref: '', details: [] }; }

	// ---- dropdown: div.Select > div.Select-control (placeholder or value label) + menu while open
	var openSel = null;
	function Select(cfg) {
		var self = { open: false, root: h('div', { 'class': 'Select' }) };
		self.render = function () {
			var r = self.root;
			r.innerHTML = '';
			var ctl = h('div', { 'class': 'Select-control' }, cfg.value
				? h('div', { 'class': 'Select-value' }, h('span', { 'class': 'Select-value-label' }, cfg.value))
				: h('div', { 'class': 'Select-placeholder' }, cfg.placeholder || '選択してください'));
			on(ctl, 'click', function (e) { e.stopPropagation(); self.toggle(); });
			r.appendChild(ctl);
			if (self.open) {
				var menu = h('div', { 'class': 'Select-menu-outer' });
				var opts = typeof cfg.options === 'function' ? cfg.options() : cfg.options;
				opts.forEach(function (o) {
					menu.appendChild(on(h('div', { role: 'option', 'aria-label': o, 'class': 'Select-option' }, o), 'click', function (e) {
						e.stopPropagation();
						self.close();
						cfg.value = o;
						self.render();
						if (cfg.onPick) { cfg.onPick(o); }
					}));
				});
				r.appendChild(menu);
			}
		};
		self.toggle = function () {
			if (self.open) { self.close(); return; }
			if (openSel && openSel !== self) { openSel.close(); }
			self.open = true;
			openSel = self;
			self.render();
		};
		self.close = function () {
			if (!self.open) { return; }
			self.open = false;
			if (openSel === self) { openSel = null; }
			self.render();
		};
		self.render();
		return self;
	}
	on(document, 'keydown', function (e) { if (e.key === 'Escape' && openSel) { openSel.close(); } });

	// ---- dialogs (tags, size details)
	var dialog = null;
	function showDialog(content) {
		closeDialog();
		dialog = h('div', { 'class': 'dialog' }, h('div', { 'class': 'dialog-body' }, content));
		document.body.appendChild(dialog);
	}
	function closeDialog() { if (dialog) { dialog.remove(); dialog = null; } }

	// ---- images: each file is posted at once; a loader stands in its place until it is stored
	var imgInput = $('img-input');
	on(imgInput, 'change', function () {
		[].slice.call(imgInput.files).forEach(function (file) {
			var list = $('img-list');
			var loader = h('div', { 'class': 'bmm-c-img-upload__loader' }, '...');
			list.appendChild(loader);
			fetch('/my/sell/image/', { method: 'POST', body: file, credentials: 'same-origin', headers: { 'Content-Type': file.type || 'application/octet-stream' } })
				.then(function (r) { if (!r.ok) { throw new Error(String(r.status)); } return r.text(); })
				.then(function (id) {
					S.images.push(id);
					list.replaceChild(h('div', { 'class': 'bmm-c-img-upload__item' }, h('img', { src: '/img/' + id, alt: '' })), loader);
				})
				.catch(function () { loader.remove(); showAlerts(['画像を登録できませんでした。']); });
		});
		imgInput.value = '';
	});

	// ---- category: one select per level; the next level appears once its parent is chosen
	function renderCategory() {
		var box = $('cat-box');
		box.innerHTML = '';
		var node = tree('category');
		for (var lvl = 0; node && node.length; lvl++) {
			box.appendChild(Select({
				options: names(node), value: S.cat[lvl] || '',
				onPick: (function (l) { return function (o) { S.cat = S.cat.slice(0, l).concat([o]); renderCategory(); }; })(lvl)
			}).root);
			if (!S.cat[lvl]) { break; }
			node = sub(node, S.cat[lvl]);
		}
	}

	// ---- brand: suggestions while typing, or ブランド指定なし; models and style numbers follow it
	var brandInput = $('brand-input');
	on(brandInput, 'input', function () {
		var box = $('brand-suggest');
		box.innerHTML = '';
		if (S.brand && brandInput.value !== S.brand) { S.brand = ''; S.model = ''; renderBrandParts(); }
		var q = brandInput.value.trim().toLowerCase().replace(/（/g, '(');
		if (!q || S.brand) { return; }
		names(tree('brand')).filter(function (b) { return b.toLowerCase().replace(/（/g, '(').indexOf(q) >= 0; }).slice(0, 20).forEach(function (b) {
			box.appendChild(h('div', { 'class': 'bmm-c-suggest' }, on(h('p', { 'class': 'bmm-c-suggest__main' }, b), 'click', function () {
				S.brand = b;
				S.model = '';
				brandInput.value = b;
				$('no-brand').checked = false;
				box.innerHTML = '';
				renderBrandParts();
			})));
		});
	});
	on($('no-brand'), 'change', function () {
		if (this.checked) { S.brand = ''; S.model = ''; brandInput.value = ''; $('brand-suggest').innerHTML = ''; }
		renderBrandParts();
	});
	function renderBrandParts() {
		// model: its own wrapper, so four levels up from the label holds only the model select
		var wrap = $('model-wrap');
		wrap.innerHTML = '';
		var models = names(sub(tree('brand'), S.brand));
		if (S.brand && models.length) {
			wrap.appendChild(block('モデル', Select({
				options: ['指定なし'].concat(models), value: S.model || '指定なし',
				onPick: function (o) { S.model = o === '指定なし' ? '' : o; }
			}).root));
		}
		// style numbers: a table once a registered brand is chosen
		var box = $('styleno-box');
		box.innerHTML = '';
		if (!S.brand) { box.appendChild(h('p', { 'class': 'note' }, 'ブランドを選ぶと入力できます')); return; }
		var tbody = h('tbody');
		function addRow() {
			tbody.appendChild(h('tr', {}, [h('td', {}, h('input', { type: 'text', 'class': 'bmm-c-text-field' })), h('td', {}, h('input', { type: 'text', 'class': 'bmm-c-text-field' }))]));
		}
		addRow();
		box.appendChild(h('div', { 'class': 'sell-model-number-table' }, [
			h('table', {}, [h('thead', {}, h('tr', {}, [h('th', {}, '品番'), h('th', {}, '識別メモ')])), tbody]),
			on(h('button', { type: 'button' }, '品番を追加'), 'click', addRow)]));
	}

	// ---- tags: a dialog of checkboxes in groups
	on($('tag-open'), 'click', function () {
		var body = h('div', { 'class': 'sell-tag-dialog' });
		tree('tag').forEach(function (g) {
			var gb = h('div', { 'class': 'sell-tag-group__body' });
			names(g[1]).forEach(function (t) {
				var cb = h('input', { type: 'checkbox', 'class': 'bmm-c-checkbox__input', value: t });
				cb.checked = S.tags.indexOf(t) >= 0;
				gb.appendChild(h('label', { 'class': 'bmm-c-checkbox' }, [cb, h('span', { 'class': 'bmm-c-checkbox__body' }, t)]));
			});
			body.appendChild(h('div', { 'class': 'sell-tag-group' }, [h('p', {}, g[0]), gb]));
		});
		body.appendChild(on(h('button', { type: 'button' }, '選択したタグを設定'), 'click', function () {
			S.tags = [].map.call(body.querySelectorAll('input:checked'), function (c) { return c.value; });
			closeDialog();
			var chips = $('tag-chips');
			chips.innerHTML = '';
			S.tags.forEach(function (t) { chips.appendChild(h('span', { 'class': 'tag-chip' }, t)); });
		}));
		showDialog(body);
	});

	// ---- colour/size: two tabs; only the active one is drawn
	function syncCS() {
		[].forEach.call($('cs-box').querySelectorAll('input[data-kind]'), function (inp) {
			var list = inp.getAttribute('data-kind') === 'color' ? S.colors : S.sizes;
			var row = list[Number(inp.getAttribute('data-row'))];
			if (row) { row.name = inp.value; }
		});
	}
	function renderCS() {
		syncCS();
		var cs = $('cs-box');
		cs.innerHTML = '';
		var tabs = h('ul', { 'class': 'cs-tabs' });
		[['color', '色'], ['size', 'サイズ']].forEach(function (t) {
			tabs.appendChild(on(h('li', { 'class': S.csTab === t[0] ? 'cs-tab is-active' : 'cs-tab' }, t[1]), 'click', function () {
				syncCS();
				S.csTab = t[0];
				renderCS();
			}));
		});
		cs.appendChild(tabs);
		if (S.csTab === 'color') { renderColors(cs); } else { renderSizes(cs); }
		refreshStock();
	}
	function renderColors(cs) {
		S.colors.forEach(function (c, i) {
			var sel = Select({ options: names(tree('colour')), value: c.family, placeholder: '色系統を選択', onPick: function (o) { c.family = o; } });
			var inp = h('input', { type: 'text', 'class': 'bmm-c-text-field', 'data-kind': 'color', 'data-row': String(i), placeholder: '色名' });
			inp.value = c.name;
			cs.appendChild(h('div', { 'class': 'cs-color-row' }, [sel.root, inp]));
		});
		cs.appendChild(on(h('button', { type: 'button' }, '新しい色を追加'), 'click', function () {
			syncCS();
			S.colors.push({ family: '', name: '' });
			renderCS();
		}));
	}
	function refs() {
		var r = names(sub(tree('sizetype'), S.sizeType));
		if (r.indexOf('指定なし') < 0) { r.push('指定なし'); }
		return r;
	}
	function refSelect(row) {
		return Select({ options: refs, value: row.ref, placeholder: '参考サイズ', onPick: function (o) { row.ref = o; } }).root;
	}
	function editLink(row) {
		return on(h('a', { href: '#', 'class': 'cs-edit' }, '編集'), 'click', function (e) {
			e.preventDefault();
			var form = h('div', { 'class': 'sell-size-detail-form' });
			var inputs = names(tree('sizedetail')).map(function (label, k) {
				var inp = h('input', { type: 'text', 'class': 'bmm-c-text-field' });
				inp.value = row.details[k] || '';
				form.appendChild(h('div', { 'class': 'size-detail-row' }, [h('span', {}, label), inp]));
				return inp;
			});
			form.appendChild(on(h('button', { type: 'button' }, '設定完了'), 'click', function () {
				row.details = inputs.map(function (x) { return x.value; });
				closeDialog();
			}));
			showDialog(form);
		});
	}
	function renderSizes(cs) {
		cs.appendChild(Select({
			options: ['バリエーションなし', 'バリエーションあり'], value: S.variation, placeholder: 'サイズ展開を選択',
			onPick: function (o) { syncCS(); S.variation = o; S.sizes = [newSize()]; renderCS(); }
		}).root);
		if (!S.variation) { return; }
		cs.appendChild(Select({
			options: names(tree('sizetype')), value: S.sizeType, placeholder: 'サイズの種類を選択',
			onPick: function (o) { syncCS(); S.sizeType = o; renderCS(); }
		}).root);
		if (S.variation === 'バリエーションなし') {
			cs.appendChild(h('div', { 'class': 'cs-free-size' }, [h('span', {}, 'サイズ'), refSelect(S.sizes[0]), editLink(S.sizes[0])]));
			return;
		}
		var guide = h('ul', { 'class': 'bmm-c-dropdown', style: 'display:none' });
		names(tree('sizeguide')).forEach(function (g) {
			guide.appendChild(on(h('li', { 'class': 'bmm-c-dropdown__item' }, g), 'click', function () {
				syncCS();
				var r = refs();
				S.sizes = names(sub(tree('sizeguide'), g)).map(function (n) { return { name: n, ref: r.indexOf(n) >= 0 ? n : '指定なし', details: [] }; });
				renderCS();
			}));
		});
		cs.appendChild(h('div', { 'class': 'cs-guide' }, [on(h('button', { type: 'button' }, 'サイズガイドからコピー'), 'click', function () {
			guide.style.display = guide.style.display === 'none' ? '' : 'none';
		}), guide]));
		var tbody = h('tbody');
		S.sizes.forEach(function (row, i) {
			var inp = h('input', { type: 'text', 'class': 'bmm-c-text-field', 'data-kind': 'size', 'data-row': String(i), placeholder: 'サイズ名' });
			inp.value = row.name;
			tbody.appendChild(h('tr', {}, [h('td', {}, inp), h('td', {}, refSelect(row)), h('td', {}, editLink(row))]));
		});
		cs.appendChild(h('div', { 'class': 'bmm-c-form-table bmm-c-form-table--no-highlight sell-size-table' },
			h('table', {}, [h('thead', {}, h('tr', {}, [h('th', {}, 'サイズ名'), h('th', {}, '参考サイズ'), h('th', {}, '詳細')])), tbody])));
		cs.appendChild(on(h('button', { type: 'button' }, '新しいサイズを追加'), 'click', function () {
			syncCS();
			S.sizes.push(newSize());
			renderCS();
		}));
	}

	// ---- stock: one row per colour x size, drawn again only when those change
	function stockRows() {
		syncCS();
		var colors = S.colors.map(function (c) { return c.name || c.family; }).filter(Boolean);
		var sizes = !S.variation ? [] : S.variation === 'バリエーションなし' ? [S.sizeType || 'FREE SIZE']
			: S.sizes.map(function (s) { return s.name; }).filter(Boolean);
		var rows = [];
		if (colors.length || sizes.length) {
			(colors.length ? colors : ['']).forEach(function (c) {
				(sizes.length ? sizes : ['']).forEach(function (s, k) { rows.push([c, s, k === 0]); });
			});
		}
		return rows;
	}
	var stockSig = null;
	function refreshStock() {
		var rows = stockRows();
		var sig = JSON.stringify(rows);
		if (sig === stockSig) { return; }
		stockSig = sig;
		var box = $('stock-box');
		box.innerHTML = '';
		if (!rows.length) { return; }
		var tbody = h('tbody');
		rows.forEach(function (r) {
			var st = S.stock[r[0] + '\t' + r[1]] || (S.stock[r[0] + '\t' + r[1]] = { avail: '買付可', count: '' });
			var sel = Select({ options: ['買付可', '手元に在庫あり', '在庫なし'], value: st.avail, onPick: function (o) { st.avail = o; } });
			var cnt = on(h('input', { type: 'text', 'class': 'bmm-c-text-field' }), 'input', function () { st.count = cnt.value; });
			cnt.value = st.count;
			tbody.appendChild(h('tr', {}, [h('td', {}, r[2] ? r[0] : ''), h('td', {}, r[1]),
				on(h('td', { 'class': 'stock-avail' }, sel.root), 'click', function () { sel.toggle(); }), h('td', {}, cnt)]));
		});
		box.appendChild(h('table', { 'class': 'sell-stock-table' }, [
			h('thead', {}, h('tr', {}, [h('th', {}, '色'), h('th', {}, 'サイズ'), h('th', {}, '販売可否'), h('th', {}, '在庫数')])), tbody]));
	}
	setInterval(refreshStock, 400);

	// ---- shipping methods: a click on a row selects it
	(function () {
		var tbody = h('tbody');
		tree('shipping').forEach(function (m) {
			var fee = m[1][0] ? m[1][0][0] : '0';
			var days = m[1][0] && m[1][0][1][0] ? m[1][0][1][0][0] : '';
			var cb = h('input', { type: 'checkbox', value: m[0] });
			var tr = h('tr', { 'class': 'ship-row' }, [h('td', {}, cb), h('td', {}, m[0]), h('td', {}, '¥' + Number(fee).toLocaleString('ja-JP')), h('td', {}, days)]);
			on(tr, 'click', function (e) {
				if (e.target !== cb) { cb.checked = !cb.checked; }
				tr.className = cb.checked ? 'ship-row is-selected' : 'ship-row';
			});
			tbody.appendChild(tr);
		});
		$('ship-box').appendChild(h('table', { 'class': 'sell-shipping-table' }, [
			h('thead', {}, h('tr', {}, [h('th', {}, '選択'), h('th', {}, '配送方法名'), h('th', {}, '送料'), h('th', {}, 'お届け日数')])), tbody]));
	})();

	// ---- deadline: a month calendar from today up to 90 days ahead
	var dp = { open: false, y: 0, m: 0 };
	function today() { var d = new Date(); return new Date(d.getFullYear(), d.getMonth(), d.getDate()); }
	function lastDay() { var t = today(); return new Date(t.getFullYear(), t.getMonth(), t.getDate() + 90); }
	function fmt(d) { return d.getFullYear() + '/' + pad(d.getMonth() + 1) + '/' + pad(d.getDate()); }
	function moveMonth(n) { var d = new Date(dp.y, dp.m + n, 1); dp.y = d.getFullYear(); dp.m = d.getMonth(); renderDp(); }
	on($('deadline'), 'click', function () {
		dp.open = !dp.open;
		var base = S.deadline ? new Date(S.deadline.replace(/\//g, '-') + 'T00:00:00') : today();
		dp.y = base.getFullYear();
		dp.m = base.getMonth();
		renderDp();
	});
	function renderDp() {
		var box = $('dp-box');
		box.innerHTML = '';
		if (!dp.open) { return; }
		var t = today(), max = lastDay(), first = new Date(dp.y, dp.m, 1);
		var cal = h('div', { 'class': 'react-datepicker' });
		if (first > new Date(t.getFullYear(), t.getMonth(), 1)) {
			cal.appendChild(on(h('button', { type: 'button', 'class': 'react-datepicker__navigation react-datepicker__navigation--previous' }, '‹'), 'click', function () { moveMonth(-1); }));
		}
		if (new Date(dp.y, dp.m + 1, 1) <= max) {
			cal.appendChild(on(h('button', { type: 'button', 'class': 'react-datepicker__navigation react-datepicker__navigation--next' }, '›'), 'click', function () { moveMonth(1); }));
		}
		cal.appendChild(h('div', { 'class': 'react-datepicker__current-month' }, dp.y + '年 ' + (dp.m + 1) + '月'));
		cal.appendChild(h('div', { 'class': 'react-datepicker__day-names' }, ['日', '月', '火', '水', '木', '金', '土'].map(function (n) {
			return h('div', { 'class': 'react-datepicker__day-name' }, n);
		})));
		var month = h('div', { 'class': 'react-datepicker__month' });
		var week = h('div', { 'class': 'react-datepicker__week' });
		for (var i = 0; i < first.getDay(); i++) { week.appendChild(h('div', { 'class': 'react-datepicker__day--blank' })); }
		var days = new Date(dp.y, dp.m + 1, 0).getDate();
		for (var d = 1; d <= days; d++) {
			var date = new Date(dp.y, dp.m, d);
			var off = date < t || date > max;
			var el = h('div', { 'class': 'react-datepicker__day' + (off ? ' react-datepicker__day--disabled' : '') + (fmt(date) === S.deadline ? ' react-datepicker__day--selected' : ''), 'aria-label': 'day-' + d }, String(d));
			if (!off) {
				on(el, 'click', (function (v) { return function () {
					S.deadline = v;
					$('deadline').value = v;
					$('deadline').setAttribute('value', v);
					dp.open = false;
					renderDp();
				}; })(fmt(date)));
			}
			week.appendChild(el);
			if (date.getDay() === 6) { month.appendChild(week); week = h('div', { 'class': 'react-datepicker__week' }); }
		}
		month.appendChild(week);
		cal.appendChild(month);
		box.appendChild(h('div', { 'class': 'react-datepicker-popper' }, cal));
	}

	// ---- 買付地 / 発送地: overseas or domestic, then area, country and city selects
	function renderPlace(key) {
		var st = S[key], box = $(key + '-selects');
		box.innerHTML = '';
		var root = sub(tree('place'), st.kind === 'overseas' ? '海外' : '非海外');
		box.appendChild(Select({ options: names(root), value: st.area, placeholder: '地域を選択', onPick: function (o) { st.area = o; st.country = ''; st.city = ''; renderPlace(key); } }).root);
		var countries = st.area ? sub(root, st.area) : null;
		if (!countries || !countries.length) { return; }
		box.appendChild(Select({ options: names(countries), value: st.country, placeholder: '国を選択', onPick: function (o) { st.country = o; st.city = ''; renderPlace(key); } }).root);
		var cities = st.country ? names(sub(countries, st.country)) : [];
		if (!cities.length) { return; }
		box.appendChild(Select({ options: ['選択なし'].concat(cities), value: st.city, placeholder: '都市を選択', onPick: function (o) { st.city = o; } }).root);
	}
	['buy', 'ship'].forEach(function (key) {
		[].forEach.call(document.querySelectorAll('input[name="' + key + '-kind"]'), function (r) {
			on(r, 'click', function () {
				if (S[key].kind !== r.value) { S[key] = { kind: r.value, area: '', country: '', city: '' }; renderPlace(key); }
			});
		});
		renderPlace(key);
	});

	// ---- tariff: the sub-options show when duty is included
	[].forEach.call(document.querySelectorAll('input[name="tariff"]'), function (r) {
		on(r, 'change', function () { $('tariff-sub').style.display = checked('tariff') === 'included' ? '' : 'none'; });
	});

	// ---- buying memo: rows of three inputs (shop, URL, memo)
	function addBuyingRow() {
		$('buying-rows').appendChild(h('div', { 'class': 'buying-row' }, [
			h('input', { type: 'text', 'class': 'bmm-c-text-field', placeholder: 'ショップ名' }),
			h('input', { type: 'text', 'class': 'bmm-c-text-field', placeholder: 'URL' }),
			h('input', { type: 'text', 'class': 'bmm-c-text-field', placeholder: 'メモ' })]));
	}
	on($('buying-add'), 'click', addBuyingRow);

	// ---- submit
	function pairs() {
		var p = [];
		function add(k, v) { p.push([k, v === undefined || v === null ? '' : String(v)]); }
		syncCS();
		S.images.forEach(function (i) { add('image', i); });
		add('title', $('title').value);
		add('comment', $('comment').value);
		S.cat.forEach(function (c) { add('category', c); });
		add('brand', S.brand);
		add('model', S.model);
		add('season', S.season);
		add('theme', S.theme);
		S.tags.forEach(function (t) { add('tag', t); });
		S.colors.forEach(function (c) { if (c.family || c.name) { add('color', c.family + '\t' + c.name); } });
		add('variation', S.variation);
		add('sizetype', S.sizeType);
		if (S.variation === 'バリエーションなし') {
			add('size', ['', S.sizes[0].ref].concat(S.sizes[0].details).join('\t'));
		} else if (S.variation) {
			S.sizes.forEach(function (s) { if (s.name) { add('size', [s.name, s.ref].concat(s.details).join('\t')); } });
		}
		add('colorsize_note', $('cs-note').value);
		add('amount', $('amount').value);
		stockRows().forEach(function (r) {
			var st = S.stock[r[0] + '\t' + r[1]] || { avail: '買付可', count: '' };
			add('stock', [r[0], r[1], st.avail, st.count].join('\t'));
		});
		[].forEach.call(document.querySelectorAll('.sell-model-number-table tbody tr'), function (tr) {
			var i = tr.querySelectorAll('input');
			if (i[0].value || i[1].value) { add('styleno', i[0].value + '\t' + i[1].value); }
		});
		[].forEach.call(document.querySelectorAll('#ship-box input:checked'), function (c) { add('shipping', c.value); });
		add('deadline', S.deadline);
		['buy', 'ship'].forEach(function (k) {
			add(k + '_kind', S[k].area ? S[k].kind : '');
			add(k + '_area', S[k].area);
			add(k + '_country', S[k].country);
			add(k + '_city', S[k].city);
		});
		add('shop', $('shop').value);
		add('price', $('price').value);
		add('ref_kind', checked('ref-kind'));
		add('ref_price', $('ref-price').value);
		add('tariff', checked('tariff'));
		add('tariff_sub', checked('tariff') === 'included' ? checked('tariff-sub') : '');
		add('memo', $('memo').value);
		[].forEach.call(document.querySelectorAll('#buying-rows .buying-row'), function (row) {
			var i = row.querySelectorAll('input');
			if (i[0].value || i[1].value || i[2].value) { add('buying', [i[0].value, i[1].value, i[2].value].join('\t')); }
		});
		return p;
	}
	function problems() {
		var e = [], node = tree('category');
		S.cat.forEach(function (c) { node = sub(node, c); });
		if (!S.images.length) { e.push('商品画像を登録してください。'); }
		if (!$('title').value.trim()) { e.push('商品名を入力してください。'); }
		if (!S.cat.length || (node && node.length)) { e.push('カテゴリを最後まで選んでください。'); }
		if (!/^\d+$/.test($('price').value.trim())) { e.push('商品価格を半角数字で入力してください。'); }
		if (!document.querySelector('#ship-box input:checked')) { e.push('配送方法を選んでください。'); }
		if (!S.deadline) { e.push('購入期限を選んでください。'); }
		if (!S.buy.area) { e.push('買付地を選んでください。'); }
		if (!S.ship.area) { e.push('発送地を選んでください。'); }
		return e;
	}
	function showAlerts(list) {
		var box = $('alerts');
		box.innerHTML = '';
		list.forEach(function (m) { box.appendChild(h('div', { 'class': 'bmm-c-box--alert' }, m)); });
		box.scrollIntoView({ block: 'center' });
	}
	function submit(action) {
		var form = h('form', { method: 'post', action: action, 'class': 'hidden-form' });
		pairs().forEach(function (kv) {
			var i = h('input', { type: 'hidden', name: kv[0] });
			i.value = kv[1];
			form.appendChild(i);
		});
		document.body.appendChild(form);
		form.submit();
	}
	on($('btn-confirm'), 'click', function () {
		var e = problems();
		if (e.length) { showAlerts(e); } else { submit('/my/sell/confirm/'); }
	});
	on($('btn-draft'), 'click', function () { submit('/my/sell/draft/'); });

	// ---- first drawing
	renderCategory();
	renderBrandParts();
	$('season-box').appendChild(Select({ options: names(tree('season')), value: '', onPick: function (o) { S.season = o; } }).root);
	$('theme-box').appendChild(Select({ options: names(tree('theme')), value: '', onPick: function (o) { S.theme = o; } }).root);
	renderCS();
	addBuyingRow();
})();
