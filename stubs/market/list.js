// Stand-in script for the marketplace's buyer item list (www.almevan.com /my/buyeritems/):
// a click on a row's item name cell selects it, the select-all box selects every
// row, アクション opens the menu of 商品一括編集 (to the batch edit page with the chosen ids) and
// 商品削除 (a dialog whose この商品を削除する posts the chosen ids).
(function () {
	'use strict';
	function $(id) { return document.getElementById(id); }
	function boxes() { return [].slice.call(document.querySelectorAll('input.js-item-check')); }
	var all = document.querySelector('input.js-checkbox-check-all');
	all.addEventListener('click', function () { boxes().forEach(function (b) { b.checked = all.checked; }); });
	[].forEach.call(document.querySelectorAll('td.item_name'), function (td) {
		td.addEventListener('click', function (e) {
			if (e.target.closest('a')) { return; }
			var b = td.parentNode.querySelector('input.js-item-check');
			b.checked = !b.checked;
		});
	});
	$('action-button').addEventListener('click', function () {
		var m = $('action-menu');
		m.style.display = m.style.display === 'none' ? '' : 'none';
	});
	$('act-batch').addEventListener('click', function (e) {
		e.preventDefault();
		var ids = boxes().filter(function (b) { return b.checked; }).map(function (b) { return b.value; });
		location.href = '/my/itembatchedit/?iid=' + ids.join(',');
	});
	$('act-delete').addEventListener('click', function (e) {
		e.preventDefault();
		$('action-menu').style.display = 'none';
		$('delete-dialog').style.display = '';
	});
	$('delete-cancel').addEventListener('click', function () { $('delete-dialog').style.display = 'none'; });
	$('delete-ok').addEventListener('click', function () { $('inputform').submit(); });
})();
