// Stand-in for the marketplace's server-made pages (www.almevan.com): my page, item page, buyer
// item lists, batch edit, the listing form's confirmation and completion pages, shop page. Each is
// rendered from the stored items (MarketStore) and the catalogue (MarketData).
package stubs;

import java.util.List;
import java.util.Locale;

final class MarketPages {
	static final String SITE = "https://www.almevan.com";
	static final String NOT_FOUND = "お客様がお探しのページは見つかりませんでした。";
	static final String CLOSED = "申し訳ございません。お探しの商品は既に出品がとりやめられました。";

	private MarketPages() {
	}

	static String esc(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : (s == null ? "" : s).toCharArray()) {
			switch (c) {
			case '<' -> sb.append("&lt;");
			case '>' -> sb.append("&gt;");
			case '&' -> sb.append("&amp;");
			case '"' -> sb.append("&quot;");
			case '\'' -> sb.append("&#39;");
			default -> sb.append(c);
			}
		}
		return sb.toString();
	}

	static String yen(int n) {
		return "¥" + String.format(Locale.ROOT, "%,d", n);
	}

	static String page(String title, String body, String... scripts) {
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html>\n<html lang=\"ja\"><head><meta charset=\"UTF-8\"><title>").append(esc(title))
				.append("</title><link rel=\"stylesheet\" href=\"/static/market.css\"></head>\n<body>\n")
				.append("<header class=\"site-header\"><a class=\"site-logo\" href=\"/\">ALMEVAN</a>")
				.append("<nav><a href=\"/my/\">マイページ</a><a href=\"/my/sell/new/\">新規出品</a>")
				.append("<a href=\"/my/buyeritems/\">出品リスト</a></nav></header>\n<main>\n")
				.append(body).append("\n</main>\n");
		for (String s : scripts) {
			sb.append("<script src=\"").append(s).append("\"></script>\n");
		}
		return sb.append("</body></html>\n").toString();
	}

	static String notFound() {
		return page("ページが見つかりません", "<div class=\"error-page\"><p>" + NOT_FOUND + "</p></div>");
	}

	static String login() {
		return page("ログイン", "<h1>ログイン</h1><p>マイページを開くにはログインしてください。</p>");
	}

	static String home() {
		return page("ALMEVAN", "<h1>ALMEVAN</h1><p>世界中のアイテムが買えるマーケット</p>");
	}

	static String my(String user, MarketStore store) {
		return page("マイページ", "<h1>マイページ</h1>\n"
				+ "<div id=\"MyCont_Head\"><ul><li>出品中：" + String.format(Locale.ROOT, "%,d", store.count(user, false))
				+ "件</li><li>リクエスト：" + String.format(Locale.ROOT, "%,d", store.count(user, true) - store.count(user, false))
				+ "件</li></ul></div>\n"
				+ "<div class=\"my-page-profile\"><p>会員ID " + esc(user) + "</p><div class=\"my-page-profile__link\"><a href=\""
				+ SITE + "/buyer/" + esc(user) + ".html\">プロフィールを見る</a></div></div>\n"
				+ "<ul class=\"my-menu\"><li><a href=\"/my/sell/new/\">新規出品</a></li><li><a href=\"/my/buyeritems/\">出品リスト</a></li>"
				+ "<li><a href=\"/my/shipping_methods/\">配送方法</a></li></ul>");
	}

	/** The shop page: on-sale items, counted in #totalitem_num (with requests when re=1). */
	static String shop(String user, boolean withRequests, MarketStore store) {
		StringBuilder sb = new StringBuilder("<h1>ショップ ").append(esc(user)).append("</h1>\n<p>出品数 <span id=\"totalitem_num\">")
				.append(String.format(Locale.ROOT, "%,d", store.count(user, withRequests))).append("</span>件</p>\n<ul class=\"shop-items\">");
		for (MarketStore.Item it : store.onSale(user)) {
			sb.append("<li><a href=\"/item/").append(it.id).append("\">").append(esc(it.get("title"))).append("</a> ")
					.append(yen(it.price())).append("</li>");
		}
		return page("ショップ", sb.append("</ul>").toString());
	}

	static String shippingMethods(MarketData d) {
		StringBuilder sb = new StringBuilder("<h1>配送方法</h1><table class=\"plain\"><tr><th>配送方法</th><th>送料</th><th>お届け日数</th></tr>");
		for (MarketData.Node m : d.root("shipping").kids) {
			MarketData.Node fee = m.kids.isEmpty() ? null : m.kids.get(0);
			sb.append("<tr><td>").append(esc(m.name)).append("</td><td>").append(fee == null ? "" : yen(num(fee.name)))
					.append("</td><td>").append(fee == null ? "" : esc(fee.first())).append("</td></tr>");
		}
		return page("配送方法", sb.append("</table>").toString());
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Where an item was bought, as precise as it was given: city, else country, else area. */
	static String place(MarketStore.Item it, String prefix) {
		for (String k : new String[] { "_city", "_country", "_area" }) {
			String v = it.get(prefix + k);
			if (!v.isEmpty() && !v.equals("選択なし")) {
				return v;
			}
		}
		return "";
	}

	static String tariff(MarketStore.Item it) {
		return "included".equals(it.get("tariff")) ? "関税込み (" + it.get("tariff_sub") + ")" : "購入者負担";
	}

	static String item(MarketStore.Item it, MarketData d, boolean owner) {
		StringBuilder sb = new StringBuilder("<div class=\"item-page\">\n<ol class=\"fab-topic-path--simple\"><li><a href=\"/\">ホーム</a></li>");
		for (String c : it.all("category")) {
			sb.append("<li><a href=\"/\">").append(esc(c)).append("</a></li>");
		}
		sb.append("<li>").append(esc(it.get("title"))).append("</li></ol>\n");
		sb.append("<h1><span>").append(esc(it.get("title"))).append("</span></h1>\n<div class=\"item-images\">");
		for (String img : it.all("image")) {
			sb.append("<img src=\"/img/").append(esc(img)).append("\" alt=\"\">");
		}
		sb.append("</div>\n<p id=\"buyer_name\"><a href=\"").append(SITE).append("/buyer/").append(esc(it.user)).append(".html\">")
				.append(esc(it.user)).append("</a></p>\n");
		sb.append("<div class=\"item-price\"><span class=\"price_txt\">").append(yen(it.price())).append("</span>");
		int ref = num(it.get("ref_price"));
		if (ref > 0 && !it.get("ref_kind").isEmpty() && !"none".equals(it.get("ref_kind"))) {
			sb.append(" <span class=\"percent_refer\">").append(yen(ref)).append("</span> (")
					.append("reference".equals(it.get("ref_kind")) ? "参考価格" : "通常出品価格").append(")");
		}
		sb.append("</div>\n<div class=\"info_box_wrap\"><p>送料込み</p><p>関税: ").append(esc(tariff(it)))
				.append("</p><p>発送地: ").append(esc(place(it, "ship"))).append("</p></div>\n<div class=\"item-spec\">\n");
		if (!it.get("brand").isEmpty()) {
			sb.append("<dl id=\"s_brand\"><dt>ブランド</dt><dd><a href=\"/\">").append(esc(it.get("brand"))).append("</a></dd></dl>\n");
		}
		if (!it.get("model").isEmpty() && !it.get("model").equals("指定なし")) {
			sb.append("<dl><dt>モデル</dt><dd><span itemprop=\"model\">").append(esc(it.get("model"))).append("</span></dd></dl>\n");
		}
		if (!it.get("season").isEmpty()) {
			sb.append("<dl><dt>シーズン</dt><dd>").append(esc(it.get("season"))).append("</dd></dl>\n");
		}
		if (!it.get("theme").isEmpty()) {
			sb.append("<dl><dt>テーマ</dt><dd><a class=\"ulinelink\" data-vt=\"/theme/\" href=\"/\">").append(esc(it.get("theme")))
					.append("</a></dd></dl>\n");
		}
		if (!it.all("tag").isEmpty()) {
			sb.append("<dl><dt>タグ</dt><dd><ul class=\"item-tags\">");
			for (String t : it.all("tag")) {
				sb.append("<li class=\"n_common_TagStyle\"><a href=\"/\">").append(esc(t)).append("</a></li>");
			}
			sb.append("</ul></dd></dl>\n");
		}
		StringBuilder styles = new StringBuilder();
		for (String s : it.all("styleno")) {
			String no = s.split("\t", -1)[0];
			if (!no.isEmpty()) {
				styles.append("<span>").append(esc(no)).append("</span>");
			}
		}
		if (styles.length() > 0) {
			sb.append("<dl><dt>ブランド型番</dt><dd>").append(styles).append("</dd></dl>\n");
		}
		sb.append("<dl id=\"s_buying_area\"><dt>買付地</dt><dd><a href=\"/\">").append(esc(place(it, "buy"))).append("</a></dd></dl>\n");
		sb.append("<dl><dt>購入期限</dt><dd>").append(esc(it.get("deadline"))).append("</dd></dl>\n");
		sb.append("<dl><dt>数量</dt><dd>").append(esc(it.get("amount"))).append("</dd></dl>\n</div>\n");

		// colours and sizes
		sb.append("<div class=\"cse-set\"><table class=\"cse-set__colors\"><tbody>");
		if (it.all("color").isEmpty()) {
			sb.append("<tr><th class=\"cse-set__color\">色指定なし</th></tr>");
		}
		for (String c : it.all("color")) {
			String[] fn = (c + "\t").split("\t", -1);
			String name = fn[1].isEmpty() ? fn[0] : fn[1];
			sb.append("<tr><th class=\"cse-set__color\"><a><span class=\"cse-set__icon ").append(esc(d.colourKey(fn[0])))
					.append("\"></span><span>").append(esc(name)).append("</span></a></th><td>").append(esc(fn[0])).append("</td></tr>");
		}
		sb.append("</tbody></table>\n<div class=\"cse-set__table-wrap\"><table class=\"cse-set__table\"><tbody><tr><th>サイズの名称 (参考日本サイズ)</th>");
		List<MarketData.Node> labels = d.root("sizedetail").kids;
		for (MarketData.Node l : labels) {
			sb.append("<th>").append(esc(l.name)).append("</th>");
		}
		sb.append("</tr>");
		boolean variations = "バリエーションあり".equals(it.get("variation"));
		for (String s : it.all("size")) {
			String[] p = s.split("\t", -1);
			String cell;
			if (!variations) {
				cell = it.get("sizetype").equals("ONE SIZE") ? "ONE SIZE" : "FREE";
			} else {
				String sref = p.length > 1 ? p[1] : "";
				cell = sref.isEmpty() || sref.equals("指定なし") ? p[0] : p[0] + " (" + sref + ")";
			}
			sb.append("<tr><td>").append(esc(cell)).append("</td>");
			for (int i = 0; i < labels.size(); i++) {
				sb.append("<td>").append(p.length > i + 2 ? esc(p[i + 2]) : "").append("</td>");
			}
			sb.append("</tr>");
		}
		sb.append("</tbody></table></div>\n<p class=\"free_txt\">").append(esc(it.get("colorsize_note")))
				.append("</p></div>\n");

		if (!it.all("stock").isEmpty()) {
			sb.append("<table class=\"plain item-stock\"><tr><th>色</th><th>サイズ</th><th>販売可否</th><th>在庫数</th></tr>");
			for (String s : it.all("stock")) {
				sb.append("<tr>");
				String[] v = (s + "\t\t\t").split("\t", -1);
				for (int i = 0; i < 4; i++) {
					sb.append("<td>").append(esc(v[i])).append("</td>");
				}
				sb.append("</tr>");
			}
			sb.append("</table>\n");
		}
		if (!it.all("shipping").isEmpty()) {
			sb.append("<table class=\"fab-table fab-table-bordered\"><thead><tr><th>配送方法</th><th>送料</th><th>お届け日数</th></tr></thead><tbody>");
			for (String m : it.all("shipping")) {
				MarketData.Node n = d.find("shipping", m);
				MarketData.Node fee = n == null || n.kids.isEmpty() ? null : n.kids.get(0);
				sb.append("<tr><td>").append(esc(m)).append("</td><td>").append(yen(fee == null ? 0 : num(fee.name)))
						.append("</td><td>").append(fee == null ? "" : esc(fee.first())).append("</td></tr>");
			}
			sb.append("</tbody></table>\n");
		}
		sb.append("<p class=\"free_txt\">").append(esc(it.get("comment"))).append("</p>\n");
		if (owner) {
			sb.append("<div class=\"owner-box\"><h2>出品者のみ表示</h2><dl><dt>状態</dt><dd>").append(esc(statusText(it)))
					.append("</dd></dl><dl><dt>買付先ショップ名</dt><dd>").append(esc(it.get("shop")))
					.append("</dd></dl><dl><dt>出品メモ</dt><dd>").append(esc(it.get("memo"))).append("</dd></dl>");
			for (String b : it.all("buying")) {
				sb.append("<dl><dt>買付先メモ</dt><dd>").append(esc(b.replace("\t", " / "))).append("</dd></dl>");
			}
			sb.append("</div>\n");
		}
		return page(it.get("title"), sb.append("</div>").toString());
	}

	static String statusText(MarketStore.Item it) {
		if (MarketStore.DRAFT.equals(it.status)) {
			return "下書き";
		}
		if (MarketStore.STOPPED.equals(it.status)) {
			return "停止中";
		}
		return it.onSale() ? "公開中" : "リクエスト受付中";
	}

	/** form#inputform > table > tbody: a header row, then one row per item or the empty message. */
	static String list(List<MarketStore.Item> items, String ssts, int rows, int p) {
		StringBuilder sb = new StringBuilder("<h1>出品リスト</h1>\n<div class=\"list-tabs\"><a href=\"/my/buyeritems/\">すべて</a>")
				.append("<a href=\"/my/buyeritems/?sro=2&amp;ssts=2&amp;rows=100&amp;p=1\">リクエスト受付中</a>")
				.append("<a href=\"/my/buyeritems/?sro=2&amp;ssts=3&amp;rows=100\">停止中</a></div>\n")
				.append("<div class=\"list-actions\"><button type=\"button\" id=\"action-button\">アクション</button>")
				.append("<ul id=\"action-menu\" style=\"display:none\"><li><a href=\"#\" id=\"act-batch\">商品一括編集</a></li>")
				.append("<li><a href=\"#\" id=\"act-delete\">商品削除</a></li></ul></div>\n")
				.append("<div id=\"delete-dialog\" class=\"dialog\" style=\"display:none\"><div class=\"dialog-body\"><p>選択した商品を削除します。よろしいですか？</p>")
				.append("<input type=\"button\" id=\"delete-ok\" value=\"この商品を削除する\"> <input type=\"button\" id=\"delete-cancel\" value=\"キャンセル\"></div></div>\n")
				.append("<form id=\"inputform\" method=\"post\" action=\"/my/buyeritems/delete/\"><table class=\"item-list\"><tbody>\n")
				.append("<tr><th><input type=\"checkbox\" class=\"js-checkbox-check-all\"></th><th>画像</th><th>商品名 / 商品ID</th>")
				.append("<th>公開日</th><th>購入期限</th><th>在庫</th><th>価格</th><th>状態</th><th>アクセス</th><th>問い合わせ</th>")
				.append("<th>カート</th><th>ほしいもの</th><th>メモ</th></tr>\n");
		int from = Math.max(0, (p - 1) * rows);
		List<MarketStore.Item> shown = items.subList(Math.min(from, items.size()), Math.min(from + rows, items.size()));
		if (shown.isEmpty()) {
			sb.append("<tr><td colspan=\"13\"><div class=\"empty\">出品アイテムはありません</div></td></tr>\n");
		}
		for (MarketStore.Item it : shown) {
			String img = it.all("image").isEmpty() ? "" : "<img src=\"/img/" + esc(it.get("image")) + "\" alt=\"\">";
			sb.append("<tr><td><input type=\"checkbox\" class=\"js-item-check\" name=\"iid\" value=\"").append(it.id).append("\"></td>")
					.append("<td>").append(img).append("</td>")
					.append("<td class=\"item_name\"><p><a href=\"/item/").append(it.id).append("\">").append(esc(it.get("title")))
					.append("</a></p><p><a href=\"/item/").append(it.id).append("\">").append(it.id).append("</a></p></td>")
					.append("<td><span class=\"_item_kokaidate_text\">").append(it.published.format(MarketStore.DATE)).append("</span></td>")
					.append("<td><div><span class=\"_item_yukodate_text\">").append(esc(it.get("deadline"))).append("</span></div></td>")
					.append("<td><span class=\"js-list-capacity-amount\">").append(it.amount()).append("</span></td>")
					.append("<td>").append(yen(it.price())).append("</td>")
					.append("<td>").append(esc(statusText(it))).append("</td>")
					.append("<td>0</td><td>0</td>")
					.append("<td><span class=\"fab-typo-nowrap\">").append(esc(it.cart)).append("</span></td>")
					.append("<td><span class=\"fab-typo-nowrap\">").append(esc(it.favorite)).append("</span></td>")
					.append("<td>").append(esc(it.note)).append("</td></tr>\n");
		}
		sb.append("</tbody></table><input type=\"hidden\" name=\"back\" value=\"/my/buyeritems/")
				.append(ssts.isEmpty() ? "" : "?sro=2&amp;ssts=" + esc(ssts) + "&amp;rows=100").append("\"></form>");
		return page("出品リスト", sb.toString(), "/static/list.js");
	}

	static String batchEdit(String iids, int count) {
		return page("商品一括編集", "<h1>商品一括編集</h1>\n<form method=\"post\" action=\"/my/itembatchedit/confirm/\">"
				+ "<input type=\"hidden\" name=\"iid\" value=\"" + esc(iids) + "\">"
				+ "<p class=\"itemedit_actions_nums\">選択した商品 全 " + count + "件</p>\n<table class=\"plain\">"
				+ "<tr><th>購入期限</th><td><label><input type=\"radio\" name=\"yukodate_kbn\" id=\"rdoYukodateEditKbn0\" value=\"0\" checked>変更しない</label> "
				+ "<label><input type=\"radio\" name=\"yukodate_kbn\" id=\"rdoYukodateEditKbn1\" value=\"1\">指定した日に変更</label> "
				+ "<input type=\"text\" name=\"yukodate\" class=\"hasDatepicker\" placeholder=\"yyyy/mm/dd\"></td></tr>"
				+ "<tr><th>公開ステータス</th><td><label><input type=\"radio\" name=\"syupin_status\" id=\"rdoSyupinStatus0\" value=\"0\" checked>変更しない</label> "
				+ "<label><input type=\"radio\" name=\"syupin_status\" id=\"rdoSyupinStatus1\" value=\"1\">公開</label> "
				+ "<label><input type=\"radio\" name=\"syupin_status\" id=\"rdoSyupinStatus2\" value=\"2\">停止</label></td></tr></table>\n"
				+ "<p><input type=\"submit\" value=\"入力内容を確認する\"></p></form>");
	}

	static String batchConfirm(String iids, int count, String kbn, String date, String status, String error) {
		StringBuilder sb = new StringBuilder("<h1>商品一括編集 確認</h1>\n");
		if (error != null) {
			return page("商品一括編集", sb.append("<div class=\"bmm-c-box--alert\">").append(esc(error))
					.append("</div><p><a href=\"/my/itembatchedit/?iid=").append(esc(iids)).append("\">戻る</a></p>").toString());
		}
		sb.append("<form method=\"post\" action=\"/my/itembatchedit/complete/\"><input type=\"hidden\" name=\"iid\" value=\"").append(esc(iids))
				.append("\"><input type=\"hidden\" name=\"yukodate_kbn\" value=\"").append(esc(kbn))
				.append("\"><input type=\"hidden\" name=\"yukodate\" value=\"").append(esc(date))
				.append("\"><input type=\"hidden\" name=\"syupin_status\" value=\"").append(esc(status))
				.append("\"><table class=\"plain\"><tr><th>対象</th><td>").append(count).append("件</td></tr><tr><th>購入期限</th><td>")
				.append("1".equals(kbn) ? esc(date) : "変更しない").append("</td></tr><tr><th>公開ステータス</th><td>")
				.append("1".equals(status) ? "公開" : "2".equals(status) ? "停止" : "変更しない")
				.append("</td></tr></table><p><input type=\"submit\" value=\"この内容で確定する\"></p></form>");
		return page("商品一括編集", sb.toString());
	}

	static String batchDone(int count) {
		return page("商品一括編集", "<h1>商品一括編集</h1><p>" + count + "件の商品を変更しました。</p><p><a href=\"/my/buyeritems/\">出品リストへ戻る</a></p>");
	}

	/** The confirmation view of the listing form: its first element with 公開する is the button. */
	static String sellConfirm(String token, java.util.Map<String, List<String>> f) {
		StringBuilder sb = new StringBuilder("<h1>出品内容の確認</h1>\n<table class=\"plain sell-confirm\">");
		String[][] rows = { { "title", "商品名" }, { "category", "カテゴリ" }, { "brand", "ブランド" }, { "model", "モデル" },
				{ "season", "シーズン" }, { "theme", "テーマ" }, { "tag", "タグ" }, { "color", "色" }, { "size", "サイズ" },
				{ "amount", "数量" }, { "shipping", "配送方法" }, { "deadline", "購入期限" }, { "price", "商品価格" } };
		for (String[] r : rows) {
			List<String> v = f.getOrDefault(r[0], List.of());
			sb.append("<tr><th>").append(r[1]).append("</th><td>").append(esc(String.join(" / ", v).replace("\t", " "))).append("</td></tr>");
		}
		sb.append("</table>\n<form method=\"post\" class=\"sell-actions\"><input type=\"hidden\" name=\"token\" value=\"").append(esc(token))
				.append("\"><button type=\"submit\" formaction=\"/my/sell/publish/\">公開する</button> ")
				.append("<button type=\"submit\" formaction=\"/my/sell/draft/\">下書き保存する</button></form>");
		return page("出品内容の確認", sb.toString());
	}

	/** Completion page: one element with the message, and the button to the new item. */
	static String sellDone(String message, long id) {
		return page("出品", "<div class=\"sell-complete\"><p class=\"sell-complete__msg\">" + esc(message) + "</p>\n"
				+ "<a class=\"fab-button fab-button--l fab-button--secondry\" href=\"" + SITE + "/item/" + id + "\">商品ページを見る</a>\n"
				+ "<p><a href=\"/my/buyeritems/\">出品リストへ</a> <a href=\"/my/sell/new/\">続けて出品</a></p></div>");
	}
}
