/*
 * Turns one CSV row object into an Item ready for listing: it cleans text fields, fills the
 * comment and colour-description templates, checks their lengths in Shift_JIS, and sets tariff,
 * price, shipping and stock. convertToItem does this in one pass and stops with a MyException,
 * code 5 for the comment and 6 for the colour text, when a length limit is exceeded.
 */
package com.almevan.newDisplayTool;

import com.almevan.item.ColorSize;

import net.melvetec.lang.MyException;

public class ItemConverter {


	public boolean checkOverSee(String dispathArea){
		boolean overSee=false;
	// True when the dispatch area contains 海外 (overseas).
	if(dispathArea.indexOf("海外")>-1){
		overSee=true;
	}else{
		overSee=false;
	}
		return overSee;
	}
	
	/**
	 * Maps dispatch text to a code: overseas with shipping included 0, domestic with shipping
	 * included 1, domestic with shipping paid on delivery 2, anything else 3; the first matching
	 * test wins.
	 */
	private int selectHasso(String dispatchArea){
		int hasso=3;
		if(dispatchArea.indexOf("海外発送(送料込)")>-1){
			hasso=0;
		}else if(dispatchArea.indexOf("国内発送(送料込)")>-1){
			hasso=1;
		}else if(dispatchArea.indexOf("国内発送(送料着払)")>-1){
			hasso=2;
		}
		
		return hasso;
	}

	/**
	 * Text shorter than five characters counts as no deadline and gives null; longer text passes
	 * unchanged.
	 */
	public String makeDedline(String text) {
		String result = null;

		if (text.length() < 5) {
			result = null;
		} else {
			result = text;
		}

		return result;
	}

	protected String removeMark(String text) {
		// Quotes and question marks are removed only from text longer than two characters; shorter
		// text is returned as is.
		if (text.length() > 2) {
			text = text.replace("\"", "");
			text = text.replace("?", "");
		}
		return text;
	}

	/**
	 * CSVの商品情報をItemクラスに変換する
	 */
	public Item convertToItem(CsvItem csvitem) {
		Item item = new Item();

		String itemId = csvitem.folder.replace("?", "").trim();
		
		System.out.println("Item ID [" + itemId + "]");
		item.setItemId(itemId);

		String itemName = csvitem.itemName.replace("\n", "");
		itemName = itemName.replace("\"", "");
		itemName = itemName.trim();

		item.getTitle().setName(itemName.trim());

		item.getBrand().setName(csvitem.brand.replace(") ", ")").trim());
		item.setModel(csvitem.model.replace("\n", "").trim());

		item.setMemo(csvitem.memo);

		item.setStylesNo(csvitem.stylesNo);

		item.category.setName(csvitem.category);

		// The English brand name must exist before makeComment uses it; the template's 「商品コメント」
		// placeholder is then replaced by the CSV comment before marks are stripped.
		item.brand.makeEnName();
		item.comment.makeComment(item.brand.getEnName().trim());

		item.getComment().setText(removeMark(item.comment.getText().replace("「商品コメント」", csvitem.comment)));
		System.out.print("Comment size:");

		// Counted in Shift_JIS bytes, so 3000 allows 1500 full-width characters, template text
		// included.
		if (CsvItemValidation.getShiftJsLength(item.getComment().getText()) > 3000) {
			throw new MyException(5,
					"商品コメントは半角3000文字（全角1500文字）以内で入力して下さい。(テンプレートの文字数も含む)\nテンプレートの使い方: https://bit.ly/2RGIt0r");
		}

		// All three colour templates must be read before their getters are used below; the brand
		// template is chosen by brand and the three category levels.
		item.colorSize.readColorHeader();
		item.colorSize.readColorFooter();
		item.colorSize.readColorBrand(item.brand.getEnName().trim(), item.category.getBig().trim(), item.category.getMiddle().trim(), item.category.getSmall().trim());
		

		// Header, brand and footer parts are joined with newlines, after which the 「補足説明」
		// placeholder takes the CSV size comment.
		String colorText = "";
		
		colorText = appendComment(colorText, item.colorSize.getColorHeader());

		colorText = appendComment(colorText, item.colorSize.getColorBrand());

		colorText = appendComment(colorText, item.colorSize.getColorFooter());
		colorText = colorText.replace("「補足説明」", removeMark(csvitem.sizeComment));
		System.out.print("Color comment size:");
		if (CsvItemValidation.getShiftJsLength(colorText) > 2000) {
			throw new MyException(6,
					"色の補足説明は半角2000文字（全角1000文字）以内で入力して下さい。(テンプレートの文字数も含む)\nテンプレートの使い方: https://bit.ly/2RGIt0r");
		}

		item.colorSize.setColorDesc(colorText);

		item.getDate().setDeadline(this.makeDedline(csvitem.dedline));

		item.setBuying(csvitem.url);

		item.getImportFrom().setAreaBy(csvitem.area);

		item.shipping.setBuyShopName(csvitem.shopName);

		item.getShipFrom().setAreaBy(csvitem.dispatchArea);

		// Any dispatch area containing 国内 (domestic) forces customer-paid duty; otherwise only the
		// two listed tariff values are kept and anything else falls back to customer-paid.
		int domesticIndex = csvitem.dispatchArea.indexOf("国内");
		if (domesticIndex > -1) {
			System.out.println("Ship from Japan.No duty optiion.");
			item.setTariff("お客様負担");
		} else {
			if (csvitem.tariff.equals("関税元払い") || csvitem.tariff.equals("購入者申請時、全額負担")) {
				item.setTariff(csvitem.tariff);
			} else {
				item.setTariff("お客様負担");
			}
		}

		item.setWriteBuying(csvitem.writeBuying);

		item.colorSize.setColor(ColorSize.colorConverter(csvitem.colorLine));
		item.colorSize.setSize(ColorSize.sizeConverter(csvitem.sizeLine));

		item.getSeason().setTerm(csvitem.season);

		item.tag.setTags(csvitem.tag);

		item.getTheme().setName(csvitem.thema.replace("　", ""));

		Price price = new Price();
		
		price.setPriceA(Item.toIntPric(csvitem.priceA));
		price.setReferencePrice(Item.toIntPric(csvitem.referencePrice));

		item.setPrice(price);

		item.shipping.setShippingNames(csvitem.shippingMethod);

		item.setAmount(csvitem.ammount);

		return item;
	}

	/**
	 * A newline is added only when text is non-empty: "" and "A" give "A", then "A" and "B" give
	 * "A\nB". A null comment is appended as "null".
	 */
	private String appendComment(String text, String comment) {
		String res = "";
		
		if(text != null && !text.equals("")) {
			res += text +"\n";
		}
		res += comment;
		return res;
	}

}
